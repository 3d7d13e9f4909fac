package dk.ku.life.iph.mlhmp.plugins.sows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.State;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The rules the sow model's build and herd listing rest on. */
public class SowModelRulesTest {

  static float sum(ProbabilityProvider pp, int n) {
    float s = 0;
    for (int i = 0; i < n; i++) s += pp.get(i);
    return s;
  }

  @Test
  public void litterSizesAndClassesCoverEveryCase() {
    ReducedLitterSizeModel lsm = new ReducedLitterSizeModel(2.74f, .186f, 13.41f, .231f, (float) Math.sqrt(2.455), (float) Math.sqrt(7.143), .11f);
    // Litter sizes 0..19 take all the surviving mass, the last slot the rest.
    ProbabilityProvider litter = lsm.getDistribution(3, 0.5f, 0.9f);
    assertEquals(1f, sum(litter, 21), 1e-5f);
    assertEquals(0.1f, litter.get(20), 1e-6f);

    float[] dl = lsm.createClassDelimiters();
    assertEquals(20, dl.length);
    assertEquals(0, lsm.classifyM(-100f, dl));
    assertEquals(3, lsm.classifyM(dl[3], dl));
    assertEquals(20, lsm.classifyM(100f, dl));
    float[] cm = lsm.createClassMeans(dl);
    assertEquals(-cm[0], cm[20], 1e-4f);
    for (int i = 0; i < 20; i++) assertTrue(dl[i] > cm[i] && cm[i + 1] > dl[i]);
    // A litter above the parity mean raises the estimate, one below lowers it.
    assertTrue(lsm.updateM(2, 0f, 16) > 0 && lsm.updateM(2, 0f, 8) < 0);
  }

  @Test
  public void matingOutcomesSumToOneAndMoreMatingsConceiveMore() {
    MatingPolicy one = new MatingPolicy(0f, .921f, 1, 150f);
    MatingPolicy three = new MatingPolicy(one, 3);
    ProbabilityProvider p1 = one.getTransition(2, 0.95f), p3 = three.getTransition(2, 0.95f);
    assertEquals(1f, sum(p1, 3), 1e-6f);
    assertEquals(1f, sum(p3, 3), 1e-6f);
    assertEquals(0.05f, p3.get(2), 1e-6f);
    assertTrue(p3.get(0) > p1.get(0));
    assertEquals(6f, one.getTime(3), 1e-5f);
    assertTrue(three.getTime(3) > 6f);
  }

  /** The values an element is built with and the same values set again (as Load does) give one model. */
  @Test
  public void elementsGiveTheSameModelFromTheSameValues() {
    Sow sow = new Sow(new float[16]);
    float[][] rates = new float[14][];
    for (int p = 0; p < 14; p++) rates[p] = sow.marginalSurvivalRates[p].clone();
    sow.setParameterValues(sow.getParameterValues());
    assertArrayEquals(rates, sow.marginalSurvivalRates);
    // Parity 2 loses, over stages 0 and 2, the drop-out q of its beta row 1 (constant -2.6485).
    float q = (float) (Math.exp(-2.6485) / (1 + Math.exp(-2.6485)));
    assertEquals(1 - q, sow.getSurvivalRate(2, 0) * sow.getSurvivalRate(2, 2), 1e-6f);

    ReducedLitterSizeModel lsm = new ReducedLitterSizeModel(2.74f, .186f, 13.41f, .231f, (float) Math.sqrt(2.455), (float) Math.sqrt(7.143), .11f);
    float m = lsm.updateM(3, 0.5f, 14);
    lsm.setParameterValues(lsm.getParameterValues());
    assertEquals(m, lsm.updateM(3, 0.5f, 14), 0f);
  }

  /** A settings file without a dialog: a blank line keeps the setting, the others reach the model. */
  @Test
  public void settingsFileSetsTheModelShape() throws Exception {
    List<String> lines = Files.readAllLines(SowModelJobsTest.SETTINGS.toPath());
    lines.set(0, "");
    lines.set(2, "3");
    File settings = File.createTempFile("sows", ".def");
    Files.write(settings.toPath(), lines);
    ReducedSowModel rsm = new ReducedSowModel();
    Hierarchy hmp = rsm.getHierarchicModel(new String[] { settings.getPath(), "", "" });
    settings.delete();
    Hierarchy.setStandardQuantities();
    assertArrayEquals(new int[] { 12, 1, 3, 1, 4, 6 }, rsm.modelIntegers);
    assertEquals(0.2f, rsm.sme[5].getParameterValues()[0], 0f);
    // 12 parities and a dummy stage; the healthy mating state allows 1 to 3 matings.
    assertEquals(13, hmp.getLevels()[1].getProcesses()[0].getChildCount());
    State healthy = hmp.getLevels()[2].getProcesses()[0].stage(1).state(0);
    assertEquals(3, healthy.getChildCount());
    assertEquals("Allow 3 matings", healthy.options(2).toString());
  }
}
