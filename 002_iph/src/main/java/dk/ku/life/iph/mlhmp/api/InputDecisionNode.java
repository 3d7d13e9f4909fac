package dk.ku.life.iph.mlhmp.api;

import dk.esthauge.limid.api.DiscreteDecisionChanceNode;
import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LimidClique;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.LimidPotential;
import dk.esthauge.limid.api.MLPDuplicateNodeNameException;
import dk.esthauge.limid.api.MLPIllegalParentException;
import dk.esthauge.limid.api.MLPOperationNotAllowedException;
import dk.esthauge.limid.api.Node;
import dk.esthauge.limid.api.Potential;

import java.util.Iterator;

/*
 * class InputDecisionNode -- A subclass of DiscreteDecisionChanceNode
 * that records the value of each decision for every state of its
 * single input parent.
 */

public class InputDecisionNode extends DiscreteDecisionChanceNode {
	/**
	 * Indexed by parent state, then decision. The array is allocated in createTable, so
	 * calculateQuantities must not run before it.
	 */
	double[][] stateDecisionValues;

	///////////////////
	// Constructors. //
	///////////////////
  public InputDecisionNode(LimidDomain domain)
      throws MLPDuplicateNodeNameException {
    super(domain);
  }

	void calculateQuantities(boolean first)
	throws MLPOperationNotAllowedException {
		// Full propagation runs first so the clique potentials are current before collecting.
		domain.performFullPropagation();
		LimidClique clique = getHomeClique();
		// The first call collects from the whole network. Later calls collect only along the path
		// from the previous decision.
		if (first) {
			clique.collectToClique(null);
		} else {
			clique.collectToCliqueAlongPath(getPathToPrevious());
		}
		// Calculate the value of the decision for every state combination
		// of input states.
		LimidPotential workingCopy = clique.getPotential();
		// Combine all probabilitytables in the containing clique except ours
		// in order to calculate the product of all past probabilities
		if (clique.getDecisionPotentials().size() > 1) {
			Iterator ite = clique.getDecisionPotentials().iterator();
			while (ite.hasNext()) {
				Potential table = (Potential) ite.next();
				// This node's own table is left out, so the product holds only the other
				// decisions' probabilities.
				if (table != getTable()) {
					workingCopy = workingCopy.combineCopyWithProbabilities(table);
				}
			}
		}
		// Marginalize so we only have decisions and system-state
		// i.e. only our dependent decisions
		LimidPotential marginal = workingCopy.marginalize(getTable().getNodes());
		Potential contraction = marginal.getContraction();
		int thisDec = 0;
		int pc = -1; // Start (pre)condition number at the beginning.
		contraction.initialize();
		while (contraction.hasNextState()) {
			int[] states = contraction.nextState();
			double pr = marginal.getProbabilityTable().getDataItem(states);
			pr = marginal.inverseProbabilityTransform(pr);
			// The last index is this node's decision. pc advances whenever the decision returns to
			// 0, so the decision must vary fastest. With 2 decisions, states
			// (0,0),(0,1),(1,0),(1,1) give pc 0,0,1,1.
			thisDec = states[states.length - 1];
			double value = contraction.getDataItem(states);
			if (thisDec == 0) {
				pc++;
			}
			System.out.print("State = " + pc);
			System.out.print(", Decision = " + thisDec);
			System.out.print(", ss = " + pr);
			System.out.println(", value = " + value);
			double val = 0.0;
			// A zero probability leaves the value at 0 instead of dividing by zero.
			if (pr > 0.0) {
				val = value / pr;
			}
			stateDecisionValues[pc][thisDec] = val;
		}
	}

  public void addParent(Node parent) throws MLPOperationNotAllowedException {
    // Only one parent is accepted, and it must be discrete.
    if (getParents().size() > 0)
      throw new MLPIllegalParentException("A decision input node can only have one parent: The input node.");
    if(!(parent instanceof DiscreteNode)){ // Only DiscreteNodes are allowed as parents
			throw new MLPIllegalParentException("Parent node must be a DiscreteNode");
    }
    super.addParent(parent);
  }

	public double[][] getStateDecisionValues() { return stateDecisionValues; }
	private void createValueArray() {
		int psc = getTable().getParentStateCount();
		int sc = getNumberOfStates();
		stateDecisionValues = new double[psc][sc];
	}
  public void createTable() throws MLPOperationNotAllowedException {
    super.createTable();
		createValueArray();
  }
}
