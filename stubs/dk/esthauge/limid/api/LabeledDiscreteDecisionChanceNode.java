/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a decision node with labelled states.
 */
package dk.esthauge.limid.api;

public class LabeledDiscreteDecisionChanceNode extends DiscreteDecisionChanceNode {
  public LabeledDiscreteDecisionChanceNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain);
  }
}
