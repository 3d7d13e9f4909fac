/*
 * Holds thirteen additive fat percentage adjustments by month of lactation, months 1 to 12 plus
 * one shared value for month 13 and later. The size-of-modal constructor installs the defaults
 * after delegating with an empty vector. Both accessors unbox the stored Float entries into
 * primitive floats, one returning the whole table and one a single stage.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FatPercentageLactationStageFactors extends DefaultVisibleObject{
	public FatPercentageLactationStageFactors(Frame owningFrame) {
		super(owningFrame);
	}

	public FatPercentageLactationStageFactors(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FatPercentageLactationStageFactors(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Adjustment factor, month 1", "Adjustment factor, month 2", "Adjustment factor, month 3", "Adjustment factor, month 4", "Adjustment factor, month 5", "Adjustment factor, month 6", "Adjustment factor, month 7", "Adjustment factor, month 8", "Adjustment factor, month 9", "Adjustment factor, month 10", "Adjustment factor, month 11", "Adjustment factor, month 12", "Adjustment factor, month 13+"}, 
				new Vector(), "Fat Percentage: additive lactation stage adjustment factors", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(0.0));
		parms.add(new Float(-0.32));
		parms.add(new Float(-0.40));
		parms.add(new Float(-0.40));
		parms.add(new Float(-0.32));
		parms.add(new Float(-0.22));
		parms.add(new Float(-0.12));
		parms.add(new Float(0.0));
		parms.add(new Float(0.12));
		parms.add(new Float(0.22));
		parms.add(new Float(0.3));
		parms.add(new Float(0.36));
		parms.add(new Float(0.4));
		setParameterValues(parms);
	}
	
	/**
	 * Copies every entry in stored order, so index 0 is month 1 and the last index is the 13+
	 * value. Each entry must be a Float or the cast throws.
	 */
	public float[] getArrayOfAdditiveFactors() {
		float[] additiveFactors = new float[parameterValues.size()];
		for (int additiveFactorIndex = 0; additiveFactorIndex < parameterValues.size(); additiveFactorIndex++) {
			additiveFactors[additiveFactorIndex] = (Float) parameterValues.get(additiveFactorIndex);
		}
		return additiveFactors;
	}
	
	public float getAdditiveFactor(int lactationStage) {
		float[] additiveFactors = new float[parameterValues.size()];
		for (int additiveFactorIndex = 0; additiveFactorIndex < parameterValues.size(); additiveFactorIndex++) {
			additiveFactors[additiveFactorIndex] = (Float) parameterValues.get(additiveFactorIndex);
		}
		// Stages past the table length all share the last entry. With the defaults, stage 5
		// returns -0.32 from index 4 and stage 20 returns 0.4 from the 13+ slot. Stages below 1
		// fall outside the array.
		if (lactationStage <= additiveFactors.length) {
			return additiveFactors[lactationStage - 1];
		}
		else {
			return additiveFactors[additiveFactors.length - 1];
		}
	}
}
