/*
 * Holds one value, the standard deviation of the permanent milk-yield effect in the state-space
 * model, defaulting to 2.63, and returns it on request.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMPermanentEffect extends DefaultVisibleObject
{
    public MilkYieldSSMPermanentEffect(Frame f)
    {super(f);}

    public MilkYieldSSMPermanentEffect(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public MilkYieldSSMPermanentEffect(Frame f,int visible)
    {
        this(f, new String[] {"Standard deviation permanent effect"},new Vector(),"Milk Yield: SSM permanent effect", visible);
        Vector parms = new Vector();
        parms.add(new Float(2.63));
        setParameterValues(parms);
    }

    /**
     * Reads index 0, the only entry the defaulting constructor installs.
     */
    public float getStandardDeviationPermanentEffect()
    {
        return (Float) parameterValues.get(0);
    }
}
