package dk.ku.life.iph.mlhmp.api;

import static dk.ku.life.iph.mlhmp.api.Models.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: stage lengths and discount factors, exit distributions through a
 * terminating action, positions in a three-level tree, the array distribution.
 */
public class ApiRulesTest {

	OptimizationObserver obs = new DummyOptimizationObserver();

	@Before
	public void reset() {
		Action.resetReward();
		Action.resetOutput();
	}

	// A length L becomes exp(-rente L / basis) under criterion 0 and comes back unchanged, also
	// for rente 0 and for one length per target; a new rate set under criterion 0 is used.
	@Test
	public void stageLengthsAndDiscountFactors() {
		Hierarchy h = flat();
		Action repl = h.getFounderProcess().stage(0).state(1).options(1);
		float[] lengths = {2, 3};
		repl.setStageLength(lengths);
		h.setBasis(2);
		h.setCriterion(0);
		assertEquals(Math.exp(-RENTE * 3 / 2), repl.getDiscount(1), 1e-6);
		h.setCriterion(1);
		assertSame(lengths, repl.discount());
		h.setInterest(0);
		h.setCriterion(0);
		assertEquals(1f, repl.getDiscount(0), 0);
		h.setInterest(0.2f);
		assertEquals(Math.exp(-0.2 * 2 / 2), repl.getDiscount(0), 1e-6);
		h.setCriterion(2);
		assertArrayEquals(lengths, (float[]) repl.discount(), 1e-5f);
		assertEquals(2.5f, new Action(new ArrayProbabilityProvider(new float[] {0.5f, 0.5f})) {
			{ setStageLength(new float[] {2, 3}); }
		}.getExpectedStageLength(), 0);
	}

	/**
	 * F0's action has a child: c0 terminates (0.6 on to c1, 0.4 out to F1), c1 leads to F0. F1
	 * goes back to F0. Exit distribution (0.6, 0.4); reward 1 + 0.6*2, output 1 + 0.6, so the gain
	 * is 2.2 per (1.6 + 0.4) output. Discounted (0.9 a step): exits 0.54*0.9 and 0.36.
	 */
	@Test
	public void exitThroughTerminatingAction() {
		Action t = act("t", 1, 1, 1, 0.6f, 0, 0.4f);
		t.setAllowsTermination(true);
		Action parent = new Action(new DummyProbabilityProvider());
		parent.setLabel("Enter");
		parent.insert(process(stage("C0", state("c0", t)), stage("C1", state("c1", act("go", 2, 1, 1, 1, 0)))), 0);
		Hierarchy h = new Hierarchy(process(stage("F", state("F0", parent), state("F1", act("back", 0, 1, 1, 1, 0)))), 1, "T", 1);
		h.setInterest(RENTE);
		assertEquals(1.1f, value(h.exactOptimization(0, 0, obs), 2), 1e-4f);
		assertArrayEquals(new float[] {0.6f, 0.4f}, parent.transition().getArray(2), 1e-6f);
		assertEquals(1.6f, parent.getOutput(), 1e-6f);
		h.setCriterion(0);
		h.exactOptimization(0, 0, obs);
		assertArrayEquals(new float[] {0.486f, 0.36f}, parent.transition().getArray(2), 1e-5f);
		assertEquals(2.08f, parent.getReward(), 1e-5f);
	}

	// Founder F -> child C (stages C0, C1) -> grandchildren G under C0 and H under C1. G is left
	// to C1, H (C is at its end) to the founder stage. Only child processes are limited to one
	// initial state.
	@Test
	public void positionsInThreeLevels() throws Exception {
		Action g = new Action(new DummyProbabilityProvider());
		Process pg = process(stage("G0", state("g", act("g", 1, 1, 1, 1))));
		g.insert(pg, 0);
		Action hh = new Action(new DummyProbabilityProvider());
		Process ph = process(stage("H0", state("h", act("h", 1, 1, 1, 1))));
		hh.insert(ph, 0);
		Action c = new Action(new DummyProbabilityProvider());
		Process pc = process(stage("C0", state("c0", g)), stage("C1", state("c1a", act("x", 1, 1, 1, 1)), state("c1b", hh)));
		c.insert(pc, 0);
		Process founder = process(stage("F", state("F", c)));
		new Hierarchy(founder, 1, "Three", 1);
		assertEquals(2, ph.getLevel());
		assertEquals(1, ph.getParentStage());
		assertEquals(1, ph.getParentState());
		assertSame(pc.stage(1), pg.stage(0).state(0).options(0).next_stage());
		assertSame(founder.stage(0), ph.stage(0).state(0).options(0).next_stage());
		assertEquals("[0, 0, 0, 1, 1, 0]", ph.get_identity().toString());
		founder.stage(0).addState(state("F2", act("y", 1, 1, 1, 1)));
		try {
			pg.stage(0).addState(state("g2", act("z", 1, 1, 1, 1)));
			fail();
		} catch (MLHMPOnlyOneInitialStateAllowedException e) {
			assertEquals(1, pg.stage(0).getChildCount());
		}
	}

	// The explicit values go to their states, the rest follows pp from lowerIndex on; reads past
	// the end give 0 and the array only grows.
	@Test
	public void arrayDistribution() {
		ArrayProbabilityProvider a = new ArrayProbabilityProvider(new ArrayProbabilityProvider(new float[] {0.5f, 0.5f}), 1, 2,
				new int[] {4}, new float[] {0.2f});
		assertArrayEquals(new float[] {0, 0.4f, 0.4f, 0, 0.2f, 0}, a.getArray(6), 1e-6f);
		a.adjustLength(3);
		assertEquals(5, a.getParameterValues().length);
		a.adjustLength(7);
		assertEquals(7, a.getParameterValues().length);
	}

	// A binomial transition passes the probability check: its point masses sum to one.
	@Test
	public void binomialTransitionSumsToOne() {
		Hierarchy h = flat();
		Action keep = h.getFounderProcess().stage(0).state(0).options(0);
		keep.setTransition(new BinomialProbabilityProvider(0.5f, 1));
		assertFalse(h.checkProbabilities(1e-4f, obs));
		assertArrayEquals(new float[] {0.5f, 0.5f}, keep.transition().getArray(2), 1e-6f);
	}
}
