/*
 * Holds eight editable multipliers for milk yield, one for each number of months open in the
 * previous period from 2 to 9, and returns the one that matches a month count. The full
 * constructor hands the superclass the titles, an empty defaults Vector and the window title, then
 * installs the default values with setParameterValues. Values are matched to titles by position,
 * and the getter reads them by position too.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldPreviousDaysOpenAdjustmentFactors extends DefaultVisibleObject {

    /**
     * Constructor
     */
    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame owner) {
        super(owner);
    }
    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Adjustment factor, 2 mo open", "Adjustment factor, 3 mo open",  "Adjustment factor, 4 mo open",
                           "Adjustment factor, 5 mo open", "Adjustment factor, 6 mo open",  "Adjustment factor, 7 mo open",
                           "Adjustment factor, 8 mo open", "Adjustment factor, 9 mo open"},
             new Vector(), "Milk Yield: multiplicative factors for previous open-periods", fontSize);
         Vector parms = new Vector();
         parms.add(new Float(0.98));
         parms.add(new Float(1.00));
         parms.add(new Float(1.01));
         parms.add(new Float(1.02));
         parms.add(new Float(1.03));
         parms.add(new Float(1.04));
         parms.add(new Float(1.05));
         parms.add(new Float(1.05));
         // The i-th value added belongs to the i-th title, so reordering these adds silently
         // shifts which month count each factor answers for.
         setParameterValues(parms);
     }
   
   /**
    * Returns the multiplicative adjustment factor to the milk production
    * based on the number of months open in the previous period
    * @param previousMonthsOpen
    * @return Float
    */
   public float getPreviousDaysOpenAdjustmentFactor(int previousMonthsOpen){
       // The list starts at 2 months open, so the count is shifted by two: 2 reads index 0 (0.98)
       // and 9 reads index 7 (1.05); with eight values any count outside 2 to 9 makes Vector.get
       // throw ArrayIndexOutOfBoundsException.
       return ((Float) parameterValues.get(previousMonthsOpen - 2)).floatValue();
   }
      

}
