/*
 * Builds a Markov decision model of a sow's productive life as a single stage, and rebuilds it
 * each time getHierarchicModel is called. build lays out 50 production states, 10 cycles of 5
 * phases at index cycle*5+phase, then 7 culling and supply states at indices 50 to 56. Each state
 * gets a Keep and a Replace action with transition probabilities, a reward and day counts. All
 * states go into one Stage inside a Process, which is wrapped in the Hierarchy kept in hmp.
 */
package plugins.lleida;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

public class PigHousingDesign extends ModelProvider {

    public PigHousingDesign() {
    }

    /**
     * Hands the frame to the ModelProvider superclass.
     */
    public PigHousingDesign(MlhmpFrame arg0) {
        super(arg0);
    }

    /**
     * Holds the model from the latest build and stays null until getHierarchicModel runs.
     */
    Hierarchy hmp;

    /**
     * The per-phase tables hold 5 production entries followed by 7 culling entries, so they need
     * length 12. The per-cycle tables need length 10, one entry per cycle.
     */
    void build() {
        // set state labels
        String[] stateLabels = { "Insemination", "Control", "Gestation", "Pre-farrowing", "Lactation" };
        String[] cullingStateLabels = { "Culling of insemination", "Culling of control", "Culling of gestation", "Culling of pre-farrowing", "Culling of lactation", "Delay of supplying", "Culling by infertility" };

        // quantity labels
        String[] names = { "Rewards", "Litters", "Gilts", "Sow in service", "Sow in gestation", "Sow in lactation", "Gap in service", "Gap in gestation", "Gap in lactation" };
        // Quantity slots set here statically: 0 is the reward, 1 litters, 2 gilts, 3 to 5 sow days
        // by phase and 6 to 8 gap days, matching the setQuantity indices used below.
        Hierarchy.setNames(names);
        // define model
        int cycles = 10;
        int statesPerCycle = 5;
        int cullingStates = 7; // including delay of supplying and culling by infertility
        // Days spent in each phase; the last two entries are zero, so the supplying and
        // infertility states take no time.
        float[] holdingTimes = { 7, 28, 80, 7, 28, 14, 28, 13, 62, 17, 0, 0 };
        float[] dailyCosts = { 0.36f, 0.36f, 0.45f, 0.45f, 0.8f, 0.36f, 0.36f, 0.45f, 0.45f, 0.8f, (float) 0.36, (float) 0.36 };
        float[] fixedCosts = { 0.08f, 0.08f, 0.08f, 0.27f, 0.27f, 0.08f, 0.08f, 0.08f, 0.27f, 0.27f, 0, 0 };
        float[] fixedCostsGilts = { 0.06f, 0.06f, 0.06f, 0.23f, 0.23f, 0.06f, 0.06f, 0.06f, 0.23f, 0.23f, 0, 0 };
        float[] lwi = { (float) 269.44, (float) 305.92, (float) 342.4, (float) 342.4, (float) 342.4, (float) 342.4, (float) 305.92, (float) 232.96, (float) 157.96, (float) 82.96 };
        float replacementCost = 20;
        float discountFactor = 1;
        float inseminationCost = 3.1f;
        float[] fertility = { 0.9f, 0.92f, 0.92f, 0.94f, 0.95f, 0.93f, 0.92f, 0.90f, 0.80f, 0.75f };
        float[] cullingInsemination = { 0.98f, 0.98f, 0.98f, 0.98f, 0.98f, 0.98f, 0.98f, 0.98f, 0.98f, 0.98f };
        float[] cullingGestation = { 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f, 0.92f };
        float[] cullingLactation = { 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f };
        float[] ones = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
        // The chance of moving from Control on to Gestation is fertility times the gestation
        // survival, e.g. cycle 1: 0.9 * 0.92 = 0.828.
        float[] fertilityCulling = new float[fertility.length];
        for (int i = 0; i < fertility.length; i++) {
            fertilityCulling[i] = fertility[i] * cullingGestation[i];
        }
        // remaining - i.e. not leaving state
        // probability for leaving: (1 - remaining), and then assign to
        // destination states
        float[][] survival = { cullingGestation, fertilityCulling, ones, cullingLactation, cullingInsemination };

        // Culling indices start at 50, right after the production states, with supplying at 55 and
        // infertility at 56.
        int inseminationIndex = 0, controlIndex = 1, gestationIndex = 2, preFarrowingIndex = 3, lactationIndex = 4;
        int cullingInseminationIndex = cycles * statesPerCycle, cullingControlIndex = cycles * statesPerCycle + 1, cullingGestationIndex = cycles * statesPerCycle + 2,
                cullingPreFarrowingIndex = cycles * statesPerCycle + 3, cullingLactationIndex = cycles * statesPerCycle + 4, supplyingIndex = cycles * statesPerCycle + 5,
                cullingInfertilityIndex = cycles * statesPerCycle + 6;

        // 10 * 5 + 7 = 57 states in the stage.
        int stateCount = cycles * statesPerCycle + cullingStates;
        String keep = "Keep";
        String replace = "Replace";
        // init
        dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
        Stage stage;
        State state;
        State[] states = new State[stateCount];
        // stage
        int sc = 0;
        // sc walks the production states in order, so a state's index equals c*5+s.
        for (int c = 0; c < cycles; c++) {
            for (int s = 0; s < statesPerCycle; s++) {
                // action
                Action[] actions = new Action[2];
                actions[0] = new Action(new ArrayProbabilityProvider(stateCount));
                actions[0].setLabel(keep);
                actions[0].setStageLength(holdingTimes[s]);
                // transition
                float[] probs = new float[stateCount];
                // Keep moves to the next phase, and a lactation leads to the next cycle's
                // insemination; only the final state, index 49, wraps back to state 0.
                int naturalDestination = sc + 1;
                // Always resolves to 56, the last culling state.
                int infertilityDestination = cycles * statesPerCycle + cullingStates - 1;
                if (c == cycles - 1 && s == statesPerCycle - 1) { // last state
                    naturalDestination = 0;
                }
                // destination for culling
                int cullingDestination = cycles * statesPerCycle + s + 1;
                if (s == statesPerCycle - 1) {
                    cullingDestination = cycles * statesPerCycle;
                }
                // assign destinations
                probs[naturalDestination] = survival[s][c];
                // Control splits three ways. For cycle 1 that is 0.828 to Gestation, 1 - 0.92 =
                // 0.08 to culling and the remaining 0.092 to infertility, summing to 1; the other
                // phases split only between survival and culling.
                if (s == 1) { // special case for control
                    probs[cullingDestination] = 1 - cullingGestation[c]; // from gestation, culling after insemination
                    probs[infertilityDestination] = 1 - probs[naturalDestination] - probs[cullingDestination]; // assign
                                                      // the remaining probability to infertility
                } else
                    probs[cullingDestination] = 1 - survival[s][c];
                // Every index not set above keeps probability zero.
                actions[0].transition().setAll(probs);
                // reward
                float fixedCost = fixedCosts[s];
                // The gilt fixed costs apply to the whole first cycle, not only to its first
                // phase.
                if (c == 0)
                    fixedCost = fixedCostsGilts[s]; // fixed costs are different for gilts
                float ins = -inseminationCost;
                if (s > 0)
                    ins = 0; // insemination costs only acount for insemination
                float piglets = lwi[c];
                if (s < 4)
                    piglets = 0; // litter weight only counts for lactation
                // E.g. cycle 1 insemination: -0.36*7 - 3.1 - 0.06*7 = -6.04; cycle 1 lactation:
                // 269.44 - 0.8*28 - 0.23*28 = 240.6.
                float reward = discountFactor * (-dailyCosts[s] * holdingTimes[s] + ins + piglets) - fixedCost * holdingTimes[s];
                // quantities
                int sowIndex = 0;
                // Phases 0 and 1 map to sow-in-service days, 2 to gestation and 3 and 4 to
                // lactation.
                if (s == 2)
                    sowIndex = 1; // gestation counts as sow in gestation
                if (s > 2)
                    sowIndex = 2; // pre-farrowing and lactation count as sow in lactation
                actions[0].setQuantity(0, reward);
                actions[0].setQuantity(3 + sowIndex, holdingTimes[s]);
                // One litter is counted per lactation stay, under both actions.
                if (s == 4)
                    actions[0].setQuantity(1, 1);

                // replace
                actions[1] = new Action(new ArrayProbabilityProvider(stateCount));
                actions[1].setLabel(replace);
                actions[1].setStageLength(holdingTimes[s]);
                probs = new float[stateCount];
                // destination
                int destination = supplyingIndex;
                // Replace always leads to the supplying state 55, with certainty.
                probs[destination] = 1;
                actions[1].transition().setAll(probs);
                // reward
                reward = discountFactor * (-dailyCosts[s] * holdingTimes[s] + ins + piglets - replacementCost) - fixedCost * holdingTimes[s];
                // quantities
                actions[1].setQuantity(0, reward);
                actions[1].setQuantity(3 + sowIndex, holdingTimes[s]);
                if (s == 4)
                    actions[1].setQuantity(1, 1);

                // The final state's Keep reward is overwritten by the Replace reward, which
                // includes the replacement cost. For cycle 10 lactation this turns 82.96 - 22.4 -
                // 7.56 = 53.0 into 33.0, although the transition still goes to state 0.
                if (c == cycles - 1 && s == statesPerCycle - 1) { // last state - adjust reward
                    actions[0].setQuantity(0, reward);
                }

                // make state
                state = new State(actions);
                state.setLabel("Cycle " + (c + 1) + ", " + stateLabels[s]);
                // After this loop sc is 50, so the culling loop below fills indices 50 to 56 in
                // label order.
                states[sc++] = state;
            }
        }

        // Per-state tables are read at offset statesPerCycle + c, i.e. entries 5 to 11.
        for (int c = 0; c < cullingStates; c++) {
            // action
            Action[] actions = new Action[2];
            actions[0] = new Action(new ArrayProbabilityProvider(stateCount));
            actions[0].setLabel(keep);
            actions[0].setStageLength(holdingTimes[statesPerCycle + c]);
            // transition
            float[] probs = new float[stateCount];
            // All culling states feed the supplying state 55, and supplying (c == 5) sends the sow
            // to state 0, closing the loop.
            int destination = supplyingIndex;
            if (c == 5)
                destination = 0;
            probs[destination] = 1;
            actions[0].transition().setAll(probs);
            // reward
            float fixedCost = fixedCosts[statesPerCycle + c];
            if (c == 0)
                fixedCost = fixedCostsGilts[statesPerCycle + c]; // fixed costs are different for gilts
            float repCost = replacementCost;
            // Every culling-state stay is charged the replacement cost plus its daily and fixed
            // costs. E.g. c = 0 gives -0.36*14 - 20 - 0.06*14 = -25.88, and the zero-day supplying
            // state gives -20.
            float reward = discountFactor * (-dailyCosts[statesPerCycle + c] * holdingTimes[statesPerCycle + c] - repCost) - fixedCost * holdingTimes[statesPerCycle + c];
            // quantities
            actions[0].setQuantity(0, reward);
            // Gap slots: culling states 0, 1, 5 and 6 count as gap in service, 2 as gap in
            // gestation, and 3 and 4 as gap in lactation.
            int sowIndex = 0;
            if (c == 2)
                sowIndex = 1; // culling of gestation counts as gap in gestation
            if (c > 2 && c < 5)
                sowIndex = 2; // culling of pre-farrowing and lactation count as gap in lactation
            // The supplying state (c == cullingStates - 2) also records one gilt below.
            actions[0].setQuantity(6 + sowIndex, holdingTimes[statesPerCycle + c]); // offset by previous
                                                              // quantities
            if (c == cullingStates - 2)
                actions[0].setQuantity(2, 1);

            // replace
            actions[1] = new Action(new ArrayProbabilityProvider(stateCount));
            actions[1].setLabel(replace);
            actions[1].setStageLength(holdingTimes[statesPerCycle + c]);
            // Replace reuses the same probs array and reward as Keep, so in culling states the
            // choice changes neither the transition nor the reward.
            actions[1].transition().setAll(probs);
            // reward
            actions[1].setQuantity(0, reward);
            actions[1].setQuantity(6 + sowIndex, holdingTimes[statesPerCycle + c]); // offset by previous
                                                              // quantities

            if (c == cullingStates - 2)
                actions[1].setQuantity(2, 1);

            // make state
            state = new State(actions);
            state.setLabel(cullingStateLabels[c]);
            states[sc++] = state;
        }

        // All 57 states sit in a single stage, inserted at position 0 of the founder process.
        stage = new Stage(states);
        stage.setLabel("Stage");
        founder.insert(stage, 0);
        // The model is labelled with getName().
        hmp = new Hierarchy(founder, 1, getName(), 1f);
    }

    @Override
    public Hierarchy getHierarchicModel() {
        // Each call rebuilds the model and replaces the previous Hierarchy in hmp.
        build();
        return hmp;
    }

    @Override
    public String getName() {
        return "Sow housing design";
    }
}
