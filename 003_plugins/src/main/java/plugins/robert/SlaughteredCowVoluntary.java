/*
 * Computes a monthly dressing percentage for a voluntarily slaughtered cow as a parity-specific
 * average plus an additive factor chosen by lactation month. The type-taking constructor registers
 * 23 parameter names, then replaces the empty value vector with matching Float defaults in the
 * same order, so a value is tied to its name only by position. The private getters read by fixed
 * index, and getMonthlyDressingPercentage adds their two results.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class SlaughteredCowVoluntary extends DefaultVisibleObject {

    public SlaughteredCowVoluntary(Frame ParentFrame) {super(ParentFrame);}
    
    public SlaughteredCowVoluntary(Frame ParentFrame, String[] parameterNames, Vector parameterValues, String name, int type){
        super(ParentFrame, parameterNames, parameterValues, name, type);
    }
    
    /**
     * Indices 0–11 hold the parity averages and 12–22 the month factors; the names array and the
     * value list built below must stay in this order because the getters index the vector by
     * position.
     */
    public SlaughteredCowVoluntary(Frame ParentFrame, int type){
        this(
        ParentFrame, 
        new String[]{
            "Average DP (%) - parity 1", 
            "Average DP (%) - parity 2",
            "Average DP (%) - parity 3",
            "Average DP (%) - parity 4",
            "Average DP (%) - parity 5",
            "Average DP (%) - parity 6",
            "Average DP (%) - parity 7",
            "Average DP (%) - parity 8",
            "Average DP (%) - parity 9",
            "Average DP (%) - parity 10",
            "Average DP (%) - parity 11",
            "Average DP (%) - parity 12",
            
            "Additive adjustment factor DP (%) - month 1",
            "Additive adjustment factor DP (%) - month 2",
            "Additive adjustment factor DP (%) - month 3",
            "Additive adjustment factor DP (%) - month 4",
            "Additive adjustment factor DP (%) - month 5",
            "Additive adjustment factor DP (%) - month 6",
            "Additive adjustment factor DP (%) - month 7",
            "Additive adjustment factor DP (%) - month 8",
            "Additive adjustment factor DP (%) - month 9",
            "Additive adjustment factor DP (%) - month 10+",
            "Additive adjustment factor DP (%) - month Dry",
        }, 
        new Vector(),
        "Slaughtered Cow (voluntary)",
        type
        );
        
        // Values start empty in the this(...) call and are filled here; every entry must be a
        // Float because the getters cast to Float before unboxing.
        Vector parms = new Vector();
         
        // Average DP(%) for parity 1-12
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
        //
        // Additive adjustment factor dressing percentage
        parms.add(new Float(-0.6)); // month 1
        parms.add(new Float(-0.6)); // month 2
        parms.add(new Float(-0.6)); // month 3
        parms.add(new Float(-0.6)); // month 4
        parms.add(new Float(-0.4)); // month 5
        parms.add(new Float(-0.2)); // month 6
        parms.add(new Float(0)); // month 7
        parms.add(new Float(0.2)); // month 8
        parms.add(new Float(0.4)); // month 9
        parms.add(new Float(0.6)); // month 10+
        parms.add(new Float(0.2)); // month dry

        this.setParameterValues(parms);
    }
    
    /**
     * Parity is 1-based: parity 1 reads index 0 and parity 12 reads index 11.
     */
    private float getAverageDressingPercentage(int parity){ 
        int i = parity - 1;
        
        return (Float) this.parameterValues.get(i);
    }
    
    /**
     * A stage up to presentMonthsOpen + 7 counts as lactating and any later stage as dry; e.g.
     * with 3 months open, stages up to 10 are lactating and stage 11 takes the dry factor 0.2 at
     * index 22.
     */
    private float getMonthlyAdditiveAdjustmentFactorDressingPercentage(int presentMonthsOpen, int lactationStage){
        if(lactationStage <= presentMonthsOpen + 7){
            // Stages 1–9 map to indices 12–20 through 11 + stage, while stage 10 and above share
            // the month 10+ factor at index 21.
            if(lactationStage < 10)
                return (Float) this.parameterValues.get(11 + lactationStage);
            else
                return (Float) this.parameterValues.get(11 + 10); // month 10+
        } else { // dry month
            return (Float) this.parameterValues.get(11 + 11); // month dry
        }
    }
    
    /**
     * Example: parity 2, 3 months open, stage 5 gives 49.8 + (-0.4) = 49.4.
     */
    public float getMonthlyDressingPercentage(int parity, int presentMonthsOpen, int lactationStage){
        return getAverageDressingPercentage(parity) + getMonthlyAdditiveAdjustmentFactorDressingPercentage(presentMonthsOpen, lactationStage);
    }
}
