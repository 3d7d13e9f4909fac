package dk.ku.life.iph.mlhmp.api;

import cern.jet.stat.Probability;

/**
 * A class that implements a binomial distribution using
 * colts Probability.binomial method. Please refer to that
 * method on the question of numerical stability.
 */

public class BinomialProbabilityProvider extends AbstractProbabilityProvider
{
	float[] parameterValues;
	static String label = "Binomial distribution";
	static String[] parameterNames = {"Probability (p)","Max. sample size (n)"};

	/**
	 * Construct a distribution with p probability of success in
	 * each trial and a maximum of n trials.
	 */
	public BinomialProbabilityProvider(float p, int n)
	{
		parameterValues = new float[2];
		parameterValues[0] = p;
		parameterValues[1] = n;
	}

	public boolean checkParameters()
	{
		if (parameterValues.length!=2 || parameterValues[1] < 0)
			return false;
		return true;
	}

	public String toString()
	{
		return label;
	}

	public void setParameterValues(float[] va)
	{
		parameterValues = va;
	}

	public String[] getParameterNames()
	{
		return parameterNames;
	}

	public float[] getParameterValues()
	{
		return parameterValues;
	}

	public String getTag()
	{
		return "b";
	}

	public float get(int i)
	{
		// n is held as a float, so adding 1e-5 before truncating keeps a value stored just under a
		// whole number, such as 2.99999, from dropping to 2.
		int n = (int)(parameterValues[1] + 1.e-5);

		// States above n cannot occur and get probability 0 without calling the library.
		// Probability.binomial gives the cumulative P(X <= i), so point masses are differences.
		if (i<=n)
			return (float)(Probability.binomial(i,n,parameterValues[0]) - (i>0 ? Probability.binomial(i-1,n,parameterValues[0]) : 0));
		else
			return 0.f;
	}

	public boolean isEditable()
	{
		return false;
	}
}
