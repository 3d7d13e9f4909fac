/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: the evidence entered on a chance node, as a 0/1 likelihood over its states.
 * It takes effect at the next LimidDomain.performFullPropagationWithEvidence and is retracted by
 * performFullPropagation.
 */
package dk.esthauge.limid.api;

public class Evidence {
  final LimidChanceNode node;
  double[] likelihood;

  Evidence(LimidChanceNode node) {
    this.node = node;
  }

  public void setSingleStateEvidence(int state) throws MLPOperationNotAllowedException {
    setMultipleStateEvidence(new int[] {state});
  }

  /** Only the listed states stay possible; an empty list makes the evidence impossible. */
  public void setMultipleStateEvidence(int[] states) throws MLPOperationNotAllowedException {
    double[] l = new double[node.getNumberOfStates()];
    for (int s : states) {
      if (s < 0 || s >= l.length) {
        throw new MLPOperationNotAllowedException(node + " has no state " + s);
      }
      l[s] = 1;
    }
    likelihood = l;
  }

  void retract() {
    likelihood = null;
  }
}
