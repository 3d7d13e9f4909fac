package phd.elvacha.mast;

import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class GramMastTest {

  /**
   * The calving interval is cut to 11 months in the editor: from 12 on, a diseased cow eight
   * months pregnant gets a shared child process without month stages, which cannot be evaluated.
   */
  @Test(timeout = 900000)
  public void fileNewEditsTheModelBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("GramMast");
      Window editor = GuiTestUtil.waitForWindow("Edit model parameters");
      PluginJob.edit(editor, 1, "Model Parameters", "0.21", "0.21", "3", "11");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(600);
      assertEquals(4, h.getLevelCount());
      Process lactation1 = h.getFounderProcess().stage(0).state(0).options(0).child().stage(1).state(0).options(0).child();
      // The dummy stage and the months 0..10.
      assertEquals(12, lactation1.getChildCount());

      float optimal = PluginJob.last(job.optimize(600));
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 600, 0, 1)), 1e-3f * Math.abs(optimal));
    } finally {
      job.close();
    }
  }
}
