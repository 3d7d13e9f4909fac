/*
 * Holds the monthly distribution of first inseminations as two blocks of eight Floats. The first
 * block covers months 2 to 9 for heifers, and the second covers the same months for cows. The
 * getter picks the block by parity and the position by month, so the label order and the offset of
 * 8 in the getter must stay in step.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class determines the distribution of first inseminations
public class InseminationDistributionFirstInseminations extends DefaultVisibleObject{
    
    public InseminationDistributionFirstInseminations(Frame f){
        super(f);
    }
    
    public InseminationDistributionFirstInseminations(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InseminationDistributionFirstInseminations(Frame parent, int dim){
        this( parent, 
                new String[] { "Month 2 (heifers)",
                                "Month 3 (heifers)",
                                "Month 4 (heifers)",
                                "Month 5 (heifers)",
                                "Month 6 (heifers)",
                                "Month 7 (heifers)",
                                "Month 8 (heifers)",
                                "Month 9 (heifers)",
                                
                                "Month 2 (cows)",
                                "Month 3 (cows)",
                                "Month 4 (cows)",
                                "Month 5 (cows)",
                                "Month 6 (cows)",
                                "Month 7 (cows)",
                                "Month 8 (cows)",
                                "Month 9 (cows)"
                             }, 
                                new Vector(), 
                                "Insemination: distribution of first inseminations", 
                                dim
             );
        
        // Positions 0 to 7 form the heifer block. By default all first inseminations fall in month
        // 2 (a 1 followed by seven zeros), so the block sums to 1.
        Vector parms=new Vector();
                parms.add(new Float(1));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                
                // Positions 8 to 15 repeat the same pattern for cows.
                parms.add(new Float(1));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));
                parms.add(new Float(0));                

        this.setParameterValues(parms);   
    }
    
    /**
     * Parity 1 (heifers) reads position t-2, and any other parity reads t+8-2 in the cow block.
     * For example, parity 3 with t=4 gives position 10, whose default is 0. Month t must be
     * between 2 and 9 to stay inside its own block; with parity 1 and t=10, position 8 falls in
     * the cow block.
     */
    public float getMonthlyProportionFirstInseminations(int parity, int t){
        if (parity==1)
            return ((Float)this.parameterValues.get(t-2)).floatValue();
        else
            return ((Float)this.parameterValues.get(t+8-2)).floatValue();
    }    
}
