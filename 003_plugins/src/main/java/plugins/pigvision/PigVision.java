/*
 * Builds a two-level hierarchical Markov decision model for delivering a pen of pigs and offers it
 * to the MLHMP framework as a plugin. The founder level has a single "Start batch" action. Under
 * that action hangs a weekly process: one pre-decision stage, then one stage per decision week.
 * Each weekly state combines the pigs left with discretised L(t), e(t) and rho(t) classes, and
 * each action is a delivery threshold. build reads the components from numeric settings, a
 * parameter file or an editor dialog, then drives ProbabilityUpdater and ConditionalDistributions
 * to fill transitions and output quantities. changeFlexibility and the menu items read hmp and
 * penSim, which only build assigns.
 */
package plugins.pigvision;

import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

import dk.esthauge.limid.api.MLPException;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Provides a model for use with PigVision
 */

public class PigVision extends ModelProvider {
    /** The model (Hierarchy) */
    Hierarchy hmp;
    /** Base path */
    public static String path = "D:/PigVision/";
    /** Name of parameter file */
    String parameterFile = "";
    /** Numeric settings */
    double[] settings = new double[0];
    /** Maximum number of pigs */
    int maxPigCount;
    /** Discretisation level, L(t) */
    int lLevels;
    /** Discretisation level, e(t) */
    int eLevels;
    /** Discretisation level, rho(t) */
    int rLevels;
    /** The pen simulator object */
    PenSimulator penSim;

    /** The supply of piglets is indicated as flexible (false means supply is fixed) */
    boolean isFlexible;

    /**
     * Creates a new instance
     */
    public PigVision() {
    }

    /**
     * Creates a new instance
     *
     * @param frame The parent frame
     */
    public PigVision(MlhmpFrame frame) {
        super(frame);
    }

    /**
     * Converts a state index to number of pigs left to be delivered
     *
     * @param state State index
     * @return Number of pigs
     */
    int pigsLeft(final int state) {
        // States are laid out with the pig count as the outermost digit: index = (maxPigCount -
        // pigsLeft)*(L*E*R) + l*(E*R) + e*R + r. Dividing by the block size L*E*R gives the number
        // of pigs already gone. For example, with 18 pigs and L=3, E=2, R=2 (block 12), index 17
        // gives 18 - 1 = 17 pigs left, and the final index 18*12 gives 0.
        return maxPigCount - state / (this.lLevels * this.eLevels * this.rLevels);
    }
    /**
     * Converts a state index to the corresponding L index
     *
     * @param state State index
     * @return Level of L(t)
     */
    int lIndex(final int state) {
        // The remainder by the block size drops the pig digit, and division by E*R picks the L
        // digit: with L=3, E=2, R=2, index 17 gives 5/4 = 1.
        return (state % (this.lLevels * this.eLevels * this.rLevels)) / (this.eLevels * this.rLevels);
    }
    /**
     * Converts a state index to the corresponding e index
     *
     * @param state State index
     * @return Level of e(t)
     */
    int eIndex(final int state) {
        // Reducing modulo E*R drops both the pig and L digits: index 17 gives (17 % 4)/2 = 0.
        return (state % (this.eLevels * this.rLevels)) / this.rLevels;
    }
    /**
     * Converts a state index to the corresponding rho index
     *
     * @param state State index
     * @return Level of rho(t)
     */
    int rIndex(final int state) {
        // The r digit is the lowest one: index 17 gives 1, consistent with 17 = 1*12 + 1*4 + 0*2 +
        // 1.
        return (state % this.rLevels);
    }

