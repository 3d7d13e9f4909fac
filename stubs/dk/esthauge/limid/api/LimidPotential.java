/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a pair potential over a list of nodes. The probability table holds the
 * (unnormalised) probability of each configuration; the contraction holds probability times
 * expected utility, so contraction / probability is the expected utility given the
 * configuration. Probabilities are stored plainly.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;
import java.util.List;

public class LimidPotential {
  final NodeList nodes;
  final Factor factor;
  final int[] card;
  private PotentialTable probabilities;

  LimidPotential(NodeList nodes, Factor factor, int[] card) {
    this.nodes = nodes;
    this.factor = factor;
    this.card = card;
  }

  /** A copy with both parts multiplied by the table. */
  public LimidPotential combineCopyWithProbabilities(Potential table) {
    NodeList union = new NodeList(nodes);
    for (Node node : table.nodes) {
      if (!union.contains(node)) {
        union.add(node);
      }
    }
    List<Factor> fs = new ArrayList<Factor>();
    fs.add(factor);
    fs.add(new Factor(JunctionTree.ids(table.nodes), table.data, null));
    int[] dom = JunctionTree.ids(union);
    return new LimidPotential(union, Factor.combine(fs, dom, dom, card), card);
  }

  /** The potential summed onto the given nodes, in their order. */
  public LimidPotential marginalize(NodeList onto) {
    List<Factor> fs = new ArrayList<Factor>();
    fs.add(factor);
    return new LimidPotential(new NodeList(onto), Factor.combine(fs, factor.vars, JunctionTree.ids(onto), card), card);
  }

  public Potential getContraction() {
    return new PotentialTable(nodes, factor.u != null ? factor.u.clone() : new double[factor.p.length]);
  }

  public Potential getProbabilityTable() {
    if (probabilities == null) {
      probabilities = new PotentialTable(nodes, factor.p.clone());
    }
    return probabilities;
  }

  /** Stored probabilities are plain probabilities. */
  public double inverseProbabilityTransform(double stored) {
    return stored;
  }
}
