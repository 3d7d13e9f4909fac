package plugins.pigvision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Rules the slaughter-pig model rests on: the weekly Kalman steps (MyAlgebra), the ranked
 * network's delivery probabilities and the cache folder.
 */
public class PigVisionRulesTest {

  ModelConstants mc = new ModelConstants(null);
  VarianceComponents vc = new VarianceComponents(null, mc);
  Pen pen = new Pen(null);
  GrowthCurve gc = new GrowthCurve(pen.getStartWeightWeaners(), pen.getWeeklyGain());

  ConditionalDistributions network(int states) throws Exception {
    return network(20, states, new double[] {0, 80, 82, 84, 86, 88, 90, 92, 94, 96, 98, 100});
  }

  ConditionalDistributions network(int pigs, int states, double[] thresholds) throws Exception {
    LeanPercent lp = new LeanPercent(null, pen);
    return new ConditionalDistributions(pigs, states, vc, lp, new MeatPrice(null, lp), pen, gc, new Costs(null), thresholds);
  }

  /** The class probabilities of (L, e, rho), set up as PigVision.build does. */
  @Test
  public void classProbabilitiesSumToOneAndDoNotDriftFromCallToCall() {
    vc.createObservationVariance(6, 3, 1000);
    ProbabilityUpdater pu = new ProbabilityUpdater(vc, mc, gc, new LevelDefinitions(mc, vc));
    DoubleMatrix2D gt = DoubleFactory2D.dense.make(3, 3, 0);
    gt.set(0, 0, 1);
    gt.set(1, 1, vc.getAutoRegressionCoefficient());
    DoubleMatrix2D ft = DoubleFactory2D.dense.make(3, 2, 1);
    ft.set(2, 0, 0);
    ft.set(2, 1, vc.getQuantileFactor());
    pu.setMatrices(vc.getInitialVariance(), gt, ft);
    DoubleMatrix2D theta = DoubleFactory2D.dense.make(new double[][] {{1}, {0}, {6}});
    pu.runFirstStepDLM();
    for (int week = 0; week < 2; week++) {
      float[] p = pu.createProbabilities(theta);
      float sum = 0;
      for (float x : p) sum += x;
      assertEquals(1, sum, 1e-3);
      // The conditional moments are taken from the step's variance without changing it.
      assertArrayEquals(p, pu.createProbabilities(theta), 0);
      pu.runDLM(25 + week);
    }
  }

  /**
   * Under the ranking every non-decreasing assignment of the 20 pigs' states is equally likely,
   * so m of them reach state k in C(20-m+k-1, 20-m) C(m+S-k-1, m) of the C(20+S-1, 20) ways.
   */
  @Test
  public void deliveriesFollowTheRankingAndTheCacheFolderOnlyCaches() throws Exception {
    String path = PigVision.path;
    File dir = Files.createTempDirectory("pigvision").toFile();
    File dists = new File(dir, "dists_20_4.dat"), probs = new File(dir, "probs_20_4.dat");
    try {
      // A folder that is not there: both tables are computed and nothing is written.
      PigVision.path = new File(dir, "D:/PigVision").getPath() + "/";
      ConditionalDistributions computed = network(4);
      assertEquals(0, dir.list().length);
      for (int k = 1; k < 4; k++)
        for (int m = 0; m <= 20; m++)
          assertEquals(c(20 - m + k - 1, 20 - m) * c(m + 4 - k - 1, m) / c(23, 20), computed.delDist[19][k].get(m), 1e-9);
      // A pen of 15 pigs with two thresholds, the second above every weight: nothing delivered.
      ConditionalDistributions small = network(15, 4, new double[] {0, 500});
      small.setConditions(10, 1, 0, 6, 15);
      double[] none = small.getDistributionOfDeliveredFromMarkovDecision(15, 1);
      assertEquals(16, none.length);
      assertEquals(1, none[0], 0);

      PigVision.path = dir.getPath() + "/";
      network(4);
      assertTrue(dists.exists() && probs.exists());
      // Tables read back, and a broken file computed again, are the same tables.
      Files.write(dists.toPath(), "broken".getBytes());
      ConditionalDistributions read = network(4);
      for (int p = 0; p < 20; p++)
        for (int k = 0; k < 4; k++) {
          assertArrayEquals(computed.delDist[p][k].toArray(), read.delDist[p][k].toArray(), 1e-12);
          for (int m = 0; m <= p + 1; m++)
            assertArrayEquals(computed.condDist[p][k][m][p].toArray(), read.condDist[p][k][m][p].toArray(), 1e-12);
        }
    } finally {
      PigVision.path = path;
      dists.delete();
      probs.delete();
      dir.delete();
    }
  }

  static double c(int n, int k) {
    double r = 1;
    for (int i = 1; i <= k; i++) r = r * (n - k + i) / i;
    return r;
  }
}
