/*
 * Stores one average conception rate for each lactation from 1 to 12 as an editable list of Floats
 * and looks the rate up by parity. The two-argument constructor installs the labels and defaults
 * after delegating. getAverageConceptionRate turns the one-based parity into a zero-based
 * position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class determines conception rate per parity
public class InseminationConceptionRatePerParity extends DefaultVisibleObject{
    
    public InseminationConceptionRatePerParity(Frame f){
        super(f);
    }
    
    public InseminationConceptionRatePerParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    /**
     * The empty Vector is a placeholder; the defaults below replace it, because this(...) must be
     * the first statement.
     */
    public InseminationConceptionRatePerParity(Frame parent, int dim){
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
                                "Insemination: conception rate per parity", 
                                dim
             );
        
        Vector parms=new Vector();
                parms.add(new Float(0.56));
                parms.add(new Float(0.61));
                parms.add(new Float(0.63));
                parms.add(new Float(0.63));
                parms.add(new Float(0.61));
                parms.add(new Float(0.59));
                parms.add(new Float(0.57));
                parms.add(new Float(0.55));
                parms.add(new Float(0.52));
                parms.add(new Float(0.50));
                parms.add(new Float(0.47));
                parms.add(new Float(0.45));

        this.setParameterValues(parms);   
    }
    
    /**
     * Parity 1 reads position 0 (default 0.56) and parity 12 reads position 11 (0.45). Parity 0 or
     * a parity above 12 falls outside the twelve entries, and Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public float getAverageConceptionRate(int parity){
        return ((Float)this.parameterValues.get(parity-1)).floatValue();       
    }    
}
