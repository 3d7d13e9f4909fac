/*
 * Holds nine price and cost inputs for the lameness model, all as Float. The constructor passes
 * the labels to DefaultVisibleObject with an empty vector, then hands over a vector of its own
 * arguments in label order, and each getter unboxes one position.
 */
package phd.elvacha.lame;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class Prices extends DefaultVisibleObject {
  float priceHeifer = 1600;
  float returnBeef = 400;
  float costMaintenance = 150;
  float costInsamin = 20;
  float costTreat1 = 50;
  float costTreat2 = 50;
  float costTreat3 = 50;
  float milkReturn = .222f;
  float calfReturn = 200.0f;

  public Prices(Frame fr, float costHeifer, float returnBeef,
      float costMaintenance, float costInsamin,
      float costTreat1, float costTreat2, float costTreat3, float milkReturn, float calfReturn) {
    // Label order fixes the meaning of each position: heifer cost 0, beef return 1, maintenance 2,
    // insemination 3, the three treatment costs 4 to 6, milk return 7 and calf return 8, matching
    // the getters' indices. The last argument is the width passed to the superclass.
    super(fr,
          new String[] {
          "Calving heifer cost",
          "Beef returns/head sold",
          "Average monthly cow maintenance cost",
          "insemination cost per month of insemination",
          "First disease treatment costs (incl. discarded milk)",
          "Second disease treatment costs (incl. discarded milk)",
          "Third disease treatment costs (incl. discarded milk)",
          "Milk returns over feed costs (without maintainance feed cost)",
          "Average price for calf born"
    },
    new Vector(), "Prices and costs",540);
      Vector p = new Vector();
      p.add(new Float(costHeifer));
      p.add(new Float(returnBeef));
      p.add(new Float(costMaintenance));
      p.add(new Float(costInsamin));
      p.add(new Float(costTreat1));
      p.add(new Float(costTreat2));
      p.add(new Float(costTreat3));
      p.add(new Float(milkReturn));

      // calfReturn must stay the ninth element so that getCalfReturns, which reads index 8,
      // returns it.
      p.add(new Float(calfReturn));
      setParameterValues(p);

  }

  public float getHeiferCost() {
    return ((Float) parameterValues.get(0)).floatValue();
  }

  public float getReturnBeef() {
    return ((Float) parameterValues.get(1)).floatValue();
  }

  public float getMaintenanceCost() {
    return ((Float) parameterValues.get(2)).floatValue();
  }

  public float getInseminationCost() {
    return ((Float) parameterValues.get(3)).floatValue();
  }

  public float getTreatmentCost1() {
    return ((Float) parameterValues.get(4)).floatValue();
  }

  public float getTreatmentCost2() {
    return ((Float) parameterValues.get(5)).floatValue();
  }

  public float getTreatmentCost3() {
    return ((Float) parameterValues.get(6)).floatValue();
  }

  public float getMilkReturns() {
    return ((Float) parameterValues.get(7)).floatValue();
  }

  public float getCalfReturns() {
    return ((Float) parameterValues.get(8)).floatValue();
  }
}
