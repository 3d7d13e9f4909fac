/*
 * Holds two editable parameters: an energy amount per kg of live weight (default 3000) and a dry
 * period multiplier (default 1.1). The size-of-modal constructor installs those defaults, and the
 * two getters read slots 0 and 1.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeEnergyMobilizationAndGrowth extends DefaultVisibleObject{
	public FeedIntakeEnergyMobilizationAndGrowth(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeEnergyMobilizationAndGrowth(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeEnergyMobilizationAndGrowth(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Energy per kg live weight", "Dry period multiplier"}, new Vector(), "Feed Intake: energy for mobilization and growth", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(3000));
		parms.add(new Float(1.1));
		setParameterValues(parms);
	}

	/**
	 * Returns the per kg live weight value exactly as stored; no scaling by weight happens here.
	 */
	public float getEnergyRequirement() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getDryPeriodMultiplier() {
		return (Float) this.parameterValues.get(1);
	}
}
