/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a plain table over a list of nodes (utility tables, marginals), zero to
 * begin with.
 */
package dk.esthauge.limid.api;

public class PotentialTable extends Potential {
  public PotentialTable(NodeList nodes) {
    super(nodes, null);
  }

  PotentialTable(NodeList nodes, double[] values) {
    super(nodes, values);
  }

  /** The number of configurations, as getSize. */
  public int getStateCount() {
    return getSize();
  }
}
