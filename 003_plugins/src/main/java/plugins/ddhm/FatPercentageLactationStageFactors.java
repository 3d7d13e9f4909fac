/*
 * Stores thirteen additive fat-percentage adjustments, one per lactation month, with month 13
 * standing for any later month, in the inherited parameterValues list. getArrayOfAdditiveFactors
 * copies them all into a float array. getAdditiveFactor maps a 1-based stage to one value and
 * holds the last one for any later stage.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Additive lactation stage adjustment factors for current percentages of fat in milk.
Extends DefaultVisibleObject.
*/
public class FatPercentageLactationStageFactors
    extends DefaultVisibleObject {
    public FatPercentageLactationStageFactors(Frame owner) {
        super(owner);
    }

    public FatPercentageLactationStageFactors(Frame owner, String[] parms,
                                              Vector values, String frameTitle,
                                              int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FatPercentageLactationStageFactors(Frame owner,
                                              int leftRightSeparator) {
        this( owner,
             new String[] {"Adjustment factor, month 1",
             "Adjustment factor, month 2",
             "Adjustment factor, month 3", "Adjustment factor, month 4",
             "Adjustment factor, month 5", "Adjustment factor, month 6",
             "Adjustment factor, month 7",
             "Adjustment factor, month 8", "Adjustment factor, month 9",
             "Adjustment factor, month 10", "Adjustment factor, month 11",
             "Adjustment factor, month 12", "Adjustment factor, month 13+"},
             new Vector(),
             "Fat Percentage: additive lactation stage adjustment factors",
             leftRightSeparator);

        // Defaults dip to -0.40 in months 3 and 4, return to 0.00 in month 8 and rise to 0.40 for
        // month 13+.
        Vector parms = new Vector();

        parms.add(new Float(0.00));
        parms.add(new Float( -0.32));
        parms.add(new Float( -0.40));
        parms.add(new Float( -0.40));
        parms.add(new Float( -0.32));
        parms.add(new Float( -0.22));
        parms.add(new Float( -0.12));
        parms.add(new Float(0.00));
        parms.add(new Float(0.12));
        parms.add(new Float(0.22));
        parms.add(new Float(0.30));
        parms.add(new Float(0.36));
        parms.add(new Float(0.40));

        setParameterValues(parms);
    }

    /**
     * The array length follows the number of stored values, 13 with the defaults.
     */
    public float[] getArrayOfAdditiveFactors() {
        float[] additiveFactors = new float[parameterValues.size()];

        for (int i = 0; i < parameterValues.size(); i++) {
            additiveFactors[i] = ( ( (Float) parameterValues.get(i)).floatValue());
        }
        return additiveFactors;
    }

    /**
     * Stage is 1-based. Stage 1 gives index 0 (0.00) and stage 4 gives -0.40. Stage 13 and, for
     * example, stage 20 both give the last value, 0.40. Stage 0 or below gives a negative index
     * and fails.
     */
    public float getAdditiveFactor(int lactationStage) {
        // Rebuilds the full array on every call, the same way getArrayOfAdditiveFactors does.
        float[] additiveFactors = new float[parameterValues.size()];

        for (int i = 0; i < parameterValues.size(); i++) {
            additiveFactors[i] = ( ( (Float) parameterValues.get(i)).floatValue());
        }
        // The test uses <= because stages are 1-based. Stage 13 equals the length and still maps
        // to index 12.
        if (lactationStage <= additiveFactors.length) {
            return additiveFactors[lactationStage - 1];
        } else { // cow's lactation longer than one year
            return additiveFactors[additiveFactors.length - 1];
        }
    }

}
