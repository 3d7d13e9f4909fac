/*
 * Part of the stand-in for the LIMID library (dk.esthauge.limid), which cannot be had.
 * A pair potential: a probability part p and a utility part u (null when all zero) over
 * variables given by discrete-node id, row-major with the last variable changing fastest.
 * Pairs combine as (p1 p2, p1 u2 + u1 p2) and marginalise by summing both parts, so that
 * u / p is the expected utility given the configuration. Tables enter as (table, 0), utility
 * nodes as (1, utility), evidence as (likelihood, 0).
 */
package dk.esthauge.limid.api;

import java.util.List;

final class Factor {
  final int[] vars;
  final double[] p;
  final double[] u;

  Factor(int[] vars, double[] p, double[] u) {
    this.vars = vars;
    this.p = p;
    this.u = u;
  }

  private static int indexOf(int[] a, int v) {
    for (int i = 0; i < a.length; i++) {
      if (a[i] == v) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The product of the factors summed onto target. Runs once over every configuration of dom,
   * which must hold the variables of all factors and of target; card gives the state counts by
   * variable id.
   */
  static Factor combine(List<Factor> factors, int[] dom, int[] target, int[] card) {
    int n = dom.length;
    int nf = factors.size();
    int[] dc = new int[n];
    for (int k = 0; k < n; k++) {
      dc[k] = card[dom[k]];
    }
    int[] tstride = new int[n];
    int tsize = 1;
    for (int k = target.length - 1; k >= 0; k--) {
      int pos = indexOf(dom, target[k]);
      if (pos < 0) {
        throw new IllegalArgumentException("Variable " + target[k] + " is not in the domain");
      }
      tstride[pos] = tsize;
      tsize *= card[target[k]];
    }
    double[][] fp = new double[nf][];
    double[][] fu = new double[nf][];
    int[][] stride = new int[nf][n];
    boolean utility = false;
    for (int f = 0; f < nf; f++) {
      Factor factor = factors.get(f);
      fp[f] = factor.p;
      fu[f] = factor.u;
      utility |= factor.u != null;
      int s = 1;
      for (int k = factor.vars.length - 1; k >= 0; k--) {
        int pos = indexOf(dom, factor.vars[k]);
        if (pos < 0) {
          throw new IllegalArgumentException("Variable " + factor.vars[k] + " is not in the domain");
        }
        stride[f][pos] = s;
        s *= card[factor.vars[k]];
      }
    }
    double[] rp = new double[tsize];
    double[] ru = utility ? new double[tsize] : null;
    // The last variable is run through in an inner loop; an odometer steps the others.
    int last = n - 1;
    int inner = n > 0 ? dc[last] : 1;
    int[] is = new int[nf];
    for (int f = 0; f < nf; f++) {
      is[f] = n > 0 ? stride[f][last] : 0;
    }
    int tis = n > 0 ? tstride[last] : 0;
    int[] count = new int[n];
    int[] ix = new int[nf];
    int ti = 0;
    boolean more = true;
    while (more) {
      for (int j = 0; j < inner; j++) {
        double pr = 1;
        double ut = 0;
        for (int f = 0; f < nf; f++) {
          int i = ix[f] + j * is[f];
          double pf = fp[f][i];
          ut = fu[f] != null ? ut * pf + pr * fu[f][i] : ut * pf;
          pr *= pf;
          // A zero probability part carries a zero utility part, and stays zero.
          if (pr == 0 && ut == 0) {
            break;
          }
        }
        if (pr != 0 || ut != 0) {
          rp[ti + j * tis] += pr;
          if (ru != null) {
            ru[ti + j * tis] += ut;
          }
        }
      }
      more = false;
      for (int k = last - 1; k >= 0; k--) {
        if (++count[k] < dc[k]) {
          for (int f = 0; f < nf; f++) {
            ix[f] += stride[f][k];
          }
          ti += tstride[k];
          more = true;
          break;
        }
        count[k] = 0;
        for (int f = 0; f < nf; f++) {
          ix[f] -= stride[f][k] * (dc[k] - 1);
        }
        ti -= tstride[k] * (dc[k] - 1);
      }
    }
    return new Factor(target.clone(), rp, ru);
  }

  /** Divides both parts by the largest probability, which leaves every ratio as it was. */
  Factor scaled() {
    double max = 0;
    for (double v : p) {
      max = Math.max(max, v);
    }
    if (max > 0 && max != 1) {
      for (int i = 0; i < p.length; i++) {
        p[i] /= max;
        if (u != null) {
          u[i] /= max;
        }
      }
    }
    return this;
  }
}
