/*
 * Presents one action's reward, output and, when its discount is a single Float, its stage length
 * as a two-column Parameter/Value table that reports every cell as not editable. setAction swaps
 * the shown action and fires a structure change, so the table re-reads the row count and the
 * values. The no-argument constructor builds a placeholder action linked to a one-state stage, so
 * the getters have something to read.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.table.AbstractTableModel;

public class MyTableModel1NotEditable extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	Action action;

	public MyTableModel1NotEditable (Action action) {
		this.action = action;
	}

	public MyTableModel1NotEditable () {
		action = new Action(1);
		Action [] actions = new Action[1];
		actions[0] = action;
		State state = new State(actions);
		state.setLabel("State 0");
		State [] states = new State[1];
		states[0] = state;
		Stage stage = new Stage(states);
		action.setNextStage(stage);
	}

	public void setAction (Action action) {
		this.action = action;
		this.fireTableStructureChanged();
	}

	/**
	 * The row count follows the discount type. A Float discount adds a third "Stage length" row,
	 * and any other type gives two rows.
	 */
	public int getRowCount() {
		if (action.discount() instanceof Float) {
			return 3;
		} else {
			return 2;
		}
	}

	public int getColumnCount() {
		return 2;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		if (column==0) {
			if (row==0) {
				return "Reward";
			} else {
				if (row==1) {
					return "Output";
				} else {
					return "Stage length";
				}
			}
		} else {
			if (row==0) {
				return new Float (action.getReward());
			} else {
				if (row==1) {
					return new Float (action.getOutput());
				} else {
					// Only row 2 reaches this cast, and that row exists only when getRowCount
					// found a Float discount.
					return (Float)(action.discount());
				}
			}
		}
	}

	public String getColumnName (int column) {
		if (column==0) {
			return "Parameter";
		} else {
			return "Value";
		}
	}

	/**
	 * The text is parsed and written back through setQuantity or setStageLength. Text that is not
	 * a number makes the Float constructor throw NumberFormatException before any event fires.
	 */
	public void setValueAt (Object value, int row, int column) {
		if (row==0) {
			action.setQuantity(Action.rewardFrom, new Float (value.toString()));
		} else {
			if (row==1) {
				action.setQuantity(Action.outputFrom, new Float (value.toString()));
			} else {
				action.setStageLength(new Float (value.toString()) );
			}
		}
		fireTableCellUpdated (row, column);
	}

	/**
	 * The class is read from row 0, so column 0 reports String and column 1 reports Float.
	 */
	public Class<?> getColumnClass(int c) {
		return getValueAt(0,c).getClass();
	}

}
