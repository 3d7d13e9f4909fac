/*
 * Forwards the window-closing event of a transition editor to that editor's this_windowClosing
 * handler, passing the event unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TEStandardDialog1_this_windowAdapter extends java.awt.event.WindowAdapter {
  TransitionEditor adaptee;

  TEStandardDialog1_this_windowAdapter(TransitionEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
