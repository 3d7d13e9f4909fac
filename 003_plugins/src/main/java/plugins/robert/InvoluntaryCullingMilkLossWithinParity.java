/*
 * Holds milk loss adjustments for lactation months 1 to 13 plus one shared value for every later
 * month, fourteen Floats in all. The getter takes a month limit and the current month. Months
 * after the limit plus 7 get no adjustment, months 1 to 13 read their own entry, and later months
 * read the shared last entry.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class contains the milk loss adjustment per lactation month related to involuntary culling
public class InvoluntaryCullingMilkLossWithinParity extends DefaultVisibleObject{    

    public InvoluntaryCullingMilkLossWithinParity(Frame f){
        super(f);
    }
    
    public InvoluntaryCullingMilkLossWithinParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InvoluntaryCullingMilkLossWithinParity(Frame parent, int dim){
        this( parent, 
                new String[] { "Month 1",
                                "Month 2",
                                "Month 3",
                                "Month 4",
                                "Month 5",
                                "Month 6",
                                "Month 7",
                                "Month 8",
                                "Month 9",
                                "Month 10",
                                "Month 11",
                                "Month 12",
                                "Month 13",
                                "Month 13+"     
                             }, 
                                new Vector(), 
                                "Involuntary culling: milk loss within parity", 
                                dim
             );
        
        // The defaults are +0.02 for months 1 and 2, 0 for month 3, and -0.01 from month 4 onward,
        // including the 13+ entry.
        Vector parms=new Vector();
                parms.add(new Float(0.02));
                parms.add(new Float(0.02));
                parms.add(new Float(0));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
                parms.add(new Float(-0.01));
        this.setParameterValues(parms);   
    }
    
    // no milk loss in the dry period (beyond open months + 7)
    public float getMilkLossAdjustment(int tMax, int t){
        float milkLossAdjustment=0;
        // For example, with tMax=10, t=18 exceeds 17 and returns 0 without reading the vector.
        if (t>tMax+7){
            milkLossAdjustment=0;
        }else{
            // Inside the limit, month t up to 13 reads position t-1, and any later month reads
            // position 13. With tMax=10, t=15 returns the 13+ entry (-0.01) and t=3 returns 0. A t
            // of 0 or less passes the limit check, and Vector.get then throws on the negative
            // position.
            milkLossAdjustment=(t<=13)?((Float)this.parameterValues.get(t-1)).floatValue():((Float)this.parameterValues.get(13)).floatValue(); 
        }
        return milkLossAdjustment;  
    }
    
 
}
