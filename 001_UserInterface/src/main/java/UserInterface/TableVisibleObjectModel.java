package UserInterface;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class implements the inbuilt table model TableModel.
 * It is designed to handle data as passed by the constructor of TableVisibleObject
 */
public class TableVisibleObjectModel extends AbstractTableModel {
    /**
     * rd is a Vector of row Vectors held by reference, so setValueAt changes the caller's data.
     */
    Vector rd;
    Vector cn;

    /**
     * Constructor
     *
     * @param columnNames column names
     * @param rowData     Values
     */
    public TableVisibleObjectModel(Vector rowData, Vector columnNames) {
        rd = rowData;
        cn = columnNames;
    }

    /**
     * Returns the number of columns
     *
     * @return
     */
    public int getColumnCount() {
        // The column count comes from the names, so every row must have at least that many
        // elements.
        return cn.size();
    }

    /**
     * Returns the value at a given place
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Vector) rd.elementAt(rowIndex)).elementAt(columnIndex);
    }

    /**
     * Returns the number of rows
     *
     * @return
     */
    public int getRowCount() {
        return rd.size();
    }

    /**
     * Returns the class for a given column
     *
     * @param columnIndex
     * @return
     */
    public Class getColumnClass(int columnIndex) {
        // Column 0 is reported as String and the rest as Float, so JTable uses its number renderer
        // and editor for data cells.
        if (columnIndex == 0) {
            return ("otto").getClass();
        }
        return new Float(0).getClass();
    }

    /**
     * Returns the column name
     *
     * @param columnIndex
     * @return
     */
    public String getColumnName(int columnIndex) {
        return cn.elementAt(columnIndex).toString();
    }

    /**
     * Returns true, if the cell is editable
     *
     * @param rowIndex
     * @param columnIndex
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return false;
        }
        return true;
    }

    /**
     * Sets the value at a new place
     *
     * @param aValue
     * @param rowIndex
     * @param columnIndex
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Accepts a Float or a String. A string that is not a number throws NumberFormatException
        // and leaves the cell unchanged.
        Float value;
        if (aValue instanceof Float) {
            value = (Float) aValue;
        } else {
            value = new Float((String) aValue);
        }
        ((Vector) rd.elementAt(rowIndex)).setElementAt(value, columnIndex);
    }
}
