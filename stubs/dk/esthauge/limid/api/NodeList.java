/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a list of nodes (parents, table variables, decision orderings).
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;
import java.util.Collection;

public class NodeList extends ArrayList<Node> {
  public NodeList() {
  }

  NodeList(Collection<? extends Node> nodes) {
    super(nodes);
  }
}
