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

  /** File > New of the second of the two plug-ins of this name, with model constants 3, 3, 4. */
  static Hierarchy build(PluginJob job, String... pricesAndCosts) {
    job.fileNew(GrassLandTest.NAME, 1);
    Window editor = GuiTestUtil.waitForWindow("Select model element");
    PluginJob.edit(editor, 0, "Model constants", "3", "3", "4");
    if (pricesAndCosts.length > 0) PluginJob.edit(editor, 3, "Prices and costs", pricesAndCosts);
    GuiTestUtil.click(editor, "OK");
    return job.model(120);
  }

  /** The present value of the optimal policy is what its simulation gives. */
  static void optimizeAndSimulate(PluginJob job) {
    job.criterion(0);
    TableModel optimal = job.optimize(120);
    TableModel simulated = job.simulate("Discounted value", 120);
    assertEquals((Float) simulated.getValueAt(0, 1), (Float) optimal.getValueAt(0, optimal.getColumnCount() - 1), 1e-3f);
  }

  @Test(timeout = 300000)
  public void fileNewEditsTheConstantsBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      Hierarchy h = build(job);
      // Dummy stage and 4 years: year 1 holds the two acute-damage states, later years 2*3.
      Stage[] years = h.getLevel(1).getProcess(0).getStages();
      assertEquals(5, years.length);
      assertEquals(2, years[1].getChildCount());
      assertEquals(6, years[2].getChildCount());
      // Keep has no transitions here and a reward with the constant cost term per kg, so the
      // averages are 0/0; the present value is what this model gives.
      optimizeAndSimulate(job);
    } finally {
      job.close();
    }
  }

  @Test(timeout = 300000)
  public void aChildWhoseLastYearIsKeptEndsThere() {
    PluginJob job = new PluginJob();
    try {
      // Without variable costs keeping a damaged ley pays, also in its child's last year.
      build(job, "1.65", "0", "0", "0", "2310");
      optimizeAndSimulate(job);
    } finally {
      job.close();
    }
  }
}
