package plugins.grass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YieldModelTest {

  /** The variances come from the Kalman recursion even where its trace file cannot be written. */
  @Test
  public void initializeComputesTheVariances() {
    YieldModel ym = new YieldModel(null);
    ym.initialize(new ModelIntegers(null));
    assertEquals(20, ym.variances.length);
    // Year 1: Z R Z' + sigma^2 = 7000^2 * 0.02^2 + 705^2.
    assertEquals(7000f * 7000f * 0.0004f + 705f * 705f, ym.variances[0], 1f);
    // Each undamaged year narrows the estimate; the second damage (year 10) widens it again.
    assertTrue(ym.variances[1] < ym.variances[0]);
    assertTrue(ym.variances[9] > ym.variances[8]);
  }
}
