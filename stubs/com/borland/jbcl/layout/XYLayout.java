/*
 * Stand-in for the Borland JBCL class of this name, which cannot be had. Written from its callers:
 * a layout that places each component at the absolute position of its XYConstraints. Its
 * preferred size is the width and height set on it, or else the extent of its components.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
  int width, height;
  Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

  public void setWidth(int width) { this.width = width; }

  public void setHeight(int height) { this.height = height; }

  public void addLayoutComponent(Component comp, Object constraint) {
    constraints.put(comp, constraint instanceof XYConstraints ? (XYConstraints) constraint : new XYConstraints(0, 0, -1, -1));
  }

  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, null);
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  private Dimension size(Component c, XYConstraints xy) {
    Dimension d = c.getPreferredSize();
    return new Dimension(xy.width > 0 ? xy.width : d.width, xy.height > 0 ? xy.height : d.height);
  }

  public Dimension preferredLayoutSize(Container parent) {
    Dimension d = new Dimension(width, height);
    if (width <= 0 || height <= 0) {
      int w = 0, h = 0;
      for (Component c : parent.getComponents()) {
        XYConstraints xy = constraints.get(c);
        if (xy == null) continue;
        Dimension s = size(c, xy);
        w = Math.max(w, xy.x + s.width);
        h = Math.max(h, xy.y + s.height);
      }
      if (width <= 0) d.width = w;
      if (height <= 0) d.height = h;
    }
    Insets in = parent.getInsets();
    return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (Component c : parent.getComponents()) {
      XYConstraints xy = constraints.get(c);
      if (xy == null) continue;
      Dimension s = size(c, xy);
      c.setBounds(in.left + xy.x, in.top + xy.y, s.width, s.height);
    }
  }

  public float getLayoutAlignmentX(Container parent) { return 0.5f; }

  public float getLayoutAlignmentY(Container parent) { return 0.5f; }

  public void invalidateLayout(Container parent) { }
}
