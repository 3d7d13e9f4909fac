/*
 * Drives the reduced sow model end to end, both through the main window and through its two
 * command-line programs. The GUI test reuses PluginJobsTest's static helpers menu, fileNew,
 * founder and optimize. All of them act on the shared static frame f, so that class's start must
 * run before them and its stop after. runProgram launches a main class in a child JVM on this
 * test's class path and returns its exit status. The batch test first runs the batch program in
 * this JVM to get reference results from defaults saved through the dialog, then checks that a
 * child-JVM run on that saved file writes the same lines.
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.DecimalField;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrameTest;
import dk.ku.life.iph.mlhmp.plugins.PluginJobsTest;

import static dk.ku.life.iph.mlhmp.plugins.PluginJobsTest.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * The reduced sow model's jobs: File > New with its dialog and the "Sow model" menu in the main
 * window, and the programs RunSowModel and BatchExecutionSowModel, each run in its own JVM since it
 * ends in System.exit. Input: settings.def, saved by the model's dialog, and the herd file herd.def.
 */
public class SowModelJobsTest {

  /**
   * Relative to the working directory the tests start in, then made absolute, so the dialogs and
   * the child JVMs are handed one full path.
   */
  static final File SETTINGS = new File("002_iph/src/test/resources/sows/settings.def").getAbsoluteFile();
  static final File HERD = new File("002_iph/src/test/resources/sows/herd.def").getAbsoluteFile();

  /** Presses the AWT button (the element editor's OK) with this label. */
  static void pressAwt(Container c, String label) {
    // A depth-first search; the return ends only the current level's loop, so outer levels keep
    // scanning after a match found in a nested container.
    for (Component child : c.getComponents()) {
      if (child instanceof Button && label.equals(((Button) child).getLabel())) {
        final Button b = (Button) child;
        // An ACTION_PERFORMED event sent straight to the button on the event dispatch thread
        // reaches its action listeners without a simulated mouse click.
        GuiTestUtil.onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
        return;
      }
      if (child instanceof Container) pressAwt((Container) child, label);
    }
  }

  /**
   * In a sow model dialog, chooses 10 parities and presses Save; returns the settings file once it
   * holds at least minBytes.
   */
  public static File saveWithTenParities(Window dialog, long minBytes) throws Exception {
    final JComboBox parities = GuiTestUtil.find(dialog, JComboBox.class, null);
    // Autoboxed to Integer 10, so it selects only an item equal to that Integer.
    GuiTestUtil.onEdt(() -> parities.setSelectedItem(10));
    File saved = File.createTempFile("sows", ".def");
    // Deleting the fresh temp file keeps its name but leaves length 0 until the dialog's Save
    // writes it, which the polling loop below relies on.
    saved.delete();
    GuiTestUtil.click(dialog, "Save");
    GuiTestUtil.fileDialog("Enter filename for settings", saved);
    // Polls for at most 100 × 50 ms = 5 s and returns the file either way, so a short write
    // surfaces in the caller's comparison.
    for (int i = 0; i < 100 && saved.length() < minBytes; i++) GuiTestUtil.pause(50);
    return saved;
  }

  @Test(timeout = 180000)
  public void dialogBuildsTheModelAndTheMenuShowsTheHerd() throws Exception {
    PluginJobsTest window = new PluginJobsTest();
    window.start();
    // The finally block closes the window and resets the standard quantities even when an
    // assertion fails.
    try {
      newModelAndShowHerd();
    } finally {
      window.stop();
    }
  }

