/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a chance node with two states, 0 = "true" and 1 = "false".
 */
package dk.esthauge.limid.api;

public class BooleanLimidChanceNode extends LimidChanceNode {
  public BooleanLimidChanceNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain, 2);
    stateLabels.add("true");
    stateLabels.add("false");
  }
}
