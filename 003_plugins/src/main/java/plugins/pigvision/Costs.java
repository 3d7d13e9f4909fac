/*
 * Holds the editable feeding-cost parameters of a pen and turns them into feed energy and money
 * amounts. The values sit by position in the inherited parameterValues vector: 1 is weekly
 * maintenance energy per kg metabolic weight, 2 is energy per kg gain, 3 is price per energy unit,
 * 4 is the metabolic weight exponent and 5 is purchase price per pig. Feed energy is gain energy
 * plus maintenance energy on live weight raised to the exponent. Expenses and purchase prices come
 * back negative, as costs.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;
import UserInterface.VisibleObjectEditor;

import java.awt.Frame;
import java.util.Vector;

public class Costs extends DefaultVisibleObject{
  VisibleObjectEditor voe;
  float standardMaintenance=0.308f, standardGain=1.549f, standardFEsGain=2.421f;

  public Costs(Frame fr) {
    super(fr,
          new String[] {"Observed FEs per kg gain",
                        "Weekly energy consumption per kg metabolic weight",
                        "Energy consumption per kg gain", "Price per energy unit", "Metabolic weight factor",
                        "Purchase price per pig, DKK"},
          new Vector(),
          "Feeding costs",
          500);
    // Values must be added in the same order as the names passed to super, because every getter
    // reads them by index.
    Vector val = new Vector();
    val.add(new Float(2.95));
    val.add(new Float(standardMaintenance));
    val.add(new Float(standardGain));
    val.add(new Float(1.8));
    val.add(new Float(0.75));
    val.add(new Float(375));
    setParameterValues(val);
    setEnergyConsumption();
  }

  public void editParameterValues(Frame fr) {
    setEnergyConsumption();
    voe=new VisibleObjectEditor(fr,
                                "Edit values for Feeding costs",
                                true,
                                this,
                                getWidth());
    // Index 0, the observed FEs per kg gain, is shown but cannot be edited.
    voe.enableParameter(0,false);
    voe.setVisible(true);
    setEnergyConsumption();
  }

  private void setEnergyConsumption() {
  }

  /**
   * Energy times price, negated. With the defaults, weeklyGain 5 and weight 40 give 12.644 energy
   * units times 1.8, which is -22.76.
   */
  public float getFeedingExpenses(float weeklyGain, float weight) {
    return -getFeeding(weeklyGain,weight)*((Float)super.parameterValues.elementAt(3)).floatValue();
  }

  /**
   * Weekly energy for one pig: 1.549*5 = 7.745 for gain plus 0.308*40^0.75 = 0.308*15.905 = 4.899
   * for maintenance, 12.644 in all.
   */
  public float getFeeding(float weeklyGain, float weight) {
      return ((Float)super.parameterValues.elementAt(2)).floatValue() * weeklyGain +
           ((Float)super.parameterValues.elementAt(1)).floatValue() *  (float)(Math.pow(weight,((Float)super.parameterValues.elementAt(4)).floatValue()));
  }

  public float getFeedPrice() {
    return ((Float)super.parameterValues.elementAt(3)).floatValue();
  }


  /**
   * startWeight does not enter the result. For example, 20 pigs at 375 give -7500.
   */
  public float getPurchasePrice(float startWeight,int noOfPigs) {
    return -((Float)super.parameterValues.elementAt(5)).floatValue()*noOfPigs;
  }

  public float getEnergyPerKgGain() {
    return ((Float)super.parameterValues.elementAt(2)).floatValue();
  }

  public float getDailyEnergyPerKgMetabolicWeight() {
    // Index 1 is a weekly rate, so dividing by 7 gives the daily rate: 0.308/7 = 0.044.
    return ((Float)super.parameterValues.elementAt(1)).floatValue()/7;
  }

  public float getMetabolicWeight(float liveWeight) {
    return (float)(Math.pow(liveWeight,((Float)super.parameterValues.elementAt(4)).floatValue()));
  }

  public float getFeeding(
          int pigsLeft,
          float expectedDeliveries,
          int daysToDelivery,
          float weightOfKept,
          float weightOfDelivered,
          float dailyGain) {

      // Kept pigs grow for all 7 days, while the expected deliveries grow only until they leave.
      // With pigsLeft 20, expectedDeliveries 4, daysToDelivery 3 and dailyGain 0.7, this is
      // 7*16+3*4 = 124 pig-days, and 1.549*124*0.7 = 134.45.
      float gainFeed=getEnergyPerKgGain()*((7*(pigsLeft-expectedDeliveries)+daysToDelivery*expectedDeliveries)*dailyGain);
      // Maintenance uses the same pig-day weighting, but kept and delivered pigs each use their
      // own metabolic weight.
      float maintainFeed=getDailyEnergyPerKgMetabolicWeight()*(7*(pigsLeft-expectedDeliveries)*
                      getMetabolicWeight(weightOfKept)+daysToDelivery*expectedDeliveries*
                      getMetabolicWeight(weightOfDelivered));

      float feeding=gainFeed+maintainFeed;
      // The trace is printed only when daysToDelivery is 0, that is, when delivered pigs add no
      // feed.
      if (daysToDelivery==0) System.out.println("Feeding this week = "+feeding+
                                                ", Gain = "+gainFeed+
                                                ", Maint. = "+maintainFeed+
                                                ", Daily gain = "+dailyGain+
                                                ", Metabolic weight = "+getMetabolicWeight(weightOfKept)+
                                                ", Actual weight = "+weightOfKept);
      return feeding;
  }

}
