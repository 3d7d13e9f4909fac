/*
 * Runs the RunRowTable program on its own thread and drives its windows through GuiTestUtil as a
 * user would: it opens the first feed table, edits cells, saves the shown table and then the
 * settings to temporary files, changes a value behind the table, loads the settings again to see
 * the saved value come back, and closes the editor with OK.
 */
package UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class RunRowTableTest {

  @Test(timeout = 60000)
  public void editsSavesAndLoadsTheFeedTable() throws Exception {
    // main runs on its own thread so the test can drive the windows meanwhile; the join at the end
    // gives it ten seconds to finish.
    Thread program = new Thread(new Runnable() { public void run() { RunRowTable.main(new String[0]); } });
    program.start();
    final Window editor = GuiTestUtil.waitForWindow("Edit feeds");
    final JList list = GuiTestUtil.find(editor, JList.class, null);
    final RowBasedTableVisibleObject feeds = (RowBasedTableVisibleObject) list.getModel().getElementAt(0);
    GuiTestUtil.onEdt(new Runnable() { public void run() { list.setSelectedIndex(0); } });
    GuiTestUtil.click(editor, "Edit");

    Window tableDialog = GuiTestUtil.waitForWindow("Feedstuffs");
    final JTable table = GuiTestUtil.find(tableDialog, JTable.class, null);
    assertEquals("Name", table.getColumnName(1));
    assertEquals("Barley", table.getValueAt(0, 1));
    assertEquals("Hay", table.getValueAt(1, 1));
    assertEquals("Silage", table.getValueAt(2, 1));
    // Table column c shows parameter c-1 of its row, so cell (1, 3) is Hay's parameter 2, the
    // value checked directly after the edit below.
    assertEquals(0.95f, table.getValueAt(1, 3));
    assertTrue(table.getValueAt(2, 5) instanceof JComboBox);

    // Types a new protein value for Hay and a two-word name for Barley into the table, and makes
    // Silage a winter feed, as a user would.
    GuiTestUtil.onEdt(new Runnable() { public void run() {
      table.editCellAt(1, 3);
      ((JTextField) table.getEditorComponent()).setText("0.5");
      table.getCellEditor().stopCellEditing();
      table.editCellAt(0, 1);
      ((JTextField) table.getEditorComponent()).setText("Rolled barley");
      table.getCellEditor().stopCellEditing();
      ((JComboBox) table.getValueAt(2, 5)).setSelectedItem("Winter");
    } });
    assertEquals(0.5f, feeds.rows[1].getParameterValues().elementAt(2));

    // Save to disk writes the table as it shows it.
    File shown = File.createTempFile("table", ".txt");
    // Deleting the fresh temp file keeps its length at 0 until the save writes it, which the wait
    // loop below polls for up to five seconds.
    shown.delete();
    GuiTestUtil.click(tableDialog, "Save to disk");
    GuiTestUtil.chooseFile(shown);
    for (int i = 0; i < 100 && shown.length() == 0; i++) GuiTestUtil.pause(50);
    assertEquals("Feed 3; Silage; 0.99; 0.89; 0.2; Winter; ", Files.readAllLines(shown.toPath()).get(2));
    shown.delete();
    GuiTestUtil.click(tableDialog, "Close");
    GuiTestUtil.waitUntilClosed(tableDialog);

    File settings = File.createTempFile("feeds", ".txt");
    settings.delete();
    GuiTestUtil.click(editor, "Save");
    GuiTestUtil.chooseFile(settings);
    for (int i = 0; i < 100 && settings.length() == 0; i++) GuiTestUtil.pause(50);
    List<String> lines = Files.readAllLines(settings.toPath());
    assertEquals(15, lines.size());
    assertEquals("0.5 Protein", lines.get(7));

    // Changing the stored value directly, not through the table, means the load can be checked by
    // waiting for 0.5 to come back.
    feeds.rows[1].getParameterValues().setElementAt(new Float(0.7f), 2);
    GuiTestUtil.click(editor, "Load");
    GuiTestUtil.chooseFile(settings);
    for (int i = 0; i < 100 && !new Float(0.5f).equals(feeds.rows[1].getParameterValues().elementAt(2)); i++) GuiTestUtil.pause(50);
    assertEquals(0.5f, feeds.rows[1].getParameterValues().elementAt(2));
    assertEquals(0.5f, table.getValueAt(1, 3));
    assertEquals("Rolled barley", table.getValueAt(0, 1));

    GuiTestUtil.click(editor, "OK");
    program.join(10000);
    settings.delete();
  }
}
