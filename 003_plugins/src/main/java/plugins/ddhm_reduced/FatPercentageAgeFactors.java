/*
 * Holds twelve fat percentage multipliers, one per parity, as the editable parameters of a
 * DefaultVisibleObject. The userLevel constructor seeds them with defaults, and
 * getAgeAdjustmentFactor returns one by lactation number. Values are added in the same order as
 * the names, so the value at index i belongs to the name at index i.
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
public class FatPercentageAgeFactors
    extends DefaultVisibleObject
{
    public FatPercentageAgeFactors(Frame parent)
    {
        super(parent);
    }


    public FatPercentageAgeFactors(Frame parent, final String[] parameterNames,
                                      final Vector parameterValues,
                                      final String visibleName, final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FatPercentageAgeFactors(Frame parent, final int userLevel)
    {
        // Delegates to the five-argument constructor with an empty Vector. Java requires this(...)
        // to be the first statement, so the defaults can only be installed afterwards through
        // setParameterValues.
        this(parent,
             new String[] {
             "Parity 1 multiplier",
             "Parity 2 multiplier",
             "Parity 3 multiplier",
             "Parity 4 multiplier",
             "Parity 5 multiplier",
             "Parity 6 multiplier",
             "Parity 7 multiplier",
             "Parity 8 multiplier",
             "Parity 9 multiplier",
             "Parity 10 multiplier",
             "Parity 11 multiplier",
             "Parity 12 multiplier",},
             new Vector(), "Fat Percentage", userLevel);

        Vector parms = new Vector();

        // Defaults by parity: 1 to 4 give 1.01, 5 and 6 give 1.00, 7 gives 0.99, and 8 to 12 give
        // 0.98.
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.01));
        parms.add(new Float(1.00));
        parms.add(new Float(1.00));
        parms.add(new Float(0.99));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));
        parms.add(new Float(0.98));

        setParameterValues(parms);
    }

    /**
     * Returns the multiplier of this lactation as edited; lactation 1 reads the first of the
     * twelve.
     */
    public float getAgeAdjustmentFactor(int lactation) {
        // Lactation 0 or below, or a lactation above the number of stored values, gives an index
        // outside the Vector, and Vector.get throws ArrayIndexOutOfBoundsException. Each stored
        // value must be a Float or the cast fails.
        return ((Float) parameterValues.get(lactation - 1)).floatValue();
    }
    
}
