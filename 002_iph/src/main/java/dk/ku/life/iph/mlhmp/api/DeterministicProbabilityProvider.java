/*
 * A point-mass distribution: get returns 1 for the single target state and 0 for every other
 * index. Because of that, each expectation override reads only the target state's value, or the
 * target entry of an array, and returns 0 when the stage or array has too few entries to hold the
 * target index. Parameters travel as one-element arrays: setParameterValues rounds the first entry
 * to an int, and the getters build fresh single-element arrays on each call.
 */
package dk.ku.life.iph.mlhmp.api;

/**
 * ProbabilityProvider that provides a probability of "1" for
 * a fixed system state, and probabilities 0 to all other states.
 */

public class DeterministicProbabilityProvider extends AbstractProbabilityProvider
{
	int value;
	static String label = "Deterministic";
	static String parameterName = "Target state";

	public DeterministicProbabilityProvider(int i)
	{
		value = i;
	}

	public boolean checkParameters()
	{
		return true;
	}

	public String toString()
	{
		return label;
	}

	public void setParameterValues(float[] va)
	{
		// The small offset guards the float-to-int truncation, so a value stored as 2.999f becomes
		// (int) 3.004 = 3 rather than 2. Only va[0] is read, and an empty array throws.
		value = (int)(va[0] + 0.005);
	}

	public String[] getParameterNames()
	{
		String[] st = {parameterName};
		return st;
	}

	public float[] getParameterValues()
	{
		float[] fl = {value};
		return fl;
	}

	public float get(int i)
	{
		return i!=value ? 0 : 1;
	}

	public boolean isEditable()
	{
		return false;
	}

	public int getTarget()
	{
		return value;
	}

	/**
	 * Override calculation from the super-class methods to return 0
	 * if the target state is not present in the given stage.
	 */

	public float getExpectedMax(Stage stg)
	{
		// The bound check returns 0 for a target the stage cannot reach. For example, a target of
		// 3 in a stage with 3 states gives 0 instead of an indexing error.
		if (value < stg.getChildCount())
			return stg.state(value).max_value();
		else
			return 0.f;
	}

	public float getExpected1(Stage stg)
	{
		if (value < stg.getChildCount())
			return stg.state(value).value1();
		else
			return 0.f;
	}

	public float getExpected2(Stage stg)
	{
		if (value < stg.getChildCount())
			return stg.state(value).value2();
		else
			return 0.f;
	}

	/**
	 * The array length serves as the bound here, since there is no Stage to ask for a child count.
	 */
	public float getAnyExpected(float[] any)
	{
		if (any.length > value)
			return any[value];
		else
			return 0.f;
	}

	/**
	 * The scalar factor scales the single target value. It is not applied when the target is out
	 * of range, because the result is 0 either way.
	 */
	public float getExpectedMax(Float disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco.floatValue()*stg.state(value).max_value();
		else
			return 0.f;
	}

	public float getExpected1(Float disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco.floatValue()*stg.state(value).value1();
		else
			return 0.f;
	}

	public float getExpected2(Float disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco.floatValue()*stg.state(value).value2();
		else
			return 0.f;
	}

	public float getAnyExpected(Float disco, float[] any)
	{
		if (any.length > value)
			return disco.floatValue()*any[value];
		else
			return 0.f;
	}

	/**
	 * Only disco[value] is read from the per-state factors, so disco needs at least value+1
	 * entries whenever the target is in range.
	 */
	public float getExpectedMax(float[] disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco[value]*stg.state(value).max_value();
		else
			return 0.f;
	}

	public float getExpected1(float[] disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco[value]*stg.state(value).value1();
		else
			return 0.f;
	}

	public float getExpected2(float[] disco, Stage stg)
	{
		if (value < stg.getChildCount())
			return disco[value]*stg.state(value).value2();
		else
			return 0.f;
	}

	public float getAnyExpected(float[] disco, float[] any)
	{
		if (any.length > value)
			return disco[value]*any[value];
		else
			return 0.f;
	}

	public String getTag()
	{
		return "d";
	}

	public int value()
	{
		return value;
	}
}
