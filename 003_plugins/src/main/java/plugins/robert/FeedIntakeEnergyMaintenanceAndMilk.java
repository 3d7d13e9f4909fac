/*
 * Holds five editable energy parameters, labelled live weight multiplier, outdoor grazing
 * multiplier, FPCM multiplier, constant and multiplier, with defaults 42.4, 1.05, 442, 15 and
 * 0.00165. The size-of-modal constructor installs them after delegating with an empty vector. Each
 * getter reads a fixed slot, so the orders of names, defaults and getters must stay aligned.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeEnergyMaintenanceAndMilk extends DefaultVisibleObject{
	public FeedIntakeEnergyMaintenanceAndMilk(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeEnergyMaintenanceAndMilk(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeEnergyMaintenanceAndMilk(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Live weight multiplier", "Outdoor grazing multiplier", "FPCM multiplier", "Constant", "Multiplier"}, new Vector(), "Feed Intake: energy for maintenance and production", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(42.4));
		parms.add(new Float(1.05));
		parms.add(new Float(442.0));
		parms.add(new Float(15));
		parms.add(new Float(0.00165));
		setParameterValues(parms);
	}
	
	/**
	 * The getters unbox slots 0 to 4 in constructor order, and a non-Float entry makes the cast
	 * throw.
	 */
	public float getLiveWeightMultiplier() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getOutdoorGrazingMultiplier() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getFPCMMultiplier() {
		return (Float) this.parameterValues.get(2);
	}
	
	public float getConstant() {
		return (Float) this.parameterValues.get(3);
	}
	
	public float getMultiplier() {
		return (Float) this.parameterValues.get(4);
	}
}