    /**
     * Builds the HMLP model and stores it in the hmp field
     */
    void build() {
        // A negative value means no rank was given; it is replaced by a default once the
        // components are settled.
        int rankToObserve = -1;

        // The editor receives this array, so its slots must refer to the component objects that
        // the rest of build actually uses.
        VisibleObject vos[] = new VisibleObject[6];

        // Read or create the initial model's components
        ModelConstants modelConstants = new ModelConstants(getFrame());
        Pen pen = new Pen(getFrame());
        // LeanPercent needs the pen, MeatPrice needs LeanPercent and VarianceComponents needs
        // ModelConstants, so these constructors must run in this order.
        LeanPercent leanPercent = new LeanPercent(getFrame(), pen);
        Costs feedingCosts = new Costs(getFrame());
        MeatPrice meatPrice = new MeatPrice(getFrame(), leanPercent);
        VarianceComponents varComp = new VarianceComponents(getFrame(), modelConstants);

        // This order defines the presentation order when using a dialog
        vos[0] = modelConstants;
        vos[1] = pen;
        vos[2] = leanPercent;
        vos[3] = feedingCosts;
        vos[4] = meatPrice;
        vos[5] = varComp;

        VisibleObjectCollectionEditor voce = new VisibleObjectCollectionEditor(
            getFrame(), "Edit model component", true, vos, 420);

        // Check if numeric settings are given
        if (this.settings.length > 0) {
            /* Initial settings come from a file */
            if (this.parameterFile.length() > 0) {
                // The file is first loaded into the current components, and settings[0..9] then
                // overwrite selected values, so the numeric array wins where both give a value.
                // settings must hold at least ten entries; index 10 is an optional rank to
                // observe.
                voce.loadFromFile(this.parameterFile);
                modelConstants.setPenSize((int) (this.settings[0] + 1e-9)); // avoids rounding error
                modelConstants.setFirstDecisionWeek((int) (this.settings[1] + 1e-9));
                modelConstants.setLastDecisionWeek((int) (this.settings[2] + 1e-9));
                modelConstants.setLowestStandardDeviation((float) this.settings[3]);
                modelConstants.setHighestStandardDeviation((float) this.settings[4]);
                modelConstants.setNumberOfBayesianNetworkStates((int) (this.settings[5] + 1e-9));
                pen.setStartWeightWeaners((float) this.settings[6]);
                pen.setWeeklyGain((float) this.settings[7]);
                pen.setInitialWithinPenStandardDeviation((float) this.settings[8]);
                varComp.setStandardDeviationOfMeasorementError((float) this.settings[9]);
                if (this.settings.length > 10) {
                    rankToObserve = (int) (this.settings[10] + 1e-9);
                }
            } else {
                // Without a file, every component is created anew and filled from settings alone,
                // replacing the objects the editor was built with.
                modelConstants = new ModelConstants(getFrame());
                modelConstants.setPenSize((int) (this.settings[0] + 1e-9));
                modelConstants.setFirstDecisionWeek((int) (this.settings[1] + 1e-9));
                modelConstants.setLastDecisionWeek((int) (this.settings[2] + 1e-9));
                modelConstants.setLowestStandardDeviation((float) this.settings[3]);
                modelConstants.setHighestStandardDeviation((float) this.settings[4]);
                modelConstants.setNumberOfBayesianNetworkStates((int) (this.settings[5] + 1e-9));
                pen = new Pen(getFrame());
                pen.setStartWeightWeaners((float) this.settings[6]);
                pen.setWeeklyGain((float) this.settings[7]);
                pen.setInitialWithinPenStandardDeviation((float) this.settings[8]);
                leanPercent = new LeanPercent(getFrame(), pen);
                feedingCosts = new Costs(getFrame());
                meatPrice = new MeatPrice(getFrame(), leanPercent);
                varComp = new VarianceComponents(getFrame(), modelConstants);
                varComp.setStandardDeviationOfMeasorementError((float) this.settings[9]);
                if (this.settings.length > 10) {
                    rankToObserve = (int) (this.settings[10] + 1e-9);
                }
            }
            // We must connect the visible objects again (a bit clumsy)
            vos[0] = modelConstants;
            vos[1] = pen;
            vos[2] = leanPercent;
            vos[3] = feedingCosts;
            vos[4] = meatPrice;
            vos[5] = varComp;
        } else { // Editor needed
            // Reached only when no numeric settings were given; the dialog edits the six
            // components held in vos.
            voce.setVisible(true);
        }

        // The default rank is 16 % of the pen size, truncated: a pen of 18 gives (int) 2.88 = 2.
        if (rankToObserve < 0) {
            rankToObserve = (int) (0.16 * modelConstants.getPenSize());
        }

        GrowthCurve gc = new GrowthCurve(pen.getStartWeightWeaners(), pen.getWeeklyGain());

        // The array has one more slot than the threshold count, so thresholds 0 to
        // getNumberOfThresholds() go to ConditionalDistributions, while only the first
        // getNumberOfThresholds() become actions.
        double[] thresholds = new double[modelConstants.getNumberOfThresholds() + 1];
        for (int i = 0; i < thresholds.length; i++) {
            thresholds[i] = modelConstants.getThreshold(i);
        }

        // The supply mode decides the stage lengths of the deliver-all and empty-pen actions
        // below; changeFlexibility later flips it on the built model.
        this.isFlexible = pen.flexiblePigletSupply();
        
        float rhoStart = pen.getInitialWithinPenStandardDeviation();
        // The simulator is created here but receives the finished hierarchy only at the end of the
        // try block.
        this.penSim = new PenSimulator((MlhmpFrame) getFrame(), gc, pen, varComp, modelConstants);

        int firstWeek = modelConstants.getFirstDecisionWeek();
        int insertionAge = gc.getAgeAtInsertion();
        int fullAge = insertionAge;

        int fullAgeAtEnd = fullAge + 1;
        int penSize = modelConstants.getPenSize(); // size of pen

        // The output names define the quantity slots each action fills: 0 to 5 are fixed, 6 to
        // 5+numberOfWeeks hold one slot per decision week, then come L, e(t), rho(t) and age.
        // Since stageCount equals numberOfWeeks+1, the index 5+stageCount used below lands on "L
        // value". For example, weeks 10 to 20 give weekly slots 6..16 and L at 17.
        ArrayList<String> al = new ArrayList<String>();

        al.add("Net returns");
        al.add("Delivered, live weight");
        al.add("Feed consumption (FEs)");
        al.add("Batch inserted");
        al.add("Pigs inserted");
        al.add("Animal units produced");
        int numberOfWeeks = modelConstants.getLastDecisionWeek() -
            modelConstants.getFirstDecisionWeek() + 1;
        for (int i = 0; i < numberOfWeeks; i++) {
            al.add("Pigs delivered week #"+(i+firstWeek));
        }
        al.add("L value");
        al.add("e(t) value");
        al.add("rho(t) value");
        al.add("Age from insertion");

        String names[] = new String[al.size()];
        for (int i = 0; i < al.size(); i++) {
            names[i] = al.get(i);
        }

        // The names are set through a static call on the Hierarchy class, before the instance
        // itself is created at the end of build.
        Hierarchy.setNames(names); // These are units in a MLHMP sense...

        updateMessageLabel("Recalculating observation variance...");
        // The observation variance is recomputed from the starting within-pen deviation and the
        // observed rank before LevelDefinitions and ProbabilityUpdater are built on varComp.
        varComp.createObservationVariance(rhoStart, rankToObserve, 1000000);

        LevelDefinitions ld = new LevelDefinitions(modelConstants, varComp);
        ProbabilityUpdater pu =
            new ProbabilityUpdater(varComp, modelConstants, gc, ld);

        try {
            updateMessageLabel("Creating conditional distributions...");
            ConditionalDistributions condDist =
                new ConditionalDistributions(modelConstants.getPenSize(),
                modelConstants.getNumberOfBayesianNetworkStates(), varComp, leanPercent,
                meatPrice, pen, gc, feedingCosts, thresholds);
            int minWeeks = modelConstants.getFirstDecisionWeek();
            int maxWeeks = modelConstants.getLastDecisionWeek();
            // There is one pre-decision stage plus one stage per decision week: weeks 10 to 20
            // give 11 + 1 = 12 stages.
            int stageCount = maxWeeks - minWeeks + 2;
            this.maxPigCount = modelConstants.getPenSize();
            // These level counts must be set before pigsLeft, lIndex, eIndex or rIndex is called,
            // since all four divide by them.
            lLevels = modelConstants.getScalingClasses();
            eLevels = modelConstants.getUncertaintyClasses();
            rLevels = modelConstants.getStandardDeviationClasses();
            System.out.println("L:" + lLevels + ", E:" + eLevels + ", R:" +
                rLevels);
            String actionLabels[] = new String[modelConstants.getNumberOfThresholds()];
            for (int i = 0; i < actionLabels.length; i++) {
                actionLabels[i] = "Send all pigs > "+modelConstants.getThreshold(i)+" kg";
            }
            // Every pig count from maxPigCount down to 1 is combined with every L/e/rho class,
            // plus one empty-pen state. For example, 18 pigs with 12 combinations give 217 states,
            // index 216 being "0 pigs".
            int stateCount = maxPigCount * lLevels * eLevels * rLevels + 1;
            String stateLabels[] = new String[stateCount];
            int s = 0;
            for (int p = 0; p < maxPigCount; p++)
                for (int l = 0; l < lLevels; l++)
                    for (int e = 0; e < eLevels; e++)
                        for (int r = 0; r < rLevels; r++) {
                            // L and e(t) are truncated, not rounded, to two decimals: 1.237 shows
                            // as 1.23.
                            stateLabels[s] = (maxPigCount - p)+" pigs; L:"+((int)(ld.getLValue(l)*100))/100f+"; e(t):"+((int)(ld.getEValue(e)*100))/100f+"; rho(t):"+ld.getRValue(r);
                            s++;
                        }
            stateLabels[s] = "0 pigs";

            // State initialisation
            float l = 1;
            // Stage 0 starts from L = 1, e = 0 and the pen's initial within-pen deviation; these
            // same values fill theta for the first DLM step.
            float e = 0;
            float rho = rhoStart; // standard deviation
            DoubleMatrix2D c0 = varComp.getInitialVariance();

            // The evolution matrix
            DoubleMatrix2D gt = DoubleFactory2D.dense.make(3, 3, 0);
            // Only the L entry (1) and the e entry (autoregression coefficient) of the diagonal
            // are set, so the rho row of the evolution matrix stays zero.
            gt.set(0, 0, 1. );
            gt.set(1, 1, varComp.getAutoRegressionCoefficient());

            // The observation vector
            DoubleMatrix2D ft = DoubleFactory2D.dense.make(3, 2, 1);
            // The matrix is all ones except row 2, which becomes (0, quantile factor), so rho
            // enters only the second observation column.
            ft.set(2, 0, 0);
            ft.set(2, 1, varComp.getQuantileFactor());
            
            DoubleMatrix2D theta = DoubleFactory2D.dense.make(3, 1);

            // Initialize matrices
            pu.setMatrices(c0, gt, ft);

            updateMessageLabel("Creating stage 0 ...");
            // The founder level holds one stage, one state and one action that stays put with
            // probability 1; the weekly process is attached to this action after all stages exist.
            Action[] founderActions = new Action[1];
            founderActions[0] = new Action(1);
            founderActions[0].setTransition(new FixedArrayProbabilityProvider(new
                float[] {1.f}));
            founderActions[0].setLabel("Start batch");
            State[] founderStates = new State[1];
            founderStates[0] = new State(founderActions);
            founderStates[0].setLabel("Present pen");
            Stage[] founderStages = new Stage[1];
            founderStages[0] = new Stage(founderStates);
            founderStages[0].setLabel("One batch of pigs");

            dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process(founderStages);
            Action actions[] = new Action[1];
            // A single action covers weeks 1 to firstWeek-1, hence a stage length of firstWeek-1.
            // Its dummy transition is replaced once the first DLM step has run.
            Action action = new Action(new DummyProbabilityProvider());
            action.setLabel("Keep all pigs");
            action.setStageLength(firstWeek-1);
            actions[0] = action;
            State states[] = new State[1];
            State state = new State(actions);
            state.setLabel("Nothing observed");
            states[0] = state;
            Stage stages[] = new Stage[stageCount];
            Stage stage = new Stage(states);

            stage.setLabel("Week 1 - "+(minWeeks - 1));
            stages[0] = stage;
            float feedingExpStage=0;
            float feeding = 0;
            int gaw;
            int dummyIteration;
            int far;
            float lw;
            // Feed for each pre-decision week is based on the expected weight at insertion age
            // plus week-1. For example, firstWeek 4 sums weeks 1, 2 and 3 at ages insertionAge,
            // insertionAge+1 and insertionAge+2.
            for (dummyIteration=1;dummyIteration<firstWeek;dummyIteration++) {
                gaw = dummyIteration-1;
                far = gaw+insertionAge;
                lw = gc.getWeight(far,1,l,e);
                feeding += feedingCosts.getFeeding(penSize, 0, 0, lw, 0, gc.getDailyGainPerPig(gaw, l, e, varComp.getAutoRegressionCoefficient()));
            }
            // Feed units become a negative amount at the feed price; the purchase amount is added
            // to this to form the net-returns quantity.
            feedingExpStage = -feeding*feedingCosts.getFeedPrice();
            theta.set(0, 0, l);
            theta.set(1, 0, e);
            theta.set(2, 0, rho);
            float purchase = feedingCosts.getPurchasePrice(pen.getStartWeightWeaners(), penSize);
            // runFirstStepDLM must follow setMatrices and precede createProbabilities; the length
            // of the resulting array becomes the size of the stage-0 transition.
            pu.runFirstStepDLM();
            float[] probs = pu.createProbabilities(theta);
            action.setTransition(new SparseProbabilityProvider(new ArrayProbabilityProvider(probs), probs.length));
            // Slot 1 records no live weight delivered yet, slot 3 one batch inserted and slot 4
            // penSize pigs inserted.
            action.setQuantity(0, feedingExpStage+purchase);
            action.setQuantity(1, 0);
            action.setQuantity(2, feeding);
            action.setQuantity(3, 1);
            action.setQuantity(4, penSize);
            
            feedingExpStage=0;
            feeding = 0;
            
            getProgressBar().setMaximum(stageCount); // May be ignored
            // The age counter starts at insertionAge+firstWeek and grows at the top of each stage,
            // so stage n runs the DLM with insertionAge+firstWeek+n.
            fullAgeAtEnd = insertionAge+firstWeek;
            for (int n = 1; n < stageCount; n++) {
                fullAgeAtEnd++;
                // This is the number of weeks since insertion at stage n: stage 1 gives
                // firstWeek-1, matching the weeks covered by stage 0.
                int ageFromInsertion = firstWeek+n-2;
                getProgressBar().setValue(n);
                updateMessageLabel("Creating stage "+n+" ...");

                stateCount = maxPigCount * lLevels * eLevels * rLevels + 1;
                int stateCountNext = stateCount;
                // Stage 1 is entered only from stage 0, so it holds just the L*E*R full-pen
                // states; all of them decode to pigsLeft = maxPigCount. Later stages have the full
                // layout, including the empty-pen state.
                if (n == 1) stateCount = lLevels * eLevels * rLevels;

                System.out.println("Stage n = "+n+", stateCount = "+stateCount);

                // For all possible states; each state is a combination of L(t), e(t), rho(t) classes
                pu.runDLM(fullAgeAtEnd);
                // runDLM for this week's age must run before the per-state createProbabilities
                // calls below.
                states = new State[stateCount];
                for (int i = 0; i < stateCount; i++) {
                    // Every state offers all thresholds, except the empty-pen state of later
                    // stages and every state of the last stage, which keep a single action.
                    int actionCount = actionLabels.length;
                    if (n>1 && (i == stateCount-1)) { // if last state (no pigs left), only one action
                        actionCount = 1;
                    }
                    if (n == (stageCount - 1)) { // If last stage, only one action
                        actionCount = 1;
                    }
                    actions = new Action[actionCount];

                    // theta is rebuilt from the class digits of state i; the pig digit of i only
                    // affects pl.
                    double lVal = ld.getLValue(this.lIndex(i));
                    theta.set(0, 0, lVal);
                    double eVal = ld.getEValue(this.eIndex(i));
                    theta.set(1, 0, eVal);
                    double rVal = ld.getRValue(this.rIndex(i));
                    theta.set(2, 0, rVal);
                    int pl = pigsLeft(i);
                    probs = pu.createProbabilities(theta); // expensive
                    // Set new conditions for this class
                    condDist.setConditions(ageFromInsertion, lVal, eVal, rVal, pl);
                    // Action loop
                    for (int d = 0; d < actionCount; d++) {
                        action = new Action(new DummyProbabilityProvider());
                        action.setLabel(actionLabels[d]);
                        // Every action records the state's L, e(t), rho(t) and age in the slots
                        // after the weekly delivery slots.
                        action.setQuantity(5+stageCount, (float)lVal);
                        action.setQuantity(5+stageCount+1, (float)eVal);
                        action.setQuantity(5+stageCount+2, (float)rVal);
                        action.setQuantity(5+stageCount+3, ageFromInsertion);
                        // Only action 0 outside the last stage is marked as allowing termination.
                        if ((d == 0) && (n<(stageCount-1))) action.setAllowsTermination(true);
                        actions[d] = action;

                        // The next-stage vector always uses the full layout, with the empty-pen
                        // state at the last index.
                        float finalProbs[] = new float[stateCountNext];

                        // pigsProb[i]: probability that i pigs in pen have weight > threshold during week n
                        double pigsProb[] = new double[] {0};
                        // With no pigs left the distribution stays {0}. Otherwise pigsProb[k] is
                        // used below as the chance that k of the pl pigs are delivered under
                        // threshold d.
                        if (pl > 0) {
                            pigsProb = condDist.getDistributionOfDeliveredFromMarkovDecision(pl, d);
                        }
                        
                        // Threshold actions combine the DLM class probability with the delivery
                        // count. For example, with pl = 5, a next state with 3 pigs gets
                        // probs[class]*pigsProb[2], and next states with more than 5 pigs get 0.
                        // The empty-pen state takes pigsProb[5] with no class factor, because it
                        // has no L/e/rho classes.
                        if (d > 0 && (actionCount > 1)) {
                            for (int j = 0; j < stateCountNext; j++) {
                                // Stripping the pig digit from j gives the L/e/rho class index
                                // into probs.
                                int iDLM = lIndex(j) * (eLevels * rLevels) + eIndex(j) * rLevels + rIndex(j);
                                int nextPigs = pigsLeft(j);
                                if (nextPigs > pl) finalProbs[j] = 0;
                                else {
                                    finalProbs[j] = probs[iDLM]*(float)pigsProb[pl - nextPigs];
                                }
                                if (nextPigs == 0) finalProbs[j] = (float)pigsProb[pl - nextPigs];
                            }
                            action.setTransition(new SparseProbabilityProvider(
                                new ArrayProbabilityProvider(finalProbs), finalProbs.length));
                            // The rewards are computed for the chosen threshold, and the number of
                            // pigs delivered goes into this week's slot, 5+n.
                            RewardsAndOutputs rao = condDist.getParameters(d, pigsProb);
                            //See RewardsAndOutputs.java
                            action.setQuantity(0, (float)rao.getReward());
                            action.setQuantity(1, (float)rao.getLiveWeightSlaughtered());
                            action.setQuantity(2, (float)rao.getFeedConsumption());
                            action.setQuantity(5, (float)rao.getAnimalUnits());
                            action.setQuantity(5+n, (float)rao.getPigsSlaughtered());
                            // Threshold actions always last one week.
                            action.setStageLength(1);
                        }
                       
                        if (n == (stageCount - 1)) { // Last time slice -> Deterministic move to end state
                            action.setTransition(new DeterministicProbabilityProvider(0));
                        }
                        if (n < (stageCount-1) && (d==0)) { // Move to next stage
                                                            // Concerns all failure actions
                            action.setTransition(new DeterministicProbabilityProvider(stateCountNext));
                        }
                        // Action 0 is costed as delivering every remaining pig, because pigsProb
                        // puts all its mass on pl. This applies to each non-empty state; at n = 1
                        // the last index is still a full pen, hence the extra n == 1 term. Under
                        // fixed supply the action spans the remaining stages, e.g. 12 stages at n
                        // = 4 gives 8.
                        if ((d == 0 && ((i < (stateCount - 1)) || n == 1))) { // Failure
                            pigsProb = new double[pl+1];
                            pigsProb[pl] = 1;
                            RewardsAndOutputs rao = condDist.getParameters(d, pigsProb);
                            //See RewardsAndOutputs.java
                            action.setQuantity(0, (float)rao.getReward());
                            action.setQuantity(1, (float)rao.getLiveWeightSlaughtered());
                            action.setQuantity(2, (float)rao.getFeedConsumption());
                            action.setQuantity(5, (float)rao.getAnimalUnits());
                            action.setQuantity(5+n, (float)rao.getPigsSlaughtered());
                            if (this.isFlexible) action.setStageLength(1);
                            else action.setStageLength(stageCount - n);

                        }
                        
                        // In the empty-pen state, passing takes no time under flexible supply;
                        // under fixed supply it lasts the remaining stages, like delivering all
                        // pigs.
                        if (n>1 && (i == stateCount-1)) {
                            if (this.isFlexible) action.setStageLength(0); // no cost for just passing along
                            else action.setStageLength((stageCount-n));
                        } 

                    }
                    

                    state = new State(actions);
                    state.setLabel(stateLabels[i]);
                    states[i] = state;
                }
                stage = new Stage(states);
                stage.setLabel("Week " + (minWeeks + n - 1));
                stages[n] = stage;
            }

            dk.ku.life.iph.mlhmp.api.Process process = new dk.ku.life.iph.mlhmp.api.Process(stages);
            // The weekly process is attached under the founder's single action at position 0,
            // giving the two-level structure passed to Hierarchy.
            founderActions[0].insert(process, 0);
            hmp = new Hierarchy(founder, 1, getName(), 1);

            // Make the pen simulator work with the resulting hierarchy
            this.penSim.setModel(this.hmp);
        } catch (MLPException mlpe) {
            // The exception is only printed and build returns normally; hmp is assigned only when
            // the try block gets that far, so it can keep its earlier value or stay null.
            mlpe.printStackTrace();
        }
    }

