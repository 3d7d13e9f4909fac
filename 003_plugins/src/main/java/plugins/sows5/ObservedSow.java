/*
 * Parses one herd line, "ID" then litter sizes, into a sow record, filters its litter-size
 * potential through LitterSizeModel, and locates its states in a solved Hierarchy. The constructor
 * reads and estimates; findState must run before getRow, which reads the located states.
 */
package plugins.sows5;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;

import java.util.StringTokenizer;
import java.util.Vector;

public class ObservedSow {
	String ID;
	int[] litterSizes;
	String line;
	float Mhat, MhatNew;
	int MhatClass, MhatNewClass;
	int parity;
	State state, mating;
	int lowest, highest;

	public ObservedSow(String liin, LitterSizeModel rlsm) {
		lowest = rlsm.getLowest();
		highest = rlsm.getHighest();
		line = liin;
		readSow();
		setEstimate(rlsm); 
	}
	
	public void readSow() {
		StringTokenizer st = new StringTokenizer(line);
		String token = st.nextToken();
		ID = token;
		parity = st.countTokens();
		litterSizes = new int[parity];
		for (int i=0; i<parity; i++) {
			token = st.nextToken();
			litterSizes[i] = new Integer(token).intValue();
			// Sizes are clamped to the model range before any other use.
			if (litterSizes[i] > highest) litterSizes[i] = highest;
			if (litterSizes[i] < lowest) litterSizes[i] = lowest;
		}
		// A final litter that is 0 after clamping is removed and parity drops by one.
		if (parity > 0 && litterSizes[parity - 1] == 0){
			parity--;
			int[] ls = new int[parity];
			for (int i=0; i<parity; i++) {
				ls[i] = litterSizes[i];
			}
			litterSizes = ls;
		}
	}
	
	/**
	 * Mhat filters all litters but the last, MhatNew adds the last. Example litters {10, 12}: Mhat
	 * = updateM(1, 0, 10), MhatNew = updateM(2, Mhat, 12). With no litters both stay 0.
	 */
	public void setEstimate(LitterSizeModel rlsm) {
		Mhat = 0F;
		for (int i=0; i<litterSizes.length - 1; i++) {
			Mhat = rlsm.updateM(i + 1, Mhat, litterSizes[i]);
		}
		if (parity > 0) {
			MhatNew = rlsm.updateM(
				litterSizes.length, Mhat, litterSizes[litterSizes.length - 1]);
		} else {
			MhatNew = 0F;
		}
		MhatClass = rlsm.classifyM(Mhat,rlsm.createClassDelimiters());
		if (parity > 0) {
			MhatNewClass = rlsm.classifyM(MhatNew,rlsm.createClassDelimiters());
		}
	}
	
	/**
	 * First parity uses potential class 0, since no earlier litter exists; parity 0 leaves state
	 * and mating null.
	 */
	public void findState(Hierarchy hmp) {
		if (parity > 1) {
			state = hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(MhatClass)
				.options(0).child().stage(3).state(litterSizes[litterSizes.length - 1]);
		} else if (parity == 1) {
			state = hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(0)
				.options(0).child().stage(3).state(litterSizes[litterSizes.length - 1]);
		}
		if (parity > 1) {
			mating = 
				hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length + 1).state(MhatNewClass).options(0).child()
					.stage(1).state(0);
		} else if (parity == 1) {
			mating = 
				hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length + 1).state(0).options(0).child()
					.stage(1).state(0);
		}
	}
	
	public Vector<Object> getRow() {
		Vector<Object> row=new Vector(3);
		row.addElement(ID);
		row.addElement(new Integer(parity));
		// With the default 21 classes, subtracting 10 centres the class index on the median class.
		row.addElement(new Integer(MhatClass-10));
		row.addElement(new Integer(litterSizes[parity-1]));
		row.addElement(new Integer(MhatNewClass-10));
		// Difference between the results of options 0 and 1 in the located state.
		row.addElement(new Float(state.options(0).result()-state.options(1).result()));
		row.addElement(new Integer(mating.action() + 1));
		
		return row;
	}
}
