/*
 * Stores additive protein-percentage adjustments for months 1 to 12 of lactation plus one shared
 * value for month 13 onward, and hands them out either as a whole array or for a single stage.
 * Both methods copy parameterValues into a fresh float array on each call, so changes the caller
 * makes to the result do not touch the stored parameters.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageLactationStageFactors extends DefaultVisibleObject
{
    public ProteinPercentageLactationStageFactors(Frame f)
    {super(f);}

    public ProteinPercentageLactationStageFactors(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    public ProteinPercentageLactationStageFactors(Frame f, int visible)
    {
        this(f, new String[] {"Adjustment factor, month 1",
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
                              "Adjustment factor, month 13+"},new Vector(),"Protein Percentage: additive lactation stage adjustment factors", visible);
        Vector parms = new Vector();
        // Month 1 is 0 and month 2 the lowest at -0.35, after which the adjustment rises steadily
        // to 0.4.
        parms.add(new Float(0.0));
        parms.add(new Float(-0.35));
        parms.add(new Float(-0.27));
        parms.add(new Float(-0.18));
        parms.add(new Float(-0.09));
        parms.add(new Float(0.0));
        parms.add(new Float(0.09));
        parms.add(new Float(0.18));
        parms.add(new Float(0.26));
        parms.add(new Float(0.33));
        parms.add(new Float(0.37));
        parms.add(new Float(0.39));
        parms.add(new Float(0.4));
        setParameterValues(parms);
    }

    public float[] getArrayOfAdditiveFactors()
    {
        // Array length follows parameterValues.size(), 13 with the defaults, with index 0 being
        // month 1.
        float[] additiveFactors = new float[parameterValues.size()];
        for (int i=0; i<parameterValues.size(); i++)
        {
            additiveFactors[i] = (Float) parameterValues.get(i);
        }
        return additiveFactors;
    }

    /**
     * Returns the factor for a 1-based stage, clamping any stage past the last entry to the 13+
     * value: stage 3 gives -0.27 and stage 15 gives 0.4 by default.
     */
    public float getAdditiveFactor(int lactationStage)
    {
        float[] additiveFactors = new float[parameterValues.size()];
        for (int i=0; i<parameterValues.size(); i++)
        {
            additiveFactors[i] = (Float) parameterValues.get(i);
        }
        // Stage 0 or below is not clamped and indexes -1, which throws.
        if (lactationStage<=additiveFactors.length)
        {
            return additiveFactors[lactationStage-1];
        }
        else
        {
            return additiveFactors[additiveFactors.length-1];
        }
    }
}
