/*
 * Stand-in for the Borland JBCL class of this name, which cannot be had. Written from its callers:
 * the first pane fills the container; each later pane takes its share of the pane it splits, on
 * the side its PaneConstraints names, and that pane keeps the rest.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaneLayout implements LayoutManager2 {
  Map<Component, PaneConstraints> panes = new LinkedHashMap<Component, PaneConstraints>();

  public void addLayoutComponent(Component comp, Object constraints) {
    panes.put(comp, (PaneConstraints) constraints);
  }

  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, new PaneConstraints(name, name, "Root", 1f));
  }

  public void removeLayoutComponent(Component comp) {
    panes.remove(comp);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    Map<String, Rectangle> area = new HashMap<String, Rectangle>();
    for (Map.Entry<Component, PaneConstraints> e : panes.entrySet()) {
      PaneConstraints pc = e.getValue();
      Rectangle split = area.get(pc.splitComponentName);
      Rectangle r;
      if (split == null || "Root".equals(pc.position)) {
        r = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
      } else if ("Top".equals(pc.position) || "Bottom".equals(pc.position)) {
        int h = (int) (split.height * pc.proportion);
        r = new Rectangle(split.x, split.y, split.width, h);
        if ("Bottom".equals(pc.position)) r.y = split.y + split.height - h;
        else split.y += h;
        split.height -= h;
      } else {
        int w = (int) (split.width * pc.proportion);
        r = new Rectangle(split.x, split.y, w, split.height);
        if ("Right".equals(pc.position)) r.x = split.x + split.width - w;
        else split.x += w;
        split.width -= w;
      }
      area.put(pc.name, r);
    }
    for (Map.Entry<Component, PaneConstraints> e : panes.entrySet())
      e.getKey().setBounds(area.get(e.getValue().name));
  }

  public Dimension preferredLayoutSize(Container parent) {
    int w = 0, h = 0;
    for (Component c : panes.keySet()) {
      Dimension d = c.getPreferredSize();
      w = Math.max(w, d.width);
      h += d.height;
    }
    Insets in = parent.getInsets();
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) { return new Dimension(0, 0); }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent) { return 0.5f; }

  public float getLayoutAlignmentY(Container parent) { return 0.5f; }

  public void invalidateLayout(Container parent) { }
}
