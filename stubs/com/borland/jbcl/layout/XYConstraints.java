/*
 * Stand-in for the Borland JBCL class of this name, which cannot be had. Written from its callers:
 * an absolute position and size for XYLayout, where a width or height of -1 or less means the
 * component's preferred size.
 */
package com.borland.jbcl.layout;

public class XYConstraints {
  int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void setY(int y) { this.y = y; }

  public void setHeight(int height) { this.height = height; }
}
