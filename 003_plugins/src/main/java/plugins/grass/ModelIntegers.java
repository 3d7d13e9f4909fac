/*
 * Holds three editable integer constants for the grass model, with defaults 21, 21 and 20. Each
 * getter casts the value stored at its position to Integer.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ModelIntegers extends DefaultVisibleObject {

  public ModelIntegers(Frame fr) {
    super(fr, new String[] {"Ley potential classes", "Standard deviation classes", "Maximum ley age" }, new Vector(), "Model constants", 400);
    Vector val = new Vector();
    val.add(new Integer(21));
    val.add(new Integer(21));
    val.add(new Integer(20));
    setParameterValues(val);
  }

  public int getLeyPotentialClasses() {
    return ( (Integer) parameterValues.elementAt(0)).intValue();
  }

  public int getDamageClasses() {
    return ( (Integer) parameterValues.elementAt(1)).intValue();
  }

  public int getMaxLeyAge(){
    return ( (Integer) parameterValues.elementAt(2)).intValue();
  }
}
