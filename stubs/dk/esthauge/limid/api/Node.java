/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a node of a LimidDomain. A node joins its domain when constructed; parents
 * must be discrete nodes of the same domain, and every change of parents rebuilds the node's
 * table through the overridable createTable.
 */
package dk.esthauge.limid.api;

import java.awt.Point;

public abstract class Node {
  protected LimidDomain domain;
  final String name;
  String label;
  Point position = new Point();
  final NodeList parents = new NodeList();
  final NodeList children = new NodeList();

  Node(LimidDomain domain) throws MLPDuplicateNodeNameException {
    this.domain = domain;
    domain.nodes.add(this);
    name = "N" + domain.nodes.size();
    label = name;
    domain.structureChanged(true);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setPosition(Point position) {
    this.position = new Point(position);
  }

  public NodeList getParents() {
    return new NodeList(parents);
  }

  public LimidDomain getHomeDomain() {
    return domain;
  }

  public abstract Potential getTable();

  /** (Re)builds the node's table(s) over its current parents; values start at the defaults. */
  public abstract void createTable() throws MLPOperationNotAllowedException;

  public void addParent(Node parent) throws MLPOperationNotAllowedException {
    if (!(parent instanceof DiscreteNode)) {
      throw new MLPIllegalParentException(parent + " is not a discrete node");
    }
    if (parent.domain != domain) {
      throw new MLPIllegalParentException(parent + " belongs to another domain");
    }
    if (parents.contains(parent)) {
      throw new MLPIllegalParentException(parent + " is a parent of " + this + " already");
    }
    if (parent == this || parent.hasAncestor(this)) {
      throw new MLPOperationNotAllowedException("A link from " + parent + " to " + this + " would close a cycle");
    }
    unsafeAddParent(parent);
  }

  /** Adds the parent without checks. */
  public void unsafeAddParent(Node parent) throws MLPOperationNotAllowedException {
    parents.add(parent);
    parent.children.add(this);
    createTable();
    domain.structureChanged(true);
  }

  boolean hasAncestor(Node node) {
    java.util.HashSet<Node> seen = new java.util.HashSet<Node>();
    java.util.ArrayList<Node> todo = new java.util.ArrayList<Node>(parents);
    while (!todo.isEmpty()) {
      Node p = todo.remove(todo.size() - 1);
      if (p == node) {
        return true;
      }
      if (seen.add(p)) {
        todo.addAll(p.parents);
      }
    }
    return false;
  }

  /**
   * The clique holding this node's family (for a utility node, its parents) after the last
   * propagation.
   */
  public LimidClique getHomeClique() throws MLPOperationNotAllowedException {
    return domain.homeClique(this);
  }

  public String toString() {
    return label;
  }
}