  void newModelAndShowHerd() throws Exception {
    fileNew("Reduced sow model with Bayesian updating");
    Window dialog = GuiTestUtil.waitForWindow("Sow Model Properties");
    final JList list = GuiTestUtil.find(dialog, JList.class, null);
    // Keeps the element object itself, so its parameters can be read and set directly, bypassing
    // the dialog.
    final SowModelElement mortality = (SowModelElement) list.getModel().getElementAt(5);
    assertEquals("Piglet mortality", mortality.toString());

    GuiTestUtil.onEdt(() -> list.setSelectedIndex(5));
    GuiTestUtil.click(dialog, "Edit");
    Window editor = GuiTestUtil.waitForWindow("Enter parameters");
    final DecimalField first = GuiTestUtil.find(editor, DecimalField.class, null);
    GuiTestUtil.onEdt(() -> first.setText("0.2"));
    // The editor's OK is an AWT Button, so it is pressed through pressAwt.
    pressAwt(editor, "OK");
    GuiTestUtil.waitUntilClosed(editor);
    assertEquals(0.2f, mortality.getParameterValues()[0], 0f);

    // Save writes the number of parities the combo box shows.
    File saved = saveWithTenParities(dialog, 759);
    // Expected content: the reference settings with only the first line, the parity count,
    // replaced by 10.
    List<String> settings = Files.readAllLines(SETTINGS.toPath());
    settings.set(0, "10");
    assertEquals(settings, Files.readAllLines(saved.toPath()));

    // Overwrites the values in memory so that the Load below must visibly restore them; the loop
    // waits until the first value is back at 0.2.
    mortality.setParameterValues(new float[] { 0.5f, 0.5f });
    GuiTestUtil.click(dialog, "Load");
    GuiTestUtil.fileDialog("Select settings file to load", saved);
    for (int i = 0; i < 100 && mortality.getParameterValues()[0] != 0.2f; i++) GuiTestUtil.pause(50);
    // The second value is the one the saved file holds, not the 0.5 set just above.
    assertArrayEquals(new float[] { 0.2f, 0.128f }, mortality.getParameterValues(), 0f);
    saved.delete();

    GuiTestUtil.click(dialog, "OK");
    // The "Sow model" menu appears only once OK has built the model; this waits for it for up to
    // 20 s.
    for (int i = 0; i < 400 && menu("Sow model") == null; i++) GuiTestUtil.pause(50);
    // Parity 1, suckling state "Present litter size 10", Keep: 10 piglets less 20 % mortality weaned.
    Action keep = founder().stage(0).state(0).options(0).child().stage(1).state(0).options(0).child().stage(3).state(10).options(0);
    // Getting 8 shows that the edited 0.2 mortality, not the file's value, reached the built
    // model.
    assertEquals(8f, keep.getQuantity(1), 1e-5f);
    assertTrue(optimize(2).contains("Optimization under average Net returns/time criterion"));

    GuiTestUtil.click(menu("Sow model").getPopupMenu(), "Read sow herd data");
    GuiTestUtil.fileDialog("Select sow herd file to load", HERD);
    JMenuItem show = GuiTestUtil.find(menu("Sow model").getPopupMenu(), JMenuItem.class, "Show herd results");
    // The item becomes enabled once the herd file has been read; waits up to 10 s before clicking
    // it.
    for (int i = 0; i < 200 && !show.isEnabled(); i++) GuiTestUtil.pause(50);
    GuiTestUtil.click(menu("Sow model").getPopupMenu(), "Show herd results");
    JTable table = f.getResultTable();
    // The column count reaching 7 shows the herd table has replaced the optimization results.
    for (int i = 0; i < 200 && table.getColumnCount() != 7; i++) GuiTestUtil.pause(50);
    assertEquals("Retention pay-off", table.getColumnName(5));
    // Sow 104 has no litter yet; 103's last 0 is a litter not yet born; 105's 22 counts as 19.
    String[][] rows = { { "101", "1", "0", "12", "2" }, { "102", "2", "1", "13", "2" }, { "103", "3", "-1", "9", "-4" }, { "105", "2", "9", "8", "-3" } };
    assertEquals(rows.length, table.getRowCount());
    for (int r = 0; r < rows.length; r++) {
      // Cells are compared as text, so an Integer cell must print exactly as written, e.g. "1".
      for (int c = 0; c < 5; c++) assertEquals(rows[r][c], "" + table.getValueAt(r, c));
      assertTrue(table.getValueAt(r, 5) instanceof Float);
    }
  }

