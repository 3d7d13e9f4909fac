package dk.ku.life.iph.mlhmp.api;

/**
 * A distribution stored as an array of probabilities, which can be edited. States past the end of
 * the array have probability 0.
 */
public class ArrayProbabilityProvider extends AbstractProbabilityProvider {

	float[] values;
	static String label = "Simple enumeration";

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public ArrayProbabilityProvider(float[] va) {
		values = va;
	}

	/**
	 * i states, all with probability 0.
	 */
	public ArrayProbabilityProvider(int i) {
		values = new float[i];
	}

	/**
	 * The first i probabilities of pp.
	 */
	public ArrayProbabilityProvider(ProbabilityProvider pp, int i) {
		values = pp.getArray(i);
	}

	/**
	 * The explicit values va go to the states ind. The rest, 1 - sum(va), is spread over states
	 * lowerIndex to upperIndex following pp shifted to start at lowerIndex. The length is one more
	 * than the larger of max(ind) and upperIndex. Example: pp.get(0) = 0.5, lowerIndex 2 and
	 * sum(va) = 0.2 give state 2 the probability 0.4.
	 */
	public ArrayProbabilityProvider(ProbabilityProvider pp, int lowerIndex, int upperIndex, int[] ind, float[] va) {
		int pl = 0;
		for (int i = 0; i < ind.length; i++) if (ind[i] > pl) pl = ind[i];
		if (upperIndex > pl) pl = upperIndex;
		values = new float[pl + 1];
		float sum = 0;
		for (int i = 0; i < ind.length; i++) sum += va[i];
		for (int i = 0; i < values.length; i++)
			if (i >= lowerIndex && i <= upperIndex) values[i] = pp.get(i - lowerIndex) * (1 - sum);
		for (int i = 0; i < ind.length; i++) values[ind[i]] = va[i];
	}

	/**
	 * The exit distribution of process p under its current policy: discounted for criterion 0,
	 * plain otherwise.
	 */
	public ArrayProbabilityProvider(Process p, int crit) {
		values = crit == 0 ? p.getProbabilities0() : p.getProbabilities();
	}

	public float get(int i) {
		return i < values.length ? values[i] : 0;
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
	 * Only grows the array, padding with zeros; a smaller length changes nothing.
	 */
	public void adjustLength(int i) {
		if (i > values.length) {
			float[] inter = new float[i];
			System.arraycopy(values, 0, inter, 0, values.length);
			values = inter;
		}
	}

	public String toString() {
		return label;
	}

	public String[] getParameterNames() {
		String[] st = {"No parameters"};
		return st;
	}

	/**
	 * The probabilities themselves (the stored array), which is what a model file holds for an
	 * array distribution.
	 */
	public float[] getParameterValues() {
		return values;
	}

	/**
	 * Probabilities are edited one by one through set, so parameter values are ignored.
	 */
	public void setParameterValues(float[] va) {
	}

	public boolean checkParameters() {
		return true;
	}

	public String getTag() {
		return "a";
	}

}
