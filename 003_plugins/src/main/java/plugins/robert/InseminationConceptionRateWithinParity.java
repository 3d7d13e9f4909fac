/*
 * Holds multiplicative conception-rate adjustment factors for lactation months 2 to 9, eight
 * Floats in all, and returns the factor for a given month. The getter shifts the month by two to
 * find its position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class determines conception rate within lactation stage
public class InseminationConceptionRateWithinParity extends DefaultVisibleObject{
    
    public InseminationConceptionRateWithinParity(Frame f){
        super(f);
    }
    
    public InseminationConceptionRateWithinParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    /**
     * The labels start at Month 2, so there is no entry for month 1.
     */
    public InseminationConceptionRateWithinParity(Frame parent, int dim){
        this( parent, 
                new String[] { "Month 2",
                                "Month 3",
                                "Month 4",
                                "Month 5",
                                "Month 6",
                                "Month 7",
                                "Month 8",
                                "Month 9"         
                             }, 
                                new Vector(), 
                                "Insemination: conception rate within parity", 
                                dim
             );
        
        Vector parms=new Vector();
                parms.add(new Float(0.9));
                parms.add(new Float(1.0));
                parms.add(new Float(1.1));
                parms.add(new Float(1.1));
                parms.add(new Float(1.1));
                parms.add(new Float(1.1));
                parms.add(new Float(1.1));
                parms.add(new Float(1.1));

        this.setParameterValues(parms);   
    }
    
    /**
     * Month t maps to position t-2, so t=2 gives 0.9 and t=9 gives position 7 (1.1). Month 1, or
     * any month past 9, falls outside the eight entries and Vector.get throws.
     */
    public float getConceptionRateAdjustmentFactor(int t){
        return ((Float)this.parameterValues.get(t-2)).floatValue();
    }  
}
