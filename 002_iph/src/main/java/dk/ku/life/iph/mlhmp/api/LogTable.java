package dk.ku.life.iph.mlhmp.api;

import java.util.Vector;

/**
 * Result log of an optimization or simulation: one column head per column, and rows that start
 * with a String label followed by the values.
 */
public class LogTable implements ResultTable {

	Vector<String> head;
	Vector<Vector<Object>> data;

	public LogTable(Vector<String> head, Vector<Vector<Object>> data) {
		this.head = head;
		this.data = data;
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return head.size();
	}

	public Object getValueAt(int row, int column) {
		return data.elementAt(row).elementAt(column);
	}

	public String getColumnName(int column) {
		return head.elementAt(column);
	}

	public Class getColumnClass(int column) {
		return column == 0 ? String.class : Float.class;
	}

}
