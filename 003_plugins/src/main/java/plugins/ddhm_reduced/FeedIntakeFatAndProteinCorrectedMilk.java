/*
 * Stores three coefficients for fat and protein corrected milk yield: a constant, a fat multiplier
 * and a protein multiplier, seeded with 0.337, 0.116 and 0.060. The getters read index 0, 1 and 2
 * in that order.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake fat and protein corrected milk yield.
 *
 *
 * 
 */
public class FeedIntakeFatAndProteinCorrectedMilk
    extends DefaultVisibleObject
{
    public FeedIntakeFatAndProteinCorrectedMilk(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeFatAndProteinCorrectedMilk(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeFatAndProteinCorrectedMilk(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Constant",
             "Fat multiplier",
             "Protein multiplier"
            },
             new Vector(), "Feed Intake: fat and protein corrected milk yield", userLevel);

        Vector parms = new Vector();

        parms.add(new Float(0.337));
        parms.add(new Float(0.116)); 
        parms.add(new Float(0.060)); 

        setParameterValues(parms);
    }
    
    public float getConstant() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }

    /**
     * Returns the entry named "Fat multiplier" at index 1; getProteinCorrector likewise returns
     * "Protein multiplier" at index 2.
     */
    public float getFatCorrector() {
        
    	return ((Float)parameterValues.get(1)).floatValue(); 
        
    }
    
    public float getProteinCorrector() {
    	
    	return ((Float)parameterValues.get(2)).floatValue();

    }

}
