/*
 * Holds seven beef heifer prices and costs. The first constructor fills parameterValues with
 * defaults in label order, while the second passes labels and values straight to
 * DefaultVisibleObject. Getters read values by position, and two of them choose a position by
 * season.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class BeefHeiferPrices extends DefaultVisibleObject { 

  public BeefHeiferPrices(Frame values) {
    super(values,
        new String[] {
            "Slaughter price of heifer / kg",
            "Cow maintenance costs whole year",
            "Bull:Heifer Retio - natural mating",
            "Artificial mating costs",
            "Bull maintenance costs whole year",

            "Slaughter price of weaned calf / kg",
            "Cost of cow extra feeding during winter"
        },
        new Vector(), "Price model",400);
    // The superclass received an empty vector, so the defaults go into a fresh vector assigned
    // directly to parameterValues, with positions 0 to 6 in label order.
    this.parameterValues = new Vector();
    parameterValues.add(new Float(6.12f)); // Heifer slaughter price / kg
    parameterValues.add(new Float(1878.0f)); // Cow maintenance costs whole year
    parameterValues.add(new Float(25.0f)); // Bull : Heifer ratio, natural mating
    parameterValues.add(new Float(120.0f)); // Artificial mating costs
    parameterValues.add(new Float(4000.0f)); // Bull maintenance costs whole year
    
    parameterValues.add(new Float(7.05f));
    parameterValues.add(new Float(36.6f));  
  }

  public BeefHeiferPrices(Frame values, String[] elementNames,Vector initialValues, String title, int width) {
    super(values, elementNames, initialValues, title, width);
  }
  
  public float getHeiferPrice() {
  
	  return ((Float) parameterValues.elementAt(0)).floatValue();
  }
  
  public float getCowFeedPrice() {
	  
	  return ((Float) parameterValues.elementAt(1)).floatValue();
  }
  
  public float getBeddingPrice(boolean summer) {
	  // Outside summer this returns position 2 (25 by default); in summer it returns 0.
	  if (!summer) {
		  return ((Float) parameterValues.elementAt(2)).floatValue();
	  }
	  else {  
		  return 0;
	  }
  }
  
  public float getMatingPrice(boolean summer) {
	  // In summer this divides position 4 by position 2, giving 4000 / 25 = 160 with the defaults.
	  // A zero at position 2 gives float Infinity, or NaN if both values are zero, rather than an
	  // exception. Otherwise it returns position 3, which is 120 by default.
	  if (summer) {
		  return (float) ((((Float) parameterValues.elementAt(4)).floatValue()) / (((Float) parameterValues.elementAt(2)).floatValue()));
	  }
	  else {
		  return ((Float) parameterValues.elementAt(3)).floatValue();
	  }
	  
  }
  
  /**
   * Returns the slaughter price per kg of weaned calves
   */
  public float getPriceWeandCalves() {
	  return ((Float) parameterValues.elementAt(5)).floatValue();
  }
  
  /**
   * Returns the cost of cow extra feeding during winter
   */
  public float getPriceExtraFeedingWinter() {
	  return ((Float) parameterValues.elementAt(6)).floatValue();
  }

}
