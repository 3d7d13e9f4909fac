/*
 * Gives piglet mortality from parity alone, with one rate for first parity and one for all later
 * parities. Both rates can be edited through the SowModelElement name and value arrays.
 */
package plugins.sows;

public class PigletMortality implements SowModelElement {
    float giltMortality=0.1f;
    float sowMortality=0.128f;


    /** Creates a new instance of PigletMortality */
    public PigletMortality() {
    }

    //From SowModelElement
    public String toString() {
        return "Piglet mortality";
    }

    public void editParameters() {
        SowModelElementEditor smee=new SowModelElementEditor(null, toString(),true, this, getWidth());
        smee.setVisible(true);
    }

    public SowModelElement getObject() {
        return this;
    }

    /**
     * The litterSize argument is ignored; parity 1 returns giltMortality and any other value,
     * including 0, returns sowMortality.
     */
    public float getPigletMortality(int parity, int litterSize) {
        if (parity==1) return giltMortality;
        else return sowMortality;
    }

    public String[] getParameterNames() {
        return new String [] {
            "Piglet mortality, first parity",
            "Piglet mortality, other parities",
        };
    }

    public float[] getFloatParameterValues() {
        return new float[]{

                    giltMortality,
                    sowMortality,
                };
    }

    /**
     * Index 0 and 1 match the order of getParameterNames and getFloatParameterValues, so values
     * must hold at least two entries.
     */
    public void setParameterValues(float [] values) {
        giltMortality=values[0];
        sowMortality=values[1];
    }

    public int getWidth() {
        return 420;
    }


}
