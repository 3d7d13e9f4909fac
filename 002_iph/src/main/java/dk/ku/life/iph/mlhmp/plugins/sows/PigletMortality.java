package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * This class holds the piglet mortality rates for first and other parities.
 *
 */
public class PigletMortality implements SowModelElement
{
	/** Piglet mortality, relevant for primiparous sows.*/
	float giltMortality=0.100f;
	/** Piglet mortality, relevant for multiparous sows.*/
	float sowMortality=0.128f;
	
	
	/**
	 * @return Name of the plug-in item.
	 */

	public String toString()
	{
		return "Piglet mortality";
	}
	
	/**
	 * Dummy method to make compatible with the framework. 
	 */
	public void editParameters()
	{
	}
	
	/**
	 * A self-reference method to make compatible with the framework. 
	 */
	public SowModelElement getObject()
	{
		return this;
	}

	/**
	 * This method exports the piglet mortality rate.
	 * 
	 * @param parity	Sow parity.
	 * @param litterSize		Number of liveborn piglets.
	 * @return Piglet mortality. 
	 */
	public float getPigletMortality(int parity,int litterSize)
	{
		// Only parity 1 gets the gilt rate; parity 0 or below falls to the sow rate. litterSize
		// does not affect the result.
		if(parity==1)
			return giltMortality;
		else
			return sowMortality;
	}
	
	
	public String[] getParameterNames()
	{
		return new String[]{"Piglet mortality, first parity","Piglet mortality, other parities"};
	}
	
	
	public float[] getParameterValues()
	{
		// The order here must match getParameterNames and the indices read by setParameterValues.
		return new float[]{giltMortality,sowMortality};
	}
	
	
	public void setParameterValues(float[] va)
	{
		giltMortality=va[0];
		sowMortality=va[1];
	}
	
	public int getWidth()
	{
		return 420;
	}
}
