package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * File > New with the three dairy herd plug-ins in the main window: the parameter editor, Run, the
 * model built with its LP rations, then optimised and simulated (by the menus for ddhm, by the
 * plug-in's own installMenu for ddhm_reduced and robert).
 */
public class DairyHerdJobsTest {

  static final File SMALL_SET = new File("003_plugins/src/test/resources/plugins/robert/DefaultSet.txt").getAbsoluteFile();

  PluginJob job;

  @Before
  public void start() {
    job = new PluginJob();
  }

  @After
  public void stop() {
    job.close();
  }

  /** Waits (up to the given seconds) until the model of this name stands in the window. */
  Process created(String name, int seconds) {
    Hierarchy h = job.model(seconds);
    assertTrue(job.f.getTitle(), job.f.getTitle().endsWith("- " + name));
    return h.getFounderProcess();
  }

  /** Waits up to the given seconds for a showing dialog with this title. */
  static void dialog(String title, int seconds) {
    for (int i = 0; i < seconds * 20; i++, GuiTestUtil.pause(50))
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) return;
    throw new AssertionError("No dialog " + title);
  }

  static List<String> lines(File file) throws Exception {
    return Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  @Test(timeout = 600000)
  public void ddhmIsBuiltOptimisedAndSimulated() {
    job.fileNew("Dutch Dairy-Herd Model", 0);
    GuiTestUtil.click(GuiTestUtil.waitForWindow("Edit model properties"), "Run");
    Process founder = created("Dutch Dairy-Herd Model", 400);
    // Five founder classes of the permanent milk-yield effect; each has the lactation process.
    assertEquals(5, founder.stage(0).getChildCount());
    job.optimize(300);
    // Herd life: months of life (quantity 31) per replacement heifer (18) under the optimal policy.
    double herdLife = PluginJob.last(job.simulate("Average ratio between two quantities", 300, 31, 18));
    assertTrue("herd life " + herdLife, herdLife > 24 && herdLife < 96);
  }

  @Test(timeout = 600000)
  public void ddhmReducedRunsItsOptimisationAndSimulationsAndSavesThem() throws Exception {
    File csv = File.createTempFile("ddhm_reduced", ".csv");
    csv.delete();
    job.fileNew("Dutch Dairy-Herd Model", 1);
    GuiTestUtil.click(GuiTestUtil.waitForWindow("Edit model properties"), "Run");
    // After the model stands, the plug-in optimises, runs 16 simulations and asks where to save.
    created("Dutch Dairy-Herd Model", 400);
    dialog("Save optimization and simulation results to disk", 300);
    GuiTestUtil.chooseFile(csv);
    // The plug-in writes the file on the event thread, once the chooser closes.
    GuiTestUtil.onEdt(new Runnable() { public void run() { } });
    List<String> rows = lines(csv);
    csv.delete();
    assertEquals(20, rows.size());
    assertTrue(rows.get(0).startsWith("Productive herd life (months/cow), "));
    double herdLife = value(rows.get(0)), culling = value(rows.get(3));
    assertTrue("herd life " + herdLife, herdLife > 24 && herdLife < 96);
    assertEquals(100 / (herdLife / 12), culling, 0.01);
    assertEquals(100, value(rows.get(4)) + value(rows.get(5)), 0.01);
  }

  static double value(String row) {
    return Double.parseDouble(row.substring(row.lastIndexOf(", ") + 2));
  }

  @Test(timeout = 600000)
  public void robertRunsItsOptimisationAndSimulationsOnALoadedParameterSet() throws Exception {
    File csv = new File("results_21.csv").getAbsoluteFile();
    csv.delete();
    job.fileNew("Dutch Dairy Cow Replacement Model", 0);
    Window editor = GuiTestUtil.waitForWindow("Edit model properties");
    // A parameter set saved with this editor: 3 lactations and 3 classes of each milk-yield effect.
    GuiTestUtil.click(editor, "Load");
    GuiTestUtil.chooseFile(SMALL_SET);
    GuiTestUtil.click(editor, "OK");
    Process founder = created("Dutch Dairy Cow Replacement Model", 400);
    assertEquals(3, founder.stage(0).getChildCount());
    // The plug-in then optimises, runs 16 simulations and writes their figures to results_21.csv.
    for (int i = 0; i < 6000 && !csv.exists(); i++) GuiTestUtil.pause(50);
    GuiTestUtil.onEdt(new Runnable() { public void run() { } });
    List<String> rows = lines(csv);
    csv.delete();
    assertEquals(2, rows.size());
    String[] names = rows.get(0).split(", "), values = rows.get(1).split(", ");
    assertEquals("Productive herd life", names[0]);
    assertEquals(17, names.length);
    assertEquals(17, values.length);
    double herdLife = Double.parseDouble(values[0]);
    // At most 3 lactations, each of at most 18 months.
    assertTrue("herd life " + herdLife, herdLife > 12 && herdLife <= 54);
  }
}
