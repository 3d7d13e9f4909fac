/*
 * Builds a hierarchical Markov decision process for a dairy cow's life under lameness and returns
 * it as a Hierarchy. build first names the 40 reward quantities and opens a dialog over two
 * parameter objects, then reads the edited values back. It nests three levels: a founder stage of
 * five yield-potential states, eight lactation stages of three states each, and per lactation a
 * chain of monthly stages whose states combine disease state, pregnancy month and yield level.
 * Each action gets a transition and its quantities as it is created. getHierarchicModel calls
 * build on every request, so the dialog reopens and a new model replaces the old one.
 */
package phd.elvacha.lame;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

/**
 * Model provider for the plugin host. getHierarchicModel is the only path shown that runs build,
 * and getName supplies the label the provider is known by.
 */
public class Lame3D extends ModelProvider
{

/**
 * Passes the frame to ModelProvider; build later uses getFrame() as the owner of the Prices,
 * LamenessModel and editor dialog objects.
 */
public Lame3D(MlhmpFrame mf) {super(mf);}

/**
 * No-argument form; leaves whatever frame ModelProvider holds by default, and build still calls
 * getFrame() on it.
 */
public Lame3D() {}

/**
 * Model produced by the latest build call; each call to getHierarchicModel replaces it with a
 * newly constructed Hierarchy.
 */
Hierarchy hmp;

