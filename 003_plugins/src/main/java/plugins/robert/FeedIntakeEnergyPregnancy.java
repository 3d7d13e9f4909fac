/*
 * Holds editable energy requirements for pregnancy months 6 through 9, defaulting to 450, 850,
 * 1500 and 2700. The size-of-modal constructor installs the defaults after delegating with an
 * empty vector. Each month getter reads its own slot, from month 6 at slot 0 up to month 9 at slot
 * 3.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeEnergyPregnancy extends DefaultVisibleObject{
	public FeedIntakeEnergyPregnancy(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeEnergyPregnancy(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeEnergyPregnancy(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Requirement for month 6", "Requirement for month 7", "Requirement for month 8", "Requirement for month 9"}, new Vector(), "Feed Intake: energy for pregnancy", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(450));
		parms.add(new Float(850));
		parms.add(new Float(1500));
		parms.add(new Float(2700));
		setParameterValues(parms);
	}

	/**
	 * Months are fixed slots rather than an index lookup, so callers must pick the getter that
	 * matches the pregnancy month.
	 */
	public float getMonth6() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getMonth7() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getMonth8() {
		return (Float) this.parameterValues.get(2);
	}
	
	public float getMonth9() {
		return (Float) this.parameterValues.get(3);
	}
}
