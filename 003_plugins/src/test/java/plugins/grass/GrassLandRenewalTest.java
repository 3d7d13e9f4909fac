package plugins.grass;

import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import javax.swing.table.TableModel;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class GrassLandRenewalTest {

  @Test(timeout = 300000)
  public void fileNewEditsTheConstantsBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      // The second of the two plug-ins of this name.
      job.fileNew(GrassLandTest.NAME, 1);
      Window editor = GuiTestUtil.waitForWindow("Select model element");
      PluginJob.edit(editor, 0, "Model constants", "3", "3", "4");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(120);
      // Dummy stage and 4 years: year 1 holds the two acute-damage states, later years 2*3.
      Stage[] years = h.getLevel(1).getProcess(0).getStages();
      assertEquals(5, years.length);
      assertEquals(2, years[1].getChildCount());
      assertEquals(6, years[2].getChildCount());
      // Keep has no transitions here and a reward with the constant cost term per kg, so the
      // averages are 0/0; the present value is what this model gives.
      job.criterion(0);
      TableModel optimal = job.optimize(120);
      TableModel simulated = job.simulate("Discounted value", 120);
      assertEquals((Float) simulated.getValueAt(0, 1), (Float) optimal.getValueAt(0, optimal.getColumnCount() - 1), 1e-3f);
    } finally {
      job.close();
    }
  }
}
