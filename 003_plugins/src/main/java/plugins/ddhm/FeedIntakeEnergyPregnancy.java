/*
 * Stores daily pregnancy energy requirements, in VEM per day, for months 6 to 9 in the inherited
 * parameterValues list. One getter reads each month at positions 0 to 3. No value for any other
 * month is kept here.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Daily energy requirements for pregnancy in months 6 to 9.
Extends DefaultVisibleObject.
*/
public class FeedIntakeEnergyPregnancy extends DefaultVisibleObject {

    public FeedIntakeEnergyPregnancy(Frame owner) {
        super(owner);
    }

    public FeedIntakeEnergyPregnancy(Frame owner, String[] parms,
                                     Vector values, String frameTitle,
                                     int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeEnergyPregnancy(Frame owner, int leftRightSeparator) {
        this(owner,
             new String[] {"Energy requirement for month 6 (VEM/day)",
             "Energy requirement for month 7 (VEM/day)",
             "Energy requirement for month 8 (VEM/day)",
             "Energy requirement for month 9 (VEM/day)"}, new Vector(),
             "Feed Intake: energy for pregnancy", leftRightSeparator);

        // Defaults rise month by month: 450, 850, 1500 and 2700 VEM/day.
        Vector parms = new Vector();
        parms.add(new Float(450f));
        parms.add(new Float(850f));
        parms.add(new Float(1500f));
        parms.add(new Float(2700f));
        setParameterValues(parms);
    }

    /**
     * Month 6 sits at position 0, so month m is at position m - 6 for the getters below.
     */
    public float getMonth6() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getMonth7() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getMonth8() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    public float getMonth9() {
        return ( ( (Float) parameterValues.get(3)).floatValue());
    }

}
