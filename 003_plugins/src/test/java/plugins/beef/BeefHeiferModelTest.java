package plugins.beef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.PluginJob;

import java.awt.Window;
import java.io.File;

import javax.swing.JList;

import org.junit.Test;

import UserInterface.GuiTestUtil;
import UserInterface.VisibleObject;

public class BeefHeiferModelTest {

  /** The reward of each "Continue feeding" action (the feed costs from weaning to 10 months). */
  static float[] feedCosts(Hierarchy h) {
    Process[] rearing = h.getLevels()[2].getProcesses();
    float[] costs = new float[rearing.length];
    for (int i = 0; i < costs.length; i++) costs[i] = rearing[i].stage(0).state(0).options(0).getQuantity(0);
    return costs;
  }

  @Test(timeout = 1200000)
  public void fileNewEditsSavesAndLoadsThePricesBuildsOptimizesAndSimulates() throws Exception {
    PluginJob job = new PluginJob();
    File settings = File.createTempFile("beef", ".txt");
    settings.delete();
    try {
      job.fileNew("Beef heifer model");
      Window editor = GuiTestUtil.waitForWindow("Edit Model Compnent");
      PluginJob.edit(editor, 5, "Price model", "7.0");
      GuiTestUtil.click(editor, "Save");
      GuiTestUtil.chooseFile(settings);
      for (int i = 0; i < 100 && settings.length() == 0; i++) GuiTestUtil.pause(50);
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

      // The saved settings loaded into a new model give the same feed costs (feed names of two
      // words, such as "Wheat bran", read back whole) and the same sale price.
      float[] costs = feedCosts(h);
      job.closeModel();
      job.fileNew("Beef heifer model");
      editor = GuiTestUtil.waitForWindow("Edit Model Compnent");
      VisibleObject prices = (VisibleObject) GuiTestUtil.find(editor, JList.class, null).getModel().getElementAt(5);
      GuiTestUtil.click(editor, "Load");
      GuiTestUtil.chooseFile(settings);
      for (int i = 0; i < 100 && !new Float(7f).equals(prices.getParameterValues().elementAt(0)); i++) GuiTestUtil.pause(50);
      GuiTestUtil.click(editor, "OK");
      Hierarchy loaded = job.model(600);
      assertArrayEquals(costs, feedCosts(loaded), 0f);
      assertEquals(notInHeat.options(1).getQuantity(0), loaded.getLevel(2).getProcess(0).stage(1).state(1).options(1).getQuantity(0), 0f);
    } finally {
      settings.delete();
      job.close();
    }
  }
}
