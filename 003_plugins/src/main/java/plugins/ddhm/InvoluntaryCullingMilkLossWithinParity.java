/*
 * Stores fourteen monthly adjustments to the milk loss on involuntary culling: lactation months 1
 * to 13, plus one shared entry for every month past 13. getMilkLossAdjustment returns an entry
 * only while the stage is at most the open months plus seven, and returns zero after that.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InvoluntaryCullingMilkLossWithinParity
	extends DefaultVisibleObject
{
	public InvoluntaryCullingMilkLossWithinParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InvoluntaryCullingMilkLossWithinParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InvoluntaryCullingMilkLossWithinParity( Frame aFrame, int rank )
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
	                "Month 13+", },
	        new Vector(), 
	        "Involuntary Culling: milk loss within parity", 
	        rank );
		// Positions 0 to 12 are months 1 to 13 and position 13 is the 13+ entry. Defaults are
		// +0.02 for months 1 and 2, 0.00 for month 3 and -0.01 from month 4 on.
		Vector parms = new Vector();
		parms.add( new Float( 0.02 ) ); // phi_v1
		parms.add( new Float( 0.02 ) ); // phi_v1
		parms.add( new Float( 0.00 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		parms.add( new Float( -0.01 ) ); // phi_v1
		setParameterValues( parms );
	}
	
	public float getMilkLossAdjustment( int presentMonthsOpen, 
	                                    int lactationStage )
	{
		// With presentMonthsOpen 2 the cutoff is stage 9: stage 9 reads position 8 (-0.01), but
		// stage 10 returns 0. With presentMonthsOpen 8, stage 15 is within the cutoff and, being
		// above 13, reads position 13.
		if ( lactationStage <= presentMonthsOpen + 7 )
			if ( lactationStage <= 13 )
				return ( ( Float )parameterValues.get( lactationStage - 1 ) ).floatValue();
			else
				return ( ( Float )parameterValues.get( 13 ) ).floatValue();
		else
			return 0f;
	}
}
