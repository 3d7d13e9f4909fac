/*
 * Read-only counterpart of the destination table that reads the distribution directly instead of
 * keeping a copy. A sparse distribution lists only its stored indexes. A deterministic one whose
 * target is below the destination count lists a single row. Any other distribution gives one row
 * per destination state. setAction picks the distribution and destination stage for the current
 * view, as in the editable model, and decides whether the stage-length column appears.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.table.AbstractTableModel;

public class MyTableModelAsColumnsNotEditable extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	Action action;
	ProbabilityProvider pp;
	int destinationCount;
	State [] destinationStates;
	String destinationName;
	int ar;
	private int view = 0;

	public MyTableModelAsColumnsNotEditable (Action action) {
		setAction (action);
	}

	public MyTableModelAsColumnsNotEditable () {
		// setAction at the end of this constructor recomputes ar.
		ar = 0; // zero, if no array, one elsewhere
		action = new Action(1);
		Action [] actions = new Action[1];
		actions[0] = action;
		State state = new State(actions);
		state.setLabel("State 0");
		State [] states = new State[1];
		states[0] = state;
		Stage stage = new Stage(states);
		action.setNextStage(stage);
		setAction (action);
	}

	public void setAction (Action action) {
		this.action = action;
		if (view == 1) {
			SharingAction sa = (SharingAction)(this.action);
			pp = sa.initial();
			destinationCount = sa.naturalMother().child().stage(1).getChildCount();
			destinationStates = sa.naturalMother().child().stage(1).state();
			destinationName = sa.naturalMother().child().stage(1).toString();
		} else {
			pp = this.action.transition();
			destinationCount = this.action.next_stage().getChildCount();
			destinationStates = this.action.next_stage().state();
			destinationName = this.action.next_stage().toString();
		}
		// The stage-length column appears whenever discount() is a float[], in the transition view only.
		if (view == 0 && this.action.discount() instanceof float[]) {
			ar=0;
		} else {
			ar=1;
		}
		this.fireTableStructureChanged();
	}

	/**
	 * Only a SharingAction can change view. setAction then reloads the distribution, the
	 * destinations and the column count.
	 */
	public void setView (int newView) {
		 if (action instanceof SharingAction) {
			view = newView;
			setAction (action);
		 }
	}

	/**
	 * Updates the action for the current view but fires no table event.
	 */
	public void setActiveDistribution (ProbabilityProvider newActiveDistribution) {
		pp = newActiveDistribution;
		if (view == 1) {
			((SharingAction) action).setInitialDistribution(newActiveDistribution);
		} else {
			action.setTransition(newActiveDistribution);
		}
	}

	/**
	 * Builds a new dense array of destinationCount entries from the distribution on each call.
	 */
	public float[] getProb() {
		return pp.getArray (destinationCount);
	}

	/**
	 * Examples: sparse indexes {0, 3} give 2 rows, and a deterministic target of 2 with 5
	 * destinations gives 1 row. A target of 5 with 5 destinations fails the bound and falls
	 * through to 5 rows.
	 */
	public int getRowCount() {
		if (pp instanceof SparseProbabilityProvider) {
			return ((SparseProbabilityProvider)pp).indexes().length;
		} else {
			if ((pp instanceof DeterministicProbabilityProvider) && (((DeterministicProbabilityProvider) pp).getTarget()<destinationCount)) {
				return 1;
			} else {
				return destinationCount;
			}
		}
	}

	public int getColumnCount() {
		return 3-ar;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		// r maps the table row to a destination index: the stored index for a sparse distribution,
		// or value() for a deterministic one.
		int r = row;
		if (pp instanceof SparseProbabilityProvider) {
			r = ((SparseProbabilityProvider)pp).indexes()[row];
		}
		if ((pp instanceof DeterministicProbabilityProvider) && (((DeterministicProbabilityProvider) pp).getTarget()<destinationCount)) {
				r = ((DeterministicProbabilityProvider)pp).value();
		}
		if (column==0) {
			return destinationStates[r].toString();
		} else {
			if (column==1) {
				if (pp instanceof SparseProbabilityProvider) {
					// Sparse values are indexed by table row, in parallel with indexes(), not by
					// destination.
					return new Float(((SparseProbabilityProvider)pp).values()[row]);
				} else {
					return new Float (pp.get(r));
				}
			} else {
				// The stage length is looked up by destination index r, not by table row.
				return new Float(((float [])(action.discount()))[r]);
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
	 * Accepts no edits, which matches isCellEditable returning false.
	 */
	public void setValueAt (Object value, int row, int column) {
	}

	public Class<?> getColumnClass(int c) {
		return getValueAt(0,c).getClass();
	}

}
