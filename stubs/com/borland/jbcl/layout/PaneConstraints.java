/*
 * Stand-in for the Borland JBCL class of this name, which cannot be had. Written from its callers:
 * names a pane, the pane it splits, the side it takes ("Root", "Top", "Bottom", "Left" or "Right")
 * and the share of the split pane's area that it takes.
 */
package com.borland.jbcl.layout;

public class PaneConstraints {
  String name, splitComponentName, position;
  float proportion;

  public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
    this.name = name;
    this.splitComponentName = splitComponentName;
    this.position = position;
    this.proportion = proportion;
  }
}
