/*
 * Holds thirteen additive adjustments to the modelled protein percentage, one for each month of
 * lactation, with the last one serving month 13 and every later month. getArrayOfAdditiveFactors
 * hands back all values as a new float array. getAdditiveFactor builds the same array and picks
 * one month from it.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageLactationStageFactors  extends DefaultVisibleObject {
	
	public  ProteinPercentageLactationStageFactors(Frame owner) {
		super(owner);
	}

	public  ProteinPercentageLactationStageFactors(Frame owner, String[] argTitles,
			Vector defaults, String title, int fontSize) {
		super(owner, argTitles, defaults, title, fontSize);
	}
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	public ProteinPercentageLactationStageFactors(Frame owner, int fontSize) {
		this(owner, new String[] {"Adjustment factor, month 1", "Adjustment factor, month 2", "Adjustment factor, month 3", 
			"Adjustment factor, month 4", "Adjustment factor, month 5", "Adjustment factor, month 6", "Adjustment factor, month 7", 
			"Adjustment factor, month 8", "Adjustment factor, month 9", "Adjustment factor, month 10", "Adjustment factor, month 11", 
			"Adjustment factor, month 12", "Adjustment factor, month 13+"}, new Vector(),
				"Protein Percentage: additive lactation stage adjustment factors", fontSize);
		Vector parms = new Vector();
		parms.add(new Float(0.000));
		parms.add(new Float(-0.350));
		parms.add(new Float(-0.270));
		parms.add(new Float(-0.180));
		parms.add(new Float(-0.090));
		parms.add(new Float(0.000));
		parms.add(new Float(0.090));
		parms.add(new Float(0.180));
		parms.add(new Float(0.260));
		parms.add(new Float(0.330));
		parms.add(new Float(0.370));
		parms.add(new Float(0.390));
		parms.add(new Float(0.400));
		setParameterValues(parms);
	}
   
   /**
    * The additive (month-specific) lactation stage adjustment factors
    * These are additive changes to the modelled protein percentage
    * @return Float array
    */
   public float[] getArrayOfAdditiveFactors() {
       // The array is sized from the current parameter count, not a fixed 13, so it follows
       // whatever list setParameterValues last installed.
       float[] additiveFactors = new float[parameterValues.size()]; 
       for (int i = 0; i < parameterValues.size(); i++) {
           additiveFactors[i] = ((Float) parameterValues.get(i)).floatValue();
       }
       return additiveFactors;
   }
   
   /**
    * Returns the lactation additive adjustment factor for a given month of the lactation period
    * @param lactationStage the month of lactation
    * @return Float
    */
    public float getAdditiveFactor(int lactationStage) {
        // The array is rebuilt on every call, so a lookup always reflects the present parameter
        // values.
        float[] additiveFactors = new float[parameterValues.size()]; 
        for (int i = 0; i < parameterValues.size(); i++) {
            additiveFactors[i] = ((Float) parameterValues.get(i)).floatValue();
        }
        // A stage at or below the list length maps to index stage minus one. For example, stage 5
        // reads index 4, which gives -0.090. A stage of 0 or less gives a negative index and
        // throws ArrayIndexOutOfBoundsException.
        if (lactationStage <= additiveFactors.length) {
            return additiveFactors[lactationStage - 1];
        }
        else {
            // Any stage past the last entry reuses it, so stage 20 returns 0.400, the month 13+
            // value.
            return additiveFactors[additiveFactors.length - 1];
        }
    }
}
