/*
 * Holds two values in the inherited parameterValues list: an energy requirement of 3000 VEM per kg
 * live weight and a dry period multiplier of 1.1. Each is read back by its fixed position.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Parameters for the total energy requirement for mobilization and growth.
Extends DefaultVisibleObject.
*/
public class FeedIntakeEnergyMobilizationAndGrowth
    extends DefaultVisibleObject {

    public FeedIntakeEnergyMobilizationAndGrowth(Frame owner) {
        super(owner);
    }

    public FeedIntakeEnergyMobilizationAndGrowth(Frame owner, String[] parms,
                                                 Vector values,
                                                 String frameTitle,
                                                 int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeEnergyMobilizationAndGrowth(Frame owner,
                                                 int leftRightSeparator) {
        // The two labels fix the positions: 0 is the energy requirement and 1 is the dry period
        // multiplier.
        this(owner,
             new String[] {"Energy requirement (VEM/kg live weight)",
             "Dry period multiplier"}, new Vector(),
             "Feed Intake: energy for mobilization and growth",
             leftRightSeparator);

        Vector parms = new Vector();
        parms.add(new Float(3000f));
        parms.add(new Float(1.1f));
        setParameterValues(parms);
    }

    public float getEnergyRequirement() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    /**
     * Reads position 1, 1.1 by default.
     */
    public float getDryPeriodMultiplier() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }
}
