/*
 * Stores one float, the heat-detection rate used for insemination, at position 0.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InseminationOtherInputs 
	extends DefaultVisibleObject
{
	public InseminationOtherInputs( Frame aFrame )
	{
		super( aFrame );
	}
	public InseminationOtherInputs( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InseminationOtherInputs( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Heat detection rate", },
	        new Vector(), 
	        "Insemination: heat-detection rate", 
	        rank );
		Vector parms = new Vector();
		// The default of 0.6 is a fraction rather than a percentage.
		parms.add( new Float( 0.6 ) ); // Git
		
		setParameterValues( parms );
	}
	
	/**
	 * Returns position 0, the only entry in this parameter set.
	 */
	public float getHeatDetectionRate()
	{
		return ( ( Float )parameterValues.get( 0 ) ).floatValue();
	}
}
