/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a discrete chance node, which can take evidence and report its marginal.
 */
package dk.esthauge.limid.api;

public class LimidChanceNode extends DiscreteNode {
  private Evidence evidence;

  LimidChanceNode(LimidDomain domain, int states) throws MLPDuplicateNodeNameException {
    super(domain, states);
  }

  public Evidence getEvidence() {
    if (evidence == null) {
      evidence = new Evidence(this);
    }
    return evidence;
  }

  /**
   * P(node | evidence) after the last propagation, normalised; all zero when the evidence is
   * impossible.
   */
  public Potential getMarginalDistribution() throws MLPOperationNotAllowedException {
    NodeList self = new NodeList();
    self.add(this);
    return new PotentialTable(self, domain.marginal(this));
  }
}
