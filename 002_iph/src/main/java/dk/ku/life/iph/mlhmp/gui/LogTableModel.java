/*
 * Adapts a LogTable to Swing by passing row count, column count, cells and column names straight
 * to it, while the column class stays the AbstractTableModel default of Object.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.LogTable;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table over the log of an optimization, value iteration or simulation.
 */
public class LogTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	LogTable log;

	/**
	 * The log is kept by reference, not copied; a null log makes every later query throw
	 * NullPointerException.
	 */
	public LogTableModel (LogTable jta) {
		log = jta;
	}

	public int getRowCount() {
		return log.getRowCount();
	}

	public int getColumnCount() {
		return log.getColumnCount();
	}

	public Object getValueAt (int row, int column) {
		return log.getValueAt(row,column);
	}

	public String getColumnName (int column) {
		return log.getColumnName(column);
	}

}
