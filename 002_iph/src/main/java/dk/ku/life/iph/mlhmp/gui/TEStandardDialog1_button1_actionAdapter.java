/*
 * Forwards clicks on a transition editor's first button to that editor's button1_actionPerformed
 * handler, passing the event unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TEStandardDialog1_button1_actionAdapter implements java.awt.event.ActionListener {
  TransitionEditor adaptee;

  TEStandardDialog1_button1_actionAdapter(TransitionEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
