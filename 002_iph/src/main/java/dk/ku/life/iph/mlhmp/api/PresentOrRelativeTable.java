/*
 * Table with one row per action of every state. Each row holds the level, the ancestor path, "-"
 * padding and a final Value column. The value is the action's result, or with relative set, option
 * 0's result minus this option's. States with a negative action index show "Not calculated".
 */
package dk.ku.life.iph.mlhmp.api;

import java.util.Vector;

public class PresentOrRelativeTable implements ResultTable {

	private int actionCount;
	private int columnCount;
	private Vector<Vector<Object>> data = new Vector<Vector<Object>>();
	private ModelElementNode viggo;

	public PresentOrRelativeTable(final Hierarchy hmp, final boolean relative){
		actionCount = 0;
		// Three columns per level, plus the level column and the value column.
		columnCount = (hmp.getLevelCount()*3)+2;
		for(int l=0; l<hmp.getLevelCount(); l++){ 
			int n_min = 0;
			for(int p=0; p<hmp.getLevel(l).getProcessCount(); p++){ 
				for(int n=n_min; n<hmp.getLevel(l).getProcess(p).getChildCount(); n++){ 
					for(int i=0; i<hmp.getLevel(l).getProcess(p).stage(n).getChildCount(); i++){
						for(int d=0; d<hmp.getLevel(l).getProcess(p).stage(n).state(i).options().length; d++) {
							data.addElement(new Vector<Object>());
							// Starting at the action puts the action itself into the path.
							viggo = hmp.getLevel(l).getProcess(p).stage(n).state(i).options(d); 
							int j_max;
							if(l==0){
								j_max = 3;
							}
							else{
								j_max = ((l-1)*4)+7;
							}
							// Count of path cells assumed in the row; padding runs from inserted+1
							// up to just before the value column.
							int inserted;
							if(l==0){
								inserted = 3;
							}
							else{
								inserted = ((l-1)*3)+6;
							}
							for(int j=0; j<j_max; j++){ 
								if(!(viggo instanceof Process)){
									data.elementAt(actionCount).add(0, viggo);
								}
								viggo = viggo.getParent();
							}
							data.elementAt(actionCount).insertElementAt(hmp.getLevel(l), 0);
							for(int j=inserted+1; j<columnCount-1; j++){ 
								data.elementAt(actionCount).addElement("-");
							}
							if(hmp.getLevel(l).getProcess(p).stage(n).state(i).action()>=0){
								if(!relative){
									data.elementAt(actionCount).addElement(new Float(hmp.getLevel(l).getProcess(p).stage(n).state(i).options(d).result()));
								}
								else{
									// For example, option 0 result 10 and option d result 7 give
									// 3; the option 0 row always gives 0.
									data.elementAt(actionCount).addElement(new Float(hmp.getLevel(l).getProcess(p).stage(n).state(i).options(0).result()-hmp.getLevel(l).getProcess(p).stage(n).state(i).options(d).result()));
								}
							}
							else{
								data.elementAt(actionCount).addElement("Not calculated");
							}
							actionCount++;
						}
					}
				}
			}
		}
	}

	public int getRowCount() {
		return actionCount;
	}

	public int getColumnCount() {
		return columnCount;
	}
	
	public Object getValueAt(final int row, final int column) {
		return data.elementAt(row).elementAt(column);
	}
	
	/**
	 * Reads the first row, so at least one row is needed. A "Not calculated" or "-" string there
	 * makes the whole column report String.
	 */
	public Class getColumnClass(final int column) {
		return getValueAt(0, column).getClass();
	}
	
	public String getColumnName(final int column) {
		switch(column){
		case 0: return "Level";
		case 1: return "Founder stage";
		case 2: return "Founder state";
		case 3: return "Founder action";
		default: 
			// The last column is checked first so it is never named as a level column.
			if(column==this.getColumnCount()-1) return "Value";
			else if((column-1)%3==0) return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" stage"));
			else if((column-1)%3==1) return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" state"));
			else return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" action"));
		}
	}
	
}
