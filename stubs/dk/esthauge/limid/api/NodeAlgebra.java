/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: ready-made chance nodes.
 */
package dk.esthauge.limid.api;

import java.awt.Point;

import org.apache.commons.math3.distribution.NormalDistribution;

public class NodeAlgebra {
  public NodeAlgebra() {
  }

  /** A parentless node with the given number of equally likely states. */
  public LimidChanceNode createUniformlyDistributedNode(LimidDomain domain, int states, Point position) throws MLPException {
    LabeledLimidChanceNode node = new LabeledLimidChanceNode(domain);
    node.setNumberOfStates(states);
    node.setPosition(position);
    return node;
  }

  /**
   * A Boolean child of a and b that is in state 0 ("true") exactly when the state of b is at least
   * that of a; evidence on state 0 therefore keeps a at or below b.
   */
  public BooleanLimidChanceNode createComparingNodeStateBiggerThanOrEqualToComparedToNode(LimidChanceNode a, LimidChanceNode b, Point position) throws MLPException {
    BooleanLimidChanceNode node = new BooleanLimidChanceNode(a.getHomeDomain());
    node.setPosition(position);
    node.addParent(a);
    node.addParent(b);
    Potential table = node.getTable();
    table.initialize();
    while (table.hasNextState()) {
      int[] s = table.nextState();
      boolean atLeast = s[1] >= s[0];
      table.setDataItem(s, (s[2] == 0) == atLeast ? 1 : 0);
    }
    return node;
  }

  /**
   * A parentless node discretising N(mean, sd^2) into equally likely states: state i stands for
   * the i-th of the equal-probability intervals and its value is the mean of the normal
   * distribution within that interval, so the values increase with the state.
   */
  public NumberedLimidChanceNode createNormallyDistributedNode(LimidDomain domain, double mean, double sd, int states, Point position) throws MLPException {
    NumberedLimidChanceNode node = new NumberedLimidChanceNode(domain);
    node.setNumberOfStates(states);
    node.setPosition(position);
    NormalDistribution standard = new NormalDistribution(0, 1);
    double lower = 0;
    for (int i = 0; i < states; i++) {
      double upper = i + 1 < states ? standard.density(standard.inverseCumulativeProbability((i + 1.0) / states)) : 0;
      node.setStateValue(i, mean + sd * states * (lower - upper));
      lower = upper;
    }
    return node;
  }
}
