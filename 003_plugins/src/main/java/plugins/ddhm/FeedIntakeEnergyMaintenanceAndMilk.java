/*
 * Keeps five labelled coefficients in the inherited parameterValues list and reads each back by a
 * fixed position. The defaults are 42.4 (live weight), 1.05 (outdoor grazing), 442 (FPCM), 15
 * (constant) and 0.00165 (multiplier).
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Parameters for the total energy requirement for maintenance and milk production.
Extends DefaultVisibleObject.
*/
public class FeedIntakeEnergyMaintenanceAndMilk extends DefaultVisibleObject {

    public FeedIntakeEnergyMaintenanceAndMilk(Frame owner) {
        super(owner);
    }

    public FeedIntakeEnergyMaintenanceAndMilk(Frame owner, String[] parms,
                                              Vector values, String frameTitle,
                                              int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeEnergyMaintenanceAndMilk(Frame owner,
                                              int leftRightSeparator) {
        // Label order fixes the positions that the getters below read: 0 through 4 in this order.
        this(owner, new String[] {"Live weight multiplier",
             "Outdoor grazing multiplier", "FPCM multiplier", "Constant",
             "Multiplier"},
             new Vector(),
             "Feed Intake: energy for maintenance and production",
             leftRightSeparator);

        Vector parms = new Vector();
        parms.add(new Float(42.4f));
        parms.add(new Float(1.05f));
        parms.add(new Float(442f));
        parms.add(new Float(15f));
        // Passed as a double literal and narrowed to float by the Float constructor, unlike the
        // f-suffixed values above.
        parms.add(new Float(0.00165));

        setParameterValues(parms);
    }

    public float getLiveWeightMultiplier() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getOutdoorGrazingMultiplier() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getFPCMMultiplier() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    /**
     * Reads position 3, the "Constant" entry, 15 by default.
     */
    public float getConstant() {
        return ( ( (Float) parameterValues.get(3)).floatValue());
    }

    /**
     * Reads position 4, the "Multiplier" entry, 0.00165 by default.
     */
    public float getMultiplier() {
        return ( ( (Float) parameterValues.get(4)).floatValue());
    }

}
