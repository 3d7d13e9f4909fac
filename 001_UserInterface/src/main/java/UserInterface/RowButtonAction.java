package UserInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Description: <p>
 * RowButtonAction is similar to the ButtonAction class,
 * but is intended to work together with RowBasedTableVisibleObject
 *
 */

class RowButtonAction implements ActionListener {
  int number; //Determines which level will be set
  VisibleObject[] r;
  Frame frame;
  JTable jt;

  public RowButtonAction(int i, VisibleObject[] dvo,Frame fr,JTable jta) {
    number = i; r = dvo; frame = fr; jt = jta;
  }

  //Reads data into the jTable
  public void actionPerformed(ActionEvent e) {
    r[number].editParameterValues(frame); //A dialog box is displayed
    Vector v =  r[number].getParameterValues(); //Parameter vector is read
    // Column 0 holds the row name, so value i goes to column i+1. The vector must hold at least
    // getColumnCount()-1 elements.
    for(int i=0;i<jt.getColumnCount()-1;i++) {
      // Writes only row number; other rows are untouched.
      jt.setValueAt(v.elementAt(i),number,i+1); //Table data are updated
    }
  }
}
