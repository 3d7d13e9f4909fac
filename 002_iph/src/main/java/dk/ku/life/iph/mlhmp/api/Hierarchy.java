/*
 * Assembles a layered decision model from one founder process. The constructors walk breadth-first
 * through the child processes hanging below actions, group them into levels, and compile any LIMID
 * stages they meet. They then link every action to the stage it leads to and size its transition
 * and stage-length arrays to that stage. All later methods walk the resulting levels array as
 * level, process, stage, state, action: optimization and simulation run on the founder and report
 * to an OptimizationObserver log and a LogTable, and checks, quantity editing, text and binary
 * export and a collapsed copy work on the same tree. The criterion must be changed through
 * setCriterion, because a switch also rewrites process and leaf-action settings; several accessors
 * switch it briefly and then restore it.
 */
package dk.ku.life.iph.mlhmp.api;

import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.TimeUtilityNode;
import dk.ku.life.iph.mlhmp.parser.InvalidModelException;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Holds the processes of one model grouped by depth, together with model-wide settings. The
 * quantity names are kept in a static array that every instance shares.
 */
public class Hierarchy {

    /**
     * Index 0 holds only the founder, as built by the process constructors. Index k holds the
     * children of all actions at index k-1, in the order the walk met them.
     */
    Level[] levels;
    /**
     * Compiled LIMID domains of every LimidStage met during the level walk, in the order they were
     * found.
     */
    ArrayList<LimidDomain> limids;
    /**
     * 0 selects the discounting branches; 1 and 2 select the average branches, reported as reward
     * per output and reward per time. The depth constructor sets -1, which setCriterion treats as
     * "not yet configured".
     */
    int criterion;
    /**
     * Fills stage-length entries when an action's float[] discount array is shorter than the
     * number of states in its next stage.
     */
    float defaultStageLength;
    /**
     * Tolerance passed to checkProbabilities from checkModel. It is 0.0001 after the depth
     * constructor and 0.001 after the process constructors.
     */
    float precision;
    /**
     * Written as the version attribute by toStream and parsed into a number by
     * getCurrentXMLVersion.
     */
    static String XMLVersion = "1.2";
    static double version = 2.0;
    String label;
    /**
     * Dummy stage with one state and one action. The five-argument constructor creates it at most
     * once, for a founder with more than one stage. moveUpInTree returns it when a level-1 child
     * sits below the founder's end stage.
     */
    Stage flatTerminalStage;

    /**
     * Static, so a change by any instance or static setter is seen by all instances.
     * Action.rewardFrom and Action.outputFrom index into it, and its length is the quantity count
     * that checkModel forces on every action.
     */
    static String[] names = {"Reward", "Output"};

    /**
     * Creates an empty shell: the array has depth slots, all null, and there is no founder. It
     * also resets the shared static names, which affects every other instance.
     */
    public Hierarchy(int depth) {
        levels = new Level[depth];
        criterion = -1;
        defaultStageLength = 1;
        precision = 0.0001F;
        label = "Unnamed";
        setStandardQuantities();
        limids = new ArrayList<LimidDomain>();
    }

    /**
     * Same as the five-argument constructor with passive-child pruning off.
     */
    public Hierarchy(Process founder, int crit, String lab, float dsl) {
        this(founder, crit, lab, dsl, false);
    }

