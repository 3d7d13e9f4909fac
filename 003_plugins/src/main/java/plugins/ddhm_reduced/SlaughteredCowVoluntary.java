/*
 * Holds 23 editable parameters for a slaughter-value object and turns them into a monthly dressing
 * percentage: a base value per parity (indices 0 to 11) plus an additive factor chosen by
 * lactation stage (indices 12 to 22). The parameter-count constructor supplies the names and
 * default values. getMonthlyDressingPercentage combines the two private lookups, and both read
 * parameterValues by fixed index, so that list must hold 23 Floats in this order.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

@SuppressWarnings("serial")
public class SlaughteredCowVoluntary extends DefaultVisibleObject {

    @SuppressWarnings("unchecked")
    public SlaughteredCowVoluntary(Frame f) {
        super(f);
    }

    public SlaughteredCowVoluntary(Frame f, String[] argsParameterNames, Vector argsParameterValues, String argsObjectName,
                                   int argsNumberOfParameters)
    {
        super(f, argsParameterNames, argsParameterValues, argsObjectName, argsNumberOfParameters);
    }

    @SuppressWarnings("unchecked")
    public SlaughteredCowVoluntary(Frame f, int argsNumberOfParameters) {

        // Names and values are paired by position, so these names and the defaults added below
        // must stay in the same order; the empty Vector passed here is replaced by
        // setParameterValues at the end.
        this(f, new String[]{"Dressing percentage - parity 1", "Dressing percentage - parity 2", "Dressing percentage - parity 3", "Dressing percentage - parity 4", "Dressing percentage - parity 5",
                "Dressing percentage - parity 6", "Dressing percentage - parity 7", "Dressing percentage - parity 8", "Dressing percentage - parity 9", "Dressing percentage - parity 10",
                "Dressing percentage - parity 11", "Dressing percentage - parity 12", "Additive adjustment factor - month 1", "Additive adjustment factor - month 2",
                "Additive adjustment factor - month 3", "Additive adjustment factor - month 4", "Additive adjustment factor - month 5", "Additive adjustment factor - month 6",
                "Additive adjustment factor - month 7", "Additive adjustment factor - month 8", "Additive adjustment factor - month 9", "Additive adjustment factor - month 10+",
                "Additive adjustment factor - dry period"}, new Vector(), "Slaughter Value", argsNumberOfParameters);
        Vector parms = new Vector();
        parms.add(new Float(50.0));
        parms.add(new Float(49.8));
        parms.add(new Float(49.6));
        parms.add(new Float(49.4));
        parms.add(new Float(49.3));
        parms.add(new Float(49.2));
        parms.add(new Float(49.1));
        parms.add(new Float(49.0));
        parms.add(new Float(48.9));
        parms.add(new Float(48.7));
        parms.add(new Float(48.5));
        parms.add(new Float(48.2));
        parms.add(new Float(-0.6));
        parms.add(new Float(-0.6));
        parms.add(new Float(-0.6));
        parms.add(new Float(-0.6));
        parms.add(new Float(-0.4));
        parms.add(new Float(-0.2));
        parms.add(new Float(0.0));
        parms.add(new Float(0.2));
        parms.add(new Float(0.4));
        parms.add(new Float(0.6));
        parms.add(new Float(0.2));
        setParameterValues(parms);
    }

    // Average dressing percentage by parity
    private float getAverageDressingPercentage(int p) {
        // Parity p runs 1 to 12 and maps to index p - 1; a parity of 13 or more would read the
        // adjustment factors instead.
        return (Float) parameterValues.get(p - 1);
    }

    // Monthly additive adjustment factor dressing percentage
    private float getMonthlyAdditiveAdjustmentFactorDressingPercentage(int presentMonthsOpen, int lactationStage) {
        // A stage up to months open plus 7 uses a month factor, and any later stage uses the
        // dry-period factor at index 22; with months open 2, stage 9 takes a month factor and
        // stage 10 the dry-period one.
        if (lactationStage <= presentMonthsOpen + 7) {
            if (lactationStage < 10) {
                // Stages 1 to 9 map to indices 12 to 20, the month 1 to month 9 factors.
                return (Float) parameterValues.get(11 + lactationStage);
            } else {
                // Stage 10 and later share the month 10+ factor at index 21.
                return (Float) parameterValues.get(21);
            }
        } else {
            return (Float) parameterValues.get(22);
        }
    }

    // Monthly dressing percentage by parity, months open and lactation stage
    public float getMonthlyDressingPercentage(int p, int presentMonthsOpen, int lactationStage) {
        // With the defaults, parity 3, months open 2 and stage 5 give 49.6 + (-0.4) = 49.2.
        return getAverageDressingPercentage(p) + getMonthlyAdditiveAdjustmentFactorDressingPercentage(presentMonthsOpen, lactationStage);
    }

}
