/*
 * Holds the involuntary culling share for each of lactations 1 to 12 as twelve editable Floats,
 * with fertility culling excluded per the title, and returns the share for a given parity. The
 * two-argument constructor sets the labels and defaults, and the getter shifts the parity to a
 * zero-based position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class contains the percentages of involuntary culling per parity
public class InvoluntaryCullingPercentagesPerParity extends DefaultVisibleObject{    

    public InvoluntaryCullingPercentagesPerParity(Frame f){
        super(f);
    }
    
    public InvoluntaryCullingPercentagesPerParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InvoluntaryCullingPercentagesPerParity(Frame parent, int dim){
        this( parent, 
                new String[] { "Lactation 1",
                                "Lactation 2",
                                "Lactation 3",
                                "Lactation 4",
                                "Lactation 5",
                                "Lactation 6",
                                "Lactation 7",
                                "Lactation 8",
                                "Lactation 9",
                                "Lactation 10",
                                "Lactation 11",
                                "Lactation 12"     
                             }, 
                                new Vector(), 
                                "Involuntary culling: percentages per parity (fertility excluded)", 
                                dim
             );
        
        // The defaults are fractions that climb steadily from 0.12 in lactation 1 to 0.28 in
        // lactation 12.
        Vector parms=new Vector();
                parms.add(new Float(0.12));
                parms.add(new Float(0.13));
                parms.add(new Float(0.14));
                parms.add(new Float(0.15));
                parms.add(new Float(0.17));
                parms.add(new Float(0.17));
                parms.add(new Float(0.18));
                parms.add(new Float(0.19));
                parms.add(new Float(0.21));
                parms.add(new Float(0.23));
                parms.add(new Float(0.25));
                parms.add(new Float(0.28));
        this.setParameterValues(parms);   
    }
    
    /**
     * Parity p reads position p-1, so parity 5 returns 0.17. Parity 0 or a parity above 12 lies
     * outside the list, and Vector.get throws ArrayIndexOutOfBoundsException.
     */
    public float getParityPercentage(int parity){
        return ((Float)this.parameterValues.get(parity-1)).floatValue();
    }
}
