/*
 * Holds five editable parameters for the maintenance and milk energy part of feed intake. The
 * userLevel constructor seeds them, and separate getters read them back by fixed index. The class
 * only stores and returns these values; it does no arithmetic with them.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake energy for maintenance, and milk production
 *
 *
 * 
 */
public class FeedIntakeEnergyMaintenanceAndMilk
    extends DefaultVisibleObject
{
    public FeedIntakeEnergyMaintenanceAndMilk(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeEnergyMaintenanceAndMilk(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeEnergyMaintenanceAndMilk(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
        	 "Live weight multiplier",
        	 "Outdoor grazing multiplier",
             "FPCM multiplier",
             "Constant",
             "Multiplier",
           },
             new Vector(), "Feed Intake: energy for maintenance and production", userLevel);

        // Default order is live weight multiplier 42.4, outdoor grazing 1.05, FPCM 442.0, constant
        // 15 and multiplier 0.00165. Each getter below depends on this index order.
        Vector parms = new Vector();

        parms.add(new Float(42.4));
        parms.add(new Float(1.05));
    	parms.add(new Float(442.0));
        parms.add(new Float(15));  
        parms.add(new Float(0.00165));

        setParameterValues(parms);
    }


    /**
     * Each getter casts its entry to Float, so a value of another type in that slot makes the cast
     * fail.
     */
    public float getLiveWeightMultiplier() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }
    
    public float getOutdoorGrazingMultiplier() {
    	
    	return ((Float)parameterValues.get(1)).floatValue();
    	
    }
    
    public float getFPCMMultiplier() {
    	
    	return ((Float)parameterValues.get(2)).floatValue();
    	
    }
    
    public float getConstant() {
    	
    	return ((Float)parameterValues.get(3)).floatValue();
    	
    }
    
    public float getMultiplier() {
    	
    	return ((Float)parameterValues.get(4)).floatValue();
    	
    }
    


}
