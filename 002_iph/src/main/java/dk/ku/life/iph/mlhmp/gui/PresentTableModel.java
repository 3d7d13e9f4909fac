/*
 * Adapts a PresentOrRelativeTable built from the hierarchy to Swing's table model, forwarding
 * counts, values, classes and names unchanged. The relative flag goes straight to the table's
 * constructor, and cells stay read-only through AbstractTableModel's default.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.PresentOrRelativeTable;

import javax.swing.table.AbstractTableModel;

public class PresentTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	PresentOrRelativeTable result;

	public PresentTableModel (Hierarchy hmp, boolean relative) {
		result = new PresentOrRelativeTable (hmp, relative);
	}

	public int getRowCount() {
		return result.getRowCount();
	}

	public int getColumnCount() {
		return result.getColumnCount();
	}

	public Object getValueAt (int row, int column) {
		return result.getValueAt(row,column);
	}

	public Class<?> getColumnClass (int column) {
		return result.getColumnClass(column);
	}

	public String getColumnName (int column) {
		return result.getColumnName(column);
	}

}
