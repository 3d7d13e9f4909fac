/*
 * Stores twelve conception rates for insemination as floats, one per parity and labelled Parity 1
 * to Parity 12. The rank constructor fills the defaults in label order, and
 * getAverageConceptionRate maps a 1-based parity to its position.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InseminationConceptionRatePerParity 
	extends DefaultVisibleObject   
{
	public InseminationConceptionRatePerParity( Frame aFrame )
	{
		super( aFrame );
	}
	public InseminationConceptionRatePerParity( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InseminationConceptionRatePerParity( Frame aFrame, int rank )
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
	        "Insemination: conception-rate per parity", 
	        rank );
		// Rates are fractions between 0 and 1. The defaults rise from 0.56 at parity 1 to 0.63 at
		// parities 3 and 4, then fall to 0.45 at parity 12.
		Vector parms = new Vector();
		parms.add( new Float( 0.56 ) ); // pn
		parms.add( new Float( 0.61 ) ); // pn
		parms.add( new Float( 0.63 ) ); // pn
		parms.add( new Float( 0.63 ) ); // pn
		parms.add( new Float( 0.61 ) ); // pn
		parms.add( new Float( 0.59 ) ); // pn
		parms.add( new Float( 0.57 ) ); // pn
		parms.add( new Float( 0.55 ) ); // pn
		parms.add( new Float( 0.52 ) ); // pn
		parms.add( new Float( 0.50 ) ); // pn
		parms.add( new Float( 0.47 ) ); // pn
		parms.add( new Float( 0.45 ) ); // pn
	
		setParameterValues( parms );
	}
	
	/**
	 * Parity is 1-based: parity 1 reads position 0 and gives 0.56 by default. Parity 0 or any
	 * parity above 12 falls outside the vector, and Vector.get throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getAverageConceptionRate( int parity )
	{
		return ( ( Float )parameterValues.get( parity - 1 ) ).floatValue();
	}
}
