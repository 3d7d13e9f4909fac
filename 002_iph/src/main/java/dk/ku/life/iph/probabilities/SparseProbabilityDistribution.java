package dk.ku.life.iph.probabilities;

import java.util.Vector;

/**
 * A <code>SparseProbabilityDistribution</code> represents a discrete probability distribution.
 */

public class SparseProbabilityDistribution extends DiscreteProbabilityDistribution {

	int[] indexes;
	float[] values;
	static String label = "Sparse enumeration";

	/**
	 * Keeps both arrays as given; they are parallel, one value per index.
	 */
	public SparseProbabilityDistribution(int[] ind, float[] va) {
		indexes = ind;
		values = va;
	}

	/**
	 * par holds index,value pairs, e.g. {2, 0.3, 5, 0.7} gives states 2 and 5. A trailing odd
	 * element is ignored.
	 */
	public SparseProbabilityDistribution(float[] par) {
		int c = par.length / 2;
		indexes = new int[c];
		values = new float[c];
		for(int i=0; i<c; i++) {
			indexes[i] = (int)(par[i*2] + 0.0001f);
			values[i] = par[i*2+1];
		}
	}

	public SparseProbabilityDistribution(DiscreteProbabilityDistribution pp, int lowerIndex, int upperIndex, int[] ind, float[] va) {
		// Takes a vector of specific values and a threshold index, and constructs a new SparseProbabilityDistribution
		// with these values at the respective indexes (starting with 0) and the values 1 - sum(va) following the old
	    // probability distribution pp

		indexes = new int[upperIndex- lowerIndex + 1 + ind.length];
		// One entry per state in lowerIndex..upperIndex plus one per explicit index.
		values = new float[upperIndex- lowerIndex + 1 + ind.length];
		float sum = 0;
		for(int i=0; i<ind.length; i++)	sum += va[i];
		for(int i=0; i<indexes.length; i++) {
			if (i<upperIndex- lowerIndex + 1) {
				indexes[i] = lowerIndex + i;
				// pp is read from state 0, placed at lowerIndex onwards and scaled by 1 - sum(va).
				values[i] = pp.get(i) * (1 - sum);
			}
			else {
				// Explicit entries are stored in reverse order of ind. get returns the first
				// match, so an index also inside the range reads the range value.
				indexes[i] = ind[indexes.length-i-1];
				values[i] = va[indexes.length-i-1];
			}
		}
	}

	public SparseProbabilityDistribution(DiscreteProbabilityDistribution pp, int n) {
		//Creates a sparse vector only comprising the probabilities that exceed 0.000001
		this(pp, n, 0.000001f, false);
	}
	
	public SparseProbabilityDistribution(DiscreteProbabilityDistribution pp, int n, float precision, boolean adjust) {
		//Creates a sparse vector only comprising the probabilities that exceed 'precision'
		//If adjust==true: Adjusts probabilities to avoid rounding errors - sum 1
		Vector<Integer> ii = new Vector<Integer>();
		for(int i=0; i<n; i++) {
			if(pp.get(i)>precision) ii.addElement(new Integer(i));
		}
		indexes = new int[ii.size()];
		for(int i=0; i<indexes.length; i++) indexes[i] = ii.elementAt(i);
		values = new float[indexes.length];
		float sum = 0;
		for(int i=0; i<indexes.length; i++) sum += pp.get(indexes[i]);
		// If the kept mass is at most 0.00001, all values stay 0.
		if (sum > 0.00001) {
			for(int i=0; i<indexes.length; i++) {
				if(adjust) values[i] = pp.get(indexes[i]) / sum;
				else values[i] = pp.get(indexes[i]);
			}
		}
		// When no state exceeds precision, one entry (state 0, probability 0) is kept, so get
		// never sees empty arrays.
		if (ii.size()==0) {
			indexes = new int[1];
			values = new float[1];
		}
	}

	public boolean checkParameters() {
		// Check if indexes \in \mbb{N}_0
		// Check sum(values) == 1 (small decision margin..)
		boolean booli = true;
		float sum = 0;
		for(int i=0; i<indexes.length; i++) {
			if(indexes[i] < 0) booli = false;
			sum += values[i];
		}
			
		// Allows a sum within 0.001 of 1 to absorb float rounding.
		if(Math.abs(1.0-sum) > 0.001f) booli = false;
		return booli;
	}

	public float[] getParameterValues() {
		float[] parms = new float[indexes.length*2];
		for(int i=0; i<indexes.length; i++) {
			parms[i*2] = indexes[i];
			parms[i*2+1] = values[i];
		}
		return parms;
	}

	/**
	 * Linear scan that stops at the last entry, so indexes must not be empty; the first match
	 * wins.
	 */
	public float get(int i) {
		int j = 0;
		while((j < indexes.length-1) & (i != indexes[j])) j++;
		if (i == indexes[j]) return values[j];
		else return 0;
	}

	public String toString() {
		return label;
	}

	public void setParameterValues(float[] af) {
	}

	public String[] getParameterNames() {
		String[] st = new String[1];
		st[0] = "No parameters";
		return st;
	}

	public boolean isEditable() {
		return false;
	}

	/**
	 * Visits only stored states; indexes beyond the end of any are skipped.
	 */
	public float getAnyExpected(float[] any) {
		float inter =0;
		for (int i=0; i<indexes.length; i++) {
			if (indexes[i] < any.length) inter += any[indexes[i]] * values[i];
		}
		return inter;
	}

	public float getAnyExpected(Float disco, float[] any) {
		float inter =0;
		for (int i=0; i<indexes.length; i++) {
			if (indexes[i] < any.length) inter += any[indexes[i]] * values[i];
		}
		return disco * inter;
	}

	public String getTag() {
		return "s";
	}

	public int[] indexes()	{
		return indexes;
	}

	public float[] values()	{
		return values;
	}
}
