package dk.ku.life.iph.mlhmp.api;

import dk.esthauge.limid.api.DefaultProbabilityPotential;
import dk.esthauge.limid.api.DiscreteNode;
import dk.esthauge.limid.api.LimidChanceNode;
import dk.esthauge.limid.api.LimidClique;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPImpossibleException;
import dk.esthauge.limid.api.MLPOperationNotAllowedException;
import dk.esthauge.limid.api.NodeList;
import dk.esthauge.limid.api.Potential;
import dk.esthauge.limid.api.PotentialTable;
import dk.esthauge.limid.api.TimeUtilityNode;

/**
 * A stage whose states and actions are not stored on their own but derived from a LimidDomain; the
 * state array inherited from Stage is rebuilt from the LIMID whenever the LIMID or its input
 * node's state count changes, which discards any values computed on the old states.
 */
public class LimidStage extends Stage {

    /**
     * The backing LIMID; its input node defines the states, its input decision the actions, its
     * output node the transition targets and its output utility the values fed in from the next
     * stage. Every method other than setOrdering reads it, so it must be set first.
     */
    LimidDomain limid;
    NodeList ordering;
    /** While set, optimizeStage0/1/2 keep the LIMID's policy and only compute what it gives. */
    boolean keepPolicy;

    /**
     * The states can only be built once the LIMID is known, so the stage starts with an empty
     * state array that setLimid replaces at once.
     */
    public LimidStage(LimidDomain l) {
        super(new State[0]);
        setLimid(l);
    }

    /**
     * Replacing the LIMID replaces every state and action object, so labels, transitions and
     * values held by the old states are lost.
     */
    public void setLimid(LimidDomain l) {
        limid = l;
        updateLimid();
    }

    public void setOrdering(NodeList optimizationOrder) {
        ordering = optimizationOrder;
    }

    /**
     * Builds one LimidState per input node state, labelled with that node state's label, and gives
     * the stage the LIMID's name as label. With an input decision every state gets one LimidAction
     * per decision state, labelled from the decision; for example an input node with 3 states and
     * a decision with 2 states gives 3 states of 2 actions each.
     */
    private void updateLimid() {
        LimidChanceNode input = limid.getInputNode();
        label = limid.getName();
        int stateCount = input.getNumberOfStates();
        DiscreteNode action = limid.getInputDecision();
        state = new LimidState[stateCount];
        int actionCount;
        if (action != null) {

            System.out.println("Decision fundet!");
            actionCount = action.getNumberOfStates();

            // If there is a decision, create default name options of states corresponding the actions
            for (int i = 0; i < stateCount; i++) {
                // A new action array for each state, so no two states share action objects.
                LimidAction[] actions = new LimidAction[actionCount];
                for (int j = 0; j < actionCount; j++) {
                    // Action j is bound to decision state j of the input decision, and its label
                    // is that decision state's label.
                    actions[j] = new LimidAction(action, j);
                    actions[j].label = action.getStateLabel(j);
                }

                state[i] = new LimidState(actions);
                // Each state is given this stage as parent.
                state[i].setParent(this);
                state[i].label = input.getStateLabel(i);
            }


        } else {
            // Even without an input decision each state needs an options[0], because the optimize
            // methods read options[0] of every state.
            actionCount = 1;
            for (int i = 0; i < stateCount; i++) {
                LimidAction[] actions = new LimidAction[actionCount];
                // The single action is built with no decision node and index 0.
                actions[0] = new LimidAction(null, 0);
                actions[0].setLabel("Dummy action");
                state[i] = new LimidState(actions);
                state[i].setParent(this);
                state[i].setLabel(input.getStateLabel(i));
            }
        }
    }

    /**
     * Adds a state at position index by adding a state to the LIMID's input node, then rebuilding
     * all states. The child argument is not inserted itself. Labels are shifted so existing states
     * keep theirs: labels [A, B, C] with index 1 become [A, New LIMID state, B, C].
     */
    @Override
    public void insert(dk.ku.life.iph.mlhmp.api.ModelElementNode child, int index) {
        // The count is read before any change, so the label copy below works on the node as it
        // was.
        LimidChanceNode input = limid.getInputNode();
        int oldStateCount = input.getNumberOfStates();

        // Save old labels
        String[] stateLabels = new String[oldStateCount + 1];
        // Labels before the insertion point keep their positions.
        for (int i = 0; i < index; i++) {
            stateLabels[i] = input.getStateLabel(i);
        }

        stateLabels[index] = "New LIMID state";
        // Labels from index on move up one place: new slot i takes old label i - 1.
        for (int i = index + 1; i < oldStateCount + 1; i++) {
            stateLabels[i] = input.getStateLabel(i - 1);
        }

        // Labels are collected before the state count changes and written back afterwards, so the
        // result does not rely on what setNumberOfStates does with existing labels.
        try {

            // Update the state labels
            input.setNumberOfStates(oldStateCount + 1);

            for (int i = 0; i < oldStateCount + 1; i++) {
                input.setStateLabel(i, stateLabels[i]);
            }
            // If anything goes wrong, throw an exception - should never happen
        } catch (MLPException ex) {
            // A failure from the LIMID library is rethrown as MLPImpossibleException wrapping the
            // original exception.
            throw new MLPImpossibleException(ex);
        }

        // Rebuilds state[] so its length matches the input node's new state count.
        updateLimid();
    }

    @Override
    public void remove(ModelElementNode node) {
        // getIndex gives the node's position; positions outside the state array are ignored, so
        // removing a node that is not a child does nothing.
        int index = getIndex(node);
        if (index >= 0 && index < state.length) {
            remove(index);
        }
    }

    /**
     * Removes state index from the LIMID's input node and rebuilds. It does nothing when index is
     * at or past the state count, or when only one state is left, so the input node always keeps
     * at least one state. Labels [A, B, C] with index 1 become [A, C].
     */
    @Override
    public void remove(int index) {
        LimidChanceNode input = limid.getInputNode();
        int oldStateCount = input.getNumberOfStates();

        // The state count is checked against the node itself rather than state[], since the node
        // is what is changed.
        if (index >= oldStateCount || oldStateCount <= 1) {
            return;
        }
        // Save old labels
        String[] stateLabels = new String[oldStateCount - 1];
        for (int i = 0; i < index; i++) {
            stateLabels[i] = input.getStateLabel(i);
        }

        // Labels after the removed one move down one place: slot i takes old label i + 1.
        for (int i = index; i < oldStateCount - 1; i++) {
            stateLabels[i] = input.getStateLabel(i + 1);
        }
        // As in insert, the labels are gathered first and written only after the count has been
        // lowered.
        try {

            // Update the state labels
            input.setNumberOfStates(oldStateCount - 1);

            for (int i = 0; i < oldStateCount - 1; i++) {
                input.setStateLabel(i, stateLabels[i]);
            }
            // If anything goes wrong, throw an exception - should never happen
        } catch (MLPException ex) {
            throw new MLPImpossibleException(ex);
        }

        // Rebuilding here makes state[] one shorter and drops all previously computed state
        // values.
        updateLimid();

    }

    /**
     * Keeps the input node's label, the LIMID's name and the stage's own label equal; updateLimid
     * takes the stage label from the LIMID name, so a later rebuild keeps the name set here.
     */
    @Override
    public void setLabel(String name) {
        limid.getInputNode().setLabel(name);
        limid.setName(name);
        super.setLabel(name);
    }

    /**
     * Runs optimizeStage0 and hands back each state's max_value in state order, one entry per
     * input node state.
     */
    @Override
    public float[] mainOptimizeStage0(float g) {

        System.out.println("Main LIMID stage kaldt");
        optimizeStage0(g);
        // Read only after optimizeStage0 has set max_value for every state.
        float[] res = new float[state.length];
        for (int i = 0; i < state.length; i++) {
            res[i] = state[i].max_value;
        }

        return res;

    }

