/*
 * Holds the newborn calf inputs, average birth weight and survival rate, as an editable two-entry
 * parameter set with getters by index.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class NewbornCalf extends DefaultVisibleObject
{
    public NewbornCalf(Frame f)
    {super(f);}

    public NewbornCalf(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public NewbornCalf(Frame f,int visible)
    {
        this(f, new String[] {"Average birth weight (kg)",
                              "Average survival rate (%)"},new Vector(),"Newborn calf", visible);
        Vector parms = new Vector();
        parms.add(new Float(40.0));
        parms.add(new Float(0.92));
        setParameterValues(parms);
    }

    public float getAverageBirthWeight()
    {
        return (Float) parameterValues.get(0);
    }

    /**
     * The default survival rate is stored as the fraction 0.92, so callers receive a value between
     * 0 and 1 rather than a percentage figure.
     */
    public float getAverageSurvivalRate()
    {
        return (Float) parameterValues.get(1);
    }
}
