/*
 * A single editable table of model dimensions, read everywhere through typed getters by index. The
 * indices used in the getters and setters must match the order of the names and defaults in the
 * constructor. Indices 0, 1, 2, 3, 5, 9, 12 and 13 hold Integers and the rest hold Floats, so each
 * getter casts to the type stored at its index. Changing a default's type or order breaks those
 * casts at run time.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ModelConstants extends DefaultVisibleObject{

  public ModelConstants(Frame arg0) {
    super(arg0,
          new String[] {"First week with decision",
                        "Last week with decision",
                        "Pen size (#pigs)",
                        "Scaling factor (L) classes",
                        "Standard deviation of scaling classes",
                        "Uncertainty (e(t)) classes",
                        "Standard deviation of uncertainty classes",
                        "Minimum within-pen standard deviation",
                        "Maximum within-pen standard deviation",
                        "Within-pen standard deviation classes",
                        "Lowest threshold weight > 0",
                        "Interval between thresholds",
                        "Number of thresholds > 0",
                        "Number of states in Bayesian network"},
          new Vector(),
          "Model constants",420);
    Vector p=new Vector();
    // Defaults: decisions from week 9 to week 14, 20 pigs per pen, 7 L and 7 e classes, r from 6
    // to 14 in 9 classes, thresholds from 84 kg in 2 kg steps.
    p.add(new Integer(9));
    p.add(new Integer(14));
    p.add(new Integer(20));
    p.add(new Integer(7));
    p.add(new Float(0.05f));
    p.add(new Integer(7));
    p.add(new Float(3.0f));
    p.add(new Float(6.0f));
    p.add(new Float(14.0f));
    p.add(new Integer(9));
    p.add(new Float(84.0f));
    p.add(new Float(2.0f));
    p.add(new Integer(17));
    p.add(new Integer(50));
    setParameterValues(p);
  }

  public int getNumberOfBayesianNetworkStates() {
    return ((Integer)parameterValues.get(13)).intValue();
  }

  public void setNumberOfBayesianNetworkStates(int bayesStates) {
    // The setters store Integer objects, so the Integer casts in the getters keep working.
    parameterValues.set(13,new Integer(bayesStates));
  }

  public int getScalingClasses() {
    return ((Integer)parameterValues.get(3)).intValue();
  }

  public int getUncertaintyClasses() {
    return ((Integer)parameterValues.get(5)).intValue();
  }

  public int getStandardDeviationClasses() {
    return ((Integer)parameterValues.get(9)).intValue();
  }

  public int getNumberOfThresholds() {
    // Adds one for threshold 0, so 17 positive thresholds give 18, indexed 0 to 17.
    return ((Integer)parameterValues.get(12)).intValue()+1;
  }

  public float getThreshold(int d) {
    // Threshold 0 means weight 0. From d=1 on, weights run from the lowest threshold in fixed
    // steps: with the defaults, d=1 is 84 and d=17 is 84+2*16 = 116.
    if(d==0) return 0f;
    float weight=((Float)parameterValues.get(10)).floatValue()+
                  ((Float)parameterValues.get(11)).floatValue()*(d-1);
    return weight;
  }

  public int getFirstDecisionWeek() {
    return ((Integer)parameterValues.get(0)).intValue();
  }

  public int getLastDecisionWeek() {
    return ((Integer)parameterValues.get(1)).intValue();
  }

  public int getPenSize() {
    return ((Integer)parameterValues.get(2)).intValue();
  }

  public float getLowestStandardDeviation() {
    return ((Float)parameterValues.get(7)).floatValue();
  }

  public float getHighestStandardDeviation() {
    return ((Float)parameterValues.get(8)).floatValue();
  }

  public void setFirstDecisionWeek(int first) {
    parameterValues.set(0,new Integer(first));
  }

  public void setLastDecisionWeek(int last) {
    parameterValues.set(1,new Integer(last));
  }

  public void setPenSize(int size){
    parameterValues.set(2,new Integer(size));
  }

  public void setLowestStandardDeviation(float lowest){
    // Boxing to Float keeps the type that the Float getters at indices 7 and 8 expect.
    parameterValues.set(7,(Float)lowest);
  }

  public void setHighestStandardDeviation(float highest){
    parameterValues.set(8,(Float)highest);
  }



}
