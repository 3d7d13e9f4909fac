package plugins.beef;

import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class BeefHeiferModelTest {

  @Test(timeout = 1200000)
  public void fileNewEditsThePricesBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Beef heifer model");
      Window editor = GuiTestUtil.waitForWindow("Edit Model Compnent");
      PluginJob.edit(editor, 5, "Price model", "7.0");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(600);
      assertEquals(12, h.getFounderProcess().stage(0).getChildCount());
      // A heifer not in heat at the first rearing cycle is sold at its weight times the edited price.
      State notInHeat = h.getLevel(2).getProcess(0).stage(1).state(1);
      assertEquals("Replace", notInHeat.options(1).getLabel());
      float weight = Float.parseFloat(notInHeat.getLabel().split(" ")[0]);
      assertEquals(weight * 7.0f, notInHeat.options(1).getQuantity(0), 1e-3f * weight);

      float optimal = PluginJob.last(job.optimize(900));
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 900, 0, 1)), 1e-3f * optimal);
    } finally {
      job.close();
    }
  }
}
