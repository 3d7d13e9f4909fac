/*
 * Holds the eight prices and costs the sow model uses. It has one getter per value, and a generic
 * editor can also read and write them as parallel name and value arrays. Those arrays use one
 * fixed order, from mating feed through to the disposal cost of a dead sow. Any new price must be
 * added at the same position in getParameterNames, getFloatParameterValues and setParameterValues,
 * or the editor will pair names with the wrong values.
 */
package plugins.sows;

public class Prices implements SowModelElement {
    float matingFeedPrice;
    float gestationFeedPrice;
    float sucklingFeedPrice;
    float pigletFeedPrice; //Cost of feed from weaning till sale at dismiss
    float pigletBasePrice;
    float giltPrice;
    float oldSowPrice;
    float disposalDeadSow;

    /** Creates a new instance of Prices */
    public Prices(float matingFeedPriceValue, float gestationFeedPriceValue, float sucklingFeedPriceValue, float pigletFeedPriceValue, float pigletBasePriceValue, float giltPriceValue, float oldSowPriceValue, float disposalDeadSowValue) {
        matingFeedPrice=matingFeedPriceValue;
        gestationFeedPrice=gestationFeedPriceValue;
        sucklingFeedPrice=sucklingFeedPriceValue;
        pigletFeedPrice=pigletFeedPriceValue;
        pigletBasePrice=pigletBasePriceValue;
        giltPrice=giltPriceValue;
        oldSowPrice=oldSowPriceValue;
        disposalDeadSow=disposalDeadSowValue;
    }

    /**
     * Constructor without the disposal cost
     *
     * @param matingFeedPriceValue
     * @param gestationFeedPriceValue
     * @param sucklingFeedPriceValue
     * @param pigletFeedPriceValue
     * @param pigletBasePriceValue
     * @param giltPriceValue
     * @param oldSowPriceValue
     */
    public Prices(float matingFeedPriceValue, float gestationFeedPriceValue, float sucklingFeedPriceValue, float pigletFeedPriceValue, float pigletBasePriceValue, float giltPriceValue, float oldSowPriceValue) {
        matingFeedPrice=matingFeedPriceValue;
        gestationFeedPrice=gestationFeedPriceValue;
        sucklingFeedPrice=sucklingFeedPriceValue;
        pigletFeedPrice=pigletFeedPriceValue;
        pigletBasePrice=pigletBasePriceValue;
        giltPrice=giltPriceValue;
        oldSowPrice=oldSowPriceValue;
        // This seven-argument form fixes the disposal cost at 198.5, and setParameterValues is the
        // only later way to change it.
        disposalDeadSow=198.5f;
    }

    public float getMatingFeedPrice() {
        return matingFeedPrice;
    }

    public float getGestationFeedPrice() {
        return gestationFeedPrice;
    }

    public float getSucklingFeedPrice(){
        return sucklingFeedPrice;
    }

    public float getPigletFeedPrice() {
        return pigletFeedPrice;
    }

    public float getPigletBasePrice() {
        return pigletBasePrice;
    }

    public float getGiltPrice() {
        return giltPrice;
    }

    public float getOldSowPrice() {
        return oldSowPrice;
    }

    /**
     * Returns the disposal cost for a dead sow, either the value passed to the eight-argument
     * constructor or 198.5 from the shorter one.
     */
    public float getDisposalCost() {
        return disposalDeadSow;
    }

    //From SowModelElement
    public String toString() {
        return "Prices";
    }

    /**
     * Opens an editor on this element, which works through getParameterNames,
     * getFloatParameterValues and setParameterValues. The editor's width comes from getWidth.
     */
    public void editParameters() {
        SowModelElementEditor smee=new SowModelElementEditor(null, toString(),true, this, getWidth());
        smee.setVisible(true);
    }

    public SowModelElement getObject() {
        return this;
    }

    /**
     * Labels are at index 0 to 7 in the same order as the values returned by
     * getFloatParameterValues.
     */
    public String[] getParameterNames() {
        String [] na={
            "Feed price, mating period",
            "Feed price, gestation period",
            "Feed price, suckling period",
            "Feed price, piglet feed",
            "Basic price per piglet sold",
            "Price of replacement gilt",
            "Price per kg, old sow",
            "Disposal cost, dead sow",
        };
        return na;
    }

    /**
     * Returns a new array on each call, so changing it has no effect until it is passed to
     * setParameterValues.
     */
    public float[] getFloatParameterValues() {
        float [] va={
            matingFeedPrice,
            gestationFeedPrice,
            sucklingFeedPrice,
            pigletFeedPrice,
            pigletBasePrice,
            giltPrice,
            oldSowPrice,
            disposalDeadSow,
        };
        return va;
    }

    /**
     * Assigns by position, so values must have at least eight entries in the order of
     * getParameterNames; a shorter array throws ArrayIndexOutOfBoundsException after the earlier
     * fields are already set.
     */
    public void setParameterValues(float [] values) {
        matingFeedPrice=values[0];
        gestationFeedPrice=values[1];
        sucklingFeedPrice=values[2];
        pigletFeedPrice=values[3];
        pigletBasePrice=values[4];
        giltPrice=values[5];
        oldSowPrice=values[6];
        disposalDeadSow=values[7];
    }

    /**
     * This width is passed to the editor when editParameters opens it.
     */
    public int getWidth() {
        return 400;
    }


}
