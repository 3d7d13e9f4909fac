/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: an influence diagram with limited memory (chance, decision and utility
 * nodes), with the roles a LimidStage gives it (input node, output node, input decision).
 *
 * Computation is by variable elimination over factor tables (see JunctionTree), never over the
 * joint distribution. The elimination order is greedy: a node whose neighbours are already
 * linked first, otherwise the one of minimum cardinality (fewest configurations of it and its
 * neighbours); after moralize the caller's fill-in edges are kept. Results always follow the
 * current tables: propagation only fixes which evidence counts, and the numbers are computed when
 * first asked for and kept until something they depend on changes.
 */
package dk.esthauge.limid.api;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class LimidDomain {
  /** Scores a node for elimination during triangulation; lower goes first. */
  public interface TriangulationCriterion {
    double criterion(DiscreteNode node);
  }

  /** The number of configurations of the node and its neighbours in the undirected graph. */
  public static class MinimumCardinalityCriterion implements TriangulationCriterion {
    public MinimumCardinalityCriterion() {
    }

    public double criterion(DiscreteNode node) {
      double c = node.getNumberOfStates();
      for (Node n : node.getUndirectedEdges()) {
        c *= ((DiscreteNode) n).getNumberOfStates();
      }
      return c;
    }
  }

  public static TriangulationCriterion MINIMUM_CARDINALITY = new MinimumCardinalityCriterion();

  static final int RELATIVE_TO_OUTPUT = 1;
  static final int RELATIVE_TO_DURATION = 2;
  static final int PRESENT_VALUE = 3;

  String name;
  final NodeList nodes = new NodeList();
  final List<DiscreteNode> discrete = new ArrayList<DiscreteNode>();
  LimidChanceNode inputNode;
  LimidChanceNode outputNode;
  DiscreteNode inputDecision;
  NodeList ordering;
  long structure;
  boolean compiled;
  /** True after moralize: the nodes' undirected edges are the graph to triangulate. */
  boolean graphGiven;
  JunctionTree tree;
  int redefinition;
  double redefinedA;
  double redefinedB = 1;
  long redefinedStamp;
  /** Evidence in force since the last propagation, by discrete-node id. */
  double[][] active = new double[0][];
  double[][] marginals = new double[0][];
  long marginalsEpoch = -1;

  public LimidDomain() {
    this("LIMID");
  }

  public LimidDomain(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }

  void structureChanged(boolean graph) {
    structure++;
    compiled = false;
    if (graph) {
      graphGiven = false;
    }
  }

  void graphEdited() {
    structure++;
    compiled = false;
  }

  private void check(Node node) throws MLPOperationNotAllowedException {
    if (node == null || node.domain != this) {
      throw new MLPOperationNotAllowedException(node + " is not a node of " + name);
    }
  }

  public LimidChanceNode getInputNode() {
    return inputNode;
  }

  public LimidChanceNode getOutputNode() {
    return outputNode;
  }

  public void setInputOutputNodes(LimidChanceNode input, LimidChanceNode output) throws MLPOperationNotAllowedException {
    check(input);
    check(output);
    inputNode = input;
    outputNode = output;
  }

  /** The node set by setInputDecision, or else the first decision child of the input node. */
  public DiscreteNode getInputDecision() {
    if (inputDecision == null && inputNode != null) {
      for (Node child : inputNode.children) {
        if (child instanceof DiscreteDecisionChanceNode) {
          return (DiscreteNode) child;
        }
      }
    }
    return inputDecision;
  }

  public void setInputDecision(DiscreteNode decision) throws MLPOperationNotAllowedException {
    check(decision);
    inputDecision = decision;
  }

  /** The utility node with the output node among its parents. */
  public TimeUtilityNode getOutputUtility() {
    for (Node node : nodes) {
      if (node instanceof TimeUtilityNode && node.parents.contains(outputNode)) {
        return (TimeUtilityNode) node;
      }
    }
    return null;
  }

  /** Checks that the links form no cycle and builds the tree of cliques. */
  public void compile() throws MLPOperationNotAllowedException {
    tree();
  }

  public void compile(LimidChanceNode input, LimidChanceNode output) throws MLPOperationNotAllowedException {
    setInputOutputNodes(input, output);
    compile();
  }

  public boolean isCompiled() {
    return compiled;
  }

  public void setDefaultOrdering(NodeList decisions) throws MLPOperationNotAllowedException {
    for (Node node : decisions) {
      check(node);
      if (!(node instanceof DiscreteDecisionChanceNode)) {
        throw new MLPOperationNotAllowedException(node + " is not a decision");
      }
    }
    ordering = new NodeList(decisions);
  }

  /** Takes the ordering of decisions without checking it. */
  public void unsafeDeclareSoluble(NodeList decisions) {
    ordering = new NodeList(decisions);
  }

  JunctionTree tree() throws MLPOperationNotAllowedException {
    if (tree == null || tree.structure != structure) {
      if (topologicalOrder().size() < discrete.size()) {
        throw new MLPOperationNotAllowedException("The links of " + name + " form a cycle");
      }
      tree = new JunctionTree(this, triangulate());
    }
    compiled = true;
    tree.sync();
    return tree;
  }

  double[] activeEvidence(DiscreteNode x) {
    double[] e = x.id < active.length ? active[x.id] : null;
    return e != null && e.length == x.states ? e : null;
  }

  /** Retracts all evidence; later results are without evidence. */
  public void performFullPropagation() throws MLPOperationNotAllowedException {
    for (DiscreteNode x : discrete) {
      if (x instanceof LimidChanceNode) {
        ((LimidChanceNode) x).getEvidence().retract();
      }
    }
    active = new double[0][];
    tree();
  }

  /** Later results are given the evidence entered now. */
  public void performFullPropagationWithEvidence() throws MLPOperationNotAllowedException {
    active = new double[discrete.size()][];
    for (DiscreteNode x : discrete) {
      if (x instanceof LimidChanceNode) {
        double[] l = ((LimidChanceNode) x).getEvidence().likelihood;
        active[x.id] = l == null ? null : l.clone();
      }
    }
    tree();
  }

  /** Tables are always read as they are, so there is nothing to reload. */
  public void reloadNodeTables() {
  }

  double[] marginal(DiscreteNode x) throws MLPOperationNotAllowedException {
    JunctionTree t = tree();
    if (marginalsEpoch != t.epoch || marginals.length != discrete.size()) {
      marginals = new double[discrete.size()][];
      marginalsEpoch = t.epoch;
    }
    if (marginals[x.id] == null) {
      marginals[x.id] = t.marginal(x.id);
    }
    return marginals[x.id].clone();
  }

  /** E[sum of all utilities | evidence]; 0 when the evidence is impossible. */
  public double getExpectedUtility() throws MLPOperationNotAllowedException {
    return tree().expectedUtility();
  }

  LimidClique homeClique(Node node) throws MLPOperationNotAllowedException {
    JunctionTree t = tree();
    List<Node> family = node instanceof DiscreteNode ? ((DiscreteNode) node).table.nodes : node.parents;
    int c = t.home(JunctionTree.ids(family));
    if (c < 0) {
      throw new MLPOperationNotAllowedException(name + " has no discrete nodes");
    }
    return new LimidClique(this, t, c, node instanceof DiscreteDecisionChanceNode);
  }

  /** The discrete nodes, parents before children; short of some when the links form a cycle. */
  private List<DiscreteNode> topologicalOrder() {
    List<DiscreteNode> sorted = new ArrayList<DiscreteNode>();
    int[] waiting = new int[discrete.size()];
    for (DiscreteNode x : discrete) {
      waiting[x.id] = x.parents.size();
      if (waiting[x.id] == 0) {
        sorted.add(x);
      }
    }
    for (int i = 0; i < sorted.size(); i++) {
      for (Node child : sorted.get(i).children) {
        if (child instanceof DiscreteNode && --waiting[((DiscreteNode) child).id] == 0) {
          sorted.add((DiscreteNode) child);
        }
      }
    }
    return sorted;
  }

  private List<DiscreteDecisionChanceNode> decisions() {
    List<DiscreteDecisionChanceNode> r = new ArrayList<DiscreteDecisionChanceNode>();
    if (ordering != null) {
      for (Node node : ordering) {
        if (node instanceof DiscreteDecisionChanceNode && node.domain == this && !r.contains(node)) {
          r.add((DiscreteDecisionChanceNode) node);
        }
      }
    }
    // The rest from the last in time to the first.
    List<DiscreteNode> sorted = topologicalOrder();
    Collections.reverse(sorted);
    for (DiscreteNode x : sorted) {
      if (x instanceof DiscreteDecisionChanceNode && !r.contains(x)) {
        r.add((DiscreteDecisionChanceNode) x);
      }
    }
    return r;
  }

  /**
   * Single policy updating: each decision in turn (the default ordering first) gets, for every
   * configuration of its parents, the option of highest expected utility given the other
   * policies, until a sweep changes nothing. Evidence is left out. Policies end deterministic;
   * a tie keeps the current option (within float precision), or takes the lowest.
   */
  public void singlePolicyUpdating() throws MLPOperationNotAllowedException {
    double[][] evidence = active;
    active = new double[0][];
    try {
      List<DiscreteDecisionChanceNode> decisions = decisions();
      boolean changed = true;
      for (int sweep = 0; changed && sweep < 100; sweep++) {
        changed = false;
        for (DiscreteDecisionChanceNode d : decisions) {
          JunctionTree t = tree();
          JunctionTree.Slot own = t.tables[d.id];
          Factor q = t.belief(own.clique, Collections.singleton(own), own.vars);
          changed |= improve(d, q.u);
        }
      }
    } finally {
      active = evidence;
    }
  }

  private boolean improve(DiscreteNode d, double[] value) {
    int k = d.states;
    double[] policy = d.table.data;
    boolean changed = false;
    for (int row = 0; row * k < policy.length; row++) {
      int o = row * k;
      double best = Double.NEGATIVE_INFINITY;
      double size = 0;
      for (int i = 0; i < k; i++) {
        double v = value == null ? 0 : value[o + i];
        best = Math.max(best, v);
        size = Math.max(size, Math.abs(v));
      }
      double tolerance = 1e-9 * size;
      int current = -1;
      int ones = 0;
      for (int i = 0; i < k; i++) {
        if (policy[o + i] == 1) {
          current = i;
          ones++;
        } else if (policy[o + i] != 0) {
          ones = 2;
        }
      }
      // Values reach the domain as floats: the current option stays unless another one is better
      // by more than float precision.
      if (ones != 1 || (value == null ? 0 : value[o + current]) < best - Math.ulp(1f) * size) {
        int choice = 0;
        while ((value == null ? 0 : value[o + choice]) < best - tolerance) {
          choice++;
        }
        for (int i = 0; i < k; i++) {
          policy[o + i] = i == choice ? 1 : 0;
        }
        changed = true;
      }
    }
    if (changed) {
      d.table.changed();
    }
    return changed;
  }

  /** Every policy back to uniform. */
  public void setDecisionsUndefined() {
    for (DiscreteNode x : discrete) {
      if (x instanceof DiscreteDecisionChanceNode) {
        x.table.setIdenticalValues(1.0 / x.states);
      }
    }
  }

  private void redefine(int how, double a, double b) {
    redefinition = how;
    redefinedA = a;
    redefinedB = b > 0 ? b : 1;
    redefinedStamp = Potential.tick();
  }

  /** Utilities count as given again. */
  public void resetUtilities() {
    redefine(0, 0, 1);
  }

  /** Each utility becomes utility - g * output. */
  public void redefineUtilitiesRelativeToOutput(double g) {
    redefine(RELATIVE_TO_OUTPUT, g, 1);
  }

  /** Each utility becomes utility - g * duration. */
  public void redefineUtilitiesRelativeToDuration(double g) {
    redefine(RELATIVE_TO_DURATION, g, 1);
  }

  /** Each utility becomes utility * exp(-rate * time / basis), time from its time table. */
  public void redefineUtilitiesToPresentValues(double rate, double basis) {
    redefine(PRESENT_VALUE, rate, basis);
  }

  /** The moral graph: each family, and the parents of each utility node, linked pairwise. */
  private BitSet[] moralGraph() {
    BitSet[] g = new BitSet[discrete.size()];
    for (int i = 0; i < g.length; i++) {
      g[i] = new BitSet();
    }
    for (Node node : nodes) {
      List<Node> family = node instanceof DiscreteNode ? ((DiscreteNode) node).table.nodes : node.parents;
      for (Node a : family) {
        for (Node b : family) {
          if (a != b) {
            g[((DiscreteNode) a).id].set(((DiscreteNode) b).id);
          }
        }
      }
    }
    return g;
  }

  /** The moral graph, with the caller's edges once moralize has been called. */
  private BitSet[] graph() {
    BitSet[] g = moralGraph();
    if (graphGiven) {
      for (DiscreteNode x : discrete) {
        for (Node y : x.edges) {
          g[x.id].set(((DiscreteNode) y).id);
          g[((DiscreteNode) y).id].set(x.id);
        }
      }
    }
    return g;
  }

  /** Sets the undirected graph to the moral graph; fill-in edges may then be added. */
  public void moralize() {
    BitSet[] g = moralGraph();
    for (DiscreteNode x : discrete) {
      x.edges.clear();
      for (int y = g[x.id].nextSetBit(0); y >= 0; y = g[x.id].nextSetBit(y + 1)) {
        x.edges.add(discrete.get(y));
      }
    }
    graphEdited();
    graphGiven = true;
  }

  /**
   * Whether the undirected graph (the moral graph with any fill-in edges) is triangulated: a
   * maximum cardinality search must give a perfect elimination order.
   */
  public boolean testTriangulation() {
    BitSet[] g = graph();
    int n = g.length;
    int[] rank = new int[n];
    int[] weight = new int[n];
    boolean[] done = new boolean[n];
    int[] order = new int[n];
    for (int i = n - 1; i >= 0; i--) {
      int v = -1;
      for (int u = 0; u < n; u++) {
        if (!done[u] && (v < 0 || weight[u] > weight[v])) {
          v = u;
        }
      }
      done[v] = true;
      rank[v] = i;
      order[i] = v;
      for (int u = g[v].nextSetBit(0); u >= 0; u = g[v].nextSetBit(u + 1)) {
        weight[u]++;
      }
    }
    for (int v = 0; v < n; v++) {
      int next = -1;
      for (int u = g[v].nextSetBit(0); u >= 0; u = g[v].nextSetBit(u + 1)) {
        if (rank[u] > rank[v] && (next < 0 || rank[u] < rank[next])) {
          next = u;
        }
      }
      for (int u = g[v].nextSetBit(0); u >= 0; u = g[v].nextSetBit(u + 1)) {
        if (rank[u] > rank[v] && u != next && !g[next].get(u)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Greedy elimination of all discrete nodes. Returns one clique per step: the node eliminated
   * (first) and its neighbours at that moment.
   */
  private int[][] triangulate() {
    BitSet[] g = graph();
    int n = g.length;
    boolean[] gone = new boolean[n];
    int[][] cliques = new int[n][];
    for (int step = 0; step < n; step++) {
      int best = -1;
      boolean bestLinked = false;
      double bestSize = 0;
      for (int v = 0; v < n; v++) {
        if (gone[v]) {
          continue;
        }
        boolean linked = true;
        double size = discrete.get(v).states;
        for (int a = g[v].nextSetBit(0); a >= 0; a = g[v].nextSetBit(a + 1)) {
          size *= discrete.get(a).states;
          for (int b = g[v].nextSetBit(a + 1); linked && b >= 0; b = g[v].nextSetBit(b + 1)) {
            linked = g[a].get(b);
          }
        }
        if (best < 0 || (linked && !bestLinked) || (linked == bestLinked && size < bestSize)) {
          best = v;
          bestLinked = linked;
          bestSize = size;
        }
      }
      int[] c = new int[1 + g[best].cardinality()];
      c[0] = best;
      int k = 1;
      for (int a = g[best].nextSetBit(0); a >= 0; a = g[best].nextSetBit(a + 1)) {
        c[k++] = a;
        g[a].or(g[best]);
        g[a].clear(a);
        g[a].clear(best);
      }
      gone[best] = true;
      cliques[step] = c;
    }
    return cliques;
  }

  /** A plain-text description: nodes, states, parents and tables. */
  public void toStream(String indent, Writer out) throws IOException {
    out.write(indent + "<limid name='" + name + "'>\n");
    for (Node node : nodes) {
      String kind = node instanceof TimeUtilityNode ? "utility" : node instanceof DiscreteDecisionChanceNode ? "decision" : "chance";
      out.write(indent + "  <" + kind + " name='" + node.name + "' label='" + node.label + "' x='" + node.position.x + "' y='" + node.position.y + "'>\n");
      if (node instanceof DiscreteNode) {
        DiscreteNode x = (DiscreteNode) node;
        for (int i = 0; i < x.states; i++) {
          String value = x instanceof NumberedLimidChanceNode ? " value='" + ((NumberedLimidChanceNode) x).getStateValue(i) + "'" : "";
          out.write(indent + "    <state label='" + x.getStateLabel(i) + "'" + value + "/>\n");
        }
      }
      StringBuilder parents = new StringBuilder();
      for (Node p : node.parents) {
        parents.append(parents.length() > 0 ? " " : "").append(p.name);
      }
      out.write(indent + "    <parents>" + parents + "</parents>\n");
      out.write(indent + "    <table>" + values(node.getTable()) + "</table>\n");
      out.write(indent + "  </" + kind + ">\n");
    }
    out.write(indent + "</limid>\n");
  }

  private static String values(Potential p) {
    StringBuilder s = new StringBuilder();
    for (double v : p.data) {
      s.append(s.length() > 0 ? " " : "").append(v);
    }
    return s.toString();
  }
}
