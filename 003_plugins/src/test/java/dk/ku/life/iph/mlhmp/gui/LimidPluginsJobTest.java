package dk.ku.life.iph.mlhmp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.esthauge.limid.api.LimidDomain;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Stage;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import UserInterface.GuiTestUtil;

/**
 * The LIMID plug-ins (plugins.dairy, plugins.elva, plugins.robot) as a user runs them: File > New
 * builds the model (OK in its "Model Constants" editor), the Limids tab shows its LIMIDs, Run >
 * Optimization and a simulation give a policy. RunLactation shows the lactation LIMID.
 */
public class LimidPluginsJobTest {

  PluginJob job;
  MlhmpFrame f;

  @Before
  public void start() {
    job = new PluginJob();
    f = job.f;
  }

  @After
  public void stop() {
    job.close();
  }

  /**
   * File > New: name; with constants (label, value, label, value...), types each value into the
   * field of that label in the "Model Constants" editor and presses OK.
   */
  void open(String name, String... constants) {
    job.fileNew(name);
    if (constants != null) {
      Window w = GuiTestUtil.waitForWindow("Model Constants");
      Container fields = GuiTestUtil.find(w, JTextField.class, null).getParent();
      for (int i = 0; i < constants.length; i += 2)
        for (int k = 0; k < fields.getComponentCount(); k += 2)
          if (constants[i].equals(((JLabel) fields.getComponent(k)).getText())) {
            final JTextField field = (JTextField) fields.getComponent(k + 1);
            final String text = constants[i + 1];
            GuiTestUtil.onEdt(() -> field.setText(text));
          }
      GuiTestUtil.click(w, "OK");
      GuiTestUtil.waitUntilClosed(w);
    }
    job.model(150);
    assertTrue(f.getTitle(), f.getTitle().endsWith("- " + name));
  }

  /** The names on the Limids tab (none when the model has no LIMID). */
  List<String> limidTabs() {
    List<String> names = new ArrayList<String>();
    if (f.tabbedPanel.getTabCount() > 3) {
      assertEquals("Limids", f.tabbedPanel.getTitleAt(3));
      JTabbedPane p = GuiTestUtil.find(f.limidMainPanel, JTabbedPane.class, null);
      for (int i = 0; i < p.getTabCount(); i++) names.add(p.getTitleAt(i));
    }
    return names;
  }

  /** Picks the criterion in the combo, runs Run > Optimization and returns the last log entry. */
  float optimize(final int criterion) {
    job.criterion(criterion);
    TableModel log = job.optimize(150);
    assertTrue(log instanceof LogTableModel);
    assertTrue(f.resultTable.getRowCount() > 0);
    return PluginJob.last(log);
  }

  /** Runs the simulation, answering its quantity dialogs with OK, and returns its average. */
  float simulate(String item, String... dialogs) {
    Solver before = f.read.solv;
    GuiTestUtil.click(f.menuSimulation.getPopupMenu(), item);
    for (String title : dialogs) {
      Window w = GuiTestUtil.waitForWindow(title);
      GuiTestUtil.click(w, "OK");
      GuiTestUtil.waitUntilClosed(w);
    }
    TableModel log = job.solved(before, 150);
    return ((Number) log.getValueAt(log.getRowCount() - 1, 1)).floatValue();
  }

  @Test(timeout = 120000)
  public void dairyCowWithoutLimidsKeepsEveryCowUnderRewardOverOutput() {
    open("Dairy cow model");
    assertEquals(0, limidTabs().size());
    assertEquals(44000f / 22500, optimize(1), 1e-4f);
  }

  // By hand, for the smallest LIMIDs (one per genetic class i = 0, 1, 2; one input state): under
  // reward/output every cow is kept through its 4 lactations, and the yield stays uniform over
  // Low/Average/High. Milk m = 3000 + 1000 yield + 1000 i (+1000 after lactation 1, -500 in
  // lactation 4), so E[sum m] = 18500 + 4000 i; reward 2m, less 1000 in lactation 4, sums to
  // 36000 + 8000 i; the next class is uniform, so g = 44000 / 22500.
  @Test(timeout = 120000)
  public void dairyCowLimidGivesTheHandComputedRewardsOutputsAndRatio() {
    open("Dairy cow model with 3 LIMIDs as children");
    assertEquals(java.util.Arrays.asList("Dairy cow: Bad", "Dairy cow: Average", "Dairy cow: Good"), limidTabs());
    assertEquals(44000f / 22500, optimize(1), 1e-4f);
    Stage founder = f.read.hmp().getFounderProcess().stage(0);
    for (int i = 0; i < 3; i++) {
      Action limid = founder.state(i).options(0).child().stage(0).state(0).options(0);
      assertEquals(36000 + 8000 * i, limid.getReward(), 1);
      assertEquals(18500 + 4000 * i, limid.getOutput(), 1);
      assertEquals(1f / 3, limid.transition().getArray(3)[i], 1e-6f);
    }
  }

