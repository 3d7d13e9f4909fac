/*
 * Stores the average milk loss on involuntary culling for each parity from 1 to 12. The twelve
 * floats are kept in label order and read back by a 1-based parity.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InvoluntaryCullingMilkLossPerParity 
	extends DefaultVisibleObject
{
	public InvoluntaryCullingMilkLossPerParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InvoluntaryCullingMilkLossPerParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InvoluntaryCullingMilkLossPerParity( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Parity 1",
	                "Parity 2",
	                "Parity 3",
	                "Parity 4",
	                "Parity 5",
	                "Parity 6",
	                "Parity 7",
	                "Parity 8",
	                "Parity 9",
	                "Parity 10",
	                "Parity 11",
	                "Parity 12", },
	        new Vector(), 
	        "Involuntary Culling: milk loss per parity", 
	        rank );
		
		// Defaults climb from 0.35 at parity 1 to 0.47 at parity 8 and stay at 0.47 through parity
		// 12.
		Vector parms = new Vector();
		parms.add( new  Float( 0.35 ) ); // phi_el
		parms.add( new  Float( 0.37 ) ); // phi_el
		parms.add( new  Float( 0.38 ) ); // phi_el
		parms.add( new  Float( 0.39 ) ); // phi_el
		parms.add( new  Float( 0.41 ) ); // phi_el
		parms.add( new  Float( 0.43 ) ); // phi_el
		parms.add( new  Float( 0.45 ) ); // phi_el
		parms.add( new  Float( 0.47 ) ); // phi_el
		parms.add( new  Float( 0.47 ) ); // phi_el
		parms.add( new  Float( 0.47 ) ); // phi_el
		parms.add( new  Float( 0.47 ) ); // phi_el
		parms.add( new  Float( 0.47 ) ); // phi_el
		setParameterValues( parms );
	}
	
	/**
	 * Parity 1 reads position 0 (0.35) and parity 12 reads position 11 (0.47). A parity outside 1
	 * to 12 makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public float getMilkLossAverage( int parity )
	{
		return ( ( Float )parameterValues.get( parity - 1 ) ).floatValue();
	}
}
