/*
 * Stores two extra costs of an involuntary cull, a fixed veterinary cost and a loss in slaughter
 * value, each read back by position.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InvoluntaryCullingOtherCosts 
	extends DefaultVisibleObject
{
	public InvoluntaryCullingOtherCosts( Frame aFrame )
	{
		super( aFrame );
	}
	public InvoluntaryCullingOtherCosts( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InvoluntaryCullingOtherCosts( Frame aFrame, int rank )
	{
		this( aFrame, new String[] { "Additional veterinary cost (\u20ac)",
	                "Loss in slaughter value (%)", },
	        new Vector(), "Involuntary Culling: additional costs and losses", rank );

		// Position 0 is the veterinary cost, default 100.0. Position 1 is the slaughter-value
		// loss, kept in percent units, so 10.0 means ten percent, not a fraction.
		Vector parms = new Vector();
		parms.add( new Float( 100.0 ) ); // pol_fixed
		parms.add( new Float( 10.0 ) ); // pol_sc
	
		setParameterValues( parms );
	}
	
	public float getExtraVetCost()
	{
		return ( ( Float )parameterValues.get( 0 ) ).floatValue();
	}
	
	/**
	 * Returns the value in percent units as stored, with no division by 100.
	 */
	public float getLossCarcassValue()
	{
		return ( ( Float )parameterValues.get( 1 ) ).floatValue();
	}
}
