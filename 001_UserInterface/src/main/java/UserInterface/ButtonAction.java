package UserInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Description: <p>
 *
 * Table-based input system. The ButtonAction makes it possible to read more
 * than one parameter vector from a button push. <p>
 *
 * Each column of the table is served by one separate ButtonAction, which makes
 * it possible to open the manual input dialog box for each of the columns in
 * the table with only one click<p>
 *
 * The number passed to the ButtonAction constructor is the number of the
 * button. This makes it possible to pass the table data to the right column
 * in the jTable.
 *
 */

class ButtonAction implements ActionListener {
  int number; //Determines which level will be set
  DefaultVisibleObject[] dvo;
  Frame frame;
  JTable jt;

  public ButtonAction(int i,DefaultVisibleObject[]  dvo,Frame fr,JTable jta) {
    number = i; this.dvo = dvo; frame = fr; jt = jta;
  }

  //Reads data into the jTable
  public void actionPerformed(ActionEvent e) {
    dvo[number].editParameterValues(frame); //A dialog box is displayed
    Vector v =dvo[number].getParameterValues(); //Parameter vector is read

    // Row i takes element i of the parameter vector, so the vector must hold at least
    // getRowCount() elements or elementAt throws. Column 0 is skipped, so button number n fills
    // column n+1; for example, button 0 writes column 1.
    for(int i=0;i<jt.getRowCount();i++) {
      jt.setValueAt(v.elementAt(i),i,number+1); //Table data are updated
    }
  }
}
