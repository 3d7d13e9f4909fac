package UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Description: <p>
 *
 * MyAction is a subclass of ActionListener designed for the DefaultVisibleObject (and perhaps others).
 * The idea is the following: The actionPerformed(ActionEvent) method must be able to handle
 * several cases:<br>
 * 1. a DefaultVisibleObject needs to act properly on changes to the parameter
 * values by updating the parmVals Vector (the one storing the parameter values)<br>
 * 2. The variable was of type IntegerField or DecimalField, in which case the value
 * will be an Integer or Float.
 * In all other cases, we are dealing with text strings.<p>
 * In this case, called in a DefaultVisibleObject, we need to update the parmVals
 * Vector. An example of how MyAction is instantiated:<br>
 * new MyAction(number of the Vector element to update,the data Vector,the JComponent itself
 *
 * Example: In a construction of a DefaultVisibleObject, an instance of MyAction is needed for
 * each of the different JComponents to represent the parameter (such as JTextField):<br>
 * parmEdits[i].addActionListener(new MyAction(i, parmVals, parmEdits[i]));
 *
 *
 */

public class MyAction implements ActionListener {
  int number;
  Vector parmVals;
  JComponent jtf;

  /**
   * i is the index into pv that this component updates, and it must be below pv.size() or
   * setElementAt throws.
   */
  public MyAction(int i, Vector pv,JComponent jt) {
    number=i;
    parmVals=pv;
    jtf = jt;
  }

  /**
   * Replaces one element of the shared vector in place, so its owner sees the new value. Combo
   * boxes and buttons are stored in the vector as themselves and need no write. Any other
   * component must be a JTextField, otherwise the cast throws ClassCastException.
   */
  public void actionPerformed(ActionEvent e) {
    if (jtf instanceof IntegerField){
      parmVals.setElementAt(new Integer(((IntegerField)jtf).getValue()),number);
    }
    else if (jtf instanceof DecimalField){
      parmVals.setElementAt(new Float(((DecimalField)jtf).getValue()),number);
    } else if (jtf instanceof JComboBox || jtf instanceof JButton) {
      //Do nothing, the class instances handles themselves
    }
    else parmVals.setElementAt(((JTextField)jtf).getText(),number);
  }

}
