package plugins.steer;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Model for giving winter weight change to steers
 */

public class SteerModelWinterGrowth extends DefaultVisibleObject {
    /**
     * Class constructor with initial values set explicitly
     */
    public SteerModelWinterGrowth(Frame fr,
                                  float smallCalfGain,
                                  float lowFeedGain,
                                  float highFeedGain,
                                  float smallCalfStd,
                                  float lowFeedStd,
                                  float highFeedStd,
                                  float summerStd) {
        // Parameter names and values share positions, and the getters read values by index 0 to 6
        // in this order. Reordering either list mixes up the parameters.
        super(fr, new String[]{"Average daily gain, small calves",
                "Average daily gain, low feed level",
                "Average daily gain, high feed level",
                "Standard deviation, small calves",
                "Standard deviation, low feed level",
                "Standard deviation, high feed level",
                "Standard deviation, summer"},
                new Vector(), "Winter/stable growth rates", 400);
        Vector v = new Vector(parameterNames.length);
        v.add(new Float(smallCalfGain));
        v.add(new Float(lowFeedGain));
        v.add(new Float(highFeedGain));
        v.add(new Float(smallCalfStd));
        v.add(new Float(lowFeedStd));
        v.add(new Float(highFeedStd));
        v.add(new Float(summerStd));
        setParameterValues(v);
    }

    /**
     * Method for getting average daily gain for steers
     *
     * @param smallCalf true if calf is small
     * @param feedLevel 0 = low, 1 = high
     * @return average daily gain for steers
     */
    public float getAverageGain(boolean smallCalf, int feedLevel) {
        // smallCalf takes precedence over feedLevel.
        if (smallCalf) {
            return ((Float) parameterValues.elementAt(0)).floatValue();
        }
        // Any feedLevel other than 0, negatives included, selects the high feed level.
        if (feedLevel == 0) {
            return ((Float) parameterValues.elementAt(1)).floatValue();
        }
        return ((Float) parameterValues.elementAt(2)).floatValue();
    }

    /**
     * Method for getting parameters for variation in daily gain of steers
     *
     * @param smallCalf true if calf is small
     * @param feedLevel 0 = low, 1 = high
     * @return standard deviation of daily gain for steers
     */
    public float getStdGain(boolean smallCalf, int feedLevel) {
        // This uses the same precedence as getAverageGain: small calves first, then feedLevel 0 as
        // low, and any other value as high.
        if (smallCalf) {
            return ((Float) parameterValues.elementAt(3)).floatValue();
        }
        if (feedLevel == 0) {
            return ((Float) parameterValues.elementAt(4)).floatValue();
        }
        return ((Float) parameterValues.elementAt(5)).floatValue();
    }

    /**
     * Method for getting parameters for variation in daily gain of steers during summer months
     *
     * @return standard deviation of daily gain for steers in the summer months
     */
    public float getSummerStdGain() {
        // Index 6 is read only here and is never returned by the winter getters.
        return ((Float) parameterValues.elementAt(6)).floatValue();
    }
}
