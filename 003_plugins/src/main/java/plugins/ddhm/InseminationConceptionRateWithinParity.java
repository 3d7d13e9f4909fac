/*
 * Stores eight multiplicative conception-rate adjustment factors for lactation months 2 to 9,
 * which the getter indexes by lactation stage minus two.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InseminationConceptionRateWithinParity 
	extends DefaultVisibleObject
{
	public InseminationConceptionRateWithinParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InseminationConceptionRateWithinParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InseminationConceptionRateWithinParity( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Month 2",
	                "Month 3",
	                "Month 4",
	                "Month 5",
	                "Month 6",
	                "Month 7",
	                "Month 8",
	                "Month 9", },
	        new Vector(), 
	        "Insemination: multiplicative conception-rate adjustment factors", 
	        rank );
		// Each value multiplies a conception rate, so 1.00 leaves the rate unchanged. The defaults
		// lower month 2 to 0.90, keep month 3 at 1.00 and raise months 4 to 9 to 1.10.
		Vector parms = new Vector();
		parms.add( new Float( 0.90 ) ); // pns
		parms.add( new Float( 1.00 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
		parms.add( new Float( 1.10 ) ); // pns
	
		setParameterValues( parms );
	}
	
	/**
	 * Stages start at month 2: stage 2 reads position 0 (0.90) and stage 4 reads position 2
	 * (1.10). Stage 1, or stage 10 and above, leaves the eight-entry range and Vector.get throws.
	 */
	public float getConceptionRateAdjustmentFactor( int lactationStage )
	{
		return ( ( Float )parameterValues.get( lactationStage - 2 ) ).floatValue();
	}
}
