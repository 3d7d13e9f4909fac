package UserInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test as a user would: finds windows and components, and
 * presses buttons on the event thread without waiting, so that a modal dialog they open does not
 * block the test.
 */
public class GuiTestUtil {

  /** Waits up to ten seconds for a showing window with this title. */
  public static Window waitForWindow(String title) {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && title.equals(titleOf(w))) return w;
      pause(50);
    }
    throw new AssertionError("No window titled " + title);
  }

  /** Waits up to ten seconds for a showing window that holds a component of this type. */
  public static <T extends Component> T waitForComponent(Class<T> type) {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        T c = w.isShowing() ? find(w, type, null) : null;
        if (c != null) return c;
      }
      pause(50);
    }
    throw new AssertionError("No window shows a " + type.getSimpleName());
  }

  /** Waits until the window is gone from the screen. */
  public static void waitUntilClosed(Window w) {
    for (int i = 0; i < 200 && w.isShowing(); i++) pause(50);
    if (w.isShowing()) throw new AssertionError("Window still showing: " + titleOf(w));
  }

  static String titleOf(Window w) {
    return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
  }

  /** The first component of this type, depth first, whose text is the given one (any text for null). */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  static String textOf(Component c) {
    return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
  }

  /** Presses the button with this text in the window, on the event thread, without waiting. */
  public static void click(Container c, String text) {
    final AbstractButton b = find(c, AbstractButton.class, text);
    if (b == null) throw new AssertionError("No button " + text);
    SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
  }

  /**
   * Picks the file in the AWT file dialog with this title and approves it. The dialog is hidden
   * from the event thread, where it runs only once the dialog's modal loop has begun: hidden
   * earlier, the loop would never end.
   */
  public static void fileDialog(String title, final File file) {
    final FileDialog fd = (FileDialog) waitForWindow(title);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fd.setDirectory(file.getParent() + File.separator);
        fd.setFile(file.getName());
        fd.setVisible(false);
      }
    });
  }

  /** Chooses the file in the file chooser that is showing and approves it. */
  public static void chooseFile(final File file) {
    final JFileChooser chooser = waitForComponent(JFileChooser.class);
    onEdt(new Runnable() { public void run() { chooser.setSelectedFile(file); chooser.approveSelection(); } });
  }

  /** Runs r on the event thread and waits for it. */
  public static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
