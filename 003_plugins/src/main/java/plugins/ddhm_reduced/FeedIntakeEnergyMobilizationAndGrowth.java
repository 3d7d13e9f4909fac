/*
 * Stores two parameters for the mobilization and growth energy part of feed intake: an energy
 * requirement per kg live weight and a dry period multiplier, seeded with 3000 and 1.1. The two
 * getters read index 0 and index 1, matching the order of the names.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake energy for mobilization and growth or both.
 *
 *
 * 
 */
public class FeedIntakeEnergyMobilizationAndGrowth
    extends DefaultVisibleObject
{
    public FeedIntakeEnergyMobilizationAndGrowth(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeEnergyMobilizationAndGrowth(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    /**
     * Defaults go in after this(...) because that call must come first in a constructor.
     */
    public FeedIntakeEnergyMobilizationAndGrowth(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Energy requirement (VEM/kg live weight)",
             "Dry period multiplier",
           },
             new Vector(), "Feed Intake: energy for mobilization and growth", userLevel);

        Vector parms = new Vector();

        parms.add(new Float(3000)); // VEM/kg
        parms.add(new Float(1.1)); // multiplier
        
        setParameterValues(parms);
    }
    
    /**
     * Reads index 0; if the parameter list is empty, Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getEnergyRequirement() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }

    public float getDryPeriodMultiplier() {
    	
    	return ((Float)parameterValues.get(1)).floatValue();
    	
    }

}
