/*
 * Builds a three-level hierarchical Markov model of a sow's life and gives it, with a sow-herd
 * menu, to the surrounding application. build() first creates the parameter objects (litter size
 * model, two boars, mating policies, prices, feeding, piglet mortality, sow weights) and lets
 * SowModelDialog or a parameter file set them and the integer settings. It then assembles a tree:
 * one top state whose single action owns a process with one stage per parity, and under each kept
 * production-potential state a four-stage cycle of dummy, mating, gestation and suckling.
 * Transitions, discounts and quantities are filled in only after the Hierarchy object exists,
 * first for the leaf actions of level 1 and then for the level 2 actions. getHierarchicModel()
 * runs build() on every call, readSowHerd() and the menu items use the lsm and hmp that build()
 * leaves behind, and setParameters() supplies file names that let build() and readSowHerd() skip
 * their dialogs.
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

public class ReducedSowModel
        extends ModelProvider {
    /**
     * Model assembled by build(); readSowHerd() passes it to the herd reader, so it stays null
     * until build() has run.
     */
    Hierarchy hmp;
    float piv;
    /**
     * Highest parity modelled. build() reloads it from modelIntegers[0] and adds one, so that
     * stage 0 is a dummy stage and stage k stands for parity k.
     */
    int maxParity = 12;
    /**
     * Together with maxMatings this bounds the number of matings offered; with the defaults 1 and
     * 5 a healthy sow at mating gets five actions.
     */
    int lowMatings = 1;
    int maxMatings = 5;
    /**
     * Number of actions in the healthy state of the mating stage.
     */
    int matingOptions;          //  = maxMatings - lowMatings + 1;
    /**
     * Number of boar actions per kept production-potential state. It must not exceed 2, because
     * build() uses the action number to index the two-element boars array and the two rows of the
     * mating policy table.
     */
    int boarTypes = 1;
    /**
     * With lowLitterSize at 0 the suckling state index equals the litter size, which the piglet
     * and net-return quantities use directly.
     */
    int lowLitterSize = 0;
    int highLitterSize = 19;
    /**
     * 20 with the defaults (0 to 19). The suckling stage gets one state more, for Diseased.
     */
    int litterSizeClasses;
    /**
     * Taken from lsm after the dialog; each parity stage from 2 on gets this many states plus one
     * Replaced state.
     */
    int productionPotentialClasses;
    int weaningWeek = 4;
    /**
     * Used as the suckling stage discount and, divided by 7, as the week argument to the feed
     * functions.
     */
    float weaningAge;           //  = weaningWeek * 7;
    int sellingWeek = 6;
    /**
     * Supplies the production-potential classes, the litter size distribution used at gestation
     * and the update of the potential after each farrowing; SowHerdReader receives it too.
     */
    ReducedLitterSizeModel lsm;
    /**
     * Handed to SowModelDialog together with modelIntegers, and build() goes on using the same
     * objects afterwards. Only the first mating policy is placed here; the other policies are
     * copied from it after the dialog.
     */
    SowModelElement[] sme = new SowModelElement[8];
    /**
     * Filled from the field defaults when the object is created, and read back by position: 0 max
     * parity, 1 lowest matings, 2 max matings, 3 boar types, 4 weaning week, 5 selling week.
     * build() reloads maxParity from here before incrementing it, so the increment does not pile
     * up over repeated builds.
     */
    int[] modelIntegers = {
            maxParity, lowMatings, maxMatings, boarTypes, weaningWeek, sellingWeek};
    JMenu modelMenu;
    /**
     * Reader for the last herd file loaded. It stays null until readSowHerd() succeeds, and the
     * Show herd item is enabled only when it is set.
     */
    SowHerdReader shr;
    JMenuItem readHerd = new JMenuItem("Read sow herd data");
    JMenuItem showHerd = new JMenuItem("Show herd results");
    JMenuItem removeMenu = new JMenuItem("Remove this menu");
    /**
     * Set by setParameters(). An empty parameterFile makes build() show the dialog, and an empty
     * sowFile makes readSowHerd() ask for a file.
     */
    String parameterFile = "", sowFile = "", sowListFile = "";

    /**
     * Creates a reduced sow model attached to the given frame
     */
    public ReducedSowModel(MlhmpFrame mf) {
        super(mf);
    }

    public ReducedSowModel() {
    }

    /**
     * Steps run in a fixed order: defaults, then dialog or file, then derived sizes, then the tree
     * of processes, stages, states and actions, then the Hierarchy, then the numbers on its level
     * 1 and level 2 actions. The numbers can only be set last because they look up parent stages,
     * parent states and next stages through the finished Hierarchy.
     */
    public void build() {
        lsm = new ReducedLitterSizeModel((float) 2.74, (float) .186, (float) 13.41, (float) .231, (float) Math.sqrt(2.455), (float) Math.sqrt(7.143), (float) .11);
        // Row 0 belongs to the normal boar and row 1 to the alternative boar; column i holds the
        // policy with i + 1 matings.
        MatingPolicy[][] mp = new MatingPolicy[2][maxMatings];         // available mating policies for each boar and number of matings
        PigletMortality pm = new PigletMortality();
        Boar normalBoar = new Boar((float) 0.0, (float) 1.0, (float) 100.0, "Boar 1");
        Boar alternativeBoar = new Boar((float) 0.0, (float) 1.0, (float) 100.0, "Boar 2");
        Boar[] boars = new Boar[2];
        boars[0] = normalBoar;
        boars[1] = alternativeBoar;
        for (int i = 0; i < maxMatings; i++) {
            mp[0][i] = new MatingPolicy((float) 0.0, (float) .921, i + 1, (float) 150.0);
            mp[1][i] = new MatingPolicy((float) 0.0, (float) .921, i + 1, (float) 150.0);
            mp[0][i].setBoar(normalBoar);
            mp[1][i].setBoar(alternativeBoar);
        }
        Prices price = new Prices((float) 2.0, (float) 2.0, (float) 2.0, (float) 3.0, (float) 249.0, (float) 1704.0, (float) 6.01, (float) .7);
        Feeding feed = new Feeding((float) 3.75, (float) 2.0, (float) 2.0, (float) 3.0, (float) 2.25, (float) .03, (float) .12, (float) .6);
        float[] weight = {
                (float) 157.0, (float) 181.0, (float) 205.0, (float) 219.0, (float) 236.0, (float) 252.0,
                (float) 259.0, (float) 267.0, (float) 270.0, (float) 270.0, (float) 270.0, (float) 270.0, (float) 270.0, (float) 270.0,
                (float) 270.0, (float) 270.0};
        Sow so = new Sow(weight);
        // Class means from the default litter size parameters. They are computed again after the
        // dialog, since the dialog may change lsm.
        float[] cm = lsm.createClassMeans(lsm.createClassDelimiters());
        sme[0] = lsm;
        sme[1] = so;
        sme[2] = feed;
        sme[3] = price;
        sme[4] = mp[0][0];
        sme[5] = pm;
        sme[6] = normalBoar;
        sme[7] = alternativeBoar;

        SowModelDialog smd = new SowModelDialog(getFrame(), " ", true, sme, modelIntegers);

        // A parameter file replaces the interactive dialog, for example when setParameters() was
        // called for a batch run.
        if (parameterFile.length() > 0) {
            smd.loadFromFile(parameterFile);
        }
        else {
            smd.pack();
            smd.setVisible(true);
        }

        // the input dialog (or the parameter file) sets up the model elements and modelIntegers

        cm = lsm.createClassMeans(lsm.createClassDelimiters());

        // Read back in the same order modelIntegers was filled.
        maxParity = modelIntegers[0];
        lowMatings = modelIntegers[1];
        maxMatings = modelIntegers[2];
        boarTypes = modelIntegers[3];
        weaningWeek = modelIntegers[4];
        sellingWeek = modelIntegers[5];

        // Adds the dummy stage 0; with the default 12 this gives 13 stages, labelled Dummy and
        // Parity 1 to Parity 12. It may not exceed 17, the length of stage1Labels and
        // stage1StateNumbers.
        maxParity++;
        // Example: lowMatings 1 and maxMatings 5 give 5 options, labelled Allow 1 mating to Allow
        // 5 matings.
        matingOptions = maxMatings - lowMatings + 1;
        weaningAge = weaningWeek * 7;
        litterSizeClasses = highLitterSize - lowLitterSize + 1;
        productionPotentialClasses = lsm.getNumberOfClasses();

        // the remaining mating policies copy the settings of the first one
        for (int i = 1; i < mp[0].length; i++) {
            // Each copy takes all settings from the first policy but keeps its own number of
            // matings.
            mp[0][i] = new MatingPolicy(mp[0][0], mp[0][i].lastMating);
        }
        for (int i = 0; i < mp[1].length; i++) {
            // Row 1 is rebuilt from the same first policy and lastMating values and then tied to
            // the alternative boar, so the two rows differ only in the boar.
            mp[1][i] = new MatingPolicy(mp[0][0], mp[0][i].lastMating);
            mp[1][i].setBoar(alternativeBoar);
        }

        String[] stage1Labels = {"Dummy", "Parity 1", "Parity 2", "Parity 3",
                "Parity 4", "Parity 5", "Parity 6", "Parity 7", "Parity 8",
                "Parity 9", "Parity 10", "Parity 11", "Parity 12", "Parity 13",
                "Parity 14", "Parity 15", "Parity 16"};

        // Stages 0 and 1 have a single state, since no litter has been observed before the first
        // farrowing. Later parities have one state per production-potential class plus a final
        // Replaced state.
        int[] stage1StateNumbers = new int[17];
        stage1StateNumbers[0] = 1;
        stage1StateNumbers[1] = 1;
        for (int i = 2; i < 17; i++) {
            stage1StateNumbers[i] = productionPotentialClasses + 1;
        }

        // Progress marker on standard output.
        System.out.println("h1");

        // Child stage sizes: dummy 1, mating 2 (healthy, diseased), gestation 3 (pregnant,
        // infertile, diseased) and suckling one per litter size plus Diseased.
        int[] stage2StateNumbers = {1, 2, 3, litterSizeClasses + 1};

        String replaced = "Replaced";

        String[] level1StateLabels = new String[productionPotentialClasses + 1];
        // Labels are centred on zero; for example, 7 classes give Temporary potential -3 to 3, and
        // the label array's last slot becomes Replaced.
        int ls = 0 - productionPotentialClasses / 2;
        for (int i = 0; i < productionPotentialClasses; i++) {
            level1StateLabels[i] = "Temporary potential: " + ls;
            ls++;
        }
        level1StateLabels[productionPotentialClasses] = replaced;

        String[] level2StateLabels = new String[litterSizeClasses + 1];
        ls = lowLitterSize;

        for (int i = 0; i < litterSizeClasses; i++) { level2StateLabels[i] = "Present litter size " + ls;
            ls++;
        }
        level2StateLabels[litterSizeClasses] = "Diseased";

        // One deterministic provider per index, large enough for any target state index at either
        // level. The code uses it with the index of the state to move to, for example the last
        // state of the next stage.
        DeterministicProbabilityProvider[] probArray = new DeterministicProbabilityProvider[productionPotentialClasses + litterSizeClasses + 2];
        for (int i = 0; i < productionPotentialClasses + litterSizeClasses + 2; i++) {
            probArray[i] = new DeterministicProbabilityProvider(i);
        }

        String[] stage2Labels = {
                "Dummy", "Mating", "Gestation", "Suckling"};
        // Indexed by d + lowMatings - 1, so the highest allowed number of matings must not exceed
        // 7.
        String[] allowMatings = {
                "Allow 1 mating", "Allow 2 matings", "Allow 3 matings", "Allow 4 matings",
                "Allow 5 matings", "Allow 6 matings", "Allow 7 matings"};
        String[] gestationStates = {
                "Pregnant", "Infertile", "Diseased"};
        // Created with new String so that each label is its own object. Later checks compare
        // labels with == and !=, which match object identity and not text.
        String keep = new String("Keep");
        String replace = new String("Replace");
        String healthy = new String("Healthy");
        String diseased = new String("Diseased");
        String dummy = new String("Dummy");
        String boarNormal = new String("Use " + boars[0].title);
        String boarHigh = new String("Use " + boars[1].title);

        // Shared placeholder provider for newly created actions; leaf actions get their real
        // transitions in the passes after the Hierarchy is built.
        ProbabilityProvider pp = new DummyProbabilityProvider();
        Process[] processes = new Process[1];

        for (int p = 0; p < processes.length; p++) {

            Stage[] stg = new Stage[1];
            for (int n = 0; n < stg.length; n++) {
                State[] sta = new State[1];
                for (int i = 0; i < sta.length; i++) {
                    float[] one = new float[1];
                    one[0] = 1;
                    Action[] opt = new Action[1];
                    // The single top-level action leads back to the same state with probability 1.
                    opt[0] = new Action(new FixedArrayProbabilityProvider(one));
                    opt[0].setLabel(keep);
                    sta[i] = new State(opt);
                    sta[i].setLabel("Present sow");
                    opt[0].setParent(sta[i]);
                    sta[i].setParent(stg[n]);
                    piv = opt[0].transition().get(0);
                }
                stg[n] = new Stage(sta);
                stg[n].setLabel("Life span of a sow");
            }

            // Top-level process; the child processes below are created with 1 instead of -1 as the
            // second argument.
            processes[p] = new Process(stg, -1);
            stg[0].setParent(processes[0]);
        }

        Process root = processes[0];
        piv = processes[0].stage(0).state(0).options(0).transition().get(0);
        for (int i = 0; i < 1; i++) {
            // The child process starts with no stages; setStages() at the end of the outer loop
            // fills them in once every stage has been built.
            Stage[] stg = {};
            ( (Action) root.getChildAt(0).getChildAt(i).getChildAt(0)).
                    insert(new Process(stg, 1), 0);
            ( (Process) root.getChildAt(0).getChildAt(i).getChildAt(0).getChildAt(0)).
                    setParent( (Action) root.getChildAt(0).getChildAt(i).getChildAt(0));
            Process thisProcess = (Process) root.getChildAt(0).getChildAt(i).
                                  getChildAt(0).getChildAt(0);
            Stage[] stageVector = new Stage[maxParity];    // Parity + 1 stadier i alt
            // Each parity stage is filled state by state, and every state is filled action by
            // action. Children are linked with setParent() as they are created, and the arrays are
            // attached with setStates() and setActions() only when complete.
            for (int n = 0; n < maxParity; n++) {
                State[] sta = {};
                Stage thisStage = new Stage(sta);
                stageVector[n] = thisStage;
                thisStage.setParent(thisProcess);
                stageVector[n].setLabel(stage1Labels[n]);
                State[] stateVector = new State[stage1StateNumbers[n]];

                for (int i1 = 0; i1 < stage1StateNumbers[n]; i1++) {
                    Action[] opt = {};
                    State thisState = new State(opt);
                    if (n > 1) {
                        // From parity 2 on, states carry production-potential labels, with the
                        // last one being the shared replaced object.
                        thisState.setLabel(level1StateLabels[i1]);
                    }
                    else {
                        thisState.setLabel(dummy);
                    }
                    stateVector[i1] = thisState;
                    thisState.setParent(thisStage);

                    int dec; // decision number
                    // Kept states from stage 1 on get one action per boar type, while the Replaced
                    // state and stage 0 get a single action. Stage 1 is forced to boarTypes as
                    // well, since its only state is also its last.
                    if ( (n > 0) & (i1 < stateVector.length - 1)) {
                        dec = boarTypes;
                    }
                    else {
                        dec = 1;
                    }
                    if (n == 1) {
                        dec = boarTypes;
                    }
                    Action[] actionVector = new Action[dec];
                    for (int d = 0; d < dec; d++) {
                        Action thisAction = null;
                        // The stage 0 action leads deterministically to state 0 of stage 1.
                        if (n == 0) {
                            thisAction = new Action(new
                                                    DeterministicProbabilityProvider(0));
                        }
                        else {
                            thisAction = new Action(pp);
                        }
                        // Identity test against the replaced object stored as the last level 1
                        // label; any other state gets the Keep label.
                        if (thisState.toString() != replaced) {
                            thisAction.setLabel(keep);
                        }
                        else {
                            thisAction.setLabel(dummy);
                        }
                        // With two boar types, action 0 uses the normal boar and action 1 the
                        // alternative boar; the label overrides Keep.
                        if (dec > 1) {
                            if (d == 1) {
                                thisAction.setLabel(boarHigh);
                            }
                            else {
                                thisAction.setLabel(boarNormal);
                            }
                        }
                        if (n == 0) {
                            thisAction.setLabel(dummy);
                        }
                        // Only the Replaced states of parities 2 to maxParity - 2 carry a
                        // Dummy-labelled action here, and those actions may end the process. The
                        // == test relies on the label being the dummy object itself.
                        if ( (thisAction.toString() == dummy) & (n < maxParity - 1) & (n > 1)) {
                            thisAction.setAllowsTermination(true);
                        }
                        actionVector[d] = thisAction;
                        thisAction.setParent(thisState);
                        // Every kept state from stage 1 on gets a four-stage child process under
                        // each of its actions; Replaced states and stage 0 stay leaves.
                        if ( (n > 0) & (thisState.toString() != replaced)) {
                            stg = new Stage[] {};
                            thisAction.insert(new Process(stg, 1), 0);
                            Process thisChildProcess = (Process) thisAction.getChildAt(0);
                            thisChildProcess.setParent(thisAction);
                            Stage[] childStageVector = new Stage[4];
                            for (int n2 = 0; n2 < 4; n2++) {
                                sta = new State[] {};
                                Stage thisChildStage = new Stage(sta);
                                childStageVector[n2] = thisChildStage;
                                thisChildStage.setParent(thisChildProcess);
                                thisChildStage.setLabel(stage2Labels[n2]);
                                State[] childStateVector = new State[stage2StateNumbers[n2]];
                                for (int i2 = 0; i2 < stage2StateNumbers[n2]; i2++) {
                                    opt = new Action[] {};
                                    State thisChildState = new State(opt);
                                    if (n2 > 1) {
                                        thisChildState.setLabel(level2StateLabels[i2]);
                                    }
                                    else {
                                        thisChildState.setLabel(dummy);
                                    }
                                    if (n2 == 1) {
                                        if (i2 == 0) {
                                            thisChildState.setLabel(healthy);
                                        }
                                        else {
                                            thisChildState.setLabel(diseased);
                                        }
                                    }
                                    if (n2 == 2) {
                                        thisChildState.setLabel(gestationStates[i2]);
                                    }
                                    childStateVector[i2] = thisChildState;
                                    thisChildState.setParent(thisChildStage);
                                    int dec2;
                                    // Suckling states normally offer Keep and Replace. In the last
                                    // parity only one action is offered, since the sow leaves
                                    // after weaning.
                                    if ( (n2 >= 3) & ! ( (n == (maxParity - 1)) &
                                                        (n2 == 3))) {
                                        dec2 = 2;
                                    }
                                    else {
                                        dec2 = 1;
                                    }
                                    // With the default 20 litter size classes, index 20 is the
                                    // Diseased suckling state, which gets a single Replace action.
                                    if ( (n2 == 3) & (i2 == 20)) {
                                        dec2 = 1;
                                    }
                                    // Only the healthy mating state offers a choice, one action
                                    // per allowed number of matings.
                                    if ( (n2 == 1) & (i2 == 0)) {
                                        dec2 = matingOptions;
                                    }
                                    Action[] childActionVector = new Action[
                                                                 dec2];
                                    for (int d2 = 0; d2 < dec2; d2++) {
                                        Action thisChildAction = new Action(pp);
                                        if (n2 == 1) {
                                            thisChildAction.setLabel(dummy);
                                        }

                                        // The label checks run in sequence, so a later match
                                        // overwrites an earlier one; the last block for the mating
                                        // and gestation stages decides their labels.
                                        if ( (d2 == 0) & (n2 == 3)) {
                                            thisChildAction.setLabel(keep);
                                        }
                                        if ( (d2 == 1) & (n2 == 3)) {
                                            thisChildAction.setLabel(replace);
                                        }
                                        if ( (d2 == 0) & (n2 == 2)) {
                                            thisChildAction.setLabel(dummy);
                                        }
                                        if (n2 == 0) {
                                            thisChildAction.setLabel(dummy);

                                        }

                                        // In the last parity the single suckling action is
                                        // Replace.
                                        if ( (n == maxParity - 1) & (n2 == 3)) {
                                            thisChildAction.setLabel(replace);
                                        }

                                        // Infertile and diseased gestation states and the diseased
                                        // mating state end the child process.
                                        if ( (n2 == 2) & (i2 > 0)) {
                                            thisChildAction.setAllowsTermination(true);
                                        }
                                        if ( (n2 == 1) & (i2 == 1)) {
                                            thisChildAction.setAllowsTermination(true);
                                        }
                                        if ( (n2 == 3) & (i2 == 20)) {
                                            thisChildAction.setLabel(replace);
                                        }

                                        // Healthy and pregnant states are labelled Keep, the
                                        // others Replace, overriding the Dummy labels set above.
                                        if ( (n2 == 1) | (n2 == 2)) {
                                            if (i2 == 0) {
                                                thisChildAction.setLabel(keep);
                                            }
                                            else { thisChildAction.setLabel(replace); }
                                        }
                                        childActionVector[d2] = thisChildAction;
                                        thisChildAction.setParent(thisChildState);
                                    }
                                    thisChildState.setActions(childActionVector);
                                }
                                thisChildStage.setStates(childStateVector);
                            }
                            thisChildProcess.setStages(childStageVector);
                        }
                    }
                    thisState.setActions(actionVector);
                }
                thisStage.setStates(stateVector);
            }
            thisProcess.setStages(stageVector);
        }

        System.out.println("Building model with " +
                           processes.length + " main state");
        // The model name comes from getName(). Interest 0.05 with basis 365 is set on the
        // hierarchy and on its founder process.
        hmp = new Hierarchy(root, 1, this.getName(), (float) 1.0);
        hmp.getLevels()[0].getProcesses()[0].setInterestRate( (float) .05);
        hmp.getLevels()[0].getProcesses()[0].setBasis( (float) 365.0);
        hmp.setInterest( (float) .05);
        hmp.setBasis( (float) 365.0);

        // The level 1 stage 0 action has zero rewards and no time; its transition goes to state 0
        // of stage 1.
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setQuantity(0,
                (float) 0.0);
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setQuantity(1,
                (float) 0.0);
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setDiscount(new
                Float( (float) 0.0));
        hmp.getLevels()[1].getProcesses()[0].stage(0).state(0).options(0).setTransition(
                probArray[0]);
        // Leaf actions of level 1, namely stage 0 and the Replaced states, carry no rewards or
        // time and move to the last state of the next stage.
        for (int n = 0; n < hmp.getLevels()[1].getProcesses()[0].getChildCount(); n++) {
            for (int i = 0; i < hmp.getLevels()[1].getProcesses()[0].stage(n).
                    getChildCount(); i++) {
                for (int d = 0; d < hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).
                        getChildCount(); d++) {
                    if (hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).
                        child() == null) {
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).
                                setQuantity(0, (float) 0.0);
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).
                                setQuantity(1, (float) 0.0);
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).
                                setDiscount(new Float( (float) 0.0));
                        hmp.getLevels()[1].getProcesses()[0].stage(n).state(i).options(d).
                                setTransition(probArray[hmp.getLevels()[1].getProcesses()[0].
                                              stage(n).state(i).options(d).next_stage().
                                              getChildCount() - 1]);
                    }
                }
            }
        }

        // New quantities continue after Net returns (0) and Piglets (1) in call order, giving 2
        // Gilts, 3 Litters, 4 to 15 farrowings of parities 1 to 12, 16 voluntary and 17
        // involuntary cullings, the indices used below.
        MLHMPOptimizationObserver obs = new MLHMPOptimizationObserver(new
                JTextArea(), getProgressBar());
        hmp.defineNewQuantity(obs, "Gilts");
        hmp.defineNewQuantity(obs, "Litters");
        for (int i = 1; i < 13; i++) {
            hmp.defineNewQuantity(obs, "Parity " + i + " farrowing");
        }
        hmp.defineNewQuantity(obs, "Voluntary cullings");
        hmp.defineNewQuantity(obs, "Involuntary cullings");

        // Level 2 holds one cycle process per kept level 1 action. getParentStage() gives its
        // parity, getParentState() its production-potential class and getParentAction() its boar
        // index.
        for (int p = 0; p < hmp.getLevels()[2].getProcesses().length; p++) {

            for (int n = 0; n < hmp.getLevels()[2].getProcesses()[p].getChildCount();
                                n++) {

                for (int i = 0; i < hmp.getLevels()[2].getProcesses()[p].stage(n).
                        getChildCount(); i++) {
                    for (int d = 0; d <
                         hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                         getChildCount(); d++) {
                        if (hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                            child() == null) {
                            if (n == 0) { //stage 0:

                                float[] or = {
                                             so.getSurvivalRate(hmp.getLevels()[2].getProcesses()[p].
                                        getParentStage(), 0)};
                                // Example: survival 0.97 gives 0.97 to healthy and 0.03 to
                                // diseased at mating.
                                or = new float[] {or[0], (float) (1.0 - or[0])};

                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setTransition(new ArrayProbabilityProvider(or));
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setDiscount(new Float( (float) 0.0));
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setQuantity(0, (float) 0.0);
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setQuantity(1, (float) 0.0);
                            }

                            if (n == 1) { //mating:
                                if (i == 0) {
                                    // The policy is chosen by boar (parent action) and by number
                                    // of matings d + lowMatings - 1. It gives the transition to
                                    // pregnant, infertile or diseased from the parity and the
                                    // survival rate for phase 1.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setTransition(mp[hmp.getLevels()[2].getProcesses()[p].
                                                            getParentAction()][d + lowMatings -
                                                            1].getTransition(hmp.getLevels()[2].
                                            getProcesses()[p].
                                            getParentStage(),
                                                    so.getSurvivalRate(hmp.getLevels()[2].
                                            getProcesses()[p].
                                            getParentStage(),
                                                                       1)));
                                    // One time value per gestation state. Infertile takes 6 + 21
                                    // times the number of matings; for example, 2 matings give 48.
                                    float[] disc = new float[] {
                                                   (float) mp[hmp.getLevels()[2].getProcesses()[p].
                                                   getParentAction()][d + lowMatings - 1].
                                                   getTime(hmp.getLevels()[2].getProcesses()[p].
                                            getParentStage()),
                                                   (float) (6 + 21 *
                                            mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].lastMating),
                                                   (float) mp[hmp.getLevels()[2].getProcesses()[p].
                                                   getParentAction()][d + lowMatings - 1].
                                                   getTime(hmp.getLevels()[2].getProcesses()[p].
                                            getParentStage())};

                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setDiscount(disc);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(1, (float) 0.0);
                                    // Net return at mating is minus the mating feed cost minus the
                                    // policy's price, both depending on the parity.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(0,
                                            ( -feed.getGoldFoder(mp[hmp.getLevels()[2].getProcesses()[p].
                                                                 getParentAction()][d + lowMatings - 1],
                                                                 hmp.getLevels()[2].getProcesses()[p].
                                            getParentStage()) *
                                             price.getMatingFeedPrice() -
                                             mp[hmp.getLevels()[2].getProcesses()[p].getParentAction()][d + lowMatings - 1].
                                             getPrice(hmp.getLevels()[2].getProcesses()[p].
                                                      getParentStage()))
                                            );
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setLabel(allowMatings[d + lowMatings - 1]);
                                }

                                else {
                                    // A diseased sow at mating is culled: she moves to the last
                                    // gestation state, is sold at the reduced old-sow price and
                                    // counts as an involuntary culling.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setTransition(probArray[hmp.getLevels()[2].getProcesses()[p].
                                                          stage(n).state(i).options(d).next_stage().
                                                          getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(0, price.getOldSowPrice() *
                                                        so.getWeight(hmp.getLevels()[2].
                                            getProcesses()[p].
                                            getParentStage()) * price.getReductionFactor());
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(17, (float) 1.0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setDiscount(new Float( (float) 0.0));
                                }
                                // In parity 1 every mating action also pays for the gilt and
                                // registers one gilt.
                                if (hmp.getLevels()[2].getProcesses()[p].getParentStage() == 1) {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(
                                            d).
                                            setQuantity(0,
                                                        hmp.getLevels()[2].getProcesses()[p].stage(n).
                                                        state(i).options(d).getQuantity(0) - price.
                                                        getGiltPrice());
                                }
                                if (hmp.getLevels()[2].getProcesses()[p].getParentStage() == 1) {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(
                                            d).
                                            setQuantity(2, (float) 1.0);
                                }
                            } // end of mating

                            if (n == 2) { // gestation

                                if (i > 0) { // diagnosed as non-pregnant
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setTransition(probArray[hmp.getLevels()[2].getProcesses()[p].
                                                          stage(n).state(i).options(d).next_stage().
                                                          getChildCount() - 1]);
                                    // An infertile sow is sold at full old-sow price and counts as
                                    // a voluntary culling; a diseased one is sold at the reduced
                                    // price and counts as an involuntary culling.
                                    if (i == 1) {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setQuantity(0,
                                                            price.getOldSowPrice() *
                                                            so.getWeight(hmp.getLevels()[2].
                                                getProcesses()[p].
                                                getParentStage()));
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setQuantity(16, (float) 1.0);
                                    }
                                    else {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setQuantity(0,
                                                            price.getOldSowPrice() *
                                                            so.getWeight(hmp.getLevels()[2].
                                                getProcesses()[p].
                                                getParentStage()) *
                                                            price.getReductionFactor());
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setQuantity(17, (float) 1.0);
                                    }
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setDiscount(new Float( (float) 0.0));
                                }
                                else { // diagnosed as pregnant

                                    int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();
                                    int stat = hmp.getLevels()[2].getProcesses()[p].getParentState();

                                    // A pregnant sow spends 115 days in gestation and pays the
                                    // gestation feed cost.
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setDiscount(new Float( (float) 115.0));
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(0,
                                                        - price.getGestationFeedPrice() * feed.
                                                        getDragtigFoder());

                                    // Parity 1 draws the litter size distribution from a prior
                                    // mean of 0. Later parities use the class mean of the parent
                                    // state, with survival rate phase 2.
                                    switch (parity) {
                                    case 1:
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setTransition(lsm.getDistribution(1,
                                                (float) 0, so.getSurvivalRate(1, 2)));
                                        break;
                                    case 2:
                                        int Mhat = stat;
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setTransition(lsm.getDistribution(2,
                                                cm[Mhat], so.getSurvivalRate(2, 2)));
                                        break;
                                    default:
                                        Mhat = stat;
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setTransition(lsm.getDistribution(parity,
                                                cm[Mhat], so.getSurvivalRate(parity, 2)));
                                        break;
                                    }
                                }
                            } // end of gestation

                            // Suckling state i is the litter size at farrowing, and the stage
                            // lasts weaningAge days.
                            if (n == 3) { // farrowing, parity>0

                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setDiscount(new Float(weaningAge));
                                int parity = hmp.getLevels()[2].getProcesses()[p].getParentStage();

                                // Weaned piglets: for example, a litter of 12 with mortality 0.15
                                // gives 12 × 0.85 = 10.2.
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setQuantity(1,
                                                    i * (1 -
                                                         pm.getPigletMortality(parity, i)));
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                        setQuantity(3, (float) 1.0); // farrowing register
                                // Marks the parity-specific farrowing quantity (parity 1 gives
                                // index 4); parities above 12 get no parity register.
                                for (int v = 4; v < 16; v++) {
                                    if (v == parity + 3) {
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                                setQuantity(v, (float) 1.0); // farrowing register
                                    }
                                }
                                int stat = hmp.getLevels()[2].getProcesses()[p].getParentState();

                                // Finding litterSize class belonging to parity and state
                                int Mhat = stat;

                                // The parent class mean is updated with the observed litter size
                                // and classified again, giving the potential state for the next
                                // parity.
                                Mhat = lsm.classifyM(lsm.updateM(parity, cm[Mhat], i),
                                                     lsm.createClassDelimiters());
                                if (parity == 1) {
                                    Mhat = lsm.classifyM(lsm.updateM(parity, (float) 0.0, i), lsm.createClassDelimiters());
                                }
                                int nextState = Mhat;
                                // In the last parity the transition goes to index 0 of the next
                                // stage instead of a potential class.
                                if (parity < maxParity - 1) {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                            options(d).setTransition(probArray[nextState]);
                                }
                                else {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                            options(d).setTransition(probArray[0]);
                                } // automatic replacement after maxParity

                                // The Replace action moves to the last state of the next stage and
                                // counts as a voluntary culling.
                                if (d == 1) { hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                            options(d).setTransition(probArray[
                                        hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                        options(d).next_stage().getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(16, (float) 1.0);
                                }

                                // Net return: weaned piglets times (base piglet price plus the
                                // boar's piglet price effect), minus the sow's suckling feed cost,
                                // minus the piglet feed cost.
                                hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                        options(d).setQuantity(0,
                                                               i * (1 -
                                        pm.getPigletMortality(parity, i)) *
                                                               (price.getPigletBasePrice() +
                                        boars[hmp.getLevels()[2].getProcesses()[p].getParentAction()]
                                        .getPigletPriceEffect()) -

                                                               feed.getDiefoder(parity,
                                        i *
                                        (1 - pm.getPigletMortality(parity, i)),
                                        weaningAge / 7,
                                                                                (float) 34.0) *
                                                               price.getSucklingFeedPrice() -
                                                               feed.getPigletFoder(i *
                                        (1 -
                                         pm.getPigletMortality(parity, i)),
                                                                                   weaningAge /
                                                                                   7) *
                                                               price.getPigletFeedPrice());
                                // Adds the sow's sale value, weight × old-sow price × (s + r(1 -
                                // s)), where s is the phase 0 survival rate and r the reduction
                                // factor; for example, s 0.95 and r 0.7 give a factor of 0.985.
                                if ( (d == 1) | (parity == maxParity - 1)) { // only on replacement or in the last parity
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                            options(d).setQuantity(0,
                                            hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).
                                            options(d).getQuantity(0) +
                                            so.getWeight(hmp.getLevels()[2].getProcesses()[p].getParentStage()) *
                                            price.getOldSowPrice() *
                                            (float) (so.getSurvivalRate(hmp.getLevels()[2].
                                            getProcesses()[p].
                                            getParentStage(), 0) +
                                                     price.getReductionFactor() *
                                                     (float) (1 -
                                            so.
                                            getSurvivalRate(hmp.getLevels()[2].getProcesses()[p].
                                                            getParentStage(), 0))));
                                }

                                // The last suckling state (Diseased) overrides everything set
                                // above: the sow is culled at once at the reduced price, produces
                                // no piglets, has no farrowing registered and counts as
                                // involuntary.
                                if (i == hmp.getLevels()[2].getProcesses()[p].stage(n).
                                                                                                   getChildCount() -
                                                                                                   1) {
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setTransition(probArray[hmp.getLevels()[2].getProcesses()[p].
                                                          stage(n).state(i).options(d).next_stage().
                                                          getChildCount() - 1]);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setDiscount(new Float( (float) 0.0));
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(0,
                                                        so.getWeight(hmp.getLevels()[2].getProcesses()[p].
                                            getParentStage()) *
                                                        price.getOldSowPrice() *
                                                        price.getReductionFactor());
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(1, (float) 0.0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(3, (float) 0.0);
                                    hmp.getLevels()[2].getProcesses()[p].stage(n).state(i).options(d).
                                            setQuantity(17, (float) 1.0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Return the hierarchic model
     * @return hierarchic markov model
     */
    @Override
    public Hierarchy getHierarchicModel() {
        this.build();
        // Names quantities 0 and 1, which the defineNewQuantity calls in build() follow.
        Hierarchy.setName(0, "Net returns");
        Hierarchy.setName(1, "Piglets");
        return hmp;
    }

    /**
     * Return the description of the model
     * @return description of the model
     */
    @Override
    public String getName() {
        return "Reduced sow model with Bayesian updating";
    }

    /**
     * Read a herd of sows from a file
     */
    public void readSowHerd() {
        // Without a preset sowFile the user picks a .DEF or .def file. Cancelling returns before
        // findStates, leaving shr as it was.
        if (sowFile.length() == 0) {
            FileDialog fd = new FileDialog(getFrame(), "Select sow herd file to load");
            fd.setMode(FileDialog.LOAD);
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith(
                            ".DEF") ||
                        name.endsWith(
                                ".def")) {
                        return true;
                    }
                    else { return false; }
                }

                @Override
                public String toString() {
                    return "Denne";
                }
            };
            fd.setFilenameFilter(filter);
            fd.setVisible(true);
            String settingsFilename = fd.getFile();
            String settingsDirectory = fd.getDirectory();
            if (settingsFilename == null) {
                return;
            }
            settingsFilename = settingsDirectory + settingsFilename;
            // The reader gets the lsm from the last build(), and findStates() below matches the
            // herd against hmp, so build() must have run first.
            shr = new SowHerdReader(settingsFilename, (MlhmpFrame) getFrame(), lsm);
        }
        else {
            shr = new SowHerdReader(sowFile, (MlhmpFrame) getFrame(), lsm);
        }

        shr.findStates(hmp);
    }

    @Override
    public void installMenu() {
        MlhmpFrame mf = (MlhmpFrame) getFrame();
        // If the bar already has more than six menus, the one at index 6 is removed before this
        // model's menu is appended at the end.
        if (mf.getJMenuBar().getMenuCount() > 6) {
            mf.getJMenuBar().remove(6);
        }

        modelMenu = new JMenu("Sow model");
        readHerd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                readSowHerd();
                // Show herd is enabled only once a reader exists.
                showHerd.setEnabled(shr != null);
            }
        });
        modelMenu.add(readHerd);
        showHerd.setEnabled(false);
        showHerd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MlhmpFrame mf = (MlhmpFrame) getFrame();
                // The table takes only the model of the table returned by showHerd() and then
                // resizes its columns.
                mf.getResultTable().setModel(shr.showHerd( (MlhmpFrame) getFrame()).getModel());
                mf.getResultTable().sizeColumnsToFit( -1);
            }
        });
        modelMenu.add(showHerd);

        removeMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeMenu();
            }
        });
        modelMenu.addSeparator();
        modelMenu.add(removeMenu);

        mf.getJMenuBar().add(modelMenu);
    }

    @Override
    public void removeMenu() {
        MlhmpFrame mf = (MlhmpFrame) getFrame();
        // Revalidate and repaint make the menu bar show the removal at once.
        mf.getJMenuBar().remove(modelMenu);
        mf.getJMenuBar().revalidate();
        mf.getJMenuBar().repaint();
    }

    @Override
    public void setParameters(String[] parameters) {
        // Expects at least three entries: parameter file, sow herd file and sow list file, in that
        // order.
        parameterFile = parameters[0];
        sowFile = parameters[1];
        sowListFile = parameters[2];
    }
}
