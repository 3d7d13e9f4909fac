/*
 * Builds a three-level hierarchic Markov process of a sow's productive life and adds a Swing menu
 * for working with it. build() first collects parameters through a SowModelDialog, then assembles
 * a founder process with one stage, one state and one action. Under that action hangs a level-1
 * process with one stage per parity, whose states pair a litter-size-potential class with a weak
 * sow index (WSI) class, plus a final Replaced state. Each action of a non-replaced state in the
 * parity stages gets a four-stage level-2 process (dummy, mating, gestation, suckling), and a
 * second pass over the finished Hierarchy sets transitions, discounts in days and quantities such
 * as net returns, piglets, litters and cullings. State indices at both levels pack a class and a
 * WSI class as class × (2k+1) + WSI class, which the small index helpers decode, and build() must
 * have run (through getHierarchicModel) before ignoreWSI or readSowHerd, since both read hmp.
 */
package plugins.sows;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.OptimizationObserver;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MLHMPOptimizationObserver;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

/**
 * A reduced model of a sow herd taking into account potential litter sizes of sows according to parity
 * and observations of litter sizes after farrowing, combined with a weak sow index (WSI).
 * The model suggests keep/replace actions for lactating and gestating sows and chooses the number of
 * matings allowed.
 */
public class ReducedSowModel extends ModelProvider {
    // The Hierarchic Markov process corresponding to this parameter combination
    Hierarchy hmp;
    // probability of the first transition of the founder process
    float piv;
    // these variables are translated from the variables in the model window
    // number of parities to model
    int maxParity = 12;
    // the parameter that defines the Weak sow index→determines WSI classes 0 to 2k
    int k = 2;
    // lowest number of matings allowed
    int lowMatings = 1;
    // largest number of matings allowed per parity
    int maxMatings = 5;
    // number of alternative mating strategies
    int matingOptions;                // number of alternative mating strategies (matingOptions=number of allowed mating repetitions)
    // number of different (but equally priced) boar types
    int boarTypes = 1;
    int lowLitterSize = 0;               // Lowest possible litter size
    int highLitterSize = 19;              // Highest possible number of piglets to see in a litter
    /**
     * Set in build() as highLitterSize - lowLitterSize + 1, which is 20 with the defaults 0 and
     * 19; the suckling stage then holds litterSizeClasses × (2k+1) + 2 states.
     */
    int litterSizeClasses;            // total number of observed litter sizes
    /**
     * Taken from lsm.getNumberOfClasses() in build(); each parity stage at level 1 holds
     * productionPotentialClasses × (2k+1) packed states plus one Replaced state.
     */
    int productionPotentialClasses;   // total number of lit. Sz. potential classes
    int weaningWeek = 4;
    /**
     * Lactation length in days, weaningWeek × 7 (28 for week 4); it is the suckling-stage discount
     * and is divided by 7 again for the feed calls.
     */
    float weaningAge;
    int sellingWeek = 6;
    /**
     * Created in build() and later handed to SowHerdReader, so a herd file can only be read after
     * a build.
     */
    ReducedLitterSizeModel lsm;
    /**
     * Thirteen model elements passed to SowModelDialog in the fixed order assigned in build();
     * build() reads the WSI level parameter back from element 12 once the dialog returns.
     */
    SowModelElement[] sme = new SowModelElement[13];

    /**
     * Field initializers run in textual order, so this array starts as {12, 1, 5, 1, 4, 6}; it
     * goes to the dialog and is read back into the fields by position, so the order maxParity,
     * lowMatings, maxMatings, boarTypes, weaningWeek, sellingWeek must match at both ends.
     */
    int[] modelIntegers = {maxParity, lowMatings, maxMatings, boarTypes, weaningWeek, sellingWeek};
    JMenu modelMenu;
    /**
     * Stays null until a herd file is read; the Show herd item is enabled only once it is set.
     */
    SowHerdReader shr;

    JMenuItem readHerd = new JMenuItem("Read sow herd data");
    JMenuItem showHerd = new JMenuItem("Show herd results");
    JMenuItem removeMenu = new JMenuItem("Remove this menu");
    JMenuItem ignoreWSI = new JMenuItem("Ignore WSI in policy");

    /**
     * The frame goes to the superclass; getFrame() later supplies the dialog owner in build() and
     * the menu bar in installMenu().
     */
    public ReducedSowModel(MlhmpFrame mf) {
        super(mf);
    }

    public ReducedSowModel() {
    }

