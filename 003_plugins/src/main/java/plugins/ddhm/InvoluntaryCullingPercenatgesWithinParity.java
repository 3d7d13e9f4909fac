/*
 * Stores fifteen monthly shares of involuntary culling within a parity: months 1 to 13, one entry
 * for all months past 13, and one for the dry period. getMonthlyProportion chooses between the
 * lactation entries and the dry-period entry using the same open-months-plus-seven cutoff as the
 * milk-loss adjustments.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InvoluntaryCullingPercenatgesWithinParity 
	extends DefaultVisibleObject
{
	public InvoluntaryCullingPercenatgesWithinParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InvoluntaryCullingPercenatgesWithinParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InvoluntaryCullingPercenatgesWithinParity( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Month 1",
	                "Month 2",
	                "Month 3",
	                "Month 4",
	                "Month 5",
	                "Month 6",
	                "Month 7",
	                "Month 8",
	                "Month 9",
	                "Month 10",
	                "Month 11",
	                "Month 12",
	                "Month 13",
	                "Month 13+",
	                "Dry period", },
	        new Vector(), 
	        "Involuntary Culling: percentages within parity", 
	        rank );
		
		// Position 13 is the 13+ entry and position 14 is the dry-period entry. The getter reaches
		// position 14 only past the cutoff.
		Vector parms = new Vector();
		parms.add( new Float( 0.2 ) ); // xi_v1
		parms.add( new Float( 0.08 ) ); // xi_v1
		parms.add( new Float( 0.07 ) ); // xi_v
		parms.add( new Float( 0.07 ) ); // xi_v
		parms.add( new Float( 0.08 ) ); // xi_v
		parms.add( new Float( 0.09 ) ); // xi_v
		parms.add( new Float( 0.09 ) ); // xi_v
		parms.add( new Float( 0.09 ) ); // xi_v
		parms.add( new Float( 0.08 ) ); // xi_v
		parms.add( new Float( 0.07 ) ); // xi_v
		parms.add( new Float( 0.06 ) ); // xi_v
		parms.add( new Float( 0.05 ) ); // xi_v
		parms.add( new Float( 0.04 ) ); // xi_v
		parms.add( new Float( 0.04 ) ); // xi_v
		parms.add( new Float( 0.04 ) ); // xi_d  
		setParameterValues( parms );
	}
	
	/**
	 * The milk-loss getter returns 0 past the cutoff, but this one returns the dry-period share
	 * there. With presentMonthsOpen 1 the cutoff is stage 8: stage 1 reads position 0 (0.2), stage
	 * 8 reads position 7 (0.09) and stage 9 reads position 14 (0.04).
	 */
	public float getMonthlyProportion( int presentMonthsOpen, 
	                                   int lactationStage )
	{
		if ( lactationStage <= presentMonthsOpen + 7 )
			if ( lactationStage <= 13 )
				return ( ( Float )parameterValues.get( lactationStage - 1 ) ).floatValue();
			else 
				return ( ( Float )parameterValues.get( 13 ) ).floatValue();
		else
			return ( ( Float )parameterValues.get( 14 ) ).floatValue();
	}
}