    /**
     * Builds and returns the hierarchical model
     *
     * @return The hierarchical model
     */
    public Hierarchy getHierarchicModel() {
        // Every call rebuilds from scratch: new components, a new PenSimulator and, when no
        // settings were given, the editor dialog again.
        build();
        return this.hmp;
    }

    /**
     * Returns the model name
     * @return The model name
     */
    public String getName() {
        String name = "Slaughter pigs, PigVision";

        return name;
    }

    /** Sets parameters numerically */
    public void setParameters(double[] values) {
        // Any non-empty array bypasses the editor in build; it must hold at least ten values, in
        // the order build reads them.
        this.settings = values;
    }

    /** Sets parameters from a file */
    public void setParameters(String[] args) {
        // Only the first argument is used, and build reads that file only when numeric settings
        // have also been given.
        this.parameterFile = args[0];
    }

    /** Changes the status of the piglet supply */
    public void changeFlexibility() {
        // Walks stages 1 onward of the weekly process under hmp, matches the same deliver-all and
        // empty-pen conditions as build, and assigns the fixed-supply stage lengths.
        if (this.isFlexible) { // make it fixed
            dk.ku.life.iph.mlhmp.api.Process child = this.hmp.getLevel(1).getProcess(0);
            int stageCount = child.getChildCount();
            for (int n = 1; n < stageCount; n++) {
                Stage stage = child.getStages()[n];
                int stateCount = stage.state().length;
                for (int i = 0; i < stateCount; i++) {
                    State state = stage.state(i);
                    int actionCount = state.options().length;
                    for (int d = 0; d < actionCount; d++) {
                        Action action = state.options(d);
                        // This is the deliver-all action 0 of a non-empty state, or of any state
                        // in stage 1.
                        if ((d == 0 && ((i < (stateCount - 1)) || n == 1))) {
                            action.setStageLength((stageCount - n));
                        }
                        if (n>1 && (i == stateCount-1)) {
                            action.setStageLength((stageCount-n));
                        }
                    }
                }
            }
            this.isFlexible = false;
        } else {
            // The same traversal as above, now setting the flexible lengths: 1 for deliver-all
            // actions and 0 for the empty-pen state.
            dk.ku.life.iph.mlhmp.api.Process child = this.hmp.getLevel(1).getProcess(0);
            int stageCount = child.getChildCount();
            for (int n = 1; n < stageCount; n++) {
                Stage stage = child.getStages()[n];
                int stateCount = stage.state().length;
                for (int i = 0; i < stateCount; i++) {
                    State state = stage.state(i);
                    int actionCount = state.options().length;
                    for (int d = 0; d < actionCount; d++) {
                        Action action = state.options(d);
                        if ((d == 0 && ((i < (stateCount - 1)) || n == 1))) {
                            action.setStageLength(1);
                        }
                        if (n>1 && (i == stateCount-1)) {
                            action.setStageLength(0);
                        }
                    }
                }
            }
            // The flag is flipped only after every stage length has been rewritten, so it always
            // describes the lengths in hmp.
            this.isFlexible = true;
        }
    }

