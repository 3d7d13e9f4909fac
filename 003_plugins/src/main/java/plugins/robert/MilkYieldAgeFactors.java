/*
 * Holds thirteen Floats: multiplicative milk-yield age factors for lactations 1 to 12, followed by
 * one herd-level 305-day yield for the sixth lactation. One getter reads a factor by parity and
 * the other reads the fixed last position, so the yield entry must stay after the twelve factors.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class contains the multiplicative age adjustment factors for milk yield
public class MilkYieldAgeFactors extends DefaultVisibleObject{    

    public MilkYieldAgeFactors(Frame f){
        super(f);
    }
    
    public MilkYieldAgeFactors(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public MilkYieldAgeFactors(Frame parent, int dim){
        this( parent, 
                new String[] { "Adjustment factor, lactation 1",
                                "Adjustment factor, lactation 2",
                                "Adjustment factor, lactation 3",
                                "Adjustment factor, lactation 4",
                                "Adjustment factor, lactation 5",
                                "Adjustment factor, lactation 6",
                                "Adjustment factor, lactation 7",
                                "Adjustment factor, lactation 8",
                                "Adjustment factor, lactation 9",
                                "Adjustment factor, lactation 10",
                                "Adjustment factor, lactation 11",
                                "Adjustment factor, lactation 12",
                                "Herd level 305 day yield, 6th lactation"
                             }, 
                                new Vector(), 
                                "Milk Yield: multiplicative age adjustment factors", 
                                dim
             );
        
        // The factors rise from 0.73, peak at 1 in lactations 5 and 6, and settle at 0.94 from
        // lactation 8 onward. Position 12 holds 9000, the herd-level yield.
        Vector parms=new Vector();
                parms.add(new Float(0.73));
                parms.add(new Float(0.86));
                parms.add(new Float(0.94));
                parms.add(new Float(0.99));
                parms.add(new Float(1));
                parms.add(new Float(1));
                parms.add(new Float(0.98));
                parms.add(new Float(0.94));
                parms.add(new Float(0.94));
                parms.add(new Float(0.94));
                parms.add(new Float(0.94));
                parms.add(new Float(0.94));
                parms.add(new Float(9000));
        this.setParameterValues(parms);   
    }
    
    /**
     * Parity p reads position p-1, so parity 2 gives 0.86. Only parities 1 to 12 land on a factor,
     * because position 12 holds the herd yield.
     */
    public float getAgeAdjustmentFactor(int parity){
        return ((Float)this.parameterValues.get(parity-1)).floatValue();
    }
    

    /**
     * Reads position 12, so a caller-supplied Vector needs at least thirteen Float entries for
     * this call to succeed.
     */
    public float getMature305Yield(){
        return ((Float)this.parameterValues.get(12)).floatValue();
    }

}