    /**
     * Rebuilds hmp from scratch on each call: it shows the parameter dialog, derives sizes from
     * its results, assembles the process tree bottom-up and then sets transitions, discounts and
     * quantities level by level. The tree shape is fixed before any numbers are filled, because
     * the fill passes find each action through hmp.getLevels() and next_stage().
     */
    public void build() {
        // Construct objects
        // class of the LitterSizeModel to be used
        lsm = new ReducedLitterSizeModel(
                3.529f, 0.103f, 14.761f, 0.375f, (float) Math.sqrt(2.437), (float) Math.sqrt(6.147), 0.109f);

        // mating policies: first index is the boar (normal/alternative), second the number of matings allowed
        MatingPolicy[][] mp = new MatingPolicy[2][maxMatings];
        PigletMortality pm = new PigletMortality();
        Boar normalBoar = new Boar(0, 1, 0, "Boar 1");
        Boar alternativeBoar = new Boar(0, 1, 0, "Boar 2");
        // boars[] is indexed like the rows of mp, by the level-1 action, and supplies each boar's
        // piglet price effect in the suckling fill.
        Boar boars[] = new Boar[2];
        boars[0] = normalBoar;
        boars[1] = alternativeBoar;
        // generating mating policies for each boar
        for (int i = 0; i < maxMatings; i++) {
            mp[0][i] = new MatingPolicy(0, (float) 0.921, i + 1, 30);
            mp[1][i] = new MatingPolicy(0, (float) 0.921, i + 1, 30);
            mp[0][i].setBoar(normalBoar);
            mp[1][i].setBoar(alternativeBoar);
        }

        Prices price = new Prices((float) 1.2, (float) 1.2, (float) 1.2, (float) 1.73, (float) 196.21, 1300, (float) 4.72, (float) 198.50);

        Feeding feed = new Feeding((float) 3.75, (float) 2.1, (float) 2.6, (float) 3.5, (float) 2.25, (float) 0.03, (float) 0.12, (float) 0.6);
        // Sow wraps this array; so.getWeight(parity) prices culled and sold sows in the fill
        // passes.
        float[] weight = new float[16];    // sow weight by parity
        weight[0] = 157;
        weight[1] = 181;
        weight[2] = 205;
        weight[3] = 219;
        weight[4] = 236;
        weight[5] = 252;
        weight[6] = 259;
        weight[7] = 267;
        weight[8] = 270;
        weight[9] = 270;
        weight[10] = 270;
        weight[11] = 270;
        weight[12] = 270;
        weight[13] = 270;
        weight[14] = 270;
        weight[15] = 270;
        Sow so = new Sow(weight);

        // cm[c] is the numeric mean of potential class c; the gestation and suckling fills look up
        // a level-1 state's class here to get a numeric potential.
        float[] cm = lsm.createClassMeans(lsm.createClassDelimiters());    // Calculates class means for litter sizes
        // The Transition matrix are replaced with the WSI-object
        WeakSowIndex wsi = new WeakSowIndex(k);
        // The herd values and observation policies come from the WSI object built with the current
        // k and go to the dialog as elements 8 to 11.
        HerdValues herdGest = wsi.getHerdGest();
        ObservationPolicy opGest = wsi.getOpGest();
        HerdValues herdLact = wsi.getHerdLact();
        ObservationPolicy opLact = wsi.getOpLact();

        sme[0] = lsm;           // litter size model
        sme[1] = so;            // weight
        sme[2] = feed;          // Feeding amount
        sme[3] = price;         // Prices,
        sme[4] = mp[0][0];     // mating policies - for everyone!!
        sme[5] = pm;        // Piglet mortality
        sme[6] = normalBoar;
        sme[7] = alternativeBoar;
        sme[8] = opGest;
        sme[9] = opLact;
        sme[10] = herdGest;
        sme[11] = herdLact;
        sme[12] = wsi;

        // true is passed as the modal flag; everything after setVisible reads the values left in
        // modelIntegers and in the sme objects.
        SowModelDialog smd = new SowModelDialog(getFrame(), " ", true, sme, modelIntegers);  // results, mating policies, and unbound parameters
        smd.pack();
        smd.setVisible(true);
        // k is read back before anything is sized by it: the class count 2k+1 enters every state
        // count, label array and index helper below, so reading it later would mismatch the tree
        // and the fill formulas.
        k = wsi.getLevelParameter();

        // Update integer values when model dialog is closed.
        this.maxParity = modelIntegers[0];
        this.lowMatings = modelIntegers[1];
        this.maxMatings = modelIntegers[2];
        this.boarTypes = modelIntegers[3];
        this.weaningWeek = modelIntegers[4];
        this.sellingWeek = modelIntegers[5];

        // Level-1 stage n1 equals the parity number: 12 from the dialog gives 13 stages, stage 0
        // the founder dummy and stages 1 to 12 the parities, so maxParity - 1 is the last parity;
        // stage1Labels and stage1StateNumbers have 17 entries, which bounds the value.
        maxParity += 1;                                            // because gilts are included
        // Number of mating actions in a healthy mating state; lowMatings 1 and maxMatings 5 give 5
        // actions, action d then standing for d + lowMatings matings.
        matingOptions = maxMatings - lowMatings + 1;
        weaningAge = weaningWeek * 7;
        // With the defaults 0 and 19 this gives 20 litter size classes, class c meaning c +
        // lowLitterSize piglets.
        litterSizeClasses = highLitterSize - lowLitterSize + 1;    // no of classes to keep track of no. of piglets

        // ================= Regulate the variable values taken from the model-dialog ==============================
        // productionPotentialClasses is the total number of lit. Sz. potential(LSP) classes 
        productionPotentialClasses = lsm.getNumberOfClasses();
        // -----------------------------------------------------------------------------------------

        // All but the first mating policy are derived from the first one
        for (int i = 1; i < mp[0].length; i++) {
            // Columns 1 onward of the normal-boar row are rebuilt from column 0, the policy handed
            // to the dialog as sme[4], keeping their own lastMating, so column 0 acts as the
            // template for the whole row.
            mp[0][i] = new MatingPolicy(mp[0][0], mp[0][i].lastMating);
        }
        // same for policies with alternative boars
        for (int i = 0; i < mp[1].length; i++) {
            // The alternative-boar row is rebuilt from the same template, column 0 included, takes
            // its mating counts from the normal row, and then gets its own boar.
            mp[1][i] = new MatingPolicy(mp[0][0], mp[0][i].lastMating);
            mp[1][i].setBoar(alternativeBoar);
        }
        // construct lowest level
        // stage 0 is the dummy of the founder, stage 1 the gilt parity
        String[] stage1Labels =
                {
                "Dummy",
                "Parity 1",
                "Parity 2",
                "Parity 3",
                "Parity 4",
                "Parity 5",
                "Parity 6",
                "Parity 7",
                "Parity 8",
                "Parity 9",
                "Parity 10",
                "Parity 11",
                "Parity 12",
                "Parity 13",
                "Parity 14",
                "Parity 15",
                "Parity 16"
        };

        // One entry per possible level-1 stage, matching stage1Labels; stage 0 (founder dummy) and
        // stage 1 (gilts entering) hold one state each, later stages the packed potential × WSI
        // states plus Replaced.
        int[] stage1StateNumbers = new int[17];
        stage1StateNumbers[0] = 1;
        stage1StateNumbers[1] = 1;                                        // This to indicate dummy
        for (int i = 2; i < 17; i++) {
            // litter size potential times WSI classes, plus the replaced state
            stage1StateNumbers[i] = (productionPotentialClasses) * (k * 2 + 1) + 1;
        }
        System.out.println("h1");
        // State counts of the four level-2 stages: dummy 1; mating 3 (healthy, diseased, dead);
        // gestation 2k+1 pregnant plus infertile and diseased; suckling litterSizeClasses × (2k+1)
        // plus diseased and dead. With k = 2 and 20 litter classes that is {1, 3, 7, 102}.
        int[] stage2StateNumbers = {1, 3,
                1 * (k * 2 + 1) + 2, litterSizeClasses * (k * 2 + 1) + 2};

        // One slot more than the class count; only the first productionPotentialClasses entries
        // are filled, and the combining loop below stops at length - 1.
        String[] level1StateLabels = new String[(productionPotentialClasses) + 1];

        String[] level2StateLabels = new String[(litterSizeClasses) + 1];
        // Integer division centres the labels on zero: with 9 classes they would run from -4 to 4.
        int ls = 0 - (productionPotentialClasses) / 2;
        for (int i = 0; i < productionPotentialClasses; i++) {
            level1StateLabels[i] = "Temporary potential: "
                    + ls;
            ls++;
        }
        ls = lowLitterSize;
        for (int i = 0; i < litterSizeClasses; i++) {
            level2StateLabels[i] = "Present litter size " + ls;
            ls++;
        }
        String[] weakSowClassLabels = new String[(2 * k + 1)];
        // Class index i + k maps WSI values -k..k to 0..2k; with k = 2, WSI=-2 is class 0 and
        // WSI=0 is class 2.
        for (int i = -k; i < k + 1; i++) {
            weakSowClassLabels[i + k] = "WSI=" + i;
        }
        // Labels are laid out as potential class × (2k+1) + WSI class, the packing that
        // getLitterSizePotential and getWeakSowIndexOfLevel1 decode, with Replaced as the final
        // entry; with k = 2, index 13 is potential class 2 with WSI class 3 (WSI=+1).
        String[] finalLevel1StateLabels = new String[(level1StateLabels.length - 1) * weakSowClassLabels.length + 1];
        for (int i = 0; i < level1StateLabels.length - 1; i++) {
            for (int j = 0; j < weakSowClassLabels.length; j++) {
                // This local k is a flat label index that shadows the field k only inside this
                // loop body.
                int k = i * weakSowClassLabels.length + j;
                finalLevel1StateLabels[k] = level1StateLabels[i] + "; " + weakSowClassLabels[j];
            }
        }
        String replaced = "Replaced";
        // The String object replaced itself is stored here because the action loop compares labels
        // with != rather than equals.
        finalLevel1StateLabels[finalLevel1StateLabels.length - 1] = replaced;
        // Same packing, by litter size class; the two extra slots take Diseased and Dead, so the
        // length equals the suckling state count.
        String[] finalLevel2StateLabels = new String[(level2StateLabels.length - 1) * weakSowClassLabels.length + 2];    // One more for disease
        for (int i = 0; i < level2StateLabels.length - 1; i++) {
            for (int j = 0; j < weakSowClassLabels.length; j++) {
                int k = i * weakSowClassLabels.length + j;
                finalLevel2StateLabels[k] = level2StateLabels[i] + "; " + weakSowClassLabels[j];
            }
        }
        String diseased = "Diseased";
        String dead = "Dead";
        finalLevel2StateLabels[finalLevel2StateLabels.length - 2] = diseased;
        finalLevel2StateLabels[finalLevel2StateLabels.length - 1] = dead;


        // Constant deterministic transition providers, one for each possible target state
        DeterministicProbabilityProvider[] probArray = new DeterministicProbabilityProvider[(productionPotentialClasses) * (k * 2 + 1) + (litterSizeClasses) * (k * 2 + 1) + 3];
        for (int i = 0; i < (productionPotentialClasses) * (k * 2 + 1) + (litterSizeClasses) * (k * 2 + 1) + 3; i++) {
            probArray[i] = (new DeterministicProbabilityProvider(i));
        }

        int parities = 13;
        String[] stage2Labels =
                {
                "Dummy",
                "Mating",
                "Gestation",
                "Suckling"};

        // Indexed by the policy column d + lowMatings - 1, so labels exist for at most seven
        // matings.
        String[] allowMatings =
                {
                "Allow 1 mating",
                "Allow 2 matings",
                "Allow 3 matings",
                "Allow 4 matings",
                "Allow 5 matings",
                "Allow 6 matings",
                "Allow 7 matings"};

        // Gestation labels in state order: 2k+1 pregnant WSI classes, then Infertile and Diseased,
        // matching stage2StateNumbers[2].
        String[] gestationStates = new String[weakSowClassLabels.length + 2];
        for (int j = 0; j < weakSowClassLabels.length; j++) {
            gestationStates[j] = "Pregnant; " + weakSowClassLabels[j];
        }
        String infertile = "Infertile";
        gestationStates[gestationStates.length - 2] = infertile;
        gestationStates[gestationStates.length - 1] = diseased;
        // New String objects: labels are compared with == and != further down, which tests
        // identity, so a label matches only if it was set from one of these same variables.
        String keep = new String("Keep"),
                replace = new String("Replace"),        // decision labels
                disease = new String(""),
                healthy = new String("Healthy"),
                dummy = new String("Dummy");
        String boarNormal = new String("Use " + boars[0].title),
                boarHigh = new String("Use " + boars[1].title);
        String mating1 = new String("Mating strategy 0"),
                mating2 = new String("Mating strategy 1");
        // placeholder transition provider, replaced for terminal actions below
        ProbabilityProvider pp = new DummyProbabilityProvider();

        // Founder level: one process with one stage, one state and one action whose fixed array
        // [1.0] gives a single certain transition; the level-1 process is hung under that action
        // below.
        Process[] processes = new Process[1];
        Stage[] stg;
        State[] sta;

        // ---------------------------------------------------------------------
        // building the internal structure of the Process objects. No processes
        // have children.
        for (int p = 0; p < processes.length; p++) {
            stg = new Stage[1];

            for (int n = 0; n < stg.length; n++) {
                sta = new State[1];

                for (int i = 0; i < sta.length; i++) {
                    float[] one = new float[1];
                    one[0] = (float) 1.0;
                    Action[] opt = new Action[1];
                    opt[0] = new Action(new FixedArrayProbabilityProvider(one));
                    opt[0].setLabel("keep");
                    sta[i] = new State(opt);
                    sta[i].setLabel("Present sow");
                    opt[0].setParent(sta[i]);
                    sta[i].setParent(stg[n]);
                    piv = opt[0].transition().get(0);

                }
                stg[n] = new Stage(sta);
                stg[n].setLabel("Life span of a sow");
            }

            processes[p] = new Process(stg, -1);
            // Parent links are set by hand on each node; getParent() walks through them later, for
            // example in ignoreWSI.
            stg[0].setParent(processes[0]);
        }


        // Reads the founder action's first probability again through the assembled process; with
        // the fixed array above this is 1.0.
        piv = processes[0].stage(0).state(0).options(0).transition().get(0);


        // ---------------------------------------------------------------------
        // extending the inner structure and connecting the root of each process with
        // each process at the next level
        Process root = processes[0];
        Process thisProcess;
        Stage thisStage;
        State thisState;
        Action thisAction;
        Process thisChildProcess;
        Stage thisChildStage;
        State thisChildState;
        Action thisChildAction;

        Stage[] stageVector, childStageVector;
        State[] stateVector, childStateVector;
        Action[] actionVector, childActionVector;

        // Runs once, because the founder has a single state and so a single level-1 process.
        for (int i = 0; i < 1; i++) {                           // for one level 1 process, process 0

            // The level-1 process starts with an empty stage array and is inserted into the
            // founder's action first; its stages are attached with setStages only after the whole
            // subtree is built, and the getChildAt chain walks stage, state, action, process in
            // that order.
            stg = new Stage[0];
            // the new process is inserted into the Action of the founder process

            Vector<Action> testVector = new Vector<Action>();

            ((Action) root.getChildAt(0).getChildAt(i).getChildAt(0)).insert(new Process(stg, 1), 0);

            // the parent(an action) of this new process is the Action
            ((Process) root.getChildAt(0).getChildAt(i).getChildAt(0).getChildAt(0)).setParent((Action) root.getChildAt(0).getChildAt(i).getChildAt(0));
            // go to the inserted process
            thisProcess = (Process) root.getChildAt(0).getChildAt(i).getChildAt(0).getChildAt(0);

            // building level 1 process (one stage for each parity)
            // ---------------------------------------------------------------------
            stageVector = new Stage[maxParity];

            // One stage per parity; n1 is both the stage index and the parity number later
            // returned by getParentStage().
            for (int n1 = 0; n1 < maxParity; n1++) {
                sta = new State[0];
                thisStage = new Stage(sta);
                stageVector[n1] = thisStage;
                thisStage.setParent(thisProcess);
                stageVector[n1].setLabel(stage1Labels[n1]);

                // building states
                stateVector = new State[stage1StateNumbers[n1]];
                for (int i1 = 0; i1 < stage1StateNumbers[n1]; i1++) {
                    actionVector = new Action[0];
                    thisState = new State(actionVector);
                    // Stages 0 and 1 have a single Dummy state; from stage 2 on labels follow the
                    // packed potential × WSI order with Replaced last.
                    if (n1 > 1) {
                        thisState.setLabel(finalLevel1StateLabels[i1]);
                    } else {
                        thisState.setLabel(dummy);
                    }
                    stateVector[i1] = thisState;
                    thisState.setParent(thisStage);

                    // building actions
                    // (index number n1 is the parent stage.)
                    int dec = !((n1 > 0) & (i1 < stateVector.length - 1)) ? 1 : boarTypes;    // one action per boar type unless replaced
                    if (n1 == 1) {
                        dec = boarTypes;
                    }
                    actionVector = new Action[dec];
                    {
                        for (int d1 = 0; d1 < dec; d1++) {
                            // The founder-dummy action goes to state 0 of stage 1, the entering
                            // gilt; every other action starts with the shared placeholder
                            // provider.
                            if (n1 == 0) {
                                thisAction = new Action(new DeterministicProbabilityProvider(0));
                            } else {
                                thisAction = new Action(pp);
                            }
                            if (thisState.toString() != replaced) {
                                thisAction.setLabel(keep);
                            } else {
                                thisAction.setLabel(replace);
                            }
                            // With several boar types the label names the boar; the action index
                            // d1 is the row later used in mp and boars[], both of length 2.
                            if (dec > 1) {
                                if (d1 == 1) {
                                    thisAction.setLabel(boarHigh);
                                } else {
                                    thisAction.setLabel(boarNormal);
                                }
                            }
                            if (n1 == 0) {
                                thisAction.setLabel(dummy);
                            }
                            if ((thisAction.toString() == dummy) & (n1 < maxParity - 1) & (n1 > 1)) {
                                thisAction.setAllowsTermination(true);
                            }

                            actionVector[d1] = thisAction;
                            thisAction.setParent(thisState);

                            // adding the processes at level 2
                            // ---------------------------------------------------------------------

                            if ((n1 > 0) & (thisState.toString() != replaced)) {

                                // Each action of a non-replaced state in stage 1 and later gets
                                // its own four-stage child process; Replaced actions stay without
                                // a child and are filled as terminal level-1 actions.
                                stg = new Stage[0];
                                thisAction.insert(new Process(stg, 1), 0);
                                thisChildProcess = (Process) thisAction.getChildAt(0);
                                thisChildProcess.setParent(thisAction);

                                // ---------------------------------------------------------------------
                                // Stages at this and lower levels are built
                                // ---------------------------------------------------------------------
                                childStageVector = new Stage[4];

                                // Stage n2 is 0 dummy, 1 mating, 2 gestation, 3 suckling, with
                                // state counts taken from stage2StateNumbers.
                                for (int n2 = 0; n2 < 4; n2++) {
                                    sta = new State[0];
                                    thisChildStage = new Stage(sta);
                                    childStageVector[n2] = thisChildStage;
                                    thisChildStage.setParent(thisChildProcess);
                                    thisChildStage.setLabel(stage2Labels[n2]);

                                    // building states
                                    // ---------------------------------------------------------------------
                                    childStateVector = new State[stage2StateNumbers[n2]];

                                    for (int i2 = 0; i2 < stage2StateNumbers[n2]; i2++) {
                                        childActionVector = new Action[0];
                                        thisChildState = new State(childActionVector);
                                        if (n2 > 1) {
                                            thisChildState.setLabel(finalLevel2StateLabels[i2]);
                                        } else {
                                            thisChildState.setLabel(dummy);
                                        }
                                        if (n2 == 1) {                    // mating stage: healthy, diseased or dead
                                            if (i2 == 0) {
                                                thisChildState.setLabel(healthy);
                                            } else if (i2 == 1) {
                                                thisChildState.setLabel(diseased);
                                            } else {
                                                thisChildState.setLabel(dead);
                                            }
                                        }
                                        // Gestation labels replace the packed ones set just above,
                                        // which only fit the suckling stage.
                                        if (n2 == 2) {
                                            thisChildState.setLabel(gestationStates[i2]);
                                        }
                                        childStateVector[i2] = thisChildState;
                                        thisChildState.setParent(thisChildStage);

                                        // Building actions
                                        // ---------------------------------------------------------------------

                                        int dec1 = n2 < 3 ? 1 : !(n1 == maxParity - 1) & (n2 == 3) ? 2 : 1;                     // when in lactation state, set two actions
                                        // Diseased and Dead suckling states, at indices
                                        // litterSizeClasses × (2k+1) and above, get a single
                                        // action.
                                        if ((n2 == 3) & (i2 >= litterSizeClasses * (k * 2 + 1))) {
                                            dec1 = 1;
                                        }
                                        // The healthy mating state gets one action per allowed
                                        // mating count.
                                        if ((n2 == 1) & (i2 == 0)) {
                                            dec1 = matingOptions;
                                        }
                                        childActionVector = new Action[dec1];
                                        for (int d2 = 0; d2 < dec1; d2++) {
                                            thisChildAction = new Action(pp);
                                            if (n2 == 1) {
                                                thisChildAction.setLabel(dummy);
                                            }
                                            if ((d2 == 0) & (n2 == 3)) {
                                                thisChildAction.setLabel(keep);
                                            }
                                            if ((d2 == 1) & (n2 == 3)) {
                                                thisChildAction.setLabel(replace);
                                            }
                                            if ((d2 == 0) & (n2 == 2)) {
                                                thisChildAction.setLabel(dummy);
                                            }
                                            if (n2 == 0) {
                                                thisChildAction.setLabel(dummy);
                                            }
                                            if ((n1 == maxParity - 1) & (n2 == 3)) {
                                                thisChildAction.setLabel(replace);
                                            }    // forced replacement in the last parity
                                            if ((n2 == 2) & (i2 > k * 2)) {
                                                thisChildAction.setAllowsTermination(true);    // infertile and diseased sows terminate
                                            }
                                            // Diseased and dead states at mating may end the
                                            // process as well.
                                            if (n2 == 1 && i2 > 0) {
                                                thisChildAction.setAllowsTermination(true);
                                            }
                                            if (n2 == 3 && i2 >= litterSizeClasses * (k * 2 + 1)) {
                                                thisChildAction.setLabel(replace);    //force replacement
                                            }
                                            // Setting labels for actions Keep and replace for each of the states

                                            if (n2 == 1) {
                                                // These labels are set last and override earlier
                                                // ones for mating and gestation; healthy mating
                                                // actions are relabelled once more as "Allow N
                                                // matings" when the transitions are filled.
                                                if (i2 == 0) {
                                                    thisChildAction.setLabel(keep);
                                                } else {
                                                    thisChildAction.setLabel(replace);
                                                }
                                            }
                                            if (n2 == 2) {
                                                if (i2 < k * 2 + 1) {
                                                    thisChildAction.setLabel(keep);
                                                } else {
                                                    thisChildAction.setLabel(replace);
                                                }
                                            }
                                            childActionVector[d2] = thisChildAction;
                                            thisChildAction.setParent(thisChildState);
                                        }
                                        // Each array is filled completely and then set on its
                                        // owner (state, stage, process), so parents receive their
                                        // children only after these exist.
                                        thisChildState.setActions(childActionVector);
                                    }
                                    thisChildStage.setStates(childStateVector);
                                }
                                thisChildProcess.setStages(childStageVector);
                            }
                        }
                    }
                    thisState.setActions(actionVector);
                }
                thisStage.setStates(stateVector);
            }
            thisProcess.setStages(stageVector);
        }

        // ---------------------------------------------------------------------
        // adding transition probabilities, discount factors and quantities

        System.out.println("Building model with 1 main state");
        // Levels: 0 the founder, 1 the parity process, 2 the four-stage processes, one per level-1
        // action that has a child.
        hmp = new Hierarchy(root, 1, this.getName(), (float) 1);
        // interest and number of days per year hard coded
        hmp.getLevels()[0].getProcesses()[0].setInterestRate((float) 0.05);
        hmp.getLevels()[0].getProcesses()[0].setBasis((float) 365.0);
        hmp.setInterest((float) 0.05);
        hmp.setBasis((float) 365.0);

        // The gilt-entry dummy at level-1 stage 0 earns nothing, takes no time and moves to state
        // 0 of stage 1.
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setQuantity(0, (float) 0);
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setQuantity(1, (float) 0);
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setDiscount(new Float((float) 0));
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setTransition(probArray[0]);

        // Level-1 actions without a child (the stage-0 dummy and the Replaced states) get zero
        // quantities, zero time and a move to the last state of the next stage, which in a parity
        // stage is Replaced.
        for (int n = 0; n < hmp.getLevels()[1].getProcesses()[0].getChildCount(); n++) {

            for (int i = 0; i < hmp.getLevels()[1].getProcesses()[0].stage(n).getChildCount(); i++) {

                for (int d = 0; d < hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).getChildCount(); d++) {
                    // the model now defines quantities and discount factors at the terminal actions
                    if (hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).child() == null) {
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).setQuantity(0, (float) 0);
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).setQuantity(1, (float) 0);
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).setTransition(
                                probArray[hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                    }
                }
            }
        }

        // Observer passed to every defineNewQuantity call below, reporting through the frame's
        // progress bar.
        OptimizationObserver obs = new MLHMPOptimizationObserver(new JTextArea(), getProgressBar());

        // define quantities
        hmp.defineNewQuantity(obs, "Gilts");
        hmp.defineNewQuantity(obs, "Litters");
        for (int i = 1; i < 13; i++) {
            hmp.defineNewQuantity(obs, "Parity " + i + " farrowing");
        }
        hmp.defineNewQuantity(obs, "Voluntary cullings");
        hmp.defineNewQuantity(obs, "Involuntary cullings");
        hmp.defineNewQuantity(obs, "Dead/Euthanized sows");
        // One counter per WSI value -k..k; a voluntary cull in WSI class c writes index 18 + c +
        // 1, so class 0 (WSI=-2 when k = 2) lands on 19.
        for (int l = -k; l < k + 1; l++) {
            hmp.defineNewQuantity(obs, "Vol. culled with WSI = " + l);
        }

        // ----------------------------------------------------------------------
        // terminal actions contain quantities and discounts to enable economic
        // feasibility estimation

        for (int p = 0; p < hmp.getLevels()[2].getProcesses().length; p++) {            // for all parities

            // Visits every level-2 process; getParentStage() gives its parity, getParentState()
            // the packed level-1 state and getParentAction() the boar row.
            for (int n = 0; n < hmp.getLevels()[2].getProcesses()[p].getChildCount(); n++) {    // for all stages

                for (int i = 0; i < hmp.getLevels()[2].getProcesses()[p].stage(n).getChildCount(); i++) { // for all states

                    // The parent state and its WSI class (0..2k, not shifted by k) are the same
                    // for every state of this process.
                    int parentState = hmp.getLevels()[2].getProcesses()[p].getParentState();         // get state at level 1
                    int parentwsi = getWeakSowIndexOfLevel1(parentState);                        // get WSI level at that state


                    for (int d = 0; d < hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).getChildCount(); d++) { // for each action

                        if (hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).child() == null) {
                            // Dummy stage: a single transition into the three mating states,
                            // healthy, diseased and dead.
                            if (n == 0)                                                                                              // At first stage
                            {
                                float[] or = new float[3];
                                int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();

                                // Gilts use the plain survival rate and have no death probability;
                                // sows get survival corrected for their WSI class and a
                                // WSI-dependent death rate, and the remainder is disease. The WSI
                                // tables are indexed by parity - 1.
                                if (parity == 1) {
                                    or[0] = so.getSurvivalRate(parity, 0);
                                    or[2] = (float) 0;                    // no death probability for gilts
                                    or[1] = 1 - or[0] - or[2];
                                } else {
                                    or[0] = wsi.correctSurvivalRateLactation(so.getSurvivalRate(parity, 0), parentwsi, parity - 1); // adjusted for variable WSI
                                    or[2] = (float) wsi.createProbLacDead(parity - 1, parentwsi);
                                    or[1] = 1 - or[0] - or[2];        // 0 = healthy, 1 = diseased, 2 = dead
                                }

                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(new ArrayProbabilityProvider(or));
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, (float) 0);
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(1, (float) 0);

                            }

                            if (n == 1)                                                                                                    // Mating stage
                            {
                                // Healthy mating state: action d uses policy column d + lowMatings
                                // - 1 in the row picked by the parent action; with lowMatings 2,
                                // action 0 uses column 1.
                                if (i == 0)                                                        // healthy sow
                                {
                                    int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();        // parity
                                    // Survival during mating depends on parity only, not on WSI.
                                    float survival = so.getSurvivalRate(parity, 1);                    // obtain a constant survival rate

                                    // Gilts take the initial WSI distribution and a conception
                                    // probability by parity only; sows use the numeric WSI of
                                    // their parent class.
                                    if (parity == 1)                                                // mating gilts
                                    {
                                        float conception = mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getConceptionProbability(parity);

                                        double[] initialWSI = wsi.createprobEGes();
                                        // Targets follow gestation state order: each WSI class
                                        // gets its probability × survival × conception, then
                                        // infertile (survived, not conceived) and diseased (not
                                        // survived).
                                        float[] transProb = new float[k * 2 + 3]; // one infertile state and one diseased
                                        for (int j = 0; j < 2 * k + 1; j++) {
                                            transProb[j] = (float) initialWSI[j] * survival * conception;
                                        }
                                        transProb[2 * k + 1] = (1 - conception) * survival; //infertility (k*2+1)
                                        transProb[2 * k + 2] = 1 - survival;        // disease or death(k*2+2)
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(new ArrayProbabilityProvider(transProb));

                                    } else {    // mating sows

                                        float conceptionRate;
                                        int parentWSI = getWeakSowIndexOfLevel1(hmp.getLevels()[2].getProcesses()[p].getParentState());
                                        // Numeric WSI value for the parent's class, passed to the
                                        // policy instead of the class index.
                                        float wsiValue = (float) wsi.meanLimitsLac[parity - 1][parentWSI];

                                        conceptionRate = mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getConceptionProbability(wsiValue, parity);
                                        // WSI class transition from lactation to gestation for
                                        // this parity and parent class.
                                        double[] transWSI = wsi.createProbLacGes(parity - 1, parentWSI);
                                        float[] transProb = new float[k * 2 + 3]; // one infertile state and one diseased
                                        for (int j = 0; j < 2 * k + 1; j++) {
                                            transProb[j] = (float) transWSI[j] * survival * conceptionRate;
                                        }
                                        transProb[2 * k + 1] = (1 - conceptionRate) * survival; //infertility (k*2+1)
                                        transProb[2 * k + 2] = 1 - survival;
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(new ArrayProbabilityProvider(transProb));
                                    }

                                    // Discounts are set per target state: pregnant targets take
                                    // the conception time, and infertile and diseased targets
                                    // their own durations.
                                    float[] disc = new float[k * 2 + 3]; // one infertile state and one diseased

                                    if (parity == 1) {
                                        float lengthConceiving;
                                        lengthConceiving = mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getTime(hmp.getLevels()[2].getProcesses()[p].getParentStage());
                                        for (int j = 0; j < 2 * k + 1; j++) {
                                            disc[j] = lengthConceiving;
                                        }
                                    } else {
                                        float lengthConceiving;
                                        int parentWSI = getWeakSowIndexOfLevel1(hmp.getLevels()[2].getProcesses()[p].getParentState());
                                        float wsiValue = (float) wsi.meanLimitsLac[parity - 1][parentWSI];
                                        lengthConceiving = mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getTime(wsiValue, parity);
                                        for (int j = 0; j < 2 * k + 1; j++) {
                                            disc[j] = lengthConceiving;
                                        }
                                    }

                                    float lengthFailing;
                                    // Time charged to the infertile target: 6 + 21 × lastMating
                                    // days, e.g. 69 for lastMating 3.
                                    lengthFailing = 6 + 21 * (mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].lastMating);        //for the infertile state
                                    float lengthDiseased;
                                    lengthDiseased = mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getTime(hmp.getLevels()[2].getProcesses()[p].getParentStage());

                                    disc[2 * k + 1] = lengthFailing;
                                    disc[2 * k + 2] = lengthDiseased;
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(disc);

                                    // Matings produce no piglets.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(1, (float) 0);

                                    // Adding a mating cost to the feed cost
                                    if (parity == 1) {
                                        // Net return of mating is minus the feed amount × mating
                                        // feed price minus the policy's price; sows use the
                                        // WSI-based price.
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0,
                                                -feed.getGoldFoder(mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1],
                                                        hmp.getLevels()[2].getProcesses()[p].getParentStage()) * price.getMatingFeedPrice() // include cost of feeding.
                                                        - mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getPrice(hmp.getLevels()[2].getProcesses()[p].getParentStage()));
                                    } else {
                                        int parentWSI = getWeakSowIndexOfLevel1(hmp.getLevels()[2].getProcesses()[p].getParentState());
                                        float wsiValue = (float) wsi.meanLimitsLac[parity - 1][parentWSI];
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0,
                                                -feed.getGoldFoder(mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1],
                                                        hmp.getLevels()[2].getProcesses()[p].getParentStage()) * price.getMatingFeedPrice()
                                                        - mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].getPrice(wsiValue, parity));
                                    }
                                    // The label comes from the same column index as the policy, so
                                    // action d reads "Allow d+lowMatings matings".
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setLabel(allowMatings[d + lowMatings - 1]);
                                } else {
                                    if (i == 1)                                                                // diseased sow
                                    {
                                        // A diseased sow is sold at old-sow price × parity weight,
                                        // counted as involuntary (17), takes no time and goes to
                                        // the last gestation state.
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                                probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0,
                                                price.getOldSowPrice() * so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()));
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(17, (float) 1);         // involuntary culling
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                    } else {
                                        // A dead sow costs the disposal charge, is counted under
                                        // 18 and also goes to the last gestation state.
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                                probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, -price.getDisposalCost());
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(18, (float) 1);
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                    }
                                }
                                // For gilts every mating-stage terminal action also pays the gilt
                                // price and counts one gilt (quantity 2), so each gilt is charged
                                // and counted once whichever mating state she is in.
                                if (hmp.getLevels()[2].getProcesses()[p].getParentStage()==1)
                                {
                                      hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, 
                                                         hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).getQuantity(0) -
                                                         price.getGiltPrice());                      // I.e. give a price to gilts too.
                                }
                                if (hmp.getLevels()[2].getProcesses()[p].getParentStage() == 1) {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(2, (float) 1);
                                }
                            }

                            if (n == 2) {
                                // Gestation decisions
                                if (i <= k * 2)                                                              // pregnant states
                                {
                                    int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();

                                    // Gestation takes 115 days in the discount; feed cost is
                                    // charged once per pregnancy.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 115));

                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(
                                            0, -price.getGestationFeedPrice() * feed.getDragtigFoder());    // the feeding costs at gestation

                                    // A pregnant state's index equals its WSI class.
                                    int currentWSI = i;

                                    // probability of death and disease depends on the WSI
                                    float survival;
                                    // Survival here excludes both disease and death for the
                                    // current WSI class.
                                    survival = 1 - (float) wsi.createProbGesDeadDiseased(parity - 1, currentWSI);

                                     // Gilts have no observed potential and use 0; sows use the
                                     // class mean of their parent's potential class.
                                     float numericalLSP = 0;
                                     if (parity > 1) {
                                        int parentlsp = getLitterSizePotential(hmp.getLevels()[2].getProcesses()[p].getParentState());
                                        numericalLSP = cm[parentlsp];
                                     }
                                    float[] transLac = lsm.getDistributionOfPiglets(parity, numericalLSP);        // returns a vector of probabilities given a 'potential'
                                    double[] transWSI = wsi.createProbGesLac(parity - 1, currentWSI);            // WSI transition probabilities from gestation to lactation

                                    // Targets are the suckling states: litterSizeClasses × (2k+1)
                                    // packed states plus Diseased and Dead, which is 102 with k =
                                    // 2 and 20 classes.
                                    int nextStageStateCount = (k * 2 + 1) * (litterSizeClasses) + 2;
                                    float[] transProb = new float[nextStageStateCount];
                                    for (int j = 0; j < nextStageStateCount - 2; j++) {
                                        // Packed index j splits into litter size class j / (2k+1)
                                        // and WSI class j % (2k+1); with k = 2, j = 37 is litter
                                        // class 7 with WSI class 2 (WSI=0).
                                        int nextLS = getPresentLitterSize(j);            // new litter size level
                                        int nextWSI = getWeakSowIndexOfLevel2(j);        // and WSI class
                                        transProb[j] = (float) transWSI[nextWSI] * survival * transLac[nextLS];        // Set up the transition probability
                                    }

                                    // Death goes to the last state; disease takes the combined
                                    // rate minus death, so the two add up to the combined rate
                                    // removed from survival.
                                    transProb[nextStageStateCount - 1] = (float) wsi.createProbGesDead(parity - 1, currentWSI);        // define death rate
                                    transProb[nextStageStateCount - 2] = (float) wsi.createProbGesDeadDiseased(parity - 1, currentWSI) - (float) wsi.createProbGesDead(parity - 1, currentWSI);    // define disease rate

                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(new ArrayProbabilityProvider(transProb));

                                } else {
                                    // Infertile and diseased gestation states end in the last
                                    // suckling state with no time.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                            probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                    if (i == k * 2 + 1)                            // sale due to pregnancy failure
                                    {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0,
                                                price.getOldSowPrice() * so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()));
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(16, (float) 1);
                                        // Counts the cull under the WSI class of the parent state:
                                        // class 3 writes 22, the counter "Vol. culled with WSI =
                                        // 1" when k = 2.
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(18 + parentwsi + 1, (float) 1);
                                    } else                                            // sale of a diseased sow
                                    {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0,
                                                price.getOldSowPrice() * so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()));
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(17, (float) 1);
                                    }
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                }
                            }


                            if (n == 3)        // Lactation stage
                            {
                                int presentls;
                                // Class index plus lowLitterSize gives the piglet count; with
                                // lowLitterSize 0 the two coincide.
                                presentls = getPresentLitterSize(i);                        // litter size class of the state
                                presentls += lowLitterSize;                // recalibrate to actual ls unit
                                // Suckling takes weaningAge days.
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float(weaningAge));
                                int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();        // parity number
                                // the quantities are calculated based on weaned piglets/sow and period
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(1, presentls * (1 - pm.getPigletMortality(parity, presentls)));
                                // Counts one litter.
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(3, (float) 1);

                                // record the farrowing of this parity
                                for (int v = 4; v < 16; v++) {
                                    if (v == parity + 3)
                                    {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(v, (float) 1);
                                    }
                                }

                                int presentWSI = getWeakSowIndexOfLevel2(i);
                                // Except in the last parity, the sow moves to the level-1 state of
                                // the next parity that keeps her WSI class and holds her updated
                                // potential class.
                                if (parity < maxParity - 1) {
                                    int presentlsp = getLitterSizePotential(hmp.getLevels()[2].getProcesses()[p].getParentState());
                                    // updateM combines the prior potential (0 for gilts) with the
                                    // observed litter size; classifyM puts the result back into a
                                    // class.
                                    float presentlsp_num = parity > 1 ? cm[presentlsp] : 0;
                                    float updatelsp_num = lsm.updateM(parity, presentlsp_num, presentls);    // updated lsp with observed litter size
                                    int updatelsp = lsm.classifyM(updatelsp_num, lsm.createClassDelimiters());

                                    int nextStageStateCount = (k * 2 + 1) * (productionPotentialClasses) + 1;
                                    // Scans the packed states for the one with the same WSI class
                                    // and the updated potential class; with k = 2, class 3 and WSI
                                    // class 1 give j = 16.
                                    for (int j = 0; j < nextStageStateCount; j++) {
                                        int targetLSP = getLitterSizePotential(j);
                                        int targetWSI = getWeakSowIndexOfLevel1(j);
                                        if (targetWSI == presentWSI & targetLSP == updatelsp) {
                                            hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(new DeterministicProbabilityProvider(j));
                                        }
                                    }
                                } else
                                {
                                    // In the last parity the transition uses probArray[0], index 0
                                    // of the next stage.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(probArray[0]);
                                }


                                // replacing the sow: voluntary culling
                                if (d == 1) {
                                    // Replace (action 1) overrides the keep transition above with
                                    // the last state of the next stage and counts a voluntary cull
                                    // both overall (16) and under the present WSI class (19 +
                                    // class).
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                            probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(16, (float) 1);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(18 + presentWSI + 1, (float) 1);
                                }

                                // Net return: weaned piglets × (base price + the parent boar's
                                // piglet price effect), minus sow feed and piglet feed for
                                // weaningAge / 7 weeks. On a sale (Replace, or any action in the
                                // last parity), weight × old-sow price is added on top; the two
                                // survival terms there add up to one.
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, presentls * (1 - pm.getPigletMortality(parity, presentls)) * (price.getPigletBasePrice() + boars[hmp.getLevels()[2].getProcesses()[p].getParentAction()].getPigletPriceEffect())    // all weaned
                                        - feed.getDiefoder(parity, presentls * (1 - pm.getPigletMortality(parity, presentls)), weaningAge / 7, (float) 34) * price.getSucklingFeedPrice()
                                        - feed.getPigletFoder((presentls * (1 - pm.getPigletMortality(parity, presentls))), weaningAge / 7) * price.getPigletFeedPrice());
                                // The sows price added when disposed

                                if (d == 1 || parity == maxParity - 1)        // if sale
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).getQuantity(0) +
                                            so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()) * price.getOldSowPrice() *
                                                    (so.getSurvivalRate(hmp.getLevels()[2].getProcesses()[p].getParentStage(), 0) + (1 - so.getSurvivalRate(hmp.getLevels()[2].getProcesses()[p].getParentStage(), 0))));
                                // Diseased suckling state: the settings made above are
                                // overwritten, so this block must stay after them; she is sold
                                // with no piglets and no litter, and counted as involuntary.
                                if (i == hmp.getLevels()[2].getProcesses()[p].stage(n).getChildCount() - 2) // diseased sow
                                {

                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                            probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(
                                            0, so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()) * price.getOldSowPrice());
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(1, (float) 0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(3, (float) 0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(17, (float) 1);
                                }

                                // Dead suckling state: likewise overwritten; it costs the disposal
                                // charge and is counted under 18.
                                if (i == hmp.getLevels()[2].getProcesses()[p].stage(n).getChildCount() - 1)        // dead sow
                                {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setTransition(
                                            probArray[hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).next_stage().getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setDiscount(new Float((float) 0));
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(0, -price.getDisposalCost());
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(1, (float) 0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(3, (float) 0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).setQuantity(18, (float) 1);

                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the WSI class 0..2k of a packed level-1 state; with k = 2, state 13 gives 3, i.e.
     * WSI = +1. The Replaced state's index is a multiple of 2k+1 and so decodes to class 0.
     */
    public int getWeakSowIndexOfLevel1(int level1State) {
        return level1State % (k * 2 + 1);
    }

    /**
     * Same decoding for suckling states packed by litter size class.
     */
    public int getWeakSowIndexOfLevel2(int level2State) {
        return level2State % (k * 2 + 1);
    }

    // Sets the actions of the level 2 states to those of the corresponding WSI=0 states
    public void ignoreWSI() {
        // Needs hmp built and holding chosen actions; it rewrites the chosen action of healthy
        // mating states from parity 2 on, and of active suckling states, so that each follows its
        // WSI = 0 counterpart with the same potential or litter size.
        for (int p = 0; p < hmp.getLevels()[2].getProcesses().length; p++) {            // for all parities
            for (int n = 0; n < hmp.getLevels()[2].getProcesses()[p].getChildCount(); n++) {    // for all stages
                for (int i = 0; i < hmp.getLevels()[2].getProcesses()[p].stage(n).getChildCount(); i++) { // for all states
                    int parentState = hmp.getLevels()[2].getProcesses()[p].getParentState();         // get state at level 1
                    // WSI value -k..k; subtracting it from the packed index reaches the WSI = 0
                    // state.
                    int parentwsi = getWeakSowIndexOfLevel1(parentState) - k;                        // get WSI level at that state
                    int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();
                    if (n == 1) {                                   // mating stage
                        if (parity > 1 && i == 0) {                 // healthy sow
                            // Walks up process → action → state → stage to the parity stage and
                            // takes state parentState - parentwsi (same potential, WSI class k);
                            // then it follows that state's first action to its child process,
                            // stage 1 (mating) and state 0 (healthy), and copies the chosen
                            // action.
                            int rightAction = ((State) ((Stage) hmp.getLevels()[2].getProcesses()[p].getParent().getParent().getParent())
                                    .state()[parentState - parentwsi].getChildAt(0).getChildAt(0).getChildAt(1).getChildAt(0)).action();
                            hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).setAction(rightAction);
                        }
                    }
                    if (n == 3) {            // lactation stage
                        if (i < (2 * k + 1) * litterSizeClasses) {// active states
                            int wsi = getWeakSowIndexOfLevel2(i) - k;
                            // Within the same stage, i - wsi is the WSI = 0 state with the same
                            // litter size: with k = 2, i = 38 (WSI +1) maps to 37.
                            int rightAction = hmp.getLevels()[2].getProcesses()[p].stage(n).state(i - wsi).action();
                            hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).setAction(rightAction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Litter size class of a packed suckling state by integer division; with k = 2, 37 gives 7.
     */
    public int getPresentLitterSize(int wsi2State)
    {
        return (int) wsi2State / (2 * k + 1);
    }

    /**
     * Potential class of a packed level-1 state; with k = 2, 16 gives 3.
     */
    public int getLitterSizePotential(int wsi1State) {
        return (int) wsi1State / (2 * k + 1);
    }


    /**
     * Rebuilds the model on every call, which shows the parameter dialog again, then names
     * quantities 0 and 1 on the Hierarchy class before returning hmp.
     */
    public Hierarchy getHierarchicModel() {

        build();
        Hierarchy.setName(0, "Net returns");
        Hierarchy.setName(1, "Piglets");
        return hmp;
    }

    /**
     * Also used as the Hierarchy name inside build().
     */
    public String getName() {
        return "Sow model with WSI and Bayesian updating".intern();
    }

    /**
     * Lets the user pick a .def herd file and hands it to a SowHerdReader together with hmp; lsm
     * and hmp must come from a previous build.
     */
    public void readSowHerd() {
        // Read a new herd of sows
        FileDialog fd = new FileDialog(this.getFrame(), "Select sow herd file to load");

        fd.setMode(FileDialog.LOAD);
        // Filter out all but *.def-files
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".DEF") || name.endsWith(".def");
            }

            public String toString() {
                return "Denne";
            }
        };
        fd.setFilenameFilter(filter);
        filter = fd.getFilenameFilter();
        fd.setVisible(true);
        String settingsFilename = fd.getFile();
        String settingsDirectory = fd.getDirectory();
        // A cancelled dialog gives a null file name and leaves shr as it was.
        if (settingsFilename == null) {
            return;
        }
        settingsFilename = settingsDirectory + settingsFilename;

        // The reader gets the full path, the frame and the litter size model; findStates is then
        // called with the current hmp.
        shr = new SowHerdReader(settingsFilename, (MlhmpFrame) this.getFrame(), lsm);
        shr.findStates(hmp);
    }

    /**
     * Adds the Sow model menu to the frame's menu bar; its items act on the current hmp and shr.
     */
    public void installMenu() {
        MlhmpFrame mf = (MlhmpFrame) this.getFrame();
        // Drops whatever menu sits at index 6, so that on a bar with six other menus a menu added
        // by an earlier install is replaced rather than doubled.
        if (mf.getJMenuBar().getMenuCount() > 6) {
            mf.getJMenuBar().remove(6);
        }
        modelMenu = new JMenu("Sow model");
        readHerd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                readSowHerd();
                // Show herd becomes usable only once a reader exists.
                showHerd.setEnabled(shr != null);
            }
        });
        modelMenu.add(readHerd);
        showHerd.setEnabled(false);
        showHerd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Puts the table model of the reader's herd view into the frame's result table.
                mf.getResultTable().setModel(shr.showHerd(mf).getModel());
            }
        });
        modelMenu.add(showHerd);
        ignoreWSI.addActionListener
                (new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ignoreWSI();
                    }
                });
        modelMenu.add(ignoreWSI);
        removeMenu.addActionListener
                (new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeMenu();
                    }
                });
        modelMenu.addSeparator();
        modelMenu.add(removeMenu);
        mf.getJMenuBar().add(modelMenu);
    }

    /**
     * Takes this plugin's menu off the bar and repaints so that it disappears at once.
     */
    public void removeMenu() {
        MlhmpFrame mf = (MlhmpFrame) getFrame();
        mf.getJMenuBar().remove(modelMenu);
        mf.getJMenuBar().repaint();
    }
}