    /**
     * Builds the model with criterion 1, default stage length 1 and precision 0.001. Unlike the
     * five-argument constructor, it does not set LIMID orderings, prune children, create
     * flatTerminalStage, relink SharingActions or assign identities.
     */
    public Hierarchy(Process founder, String lab) {

        Stage terminatorNext_stage, nextStage;

        // Starting value for the stage that terminator actions lead to. Inside the wiring loop it
        // is rebuilt for each stage of a child process except the last.
        terminatorNext_stage = new Stage(new State[1]);
        defaultStageLength = 1;
        limids = new ArrayList<LimidDomain>();
        precision = 0.001F;

        label = lab;
        criterion = 1;

        // Collects levels while the walk runs. Level numbers come from levCount, which starts at 1
        // for the first child level.
        Vector<Level> lev = new Vector<Level>();

        int p, n, i, d, levCount = 1;

        Process[] proc = new Process[1];
        proc[0] = founder;

        // The founder alone forms level 0.
        lev.addElement(new Level(proc, 0));

        // Each pass scans the current level's processes and gathers the child process of every
        // action that has one; the walk ends when a pass finds none. Example: a founder with two
        // stages of three states, each with one action that has a child, gives a level 1 of six
        // processes. A child referenced by two actions is added twice.
        boolean newLevel = true;
        while (newLevel) {
            newLevel = false;
            LinkedList<Process> newProcesses = new LinkedList<Process>();

            for (p = 0; p < proc.length; p++) {

                for (n = 0; n < proc[p].getChildCount(); n++) {
                    // The domain is named from the stage's text before it is compiled. An
                    // MLPException aborts the whole construction as a RuntimeException.
                    if (proc[p].stage[n] instanceof LimidStage) {
                        LimidDomain limid = ((LimidStage)proc[p].stage[n]).limid;
                        try {
                            limid.setName(proc[p].stage[n].toString());
                            limid.compile(limid.getInputNode(), limid.getOutputNode());
                            limids.add(limid);
                        } catch (MLPException ex) {
                            throw new RuntimeException("Compilation of LIMID failed. Check that"
                                    + " all LIMIDs are correctly defined.");
                        }

                    }
                    // Gathers the processes one level down; only actions whose child is non-null
                    // feed the next level.
                    for (i = 0; i < proc[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d < proc[p].stage(n).state(i).getChildCount(); d++) {
                            if (proc[p].stage(n).state(i).options(d).child() != null) {
                                newLevel = true;
                                newProcesses.add(proc[p].stage(n).state(i).options(d).child());
                            }
                        }
                    }
                }
            }
            // The gathered children become the next level only when at least one was found, and
            // that also ends the loop.
            if (newLevel) {
                int newSize = newProcesses.size();
                proc = new Process[newSize];
                newProcesses.toArray(proc);
                lev.addElement(new Level(proc, levCount));
                levCount++;
            }
        }
        // Copies the Vector into the array that every other method indexes.
        levels = new Level[lev.size()];
        lev.copyInto(levels);

        // Second pass: with all levels known, link each action to its next stage and resize its
        // arrays to match that stage.
        for (int l = 0; l < levels.length; l++) {
            for (p = 0; p < levels[l].processes.length; p++) {
                // Stages are visited from last to first within each process.
                for (n = levels[l].processes[p].getChildCount() - 1; n >= 0; n--) {
                    if (l > 0) {
                        // At the last stage there is no stage n+1, so the stage for terminator
                        // actions is not rebuilt and keeps its earlier value.
                        if (n < levels[l].processes[p].getChildCount() - 1) {
                            terminatorNext_stage = new Stage(
                                    levels[l].processes[p].stage(n + 1),
                                    moveUpInTree(levels[l].processes[p]));
                        }
                    }
                    // For every state i and action d of stage n, pick a target stage and adapt the
                    // action to it.
                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d < levels[l].processes[p].stage(n).state(i).getChildCount(); d++) {
                            // Every founder action loops back to the founder's stage 0.
                            if (l == 0) {
                                nextStage = levels[l].processes[p].stage(0);
                            } else {
                                // Below the founder, an action that is not a terminator and is not
                                // at the last stage moves to stage n+1 of its own process;
                                // otherwise control climbs to the parent through moveUpInTree.
                                if ((n < levels[l].processes[p].getChildCount() - 1)
                                        && (!levels[l].processes[p].stage(n).state(i).options(d).terminator())) {
                                    nextStage = levels[l].processes[p].stage(n + 1);
                                } else {
                                    nextStage = moveUpInTree(levels[l].processes[p]);
                                }
                                if (l == 0) {
                                    nextStage = levels[l].processes[p].stage(0);
                                }
                                // A terminator action always leads to the stage built from stage
                                // n+1 and the parent's continuation, overriding the choice above.
                                if (levels[l].processes[p].stage(n).state(i).options(d).terminator()) {
                                    nextStage = terminatorNext_stage;
                                }
                            }
                            // Gives the transition one entry per state of the target stage.
                            levels[l].processes[p].stage(n).state(i).options(d).transition().adjustLength(nextStage.getChildCount());
                            // Rebuilds the per-target stage lengths, copying existing entries and
                            // filling the rest with defaultStageLength. Example: lengths {2.0} and
                            // a three-state target with default 1 give {2.0, 1, 1}. A longer array
                            // is cut to the target's size.
                            if (levels[l].processes[p].stage(n).state(i).options(d).discount() instanceof float[]) {
                                float[] disc = new float[nextStage.getChildCount()];
                                for (int j = 0; j < nextStage.getChildCount(); j++) {
                                    if (j < ((float[]) 
                                            levels[l].processes[p].stage(n).state(i).options(d).discount()).length) {
                                        disc[j] = ((float[]) levels[l].processes[p].stage(n).state(i).options(d).discount())[j];
                                    } else {
                                        disc[j] = defaultStageLength;
                                    }
                                }
                                levels[l].processes[p].stage(n).state(i).options(d).setStageLength(disc);
                            }
                            // Set last, after the arrays have been resized for this target.
                            levels[l].processes[p].stage(n).state(i).options(d).setNextStage(nextStage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Main constructor. A negative crit is stored as its absolute value, but the raw sign is
     * tested again while wiring: with a negative crit, only actions whose next stage is still null
     * are relinked, and existing links are kept. It then relinks SharingActions and assigns
     * process identities.
     */
    public Hierarchy(Process founder, int crit, String lab, float dsl, boolean prunePassive) {

        int p, n, i, d;
        int levCount = 1;

        Stage nextStage, terminatorNext_stage;
        // Starting value for the stage that terminator actions lead to. Founder stages and
        // non-last child stages replace it below.
        terminatorNext_stage = new Stage(new State[1]);

        limids = new ArrayList<LimidDomain>();

        // Used to pad stage-length arrays during wiring and later in checkModel.
        defaultStageLength = dsl;
        precision = 0.001F;

        label = lab;
        criterion = crit;
        // Example: crit -2 stores criterion 2, while the local crit stays -2 for the relink test
        // further down.
        if (criterion < 0) {
            criterion *= -1;
        }

        Vector<Level> lev = new Vector<Level>();

        Process[] proc = new Process[1];
        proc[0] = founder;

        lev.addElement(new Level(proc, 0));

        boolean newLevel = true;
        while (newLevel) {
            newLevel = false;

            LinkedList<Process> newProcesses = new LinkedList<Process>();
            for (p = 0; p < proc.length; p++) {

                for (n = 0; n < proc[p].getChildCount(); n++) {

                    // Compiles the domain and, if the stage carries an ordering, installs it as
                    // the domain's default ordering. A compile error aborts construction as a
                    // RuntimeException.
                    if (proc[p].stage[n] instanceof LimidStage) {
                        LimidDomain limid = ((LimidStage)proc[p].stage[n]).limid;
                        try {
                            limid.setName(proc[p].stage[n].toString());
                            limid.compile(limid.getInputNode(), limid.getOutputNode());
                            limids.add(limid);
                            if(((LimidStage)proc[p].stage[n]).ordering != null)
                                limid.setDefaultOrdering(((LimidStage)proc[p].stage[n]).ordering);
                        } catch (MLPException ex) {
                            throw new RuntimeException("Compilation of LIMID failed. Check that"
                                    + " all LIMIDs are correctly defined.");
                        }
                    }

                    for (i = 0; i < proc[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d < proc[p].stage(n).state(i).options.length; d++) {
                            // Pruning runs before the child test, so the next level is gathered
                            // from what remains after pruning.
                            if (prunePassive) {
                                if (proc[p].stage(n).state(i).options(d).child() != null) {
                                    proc[p].stage(n).state(i).options(d).prunePassiveChild();
                                }
                            }
                            if (proc[p].stage(n).state(i).options(d).child() != null) {
                                newLevel = true;
                                    newProcesses.add(proc[p].stage(n).state(i).options(d).child());
                            }
                        }
                    }
                }
            }

            if (newLevel) {
                int newSize = newProcesses.size();
                proc = new Process[newSize];
                newProcesses.toArray(proc);
                lev.addElement(new Level(proc, levCount));
                levCount++;
            }
        }

        // Copies the collected levels into the array that every other method indexes.
        levels = new Level[lev.size()];

        lev.copyInto(levels);

        // Second pass: link each action to its next stage. Children get their parent link here,
        // which moveUpInTree relies on.
        for (int l = 0; l < levels.length; l++) {
            for (p = 0; p < levels[l].processes.length; p++) {
                // A process that is not visible records in advance the parent stage that control
                // returns to after it.
                if (!levels[l].processes[p].isVisible()) {
                    Stage nextParent = moveUpInTree(levels[l].processes[p]);
                    levels[l].processes[p].setNextParentStage(nextParent);
                }
                // Stages are visited from last to first within each process.
                for (n = levels[l].processes[p].getChildCount() - 1; n >= 0; n--) {
                    if (l > 0) {
                        // Child processes: for every stage except the last, the terminator target
                        // combines stage n+1 with the stage reached by leaving the process.
                        if (n < levels[l].processes[p].getChildCount() - 1) {
                            terminatorNext_stage = new Stage(
                                    levels[l].processes[p].stage(n + 1),
                                    moveUpInTree(levels[l].processes[p]));
                        }
                    }
                    // A founder with several stages gets a shared terminal dummy stage. Its one
                    // state is labelled "Terminal dummy" and has one action labelled "Dummy". It
                    // is created on first need and reused afterwards.
                    if (l == 0) {
                        if (levels[l].processes[p].stage().length > 1) {
                            if (flatTerminalStage == null) {
                                Action[] termAction = new Action[1];
                                termAction[0] = new Action(0);
                                termAction[0].setLabel("Dummy");
                                State[] termState = new State[1];
                                termState[0] = new State(termAction);
                                termState[0].setLabel("Terminal dummy");
                                terminatorNext_stage = new Stage(termState);
                                terminatorNext_stage.setLabel("Terminal stage");
                                flatTerminalStage = terminatorNext_stage;
                            } else {
                                terminatorNext_stage = flatTerminalStage;
                            }
                        }
                    }

                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0;
                                d < levels[l].processes[p].stage(n).state(i).options.length;
                                d++) {
                            // A non-negative crit relinks every action; a negative crit touches
                            // only actions whose next stage is still null.
                            if ((crit >= 0)
                                    || (levels[l].processes[p].stage(n).state(i).options(d).next_stage() == null)) {

                                // A founder with a single stage loops every action back to stage
                                // 0.
                                if ((l == 0) && (levels[l].processes[p].stage.length == 1)) {
                                    nextStage = levels[l].processes[p].stage(0);
                                } else {
                                    // An action that is not a terminator and is not at its
                                    // process's last stage moves to stage n+1 of the same process.
                                    if ((n < levels[l].processes[p].getChildCount() - 1)
                                            && (!levels[l].processes[p].stage(n).state(i).options(d).terminator())) {
                                        nextStage = levels[l].processes[p].stage(n + 1);
                                    } else {
                                        if (l > 0) {
                                            // A child process that has reached its end, or whose
                                            // action is a terminator, climbs to the parent's
                                            // continuation.
                                            nextStage = moveUpInTree(levels[l].processes[p]);
                                        } else {
                                            if (levels[l].processes[p].stage.length == 1) {
                                                nextStage = levels[l].processes[p].stage(0);
                                            } else {
                                                // A founder with several stages: its last stage
                                                // leads to the terminal dummy stage.
                                                if (n == levels[l].processes[p].stage().length - 1) {
                                                    nextStage = terminatorNext_stage;
                                                } else {
                                                    if (levels[l].processes[p].stage(n).state(i).options(d).terminator()) {
                                                        // A founder terminator before the last stage leads
                                                        // to a stage combining stage n+1 with the terminal
                                                        // dummy.
                                                        nextStage = new Stage(levels[l].processes[p].stage()[n + 1], 
                                                                terminatorNext_stage);
                                                    } else {
                                                        nextStage = levels[l].processes[p].stage()[n + 1];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // At child levels a terminator action is sent to the stage
                                    // prepared for terminators, overriding the choice above.
                                    if (l > 0) {
                                        if (levels[l].processes[p].stage(n).state(i).options(d).terminator()) {
                                            nextStage = terminatorNext_stage;
                                        }
                                    }
                                }
                                // Points the child back at this action; moveUpInTree finds the
                                // parent process by following these getParent links.
                                if (levels[l].processes[p].stage(n).state(i).options(d).child() != null) {
                                    levels[l].processes[p].stage(n).state(i).options(d).child().setParent(levels[l].processes[p].stage(n).state(i).options(d));
                                }
                                // Gives the transition one entry per state of the target stage.
                                levels[l].processes[p].stage(n).state(i).options(d).transition().adjustLength(nextStage.getChildCount());
                                // Pads only when the array is too short. Longer arrays are left as
                                // they are, and checkModel reports them later.
                                if ((levels[l].processes[p].stage(n).state(i).options(d).discount() instanceof float[]) && 
                                        (((float[])levels[l].processes[p].stage(n).state(i).options(d).discount()).length < nextStage.getChildCount())
                                        ) {
                                    // Example: lengths {3.0, 2.0}, a four-state target and default
                                    // 1.5 give {3.0, 2.0, 1.5, 1.5}.
                                    float[]disc = new float[nextStage.getChildCount()];
                                    for (int j = 0; j < nextStage.getChildCount(); j++) {
                                        if (j < ((float[]) levels[l].processes[p].stage(n).state(i).options(d).discount()).length) {
                                            disc[j] = ((float[]) levels[l].processes[p].stage(n).state(i).options(d).discount())[j];

                                        } else {
                                            disc[j] = defaultStageLength;
                                        }
                                    }
                                    levels[l].processes[p].stage(n).state(i).options(d).setStageLength(disc);
                                }
                                // Set last, after the arrays have been resized for this target.
                                levels[l].processes[p].stage[n].state[i].options[d].setNextStage(nextStage);
                            }
                        }
                    }
                }
            }
        }

        // Third pass, run only after every next stage is set. A SharingAction takes over its
        // naturalMother's next stage, so the mother must already be linked.
        for (int l = 0; l < levels.length; l++) {
            for (p = 0; p < levels[l].processes.length; p++) {
                for (n = levels[l].processes[p].getChildCount() - 1; n >= 0; n--) {
                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0;
                                d < levels[l].processes[p].stage(n).state(i).options.length;
                                d++) {
                            if (levels[l].processes[p].stage(n).state(i).options(d) instanceof SharingAction) {
                                levels[l].processes[p].stage(n).state(i).options(d).setNextStage(
                                        ((SharingAction) levels[l].processes[p].stage(n).state(i).options(d)).naturalMother.next_stage());
                                // A missing initial distribution is created as an
                                // ArrayProbabilityProvider sized to the number of states in stage
                                // 1 of the mother's child. checkProbabilities checks that same
                                // stage.
                                if (((SharingAction) levels[l].processes[p].stage(n).state(i).options(d)).initial == null) {
                                    ((SharingAction) levels[l].processes[p].stage(n).state(i).options(d)).initial
                                            = new ArrayProbabilityProvider(((SharingAction) levels[l].processes[p].stage(
                                            n).state(i).options(d)).naturalMother.child().stage(1).getChildCount());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Gives the founder an empty identity vector and has its children derive theirs from it;
        // printStateIndexes reads these identities.
        fixIdentities();
    }

    /**
     * The label also becomes the l attribute written by toStream.
     */
    public String toString() { return label; }

    public Level[] getLevels() { return levels; }
    
    /**
     * Throws ArrayIndexOutOfBoundsException for a level outside 0..getLevelCount()-1.
     */
    public Level getLevel(int level) { return levels[level]; }
    
    public int getLevelCount() { return levels.length; }
    
    /**
     * Switches the criterion and rewrites process and leaf-action settings, but only for some
     * transitions. From 0 to a positive value, leaf actions (those without a child) get
     * setAverage. From -1, every process copies the founder's rente and basis, and leaf actions
     * get setDiscount when the new value is 0. From a positive value to 0, leaf actions get
     * setDiscount. Other changes, such as 1 to 2, only update the stored field. Nothing happens
     * when the value is unchanged.
     */
    public void setCriterion(int crit) {

        if (crit != criterion) {
            if ((criterion == 0) && (crit > 0)) {
                for (int l = 0; l < levels.length; l++) {
                    for (int p = 0; p < levels[l].processes.length; p++) {
                        // The new criterion is pushed into every process before its leaf actions
                        // are adjusted.
                        levels[l].processes[p].criterion = crit;

                        for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                            for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                                for (int d = 0;
                                        d < levels[l].processes[p].stage(n).state(i).options.length;
                                        d++) {
                                    if (levels[l].processes[p].stage(n).state(i).options(d).child() == null) {
                                        levels[l].processes[p].stage(n).state(i).options(d).setAverage(
                                                levels[l].processes[p].rente,
                                                levels[l].processes[p].basis);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (criterion == -1) {
                for (int l = 0; l < levels.length; l++) {
                    for (int p = 0; p < levels[l].processes.length; p++) {
                        levels[l].processes[p].criterion = crit;
                        // Leaving -1 makes the founder's rente and basis the values for every
                        // process at every level.
                        levels[l].processes[p].rente = levels[0].processes[0].rente;
                        levels[l].processes[p].basis = levels[0].processes[0].basis;

                        if (crit == 0) {
                            for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                                for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                                    for (int d = 0;
                                            d < levels[l].processes[p].stage(n).state(i).options.length;
                                            d++) {
                                        if (levels[l].processes[p].stage(n).state(i).options(d).child()
                                                == null) {
                                            levels[l].processes[p].stage(n).state(i).options(d).setDiscount(
                                                    levels[l].processes[p].rente,
                                                    levels[l].processes[p].basis);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if ((criterion > 0) && (crit == 0)) {
                for (int l = 0; l < levels.length; l++) {
                    for (int p = 0; p < levels[l].processes.length; p++) {
                        levels[l].processes[p].criterion = crit;

                        for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                            for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                                for (int d = 0;
                                        d < levels[l].processes[p].stage(n).state(i).options.length;
                                        d++) {
                                    // Actions with a child are skipped; only leaf actions get
                                    // discount settings, from their own process's rente and basis.
                                    if (levels[l].processes[p].stage(n).state(i).options(d).child() == null) {
                                        levels[l].processes[p].stage(n).state(i).options(d).setDiscount(
                                                levels[l].processes[p].rente,
                                                levels[l].processes[p].basis);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Updated after the branches, because each branch tests the old value.
            criterion = crit;
        }
    }
    
    public int getCriterion() { return criterion; }

    /**
     * Reports whether stage n of process p at level l is the process's last stage. Level 0 never
     * ends. Example: a three-stage process gives false for n 0 and 1 and true for n 2; any n past
     * the end also gives true.
     */
    public boolean atEnd(int l, int p, int n) {
        if (l == 0) {
            return false;
        }
        if (n < levels[l].processes[p].getChildCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Finds the stage control continues at when a child process is left. At level 1 the founder
     * gives flatTerminalStage if it reports atEnd for stage n, otherwise stage n+1 when it has
     * several stages, or stage 0 when it has one. Deeper, the parent's stage n+1 is used unless
     * the parent is at its end, in which case the search repeats from the parent upward. Example:
     * a level-2 child under stage 1 of a three-stage parent that is not at its end returns the
     * parent's stage 2.
     */
    public Stage moveUpInTree(Process p) {
        Process parent;
        int ret;

        int l = p.getLevel();
        // a child process hangs below an action, a state and a stage of its parent process
        parent = (Process) p.getParent().getParent().getParent().getParent();
        // Index of the parent stage this child hangs below; it is the starting point for choosing
        // the next stage.
        int n = p.getParentStage();

        if (l == 1) {
            ret = n;
            if (parent.atEnd(n)) {
                return flatTerminalStage;
            } else if (parent.stage.length > 1) {
                return parent.stage(n + 1);
            } else {
                return parent.stage[0];
            }

        } else {
            ret = n + 1;
            if (!parent.atEnd(n)) {
                return parent.stage(ret);
            } else {
                return moveUpInTree(parent);
            }
        }
    }

    /**
     * Rebuilds every upward link from the levels array: stage to process, state to stage, action
     * to state, and child process to action. The founder's parent is cleared. moveUpInTree depends
     * on these links.
     */
    void setParents() {
        int l, p, n, i, d;

        for (l = 0; l < levels.length; l++) {
            for (p = 0; p < levels[l].processes.length; p++) {
                if (l == 0) {
                    levels[l].processes[p].setParent(null);
                }

                for (n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    levels[l].processes[p].stage(n).setParent(levels[l].processes[p]);

                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        levels[l].processes[p].stage(n).state(i).setParent(levels[l].processes[p].stage(n));

                        for (d = 0;
                                d < levels[l].processes[p].stage(n).state(i).options.length;
                                d++) {
                            levels[l].processes[p].stage(n).state(i).options(d).setParent(
                                    levels[l].processes[p].stage(n).state(i));


                            if (levels[l].processes[p].stage(n).state(i).options(d).child() != null) {
                                levels[l].processes[p].stage(n).state(i).options(d).child().setParent(
                                        levels[l].processes[p].stage(n).state(i).options(d));
                }
            }
        }
                }
            }
        }
    }

    /**
     * A single-stage founder is solved by policy iteration using terminal and g. Any other founder
     * gets finite value iteration, which ignores both arguments.
     */
    public LogTable exactOptimization(int terminal, float g, OptimizationObserver optObs) {
        if (levels[0].processes[0].stage.length == 1) {
            return policyIterationTable(terminal, g, optObs);
        } else {
            return finiteValueIteration(optObs);
        }
    }

    /**
     * Alternates policy choice on the founder with solve(criterion) until the tracked figure stops
     * increasing. That figure is the average value under discounting and the gain under average
     * criteria. Returns a table with one row per founder state, plus a gain row for average
     * criteria, and one column per iteration. Under criterion -1 neither branch runs and only the
     * label column is returned.
     */
    public LogTable policyIterationTable(int terminal, float g, OptimizationObserver optObs) {
        Matrix f = new Matrix(levels[0].processes[0].stage(0).getChildCount(), 1);

        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Vector<String> head = new Vector<String>();

        int i, iteration;
        head.addElement("Variable");

        for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
            data.addElement(new Vector<Object>());
            if (criterion == 0) {
                data.elementAt(i).addElement("Present value, " + levels[0].processes[0].stage(0).state(i).toString());
            } else {
                data.elementAt(i).addElement("Relative value, " + levels[0].processes[0].stage(0).state(i).toString());
            }
        }

        optObs.setProgressCounterMinimum(0);
        optObs.setProgressCounterMaximum(100);

        if (criterion == 0) {
            optObs.writeToLog("Optimization under discounting criterion:\n");
            optObs.writeToLog("-----------------------------------------\n");

            // The two sentinels make the first test of the loop pass. Iteration then continues
            // while the new figure is strictly larger than the previous one. Example: averages 50,
            // 55, 55 stop after the third iteration.
            float sum1 = -10000000, sum2 = -9999999;
            for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
                // Seeds every founder state's value with terminal before the first policy choice.
                levels[0].processes[0].stage(0).state(i).setMax_value(terminal);
            }

            iteration = 1;
            while (sum2 > sum1) {
                sum1 = sum2;

                // Moves the progress bar through 0, 14, 28, ... 100 over eight iterations, then
                // wraps: iteration 9 shows 0 again.
                optObs.updateProgressCounter(((iteration - 1) % 8) * 100 / 7);

                head.addElement("Iteration " + iteration);
                iteration++;
                levels[0].processes[0].mainDeterminePolicy0(g);
                // Solves for the state values under the policy just chosen; f has one row per
                // founder state.
                f = levels[0].processes[0].stage(0).solve(criterion);
                sum2 = 0;

                for (i = 0; i < f.element.length; i++) {
                    optObs.writeToLog(f.element[i][0] + " ");
                    data.elementAt(i).addElement(new Float(f.element[i][0]));
                    // The solved values feed the next policy choice.
                    levels[0].processes[0].stage(0).state(i).setMax_value(f.element[i][0]);
                    sum2 = sum2 + f.element[i][0];
                }
                sum2 = sum2 / f.element.length;
                optObs.writeToLog("Average value=" + sum2 + '\n');
            }
            optObs.writeToLog("-----------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");
        }

        Vector temp1;

        if (criterion > 0) {
            if (criterion == 1) {
                optObs.writeToLog("Optimization under average " + getName(Action.rewardFrom) + "/" + getName(Action.outputFrom) + " criterion:" + '\n');
            } else {
                optObs.writeToLog("Optimization under average " + getName(Action.rewardFrom) + "/time criterion:" + '\n');
            }
            optObs.writeToLog("-----------------------------------------\n");

            float sum1 = -10000000, sum2 = -9999999;

            for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
                levels[0].processes[0].stage(0).state(i).setMax_value(terminal);
            }

            iteration = 1;

            // Adds the extra row for the average reward per output or per time.
            data.addElement(new Vector());

            if (criterion == 1) {
                data.elementAt(data.size() - 1).addElement("Average " + getName(Action.rewardFrom) + " over " + getName(Action.outputFrom));
            } else {
                data.elementAt(data.size() - 1).addElement("Average " + getName(Action.rewardFrom) + " over time");
            }

            while (sum2 > sum1) {
                sum1 = sum2;
                optObs.updateProgressCounter(((iteration - 1) % 8) * 100 / 7);
                head.addElement("Iteration " + iteration);
                iteration++;
                if (criterion == 1) {
                    levels[0].processes[0].mainDeterminePolicy1(g);
                } else {
                    levels[0].processes[0].mainDeterminePolicy2(g);
                }
                // The last entry of f is the gain, in place of the last state's relative value.
                f = levels[0].processes[0].stage(0).solve(criterion);
                sum2 = 0;

                for (i = 0; i < f.element.length - 1; i++) {
                        optObs.writeToLog(f.element[i][0] + " ");
                        temp1 = data.elementAt(i);
                        temp1.addElement(new Float(f.element[i][0]));
                    }
                // All states except the last get their relative values for the next round.
                for (i = 0; i < f.element.length - 1; i++) {
                    levels[0].processes[0].stage(0).state(i).setMax_value(f.element[i][0]);
                }

                // The last state's relative value is fixed at 0, which is why the table shows 0.0
                // for it.
                levels[0].processes[0].stage(0).state(levels[0].processes[0].stage(0).getChildCount() - 1).setMax_value(0);

                // The gain is passed on to the next policy choice and is also the stopping figure.
                g = f.element[f.element.length - 1][0];

                sum2 = g;

                data.elementAt(f.element.length - 1).addElement(new Float(0.0));
                // Row f.element.length is the average row added above, one past the last state
                // row.
                data.elementAt(f.element.length).addElement(new Float(g));
                
                optObs.writeToLog("0.0000 g=" + sum2 + '\n');
            }
            optObs.writeToLog("-----------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");
        }

        optObs.updateProgressCounter(100);

        return new LogTable(head, data);
    }

    /**
     * Runs exactly number rounds of mainDeterminePolicy0 and records every round. Under
     * discounting it records the founder state values and their average. Under average criteria it
     * records how much each state's value grew since the last round. number 0 gives a table
     * holding only labels.
     */
    public LogTable valueIterationTable(int terminal, int number, float g, OptimizationObserver optObs) {

        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Vector<String> head = new Vector<String>();

        int i, iteration;
        head.addElement("Variable");

        optObs.setProgressCounterMaximum(100);
        optObs.setProgressCounterMinimum(0);

        for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
            data.addElement(new Vector<Object>());
            if (criterion == 0) {
                data.elementAt(i).addElement("Present value, " + levels[0].processes[0].stage(0).state(i).toString());
            } else {
                data.elementAt(i).addElement("Increased total value, " + levels[0].processes[0].stage(0).state(i).toString());
            }
        }

        float[] f1 = null, f2;
        float sum2;
        if (criterion == 0) {
            optObs.writeToLog("Value iteration under discounting criterion:\n");
            optObs.writeToLog("--------------------------------------------\n");

            for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
                levels[0].processes[0].stage(0).state(i).setMax_value(terminal);
            }

            iteration = 1;
            // The first round's values come from mainDeterminePolicy0, not from this zero array.
            f1 = new float[levels[0].processes[0].stage(0).getChildCount()];

            for (int n = 0; n < number; n++) {
                // Example: number 4 shows 0, 25, 50 and 75, then 100 after the loop.
                optObs.updateProgressCounter(n * 100 / number);
                head.addElement("Iteration " + iteration);
                iteration++;
                f1 = levels[0].processes[0].mainDeterminePolicy0(g);
                sum2 = 0;

                for (i = 0; i < f1.length; i++) {
                    optObs.writeToLog(f1[i] + " ");

                    Vector temp = data.elementAt(i);
                    temp.addElement(new Float(f1[i]));

                    sum2 = sum2 + f1[i];
                }
                sum2 = sum2 / f1.length;
                optObs.writeToLog("Average value=" + sum2 + '\n');
            }

            optObs.writeToLog("-----------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");
        }

        if (criterion > 0) {
            optObs.writeToLog("Value Iteration under average " + getName(Action.rewardFrom) + "/(founder) stage criterion:" + '\n');
            optObs.writeToLog("---------------------------------------------------------------\n");

            for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
                levels[0].processes[0].stage(0).state(i).setMax_value(terminal);
            }
            iteration = 1;

            // Zero start, so the first recorded difference equals the first round's values.
            f1 = new float[levels[0].processes[0].stage(0).getChildCount()];
            for (i = 0; i < levels[0].processes[0].stage(0).getChildCount(); i++) {
                f1[i] = 0;
            }
            f2 = new float[levels[0].processes[0].stage(0).getChildCount()];

            for (int n = 0; n < number; n++) {
                optObs.updateProgressCounter(n * 100 / number);
                head.addElement("Iteration " + iteration);
                iteration++;
                f2 = levels[0].processes[0].mainDeterminePolicy0(g);

                Vector temp1;

                for (i = 0; i < f2.length; i++) {
                    // Example: totals 10 and then 25 in two rounds give rows 10 and then 15.
                    optObs.writeToLog(f2[i] - f1[i] + " ");
                    temp1 = data.elementAt(i);
                    temp1.addElement(new Float(f2[i] - f1[i]));
                }
                optObs.writeToLog("\n");
                f1 = f2;
            }
            optObs.writeToLog("-----------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");
        }

        optObs.updateProgressCounter(100);

        return new LogTable(head, data);
    }

    /**
     * Solves a founder with several stages in one backward pass and reports only the value of
     * state 0 of the founder's stage 0. Criterion 0 uses determinePolicy0; every positive
     * criterion uses determinePolicy2.
     */
    public LogTable finiteValueIteration(OptimizationObserver optObs) {
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        Vector<String> head = new Vector<String>();

        head.addElement("Variable");

        data.addElement(new Vector<Object>());

        if (criterion == 0) {
            data.elementAt(0).addElement("Present value, " + levels[0].processes[0].stage(0).state(0).toString());
        } else {
            data.elementAt(0).addElement("Total value, " + levels[0].processes[0].stage(0).state(0).toString());
        }

        float pv;

        if (criterion == 0) {
            optObs.writeToLog("Finite value iteration under discounting criterion:\n");
            optObs.writeToLog("---------------------------------------------------\n");

            levels[0].processes[0].determinePolicy0(0);
            pv = levels[0].processes[0].stage[0].state[0].max_value();

            optObs.writeToLog("Present value of process = " + pv);
            optObs.writeToLog("\n");
            optObs.writeToLog("---------------------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");
            head.addElement("Present value");
            data.firstElement().addElement(new Float(pv));
        }

        if (criterion > 0) {
            optObs.writeToLog("Finite value iteration under average criterion:\n");
            optObs.writeToLog("---------------------------------------------------\n");
            levels[0].processes[0].determinePolicy2(0);
            pv = levels[0].processes[0].stage[0].state[0].max_value();

            optObs.writeToLog("Total value of process = " + pv);
            optObs.writeToLog("\n");
            optObs.writeToLog("---------------------------------------------------\n");
            optObs.writeToLog("\n");
            optObs.writeToLog("\n");

            head.addElement("Total value");
            data.firstElement().addElement(new Float(pv));
        }

        return new LogTable(head, data);
    }

    /**
     * Simulates with the kind matching the current criterion.
     */
    public LogTable simulate(OptimizationObserver optObs) {
        return simulate(criterion, optObs);
    }

    /**
     * Simulates the current policy with kind 0 (discounting), 1 (per output) or 2 (per time). The
     * criterion is switched between the discounting and average families if needed, and the
     * original is restored at the end. A founder with several stages is simulated directly and
     * each stage-0 state's value1 is reported. A single-stage founder is solved, and for kind 1 or
     * 2 an extra average row is added.
     */
    public LogTable simulate(int kind, OptimizationObserver optObs) {
        int crit;
        crit = criterion;
        if ((kind > 0) && (criterion == 0)) {
            setCriterion(1);
        }
        if ((kind == 0) && (criterion > 0)) {
            setCriterion(0);
        }

        int i, j, sc;

        // True for a founder with more than one stage, which is the finite case.
        boolean flat = (levels[0].processes[0].stage.length > 1);

        String[] simulationHeading = new String[2];

        Matrix simulationResult = new Matrix(levels[0].processes[0].stage(0).getChildCount(), 1);

        Object[][] simulationData;

        if ((kind >= 1) && (!flat)) {
            optObs.writeToLog("Probabilistic simulation, relative values:\n");
            optObs.writeToLog("------------------------------------------\n");

            simulationHeading[0] = "Founder state and objective function";
            if (kind == 1) {
                simulationHeading[1] = "Relative values and average " + getName(Action.rewardFrom) + " over " + getName(Action.outputFrom);
            } else {
                simulationHeading[1] = "Relative values and average " + getName(Action.rewardFrom) + " over time";
            }

            // One extra row holds the average. Example: three founder states give four rows.
            simulationData = new Object[levels[0].processes[0].stage(0).getChildCount() + 1][2];
        } else {
            simulationHeading[0] = "Founder state";
            if (kind == 0) {
                optObs.writeToLog("Probabilistic simulation, present values:\n");
                optObs.writeToLog("-----------------------------------------\n");
                if (flat) {
                optObs.writeToLog("Present value = ");
                }
            } else {
                optObs.writeToLog("Probabilistic simulation, total value:\n");
                optObs.writeToLog("-----------------------------------------\n");
                if (flat) {
                optObs.writeToLog("Total value: ");
                optObs.writeToLog(names[Action.rewardFrom] + " = ");
                }
            }
            if (kind == 0) {
                simulationHeading[1] = "Present values for simulated policy";
            } else {
                simulationHeading[1] = "Total value for simulated policy";
            }
            simulationData = new Object[levels[0].processes[0].stage(0).getChildCount()][2];
        }

        if (flat) {
            if (kind == 0) {
                levels[0].processes[0].simulationUpdate0(0);
            } else {
                // Kinds 1 and 2 both use simulationUpdate2 in the finite case.
                levels[0].processes[0].simulationUpdate2(0);
            }
            sc = levels[0].processes[0].stage[0].state.length;
            simulationResult = new Matrix(sc, 1);
            for (int i2 = 0; i2 < sc; i2++) {
                float simResult = levels[0].processes[0].stage[0].state[i2].value1;
                simulationResult.element[i2][0] = simResult;
            }
        } else {
            if (kind == 0) {
                levels[0].processes[0].mainSimulationUpdate0(0);
            }
            if (kind == 1) {
                levels[0].processes[0].mainSimulationUpdate1(0);
            }
            if (kind == 2) {
                levels[0].processes[0].mainSimulationUpdate2(0);
            }
            // Solves the founder stage for the simulated policy; under average kinds the last
            // entry is the average.
            simulationResult = levels[0].processes[0].stage(0).solve(kind);
        }

        for (i = 0; i < simulationResult.element.length; i++) {
            simulationData[i][0] = levels[0].processes[0].stage(0).state(i).toString();
            simulationData[i][1] = new Float(simulationResult.element[i][0]);
        }
        if ((kind > 0) && (!flat)) {
            // Mirrors policyIterationTable: the last state's relative value is shown as 0, and the
            // extra row takes the solved average.
            simulationData[simulationResult.element.length - 1][1] = new Float(0.0);
            if (kind == 1) {
                simulationData[simulationResult.element.length][0] = "Average " + getName(Action.rewardFrom) + " over " + getName(Action.outputFrom);
            } else {
                simulationData[simulationResult.element.length][0] = "Average " + getName(Action.rewardFrom) + " over time";
            }
            simulationData[simulationResult.element.length][1] = new Float(simulationResult.element[simulationResult.element.length - 1][0]);
        }
        for (i = 0; i < simulationData.length; i++) {
            optObs.writeToLog(simulationData[i][1] + "  ");
        }
        optObs.writeToLog("\n");
        optObs.writeToLog("-----------------------------------------\n");
        optObs.writeToLog("\n");
        optObs.writeToLog("\n");

        Vector<String> head = new Vector<String>();
        for (i = 0; i < 2; i++) {
            head.add(simulationHeading[i]);
        }
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        for (i = 0; i < simulationData.length; i++) {
            data.add(new Vector());
            for (j = 0; j < simulationData[i].length; j++) {
                data.get(i).add(simulationData[i][j]);
            }
        }
        // Restores the criterion that was active before the call.
        if (criterion != crit) {
            setCriterion(crit);
        }
        return new LogTable(head, data);
    }

    /**
     * Overwrites every label with its position, e.g. "Stage 2", "State 0", "Action 1".
     */
    public void setDefaultLabels() {
        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    levels[l].processes[p].stage(n).setLabel("Stage " + n);
                    for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        levels[l].processes[p].stage(n).state(i).setLabel("State " + i);
                        for (int d = 0;
                                d < levels[l].processes[p].stage(n).state(i).options.length;
                                d++) {
                            levels[l].processes[p].stage(n).state(i).options(d).setLabel("Action " + d);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the model in order, stopping at the first fatal error. A child process whose first
     * stage has more than one state throws InvalidModelException(2). Invalid reward or output
     * sources are reset, equal sources warn, and an invalid distribution throws
     * InvalidModelException(7). Quantity counts and stage-length arrays are corrected, and then
     * probabilities are checked. Returns null when nothing was found, otherwise a warning text.
     */
    public String checkModel(OptimizationObserver optObs) throws InvalidModelException{
        String warning = null;

        optObs.writeToLog("Check of model " + label + " imported from file\n");
        optObs.writeToLog("-----------------------------------------\n");

        optObs.writeToLog("Check for number of states and actions at initial stages:\n");

        // Level 0 is skipped, so only child processes are limited to one initial state.
        for (int l = 1; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                if ((levels[l].processes[p].getChildCount() > 0) &&
                        (levels[l].processes[p].getChildAt(0).getChildCount() > 1)) {
                    optObs.writeToLog("Error found at " + levels[l].processes[p] + ". More than one initial state" + "\n");
                    throw new InvalidModelException(2);
                }
            }
        }
        optObs.writeToLog("No errors found!\n");

        optObs.writeToLog("Check of reward source:");
        // Valid sources lie in 0..getQuantityCount()-1; an index outside that range is reset.
        if (Action.rewardFrom < 0 || Action.rewardFrom > getQuantityCount()-1) {
            optObs.writeToLog("\nThe reward source is invalid. Reward reset to default\n");
            Action.resetReward();
            warning = "Warnings given - refer to log for details";
        } else
            optObs.writeToLog(" OK!\n");

        optObs.writeToLog("Check of output source:");
        if (Action.outputFrom < 0 || Action.outputFrom > getQuantityCount()-1) {
            optObs.writeToLog("\nThe output source is invalid. Output reset to default\n");
            Action.resetOutput();
            warning = "Warnings given - refer to log for details";
        } else
             optObs.writeToLog(" OK!\n");

        optObs.writeToLog("Check of reward versus output:");
        if (Action.rewardFrom == Action.outputFrom) {
            optObs.writeToLog("\nReward and output are identical\n");
            warning = "Warnings given - refer to log for details";
        } else
            optObs.writeToLog(" OK!\n");

        int i, d, j;
        boolean parmWarn = false;

        optObs.writeToLog("Check of parameters:\n");
        // Every action is forced to this many quantities, padded with zeros or cut.
        int quantityCount = names.length;

        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d <levels[l].processes[p].stage(n).state(i).options.length; d++) {
                            if (!levels[l].processes[p].stage(n).state(i).options(d).transition().checkParameters()) {
                                optObs.writeToLog("Invalid parameters for distribution at " + levels[l].processes[p] + ",\n");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i).options(d) + ",\n ");
                                throw new InvalidModelException(7);
                            }

                            if (levels[l].processes[p].stage(n).state(i).options(d).getQuantityCount() < quantityCount) {
                                optObs.writeToLog("Too few quantities specified for " + levels[l].processes[p] + ",\n");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i).options(d) + ",\n ");
                                optObs.writeToLog(" Zeros added\n");
                                levels[l].processes[p].stage(n).state(i).options(d).adjustQuantityCount(quantityCount);
                                warning = "Warnings given - refer to log for details";
                                parmWarn = true;
                            }
                            if (levels[l].processes[p].stage(n).state(i).options(d).getQuantityCount() > quantityCount) {
                                optObs.writeToLog("Too many quantities specified for " + levels[l].processes[p] + ",\n");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i).options(d) + ",\n ");
                                optObs.writeToLog(" Excessive ignored\n");
                                levels[l].processes[p].stage(n).state(i).options(d).adjustQuantityCount(quantityCount);
                                warning = "Warnings given - refer to log for details";
                                parmWarn = true;
                            }
                            // A single stage-length value is left as it is. Two or more values
                            // that are fewer than the next stage's states are padded with
                            // defaultStageLength. Example: 2 values, a four-state target and
                            // default 1.5 give {a, b, 1.5, 1.5}.
                            int stageLengths = levels[l].processes[p].stage(n).state(i).options(d).getStageLengthCount();
                            if (stageLengths > 1 && 
                                    (stageLengths < levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount())) {
                                optObs.writeToLog("Too few stage length values specified for " + levels[l].processes[p] + ",\n");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i).options(d) + ",\n ");
                                optObs.writeToLog(" Defaults added\n");
                                float[] stl = new float[levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount()];
                                for (j = 0;j < stl.length; j++)
                                        if(j < ((float[])levels[l].processes[p].stage(n).state(i).options(d).discount()).length)
                                            stl[j] = ((float[])levels[l].processes[p].stage(n).state(i).options(d).discount())[j];
                                        else
                                            stl[j] = defaultStageLength;
                                levels[l].processes[p].stage(n).state(i).options(d).setStageLength(stl);
                                warning = "Warnings given - refer to log for details";
                                parmWarn = true;
                            }    
                            // Too many stage lengths are only logged; the array is kept.
                            if (stageLengths > levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount()) {
                                optObs.writeToLog("Too many stage length values specified for " + levels[l].processes[p] + ",\n");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i) + ",\n ");
                                optObs.writeToLog("  " + levels[l].processes[p].stage(n).state(i).options(d) + ",\n ");
                                optObs.writeToLog(" Ignored\n");
                                warning = "Warnings given - refer to log for details";
                                parmWarn = true;
                            }
                        }
                    }
                }
            }
        }
        if (!parmWarn) {
            optObs.writeToLog(" OK\n");
        }
        optObs.writeToLog("-----------------------------------------\n");

        // A probability problem only adds the warning and does not stop the check.
        boolean fejl = checkProbabilities(precision, optObs);
        if (fejl) {
            warning = "Warnings given - refer to log for details";
        }
        optObs.writeToLog("\n");
        optObs.writeToLog("\n");

        return warning;
    }

    /**
     * Checks, under criterion 1, that each distribution has no entry below -precision and sums to
     * 1 within precision. SharingActions are checked on their initial distribution over stage 1 of
     * the mother's child. Other actions are checked only if they have no child, on their
     * transition over the next stage's states. Example: precision 0.001 accepts 0.5 and 0.4999
     * (sum off by 0.0001) and accepts an entry of -0.0005. Returns true if any problem was logged.
     */
    public boolean checkProbabilities(float precision, OptimizationObserver optObs) {
        boolean fejl = false;
        int j, l, p, n, i, d;

        int crit = criterion;
        // The criterion is switched to 1 for the scan and restored to the caller's value at the
        // end.
        setCriterion(1);

        optObs.writeToLog("Logical check of probabilities. Precision used was: " + precision + '\n');
        optObs.writeToLog("-----------------------------------------\n");

        for (l = 0; l < levels.length; l++) {
            for (p = 0; p < levels[l].processes.length; p++) {
                for (n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d < levels[l].processes[p].stage(n).state(i).options.length; d++) {

                            if (levels[l].processes[p].stage(n).state(i).options(d) instanceof SharingAction) {
                                SharingAction ssi = (SharingAction) levels[l].processes[p].stage(n).state(i).options(d);

                                float sum = 0, prob;
                                for (j = 0; j < ssi.naturalMother.child().stage(1).state().length; j++) {
                                    prob = ssi.initial.get(j);
                                    sum += prob;

                                    if (prob < -precision) {
                                        optObs.writeToLog("An intitial probability for shared child of process " +
                                                levels[l].processes[p].toString() + ", stage " + n + ", state "
                                                + i + ", action " + d + " is negative. (The value is " + prob +
                                                ("for target state " + j + ").") + '\n');
                                        fejl = true;
                                    }
                                }
                                if (Math.abs(1.0 - sum) > precision) {
                                    optObs.writeToLog("Intitial probabilities for shared child of process " +
                                            levels[l].processes[p].toString() + ", stage " + n + ", state " +
                                            i + ", action " + d + " do NOT sum to 1. (Sum equals " + sum +
                                            ").\n");
                                    fejl = true;
                                }
                            } else {
                                if (levels[l].processes[p].stage(n).state(i).options(d).child() == null) {
                                    float sum = 0, prob;
                                    for (j = 0; j < levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount(); j++) {
                                        prob = levels[l].processes[p].stage(n).state(i).options(d).transition().get(j);
                                        sum = sum + prob;

                                        if (prob < -precision) {
                                            optObs.writeToLog("A probability for process " +
                                                    levels[l].processes[p].toString() + ", stage " + n + ", state "
                                                    + i + ", action " + d + " is negative. (The value is " + prob +
                                                    ("for target state " + j + ").") + '\n');
                                            fejl = true;
                                        }
                                    }
                                    if (Math.abs(1.0 - sum) > precision) {
                                        optObs.writeToLog("Probabilities for process " +
                                                levels[l].processes[p].toString() + ", stage " + n + ", state " +
                                                i + ", action " + d + " do NOT sum to 1. (Sum equals " + sum +
                                                ").\n");
                                        fejl = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!fejl) {
            optObs.writeToLog("No errors found!\n");
        }
        optObs.writeToLog("-----------------------------------------\n");
        optObs.writeToLog("\n");
        optObs.writeToLog("\n");

        setCriterion(crit);

        return fejl;
    }

    /**
     * Writes the rate into every process at every level. The switch to 1 and back means that under
     * criterion 0 the leaf actions pass through setAverage and then setDiscount, so the new rate
     * reaches their discount settings.
     */
    public void setInterest(float rente) {
        int crit = criterion;
        setCriterion(1);

        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                levels[l].processes[p].rente = rente;
            }
        }

        setCriterion(crit);
    }

    /**
     * Reads the founder's rate with the same criterion switch as setInterest.
     */
    public float getInterest() {
        int crit = criterion;
        setCriterion(1);

        float rente = levels[0].processes[0].rente;

        setCriterion(crit);

        return rente;
    }

    public float getBasis() {
        int crit = criterion;
        setCriterion(1);

        float basis = levels[0].processes[0].basis;

        setCriterion(crit);

        return basis;
    }

    public float getPrecision() {
        return precision;
    }

    /**
     * Writes the basis into every process; under criterion 0, restoring the criterion reapplies
     * setDiscount with it.
     */
    public void setBasis(float base){
        int crit = criterion;
        setCriterion(1);

        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                levels[l].processes[p].basis = base;
            }
        }

        setCriterion(crit);
    }

    /**
     * Replaces the transition of each leaf action with an ArrayProbabilityProvider built from the
     * old provider and the next stage's state count. In deterministic mode
     * DeterministicProbabilityProvider transitions are also kept. The progress bar restarts at 0
     * for each level.
     */
    public void setArrays(OptimizationObserver optObs, boolean deterministic) {
        int i, d;
        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                optObs.updateProgressCounter(p * 100 / levels[l].processes.length);
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (d = 0; d < levels[l].processes[p].stage(n).state(i).options.length; d++) {
                            if (levels[l].processes[p].stage(n).state(i).options(d).child() == null) {
                                if (deterministic) {
                                    if ((! (levels[l].processes[p].stage(n).state(i).options(d).transition() instanceof DeterministicProbabilityProvider)) && 
                                            (! (levels[l].processes[p].stage(n).state(i).options(d).transition() instanceof ArrayProbabilityProvider))){
                                        levels[l].processes[p].stage(n).state(i).options(d).setTransition(
                                                new ArrayProbabilityProvider(levels[l].processes[p].stage(n).state(i).options(d).transition(),
                                                            levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount()));
                                    }
                                } else {
                                    if (!(levels[l].processes[p].stage(n).state(i).options(d).transition() instanceof ArrayProbabilityProvider)) {
                                        levels[l].processes[p].stage(n).state(i).options(d).setTransition(
                                                new ArrayProbabilityProvider(levels[l].processes[p].stage(n).state(i).options(d).transition(),
                                                    levels[l].processes[p].stage(n).state(i).options(d).next_stage().getChildCount()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside the names array.
     */
    public static String getName(int i) {
        return names[i];
    }
    
    public static int getQuantityCount() {
        return names.length;
    }
    
    /**
     * Installs a new two-name array for all instances; any array obtained earlier through getNames
     * is no longer the live one.
     */
    public static void setStandardQuantities() {
        String[] standardNames = {"Reward","Output"};
        names = standardNames;
    }

    /**
     * Renames quantity i both here and in the LIMID library's TimeUtilityNode table, so i must be
     * a valid index in both arrays.
     */
    public static void setName(int i, String s) {
            names[i] = s;
            TimeUtilityNode.names[i] = s;
        }

    /**
     * Drops quantity no by copying the names before it and shifting the ones after it down.
     * Example: {Reward, Output, Labour} with no 1 gives {Reward, Labour}. Every action is then cut
     * to the new count.
     */
    public void removeQuantity(OptimizationObserver optObs, int no) {

        String[] inter = new String[getQuantityCount() - 1];
        for (int i = 0; i < no; i++)
            inter[i] = names[i];
        for (int i = no; i < inter.length; i++)
            inter[i] = names[i+1];
        names = inter;

        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                optObs.updateProgressCounter (p*100/levels[l].processes.length);
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (int d = 0; d < levels[l].processes[p].stage(n).state(i).options.length; d++) {
                            levels[l].processes[p].stage(n).state(i).options(d).adjustQuantityCount(getQuantityCount());
                        }
                    }
                }
            }
        }
        
    }

    /**
     * Appends a quantity name and grows every action to the new count.
     */
    public void defineNewQuantity(OptimizationObserver optObs, String name) {
        String[] inter = new String[getQuantityCount() + 1];
        for (int i = 0; i < getQuantityCount(); i++)
            inter[i] = names[i];
        inter[inter.length - 1] = name;
        names = inter;
        
        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                optObs.updateProgressCounter (p*100/levels[l].processes.length);
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        for (int d = 0; d < levels[l].processes[p].stage(n).state(i).options.length; d++) {
                            levels[l].processes[p].stage(n).state(i).options(d).adjustQuantityCount(getQuantityCount());
                        }
                    }
                }
            }
        }    
    }
    
    public void setPrecision(float prec) {
        precision = prec;
    }

    public void setDefaultStageLength(float length) {
        defaultStageLength = length;
    }

    /**
     * Stores the caller's array itself, so later setName calls also change the caller's array.
     */
    public static void setNames(String[] quantityNames) {
        names = quantityNames;
    }

    /**
     * Writes the model as nested text. The root element carries the label, the founder's basis,
     * the default stage length, the precision and the version. It is followed by one rate per
     * level taken from the level's first process, one element per quantity name, and the reward
     * and output source indices. The founder then writes itself one indentation step deeper.
     */
    public void toStream(String blanks, OutputStreamWriter stream) throws java.io.IOException {

        stream.write(blanks + "<mlhmp l=" + State.quote(label) + " b='" + levels[0].processes[0].basis);
        stream.write("' dsl='" + defaultStageLength + "' precision='" + precision + "' version='" + XMLVersion + "'>\n");
        blanks += "  ";

        stream.write(blanks + "<i>");
        for(int i = 0; i < levels.length; i++)
            stream.write(levels[i].processes[0].rente + " ");
        stream.write("</i>\n");
        
        for (int i = 0; i < getQuantityCount(); i++) {
            stream.write(blanks + "<quantities ");
            stream.write("l=" + State.quote(getName(i)) + "/>\n");
        }
        
        stream.write(blanks + "<sources>");
        stream.write(Action.rewardFrom + " ");
        stream.write(Action.outputFrom + "");
        stream.write("</sources>\n");
        
        levels[0].processes[0].toStream(blanks, stream);

        stream.write("</mlhmp>\n");
        // Changes only the local copy of the indentation string; the caller's string is not
        // affected.
        blanks = blanks.substring(2);

    }

    public Process getFounderProcess() {
        return levels[0].processes[0];
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getLimids() {
        return limids;
    }
    
    
    /**
     * Writes a tab-separated square table over the founder's stage-0 states. Each row uses the
     * state's chosen action, or action 0 when the chosen index is negative. Column j reads that
     * action's transition entry j, which matches the single-stage founder whose actions lead back
     * to stage 0. Closes the writer it was given.
     */
    public void writeTransitionMatrix(OutputStreamWriter os) throws IOException {
        int sc = levels[0].processes[0].stage(0).getChildCount();
                
        os.write("State \t");
        for (int i = 0; i < sc; i++) {
            os.write(levels[0].processes[0].stage(0).state(i).toString() + "\t");
        }
        os.write("\n");
        for (int i = 0; i < sc; i++) {
            os.write(levels[0].processes[0].stage(0).state(i).toString() + "\t");
            for (int j = 0; j < sc; j++) {
                int ac = levels[0].processes[0].stage(0).state(i).action();
                if (ac < 0)
                    ac = 0;
                os.write(levels[0].processes[0].stage(0).state(i).options(ac).transition().get(j) + "\t");
            }
            os.write("\n");
        }

        os.flush();
        os.close();
    }

    /**
     * Builds a separate single-stage model with one state for each state of the founder and of
     * every child stage after the first. Initial child stages are left out. Leaf actions keep
     * their quantities and first stage length. Each transition is remapped onto the kept states; a
     * target state not in the kept list contributes nothing. The new model is built with criterion
     * 1 and stage length 1, so every action loops back to its only stage.
     */
    public Hierarchy createCollapsedModel() {
        Process founder = new Process();
        State[] stateArray;

        ArrayList<State> states = new ArrayList<State>();
        ArrayList<State> oldStates = new ArrayList<State>();
        ArrayList<State>allOldStates = new ArrayList<State>();

        for (int l = 0; l < levels.length; l++) {
            for (int p = 0; p < levels[l].processes.length; p++) {
                for (int n = 0; n < levels[l].processes[p].getChildCount(); n++) {
                    for (int i = 0; i < levels[l].processes[p].stage(n).getChildCount(); i++) {
                        allOldStates.add(levels[l].processes[p].stage(n).state(i));

                        // Initial stages of child processes (n == 0) are not copied.
                        if (l == 0 || n > 0) {
                            State oldState = levels[l].processes[p].stage(n).state(i);
                            int actionCount = oldState.getChildCount();
                            Action[] actions = new Action[actionCount];
                            for (int d = 0; d < actionCount; d++) {
                                actions[d] = new Action(new DummyProbabilityProvider());
                                actions[d].setLabel(oldState.options(d).toString());
                                // Whether action 0 of the old state has children decides the
                                // copying for all actions of that state.
                                if (oldState.options(0).getChildCount() == 0) {
                                    actions[d].setQuantities(oldState.options(d).quantities);
                                    actions[d].setStageLength(oldState.options(d).getStageLength(0));
                                }
                            }
                            State state = new State(actions);
                            state.setLabel("");
                            StringBuffer name = new StringBuffer();
                            ModelElementNode viggo = oldState;
                            int j_max;

                            if (l == 0) {
                                j_max = 1;
                            } else {
                                // Number of parent steps taken to build the label, adding four per
                                // deeper level. Example: at level 1 the five steps give "founder
                                // state, action, stage, state", and the process between them adds
                                // no text.
                                j_max = (l - 1) * 4 + 5;
                            }

                            for (int j = 0; j < j_max; j++) {
                                if (!(viggo instanceof Process)) {
                                    name.insert(0, viggo.toString());
                                }
                                if (j < j_max - 1) {
                                    if (!(viggo instanceof Process)) {
                                        name.insert(0, ", ");
                                    }
                                }
                                viggo = viggo.getParent();
                            }
                            state.setLabel(name.toString());
                        states.add(state);
                            oldStates.add(oldState);
                    }
                }
            }
        }
        }
        stateArray = new State[states.size()];

        for (int i = 0; i < stateArray.length; i++) {
            stateArray[i] = states.get(i);
        }

        Stage founderStage = new Stage(stateArray);
        founderStage.setLabel("Stage");
        founder.insert(founderStage, 0);
        // Wiring the single-stage founder resizes every dummy transition to stateArray.length; the
        // real probabilities are filled in below.
        Hierarchy model = new Hierarchy(founder, 1, "Collapsed: " + label, 1);

        for (int i = 0; i < stateArray.length; i++) {
            State newState = stateArray[i];
            State oldState = oldStates.get(i);

            float[] probs;
            Action oldAction;

            for (int d = 0; d < newState.getChildCount(); d++) {
                probs = new float[stateArray.length];
                oldAction = oldState.options(d);
                if (oldState.options(0).getChildCount() == 0) {
                    // Leaf case: each target of the old action is located in the kept list with
                    // indexOf and its probability copied to that position.
                    for (int j = 0; j < oldAction.getNextStage().getChildCount(); j++) {
                        State oldTarget = oldAction.getNextStage().state(j);
                        int targetIndex = oldStates.indexOf(oldTarget);
                        if (targetIndex > -1) {
                            probs[targetIndex] = oldAction.transition().get(j);
                        }
                    }
                } else {
                    // Case with a child: the probabilities come from action 0 of state 0 of the
                    // child's stage 0, the step that leaves the child's initial state.
                    Action correctAction = oldState.options(d).child().stage(0).state(0).options(0);
                    int targetIndex;
                    for (int j = 0; j < correctAction.next_stage().getChildCount(); j++) {
                        State correctTarget = correctAction.next_stage().state(j);
                        targetIndex = oldStates.indexOf(correctTarget);
                        if (targetIndex > -1) {
                            probs[targetIndex] = correctAction.transition().get(j);
                        }
                    }
                }
                // Replaces the dummy transition left by the constructor with the remapped array.
                newState.options(d).setTransition(new ArrayProbabilityProvider(probs));
            }
        }
        return model;
    }

    /**
     * Parses the XMLVersion string into a number.
     */
    public static float getCurrentXMLVersion() {
        Double ver = new Double(XMLVersion);
        return ver.floatValue();
    }

    /**
     * Writes one index record per state. Each record holds the process identity, then the stage
     * index and the state index, in an array of l*3+2 entries. DataOutputStream.write(int) keeps
     * only the low eight bits of each entry. The output file has the same name that
     * exportToBinaryFiles uses for its state index file.
     */
    void printStateIndexes(String prefix) throws java.io.IOException {
        FileOutputStream fos = new FileOutputStream(prefix + "stateIdX.bin");
        DataOutputStream dos = new DataOutputStream(fos);

        for (int p, n, i, l = 0, c, pc, nc, ic; l < getLevelCount(); l++) {
            pc = levels[l].getProcessCount();
            for (p = 0; p < pc; p++) {
                nc = levels[l].processes[p].getStages().length;
                Vector id = levels[l].processes[p].get_identity();
                for (n = 0; n < nc; n++) {
                    ic = levels[l].processes[p].getStages()[n].state.length;
                    for (i = 0; i < ic; i++) {
                        // Room for the identity entries of a level-l process, followed by the
                        // stage and state indices.
                        int[] indexes = new int[l * 3 + 2];
                        for (c = 0; c < id.size(); c++) {
                            indexes[c] = (Integer) id.get(c);
                        }
                        indexes[indexes.length - 2] = n;
                        indexes[indexes.length - 1] = i;
                        for (c = 0; c < indexes.length; c++) {
                            dos.write(indexes[c]);
                        }
                    }
                }
            }
        }
        dos.close();
    }

    /**
     * Opens the seven output files and writes the weight-label file at once: "Duration" and then
     * every quantity name, each followed by a NUL character. The founder's printProcessToBinary
     * fills the other files, starting with a two-element index array and an empty identity. All
     * streams are closed afterwards through their wrappers.
     */
    public void exportToBinaryFiles(String prefix) throws java.io.IOException {
        FileOutputStream fos;
        DataOutputStream dos;
        FileWriter fw;

        fos = new FileOutputStream(prefix + "stateIdX.bin");
        dos = new DataOutputStream(fos);
        fw = new FileWriter(prefix + "stateIdXLbl.bin");

        fos = new FileOutputStream(prefix + "actionIdX.bin");
        DataOutputStream dos2 = new DataOutputStream(fos);
        FileWriter f2w = new FileWriter(prefix + "actionIdXLbl.bin");

        fos = new FileOutputStream(prefix + "actionWeight.bin");
        DataOutputStream dos3 = new DataOutputStream(fos);
        FileWriter f3w = new FileWriter(prefix + "actionWeightLbl.bin");
        f3w.write("Duration" + '\0');
        for (int i = 0; i < getQuantityCount(); i++) {
            f3w.write(getName(i) + '\0');
        }
        f3w.close();

        fos = new FileOutputStream(prefix + "transProb.bin");
        DataOutputStream dos4 = new DataOutputStream(fos);

        Process currentProcess = getFounderProcess();
        int[] indexes = new int[2];
        ArrayList<Integer> identity = new ArrayList<Integer>();
        currentProcess.printProcessToBinary(indexes, dos, fw, dos2, f2w, dos3, dos4, identity);

        dos.close();
        fw.close();
        dos2.close();
        f2w.close();
        dos3.close();
        dos4.close();
    }

        /**
         * Starts the identity numbering at the founder, so it must run after the levels are built.
         */
        private void fixIdentities() {
            Process founder = getFounderProcess();
            founder.setIdentity(new Vector<Integer>());
            founder.fixChildIdentities();
        }

    public float getDefaultStageLength() {
        return defaultStageLength;
    }

    /**
     * Returns the shared static array itself, so writing into it renames the quantities for every
     * instance.
     */
    public static String[] getNames() {
        return names;
    }

    public static String getXMLVersion() {
        return XMLVersion;
    }


    public void setLabel(String s) {
        label = s;
    }

    public static double getVersion() {
        return version;
    }
}
