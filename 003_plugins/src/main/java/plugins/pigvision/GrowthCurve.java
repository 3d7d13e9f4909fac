/*
 * Linear growth model: average weight is the start weight a plus the weekly gain b for each week
 * past the insertion age of 15. For example, a=30 and b=5 give 40 kg at week 17.
 */
package plugins.pigvision;

public class GrowthCurve {
  private float a=40F,b=5F;
  private int ageAtInsertion=15;

  public GrowthCurve(float startWeight, float weeklyGain) {
    a=startWeight;
    b=weeklyGain;
  }

  public float getWeeklyGain() {
    return b;
  }

  @Deprecated
  public float getGrowth(int t) {
    return a+b*(t-ageAtInsertion);
  }

  public float getAverageWeightAtWeek(int t) {
    return a+b*(t-ageAtInsertion);
  }

  public float getAverageDailyGain(int age) {
    return b/7;
  }

  public int getAgeAtInsertion() {
    return ageAtInsertion;
  }

  public float getWeight(int t, int pigs, float l, float e) {
    return pigs*(getGrowth(t)*l+e);
  }

  public float getGain(int t, int pigs, float l) {
    return pigs*(l*(getGrowth(t+1)-getGrowth(t)));
  }

  public float getDailyGainPerPig(int t, float l, float e, float alpha) {
    // The weekly weight step scaled by l, plus (alpha-1)*e, spread over 7 days.
    return (l*(getGrowth(t+1)-getGrowth(t))+(alpha*e-e))/7;
  }

}
