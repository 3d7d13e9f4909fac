package UserInterface;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table model of a RowBasedTableVisibleObject: one row per VisibleObject, column 0 its name and
 * the other columns its parameter values, read from and written to the object itself. It is also
 * the renderer and editor of the columns that hold combo boxes, which are shown as they are.
 */
public class RowBasedTableVisibleObjectModel extends AbstractTableModel implements TableCellRenderer, TableCellEditor {
  VisibleObject[] rows;
  Vector listeners = new Vector();
  Object editorValue;

  public RowBasedTableVisibleObjectModel(VisibleObject[] rows) {
    this.rows = rows;
  }

  public int getRowCount() {
    return rows.length;
  }

  public int getColumnCount() {
    return rows.length == 0 ? 0 : rows[0].getParameterNames().length + 1;
  }

  public String getColumnName(int column) {
    return column == 0 ? "" : rows[0].getParameterNames()[column - 1];
  }

  public Class getColumnClass(int column) {
    return getValueAt(0, column).getClass();
  }

  public Object getValueAt(int row, int column) {
    if (column == 0) return rows[row].toString();
    return rows[row].getParameterValues().elementAt(column - 1);
  }

  public boolean isCellEditable(int row, int column) {
    return column > 0;
  }

  /**
   * A value typed as text is stored as the type the cell held before.
   */
  public void setValueAt(Object value, int row, int column) {
    Vector v = rows[row].getParameterValues();
    Object old = v.elementAt(column - 1);
    if (value instanceof String && old instanceof Float) value = Float.valueOf((String) value);
    else if (value instanceof String && old instanceof Integer) value = Integer.valueOf((String) value);
    v.setElementAt(value, column - 1);
    rows[row].setParameterValues(v);
    fireTableCellUpdated(row, column);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return (JComboBox) value;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    editorValue = value;
    return (JComboBox) value;
  }

  public Object getCellEditorValue() {
    return editorValue;
  }

  public boolean isCellEditable(EventObject e) {
    return true;
  }

  public boolean shouldSelectCell(EventObject e) {
    return true;
  }

  public boolean stopCellEditing() {
    ChangeEvent e = new ChangeEvent(this);
    for (Object l : new Vector(listeners)) ((CellEditorListener) l).editingStopped(e);
    return true;
  }

  public void cancelCellEditing() {
    ChangeEvent e = new ChangeEvent(this);
    for (Object l : new Vector(listeners)) ((CellEditorListener) l).editingCanceled(e);
  }

  public void addCellEditorListener(CellEditorListener l) {
    listeners.add(l);
  }

  public void removeCellEditorListener(CellEditorListener l) {
    listeners.remove(l);
  }
}
