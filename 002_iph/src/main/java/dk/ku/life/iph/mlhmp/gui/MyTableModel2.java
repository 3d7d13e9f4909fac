/*
 * Shows five facts about one action as read-only Parameter/Value rows: its result, next stage,
 * child, terminator flag and transition distribution. fillValues turns each value into text once
 * and caches it in the names array, so getValueAt only indexes that array. setAction must refill
 * the array before it fires the structure change, or the table would still show the previous
 * action.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.table.AbstractTableModel;

public class MyTableModel2 extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	Action action;
	/**
	 * Indexed [row][column]. Column 0 holds the fixed labels and column 1 holds the string form of
	 * the action's values.
	 */
	String [][] names = new String [5][2];

	public MyTableModel2 (Action action) {
		this.action = action;
		names[0][0] = "Value";
		names[1][0] = "Next Stage";
		names[2][0] = "Child";
		names[3][0] = "Terminator?";
		names[4][0] = "Distribution";
		// getValueAt only reads this array; fillValues fills its values, here and in setAction.
		fillValues();
	}

	/**
	 * Placeholder action whose next stage is labelled "This", so the Next Stage row has text
	 * before a real action is set.
	 */
	public MyTableModel2 () {
		action = new Action(1);
		Action [] actions = new Action[1];
		actions[0] = action;
		State state = new State(actions);
		state.setLabel("State 0");
		State [] states = new State[1];
		states[0] = state;
		Stage stage = new Stage(states);
		stage.setLabel("This");
		action.setNextStage(stage);

		names[0][0] = "Value";
		names[1][0] = "Next Stage";
		names[2][0] = "Child";
		names[3][0] = "Terminator?";
		names[4][0] = "Distribution";
		fillValues();
	}

	public void setAction (Action action) {
		this.action = action;
		fillValues();
		this.fireTableStructureChanged();
	}

	private void fillValues() {
		// Concatenating with "" turns a null reference into the text "null" instead of throwing.
		names[0][1] = "" + action.result();
		names[1][1] = "" + action.next_stage();
		names[2][1] = "" + action.child();
		names[3][1] = "" + action.terminator();
		names[4][1] = "" + action.transition();
	}

	public int getRowCount() {
		return 5;
	}

	public int getColumnCount() {
		return 2;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		return names[row][column];
	}

	public String getColumnName (int column) {
		if (column==0) {
			return "Parameter";
		} else {
			return "Value";
		}
	}

	/**
	 * Both columns hold Strings, so each column reports String.
	 */
	public Class<?> getColumnClass(int c) {
		return getValueAt(0,c).getClass();
	}

}
