/*
 * Forwards clicks on a transition editor's second button to that editor's button2_actionPerformed
 * handler, passing the event unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TEStandardDialog1_button2_actionAdapter implements java.awt.event.ActionListener {
  TransitionEditor adaptee;

  TEStandardDialog1_button2_actionAdapter(TransitionEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
