package dk.ku.life.iph.probabilities;

/**
 * An <code>EnumeratedProbabilityDistribution</code> implements the <code>DiscreteProbabilityDistribution</code> interface through
 * storage of an array of probabilities, which is easy to set (edit).
 */

public class EnumeratedProbabilityDistribution extends DiscreteProbabilityDistribution {

	float[] values;
	static String label = "Simple enumeration";

	public EnumeratedProbabilityDistribution(int i) {
		values = new float[i];
	}

	public EnumeratedProbabilityDistribution(float[] va) {
		// Keeps the caller's array, not a copy.
		values = va;
	}

	public EnumeratedProbabilityDistribution(DiscreteProbabilityDistribution pp, int i) {
		values = pp.getArray(i);
	}

	public EnumeratedProbabilityDistribution(DiscreteProbabilityDistribution pp, int lowerIndex, int upperIndex, int[] ind, float[] va) {
		// Takes a vector of specific values and a threshold index, and constructs a new EnumeratedProbabilityDistribution
		// with these values at the respective indexes (starting with 0) and the values 1 - sum(va) following the old
	    // probability distribution pp
	    
		int pl = 0;
		// The length is one more than the larger of max(ind) and upperIndex. For example, ind {7}
		// with upperIndex 5 gives 8 states.
		for(int i=0;i<ind.length;i++) if (ind[i]>pl) pl=ind[i];
		if (upperIndex>pl) pl=upperIndex;
		values = new float[pl+1];
		
		float sum = 0;
		for(int i=0; i<ind.length; i++)	sum += va[i];
		for(int i=0; i<values.length; i++) {
			// pp's states from 0 are shifted to start at lowerIndex and scaled by 1 - sum(va).
			// With sum 0.2 and pp.get(0) = 0.5, lowerIndex gets 0.4.
			if (i>=lowerIndex && i<=upperIndex) values[i] = pp.get(i-lowerIndex) * (1 - sum);
			else values[i] = 0;
		}
		// Explicit values overwrite any shifted pp value at the same index. va must be at least as
		// long as ind.
		for(int i=0; i<ind.length; i++) values[ind[i]] = va[i];
	}

	public boolean checkParameters() {
		return true;
	}

	public void setParameterValues(float[] af) {
	}

	public String[] getParameterNames() {
		String[] st = new String[1];
		st[0] = "No parameters";
		return st;
	}

	public float[] getParameterValues() {
		float[] fl = new float[1];
		return fl;
	}

	public String toString() {
		return label;
	}

	public boolean isEditable() {
		return true;
	}

	public void set(int i, float f) {
		values[i] = f;
	}

	public void setAll(float[] af) {
		values = af;
	}

	/**
	 * Only grows the array; new states are 0 and a smaller length changes nothing.
	 */
	public void adjustLength(int i) {
		if (i>values.length) {
			float[] inter = new float[i];
			for(int j=0; j<values.length; j++) if (j<inter.length) inter[j] = get(j);
			values = inter;
		}
	}

	public float get(int i) {
		// Reads past the end give 0, so getArray may ask for more states than are stored.
		if (i>=values.length) return 0;
		return values[i];
	}
}