    /**
     * Present-value pass. The next stage's max_value per output state fills the output utility
     * table, utilities are converted with the parent Process's rente and basis, and the policy is
     * optimized unless keepPolicy is set. Per input state the chosen decision, output marginal and
     * value are stored on options[0]. A second pass with selector 0 gives the reward quantity and
     * value1, and a third with selector 3 turns discount factors weighted by joint probabilities
     * into each state's transition.
     */
    @Override
    public void optimizeStage0(float g) {
        // value2 is zeroed and every first action's discount set to 1 before anything else;
        // nothing later in this method writes either, so they leave with these values.
        for (int i = 0; i < state.length; i++) {
            state[i].value2 = 0;
            state[i].options[0].discount = new Float(1.0);
        }

        // The next stage is taken from state 0's first action, so all states are assumed to lead
        // to the same stage. values[k] is later read for output state k, so that stage needs at
        // least as many states as the output node.
        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        double[] values1 = new double[next_stage.getChildCount()];
        double[] values2 = new double[next_stage.getChildCount()];
        // Only values (the next stage's max_value) feeds the LIMID here; values1 and values2 are
        // copied for the log lines only.
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            values1[i] = next_stage.state[i].value1;
            values2[i] = next_stage.state[i].value2;
            System.out.print("Next stage max " + i + ": " + values[i]);
            System.out.print(", Value 1: " + values1[i]);
            System.out.println(", Value 2: " + values2[i]);
        }

        LimidChanceNode output = limid.getOutputNode();
        System.out.println("Output node found: " + output);
        LimidChanceNode inp = limid.getInputNode();
        System.out.println("Input node found: " + inp);


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        // Position of the output node among the utility table's variables; in each configuration
        // the index at that position picks which next-stage value goes into the cell.
        int outputIndex = table.getNodes().indexOf(output);
        // Every cell of the output utility table gets the next stage's max_value for the output
        // state in that cell, whatever the other variables are. With a table over (X, output) and
        // values = [5, 8], every cell with output = 1 gets 8.
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        // A zero array sized like the utility table clears the output and duration tables, so only
        // the next-stage values just written stay in the output utility before the conversion
        // below.
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til nuværdi
        Process parent = (Process) getParent();
        // The parent must be a Process; its rente and basis are used both here and again in the
        // second pass.
        System.out.print("Rente = " + parent.rente);
        System.out.println(", Basis = " + parent.basis);
        // Converts the utilities to present values using rente and basis; it is repeated after
        // resetUtilities in the second pass.
        limid.redefineUtilitiesToPresentValues(parent.rente, parent.basis);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        // The input decision is cast to InputDecisionNode, which supplies calculateQuantities and
        // getStateDecisionValues below; a LIMID whose input decision is another type fails here
        // with a ClassCastException.
        InputDecisionNode decision = (InputDecisionNode) limid.getInputDecision();
        // Placeholder sized like the decision table; it is replaced by the optimized policy's data
        // before it is used.
        double[] optDec = new double[decision.getTable().getSize()];
        double[] newDist = new double[output.getNumberOfStates()];

