package dk.ku.life.iph.mlhmp.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrameTest;


import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * File > New with the plug-ins of this package in the main window, then Run > Optimization under
 * each criterion of the combo box.
 */
public class PluginJobsTest {

  public static MlhmpFrame f;

  @Before
  public void start() {
    f = MlhmpFrameTest.startProgram();
  }

  @After
  public void stop() {
    MlhmpFrameTest.closeProgram();
    Hierarchy.setStandardQuantities();
  }

  /** The menu of the menu bar with this text (null if none). */
  public static JMenu menu(String text) {
    for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
      if (text.equals(f.getJMenuBar().getMenu(i).getText())) return f.getJMenuBar().getMenu(i);
    return null;
  }

  /** File > New > the item of this plug-in name. */
  public static void fileNew(String name) {
    JMenu menuNew = GuiTestUtil.find(menu("File").getPopupMenu(), JMenu.class, "New");
    GuiTestUtil.click(menuNew.getPopupMenu(), "New: " + name);
  }

  public static Process founder() {
    return (Process) GuiTestUtil.find(f, JTree.class, null).getModel().getRoot();
  }

  /** Chooses criterion c in the combo box, runs Run > Optimization and waits for it to end. */
  public static String optimize(final int c) {
    final JComboBox combo = GuiTestUtil.find(f, JComboBox.class, null);
    GuiTestUtil.onEdt(() -> combo.setSelectedIndex(c));
    JTextArea log = GuiTestUtil.find(f, JTextArea.class, null);
    int before = log.getText().split("Time spent").length;
    GuiTestUtil.click(menu("Run").getPopupMenu(), "Optimization");
    for (int i = 0; i < 1200 && log.getText().split("Time spent").length == before; i++) GuiTestUtil.pause(50);
    MlhmpFrameTest.waitForSolvers();
    assertEquals("optimization ended", before + 1, log.getText().split("Time spent").length);
    return log.getText();
  }

  @Test(timeout = 120000)
  public void emptyModelOptimizes() {
    fileNew("Empty model");
    for (int i = 0; i < 200 && !f.getTitle().endsWith("- Empty model"); i++) GuiTestUtil.pause(50);
    assertEquals("State 0", founder().stage(0).state(0).toString());
    // Under criterion 1 the only action has no output, so reward per output is 0/0: the singular
    // system still ends the run.
    for (int c = 0; c < 3; c++) {
      assertTrue(optimize(c).contains(c == 0 ? "under discounting criterion" : c == 1 ? "Optimization under average" : "/time criterion"));
      assertEquals(1, f.getResultTable().getRowCount());
      assertEquals("Action 0", f.getResultTable().getValueAt(0, 3).toString());
    }
  }

  @Test(timeout = 120000)
  public void standardPluginOptimizes() {
    fileNew("Standard plug-in");
    for (int i = 0; i < 200 && !f.getTitle().endsWith("- Standard plug-in"); i++) GuiTestUtil.pause(50);
    assertEquals(10, founder().stage(0).getChildCount());
    assertEquals(11, founder().stage(0).state(9).options(1).child().getChildCount());
    String[] heading = { "discounting", "average Net returns/Items produced", "average Net returns/time" };
    for (int c = 0; c < 3; c++) {
      assertTrue(optimize(c).contains("Optimization under " + heading[c] + " criterion"));
      // 10 founder states and 20 child processes of 1 + 10 x 5 states.
      assertEquals(1030, f.getResultTable().getRowCount());
      assertTrue(f.getResultTable().getValueAt(0, 3) instanceof Action);
    }
  }

  /** The sow model's founder action has a pre-known transition to the next sow. */
  @Test(timeout = 180000)
  public void sowModelHasFinitePresentValues() {
    fileNew("Reduced sow model with Bayesian updating");
    GuiTestUtil.click(GuiTestUtil.waitForWindow("Sow Model Properties"), "OK");
    for (int i = 0; i < 400 && menu("Sow model") == null; i++) GuiTestUtil.pause(50);
    String log = optimize(0);
    assertTrue(log.contains("Optimization under discounting criterion"));
    assertFalse(log, log.contains("Infinity"));
  }
}
