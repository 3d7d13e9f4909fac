/*
 * Holds two editable calf parameters, average birth weight and average survival rate, which the
 * (Frame, int) constructor labels and fills with defaults. Each getter reads a fixed position, 0
 * for weight and 1 for survival rate, so the defaults must stay in the same order as the labels.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class NewbornCalf extends DefaultVisibleObject {

	public NewbornCalf(Frame Parent) {
		super(Parent);
	}
	
	public NewbornCalf(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public NewbornCalf(Frame Parent, int defaultValuePresent) {
		this(Parent, new String[] { 
				"Average birth weight (kg)", "Average survival rate (%)"}, new Vector(),
				"Newborn Calf", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(40));
		parms.add(new Float(0.92));
		this.setParameterValues(parms);
	}
	
    public float getAverageBirthWeight() {
        return (Float) parameterValues.get(0);
    }

    public float getAverageSurvivalRate() {
        return (Float) parameterValues.get(1);
    }
}
