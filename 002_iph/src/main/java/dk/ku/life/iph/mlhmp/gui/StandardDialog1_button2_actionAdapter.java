/*
 * Forwards clicks on a model property dialog's second button to that dialog's
 * button2_actionPerformed handler, passing the event unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StandardDialog1_button2_actionAdapter implements java.awt.event.ActionListener {
  ModelPropertyDialog adaptee;

  StandardDialog1_button2_actionAdapter(ModelPropertyDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
