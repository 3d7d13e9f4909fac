/*
 * Builds one fixed two-level model with every distribution type, writes it with
 * Hierarchy.toStream, reads it back through MlhmpParser and ModelParserUnit.parseModel, and
 * compares the text each side writes. Further tests cover child processes kept in their own plain
 * or zipped file, the version check, malformed input and a hand-written file. Quantity names and
 * the reward source are static, shared by all models, so they are reset after each test. Tests
 * also reset them before opening, to show that the file itself restores them.
 */
package dk.ku.life.iph.mlhmp.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.BinomialProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.FiledProcess;
import dk.ku.life.iph.mlhmp.api.FixedArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.PoissonProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.io.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Model files as the main window saves and opens them: Hierarchy.toStream writes, and a new
 * MlhmpParser on the file, ModelParserUnit.parseModel and FiledProcess read (as
 * MlhmpFrame.createParser and loadFile join them).
 */
public class ModelFileTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@After public void standardQuantities() {
		Hierarchy.setStandardQuantities();
		Action.resetReward();
		Action.resetOutput();
	}

	/**
	 * A Process argument gets a DummyProbabilityProvider transition and becomes the child at index
	 * 0. Any other argument is cast to a ProbabilityProvider. Quantities are set only when given,
	 * so action("Keep", child) keeps the defaults.
	 */
	static Action action(String label, Object pp, float... q) {
		Action a = pp instanceof Process ? new Action(new DummyProbabilityProvider())
			: new Action((dk.ku.life.iph.mlhmp.api.ProbabilityProvider) pp);
		a.setLabel(label);
		if (q.length > 0) a.setQuantities(q);
		if (pp instanceof Process) a.insert((Process) pp, 0);
		return a;
	}

	static State state(String label, Action... a) { State s = new State(a); s.setLabel(label); return s; }

	static Stage stage(String label, State... s) { Stage g = new Stage(s); g.setLabel(label); return g; }

	/** A two-level model with every distribution the file format names, built as the plug-ins do. */
	public static Hierarchy model() {
		return model(new Process(new Stage[] {stage("Only", state("S", action("A", new DeterministicProbabilityProvider(0), 1, 1, 1)))}, 1));
	}

	public static Hierarchy model(Process sub) {
		// The names are set before any action is built, so each three-value quantity list matches
		// three quantity names.
		Hierarchy.setNames(new String[] {"Reward", "Output", "Milk"});
		Action wait = action("Wait", new SparseProbabilityProvider(new int[] {0, 1}, new float[] {0.25f, 0.75f}), -12.5f, 1, 1.0E-4f);
		wait.setAllowsTermination(true);
		wait.setStageLength(7);
		Action feed = action("Feed", new NormalProbabilityProvider(1, 0.5f, 2), 3, 1, 2);
		feed.setStageLength(new float[] {1, 2});
		Process child = new Process(new Stage[] {stage("Day", state("Calm", wait)),
			stage("Week", state("Low", feed, action("Sell", new DeterministicProbabilityProvider(1), 50, 0, 0)),
				state("High", action("Feed", new ArrayProbabilityProvider(new float[] {0.25f, 0.75f}), 4, 1, 3)))}, 1);
		Action keep = action("Keep", child);
		keep.setTransition(new FixedArrayProbabilityProvider(new float[] {0.5f, 0.5f}));
		Process founder = new Process(new Stage[] {stage("Founder stage",
			state("Young", keep, action("Replace", new BinomialProbabilityProvider(0.3f, 1), -100, 0, 0)),
			state("Old", action("Keep", new PoissonProbabilityProvider(0.7f, 1), 2, 1, 0), action("Sub", sub)))}, 1);
		Hierarchy hmp = new Hierarchy(founder, 1, "Test model", 2);
		hmp.setInterest(0.05f);
		hmp.setPrecision(1.0E-4f);
		// The first test resets the reward source and still expects Action.rewardFrom to be 2
		// after opening, so this value must travel in the file.
		Action.getRewardFrom(2);
		return hmp;
	}

	public static String text(Hierarchy hmp) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter w = new OutputStreamWriter(out);
		hmp.toStream("", w);
		// Closing flushes the writer's buffer; without it, toString could miss the end of the
		// text.
		w.close();
		return out.toString();
	}

	/** Saves as MlhmpFrame.export(file, false) does. */
	static File save(Hierarchy hmp, File file) throws IOException {
		OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file));
		hmp.toStream("", w);
		w.close();
		return file;
	}

	/** Opens as MlhmpFrame.loadFile(file, false) does. */
	static Hierarchy open(File file, boolean checkVersion) throws IOException, ParseException {
		MlhmpParser parser = new MlhmpParser(new InputStreamReader(new BufferedInputStream(new FileInputStream(file))));
		// With checkVersion false, a file of a newer XML version opens without the exception.
		return ModelParserUnit.parseModel(parser, checkVersion, file);
	}

	public static File write(File file, String text) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(file));
		w.write(text);
		w.close();
		return file;
	}

	Process subFile(String name, boolean zip) throws IOException {
		// The tests that use x.hmp never create it, so saving and opening such a model must not
		// need the sub file to exist.
		return new FiledProcess(new File(dir.getRoot(), name), zip);
	}

	@Test
	public void savedModelOpensAsTheSameModel() throws Exception {
		Hierarchy hmp = model();
		// Apostrophes in labels check quoting, since attributes are written in single quotes, as
		// l='Wait'.
		hmp.getFounderProcess().stage(0).state(1).setLabel("Cow's");
		hmp.getFounderProcess().stage(0).state(1).options(0).setLabel("Keep 'em");
		String saved = text(hmp);
		File file = save(hmp, dir.newFile("model.hmp"));
		// Resetting the static state before opening proves that the asserted name and reward
		// source come from the file.
		Hierarchy.setStandardQuantities();
		Action.resetReward();

		Hierarchy back = open(file, true);
		assertEquals(saved, text(back));
		assertEquals("Milk", Hierarchy.getName(2));
		assertEquals(2, Action.rewardFrom);
		assertEquals(0.05f, back.getInterest(), 0);
		State young = back.getFounderProcess().stage(0).state(0);
		assertTrue(young.options(0).transition() instanceof FixedArrayProbabilityProvider);
		assertTrue(young.options(1).transition() instanceof BinomialProbabilityProvider);
		// Binomial was built as (0.3f, 1), so parameter 1 must read back as 1.
		assertEquals(1, young.options(1).transition().getParameterValues()[1], 0);
	}

	@Test
	public void childProcessStoredInItsOwnFileOpensWithTheModel() throws Exception {
		Hierarchy sub = new Hierarchy(new Process(new Stage[] {stage("Sub stage", state("S", action("A", new ArrayProbabilityProvider(new float[] {1, 0}), 1, 0, 0)))}, 1), 1, "Sub", 1);
		Hierarchy.setNames(new String[] {"Reward", "Output", "Milk"});
		// With (?s) and greedy matching, this keeps everything from the first "<g " to the last
		// "</g>", which is the sub model's stage.
		String subText = text(sub).replaceAll("(?s).*(<g .*</g>).*", "$1");
		save(sub, dir.newFile("sub.hmp"));
		File zip = dir.newFile("sub.zip");
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
		zipOut.putNextEntry(new ZipEntry("model.xml"));
		// The zip entry holds the same text as sub.hmp, so both loop passes expect the same stage.
		zipOut.write(text(sub).getBytes());
		zipOut.close();

		for (String name : new String[] {"sub.hmp", "sub.zip"}) {
			Hierarchy hmp = model(subFile(name, name.endsWith("zip")));
			String saved = text(hmp);
			Hierarchy back = open(save(hmp, new File(dir.getRoot(), "parent.hmp")), true);
			assertEquals(saved, text(back));
			FiledProcess filed = (FiledProcess) back.getFounderProcess().stage(0).state(1).options(1).child();
			filed.loadProcess();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OutputStreamWriter w = new OutputStreamWriter(out);
			filed.stage(0).toStream("", w);
			w.close();
			// Drops four spaces after each line break, so the more deeply indented stage in the
			// sub file matches the stage written at top indent.
			assertEquals(subText.replace("\n    ", "\n"), out.toString().trim());
		}
	}

	@Test
	public void fileOfANewerXmlVersionWarnsAndThenOpens() throws Exception {
		String saved = text(model(subFile("x.hmp", false)));
		// Only the version attribute differs, so reopening with the check off must give back the
		// original text.
		File file = write(dir.newFile("new.hmp"), saved.replace("version='1.2'", "version='9.9'"));
		try {
			open(file, true);
			fail();
		} catch (UnsupportedXMLVersionException e) {
			assertEquals("XML version of file is 9.9", e.getMessage());
		}
		assertEquals(saved, text(open(file, false)));
	}

	@Test
	public void malformedFilesAreParseErrors() throws Exception {
		String text = text(model(subFile("x.hmp", false)));
		String[] broken = {
			text.replaceFirst("</g>", ""),                 // element not closed
			text.replaceFirst("<q>[^<]*</q>", "<q></q>"),  // a number list needs a number
			text.replaceFirst("l='Wait'", "l='Wait"),      // label not closed
			text.replaceFirst("dsl='2.0'", "dsl='two'"),   // not a number
			text + "<g>",                                  // text after the model
		};
		for (String b : broken) {
			try {
				open(write(dir.newFile(), b), true);
				// fail throws an AssertionError, which neither catch below takes, so a variant
				// that parses fails the test with its text as the message.
				fail(b);
			} catch (ParseException e) {
			} catch (TokenMgrError e) {
			}
		}
	}

	@Test
	public void handWrittenFileFollowsTheTreeRules() throws Exception {
		File file = write(dir.newFile("hand.xml"), "<?xml version='1.0'?>\n<!-- a model -->\n"
			+ "<mlhmp l=\"Hand\" b='1' dsl='1.5' precision='0.01' version='1.0'><i>0.1</i>"
			+ "<quantities l='R'/><quantities l='O'/><sources>1 0</sources>"
			+ "<proc><g><s l='S'>"
			+ "<a term='t' -- one - comment -- ><q>1 -2</q><p t='D'>0</p><d>3.0 4.0</d></a>"
			+ "<a l=''><proc file='x.hmp' /></a>"
			+ "</s></g></proc></mlhmp>");
		Hierarchy hmp = open(file, true);
		assertEquals(1.5f, hmp.getDefaultStageLength(), 0);
		// The test expects the sources list "1 0" to give a reward source of 1.
		assertEquals(1, Action.rewardFrom);
		Stage g = hmp.getFounderProcess().stage(0);
		// A stage element without l reads back with an empty label.
		assertEquals("", g.getLabel());
		Action a = g.state(0).options(0);
		assertEquals("", a.getLabel());
		assertTrue(a.terminator());
		assertEquals(-2, a.getQuantity(1), 0);
		assertTrue(a.transition() instanceof DeterministicProbabilityProvider);
		// The two numbers in d are read as a float array, so index 1 is 4.
		assertEquals(4, ((float[]) a.discount())[1], 0);
		Action b = g.state(0).options(1);
		assertFalse(b.terminator());
		// An action whose content is a proc with a file gets a DummyProbabilityProvider transition
		// and a FiledProcess child.
		assertTrue(b.transition() instanceof DummyProbabilityProvider);
		assertTrue(b.child() instanceof FiledProcess);
		try {
			// This overwrites hand.xml. The plain name x.hmp above is accepted, but a sub file
			// path containing ".." must raise IllegalArgumentException.
			open(write(file, "<mlhmp l='H' b='1' dsl='1' precision='1' version='1'><i>0</i><sources>0 1</sources>"
				+ "<proc file='../x.hmp' /></mlhmp>"), true);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
