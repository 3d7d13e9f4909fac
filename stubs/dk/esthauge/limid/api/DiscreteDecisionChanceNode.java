/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a decision node whose policy is held as a probability table given its
 * parents (the information it sees). Single policy updating rewrites that table; evidence on the
 * node fixes the decision, in place of the policy.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;
import java.util.List;

public class DiscreteDecisionChanceNode extends LimidChanceNode {
  public DiscreteDecisionChanceNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain, 1);
  }

  /** Cliques are always collected from the whole network here, so the path is empty. */
  public List getPathToPrevious() {
    return new ArrayList();
  }
}
