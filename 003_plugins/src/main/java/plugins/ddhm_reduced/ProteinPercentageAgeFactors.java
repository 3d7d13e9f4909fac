/*
 * Supplies twelve multipliers for protein percentage, one per parity from 1 to 12, with defaults
 * set by the full constructor. getAgeAdjustmentFactor looks the value up by parity with no
 * clamping, so callers must pass a parity from 1 to 12. Parity 13 or higher, or 0 and below, falls
 * outside the Vector and throws ArrayIndexOutOfBoundsException. The values are positional: title
 * order, insertion order and parity all line up.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageAgeFactors extends DefaultVisibleObject {

    public ProteinPercentageAgeFactors(Frame owner) {
        super(owner);
    }

    public ProteinPercentageAgeFactors(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor
     * 
     * @param owner
     */
    public ProteinPercentageAgeFactors(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Parity 1 multiplier", "Parity 2 multiplier", "Parity 3 multiplier", "Parity 4 multiplier",
                           "Parity 5 multiplier", "Parity 6 multiplier", "Parity 7 multiplier", "Parity 8 multiplier",
                           "Parity 9 multiplier", "Parity 10 multiplier", "Parity 11 multiplier", "Parity 12 multiplier"},
             new Vector(), "Protein Percentage", fontSize);
        // Defaults rise slightly for early parities and fall to 0.99 from parity 8 on. For
        // example, parity 2 reads 1.02 and parity 10 reads 0.99.
        Vector parms = new Vector();
        parms.add(new Float(1.01));
        parms.add(new Float(1.02));
        parms.add(new Float(1.01));
        parms.add(new Float(1.00));
        parms.add(new Float(1.00));
        parms.add(new Float(1.00));
        parms.add(new Float(1.00));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        // The stored values replace the empty defaults Vector given to the superclass just above.
        setParameterValues(parms);

    }

    /**
     * Returns the age adjustment factor coresponding to a given parity
     * @return Float
     * 
     */
    public float getAgeAdjustmentFactor(int parity){
        // Parity 1 reads the first of the twelve multipliers.
        return ((Float) parameterValues.get(parity - 1)).floatValue();
    }

}
