/*
 * Holds five pen settings as the inherited parameter list, filled with defaults, and exposes them
 * through getters and setters that read or replace fixed indexes 0 to 4.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComboBox;

public class Pen extends DefaultVisibleObject {

    public Pen (Frame fr) {
        // Label order fixes the indexes: 0 start weight, 1 weekly gain, 2 delivery days, 3 supply
        // choice, 4 initial standard deviation.
        super(fr,new String[]{"Start weight weaners, kg",
            "Estimated weekly weight gain, kg",
            "Days for delivery",
            "Flexible piglet supply?",
            "Within-pen standard deviation before start of observation, kg"},
            new Vector<Number>(),"Data for the pen",450);
        // The combo box itself is stored as the value, so the choice is read from its selected
        // index; index 0 is "Yes".
        JComboBox yesNo = new JComboBox(new String[]{"Yes", "No"});
        yesNo.setSelectedIndex(0);
        Vector<Object> val = new Vector<Object>();
        // Defaults: 30 kg start weight, 6 kg weekly gain, 3 days, "Yes", 6 kg standard deviation.
        val.add(new Float(30.0f));
        val.add(new Float(6.0f));
        val.add(new Integer(3));
        val.add(yesNo);
        val.add(new Float(6.0f));
        setParameterValues(val);
    }

    public float getStartWeightWeaners() {
        return ((Float)super.parameterValues.elementAt(0)).floatValue();
    }

    public float getWeeklyGain() {
        return ((Float)super.parameterValues.elementAt(1)).floatValue();
    }

    public int getDeliveryDays() {
        return ((Integer)super.parameterValues.elementAt(2)).intValue();
    }

    public boolean flexiblePigletSupply() {
        // True only while "Yes" (index 0) is selected.
        if (((JComboBox)super.parameterValues.get(3)).getSelectedIndex() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public float getInitialWithinPenStandardDeviation() {
        return ((Float)super.parameterValues.elementAt(4)).floatValue();
    }

    /**
     * Setters exist for indexes 0, 1 and 4 only; each replaces the element with a new Float.
     */
    public void setStartWeightWeaners(float startWeight) {
        parameterValues.set(0, new Float(startWeight));
    }

    public void setWeeklyGain(float gain) {
        parameterValues.set(1, new Float(gain));
    }

    public void setInitialWithinPenStandardDeviation(float rhoStart) {
        parameterValues.set(4, new Float(rhoStart));
    }

}
