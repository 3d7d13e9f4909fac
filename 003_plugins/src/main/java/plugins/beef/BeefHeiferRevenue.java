/*
 * Stores twelve editable price coefficients, an intercept, an age factor and a weight factor for
 * each of four groups, and turns a month, age and weight into a price with the chosen group's
 * linear formula. Values are read by position, so the order set in the constructor fixes which
 * group each triple belongs to.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class BeefHeiferRevenue extends DefaultVisibleObject{

	public BeefHeiferRevenue(Frame values){
		super(values, new String[]{"Grup I intercept", "Grup I age", "Grup I weight", "Grup II intercept", "Grup II age", "Grup II weight", "Grup III intercept", "Grup III age", "Grup III weight", "Grup IV intercept", "Grup IV age", "Grup IV weight"}, 
			new Vector(),  "Revenue", 400);
			parameterValues = new Vector<Float>();
			parameterValues.add(new Float(710.27));
			parameterValues.add(new Float(0.51f));
			parameterValues.add(new Float(0.61f));
			parameterValues.add(new Float(362.45f));
			parameterValues.add(new Float(0.37f));
			parameterValues.add(new Float(1.15f));
			parameterValues.add(new Float(745.99f));
			parameterValues.add(new Float(0.65f));
			parameterValues.add(new Float(0.75f));
			parameterValues.add(new Float (666.88f));
			parameterValues.add(new Float (0.64f));
			parameterValues.add(new Float (0.58f));
	}

	

	/**
	 * returns expected price of revenue
	 */
	public float getPricePregnant(int month, float age, float weight){
		float price = 0;
		
		// Months 1-3 use group II, 4-6 group III and 7-9 group IV; month 0, negative months and
		// months above 9 fall to group I. Example with defaults: month 2, age 20, weight 400 gives
		// 362.45 - 0.37*20 + 1.15*400 = 815.05.
		if(  month > 0 && month < 4)
			price = ((Float)parameterValues.elementAt(3)).floatValue() - ((Float)parameterValues.elementAt(4)).floatValue()*age + ((Float)parameterValues.elementAt(5)).floatValue()*weight;
		else if(month>3 && month <7)
			price =((Float)parameterValues.elementAt(6)).floatValue() - ((Float)parameterValues.elementAt(7)).floatValue()* age + ((Float)parameterValues.elementAt(8)).floatValue()*weight;
		else if(month > 6 && month < 10)
			price =((Float)parameterValues.elementAt(9)).floatValue() - ((Float)parameterValues.elementAt(10)).floatValue()* age + ((Float)parameterValues.elementAt(11)).floatValue()* weight;
		else 
			price =((Float)parameterValues.elementAt(0)).floatValue() - ((Float)parameterValues.elementAt(1)).floatValue()*age +((Float)parameterValues.elementAt(2)).floatValue()*weight;
		
				
		return price;
	}


}
