/*
 * Presents one state as a read-only table of five rows and two columns, with parameter labels on
 * the left and values on the right. Every cell is filled once in the constructor, so the table
 * shows the state as it was when the model was built, not later changes to it.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.table.AbstractTableModel;

public class StateTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;
  State st;
  String[][] names;

  
  public StateTableModel(State state)
  {
    st = state;
    names = new String[5][2];
    names[0][0] = "Label";
    names[1][0] = "Selected action";
    names[2][0] = "Present or relative value";
    names[3][0] = "Expected reward until end of process";
    names[4][0] = "Expected output until end of process";
    names[0][1] = st.toString();
    // A negative action index means no action is chosen and shows as Undefined instead of an
    // option label.
    if(st.action() > -1)
      names[1][1] = st.options(st.action()).toString();
    else
      names[1][1] = "Undefined";
    names[2][1] = "".concat(String.valueOf(st.max_value()));
    names[3][1] = "".concat(String.valueOf(st.value1()));
    names[4][1] = "".concat(String.valueOf(st.value2()));
    
  }
  
  public Class<?> getColumnClass(int column)
  {
    // Every column reports String as its class, matching the string cells built in the
    // constructor.
    return " ".getClass();
  }
  
  public int getRowCount()
  {
    return 5;
  }
  
  public int getColumnCount()
  {
    return 2;
  }
  
  public Object getValueAt(int row, int column)
  {
    return names[row][column];
  }
  
  public String getColumnName(int column)
  {
    if(column == 0)
      return "Parameter";
    else
      return "Value";
  }
  
  
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }
  

}
