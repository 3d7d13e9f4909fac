/*
 * Presents the PolicyTable of a Hierarchy as a Swing table model, forwarding reads and writes to
 * it unchanged.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.PolicyTable;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	PolicyTable policy;

	public ResultTableModel (Hierarchy hmp) {
		policy = new PolicyTable (hmp);
	}

	public int getRowCount() {
		return policy.getRowCount();
	}

	public int getColumnCount() {
		return policy.getColumnCount();
	}

	public Object getValueAt (int row, int column) {
		return policy.getValueAt(row,column);
	}

	/**
	 * A cell is editable only when it holds an Action and is either in the last column or has a
	 * String in the next cell. For example, an Action followed by another Action stays read-only.
	 */
	public boolean isCellEditable (int row, int col) {
		if ((getValueAt(row,col) instanceof Action) && (col == getColumnCount()-1 || getValueAt(row,col+1) instanceof String)) {
			return true;
		} else {
			return false;
		}
	}

	public void setValueAt (Object value, int row, int col) {
		policy.setValueAt(value, row, col);
	}

	public Class<?> getColumnClass (int col) {
		return policy.getColumnClass(col);
	}

	public String getColumnName (int column) {
		return policy.getColumnName(column);
	}

}
