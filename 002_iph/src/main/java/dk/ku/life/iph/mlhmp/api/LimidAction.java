package dk.ku.life.iph.mlhmp.api;

import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LimidChanceNode;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPImpossibleException;

/**
	Action node wrapper for nodes in LIMIDs that provide the incoming link
	for the decision node from the input state node.
*/

public class LimidAction extends Action {

	DiscreteNode child;
	int state;

	public LimidAction(DiscreteNode decisionNode, int decision) {
		// The all-zero dummy provider means this action carries no transition probabilities of its
		// own.
		super(new DummyProbabilityProvider());
		child = decisionNode;
		state = decision;
	}

	public LimidAction(LimidAction action) {
		super(action);
		child = action.child;
		state = action.state;
	}

	/**
		In addition to the normal functionality of this
		method, it also copies the state labels of the next
		stage to the output node of the child's domain.
	*/

	public void setNextStage(Stage next) {
		super.setNextStage(next);
		try {
			LimidChanceNode output = child.getHomeDomain().getOutputNode();
			State[] states = next_stage.state();
			// The output node is resized to the next stage's state count, then labelled one state
			// at a time in order.
			if (states.length != output.getNumberOfStates()) {
				output.setNumberOfStates(states.length);
			}
			for (int i = 0; i < states.length; i++) {
				output.setStateLabel(i, states[i].toString());
			}

			// Update the parent's option and its other LimidActions as well.

			LimidState parent = (LimidState) getParent();
			parent.options[0].setNextStage(next);
			for (int i = 0; i < parent.limidActions.length; i++) {
				// next_stage is assigned directly, because calling setNextStage on these actions
				// would re-enter this method without end.
				parent.limidActions[i].next_stage = next;
			}
		}
		catch (MLPException ex) {
			// Library exceptions are rethrown unchecked.
			throw new MLPImpossibleException(ex);
		}
	}

	public void setLabel(String name) {
		// child may be null, in which case only this action's own label is set.
		if (child!=null)
			child.setLabel(name);
		super.setLabel(name);
	}

	/**
		Returns <code>true</code>.
	*/

	public boolean isLeaf() { return true; }

	/**
	 * This action has no children, so the tree-editing methods do nothing.
	 */
	public void insert(ModelElementNode child, int index) {}

	public int getChildCount() { return 0; }

	public boolean getAllowsChildren() { return false; }

	public ModelElementNode getChildAt(int childIndex) { return null; }

	public void remove(int index) {}

	public void remove(ModelElementNode node) {}

	protected void getParameters0() {}

	protected void getParameters1() {}

	protected void getParameters2() {}

}
