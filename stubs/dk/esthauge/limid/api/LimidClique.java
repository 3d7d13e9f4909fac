/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a clique of the domain's tree of cliques, as seen from the node whose home
 * it is. Its potential is everything in the network (tables, policies, utilities and the evidence
 * of the last propagation) summed onto the clique's nodes. Seen from a decision, the policies
 * that sit in the clique are held apart (getDecisionPotentials), so the potential gives the
 * value of each option of the decision.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LimidClique {
  final LimidDomain domain;
  final JunctionTree tree;
  final int index;
  final boolean policiesApart;
  private LimidPotential potential;
  private long epoch;

  LimidClique(LimidDomain domain, JunctionTree tree, int index, boolean policiesApart) {
    this.domain = domain;
    this.tree = tree;
    this.index = index;
    this.policiesApart = policiesApart;
  }

  /** Messages are collected when a potential is asked for, so this only brings the tables in. */
  public void collectToClique(LimidClique from) throws MLPOperationNotAllowedException {
    domain.tree();
  }

  public void collectToCliqueAlongPath(List path) throws MLPOperationNotAllowedException {
    domain.tree();
  }

  private LimidPotential potential(boolean apart) throws MLPOperationNotAllowedException {
    domain.tree();
    HashSet<JunctionTree.Slot> skip = new HashSet<JunctionTree.Slot>();
    if (apart) {
      skip.addAll(tree.policies(index));
    }
    NodeList nodes = new NodeList();
    for (int v : tree.clique[index]) {
      nodes.add(domain.discrete.get(v));
    }
    return new LimidPotential(nodes, tree.belief(index, skip, tree.clique[index]), tree.card);
  }

  public LimidPotential getPotential() throws MLPOperationNotAllowedException {
    domain.tree();
    if (potential == null || epoch != tree.epoch) {
      potential = potential(policiesApart);
      epoch = tree.epoch;
    }
    return potential;
  }

  /** The policy tables held apart from getPotential. */
  public Collection getDecisionPotentials() throws MLPOperationNotAllowedException {
    domain.tree();
    List<Potential> r = new ArrayList<Potential>();
    if (policiesApart) {
      for (JunctionTree.Slot s : tree.policies(index)) {
        r.add(((DiscreteNode) s.node).table);
      }
    }
    return r;
  }

  /** The potential with every policy in it. */
  public LimidPotential getDecisionUpdatedPotential() throws MLPOperationNotAllowedException {
    return potential(false);
  }
}
