/*
 * Stores a mature mean 305-day milk yield followed by twelve parity multipliers, thirteen floats
 * in all. getMature305Yield reads the yield at position 0. getAgeAdjustmentFactor reads a
 * multiplier at the position equal to the lactation number, so the leading yield entry lines
 * parity numbers up with positions without any offset.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldAgeFactors 
	extends DefaultVisibleObject
{
	public MilkYieldAgeFactors( Frame aFrame )
	{
		super( aFrame );
	}
	public MilkYieldAgeFactors( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public MilkYieldAgeFactors( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Mature (parity 6) mean 305-d milk yield (kg)",
	                "Parity 1 multiplier",
	                "Parity 2 multiplier",
	                "Parity 3 multiplier",
	                "Parity 4 multiplier",
	                "Parity 5 multiplier",
	                "Parity 6 multiplier",
	                "Parity 7 multiplier",
	                "Parity 8 multiplier",
	                "Parity 9 multiplier",
	                "Parity 10 multiplier",
	                "Parity 11 multiplier",
	                "Parity 12 multiplier", },
	        new Vector(), 
	        "Milk Yield: multiplicative parity-adjustment factors", 
	        rank );
		// Position 0 is the mature yield of 9000.0 kg. The multipliers at positions 1 to 12 reach
		// 1.00 at parities 5 and 6, matching the parity-6 mature label.
		Vector parms = new Vector();
		parms.add( new Float( 9000.0 ) ); // prod_max
		parms.add( new Float( 0.73 ) ); // a_b,1
		parms.add( new Float( 0.86 ) ); // a_b,2
		parms.add( new Float( 0.94 ) ); // a_b,3
		parms.add( new Float( 0.99 ) ); // a_b,4
		parms.add( new Float( 1.00 ) ); // a_b,5
		parms.add( new Float( 1.00 ) ); // a_b,6
		parms.add( new Float( 0.98 ) ); // a_b,7
		parms.add( new Float( 0.94 ) ); // a_b,8
		parms.add( new Float( 0.94 ) ); // a_b,9
		parms.add( new Float( 0.94 ) ); // a_b,10
		parms.add( new Float( 0.94 ) ); // a_b,11
		parms.add( new Float( 0.94 ) ); // a_b,12
	
		setParameterValues( parms );
	}
	
	/**
	 * The lactation number is used directly as the index, so valid values are 1 to 12; position 0
	 * holds the yield, not a multiplier. Lactation 1 reads position 1 (0.73), and 0.73 on the 9000
	 * kg mature yield gives 6570 kg.
	 */
	public float getAgeAdjustmentFactor( int lactation )
	{
	   return ( ( Float )parameterValues.get( lactation ) ).floatValue();
	}
	
	public float getMature305Yield()
	{
	   return ( ( Float )parameterValues.get( 0 ) ).floatValue();
	}
}
