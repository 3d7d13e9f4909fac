/*
 * Holds six curve parameters and turns them into a daily feed intake capacity from parity, days in
 * milk and months open. getDailyFeedIntakeCapacity reads each parameter through its positional
 * getter. It multiplies a parity term, a days-in-milk term and a linear reduction for days in milk
 * beyond the open period.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeCapacity extends DefaultVisibleObject{
	public FeedIntakeCapacity(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeCapacity(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeCapacity(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Alpha-0", "Alpha-1", "Rho-alpha", "Beta", "Rho-beta", "Delta-220"}, new Vector(), "Feed Intake: intake capacity", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(8.743));
		parms.add(new Float(3.563));
		parms.add(new Float(1.14));
		parms.add(new Float(0.3156));
		parms.add(new Float(0.05889));
		parms.add(new Float(0.05529));
		setParameterValues(parms);
	}
	
	public float getAlpha0() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getAlpha1() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getRhoAlpha() {
		return (Float) this.parameterValues.get(2);
	}
	
	public float getBeta() {
		return (Float) this.parameterValues.get(3);
	}
	
	public float getRhoBeta() {
		return (Float) this.parameterValues.get(4);
	}
	
	public float getDelta220() {
		return (Float) this.parameterValues.get(5);
	}

	public float getDailyFeedIntakeCapacity(int parity, int dim, int presentMonthsOpen) {
		// Converts whole months open to days: 3 months gives 3 * 30.5 - 3.5 = 88 days.
		float presentDaysOpen = presentMonthsOpen * 30.5f - 3.5f;
		float parityTerm = ((float) parity) - 1 + ((float) dim) / 365;
		float dimValue = dim;
		float extraDaysFloat;
		// Only days in milk beyond the open period count, truncated to whole days. With 88 days
		// open, dim 100 gives 12 extra days and dim 80 gives 0.
		if (((float) dim) > presentDaysOpen) {
			extraDaysFloat = dim - presentDaysOpen;
		} else {
			extraDaysFloat = 0;
		}
		int extraDays = (int) extraDaysFloat;
		float alpha0 = getAlpha0();
		float alpha1 = getAlpha1();
		float rhoAlpha = getRhoAlpha();
		float beta = getBeta();
		float rhoBeta = getRhoBeta();
		float delta220 = getDelta220();
		//Calculation
		double dailyFeedIntakeCapacityDouble = (alpha0 + alpha1 * (1 - Math.exp(-rhoAlpha * parityTerm)))   *   Math.exp(beta * (1 - Math.exp(-rhoBeta * dimValue)))   *   (1 - delta220 * extraDays / 220);
		float dailyFeedIntakeCapacity = (float) dailyFeedIntakeCapacityDouble;
		return dailyFeedIntakeCapacity;
	}
}
