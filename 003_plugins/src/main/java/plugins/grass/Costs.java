/*
 * Holds five editable price and cost parameters. Each getter reads one fixed position of
 * parameterValues, and the label order in the constructor fixes those positions.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/*
 *   Parameters structure for prices and costs
 */
public class Costs extends DefaultVisibleObject {
	public Costs(Frame fr) {
		super(fr, new String[]	{"Coarse fodder price","Variable costs, connstant term",
				"Variable costs, linear coefficient","Variable costs, quadratic coefficient",
				"Net costs of re-seeding"},
				new Vector(),"Prices and costs",400);
		Vector val=new Vector();
		// Fodder price
		val.add(new Float(1.65));
		// Variable costs, quadratic in yield
		val.add(new Float(1480.1392f));
		val.add(new Float(0.979299f));
		val.add(new Float(-2.35301e-5f));
		// Re-seeding
		val.add(new Float(1470.0f+840.0f));
		setParameterValues(val);
	}
	public float getFodderPrice() {
		return (Float) parameterValues.elementAt(0);
	}
	public float getVariableCosts() {
		return ((Float) parameterValues.elementAt(1)).floatValue();
	}
	/**
	 * Quadratic in yield y, e.g. y=5000 gives 1480.14+4896.50-588.25≈5788.4.
	 */
	public float getVariableCosts(float y) {
		return ((Float) parameterValues.elementAt(1)).floatValue()
			+ ((Float) parameterValues.elementAt(2)).floatValue()*y
			+ ((Float) parameterValues.elementAt(3)).floatValue()*y*y;
	}
	public float getReSeedingCosts() {
		return ((Float) parameterValues.elementAt(4)).floatValue();
	}
}