    /** Returns the pen simulator */
    public PenSimulator getPenSimulator() {
        return this.penSim;
    }

    /**
     * Installs a pig model menu on the frame that is given at initialization
     */
    public void installMenu() {
        // If the bar already holds more than six menus, the one at index 6 is removed before the
        // new menu is appended at the end.
        if (((MlhmpFrame) getFrame()).getJMenuBar().getMenuCount() > 6) ((MlhmpFrame) getFrame()).getJMenuBar().remove(6);

        final JMenu modelMenu = new JMenu("Pig model");

        JMenuItem simulatePen = new JMenuItem("Run pen simulation");
        simulatePen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // penSim is assigned only in build, so this needs a model to have been built
                // first.
                PigVision.this.penSim.runSimulation();
            }
        });
        modelMenu.add(simulatePen);

        JMenuItem saveSimul = new JMenuItem("Save simulation results");
        saveSimul.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Results always go to the fixed file name simul.dat, relative to the working
                // directory.
                PigVision.this.penSim.printResults("simul.dat");
            }
        });
        modelMenu.add(saveSimul);

        // The initial tick mirrors isFlexible at install time; each click flips the model's stage
        // lengths and the flag together through changeFlexibility.
        JCheckBoxMenuItem flexibleMenu = new JCheckBoxMenuItem("Flexible piglet supply", this.isFlexible);
        flexibleMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeFlexibility();
            }
        });
        modelMenu.add(flexibleMenu);
        
        JMenuItem removeMenu = new JMenuItem("Remove this menu");
        removeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JMenuBar menuBar = ((MlhmpFrame) getFrame()).getJMenuBar();
                // This removes whatever component is last on the bar, which is this menu only if
                // nothing was added after it.
                int menuCount = menuBar.getComponentCount();
                ((MlhmpFrame) getFrame()).getJMenuBar().remove(menuCount - 1);
            }
        });

        modelMenu.addSeparator();
        modelMenu.add(removeMenu);

        ((MlhmpFrame) getFrame()).getJMenuBar().add(modelMenu);
    }
}
