package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Lactation curve combining Wood-style parameters with an exponential term,
 * corrected for the effect of pregnancy on yield.
 *
 */
public class MilkYieldLactationCurve extends DefaultVisibleObject {
  
    /**
     * Constructor
     */
    public MilkYieldLactationCurve(Frame owner) {
        super(owner);
    }
    public MilkYieldLactationCurve(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public MilkYieldLactationCurve(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Wood parameter 'a', lactation 1", 
                           "Wood parameter 'a', lactation 2", 
                           "Wood parameter 'a', lactation 3+", 
                           "Wood parameter 'b', lactation 1", 
                           "Wood parameter 'b', lactation 2", 
                           "Wood parameter 'b', lactation 3+",
                           "Wood parameter 'c', all lactations",
                           "Day when pregnancy starts to impact yield",
                           "Exponential multiplicative parameter",  
                           "Pregnancy correction parameter",
                           "DIM adjutment, constant",
                           "DIM adjutment, variable"},
             new Vector(), "Milk Yield: lactation curve parameters", fontSize);
         // Values follow the order of the titles above, and the getters read them by position, so
         // both lists must change together.
         Vector parms = new Vector();
         parms.add(new Float(22.0));
         parms.add(new Float(26.5));
         parms.add(new Float(31.0));
         parms.add(new Float(0.035));
         parms.add(new Float(0.05));
         parms.add(new Float(0.065));
         parms.add(new Float(0.125));
         parms.add(new Float(122));
         parms.add(new Float(13));
         parms.add(new Float(140.0));
         parms.add(new Float(225.8));
         parms.add(new Float(0.9));
         setParameterValues(parms);
     }
   
   /**
    * Returns the (modeled) daily milk yield from the lactation curve
    * @param parity lactation or parity, 1, 2, 3, 4, 5, 6, 7, 8, etc
    * @param dim days-in-milk
    * @param presentDaysOpen 
    * @return Float
    */
   public float getDailyMilkYieldFromCurve(int parity, int dim, float presentDaysOpen) {
       // Parity must be at least 1. Parity 0 or below indexes before the start of the parameter
       // list and fails.
       float pregnancyDays;
       // Parity 4, 5, 6, etc uses the lactation 3+ parameters
       if (parity > 3) {
           parity = 3;
       }
       // Days of pregnancy past the point where pregnancy starts to impact yield
       float pregnancyEffectStart = (Float) parameterValues.get(7);
       // Pregnancy lowers yield only from presentDaysOpen plus parameter 7 onward. With 100 days
       // open and the default 122, the effect starts at dim 222.
       if (dim >= (presentDaysOpen + pregnancyEffectStart)) {
           pregnancyDays = dim - presentDaysOpen - pregnancyEffectStart;
       } else {
           pregnancyDays = 0;
       }
       // The 'a' values sit at positions 0-2 and the 'b' values at 3-5, one for each capped
       // parity.
       float woodParameterA = (Float) parameterValues.get(parity - 1);
       float woodParameterB = (Float) parameterValues.get(3 + parity - 1);
       float woodParameterC = (Float) parameterValues.get(6);
       float exponentialMultiplier = (Float) parameterValues.get(8);
       float pregnancyCorrector = (Float) parameterValues.get(9);
       // Yield is a - b*dim - e*exp(-c*dim), divided by 1 + (pregnancyDays/corrector)^2. For
       // parity 1 at dim 30 with the defaults: 22 - 1.05 - 13*exp(-3.75) ≈ 20.64. With 40
       // pregnancy days and corrector 140, this is divided by about 1.082.
       float result = (float) ((woodParameterA - woodParameterB * dim - exponentialMultiplier 
               * Math.exp(- woodParameterC * dim)) / (1 + Math.pow((pregnancyDays / pregnancyCorrector), 2)));
       return result;
   }
   
   /**
    * Returns the proportion of the lactation yield produced in each month of the lactation.
    * The number of months has one extra month when the cow is open for more than 88 days.
    * @param parity lactation or parity, 1, 2, 3, 4 etc
    * @param presentDaysOpen 
    * @return Float
    */
   public float[] getMonthlyMilkYieldProportions(int parity, float presentDaysOpen) {
       float dimConstant = (Float) parameterValues.get(10);
       float dimSlope = (Float) parameterValues.get(11);
       // Lactation length in days, rounded half up. With the defaults, 88 days open give 225.8 +
       // 79.2 + 0.5, which truncates to 305 days.
       int dimCorrected = (int) (dimConstant + (dimSlope * presentDaysOpen) + 0.5F);
       int numberOfMonths;
       // More than 88 days open adds one month for the remainder. 100 days open give 316 days, and
       // 316/30.5 truncates to 10, plus 1 gives 11 months. With 88 or fewer days open,
       // dimCorrected must be at least 31, or the array has no slot to fill.
       if (presentDaysOpen <= 88) {
           numberOfMonths = (int) (dimCorrected / 30.5);
       }
       else {
           numberOfMonths = (int) (dimCorrected / 30.5) + 1;
       }
       float monthlyYieldFromCurve[] = new float[numberOfMonths];
       float totalYieldFromCurve = 0;
       int month = 0; 
       int day = 1; 
      
       for (int dim = 1; dim <= dimCorrected; dim++) { 
           float dailyYieldFromCurve = getDailyMilkYieldFromCurve(parity, dim, presentDaysOpen);
           totalYieldFromCurve += dailyYieldFromCurve;
           // Months alternate so that each averages 30.5 days. Day 31 of an even month is split
           // half and half with the next month, which then starts at day 2 and takes its own day
           // 31 whole. So month 0 gets 30.5 days and month 1 gets 0.5 + 29 + 1 = 30.5.
           if (day < 31) {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve;
               day++;
           }
           else if (month == 0 || month % 2 == 0) {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve / 2;
               month++;
               // Days beyond the last month stay in the last month. Every day's yield is therefore
               // counted exactly once, and the proportions sum to 1.
               if (month + 1 > numberOfMonths) {
                   month--;
               }
               monthlyYieldFromCurve[month] += dailyYieldFromCurve / 2;
               day = 2;
           }
           else {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve;
               month++;
               if (month + 1 > numberOfMonths) {
                   month--;
               }
               day = 1;
           }
       }
       
       float[] monthlyProportions = new float[numberOfMonths];
       for (int i = 0; i < monthlyProportions.length; i++) { 
           // A total of zero gives NaN or infinite proportions.
           monthlyProportions[i] = monthlyYieldFromCurve[i] / totalYieldFromCurve;
       }
       return monthlyProportions;
   }
 
   /**
    * Returns the total milk produced during the lactation, from the lactation curve
    * @param parity lactation or parity, 1, 2, 3, 4 etc
    * @param presentDaysOpen 
    * @return Float
    */
   public float getLactattionYieldFromCurve(int parity, float presentDaysOpen) {
       float dimConstant = (Float) parameterValues.get(10);
       float dimSlope = (Float) parameterValues.get(11);
       int dimCorrected = (int) (dimConstant + (dimSlope * presentDaysOpen) + 0.5F);
       int numberOfMonths = (int) (dimCorrected / 30.5) + 1; 
       if (presentDaysOpen <= 88) {
           numberOfMonths = (int) (dimCorrected / 30.5);
       }
       else {
           numberOfMonths = (int) (dimCorrected / 30.5) + 1;
       }
       float monthlyYieldFromCurve[] = new float[numberOfMonths];
       float totalYieldFromCurve = 0;
       int month = 0; 
       int day = 1; 
  
       // Same month bucketing as getMonthlyMilkYieldProportions, but only the total is returned.
       for (int dim = 1; dim <= dimCorrected; dim++) { 
           float dailyYieldFromCurve = getDailyMilkYieldFromCurve(parity, dim, presentDaysOpen);
           totalYieldFromCurve += dailyYieldFromCurve;
           if (day < 31) {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve;
               day++;
           }
           else if (month == 0 || month % 2 == 0) {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve / 2;
               month++;
               if (month + 1 > numberOfMonths) {
                   month--;
               }
               monthlyYieldFromCurve[month] += dailyYieldFromCurve / 2;
               day = 2;
           }
           else {
               monthlyYieldFromCurve[month] += dailyYieldFromCurve;
               month++;
               if (month + 1 > numberOfMonths) {
                   month--;
               }
               day = 1;
           }
       }
       return totalYieldFromCurve;
   }
   
   /**
    * Returns the multiplicative factor for a given parity relative to a lactation with 88 days open
    * @param parity lactation or parity, 1, 2, 3, 4 etc
    * @param presentDaysOpen 
    * @return Float
    */
    public float getPresentDaysOpenAdjustmentFactor(int parity, float presentDaysOpen) {
        // The denominator is the lactation yield with 88 days open
        float adjustmentFactorPresentDaysOpen = (getLactattionYieldFromCurve(parity, presentDaysOpen)
                / getLactattionYieldFromCurve(parity, 88));
        // The result is exactly 1 when presentDaysOpen is 88. Other values compare the total curve
        // yield over a lactation of a different length.
        return adjustmentFactorPresentDaysOpen;
    }
}
