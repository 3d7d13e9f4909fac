/*
 * Holds the eight feed, piglet, gilt and sow prices plus a reduction factor as a SowModelElement
 * that the shared editor can show and change. getParameterNames, getFloatParameterValues and
 * setParameterValues all use one fixed order, so index i of each refers to the same value.
 */
package plugins.sows5;

import plugins.sows.SowModelElement;
import plugins.sows.SowModelElementEditor;

class Prices implements SowModelElement {

    float matingFeedPrice,
            gestationFeedPrice,
            sucklingFeedPrice,
            pigletFeedPrice,
            pigletBasePrice,
            giltPrice,
            oldSowPrice,
            reductionFactor;

    /**
     * Sets all eight values directly, including the reduction factor.
     */
    public Prices(final float mfp,
            final float gfp,
            final float sfp,
            final float pfp,
            final float pbp,
            final float gp,
            final float osp,
            final float rf) {
        matingFeedPrice = mfp;
        gestationFeedPrice = gfp;
        sucklingFeedPrice = sfp;
        pigletFeedPrice = pfp;
        pigletBasePrice = pbp;
        giltPrice = gp;
        oldSowPrice = osp;
        reductionFactor = rf;
    }

    /**
     * Same as above, but the reduction factor defaults to 0.7.
     */
    public Prices(final float mfp,
            final float gfp,
            final float sfp,
            final float pfp,
            final float pbp,
            final float gp,
            final float osp) {
        matingFeedPrice = mfp;
        gestationFeedPrice = gfp;
        sucklingFeedPrice = sfp;
        pigletFeedPrice = pfp;
        pigletBasePrice = pbp;
        giltPrice = gp;
        oldSowPrice = osp;
        reductionFactor = 0.7f;
    }

    float getMatingFeedPrice() {
        return matingFeedPrice;
    }

    float getGestationFeedPrice() {
        return gestationFeedPrice;
    }

    float getSucklingFeedPrice() {
        return sucklingFeedPrice;
    }

    float getPigletFeedPrice() {
        return pigletFeedPrice;
    }

    float getPigletBasePrice() {
        return pigletBasePrice;
    }

    float getGiltPrice() {
        return giltPrice;
    }

    float getOldSowPrice() {
        return oldSowPrice;
    }

    float getReductionFactor() {
        return reductionFactor;
    }

    public String toString() {
        return "Prices";
    }

    public void editParameters() {
        final SowModelElementEditor smee =
                new SowModelElementEditor(null, toString(), true, this, getWidth());
        smee.setVisible(true);
    }

    public SowModelElement getObject() {
        return this;
    }

    /**
     * The label order must match getFloatParameterValues and setParameterValues.
     */
    public String[] getParameterNames() {
        final String[] na = {"Feed price, mating period",
            "Feed price, gestation period",
            "Feed price, suckling period",
            "Feed price, piglet feed",
            "Basic price per piglet sold",
            "Price of replacement gilt",
            "Price per kg, old sow",
            "Reduction factor, diseased sows"};
        return na;
    }

    /**
     * A new array on each call, so writing into it leaves the fields unchanged.
     */
    public float[] getFloatParameterValues() {
        final float[] va = {matingFeedPrice, gestationFeedPrice,
            sucklingFeedPrice, pigletFeedPrice, pigletBasePrice,
            giltPrice, oldSowPrice, reductionFactor};
        return va;
    }

    /**
     * Reads indices 0 to 7, so the array needs at least eight entries.
     */
    public void setParameterValues(final float[] va) {
        matingFeedPrice = va[0];
        gestationFeedPrice = va[1];
        sucklingFeedPrice = va[2];
        pigletFeedPrice = va[3];
        pigletBasePrice = va[4];
        giltPrice = va[5];
        oldSowPrice = va[6];
        reductionFactor = va[7];
    }

    /**
     * Width handed to the editor dialog in editParameters.
     */
    public int getWidth() {
        return 400;
    }
}
