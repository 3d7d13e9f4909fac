/*
 * Exercises the model-level jobs of Hierarchy on the hand-sized models of Models. These are the
 * probability and model checks, conversion of distributions to arrays, adding and removing
 * quantities, collapsing, writing the founder matrix, binary export, and a round trip through
 * toStream and the parser. Each test builds its own model after a reset of the static reward and
 * output sources. Results are compared with values, arrays or file contents traced by hand from
 * the model's structure.
 */
package dk.ku.life.iph.mlhmp.api;

import static dk.ku.life.iph.mlhmp.api.Models.*;
import static org.junit.Assert.*;

import dk.ku.life.iph.mlhmp.parser.InvalidModelException;
import dk.ku.life.iph.mlhmp.parser.MlhmpParser;
import dk.ku.life.iph.mlhmp.parser.ModelParserUnit;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The model jobs of Hierarchy (checks, conversions, quantities, collapsing, writing and export) on
 * the models of Models.
 */
public class ModelJobsTest {

	OptimizationObserver obs = new DummyOptimizationObserver();

	@Before
	public void reset() {
		Action.resetReward();
		Action.resetOutput();
	}

	/**
	 * Reaches an action by its position: level, process within the level, stage, state and action
	 * index.
	 */
	static Action action(Hierarchy h, int l, int p, int n, int i, int d) {
		return h.getLevel(l).getProcess(p).stage(n).state(i).options(d);
	}

	@Test
	public void probabilityAndModelCheck() throws Exception {
		Hierarchy h = hierarchical();
		// A valid model gives null. In this test, a non-null result or an exception signals a
		// problem.
		assertNull(h.checkModel(obs));
		// At level 1, process 1 is A's child. Its first action has (0.5, 0.5). Setting entry 0 to
		// 0.4 leaves the sum at 0.9, so checkProbabilities reports an error by returning true.
		action(h, 1, 1, 0, 0, 0).transition().set(0, 0.4f);
		assertTrue(h.checkProbabilities(h.getPrecision(), obs));
		// A one-value quantity array makes checkModel report a problem. getQuantityCount still
		// reports 2 afterwards.
		action(h, 1, 1, 0, 0, 0).setQuantities(new float[] {5});
		assertNotNull(h.checkModel(obs));
		assertEquals(2, action(h, 1, 1, 0, 0, 0).getQuantityCount());
		// The insert adds a second state to the first stage of B's child directly. Only checkModel
		// then rejects it, with MORE_THAN_ONE_STATES.
		h.getLevel(1).getProcess(0).stage(0).insert(state("Second", act("b", 6, 1, 2, 1)), 1);
		try {
			h.checkModel(obs);
			fail();
		} catch (InvalidModelException e) {
			assertEquals(InvalidModelException.MORE_THAN_ONE_STATES, e.getType());
		}
	}

	@Test
	public void distributionsToArrays() {
		Hierarchy h = flat();
		// A Poisson with mean ln 2 gives P(0) = e^(-ln 2) = 0.5. The array read back after
		// conversion is (0.5, 0.5).
		action(h, 0, 0, 0, 0, 0).setTransition(new PoissonProbabilityProvider((float) Math.log(2), 1));
		action(h, 0, 0, 0, 1, 1).setTransition(new DeterministicProbabilityProvider(0));
		// With true, deterministic providers stay as they are, while every other distribution
		// becomes an ArrayProbabilityProvider. With false, deterministic ones are converted too,
		// so Replace becomes the array (1, 0).
		h.setArrays(obs, true);
		assertTrue(action(h, 0, 0, 0, 0, 0).transition() instanceof ArrayProbabilityProvider);
		assertArrayEquals(new float[] {0.5f, 0.5f}, action(h, 0, 0, 0, 0, 0).transition().getArray(2), 1e-6f);
		assertTrue(action(h, 0, 0, 0, 1, 1).transition() instanceof DeterministicProbabilityProvider);
		h.setArrays(obs, false);
		assertArrayEquals(new float[] {1, 0}, action(h, 0, 0, 0, 1, 1).transition().getArray(2), 0);
		// The conversions leave the optimum at the flat model's 17/3.
		assertEquals(17f / 3, value(h.exactOptimization(0, 0, obs), 2), 1e-3f);
	}

	@Test
	public void addAndRemoveQuantity() {
		Hierarchy h = hierarchical();
		h.defineNewQuantity(obs, "Cost");
		// Quantity names are static and shared by all models. The new name is appended at index 2,
		// and every action grows to three quantities.
		assertEquals("Cost", Hierarchy.getName(2));
		assertEquals(3, action(h, 1, 1, 1, 1, 0).getQuantityCount());
		action(h, 1, 1, 1, 1, 0).setQuantity(2, 7);
		// Removing index 1 drops the second name, leaving Reward and Cost. Every action is
		// shortened, at each level.
		h.removeQuantity(obs, 1);
		assertArrayEquals(new String[] {"Reward", "Cost"}, Hierarchy.getNames());
		assertEquals(2, action(h, 1, 1, 1, 1, 0).getQuantityCount());
		assertEquals(2, action(h, 0, 0, 0, 0, 0).getQuantityCount());
		// The names are restored because other tests rely on the standard ones.
		Hierarchy.setStandardQuantities();
	}

