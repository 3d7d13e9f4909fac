/*
 * Stores four daily pregnancy energy requirements, one for each of months 6 to 9 of pregnancy, and
 * returns each through its own getter. The defaults rise from 450 to 850, 1500 and 2700 VEM per
 * day.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake energy for pregnancy.
 *
 *
 * 
 */
public class FeedIntakeEnergyPregnancy
    extends DefaultVisibleObject
{
    public FeedIntakeEnergyPregnancy(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeEnergyPregnancy(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeEnergyPregnancy(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Energy requirement for month 6 (VEM/day)",
             "Energy requirement for month 7 (VEM/day)",
             "Energy requirement for month 8 (VEM/day)",
             "Energy requirement for month 9 (VEM/day)",
           },
             new Vector(), "Feed Intake: energy for pregnancy", userLevel);

        // Values are added in month order, so index 0 is month 6 and index 3 is month 9; the
        // getters rely on this.
        Vector parms = new Vector();

        parms.add(new Float(450));  // VEM/day        	
        parms.add(new Float(850));  // VEM/day
        parms.add(new Float(1500));  // VEM/day
        parms.add(new Float(2700));  // VEM/day

        setParameterValues(parms);
    }
    
    /**
     * Only months 6 to 9 have entries; this class has no getter for any other month.
     */
    public float getMonth6() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }

    public float getMonth7() {
    	
    	return ((Float)parameterValues.get(1)).floatValue();
    	
    }
    
    public float getMonth8() {
    	
    	return ((Float)parameterValues.get(2)).floatValue();
    	
    }

    public float getMonth9() {
    	
    	return ((Float)parameterValues.get(3)).floatValue();
    	
    }

}
