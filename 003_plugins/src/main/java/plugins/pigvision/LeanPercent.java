/*
 * Estimates a pig's lean meat percent from how far its own daily gain lies from the pen's average
 * daily gain. The parameters by index are 0, the pen's average daily gain in grams, which is
 * derived and locked; 1, the average lean percent; 2, a step in daily gain; and 3, the change in
 * lean percent per step.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;
import UserInterface.VisibleObjectEditor;

import java.awt.Frame;
import java.util.Vector;

public class LeanPercent extends DefaultVisibleObject{
  Pen pen;
  VisibleObjectEditor voe;

  public LeanPercent(Frame fr, Pen pen) {
    super(fr,
          new String[] {"Average daily gain",
                        "Average lean meat percent",
                        "Effect of 0.1 FEs extra, daily gain",
                        "Effect of 0.1 FEs extra, lean percent"},
          new Vector(),
          "Lean percentage",450);
    Vector val=new Vector();
    this.pen=pen;
    // Stores the weekly gain as grams per day, so 5 kg per week becomes 714.3.
    val.add(new Float(pen.getWeeklyGain()/7*1000));
    val.add(new Float(61));
    val.add(new Float(40));
    val.add(new Float(-0.3));
    setParameterValues(val);
  }

  public void editParameterValues(Frame fr) {
    voe=new VisibleObjectEditor(frame,
                                "Edit values for Lean Percentage",
                                true,
                                this,
                                getWidth());
    voe.enableParameter(0,false);
    voe.setVisible(true);
  }

  public float getMeatPercent(int age, int weight) {
    float individualWeightGain=((weight-pen.getStartWeightWeaners()))/age/7*1000;
    float me=((Float)getParameterValues().elementAt(1)).floatValue();
    float dg=((Float)getParameterValues().elementAt(2)).floatValue();
    float lp=((Float)getParameterValues().elementAt(3)).floatValue();

    // Each dg grams of extra daily gain shifts the lean percent by lp. With the defaults, a pig 40
    // g/day above average gets 61-0.3 = 60.7.
    return ((individualWeightGain-pen.getWeeklyGain()/7*1000)/dg*lp+me);
  }
}
