/*
 * Stores the five reproduction and culling parameters of the mastitis model, in the same order and
 * with the same types as the first five of the lameness model. The constructor builds a Number
 * vector in label order, and each getter casts one position back.
 */
package phd.elvacha.mast;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class GramModel extends DefaultVisibleObject {
  float pRateH =0.21f;
  float pRateA =0.21f;
  int restMonth = 3;
  int cI = 20;
  float calvCull = .02f;

  public GramModel(Frame fr, float pRateH, float pRateA, int restMonth, int cI,
      float calfCull) {
    super(fr,
        new String[] {
            "Pregnancy rate 1st lactation per month",
            "Pregnancy rate adult cows per month",
            "Voluntary restperiod (start from begining of month)",
            "Maximum calving interval",
            "Involuntary culling at calving"
        },
        new Vector(), "Model Parameters",550);
      Vector<Number> p = new Vector<Number>();
      p.add(new Float(pRateH));
      p.add(new Float(pRateA));
      // Positions 2 and 3 are Integer because getRest and getCI cast to Integer; all other
      // positions are Float.
      p.add(new Integer(restMonth));
      p.add(new Integer(cI));
      p.add(new Float(calfCull));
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
}
