/*
 * Shows an Action as a two-column table of parameter names and values, with one row per quantity
 * named by the static Hierarchy methods. A Stage length row is added when the action's discount is
 * a Float. Edits in the value column are parsed and written straight into the action. The
 * no-argument constructor builds an action whose next stage holds a single state, so the table has
 * data before setAction supplies a real one.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import javax.swing.table.AbstractTableModel;

public class MyTableModel1 extends AbstractTableModel{
	private static final long serialVersionUID = 1L;
	Action action;
    public MyTableModel1( Action action ){
      this.action = action;
    }
    public MyTableModel1( ){
      action = new Action (1);
      Action[] lev = new Action[1];
      lev[0]=action;
      State sta = new State(lev);
      sta.setLabel("State 0");
      State[] sta2 = new State[1];
      sta2[0]=sta;
      Stage stg = new Stage(sta2);
      action.setNextStage(stg);
    }
    public void setAction(Action newAction){
        action = newAction;
        fireTableStructureChanged();
    }
    public int getRowCount(){
      // With three quantities and a Float discount there are four rows, and row 3 is Stage length.
      if(action.discount() instanceof Float)return Hierarchy.getQuantityCount()+1;
      else return Hierarchy.getQuantityCount();
    }
    public int getColumnCount(){return 2;}
    public boolean isCellEditable(int row, int column){
      if(column!=0)return true;else return false;
    }
    public Object getValueAt(int row,int column){
      if(column==0){
        if(row<Hierarchy.getQuantityCount())return Hierarchy.getName(row);
        else return "Stage length";
      } else {
        if(row<Hierarchy.getQuantityCount())return new Float((action.getQuantity(row)));
        else return (Float) action.discount();
      }
    }
    public String getColumnName(int column){
      if(column==0)return "Parameter";
      else return "Value";
    }
    public void setValueAt(Object value, int row, int column){
      try{
        if(row<Hierarchy.getQuantityCount()){
          action.setQuantity(row,new Float(value.toString()));
        } else {
          action.setStageLength((float)(new Float(value.toString()).floatValue()));
        }
        fireTableCellUpdated(row,column);
      } catch (Exception e){}
    }
    public Class getColumnClass(int column){
      // Column classes come from the row-0 values; column 1 is Float as long as at least one
      // quantity exists.
      return getValueAt(0,column).getClass();
    }
  }
