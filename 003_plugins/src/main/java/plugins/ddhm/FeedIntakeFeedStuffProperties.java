/*
 * Stores an SV and a VEM value per kg dry matter for four feeds in the inherited parameterValues
 * list. Feed i's SV sits at position 2i and its VEM at 2i + 1. The feeds run in the same order as
 * the shares in FeedIntakeFeedStuffComposition: concentrate, fresh grass, grass silage, maize
 * silage.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Storage of feedstuff properties (SV and VEM per kg DM) for calculation of
feeding requirements.
Extends DefaultVisibleObject.
*/
public class FeedIntakeFeedStuffProperties extends DefaultVisibleObject {

    public FeedIntakeFeedStuffProperties(Frame owner) {
        super(owner);
    }

    public FeedIntakeFeedStuffProperties(Frame owner, String[] parms,
                                         Vector values, String frameTitle,
                                         int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeFeedStuffProperties(Frame owner, int leftRightSeparator) {
        // Labels alternate SV then VEM for each feed, and the getters depend on that pairing.
        this(owner,
             new String[] {"Concentrate: SV/ kg DM", "Concentrate: VEM/ kg DM",
             "Fresh grass: SV/ kg DM",
             "Fresh grass: VEM/ kg DM", "Grass silage: SV/ kg DM",
             "Grass silage: VEM/ kg DM", "Maize silage: SV/ kg DM",
             "Maize silage: VEM/ kg DM"},
            new Vector(), "Feed Intake: feedstuff properties",
             leftRightSeparator);

        // Defaults are SV 0.32 / VEM 1044 for concentrate, 0.91 / 955 for fresh grass, 1.03 / 889
        // for grass silage and 0.81 / 958 for maize silage.
        Vector parms = new Vector();
        parms.add(new Float(0.32f));
        parms.add(new Float(1044f));
        parms.add(new Float(0.91f));
        parms.add(new Float(955f));
        parms.add(new Float(1.03f));
        parms.add(new Float(889f));
        parms.add(new Float(0.81f));
        parms.add(new Float(958f));
        setParameterValues(parms);
    }

    public float getConcentrateSV() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getConcentrateVEM() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getFreshGrassSV() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    public float getFreshGrassVEM() {
        return ( ( (Float) parameterValues.get(3)).floatValue());
    }

    public float getGrassSilageSV() {
        return ( ( (Float) parameterValues.get(4)).floatValue());
    }

    public float getGrassSilageVEM() {
        return ( ( (Float) parameterValues.get(5)).floatValue());
    }

    /**
     * Maize silage is the fourth feed (i = 3), so its SV is at position 6 and its VEM at position
     * 7.
     */
    public float getMaizeSilageSV() {
        return ( ( (Float) parameterValues.get(6)).floatValue());
    }

    public float getMaizeSilageVEM() {
        return ( ( (Float) parameterValues.get(7)).floatValue());
    }
}
