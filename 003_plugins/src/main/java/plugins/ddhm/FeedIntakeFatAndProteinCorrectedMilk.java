/*
 * Keeps three coefficients, a constant and fat and protein multipliers, in the inherited
 * parameterValues list, read back by position 0, 1 and 2. The defaults 0.337, 0.116 and 0.06 are
 * given as doubles and narrowed to float.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Parameters for the fat and protein corrected milk yield.
Extends DefaultVisibleObject.
*/
public class FeedIntakeFatAndProteinCorrectedMilk
    extends DefaultVisibleObject {

    public FeedIntakeFatAndProteinCorrectedMilk(Frame owner) {
        super(owner);
    }

    public FeedIntakeFatAndProteinCorrectedMilk(Frame owner, String[] parms,
                                                Vector values,
                                                String frameTitle,
                                                int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeFatAndProteinCorrectedMilk(Frame owner,
                                                int leftRightSeparator) {
        this(owner, new String[] {"Constant", "Fat multiplier",
             "Protein multiplier"},
             new Vector(),
             "Feed Intake: fat and protein corrected milk yield",
             leftRightSeparator);

        Vector parms = new Vector();
        parms.add(new Float(0.337));
        parms.add(new Float(0.116));
        parms.add(new Float(0.06));
        setParameterValues(parms);
    }

    public float getConstant() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    /**
     * Returns the entry labelled "Fat multiplier", position 1.
     */
    public float getFatCorrector() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    /**
     * Returns the entry labelled "Protein multiplier", position 2.
     */
    public float getProteinCorrector() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }
}
