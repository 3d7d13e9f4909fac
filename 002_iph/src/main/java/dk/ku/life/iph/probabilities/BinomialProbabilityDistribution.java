/*
 * Binomial distribution whose parameter array holds the probability p and the sample size n, with
 * n stored as a float. get(i) returns the point probability as the difference of two cumulative
 * binomial sums, and states above n get 0.
 */
package dk.ku.life.iph.probabilities;

import cern.jet.stat.Probability;

/** A <code>BinomialProbabilityDistribution</code> is a discrete probability distribution.
 * It represents transitions between states.
 */

public class BinomialProbabilityDistribution extends DiscreteProbabilityDistribution {

	float[] parameterValues;
	static String label = "Binomial distribution";
	static String[] parameterNames = {"Probability (p)", "Max. sample size (n)"};

	public BinomialProbabilityDistribution (float p, int n) {
		this.parameterValues = new float[2];
		this.parameterValues[0] = p;
		this.parameterValues[1] = (float)n;
	}

	public boolean checkParameters() {
		// Only the array length and a non-negative n are checked. The value of p is not checked.
		if (this.parameterValues.length==2 && this.parameterValues[1] >= 0) return true;
		return false;
	}

	public String toString() {
		return label;
	}

	public void setParameterValues(float[] va) {
		this.parameterValues = va;
	}
	public String[] getParameterNames() {
		return parameterNames;
	}

	public float[] getParameterValues() {
		return this.parameterValues;
	}

	public String getTag() {
		return "b";
	}
	
	public float get(int i) {
		// The small offset keeps truncation from losing a whole unit on float error. For example,
		// 4.9999995 becomes 5.
		int number = (int)(this.parameterValues[1]+0.00001);
		if (i <= number) return (float)(Probability.binomial(i, number, this.parameterValues[0])
				- (i > 0 ? Probability.binomial(i-1, number, this.parameterValues[0]) : 0.0));
		else return 0;
	}

	public boolean isEditable() {
		return false;
	}

}
