/*
 * Holds thirteen additive fat percentage adjustments by lactation month, seeded by the userLevel
 * constructor. It hands them out either as a whole array or for one month. The last entry covers
 * month 13 and every later month, which getAdditiveFactor enforces by clamping.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the fat percentage.
 *
 *
 * 
 */
public class FatPercentageLactationStageFactors
    extends DefaultVisibleObject
{
    public FatPercentageLactationStageFactors(Frame parent)
    {
        super(parent);
    }


    public FatPercentageLactationStageFactors(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FatPercentageLactationStageFactors(Frame parent, final int userLevel)
    {
        // The defaults are set after this(...) returns, because a call to another constructor must
        // be the first statement.
        this(parent,
             new String[] {
        	"Adjustment factor, month 1",
        	"Adjustment factor, month 2",
        	"Adjustment factor, month 3",
        	"Adjustment factor, month 4",
        	"Adjustment factor, month 5",
        	"Adjustment factor, month 6",
        	"Adjustment factor, month 7",
        	"Adjustment factor, month 8",
        	"Adjustment factor, month 9",
        	"Adjustment factor, month 10",
        	"Adjustment factor, month 11",
        	"Adjustment factor, month 12",
        	"Adjustment factor, month 13+",},
             new Vector(), "Fat Percentage: additive lactation stage adjustment factors", userLevel);

        Vector parms = new Vector();

        parms.add(new Float(0.00));
        parms.add(new Float(-0.32));
        parms.add(new Float(-0.40));
        parms.add(new Float(-0.40));
        parms.add(new Float(-0.32));
        parms.add(new Float(-0.22));
        parms.add(new Float(-0.12));
        parms.add(new Float(0));
        parms.add(new Float(0.12));
        parms.add(new Float(0.22));
        parms.add(new Float(0.30));
        parms.add(new Float(0.36));
        parms.add(new Float(0.40));

        setParameterValues(parms);
    }

    public float[] getArrayOfAdditiveFactors() {
    	
    	// Builds a new primitive array on every call, so a caller may change it without touching
    	// the stored parameters.
    	float[] additiveFactors = new float[parameterValues.size()];
    	for(int i=0; i < parameterValues.size(); i++) {
    		additiveFactors[i] = ((Float)parameterValues.get(i)).floatValue();
    	}
    	return additiveFactors;
    }
    
    public float getAdditiveFactor(int lactationStage) {
    	
    	// Copies all values although only one is read; an empty parameter list leaves a
    	// zero-length array.
    	float[] additiveFactors = new float[parameterValues.size()];
    	for(int i=0; i < parameterValues.size(); i++) {
    		additiveFactors[i] = ((Float)parameterValues.get(i)).floatValue();
    	}
    	// Month m reads index m-1: month 3 gives -0.40, month 13 gives 0.40, and month 20, being
    	// past the length of 13, falls back to the last entry, 0.40. Month 0 or below, or any
    	// month when the array is empty, indexes -1 or less and throws
    	// ArrayIndexOutOfBoundsException.
    	if(lactationStage <= additiveFactors.length) return additiveFactors[lactationStage-1];
    	else return additiveFactors[additiveFactors.length-1];
    }
}
