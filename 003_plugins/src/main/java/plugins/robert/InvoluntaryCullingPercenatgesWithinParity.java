/*
 * Holds the monthly share of involuntary culling within a lactation as fifteen Floats: one for
 * each of months 1 to 13, one for all later months and one for the dry period. The getter compares
 * the month with the month limit plus 7 to choose between the month entries and the dry-period
 * entry.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class contains the monthly proportions of involuntary culling within a parity
public class InvoluntaryCullingPercenatgesWithinParity extends DefaultVisibleObject{    

    public InvoluntaryCullingPercenatgesWithinParity(Frame f){
        super(f);
    }
    
    public InvoluntaryCullingPercenatgesWithinParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InvoluntaryCullingPercenatgesWithinParity(Frame parent, int dim){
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
                                "Month 13+",
                                "Dry period"
                             }, 
                                new Vector(), 
                                "Involuntary culling: percentages within parity (fertility excluded)", 
                                dim
             );
        
        // The defaults start at 0.20 in month 1, dip to 0.07, peak at 0.09 in months 6 to 8, and
        // fall to 0.04 for month 13, the 13+ entry and the dry period.
        Vector parms=new Vector();
                parms.add(new Float(0.20));
                parms.add(new Float(0.08));
                parms.add(new Float(0.07));
                parms.add(new Float(0.07));
                parms.add(new Float(0.08));
                parms.add(new Float(0.09));
                parms.add(new Float(0.09));
                parms.add(new Float(0.09));
                parms.add(new Float(0.08));
                parms.add(new Float(0.07));
                parms.add(new Float(0.06));
                parms.add(new Float(0.05));
                parms.add(new Float(0.04));
                parms.add(new Float(0.04));
                parms.add(new Float(0.04));
        this.setParameterValues(parms);   
    }
    
    // beyond open months + 7 the dry period value applies
    public float getMonthlyProportion(int tMax, int t){
        float monthlyProportion=0;
        // Inside the limit, month t up to 13 reads position t-1 and any later month reads position
        // 13. With tMax=10, t=1 gives 0.20 and t=16 gives 0.04 from the 13+ entry.
        if (t<=tMax+7){
            monthlyProportion=(t<=13)?((Float)this.parameterValues.get(t-1)).floatValue():((Float)this.parameterValues.get(13)).floatValue();
        }else{
            // Past tMax+7 (for example t=18 with tMax=10), the dry-period entry at position 14 is
            // returned whatever t is.
            monthlyProportion=((Float)this.parameterValues.get(14)).floatValue(); 
        }
        return monthlyProportion;
    }   
}
