package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Holds one parameter, the standard deviation of the permanent effect in the milk yield SSM.
 */
public class MilkYieldSSMPermanentEffect extends DefaultVisibleObject {

    /**
     * Constructor
     */
    public MilkYieldSSMPermanentEffect(Frame owner) {
        super(owner);
    }
    public MilkYieldSSMPermanentEffect(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public MilkYieldSSMPermanentEffect(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Standard deviation permanent effect"},
             new Vector(), "Milk Yield: SSM permanent effect", fontSize);
         Vector parms = new Vector();
         parms.add(new Float(2.63));
         setParameterValues(parms);
     }
   
   /**
    * The standard deviation of the permanent effect in the milk yield SSM
    * @return Float
    */
   public float getStandardDeviationPermanentEffect(){
       // Position 0 is the only value the constructor sets. It is a standard deviation, so square
       // it where a variance is needed.
       return ((Float) parameterValues.get(0)).floatValue();
   }        
}
