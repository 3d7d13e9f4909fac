/*
 * Edits the model hierarchy shown in a JTree. It removes the selected node, or adds new nodes
 * under the selection, or under the root Process when nothing is selected. The levels run Process,
 * Stage, State, Action, and again Process under an Action. addObject() builds a fresh chain from
 * the level the parent holds down to an Action and sets parent links before inserting. After each
 * change both the JTree and the MLHMPTreeModel are told, so the display redraws. addObject() reads
 * the default stage length from the Hierarchy, so one must be supplied through the constructor or
 * addHmp first.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPImpossibleException;
import dk.esthauge.limid.api.TimeUtilityNode;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.InputDecisionNode;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.ModelElementNode;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class MyTreeEditor {

	JTree tree;
	MLHMPTreeModel tm;
	Process rootNode;
	/**
	 * Used only to beep when a removal cannot happen.
	 */
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	Hierarchy hmp;
	/**
	 * When true, new stages are LIMID-backed stages holding a small prebuilt diagram.
	 */
	boolean addLimids = false;

	public MyTreeEditor(JTree jt, MLHMPTreeModel tm) {
		tree = jt;
		this.tm = tm;
		rootNode = (Process)tm.getRoot();
	}

	public MyTreeEditor(JTree jt, MLHMPTreeModel tm, Hierarchy hmp) {
		tree = jt;
		this.tm = tm;
		this.hmp = hmp;
		rootNode = (Process)tm.getRoot();
	}

	public MLHMPTreeModel getModel () {
		return tm;
	}

	public void addHmp (Hierarchy hmp) {
		this.hmp = hmp;
	}

	/**
	 * Detaches the selected node from its parent and moves the selection up to that parent.
	 */
	public void removeCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if (currentSelection != null) {
			ModelElementNode currentNode = (ModelElementNode) currentSelection.getLastPathComponent();
			ModelElementNode parent = (ModelElementNode)(currentNode.getParent());
			if (parent != null) {
				parent.remove(currentNode);
			 	tree.setSelectionPath(currentSelection.getParentPath());
			 	tree.treeDidChange();
			 	tm.structureHasChanged(parent);
				return;
			}
		}
		// Either there was no selection, or the root was selected.
		toolkit.beep();
	}

	/**
	 * The chain depends on the parent type. A State gets an Action, a Stage gets a State holding
	 * one Action, and a Process gets Stage, State and Action. An Action gets a Process wrapping
	 * that stage. For example, selecting a Stage inserts "New state" holding "New action".
	 */
	public ModelElementNode addObject() {
		ModelElementNode parentNode = null;
		TreePath parentPath = tree.getSelectionPath();

		if (parentPath == null) {
			parentNode = rootNode;
		} else {
			parentNode = (ModelElementNode) (parentPath.getLastPathComponent());
		}

		Action newAction = new Action(1);
		newAction.setLabel("New action");
		// hmp must already be set, because the new action's stage length comes from its default.
		newAction.setStageLength(hmp.getDefaultStageLength());
		if (parentNode instanceof State) {
			newAction.setParent(parentNode);
			return addObject(parentNode, newAction );
		}

		Action[] actions = new Action[1];
		actions[0] = newAction;
		State newState = new State(actions);
		newState.setLabel("New state");
		newAction.setParent(newState);

		if (parentNode instanceof Stage) {
			newState.setParent(parentNode);
			return addObject(parentNode, newState);
		}

		State[] states = new State[1];
		states[0] = newState;
		Stage newStage = new Stage(states);
		newStage.setLabel("New stage");
		newState.setParent(newStage);

		// Builds an input chance node and an InputDecisionNode, both feeding an output chance node
		// whose child is a TimeUtilityNode. The domain is then wrapped in a LimidStage that
		// replaces the plain stage built above.
		if (addLimids) {
			LimidDomain limid = new LimidDomain();
			try {
				LabeledLimidChanceNode input = new LabeledLimidChanceNode(limid);
				input.setPosition(new Point (10, 10));
				input.setLabel ("New LIMID stage");
				input.setStateLabel(0, "New LIMID state");
				LabeledLimidChanceNode output = new LabeledLimidChanceNode(limid);
				output.setPosition(new Point (300, 10));
				output.setLabel("Output");
				output.addParent(input);
				InputDecisionNode action = new InputDecisionNode(limid);
				action.setPosition(new Point(60, 100));
				action.addParent(input);
				action.setStateLabel(0, "New LIMID action");
				output.addParent(action);
				TimeUtilityNode utility = new TimeUtilityNode(limid);
				utility.setPosition(new Point(300, 100));
				utility.addParent(output);
				limid.setInputOutputNodes(input, output);
				newStage = new LimidStage(limid);
			} catch (MLPException ex) { // This is probably impossible
				throw(new MLPImpossibleException(ex));
			}
			newStage.setLabel ("New LIMID stage");
		}

		if (parentNode instanceof Process) {
			newStage.setParent(parentNode);
			return addObject(parentNode, newStage);
		}

		Stage[] stages = new Stage[1];
		stages[0] = newStage;
		// A new child process starts with a basis of 1.0 and an interest rate of 0.1.
		if (parentNode instanceof Action) {
			Process process = new Process(stages, 1);
			process.setBasis(1.0f);
			process.setInterestRate(0.1f);
			newStage.setParent(process);
			process.setParent(parentNode);
			return addObject(parentNode,process);
		}

		// Reached for any other node type, which receives the Action directly.
		return addObject(parentNode, newAction);
	}

	/** Add child to the currently selected node. */
	public ModelElementNode addObject(ModelElementNode child) {
		ModelElementNode parentNode = null;
		TreePath parentPath = tree.getSelectionPath();
		
		if (parentPath == null) {
		    parentNode = rootNode;
		} else {
		    parentNode = (ModelElementNode) (parentPath.getLastPathComponent());
		}

		return addObject(parentNode, child, true);
	    }

	public ModelElementNode addObject(ModelElementNode parent, ModelElementNode child) {
			return addObject(parent, child, true);
	    }

	/**
	 * Children go at the end. A parent that allows no children is left unchanged, yet the child is
	 * still returned. The path expanded is the current selection, not the parent's path.
	 */
	public ModelElementNode addObject(ModelElementNode parent, ModelElementNode child, boolean shouldBeVisible) {
		    if (parent.getAllowsChildren()) {
			parent.insert(child, parent.getChildCount());
		    	if (shouldBeVisible) {
				tree.expandPath(tree.getSelectionPath());
		    		tree.treeDidChange();
				tm.structureHasChanged(parent);
			}
		    }
		    return child;
	    }

	/**
	 * Switches addObject() between plain and LIMID stages.
	 */
	public void setAdLimids (boolean limids) {
		addLimids = limids;
	}
}
