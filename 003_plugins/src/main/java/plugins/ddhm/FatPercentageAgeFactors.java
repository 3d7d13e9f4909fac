/*
 * Holds a mature (parity 6) 305-day fat percentage and twelve per-parity multipliers in the
 * inherited parameterValues list, labelled for display in a titled frame. The getters index that
 * list by position: slot 0 is the mature percentage and slot p is parity p's multiplier.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Multiplicative age adjustment factors for 305-day adjusted fat percentages.
Extends DefaultVisibleObject.
*/
public class FatPercentageAgeFactors extends DefaultVisibleObject {
    public FatPercentageAgeFactors(Frame owner) {
        super(owner);
    }

    public FatPercentageAgeFactors(Frame owner, String[] parms, Vector values,
                                   String frameTitle, int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FatPercentageAgeFactors(Frame owner, int leftRightSeparator) {
        // Label order must match the order in which values are added below, because the getters
        // read by position.
        this(owner,
             new String[] {"Mature (parity 6) 305-d fat percentage",
             "Parity 1 multiplier",
             "Parity 2 multiplier", "Parity 3 multiplier",
             "Parity 4 multiplier", "Parity 5 multiplier", "Parity 6 multiplier",
             "Parity 7 multiplier", "Parity 8 multiplier",
             "Parity 9 multiplier", "Parity 10 multiplier", "Parity 11 multiplier",
             "Parity 12 multiplier"},
            new Vector(), "Fat Percentage: multiplicative parity-adjustment factors",
            leftRightSeparator);

        Vector parms = new Vector();

        parms.add(new Float(4.25));
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.00));
        parms.add(new Float(1.00));
        parms.add(new Float(0.99));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));

        // Replaces the empty Vector passed to this(...) above with the thirteen defaults.
        setParameterValues(parms);
    }

    /**
     * The parity is used directly as the index. Parity 1 reads slot 1 (1.01) and parity 8 reads
     * 0.98. Parity 0 would return the mature percentage, 4.25, and parity 13 indexes past the
     * thirteen defaults.
     */
    public float getAgeAdjustmentFactor(int parity) {
        return ( ( (Float) parameterValues.get(parity)).floatValue());
    }

    public float getMature305FatPercentage() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

}
