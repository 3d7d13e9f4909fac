/*
 * Placeholder distribution that gives probability 0 to every state and takes no parameters. It
 * still reports one parameter name and one value so that name and value arrays keep matching
 * lengths.
 */
package dk.ku.life.iph.probabilities;

/**
 * A <code>DummyProbabilityDistribution</code> is a discrete probability distribution.
 * It represents a meaningless distribution. 
 */

public class DummyProbabilityDistribution extends DiscreteProbabilityDistribution {

	static String label = "Dummy - all zero";

	public DummyProbabilityDistribution() {

	}

	public boolean checkParameters() {
		return true;
	}

	public String toString() {
		return label;
	}

	/**
	 * Input is ignored, so the distribution never changes.
	 */
	public void setParameterValues(float[] va) {
	}

	public String[] getParameterNames() {
		String[] st = new String[1];
		st[0] = "No parameters";
		return st;
	}

	/**
	 * This returns a new one-element array holding 0, which matches the single placeholder name.
	 */
	public float[] getParameterValues() {
		float[] fl = new float[1];
		return fl;
	}

	public float get(int i) {
		return 0;
	}

	public boolean isEditable() {
		return false;
	}
}
