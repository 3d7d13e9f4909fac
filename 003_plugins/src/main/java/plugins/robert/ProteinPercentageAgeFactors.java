/*
 * Holds multiplicative protein-percentage factors for lactations 1 to 12, followed by one
 * herd-level 305-day percentage, and returns a factor by lactation number or the herd-level value.
 * The defaulting constructor fills the thirteen entries in the order both getters rely on.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageAgeFactors extends DefaultVisibleObject
{
    public ProteinPercentageAgeFactors(Frame f)
    {super(f);}

    public ProteinPercentageAgeFactors(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public ProteinPercentageAgeFactors(Frame f, int visible)
    {
        this(f, new String[] {"Adjustment factor, lactation 1",
                              "Adjustment factor, lactation 2",
                              "Adjustment factor, lactation 3",
                              "Adjustment factor, lactation 4",
                              "Adjustment factor, lactation 5",
                              "Adjustment factor, lactation 6",
                              "Adjustment factor, lactation 7",
                              "Adjustment factor, lactation 8",
                              "Adjustment factor, lactation 9",
                              "Adjustment factor, lactation 10",
                              "Adjustment factor, lactation 11",
                              "Adjustment factor, lactation 12",
                              "Herd level 305 day fat percentage, 6th lactation"},new Vector(),"Protein Percentage: multiplicative age adjustment factors", visible);
        Vector parms = new Vector();
        parms.add(new Float(1.01));
        parms.add(new Float(1.02));
        parms.add(new Float(1.01));
        parms.add(new Float(1.0));
        parms.add(new Float(1.0));
        parms.add(new Float(1.0));
        parms.add(new Float(1.0));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(0.99));
        parms.add(new Float(3.45));
        setParameterValues(parms);
    }

    /**
     * Reads index lactation - 1, so lactation 2 gives 1.02 by default; lactation must stay within
     * 1 to 12, since 13 would land on the herd-level percentage at index 12 and larger values
     * throw.
     */
    public float getAgeAdjustmentFactor(int lactation)
    {
        return (Float) parameterValues.get(lactation-1);
    }

    /**
     * Index 12 is the thirteenth entry, labelled as the 6th-lactation herd-level 305-day
     * percentage, default 3.45.
     */
    public float getMature305ProteinPercentage()
    {
        return (Float) parameterValues.get(12);
    }
}
