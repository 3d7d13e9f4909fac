/*
 * Stores the ration shares of concentrate, fresh grass, grass silage and maize silage at positions
 * 0 to 3 of the inherited parameterValues list. The roughage getters build on these. Roughage is
 * the sum of the three non-concentrate shares, and each roughage feed's share of roughage is its
 * ration share divided by that sum. Nothing here checks that the four shares add up to 1.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Proportions of different feeds in total ration.
Extends DefaultVisibleObject.
*/
public class FeedIntakeFeedStuffComposition extends DefaultVisibleObject {

    public FeedIntakeFeedStuffComposition(Frame owner) {
        super(owner);
    }

    public FeedIntakeFeedStuffComposition(Frame owner, String[] parms,
                                          Vector values, String frameTitle,
                                          int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeFeedStuffComposition(Frame owner, int leftRightSeparator) {
        this(owner,
             new String[] {"Concentrate proportion in ration",
             "Fresh grass proportion in ration",
             "Grass silage proportion in ration",
             "Maize silage proportion in ration"}, new Vector(),
             "Feed Intake: feedstuff composition", leftRightSeparator);

        // Defaults sum to 1.00, and roughage (0.19 + 0.29 + 0.24) is 0.72.
        Vector parms = new Vector();
        parms.add(new Float(0.28f));
        parms.add(new Float(0.19f));
        parms.add(new Float(0.29f));
        parms.add(new Float(0.24f));
        setParameterValues(parms);
    }

    public float getConcentrateProportionRation() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getFreshGrassProportionRation() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getGrassSilageProportionRation() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    public float getMaizeSilageProportionRation() {
        return ( ( (Float) parameterValues.get(3)).floatValue());
    }

    // total roughage proportion in ration
    public float getRoughageProportionRation() {
        // Excludes only the concentrate share. With the defaults this gives 0.72, which equals 1 -
        // 0.28 only because the four shares sum to 1.
        float roughageProportionRation = getFreshGrassProportionRation() +
            getGrassSilageProportionRation() +
            getMaizeSilageProportionRation();
        return roughageProportionRation;
    }

    // proportional composition of total roughage; returns fresh green grass composition of total roughage
    public float getFreshGrassProportionRoughage() {
        // With the defaults, 0.19 / 0.72 is about 0.264. If all three roughage shares are 0, this
        // float division gives NaN.
        float freshGrassProportionRoughage = getFreshGrassProportionRation() /
            getRoughageProportionRation();
        return freshGrassProportionRoughage;
    }

    // proportional composition of total roughage; returns grass silage composition of total roughage
    public float getGrassSilageProportionRoughage() {
        // With the defaults, 0.29 / 0.72 is about 0.403.
        float grassSilageProportionRoughage = getGrassSilageProportionRation() /
            getRoughageProportionRation();
        return grassSilageProportionRoughage;
    }

    // proportional composition of total roughage; returns maize silage composition of total roughage
    public float getMaizeSilageProportionRoughage() {
        // With the defaults, 0.24 / 0.72 is about 0.333. The three roughage shares add to 1
        // whenever roughage is nonzero.
        float maizeSilageProportionRoughage = getMaizeSilageProportionRation() /
            getRoughageProportionRation();
        return maizeSilageProportionRoughage;
    }

}
