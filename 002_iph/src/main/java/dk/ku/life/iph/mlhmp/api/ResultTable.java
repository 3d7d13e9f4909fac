/*
 * Table contract giving row and column counts, cell values, column types and names, implemented by
 * PolicyTable and PresentOrRelativeTable.
 */
package dk.ku.life.iph.mlhmp.api;

public interface ResultTable {
	
	public int getRowCount();
	
	public int getColumnCount();
	
	public Object getValueAt(int row, int column);
	
	public Class getColumnClass(int column);
	
	public String getColumnName(int column);
	
}
