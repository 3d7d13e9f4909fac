/*
 * Copies a DecimalField's value into slot number of a float array each time the field fires an
 * action. The array reference is stored rather than copied, so the caller sees each update.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyAction implements ActionListener {
    int number;
    float[] parmVals;

    DecimalField jtf;
    public MyAction(int number, float[] parmVals, DecimalField jtf){
      super();
      this.number = number;
      this.parmVals = parmVals;
      this.jtf = jtf;
    }
    public void actionPerformed(ActionEvent e) {
      parmVals[number] = jtf.getValue();
    }
  }
