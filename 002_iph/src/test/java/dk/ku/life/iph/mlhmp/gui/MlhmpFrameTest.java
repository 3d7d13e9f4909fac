/*
 * Drives the main window end to end. Each test starts the program through RunMlhmp on its own
 * thread and finds the window by its title. It then presses buttons, chooses menu items and
 * answers dialogs as a user would. Work is posted to the event thread with GuiTestUtil.onEdt, or
 * with invokeLater where a modal dialog would block. Waits poll a condition and then let the event
 * thread finish its current event. Solver threads are waited for by comparing the frame's solver
 * before and after a run. After each test, every window is disposed and the static reward and
 * output sources are reset.
 */
package dk.ku.life.iph.mlhmp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.LimidStage;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * The main window's jobs, started as the user starts the program (RunMlhmp) and driven through its
 * menus, buttons and dialogs.
 */
public class MlhmpFrameTest {

  MlhmpFrame f;

  /** Starts the program as the user does (RunMlhmp) and returns its main window. */
  public static MlhmpFrame startProgram() {
    // main runs on a separate thread so the test can go on while the window is being built. The
    // window is then found by its title.
    new Thread(() -> RunMlhmp.main(new String[0])).start();
    return (MlhmpFrame) GuiTestUtil.waitForWindow("Multi Level Hierarchic Markov Processes");
  }

  /** Closes every window and sets the reward and output sources back. */
  public static void closeProgram() {
    // The window list also holds dialogs left open by a failed test. Disposing all of them keeps
    // the next test's title search unambiguous.
    GuiTestUtil.onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    Action.resetReward();
    Action.resetOutput();
  }

