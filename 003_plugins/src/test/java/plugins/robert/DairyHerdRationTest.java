package plugins.robert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.State;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The monthly rations of the model come from the LP its BioEconomicModule solves per cell: most
 * roughage such that the ration meets the energy requirement exactly, fills at most the intake
 * capacity and holds at least 61 kg DM concentrate.
 */
public class DairyHerdRationTest {

  @Test(timeout = 300000)
  public void everyRationIsTheLpOptimumWorkedOutByHand() {
    // Built as the batch programs build it, from a parameter set saved with the model's editor.
    Hierarchy hmp = new DairyCowModel().getHierarchicModel(new double[] { 1 },
        new String[] { "003_plugins/src/test/resources/plugins/robert/DefaultSet.txt" });
    // Feed values of the set: concentrate 0.32 SV and 1044 VEM per kg DM; the roughage mix of fresh
    // grass, grass silage and maize silage in parts 0.19 : 0.29 : 0.24 of the ration, so per kg DM
    // (0.19*0.91 + 0.29*1.03 + 0.24*0.81)/0.72 = 0.925 SV and (0.19*955 + 0.29*889 + 0.24*958)/0.72 = 929.42 VEM.
    double cSV = 0.32, cVEM = 1044, rSV = 0.925, rVEM = 929.4167;
    int minimumBinds = 0, capacityBinds = 0;
    for (int l = 1; l < hmp.getLevelCount(); l++)
      for (int p = 0; p < hmp.getLevel(l).getProcessCount(); p++) {
        Process proc = hmp.getLevel(l).getProcess(p);
        for (int n = 0; n < proc.getChildCount(); n++)
          for (int i = 0; i < proc.stage(n).getChildCount(); i++) {
            State s = proc.stage(n).state(i);
            for (int k = 0; k < s.getChildCount(); k++) {
              Action a = s.options(k);
              if (a.getQuantityCount() < 18 || a.getQuantity(14) == 0) continue;
              double energy = a.getQuantity(14), capacity = a.getQuantity(15);
              // Roughage r = (E - 1044 c)/929.42 falls as concentrate c rises, so c is the least
              // amount >= 61 with 0.925 r + 0.32 c <= capacity.
              double c = Math.max(61, (rSV * energy / rVEM - capacity) / (rSV * cVEM / rVEM - cSV));
              double r = (energy - cVEM * c) / rVEM;
              assertEquals(c, a.getQuantity(17), 0.01 * c);
              assertEquals(r, a.getQuantity(16), 0.01 * r);
              if (c == 61) minimumBinds++;
              else capacityBinds++;
            }
          }
      }
    assertTrue(minimumBinds > 0);
    assertTrue(capacityBinds > 0);
  }

  @Test(timeout = 300000)
  public void fewerBreedingValueThanTemporaryClassesBuildAProperModel() throws Exception {
    // The set with 2 breeding-value classes (line 5) and its 3 temporary-effect classes.
    List<String> set = Files.readAllLines(new File("003_plugins/src/test/resources/plugins/robert/DefaultSet.txt").toPath(), StandardCharsets.ISO_8859_1);
    set.set(4, set.get(4).replaceFirst("^3", "2"));
    File file = File.createTempFile("set", ".txt");
    Files.write(file.toPath(), set, StandardCharsets.ISO_8859_1);
    Hierarchy hmp = new DairyCowModel().getHierarchicModel(new double[] { 1 }, new String[] { file.getPath() });
    file.delete();
    assertTrue(hmp.checkProbabilities(1e-4f, new DummyOptimizationObserver()));
  }
}
