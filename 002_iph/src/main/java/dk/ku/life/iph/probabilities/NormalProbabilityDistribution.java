/*
 * Normal distribution sampled onto the states 0 to length-1. Each inner state i gets the normal
 * mass between i-0.5 and i+0.5. State 0 takes the whole tail below 0.5, and the last state takes
 * the whole tail above length-1.5, so the masses sum to 1. The parameter array holds the mean, the
 * standard deviation and the length.
 */
package dk.ku.life.iph.probabilities;

import cern.jet.stat.Probability;

/** A <code>NormalProbabilityDistribution</code> is a discrete probability distribution.
 *  It represents discretely sampled normal distributions, truncated at the lowest level.
 */

public class NormalProbabilityDistribution extends DiscreteProbabilityDistribution {

	float[] parameterValues;
	static String label = "Normal distribution";
	static String[] parameterNames = {"Mean value", "Standard deviation"};
	/**
	 * get uses this field, which is set in the constructor. It does not read parameterValues[2].
	 */
	int length;

	public NormalProbabilityDistribution (float mean, float std, int l) {
		this.parameterValues = new float[3];
		this.parameterValues[0] = mean;
		this.parameterValues[1] = std;
		this.parameterValues[2] = l;
		this.length = l;
	}

	public boolean checkParameters() {
		if (this.parameterValues.length==3 && this.parameterValues[2] >= 0) return true;
		return false;
	}

	public String toString() {
		return label;
	}


	public String getTag() {
		return "n";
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
		// Colt's Probability.normal takes the variance, so the standard deviation is squared. For
		// example, with mean 2, std 1 and length 5, state 0 gets about 0.067.
		if(i==0) return (float)Probability.normal(this.parameterValues[0], this.parameterValues[1]*this.parameterValues[1], 0.5);
		if (i==this.length-1) return (float)(1-Probability.normal(this.parameterValues[0], this.parameterValues[1]*this.parameterValues[1], this.length-1.5));
		// This check comes after the last-state case, so only indices past the end return 0.
		if (i>=this.length) return 0;
		return (float)(Probability.normal(this.parameterValues[0], this.parameterValues[1]*this.parameterValues[1], i+0.5)-
			Probability.normal(this.parameterValues[0], this.parameterValues[1]*this.parameterValues[1], i-0.5));
	}

	public boolean isEditable() {
		return false;
	}

}
