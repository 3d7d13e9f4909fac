package plugins.sows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.esthauge.limid.gui.LimidFrame;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.PluginJob;
import dk.ku.life.iph.mlhmp.plugins.sows.SowModelJobsTest;
import plugins.pigvision.PigVisionJobsTest;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * The sow model with the weak sow index as a user runs it in the main window, and the program
 * WeakSowIndex.
 */
public class WsiSowModelJobsTest {

  @After
  public void removeNets() {
    // Building the two networks writes them to the working folder.
    new File("GestationWSI.xbn").delete();
    new File("LactationWSI.xbn").delete();
  }

  /** Waits longer than GuiTestUtil does, for a window that comes after the networks are built. */
  static Window waitLong(String title) {
    for (int i = 0; ; i++)
      try {
        return GuiTestUtil.waitForWindow(title);
      } catch (AssertionError e) {
        if (i == 5) throw e;
      }
  }

  static State labelled(Stage stage, String label) {
    for (State s : stage.state()) if (label.equals(s.getLabel())) return s;
    throw new AssertionError("No state " + label);
  }

  @Test(timeout = 600000)
  public void fileNewBuildsOptimizesAndTheSowMenuReadsShowsAndIgnoresWsi() throws Exception {
    PluginJob job = new PluginJob();
    try {
      job.fileNew("Sow model with WSI and Bayesian updating");
      Window dialog = waitLong("Sow Model Properties");
      // Save writes the parities the combo box shows and every element, the weak sow index too;
      // Load reads them back.
      File saved = SowModelJobsTest.saveWithTenParities(dialog, 1);
      assertEquals(Arrays.asList("10", "1", "5", "1", "4", "6"), Files.readAllLines(saved.toPath()).subList(0, 6));
      JList elements = GuiTestUtil.find(dialog, JList.class, null);
      WeakSowIndex wsi = (WeakSowIndex) elements.getModel().getElementAt(12);
      Sow sowElement = (Sow) elements.getModel().getElementAt(1);
      float survival = sowElement.getSurvivalRate(3, 2);
      wsi.getParameterValues().set(1, 0.5f);
      GuiTestUtil.click(dialog, "Load");
      GuiTestUtil.fileDialog("Select settings file to load", saved);
      for (int i = 0; i < 100 && wsi.getParameterValues().get(1).equals(0.5f); i++) GuiTestUtil.pause(50);
      saved.delete();
      assertEquals(0.11448f, wsi.getParameterValues().get(1));
      assertEquals(survival, sowElement.getSurvivalRate(3, 2), 0f);
      GuiTestUtil.click(dialog, "OK");
      Hierarchy h = job.model(300);
      // Parity 2 on: 21 potential classes times 5 WSI classes, and Replaced.
      assertEquals(21 * 5 + 1, h.getLevel(1).getProcess(0).stage(2).getChildCount());
      // A gilt's potential is updated from a prior of 0: a litter of 12 keeps her at potential
      // class 12 (state 12 * 5 + 2 with WSI=0).
      State gilt = labelled(h.getLevel(1).getProcess(0).stage(1).state(0).options(0).child().stage(3), "Present litter size 12; WSI=0");
      assertEquals(1, gilt.options(0).transition().get(12 * 5 + 2), 1e-6);
      assertTrue(PigVisionJobsTest.optimized(job) > 0);

      JMenuBar bar = job.f.getJMenuBar();
      JMenu sow = bar.getMenu(bar.getMenuCount() - 1);
      assertEquals("Sow model", sow.getText());
      JMenuItem show = GuiTestUtil.find(sow.getPopupMenu(), JMenuItem.class, "Show herd results");
      assertTrue(!show.isEnabled());
      GuiTestUtil.click(sow.getPopupMenu(), "Read sow herd data");
      File herd = new File("003_plugins/src/test/resources/plugins/sows/herd.def").getAbsoluteFile();
      GuiTestUtil.fileDialog("Select sow herd file to load", herd);
      for (int i = 0; i < 200 && !show.isEnabled(); i++) GuiTestUtil.pause(50);
      GuiTestUtil.click(sow.getPopupMenu(), "Show herd results");
      GuiTestUtil.onEdt(() -> { });
      TableModel table = job.f.getResultTable().getModel();
      assertEquals(3, table.getRowCount());
      assertEquals("S3", table.getValueAt(2, 0));
      assertEquals(3, table.getValueAt(2, 1));
      assertEquals(9, table.getValueAt(2, 3));
      // S1 (potential 2, litter 13) is read from WSI=0 of her potential and litter.
      State s1 = labelled(labelled(h.getLevel(1).getProcess(0).stage(2), "Temporary potential: 2; WSI=0").options(0).child().stage(3), "Present litter size 13; WSI=0");
      assertEquals(s1.options(0).result() - s1.options(1).result(), table.getValueAt(0, 5));

      // Each suckling state takes the action of the state with the same litter size and WSI=0.
      GuiTestUtil.click(sow.getPopupMenu(), "Ignore WSI in policy");
      GuiTestUtil.onEdt(() -> { });
      for (Process p : h.getLevels()[2].getProcesses())
        for (int i = 0; i < 20 * 5; i++)
          assertEquals(p.stage(3).state(i - i % 5 + 2).action(), p.stage(3).state(i).action());
    } finally {
      job.close();
    }
  }

  @Test(timeout = 600000)
  public void weakSowIndexShowsBothNetworksAndPrintsTheirMeansAndVariances() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      WeakSowIndex.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    try {
      LimidFrame frame = (LimidFrame) GuiTestUtil.waitForWindow("LIMIDs");
      JTabbedPane tabs = GuiTestUtil.find(frame, JTabbedPane.class, null);
      assertEquals("Lactation period", tabs.getTitleAt(0));
      assertEquals("Gestation period", tabs.getTitleAt(1));
      // One line per parity and network: the mean, the variance between sows and the variance
      // left once the policy's observations are known.
      int lines = 0;
      for (String line : printed.toString().split("\\R"))
        if (line.matches("i = [0-9]+: -?[0-9.E-]+, Var = [0-9.E-]+, Obs var = [0-9.E-]+")) lines++;
      assertEquals(24, lines);
    } finally {
      GuiTestUtil.onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }
  }
}
