package plugins.beef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BeefHeiferFeedingTest {

  /**
   * The cheapest daily summer ration for a 300 kg heifer of 12 months growing 800 g a day, from a
   * table of hay, maize silage (winter only) and barley: hay is cheaper per UFL and per g PDI, so
   * it fills the intake capacity (5.0 CFU / 0.94), and barley makes up the protein, which binds
   * before energy here. The ration is priced against the summer feeds it was solved for.
   */
  @Test
  public void summerRationIsTheCheapestMeetingEnergyProteinAndFill() {
    BeefHeiferFeeding feeding = new BeefHeiferFeeding(null);
    FeedstuffTable table = new FeedstuffTable(null, new Feedstuff[] {
        new Feedstuff(null, "Hay", 0.220f, 0.610f, 55.0f, 0.94f, 0),
        new Feedstuff(null, "Maize silage", 0.082f, 0.270f, 16.0f, 0.34f, 2),
        new Feedstuff(null, "Barley", 0.700f, 1.000f, 69.00f, 0.00f, 0) });
    Feedstuff[] summer = table.getFeeds(true);
    assertEquals(2, summer.length);
    float protein = feeding.getProtein(300, 12, 800, 800);
    assertEquals(3.25 * Math.pow(300, 0.75) + 0.161 * Math.pow(0.8, 0.73) * 1000 / 0.63, protein, 0.01);
    assertEquals(5.0f, feeding.getFeedIntake(300), 1e-5f);

    float[] ration = feeding.getFeedRation(300, 12, 800, 800, summer);
    float kgHay = 5.0f / 0.94f;
    assertEquals(kgHay, ration[0], 1e-3f);
    assertEquals((protein - 55 * kgHay) / 69, ration[1], 1e-3f);
    assertTrue(0.610f * ration[0] + ration[1] > feeding.getEnergyNetto(300, 12, 800, 800));
    assertEquals(0.22f * ration[0] + 0.70f * ration[1], table.getFeedRationPrice(ration, summer), 1e-4f);
  }
}
