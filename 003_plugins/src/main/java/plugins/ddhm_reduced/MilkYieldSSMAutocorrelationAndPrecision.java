package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMAutocorrelationAndPrecision extends DefaultVisibleObject {

    /**
     * Constructor
     */
    public MilkYieldSSMAutocorrelationAndPrecision(Frame owner) {
        super(owner);
    }
    public MilkYieldSSMAutocorrelationAndPrecision(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public MilkYieldSSMAutocorrelationAndPrecision(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Autocorrelation", "Variance EBV", "Prior estimation uncertainty of permanent potential"},
             new Vector(), "Milk Yield: SSM autocorrelation and precision", fontSize);
         // Order matters here. The autocorrelation is read at position 0, and the other two are
         // read from the end of the list.
         Vector parms = new Vector();
         parms.add(new Float(0.98));
         parms.add(new Float(12.64));
         parms.add(new Float(2.21));
         setParameterValues(parms);
     }
   
   /**
    * Returns the autocorrelation (ac)
    * @return float
    */
   public float getAutocorrelation(){
       return ((Float) parameterValues.get(0)).floatValue();
   }
   
   /**
    * Returns the autocorrelation (mc) for monthly measurements
    * If X is the temporary effect previous month and Y the temporary effect the present month, then:
    * Y = mc * X
    * A month is taken as 30.5 days, so here: mc = ac ^ 30.5
    * @return float
    */
   public float getMonthlyAutocorrelation(){
       // The daily autocorrelation raised to one 30.5-day month. The default 0.98 gives about
       // 0.54.
       return (float) Math.pow((Float) parameterValues.get(0), 30.5);
   }
   
   /**
    * Returns the variance of the breeding value estimates (EBV)
    * @return float
    */
   public float getVarianceEBV(){
       // Read from the end of the list, so with three entries this is position 1. Adding a
       // parameter at the end would shift both this value and getPrecision.
       return ((Float) parameterValues.get(parameterValues.size() - 2)).floatValue();
   }
   
   /**
    * Returns the prior estimation uncertainty of the permanent potential
    * @return float
    */
   public float getPrecision(){
       return ((Float) parameterValues.get(parameterValues.size() - 1)).floatValue();
   }
}
