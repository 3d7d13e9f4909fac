package phd.elva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;

import javax.swing.JList;

import org.junit.Test;

import UserInterface.GuiTestUtil;

public class GramMastTest {

  /**
   * File > New with the editor's calving interval cut to 12 months (the default 20 gives 1.5M
   * states, a few minutes per build); the batch test runs the defaults.
   */
  @Test(timeout = 900000)
  public void fileNewEditsTheModelBuildsOptimizesAndSimulates() {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Bacteria Specific DP");
      Window editor = GuiTestUtil.waitForWindow("Edit model parameters");
      // Prices, the Gram model and the eight diseases (healthy is not offered).
      assertEquals(10, GuiTestUtil.find(editor, JList.class, null).getModel().getSize());
      PluginJob.edit(editor, 1, "Model Parameters", "0.21", "0.21", "3", "12");
      GuiTestUtil.click(editor, "OK");
      Hierarchy h = job.model(600);
      Process lactation1 = h.getFounderProcess().stage(0).state(0).options(0).child().stage(1).state(0).options(0).child();
      // The dummy stage and the months 0..11.
      assertEquals(13, lactation1.getChildCount());
      // Keeping a healthy cow at calving: involuntary culling is the first lactation's rate.
      assertEquals(0.003f, lactation1.stage(1).state(1).options(1).transition().get(0), 1e-6f);

      float optimal = PluginJob.last(job.optimize(600));
      assertEquals(optimal, PluginJob.last(job.simulate("Average ratio between two quantities", 600, 0, 1)), 1e-3f * Math.abs(optimal));
    } finally {
      job.close();
    }
  }

  /** The risks of a case by carry-over (new case) and by history (repeated case). */
  @Test
  public void risksReadTheirOwnBlocks() {
    Disease d = new Disease(null, "d");
    d.setNewCaseIncidenceCO0(1, new float[] { 0.11f, 0.12f, 0.13f, 0.14f });
    d.setNewCaseIncidenceCO0(2, new float[] { 0.21f, 0.22f, 0.23f, 0.24f });
    d.setNewCaseIncidenceCO1(1, new float[] { 0.31f, 0.32f, 0.33f, 0.34f });
    d.setRepeatedCaseIncidence(1, new float[] { 0.41f, 0.42f, 0.43f, 0.44f, 0.45f, 0.46f });
    d.setRepeatedCaseIncidence(2, new float[] { 0.51f, 0.52f, 0.53f, 0.54f, 0.55f, 0.56f });
    assertEquals(0.12f, d.getRisks(0, 0, 1, 0, 0), 0);
    // Lactations from the third on and months from the fourth on use the last rates.
    assertEquals(0.24f, d.getRisks(0, 3, 7, 0, 0), 0);
    // A cow with mastitis in an earlier lactation (only from lactation 2 on).
    assertEquals(0.33f, d.getRisks(1, 1, 2, 0, 0), 0);
    assertEquals(0.34f, d.getRisks(1, 4, 9, 0, 2), 0);
    // A repeated case within the lactation: months since the last case 1..3+.
    assertEquals(0.42f, d.getRisks(0, 0, 5, 1, 1), 0);
    assertEquals(0.53f, d.getRisks(1, 2, 5, 2, 4), 0);
  }
}
