/*
 * Point-mass distribution that puts probability 1 on the single target state and 0 on every other
 * state. The expectation overrides read only entry value of the array instead of summing over it.
 * The target is exposed as a one-element parameter array so that it can be edited like other
 * distributions.
 */
package dk.ku.life.iph.probabilities;

/** A <code>DeterministicProbabilityDistribution</code> is a discrete probability distribution.
 * It represents deterministic transitions, i.e. constant values for a node.
 */

public class DeterministicProbabilityDistribution extends DiscreteProbabilityDistribution {

	int value;

	static String label = "Deterministic";
	static String parameterName = "Target state";

	public DeterministicProbabilityDistribution(int i) {
		this.value = i;
	}

	public boolean checkParameters() {
		return true;
	}

	public String toString() {
		return label;
	}

	public void setParameterValues(float[] va) {
		// The value is rounded by truncation after adding 0.005. For example, 2.997 becomes 3, but
		// 2.99 becomes 2.
		this.value = (int)(va[0]+0.005);
	}
	public String[] getParameterNames() {
		String[] st = new String[1];
		st[0] = parameterName;
		return st;
	}
	public float[] getParameterValues() {
		float[] fl = new float[1];
		fl[0] = this.value;
		return fl;
	}

	public float get(int i) {
		if (i!=value) return 0;
		return 1;
	}

	public boolean isEditable() {
		return false;
	}

	public int getTarget() {
		return this.value;
	}

	public float getAnyExpected(float[] any) {
		// If the target lies beyond the end of the array, the result is 0 instead of an exception.
		if (any.length > this.value) return any[this.value];
		else return 0;
	}

	public float getAnyExpected(Float disco, float[] any) {
		// A null disco fails with a NullPointerException when it is unboxed.
		if (any.length > this.value) return disco * any[this.value];
		else return 0;
	}

	public float getAnyExpected(float[] disco, float[] any) {
		// disco must also have more than value entries, because only the length of any is checked.
		if (any.length > this.value) return disco[this.value] * any[this.value];
		else return 0;
	}
	public String getTag() {
		return "d";
	}

	public int value()	{
		return value;
	}
}
