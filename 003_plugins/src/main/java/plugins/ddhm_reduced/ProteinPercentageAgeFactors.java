package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Multiplicative protein percentage factors by parity.
 */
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
        setParameterValues(parms);

    }

    /**
     * Returns the age adjustment factor coresponding to a given parity
     * @return Float
     * 
     */
    public float getAgeAdjustmentFactor(int parity){
        // Parities 4 to 7 share 1.00. Parity 8 and above, and any parity below 1, get 0.99.
        if (parity == 1) {
            return 1.01f;
        }
        else if (parity == 2) {
            return 1.02f;
        }
        else if (parity == 3) {
            return 1.01f;
        }
        else if (parity >= 4 && parity <= 7) {
            return 1.00f;
        }
        else {
            return 0.99f;
        }
    }

}
