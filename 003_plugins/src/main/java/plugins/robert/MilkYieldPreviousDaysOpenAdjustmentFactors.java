/*
 * Stores eight multiplicative milk-yield adjustment factors, one per whole month of previous days
 * open from 2 to 9, and looks one up by month count. The defaulting constructor pairs each label
 * with its default in the same order, which the lookup relies on.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldPreviousDaysOpenAdjustmentFactors extends DefaultVisibleObject
{
    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame f)
    {super(f);}

    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame f, int visible)
    {
        this(f, new String[] {"Adjustment factor, 2 mo open",
                              "Adjustment factor, 3 mo open",
                              "Adjustment factor, 4 mo open",
                              "Adjustment factor, 5 mo open",
                              "Adjustment factor, 6 mo open",
                              "Adjustment factor, 7 mo open",
                              "Adjustment factor, 8 mo open",
                              "Adjustment factor, 9 mo open"},new Vector(),"Milk Yield: multiplicative adjustment factors for previous days open", visible);
        Vector parms = new Vector();
        parms.add(new Float(0.98));
        parms.add(new Float(1.00));
        parms.add(new Float(1.01));
        parms.add(new Float(1.02));
        parms.add(new Float(1.03));
        parms.add(new Float(1.04));
        parms.add(new Float(1.05));
        parms.add(new Float(1.05));
        setParameterValues(parms);
    }

    /**
     * Maps months open to index months - 2, so 4 months reads 1.01 by default; values below 2 or
     * above 9 fall outside the eight entries and the get call throws.
     */
    public float getPreviousDaysOpenAdjustmentFactor(int previousMonthsOpen)
    {
        return (Float) parameterValues.get(previousMonthsOpen-2);
    }
}
