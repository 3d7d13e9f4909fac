/*
 * Splits three continuous quantities into classes: a scaling factor L that is normal around 1, an
 * uncertainty e that is normal around 0, and a within-pen standard deviation r whose levels are
 * evenly spaced between a lowest and a highest value. Each quantity has an array of levels and a
 * border array one longer, with infinities at both ends, so class i spans border i to border i+1.
 * The index methods map a value back to its class.
 */
package plugins.pigvision;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

public class LevelDefinitions {
  float [] lLevels, eLevels, rLevels,lBorders, eBorders, rBorders;

  public LevelDefinitions(ModelConstants mc, VarianceComponents vc) {
    float stdDevL=vc.getScalingFactorStandardDeviation();
    Normal normalL=new Normal(1,stdDevL,RandomEngine.makeDefault());
    int lL=mc.getScalingClasses();
    lLevels=new float[lL];
    lBorders=new float[lL+1];
    lBorders[0]=Float.NEGATIVE_INFINITY;
    // Equally probable classes; each level is the conditional mean within its class
    for(int i=1;i<lL;i++)
      lBorders[i]=1+(float)Probability.normalInverse(1.0f/lL*i)*stdDevL;
    lBorders[lL]=Float.POSITIVE_INFINITY;
    // The pdf is 0 at the infinite ends, so the end classes need no special case. For example,
    // with two classes and sd 0.05, the upper level is 1+0.0025*7.979/0.5 = 1.0399.
    for(int i=0;i<lL;i++)
      lLevels[i]=(float)(1-stdDevL*stdDevL*
        (normalL.pdf(lBorders[i+1])-normalL.pdf(lBorders[i]))/
          (normalL.cdf(lBorders[i+1])-normalL.cdf(lBorders[i])));

    float stdDevE=vc.getSampleErrorStandardDeviation();
    Normal normalE=new Normal(0,stdDevE,RandomEngine.makeDefault());
    int eL=mc.getUncertaintyClasses();
    eLevels=new float[eL];
    eBorders=new float[eL+1];
    eBorders[0]=Float.NEGATIVE_INFINITY;
    // The borders use the same quantiles as L, but around 0, so the e levels are symmetric about
    // zero.
    for(int i=1;i<eL;i++)
      eBorders[i]=(float)Probability.normalInverse(1.0f/eL*i)*stdDevE;
    eBorders[eL]=Float.POSITIVE_INFINITY;
    for(int i=0;i<eL;i++)
      eLevels[i]=(float)(-stdDevE*stdDevE*
        (normalE.pdf(eBorders[i+1])-normalE.pdf(eBorders[i]))/
          (normalE.cdf(eBorders[i+1])-normalE.cdf(eBorders[i])));
    int rL=mc.getStandardDeviationClasses();
    rLevels=new float[rL];
    rBorders=new float[rL+1];
    rLevels[0]=mc.getLowestStandardDeviation();
    rLevels[rL-1]=mc.getHighestStandardDeviation();
    rBorders[0]=Float.NEGATIVE_INFINITY;
    rBorders[rL]=Float.POSITIVE_INFINITY;
    // Levels are evenly spaced and borders lie at the midpoints between them, which needs at least
    // two classes. The defaults 6 to 14 with 9 classes give levels 6,7,...,14 and borders
    // 6.5,7.5,...,13.5.
    float interval=(rLevels[rL-1]-rLevels[0])/(rL-1);
    rBorders[1]=rLevels[0]+0.5f*interval;
    for(int i=1;i<rL-1;i++) {
      rLevels[i]=rLevels[0]+i*interval;
      rBorders[i]=rLevels[i]-0.5f*interval;
      rBorders[i+1]=rLevels[i]+0.5f*interval;
    }

    for(int i=0;i<rL;i++) {
    }
  }

  public float getLValue(int index) {
    return(lLevels[index]);
  }

  public float getEValue(int index) {
    return(eLevels[index]);
  }

  public float getRValue(int index) {
    return(rLevels[index]);
  }

  public float getLowerLLimit(int index) {
    return(lBorders[index]);
  }

  public float getLowerELimit(int index) {
    return(eBorders[index]);
  }

  public float getLowerRLimit(int index) {
    return(rBorders[index]);
  }

  public float getUpperLLimit(int index) {
    return(lBorders[index+1]);
  }

  public float getUpperELimit(int index) {
    return(eBorders[index+1]);
  }

  public float getUpperRLimit(int index) {
    return(rBorders[index+1]);
  }

  /**
   * Moves up until the first border not below the value, then steps back one, so a value exactly
   * on a border falls in the lower class. On r borders, 7.0 stops at 7.5 (c=2) and gives class 1.
   */
  public int getLIndex(float value) {
    int c=0;
    while(value>lBorders[c]) c++;
    return(c-1);
  }

  public int getEIndex(float value) {
    int c=0;
    while(value>eBorders[c]) c++;
    return(c-1);
  }

  public int getRIndex(float value) {
    int c=0;
    while(value>rBorders[c]) c++;
    return(c-1);
  }



}
