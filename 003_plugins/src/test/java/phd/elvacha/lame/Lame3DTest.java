/*
 * Runs the Lame3D plug-in through the main window as a user would: File > New, edit the first
 * price in the parameter editor, build the model, then check that the optimal average objective
 * matches what simulating that policy gives.
 */
package phd.elvacha.lame;

import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class Lame3DTest {

  @Test(timeout = 900000)
  public void fileNewEditsThePricesBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Lame3D");
      Window editor = GuiTestUtil.waitForWindow("Edit model parameters");
      PluginJob.edit(editor, 0, "Prices and costs", "1800");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(600);
      assertEquals(3, h.getLevelCount());
      Process lactation1 = h.getFounderProcess().stage(0).state(0).options(0).child().stage(1).state(0).options(0).child();
      // Involuntary culling at calving: the edited heifer price less 40 % of the beef return.
      assertEquals(-(1800 - 400 * 0.4f), lactation1.stage(1).state(0).options(0).getQuantity(0), 1e-3f);

      float optimal = PluginJob.last(job.optimize(600));
      // Picks 0 and 1 answer the two quantity dialogs of the ratio; the tolerance is 0.1 % of the
      // optimum's magnitude, so it also holds for a negative objective.
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 600, 0, 1)), 1e-3f * Math.abs(optimal));
    } finally {
      job.close();
    }
  }
}
