package plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrameTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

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

  MlhmpFrame f;

  @Before
  public void start() {
    f = MlhmpFrameTest.startProgram();
  }

  @After
  public void stop() {
    MlhmpFrameTest.closeProgram();
  }

  JMenu menu(String text) {
    for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
      if (text.equals(f.getJMenuBar().getMenu(i).getText())) return f.getJMenuBar().getMenu(i);
    throw new AssertionError("No menu " + text);
  }

  /** File > New > the n-th item of this text (ddhm and ddhm_reduced share a name). */
  void fileNew(String name, int n) {
    JMenu menuNew = GuiTestUtil.find(menu("File").getPopupMenu(), JMenu.class, "New");
    List<JMenuItem> items = new ArrayList<JMenuItem>();
    for (Component c : menuNew.getPopupMenu().getComponents())
      if (c instanceof JMenuItem && ("New: " + name).equals(((JMenuItem) c).getText())) items.add((JMenuItem) c);
    final JMenuItem item = items.get(n);
    SwingUtilities.invokeLater(new Runnable() { public void run() { item.doClick(); } });
  }

  /** Waits (up to the given seconds) until the model of this name stands in the window. */
  Process created(String name, int seconds) {
    for (int i = 0; i < seconds * 20 && !f.getTitle().endsWith("- " + name); i++) GuiTestUtil.pause(50);
    assertTrue(f.getTitle(), f.getTitle().endsWith("- " + name));
    GuiTestUtil.onEdt(new Runnable() { public void run() { } });
    return (Process) GuiTestUtil.find(f, JTree.class, null).getModel().getRoot();
  }

  /**
   * Runs the Run menu item, or with quantities Run > Simulation > item choosing them in its dialogs,
   * and waits for the solver to end.
   */
  void run(String item, String... quantities) {
    JTextArea log = GuiTestUtil.find(f, JTextArea.class, null);
    int before = log.getText().split("Time spent").length;
    JMenu m = quantities == null ? menu("Run") : GuiTestUtil.find(menu("Run").getPopupMenu(), JMenu.class, "Simulation");
    GuiTestUtil.click(m.getPopupMenu(), item);
    if (quantities != null)
      for (String q : quantities) pick("Calculate the ratio Quantity 1/Quantity 2", q);
    for (int i = 0; i < 6000 && log.getText().split("Time spent").length == before; i++) GuiTestUtil.pause(50);
    MlhmpFrameTest.waitForSolvers();
    assertEquals(before + 1, log.getText().split("Time spent").length);
  }

  /** Waits up to the given seconds for a showing dialog with this title. */
  static void dialog(String title, int seconds) {
    for (int i = 0; i < seconds * 20; i++, GuiTestUtil.pause(50))
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) return;
    throw new AssertionError("No dialog " + title);
  }

  /** Picks the item of this text in the input dialog (a list of quantities) with this title and presses OK. */
  void pick(String title, final String text) {
    Window w = GuiTestUtil.waitForWindow(title);
    final JList list = GuiTestUtil.find(w, JList.class, null);
    GuiTestUtil.onEdt(new Runnable() { public void run() { list.setSelectedValue(text, false); } });
    GuiTestUtil.click(w, "OK");
    GuiTestUtil.waitUntilClosed(w);
  }

  /** The bottom-right cell of the log table the last simulation filled. */
  double lastLogValue() {
    for (JTable t : tables(f))
      if (t.getModel().getClass().getSimpleName().equals("LogTableModel"))
        return ((Number) t.getValueAt(t.getRowCount() - 1, t.getColumnCount() - 1)).doubleValue();
    throw new AssertionError("No log table");
  }

  static List<JTable> tables(Container c) {
    List<JTable> list = new ArrayList<JTable>();
    for (Component child : c.getComponents()) {
      if (child instanceof JTable) list.add((JTable) child);
      if (child instanceof Container) list.addAll(tables((Container) child));
    }
    return list;
  }

  static List<String> lines(File file) throws Exception {
    return Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  @Test(timeout = 600000)
  public void ddhmIsBuiltOptimisedAndSimulated() {
    fileNew("Dutch Dairy-Herd Model", 0);
    GuiTestUtil.click(GuiTestUtil.waitForWindow("Edit model properties"), "Run");
    Process founder = created("Dutch Dairy-Herd Model", 400);
    // Five founder classes of the permanent milk-yield effect; each has the lactation process.
    assertEquals(5, founder.stage(0).getChildCount());
    run("Optimization", (String[]) null);
    // Herd life: months of life (quantity 31) per replacement heifer (18) under the optimal policy.
    run("Average ratio between two quantities", "Lifetime (months)", "Replacement heifer");
    double herdLife = lastLogValue();
    assertTrue("herd life " + herdLife, herdLife > 24 && herdLife < 96);
  }

  @Test(timeout = 600000)
  public void ddhmReducedRunsItsOptimisationAndSimulationsAndSavesThem() throws Exception {
    File csv = File.createTempFile("ddhm_reduced", ".csv");
    csv.delete();
    fileNew("Dutch Dairy-Herd Model", 1);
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
    fileNew("Dutch Dairy Cow Replacement Model", 0);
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