	// Founder state S plus the states of the second stage of A's child; B's child has one stage.
	@Test
	public void collapsedModel() {
		Hierarchy c = hierarchical().createCollapsedModel();
		Stage st = c.getFounderProcess().stage(0);
		assertEquals(3, st.getChildCount());
		// A collapsed state's label joins its path: founder state, action, child stage and child
		// state.
		assertEquals("S, A, A1, s1", st.state(2).toString());
		// State order is S, s0, s1. B returns to S with certainty. A spreads half and half to s0
		// and s1. x in s1 returns to S with its reward 2.
		assertArrayEquals(new float[] {1, 0, 0}, st.state(0).options(0).transition().getArray(3), 0);
		assertArrayEquals(new float[] {0, 0.5f, 0.5f}, st.state(0).options(1).transition().getArray(3), 0);
		assertArrayEquals(new float[] {1, 0, 0}, st.state(2).options(1).transition().getArray(3), 0);
		assertEquals(2f, st.state(2).options(1).getReward(), 0);
	}

	@Test
	public void founderTransitionMatrix() throws Exception {
		Hierarchy h = flat();
		h.exactOptimization(0, 0, obs);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		h.writeTransitionMatrix(new OutputStreamWriter(out, "UTF-8"));
		// The matrix is tab-separated with a trailing tab on every line. Bad's row (1.0, 0.0)
		// reflects the optimal Replace.
		assertEquals("State \tGood\tBad\t\nGood\t0.5\t0.5\t\nBad\t1.0\t0.0\t\n", out.toString("UTF-8"));
	}

	/**
	 * Reads big-endian ints until available() reports nothing left. This assumes a file stream
	 * reports the full remainder.
	 */
	static List<Integer> ints(File f) throws Exception {
		List<Integer> l = new ArrayList<Integer>();
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		while (in.available() > 0) l.add(in.readInt());
		in.close();
		return l;
	}

	// States: identity, stage, state, -1. Actions: state number, (scope, index) pairs, -1, with
	// scope 2 into the child, 1 within the process and 0 out of it.
	@Test
	public void exportToBinaryFiles() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		// The prefix ends with a separator, so the binary files are created inside the temporary
		// directory.
		hierarchical().exportToBinaryFiles(dir.getPath() + File.separator);
		// There are five records, one per state: S, Only, Start, s0 and s1. Each record is longer
		// the deeper its process lies.
		Integer[] states = {0, 0, -1, 0, 0, 0, 0, 0, -1, 0, 0, 1, 0, 0, -1, 0, 0, 1, 1, 0, -1, 0, 0, 1, 1, 1, -1};
		assertArrayEquals(states, ints(new File(dir, "stateIdX.bin")).toArray());
		// There are seven records. State 0 has B and A, each (2, 0), into the child. State 2's a
		// goes to (1, 0) and (1, 1), within its process. Only's b, s0's go and s1's y and x leave
		// their process with (0, 0).
		Integer[] actions = {0, 2, 0, -1, 0, 2, 0, -1, 1, 0, 0, -1, 2, 1, 0, 1, 1, -1, 3, 0, 0, -1, 4, 0, 0, -1, 4, 0, 0, -1};
		assertArrayEquals(actions, ints(new File(dir, "actionIdX.bin")).toArray());
		// The 7 is the seven action records above.
		assertEquals(7 * 3 * 8, new File(dir, "actionWeight.bin").length());
		// Labels are written as number and label, each followed by a zero char. The first 11 chars
		// cover S and Only.
		assertEquals("0\0S\0" + "1\0Only\0", new String(Files.readAllBytes(new File(dir, "stateIdXLbl.bin").toPath()), "UTF-8").substring(0, 11));
	}

	static Hierarchy writeAndRead(Hierarchy h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
		h.toStream("", w);
		w.flush();
		// The written text is parsed back through the same path that model files take, so writer
		// and parser must agree.
		return ModelParserUnit.parseModel(new MlhmpParser(new StringReader(out.toString("UTF-8"))), new File("model.hmp"));
	}

	// Read back, the models give the same optimum: the flat one with sparse, deterministic and
	// per-target stage lengths, the hierarchical one with its child processes.
	@Test
	public void toStreamIsReadBack() throws Exception {
		Hierarchy h = flat();
		action(h, 0, 0, 0, 0, 0).setTransition(new SparseProbabilityProvider(new float[] {0, 0.5f, 1, 0.5f}));
		action(h, 0, 0, 0, 1, 1).setTransition(new DeterministicProbabilityProvider(0));
		action(h, 0, 0, 0, 1, 1).setStageLength(new float[] {2, 2});
		h = writeAndRead(h);
		h.setCriterion(2);
		// After the round trip, Replace's two lengths of 2 still give the per-time optimum of
		// 4.25.
		assertEquals(4.25f, value(h.exactOptimization(0, 0, obs), 2), 1e-3f);
		h = writeAndRead(hierarchical());
		assertEquals(2, h.getLevelCount());
		h.setCriterion(2);
		// The hierarchical model keeps both levels and its optimum of 6.5/2, with x chosen in s1.
		assertEquals(3.25f, value(h.exactOptimization(0, 0, obs), 1), 1e-3f);
		assertEquals(1, policy(h, 1, 1, 1, 1));
	}
}
