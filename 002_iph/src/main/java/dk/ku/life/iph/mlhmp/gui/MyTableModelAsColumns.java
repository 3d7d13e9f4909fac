/*
 * Editable table of where an action can lead, with one row per destination state and its
 * probability, plus a stage-length column when the action's discount is a float array. In view 0
 * the rows come from the action's transition and its next stage. In view 1, which only a
 * SharingAction can enter, they come from the initial distribution and from stage 1 of the natural
 * mother's child. Probability edits go into a working prob array, which setView writes back into
 * the distribution with setAll, and each accepted edit is reported to the owning EditDialog.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class MyTableModelAsColumns extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	Action action;
	ProbabilityProvider pp;
	int destinationCount;
	State [] destinationStates;
	String destinationName;
	EditDialog ed;
	/**
	 * A value of 0 adds the stage-length column and 1 hides it, because getColumnCount returns 3 -
	 * ar.
	 */
	int ar;
	/**
	 * Working copy of the probabilities, one per destination row, changed in place by setValueAt.
	 */
	float [] prob;
	/**
	 * 0 shows the transition to the next stage, and 1 shows the initial distribution of a
	 * SharingAction.
	 */
	private int view = 0;

	public MyTableModelAsColumns (EditDialog ed, Action action) {
		this.ed = ed;
		setAction (action);
	}

	public MyTableModelAsColumns (EditDialog ed) {
		ar = 1; // zero if the discount is an array of stage lengths, one elsewhere
		this.ed = ed;
		action = new Action(1);
		Action [] actions = new Action[1];
		actions[0] = action;
		State state = new State(actions);
		state.setLabel("State 0");
		State [] states = new State[1];
		states[0] = state;
		Stage stage = new Stage(states);
		action.setNextStage(stage);
		pp = action.transition();
		destinationCount = stage.getChildCount();
		destinationStates = stage.state();
		destinationName = stage.toString();

		// Copied entry by entry from the transition array, calling getArray again on each pass.
		prob = new float [action.next_stage().getChildCount()];
		for (int i=0;i<prob.length;i++) {
			prob[i] = action.transition().getArray(action.next_stage().getChildCount())[i];
		}
	}

	public void setAction (Action action) {
		this.action = action;
		if (view == 1) {
			SharingAction sa = (SharingAction)(this.action);
			pp = sa.initial();
			destinationCount = sa.naturalMother().child().stage(1).getChildCount();
			destinationStates = sa.naturalMother().child().stage(1).state();
			destinationName = sa.naturalMother().child().stage(1).toString();
			ar=1;
		} else {
			pp = this.action.transition();
			destinationCount = this.action.next_stage().getChildCount();
			destinationStates = this.action.next_stage().state();
			destinationName = this.action.next_stage().toString();
			// A float[] discount holds one stage length per destination, which column 2 reads by
			// row.
			if (this.action.discount() instanceof float[]) {
				ar=0;
			} else {
				ar=1;
			}
		}
		// prob is replaced here, so edits in the previous array are dropped unless setView wrote
		// them back first.
		prob = pp.getArray(destinationCount);
		this.fireTableStructureChanged();
	}

	/**
	 * Saves the edited probabilities into the current view's distribution before switching. For a
	 * plain Action, newView is ignored and the view stays 0.
	 */
	public void setView (int newView) {
		if (view == 1) {
			((SharingAction) action).initial().setAll(prob);
		} else {
			action.transition().setAll(prob);
		}
		 if (action instanceof SharingAction) {
			view = newView;
			setAction (action);
		 }

	}

	public float[] getProb() {
		return prob;
	}

	public int getDestinationCount() {
		return destinationCount;
	}

	public ProbabilityProvider getDistribution() {
		return pp;
	}

	public int getRowCount() {
		return prob.length;
	}

	public State[] getDestinationStates () {
		return destinationStates;
	}

	/**
	 * Installs the new distribution on the action for the current view and reloads prob from it.
	 * It fires no table event.
	 */
	public void setActiveDistribution (ProbabilityProvider newActiveDistribution) {
		pp = newActiveDistribution;
		prob = pp.getArray(destinationCount);
		if (view == 1) {
			((SharingAction) action).setInitialDistribution(newActiveDistribution);
		} else {
			action.setTransition(newActiveDistribution);
		}
	}

	public int getColumnCount() {
		// With ar at 0 there are three columns (state, probability, stage length), and with ar at
		// 1 there are two.
		return Math.max(3-ar,0);
	}

	/**
	 * Column 2 is editable, column 0 is not, and column 1 follows pp.isEditable(). Because & does
	 * not short-circuit, pp.isEditable() is evaluated even for column 0.
	 */
	public boolean isCellEditable(int row, int column) {
		if (column > 1) {
			return true;
		} else {
			// Probabilities can be edited only when the shown distribution reports itself
			// editable. Stage lengths can always be edited.
			return column > 0 & (pp.isEditable());
		}
	}

	public Object getValueAt(int row, int column) {
		if (column==0) {
			return destinationStates[row];
		} else {
			if (column==1) {
				return new Float (prob[row]);
			} else {
				return new Float(((float [])(action.discount()))[row]);
			}
		}
	}

	public String getColumnName (int column) {
		if (column==0) {
			return destinationName;
		} else {
			if (column==1) {
				return "Transition probability";
			} else {
				return "Stage length";
			}
		}
	}

	/**
	 * Column 1 changes prob only. Column 2 writes straight into the action's discount array. Text
	 * that cannot be parsed throws inside the try, is caught, and leaves the cell unchanged with
	 * no dialog notice.
	 */
	public void setValueAt (Object value, int row, int column) {
		try {
			if (column==1) {
				prob[row] = new Float (value.toString());
			} else {
				           ((float [])action.discount())[row] = new Float (value.toString());
			}
			// The dialog is told directly with a whole-table event, not through
			// fireTableCellUpdated.
			ed.myModel_tableChanged(new TableModelEvent (this));
		}
		catch (Exception ex) {
			;
		}
	}

	/**
	 * Reads row 0, so at least one destination row must exist. Column 0 reports the State's class
	 * and the other columns report Float.
	 */
	public Class<?> getColumnClass(int c) {
		return getValueAt(0,c).getClass();
	}

}
