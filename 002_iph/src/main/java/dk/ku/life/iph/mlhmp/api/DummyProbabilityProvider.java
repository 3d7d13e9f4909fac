/*
 * A placeholder provider with no real parameters: get returns 0 for every index and
 * setParameterValues ignores its input. getParameterValues returns a new one-element zero array
 * that matches the single placeholder name.
 */
package dk.ku.life.iph.mlhmp.api;

public class DummyProbabilityProvider extends AbstractProbabilityProvider
{
	static String label = "Dummy - all zero";

	public DummyProbabilityProvider()
	{}

	public boolean checkParameters()
	{
		return true;
	}

	public String toString()
	{
		return label;
	}

	public void setParameterValues(float[] af)
	{}

	public String[] getParameterNames()
	{
		String[] st = {"No parameters"};
		return st;
	}

	public float[] getParameterValues()
	{
		float[] fl = new float[1];
		return fl;
	}

	public float get(int index)
	{
		return 0;
	}

	public boolean isEditable()
	{
		return false;
	}
}
