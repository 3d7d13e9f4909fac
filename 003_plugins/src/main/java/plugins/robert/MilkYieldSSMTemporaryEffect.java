/*
 * Holds one value, the standard deviation of the temporary milk-yield effect in the state-space
 * model, defaulting to 4.55, and returns it on request.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMTemporaryEffect extends DefaultVisibleObject
{
    public MilkYieldSSMTemporaryEffect(Frame f)
    {super(f);}

    public MilkYieldSSMTemporaryEffect(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public MilkYieldSSMTemporaryEffect(Frame f,int visible)
    {
        this(f, new String[] {"Standard deviation temporary effect"},new Vector(),"Milk Yield: SSM temporary effect", visible);
        Vector parms = new Vector();
        parms.add(new Float(4.55));
        setParameterValues(parms);
    }

    /**
     * Reads index 0, the only entry the defaulting constructor installs.
     */
    public float getStandardDeviationTemporaryEffect()
    {
        return (Float) parameterValues.get(0);
    }
}
