/*
 * Builds a three-level hierarchical Markov decision process for one dairy cow and hands it out
 * through getHierarchicModel, which reruns build on every call. The top process has five
 * yield-potential states. Each one leads through a single Keep action into a process of lactation
 * stages. Each non-replaced lactation state opens a month process whose states combine mastitis
 * bacteria, case history, months since the last case, pregnancy month and temporary milk level.
 * Transition targets inside a month process are addressed by position, and getStateIndex
 * recomputes those positions from the state variables so build can fill probability arrays without
 * searching the tree. Call setParameters with a non-empty name before getHierarchicModel to skip
 * the parameter editor; otherwise the edited Prices, GramModel and Disease objects supply the
 * values used afterwards.
 */
package phd.elva;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Class GramMast
 * Builds a hierarchical Markov decision process for a dairy cow with
 * bacteria-specific clinical mastitis. The model covers lactations, months
 * in lactation, pregnancy, milk yield levels, mastitis history and the
 * replacement, keep/treat and insemination decisions.
 */
public class GramMast extends ModelProvider {
    JTree modelTree;    // A reference to the model tree
    DefaultTreeModel treeModel;
    /**
     * Result of the most recent build; Java leaves it null until build has run, and
     * getHierarchicModel returns it.
     */
    Hierarchy hmp;
    /**
     * Only its length is tested, in build; setParameters overwrites it with its first argument.
     */
    String parameterFile = ""; // when set, the parameter editor is not shown

    /* Creates a new instance for the given frame */
    public GramMast(MlhmpFrame mf) {
        // The frame kept by ModelProvider is later fetched with getFrame and passed to Prices,
        // GramModel, every Disease and the parameter editor.
        super(mf);
    }
    /**
     * Leaves the frame to ModelProvider's no-argument constructor, so getFrame in build returns
     * whatever that constructor set.
     */
    public GramMast(){
    }
    /**
     * Function getStateIndex
     * Calculates the index of a state within its stage from the state variables.
     */
    public int getStateIndex(int lact, int month, int restMonth, int bact, int lactationNum, int pregStates, int cNum, int mNum, int hist, int pM, int preg, int tempStates, int my) {
        // Every month stage starts with the invCull state at position 0, so each layout adds 1.
        // States then follow the nesting of build's loops: bacteria outermost, then history,
        // months since the last case, pregnancy, and milk level innermost. Each branch multiplies
        // by the block sizes of the layout its month uses. With restMonth 3 this first branch is
        // month 0, which has only history 0 and five milk levels per bacteria: bact 2, my 3 gives
        // 1 + 2*5 + 3 = 14.
        if (month < restMonth - 2 && hist == 0 && preg == 0) {
            return 1 + bact * tempStates + my;
        }
        // Before restMonth, pregnancy is 0 and history may reach the month number with month
        // months-since levels, so a bacteria block is 5 history-0 states plus month*month*5
        // others. Example: month 1, bact 2, hist 1, pM 0, my 4 gives 1 + 3*5 + 2*5 + 0 + 0 + 4 =
        // 30, the last state of bacteria 2's history-1 row.
        if (month < restMonth && hist > 0 && preg == 0) {
            return 1 + (bact + 1) * 1 * tempStates + bact * month * month * 1 * tempStates + (hist - 1) * month * 1 * tempStates + pM * 1 * tempStates + my;
        } else if (month == restMonth && hist > 0 && preg == 0) {
            return 1 + (bact + 1) * 1 * tempStates + bact * (cNum - 1) * mNum * 1 * tempStates + (hist - 1) * mNum * 1 * tempStates + pM * 1 * tempStates + my;
        } else if (lact < lactationNum - 1 && restMonth < month && month <= restMonth + pregStates - 1 && hist > 0 && preg <= pregStates - 1) {
            return 1 + (bact + 1) * (month - restMonth + 1) * tempStates + bact * (cNum - 1) * mNum * (month - restMonth + 1) * tempStates + (hist - 1) * mNum * (month - restMonth + 1) * tempStates + pM * (month - restMonth + 1) * tempStates + preg * tempStates + my;
        } else if (lact < lactationNum - 1 && restMonth + pregStates <= month && hist > 0 && preg <= pregStates - 1) {
            return 1 + (bact + 1) * pregStates * tempStates + bact * (cNum - 1) * mNum * pregStates * tempStates + (hist - 1) * mNum * pregStates * tempStates + pM * pregStates * tempStates + preg * tempStates + my;
        } else if (lact == lactationNum - 1 && hist > 0 && preg == 0) {
            return 1 + (bact + 1) * 1 * tempStates + bact * (cNum - 1) * mNum * 1 * tempStates + (hist - 1) * mNum * 1 * tempStates + pM * 1 * tempStates + my;
        } else if (month != restMonth - 2 && !(month == restMonth - 1 && hist == 0 && preg == 0)){
            if (month != restMonth - 2 && !(month == restMonth - 1 && hist > 0 && preg == 0)){
                // History 0 has a single months-since level, so its k*5-state row comes first and
                // a whole bacteria block is (1 + (cNum-1)*mNum)*k*5 wide. Example: month 5 (k 3),
                // bact 1, preg 2, my 1 gives 1 + 15 + 90 + 10 + 1 = 117.
                if (lact < lactationNum - 1 && restMonth <= month && month <= restMonth + pregStates - 1 && hist == 0 && preg <= pregStates - 1) {
                    return 1 + bact * (month - restMonth + 1) * tempStates + bact * (cNum - 1) * mNum * (month - restMonth + 1) * tempStates + preg * tempStates + my;
                } else if (lact < lactationNum - 1 && month >= restMonth + pregStates && hist == 0 && preg <= pregStates - 1) {
                    return 1 + bact * pregStates * tempStates + bact * (cNum - 1) * mNum * pregStates * tempStates + preg * tempStates + my;
                } else if (lact == lactationNum - 1 && hist == 0 && preg == 0) {
                    return 1 + bact * 1 * tempStates + bact * (cNum - 1) * mNum * 1 * tempStates + my;
                } else {
                    // -1 when none of the layouts covers the combination, for example pregnancy 1
                    // in the last lactation after restMonth.
                    return -1;
                }
            }else {
                return 1 + (bact + 1) * 1 * tempStates + bact * (month - 1) * (month - 1) * tempStates + (hist - 1) * (month - 1) * tempStates + (pM + 1) * tempStates + my;
            }
        } else {
            // History-0 states of months restMonth-2 and restMonth-1 (1 and 2 by default), where
            // each earlier bacteria block is 5 + month*month*5 states. Example: month 2, bact 3,
            // my 0 gives 1 + 15 + 60 + 0 = 76.
            return 1 + bact * 1 * tempStates + bact * month * month * tempStates + my;

        }
    } // end getStateIndex