        try {
            System.out.println("Gammel strategi slettet");
            // The utility tables were rewritten above, so node tables are reloaded before
            // propagating and before the policy is optimized.
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            // With keepPolicy set the decision table already in the LIMID is kept and only
            // evaluated.
            if (!keepPolicy) limid.singlePolicyUpdating();
            System.out.println("Optimeret");

            DefaultProbabilityPotential decTable = (DefaultProbabilityPotential) decision.getTable();

            newDist = output.getMarginalDistribution().getData();

            for (int i = 0; i < output.getNumberOfStates(); i++) {
                System.out.print("i=" + i);
                System.out.println(", " + newDist[i]);
            }

            // Saves the policy in force, optimized or kept; each later step writes it back before
            // propagating, so every value computed in this method belongs to that same policy.
            optDec = decTable.getData();
            // stateDecisionValues[i][d] is then read as the value for input state i when decision
            // state d is taken.
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            System.out.println("Values calculated");
            // One round per input state, each setting its own evidence.
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // Ensure that the cliques are calibrated correctly
                ((DefaultProbabilityPotential) decTable).setData(optDec);
                // The saved policy is written back and the network propagated without evidence
                // before the evidence for state i is entered, so each state starts from the same
                // calibrated network.
                limid.performFullPropagation();
                // Single-state evidence on input state i makes the output marginal read below the
                // distribution of the output given that input state.
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();

                // The policy row for input state i, cast to the project's ProbabilityProvider to
                // read per-decision probabilities.
                dk.ku.life.iph.probabilities.ProbabilityProvider pp = (dk.ku.life.iph.probabilities.ProbabilityProvider) decTable.getProbabilityProvider(i);
                boolean notFound = true;

                // Finds the decision the policy takes in state i: the first decision state whose
                // probability lies within 0.00001 of 1. dec starts at -1 because it is incremented
                // before each test; a row [0, 1, 0] stops with dec = 1.
                int dec = -1;
                while (notFound && dec < decision.getNumberOfStates()) {
                    dec++;
                    if (java.lang.Math.abs(pp.get(dec) - 1) < 0.00001F) {
                        notFound = false;
                    }
                }
                ((LimidState) state[i]).setLimidAction(dec);
                // The output marginal under the evidence gives the transition probabilities out of
                // state i, converted from double to float.
                Potential probs = output.getMarginalDistribution();
                double[] probValues = probs.getData();
                float[] floatProbValues = new float[output.getNumberOfStates()];
                for (int j = 0; j < probValues.length; j++) {
                    floatProbValues[j] = (float) probValues[j];
                }



                // Only options[0] holds the transition and value here; the decision's chosen index
                // is kept apart as the state's limidAction, so states with several actions still
                // use their first option for this criterion.
                state[i].options[0].setTransition(new ArrayProbabilityProvider(floatProbValues));
                // The value of the chosen decision in state i, taken from the quantities computed
                // under the converted next-stage utilities.
                state[i].options[0].result = (float) stateDecisionValues[i][dec];
                System.out.println("result = " + state[i].options[0].result);
                // Only one option is evaluated, so the state's maximum is simply that option's
                // result.
                state[i].max_value = state[i].options[0].result;


            }
        } catch (MLPOperationNotAllowedException ex) {
            // Library failures during propagation or optimization are rethrown as
            // MLPImpossibleException.
            throw new MLPImpossibleException(ex);
        }

        /**
         * State nu udfyldt...
         *
         *
         * Beregn nu resultatet
         */
        limid.resetUtilities();
        // Utilities fra reward
        TimeUtilityNode.getUtilitiesFrom(0);
        System.out.println("Utilities tilbage");

        // The next-stage values and the output table are cleared, so this pass values only the
        // stage's own utilities under selector 0. getUtilitiesFrom is static, so the selector
        // applies to every TimeUtilityNode, not only to this LIMID.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        // After the reset the utilities are converted to present values again, so rewards are
        // measured on the same basis as in the first pass.
        limid.redefineUtilitiesToPresentValues(parent.rente, parent.basis);
        System.out.println("Output utilities tilbage");
        /*
         * Beregn udfra strategien udfor hvert stadie
         *
         */

        try {
            // Reloading picks up the cleared tables and the new utility source before quantities
            // are recomputed.
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");

            // Tildel result til hver state udfra beslutning
            decision.calculateQuantities(true);


            // The decision table still holds optDec from the last round of the first pass, so
            // these values belong to the chosen policy.
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            // beregn value af strategien

            for (int i = 0; i < state.length; i++) {
                // Cast to LimidState to reach limidAction, the decision chosen in the first pass.
                LimidState s = (LimidState) state[i];
                System.out.println("i = " + i );

                // The reward quantity of options[0] is the chosen decision's value under the
                // reward utilities.
                state[i].options[0].quantities[Action.rewardFrom] = (float) stateDecisionValues[i][s.limidAction];
                System.out.println("value = " + state[i].options[0].quantities[Action.rewardFrom]);
                // For a stage that is not last, value1 is the option's reward plus what the
                // transition's getExpected1 returns for the next stage; the transition used is the
                // output marginal from the first pass.
                if (!this.isLast()) {

                    s.value1 = state[i].options[0].getReward() + state[i].options[0].transition().getExpected1(state[i].options[0].next_stage);

                    // Fås ved E(V(S,D)) =
                    // sum_y,d P(S=x+1,D=y | S=x,d*) * (f(S=x,D=d*) + E(V(S+1,D*) | S=x+1,d=y)
                    // Altsaa (res + onwards)



                }
                else {

                    // In the last stage nothing follows, so value1 is the reward alone.
                    s.value1 = s.options[0].getReward();

                }

            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }


        // The utility table is cleared again before switching the class-wide selector to 3 for the
        // third pass.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.resetUtilities();

        // Utilities fra varighed
        TimeUtilityNode.getUtilitiesFrom(3);
        System.out.println("Utilities fra varighed");

        // The duration and output tables are cleared too, so only data loaded under selector 3
        // takes part.
        limid.getOutputUtility().getDurationTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            // The policy is written back after reloading, since the reload comes first and this
            // pass must use the same decisions.
            decision.getTable().setData(optDec);
            System.out.println("Kliker genindl\u00e6st");
            decision.calculateQuantities(true);
            // The utility's parents fix the variable layout of table1 and of the marginal read per
            // state below.
            NodeList utParents = utility.getParents();
            // The loop below reads the time table with the same cell index as table1, so the two
            // are taken to list their cells in the same order.
            Potential utTimes = (Potential) utility.getTimeTable();
            // table1 is filled with one discount factor per configuration of the utility's
            // parents.
            PotentialTable table1 = new PotentialTable(utParents);

            for (int i = 0; i < table1.getSize(); i++) {
                // Giver 1 * e ^ (-rente * varighed)
                ((Potential) table1).setDataItem(i, 1 * Math.exp(-utTimes.getDataItem(i) * parent.rente));
                // With rente 0.05 and a time of 2, the factor is exp(-0.1), about 0.905.
                System.out.println("Diskonteret v\u00e6rdi: " + (1 * Math.exp(-utTimes.getDataItem(i) * parent.rente)));
            }

            // Position of the output node among the utility's parents; sta[oIndex] is the output
            // state of a configuration.
            int oIndex = utParents.indexOf(output);
            System.out.println("Output index " + oIndex);
            for (int i = 0; i < state.length; i++) {
                // As in the first pass, a full propagation without evidence precedes entering
                // state i as evidence.
                limid.performFullPropagation();
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();
                // The utility's home clique holds the joint potential, marginalized to the
                // utility's parents to get one entry per configuration.
                LimidClique cl = utility.getHomeClique();
                Potential probs = cl.getPotential().marginalize(utParents).getProbabilityTable();
                System.out.println("i = " + i);
                System.out.println(probs.toString((Potential) table1));

                // Calculate the returns to values
                double[] pSum = new double[output.getNumberOfStates()];
                // vSum[k] collects probability times discount and pSum[k] the probability alone,
                // for each output state k.
                double[] vSum = new double[output.getNumberOfStates()];
                double sum = 0;
                probs.initialize();
                // Each configuration's entry goes through the clique potential's
                // inverseProbabilityTransform before use, then is added to the sums of its output
                // state.
                while (probs.hasNextState()) {
                    int[] sta = probs.nextState();
                    double pr = cl.getPotential().inverseProbabilityTransform(probs.getDataItem(sta));
                    vSum[sta[oIndex]] += pr * ((Potential) table1).getDataItem(sta);
                    pSum[sta[oIndex]] += pr;
                    System.out.println("Sandsynl. " + pr);
                }

                for (int j = 0; j < output.getNumberOfStates(); j++) {
                    System.out.print("v = " + vSum[j]);
                    System.out.print(", p = " + pSum[j]);
                    System.out.println();
                }
                // sum is the total probability over all output states and divides every entry
                // below.
                for (int j = 0; j < output.getNumberOfStates(); j++) {
                    sum += pSum[j];
                }
                System.out.println("Sum = " + sum);
                float[] probab = new float[output.getNumberOfStates()];
                for (int j = 0; j < output.getNumberOfStates(); j++) {
                    // Entry j is the discounted probability of ending in output state j over the
                    // total mass, so the entries add up to the expected discount factor rather
                    // than 1. With pSum [0.6, 0.4], discounts 0.9 and 0.8 and sum 1, the result is
                    // [0.54, 0.32].
                    probab[j] = (float) (vSum[j] / sum);
                }
                // This replaces the undiscounted transition set in the first pass; value1 was
                // already computed with the earlier one, and later readers of the transition see
                // the discounted one.
                state[i].options[0].setTransition(new ArrayProbabilityProvider(probab));

            }

            // The policy is restored, then the selector is set back to 0 and the tables reloaded,
            // leaving the LIMID set up for rewards for whoever uses it next.
            decision.getTable().setData(optDec);

            // Retur til opr. rewards
            TimeUtilityNode.getUtilitiesFrom(0);

            limid.reloadNodeTables();

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // Result findes nu for hver state
    }

    /**
     * Evaluates every action of every input state by forcing the input decision to one decision
     * state at a time, with utilities redefined relative to output using g. The first pass stores
     * expected utility as result, the normalized output marginal as transition and the best action
     * as action and max_value. The second and third passes give the reward and, under selector 1,
     * the output quantity per action, plus value1 and value2 of the best action.
     */
    public void optimizeStage4(float g) {

        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        // This zero array has one entry per next-stage state, not per utility table cell.
        double[] nulls = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
        }


        LimidChanceNode output = limid.getOutputNode();


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();

        // Unlike the other methods, the values are written in order as the whole table's data, so
        // each cell must line up with one next-stage state.
        utility.getTable().setData(values);


        LimidChanceNode input = limid.getInputNode();

        limid.redefineUtilitiesRelativeToOutput(g);
        try {
            limid.reloadNodeTables();
            limid.performFullPropagation();

            // The optimized policy serves as a start; for each state its row is then overwritten
            // by forced actions and is left on the last action tried.
            limid.singlePolicyUpdating();


            for (int i = 0; i < state.length; i++) {

                // Evidence on input state i stays in place for every action tried in this round.
                input.getEvidence().setSingleStateEvidence(i);
                int actionCount = state[i].options.length;


                // For action d the decision row of state i is replaced by a provider putting all
                // probability on d, so the propagation values that action alone.
                for (int d = 0; d < actionCount; d++) {


                    ((DefaultProbabilityPotential) limid.getInputDecision().getTable()).setProbabilityProvider(i, new ArrayProbabilityProvider(new DeterministicProbabilityProvider(d), actionCount));

                    limid.performFullPropagationWithEvidence();

                    // The LIMID's expected utility under the evidence and the forced decision is
                    // action d's result.
                    state[i].options[d].result = (float) limid.getExpectedUtility();

                    // The output's marginal from its home clique's decision-updated potential is
                    // divided by its own sum, so the transition adds up to 1: [0.2, 0.6] with sum
                    // 0.8 becomes [0.25, 0.75].
                    Potential probs = output.getHomeClique().getDecisionUpdatedPotential().marginalize(outList).getProbabilityTable();
                    double[] probValues = probs.getData();
                    float[] floatProbValues = new float[output.getNumberOfStates()];
                    double sum = 0;
                    for (int j = 0; j < probValues.length; j++) {
                        sum += probs.getDataItem(j);
                    }

                    for (int j = 0; j < probValues.length; j++) {
                        floatProbValues[j] = ((float) (probValues[j] / sum));
                    }

                    state[i].options[d].setTransition(new ArrayProbabilityProvider(floatProbValues));

                    // If d=0, set the max regardless
                    if (d == 0) {
                        // The first action seeds the maximum; the strict comparison below means
                        // that on ties the lowest index wins, so results [3, 5, 5] give action 1.
                        state[i].max_value = state[i].options[d].result;
                        state[i].action = d;
                    }
                    // Check if current action maximizes
                    if (state[i].max_value < state[i].options[d].result) {
                        state[i].max_value = state[i].options[d].result;
                        // Save best action
                        state[i].action = d;
                    }
                }


            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // The utilities are reset and the next-stage values removed, so the second pass measures
        // only the stage's own reward.
        limid.resetUtilities();
        utility.getTable().setData(nulls);

        try {
            limid.reloadNodeTables();


            for (int i = 0; i < state.length; i++) {
                input.getEvidence().setSingleStateEvidence(i);

                int actionCount = state[i].options.length;

                // Each action is forced again in the same way and its expected utility stored as
                // the reward quantity.
                for (int d = 0; d < actionCount; d++) {
                    ((DefaultProbabilityPotential) limid.getInputDecision().getTable()).setProbabilityProvider(i, new ArrayProbabilityProvider(new DeterministicProbabilityProvider(d), actionCount));
                    limid.performFullPropagationWithEvidence();
                    state[i].options[d].quantities[Action.rewardFrom] = (float) limid.getExpectedUtility();
                }

                // value1 follows the best action chosen in the first pass, adding the next stage's
                // value through that action's transition.
                if (!this.isLast()) {
                    state[i].value1 = state[i].options[state[i].action].getReward() + state[i].options[state[i].action].transition().getExpected1(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value1 = state[i].options[state[i].action].getReward();

                }


            }


        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }


        // The class-wide selector becomes 1 and the utility table is cleared before the output
        // pass.
        TimeUtilityNode.getUtilitiesFrom(1);
        utility.getTable().setData(nulls);

        try {
            limid.reloadNodeTables();


            for (int i = 0; i < state.length; i++) {
                input.getEvidence().setSingleStateEvidence(i);
                int actionCount = state[i].options.length;

                for (int d = 0; d < actionCount; d++) {
                    ((DefaultProbabilityPotential) limid.getInputDecision().getTable()).setProbabilityProvider(i, new ArrayProbabilityProvider(new DeterministicProbabilityProvider(d), actionCount));
                    limid.performFullPropagationWithEvidence();
                    // Expected utility under selector 1 with action d forced becomes that action's
                    // output quantity.
                    state[i].options[d].quantities[Action.outputFrom] = (float) limid.getExpectedUtility();
                }
                if (!this.isLast()) {
                    // value2 adds the best action's output to what its transition's getExpected1
                    // returns for the next stage; the last stage uses the output alone.
                    state[i].value2 = state[i].options[state[i].action].getOutput() + state[i].options[state[i].action].transition().getExpected1(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value2 = state[i].options[state[i].action].getOutput();
                }
            }
            // Selector 0 is restored and tables reloaded, as every method here does before
            // returning.
            TimeUtilityNode.getUtilitiesFrom(0);
            limid.reloadNodeTables();

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Runs optimizeStage1 and returns each state's max_value in state order.
     */
    @Override
    public float[] mainOptimizeStage1(float g) {

        System.out.println("Main LIMID stage kaldt");
        optimizeStage1(g);
        float[] res = new float[state.length];
        for (int i = 0; i < state.length; i++) {
            res[i] = state[i].max_value;
        }

        return res;

    }

    /**
     * Same three passes as optimizeStage0, but the next-stage values are combined with utilities
     * redefined relative to output using g instead of present values. The third pass switches to
     * selector 1 and stores the chosen decision's output quantity and value2, computed through
     * getExpected2. The transition from the first pass is kept, and discount and value2 are not
     * reset at the start.
     */
    @Override
    public void optimizeStage1(float g) {
        // As in optimizeStage0, the next stage comes from state 0's first action and needs at
        // least as many states as the output node.
        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        double[] values1 = new double[next_stage.getChildCount()];
        double[] values2 = new double[next_stage.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            values1[i] = next_stage.state[i].value1;
            values2[i] = next_stage.state[i].value2;
            System.out.print("Next stage max " + i + ": " + values[i]);
            System.out.print(", Value 1: " + values1[i]);
            System.out.println(", Value 2: " + values2[i]);
        }

        LimidChanceNode output = limid.getOutputNode();
        System.out.println("Output node found: " + output);
        LimidChanceNode inp = limid.getInputNode();
        System.out.println("Input node found: " + inp);


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        // Each utility table cell again gets the next-stage max_value of its output state.
        int outputIndex = table.getNodes().indexOf(output);
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        // The output and duration tables are cleared so only the next-stage values remain in the
        // output utility before redefinition.
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til output
        limid.redefineUtilitiesRelativeToOutput(g);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        // The input decision must be an InputDecisionNode for the quantity calls below.
        InputDecisionNode decision = (InputDecisionNode) limid.getInputDecision();
        double[] optDec = new double[decision.getTable().getSize()];
        double[] newDist = new double[output.getNumberOfStates()];

        try {
            System.out.println("Gammel strategi slettet");
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            // keepPolicy set by simulateStage leaves the current policy in place.
            if (!keepPolicy) limid.singlePolicyUpdating();
            System.out.println("Optimeret");

            DefaultProbabilityPotential decTable = (DefaultProbabilityPotential) decision.getTable();

            newDist = output.getMarginalDistribution().getData();

            for (int i = 0; i < output.getNumberOfStates(); i++) {
                System.out.print("i=" + i);
                System.out.println(", " + newDist[i]);
            }

            // The policy in force is saved and written back before every propagation and pass
            // below.
            optDec = decTable.getData();
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            System.out.println("Values calculated");
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // Ensure that the cliques are calibrated correctly
                ((DefaultProbabilityPotential) decTable).setData(optDec);
                limid.performFullPropagation();
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();

                dk.ku.life.iph.probabilities.ProbabilityProvider pp = (dk.ku.life.iph.probabilities.ProbabilityProvider) decTable.getProbabilityProvider(i);
                boolean notFound = true;

                int dec = -1;
                // Same scan as in optimizeStage0: the first decision state with probability within
                // 0.00001 of 1 is the one taken in state i.
                while (notFound && dec < decision.getNumberOfStates()) {
                    dec++;
                    if (java.lang.Math.abs(pp.get(dec) - 1) < 0.00001F) {
                        notFound = false;
                    }
                }
                ((LimidState) state[i]).setLimidAction(dec);
                Potential probs = output.getMarginalDistribution();
                double[] probValues = probs.getData();
                float[] floatProbValues = new float[output.getNumberOfStates()];
                for (int j = 0; j < probValues.length; j++) {
                    floatProbValues[j] = (float) probValues[j];
                }



                // The output marginal given state i becomes options[0]'s transition and stays so
                // after this method.
                state[i].options[0].setTransition(new ArrayProbabilityProvider(floatProbValues));
                state[i].options[0].result = (float) stateDecisionValues[i][dec];
                System.out.println("result = " + state[i].options[0].result);
                state[i].max_value = state[i].options[0].result;


            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        /**
         * State nu udfyldt...
         *
         *
         * Beregn nu resultatet
         */
        limid.resetUtilities();
        // Utilities fra reward
        TimeUtilityNode.getUtilitiesFrom(0);
        System.out.println("Utilities tilbage");

        // Unlike optimizeStage0, no redefinition follows the reset here, so the reward pass uses
        // the reset utilities under selector 0.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        /*
         * Beregn udfra strategien udfor hvert stadie
         *
         */

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");

            // Tildel result til hver state udfra beslutning
            decision.calculateQuantities(true);


            // Quantities are recomputed with the decision table still holding the saved policy.
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            // beregn value af strategien

            for (int i = 0; i < state.length; i++) {
                LimidState s = (LimidState) state[i];
                System.out.println("i = " + i);

                // The reward quantity is the value of the decision chosen for this state in the
                // first pass.
                state[i].options[0].quantities[Action.rewardFrom] = (float) stateDecisionValues[i][s.limidAction];
                System.out.println("value = " + state[i].options[0].quantities[Action.rewardFrom]);
                if (!this.isLast()) {

                    // value1 adds the next stage's contribution through the transition's
                    // getExpected1; the last stage keeps the reward alone.
                    s.value1 = state[i].options[0].getReward() + state[i].options[0].transition().getExpected1(state[i].options[0].next_stage);

                    // Fås ved E(V(S,D)) =
                    // sum_y,d P(S=x+1,D=y | S=x,d*) * (f(S=x,D=d*) + E(V(S+1,D*) | S=x+1,d=y)
                    // Altsaa (res + onwards)



                }
                else {

                    s.value1 = s.options[0].getReward();

                }

            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }


        // Only the utility table is cleared between the reward and output passes; resetUtilities
        // is not called again here.
        limid.getOutputUtility().getTable().setData(nulls);


        // Utilities fra output
        TimeUtilityNode.getUtilitiesFrom(1);
        System.out.println("Utilities fra output");

        // The duration and output tables are cleared before reloading under selector 1.
        limid.getOutputUtility().getDurationTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            // The policy is restored after the reload so the output pass uses the chosen
            // decisions.
            decision.getTable().setData(optDec);
            System.out.println("Kliker genindl\u00e6st");
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // The chosen decision's value under selector 1 becomes the output quantity of
                // options[0].
                state[i].options[0].quantities[Action.outputFrom] = (float) stateDecisionValues[i][((LimidState) state[i]).limidAction];
                System.out.println("value = " + state[i].options[0].discount());
                // For a stage that is not last, value2 adds the transition's getExpected2 over the
                // next stage to the output; the last stage uses the output alone.
                if (!this.isLast()) {

                    System.out.println("Det er ikke sidste ...");
                    // Fås ved E(V(S,D)) =
                    // sum_y,d P(S=x+1,D=y | S=x,d*) * (f(S=x,D=d*) + E(V(S+1,D*) | S=x+1,d=y)
                    // Altsaa (res + onwards)
                    // Fås ved P(s)*(reward + P(s+1)*(reward + ...
                    state[i].value2 = state[i].options[0].getOutput() + state[i].options[0].transition().getExpected2(state[i].options[0].next_stage);
                }
                else {
                    state[i].value2 = state[i].options[0].getOutput();
                }

            }

            // Policy restored, then selector 0 and a reload leave the LIMID set up for rewards.
            decision.getTable().setData(optDec);

            // Retur til opr. rewards
            TimeUtilityNode.getUtilitiesFrom(0);

            limid.reloadNodeTables();

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // Result findes nu for hver state
    }

    /**
     * Variant of optimizeStage1 for states that have one action per decision state: the policy's
     * choice goes into the state's action, the output marginal becomes the transition of that
     * action only, and every action's result, reward and output quantities are filled from
     * stateDecisionValues. It always re-optimizes, whatever keepPolicy holds, and uses
     * Action.rewardFrom and Action.outputFrom as selectors.
     */
    public void optimizeStage6(float g) {
        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        double[] values1 = new double[next_stage.getChildCount()];
        double[] values2 = new double[next_stage.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            values1[i] = next_stage.state[i].value1;
            values2[i] = next_stage.state[i].value2;
            System.out.print("Next stage max " + i + ": " + values[i]);
            System.out.print(", Value 1: " + values1[i]);
            System.out.println(", Value 2: " + values2[i]);
        }

        LimidChanceNode output = limid.getOutputNode();


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        int outputIndex = table.getNodes().indexOf(output);
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til output
        limid.redefineUtilitiesRelativeToOutput(g);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        InputDecisionNode decision = (InputDecisionNode) limid.getInputDecision();
        double[] optDec = new double[decision.getTable().getSize()];

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            // Always optimizes; keepPolicy is not consulted in this method.
            limid.singlePolicyUpdating();
            System.out.println("Optimeret");
            // The action count of state 0 is used for every state, and stateDecisionValues[i] must
            // have at least that many columns.
            int actionCount = state[0].options.length;
            DefaultProbabilityPotential decTable = (DefaultProbabilityPotential) decision.getTable();
            optDec = decTable.getData();
            // The decision table is filled with 1 in every cell after optDec has been saved;
            // quantities are then computed on that table, and optDec is written back before each
            // propagation below.
            decTable.setIdenticalValues(1);
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            System.out.println("Values calculated");
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // Ensure that the cliques are calibrated correctly
                ((DefaultProbabilityPotential) decTable).setData(optDec);
                limid.performFullPropagation();
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();

                dk.ku.life.iph.probabilities.ProbabilityProvider pp = (dk.ku.life.iph.probabilities.ProbabilityProvider) decTable.getProbabilityProvider(i);
                boolean notFound = true;

                int d = -1;
                // The first decision state with probability within 0.00001 of 1 in the restored
                // policy is taken as the state's action.
                while (notFound && d < decision.getNumberOfStates()) {
                    d++;
                    if (java.lang.Math.abs(pp.get(d) - 1) < 0.00001F) {
                        notFound = false;
                    }
                }
                state[i].setAction(d);
                Potential probs = output.getMarginalDistribution();
                double[] probValues = probs.getData();
                float[] floatProbValues = new float[output.getNumberOfStates()];
                for (int j = 0; j < probValues.length; j++) {
                    floatProbValues[j] = (float) probValues[j];
                }



                // Only the chosen action gets a transition here; the other actions keep whatever
                // transition they already had.
                state[i].options[d].setTransition(new ArrayProbabilityProvider(floatProbValues));
                // Every action's result is set from stateDecisionValues, so the values of actions
                // not taken are also recorded.
                for (int a = 0; a < actionCount; a++) {
                    state[i].options[a].result = (float) stateDecisionValues[i][a];
                    System.out.println("d = " + d + ", result = " + state[i].options[a].result);
                }
                // max_value is the chosen action's result, not the largest result over all
                // actions.
                state[i].max_value = state[i].options[d].result;


            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        /**
         * State nu udfyldt...
         *
         *
         * Beregn nu resultatet
         */
        limid.resetUtilities();
        // Utilities fra reward
        TimeUtilityNode.getUtilitiesFrom(Action.rewardFrom);
        System.out.println("Utilities tilbage");

        // The next-stage values and the output table are cleared before the reward pass.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        /*
         * Beregn udfra strategien udfor hvert stadie
         *
         */

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            // The decision table is set to 1 in every cell again, and it stays so until optDec is
            // restored at the end of the output pass.
            decision.getTable().setIdenticalValues(1);
            // Ensure that the cliques are calibrated correctly
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    // Reward quantity of every action d of state i, read from the recomputed
                    // quantities.
                    state[i].options[d].quantities[Action.rewardFrom] = (float) stateDecisionValues[i][d];
                    System.out.println("Reward from = " + state[i].options[d].getReward() + ", d = " + d + ", value = " + state[i].options[d].quantities[Action.rewardFrom]);
                }
                if (!this.isLast()) {
                    // value1 goes through the chosen action's transition, the one set in the first
                    // pass.
                    state[i].value1 = state[i].options[state[i].action].getReward() + state[i].options[state[i].action].transition().getExpected1(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value1 = state[i].options[state[i].action].getReward();
                }

            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // The selector switches to Action.outputFrom for the output pass.
        TimeUtilityNode.getUtilitiesFrom(Action.outputFrom);
        System.out.println("Utilities fra output");

        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            decision.getTable().setIdenticalValues(1);
            // Ensure that the cliques are calibrated correctly
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    // Output quantity of every action d of state i.
                    state[i].options[d].quantities[Action.outputFrom] = (float) stateDecisionValues[i][d];
                    System.out.println("Output from = " + state[i].options[d].getOutput() + ", d = " + d + ", value = " + state[i].options[d].quantities[Action.outputFrom]);
                }
                if (!this.isLast()) {
                    // value2 adds the transition's getExpected2 over the next stage to the chosen
                    // action's output; the last stage uses the output alone.
                    state[i].value2 = state[i].options[state[i].action].getOutput() + state[i].options[state[i].action].transition().getExpected2(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value2 = state[i].options[state[i].action].getOutput();
                }

            }
            // Restores the policy saved in the first pass, then selector Action.rewardFrom and a
            // reload.
            decision.getTable().setData(optDec);

            // Retur til opr. rewards
            TimeUtilityNode.getUtilitiesFrom(Action.rewardFrom);

            limid.reloadNodeTables();
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Duration pass: the same three passes, with utilities redefined relative to duration using g,
     * and the old policy cleared before optimizing unless keepPolicy is set. The third pass uses
     * selector 3; in the top-level process the chosen decision's value becomes options[0]'s
     * discount, elsewhere its output quantity.
     */
    @Override
    public void optimizeStage2(float g) {

        // The stage is in the top-level process when its parent Process reports level 0.
        boolean main = (((Process) this.getParent()).getLevel() == 0);

        System.out.println("Er det main? " + main);




        // The next stage again comes from state 0's first action.
        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        double[] values1 = new double[next_stage.getChildCount()];
        double[] values2 = new double[next_stage.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            values1[i] = next_stage.state[i].value1;
            values2[i] = next_stage.state[i].value2;
            System.out.print("Next stage max " + i + ": " + values[i]);
            System.out.print(", Value 1: " + values1[i]);
            System.out.println(", Value 2: " + values2[i]);
        }

        LimidChanceNode output = limid.getOutputNode();


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        // Position of the output node in the utility table's variables, used to pick each cell's
        // next-stage value.
        int outputIndex = table.getNodes().indexOf(output);
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til varighed
        limid.redefineUtilitiesRelativeToDuration(g);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        InputDecisionNode decision = (InputDecisionNode) limid.getInputDecision();
        double[] optDec = new double[decision.getTable().getSize()];
        double[] newDist = new double[output.getNumberOfStates()];

        try {
            // Clearing the decisions makes the optimization start from undefined decisions; with
            // keepPolicy set this is skipped, since it would drop the policy being evaluated.
            if (!keepPolicy) limid.setDecisionsUndefined();
            System.out.println("Gammel strategi slettet");
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            if (!keepPolicy) limid.singlePolicyUpdating();
            System.out.println("Optimeret");

            DefaultProbabilityPotential decTable = (DefaultProbabilityPotential) decision.getTable();

            newDist = output.getMarginalDistribution().getData();

            for (int i = 0; i < output.getNumberOfStates(); i++) {
                System.out.print("i=" + i);
                System.out.println(", " + newDist[i]);
            }

            // The policy in force is saved for the per-state rounds and the later passes.
            optDec = decTable.getData();
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            System.out.println("Values calculated");
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // Ensure that the cliques are calibrated correctly
                ((DefaultProbabilityPotential) decTable).setData(optDec);
                limid.performFullPropagation();
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();

                dk.ku.life.iph.probabilities.ProbabilityProvider pp = (dk.ku.life.iph.probabilities.ProbabilityProvider) decTable.getProbabilityProvider(i);
                boolean notFound = true;

                int dec = -1;
                // Same scan for the decision state with probability within 0.00001 of 1 in state
                // i's row.
                while (notFound && dec < decision.getNumberOfStates()) {
                    dec++;
                    if (java.lang.Math.abs(pp.get(dec) - 1) < 0.00001F) {
                        notFound = false;
                    }
                }
                ((LimidState) state[i]).setLimidAction(dec);
                Potential probs = output.getMarginalDistribution();
                double[] probValues = probs.getData();
                float[] floatProbValues = new float[output.getNumberOfStates()];
                for (int j = 0; j < probValues.length; j++) {
                    floatProbValues[j] = (float) probValues[j];
                }



                // The output marginal given state i becomes options[0]'s transition.
                state[i].options[0].setTransition(new ArrayProbabilityProvider(floatProbValues));
                // The chosen decision's value under duration-relative utilities becomes
                // options[0]'s result and the state's max_value.
                state[i].options[0].result = (float) stateDecisionValues[i][dec];
                System.out.println("result = " + state[i].options[0].result);
                state[i].max_value = state[i].options[0].result;


            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        /**
         * State nu udfyldt...
         *
         *
         * Beregn nu resultatet
         */
        limid.resetUtilities();
        // Utilities fra reward
        TimeUtilityNode.getUtilitiesFrom(0);
        System.out.println("Utilities tilbage");

        // The next-stage values and output table are cleared before the reward pass under selector
        // 0.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        /*
         * Beregn udfra strategien udfor hvert stadie
         *
         */

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");

            // Tildel result til hver state udfra beslutning
            decision.calculateQuantities(true);


            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            // beregn value af strategien

            for (int i = 0; i < state.length; i++) {
                LimidState s = (LimidState) state[i];
                System.out.println("i = " + i);

                // Reward quantity of the chosen decision, indexed by the limidAction stored in the
                // first pass.
                state[i].options[0].quantities[Action.rewardFrom] = (float) stateDecisionValues[i][s.limidAction];
                System.out.println("value = " + state[i].options[0].quantities[Action.rewardFrom]);

                // value1 follows the transition's getExpected1 for stages that are not last and is
                // the reward alone in the last stage.
                if (!this.isLast()) {

                    s.value1 = state[i].options[0].getReward() + state[i].options[0].transition().getExpected1(state[i].options[0].next_stage);

                    // Fås ved E(V(S,D)) =
                    // sum_y,d P(S=x+1,D=y | S=x,d*) * (f(S=x,D=d*) + E(V(S+1,D*) | S=x+1,d=y)
                    // Altsaa (res + onwards)



                } else {
                    s.value1 = s.options[0].getReward();
                }
            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }


        // Only the utility table is cleared before switching to selector 3.
        limid.getOutputUtility().getTable().setData(nulls);


        // Utilities fra varighed
        TimeUtilityNode.getUtilitiesFrom(3);
        System.out.println("Utilities fra varighed");

        limid.getOutputUtility().getDurationTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            // The policy is written back after the reload so the third pass values the same
            // decisions.
            decision.getTable().setData(optDec);
            System.out.println("Kliker genindl\u00e6st");
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // In the top-level process the duration value is kept as the discount
                if (main) {
                    state[i].options[0].setDiscount(new Float(stateDecisionValues[i][((LimidState) state[i]).limidAction]));
                } else {
                    // Outside the top-level process the chosen decision's value is stored as the
                    // output quantity instead of the discount.
                    state[i].options[0].quantities[Action.outputFrom] = (float) stateDecisionValues[i][((LimidState) state[i]).limidAction];
                }
                System.out.println("value = " + state[i].options[0].discount());
                // value2 adds the transition's getExpected2 over the next stage to the output of
                // options[0].
                if (!this.isLast()) {

                    System.out.println("Det er ikke sidste ...");
                    // Fås ved E(V(S,D)) =
                    // sum_y,d P(S=x+1,D=y | S=x,d*) * (f(S=x,D=d*) + E(V(S+1,D*) | S=x+1,d=y)
                    // Altsaa (res + onwards)
                    // Fås ved P(s)*(reward + P(s+1)*(reward + ...
                    state[i].value2 = state[i].options[0].getOutput() + state[i].options[0].transition().getExpected2(state[i].options[0].next_stage);
                } else {
                    // In the last stage of the top-level process value2 is the discount stored
                    // above, read with getDiscount(0); elsewhere it is the output.
                    if (main) {
                        state[i].value2 = state[i].options[0].getDiscount(0);
                    } else {
                        state[i].value2 = state[i].options[0].getOutput();
                    }
                }

            }

            // Policy restored, then selector 0 and a reload as the method ends.
            decision.getTable().setData(optDec);

            // Retur til opr. rewards
            TimeUtilityNode.getUtilitiesFrom(0);

            limid.reloadNodeTables();

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // Result findes nu for hver state
    }

    /**
     * Multi-action form of optimizeStage2: the old policy is always cleared and re-optimized,
     * ignoring keepPolicy, with duration-relative utilities. The policy's choice becomes the
     * state's action, the output marginal that action's transition, and every action receives its
     * result, its reward quantity and, under selector 3, its discount (top level) or output
     * quantity.
     */
    public void optimizeStage5(float g) {


        // Top level means the parent Process has level 0.
        boolean main = (((Process) this.getParent()).getLevel() == 0);

        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        double[] values1 = new double[next_stage.getChildCount()];
        double[] values2 = new double[next_stage.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            values1[i] = next_stage.state[i].value1;
            values2[i] = next_stage.state[i].value2;
            System.out.print("Next stage max " + i + ": " + values[i]);
            System.out.print(", Value 1: " + values1[i]);
            System.out.println(", Value 2: " + values2[i]);
        }

        LimidChanceNode output = limid.getOutputNode();


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        int outputIndex = table.getNodes().indexOf(output);
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til varighed
        limid.redefineUtilitiesRelativeToDuration(g);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        InputDecisionNode decision = (InputDecisionNode) limid.getInputDecision();
        double[] optDec = new double[decision.getTable().getSize()];
        double[] newDist = new double[output.getNumberOfStates()];

        try {
            // Decisions are always made undefined here before optimizing.
            limid.setDecisionsUndefined();
            System.out.println("Gammel strategi slettet");
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            limid.singlePolicyUpdating();
            System.out.println("Optimeret");
            // The action count of state 0 is used for every state.
            int actionCount = state[0].options.length;
            DefaultProbabilityPotential decTable = (DefaultProbabilityPotential) decision.getTable();

            newDist = output.getMarginalDistribution().getData();
            for (int i = 0; i < output.getNumberOfStates(); i++) {
                System.out.print("i=" + i);
                System.out.println(", " + newDist[i]);
            }

            optDec = decTable.getData();
            // After optDec is saved the decision table is set to 1 in every cell before quantities
            // are computed; optDec is written back before each propagation.
            decTable.setIdenticalValues(1);
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            System.out.println("Values calculated");
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                // Ensure that the cliques are calibrated correctly
                ((DefaultProbabilityPotential) decTable).setData(optDec);
                limid.performFullPropagation();
                input.getEvidence().setSingleStateEvidence(i);
                limid.performFullPropagationWithEvidence();

                dk.ku.life.iph.probabilities.ProbabilityProvider pp = (dk.ku.life.iph.probabilities.ProbabilityProvider) decTable.getProbabilityProvider(i);
                boolean notFound = true;

                int dec = -1;
                // Same scan for the first decision state with probability within 0.00001 of 1.
                while (notFound && dec < decision.getNumberOfStates()) {
                    dec++;
                    if (java.lang.Math.abs(pp.get(dec) - 1) < 0.00001F) {
                        notFound = false;
                    }
                }
                state[i].setAction(dec);
                Potential probs = output.getMarginalDistribution();
                double[] probValues = probs.getData();
                float[] floatProbValues = new float[output.getNumberOfStates()];
                for (int j = 0; j < probValues.length; j++) {
                    floatProbValues[j] = (float) probValues[j];
                }


                // Only the chosen action receives the new transition.
                state[i].options[dec].setTransition(new ArrayProbabilityProvider(floatProbValues));
                for (int d = 0; d < actionCount; d++) {
                    state[i].options[d].result = (float) stateDecisionValues[i][d];
                    System.out.println("d = " + d + ", result = " + state[i].options[d].result);
                }
                // max_value is the chosen action's result.
                state[i].max_value = state[i].options[dec].result;


            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        /**
         * State nu udfyldt...
         *
         *
         * Beregn nu resultatet
         */
        limid.resetUtilities();
        // Utilities fra reward
        TimeUtilityNode.getUtilitiesFrom(0);
        System.out.println("Utilities tilbage");

        // The next-stage values and output table are cleared before the reward pass.
        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        /*
         * Beregn udfra strategien udfor hvert stadie
         *
         */

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            // The table of 1s is set again for the reward and duration passes; optDec returns only
            // at the end.
            decision.getTable().setIdenticalValues(1);
            // Ensure that the cliques are calibrated correctly
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    state[i].options[d].quantities[Action.rewardFrom] = (float) stateDecisionValues[i][d];
                    System.out.println("d = " + d + ", value = " + state[i].options[d].quantities[Action.rewardFrom]);
                }
                // value1 goes through the chosen action's transition and the next stage's
                // getExpected1; the last stage uses the reward alone.
                if (!this.isLast()) {
                    state[i].value1 = state[i].options[state[i].action].getReward() + state[i].options[state[i].action].transition().getExpected1(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value1 = state[i].options[state[i].action].getReward();
                }

            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // The selector switches to 3 for the duration pass.
        TimeUtilityNode.getUtilitiesFrom(3);
        System.out.println("Utilities fra varighed");

        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            decision.getTable().setIdenticalValues(1);
            // Ensure that the cliques are calibrated correctly
            decision.calculateQuantities(true);
            double[][] stateDecisionValues = decision.getStateDecisionValues();
            // For hver possible state af inputnoden's sandsynlighedsfordeling
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    if (main) {
                        // At the top level each action's value under selector 3 becomes its
                        // discount; below it, its output quantity.
                        state[i].options[d].setDiscount(new Float(stateDecisionValues[i][d]));
                    } else {
                        state[i].options[d].quantities[Action.outputFrom] = (float) stateDecisionValues[i][d];
                    }
                    System.out.println("d = " + d + ", value = " + state[i].options[d].discount());
                }
                // value2 adds the transition's getExpected2 over the next stage to the chosen
                // action's output.
                if (!this.isLast()) {
                    state[i].value2 = state[i].options[state[i].action].getOutput() + state[i].options[state[i].action].transition().getExpected2(state[i].options[state[i].action].next_stage);
                } else {
                    // In the last stage the top level reads the discount with getDiscount(0),
                    // others the output.
                    if (main) {
                        state[i].value2 = state[i].options[state[i].action].getDiscount(0);
                    } else {
                        state[i].value2 = state[i].options[state[i].action].getOutput();
                    }
                }
            }
            // Policy restored, then selector 0 and a reload as the method ends.
            decision.getTable().setData(optDec);

            // Retur til opr. rewards
            TimeUtilityNode.getUtilitiesFrom(0);

            limid.reloadNodeTables();
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Duration pass that values actions through evidence instead of policy tables: after
     * optimizing with duration-relative utilities, each pair of input state i and decision state d
     * is entered as evidence on both nodes and the expected utility read directly. The best action
     * is the one with the highest result, the lowest index on ties. A reward pass after
     * resetUtilities and a pass under TimeUtilityNode.DURATION fill quantities, discounts, value1
     * and value2.
     */
    public void optimizeStage3(float g) {

        boolean main = (((Process) this.getParent()).getLevel() == 0);

        Stage next_stage = state[0].options[0].next_stage;
        double[] values = new double[next_stage.getChildCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = next_stage.state[i].max_value;
            System.out.println("Next stage max " + i + ": " + values[i]);
        }

        LimidChanceNode output = limid.getOutputNode();


        NodeList outList = new NodeList();
        outList.add(output);
        TimeUtilityNode utility = limid.getOutputUtility();
        PotentialTable table = (PotentialTable) utility.getTable();
        // Each utility table cell gets the next-stage max_value of its output state.
        int outputIndex = table.getNodes().indexOf(output);
        table.initialize();
        while (table.hasNextState()) {
            int[] ns = table.nextState();
            table.setDataItem(ns, values[ns[outputIndex]]);
        }

        /*
         * Null bl.a. disse igen.
         */

        double[] nulls = new double[table.getSize()];
        utility.getOutputTable().setData(nulls);
        utility.getDurationTable().setData(nulls);



        // Definer utilities relativt til varighed
        limid.redefineUtilitiesRelativeToDuration(g);
        System.out.println("Utilities omdefineret");
        LimidChanceNode input = limid.getInputNode();
        // Here the input decision is cast to LimidChanceNode, so a decision state can be entered
        // as evidence.
        LimidChanceNode decision = (LimidChanceNode) limid.getInputDecision();

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            System.out.println("Propageret");

            limid.singlePolicyUpdating();
            System.out.println("Optimeret");
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    // Evidence is set on the input and the decision for each pair before
                    // propagating, so the expected utility belongs to state i with decision d.
                    input.getEvidence().setSingleStateEvidence(i);
                    decision.getEvidence().setSingleStateEvidence(d);
                    limid.performFullPropagationWithEvidence();
                    state[i].options[d].result = (float) limid.getExpectedUtility();
                    System.out.println("d = " + d + ", result = " + state[i].options[d].result);
                    // The output marginal under that evidence becomes action d's transition, left
                    // unnormalized.
                    Potential probs = output.getMarginalDistribution();
                    double[] probValues = probs.getData();
                    float[] floatProbValues = new float[output.getNumberOfStates()];
                    for (int j = 0; j < probValues.length; j++) {
                        floatProbValues[j] = (float) probValues[j];
                    }


                    state[i].options[d].setTransition(new ArrayProbabilityProvider(floatProbValues));
                    // If d=0, set the max regardless
                    if (d == 0) {
                        // The first action seeds the maximum; the strict comparison keeps the
                        // lowest index on ties.
                        state[i].max_value = state[i].options[d].result;
                        state[i].action = d;
                    }
                    // Check if current action maximizes
                    if (state[i].max_value < state[i].options[d].result) {
                        state[i].max_value = state[i].options[d].result;
                        // Save best action
                        state[i].action = d;
                    }
                }
            }
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // The utilities are reset with the selector left as it is, and the next-stage values
        // removed before the reward pass.
        limid.resetUtilities();
        System.out.println("Utilities tilbage");

        limid.getOutputUtility().getTable().setData(nulls);
        limid.getOutputUtility().getOutputTable().setData(nulls);

        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            // A full propagation without evidence comes before the per-pair evidence rounds.
            limid.performFullPropagation();
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    input.getEvidence().setSingleStateEvidence(i);
                    decision.getEvidence().setSingleStateEvidence(d);
                    limid.performFullPropagationWithEvidence();
                    // Reward quantity of action d in state i, read as the expected utility with
                    // both nodes fixed by evidence.
                    state[i].options[d].quantities[Action.rewardFrom] = (float) limid.getExpectedUtility();
                    System.out.println("d = " + d + ", value = " + state[i].options[d].quantities[Action.rewardFrom]);
                }

                // value1 uses the best action from the first pass and its transition's
                // getExpected1.
                if (!this.isLast()) {
                    state[i].value1 = state[i].options[state[i].action].getReward() + state[i].options[state[i].action].transition().getExpected1(state[i].options[state[i].action].next_stage);
                } else {
                    state[i].value1 = state[i].options[state[i].action].getReward();

                }

            }

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }

        // The selector is named by the DURATION constant here.
        TimeUtilityNode.getUtilitiesFrom(TimeUtilityNode.DURATION);
        System.out.println("Utilities fra varighed");

        limid.getOutputUtility().getTable().setData(nulls);

        // Both the utility and output tables are cleared before the duration pass.
        limid.getOutputUtility().getOutputTable().setData(nulls);
        try {
            limid.reloadNodeTables();
            System.out.println("Kliker genindl\u00e6st");
            limid.performFullPropagation();
            int actionCount = state[0].options.length;
            for (int i = 0; i < state.length; i++) {
                System.out.println("i = " + i);
                for (int d = 0; d < actionCount; d++) {
                    input.getEvidence().setSingleStateEvidence(i);
                    decision.getEvidence().setSingleStateEvidence(d);
                    limid.performFullPropagationWithEvidence();
                    // At the top level the expected utility becomes action d's discount, otherwise
                    // its output quantity.
                    if (main) {
                        state[i].options[d].setDiscount(new Float(limid.getExpectedUtility()));
                    } else {
                        state[i].options[d].quantities[Action.outputFrom] = (float) limid.getExpectedUtility();
                    }
                    System.out.println("d = " + d + ", value = " + state[i].options[d].discount());
                }

                // value2 adds the best action's output to the transition's getExpected2 over the
                // next stage; a last stage at top level uses getDiscount(0) instead.
                if (!this.isLast()) {
                    state[i].value2 = state[i].options[state[i].action].getOutput() + state[i].options[state[i].action].transition().getExpected2(state[i].options[state[i].action].next_stage);
                } else {
                    if (main) {
                        state[i].value2 = state[i].options[state[i].action].getDiscount(0);
                    } else {
                        state[i].value2 = state[i].options[state[i].action].getOutput();
                    }

                }

            }
            // Selector 0 is restored and tables reloaded before returning.
            TimeUtilityNode.getUtilitiesFrom(0);
            limid.reloadNodeTables();

        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }


    /**
     * A simulation of criterion crit: the quantities, transitions and values of that criterion,
     * computed as optimizeStage0/1/2 computes them, under the LIMID's current policy.
     */
    void simulateStage(int crit, float g) {
        // keepPolicy is raised only around the call; if the called method throws, it is not
        // lowered again.
        keepPolicy = true;
        // crit 0 and 1 choose optimizeStage0 and optimizeStage1; any other value, negative ones
        // included, runs optimizeStage2.
        if (crit == 0) optimizeStage0(g);
        else if (crit == 1) optimizeStage1(g);
        else optimizeStage2(g);
        keepPolicy = false;
    }

    /**
     * Unlike mainOptimizeStage0/1 this returns nothing; it only runs optimizeStage2 and leaves the
     * results on the states.
     */
    @Override
    public void mainOptimizeStage2(float g) {
        this.optimizeStage2(g);
    }

    /**
     * The live LIMID is handed out, so changes made through it take effect in this stage.
     */
    public LimidDomain getLimid() {
        return limid;
    }
}
