/*
 * Holds thirteen editable fat percentage parameters: twelve multiplicative age factors for
 * lactations 1 to 12, then a herd level 305 day fat percentage for the sixth lactation. The
 * size-of-modal constructor labels them, delegates with an empty vector, and then installs the
 * defaults with setParameterValues. The getters read them back by position, so the order of the
 * names, the defaults and the slot indexes must stay aligned.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FatPercentageAgeFactors extends DefaultVisibleObject{
	public FatPercentageAgeFactors(Frame owningFrame) {
		super(owningFrame);
	}

	public FatPercentageAgeFactors(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FatPercentageAgeFactors(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Adjustment factor, lactation 1", "Adjustment factor, lactation 2", "Adjustment factor, lactation 3", "Adjustment factor, lactation 4", "Adjustment factor, lactation 5", "Adjustment factor, lactation 6", "Adjustment factor, lactation 7", "Adjustment factor, lactation 8", "Adjustment factor, lactation 9", "Adjustment factor, lactation 10", "Adjustment factor, lactation 11", "Adjustment factor, lactation 12", "Herd level 305 day fat percentage, 6th lactation"}, new Vector(), "Fat Percentage: multiplicative age adjustment factors", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(1.01));
		parms.add(new Float(1.01));
		parms.add(new Float(1.01));
		parms.add(new Float(1.01));
		parms.add(new Float(1.0));
		parms.add(new Float(1.0));
		parms.add(new Float(0.99));
		parms.add(new Float(0.98));
		parms.add(new Float(0.98));
		parms.add(new Float(0.98));
		parms.add(new Float(0.98));
		parms.add(new Float(0.98));
		parms.add(new Float(4.25));
		setParameterValues(parms);
	}
	
	/**
	 * Maps the 1-based lactation number to its 0-based slot: lactation 1 reads slot 0 (default
	 * 1.01) and lactation 7 reads slot 6 (default 0.99). Callers must pass 1 to 12.
	 */
	public float getAgeAdjustmentFactor(int lactationNumber) {
		return (Float) this.parameterValues.get(lactationNumber - 1);
	}
	
	public float getMature305FatPercentage() {
		// Slot 12 comes right after the twelve age factors; its default is 4.25.
		return (Float) this.parameterValues.get(12);
	}
}
