package plugins.steer;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Generates involuntary culling rates for steers
 */

public class SteerModelSurvival extends DefaultVisibleObject {

    /**
     * Generate default involuntary culling rates for steers
     */
    public SteerModelSurvival(Frame fr) {
        super(fr, new String[]{"Involuntary culling rate the first 3 months",
                "Involuntary monthly culling rate, age > 3"},
                new Vector(),
                "Involuntary culling of steers",
                400);
        Vector v = new Vector(parameterNames.length);
        // defaults to 0.05 in first 3 months of life
        v.add(new Float(0.05f));
        // defaults to 0.0024396 per month after that
        v.add(new Float(0.0024396f));
        setParameterValues(v);
    }

    /**
     * Method for calculating involuntary culling rate for steers
     *
     * @param age    age of the individual in months
     * @param months number of months the rate covers
     * @return the probability of involuntary culling over the given number of months
     */
    public float getInvoluntaryCullingRate(int age, int months) {
        // Rate 0.05 covers the first three months as a whole, and each month beyond the third adds
        // the monthly rate. For example, months = 5 gives 1 - 0.95 * 0.99756^2 ≈ 0.0546. Here age
        // only selects the branch, because the loop starts at 3 whatever age is.
        if (age < 3) {
            float rate = 1 - ((Float) parameterValues.elementAt(0)).floatValue();
            for (int i = 3; i < months; ++i)
                rate *= 1 - ((Float) parameterValues.elementAt(1)).floatValue();
            return 1 - rate;
        } else {
            float rate = 1;
            // months = 0 gives 0. Twelve months at 0.0024396 give about 0.0289.
            for (int i = 0; i < months; ++i)
                rate *= 1 - ((Float) parameterValues.elementAt(1)).floatValue();
            return 1 - rate;
        }
    }
}