  /**
   * Waits until no Solver runs: after the log's "Time spent" line, a run still ends with
   * setCellEditing on its own thread, and that rebuilds the criterion combo.
   */
  public static void waitForSolvers() {
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t instanceof Solver) try { t.join(60000); } catch (InterruptedException e) { throw new RuntimeException(e); }
    GuiTestUtil.onEdt(() -> { });
  }

  @Before
  public void start() {
    f = startProgram();
  }

  @After
  public void stop() {
    closeProgram();
  }

  /** Waits for the condition, then for the event the event thread is in to end. */
  static void waitFor(BooleanSupplier condition) {
    // Polls for at most 400 * 50 ms = 20 s, then asserts once more so that a timeout fails with an
    // assertion.
    for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) GuiTestUtil.pause(50);
    assertTrue(condition.getAsBoolean());
    // The empty task returns only after the event the event thread is handling has ended. Later
    // reads then see its effects.
    GuiTestUtil.onEdt(() -> { });
  }

  /** Chooses the item in a menu (or submenu) as a user would. */
  static void menu(JMenu m, String item) {
    // Items are looked up in the menu's popup, which also holds the items of a submenu.
    GuiTestUtil.click(m.getPopupMenu(), item);
  }

  /** Presses the button of the dialog with this title and waits until it is gone. */
  static void answer(String title, String button) {
    Window w = GuiTestUtil.waitForWindow(title);
    GuiTestUtil.click(w, button);
    // Waiting for the dialog to close makes the next step see the answer's effect.
    GuiTestUtil.waitUntilClosed(w);
  }

  /** Types the text into the input dialog with this title and presses OK. */
  static void type(String title, final String text) {
    Window w = GuiTestUtil.waitForWindow(title);
    // The dialog's first text field is the input. Text is set on the event thread because Swing
    // components are not thread-safe.
    final JTextField field = GuiTestUtil.find(w, JTextField.class, null);
    GuiTestUtil.onEdt(() -> field.setText(text));
    GuiTestUtil.click(w, "OK");
    GuiTestUtil.waitUntilClosed(w);
  }

  /** Picks item i in the choice dialog with this title (a combo box, or a list for long ones). */
  static void pick(String title, final int i) {
    Window w = GuiTestUtil.waitForWindow(title);
    // A choice dialog shows either a combo box or a list. Whichever find leaves null is skipped
    // when the index is set.
    final JComboBox combo = GuiTestUtil.find(w, JComboBox.class, null);
    final JList list = GuiTestUtil.find(w, JList.class, null);
    GuiTestUtil.onEdt(() -> { if (combo != null) combo.setSelectedIndex(i); else list.setSelectedIndex(i); });
    GuiTestUtil.click(w, "OK");
    GuiTestUtil.waitUntilClosed(w);
  }

  /** Approves the file in the showing file chooser without waiting (it may ask to overwrite). */
  static void chooseLater(final File file) {
    final JFileChooser chooser = GuiTestUtil.waitForComponent(JFileChooser.class);
    // Approval is posted without waiting, since approving may open an overwrite question that the
    // caller has to answer.
    SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); });
  }

  static String read(File file) {
    try {
      // Carriage returns are removed so comparisons work with either line ending. An unreadable
      // file reads as the empty string, which lets waitFor keep polling.
      return new String(Files.readAllBytes(file.toPath())).replace("\r", "");
    } catch (Exception e) {
      return "";
    }
  }

  static File tempFile(String suffix) throws Exception {
    // Only a free name is needed. The file itself is deleted so that the program creates it, and
    // it is removed when the JVM exits.
    File file = File.createTempFile("mlhmp", suffix);
    file.delete();
    file.deleteOnExit();
    return file;
  }

  /** Presses the button on the event thread without waiting (it may open a modal dialog). */
  static void press(final AbstractButton b) {
    // Clicking on the event thread without waiting keeps the test free to answer a modal dialog
    // the button opens.
    SwingUtilities.invokeLater(() -> b.doClick());
  }

  /** Selects the tree node at the end of these path elements, from the founder process down. */
  void select(Object... path) {
    // The path must list the nodes themselves, from the founder process down, as the tree model
    // holds them.
    GuiTestUtil.onEdt(() -> f.jTree1.setSelectionPath(new TreePath(path)));
  }

  /** Right-clicks the tree as a user opens its popup on the selected node. */
  void rightClick() {
    // A synthetic right click (button 3, popup trigger true) opens the tree's popup. The popup
    // must be visible afterwards.
    GuiTestUtil.onEdt(() -> f.jTree1.dispatchEvent(new MouseEvent(f.jTree1, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 20, 20, 1, true)));
    assertTrue(f.jPopupMenu1.isVisible());
  }

  /** The icon the tree draws for this node. */
  Icon icon(Object node) {
    // The renderer is called directly as a collapsed, unselected leaf. Only the icon it sets on
    // its label is read.
    return ((JLabel) f.dtcr.getTreeCellRendererComponent(f.jTree1, node, false, false, true, 0, false)).getIcon();
  }

  Process founder() {
    return f.read.hmp().getFounderProcess();
  }

  State state0() {
    return founder().stage(0).state(0);
  }

  /** Design, "+" on the state, Build: the founder state gets a second action. */
  void addSecondAction() {
    // Design mode turns on the add button. The new action only counts once the state has two
    // children.
    press(f.designButton);
    select(founder(), founder().stage(0), state0());
    press(f.addButton);
    waitFor(() -> state0().getChildCount() == 2);
    press(f.buildButton);
    waitFor(() -> f.runButton.isEnabled());
    // Criterion 0 (discounting) is chosen because the new action has no output.
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(0));
  }

  void newEmptyModel() {
    menu(f.menuNew, "New: Empty model");
    waitFor(() -> f.getTitle().endsWith("- Empty model"));
    // New models start under criterion 1; their actions have no output, so discounting is used.
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(0));
  }

  /** Waits for a new optimization, value iteration or simulation thread to start and end. */
  void solved(final Solver before) {
    // A run counts as done once the frame holds a new solver and that thread has ended. Waiting
    // only for isAlive could pass on the previous run.
    waitFor(() -> f.read.solv != before && !f.read.solv.isAlive());
    GuiTestUtil.onEdt(() -> { });
  }

  void optimize() {
    Solver before = f.read.solv;
    menu(f.menuRun, "Optimization");
    solved(before);
  }

  @Test(timeout = 60000)
  public void fileNewCreatesTheModelAndCloseAsksToSaveIt() throws Exception {
    // Before any model exists, New offers the empty model and Build is off.
    assertEquals("New: Empty model", f.menuNew.getItem(0).getText());
    assertFalse(f.buildButton.isEnabled());
    newEmptyModel();
    assertEquals("Empty model", f.read.hmp().toString());
    assertTrue(f.menuClose.isEnabled());
    // New stays off while a model is open.
    assertFalse(f.menuNew.isEnabled());

    menu(f.menuFile, "Close");
    // Cancel keeps the model open unchanged.
    answer("Save model?", "Cancel");
    assertTrue(f.getTitle().endsWith("- Empty model"));

    File saved = File.createTempFile("model", ".hmp");
    saved.delete();
    menu(f.menuFile, "Close");
    answer("Save model?", "Yes");
    // Yes asks for a file. The model text is written there before the window shows no model.
    GuiTestUtil.chooseFile(saved);
    waitFor(() -> f.getTitle().endsWith("No model open"));
    assertTrue(read(saved).contains("Empty model"));
    assertTrue(f.menuNew.isEnabled());
    saved.delete();
    // A new model has no file yet: Save stays off after a run, so it cannot write over the last.
    newEmptyModel();
    optimize();
    // The empty model has no file, so Save stays off even after the run has changed it.
    assertFalse(f.menuSave.isEnabled());
  }

  @Test(timeout = 60000)
  public void modelPropertiesRefuseAnInterestRateOutsideZeroToOne() {
    newEmptyModel();
    menu(f.menuEdit, "Model properties");
    final ModelPropertyDialog d = (ModelPropertyDialog) GuiTestUtil.waitForWindow("Edit basic model properties");
    // An interest rate of 2 lies outside 0 to 1, so OK brings up the error and the dialog stays
    // open. Neither the label nor the rate changes.
    GuiTestUtil.onEdt(() -> { d.jTextField1.setText("Herd"); d.jTextField3.setText("2"); });
    GuiTestUtil.click(d, "OK");
    answer("Illegal interest rate!", "OK");
    assertTrue(d.isShowing());
    assertEquals("Empty model", f.read.hmp().toString());

    GuiTestUtil.onEdt(() -> d.jTextField3.setText("0.05"));
    GuiTestUtil.click(d, "OK");
    GuiTestUtil.waitUntilClosed(d);
    // With 0.05 the dialog closes. The new label appears in the title, and the rate reaches the
    // founder process.
    waitFor(() -> f.getTitle().endsWith("- Herd"));
    assertEquals(0.05f, f.read.hmp().getFounderProcess().getInterestRate(), 1e-6f);
  }

  @Test(timeout = 60000)
  public void modelPropertiesAddRenameAndRemoveQuantities() {
    newEmptyModel();
    // The count is taken first, since quantity names are static and may already be more than the
    // standard set.
    int n = Hierarchy.getQuantityCount();
    menu(f.menuEdit, "Model properties");
    final ModelPropertyDialog d = (ModelPropertyDialog) GuiTestUtil.waitForWindow("Edit basic model properties");
    GuiTestUtil.click(d, "Add quantity");
    type("Enter text string", "Feed");
    waitFor(() -> Hierarchy.getQuantityCount() == n + 1);
    assertEquals("Feed", Hierarchy.getName(n));
    // A new quantity grows every action's quantity array, here the founder action's, to n + 1.
    assertEquals(n + 1, f.read.hmp().getFounderProcess().stage(0).state(0).options(0).getQuantities().length);

    GuiTestUtil.onEdt(() -> d.quantityList.setSelectedIndex(n));
    GuiTestUtil.click(d, "Rename quantity");
    type("Rename Feed", "Fodder");
    waitFor(() -> "Fodder".equals(Hierarchy.getName(n)));

    GuiTestUtil.onEdt(() -> d.quantityList.setSelectedIndex(0));
    // Removing quantity 0 is refused with a warning. Removing the added one at index n succeeds.
    GuiTestUtil.click(d, "Remove quantity");
    answer("Illegal operation", "OK");
    GuiTestUtil.onEdt(() -> d.quantityList.setSelectedIndex(n));
    GuiTestUtil.click(d, "Remove quantity");
    waitFor(() -> Hierarchy.getQuantityCount() == n);
    GuiTestUtil.click(d, "Cancel");
    GuiTestUtil.waitUntilClosed(d);
  }

  @Test(timeout = 60000)
  public void installedPluginsPanelChecksAddsRemovesAndWritesPluginsTxt() throws Exception {
    // The panel writes plugins.txt into the working directory. The test requires that no such file
    // exists before it runs and deletes it in finally.
    File written = new File("plugins.txt");
    assertFalse(written.exists());
    try {
      final int n = f.dlm.size();
      menu(f.menuEdit, "Installed plugins");
      waitFor(() -> f.pluginPanel.isShowing());
      GuiTestUtil.click(f.pluginPanel, "+");
      // java.lang.String loads as a class but is rejected as a plugin. An unknown class name gives
      // a class error. Neither changes the list.
      type("Input text string", "java.lang.String");
      answer("Plugin error", "OK");
      GuiTestUtil.click(f.pluginPanel, "+");
      type("Input text string", "no.such.Plugin");
      answer("Class error", "OK");
      assertEquals(n, f.dlm.size());
      GuiTestUtil.click(f.pluginPanel, "+");
      type("Input text string", "dk.ku.life.iph.mlhmp.plugins.Empty");
      // A valid plugin class is appended at index n. Selecting it and pressing "-" takes it off
      // again.
      waitFor(() -> f.dlm.size() == n + 1);
      GuiTestUtil.onEdt(() -> f.pluginList.setSelectedIndex(n));
      GuiTestUtil.click(f.pluginPanel, "-");
      waitFor(() -> f.dlm.size() == n);
      GuiTestUtil.click(f.pluginPanel, "+");
      type("Input text string", "dk.ku.life.iph.mlhmp.plugins.Empty");
      GuiTestUtil.click(f.pluginPanel, "OK");
      answer("Please close and exit", "OK");
      assertFalse(f.pluginPanel.isShowing());
      // After OK, the name array has n + 2 entries, with Empty both first and last. The file holds
      // exactly these names, one per line.
      assertEquals(n + 2, f.pluginNames.length);
      assertEquals("dk.ku.life.iph.mlhmp.plugins.Empty", f.pluginNames[0]);
      assertEquals("dk.ku.life.iph.mlhmp.plugins.Empty", f.pluginNames[n + 1]);
      assertEquals(String.join("\n", f.pluginNames), read(written));
    } finally {
      written.delete();
    }
  }

  @Test(timeout = 60000)
  public void runMenuChecksOptimizesAndRunsValueIteration() {
    newEmptyModel();
    menu(f.menuRun, "Probability check");
    Window check = GuiTestUtil.waitForWindow("Probability check");
    // The empty model passes the probability check, shown as "No errors found!".
    assertTrue(GuiTestUtil.find(check, JLabel.class, "No errors found!") != null);
    answer("Probability check", "OK");

    optimize();
    assertTrue(f.logTable.getModel() instanceof LogTableModel);
    assertTrue(f.resultTable.getModel() instanceof ResultTableModel);
    // The empty model has one state, so the result table has one row.
    assertEquals(1, f.resultTable.getRowCount());
    assertTrue(f.menuSimulation.isEnabled());

    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(2));
    // Criterion 2 makes value iteration first show how the criterion is read. Item 9 is then
    // picked as the number of iterations.
    assertEquals(2, f.read.hmp().getCriterion());
    TableModel log = f.logTable.getModel();
    Solver before = f.read.solv;
    menu(f.menuRun, "Value iteration");
    answer("Interpretation of criterion", "OK");
    pick("Number of iterations to perform", 9);
    solved(before);
    assertTrue(f.logTable.getModel() instanceof LogTableModel);
    // Value iteration replaces the log model with a new one.
    assertTrue(f.logTable.getModel() != log);
  }

  /** Runs the simulation, picking these quantities in the dialogs with this title. */
  void simulate(String item, String title, int... quantities) {
    Solver before = f.read.solv;
    menu(f.menuSimulation, item);
    // Each listed index is picked in a separate dialog with the same title. A null title with no
    // indices picks nothing.
    for (int q : quantities) pick(title, q);
    solved(before);
    // Every simulation switches to the log tab. The test goes back to the tree tab for the next
    // menu choice.
    assertTrue(f.tabbedPanel.getSelectedComponent() == f.topLogPanel);
    assertTrue(f.logTable.getModel() instanceof LogTableModel);
    GuiTestUtil.onEdt(() -> f.tabbedPanel.setSelectedIndex(0));
  }

  @Test(timeout = 120000)
  public void simulationMenuRunsTheFourKinds() {
    newEmptyModel();
    // Reward 2 and output 1 on the only action give the ratio and per-time simulations something
    // to divide.
    state0().options(0).setQuantity(0, 2f);
    state0().options(0).setQuantity(1, 1f);
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(2));
    optimize();
    simulate("Discounted value", null);
    // The simulation does not change the model's criterion.
    assertEquals(2, f.read.hmp().getCriterion());
    simulate("Average ratio between two quantities", "Calculate the ratio Quantity 1/Quantity 2", 0, 1);
    simulate("Average quantity over time", "Calculate the ratio Quantity/Time", 0);
    // The finite-time simulation needs a finite model, so it is off while the founder has one
    // stage.
    assertFalse(f.menuSimulation3.isEnabled());

    press(f.designButton);
    select(founder());
    press(f.addButton);
    waitFor(() -> founder().getChildCount() == 2);
    press(f.buildButton);
    // A second founder stage makes the model finite (isFlat then holds), which turns on the
    // finite-time simulation.
    waitFor(() -> f.isFlat() && f.runButton.isEnabled());
    optimize();
    assertTrue(f.menuSimulation3.isEnabled());
    simulate("Total value over finite time", "Calculate the total value of quantity", 0);
  }

  @Test(timeout = 60000)
  public void functionsMenuConvertsRedefinesResetsWritesAndCollapses() throws Exception {
    newEmptyModel();
    state0().options(0).setTransition(new DeterministicProbabilityProvider(0));
    menu(f.menuFunctions, "Convert distributions to arrays - keep deterministic");
    GuiTestUtil.onEdt(() -> { });
    // The keep-deterministic conversion leaves the deterministic provider in place. The other item
    // turns it into an array.
    assertTrue(state0().options(0).transition() instanceof DeterministicProbabilityProvider);
    menu(f.menuFunctions, "Convert distributions to arrays (incl. deterministic)");
    waitFor(() -> state0().options(0).transition() instanceof ArrayProbabilityProvider);

    menu(f.menuFunctions, "Redefine reward");
    pick("Select new reward", 1);
    // With quantity 1 as the reward, quantity 0 becomes the output. The criterion combo's label
    // then names them in that order.
    waitFor(() -> Action.rewardFrom == 1 && Action.outputFrom == 0);
    waitFor(() -> ("Average " + Hierarchy.getName(1) + " over " + Hierarchy.getName(0)).equals(f.choice1.getItemAt(1)));
    menu(f.menuFunctions, "Redefine output");
    pick("Select new output", 1);
    waitFor(() -> Action.outputFrom == 1);
    menu(f.menuFunctions, "Reset reward and output to standard");
    // The reset puts back reward 0 and output 1.
    waitFor(() -> Action.rewardFrom == 0 && Action.outputFrom == 1);

    File matrix = tempFile(".txt");
    menu(f.menuFunctions, "Write founder transition matrix to disk");
    GuiTestUtil.chooseFile(matrix);
    waitFor(() -> matrix.length() > 0);

    Hierarchy old = f.read.hmp();
    menu(f.menuFunctions, "Collapse this hierarchic model");
    answer("Save model?", "No");
    // Collapsing asks to save first. No goes on without saving and opens a new model.
    waitFor(() -> f.read.hmp() != old && f.menuClose.isEnabled());
    assertEquals(1, founder().stage(0).getChildCount());
  }

  @Test(timeout = 60000)
  public void windowMenuSelectsTheTabsAndHelpShowsAbout() {
    // Each Window item selects its tab.
    menu(f.menuWindow, "Optimization log");
    waitFor(() -> f.tabbedPanel.getSelectedComponent() == f.topLogPanel);
    menu(f.menuWindow, "Results");
    waitFor(() -> f.tabbedPanel.getSelectedComponent() == f.resultPanel);
    menu(f.menuWindow, "Process Tree");
    waitFor(() -> f.tabbedPanel.getSelectedComponent() == f.panel4);
    menu(f.Help, "About");
    answer("About...", "OK");
  }

  @Test(timeout = 60000)
  public void criterionComboSetsTheCriterionAndEditComboOpensParameterEditing() {
    newEmptyModel();
    // The criterion combo's index is the model's criterion.
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(0));
    assertEquals(0, f.read.hmp().getCriterion());
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(2));
    assertEquals(2, f.read.hmp().getCriterion());
    // Editing parameter values sets criterion 1, locks the criterion combo, allows edit and blocks
    // rename. Labels only undoes all of these.
    GuiTestUtil.onEdt(() -> f.choice2.setSelectedItem("Parameter values"));
    assertEquals(1, f.read.hmp().getCriterion());
    assertFalse(f.choice1.isEnabled());
    assertTrue(f.popEdit.isEnabled());
    assertFalse(f.popRename.isEnabled());
    GuiTestUtil.onEdt(() -> f.choice2.setSelectedItem("Labels only"));
    assertTrue(f.choice1.isEnabled());
    assertTrue(f.popRename.isEnabled());
  }

  @Test(timeout = 60000)
  public void treeToolbarCreatesDesignsBuildsChecksAndRuns() {
    press(f.newButton);
    waitFor(() -> f.getTitle().endsWith("- Empty model"));
    press(f.designButton);
    // Design mode shows as isEditing with the add button enabled.
    waitFor(() -> f.addButton.isEnabled() && f.isEditing);
    select(founder(), founder().stage(0), state0());
    press(f.addButton);
    // "+" on a state adds an action, and "-" on that action removes it. "+" on the process adds a
    // plain stage, since the LIMID button was not pressed.
    waitFor(() -> state0().getChildCount() == 2);
    select(founder(), founder().stage(0), state0(), state0().getChildAt(1));
    press(f.removeButton);
    waitFor(() -> state0().getChildCount() == 1);
    select(founder());
    press(f.addButton);
    waitFor(() -> founder().getChildCount() == 2);
    assertFalse(founder().stage(1) instanceof LimidStage);
    Hierarchy edited = f.read.hmp();
    press(f.buildButton);
    // Build makes a new Hierarchy. Its second founder stage gives a finite model, and the
    // criterion list then offers a finite-time item.
    waitFor(() -> f.read.hmp() != edited && f.runButton.isEnabled());
    assertTrue(f.isFlat());
    assertTrue(((String) f.choice1.getItemAt(1)).endsWith("(finite time)"));
    press(f.checkButton);
    answer("Probability check", "OK");
    Solver before = f.read.solv;
    press(f.runButton);
    solved(before);
    // Two founder stages give two rows in the result table.
    assertEquals(2, f.resultTable.getRowCount());
  }

  @Test(timeout = 60000)
  public void limidsTabShowsTheLimidStagesOfTheModel() {
    newEmptyModel();
    press(f.designButton);
    // Pressing the LIMID button first makes "+" on the process add a LimidStage.
    waitFor(() -> f.limidButton.isEnabled());
    press(f.limidButton);
    select(founder());
    press(f.addButton);
    waitFor(() -> founder().getChildCount() == 2);
    assertTrue(founder().stage(1) instanceof LimidStage);
    press(f.buildButton);
    // After Build, a fourth tab lists the model's LIMIDs, here the one LIMID stage.
    waitFor(() -> f.tabbedPanel.getTabCount() == 4);
    assertEquals("Limids", f.tabbedPanel.getTitleAt(3));
    assertEquals(1, GuiTestUtil.find(f.limidMainPanel, JTabbedPane.class, null).getTabCount());
    GuiTestUtil.onEdt(() -> f.tabbedPanel.setSelectedIndex(3));
    // The LIMID tab swaps in its own menu bar, and the tree tab brings back the main one.
    assertTrue(f.getRootPane().getJMenuBar() == f.limidMenu);
    GuiTestUtil.onEdt(() -> f.tabbedPanel.setSelectedIndex(0));
    assertTrue(f.getRootPane().getJMenuBar() == f.nuBar1);
    press(f.designButton);
    // Design mode takes the LIMID tab away again.
    waitFor(() -> f.tabbedPanel.getTabCount() == 3);
  }

  @Test(timeout = 60000)
  public void treePopupRenamesAllowsTerminationAndSharesAChild() {
    newEmptyModel();
    final Stage stage = founder().stage(0);
    select(founder(), stage);
    rightClick();
    press(f.popRename);
    waitFor(() -> f.jTree1.isEditing());
    // Renaming runs through the tree's cell editor. The label is taken when editing stops.
    GuiTestUtil.onEdt(() -> { f.ed.jTextField1.setText("Summer"); f.jTree1.stopEditing(); });
    assertEquals("Summer", stage.toString());

    press(f.designButton);
    waitFor(() -> f.isEditing);
    select(founder(), stage, state0(), state0().options(0));
    rightClick();
    // The terminator item is enabled only in design mode. Once set, the action draws with the
    // terminator icon.
    assertTrue(f.popTerminator.isEnabled());
    press(f.popTerminator);
    waitFor(() -> state0().options(0).terminator());
    assertTrue(icon(state0().options(0)) == f.leafTerminatorIcon);

    rightClick();
    // Making the action a natural mother replaces the node in the state and gives it a child.
    press(f.popMother);
    waitFor(() -> state0().getChildAt(0) instanceof NaturalMotherAction && state0().options(0).child() != null);
    final NaturalMotherAction mother = (NaturalMotherAction) state0().getChildAt(0);
    select(founder(), stage, state0());
    rightClick();
    press(f.popAddChild);
    waitFor(() -> state0().getChildCount() == 2);
    select(founder(), stage, state0(), state0().getChildAt(1));
    rightClick();
    assertTrue(f.popShare.isEnabled());
    // The second action can share the mother's child. After the dialog it becomes a SharingAction
    // pointing at that mother, and each draws with its own icon.
    press(f.popShare);
    answer("Link to shared child", "OK");
    waitFor(() -> state0().getChildAt(1) instanceof SharingAction);
    assertTrue(((SharingAction) state0().getChildAt(1)).naturalMother() == mother);
    assertTrue(icon(mother) == f.actionMotherIcon);
    assertTrue(icon(state0().getChildAt(1)) == f.leafSharingActionIcon);

    // A natural mother whose child another action shares cannot be removed.
    select(founder(), stage, state0(), mother);
    rightClick();
    press(f.popRemoveNode);
    answer("Warning", "OK");
    assertTrue(state0().getChildAt(0) == mother);
  }

  @Test(timeout = 60000)
  public void editNodeOpensTheActionDialogAndTheDistributionEditor() {
    newEmptyModel();
    // Parameter values mode enables Edit on an action.
    GuiTestUtil.onEdt(() -> f.choice2.setSelectedItem("Parameter values"));
    final Action action = state0().options(0);
    select(founder(), founder().stage(0), state0(), action);
    rightClick();
    press(f.popEdit);
    waitFor(() -> f.jTree1.isEditing());
    // The editor's button opens the action dialog. The new label is typed there.
    press(f.ed.jtf);
    Window dialog = GuiTestUtil.waitForWindow(f.ed.getTitle());
    assertTrue(f.ed.getTitle().startsWith("Edit parameters for action"));
    GuiTestUtil.onEdt(() -> f.ed.jTextField2.setText("Sell"));
    // Choosing a distribution opens its modal editor, so the choice is posted without waiting.
    SwingUtilities.invokeLater(() -> f.ed.distributionChoice.setSelectedIndex(4));
    final TransitionEditor te = (TransitionEditor) GuiTestUtil.waitForWindow("Specify the parameters of the distribution");
    GuiTestUtil.onEdt(() -> te.values[0].setText("0.5"));
    // OK is fired as an action event on the event thread, and the code goes on without waiting.
    SwingUtilities.invokeLater(() -> te.button1.dispatchEvent(new ActionEvent(te.button1, ActionEvent.ACTION_PERFORMED, "OK")));
    GuiTestUtil.waitUntilClosed(te);
    GuiTestUtil.click(dialog, "OK");
    GuiTestUtil.waitUntilClosed(dialog);
    assertEquals("Sell", action.getLabel());
    assertTrue(action.transition() instanceof NormalProbabilityProvider);
    // The action now has the normal distribution, with 0.5 as its first parameter.
    assertEquals(0.5f, action.transition().getParameterValues()[0], 1e-6f);
  }

  @Test(timeout = 60000)
  public void logTabButtonsClearSaveOpenCheckAndRun() throws Exception {
    newEmptyModel();
    GuiTestUtil.onEdt(() -> f.textArea1.append("line 1\n"));
    File log = tempFile(".log");
    press(f.saveButtonLog);
    GuiTestUtil.fileDialog("Enter log filename to save", log);
    // The saved log holds the appended line.
    waitFor(() -> read(log).contains("\nline 1\n"));
    press(f.newButtonLog);
    // New resets the log text to its heading.
    waitFor(() -> f.textArea1.getText().equals("OPTIMIZATION LOG\n================\n\n"));
    File text = tempFile(".hmp");
    Files.write(text.toPath(), "first\nsecond".getBytes());
    press(f.openButtonLog);
    GuiTestUtil.fileDialog("Select text file to open", text);
    // Open loads the file's text and ends it with a newline.
    waitFor(() -> f.textArea1.getText().equals("first\nsecond\n"));
    press(f.checkButtonLog);
    answer("Probability check", "OK");
    Solver before = f.read.solv;
    press(f.runButtonLog);
    solved(before);
    assertTrue(f.logTable.getModel() instanceof LogTableModel);
  }

  @Test(timeout = 60000)
  public void resultTabButtonsShowValuesAndPolicyAndChooseAnAction() throws Exception {
    newEmptyModel();
    addSecondAction();
    optimize();
    press(f.presentValueButton);
    waitFor(() -> f.resultTable.getModel() instanceof PresentTableModel);
    press(f.resultButton);
    waitFor(() -> f.resultTable.getModel() instanceof ResultTableModel);
    int chosen = state0().action();
    GuiTestUtil.onEdt(() -> {
      // The action column is column 3. Its editor lists the state's actions, and choosing the
      // other one makes it the state's action at once.
      f.resultTable.editCellAt(0, 3);
      ((JComboBox) f.resultTable.getEditorComponent()).setSelectedIndex(1 - chosen);
    });
    assertEquals(1 - chosen, state0().action());
    assertTrue(f.resultTable.getValueAt(0, 3) == state0().options(1 - chosen));
    File csv = tempFile(".txt");
    press(f.commaSaveButton);
    GuiTestUtil.fileDialog("Enter filename for comma separated file to save", csv);
    // The comma file holds one row: three zeros, then the chosen action.
    waitFor(() -> read(csv).equals("0,0,0," + state0().options(1 - chosen) + "\n"));
    press(f.relativeButton);
    waitFor(() -> f.resultTable.getModel() instanceof PresentTableModel);
    press(f.checkButtonResult);
    answer("Probability check", "OK");
    Solver before = f.read.solv;
    press(f.runButtonResult);
    solved(before);
  }

  @Test(timeout = 60000)
  public void exportToBinaryFilesAsksBeforeOverwritingAnEarlierExport() throws Exception {
    newEmptyModel();
    File prefix = tempFile("");
    File states = new File(prefix.getPath() + "stateIdX.bin");
    states.deleteOnExit();
    Files.write(states.toPath(), new byte[0]);
    menu(f.menuExport, "Export to binary files ...");
    // An earlier stateIdX.bin already exists, so the export asks before overwriting. Yes lets it
    // write every file.
    chooseLater(prefix);
    answer("Save Warning", "Yes");
    waitFor(() -> states.length() > 0);
    // Each of the other files must appear under the same prefix.
    for (String name : new String[] {"stateIdXLbl", "actionIdX", "actionIdXLbl", "actionWeight", "actionWeightLbl", "transProb"}) {
      File file = new File(prefix.getPath() + name + ".bin");
      file.deleteOnExit();
      waitFor(() -> file.exists());
    }
  }

  /** Waits for the print dialog (or the notice that no printer exists) and cancels printing. */
  static void cancelPrinting() {
    for (int i = 0; i < 200; i++) {
      // The first showing JDialog is taken. Cancel is pressed if it has one, and OK otherwise, to
      // close a notice that no printer exists.
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog) {
          boolean cancel = GuiTestUtil.find(w, AbstractButton.class, "Cancel") != null;
          GuiTestUtil.click(w, cancel ? "Cancel" : "OK");
          GuiTestUtil.waitUntilClosed(w);
          return;
        }
      GuiTestUtil.pause(50);
    }
    // The loop gives up after 200 * 50 ms = 10 s.
    throw new AssertionError("No print dialog");
  }

  @Test(timeout = 60000)
  public void printItemsOpenThePrintDialog() {
    newEmptyModel();
    menu(f.menuFile, "Print tree ...");
    cancelPrinting();
    press(f.printButton);
    cancelPrinting();
    press(f.checkButton);
    // A probability check comes first, presumably so the log has content to print.
    answer("Probability check", "OK");
    menu(f.menuFile, "Print log ...");
    cancelPrinting();
    press(f.printButtonLog);
    cancelPrinting();
    press(f.printButtonResult);
    cancelPrinting();
    // Printing the results leaves the results tab selected.
    waitFor(() -> f.tabbedPanel.getSelectedComponent() == f.resultPanel);
  }

  /** The value in the last column of the log's last row after Run > Optimization. */
  float optimized() {
    optimize();
    TableModel log = f.logTable.getModel();
    // The optimum is the last column of the log's last row.
    return (Float) log.getValueAt(log.getRowCount() - 1, log.getColumnCount() - 1);
  }

  /**
   * A cow's life as a child process (lactation: reward 10 over 1 time unit, dry: 2 over 1) under
   * its founder action's pre-known transition, opened from a file: its present value at 5 %
   * interest, its reward per time, and the stage lengths of its collapsed model.
   */
  @Test(timeout = 120000)
  public void preKnownTransitionsAreDiscountedAndCollapseKeepsStageLengths() throws Exception {
    menu(f.menuFile, "Open ...");
    GuiTestUtil.chooseFile(new File("002_iph/src/test/resources/discounting/cow.hmp").getAbsoluteFile());
    waitFor(() -> f.menuClose.isEnabled());
    // The file sets criterion 0.
    assertEquals(0, f.read.hmp().getCriterion());
    // Lactation (10) and dry (2) each last 1 time unit at 5 % interest. Dry is discounted by
    // e^-0.05, and the two-unit cycle by e^-0.1, so the value is (10 + 2e^-0.05)/(1 - e^-0.1). Per
    // time unit this is (10 + 2)/2 = 6.
    float present = (float) ((10 + 2 * Math.exp(-0.05)) / (1 - Math.exp(-0.1)));
    assertEquals(present, optimized(), 1e-3f);
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(2));
    assertEquals(6f, optimized(), 1e-5f);
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(0));
    // Switching back to criterion 0 gives the same present value, so a criterion change leaves no
    // trace in the model.
    assertEquals(present, optimized(), 1e-3f);

    menu(f.menuFunctions, "Collapse this hierarchic model");
    answer("Save model?", "No");
    // The collapsed founder stage has three states.
    waitFor(() -> founder().stage(0).getChildCount() == 3);
    File saved = tempFile(".hmp");
    menu(f.menuFile, "Save as ...");
    GuiTestUtil.chooseFile(saved);
    waitFor(() -> read(saved).endsWith("</mlhmp>\n"));
    // The saved model holds exactly three <d>1.0</d> elements. split gives one more piece than
    // there are matches.
    assertEquals(3, read(saved).split("<d>1.0</d>").length - 1);
  }
}
