/*
 * Builds the Disease Control plug-in with its default parameters, optimises under the discounting
 * criterion and checks that simulating the optimal policy gives the same present value for sampled
 * founder states.
 */
package plugins.epidemics;

import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import javax.swing.table.TableModel;

import org.junit.Test;

public class DiseaseControlTest {

  @Test(timeout = 120000)
  public void fileNewBuildsOptimizesByDiscountingAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Disease Control Model");
      Hierarchy h = job.model(60);
      // Every split of 20 farms into susceptible, infected and vaccinated ones.
      assertEquals(231, h.getFounderProcess().stage(0).getChildCount());
      assertEquals("0,0,20", h.getFounderProcess().stage(0).state(0).getLabel());
      // The model sets an interest rate: its costs are discounted.
      job.criterion(0);
      TableModel optimal = job.optimize(60);
      TableModel simulated = job.simulate("Discounted value", 60);
      assertEquals(231, simulated.getRowCount());
      // Samples every 23rd state, s = 0, 23, ..., 230 (eleven rows), and compares column 1 of the
      // simulation with the last column of the optimisation log in the same row.
      for (int s = 0; s < 231; s += 23) {
        float value = (Float) simulated.getValueAt(s, 1);
        assertEquals(value, (Float) optimal.getValueAt(s, optimal.getColumnCount() - 1), 1e-3f * Math.abs(value));
      }
    } finally {
      job.close();
    }
  }
}
