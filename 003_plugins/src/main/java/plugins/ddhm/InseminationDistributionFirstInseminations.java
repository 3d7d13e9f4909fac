/*
 * Stores the share of first inseminations that fall in each lactation month from 2 to 9, as a
 * block of eight for heifers followed by a block of eight for cows. The rank constructor fills
 * both blocks in label order. getMonthlyProportionFirstInseminations picks the block by parity and
 * the entry by month.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InseminationDistributionFirstInseminations 
	extends DefaultVisibleObject
{
	public InseminationDistributionFirstInseminations( Frame aFrame )
	{
		super( aFrame );
	}
	public InseminationDistributionFirstInseminations( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	public InseminationDistributionFirstInseminations( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Month 2 (heifers)",
	                "Month 3 (heifers)",
	                "Month 4 (heifers)",
	                "Month 5 (heifers)",
	                "Month 6 (heifers)",
	                "Month 7 (heifers)",
	                "Month 8 (heifers)",
	                "Month 9 (heifers)",
	                "Month 2 (cows)",
	                "Month 3 (cows)",
	                "Month 4 (cows)",
	                "Month 5 (cows)",
	                "Month 6 (cows)",
	                "Month 7 (cows)",
	                "Month 8 (cows)",
	                "Month 9 (cows)", },
	        new Vector(),
	        "Insemination: distribution of first inseminations",
	        rank );

		// Positions 0 to 7 are the heifer months and 8 to 15 the cow months. The defaults put the
		// whole share, 1.00, in month 2 of each block and 0.00 in every other month.
		Vector parms = new Vector();
		parms.add( new Float( 1.00 ) ); // heifers
		parms.add( new Float( 0.00 ) ); //pis heifers
		parms.add( new Float( 0.00 ) ); // pis heifers
		parms.add( new Float( 0.00 ) ); // pis for heifers
		parms.add( new Float( 0.00 ) ); // pis for heifers
		parms.add( new Float( 0.00 ) ); //pis for heifers
		parms.add( new Float( 0.00 ) ); //pis for heifers
		parms.add( new Float( 0.00 ) ); //pis for heifers
		parms.add( new Float( 1.00 ) ); //cows  
		parms.add( new Float( 0.00 ) ); // pis for cows
		parms.add( new Float( 0.00 ) ); // pis for cows
		parms.add( new Float( 0.00 ) ); // pis for cows
		parms.add( new Float( 0.00 ) ); // pis for cows
		parms.add( new Float( 0.00 ) ); //pis for cows
		parms.add( new Float( 0.00 ) ); // pis for cows
		parms.add( new Float( 0.00 ) ); //pis for cows
    
		setParameterValues( parms );
    
	}
	
	/**
	 * Parity 1 selects the heifer block and every other parity selects the cow block, so parities
	 * 2 to 12 share one distribution.
	 */
	public float getMonthlyProportionFirstInseminations( int parity, 
	                                                     int lactationStage )
	{
		// Heifers: stage 2 reads position 0. Cows: the offset of 8 skips the heifer block, so
		// parity 3 at stage 2 reads position 8 and gives 1.00, and stage 9 reads position 15.
		if ( parity == 1 )
        	return ( ( Float )parameterValues.get( lactationStage - 2 ) ).floatValue();
		else
        	return ( ( Float )parameterValues.get( lactationStage 
                                                 + 8 - 2 ) ).floatValue();
	}
}
