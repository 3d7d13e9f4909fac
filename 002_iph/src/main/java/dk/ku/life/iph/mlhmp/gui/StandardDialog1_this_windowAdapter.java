/*
 * Forwards the window-closing event of a model property dialog to that dialog's this_windowClosing
 * handler, passing the event unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StandardDialog1_this_windowAdapter extends java.awt.event.WindowAdapter {
  ModelPropertyDialog adaptee;

  StandardDialog1_this_windowAdapter(ModelPropertyDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
