package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Holds one parameter, the standard deviation of the temporary effect in the milk yield SSM.
 */
public class MilkYieldSSMTemporaryEffect extends DefaultVisibleObject {

    /**
     * Constructor
     */
    public MilkYieldSSMTemporaryEffect(Frame owner) {
        super(owner);
    }
    public MilkYieldSSMTemporaryEffect(Frame owner, String[] argTitles,
            Vector defaults, String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }

    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public MilkYieldSSMTemporaryEffect(Frame owner, int fontSize) {
        this(owner,
             new String[] {"Standard deviation temporary effect"},
             new Vector(), "Milk Yield: SSM temporary effect", fontSize);
         Vector parms = new Vector();
         parms.add(new Float(4.55));
         setParameterValues(parms);
     }
   
   /**
    * The standard deviation of the temporary effect in the milk yield SSM
    * @return Float
    */
   public float getStandardDeviationTemporaryEffect(){
       // Position 0 is the only value the constructor sets. It is a standard deviation, so square
       // it where a variance is needed.
       return ((Float) parameterValues.get(0)).floatValue();
   }        
}
