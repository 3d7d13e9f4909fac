/*
 * Runs the steer plug-in as a user would in the main window: it creates a new model, enters a
 * price in the module editor, builds the hierarchy, optimizes it, and checks that simulating the
 * optimal policy gives back the optimized value.
 */
package plugins.steer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import javax.swing.JList;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class SteerModelTest {

  @Test(timeout = 900000)
  public void fileNewEditsTheModulesBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Steer Model");
      Window editor = GuiTestUtil.waitForWindow("Steer model modules");
      JList modules = GuiTestUtil.find(editor, JList.class, null);
      assertEquals(9, modules.getModel().getSize());
      SteerModelPrices prices = (SteerModelPrices) modules.getModel().getElementAt(0);
      // The price must be entered before OK, because the hierarchy is built from the editor's
      // modules once the dialog closes.
      PluginJob.edit(editor, 0, "Prices for steer model", "2000");
      assertEquals(2000f, prices.getParameterValues().elementAt(0));
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(600);
      assertEquals(4, h.getLevelCount());
      assertEquals(12, h.getFounderProcess().stage(0).getChildCount());

      float optimal = PluginJob.last(job.optimize(600));
      assertTrue(optimal > 0);
      // The tolerance scales with the optimum: an optimum of 500 lets the simulated average differ
      // by up to 0.5.
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 600, 0, 1)), 1e-3f * optimal);
    } finally {
      job.close();
    }
  }
}
