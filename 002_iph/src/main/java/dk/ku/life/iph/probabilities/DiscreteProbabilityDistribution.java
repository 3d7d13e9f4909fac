package dk.ku.life.iph.probabilities;

/**
 * A <code>DiscreteProbabilityDistribution</code> is a vector of probabilities defined for all states of some variable, i.e. all points x such that prob(X=x) is positive. A probability distribution
 * consists of a vector of probabilities.
 */
public abstract class DiscreteProbabilityDistribution implements ProbabilityProvider {

	public abstract float get(int i);

	public abstract boolean isEditable();

	/**	Should be overridden by editable subclasses */
	public void set(int j, float f) {}

	/** Should be overridden by editable subclasses */
	public void setAll(float[] af) {}

	/** Should be overridden by editable subclasses */
	public void adjustLength(int j) {}

	public abstract String toString();

	public abstract String[] getParameterNames();

	public abstract float[] getParameterValues();

	public abstract void setParameterValues(float[] va);

	/**
	 * Samples states 0 to i-1 through get. A length of 0 gives an empty array.
	 */
	public float[] getArray(int i) {
		float[] inter = new float[i];
		for (int j=0; j<i; j++) inter[j] = get(j);
		return inter;
	}

	/**
	 * Default tag; subclasses override it with their own letter.
	 */
	public String getTag() {
		return "e";
	}

	public abstract boolean checkParameters();

	// Expected value of 'any' under this distribution; subclasses may provide faster implementations.

	public float getAnyExpected(float[] any) {
		float inter =0;
		for (int i=0; i<any.length; i++) inter += any[i]*get(i);
		return inter;
	}

	/**
	 * The discount is applied once to the whole sum, not per state.
	 */
	public float getAnyExpected(float disc, float[] any) {
		float inter =0;
		for (int i=0; i<any.length; i++) inter += any[i]*get(i);
		return disc * inter;
	}

	/**
	 * Unboxing a null disc throws NullPointerException.
	 */
	public float getAnyExpected(Float disc, float[] any) {
		return getAnyExpected(disc.floatValue(), any);
	}

	//This is for multiple dimensions
	public float getAnyExpected(float[] disc, float[] any) {
		float inter =0;
		for (int i=0; i<any.length; i++) inter += disc[i]*any[i]*get(i);
		return inter;
	}
}
