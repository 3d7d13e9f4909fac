/*
 * Runs Hierarchy's exact optimization, value iteration and simulation on the flat, hierarchical
 * and finite models of Models and compares them with values worked out by hand. Each test builds a
 * fresh model, picks a criterion and reads results from the log table's last column through
 * Models.value or by explicit cell. A reset before each test keeps the static reward and output
 * sources from leaking between tests.
 */
package dk.ku.life.iph.mlhmp.api;

import static dk.ku.life.iph.mlhmp.api.Models.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of Hierarchy on the models of Models, with the results worked out by hand.
 */
public class HierarchyJobsTest {

	/**
	 * Absolute tolerance for most float comparisons. Larger values such as 6.35/0.19 (about 33.4)
	 * use 0.01 instead.
	 */
	static final float EPS = 1e-3f;
	OptimizationObserver obs = new DummyOptimizationObserver();

	@Before
	public void reset() {
		// Both resets are static calls, so they act on state that every test shares.
		Action.resetReward();
		Action.resetOutput();
	}

	// Replace: V1 = -3 + 0.81 V0, V0 = 10 + 0.45 V0 + 0.45 V1, so V0 = 8.65/0.1855.
	@Test
	public void policyIterationDiscounting() {
		Hierarchy h = flat();
		h.setCriterion(0);
		LogTable t = h.exactOptimization(0, 0, obs);
		assertEquals(1, policy(h, 0, 0, 0, 1));
		// Replace takes 2 time units, so its discount is 0.9^2 = 0.81. V0 = 8.65/0.1855 = 46.6307,
		// and V1 = -3 + 0.81 * 46.6307 = 34.7709.
		assertEquals(46.6307f, value(t, 0), EPS);
		assertEquals(34.7709f, value(t, 1), EPS);
	}

	// Replace: stationary (2/3, 1/3), g = 17/3, h0 = 2(10 - g) = 26/3, h1 = 0.
	@Test
	public void policyIterationAveragePerOutput() {
		Hierarchy h = flat();
		LogTable t = h.exactOptimization(0, 0, obs);
		assertEquals(1, policy(h, 0, 0, 0, 1));
		assertEquals(4, t.getColumnCount()); // g = 2, 17/3, 17/3
		assertEquals(26f / 3, value(t, 0), EPS);
		assertEquals(0f, value(t, 1), EPS);
		assertEquals(17f / 3, value(t, 2), EPS);
	}

	// Replace: g = (17/3)/(2/3 + 2/3) = 4.25, h0 = 2(10 - g) = 11.5.
	@Test
	public void policyIterationAveragePerTime() {
		Hierarchy h = flat();
		h.setCriterion(2);
		LogTable t = h.exactOptimization(0, 0, obs);
		assertEquals(1, policy(h, 0, 0, 0, 1));
		// With g = 4.25 per time unit, h0 = 2 * (10 - 4.25) = 11.5.
		assertEquals(11.5f, value(t, 0), EPS);
		assertEquals(4.25f, value(t, 2), EPS);
	}

	// A with x: V = 5 + 0.9(1.5 + 0.9 V) = 6.35/0.19; y gives 7.25/0.26695, B 6/0.19.
	@Test
	public void policyIterationWithChildProcesses() {
		Hierarchy h = hierarchical();
		h.setCriterion(0);
		LogTable t = h.exactOptimization(0, 0, obs);
		assertEquals(1, policy(h, 0, 0, 0, 0));
		assertEquals(1, policy(h, 1, 1, 1, 1));
		// Row 0 is the founder state S. Its value is 6.35/0.19, about 33.42.
		assertEquals(6.35f / 0.19f, value(t, 0), 0.01f);
		h.setCriterion(2);
		t = h.exactOptimization(0, 0, obs);
		assertEquals(1, policy(h, 0, 0, 0, 0));
		assertEquals(1, policy(h, 1, 1, 1, 1));
		assertEquals(6.5f / 2, value(t, 1), EPS);
	}

	// Iteration 1: the best rewards (10, 2); iteration 2: 10 + 0.9*6 and max(3.8, -3 + 8.1).
	@Test
	public void valueIteration() {
		Hierarchy h = flat();
		h.setCriterion(0);
		LogTable t = h.valueIterationTable(0, 2, 0, obs);
		// Column 1 holds the values after the first iteration and column 2 those after the second.
		// The second Good value is 10 + 0.9 * (0.5 * 10 + 0.5 * 2) = 15.4. Bad keeps max(2 + 0.9 *
		// 2, -3 + 0.81 * 10) = 5.1.
		assertEquals(10f, (Float) t.getValueAt(0, 1), EPS);
		assertEquals(2f, (Float) t.getValueAt(1, 1), EPS);
		assertEquals(15.4f, (Float) t.getValueAt(0, 2), EPS);
		assertEquals(5.1f, (Float) t.getValueAt(1, 2), EPS);
	}

	// Total: 1 + (11 + 4)/2; present value: 1 + 0.9(10.9 + 3.9)/2.
	@Test
	public void finiteValueIteration() {
		Hierarchy h = finite();
		// Under criterion 1 the finite model gives the total, with a and then d: 1 + (11 + 4)/2 =
		// 8.5.
		assertEquals(8.5f, value(h.exactOptimization(0, 0, obs), 0), EPS);
		assertEquals(1, policy(h, 0, 0, 0, 0));
		assertEquals(1, policy(h, 0, 0, 1, 1));
		h.setCriterion(0);
		assertEquals(7.66f, value(h.exactOptimization(0, 0, obs), 0), EPS);
	}

	@Test
	public void simulationOfThePolicy() {
		Hierarchy h = flat();
		h.exactOptimization(0, 0, obs);
		LogTable t = h.simulate(0, obs);
		// A simulation of the optimal policy must reproduce the exact values found above.
		assertEquals(46.6307f, value(t, 0), EPS);
		assertEquals(34.7709f, value(t, 1), EPS);
		assertEquals(17f / 3, value(h.simulate(1, obs), 2), EPS);
		assertEquals(4.25f, value(h.simulate(2, obs), 2), EPS);
		// Simulating with criteria 1 and 2 leaves the model's own criterion at 1.
		assertEquals(1, h.getCriterion());

		h = hierarchical();
		h.setCriterion(2);
		h.exactOptimization(0, 0, obs);
		assertEquals(6.35f / 0.19f, value(h.simulate(0, obs), 0), 0.01f);
		assertEquals(3.25f, value(h.simulate(2, obs), 1), EPS);

		h = finite();
		h.exactOptimization(0, 0, obs);
		// With argument 3 the finite model gives its total value, and with argument 0 its present
		// value, both under the policy already optimized.
		assertEquals(8.5f, value(h.simulate(3, obs), 0), EPS);
		assertEquals(7.66f, value(h.simulate(0, obs), 0), EPS);
	}
}
