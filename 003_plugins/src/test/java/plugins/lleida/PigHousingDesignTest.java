package plugins.lleida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import org.junit.Test;

public class PigHousingDesignTest {

  @Test(timeout = 120000)
  public void fileNewBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Sow housing design");
      Hierarchy h = job.model(60);
      // 10 cycles of 5 states, then 7 culling and supply states.
      assertEquals(57, h.getFounderProcess().stage(0).getChildCount());
      assertEquals("Cycle 1, Insemination", h.getFounderProcess().stage(0).state(0).getLabel());
      // Replace in any cycle, the sixth too, goes to supplying (state 55).
      for (int c = 0; c < 10; c++) assertEquals(1, h.getFounderProcess().stage(0).state(5 * c).options(1).transition().get(55), 0);
      // Rewards per litter.
      float optimal = PluginJob.last(job.optimize(60));
      assertTrue(optimal > 0);
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 60, 0, 1)), 1e-3f * optimal);
    } finally {
      job.close();
    }
  }
}
