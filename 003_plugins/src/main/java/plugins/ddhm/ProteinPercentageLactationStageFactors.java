/*
 * Holds thirteen additive protein-percentage adjustments by lactation month, with the last one
 * covering month 13 onward. The (Frame, int) constructor labels them and loads the defaults in
 * month order. Callers can read the whole set as a primitive array, or read one month's factor,
 * where months beyond the list are held to the final value.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageLactationStageFactors extends DefaultVisibleObject {

	public ProteinPercentageLactationStageFactors(Frame Parent) {
		super(Parent);
	}
	
	public ProteinPercentageLactationStageFactors(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public ProteinPercentageLactationStageFactors(Frame Parent, int defaultValuePresent)
	{
		this(Parent, new String[] { 
				"Adjustment factor, month 1",
				"Adjustment factor, month 2",
				"Adjustment factor, month 3",
				"Adjustment factor, month 4",
				"Adjustment factor, month 5",
				"Adjustment factor, month 6",
				"Adjustment factor, month 7",
				"Adjustment factor, month 8",
				"Adjustment factor, month 9",
				"Adjustment factor, month 10",
				"Adjustment factor, month 11",
				"Adjustment factor, month 12",
				"Adjustment factor, month 13+"}, new Vector(),
				"Protein Percentage: additive lactation stage adjustment factors", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(0));
		parms.add(new Float(-0.35));
		parms.add(new Float(-0.27));
		parms.add(new Float(-0.18));
		parms.add(new Float(-0.09));
		parms.add(new Float(0));
		parms.add(new Float(0.09));
		parms.add(new Float(0.18));
		parms.add(new Float(0.26));
		parms.add(new Float(0.33));
		parms.add(new Float(0.37));
		parms.add(new Float(0.39));
		parms.add(new Float(0.4));
        
        

		this.setParameterValues(parms);
	}
		

	/**
	 * Unboxes each stored Float into a new primitive array, so changing the returned array does
	 * not alter the parameters.
	 */
	public float[] getArrayOfAdditiveFactors()
	{
		float[] additiveFactors = new float[this.parameterValues.size()];
		for (int i = 0; i < this.parameterValues.size(); i++)
			additiveFactors[i] = (Float)this.parameterValues.get(i);
	
		return additiveFactors;
	}
	

    /**
     * Rebuilds the same array as getArrayOfAdditiveFactors on every call before choosing one
     * entry, so edited parameter values are always picked up.
     */
    public float getAdditiveFactor(int lactationStage) {
    	
    	float[] additiveFactors = new float[this.parameterValues.size()];
		for (int i = 0; i < this.parameterValues.size(); i++)
			additiveFactors[i] = (Float)this.parameterValues.get(i);
		
		
    	// Stages are 1-based, so stage 1 reads index 0 (0 by default). Stages past the list length
    	// reuse the last entry: with thirteen values, stage 15 returns index 12, which is 0.4.
    	// Stage 0 or below falls outside the array.
    	if (lactationStage <= additiveFactors.length)
    		return additiveFactors[lactationStage - 1];
    	else
    		return additiveFactors[additiveFactors.length -1];
    }
}
