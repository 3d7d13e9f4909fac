/*
 * Stores involuntary-culling rates for parities 1 to 12 as twelve floats in label order, read back
 * by a 1-based parity.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InvoluntaryCullingPercentagesPerParity 
	extends DefaultVisibleObject
{
	public InvoluntaryCullingPercentagesPerParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InvoluntaryCullingPercentagesPerParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InvoluntaryCullingPercentagesPerParity( Frame aFrame, int rank )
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
	        "Involuntary Culling: percentages per parity", 
	        rank );
		
		// Values are stored as fractions, rising from 0.12 at parity 1 to 0.28 at parity 12.
		Vector parms = new Vector();
		parms.add( new Float( 0.12 ) ); // xi_el
		parms.add( new Float( 0.13 ) ); // xi_el
		parms.add( new Float( 0.14 ) ); // xi_el
		parms.add( new Float( 0.15 ) ); // xi_el
		parms.add( new Float( 0.17 ) ); // xi_el
		parms.add( new Float( 0.17 ) ); // xi_el
		parms.add( new Float( 0.18 ) ); // xi_el
		parms.add( new Float( 0.19 ) ); // xi_el
		parms.add( new Float( 0.21 ) ); // xi_el
		parms.add( new Float( 0.23 ) ); // xi_el
		parms.add( new Float( 0.25 ) ); // xi_el
		parms.add( new Float( 0.28 ) ); // xi_el
	
		setParameterValues( parms );
	}
	
	/**
	 * Parity 1 reads position 0 (0.12) and parity 12 reads position 11 (0.28). Parity 0 or 13
	 * makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public float getParityPercentage( int parity )
	{
		return ( ( Float )parameterValues.get( parity - 1 ) ).floatValue();
	}
}