    /**
     * Runs in a fixed order: register quantity names, set defaults, let the user edit them,
     * recompute the derived pregnancy rates, then build the process tree bottom-up while looping
     * over lactation, month, disease state, pregnancy month, yield level and action. Every
     * transition index below assumes the child insertion order used here, so reordering any insert
     * call shifts the indexes the transitions point at.
     */
    public void build() {
    
    
        // A name's position in this array is the quantity index used by every setQuantity call
        // below, e.g. index 1 "Milk produced" receives milkYield and index 4 "Involuntary culling"
        // is set on the InvCulled action. A new quantity must be appended here and given a
        // matching setQuantity index.
        String[] quantityNames = { "Net returns", // 0
                "Milk produced", // 1
                "Month", // 2
                "Year", // 3
                "Involuntary culling", // 4
                "Voluntary culling", // 5
                "Low fertility cows", // 6
                "disease cases", // 7
                "Parity 1 calving", // 8
                "Parity 2 calving", // 9
                "Parity 3 calving", // 10
                "Parity 4 calving", // 11
                "Parity 5 calving", // 12
                "Parity 6 calving", // 13
                "Parity 7 calving", // 14
                "Parity 8 calving", // 15
                "Any calving", // 16
                "volCull healthy", // 17
                "volCull diseased", // 18
                "Dry-off month", // 19
                "Dry-off", // 20
                "Healthy state", // 21
                "Lameness index 1", // 22
                "Lameness index 2", // 23
                "Lameness index 3", // 24
                "Lameness index 4", // 25
                "Lameness index 5", // 26
                "Lameness index 6", // 27
                "Lameness index 7", // 28
                "Lameness index 8", // 29
                "Lameness index 9", // 30
                "Lameness index 10", // 31
                "Lameness index 11", // 32
                "Lameness index 12", // 33
                "disease cows culled",// 34
                "sole ulcer cows treated",// 35
                "DD cows treated",// 36
                "foot rot cows treated",// 37
                "Open disease cows treated",// 38
                "Open disease cows" // 39
            };
    
    
    // Registered through a static call on Hierarchy before any action is created, so the quantity
    // indexes set further down line up with these names.
    Hierarchy.setNames(quantityNames);
               

// Define prices

    // Calculate replacement costs
    float priceHeifer = 1600f;	// DKK
    // Beef return of a culled cow; it is scaled by the month-dependent beefLossVol or beefLossInv
    // factors when the replacement cost is worked out inside the monthly loop.
    float returnBeef = 400f;	// DKK
    // Starting value 1600 - 400 = 1200; the monthly loop overwrites it per action, so the value
    // seen at any setQuantity call is the one computed most recently in that iteration.
    float costReplacement = priceHeifer - returnBeef ; // DKK
    // Monthly cost charged in every ordinary month; the dry period charges 2.5 times this, 375
    // with the default.
    float costMaintenance = 150f;	// DKK / month
    // Charged only on Inseminate / Treat+Ins actions (j2 == 2), once per month in which that
    // action is taken.
    float costInsamin = 20f;		// DKK
    // The three treatment costs map to the treatable disease states d2 == 1, 5 and 9 in that
    // order, as the j2 == 1 and j2 == 2 reward lines show.
    float costTreat1 = 65f;        // treatment disease 1 (DKK)
    float costTreat2 = 58f;        // treatment disease 2 (DKK)
    float costTreat3 = 34f;        // treatment disease 3 (DKK)
    // Evaluates to 0.222 per liter; e.g. 802.15 liters in a month earn 802.15 * 0.222 ≈ 178.08
    // before maintenance is subtracted.
    float milkReturn = 2.22f/10;		// DKK / liter
    // Credited only in month 0 (m2 == 0), the calving stage, for each action there.
    float calfReturn = 200f;		// DKK per calf
    
    // Holds the default prices for the editor; after the dialog its getters supply the values that
    // are actually used in the model.
    Prices prices = new Prices(getFrame(),priceHeifer, returnBeef, costMaintenance, costInsamin, costTreat1, costTreat2, costTreat3, milkReturn, calfReturn );
    
// Model Data
 
    // Decreasing returns by month for volCull cows
    float[] beefLossVol = { 0.80f, 0.80f, 0.85f, 0.85f, 0.90f, 0.95f, 0.95f, 1.00f };
    // Both tables hold one factor per month 0..7; month 7 onward reuses index 7. Voluntary culls
    // get beefLossVol, involuntary culls beefLossInv, e.g. month 0 involuntary: 1600 - 400 * 0.40
    // = 1440.
    float[] beefLossInv = { 0.40f, 0.52f, 0.55f, 0.55f, 0.58f, 0.64f, 0.64f, 0.65f };
    
    // Milk production and loss due to lameness
    float[] meanMilk = { 26.3f, 34.4f, 36.8f, 39.1f, 47.7f, 46.6f, 40.3f, 48.9f, 47.8f };      
    // meanMilk holds three daily means per lactation group, indexes 0-2 first lactation months
    // 1-3, 3-5 second, 6-8 later; from month 4 the last of each group drops by dropMilk per month,
    // e.g. first lactation month 5: 36.8 - 2 * 0.9 = 35.0. stdMilk is the step per yield level
    // (my2 - 2).
    float[] dropMilk = { 0.9f, 2.25f, 2.35f };
    float[] stdMilk = { 2.0f, 2.0f, 2.0f };
    // potMilk adds per step of the founder yield-potential state (i - 2); oldLoss subtracts per
    // lactation beyond the third, e.g. lactation 5 loses 2 * 0.75 = 1.5 per day.
    float potMilk = 2.5f;
    float oldLoss = 0.75f;
    
    // Effect of lameness on milk yield, per disease state
    
    float[] milkLoss1 = {0.00f,0.00f,1.07f,1.07f,1.07f,0.00f,0.42f,0.28f,0.28f,0.00f,0.70f,0.37f,0.37f};   // first lactation
    // Each array has 13 entries, one per disease state d2, giving the daily yield loss; the
    // selected entry is scaled by milkLoss. The second and later-lactation arrays hold the same
    // values.
    float[] milkLoss2 = {0.00f,0.00f,2.40f,2.91f,2.91f,0.00f,0.91f,0.76f,0.76f,0.00f,1.38f,1.01f,1.01f};   // second lactation
    float[] milkLoss3 = {0.00f,0.00f,2.40f,2.91f,2.91f,0.00f,0.91f,0.76f,0.76f,0.00f,1.38f,1.01f,1.01f};   // later lactations
    
// Milk yield deviation and number of disease states
    
    float std = 1.00f;
    // std is passed with my2 to NormalProbabilityProvider for the next yield level; dNum is the
    // count of disease states and also drives the replacement target indexes such as dNum * 5 + 3
    // = 68.
    int dNum = 13;

// Model Parameters LamenessModel    
    
    float pRateH = 0.21f;
    // pRateH is used for the first lactation (n1 == 0) and pRateA for every later one, as the
    // insemination matrices show.
    float pRateA = 0.21f;
    
// Parameters to fit manually
 
    // Relative odds and probabilities
    float oRprateD1 = 0.52f;
    // Odds ratios scaling conception for each disease group: D1 for d2 1-4, D2 for d2 5-8, D3 for
    // d2 9-12.
    float oRprateD2 = 0.71f;
    float oRprateD3 = 0.65f;
        
    // Pregnancy rates disease 1
    float pRateHD1 = pRateH * oRprateD1 / ( 1 - pRateH + pRateH * oRprateD1 );
    // Applies the odds ratio on the odds scale and converts back to a probability: 0.21 * 0.52 /
    // (0.79 + 0.1092) ≈ 0.1214 with the defaults.
    float pRateAD1 = pRateA * oRprateD1 / ( 1 - pRateA + pRateA * oRprateD1 );

    // Pregnancy rates disease 2
    float pRateHD2 = pRateH * oRprateD2 / ( 1 - pRateH + pRateH * oRprateD2 );
    float pRateAD2 = pRateA * oRprateD2 / ( 1 - pRateA + pRateA * oRprateD2 );

    // Pregnancy rates disease 3
    float pRateHD3 = pRateH * oRprateD3 / ( 1 - pRateH + pRateH * oRprateD3 );
    float pRateAD3 = pRateA * oRprateD3 / ( 1 - pRateA + pRateA * oRprateD3 );
    
    // restMonth is the last month with only open states and the first with an insemination action;
    // cI is the number of monthly stages, the last (cI - 1) being the dry period. With 3 and 20,
    // months 0-3 hold open cows only and month 19 is dry.
    int restMonth = 3;
    int cI = 20 ;     

    // calvCull becomes the first entry of transit, the chance at calving of going straight to the
    // invCull state; the three prD*Cal values are split evenly over five yield levels, so with
    // zeros those calving disease entries are 0.
    float calvCull = 0.02f;
    float prD1Cal = 0.00f;   
    float prD2Cal = 0.00f;   
    float prD3Cal = 0.00f;   
    // Multiplies all three disease onset risks for healthy cows (d2 == 0) in the Lameness
    // lactation state (i1 == 1); 1.00 leaves them as for the No Lameness state.
    float rRRepeat = 1.00f;
    // Beyond this comment, mortality1 also scales down the beef return for treatable states in the
    // first lactation in the voluntary replacement cost.
    float mortality1 = 0.00f;       // Extra mortality of diseased cows in first lactation
    float mortality2 = 0.00f;       // Extra mortality of diseased cows in later lactations

// Extra milk loss parameters
    float milkLoss = 1.0f;    // Extra milk loss from disease
    // Applied as carryMilkLoss only to months under the Lameness lactation state (i1 == 1).
    float carryLoss = 0.00f;    // Extra milk loss from carry-over lesions
    
    // Holds defaults of the biological parameters for the editor; the odds ratios, disease tables
    // and calving disease rates are not passed and cannot be edited.
    LamenessModel modelPar = new LamenessModel(getFrame(), pRateH, pRateA, restMonth, cI, calvCull, rRRepeat, mortality1, mortality2, milkLoss, carryLoss);
    
    // The array order sets the order in which the two parameter panels appear in the editor.
    VisibleObject[] vos = new VisibleObject[2];
    
    vos[0] = prices;
    vos[1] = modelPar;
    
    // Editor titled "Edit model parameters" with width 400; the boolean passed is true.
    VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(getFrame(), "Edit model parameters", true, vos, 400);
    
    // All getter reads below happen after this call returns, so the model uses whatever values the
    // objects hold at that moment.
    voce.setVisible(true);
    
    // The edited prices replace the defaults; costReplacement is not refreshed here, it is
    // recomputed inside the monthly loop from the new heifer and beef prices.
    priceHeifer = prices.getHeiferCost();
    returnBeef = prices.getReturnBeef();
    costMaintenance = prices.getMaintenanceCost();
    costInsamin = prices.getInseminationCost();
    costTreat1 = prices.getTreatmentCost1();
    costTreat2 = prices.getTreatmentCost2();
    costTreat3 = prices.getTreatmentCost3();
    milkReturn = prices.getMilkReturns();
    calfReturn = prices.getCalfReturns();
   
    // restMonth and cI read here decide the shape of every monthly chain, so any edit changes
    // state counts and all the index arithmetic below.
    pRateH = modelPar.getPRH();
    pRateA = modelPar.getPRA();
    restMonth = modelPar.getRest();
    cI = modelPar.getCI();
    calvCull = modelPar.getCalvCull();
    rRRepeat = modelPar.getRRRepeat();       
    mortality1 = modelPar.getMortality1();    
    mortality2 = modelPar.getMortality2(); 
    milkLoss = modelPar.getMilkLoss();  
    carryLoss = modelPar.getCarryLoss();  
 
    // Repeats the odds-ratio conversion because pRateH and pRateA may have changed in the dialog;
    // without it the disease pregnancy rates would still reflect the defaults.
    pRateHD1 = pRateH * oRprateD1 / ( 1 - pRateH + pRateH * oRprateD1 );
    pRateAD1 = pRateA * oRprateD1 / ( 1 - pRateA + pRateA * oRprateD1 );
    pRateHD2 = pRateH * oRprateD2 / ( 1 - pRateH + pRateH * oRprateD2 );
    pRateAD2 = pRateA * oRprateD2 / ( 1 - pRateA + pRateA * oRprateD2 );
    pRateHD3 = pRateH * oRprateD3 / ( 1 - pRateH + pRateH * oRprateD3 );
    pRateAD3 = pRateA * oRprateD3 / ( 1 - pRateA + pRateA * oRprateD3 );

// Loss due to lameness
    
    // Parity dependent culling rates
    float[] mtxCull = { 0.006f, 0.010f, 0.020f, 0.030f, 0.040f, 0.050f, 0.060f, 0.070f };	
    // Same parity culling risks with the extra mortality added: mortality1 to the first lactation,
    // mortality2 to all later ones. Used only for the treatable states d2 == 1, 5 and 9.
    float[] mtxCullD = { 0.006f + mortality1, 0.010f + mortality2, 0.020f + mortality2, 0.030f + mortality2, 0.040f + mortality2, 0.050f + mortality2, 0.060f + mortality2, 0.070f + mortality2 };
 
    // Disease onset risks, one array per disease and lactation group (L1..L4 for n1 0, 1, 2 and
    // 3-7), indexed by month 0..3; keep matrices cap the month at 3, insemination matrices always
    // take index 3, and diseased states take index 2 for the other diseases.
    float[] mtxD1L1 = { 0.01f, 0.01f, 0.02f, 0.01f };
    float[] mtxD1L2 = { 0.01f, 0.01f, 0.02f, 0.01f };
    float[] mtxD1L3 = { 0.01f, 0.01f, 0.02f, 0.01f };
    float[] mtxD1L4 = { 0.01f, 0.01f, 0.02f, 0.01f };
    
    // Risks for states already in a disease group, indexed by position within the group: d2 - 1
    // for disease 1, d2 - 5 for disease 2, d2 - 9 for disease 3, with index 3 for the group's last
    // state.
    float[] mtxD1L1R = { 0.01f, 0.01f, 0.02f, 0.01f };	
    float[] mtxD1L2R = { 0.01f, 0.01f, 0.02f, 0.01f };
    float[] mtxD1L3R = { 0.01f, 0.01f, 0.02f, 0.01f };
    float[] mtxD1L4R = { 0.01f, 0.01f, 0.02f, 0.01f };

    float[] mtxD2L1 = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L2 = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L3 = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L4 = { 0.01f, 0.01f, 0.01f, 0.005f };
    
    float[] mtxD2L1R = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L2R = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L3R = { 0.01f, 0.01f, 0.01f, 0.005f };
    float[] mtxD2L4R = { 0.01f, 0.01f, 0.01f, 0.005f };

    float[] mtxD3L1 = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L2 = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L3 = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L4 = { 0.01f, 0.01f, 0.004f, 0.002f };

    float[] mtxD3L1R = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L2R = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L3R = { 0.01f, 0.01f, 0.004f, 0.002f };
    float[] mtxD3L4R = { 0.01f, 0.01f, 0.004f, 0.002f };
  
    // Sixteen probabilities in the order of inxCal: entry 0 is calving culls, then five equal
    // shares of each calving disease rate, e.g. prD1Cal 0.05 would give 0.01 per yield level.
    float[] transit = { calvCull, prD1Cal / 5, prD1Cal / 5, prD1Cal / 5, prD1Cal / 5, prD1Cal / 5, prD2Cal / 5, prD2Cal / 5, prD2Cal / 5, prD2Cal / 5, prD2Cal / 5, prD3Cal / 5, prD3Cal / 5, prD3Cal / 5, prD3Cal/5, prD3Cal/5 };

    // Yield-level distribution for healthy cows at calving; the five values sum to 1.0.
    float[] quintile =  { 0.10f, 0.20f, 0.40f, 0.20f, 0.10f };
   

// Yield level distribution of replacements
    
    float[] transReplace = { 0.10f, 0.20f, 0.35f, 0.23f, 0.12f };
    
// Linked process index
    int[] calTable = new int[16];
        // Entry 0 stays 0 (the invCull state). Entries 1-5, 6-10 and 11-15 point to month-0
        // children 6-10, 26-30 and 46-50, which by insertion order 1 + d2 * 5 + my2 are the five
        // yield levels of d2 = 1, 5 and 9.
        calTable[1] = 6;
        calTable[2] = 7;
        calTable[3] = 8;
        calTable[4] = 9;
        calTable[5] = 10;
        calTable[6] = 26;
        calTable[7] = 27;
        calTable[8] = 28;
        calTable[9] = 29;
        calTable[10] = 30;
        calTable[11] = 46;
        calTable[12] = 47;
        calTable[13] = 48;
        calTable[14] = 49;
        calTable[15] = 50;
    // Shares the same array as calTable, so a change through either name shows in both.
    int[] inxCal =  calTable;
                                       
    // Targets for the Replaced state in lactations 1-7, paired with the five transReplace
    // probabilities.
    int[] inxReplace = { 3, 4, 5, 6, 7 };
    int[] replaceOldTable = new int[5];
        // Entry 0 keeps its default 0, giving targets 0-4 for the Replaced state of lactation 8
        // and the final-month exits of lactation 8.
        replaceOldTable[1] = 1;
        replaceOldTable[2] = 2;
        replaceOldTable[3] = 3;
        replaceOldTable[4] = 4;
    int[] inxReplaceOld = replaceOldTable;
    // Evaluates to 66-70 with dNum 13; paired with transReplace for involuntary and voluntary
    // culls in lactation 8.
    int[] inxInvCullOld = { dNum * 5 + 1, dNum * 5 + 2, dNum * 5 + 3, dNum * 5 + 4, dNum * 5 + 5 };    
    // Shared across loop passes; each branch for d2 > 0 assigns lower/upper and lowerP/upperP
    // before the transitions read them, while the d2 == 0 transitions use fixed ranges instead.
    int lower = 1;
    int upper = 5;
    int lowerP = 6; // for calving
    int upperP = 10;

    // The first three action labels serve ordinary states and the last three serve the treatable
    // states d2 == 1, 5 and 9, selected as actionLabels[j2] or actionLabels[j2 + 3].
    String dummy = "Dummy";
    String[] actionLabels = {"Replace","Keep","Inseminate","Sell","Treat","Treat+Ins"};
// Construct process

        Process founder = new Process();
            
            // Empty arrays are handed to every Stage and State constructor; children are added
            // afterwards with insert, and each insert position fixes the index transitions refer
            // to.
            State[] states = new State[0];
            Stage stage = new Stage(states);
            stage.setLabel("Life span of a cow");
        // Single founder stage at position 0; its five states carry the yield potential that
        // reaches the milk formula through i.
        founder.insert(stage, 0);
            Action[] actions = new Action[0];
            // i runs 0-4 and the label shows i - 2, i.e. -2 to 2; each later milk yield adds
            // potMilk * (i - 2), e.g. i = 4 adds 5.0 liters per day.
            for (int i = 0; i < 5; i++) {
                State newState = new State(actions);
                newState.setLabel("Yield Potential " + (i - 2));
            stage.insert(newState, stage.getChildCount());
                // One action per founder state, labelled actionLabels[1] "Keep"; it owns the whole
                // lifetime sub-process child1.
                for (int j = 0; j < 1; j++) {
                    Action newAction = new Action(new DummyProbabilityProvider());
                    newAction.setLabel(actionLabels[j+1]);
                    newState.insert(newAction, newState.getChildCount());
                    
                        // child1 starts with a dummy stage whose single action leads into the
                        // first lactation stage.
                        Process child1 = new Process();
                    newAction.insert(child1 , 0);
                        Stage childStage1 = new Stage(states);
                        childStage1.setLabel(dummy);
                    child1.insert(childStage1, 0);
                        State childState1 = new State(actions);
                        childState1.setLabel(dummy);
                    childStage1.insert(childState1, 0);
                        Action childAction1 = new Action(new DummyProbabilityProvider());
                        childAction1.setLabel(dummy);
                    childState1.insert(childAction1, 0);
                    // Index 0 in the first lactation stage is the first inserted state, "No
                    // Lameness at #0".
                    childAction1.setTransition(new DeterministicProbabilityProvider(0));
                    
                            // Eight lactation stages labelled 1-8; n1 == 7 is the last one and
                            // gets its own termination rules throughout.
                            for (int n1 = 0; n1 < 8; n1++) {
                                childStage1 = new Stage(states);
                                childStage1.setLabel("Lactation " + (n1+1));
                            child1.insert(childStage1,child1.getChildCount());
                                // States are inserted in order 0 No Lameness, 1 Lameness, 2
                                // Replaced; final-month transitions to 0, 1 and 2 rely on this
                                // order.
                                for (int i1 = 0; i1 < 3; i1++) {
                                    childState1 = new State(actions);
                                    if (i1==0) { childState1.setLabel("No Lameness at #" + n1);}
                                    if (i1==1) { childState1.setLabel("Lameness at #" + n1);}
                                    if (i1==2) { childState1.setLabel("Replaced at #" + n1);}
                                    childStage1.insert(childState1, childStage1.getChildCount());
                                    for (int j1 = 0; j1 < 1; j1++) {
                                        childAction1 = new Action(new DummyProbabilityProvider());
                                            if (i1!=2) {childAction1.setLabel("keep");}
                                            if (i1==2) {childAction1.setLabel("replaced");}
                                        childState1.insert(childAction1, childState1.getChildCount());
                                            // Only the Replaced state's action may terminate in
                                            // lactations 1-7, with targets inxReplace and
                                            // probabilities transReplace; in lactation 8 it gets
                                            // the sparse provider with inxReplaceOld instead.
                                            if (i1==2 && n1 < 7) {childAction1.setAllowsTermination(true);}                                        
                                            if (i1==2 && n1 < 7) {childAction1.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 7, inxReplace, transReplace));}
                                            if (i1==2 && n1 == 7) {childAction1.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace));}
                                            
                                            // Only the No Lameness and Lameness states get a
                                            // monthly sub-process; the Replaced state carries no
                                            // children.
                                            if (i1!=2) {
                                                Process child2 = new Process();
                                            childAction1.insert(child2,0);                                                      //add a sub process to the child Action
                                                Stage childStage2 = new Stage(states);                                      // add a stage (or part of the life-span) to the sub process
                                                childStage2.setLabel(dummy);
                                            child2.insert(childStage2, 0);
                                                State childState2 = new State(actions);                                     // add a state (or stage of valuation wrt. the state variables) to the stage 
                                                childState2.setLabel(dummy);
                                            childStage2.insert(childState2, 0);
                                                Action childAction2 = new Action(new DummyProbabilityProvider());           // add an action (or choice to be made)
                                                childAction2.setLabel(dummy);
                                            childState2.insert(childAction2, 0);
                                            
                                            // Calving step: the ArrayProbabilityProvider built
                                            // from quintile is given with range 1-5, the five
                                            // yield levels of d2 = 0 in month 0, alongside inxCal
                                            // and transit for culls and calving diseases.
                                            childAction2.setTransition(new SparseProbabilityProvider(new ArrayProbabilityProvider(quintile), 1, 5, inxCal, transit));
                                                // Inserting monthly periods
                                                for (int m2 = 0; m2 < cI ; m2++) {
                                                    // One stage per month; the state layout of each
                                                    // depends on m2 relative to restMonth and on whether
                                                    // this is lactation 8.
                                                    childStage2 = new Stage(states);
                                                    childStage2.setLabel("Month " + m2);
                                                    // The same stage object is relabelled, so month cI -
                                                    // 1 shows "Dry period" instead of its month label.
                                                    if (m2 == cI - 1) { childStage2.setLabel("Dry period");}
                                                child2.insert(childStage2,child2.getChildCount());
                                                childState2 = new State(actions);
                                                    // invCull is the first state of every monthly stage,
                                                    // so index 0 in each inxKeep and inxIns array points
                                                    // at it.
                                                    childState2.setLabel("invCull");               
                                                childStage2.insert(childState2,childStage2.getChildCount());
                                                childAction2 = new Action(new DummyProbabilityProvider());
                                                    childAction2.setLabel("InvCulled");
                                                childState2.insert(childAction2, childState2.getChildCount());
                                                    
                                                // Involuntary culls may terminate in every month of
                                                // lactations 1-7 except the dry period.
                                                if (n1 < 7 && m2 < cI - 1) { childAction2.setAllowsTermination(true); }
                                                // Target index grows with the month: for restMonth
                                                // 3, month 5 gives 13 * 5 * 4 + 3 = 263, and months
                                                // past restMonth + 7 use 13 * 45 + 3 = 588.
                                                if (n1 < 7 && m2 < restMonth) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 5 + 3)); } //Request Replacement
                                                if (n1 < 7 && m2 >= restMonth && m2-restMonth <= 7) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 5 * (m2-restMonth + 2) + 3)); } //Request Replacement
                                                if (n1 < 7 && (m2-restMonth) > 7 ) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 45 + 3)); } //Request Replacement
                                                // Set after the month-based choices; in the dry
                                                // period it sends the cow to index 2, the Replaced
                                                // state of the lactation stage order.
                                                if (n1 < 7 && m2 == cI - 1) { childAction2.setTransition(new DeterministicProbabilityProvider(2)); } //Request Replacement
                                                // In lactation 8 involuntary culls terminate toward
                                                // inxInvCullOld (66-70) with transReplace, and in
                                                // the dry period toward inxReplaceOld.
                                                if (n1 == 7 && m2 < cI - 1) { childAction2.setAllowsTermination(true); }
                                                if (n1 == 7 && m2 < cI - 1) { childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 7, inxInvCullOld, transReplace)); } //Request Replacement
                                                // Terminated because of last month and old cow
                                                if (n1 == 7 && m2 == cI - 1) { childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace)); } //Request Replacement
                                                
                                                // Involuntary replacement cost uses beefLossInv,
                                                // e.g. month 2: 1600 - 400 * 0.55 = 1380; months 7
                                                // and later use index 7, 1600 - 400 * 0.65 = 1340.
                                                if (m2 < 7) {costReplacement = priceHeifer - returnBeef * beefLossInv[m2];}else {costReplacement = priceHeifer - returnBeef * beefLossInv[7]; }                    
                                                childAction2.setQuantity(0, 0 - costReplacement);	// DKK
                                                // Counts the culled cow under "Involuntary culling".
                                                childAction2.setQuantity(4, 1);
                                                
                                                // d2: disease state, p2: pregnancy month, my2: milk yield level
                                                for (int d2 = 0; d2 < dNum; d2++) {
                                                    // Pregnancy month 0 means open, 1-8 pregnant; yield
                                                    // level my2 0-4 is shown as -2 to 2.
                                                    for (int p2 = 0; p2 < 9; p2++) {
                                                        for (int my2 = 0; my2 < 5; my2++) {
                                                            childState2 = new State(actions);
                                                            childState2.setLabel("Mast=" + d2 + " P=" + p2 + " Milk=" + (my2 - 2));
                                                            
                                                                // Insertion rules: up to restMonth only open states
                                                                // exist; later in lactations 1-7 pregnancy months up
                                                                // to m2 - restMonth are kept (capped by the loop at
                                                                // 8); lactation 8 keeps only open states. For
                                                                // restMonth 3, month 5 holds 13 * 15 + 1 = 196
                                                                // states. States failing every test are still built
                                                                // but never attached.
                                                                if (m2 <= restMonth && p2 == 0) {childStage2.insert(childState2, childStage2.getChildCount()); }
                                                                
                                                                if (n1 < 7) {if (m2 > restMonth &&  p2 <= m2 - restMonth ) {childStage2.insert(childState2, childStage2.getChildCount()); } }
                                                                if (n1 == 7) {if (m2 > restMonth && p2 == 0) {childStage2.insert(childState2, childStage2.getChildCount()); } }
                                                                
                                                                for (int j2 = 0; j2 < 3; j2++) {
                                                                    childAction2 = new Action(new DummyProbabilityProvider());
                                                                    // Treatable disease states 1, 5 and 9 show
                                                                    // Sell/Treat/Treat+Ins; all others
                                                                    // Replace/Keep/Inseminate.
                                                                    if (d2==1||d2==5||d2==9) { childAction2.setLabel(actionLabels[j2+3]);} else { childAction2.setLabel(actionLabels[j2]);}
                                                                    // Replace - Keep - Inseminate, or Sell - Treat - Treat+Ins for treatable disease states
                                                                    if (j2!=2 && m2 <= restMonth && p2 == 0) { childState2.insert(childAction2,childState2.getChildCount()); } 
                                                                    if (j2!=2 && n1 < 7 ) { if (m2 > restMonth && p2 <= m2 - restMonth ) {childState2.insert(childAction2, childState2.getChildCount()); } }
                                                                    if (j2!=2 && n1 == 7) { if (m2 > restMonth && p2 == 0 ) {childState2.insert(childAction2, childState2.getChildCount()); } }
                                                                    if (j2==2 && n1 < 7) { if (m2 >= restMonth && p2 ==0) {childState2.insert(childAction2, childState2.getChildCount()); } }
                                                                    
                                                                    // Transition matrix keep
                                                                    //		Cull	Disease 1	Disease 2	Disease 3
                                                                    float[] mtxKeep;
                                                                    // Each matrix lists probabilities in the order cull,
                                                                    // disease 1, disease 2, disease 3, and the matching
                                                                    // index array gives their targets in the next month;
                                                                    // inxKeepPreg moves pregnancy one month on.
                                                                    int[] inxKeep;
                                                                    int[] inxKeepPreg;
                                                                    float[] mtxIns;
                                                                    int[] inxIns;
                
                                                                    // Healthy cow in the No Lameness lactation: target
                                                                    // indexes are the first yield-matched states of
                                                                    // disease groups 1, 5 and 9 in the next month.
                                                                    if  (d2 == 0 && i1 == 0)    {
                                                                        // The next month still holds only open states, five
                                                                        // per disease state, so d2 = 1, 5, 9 start at 6, 26
                                                                        // and 46. Otherwise the factor m2 - restMonth + 2 is
                                                                        // the number of pregnancy months in the next stage;
                                                                        // e.g. month 5, my2 2, restMonth 3: 23, 103, 183.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2};} 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2};} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2};}
                                                                        // Lactation 8 stages hold only open states, so the
                                                                        // five-per-disease-state layout applies in every
                                                                        // month.
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2};}     // Transferred to "Old cow"
                                                                            // Adds (p2 + 1) * 5 to reach the next pregnancy
                                                                            // month; e.g. month 5, p2 1, my2 2 gives 4 * 5 + 10
                                                                            // + 3 = 33, the d2 = 1, p2 = 2 state of month 6. The
                                                                            // else branch is the full nine-month layout of 45
                                                                            // per disease state.
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2};} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2};}
                                                                            // Onset risks come from the month-indexed tables up
                                                                            // to month 3 and stay at index 3 afterwards;
                                                                            // lactations 4-8 all use the L4 tables.
                                                                            if (n1 == 0) { if (m2 <= 3) {mtxKeep = new float[]{mtxCull[n1],mtxD1L1[m2],mtxD2L1[m2],mtxD3L1[m2]};} else {mtxKeep = new float[]{mtxCull[n1],mtxD1L1[3],mtxD2L1[3],mtxD3L1[3]};}}	
                                                                            else if (n1 == 1) { if (m2 <= 3) {mtxKeep = new float[]{mtxCull[n1],mtxD1L2[m2],mtxD2L2[m2],mtxD3L2[m2]};} else {mtxKeep = new float[]{mtxCull[n1],mtxD1L2[3],mtxD2L2[3],mtxD3L2[3]};}}
                                                                            else if (n1 == 2) { if (m2 <= 3) {mtxKeep = new float[]{mtxCull[n1], mtxD1L3[m2], mtxD2L3[m2], mtxD3L3[m2]};} else {mtxKeep = new float[]{mtxCull[n1], mtxD1L3[3], mtxD2L3[3], mtxD3L3[3]};}}
                                                                            else  {if (m2 <= 3) {mtxKeep = new float[]{mtxCull[n1], mtxD1L4[m2], mtxD2L4[m2], mtxD3L4[m2]};} else {mtxKeep = new float[]{mtxCull[n1], mtxD1L4[3], mtxD2L4[3], mtxD3L4[3]};}}
                                                                    } 
                                                                    else if  (d2 == 0 && i1 == 1)    {
                                                                        // Same indexes as the No Lameness case; only the
                                                                        // risks in mtxKeep differ.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2};} 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2};} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2};}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2};}     // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2};} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2};}
                                                                            // Beyond repeated disease risk, culling stays the
                                                                            // plain parity rate; each onset risk is scaled by
                                                                            // rRRepeat.
                                                                            if (n1 == 0) { if (m2 <= 3) {mtxKeep = new float[]{ mtxCull[n1], mtxD1L1[m2] * rRRepeat, mtxD2L1[m2] * rRRepeat, mtxD3L1[m2] * rRRepeat };} else {mtxKeep = new float[]{ mtxCull[n1], mtxD1L1[3] * rRRepeat, mtxD2L1[3] * rRRepeat, mtxD3L1[3] * rRRepeat };}}           // repeated disease risk
                                                                            else if (n1 == 1) {if (m2 <= 3) {mtxKeep = new float[]{ mtxCull[n1], mtxD1L2[m2] * rRRepeat, mtxD2L2[m2] * rRRepeat, mtxD3L2[m2] * rRRepeat};} else {mtxKeep = new float[]{ mtxCull[n1], mtxD1L2[3] * rRRepeat, mtxD2L2[3] * rRRepeat, mtxD3L2[3] * rRRepeat};}}
                                                                            else if (n1 == 2) {if (m2 <= 3) {mtxKeep = new float[]{ mtxCull[n1], mtxD1L3[m2] * rRRepeat, mtxD2L3[m2] * rRRepeat, mtxD3L3[m2] * rRRepeat};} else {mtxKeep = new float[]{ mtxCull[n1], mtxD1L3[3] * rRRepeat, mtxD2L3[3] * rRRepeat, mtxD3L3[3] * rRRepeat};}}
                                                                            else  {if (m2 <= 3) {mtxKeep = new float[]{ mtxCull[n1], mtxD1L4[m2] * rRRepeat, mtxD2L4[m2] * rRRepeat, mtxD3L4[m2] * rRRepeat};} else {mtxKeep = new float[]{ mtxCull[n1], mtxD1L4[3] * rRRepeat, mtxD2L4[3] * rRRepeat, mtxD3L4[3] * rRRepeat};}}
                                                                    } 
                                                                    else if  (d2 == 1)    {
                                                                        // lower/upper select the five yield levels of d2 + 1
                                                                        // with p2 = 0 in the next month, e.g. month 5,
                                                                        // restMonth 3: 5 * 2 * 4 + 1 = 41 to 45, so a kept
                                                                        // cow in d2 = 1 moves to d2 = 2.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5+1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        // In lactation 8 the next month has five states per
                                                                        // disease state, so d2 + 1 starts at (d2 + 1) * 5 +
                                                                        // 1.
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            // Same shift to d2 + 1 as lower/upper, plus (p2 + 1)
                                                                            // * 5 to move pregnancy one month forward.
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                            
                                                                            // Treatable state: cull risk includes extra
                                                                            // mortality, disease 1 uses its recurrence table at
                                                                            // index 0, and diseases 2 and 3 use the month-2
                                                                            // onset risk.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L1R[d2-1],	mtxD2L1[2], mtxD3L1[2] };}// update with recurrence
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L2R[d2-1],	mtxD2L2[2], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L3R[d2-1],	mtxD2L3[2], mtxD3L3[2] };}
                                                                            else  {mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L4R[d2-1],	mtxD2L4[2], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 > 1 && d2 < 4)    {
                                                                        // Disease 1 states 2 and 3 progress to d2 + 1
                                                                        // exactly like d2 == 1.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5+1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                            
                                                                            // Same matrix as d2 == 1 except the cull risk is the
                                                                            // plain parity rate and recurrence index is 1 or 2.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1R[d2-1],	mtxD2L1[2], mtxD3L1[2] };}         //Recurrence of lameness or not  
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2R[d2-1],	mtxD2L2[2], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3R[d2-1],	mtxD2L3[2], mtxD3L3[2] };}
                                                                            else  {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4R[d2-1],	mtxD2L4[2], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 == 4)    {
                                                                        // Last state of disease group 1: ranges use d2
                                                                        // itself, so the cow stays in d2 = 4, e.g. month 5:
                                                                        // 5 * 4 * 4 + 1 = 81 to 85.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=d2*5+1; upper=d2 * 5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*d2*(m2-restMonth+2)+1; upper = 5*d2*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*d2*9+1; upper = 5*d2*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = d2 * 5 + 1; upper=d2 * 5 +5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*d2*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*d2*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*d2+5*(p2+1)+1; upperP = 45*d2+5*(p2+1)+5;}
                                                                            // Recurrence index 3 is the fourth entry of the
                                                                            // disease 1 recurrence tables.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1R[3], mtxD2L1[2], mtxD3L1[2] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2R[3], mtxD2L2[2], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3R[3], mtxD2L3[2], mtxD3L3[2] };}
                                                                            else {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4R[3], mtxD2L4[2], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 == 5)    {
                                                                        // First disease 2 state, treatable; moves on to d2 =
                                                                        // 6 like d2 == 1 moves to 2.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5+1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                            
                                                                            // Extra mortality enters the cull risk; disease 2
                                                                            // recurrence index d2 - 5 = 0.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L1[2], mtxD2L1R[d2-5], mtxD3L1[2] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L2[2], mtxD2L2R[d2-5], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L3[2], mtxD2L3R[d2-5], mtxD3L3[2] };}
                                                                            else  {mtxKeep = new float[]{ mtxCullD[n1],	mtxD1L4[2], mtxD2L4R[d2-5], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 > 5 && d2 < 8)    {
                                                                        // Disease 2 states 6 and 7 progress to d2 + 1.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5+1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                            
                                                                            // Plain parity culling with recurrence index 1 or 2.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1[2], mtxD2L1R[d2-5], mtxD3L1[2] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2[2], mtxD2L2R[d2-5], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3[2], mtxD2L3R[d2-5], mtxD3L3[2] };}
                                                                            else  {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4[2], mtxD2L4R[d2-5], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 == 8)    {
                                                                        // Last disease 2 state; ranges use d2, so the cow
                                                                        // remains in d2 = 8.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=d2 * 5 + 1; upper=d2 * 5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*d2*(m2-restMonth+2)+1; upper = 5*d2*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*d2*9+1; upper = 5*d2*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = d2 * 5 + 1; upper=d2 * 5 + 5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*d2*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*d2*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*d2+5*(p2+1)+1; upperP = 45*d2+5*(p2+1)+5;}
                                                                         // d2 - 5 is 3 here, the fourth recurrence entry.
                                                                         if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1[2], mtxD2L1R[d2-5], mtxD3L1[2] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2[2], mtxD2L2R[d2-5], mtxD3L2[2] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3[2], mtxD2L3R[d2-5], mtxD3L3[2] };}
                                                                            else {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4[2], mtxD2L4R[d2-5], mtxD3L4[2] };}
                                                                    } 
                                                                    else if  (d2 == 9)    {
                                                                        // First disease 3 state, treatable; progresses to d2
                                                                        // = 10.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5+1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                        // Extra mortality in the cull risk, disease 3
                                                                        // recurrence index 0.
                                                                        if (n1 == 0) { mtxKeep = new float[]{ mtxCullD[n1], mtxD1L1[2],	mtxD2L1[2], mtxD3L1R[d2-9] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCullD[n1], mtxD1L2[2],	mtxD2L2[2], mtxD3L2R[d2-9] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCullD[n1], mtxD1L3[2],	mtxD2L3[2], mtxD3L3R[d2-9] };}
                                                                            else  {mtxKeep = new float[]{ mtxCullD[n1], mtxD1L4[2],	mtxD2L4[2], mtxD3L4R[d2-9] };}
                                                                    } 
                                                                    else if  (d2 > 9 && d2 < 12)    {
                                                                        // Disease 3 states 10 and 11 progress to d2 + 1.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=(d2+1)*5 + 1; upper=(d2+1)*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*(d2+1)*(m2-restMonth+2)+1; upper = 5*(d2+1)*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = 5*(d2+1)*9+1; upper = 5*(d2+1)*9+5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = (d2+1)*5+1; upper=(d2+1)*5+5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*(d2+1)*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*(d2+1)+5*(p2+1)+1; upperP = 45*(d2+1)+5*(p2+1)+5;}
                                                                            
                                                                            // Plain parity culling, disease 3 recurrence index 1
                                                                            // or 2.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1[2],	mtxD2L1[2], mtxD3L1R[d2-9] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2[2], mtxD2L2[2], mtxD3L2R[d2-9] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3[2], mtxD2L3[2], mtxD3L3R[d2-9] };}
                                                                            else  {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4[2], mtxD2L4[2], mtxD3L4R[d2-9] };}
                                                                    } 
                                                                    else    {
                                                                        // Remaining case d2 == 12, last of disease group 3;
                                                                        // ranges use d2 and keep the cow there. Past the
                                                                        // month cap, 12 * 45 + 1 equals 5 * 12 * 9 + 1.
                                                                        if (m2 < restMonth)  {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower=d2*5 + 1; upper=d2*5 + 5; } 
                                                                        else if (m2-restMonth < 8) {inxKeep = new int[]{0, (m2-restMonth+2)*5 + 1 + my2, (m2-restMonth+2)*25 + 1 + my2, (m2-restMonth+2)*45 + 1 + my2}; lower = 5*d2*(m2-restMonth+2)+1; upper = 5*d2*(m2-restMonth+2)+5;} 
                                                                        else  {inxKeep = new int[]{0, 46 + my2, 226 + my2, 406 + my2}; lower = d2 * 45 + 1; upper = d2*45 + 5;}
                                                                        if (n1 == 7) {inxKeep = new int[]{0, 6 + my2, 26 + my2, 46 + my2}; lower = d2 * 5 + 1; upper=d2 * 5 + 5;}    // Transferred to "Old cow"
                                                                            if (m2-restMonth < 8 && p2 > 0) {inxKeepPreg = new int[]{0, (m2-restMonth+2)*5 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*25 + (p2+1)*5+ 1 + my2, (m2-restMonth+2)*45 + (p2+1)*5+ 1 + my2}; lowerP = 5*d2*(m2-restMonth+2)+5*(p2+1)+1; upperP = 5*d2*(m2-restMonth+2)+5*(p2+1)+5;} 
                                                                            else  {inxKeepPreg = new int[]{0, 46+(p2+1)*5 + my2, 226+(p2+1)*5 + my2, 406 +(p2+1)*5+ my2}; lowerP = 45*d2+5*(p2+1)+1; upperP = 45*d2+5*(p2+1)+5;}
                                                                            // d2 - 9 is 3 here, the fourth recurrence entry.
                                                                            if (n1 == 0) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L1[2], mtxD2L1[2], mtxD3L1R[d2-9] };} 
                                                                            else if (n1 == 1) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L2[2], mtxD2L2[2], mtxD3L2R[d2-9] };}
                                                                            else if (n1 == 2) { mtxKeep = new float[]{ mtxCull[n1],	mtxD1L3[2], mtxD2L3[2], mtxD3L3R[d2-9] };}
                                                                            else  {mtxKeep = new float[]{ mtxCull[n1],	mtxD1L4[2], mtxD2L4[2], mtxD3L4R[d2-9] };}
                                                                    }
                                                                    
                                                                    // Insemination matrix has five entries: cull,
                                                                    // conception, then the three disease onsets;
                                                                    // conception is (1 - onset risks) times the
                                                                    // pregnancy rate, e.g. first lactation 0.983 * 0.21
                                                                    // ≈ 0.2064.
                                                                    if (d2 == 0) { 
                                                                        if (n1 == 0 && m2 >= restMonth && p2 == 0 ) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1[3] - mtxD2L1[3] - mtxD3L1[3]) * pRateH, mtxD1L1[3],mtxD2L1[3],mtxD3L1[3]};}
                                                                        else if (n1 == 1 && m2 >= restMonth && p2 == 0 ) { mtxIns = new float[]{ mtxCull[n1], (1 - mtxD1L2[3] - mtxD2L2[3] - mtxD3L2[3])* pRateA, mtxD1L2[3],mtxD2L2[3],mtxD3L2[3]};}
                                                                        else if (n1 == 2 && m2 >= restMonth && p2 == 0 ) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3[3] - mtxD2L3[3] - mtxD3L3[3]) * pRateA, mtxD1L3[3], mtxD2L3[3], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4[3] - mtxD2L4[3] - mtxD3L4[3]) * pRateA, mtxD1L4[3], mtxD2L4[3], mtxD3L4[3] };}	// transition matrix for insemination
                                                                        // Index 6 + my2 is d2 = 0 with p2 = 1 in the next
                                                                        // month (1 + 5 + my2); the rest are the disease
                                                                        // onsets used by inxKeep.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2,45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    } 
                                                                    
                                                                    else if (d2 == 1) {
                                                                        // Treatable disease 1 state: cull risk with extra
                                                                        // mortality and the odds-ratio-adjusted rate
                                                                        // pRateHD1 or pRateAD1.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L1R[d2-1] - mtxD2L1[3] - mtxD3L1[3]) * pRateHD1, mtxD1L1R[d2-1], mtxD2L1[3], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L2R[d2-1] - mtxD2L2[3] - mtxD3L2[3]) * pRateAD1, mtxD1L2R[d2-1], mtxD2L2[3], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L3R[d2-1] - mtxD2L3[3] - mtxD3L3[3]) * pRateAD1, mtxD1L3R[d2-1], mtxD2L3[3], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L4R[d2-1] - mtxD2L4[3] - mtxD3L4[3]) * pRateAD1, mtxD1L4R[d2-1], mtxD2L4[3], mtxD3L4[3] };}
                                                                        // Conception target is d2 + 1 at p2 = 1 in the next
                                                                        // month; past the month cap 45 per disease state
                                                                        // applies.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2,45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 > 1 && d2 < 4)  {
                                                                        // Disease 1 states 2 and 3: same rates as d2 == 1
                                                                        // but plain parity culling.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1R[d2-1] - mtxD2L1[3] - mtxD3L1[3]) * pRateHD1, mtxD1L1R[d2-1], mtxD2L1[3], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2R[d2-1] - mtxD2L2[3] - mtxD3L2[3]) * pRateAD1, mtxD1L2R[d2-1], mtxD2L2[3], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3R[d2-1] - mtxD2L3[3] - mtxD3L3[3]) * pRateAD1, mtxD1L3R[d2-1], mtxD2L3[3], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4R[d2-1] - mtxD2L4[3] - mtxD3L4[3]) * pRateAD1, mtxD1L4R[d2-1], mtxD2L4[3], mtxD3L4[3] };}
                                                                        // Conception target again shifts to d2 + 1 with p2 =
                                                                        // 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1+my2,45*(m2-restMonth+2)+1+ my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 == 4)  {
                                                                        // d2 == 4 uses recurrence index 3 with the disease 1
                                                                        // pregnancy rate.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1R[3] - mtxD2L1[3] - mtxD3L1[3]) * pRateHD1,mtxD1L1R[3], mtxD2L1[3], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2R[3] - mtxD2L2[3] - mtxD3L2[3]) * pRateAD1,mtxD1L2R[3], mtxD2L2[3], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3R[3] - mtxD2L3[3] - mtxD3L3[3]) * pRateAD1,mtxD1L3R[3], mtxD2L3[3], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4R[3] - mtxD2L4[3] - mtxD3L4[3]) * pRateAD1,mtxD1L4R[3], mtxD2L4[3], mtxD3L4[3] };}
                                                                        // Conception target keeps d2 = 4 while moving to p2
                                                                        // = 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*d2*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1+ my2,25*(m2-restMonth+2)+1+my2,45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*d2 + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 == 5)  {
                                                                        // Treatable disease 2 state: extra mortality in
                                                                        // culling and pRateHD2 or pRateAD2.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L1[3] - mtxD2L1R[d2-5] - mtxD3L1[3]) * pRateHD2, mtxD1L1[3], mtxD2L1R[d2-5], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L2[3] - mtxD2L2R[d2-5] - mtxD3L2[3]) * pRateAD2, mtxD1L2[3], mtxD2L2R[d2-5], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L3[3] - mtxD2L3R[d2-5] - mtxD3L3[3]) * pRateAD2, mtxD1L3[3], mtxD2L3R[d2-5], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L4[3] - mtxD2L4R[d2-5]- mtxD3L4[3]) * pRateAD2, mtxD1L4[3], mtxD2L4R[d2-5], mtxD3L4[3] };}
                                                                        // Conception target is d2 + 1 at p2 = 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1+ my2,25*(m2-restMonth+2)+1+my2,45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 > 5 && d2 < 8)  {
                                                                        // Disease 2 states 6 and 7 with plain parity
                                                                        // culling.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1[3] - mtxD2L1R[d2-5] - mtxD3L1[3]) * pRateHD2, mtxD1L1[3], mtxD2L1R[d2-5], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2[3] - mtxD2L2R[d2-5] - mtxD3L2[3]) * pRateAD2, mtxD1L2[3],mtxD2L2R[d2-5], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3[3] - mtxD2L3R[d2-5] - mtxD3L3[3]) * pRateAD2, mtxD1L3[3], mtxD2L3R[d2-5], mtxD3L3[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4[3] - mtxD2L4R[d2-5]- mtxD3L4[3]) * pRateAD2, mtxD1L4[3], mtxD2L4R[d2-5], mtxD3L4[3] };}
                                                                        // Same shift to d2 + 1 at p2 = 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1+my2,25*(m2-restMonth+2)+1+my2,45*(m2-restMonth+2)+1+my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 == 8)  {
                                                                        // d2 == 8 keeps recurrence index 3 and the disease 2
                                                                        // rate.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1[3] - mtxD2L1R[3] - mtxD3L1[3]) * pRateHD2, mtxD1L1[3], mtxD2L1R[3], mtxD3L1[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2[3] - mtxD2L2R[3] - mtxD3L2[3]) * pRateAD2, mtxD1L2[3], mtxD2L2R[3], mtxD3L2[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2[3] - mtxD2L2R[3] - mtxD3L2[3]) * pRateAD2, mtxD1L2[3], mtxD2L2R[3], mtxD3L2[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4[3] - mtxD2L4R[3]- mtxD3L4[3]) * pRateAD2, mtxD1L4[3], mtxD2L4R[d2-5], mtxD3L4[3] };}
                                                                        // Conception target stays in d2 = 8.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*d2*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2, 45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*d2 + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 == 9) {
                                                                        // Treatable disease 3 state: extra mortality in
                                                                        // culling and pRateHD3 or pRateAD3.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L1[3] - mtxD2L1[3] - mtxD3L1[d2-9]) * pRateHD3, mtxD1L1[3], mtxD2L1[3], mtxD3L1R[d2-9] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L2[3] - mtxD2L2[3] - mtxD3L2R[d2-9]) * pRateAD3, mtxD1L2[3], mtxD2L2[3], mtxD3L2R[d2-9] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L3[3] - mtxD2L3[3] - mtxD3L3R[d2-9]) * pRateAD3, mtxD1L3[3], mtxD2L3[3], mtxD3L3R[d2-9] };}
                                                                        else {mtxIns = new float[]{ mtxCullD[n1],(1 - mtxD1L4[3] - mtxD2L4[3]- mtxD3L4R[d2-9]) * pRateAD3, mtxD1L4[3], mtxD2L4[3], mtxD3L4R[d2-9] };}
                                                                        // Conception target is d2 + 1 at p2 = 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2, 45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else if (d2 > 9 && d2 < 12)  {
                                                                        // Disease 3 states 10 and 11 with plain parity
                                                                        // culling.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1[3] - mtxD2L1[3] - mtxD3L1[d2-9]) * pRateHD3, mtxD1L1[3], mtxD2L1[3], mtxD3L1R[d2-9] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2[3] - mtxD2L2[3] - mtxD3L2R[d2-9]) * pRateAD3, mtxD1L2[3], mtxD2L2[3], mtxD3L2R[d2-9] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3[3] - mtxD2L3[3] - mtxD3L3R[d2-9]) * pRateAD3, mtxD1L3[3], mtxD2L3[3], mtxD3L3R[d2-9] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4[3] - mtxD2L4[3]- mtxD3L4R[d2-9]) * pRateAD3, mtxD1L4[3], mtxD2L4[3], mtxD3L4R[d2-9] };}
                                                                        // Same shift to d2 + 1 at p2 = 1.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*(d2+1)*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2, 45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*(d2+1) + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    else  {
                                                                        // Remaining case d2 == 12 with the disease 3
                                                                        // pregnancy rate.
                                                                        if (n1 == 0 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L1[3] - mtxD2L1[3] - mtxD3L1[3]) * pRateHD3, mtxD1L1[3], mtxD2L1[3], mtxD3L1R[3] };}
                                                                        else if (n1 == 1 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L2[3] - mtxD2L2[3] - mtxD3L2R[3]) * pRateAD3, mtxD1L2[3], mtxD2L2[3], mtxD3L2R[3] };}
                                                                        else if (n1 == 2 && m2 >= restMonth  && p2 == 0) { mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L3[3] - mtxD2L3[3] - mtxD3L3R[3]) * pRateAD3, mtxD1L3[3], mtxD2L3[3], mtxD3L3R[3] };}
                                                                        else {mtxIns = new float[]{ mtxCull[n1],(1 - mtxD1L4[3] - mtxD2L4[3]- mtxD3L4R[3]) * pRateAD3, mtxD1L4[3], mtxD2L4[3], mtxD3L4R[3] };}
                                                                        // Conception target stays in d2 = 12.
                                                                        if (m2-restMonth < 8) {inxIns = new int[]{0, 5*d2*(m2-restMonth+2) + 6 + my2, 5*(m2-restMonth+2)+1 + my2, 25*(m2-restMonth+2)+1 + my2, 45*(m2-restMonth+2)+1 + my2};}
                                                                        else {inxIns = new int[]{0, 45*d2 + 6 + my2, 46 + my2, 226+my2, 406+my2};}
                                                                    }
                                                                    // Only Keep/Treat and Inseminate/Treat+Ins get these
                                                                    // transitions; Replace/Sell (j2 == 0) is handled
                                                                    // after the rewards. For d2 == 0 the range 1-5 is
                                                                    // the d2 = 0 open states of the next month, and the
                                                                    // normal provider is built from my2, std and 5.
                                                                    if(j2 > 0 ) { if (d2 == 0) { if (j2==1&& p2 == 0) {childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), 1, 5, inxKeep, mtxKeep));}     //  Keeping no pregnancy
                                                                                                    // Pregnant healthy cow: range p2 * 5 + 6 to p2 * 5 +
                                                                                                    // 10 is d2 = 0 at p2 + 1, e.g. p2 = 1 gives 11-15.
                                                                                                    if (p2 > 0 && p2 < 8) { childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), (p2*5+6), (p2*5+10), inxKeepPreg, mtxKeep));}                                
                                                                                                    if (j2==2&& p2 == 0) { childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), 1, 5, inxIns, mtxIns));}	//Insemination preg. status likely to change
                                                                                                    // A cow at p2 == 8 goes to 41 + my2, the d2 = 0, p2
                                                                                                    // = 8 state of a nine-month layout (1 + 40 + my2).
                                                                                                    if (p2 == 8 && m2 < cI-1) { childAction2.setTransition(new DeterministicProbabilityProvider(41+my2));}                                                                                                    
                                                                                }
                                                                        else {                      if (j2==1&& p2 == 0) {childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), lower, upper, inxKeep, mtxKeep));}     //  Keeping no pregnancy
                                                                                                    // Diseased cows use the lower/upper or lowerP/upperP
                                                                                                    // ranges chosen in the disease branches above.
                                                                                                    if (p2 > 0 && p2 < 8) { childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), lowerP, upperP, inxKeepPreg, mtxKeep));}                                
                                                                                                    if (j2==2&& p2 == 0) { childAction2.setTransition(new SparseProbabilityProvider(new NormalProbabilityProvider(my2, std, 5), lower, upper, inxIns, mtxIns));}	//Insemination preg. status likely to change
                                                                                                    // Stays in the same disease state at p2 = 8: d2 * 45
                                                                                                    // + 41 + my2, e.g. d2 = 3, my2 2 gives 178.
                                                                                                    if (p2 == 8 && m2 < cI-1) { childAction2.setTransition(new DeterministicProbabilityProvider(d2 * 45 + 41 + my2));}                                                                                                    
                                                                                        }                                                                                 
                                                                                }
    
                                                                    // dLoss and carryMilkLoss are daily liter losses
                                                                    // subtracted before scaling to a month; pLoss is a
                                                                    // fraction of the monthly yield.
                                                                    float dLoss = 0.01f;	// Loss due to diseases
                                                                    float carryMilkLoss = 0.00f;	// Carry over milk loss
                                                                    float pLoss = 0;
        
                                                                    // Potential losses hard-coded
                                                                    
                                                                    float[] pregLoss = { 0.05f, 0.10f, 0.15f };	// yield reduction in pregnancy months 5-7
                                                                        
                                                                        // e.g. first lactation, d2 = 2: 1.07 * 1.0 = 1.07
                                                                        // liters per day lost.
                                                                        if (n1 == 0) {dLoss = milkLoss1[d2] * milkLoss;}	// First lactation
                                                                        if (n1 == 1) {dLoss = milkLoss2[d2] * milkLoss;}	// Second lactation
                                                                        if (n1 > 1) {dLoss = milkLoss3[d2] * milkLoss;}	// Later lactations
                                                                        // The carry-over loss applies only under the
                                                                        // Lameness lactation state.
                                                                        if (i1 == 0 ) {carryMilkLoss = 0f;}
                                                                        if (i1 == 1 ) {carryMilkLoss = carryLoss;}
                                                                        if (p2 < 5) {pLoss = 0f;}
                                                                        // Pregnancy months 5, 6 and 7 cut yield by 5, 10 and
                                                                        // 15 percent; other months leave pLoss at 0.
                                                                        if (p2 == 5 || p2 == 6 || p2 == 7) {pLoss = pregLoss[p2 - 5];}
                                                                        if (i1 == 1 ) {carryMilkLoss = carryLoss;}
                                                                        
                                                                        // Voluntary replacement cost from beefLossVol, e.g.
                                                                        // month 0: 1600 - 400 * 0.80 = 1280; treatable
                                                                        // states also scale the beef return by 1 -
                                                                        // mortality, and month 7 onward uses factor 1.00,
                                                                        // giving 1200.
                                                                        if (m2 < 7 && d2 != 1 && d2 !=5 && d2 != 9 ) { costReplacement = priceHeifer - returnBeef * beefLossVol[m2]; }
                                                                        else if (m2 < 7 && (d2 == 1 || d2 == 5 || d2 == 9 ) && n1 == 0) { costReplacement = priceHeifer - returnBeef * beefLossVol[m2]* ( 1 - mortality1); }
                                                                        else if (m2 < 7 && (d2 == 1 || d2 == 5 || d2 == 9 ) && n1 > 0) { costReplacement = priceHeifer - returnBeef * beefLossVol[m2]* ( 1 - mortality2); }
                                                                        else if ( d2 != 1 && d2 !=5 && d2 != 9 ) { costReplacement = priceHeifer - returnBeef * beefLossVol[7];}
                                                                        else { costReplacement = priceHeifer - returnBeef * beefLossVol[7] *( 1 - (n1 == 0 ? mortality1 : mortality2)); }
                                                                        
                                                                        
                                                                        // TODO Extra mortality for DD
                                                                        
                                                                        float milkYield = 0.01f;
                                                                        // Months 1-3 use the group's table value; e.g. n1 0,
                                                                        // m2 1, my2 2, i 2, d2 0: 26.3 * 30.5 = 802.15
                                                                        // liters. Month 0 and the dry period keep the 0.01
                                                                        // start value.
                                                                        if (n1 == 0 && m2 < 4 && m2 > 0) { milkYield = ((meanMilk[m2 - 1] + stdMilk[0] * (my2 - 2) + potMilk * (i - 2)) - dLoss - carryMilkLoss) * 30.5f; }
                                                                        // From month 4 the month-3 mean declines linearly
                                                                        // and the pregnancy fraction is applied, e.g. month
                                                                        // 5 at p2 5: (35.0) * 30.5 * 0.95 ≈ 1014.1.
                                                                        if (n1 == 0 && m2 > 3 && m2 < cI-1) { milkYield = ((meanMilk[2] - (m2 - 3) * dropMilk[0] + stdMilk[0] * (my2 - 2) + potMilk * (i - 2)) - dLoss - carryMilkLoss) * 30.5f * (1f - pLoss); }
                                                                        // Second lactation reads meanMilk indexes 3-5 and
                                                                        // declines from index 5 with dropMilk[1].
                                                                        if (n1 == 1 && m2 < 4 && m2 > 0) { milkYield = ((meanMilk[m2 + 2] + stdMilk[1] * (my2 - 2) + potMilk * (i - 2)) - dLoss - carryMilkLoss) * 30.5f; }
                                                                        if (n1 == 1 && m2 > 3 && m2 < cI-1) { milkYield = ((meanMilk[5] - (m2 - 3) * dropMilk[1] + stdMilk[1] * (my2 - 2) + potMilk * (i - 2)) - dLoss - carryMilkLoss) * 30.5f * (1f - pLoss); }
                                                                        // Lactations 3-8 read indexes 6-8 and also lose (n1
                                                                        // - 2) * oldLoss per day.
                                                                        if (n1 > 1 && m2 < 4 && m2 > 0) { milkYield = ((meanMilk[m2 + 5] + stdMilk[2] * (my2 - 2) + potMilk * (i - 2)) - ((n1 - 2) * oldLoss) - dLoss - carryMilkLoss) * 30.5f; }
                                                                        if (n1 > 1 && m2 > 3 && m2 < cI-1) { milkYield = ((meanMilk[8] - (m2 - 3) * dropMilk[2] + stdMilk[2] * (my2 - 2) + potMilk * (i - 2)) - ((n1 - 2) * oldLoss) - dLoss - carryMilkLoss) * 30.5f * (1f - pLoss); }
                                                                    
                                                                    // Milk produced is set on every action, including
                                                                    // Replace, for the month it covers.
                                                                    childAction2.setQuantity(1, milkYield);
                                                                    // Calving month rewards: calf return, minus the
                                                                    // replacement cost for Replace, e.g. 200 - 1280 =
                                                                    // -1080; the Treat lines below overwrite Keep's
                                                                    // value for d2 1, 5 and 9.
                                                                    if (m2 == 0 && j2== 0) {childAction2.setQuantity(0, (calfReturn - costReplacement));}
                                                                    if (m2 == 0 && j2== 1) {childAction2.setQuantity(0,calfReturn);}
                                                                    if (m2 == 0 && j2== 1 && d2==1) {childAction2.setQuantity(0,calfReturn - costTreat1);}
                                                                    if (m2 == 0 && j2== 1 && d2==5) {childAction2.setQuantity(0,calfReturn - costTreat2);}
                                                                    if (m2 == 0 && j2== 1 && d2==9) {childAction2.setQuantity(0,calfReturn - costTreat3);}
                                                                    // Ordinary months: milk revenue minus maintenance,
                                                                    // minus replacement cost for Replace, e.g. 178.08 -
                                                                    // 150 = 28.08 for Keep.
                                                                    if (m2 > 0 && m2 < cI-1 && j2==0) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costReplacement - costMaintenance));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==1) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costMaintenance));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==1 && d2==1) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costMaintenance - costTreat1));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==1 && d2==5) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costMaintenance - costTreat2));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==1 && d2==9) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costMaintenance - costTreat3));}
                                                                    // Inseminate adds the insemination cost; the next
                                                                    // three lines subtract the treatment cost as well
                                                                    // for treatable states.
                                                                    if (m2 > 0 && m2 < cI-1 && j2==2) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costInsamin - costMaintenance));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==2 && d2==1) {childAction2.setQuantity(0, (  (milkYield * milkReturn) - costInsamin - costMaintenance - costTreat1));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==2 && d2==5) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costInsamin - costMaintenance - costTreat2));}
                                                                    if (m2 > 0 && m2 < cI-1 && j2==2 && d2==9) {childAction2.setQuantity(0, ((milkYield * milkReturn) - costInsamin - costMaintenance - costTreat3));}
                                                                    
                                                                    // Quantities 2 and 3 accumulate months and years: 1
                                                                    // month and 1/12 year normally, 0.1 month and 0.1 /
                                                                    // 12 year in month 0, 2 months and 0.1666667 year in
                                                                    // the dry period; p2 == 8 states add nothing in
                                                                    // ordinary months.
                                                                    if (m2 > 0 && m2 < cI - 1 && p2 != 8) { childAction2.setQuantity(2, 1.0f); }
                                                                    if (m2 == cI - 1) { childAction2.setQuantity(2, 2 + 0); }
                                                                    if (m2 == 0) { childAction2.setQuantity(2, 1.0f/10); }
                                                                    if (m2 > 0 && m2 < cI - 1 && p2 != 8) { childAction2.setQuantity(3, 1.0f/12); }
                                                                    
                                                                    if (m2 == cI - 1 ) { childAction2.setQuantity(3, 0.1666667f); }
                                                                    if (m2 == 0) { childAction2.setQuantity(3, 0.008333333f); }
                                                                    
                                                                    // Counts a voluntary cull for Replace/Sell outside
                                                                    // the dry period.
                                                                    if (j2 == 0 && m2 < cI-1) {childAction2.setQuantity(5,1);}
                                                                    // Flags a cow still open in month 7 as low
                                                                    // fertility.
                                                                    if (p2 == 0 && m2 == 7) {childAction2.setQuantity(6,1);}
                                                                    // Counts a disease case for each action of a
                                                                    // treatable state except at p2 == 8.
                                                                    if ((d2 == 1 || d2 == 5 || d2 == 9) && p2 != 8) {childAction2.setQuantity(7,1);}
                                                                    // One of quantities 8-15 marks calving by parity,
                                                                    // with lactation 8 under "Parity 8 calving";
                                                                    // quantity 16 marks any calving.
                                                                    if (n1 == 0 && m2 == 0) { childAction2.setQuantity(8, 1); }
                                                                    if (n1 == 1 && m2 == 0) { childAction2.setQuantity(9, 1); }
                                                                    if (n1 == 2 && m2 == 0) { childAction2.setQuantity(10, 1); }
                                                                    if (n1 == 3 && m2 == 0) { childAction2.setQuantity(11, 1); }
                                                                    if (n1 == 4 && m2 == 0) { childAction2.setQuantity(12, 1); }
                                                                    if (n1 == 5 && m2 == 0) { childAction2.setQuantity(13, 1); }
                                                                    if (n1 == 6 && m2 == 0) { childAction2.setQuantity(14, 1); }
                                                                    if (n1 > 6 && m2 == 0) { childAction2.setQuantity(15, 1); }
                                                                    if (m2 == 0) {childAction2.setQuantity(16, 1);}
                                                                    // Splits voluntary culls into healthy (d2 == 0) and
                                                                    // diseased.
                                                                    if (j2 == 0 && m2 < cI-1 && d2 == 0) {childAction2.setQuantity(17,1);}
                                                                    if (j2 == 0 && m2 < cI-1 && d2 != 0) {childAction2.setQuantity(18,1);}
                                                                    // At pregnancy month 7 records the current month
                                                                    // number under "Dry-off month" and counts a dry-off.
                                                                    if (p2 == 7) {childAction2.setQuantity(19, m2);}
                                                                    if (p2 == 7 ) {childAction2.setQuantity(20,1);}
                                                                    // Healthy-state time follows the same 1 and 0.1
                                                                    // weights as the month count.
                                                                    if (d2 == 0 && m2 > 0 && m2 < cI - 1 && p2 != 8) {childAction2.setQuantity(21, 1.0f);}
                                                                    if (d2 == 0 && m2 == 0){childAction2.setQuantity(21, 1.0f/10);}
                                                                    // Each disease state d2 1-12 is tracked under
                                                                    // quantity 21 + d2, "Lameness index d2", except in
                                                                    // the dry period and at p2 == 8.
                                                                    if (d2 == 1 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(22, 1.0f);}
                                                                    if (d2 == 2 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(23, 1.0f);}
                                                                    if (d2 == 3 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(24, 1.0f);}
                                                                    if (d2 == 4 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(25, 1.0f);}  
                                                                    if (d2 == 5 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(26, 1.0f);}
                                                                    if (d2 == 6 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(27, 1.0f);}
                                                                    if (d2 == 7 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(28, 1.0f);}
                                                                    if (d2 == 8 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(29, 1.0f);}
                                                                    if (d2 == 9 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(30, 1.0f);}
                                                                    if (d2 == 10 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(31, 1.0f);}
                                                                    if (d2 == 11 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(32, 1.0f);}
                                                                    if (d2 == 12 && m2 < cI-1 && p2 != 8) {childAction2.setQuantity(33, 1.0f);}
                                                                    // Sell on a treatable state counts as a diseased cow
                                                                    // culled; Treat and Treat+Ins count as treated for
                                                                    // disease 1, 2 or 3.
                                                                    if ((d2 == 1||d2 == 5||d2==9) && p2 != 8 && j2 == 0) {childAction2.setQuantity(34, 1.0f);}
                                                                    if ((d2 == 1 && p2 != 8 && (j2 == 1|| j2 == 2)))  {childAction2.setQuantity(35, 1.0f);}
                                                                    if ((d2 == 5 && p2 != 8 && (j2 == 1|| j2 == 2)))  {childAction2.setQuantity(36, 1.0f);}
                                                                    if ((d2 == 9 && p2 != 8 && (j2 == 1|| j2 == 2)))  {childAction2.setQuantity(37, 1.0f);}
                                                                    // Open treatable cows are counted, and those treated
                                                                    // while open are counted separately.
                                                                    if ((d2 == 1||d2==5||d2==9) && p2 == 0 && (j2 == 1 || j2 == 2)) {childAction2.setQuantity(38, 1.0f);}
                                                                    if ((d2 == 1||d2==5||d2==9)  && p2 == 0) {childAction2.setQuantity(39, 1.0f);}

                                                                    // Stage lengths match the month quantity: 1
                                                                    // normally, 0 at p2 == 8, 0.1 at calving, 2 in the
                                                                    // dry period.
                                                                    if ( m2 > 0 && m2 < cI - 1 && p2 != 8) { childAction2.setStageLength(1.0f); }
                                                                    if ( m2 > 0 && m2 < cI - 1 && p2 == 8) { childAction2.setStageLength(0.0f); }
                                                                    if ( m2 == 0) { childAction2.setStageLength(0.1f); }
                                                                    if ( m2 == cI - 1 ) { childAction2.setStageLength(2.0f); }
                                                                    if(p2 == 8 && m2 < cI-1) {childAction2.setQuantity(1,0);}  //Stopping milk production as soon as the cow has calved
                                                                    if(p2 == 8 && m2 < cI-1 && j2==1) {childAction2.setQuantity(0,0);} // keep cow after calving
                                                                    if(p2 == 8 && m2 < cI-1 && j2==0) {childAction2.setQuantity(0,0 - costReplacement);} // replace cow after calving
                                                                    // Dry-period exits use the lactation-stage order:
                                                                    // pregnant healthy to 0, pregnant diseased to 1, and
                                                                    // open cows to 2.
                                                                    if(m2 == cI-1 && p2 == 8 && j2 > 0 && d2 == 0 ) {childAction2.setTransition(new DeterministicProbabilityProvider(0));}
                                                                    if(m2 == cI-1 && p2 == 8 && j2 > 0 && d2 != 0 ) {childAction2.setTransition(new DeterministicProbabilityProvider(1));}
                                                                    if(m2 == cI-1 && p2 < 8 && j2 > 0) {childAction2.setTransition(new DeterministicProbabilityProvider(2));}
                                                                    // Dry-period costs use 2.5 months of maintenance,
                                                                    // 375 with the default, plus replacement or
                                                                    // insemination cost by action.
                                                                    if(m2 == cI-1 && p2 == 8 && j2 == 0) {childAction2.setQuantity(0, 0- costMaintenance *2.5f - costReplacement);}
                                                                    if(m2 == cI-1 && p2 == 8 && j2 == 1) {childAction2.setQuantity(0, 0 - costMaintenance *2.5f);}
                                                                    if(m2 == cI-1 && p2 == 8 && j2 == 2) {childAction2.setQuantity(0, 0 - costMaintenance *2.5f - costInsamin);}
                                                                    if(m2 == cI-1 && p2 != 8) {childAction2.setQuantity(0, 0- costMaintenance * 2.5f - costReplacement);} // replacement of open cows in the dry period
                                                                    // Overwritten on each pass through this loop in
                                                                    // lactation 8, so the lactation-level keep action
                                                                    // ends with the replacement cost of the last pass
                                                                    // (d2 12, month cI - 1), -1200 with default prices.
                                                                    if(n1 == 7 && m2 == cI-1) {childAction1.setQuantity(0, 0 - costReplacement);}
                                                                    
                                                                    // Replace/Sell may terminate in every month except
                                                                    // the dry period, with targets mirroring the
                                                                    // involuntary cull targets above.
                                                                    if (m2 < cI - 1 && j2==0) {childAction2.setAllowsTermination(true);}                                        
                                                                    // Same month-based index as involuntary culls, e.g.
                                                                    // month 5, restMonth 3: 263.
                                                                    if (m2 < cI - 1 && m2 < restMonth && n1 < 7 && j2==0) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 5 + 3)); } //Request Replacement
                                                                    if (m2 < cI - 1 && m2 >= restMonth && m2-restMonth <=7 && n1 < 7 && j2==0) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 5 * (m2-restMonth + 2) + 3)); } //Request Replacement
                                                                    if (m2 < cI-1 && (m2-restMonth) > 7  && n1 < 7 && j2==0) { childAction2.setTransition(new DeterministicProbabilityProvider(dNum * 45 + 3)); } //Request Replacement
                                                                    // Lactation 8 Replace uses inxInvCullOld with
                                                                    // transReplace, like the involuntary cull there.
                                                                    if (m2 < cI-1 && n1 == 7&& j2==0) { childAction2.setTransition(new ArrayProbabilityProvider(new DummyProbabilityProvider(), 0, 7, inxInvCullOld, transReplace)); } //Request Replacement
                                                                    // Terminated because of last month and old cow
                                                                    if (m2 == cI-1 && n1 < 7 && j2==0) { childAction2.setTransition(new DeterministicProbabilityProvider(2));  }
                                                                    // In the last month of lactation 8 every action, not
                                                                    // only Replace, gets this transition.
                                                                    if (m2 == cI-1 && n1 == 7) { childAction2.setTransition(new SparseProbabilityProvider(inxReplaceOld, transReplace)); } //Request Replacement 
                                                                }
                                                        }
                                                    }
                                                }
                                                }
                                            }
                                    }
                                }
                            }
                }
            }
       // Wraps the completed founder process, named "Lame3D", into the model kept in hmp.
       hmp = new Hierarchy(founder, 1, "Lame3D",1);
    }

    @Override
    public String getName() {
        // The same name as the Hierarchy built in build.
        return "Lame3D";
    }

    @Override
    public Hierarchy getHierarchicModel() {
        // Building here means every request reopens the parameter dialog and rebuilds the whole
        // tree before hmp is returned.
        build();
        return hmp;
    }

}
