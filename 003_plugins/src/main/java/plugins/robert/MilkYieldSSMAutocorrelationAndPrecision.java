/*
 * Keeps three state-space-model settings for milk yield (a daily autocorrelation, an EBV variance
 * and a prior uncertainty) and exposes them, plus the autocorrelation raised to a monthly horizon.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMAutocorrelationAndPrecision extends DefaultVisibleObject
{
    public MilkYieldSSMAutocorrelationAndPrecision(Frame f)
    {super(f);}

    public MilkYieldSSMAutocorrelationAndPrecision(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public MilkYieldSSMAutocorrelationAndPrecision(Frame f,int visible)
    {
        this(f, new String[] {"Autocorrelation",
                              "Variance EBV",
                              "Prior estimation uncertainty of permanent potential"},new Vector(),"Milk Yield: SSM autocorrelation and precision", visible);
        Vector parms = new Vector();
        parms.add(new Float(0.98));
        parms.add(new Float(12.64));
        parms.add(new Float(2.21));
        setParameterValues(parms);
    }

    public float getAutocorrelation()
    {
        return (Float) parameterValues.get(0);
    }

    public float getMonthlyAutocorrelation()
    {
        // Compounds the daily value over 30.5 days: 0.98^30.5 is about 0.54.
        return (float)Math.pow(((Float) parameterValues.get(0)).doubleValue(), 30.5);
    }

    public float getVarianceEBV()
    {
        // Variance and precision are read from the end of the list, so with the three defaults
        // they are indices 1 and 2.
        return (Float) parameterValues.get(parameterValues.size()-2);
    }

    public float getPrecision()
    {
        return (Float) parameterValues.get(parameterValues.size()-1);
    }
}
