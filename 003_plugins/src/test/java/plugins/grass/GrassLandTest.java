package plugins.grass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class GrassLandTest {

  static final String NAME = "Optimal economic length of leys";
  static final File FIELD = new File("003_plugins/src/test/resources/plugins/grass/field.txt").getAbsoluteFile();

  /** File > New with GrassLand, its editor loading the field file (3 potential and 3 variance classes, 20 years). */
  static Hierarchy newModel(PluginJob job) throws Exception {
    return newModel(job, 20);
  }

  /** As newModel, with the maximum ley age set to years after the file is loaded. */
  static Hierarchy newModel(PluginJob job, int years) throws Exception {
    job.fileNew(NAME, 0);
    Window editor = GuiTestUtil.waitForWindow("Select model element");
    final ModelIntegers mi = (ModelIntegers) GuiTestUtil.find(editor, JList.class, null).getModel().getElementAt(0);
    GuiTestUtil.click(editor, "Load");
    GuiTestUtil.chooseFile(FIELD);
    for (int i = 0; i < 100 && mi.getLeyPotentialClasses() != 3; i++) GuiTestUtil.pause(50);
    mi.getParameterValues().set(2, years);
    GuiTestUtil.click(editor, "OK");
    return job.model(300);
  }

  static JMenu grassMenu(PluginJob job) {
    List<JMenu> menus = PluginJob.find(job.f.getJMenuBar(), JMenu.class, "Grass model");
    assertEquals(1, menus.size());
    return menus.get(0);
  }

  static void choose(JMenu menu, String item) {
    GuiTestUtil.click(menu.getPopupMenu(), item);
  }

  @Test(timeout = 600000)
  public void fileNewLoadsTheFieldFileOptimizesAndRunsTheGrassMenu() throws Exception {
    PluginJob job = new PluginJob();
    try {
      Hierarchy h = newModel(job);
      // Dummy stage, year of re-seeding, then 20 years of 3*3 undamaged, 4*2*3*3 damaged states and 75% damage.
      Stage[] years = h.getLevel(1).getProcess(0).getStages();
      assertEquals(22, years.length);
      assertEquals(6, years[2].getChildCount());
      assertEquals(82, years[3].getChildCount());

      float optimal = PluginJob.last(job.optimize(300));
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 300, 0, 1)), 1e-3f * Math.abs(optimal));

      JMenu grass = grassMenu(job);
      choose(grass, "Enter field history data");
      // The table shows the field history the editor loaded.
      Window history = GuiTestUtil.waitForWindow("Field History");
      JTable table = GuiTestUtil.find(history, JTable.class, null);
      assertEquals(30f, table.getValueAt(2, 1));
      assertEquals(7100f, table.getValueAt(0, 2));
      GuiTestUtil.click(history, "Close");
      GuiTestUtil.waitUntilClosed(history);

      // Three years observed, 30 % damage in the third: year 4, damage class 2, damaged last year.
      choose(grass, "Show field results");
      Window results = GuiTestUtil.waitForWindow("Field state");
      List<JTextField> values = PluginJob.find(results, JTextField.class, null);
      assertEquals("4", values.get(2).getText());
      assertEquals("2", values.get(3).getText());
      assertEquals(1f, Float.parseFloat(values.get(4).getText()), 0f);
      GuiTestUtil.click(results, "OK");
      GuiTestUtil.waitUntilClosed(results);

      choose(grass, "Define simple policy");
      PluginJob.type(GuiTestUtil.waitForWindow("Criteria for re-seeding"), "5", "40");
      // Year 3 (stage 4): keep an undamaged ley, re-seed a 40% damaged one; year 5 (stage 6): re-seed.
      GuiTestUtil.onEdt(() -> { });
      assertEquals(0, ((State) years[4].getChildAt(0)).action());
      assertEquals(1, ((State) years[4].getChildAt(9 + 2 * 2 * 9)).action());
      assertEquals(1, ((State) years[6].getChildAt(0)).action());
      float simple = PluginJob.last(job.simulate("Average ratio between two quantities", 300, 0, 1));
      assertTrue(simple < optimal);

      // Under discounting the founder's pre-known transition gives finite present values.
      job.criterion(0);
      assertTrue(Float.isFinite(PluginJob.last(job.optimize(300))));
      choose(grass, "Show field results");
      results = GuiTestUtil.waitForWindow("Field state");
      assertTrue(Float.isFinite(Float.parseFloat(PluginJob.find(results, JTextField.class, null).get(7).getText())));
      GuiTestUtil.click(results, "OK");
      GuiTestUtil.waitUntilClosed(results);

      // A second model, with leys of up to 25 years, replaces the grass menu instead of adding
      // another, and the simple policy reaches its last year.
      job.closeModel();
      years = newModel(job, 25).getLevel(1).getProcess(0).getStages();
      assertTrue(grassMenu(job) != grass);
      choose(grassMenu(job), "Define simple policy");
      PluginJob.type(GuiTestUtil.waitForWindow("Criteria for re-seeding"), "5", "40");
      GuiTestUtil.onEdt(() -> { });
      assertEquals(1, ((State) years[25].getChildAt(0)).action());
    } finally {
      job.close();
    }
  }
}
