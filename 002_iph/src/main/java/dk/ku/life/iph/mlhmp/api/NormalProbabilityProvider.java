/*
 * Spreads a normal distribution over integer stages 0 to length-1 using Colt's cumulative
 * Probability.normal, with the first and last stages absorbing the tails. Mean, standard deviation
 * and length are kept in parameterValues.
 */
package dk.ku.life.iph.mlhmp.api;

import cern.jet.stat.Probability;

public class NormalProbabilityProvider extends AbstractProbabilityProvider {

	/**
	 * Index 2 holds the length as a float; checkParameters only requires it to be non-negative.
	 */
	float[] parameterValues = new float[3];
	static String label = "Normal distribution";
	static String[] parameterNames = {"Mean value", "Standard deviation"};

	int length;
	
	public NormalProbabilityProvider(final float mean, final float std, final int l) {
		super();
		this.parameterValues[0] = mean;
		this.parameterValues[1] = std;
		this.parameterValues[2] = l;
		this.length = l;
	}

	public boolean checkParameters(){ 
		if(parameterValues.length==3 && parameterValues[2]>=0){ 
			return true;
		}
		else {
			return false;
		}
	}
	
	public String toString(){ 
		return label;
	}

	public String getTag() { 
		return "n";
	}
	
	public void setParameterValues(final float[] x) {
		parameterValues = x;
	}
	
	public String[] getParameterNames() {
		return parameterNames;
	}
	
	public float[] getParameterValues() {
		return parameterValues;
	}
	
	/**
	 * Stage i gets the mass between i-0.5 and i+0.5, and Probability.normal takes a variance, so
	 * the deviation is squared. For example, with mean 2, std 1 and length 5: get(0)=P(X<0.5),
	 * get(2)=P(1.5<X<2.5), get(4)=1-P(X<3.5). The cut-off uses the length field, so
	 * setParameterValues does not change the stage count. When length is 1, the i==0 branch wins.
	 */
	public float get(final int i) {
		if(i==0){ // First stage has the range limit
			return (float)Probability.normal(parameterValues[0], parameterValues[1]*parameterValues[1], 0.5); 
		}		
		else if (i==(length-1)) { // Last stage has the range limit
			return (float)(1.0-Probability.normal(parameterValues[0], parameterValues[1]*parameterValues[1], (double)(length-1.5)));
		}
		else if (i>=length){
			return 0;
		}
		else { // Normal stage
			return (float)(Probability.normal(parameterValues[0], parameterValues[1]*parameterValues[1], (double)(i+0.5))-Probability.normal(parameterValues[0], parameterValues[1]*parameterValues[1], (double)(i-0.5)));
		}
	}
	
	public boolean isEditable() {
		return false;
	}

}
