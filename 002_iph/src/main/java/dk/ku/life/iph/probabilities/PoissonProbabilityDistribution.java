/*
 * Poisson distribution truncated at the maximum n. States below n get their point probability as a
 * difference of Colt's cumulative Poisson sums. State n gets the whole remaining upper tail, and
 * states above n get 0.
 */
package dk.ku.life.iph.probabilities;

import cern.jet.stat.Probability;

/** A <code>PoissonProbabilityDistribution</code> is a discrete probability distribution.
 * It represents poisson distributions.
 */

public class PoissonProbabilityDistribution extends DiscreteProbabilityDistribution {

	float[] parameterValues;
	static String label = "Poisson distribution";
	static String[] parameterNames = {"Mean value", "Max. sample size (n)"};

	public PoissonProbabilityDistribution (float p, int n) {
		this.parameterValues = new float[2];
		this.parameterValues[0] = p;
		this.parameterValues[1] = (float)n;
	}

	public boolean checkParameters() {
		if (this.parameterValues.length==2 && this.parameterValues[1] >= 0) return true;
		return false;
	}

	public String toString() {
		return label;
	}


	public String getTag() {
		return "p";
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

	public float get(int i) {
		// Adding 0.00001 before truncation protects a float n such as 2.9999998 from becoming 2.
		int number = (int)(this.parameterValues[1]+0.00001);
		if (i > number) return 0;
		if (i < number) return (float) (Probability.poisson(i, this.parameterValues[0]) - (i > 0 ? Probability.poisson(i-1, this.parameterValues[0]) : 0));
		else return (float) (1-Probability.poisson(i-1, this.parameterValues[0]));
	}

	public boolean isEditable() {
		return false;
	}

}
