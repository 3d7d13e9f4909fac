/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: the conditional probability table (or policy) of the last node given the
 * others. Row s is parent configuration s; it starts uniform. Rows are set from and read back as
 * the project's ProbabilityProvider, copying the values each way.
 */
package dk.esthauge.limid.api;

import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;
import dk.ku.life.iph.probabilities.ProbabilityProvider;

public class DefaultProbabilityPotential extends PotentialTable {
  public DefaultProbabilityPotential(NodeList nodes) {
    super(nodes);
    if (card.length > 0) {
      java.util.Arrays.fill(data, 1.0 / card[card.length - 1]);
    }
  }

  private int childStates() {
    return card.length == 0 ? 1 : card[card.length - 1];
  }

  public void setProbabilityProvider(int parentConfiguration, ProbabilityProvider provider) {
    int n = childStates();
    for (int j = 0; j < n; j++) {
      data[parentConfiguration * n + j] = provider.get(j);
    }
    changed();
  }

  /** Row parentConfiguration as a provider; states past the last one read 0. */
  public ProbabilityProvider getProbabilityProvider(int parentConfiguration) {
    int n = childStates();
    float[] row = new float[n];
    for (int j = 0; j < n; j++) {
      row[j] = (float) data[parentConfiguration * n + j];
    }
    return new EnumeratedProbabilityDistribution(row);
  }

  /** The parent configuration of a full configuration (its last entry is ignored). */
  public int convertToParentIndex(int[] states) {
    int i = 0;
    for (int k = 0; k < card.length - 1; k++) {
      i = i * card[k] + states[k];
    }
    return i;
  }
}
