package plugins.pigvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.esthauge.limid.gui.LimidFrame;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.LogTableModel;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * The slaughter-pig jobs as a user runs them: the plug-in in the main window and the programs
 * BatchExecutionPigVision, MonitoredHerd and RunConditionalDistribution.
 */
public class PigVisionJobsTest {

  static final File PENS = new File("003_plugins/src/test/resources/plugins/pigvision/pens.txt").getAbsoluteFile();
  static final File WEEK = new File("003_plugins/src/test/resources/plugins/pigvision/week.txt").getAbsoluteFile();

  /** Waits for Run > Optimization to fill the log, and returns its last figure. */
  public static float optimized(PluginJob job) {
    job.optimize(300);
    for (int i = 0; i < 3000; i++) {
      Float v = lastLogValue(job.f.getContentPane());
      if (v != null) return v;
      GuiTestUtil.pause(100);
    }
    throw new AssertionError("No optimization log");
  }

  static Float lastLogValue(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JTable && ((JTable) k).getModel() instanceof LogTableModel) {
        TableModel t = ((JTable) k).getModel();
        Object v = t.getValueAt(t.getRowCount() - 1, t.getColumnCount() - 1);
        if (v instanceof Float) return (Float) v;
      }
      Float v = k instanceof Container ? lastLogValue((Container) k) : null;
      if (v != null) return v;
    }
    return null;
  }

  static void closeAll() {
    GuiTestUtil.onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  @Test(timeout = 600000)
  public void fileNewEditsBuildsOptimizesAndRunsThePigMenu() throws Exception {
    PluginJob job = new PluginJob();
    File simul = new File("simul.dat");
    try {
      job.fileNew("Slaughter pigs, PigVision");
      Window editor = GuiTestUtil.waitForWindow("Edit model component");
      // Decision weeks 9 and 10, a pen of 20, 2 x 2 x 3 classes, 10 network states.
      PluginJob.edit(editor, 0, "Model constants", "9", "10", "20", "2", "0.05", "2", "3.0", "6.0", "14.0", "3", "84.0", "2.0", "17", "10");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(300);
      dk.ku.life.iph.mlhmp.api.Process weeks = h.getLevel(1).getProcess(0);
      assertEquals(3, weeks.getChildCount());
      // Stage 1 starts with a full pen; later stages add the pig counts and the empty pen.
      assertEquals(12, weeks.stage(1).getChildCount());
      assertEquals(20 * 12 + 1, weeks.stage(2).getChildCount());
      assertEquals(18, weeks.stage(1).state(0).options().length);
      job.criterion(2);
      assertFalse(Float.isNaN(optimized(job)));

      JMenuBar bar = job.f.getJMenuBar();
      JMenu pig = bar.getMenu(bar.getMenuCount() - 1);
      assertEquals("Pig model", pig.getText());
      simul.delete();
      GuiTestUtil.click(pig.getPopupMenu(), "Run pen simulation");
      Window props = GuiTestUtil.waitForWindow("Define properties");
      GuiTestUtil.click(props, "OK");
      GuiTestUtil.waitUntilClosed(props);
      GuiTestUtil.click(pig.getPopupMenu(), "Save simulation results");
      GuiTestUtil.onEdt(() -> { });
      List<String> lines = Files.readAllLines(simul.toPath());
      assertEquals("R, 1000", lines.get(2));
      // Weeks 0 to 10 and the pigs left after the last week: every pig of every replication
      // leaves once, in a decision week.
      assertEquals(3 + 12, lines.size());
      int sent = 0;
      for (int w = 0; w < 12; w++) {
        int n = Integer.parseInt(lines.get(3 + w).split(", ")[1]);
        assertTrue(w == 9 || w == 10 || n == 0);
        sent += n;
      }
      assertEquals(1000 * 20, sent);

      // Fixed supply charges the weeks left to the horizon when the batch ends; flexible supply
      // one week (and nothing for passing an empty pen).
      Action end = weeks.stage(1).state(0).options(0), empty = weeks.stage(2).state(20 * 12).options(0);
      JCheckBoxMenuItem flexible = GuiTestUtil.find(pig.getPopupMenu(), JCheckBoxMenuItem.class, "Flexible piglet supply");
      assertTrue(flexible.isSelected());
      assertEquals(1f, end.getStageLength(0), 0);
      GuiTestUtil.click(pig.getPopupMenu(), "Flexible piglet supply");
      GuiTestUtil.onEdt(() -> { });
      assertEquals(2f, end.getStageLength(0), 0);
      assertEquals(1f, empty.getStageLength(0), 0);
      GuiTestUtil.click(pig.getPopupMenu(), "Flexible piglet supply");
      GuiTestUtil.onEdt(() -> { });
      assertEquals(1f, end.getStageLength(0), 0);
      assertEquals(0f, empty.getStageLength(0), 0);
    } finally {
      simul.delete();
      job.close();
    }
  }

  @Test(timeout = 600000)
  public void batchScenarioWritesItsResultAndPenSimulationFiles() throws Exception {
    File dir = Files.createTempDirectory("pigvision").toFile();
    File csv = new File(dir, "Scenario_9_9.csv"), sim = new File(dir, "Scenario_9_9_SIM.csv");
    String[] headings = {"Pen size", "First decision week", "Last decision week", "Lowest within pen standard deviation",
        "Highest within pen standard deviation", "Number of states in Bayesian network", "Start weight of weaners",
        "Weekly gain", "Intial within pen standard deviation", "Standard deviation of measurement error"};
    try {
      // One scenario of main, with a single decision week and 10 network states.
      BatchExecutionPigVision.runScenario(headings, new double[] {20, 9, 9, 5, 13, 10, 30, 6, 6, 1}, csv.getPath());
      List<String> lines = Files.readAllLines(csv.toPath());
      String[] names = lines.get(0).split(", "), values = lines.get(1).split(", ");
      // Settings, then four passes (flexible/fixed per time, flexible/fixed per pig) of a flag,
      // five averages and nine delivery weeks.
      assertEquals(10 + 4 * 15, names.length - 1);
      assertEquals("Flexible?", names[10]);
      assertEquals("1", values[10]);
      assertEquals("0", values[25]);
      // With one decision week, every pig is delivered in week 9.
      assertEquals("Probability of delivery week 9", names[16]);
      assertEquals(1, Double.parseDouble(values[16]), 1e-4);
      assertEquals(0, Double.parseDouble(values[17]), 0);
      // Live weight per slaughtered pig: 30 kg and 6 kg a week for 9 weeks, give or take.
      assertEquals(84, Double.parseDouble(values[13]), 10);
      // The pen simulator after each pass: the pen's seven L classes and three deviations, 10000
      // runs each.
      List<String> simLines = Files.readAllLines(sim.toPath());
      assertEquals(4 * 10, simLines.get(0).split(", ").length - 1);
      assertEquals("R, 10000", simLines.get(2).substring(0, 8));
    } finally {
      csv.delete();
      sim.delete();
      dir.delete();
      closeAll();
    }
  }

  @Test(timeout = 600000)
  public void monitoredHerdLoadsPensAddsAWeekAndSavesThePenLines() throws Exception {
    new Thread(() -> MonitoredHerd.main(new String[0])).start();
    Window herd = GuiTestUtil.waitForWindow("Northfield experimental herd");
    File saved = new File(Files.createTempDirectory("herd").toFile(), "saved.txt");
    try {
      GuiTestUtil.click(herd, "Load");
      GuiTestUtil.chooseFile(PENS);
      GuiTestUtil.onEdt(() -> { });
      final JList pens = GuiTestUtil.find(herd, JList.class, null);
      assertEquals(2, pens.getModel().getSize());
      assertEquals("Section 1, Pen 2", pens.getModel().getElementAt(1).toString());
      GuiTestUtil.click(herd, "Add");
      GuiTestUtil.chooseFile(WEEK);
      GuiTestUtil.onEdt(() -> pens.setSelectedIndex(0));
      GuiTestUtil.click(herd, "View");
      Window weeks = GuiTestUtil.waitForWindow("Section 1, Pen 1");
      JTable table = GuiTestUtil.find(weeks, JTable.class, null);
      assertEquals(2, table.getRowCount());
      assertEquals(51.0f, ((Number) table.getValueAt(1, 1)).floatValue(), 0);
      weeks.dispose();
      // A pen is saved as the line it was read from, the form Load reads.
      GuiTestUtil.click(herd, "Save");
      GuiTestUtil.chooseFile(saved);
      GuiTestUtil.pause(200);
      GuiTestUtil.onEdt(() -> { });
      assertEquals(Files.readAllLines(PENS.toPath()), Files.readAllLines(saved.toPath()));
    } finally {
      saved.delete();
      saved.getParentFile().delete();
      closeAll();
    }
  }

  @Test(timeout = 600000)
  public void runConditionalDistributionShowsTheRankedPigs() throws Exception {
    try {
      RunConditionalDistribution.main(new String[0]);
      LimidFrame frame = (LimidFrame) GuiTestUtil.waitForWindow("LIMIDs");
      JTabbedPane tabs = GuiTestUtil.find(frame, JTabbedPane.class, null);
      assertEquals("Conditional Distributions", tabs.getTitleAt(0));
    } finally {
      closeAll();
    }
  }
}