  // Under reward/output every cow is kept: 36000 + 8000 i reward over 4 lactations (i the
  // genetic class), 11000 a lactation on average. Discounted (0.1 a lactation, yield uniform),
  // lactations 1 to 4 give 8000 + 2000 i, 10000 + 2000 i twice and 8000 + 2000 i, and the next cow
  // comes after 4 lactations: V(i) = PV(i) + e^-0.4 mean(PV) / (1 - e^-0.4).
  @Test(timeout = 120000)
  public void dairyCowLimidSimulatesEachKindWithItsOwnQuantities() {
    open("Dairy cow model with 3 LIMIDs as children");
    optimize(1);
    assertEquals(11000, PluginJob.last(job.simulate("Average quantity over time", 150, 0)), 0.5f);
    TableModel pv = job.simulate("Discounted value", 150);
    double d = Math.exp(-0.1), mean = 0;
    double[] v = new double[3];
    for (int i = 0; i < 3; i++) mean += (v[i] = (8000 + 2000 * i) * (1 + d * d * d) + (10000 + 2000 * i) * (d + d * d)) / 3;
    for (int i = 0; i < 3; i++) assertEquals(v[i] + Math.pow(d, 4) * mean / (1 - Math.pow(d, 4)), (Float) pv.getValueAt(i, 1), 1);
    float g = optimize(2);
    assertEquals(g, PluginJob.last(job.simulate("Average quantity over time", 150, 0)), 1e-2f);
  }

  // Each dialog's "Genetic valueaddition" is the step between genetic classes: with 3000 a cow of
  // class i gives 36000 + 24000 i reward and 18500 + 12000 i milk; every cow is kept under
  // reward/output, so g = 60000 / 30500 and Bad is worth -24000 (2 - g) against Good.
  @Test(timeout = 300000)
  public void dairyDialogsAddTheGeneticValueadditionPerGeneticClass() {
    for (String name : new String[] {"Dairy cow model", "Dairy cow model with 3 LIMIDs as children", "Dairy cow model with main stage as a LIMID"}) {
      open(name, "Genetic valueaddition", "3000");
      float g = optimize(1);
      assertEquals(name, 60000f / 30500, g, 1e-4f);
      assertEquals(name, -24000 * (2 - g), (Float) f.logTable.getModel().getValueAt(0, f.logTable.getModel().getColumnCount() - 1), 0.5f);
      job.closeModel();
    }
  }

  // With 4000 as basis output the lactations give 1000 more milk each: reward 52000 over output
  // 26500 on average, and the simulation of the policy gives the same ratio; over time, 52000 in
  // 4 lactations.
  @Test(timeout = 120000)
  public void dairyCowMainLimidTakesTheEditedConstantsAndSimulatesItsPolicy() {
    open("Dairy cow model with main stage as a LIMID", "Basis output", "4000");
    assertEquals(java.util.Arrays.asList("Life span of a cow"), limidTabs());
    assertEquals(52000f / 26500, optimize(1), 1e-4f);
    assertEquals(52000f / 26500, simulate("Average ratio between two quantities", "Calculate the ratio Quantity 1/Quantity 2", "Calculate the ratio Quantity 1/Quantity 2"), 1e-4f);
    assertEquals(13000, simulate("Average quantity over time", "Calculate the ratio Quantity/Time"), 0.5f);
  }

  // Each unit costs 1 and the robot needs a full battery: buy 10 up to 4 units, 5 from 5 to 9.
  @Test(timeout = 120000)
  public void robotPartialBuysUpToAFullBatteryUnderRewardOverTime() {
    open("Robot navigation with partial observability", (String[]) null);
    assertEquals(java.util.Arrays.asList("Robot problem"), limidTabs());
    float g = optimize(2);
    double[] buy = ((LimidDomain) f.read.hmp().getLimids().get(0)).getInputDecision().getTable().getData();
    for (int units = 0; units <= 10; units++) {
      int best = units < 5 ? 2 : units < 10 ? 1 : 0;
      assertEquals("battery " + units, 1, buy[3 * units + best], 0);
    }
    assertEquals(g, simulate("Average quantity over time", "Calculate the ratio Quantity/Time"), 1e-3f);
  }

  // A purchase takes no time, so buying nothing on an empty battery would stand still for ever:
  // under discounting the robot buys 10 there, worth the full battery less 10, and the simulation
  // of the policy gives the optimisation's present values.
  @Test(timeout = 120000)
  public void robotPartialBuysOnAnEmptyBatteryUnderDiscounting() {
    open("Robot navigation with partial observability", (String[]) null);
    job.criterion(0);
    TableModel log = job.optimize(150);
    int last = log.getColumnCount() - 1;
    assertEquals(0, (Float) log.getValueAt(10, last) - 10 - (Float) log.getValueAt(0, last), 1e-3f);
    TableModel pv = job.simulate("Discounted value", 150);
    for (int units = 0; units <= 10; units++) assertEquals(0, (Float) log.getValueAt(units, last) - (Float) pv.getValueAt(units, 1), 1e-3f);
  }

  @Test(timeout = 300000)
  public void dairyCowMastitisLimidOptimizesItsEightLactationsPerState() {
    open("Mastitis model with lactations as LIMIDs", (String[]) null);
    List<String> tabs = limidTabs();
    assertEquals(40, tabs.size());
    assertEquals("PMY = -2, Lactation 1", tabs.get(0));
    assertEquals("PMY = 2, Lactation 8", tabs.get(39));
    // The model gives its LIMIDs no utilities, so every value is 0.
    assertEquals(0, optimize(2), 0);
  }

  @Test(timeout = 60000)
  public void runLactationShowsTheLactationLimid() {
    new Thread(() -> plugins.elva.RunLactation.main(new String[0])).start();
    Window w = GuiTestUtil.waitForWindow("LIMIDs");
    JTabbedPane p = GuiTestUtil.find(w, JTabbedPane.class, null);
    assertEquals("Lactation", p.getTitleAt(0));
    String text = GuiTestUtil.find(w, JTextArea.class, null).getText();
    assertTrue(text.contains("label='CO_I'") && text.contains("label='IR18'") && text.contains("label='Fut.'"));
  }
}
