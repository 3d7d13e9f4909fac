/*
 * Poisson distribution cut off at n, using Colt's cumulative Probability.poisson. The mean is in
 * parameterValues[0] and n in parameterValues[1], and all mass beyond n is folded into stage n.
 */
package dk.ku.life.iph.mlhmp.api;

import cern.jet.stat.Probability;

public class PoissonProbabilityProvider extends AbstractProbabilityProvider {

	float[] parameterValues = new float[2];
	static String label = "Poisson distribution";
	static String[] parameterNames = {"Mean value", "Max. sample size (n)"};

	public PoissonProbabilityProvider(final float p, final int n) {
		super();
		this.parameterValues[0] = p;
		this.parameterValues[1] = n;
	}

	public boolean checkParameters(){ 
		if(parameterValues.length==2 && parameterValues[1]>=0){ 
			return true;
		}
		else{
			return false;
		}
	}
	
	public String toString(){ 
		return label;
	}

	public String getTag() { 
		return "p";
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
	
	public float get(final int i) {
		// n is stored as a float and truncated to an int here.
		final int number = (int)(parameterValues[1]+0.00001); // Include for roundoff errors.	
		// Each stage takes a difference of cumulative values: below n it is P(X<=i)-P(X<=i-1), and
		// at n it is 1-P(X<=n-1). For example, with n=2 and mean 1: get(0)=P(X<=0),
		// get(1)=P(X<=1)-P(X<=0), get(2)=1-P(X<=1). With n=0, stage 0 gets 1.
		if(i>number){
			return 0;
		}
		else if(i==0){ 
			return number==0 ? 1f : (float)Probability.poisson(i, parameterValues[0]);
		}
		else if(i<number){ 
			return (float)(Probability.poisson(i, parameterValues[0])-Probability.poisson(i-1, parameterValues[0]));
		}
		else{ 
			return (float)(1.0-Probability.poisson(i-1, parameterValues[0]));
		}
	}
	
	public boolean isEditable() {
		return false;
	}

}
