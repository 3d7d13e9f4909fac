/*
 * Stand-in for the class of this name in the Flanagan statistics library, which cannot be had.
 * Only the member the project calls; the Beta distribution comes from commons-math3.
 */
package flanagan.analysis;

import org.apache.commons.math3.distribution.BetaDistribution;

public class Stat {

  /** The cumulative Beta(alpha, beta) distribution, stretched to the interval [min, max], at x. */
  public static double betaCDF(double min, double max, double alpha, double beta, double x) {
    if (x <= min) return 0;
    if (x >= max) return 1;
    return new BetaDistribution(alpha, beta).cumulativeProbability((x - min) / (max - min));
  }
}
