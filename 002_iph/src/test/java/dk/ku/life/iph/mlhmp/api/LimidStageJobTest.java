package dk.ku.life.iph.mlhmp.api;

import static org.junit.Assert.*;

import dk.esthauge.limid.api.LabeledLimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.Potential;
import dk.esthauge.limid.api.TimeUtilityNode;

import org.junit.Before;
import org.junit.Test;

/**
 * A founder stage that is a LIMID, built as MyTreeEditor builds one (input, input decision,
 * output, output utility) plus a reward utility: the flat model's choice as a LIMID. Good: Keep
 * (10, half stays good) or Replace (-3, to good); Bad: Keep (2, stays bad) or Replace. Every step
 * takes one time unit and one unit of output.
 */
public class LimidStageJobTest {

	OptimizationObserver obs = new DummyOptimizationObserver();

	@Before
	public void reset() {
		Action.resetReward();
		Action.resetOutput();
		TimeUtilityNode.getUtilitiesFrom(0);
	}

	static void fill(Potential t, java.util.List<?> order, double[][][] v) {
		// v[input][decision][output] for a table over input, decision and output in any order
		int in = t.getNodes().indexOf(order.get(0)), de = t.getNodes().indexOf(order.get(1)), out = t.getNodes().indexOf(order.get(2));
		t.initialize();
		while (t.hasNextState()) {
			int[] s = t.nextState();
			t.setDataItem(s, v[s[in]][s[de]][out < 0 ? 0 : s[out]]);
		}
	}

	static Hierarchy limidModel() throws Exception {
		LimidDomain limid = new LimidDomain();
		LabeledLimidChanceNode input = new LabeledLimidChanceNode(limid);
		input.setNumberOfStates(2);
		input.setStateLabel(0, "Good");
		input.setStateLabel(1, "Bad");
		LabeledLimidChanceNode output = new LabeledLimidChanceNode(limid);
		output.setNumberOfStates(2);
		output.addParent(input);
		InputDecisionNode action = new InputDecisionNode(limid);
		action.setNumberOfStates(2);
		action.setStateLabel(0, "Keep");
		action.setStateLabel(1, "Replace");
		action.addParent(input);
		output.addParent(action);
		TimeUtilityNode future = new TimeUtilityNode(limid);
		future.addParent(output);
		TimeUtilityNode reward = new TimeUtilityNode(limid);
		reward.addParent(input);
		reward.addParent(action);
		java.util.List<Object> ido = java.util.Arrays.<Object>asList(input, action, output);
		fill(output.getTable(), ido, new double[][][] {{{0.5, 0.5}, {1, 0}}, {{0, 1}, {1, 0}}});
		fill(reward.getTable(), ido, new double[][][] {{{10}, {-3}}, {{2}, {-3}}});
		double[][][] ones = {{{1}, {1}}, {{1}, {1}}};
		fill(reward.getOutputTable(), ido, ones);
		fill(reward.getDurationTable(), ido, ones);
		future.getTimeTable().setData(new double[] {1, 1});
		limid.setInputOutputNodes(input, output);
		Process founder = new Process();
		founder.insert(new LimidStage(limid), 0);
		Hierarchy h = new Hierarchy(founder, 1, "LIMID", 1);
		h.setInterest(Models.RENTE);
		return h;
	}

	// Keep when good, replace when bad: g = 17/3 and h(Good) = 26/3 as in the flat model;
	// discounted (0.9 a step): V(Good) = 8.65/0.145, V(Bad) = -3 + 0.9 V(Good).
	@Test
	public void limidStageOptimized() throws Exception {
		Hierarchy h = limidModel();
		LogTable t = h.exactOptimization(0, 0, obs);
		Stage st = h.getFounderProcess().stage(0);
		assertEquals(0, ((LimidState) st.state(0)).limidAction);
		assertEquals(1, ((LimidState) st.state(1)).limidAction);
		assertEquals(26f / 3, Models.value(t, 0), 1e-3f);
		assertEquals(17f / 3, Models.value(t, 2), 1e-3f);
		h.setCriterion(0);
		t = h.exactOptimization(0, 0, obs);
		assertEquals(1, ((LimidState) st.state(1)).limidAction);
		assertEquals(8.65f / 0.145f, Models.value(t, 0), 1e-2f);
		assertEquals(-3 + 0.9f * 8.65f / 0.145f, Models.value(t, 1), 1e-2f);
	}
}
