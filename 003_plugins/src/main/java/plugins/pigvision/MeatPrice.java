/*
 * Prices a slaughter pig per kg from a weight-class grid plus a lean-percent bonus, and sums this
 * over a normal weight distribution to get the expected value of one delivered pig. The parameter
 * vector holds one price per weight class in lower, followed by three bonus values: base lean
 * percent, bonus per percent and cap. setParameterValues copies these three into base, reg and
 * max. Prices per whole kg are cached in prices, and the cache is cleared each time parameters are
 * set.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;

import cern.jet.random.Normal;

import java.awt.Frame;
import java.util.Vector;

public class MeatPrice extends DefaultVisibleObject{
  private float thresholdWeight;
  private LeanPercent percent;
  private float[] lower={50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
                           61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 86,
                           87, 88, 89, 90, 91, 92, 93, 94, 95, 100, 110};
  private String[] heads;
  private float[] prices;
  private float base,reg,max;

  public MeatPrice(Frame fr, LeanPercent percent) {
    super(fr,new String[4],new Vector(),"Price for slaughterweight pr. kg",400);
    thresholdWeight=80.0f;
    heads=new String[lower.length+2];
    // Builds 32 weight-class labels from consecutive bounds plus 3 bonus labels, 35 in all,
    // matching the 35 values below.
    for (int i=0;i<lower.length-1;i++) heads[i]="From "+lower[i]+" to "+(lower[i+1]-0.1f)+" kg";
    heads[lower.length-1]="Meat percent more than/less than";
    heads[lower.length]="+/-";
    heads[lower.length+1]="Up to";
    parameterNames=heads;
    Vector val=new Vector();
    val.add(new Float(7.30));
    val.add(new Float(7.50));
    val.add(new Float(7.70));
    val.add(new Float(7.90));
    val.add(new Float(8.10));
    val.add(new Float(8.30));
    val.add(new Float(8.50));
    val.add(new Float(8.70));
    val.add(new Float(8.90));
    val.add(new Float(9.10));
    val.add(new Float(9.30));
    val.add(new Float(9.40));
    val.add(new Float(9.50));
    val.add(new Float(9.60));
    val.add(new Float(9.70));
    val.add(new Float(9.80));
    val.add(new Float(9.90));
    val.add(new Float(10.00));
    val.add(new Float(10.10));
    val.add(new Float(10.20));
    val.add(new Float(10.30));
    val.add(new Float(10.20));
    val.add(new Float(10.10));
    val.add(new Float(10.00));
    val.add(new Float( 9.90));
    val.add(new Float( 9.80));
    val.add(new Float( 9.70));
    val.add(new Float( 9.60));
    val.add(new Float( 9.50));
    val.add(new Float( 9.40));
    val.add(new Float( 9.30));
    val.add(new Float( 9.10));
    val.add(new Float(61.00));   // Base
    val.add(new Float( 0.10));
    val.add(new Float(65.00));
    setParameterValues(val);
    this.percent=percent;
  }

  public float getExpetedMeatPrice(Normal normal,int weeks) {
    float price=0f;
    float pMin,pMax,lowerWeight,upperWeight,mean,meatPercent;
    float meatPercentBonus;
    // Starts at 50 kg; the epsilon guards the int truncation against a float just under 50.
    lowerWeight=(int)((lower[0])+1e-07f);
    // Sums 60 one-kg classes from 50 up to 110 kg, each weighted by its normal probability. Weight
    // outside that range adds nothing.
    for(int i=0;i<60;i++) {
      upperWeight=lowerWeight+i; //lower boundary of this 1 kg class
      pMin=(float)normal.cdf(upperWeight);
      pMax=(float)normal.cdf(upperWeight+1f);
      mean=(upperWeight*2+1)/2; // Mean weight for this class
      // First find lean percent
      meatPercent=percent.getMeatPercent(weeks,(int)mean);
      meatPercentBonus=getMeatPercentBonus(meatPercent);
      // For example, the 80–81 kg class uses mean 80.5 times (10.30 plus bonus) times its
      // probability.
      price+=mean*(getMeatPrice(mean)+meatPercentBonus)*(pMax-pMin);
    }
    return price;
  }

  public float getMeatPrice(float slaughterWeight) {
    if(slaughterWeight>=110) return 0f;
    if(slaughterWeight<50) return 0f;
    // Fills the cache on first use. It probes at i+0.01 because the lookup below returns 0 for a
    // weight exactly on a bound.
    if(prices==null) {
      prices=new float[60];
      for(int i=50;i<110;i++) prices[i-50]=getMeatPriceHardWay(i+0.01f);
    }
    // A weight is truncated to its whole kg, so 80.7 reads prices[30].
    return prices[(int)slaughterWeight-50];
  }

  public float getMeatPriceHardWay(float slaughterWeight) {
    if(slaughterWeight>=110) return 0f;
    if(slaughterWeight<50) return 0f;
    int i=0;
    // Finds i with lower[i] < weight < lower[i+1] and returns price i. For example, 80.01 lies
    // between 70 and 86 and gives index 20, which is 10.30.
    while(slaughterWeight>lower[i]) {
      if(slaughterWeight<lower[i+1]) return((Float)super.parameterValues.get(i)).floatValue();
      i++;
    }
    return 0f;
  }

  public float getMeatPercentBonus(float meatPercent) {
    // The bonus is (meatPercent-base)*reg, capped at max and negative below base. With the
    // defaults, 63% gives 0.2 per kg and 67% is capped at (65-61)*0.1 = 0.4.
    if(meatPercent>=max) return((max-base)*reg);
    float bonusFactor;
    bonusFactor=meatPercent-base;
    return(bonusFactor*reg);
  }

  public float getThresholdWeight() {
    return thresholdWeight;
  }

  public void setThresholdWeight(float tw){
    thresholdWeight=tw;
  }

  public void setParameterValues(Vector parm1) {
    super.setParameterValues(parm1);
    prices=null;
    // The three bonus values are the last three elements. Vectors of three or fewer leave base,
    // reg and max unchanged.
    if(parm1.size()>3) {
      base=((Float)parm1.get(parm1.size()-3)).floatValue();
      reg=((Float)parm1.get(parm1.size()-2)).floatValue();
      max=((Float)parm1.get(parm1.size()-1)).floatValue();
    }
  }

}