    /**
     * Runs in one pass: names the quantities, sets defaults and Disease objects, runs the editor
     * and reads the values back. It then nests yield potential, lactation, lactation state, month
     * and month-state loops, setting every action's transition and quantities as it goes, and
     * stores the result in hmp.
     */
    public void build() {
        // setQuantity below uses the raw positions of this array, 0 to 61, so inserting a name
        // anywhere but the end shifts every later quantity.
        String[] quantityNames = new String[]{
            "Net returns", // NetReturn =0
            "Milk produced", // MilkHerd = 1
            "Month", // Month = 2
            "Year", // Year = 3
            "Involuntary culling", // invCull = 4
            "Voluntary culling", // volCull = 5
            "Low fertility cows", // LowConcCows = 6
            "mastitis cases", // MastCases =7
            "Parity 1 calving", // Calving1=8
            "Parity 2 calving", // Calving2=9
            "Parity 3 calving", // Calving3=10
            "Parity 4 calving", // Calving4=11
            "Parity 5 calving", // Calving5=12
            "Any calving", // AnyCalving=13
            "volCull healthy", // VolCullH=14
            "volCull mastitis", // VolCullMast=15
            "Dry-off month", // DryoffMonth=16
            "Dry-off", // DryOffCows = 17
            "Healthy state", // HealthyState = 18
            "d=1, h=0", // Bact1H0 = 19
            "d=1, h=1", // Bact1H1 = 20
            "d=1, h=2", // Bact1H2 = 21
            "d=2, h=0", // Bact2H0 = 22
            "d=2, h=1", // Bact2H1 = 23
            "d=2, h=2",  // Bact2H2 = 24
            "d=3, h=0", // Bact3H0 = 25
            "d=3, h=1", // Bact3H1 = 26
            "d=3, h=2",  // Bact3H2 = 27
            "d=4, h=0", // Bact4H0 = 28
            "d=4, h=1", // Bact4H1 = 29
            "d=4, h=2",  // Bact4H2 = 30
            "d=5, h=0", // Bact5H0 = 31
            "d=5, h=1", // Bact5H1 = 32
            "d=5, h=2",  // Bact5H2 = 33
            "d=6, h=0", // Bact6H0 = 34
            "d=6, h=1", // Bact6H1 = 35
            "d=6, h=2",  // Bact6H2 = 36
            "d=7, h=0", // Bact7H0 = 37
            "d=7, h=1", // Bact7H1 = 38
            "d=7, h=2",  // Bact7H2 = 39
            "d=8, h=0", // Bact8H0 = 40
            "d=8, h=1", // Bact8H1 = 41
            "d=8, h=2",  // Bact8H2 = 42
            "mastitis cows culled", // MastCulled = 43
            "Staph. spp. treated", // Bact1Treated = 44
            "Staph. aureus treated", // Bact2Treated = 45
            "Strep. spp. treated", // Bact3Treated = 46
            "E. coli treated", // Bact4Treated = 47
            "Klebsiella treated", // Bact5Treated = 48
            "Other treated",  // Bact6Treated = 49
            "Other not treated", // Bact7Treated = 50
            "Neg cultr mastitis treated", // Bact8Treated = 51
            "Mastitis cows treated", // MastTreated = 52
            "Open mastitis cows", // BactOpenNoInsemin = 53
            "d=1, Staph. spp", // Bact1Cases = 54
            "d=2, Staph. aur.", // Bact2Cases = 55
            "d=3, Strep. spp.", // Bact3Cases = 56
            "d=4, E. coli", // Bact4Cases = 57
            "d=5, Kleb", // Bact5Cases = 58
            "d=6, othtxt", // Bact6Cases = 59
            "d=7, notxt",  // Bact7Cases = 60
            "d=8, Neg. c."   // Bact8Cases = 61
        };
        // Registered before any action is created; the actions only ever carry the numeric
        // position.
        Hierarchy.setNames(quantityNames);
        // costReplacement starts as heifer price minus full beef return, but it is recomputed with
        // a beef-loss fraction before each use. The treatment, discarded-milk and culture values
        // are pushed into the matching Disease objects, so edits made there take effect.
        float priceHeifer = 1600, returnBeef = 400, costReplacement = priceHeifer - returnBeef, costMaintenance = 150, costInsemin = 20, costTreat1=65.5F, costTreat2=70.5F, costTreat3=70.5F, costTreat4=35.5F, costTreat5=35.5F, costTreat6=51.5F, costTreat7=35.5F, costTreat8=35.5F, discMilk1=10, discMilk2=8.5F, discMilk3=8.5F, discMilk4=0, discMilk5=0, discMilk6=3.5F, discMilk7=0, discMilk8=0, costCulture1=10,costCulture2=10,costCulture3=10,costCulture4=10,costCulture5=10,costCulture6=10,costCulture7=10,costCulture8=10;
        // milkReturn multiplies the monthly milkYield to give milk revenue; calfReturn is credited
        // to month-0 replace and keep actions.
        float milkReturn = 0.222F, calfReturn = 200;
        // Prices holds the defaults for the editor; build reads them back once the editor step is
        // over.
        Prices prices = new Prices(getFrame(), priceHeifer, returnBeef, costMaintenance, costInsemin, milkReturn, calfReturn);
        
        // Fractions of returnBeef, indexed by month and capped at index 7. beefLossVol prices
        // voluntary replacement and beefLossInv prices the InvCulled action. Example: a healthy
        // cow replaced at month 2 costs 1600 - 400*0.85 = 1260.
        float[] beefLossVol = {0.8F, 0.8F, 0.85F, 0.85F, 0.9F, 0.95F, 0.95F, 1.0F};
        float[] beefLossInv = {0.4F, 0.52F, 0.55F, 0.55F, 0.58F, 0.64F, 0.64F, 0.65F};
        // Nine daily means, three per lactation group. Indices 0-2 cover months 1-3 of the first
        // lactation, 3-5 the second, and 6-8 later lactations. dropMilk is the monthly decline
        // after restMonth, and stdMilk is the step between milk levels, one entry per group.
        float[] meanMilk = {26.3F, 34.4F, 36.8F, 39.1F, 47.7F, 46.6F, 40.3F, 48.9F, 47.8F};
        float[] dropMilk = {0.9F, 2.25F, 2.35F};
        float[] stdMilk = {2, 2, 2};
        // potMilk is added once per yield-potential step (i-2, from -2 to 2), so the potentials
        // differ by plus or minus 5 at the extremes.
        float potMilk = 2.5F;
        // Subtracted once per lactation index above 2, so lactation index 4 loses 1.5.
        float oldLoss = 0.75F;
        // Each milk-loss table has 33 entries. Entry 0 feeds the healthy disease, then come eight
        // blocks of four in diseaseList order, from 1-4 for Staph. spp. to 29-32 for negative
        // culture. The suffix picks the setter: 1, 2, 3 go to setMilkLossC1 positions 0-2, 12, 22,
        // 32 to setMilkLossC2, and 13, 23, 33 to setMilkLossC3.
        float[] milkLoss1 = {0, -0.011F, -0.06F, -0.41F, -0.38F, 3.51F, 3.68F, 2.81F, 1.84F, 3.68F, 2.67F, 1.07F, 0.73F, 4.93F, 3.42F, 0.9F, 0.27F, 2.84F, 3.03F, 1.14F, 0.65F, 1.0F, 0.93F, 0.79F, 0.52F, 6.5F, 5.85F, 2.81F, 1.72F, 1.17F, 1.06F, 0.98F, 0.8F};
        float[] milkLoss2 = {0, 0.14F, 0.19F, 0.35F, 0.16F, 4.99F, 4.73F, 2.90F, 2.3F, 3.27F, 2.57F, 0.75F, -0.39F, 6.39F, 4.89F, 0.99F, 0.19F, 3.93F, 6.18F, 3.14F, 1.97F, 0.93F, 0.56F, 0.33F, 0.39F, 6.51F, 5.65F, 1.81F, 0.73F, 1.67F, 0.95F, -0.29F, -0.66F};
        float[] milkLoss3 = {0, -0.95F, 0.00024F, 0.37F, 0.11F, 1.5F, 2.17F, 1.39F, 0.78F, 3.71F, 2.59F, 0.49F, -0.009F, 6.76F, 5.82F, 0.8F, -0.48F, 5.36F, 6.86F, 2.93F, 1.56F, 0.65F, 0.34F, 0.38F, 0.97F, 7.04F, 6.56F, 3.48F, 1.89F, 2.95F, 2.21F, 0.51F, -0.13F};
        float[] milkLoss12 = {0, -0.37F, -0.36F, -0.058F, 1.45F, -1.34F, 1.08F, 1.6F, 1.02F, 3.38F, 2.74F, 1.67F, 1.05F, 6.46F, 4.75F, 3.12F, 1.87F, 2.22F, 1.29F, 1.61F, 2.00F, 0.19F, 0.84F, -0.85F, -1.24F, 5.35F, 5.61F, 3.82F, 2.73F, 2.95F, 1.92F, 1.38F, 1.29F};
        float[] milkLoss22 = {0, -0.09F, 0.88F, 2.27F, 1.92F, 2.01F, 4.43F, 4.6F, 4.52F, 2.67F, 1.64F, -0.06F, 0.08F, 7.79F, 4.61F, 0.26F, -0.53F, 6.44F, 5.5F, 1.22F, 0.53F, 0.99F, 1.11F, 0.98F, 1.06F, 5.0F, 5.02F, 3.76F, 2.43F, 3.38F, 2.16F, 0.6F, -0.02F};
        float[] milkLoss32 = {0, 1.78F, 1.59F, -0.07F, -1.65F, 1.46F, 3.18F, 1.99F, 1.65F, 3.09F, 2.46F, 0.33F, -0.64F, 6.29F, 3.82F, -0.24F, -0.61F, 7.4F, 5.48F, 1.47F, -0.06F, 0.86F, 0.87F, 1.27F, 1.27F, 6.73F, 6.59F, 3.60F, 2.47F, 3.87F, 2.84F, 1.16F, 0.54F};
        float[] milkLoss13 = {0, -1.4F, -0.39F, 0.9F, 0.34F, 1.0F, 1.65F, 1.38F, 2.32F, 2.99F, 3.23F, 1.6F, -0.15F, 5.55F, 4.1F, 1.76F, 1.14F, 2.15F, 0.30F, -3.86F, -7.50F, 2.99F, 2.44F, 0.48F, 0.16F, 5.86F, 7.82F, 5.27F, 2.87F, 2.59F, 2.04F, 0.27F, -0.69F};
        float[] milkLoss23 = {0, 2.08F, 1.25F, 1.16F, 1.79F, 0.92F, 2.76F, 1.69F, 1.27F, 3.78F, 1.13F, -1.52F, -1.84F, 5.33F, 3.68F, 1.73F, 0.94F, 5.51F, 5.6F, 1.30F, 0.41F, -0.1F, 0.48F, 1.32F, 0.88F, 1.35F, 1.61F, -0.4F, -1.77F, 4.16F, 3.31F, 1.11F, 0.03F};
        float[] milkLoss33 = {0, 1.51F, 0.99F, 0.03F, 0.82F, -0.008F, 2.23F, 1.13F, 1.0F, 2.76F, 2.42F, 1.86F, 0.51F, 6.18F, 5.97F, 2.02F, -0.72F, 3.99F, 2.97F, 1.38F, 1.9F, 0.93F, 0.97F, 0.59F, -0.52F, 3.0F, 3.06F, 2.43F, 2.59F, 4.08F, 2.96F, 0.9F, 0.26F};
        // std is the spread handed to NormalProbabilityProvider for milk-level transitions. pRateH
        // and pRateA go to GramModel. Each oRprate value is passed to setConceptionOR of one
        // disease, 1.0 for healthy.
        float std = 1.0F, pRateH = 0.21F, pRateA = 0.21F, oRprateH = 1.0F, oRprateD1 = 0.76F, oRprateD2 = 0.76F, oRprateD3 = 0.76F, oRprateD4 = 0.65F, oRprateD5 = 0.65F, oRprateD6 = 0.84F, oRprateD7 = 0.84F, oRprateD8 = 0.84F;
        // restMonth is the first month in which insemination is offered and pregnancy levels
        // appear. cI is the number of month stages per lactation, the last of them being the dry
        // period. Both are read back from GramModel after the editor step.
        int restMonth = 3, cI = 20;
        // Becomes transit[0], the chance that the month process starts in the invCull state of
        // month 0.
        float calvCull=0.02F;
        // Each prD*Cal becomes the calving weight of its bacteria in transit. All are 0 while
        // healthy is 1.0, so by default every month process starts healthy. carryLoss is the
        // per-day milk deduction for cows in the lactation-level state i1 1.
        float prD1Cal=0, prD2Cal=0, prD3Cal=0, prD4Cal=0, prD5Cal=0, prD6Cal=0, prD7Cal=0, prD8Cal=0, carryLoss=1.2F;
        // Five entries each, as many as lactationNum, for healthy (0) and bacteria 1-8. They are
        // read back with getInvoluntaryMonthlyCulling(n1+1).
        float[] mtxCull0 = {0.003F,	0.005F,	0.008F,	0.01F,	0.01F};
        float[] mtxCull1 = {0.006F,	0.01F,	0.02F,	0.03F,	0.04F};
        float[] mtxCull2 = {0.004F,	0.01F,	0.008F,	0.009F,	0.01F};
        float[] mtxCull3 = {0.004F,	0.00096F,	0.00645F,	0.011F,	0.00313F};
        float[] mtxCull4 = {0.02F,	0.03F,	0.04F,	0.04F,	0.03F};
        float[] mtxCull5 = {0.04F,	0.05F,	0.1F,	0.1F,	0.11F};
        float[] mtxCull6 = {0.005F,	0.02F,	0.02F,	0.13F,	0.13F};
        float[] mtxCull7 = {0.002F,	0.02F,	0.05F,	0.03F,	0.04F};
        float[] mtxCull8 = {0.003F,	0.007F,	0.01F,	0.01F,	0.003F};
        
        // Per-bacteria incidence tables. L1 and L2 go to first argument 1 or 2 of the setters. CO0
        // tables go to setNewCaseIncidenceCO0, CO1 tables to setNewCaseIncidenceCO1 (argument 2
        // only), and R tables to setRepeatedCaseIncidence. getRisks in the month loop reads them
        // back.
        float[] mtxD1L1CO0= {0.0007F,	0.0019F,	0.0004F,	0.0007F};
        float[] mtxD1L2CO0= {0.0003F,	0.0009F,	0.0014F,	0.0011F};
        float[] mtxD1L2CO1= {0.0007F,	0.003F,		0.0021F,	0.003F};

        float[] mtxD1L1R= {0.005F,		0.002F,		0.0003F,	0.0041F,	0.0058F,	0.0006F};  
        float[] mtxD1L2R= {0.012F,		0.0012F,	0.0008F,	0.011F,		0.0028F,	0.0006F};  
        
        float[] mtxD2L1CO0= {0.0006F,	0.0019F,	0.0006F,	0.001F};
        float[] mtxD2L2CO0= {0.0003F,	0.0008F,	0.0011F,	0.0012F};
        float[] mtxD2L2CO1= {0.0006F,	0.0031F,	0.0021F,	0.003F};
        
        float[] mtxD2L1R= {0.0084F,		0.0016F,	0.0004F,	0.014F,		0.0039F,   	0};
        float[] mtxD2L2R= {0.014F,		0.0023F,	0.0005F,	0.012F,		0.0072F,	0.0009F};
        
        float[] mtxD3L1CO0= {0.002F,	0.005F,	0.0017F,	0.0028F};
        float[] mtxD3L2CO0= {0.0016F,	0.0054F,	0.0049F,	0.0058F};
        float[] mtxD3L2CO1= {0.0033F,	0.013F,	0.0094F,	0.012F};
        
        float[] mtxD3L1R= {0.021F,		0.0044F,	0.0013F,	0.025F,		0.008F,   	0.0006F};
        float[] mtxD3L2R= {0.034F,		0.01F,		0.0042F,	0.042F,		0.018F,		0.0049F};
        
        float[] mtxD4L1CO0= {0.0009F,	0.003F,	0.0047F,	0.0034F};
        float[] mtxD4L2CO0= {0.0005F,	0.0073F,	0.011F,	0.0077F};
        float[] mtxD4L2CO1= {0.0016F,	0.013F,	0.02F,	0.013F};
        
        float[] mtxD4L1R= {0.02F,		0.0028F,	0.0016F,	0.023F,		0.006F,   	0.0019F};
        float[] mtxD4L2R= {0.034F,		0.0063F,	0.0042F,	0.028F,		0.0096F,	0.0022F};
        
        float[] mtxD5L1CO0= {0.00017F,	0.0005F,	0.0003F,	0.0005F};
        float[] mtxD5L2CO0= {0.0002F,	0.0032F,	0.0027F,	0.0017F};
        float[] mtxD5L2CO1= {0.0006F,	0.0064F,	0.0047F,	0.0035F};
        
        float[] mtxD5L1R= {0.0072F,		0,			0.0004F,	0.0054F,	0,   	0.0006F};
        float[] mtxD5L2R= {0.017F,		0.0027F,	0.0008F,	0.022F,		0.0033F,	0.0013F};
        
        float[] mtxD6L1CO0= {0.0004F,	0.0062F,	0.0016F,	0.0005F};
        float[] mtxD6L2CO0= {0.0001F,	0.0008F,	0.0006F,	0.0008F};
        float[] mtxD6L2CO1= {0.0003F,	0.0015F,	0.0028F,	0.0016F};
        
        float[] mtxD6L1R= {0.0003F,		0.0019F,	0.0007F,	0.004F,		0,   	0.0006F};
        float[] mtxD6L2R= {0.0003F,		0.001F,		0.0005F,	0,			0.0016F,	0.0002F};
        
        float[] mtxD7L1CO0= {0.0009F,	0.002F,	0.0005F,	0.0006F};
        float[] mtxD7L2CO0= {0.0005F,	0.002F,	0.001F,	0.0008F};
        float[] mtxD7L2CO1= {0.0015F,	0.0032F,	0.0015F,	0.0012F};
        
        float[] mtxD7L1R= {0.0028F,		0.0031F,	0.0013F,	0.0027F,	0,   	0.0013F};
        float[] mtxD7L2R= {0.002F,		0.0029F,	0.0011F,	0.0018F,	0.0022F,	0.0021F};
        
        float[] mtxD8L1CO0= {0.0012F,	0.006F,	0.0066F,	0.0041F};
        float[] mtxD8L2CO0= {0.0015F,	0.0093F,	0.013F,	0.0093F};
        float[] mtxD8L2CO1= {0.0054F,	0.023F,	0.027F,	0.02F};
        
        float[] mtxD8L1R= {0.022F,		0.02F,		0.0093F,	0.04F,		0.042F,   	0.013F};
        float[] mtxD8L2R= {0.031F,		0.039F,		0.02F,		0.04F,		0.056F,		0.03F};
        
        // Wraps pRateH, pRateA, restMonth, cI and calvCull for the editor; all five are read back
        // afterwards.
        GramModel modelPar = new GramModel(getFrame(), pRateH, pRateA, restMonth, cI, calvCull);
        // Healthy becomes diseaseList[0] and is not among the editor's objects, so the values set
        // here stay as they are.
        Disease healthy = new Disease(getFrame(), "Healthy");
        healthy.setConceptionOR(oRprateH);
        // Entry 0 of every table is repeated four times, giving healthy the same four-value arrays
        // the bacteria get.
        float[] milkLoss1Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Healthy[i]=milkLoss1[0];}
        healthy.setMilkLossC1(0, milkLoss1Healthy);
        float[] milkLoss2Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Healthy[i] = milkLoss2[0];}
        healthy.setMilkLossC1(1, milkLoss2Healthy);
        float[] milkLoss3Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Healthy[i] = milkLoss3[0];}
        healthy.setMilkLossC1(2, milkLoss3Healthy);
        float[] milkLoss12Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Healthy[i] = milkLoss12[0];}
        healthy.setMilkLossC2(0, milkLoss12Healthy);
        float[] milkLoss22Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Healthy[i] = milkLoss22[0];}
        healthy.setMilkLossC2(1, milkLoss22Healthy);
        float[] milkLoss32Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Healthy[i] = milkLoss32[0];}
        healthy.setMilkLossC2(2, milkLoss32Healthy);
        float[] milkLoss13Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Healthy[i] = milkLoss13[0];}
        healthy.setMilkLossC3(0, milkLoss13Healthy);
        float[] milkLoss23Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Healthy[i] = milkLoss23[0];}
        healthy.setMilkLossC3(1, milkLoss23Healthy);
        float[] milkLoss33Healthy = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Healthy[i] = milkLoss33[0];}
        healthy.setMilkLossC3(2, milkLoss33Healthy);
        healthy.setInvoluntaryMonthlyCulling(mtxCull0);
        // Healthy takes the whole calving weight in transit unless the bacteria weights are
        // raised.
        healthy.setDiseaseProbability3pp(1.0F); // 100 %
        // Bacteria 1: table entries 1-4 (offset i+1). Its history counters are quantities 19-21,
        // its treated counter 44 and its case counter 54.
        Disease staph = new Disease(getFrame(),"Staph. spp. mastitis");
        staph.setConceptionOR(oRprateD1);
        float[] milkLoss1Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Staph[i]=milkLoss1[i+1];}
        staph.setMilkLossC1(0, milkLoss1Staph);
        float[] milkLoss2Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Staph[i] = milkLoss2[i+1];}
        staph.setMilkLossC1(1, milkLoss2Staph);
        float[] milkLoss3Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Staph[i] = milkLoss3[i+1];}
        staph.setMilkLossC1(2, milkLoss3Staph);
        float[] milkLoss12Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Staph[i] = milkLoss12[i+1];}
        staph.setMilkLossC2(0, milkLoss12Staph);
        float[] milkLoss22Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Staph[i] = milkLoss22[i+1];}
        staph.setMilkLossC2(1, milkLoss22Staph);
        float[] milkLoss32Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Staph[i] = milkLoss32[i+1];}
        staph.setMilkLossC2(2, milkLoss32Staph);
        float[] milkLoss13Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Staph[i] = milkLoss13[i+1];}
        staph.setMilkLossC3(0, milkLoss13Staph);
        float[] milkLoss23Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Staph[i] = milkLoss23[i+1];}
        staph.setMilkLossC3(1, milkLoss23Staph);
        float[] milkLoss33Staph = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Staph[i] = milkLoss33[i+1];}
        staph.setMilkLossC3(2, milkLoss33Staph);
        // The CO0, CO1 and repeated-case tables feed getRisks. Treatment cost, culture cost and
        // discarded-milk days come back through gettxtc, getCulturec and getDiscardedMilkDays when
        // net returns are set.
        staph.setNewCaseIncidenceCO0(1, mtxD1L1CO0);
        staph.setNewCaseIncidenceCO0(2, mtxD1L2CO0);
        staph.setNewCaseIncidenceCO1(1, mtxD1L2CO1);
        staph.setRepeatedCaseIncidence(1, mtxD1L1R);
        staph.setRepeatedCaseIncidence(2, mtxD1L2R);
        staph.setInvoluntaryMonthlyCulling(mtxCull1);
        staph.setTreatmentCosts(costTreat1);
        staph.setCultureCosts(costCulture1);
        staph.setDiseaseProbability3pp(prD1Cal);
        staph.setDiscardedMilkDays(discMilk1);
        // Bacteria 2: entries 5-8, quantities 22-24, 45 and 55.
        Disease staphaur = new Disease(getFrame(),"Staph. aureus mastitis");
        staphaur.setConceptionOR(oRprateD2);
        float[] milkLoss1Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Staphaur[i]=milkLoss1[i+5];}
        staphaur.setMilkLossC1(0, milkLoss1Staphaur);
        float[] milkLoss2Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Staphaur[i] = milkLoss2[i+5];}
        staphaur.setMilkLossC1(1, milkLoss2Staphaur);
        float[] milkLoss3Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Staphaur[i] = milkLoss3[i+5];}
        staphaur.setMilkLossC1(2, milkLoss3Staphaur);
        float[] milkLoss12Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Staphaur[i] = milkLoss12[i+5];}
        staphaur.setMilkLossC2(0, milkLoss12Staphaur);
        float[] milkLoss22Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Staphaur[i] = milkLoss22[i+5];}
        staphaur.setMilkLossC2(1, milkLoss22Staphaur);
        float[] milkLoss32Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Staphaur[i] = milkLoss32[i+5];}
        staphaur.setMilkLossC2(2, milkLoss32Staphaur);
        float[] milkLoss13Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Staphaur[i] = milkLoss13[i+5];}
        staphaur.setMilkLossC3(0, milkLoss13Staphaur);
        float[] milkLoss23Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Staphaur[i] = milkLoss23[i+5];}
        staphaur.setMilkLossC3(1, milkLoss23Staphaur);
        float[] milkLoss33Staphaur = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Staphaur[i] = milkLoss33[i+5];}
        staphaur.setMilkLossC3(2, milkLoss33Staphaur);
        staphaur.setNewCaseIncidenceCO0(1, mtxD2L1CO0);
        staphaur.setNewCaseIncidenceCO0(2, mtxD2L2CO0);
        staphaur.setNewCaseIncidenceCO1(1, mtxD2L2CO1);
        staphaur.setRepeatedCaseIncidence(1, mtxD2L1R);
        staphaur.setRepeatedCaseIncidence(2, mtxD2L2R);
        staphaur.setInvoluntaryMonthlyCulling(mtxCull2);
        staphaur.setTreatmentCosts(costTreat2);
        staphaur.setCultureCosts(costCulture2);
        staphaur.setDiseaseProbability3pp(prD2Cal);
        staphaur.setDiscardedMilkDays(discMilk2);
        // Bacteria 3: entries 9-12, quantities 25-27, 46 and 56.
        Disease strep = new Disease(getFrame(),"Strep. spp. mastitis");
        strep.setConceptionOR(oRprateD3);
        float[] milkLoss1Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Strep[i]=milkLoss1[i+9];}
        strep.setMilkLossC1(0, milkLoss1Strep);
        float[] milkLoss2Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Strep[i] = milkLoss2[i+9];}
        strep.setMilkLossC1(1, milkLoss2Strep);
        float[] milkLoss3Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Strep[i] = milkLoss3[i+9];}
        strep.setMilkLossC1(2, milkLoss3Strep);
        float[] milkLoss12Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Strep[i] = milkLoss12[i+9];}
        strep.setMilkLossC2(0, milkLoss12Strep);
        float[] milkLoss22Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Strep[i] = milkLoss22[i+9];}
        strep.setMilkLossC2(1, milkLoss22Strep);
        float[] milkLoss32Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Strep[i] = milkLoss32[i+9];}
        strep.setMilkLossC2(2, milkLoss32Strep);
        float[] milkLoss13Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Strep[i] = milkLoss13[i+9];}
        strep.setMilkLossC3(0, milkLoss13Strep);
        float[] milkLoss23Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Strep[i] = milkLoss23[i+9];}
        strep.setMilkLossC3(1, milkLoss23Strep);
        float[] milkLoss33Strep = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Strep[i] = milkLoss33[i+9];}
        strep.setMilkLossC3(2, milkLoss33Strep);
        strep.setNewCaseIncidenceCO0(1, mtxD3L1CO0);
        strep.setNewCaseIncidenceCO0(2, mtxD3L2CO0);
        strep.setNewCaseIncidenceCO1(1, mtxD3L2CO1);
        strep.setRepeatedCaseIncidence(1, mtxD3L1R);
        strep.setRepeatedCaseIncidence(2, mtxD3L2R);
        strep.setInvoluntaryMonthlyCulling(mtxCull3);
        strep.setTreatmentCosts(costTreat3);
        strep.setCultureCosts(costCulture3);
        strep.setDiseaseProbability3pp(prD3Cal);
        strep.setDiscardedMilkDays(discMilk3);
        // Bacteria 4: entries 13-16, quantities 28-30, 47 and 57; no discarded-milk days by
        // default.
        Disease ecoli = new Disease(getFrame(),"E. coli mastitis");
        ecoli.setConceptionOR(oRprateD4);
        float[] milkLoss1Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Ecoli[i]=milkLoss1[i+13];}
        ecoli.setMilkLossC1(0, milkLoss1Ecoli);
        float[] milkLoss2Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Ecoli[i] = milkLoss2[i+13];}
        ecoli.setMilkLossC1(1, milkLoss2Ecoli);
        float[] milkLoss3Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Ecoli[i] = milkLoss3[i+13];}
        ecoli.setMilkLossC1(2, milkLoss3Ecoli);
        float[] milkLoss12Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Ecoli[i] = milkLoss12[i+13];}
        ecoli.setMilkLossC2(0, milkLoss12Ecoli);
        float[] milkLoss22Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Ecoli[i] = milkLoss22[i+13];}
        ecoli.setMilkLossC2(1, milkLoss22Ecoli);
        float[] milkLoss32Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Ecoli[i] = milkLoss32[i+13];}
        ecoli.setMilkLossC2(2, milkLoss32Ecoli);
        float[] milkLoss13Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Ecoli[i] = milkLoss13[i+13];}
        ecoli.setMilkLossC3(0, milkLoss13Ecoli);
        float[] milkLoss23Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Ecoli[i] = milkLoss23[i+13];}
        ecoli.setMilkLossC3(1, milkLoss23Ecoli);
        float[] milkLoss33Ecoli = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Ecoli[i] = milkLoss33[i+13];}
        ecoli.setMilkLossC3(2, milkLoss33Ecoli);
        ecoli.setNewCaseIncidenceCO0(1, mtxD4L1CO0);
        ecoli.setNewCaseIncidenceCO0(2, mtxD4L2CO0);
        ecoli.setNewCaseIncidenceCO1(1, mtxD4L2CO1);
        ecoli.setRepeatedCaseIncidence(1, mtxD4L1R);
        ecoli.setRepeatedCaseIncidence(2, mtxD4L2R);
        ecoli.setInvoluntaryMonthlyCulling(mtxCull4);
        ecoli.setTreatmentCosts(costTreat4);
        ecoli.setCultureCosts(costCulture4);
        ecoli.setDiseaseProbability3pp(prD4Cal);
        ecoli.setDiscardedMilkDays(discMilk4);
        // Bacteria 5: entries 17-20, quantities 31-33, 48 and 58.
        Disease kleb = new Disease(getFrame(),"Klebsiella mastitis");
        kleb.setConceptionOR(oRprateD5);
        float[] milkLoss1Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Kleb[i]=milkLoss1[i+17];}
        kleb.setMilkLossC1(0, milkLoss1Kleb);
        float[] milkLoss2Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Kleb[i] = milkLoss2[i+17];}
        kleb.setMilkLossC1(1, milkLoss2Kleb);
        float[] milkLoss3Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Kleb[i] = milkLoss3[i+17];}
        kleb.setMilkLossC1(2, milkLoss3Kleb);
        float[] milkLoss12Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Kleb[i] = milkLoss12[i+17];}
        kleb.setMilkLossC2(0, milkLoss12Kleb);
        float[] milkLoss22Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Kleb[i] = milkLoss22[i+17];}
        kleb.setMilkLossC2(1, milkLoss22Kleb);
        float[] milkLoss32Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Kleb[i] = milkLoss32[i+17];}
        kleb.setMilkLossC2(2, milkLoss32Kleb);
        float[] milkLoss13Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Kleb[i] = milkLoss13[i+17];}
        kleb.setMilkLossC3(0, milkLoss13Kleb);
        float[] milkLoss23Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Kleb[i] = milkLoss23[i+17];}
        kleb.setMilkLossC3(1, milkLoss23Kleb);
        float[] milkLoss33Kleb = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Kleb[i] = milkLoss33[i+17];}
        kleb.setMilkLossC3(2, milkLoss33Kleb);
        kleb.setNewCaseIncidenceCO0(1, mtxD5L1CO0);
        kleb.setNewCaseIncidenceCO0(2, mtxD5L2CO0);
        kleb.setNewCaseIncidenceCO1(1, mtxD5L2CO1);
        kleb.setRepeatedCaseIncidence(1, mtxD5L1R);
        kleb.setRepeatedCaseIncidence(2, mtxD5L2R);
        kleb.setInvoluntaryMonthlyCulling(mtxCull5);
        kleb.setTreatmentCosts(costTreat5);
        kleb.setCultureCosts(costCulture5);
        kleb.setDiseaseProbability3pp(prD5Cal);
        kleb.setDiscardedMilkDays(discMilk5);
        // Bacteria 6: entries 21-24, quantities 34-36, 49 and 59.
        Disease othtxt = new Disease(getFrame(),"Other treated mastitis");
        othtxt.setConceptionOR(oRprateD6);
        float[] milkLoss1Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Othtxt[i]=milkLoss1[i+21];}
        othtxt.setMilkLossC1(0, milkLoss1Othtxt);
        float[] milkLoss2Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Othtxt[i] = milkLoss2[i+21];}
        othtxt.setMilkLossC1(1, milkLoss2Othtxt);
        float[] milkLoss3Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Othtxt[i] = milkLoss3[i+21];}
        othtxt.setMilkLossC1(2, milkLoss3Othtxt);
        float[] milkLoss12Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Othtxt[i] = milkLoss12[i+21];}
        othtxt.setMilkLossC2(0, milkLoss12Othtxt);
        float[] milkLoss22Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Othtxt[i] = milkLoss22[i+21];}
        othtxt.setMilkLossC2(1, milkLoss22Othtxt);
        float[] milkLoss32Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Othtxt[i] = milkLoss32[i+21];}
        othtxt.setMilkLossC2(2, milkLoss32Othtxt);
        float[] milkLoss13Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Othtxt[i] = milkLoss13[i+21];}
        othtxt.setMilkLossC3(0, milkLoss13Othtxt);
        float[] milkLoss23Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Othtxt[i] = milkLoss23[i+21];}
        othtxt.setMilkLossC3(1, milkLoss23Othtxt);
        float[] milkLoss33Othtxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Othtxt[i] = milkLoss33[i+21];}
        othtxt.setMilkLossC3(2, milkLoss33Othtxt);
        othtxt.setNewCaseIncidenceCO0(1, mtxD6L1CO0);
        othtxt.setNewCaseIncidenceCO0(2, mtxD6L2CO0);
        othtxt.setNewCaseIncidenceCO1(1, mtxD6L2CO1);
        othtxt.setRepeatedCaseIncidence(1, mtxD6L1R);
        othtxt.setRepeatedCaseIncidence(2, mtxD6L2R);
        othtxt.setInvoluntaryMonthlyCulling(mtxCull6);
        othtxt.setTreatmentCosts(costTreat6);
        othtxt.setCultureCosts(costCulture6);
        othtxt.setDiseaseProbability3pp(prD6Cal);
        othtxt.setDiscardedMilkDays(discMilk6);
        // Bacteria 7: entries 25-28, quantities 37-39, 50 and 60.
        Disease notxt = new Disease(getFrame(),"Other not treated mastitis");
        notxt.setConceptionOR(oRprateD7);
        float[] milkLoss1Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss1Notxt[i]=milkLoss1[i+25];}
        notxt.setMilkLossC1(0, milkLoss1Notxt);
        float[] milkLoss2Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss2Notxt[i] = milkLoss2[i+25];}
        notxt.setMilkLossC1(1, milkLoss2Notxt);
        float[] milkLoss3Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss3Notxt[i] = milkLoss3[i+25];}
        notxt.setMilkLossC1(2, milkLoss3Notxt);
        float[] milkLoss12Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss12Notxt[i] = milkLoss12[i+25];}
        notxt.setMilkLossC2(0, milkLoss12Notxt);
        float[] milkLoss22Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss22Notxt[i] = milkLoss22[i+25];}
        notxt.setMilkLossC2(1, milkLoss22Notxt);
        float[] milkLoss32Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss32Notxt[i] = milkLoss32[i+25];}
        notxt.setMilkLossC2(2, milkLoss32Notxt);
        float[] milkLoss13Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss13Notxt[i] = milkLoss13[i+25];}
        notxt.setMilkLossC3(0, milkLoss13Notxt);
        float[] milkLoss23Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss23Notxt[i] = milkLoss23[i+25];}
        notxt.setMilkLossC3(1, milkLoss23Notxt);
        float[] milkLoss33Notxt = new float[4];
        for (int i=0; i<4; i++){ milkLoss33Notxt[i] = milkLoss33[i+25];}
        notxt.setMilkLossC3(2, milkLoss33Notxt);
        notxt.setNewCaseIncidenceCO0(1, mtxD7L1CO0);
        notxt.setNewCaseIncidenceCO0(2, mtxD7L2CO0);
        notxt.setNewCaseIncidenceCO1(1, mtxD7L2CO1);
        notxt.setRepeatedCaseIncidence(1, mtxD7L1R);
        notxt.setRepeatedCaseIncidence(2, mtxD7L2R);
        notxt.setInvoluntaryMonthlyCulling(mtxCull7);
        notxt.setTreatmentCosts(costTreat7);
        notxt.setCultureCosts(costCulture7);
        notxt.setDiseaseProbability3pp(prD7Cal);
        notxt.setDiscardedMilkDays(discMilk7);
        // Bacteria 8: entries 29-32, quantities 40-42, 51 and 61. Its arrays carry the suffix test
        // but follow the same pattern.
        Disease negcultr = new Disease(getFrame(),"Neg culture mastitis");
        negcultr.setConceptionOR(oRprateD8);
        float[] milkLoss1test = new float[4];
        for (int i=0; i<4; i++){ milkLoss1test[i]=milkLoss1[i+29];}
        negcultr.setMilkLossC1(0, milkLoss1test);
        float[] milkLoss2test = new float[4];
        for (int i=0; i<4; i++){ milkLoss2test[i] = milkLoss2[i+29];}
        negcultr.setMilkLossC1(1, milkLoss2test);
        float[] milkLoss3test = new float[4];
        for (int i=0; i<4; i++){ milkLoss3test[i] = milkLoss3[i+29];}
        negcultr.setMilkLossC1(2, milkLoss3test);
        float[] milkLoss12test = new float[4];
        for (int i=0; i<4; i++){ milkLoss12test[i] = milkLoss12[i+29];}
        negcultr.setMilkLossC2(0, milkLoss12test);
        float[] milkLoss22test = new float[4];
        for (int i=0; i<4; i++){ milkLoss22test[i] = milkLoss22[i+29];}
        negcultr.setMilkLossC2(1, milkLoss22test);
        float[] milkLoss32test = new float[4];
        for (int i=0; i<4; i++){ milkLoss32test[i] = milkLoss32[i+29];}
        negcultr.setMilkLossC2(2, milkLoss32test);
        float[] milkLoss13test = new float[4];
        for (int i=0; i<4; i++){ milkLoss13test[i] = milkLoss13[i+29];}
        negcultr.setMilkLossC3(0, milkLoss13test);
        float[] milkLoss23test = new float[4];
        for (int i=0; i<4; i++){ milkLoss23test[i] = milkLoss23[i+29];}
        negcultr.setMilkLossC3(1, milkLoss23test);
        float[] milkLoss33test = new float[4];
        for (int i=0; i<4; i++){ milkLoss33test[i] = milkLoss33[i+29];}
        negcultr.setMilkLossC3(2, milkLoss33test);
        negcultr.setNewCaseIncidenceCO0(1, mtxD8L1CO0);
        negcultr.setNewCaseIncidenceCO0(2, mtxD8L2CO0);
        negcultr.setNewCaseIncidenceCO1(1, mtxD8L2CO1);
        negcultr.setRepeatedCaseIncidence(1, mtxD8L1R);
        negcultr.setRepeatedCaseIncidence(2, mtxD8L2R);
        negcultr.setInvoluntaryMonthlyCulling(mtxCull8);
        negcultr.setTreatmentCosts(costTreat8);
        negcultr.setCultureCosts(costCulture8);
        negcultr.setDiseaseProbability3pp(prD8Cal);
        negcultr.setDiscardedMilkDays(discMilk8);
        
        // The position in this array is the bacteria code d used by getStateIndex, the labels,
        // transit and every quantity test.
        Disease[] diseaseList = new Disease[9];
        diseaseList[0] = healthy;
        diseaseList[1] = staph;
        diseaseList[2] = staphaur;
        diseaseList[3] = strep;
        diseaseList[4] = ecoli;
        diseaseList[5] = kleb;
        diseaseList[6] = othtxt;
        diseaseList[7] = notxt;
        diseaseList[8] = negcultr;
        
        // Runs before the editor step, so the console shows the default parameters of bacteria
        // 1-8; healthy is skipped.
        for (int i=1; i<diseaseList.length; i++){
            System.out.println(diseaseList[i].toString()+", "+diseaseList[i].findErrors()+" errors found!");
            System.out.println(diseaseList[i].getAllParameters().toString());
        }
        int diseaseCount = diseaseList.length;
        int cNum = 3; // number of states of previous occurrence of mastitis
        int mNum = 3; // number of states of the month since last case of mastitis
        // CO equals the index of the 'Replaced' state in every lactation stage after the first, so
        // CO+1 is used as the lactation stage's state count.
        int CO = 2;
        int dNum = diseaseCount * cNum * mNum; // number of combined disease, history and month states
        int permStates = 5; // number of yield potential levels
        int tempStates = 5; // number of temporary milk yield levels
        int lactationNum = 5; // number of lactations to consider
        int pregStates = 9; // The pregnancy status of the dairy cow: 0=open, 1-8=number of months pregnant
        // Only prices, model settings and the eight bacteria are editable; healthy is left out.
        VisibleObject[] vos = new VisibleObject[10];
        vos[0] = prices;
        vos[1] = modelPar;
        vos[2] = staph;
        vos[3] = staphaur;
        vos[4] = strep;
        vos[5] = ecoli;
        vos[6] = kleb;
        vos[7] = othtxt;
        vos[8] = notxt;
        vos[9] = negcultr;
        VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(getFrame(),
                "Edit model parameters", true, vos, 400);
        // With a non-empty parameterFile the dialog is skipped, and the getters below return
        // whatever Prices and GramModel already hold.
        if (parameterFile.length() <= 0) {
            voce.setVisible(true);
        }
        // Read back after the editor step, so edits reach every later formula. The diseases need
        // no read-back because diseaseList and vos hold the same instances.
        priceHeifer = prices.getHeiferCost();
        returnBeef = prices.getReturnBeef();
        costMaintenance = prices.getMaintenanceCost();
        costInsemin = prices.getInseminationCost();
        milkReturn = prices.getMilkReturns();
        calfReturn = prices.getCalfReturns();
        pRateH = modelPar.getPRH();
        pRateA = modelPar.getPRA();
        restMonth = modelPar.getRest();
        cI = modelPar.getCI();
        calvCull = modelPar.getCalvCull();
        // these labels are rather long, but it helps to debug
        String[][][][][] childState2Labels = new String[diseaseList.length][cNum][mNum][pregStates][tempStates];
        for (int d2 = 0; d2 < diseaseList.length; d2++) {
            for (int hist = 0; hist < cNum; hist++) {
                for (int pastMths = 0; pastMths < mNum; pastMths++) {
                    for (int p2 = 0; p2 < pregStates; p2++) {
                        for (int my2 = 0; my2 < tempStates; my2++) {
                            if (hist == 0) {
                                childState2Labels[d2][hist][pastMths][p2][my2] = "Bact=" + d2 + " H=" + hist + " PM=NA" + " P=" + p2 + " Milk=" + (my2 - 2);
                            } else {
                                childState2Labels[d2][hist][pastMths][p2][my2] = "Bact=" + d2 + " H=" + hist + " PM=" + (pastMths + 1) + " P=" + p2 + " Milk=" + (my2 - 2);
                            }
                        }
                    }
                }
            }
        }
        // Transition of the month process's dummy stage into month 0, whose layout is invCull at 0
        // and then 1 + d*5 + my. Each cell is the 3pp weight times the milk share times
        // (1-calvCull). With defaults, healthy my 2 gets 1.0*0.4*0.98 = 0.392, and the array sums
        // to 1 (0.02 + 0.98) only while the nine 3pp weights sum to 1.
        float[] transit = new float[diseaseList.length * tempStates + 1];
        transit[0] = calvCull; // culling probability
        // Milk-level shares for the first month; they sum to 1.
        float[] quintile = {.1F, .2F, .4F, .2F, .1F};
        for (int d = 0; d < diseaseList.length; d++) {
            for (int my2 = 0; my2 < 5; my2++) {
                transit[d * 5 + my2 + 1] = diseaseList[d].getDiseaseProbability3pp() * quintile[my2] * (1 - transit[0]);
            }
        }
        // Five weights summing to 1.0 (0.1+0.2+0.35+0.23+0.12), used by the founder Keep action
        // and by every replacement or last-lactation exit. inxReplace is CO+1..CO+5 = 3..7, the
        // five indices just past a three-state lactation stage.
        float[] transReplace={0.1F, 0.2F, 0.35F, 0.23F, 0.12F}; 
        int[] inxReplace={CO+1, CO+2, CO+3, CO+4, CO+5}; 
        // replaceIdx[0] keeps Java's default 0, so with tempStates 5 the array is {0,1,2,3,4}.
        // inxReplaceOld refers to the same array, not a copy.
        int[] replaceIdx = new int[5];
        replaceIdx[1]=tempStates-4;
        replaceIdx[2]=tempStates-3;
        replaceIdx[3]=tempStates-2;
        replaceIdx[4]=tempStates-1;
        int[] inxReplaceOld=replaceIdx;
        String dummy = "Dummy";
        // Indices 0-2 are the healthy labels and 3-5 the mastitis labels. The action loop adds 3
        // for diseased states, so j2 0, 1 and 2 mean replace/sell, keep/treat and
        // inseminate/treat+ins throughout.
        String[] actionLabels = {"Replace", "Keep", "Inseminate", "Sell", "Treat", "Treat+Ins"};
        Action[] actions;
        State[] states;
        // Founder process: one stage whose five states are the yield potentials.
        Process founder = new Process();
        states = new State[0];
        Stage stage = new Stage(states);
        stage.setLabel("Life span of a cow");
        founder.insert(stage, 0);
        // only keep is possible 
        actions = new Action[0];
        // Count how often getStateIndex agrees with the real position of each inserted month
        // state; the totals are printed at the end of build.
        int countOK = 0, countWrong = 0;
        // i is the yield potential. Its offset i-2 shifts every milkYield in the subtree by
        // potMilk per step.
        for (int i=0; i<permStates; i++){
            State newState = new State(actions);
            newState.setLabel("Yield Potential "+(i-2));
            stage.insert(newState, stage.getChildCount());
            // Runs once. Each yield-potential state gets a single 'Keep' action whose transition
            // spreads over five targets with transReplace.
            for (int j = 0; j <1; j++) {
                    Action newAction = new Action(new FixedArrayProbabilityProvider(transReplace));
                    newAction.setLabel(actionLabels[j+1]);
                    newState.insert(newAction, newState.getChildCount());
                    // Lactation process: a dummy stage at 0, whose action goes deterministically
                    // to state 0 of the first lactation stage, followed by lactationNum lactation
                    // stages appended in order.
                    Process child1 = new Process();
                    newAction.insert(child1, 0);
                    // create the static dummy stage that is common for the entire cows life
                    Stage childStage1 = new Stage(states);
                    childStage1.setLabel(dummy);
                    child1.insert(childStage1, 0);
                    State childState1 = new State(actions);
                    childState1.setLabel(dummy);
                    childStage1.insert(childState1, 0);
                    Action childAction1 = new Action(new DummyProbabilityProvider());
                    childAction1.setLabel(dummy);
                    childState1.insert(childAction1, 0);
                    childAction1.setTransition(new DeterministicProbabilityProvider(0));
                    for (int n1 = 0; n1 < lactationNum; n1++) {
                        childStage1 = new Stage(states);
                        childStage1.setLabel("Lactation " + (n1 + 1));
                        child1.insert(childStage1, child1.getChildCount());
// states: 0 = no CM, 1 = at least one case of CM, 2 = replaced
                        for (int i1 = 0; i1 < CO+1; i1++) {
                            childState1 = new State(actions);
                            if (i1 == 0) {
                                childState1.setLabel("No CM at #" + n1);
                            } 
                            if (i1 == 1) {
                                childState1.setLabel(">=1 case of CM at #" + n1);
                            } 
                            if (i1 == 2) {
                                childState1.setLabel("Replaced at #" + n1);
                            } 
                            if (n1 == 0 && i1==0) {
                               childStage1.insert(childState1, childStage1.getChildCount());
                            }
                            if (n1 == 0 && i1==2) {
                               childStage1.insert(childState1, childStage1.getChildCount());
                            }
                            if (n1 > 0 && i1 >= 0) {
                                childStage1.insert(childState1, childStage1.getChildCount());
                            }
                                // One action per lactation state. 'keep' opens a month process;
                                // 'replaced' has no child process and gets a five-way transition
                                // weighted by transReplace.
                                for (int j1 = 0; j1 < 1; j1++) {
                                    childAction1 = new Action(new DummyProbabilityProvider());
                                    if (i1 != 2) {
                                        childAction1.setLabel("keep");
                                    }
                                    if (i1 == 2) {
                                        childAction1.setLabel("replaced");
                                    }
                                    childState1.insert(childAction1, childState1.getChildCount());
                                    // Non-final lactations use inxReplace (3..7); the last
                                    // lactation uses inxReplaceOld (0..4).
                                    if (i1 == 2 && n1 < lactationNum - 1) {
                                        childAction1.setAllowsTermination(true);
                                    }
                                    if (i1 == 2 && n1 < lactationNum - 1) {
                                        childAction1.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, tempStates+CO-1, inxReplace, transReplace));
                                    }
                                    if (i1 == 2 && n1 == lactationNum - 1) {
                                        childAction1.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
                                    }
                                    // Month process of this lactation state. Its dummy stage uses
                                    // transit to choose the month-0 state.
                                    if (i1 != 2) {
                                        Process child2 = new Process();
                                        childAction1.insert(child2, 0);
                                        // create the static dummy stage that is common for the entire cows life
                                        Stage childStage2 = new Stage(states);
                                        childStage2.setLabel(dummy);
                                        child2.insert(childStage2, 0);
                                        State childState2 = new State(actions);
                                        childState2.setLabel(dummy);
                                        childStage2.insert(childState2, 0);
                                        Action childAction2 = new Action(new DummyProbabilityProvider());
                                        childAction2.setLabel(dummy);
                                        childState2.insert(childAction2, 0);
                                        childAction2.setTransition(new ArrayProbabilityProvider(transit));
                                        // Months are built from the dry period backwards, and each
                                        // stage is inserted at position 1 behind the dummy, so the
                                        // final order is dummy, Month 0, ..., Dry period. Going
                                        // backwards means the stage for m2+1 already exists when
                                        // month m2 is filled, which is what lets nextStateCount be
                                        // read from it.
                                        for (int m2 = cI-1; m2 >= 0; m2--) {
                                            childStage2 = new Stage(states);
                                            childStage2.setLabel("Month " + m2);
                                            if (m2 == cI-1) {
                                                childStage2.setLabel("Dry period");
                                            }
                                            child2.insert(childStage2, 1);
                                            // Position 0 of every month stage is the invCull
                                            // state. getStateIndex adds 1 for it, and each probs
                                            // array puts the culling chance in slot 0.
                                            childState2 = new State(actions);           
                                            childState2.setLabel("invCull");
                                            childStage2.insert(childState2, childStage2.getChildCount());     
                                            childAction2 = new Action(new DummyProbabilityProvider());
                                            childAction2.setLabel("InvCulled");
                                            childState2.insert(childAction2, childState2.getChildCount());
                                            // n1 never exceeds lactationNum-1 in this loop, so
                                            // termination is allowed in every month except the dry
                                            // period.
                                            if (n1 <= lactationNum - 1 && m2 < cI-1)
                                            {
                                                childAction2.setAllowsTermination(true);
                                            }
                                            // Each array holds five consecutive indices starting
                                            // one past the next stage's last state (bacteria 8,
                                            // top history, top months-since, top milk level, plus
                                            // d+1). invCull1 passes history m2+1 and months-since
                                            // m2, invCull3 passes m2 for both, and invCull2 uses
                                            // cNum-1, mNum-1 and pregnancy 0.
                                            int[] invCull1 =new int[5];
                                            int[] invCull2 =new int[5];
                                            int[] invCull3 =new int[5];
                                            for (int d = 0; d < 5; d++) {
                                                invCull1[0+d]=getStateIndex(n1+1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, m2+1, m2, 0, tempStates, tempStates-1)+d+1;   
                                                invCull2[0+d]=getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, cNum-1, mNum-1, 0, tempStates, tempStates-1)+d+1;   
                                                invCull3[0+d]=getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, m2, m2,  0, tempStates, tempStates-1)+d+1;   
                                            }
                                            // Non-final lactations get one deterministic target:
                                            // the next stage's last index plus CO+1, which equals
                                            // nextStateCount+CO, the value the replace action
                                            // gets. Example m2 0: the last month-1 state is 1 + 45
                                            // + 40 + 4 = 90, so the target is 93 for a 91-state
                                            // next stage.
                                            if (n1 < lactationNum - 1 && m2 < restMonth-1){
                                                childAction2.setTransition(new DeterministicProbabilityProvider(getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, m2+1, m2, 0, tempStates, tempStates-1)+CO+1));   
                                            }
                                            // At restMonth-1 history and months-since both use m2,
                                            // because m2+1 would exceed cNum-1 in the restMonth
                                            // layout.
                                            if (n1 < lactationNum - 1 && m2 == restMonth-1){
                                                childAction2.setTransition(new DeterministicProbabilityProvider(getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, m2, m2, 0, tempStates, tempStates-1)+CO+1)); 
                                            }  
                                            // From restMonth on, the next stage has pregnancy
                                            // levels. The last state therefore uses the top
                                            // pregnancy level present next month: 1 at restMonth,
                                            // m2-restMonth+1 while the range still grows, and
                                            // pregStates-1 after that.
                                            if (n1 < lactationNum - 1  && m2 == restMonth){
                                                childAction2.setTransition(new DeterministicProbabilityProvider(getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, cNum-1, mNum-1, 1, tempStates, tempStates-1)+CO+1));
                                            }
                                            if (n1 < lactationNum - 1  && m2 >= restMonth+1 && m2 < pregStates+restMonth-1){
                                                childAction2.setTransition(new DeterministicProbabilityProvider(getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, cNum-1, mNum-1, m2-restMonth+1, tempStates, tempStates-1)+CO+1));
                                            }
                                            if (n1 < lactationNum - 1  && m2 >= pregStates+restMonth-1  && m2 < cI-1){
                                                childAction2.setTransition(new DeterministicProbabilityProvider(getStateIndex(n1, m2+1, restMonth, diseaseList.length-1, lactationNum, pregStates, cNum, mNum, cNum-1, mNum-1, pregStates-1, tempStates, tempStates-1)+CO+1));
                                            }
                                            // In the last lactation, InvCulled spreads over the
                                            // five invCull indices with transReplace instead of
                                            // one target: invCull1 before restMonth-1, invCull3 at
                                            // restMonth-1, invCull2 afterwards.
                                            if (n1 == lactationNum - 1  && m2 < restMonth-1 ){
                                                childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, invCull1, transReplace)); 
                                            }
                                            if (n1 == lactationNum - 1  && m2 == restMonth-1 ){
                                                childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, invCull3, transReplace)); 
                                            }
                                            if (n1 == lactationNum - 1  && m2 >= restMonth && m2 < cI-1 ){
                                                childAction2.setTransition(new SparseProbabilityProvider(invCull2, transReplace)); 
                                            }
                                            // Last-lactation dry period: the five indices 0..4 of
                                            // inxReplaceOld.
                                            if (n1 == lactationNum - 1  && m2 == cI-1 ){
                                                childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
                                            }
                                            // Non-final dry period: target CO, the same index the
                                            // replace action gets at the dry period, where
                                            // nextStateCount is CO+1.
                                            if (n1 < lactationNum - 1  && m2 == cI-1 ){ 
                                                childAction2.setTransition(new DeterministicProbabilityProvider(CO));
                                            }
                                            // Involuntary culling prices the beef with
                                            // beefLossInv, and month 7 onward share entry 7.
                                            // Example m2 3: 1600 - 400*0.55 = 1380, booked as
                                            // -1380 in quantity 0.
                                            if (m2 < 7){
                                                costReplacement =  priceHeifer-returnBeef*beefLossInv[m2];
                                            } else {
                                                costReplacement =  priceHeifer-returnBeef*beefLossInv[7];
                                            }
                                            childAction2.setQuantity(0, 0-costReplacement);
                                            childAction2.setQuantity(4,1);                    
                                            // Every combination of the five loops is created, in
                                            // the order getStateIndex assumes; only those passing
                                            // the inclusion tests below enter the stage.
                                            for (int d2 = 0; d2 < diseaseList.length; d2++) {
                                                for (int h2 = 0; h2 < cNum; h2++) {
                                                    // without previous cases of mastitis there is only one level of months since the last case
                                                    int pmLevels=mNum;
                                                    if (h2==0){pmLevels=1;}
                                                    for (int pm2=0; pm2<pmLevels; pm2++){
                                                        for (int p2 = 0; p2 < pregStates; p2++) {
                                                            for (int my2 = 0; my2 < tempStates; my2++) {
                                                                childState2 = new State(actions);
                                                                childState2.setLabel(childState2Labels[d2][h2][pm2][p2][my2]);
                                                                // Inclusion per month: month 0 keeps history 0,
                                                                // month 1 history up to 1 with one months-since
                                                                // level, month 2 history up to 2 with two levels.
                                                                // From restMonth on, young lactations keep pregnancy
                                                                // up to m2-restMonth and the last lactation
                                                                // pregnancy 0. The month-0 to month-2 tests are
                                                                // written for restMonth 3, and they must change
                                                                // together with getStateIndex.
                                                                if (m2==0 && p2 == 0 && h2==0 && pm2==0){
                                                                childStage2.insert(childState2, childStage2.getChildCount());
                                                                }
                                                                if (m2==1  && p2 == 0 && h2<=1 && pm2==0){
                                                                childStage2.insert(childState2, childStage2.getChildCount());
                                                                }
                                                                if (m2==2  && p2 == 0 && h2<=2 && pm2<=1){
                                                                childStage2.insert(childState2, childStage2.getChildCount());
                                                                }
                                                                if (n1 < lactationNum - 1 && m2 >= restMonth && p2 <= m2 - restMonth) {
                                                                    childStage2.insert(childState2, childStage2.getChildCount());
                                                                }
                                                                if (n1 == lactationNum - 1 && m2 >= restMonth && p2 == 0) {
                                                                    childStage2.insert(childState2, childStage2.getChildCount());
                                                                }
                                                                // A negative index marks a state that was not
                                                                // inserted; only inserted states are checked and
                                                                // given actions.
                                                                int stateIndex = childStage2.getIndex(childState2);
                                                                int calculatedIndex = getStateIndex(n1, m2, restMonth, d2, lactationNum, pregStates, cNum, mNum, h2, pm2, p2, tempStates, my2);
                                                                if (stateIndex >= 0) {
                                                                    if (stateIndex == calculatedIndex) {
                                                                        countOK++;
                                                                    } else {
                                                                        countWrong++;
                                                                    }
                                                                }
                                                                if (stateIndex >= 0 && stateIndex != calculatedIndex) {
                                                                // Printing stops after 1000 mismatches while
                                                                // counting continues.
                                                                if (countWrong < 1000) {
                                                                        System.out.print("Error in state index: true="+stateIndex+", calculated="+calculatedIndex);
                                                                        System.out.println(", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2);
                                                                        System.out.println(", lactation="+n1+", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2);
                                                                    }
                                                                } 
                                                                // nextStateCount is the size of the following month
                                                                // stage, or CO+1 at the dry period. It sizes probs
                                                                // and offsets the replace and culling targets.
                                                                Process parent = (Process) childStage2.getParent();
                                                                int stageIndex = parent.getIndex(childStage2);
                                                                int nextStateCount = CO+1;
                                                                if (m2 < cI-1){
                                                                    Stage nextStage = (Stage)parent.getChildAt(stageIndex+1);
                                                                    nextStateCount = nextStage.getChildCount();
                                                                }
                                                                if (stateIndex >= 0) { // state is included
                                                                    // Three candidate actions per state. The tests below
                                                                    // decide which are inserted; one that fails every
                                                                    // test still gets a transition and quantities but
                                                                    // stays outside the tree.
                                                                    for (int j2 = 0; j2 < 3; j2++) {
                                                                        childAction2 = new Action(new DummyProbabilityProvider());
                                                                        // The dry-period tests come last and win: only
                                                                        // 'Replace', except in young lactations at pregnancy
                                                                        // pregStates-1, where the healthy labels are used
                                                                        // even for diseased states.
                                                                        if (d2==0 && m2<cI-1){
                                                                            childAction2.setLabel(actionLabels[j2]);
                                                                        }
                                                                        if (d2!=0 && m2<cI-1){
                                                                            childAction2.setLabel(actionLabels[j2+3]);
                                                                        }
                                                                        if (n1 == lactationNum-1 && m2==cI-1){
                                                                            childAction2.setLabel(actionLabels[0]);
                                                                        }
                                                                        if (n1 < lactationNum-1 && m2==cI-1 && p2<pregStates-1) { // only replacement is possible 
                                                                                childAction2.setLabel(actionLabels[0]);
                                                                        }
                                                                        if (n1 < lactationNum-1 && m2==cI-1 && p2==pregStates-1) { 
                                                                                childAction2.setLabel(actionLabels[j2]);
                                                                        }
                                                                        
                                                                        // Inseminate appears only in young lactations from
                                                                        // restMonth up to the dry period, and only while
                                                                        // open. Replace and keep appear in every included
                                                                        // state before the dry period. At the dry period
                                                                        // keep needs pregnancy pregStates-1 in a young
                                                                        // lactation, and the last lactation gets replace
                                                                        // only.
                                                                        if (j2 != 2 && m2 <= restMonth && p2 == 0) { // exclude inseminate for null states
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }
                                                                        if (j2 != 2 && n1 < lactationNum - 1 && (m2 > restMonth && m2 < cI - 1) && (p2 <= m2 - restMonth)) { // exclude inseminate for null states
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }
                                                                        if (j2 != 2 && n1 < lactationNum - 1 && m2 == cI - 1 && p2 == pregStates - 1) { // exclude inseminate for null states
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }

                                                                        if (j2 != 2 && n1 == lactationNum - 1 && (m2 > restMonth && m2 < cI - 1) && p2 == 0) { // exclude inseminate for old cows
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }
                                                                        if (j2 == 0 && n1 == lactationNum - 1 && m2 == cI - 1 && p2 == 0) { // exclude keep for old cows in dry-off
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }
                                                                        if (j2 == 0 && n1 < lactationNum - 1 && m2 == cI - 1 && p2 < pregStates - 1) { // exclude keep for young cows in dry-off
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }
                                                                        if (j2 == 2 && n1 < lactationNum - 1 && (m2 >= restMonth && m2 < cI - 1) && p2 == 0) { // only insemination at restMonth and above
                                                                            childState2.insert(childAction2, childState2.getChildCount());
                                                                        }

                                                                        // Keep and inseminate share one array. Slot 0 is the
                                                                        // involuntary culling chance of the current bacteria
                                                                        // in lactation n1+1, and every other slot is scaled
                                                                        // by (1-probs[0]).
                                                                        if (j2 != 0) {
                                                                            float[] probs = new float[nextStateCount];
                                                                            // Only cullingProbs[d2] is filled. bacteriaProbs
                                                                            // gets next-month risks for bacteria 1-8, and
                                                                            // bacteria 0 takes the remainder so the weights sum
                                                                            // to 1.
                                                                            float[] bacteriaProbs = new float[diseaseList.length];
                                                                            float[] cullingProbs = new float[diseaseList.length];
                                                                            cullingProbs[d2] = diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1);
                                                                            probs[0] = cullingProbs[d2];
                                                                            float sgg = 0;
                                                                            // getRisks receives the lactation-level state i1,
                                                                            // lactation n1, the next month m2+1, history and
                                                                            // months since the last case. A value above 1 is
                                                                            // printed but still used.
                                                                            for (int dN = 0; dN < diseaseList.length; dN++) {
                                                                                if (dN > 0) {
                                                                                    bacteriaProbs[dN] = diseaseList[dN].getRisks(i1, n1, m2 + 1, h2, pm2);
                                                                                    sgg += bacteriaProbs[dN];
                                                                                    if (bacteriaProbs[dN] > 1) {
                                                                                        System.out.println("Disease=" + dN + ", prob=" + bacteriaProbs[dN] + ", lactation=" + n1 + ", month=" + m2 + ", d=" + d2 + ", h=" + h2 + ", pm=" + pm2 + ", p=" + p2 + ", my=" + my2);
                                                                                    }
                                                                                    if (cullingProbs[dN] > 1) {
                                                                                        System.out.println("Disease=" + dN + ", prob=" + cullingProbs[dN] + ", lactation=" + n1);
                                                                                    }
                                                                                }
                                                                            }
                                                                            bacteriaProbs[0] = 1 - sgg; // the remainder is reserved for healthy
                                                                            // A tempStates-long weight array that
                                                                            // NormalProbabilityProvider builds from the current
                                                                            // level my2 and std; it weights next month's milk
                                                                            // levels.
                                                                            NormalProbabilityProvider newton = new NormalProbabilityProvider(my2, std, tempStates);
                                                                            float [] milkProbs = newton.getArray(tempStates);
                                                                            // Keep before the dry period for states below
                                                                            // pregnancy 8. Pregnancy advances one level unless
                                                                            // open, and each next bacteria and milk level gets
                                                                            // bacteriaProbs[nD]*milkProbs[nMY]*(1-probs[0]).
                                                                            // Example: healthy and open at month 0, with
                                                                            // bacteria 1 next, fills slots 11 to 15.
                                                                            if (j2==1 && m2<cI-1 && p2<8) {
                                                                                int nH=h2;
                                                                                int nP=p2;
                                                                                if (nP>0){nP=p2+1;}
                                                                                // A healthy cow keeps its history. If it has
                                                                                // history, months since the last case rises by one
                                                                                // and is capped at mNum-1, so pm 2 stays 2.
                                                                                if (d2==0){
                                                                                    // healthy
                                                                                    int nPM=pm2;
                                                                                    if (h2>0){nPM=pm2+1;}
                                                                                    if (nPM>mNum-1){nPM=mNum-1;}
                                                                                    for (int nD=0; nD<diseaseList.length; nD++){
                                                                                        int nextIndex = getStateIndex(n1, m2+1, restMonth, nD, lactationNum, pregStates, cNum, mNum, nH, nPM, nP, tempStates, 0);
                                                                                        for (int nMY=0; nMY<tempStates; nMY++){
                                                                                            // The state variables are printed before the write,
                                                                                            // so they are on the console if a target lies past
                                                                                            // the next stage and the array write then fails.
                                                                                            if (nextIndex+nMY >= nextStateCount){
                                                       System.out.println(", lactation="+n1+", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2); 
                                                                                            }
                                                                                            probs[nextIndex+nMY] = bacteriaProbs[nD]*milkProbs[nMY]*(1-probs[0]);
                                                                                        }
                                                                                    }
                                                                                } 
                                                                                // For a diseased cow the history is capped at
                                                                                // cNum-1, and months since the last case is set to 1
                                                                                // for every next bacteria.
                                                                                if (d2!=0){
                                                                                    if (nH>0){nH=h2+1;}
                                                                                    if (nH>cNum-1){nH=cNum-1;}
                                                                                    int nPM=1;
                                                                                    for (int nD=0; nD<diseaseList.length; nD++){
                                                                                        int nextIndex = getStateIndex(n1, m2+1, restMonth, nD, lactationNum, pregStates, cNum, mNum, nH, nPM, nP, tempStates, 0);
                                                                                        for (int nMY=0; nMY<tempStates; nMY++){
                                                                                            if (nextIndex+nMY >= nextStateCount){
                                                       System.out.println(", lactation="+n1+", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2);                                                                                                     
                                                                                            }
                                                                                            probs[nextIndex+nMY] = bacteriaProbs[nD]*milkProbs[nMY]*(1-probs[0]);
                                                                                        } 
                                                                                    }
                                                                                } // end if d2!=0
                                                                                 
                                                                                // Slots that no branch filled stay 0 in the array
                                                                                // wrapped here.
                                                                                childAction2.setTransition(new SparseProbabilityProvider(new ArrayProbabilityProvider(probs), nextStateCount));
                                                                            }
                                                                            // Pregnancy pregStates-1 moves deterministically to
                                                                            // the same bacteria, history, months-since,
                                                                            // pregnancy and milk level next month; these states
                                                                            // get stage length 0 below.
                                                                            if (j2==1 && m2<cI-1 && p2==pregStates-1) {
                                                                                int nH=h2;
                                                                                int nP=p2;
                                                                                int nPM=pm2;
                                                                                int nMY=my2;
                                                                                int nD=d2;
                                                                                int nextIndex = getStateIndex(n1, m2+1, restMonth, nD, lactationNum, pregStates, cNum, mNum, nH, nPM, nP, tempStates, nMY);
                                                                                childAction2.setTransition(new DeterministicProbabilityProvider(nextIndex));
                                                                            }
                                                                            
                                                                            // Insemination while open: each next bacteria splits
                                                                            // into pregnancy 0 and 1 by the current disease's
                                                                            // getPregProbs, then into milk levels, all times
                                                                            // (1-probs[0]). Only lactations 0 to lactationNum-2
                                                                            // are filled, matching the insertion rule.
                                                                            if (j2==2 && restMonth<=m2 && m2<cI-1 && p2==0)
                                                                            {
                                                                                int nH=h2;
                                                                                int nPM=pm2;
                                                                                if (d2==0){
                                                                                    if (h2>0){nPM=pm2+1;}
                                                                                    if (nPM>mNum-1){nPM=mNum-1;}
                                                                                    if (n1 >= 0 && n1 <= lactationNum-2)
                                                                                    {
                                                                                        for (int nD=0; nD<diseaseList.length; nD++){
                                                                                            for (int nP=0; nP<=p2+1; nP++){
                                                                                                int nextIndex = getStateIndex(n1, m2+1, restMonth, nD, lactationNum, pregStates, cNum, mNum, nH, nPM, nP, tempStates, 0);
                                                                                                for (int nMY=0; nMY<tempStates; nMY++){
                                                                                                    if (nextIndex+nMY >= nextStateCount){
                                                       System.out.println(", lactation="+n1+", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2); 
                                                                                                    }
                                                                                                    probs[nextIndex+nMY] = bacteriaProbs[nD]*diseaseList[d2].getPregProbs(nP)*milkProbs[nMY]*(1-probs[0]);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } 
                                                                                }
                                                                                // A diseased cow's history rises by one, capped at
                                                                                // cNum-1, and months since the last case is set to
                                                                                // 1.
                                                                                if (d2!=0){
                                                                                    nH=h2+1;
                                                                                    if (nH>cNum-1){nH=cNum-1;}
                                                                                    nPM=1;
                                                                                    if (n1 >= 0 && n1 <= lactationNum-2)
                                                                                    {
                                                                                        for (int nD=0; nD<diseaseList.length; nD++){
                                                                                            for (int nP=0; nP<=p2+1; nP++){
                                                                                                int nextIndex = getStateIndex(n1, m2+1, restMonth, nD, lactationNum, pregStates, cNum, mNum, nH, nPM, nP, tempStates, 0);
                                                                                                for (int nMY=0; nMY<tempStates; nMY++){
                                                                                                    if (nextIndex+nMY >= nextStateCount){
                                                       System.out.println(", lactation="+n1+", month="+m2+", d="+d2+", h="+h2+", pm="+pm2+", p="+p2+", my="+my2); 
                                                                                                    }
                                                                                                    probs[nextIndex+nMY] = bacteriaProbs[nD]*diseaseList[d2].getPregProbs(nP)*milkProbs[nMY]*(1-probs[0]);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } // end if d2!=0
                                                                            childAction2.setTransition(new SparseProbabilityProvider(new ArrayProbabilityProvider(probs), nextStateCount));
                                                                            }
                                                                        } else {
                                                                            // Replace before the dry period may terminate and
                                                                            // targets nextStateCount+CO, the same value
                                                                            // InvCulled gets. At the dry period it targets
                                                                            // nextStateCount-1, which equals CO there.
                                                                            if (m2 < cI - 1) {
                                                                                childAction2.setAllowsTermination(true);
                                                                                childAction2.setTransition(new DeterministicProbabilityProvider(nextStateCount+CO));
                                                                            } else {
                                                                                childAction2.setTransition(new DeterministicProbabilityProvider(nextStateCount - 1));
                                                                            }
                                                                        }
                                                                            
                                                                        if (j2 == 2 && m2 == cI - 1 && p2 == 0) {
                                                                            childAction2.setTransition(new DeterministicProbabilityProvider(nextStateCount - 1));
                                                                        }
                                                                            
                                                                        // Young cows kept through the dry period at
                                                                        // pregnancy pregStates-1 go to index 0 when healthy
                                                                        // with no history, otherwise to index 1. In the
                                                                        // lactation stages these hold 'No CM' and '>=1 case
                                                                        // of CM'.
                                                                        if (n1 < lactationNum-1 && j2 == 1 && m2 == cI - 1 && p2 == pregStates - 1 && d2==0 && h2==0) {
                                                                            childAction2.setTransition(new DeterministicProbabilityProvider(0));
                                                                        }   
                                                                        if (n1 < lactationNum-1 && j2 == 1 && m2 == cI - 1 && p2 == pregStates - 1 && d2==0 && h2>0) {
                                                                            childAction2.setTransition(new DeterministicProbabilityProvider(1));
                                                                        }
                                                                        if (n1 < lactationNum-1 && j2 == 1 && m2 == cI - 1 && p2 == pregStates - 1 && d2>0 && h2>=0) {
                                                                            childAction2.setTransition(new DeterministicProbabilityProvider(1));
                                                                        }
                                                                            
                                                                        // Overrides the last lactation's dry-period replace
                                                                        // target with the five indices of inxReplaceOld.
                                                                        if (n1 == lactationNum - 1 && j2 == 0 && m2 == cI - 1) {
                                                                            childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));
                                                                        }
                                                                        
                                                                        // Stage lengths in months: 0.1 for month 0 and 0.9
                                                                        // for month 1, adding to 1; 1 for later months; 2
                                                                        // for the dry period; 0 for pregnancy-8 states
                                                                        // before it. The month-0 and dry-period assignments
                                                                        // come last and win.
                                                                        if (m2==1 && m2<cI-1 && p2!=8){
                                                                            childAction2.setStageLength(0.9F);
                                                                        }
                                                                        if (m2>1 && m2<cI-1 && p2!=8){
                                                                            childAction2.setStageLength(1);
                                                                        }
                                                                        if (m2>=0 && m2<cI-1 && p2==8){
                                                                            childAction2.setStageLength(0);
                                                                        }
                                                                        if ((m2==0)){
                                                                            childAction2.setStageLength(0.1F);
                                                                        }
                                                                        if ((m2==cI-1)){
                                                                            childAction2.setStageLength(2);
                                                                        }

                                                                        // carryMilkLoss applies carryLoss to cows in
                                                                        // lactation-level state 1. pLoss cuts milk by 5, 10
                                                                        // or 15 % at pregnancy levels 5, 6 and 7.
                                                                        float carryMilkLoss = 0, pLoss=0;
                                                                        float[] pregLoss={0.05F, 0.1F, 0.15F};
                                                                        if (i1==0){carryMilkLoss=0;} else if (i1==1){carryMilkLoss=carryLoss;}
                                                                        if (p2<5){pLoss=0;} else if (p2==5 | p2==6 | p2==7){pLoss=pregLoss[p2-5];}
        // Healthy cows use beefLossVol by month, with month 7 onward at entry 7. A diseased cow
        // whose culling rate in lactation n1+1 is above healthy's has its beef value cut by the
        // difference: 0.01 at month 2 gives 1600 - 400*0.85*0.99 = 1263.4. Every other case,
        // including a diseased cow in an early month whose rate is not higher, uses entry 7: 1200.
        if (m2 < 7 && d2==0){
            costReplacement = priceHeifer-returnBeef*beefLossVol[m2];
        } else if (m2<7 && d2!=0 && n1==0 && diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1) > diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)){
            costReplacement = priceHeifer-returnBeef*beefLossVol[m2]*(1-(diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1)-diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)));
        } else if (m2<7 && d2!=0 && n1>0 && diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1) > diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)){
            costReplacement = priceHeifer-returnBeef*beefLossVol[m2]*(1-(diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1)-diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)));
        } else if (d2!=0 && n1==0 && diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1) > diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)){
            costReplacement = priceHeifer-returnBeef*beefLossVol[7]*(1-(diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1)-diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)));
        } else if (d2!=0 && n1>0 && diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1) > diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)){
            costReplacement = priceHeifer-returnBeef*beefLossVol[7]*(1-(diseaseList[d2].getInvoluntaryMonthlyCulling(n1+1)-diseaseList[0].getInvoluntaryMonthlyCulling(n1+1)));
        } else {costReplacement = priceHeifer-returnBeef*beefLossVol[7];}
        // Keeps 0.01 for month 0 and the dry period, where no formula below applies. Otherwise the
        // daily value is multiplied by 30.5 for a monthly total.
        float milkYield=0.01F;
                                                                       
        // First lactation up to restMonth: meanMilk[m2-1], plus stdMilk[0] per milk level and
        // potMilk per potential step, minus disease and carry losses. Example m2 1, middle levels,
        // both losses 0: 26.3*30.5 = 802.15.
        if (n1==0 && m2<restMonth+1 && m2>0){
                milkYield = (meanMilk[m2-1]+stdMilk[0]*(my2-2)+potMilk*(i-2) - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F;
                }
        // After restMonth the third mean declines by dropMilk[0] per month counted from month 3,
        // and the result is cut by pLoss. Example m2 5, middle levels, no losses: (36.8 -
        // 1.8)*30.5 = 1067.5.
        if (n1==0 && m2>restMonth && m2<cI-1){
                milkYield= (meanMilk[2]-(m2-3)*dropMilk[0]+stdMilk[0]*(my2-2)+potMilk*(i-2) - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F*(1-pLoss);
                }
       // Second lactation: meanMilk[3..5] before the decline, then dropMilk[1] and stdMilk[1].
       if (n1==1 && m2<restMonth+1 && m2>0){
                milkYield = (meanMilk[m2+2]+stdMilk[1]*(my2-2)+potMilk*(i-2) - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F;
                }
       
       if (n1==1 && m2>restMonth && m2<cI-1){
                milkYield = (meanMilk[5]-(m2-3)*dropMilk[1]+stdMilk[1]*(my2-2)+potMilk*(i-2) - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F*(1-pLoss);
                }  
       // Third lactation onward: meanMilk[6..8] and dropMilk[2], less oldLoss per lactation index
       // above 2.
       if (n1>1 && m2<restMonth+1 && m2>0){
                milkYield = (meanMilk[m2+5]+stdMilk[2]*(my2-2)+potMilk*(i-2)-(n1-2)*oldLoss - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F;
                }
       if (n1>1 && m2>restMonth && m2<cI-1){
                milkYield = (meanMilk[8]-(m2-3)*dropMilk[2]+stdMilk[2]*(my2-2)+potMilk*(i-2)-(n1-2)*oldLoss - diseaseList[d2].getMilkLoss(n1, h2, pm2) - carryMilkLoss)*30.5F*(1-pLoss);
                }
                 
                                                                    
        // Quantity 1; later reset to 0 for pregnancy-8 states before the dry period.
        childAction2.setQuantity(1, milkYield);
        // Net-return assignments run in sequence, and each later match overrides the one before.
        // For diseased states with history 0, the base value is replaced by one that also
        // subtracts the culture cost (replace) or the treatment cost plus discarded milk (keep,
        // inseminate).
        if (m2 == 0 && j2==0) {
            childAction2.setQuantity(0, calfReturn-costReplacement); // NetReturn
        }
        if (m2 == 0 && j2==0 && d2!=0 && h2==0) {
            childAction2.setQuantity(0, calfReturn - diseaseList[d2].getCulturec()-costReplacement); // NetReturn
        }                    
                                                                        
        // Keep at month 0 earns only the calf, less treatment and discarded milk for a first case.
        // Discarded milk is milkYield*(days/30.5)*milkReturn; 1067.5 kg and 10 days give 350*0.222
        // = 77.7.
        if (m2 == 0 && j2==1) {
            childAction2.setQuantity(0, calfReturn); // NetReturn 
        }
        if (m2 == 0 && j2==1 && d2!=0 && h2==0) {
            childAction2.setQuantity(0, calfReturn - diseaseList[d2].gettxtc()-milkYield*(diseaseList[d2].getDiscardedMilkDays()/30.5F)*milkReturn); // NetReturn
        }                                                                                                                                                               
        // Months 1 to cI-2: milk revenue minus maintenance, minus costReplacement for replace or
        // costInsemin for insemination. Example keep at 1067.5 kg: 1067.5*0.222 - 150 = 86.99.
        if (m2 > 0 && m2 < cI-1 && j2==0){
            childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance); 
        }                                                            
        if (m2 > 0 && m2 < cI-1 && j2==0 && d2!=0 && h2==0) {
            childAction2.setQuantity(0, milkYield*milkReturn-costReplacement-costMaintenance-diseaseList[d2].getCulturec()); 
        } 
          
        if (m2 > 0 && m2 < cI-1 && j2==1){
            childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance); 
        }  
        if (m2 > 0 && m2 < cI-1 && j2==1 && d2!=0 && h2==0) {
            childAction2.setQuantity(0, milkYield*milkReturn-costMaintenance-diseaseList[d2].gettxtc()-milkYield*(diseaseList[d2].getDiscardedMilkDays()/30.5F)*milkReturn); 
        } 
        if (m2 > 0 && m2 < cI-1 && j2==2){
            childAction2.setQuantity(0, milkYield*milkReturn-costInsemin-costMaintenance); 
        }    
        if (m2 > 0 && m2 < cI-1 && j2==2 && d2!=0 && h2==0) {
            childAction2.setQuantity(0, milkYield*milkReturn-costInsemin-costMaintenance-diseaseList[d2].gettxtc()-milkYield*(diseaseList[d2].getDiscardedMilkDays()/30.5F)*milkReturn); 
        }                                                                          

        // Quantity 2 is 1 per ordinary month, 2 at the dry period and 0.1 at month 0; pregnancy-8
        // states before the dry period get none.
        if (m2 > 0 && m2 < cI-1 && p2!=pregStates-1){
            childAction2.setQuantity(2, 1); 
        }     
        if (m2 == cI-1){
            childAction2.setQuantity(2, 2); 
        }      
        if (m2 == 0){
            childAction2.setQuantity(2, 0.1F); 
        }  
        // Quantity 3 gives the same time in years: 1/12 per month, 2/12 for the dry period, 0.1/12
        // for month 0.
        if (m2 > 0 && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(3, 0.083333333F);
        }
        if (m2 == cI-1 ){
            childAction2.setQuantity(3, 0.1666667F);
        }  
        if (m2 == 0){
            childAction2.setQuantity(3, 0.008333333F);
        }    
        // Quantity 5 counts replacement before the dry period.
        if (j2==0 && m2 < cI-1 ){
            childAction2.setQuantity(5, 1);
        }                                                             
                                                                       
        // Quantity 6 flags cows still open at month 7.
        if (p2==0 && m2 == 7){
            childAction2.setQuantity(6, 1); // LowConcCows
        }   
        if (d2>0 && d2<diseaseList.length && p2!=8){
            childAction2.setQuantity(7, 1); // MastCases
        }
        // Quantities 8-12 count calvings for lactations 0-4, matching lactationNum 5, and quantity
        // 13 counts every calving.
        if (n1==0 && m2==0){
            childAction2.setQuantity(8, 1); // prim1 calving   
        }  
        if (n1==1 && m2==0){
            childAction2.setQuantity(9, 1);   
        }  
        if (n1==2 && m2==0){
            childAction2.setQuantity(10, 1); 
        }  
        if (n1==3 && m2==0){
            childAction2.setQuantity(11, 1);   
        }  
        if (n1==4 && m2==0){
            childAction2.setQuantity(12, 1);   
        }    
        if (m2==0){
            childAction2.setQuantity(13, 1);
        }      
        // Quantities 14 and 15 split replacement before the dry period into healthy and diseased.
        if (j2==0 & m2 < cI-1 && d2==0){
            childAction2.setQuantity(14, 1); // VolCullH 
        }   
        if (j2==0 & m2 < cI-1 && d2!=0){
            childAction2.setQuantity(15, 1); // VolCullMast
        }  
        // At pregnancy level 7, quantity 16 records the month number and quantity 17 counts the
        // state.
        if (p2==7){
            childAction2.setQuantity(16, m2);
        }  
        if (p2==7){
            childAction2.setQuantity(17, 1);
        }  
        // Quantity 18 counts healthy months, 0.1 at month 0 to match that stage length.
        if (d2==0 && m2>0 && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(18, 1); // HealthyState
        }
        if (d2==0 && m2 == 0){
            childAction2.setQuantity(18, 0.1F);  
        }
        // Bacteria-by-history counters sit at 19 + (d2-1)*3 + h2: d2 4 and h2 1 give 29. None are
        // set at the dry period or at pregnancy 8.
        if (d2==1 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(19, 1);
        }
        if (d2==1 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(20, 1);
        }
        if (d2==1 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(21, 1);
        }
        if (d2==2 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(22, 1);
        } 
        if (d2==2 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(23, 1);
        }
        if (d2==2 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(24, 1);
        } 
        if (d2==3 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(25, 1);
        } 
        if (d2==3 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(26, 1);
        }  
        if (d2==3 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(27, 1);
        } 
        if (d2==4 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(28, 1);
        } 
        if (d2==4 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(29, 1);
        } 
        if (d2==4 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(30, 1);
        }  
        if (d2==5 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(31, 1);
        } 
        if (d2==5 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(32, 1);
        } 
        if (d2==5 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(33, 1);
        }  
        if (d2==6 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(34, 1);
        } 
        if (d2==6 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(35, 1);
        } 
        if (d2==6 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(36, 1);
        } 
        if (d2==7 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(37, 1);
        } 
        if (d2==7 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(38, 1);
        }  
        if (d2==7 && h2==2  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(39, 1);
        }  
        if (d2==8 && h2==0  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(40, 1);
        } 
        if (d2==8 && h2==1  && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(41, 1);
        } 
        if (d2==8 && h2==2 && m2 < cI-1 && p2!=8){
            childAction2.setQuantity(42, 1);
        }
        // subset mastitis
        if (d2!=0 && p2!=8 && j2==0){
            // Counts replace or sell for any diseased state below pregnancy 8.
            childAction2.setQuantity(43, 1); // MastCulled     
        }
        // Treated counters sit at 43 + d2 and count both the treat and the treat+ins actions (j2
        // not 0).
        if (d2==1 && p2!=8 && j2!=0){
            childAction2.setQuantity(44, 1); // Bact1Treated  
        } 
        if (d2==2 && p2!=8 && j2!=0){
            childAction2.setQuantity(45, 1); // Bact2Treated 
        } 
        if (d2==3 && p2!=8 && j2!=0){
            childAction2.setQuantity(46, 1); // Bact3Treated 
        } 
        if (d2==4 && p2!=8 && j2!=0){ // Bact4Treated
            childAction2.setQuantity(47, 1);  
        } 
        if (d2==5 && p2!=8 && j2!=0){
            childAction2.setQuantity(48, 1); // Bact5Treated
        } 
        if (d2==6 && p2!=8 && j2!=0){
            childAction2.setQuantity(49, 1); // Bact6Treated
        } 
        if (d2==7 && p2!=8 && j2!=0){
            childAction2.setQuantity(50, 1); // Bact7Treated
        } 
        if (d2==8 && p2!=8 && j2!=0){
            childAction2.setQuantity(51, 1); // Bact8Treated
        }
        // Covers bacteria 1-7, since the bound diseaseList.length-1 leaves out index 8.
        if (d2>0 && d2<diseaseList.length-1 && p2!=8 && j2!=0){
            childAction2.setQuantity(52, 1); // MastTreated
        }
        // Counts every open diseased state, in every month including the dry period.
        if (d2!=0 && p2==0){
            childAction2.setQuantity(53, 1); // BactOpenNoInsemin 
        }
        // Case counters sit at 53 + d2 (54 to 61), set before the dry period and below pregnancy
        // 8.
        if (d2==1 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(54, 1); // Bact1Cases 
        }
        if (d2==2 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(55, 1); // Bact2Cases 
        }
        if (d2==3 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(56, 1);
        }  
        if (d2==4 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(57, 1);
        } 
        if (d2==5 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(58, 1);
        } 
        if (d2==6 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(59, 1);
        } 
        if (d2==7 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(60, 1);
        } 
        if (d2==8 && (m2 < cI-1) && p2!=8){
            childAction2.setQuantity(61, 1);
        }
        // Pregnancy-8 states before the dry period produce no milk and earn nothing on keep;
        // replace still books -costReplacement.
        if (p2==8 && m2 < cI-1){ // milk yield equals 0
            childAction2.setQuantity(1, 0);
        }
        if (p2==8 && m2 < cI-1 && j2==1){
            childAction2.setQuantity(0, 0);
        }
        if (p2==8 && m2 < cI-1 && j2==0){
            childAction2.setQuantity(0, 0-costReplacement);
        }
        // At the dry period every action pays 2.5 months of maintenance, plus costReplacement for
        // replace or costInsemin for insemination. The last test then sets every dry-period state
        // below pregnancy 8 to maintenance plus replacement, whatever the action. Example with the
        // 1200 cost: -375 - 1200 = -1575.
        if (m2 == cI-1 && p2==8 && j2==0){
            childAction2.setQuantity(0, 0-costMaintenance*2.5F-costReplacement);
        }   
        if (m2 == cI-1 && p2==8 && j2==1){
            childAction2.setQuantity(0, 0-costMaintenance*2.5F);
        } 
        if (m2 == cI-1 && p2==8 && j2==2){
            childAction2.setQuantity(0, 0-costMaintenance*2.5F-costInsemin);
        }
        if (m2 == cI-1 && p2!=8){ 
            childAction2.setQuantity(0, 0-costMaintenance*2.5F-costReplacement);
        }  
        // Writes onto the lactation-level keep action of the last lactation. It is rewritten on
        // every pass through an included dry-period state, so the value kept is the
        // costReplacement of the last one processed.
        if (n1 == lactationNum-1 && m2==cI-1){
            childAction1.setQuantity(0,0-costReplacement);
        }
        // In the last lactation, replace before the dry period is overridden with the same
        // five-way spread its month's InvCulled action uses. The restMonth-1 case again switches
        // to invCull3.
        if (n1 == lactationNum-1 && m2<restMonth && j2==0 ){
            childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, invCull1, transReplace)); 
        }
        if (n1 == lactationNum-1 && m2==restMonth-1 && j2==0 ){
            childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 6, invCull3, transReplace)); 
        }
        if (n1 == lactationNum-1 && m2>=restMonth && m2<cI-1  && j2==0 ){
            childAction2.setTransition(new SparseProbabilityProvider(invCull2, transReplace)); 
        }
                                                                    } // j2
                                                                } // state is included
                                                            } // my2
                                                        } // p2
                                                    } // pm2
                                                } // h2
                                            } // d2
                                        } // close month
                                    } // i1 != 2
                                } // j1
                        } // i1
                    } // lactation
            } // j
        } // yield potential
        // Each inserted state adds to one of the counters; a non-zero countWrong means the stage
        // layout and getStateIndex disagree somewhere.
        System.out.println("countOK=" + countOK + ", countWrong=" + countWrong);

        // Stored for getHierarchicModel.
        hmp = new Hierarchy(founder, 1, getName(), 1);
        // Dividing by 1073741824 (2^30 bytes) reports the figures in gibibytes.
        System.out.println("Total RAM (GB) allocated by the VM: " + (Runtime.getRuntime().totalMemory() / 1073741824.) + ", Not used from the allocated (GB): " + (Runtime.getRuntime().freeMemory() / 1073741824.));
    } //create build

    public String getName() {
        return "Bacteria Specific DP";
    }
    /**
     * Rebuilds the whole tree on each call, including the editor step unless parameterFile is set.
     */
    public Hierarchy getHierarchicModel() {
        build();
        return hmp;
    }
    
    /**
     * Keeps only the first argument; an empty array throws ArrayIndexOutOfBoundsException. It must
     * run before getHierarchicModel to skip the editor.
     */
    public void setParameters(String[] arg0) {
        parameterFile = arg0[0];
    }
}
