/*
 * Part of the stand-in for the LIMID library (dk.esthauge.limid), which cannot be had.
 * Variable elimination arranged as a tree of cliques, so that one set of messages serves every
 * query. Clique i holds the variable eliminated at step i with its neighbours at that moment;
 * its parent is the clique of the first of those neighbours eliminated later (separate parts of
 * the network hang from the last clique). Each table, evidence and utility sits in the clique of
 * its first-eliminated variable. Messages (sum-product over pair potentials) are computed on
 * demand and kept until a factor on their side of the tree changes; tables are read as they are
 * now, so every change is seen at the next query, and only the messages it affects are
 * recomputed.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

final class JunctionTree {
  static final class Slot {
    final Node node;
    final int clique;
    final int[] vars;
    Factor factor;
    Object source;
    long stamp;
    double[] evidence;
    boolean policy;

    Slot(Node node, int clique, int[] vars) {
      this.node = node;
      this.clique = clique;
      this.vars = vars;
    }
  }

  final LimidDomain domain;
  final long structure;
  final int n;
  final int[] card;
  final int[][] clique;
  final int[] parent;
  final int[] elimPos;
  final int[] smallest;
  final int[][] nb;
  final int[][] back;
  final int[][][] sep;
  final Factor[][] msg;
  final List<Slot>[] slots;
  final Slot[] tables;
  final Slot[] evidence;
  final List<Slot> utilities = new ArrayList<Slot>();
  /** Changes whenever any message or factor does. */
  long epoch;

  @SuppressWarnings("unchecked")
  JunctionTree(LimidDomain domain, int[][] cliques) {
    this.domain = domain;
    structure = domain.structure;
    epoch = Potential.tick();
    n = domain.discrete.size();
    card = new int[n];
    for (int v = 0; v < n; v++) {
      card[v] = domain.discrete.get(v).states;
    }
    clique = cliques;
    elimPos = new int[n];
    for (int i = 0; i < n; i++) {
      elimPos[cliques[i][0]] = i;
    }
    parent = new int[n];
    int[] childCount = new int[n];
    for (int i = 0; i < n; i++) {
      parent[i] = -1;
      for (int k = 1; k < cliques[i].length; k++) {
        int pos = elimPos[cliques[i][k]];
        if (parent[i] < 0 || pos < parent[i]) {
          parent[i] = pos;
        }
      }
      // Separate parts of the network hang from the last clique, by an empty separator.
      if (parent[i] < 0 && i < n - 1) {
        parent[i] = n - 1;
      }
      if (parent[i] >= 0) {
        childCount[parent[i]]++;
      }
    }
    // Each clique's variables by increasing state count, so the inner loop of Factor.combine
    // runs over the largest.
    for (int[] c : cliques) {
      for (int a = 1; a < c.length; a++) {
        for (int b = a; b > 0 && card[c[b - 1]] > card[c[b]]; b--) {
          int t = c[b];
          c[b] = c[b - 1];
          c[b - 1] = t;
        }
      }
    }
    nb = new int[n][];
    for (int i = 0; i < n; i++) {
      nb[i] = new int[childCount[i] + (parent[i] >= 0 ? 1 : 0)];
      if (parent[i] >= 0) {
        nb[i][nb[i].length - 1] = parent[i];
      }
    }
    int[] filled = new int[n];
    for (int i = 0; i < n; i++) {
      if (parent[i] >= 0) {
        nb[parent[i]][filled[parent[i]]++] = i;
      }
    }
    // The smallest clique holding each variable, where its marginal is cheapest.
    smallest = new int[n];
    double[] size = new double[n];
    for (int i = 0; i < n; i++) {
      size[i] = 1;
      for (int v : cliques[i]) {
        size[i] *= card[v];
      }
    }
    for (int v = 0; v < n; v++) {
      smallest[v] = elimPos[v];
    }
    for (int i = 0; i < n; i++) {
      for (int v : cliques[i]) {
        if (size[i] < size[smallest[v]]) {
          smallest[v] = i;
        }
      }
    }
    back = new int[n][];
    sep = new int[n][][];
    msg = new Factor[n][];
    for (int i = 0; i < n; i++) {
      back[i] = new int[nb[i].length];
      sep[i] = new int[nb[i].length][];
      msg[i] = new Factor[nb[i].length];
      for (int j = 0; j < nb[i].length; j++) {
        int k = nb[i][j];
        back[i][j] = indexOf(nb[k], i);
        sep[i][j] = intersection(cliques[i], cliques[k]);
      }
    }
    slots = new List[n];
    for (int i = 0; i < n; i++) {
      slots[i] = new ArrayList<Slot>();
    }
    tables = new Slot[n];
    evidence = new Slot[n];
    for (int v = 0; v < n; v++) {
      DiscreteNode x = domain.discrete.get(v);
      int[] fam = ids(x.table.nodes);
      tables[v] = add(new Slot(x, home(fam), fam));
      evidence[v] = add(new Slot(x, elimPos[v], new int[] {v}));
    }
    for (Node node : domain.nodes) {
      if (node instanceof TimeUtilityNode) {
        int[] pa = ids(node.parents);
        utilities.add(add(new Slot(node, home(pa), pa)));
      }
    }
  }

  private Slot add(Slot s) {
    if (s.clique >= 0) {
      slots[s.clique].add(s);
    }
    return s;
  }

  private static int indexOf(int[] a, int v) {
    for (int i = 0; i < a.length; i++) {
      if (a[i] == v) {
        return i;
      }
    }
    return -1;
  }

  private static int[] intersection(int[] a, int[] b) {
    int[] r = new int[a.length];
    int m = 0;
    for (int v : a) {
      if (indexOf(b, v) >= 0) {
        r[m++] = v;
      }
    }
    return Arrays.copyOf(r, m);
  }

  static int[] ids(List<Node> nodes) {
    int[] r = new int[nodes.size()];
    for (int i = 0; i < r.length; i++) {
      r[i] = ((DiscreteNode) nodes.get(i)).id;
    }
    return r;
  }

  /** The clique holding all of vars: that of the first one eliminated (clique 0 for none). */
  int home(int[] vars) {
    if (n == 0) {
      return -1;
    }
    int c = vars.length == 0 ? 0 : n;
    for (int v : vars) {
      c = Math.min(c, elimPos[v]);
    }
    return c;
  }

  /** Brings every factor up to date with the tables, evidence and utility choice of now. */
  void sync() {
    for (int v = 0; v < n; v++) {
      DiscreteNode x = domain.discrete.get(v);
      double[] ev = domain.activeEvidence(x);
      boolean decision = x instanceof DiscreteDecisionChanceNode;
      Slot t = tables[v];
      if (decision && ev != null) {
        // Evidence on a decision fixes it: the indicator stands in for the policy.
        if (!Arrays.equals(ev, t.evidence)) {
          t.evidence = ev;
          t.source = null;
          t.policy = false;
          t.factor = new Factor(new int[] {v}, ev, null);
          changed(t.clique);
        }
      } else if (t.source != x.table || t.stamp != x.table.stamp) {
        t.evidence = null;
        t.source = x.table;
        t.stamp = x.table.stamp;
        t.policy = decision;
        t.factor = new Factor(t.vars, x.table.data, null);
        changed(t.clique);
      }
      Slot e = evidence[v];
      double[] want = decision ? null : ev;
      if (!Arrays.equals(want, e.evidence)) {
        e.evidence = want;
        e.factor = want == null ? null : new Factor(e.vars, want, null);
        changed(e.clique);
      }
    }
    for (Slot s : utilities) {
      TimeUtilityNode u = (TimeUtilityNode) s.node;
      long stamp = u.stamp();
      if (s.factor == null || s.stamp != stamp) {
        s.stamp = stamp;
        double[] ones = new double[u.table(TimeUtilityNode.selected).data.length];
        Arrays.fill(ones, 1);
        s.factor = new Factor(s.vars, ones, u.utilities());
        changed(s.clique);
      }
    }
  }

  private void changed(int c) {
    epoch = Potential.tick();
    if (c >= 0) {
      invalidateFrom(c, -1);
    }
  }

  /** Drops every message directed away from clique c (those beyond a dropped one are gone already). */
  private void invalidateFrom(int c, int from) {
    for (int j = 0; j < nb[c].length; j++) {
      if (nb[c][j] != from && msg[c][j] != null) {
        msg[c][j] = null;
        invalidateFrom(nb[c][j], c);
      }
    }
  }

  private Factor message(int c, int j) {
    if (msg[c][j] == null) {
      List<Factor> fs = own(c, null);
      for (int k = 0; k < nb[c].length; k++) {
        if (k != j) {
          fs.add(message(nb[c][k], back[c][k]));
        }
      }
      msg[c][j] = Factor.combine(fs, clique[c], sep[c][j], card).scaled();
    }
    return msg[c][j];
  }

  private List<Factor> own(int c, Set<Slot> skip) {
    List<Factor> fs = new ArrayList<Factor>();
    for (Slot s : slots[c]) {
      if (s.factor != null && (skip == null || !skip.contains(s))) {
        fs.add(s.factor);
      }
    }
    return fs;
  }

  /** Everything in clique c and beyond it, but the skipped slots, summed onto target. */
  Factor belief(int c, Set<Slot> skip, int[] target) {
    List<Factor> fs = own(c, skip);
    for (int k = 0; k < nb[c].length; k++) {
      fs.add(message(nb[c][k], back[c][k]));
    }
    return Factor.combine(fs, clique[c], target, card);
  }

  /** The policy slots of clique c that are not fixed by evidence. */
  List<Slot> policies(int c) {
    List<Slot> r = new ArrayList<Slot>();
    for (Slot s : slots[c]) {
      if (s.policy) {
        r.add(s);
      }
    }
    return r;
  }

  /** E[sum of utilities | evidence]; 0 when the evidence is impossible. */
  double expectedUtility() {
    double eu = 0;
    for (Slot s : utilities) {
      if (s.clique < 0) {
        eu += s.factor.u[0];
      }
    }
    if (n > 0) {
      Factor b = belief(n - 1, null, new int[0]);
      eu = b.p[0] == 0 ? 0 : eu + (b.u == null ? 0 : b.u[0] / b.p[0]);
    }
    return eu;
  }

  /** P(variable | evidence), all zero when the evidence is impossible. */
  double[] marginal(int v) {
    double[] p = belief(smallest[v], null, new int[] {v}).p;
    double sum = 0;
    for (double x : p) {
      sum += x;
    }
    for (int i = 0; i < p.length; i++) {
      p[i] = sum > 0 ? p[i] / sum : 0;
    }
    return p;
  }
}
