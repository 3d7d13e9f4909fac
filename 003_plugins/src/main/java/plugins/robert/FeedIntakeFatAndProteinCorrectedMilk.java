/*
 * Holds three editable coefficients for fat and protein corrected milk: a constant (default
 * 0.337), a fat multiplier (0.116) and a protein multiplier (0.06). The size-of-modal constructor
 * installs them, and the three getters read slots 0, 1 and 2.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeFatAndProteinCorrectedMilk extends DefaultVisibleObject{
	public FeedIntakeFatAndProteinCorrectedMilk(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeFatAndProteinCorrectedMilk(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeFatAndProteinCorrectedMilk(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Constant", "Fat multiplier", "Protein multiplier"}, new Vector(), "Feed Intake: fat and protein corrected milk", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(0.337));
		parms.add(new Float(0.116));
		parms.add(new Float(0.06));
		setParameterValues(parms);
	}
	
	public float getConstant() {
		return (Float) this.parameterValues.get(0);
	}
	
	/**
	 * Reads slot 1, the value labelled Fat multiplier; the getter on slot 2 likewise returns the
	 * protein multiplier.
	 */
	public float getFatCorrector() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getProteinCorrector() {
		return (Float) this.parameterValues.get(2);
	}
}