  /** Runs the main class in its own JVM and returns its exit status. */
  static int runProgram(String mainClass, String... args) throws Exception {
    // The command is the running JVM's java executable, -cp, this test's class path and the main
    // class, followed by args copied in from index 4.
    String[] command = new String[args.length + 4];
    command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = mainClass;
    System.arraycopy(args, 0, command, 4, args.length);
    File out = File.createTempFile("program", ".log");
    // Output and errors go to a temp file, so the child cannot block on a full pipe; the file is
    // deleted unread.
    java.lang.Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
    p.waitFor();
    out.delete();
    return p.exitValue();
  }

  @Test(timeout = 180000)
  public void runSowModelWritesTheHerdList() throws Exception {
    File list = File.createTempFile("herdlist", ".txt");
    // Arguments are the settings, the herd file and the output list; exit status 0 is expected.
    assertEquals(0, runProgram(RunSowModel.class.getName(), SETTINGS.getPath(), HERD.getPath(), list.getPath()));
    List<String> lines = Files.readAllLines(list.toPath());
    list.delete();
    // One line per listed sow, four in all, with cells separated by "; ".
    assertEquals(4, lines.size());
    assertTrue(lines.get(2), lines.get(2).startsWith("103; 3; -1; 9; -4; "));
    String[] cells = lines.get(0).split("; ");
    assertEquals(7, cells.length);
    // Throws NumberFormatException, failing the test, unless the sixth cell is a number.
    Float.parseFloat(cells[5]);
    assertEquals(5, Integer.parseInt(cells[6]));
  }

  /**
   * Without a settings file the program shows the dialog, where Save writes the built-in defaults;
   * the program on that file gives the defaults' results.
   */
  @Test(timeout = 300000)
  public void batchExecutionOnSettingsSavedUnchangedWritesTheDefaultsResults() throws Exception {
    final File defaults = File.createTempFile("results", ".txt"), saved = File.createTempFile("sows", ".def"), results = File.createTempFile("results", ".txt");
    // Length stays 0 until the dialog's Save writes it, which the polling loop below checks.
    saved.delete();
    // An empty settings argument makes runHerd show the dialog; running it on its own thread lets
    // the test answer that dialog meanwhile.
    Thread program = new Thread(() -> BatchExecutionSowModel.runHerd(new String[] { "", defaults.getPath() }));
    program.start();
    try {
      Window dialog = GuiTestUtil.waitForWindow("Sow Model Properties");
      GuiTestUtil.click(dialog, "Save");
      GuiTestUtil.fileDialog("Enter filename for settings", saved);
      for (int i = 0; i < 100 && saved.length() == 0; i++) GuiTestUtil.pause(50);
      GuiTestUtil.click(dialog, "OK");
      program.join();
    } finally {
      // Closes whatever window the in-process run left open and restores the standard quantities,
      // as PluginJobsTest.stop does.
      MlhmpFrameTest.closeProgram();
      Hierarchy.setStandardQuantities();
    }
    // The child JVM reads the saved defaults; its lines must equal those of the in-process run.
    assertEquals(0, runProgram(BatchExecutionSowModel.class.getName(), saved.getPath(), results.getPath()));
    List<String> lines = Files.readAllLines(results.toPath()), expected = Files.readAllLines(defaults.toPath());
    defaults.delete();
    saved.delete();
    results.delete();
    assertEquals(expected, lines);
    // One line of 19 names and one of 19 values.
    assertEquals(2, lines.size());
    String[] names = lines.get(0).split("; ");
    String[] values = lines.get(1).split("; ");
    assertEquals(19, names.length);
    assertEquals(19, values.length);
    assertEquals("Average lifetime (days) of sows", names[2]);
    double lifetime = Double.parseDouble(values[2]);
    // Only a loose range is checked: strictly between 200 and 3000 days.
    assertTrue("" + lifetime, lifetime > 200 && lifetime < 3000);
    assertEquals("Proportion of Parity 1 farrowings", names[6]);
    // The proportion at index 6 must exceed the one in the next column.
    assertTrue(Double.parseDouble(values[6]) > Double.parseDouble(values[7]));
  }
}
