/*
 * Table with one row per state, across every level, process and stage. Each row holds the level,
 * the chain of ancestor nodes, the chosen action, and "-" padding. setValueAt on an Action also
 * changes the owning state's chosen action in the model.
 */
package dk.ku.life.iph.mlhmp.api;

import java.util.Vector;

public class PolicyTable implements ResultTable {
	
	/**
	 * Shown instead of the chosen action when a state's action index is negative.
	 */
	public static final Action NOT_CALCULATED_DUMMY_ACTION = new Action(0, "Not calculated");
	
	int stateCount;
	int columnCount;  
	Vector<Vector<Object>> data = new Vector<Vector<Object>>();
	
	/**
	 * Cursor that climbs from a state through its ancestors while a row is built.
	 */
	ModelElementNode viggo;

	public PolicyTable(final Hierarchy hmp){
		stateCount = 0;
		// Three columns per level plus one for the level.
		columnCount =  hmp.getLevelCount()*3+1; 
		for(int l=0; l<hmp.getLevelCount(); l++){ 
			int n_min = 0;
			for(int p=0; p<hmp.getLevel(l).getProcessCount(); p++){ 
				for(int n=n_min; n<hmp.getLevel(l).getProcess(p).getChildCount(); n++){ 
					for(int i=0; i<hmp.getLevel(l).getProcess(p).stage(n).getChildCount(); i++){ 
						data.addElement(new Vector<Object>());
						viggo = hmp.getLevel(l).getProcess(p).stage(n).state(i);
						if(hmp.getLevel(l).getProcess(p).stage(n).state(i).action()>=0){
							data.elementAt(stateCount).insertElementAt(hmp.getLevel(l).getProcess(p).stage(n).state(i).options(hmp.getLevel(l).getProcess(p).stage(n).state(i).action()), 0);
						}
						else{
							data.elementAt(stateCount).insertElementAt(NOT_CALCULATED_DUMMY_ACTION, 0);
						}
						// Number of getParent steps climbed: 2 at level 0 and 4 more per deeper
						// level. Process nodes met on the way are skipped, and each insert goes to
						// index 0, so the topmost ancestor ends up first.
						int j_max;
						if(l==0){
							j_max = 2;
						}
						else{
							j_max = (l-1)*4+6;
						}
						for(int j=0; j<j_max; j++){ 
							if(!(viggo instanceof Process)){
								data.elementAt(stateCount).insertElementAt(viggo, 0);
							}
							viggo = viggo.getParent();
						}
						data.elementAt(stateCount).insertElementAt(hmp.getLevel(l), 0);
						// Pads with "-" from column (l+1)*3 up to columnCount.
						for(int j=(l+1)*3; j<columnCount; j++){ 
							data.elementAt(stateCount).addElement("-");
						}
						stateCount++;
					}
				}
			}
		}
	}

	public int getRowCount() {
		return stateCount;
	}

	public int getColumnCount() {
		return columnCount;
	}
	
	public Object getValueAt(int row, int column) {
		return data.elementAt(row).elementAt(column);
	}
	
	/**
	 * From column 4 onward the names repeat stage, state, action per level: 4 is "Level 1 stage",
	 * 5 "Level 1 state", 6 "Level 1 action".
	 */
	public String getColumnName(final int column) {
		switch(column){
		case 0: return "Level";
		case 1: return "Founder stage";
		case 2: return "Founder state";
		case 3: return "Founder action";
		default: 
			if((column-1)%3==0) return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" stage"));
			else if((column-1)%3==1) return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" state"));
			else return String.valueOf(new StringBuffer("Level ").append((column-1)/3).append(" action"));
		}
	}
	
	/**
	 * Every third column from 3 on reports the Action class and the rest report String; a
	 * throwaway Action is built only to get its class.
	 */
	public Class getColumnClass(final int col){
		if(col>0 && col%3==0) return new Action(1).getClass();
		else return " ".getClass();
	}
	
	/**
	 * Non-Action values are ignored. The action's parent state gets its action index set to that
	 * action's position before the cell is replaced.
	 */
	public void setValueAt(final Object value, final int row, final int col){
		if(value instanceof Action){
			((State)((Action)value).getParent()).setAction(((State)((Action)value).getParent()).getIndex((ModelElementNode)value));
			data.elementAt(row).setElementAt(value, col); // Change data accordingly
		}
	}
	
}
