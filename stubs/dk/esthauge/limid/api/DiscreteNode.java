/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a node with a finite number of labelled states and a probability table over
 * its parents (in addParent order) and itself, last. Changing the number of states rebuilds the
 * tables of the node and of its children.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;

public abstract class DiscreteNode extends Node {
  /** Index among the discrete nodes of the domain. */
  final int id;
  int states;
  final ArrayList<String> stateLabels = new ArrayList<String>();
  /** Neighbours in the domain's undirected graph (see LimidDomain.moralize). */
  final NodeList edges = new NodeList();
  Potential table;

  DiscreteNode(LimidDomain domain, int states) throws MLPDuplicateNodeNameException {
    super(domain);
    id = domain.discrete.size();
    domain.discrete.add(this);
    this.states = states;
    try {
      createTable();
    } catch (MLPOperationNotAllowedException e) {
      throw new MLPImpossibleException(e);
    }
  }

  public int getNumberOfStates() {
    return states;
  }

  public void setNumberOfStates(int n) throws MLPOperationNotAllowedException {
    if (n < 1) {
      throw new MLPOperationNotAllowedException(this + " needs at least one state, not " + n);
    }
    if (n == states) {
      return;
    }
    states = n;
    if (this instanceof LimidChanceNode) {
      ((LimidChanceNode) this).getEvidence().retract();
    }
    createTable();
    for (Node child : children) {
      child.createTable();
    }
    domain.structureChanged(false);
  }

  public String getStateLabel(int state) {
    String s = state < stateLabels.size() ? stateLabels.get(state) : null;
    return s != null ? s : "State " + state;
  }

  public void setStateLabel(int state, String label) throws MLPOperationNotAllowedException {
    if (state < 0 || state >= states) {
      throw new MLPOperationNotAllowedException(this + " has no state " + state);
    }
    while (stateLabels.size() <= state) {
      stateLabels.add(null);
    }
    stateLabels.set(state, label);
  }

  public Potential getTable() {
    return table;
  }

  public void createTable() throws MLPOperationNotAllowedException {
    NodeList family = new NodeList(parents);
    family.add(this);
    table = new DefaultProbabilityPotential(family);
  }

  public NodeList getUndirectedEdges() {
    return new NodeList(edges);
  }

  /** Adds an edge to the domain's undirected graph, as after moralize. */
  public void addFillInEdge(DiscreteNode node) throws MLPOperationNotAllowedException {
    if (node.domain != domain || node == this) {
      throw new MLPOperationNotAllowedException("No fill-in edge from " + this + " to " + node);
    }
    if (!edges.contains(node)) {
      edges.add(node);
      node.edges.add(this);
    }
    domain.graphEdited();
  }
}
