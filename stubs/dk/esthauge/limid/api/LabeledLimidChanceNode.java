/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a chance node with labelled states, one state to begin with.
 */
package dk.esthauge.limid.api;

public class LabeledLimidChanceNode extends LimidChanceNode {
  public LabeledLimidChanceNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain, 1);
  }
}
