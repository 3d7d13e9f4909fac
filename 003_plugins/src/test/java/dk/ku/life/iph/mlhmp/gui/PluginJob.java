package dk.ku.life.iph.mlhmp.gui;

import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import UserInterface.GuiTestUtil;

/**
 * A plug-in's jobs in the main window, run as a user does: the program started by RunMlhmp, File >
 * New with the plug-in, Run > Optimization and Run > Simulation. Reuses MlhmpFrameTest's helpers.
 */
public class PluginJob {

  public final MlhmpFrame f;

  public PluginJob() {
    f = MlhmpFrameTest.startProgram();
  }

  /** Chooses File > New with the plug-in of this name (it may open a modal editor). */
  public void fileNew(String name) {
    fileNew(name, 0);
  }

  /** The same for the nth plug-in of this name (two plug-ins may share a name). */
  public void fileNew(String name, int nth) {
    final AbstractButton item = find(f.menuNew.getPopupMenu(), AbstractButton.class, "New: " + name).get(nth);
    SwingUtilities.invokeLater(() -> item.doClick());
  }

  /** Closes the model (File > Close) without saving it. */
  public void closeModel() {
    MlhmpFrameTest.menu(f.menuFile, "Close");
    MlhmpFrameTest.answer("Save model?", "No");
    for (int i = 0; i < 200 && f.menuClose.isEnabled(); i++) GuiTestUtil.pause(50);
  }

  /**
   * In the plug-in's collection editor, selects element i, presses Edit and types the values into
   * the first fields of the element's dialog (titled title), then presses OK there.
   */
  public static void edit(Window editor, final int i, String title, String... values) {
    final JList list = GuiTestUtil.find(editor, JList.class, null);
    GuiTestUtil.onEdt(() -> list.setSelectedIndex(i));
    GuiTestUtil.click(editor, "Edit");
    type(GuiTestUtil.waitForWindow(title), values);
  }

  /** Types the values into the first fields of the dialog and presses its OK. */
  public static void type(Window dialog, final String... values) {
    final List<JTextField> fields = find(dialog, JTextField.class, null);
    GuiTestUtil.onEdt(() -> { for (int k = 0; k < values.length; k++) fields.get(k).setText(values[k]); });
    GuiTestUtil.click(dialog, "OK");
    GuiTestUtil.waitUntilClosed(dialog);
  }

  /** All components of this type in c, depth first, with this text (any text for null). */
  public static <T extends Component> List<T> find(Container c, Class<T> type, String text) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
        found.add(type.cast(child));
      else if (child instanceof Container) found.addAll(find((Container) child, type, text));
    }
    return found;
  }

  /** Waits up to ten seconds for a showing dialog of this type and title (two may share a title). */
  public static Window waitForWindow(Class<? extends Dialog> type, String title) {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && type.isInstance(w) && title.equals(((Dialog) w).getTitle())) return w;
      GuiTestUtil.pause(50);
    }
    throw new AssertionError("No " + type.getSimpleName() + " titled " + title);
  }

  /** Waits (up to the given seconds) until File > New has put a model in the window, and returns it. */
  public Hierarchy model(int seconds) {
    for (int i = 0; i < seconds * 20 && (f.read.hmp() == null || !f.menuClose.isEnabled()); i++) GuiTestUtil.pause(50);
    assertTrue(f.menuClose.isEnabled());
    GuiTestUtil.onEdt(() -> { });
    return f.read.hmp();
  }

  /** Picks the criterion in the window's combo box (0 discounting, 1 per output, 2 per time). */
  public void criterion(final int c) {
    GuiTestUtil.onEdt(() -> f.choice1.setSelectedIndex(c));
  }

  /** Run > Optimization; returns the log table it fills. */
  public TableModel optimize(int seconds) {
    Solver before = f.read.solv;
    MlhmpFrameTest.menu(f.menuRun, "Optimization");
    return solved(before, seconds);
  }

  /**
   * Run > Simulation > item, answering its quantity dialogs with these picks (none for discounted
   * value, two for a ratio, one otherwise).
   */
  public TableModel simulate(String item, int seconds, int... picks) {
    Solver before = f.read.solv;
    MlhmpFrameTest.menu(f.menuSimulation, item);
    String title = picks.length == 2 ? "Calculate the ratio Quantity 1/Quantity 2"
        : item.startsWith("Total") ? "Calculate the total value of quantity" : "Calculate the ratio Quantity/Time";
    for (int pick : picks) MlhmpFrameTest.pick(title, pick);
    return solved(before, seconds);
  }

  /** The value in the last column of the log's last row (the objective after an average criterion). */
  public static float last(TableModel log) {
    return (Float) log.getValueAt(log.getRowCount() - 1, log.getColumnCount() - 1);
  }

  TableModel solved(final Solver before, int seconds) {
    for (int i = 0; i < seconds * 20 && (f.read.solv == before || f.read.solv.isAlive()); i++) {
      // A run of more than 45 seconds ends with a message the user must close.
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof Dialog && "Task executed".equals(((Dialog) w).getTitle())) GuiTestUtil.click(w, "OK");
      GuiTestUtil.pause(50);
    }
    assertTrue(f.read.solv != before && !f.read.solv.isAlive());
    GuiTestUtil.onEdt(() -> { });
    return f.logTable.getModel();
  }

  /** Closes every window and resets the reward and output, as MlhmpFrameTest does after each test. */
  public void close() {
    MlhmpFrameTest.closeProgram();
  }
}
