/*
 * Holds the ten parameters of a lameness herd model for display and editing through
 * DefaultVisibleObject. The constructor pairs a label array with a vector of values built in the
 * same order, and each getter reads one position back. Positions 0–1 and 4–9 hold Float and
 * positions 2–3 hold Integer, so the getter casts depend on that layout.
 */
package phd.elvacha.lame;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class LamenessModel extends DefaultVisibleObject {
  float pRateH =0.21f;
  float pRateA =0.21f;
  int restMonth = 3;
  int cI = 20;
  float calvCull = .02f;
  float rRRepeat = 5.0f;
  float mortality1 = 0.01f;
  float mortality2 = .02f;
  float milkLoss = 1.0f;
  float carryLoss = 1.2f;

  
  public LamenessModel(Frame fr, float pRateH, float pRateA, int restMonth, int cI, 
      float calfCull, float rRRepeat, float mortality1, float mortality2, float milkLoss, float carryLoss) {
    // The label at index i names the value added at position i below. An empty Vector goes to the
    // superclass, and the real values are supplied afterwards through setParameterValues. The 550
    // is passed unchanged as the width argument.
    super(fr,
        new String[] {
            "Pregnancy rate 1st lactation per month",
            "Pregnancy rate adult cows per month",
            "Voluntary restperiod (start from begining of month)",
            "Maximum calving interval",
            "Involuntary culling at calving",
            "Risk ratio for cows with lameness in previous lactation",
            "Mortality of lameness in primipara",
            "Mortality of lameness in multipara",
            "lameness milk loss multiplier (in the current lactation)",
            "Milk (kg) loss per day for cows with lameness in previous lactation"
        },
        new Vector(), "Model Parameters",550);
      Vector p = new Vector();
      p.add(new Float(pRateH));
      p.add(new Float(pRateA));
      // restMonth and cI are boxed as Integer, not Float, because getRest and getCI cast to
      // Integer; boxing them as Float would make those getters throw ClassCastException.
      p.add(new Integer(restMonth));
      p.add(new Integer(cI));
      p.add(new Float(calfCull));
      p.add(new Float(rRRepeat));
      p.add(new Float(mortality1));
      p.add(new Float(mortality2));
      p.add(new Float(milkLoss));
      p.add(new Float(carryLoss));
      setParameterValues(p);

  }

  public float getPRH() {
    return ((Float) parameterValues.get(0)).floatValue();
  }

  public float getPRA() {
    return ((Float) parameterValues.get(1)).floatValue();
  }

  public int getRest() {
    return ((Integer) parameterValues.get(2)).intValue();
  }

  public int getCI() {
    return ((Integer) parameterValues.get(3)).intValue();
  }

  public float getCalvCull() {
    return ((Float) parameterValues.get(4)).floatValue();
  }

  public float getRRRepeat() {
    return ((Float) parameterValues.get(5)).floatValue();
  }
  public float getMortality1() {
    return ((Float) parameterValues.get(6)).floatValue();
  }
  public float getMortality2() {
    return ((Float) parameterValues.get(7)).floatValue();
  }
  public float getMilkLoss() {
    return ((Float) parameterValues.get(8)).floatValue();
  }
  public float getCarryLoss() {
    return ((Float) parameterValues.get(9)).floatValue();
  }

}
