package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the dressing percentage and its additive adjustment factors in a pop up window.
 *
 *
 */

public class SlaughteredCowVoluntary extends DefaultVisibleObject
{
    /**
     * Use this constructor when you need to create the visible object and the data
     * is not available yet.
     *
     * @param parent Parent GUI component (used to create pop up dialog)
     */
    public SlaughteredCowVoluntary(Frame parent)
    {
        super(parent);
    }


    /**
     * Use this constructor when you already have the data (both default and current).
     *
     * @param parent Parent GUI component (used to create pop up dialog)
     * @param parameterNames Default parameter names
     * @param parameterValues Default parameter values
     * @param visibleName The object type of this visible object
     * @param userLevel Default user level
     */
    public SlaughteredCowVoluntary(Frame parent,
                           final String[] parameterNames,
                           final Vector parameterValues,
                           final String visibleName,
                           final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }
    
    /**
     * Use this constructor when you need to create the visible object and you have default data.
     * The default data will also serve as the present data (i.e. this is a creation method when
     * the data is "freshly" generated).
     *
     * @param parent Parent GUI component (used to create pop up dialog)
     * @param userLevel Default user level
     */
    public SlaughteredCowVoluntary(Frame parent, final int userLevel)
    {
    	this(parent, new String[] {
				"Dressing percentage - parity 1", "Dressing percentage - parity 2",
				"Dressing percentage - parity 3",
				"Dressing percentage - parity 4",
				"Dressing percentage - parity 5",
				"Dressing percentage - parity 6",
				"Dressing percentage - parity 7",
				"Dressing percentage - parity 8",
				"Dressing percentage - parity 9",
				"Dressing percentage - parity 10",
				"Dressing percentage - parity 11",
				"Dressing percentage - parity 12",
				"Additive adjustment factor - month 1", "Additive adjustment factor - month 2",
				"Additive adjustment factor - month 3",
				"Additive adjustment factor - month 4",
				"Additive adjustment factor - month 5",
				"Additive adjustment factor - month 6",
				"Additive adjustment factor - month 7",
				"Additive adjustment factor - month 8",
				"Additive adjustment factor - month 9",
				"Additive adjustment factor - month 10+",
				"Additive adjustment factor - dry period"},
				new Vector(), "Slaughter Value",
				userLevel);

    	// Defaults are given in the same order as the names above: parity 1–12 percentages at
    	// indices 0–11, month 1–9 factors at 12–20, the month 10+ factor at 21 and the dry period
    	// factor at 22. The lookups below read by these positions.
    	Vector parms=new Vector();
    	parms.add(new Float(50.0));
    	parms.add(new Float(49.8));
    	parms.add(new Float(49.6));
    	parms.add(new Float(49.4));
    	parms.add(new Float(49.3));
    	parms.add(new Float(49.2));
    	parms.add(new Float(49.1));
    	parms.add(new Float(49.0));
    	parms.add(new Float(48.9));
    	parms.add(new Float(48.7));
    	parms.add(new Float(48.5));
    	parms.add(new Float(48.2));
    	parms.add(new Float(-0.6));
    	parms.add(new Float(-0.6));
    	parms.add(new Float(-0.6));
    	parms.add(new Float(-0.6));
    	parms.add(new Float(-0.4));
    	parms.add(new Float(-0.2));
    	parms.add(new Float(0));
    	parms.add(new Float(0.2));
    	parms.add(new Float(0.4));
    	parms.add(new Float(0.6));
    	parms.add(new Float(0.2));
    	setParameterValues(parms);
    }

    /**
     * Parity is 1-based, so parity 1 reads index 0. Parity outside 1–12 fails in Vector.get.
     */
    private float getAverageDressingPercentage(int parity) {
    	
    	return ((Float)parameterValues.get(parity-1)).floatValue();
    	
    }
    
    
    private float getMonthlyAdditiveAdjustmentFactorDressingPercentage(int presentMonthsOpen, int lactationStage) {
    	
    	// A stage up to presentMonthsOpen+7 counts as lactating. Later stages take the dry period
    	// factor. With presentMonthsOpen 3, stages up to 10 use monthly factors and stage 11 uses
    	// index 22.
    	if(lactationStage <= presentMonthsOpen+7) {
    		if(lactationStage < 10) {
    			
    			// Stage 1 maps to index 12 (month 1) and stage 9 maps to index 20 (month 9).
    			return ((Float)parameterValues.get(11+lactationStage)).floatValue();
    			
    		} else {
    			
    			// Every stage from 10 upward shares the month 10+ factor.
    			return ((Float)parameterValues.get(21)).floatValue();
    		}
    		
    	} else {
    		
    		return ((Float)parameterValues.get(22)).floatValue();
    		
    	}
    	
    }
    
    /**
     * The result is the parity base plus an additive factor. Example with the defaults: parity 1,
     * presentMonthsOpen 3, stage 1 gives 50.0 + (-0.6) = 49.4.
     */
    public float getMonthlyDressingPercentage(int parity, int presentMonthsOpen, int lactationStage) {
    	
    	return getAverageDressingPercentage(parity) + getMonthlyAdditiveAdjustmentFactorDressingPercentage(presentMonthsOpen, lactationStage);
    	
    }
    
}
