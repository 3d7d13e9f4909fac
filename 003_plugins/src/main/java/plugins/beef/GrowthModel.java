/*
 * Holds four editable growth parameters and derives expected growth over a period, its standard
 * deviation, and evenly spaced weight bounds for an age.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class GrowthModel extends DefaultVisibleObject {
	
	public GrowthModel(Frame values){		
		super(values, new String[]{"Intercept", "Slope", "Coefficient of variation", "Birth body weight"}, new Vector(), "Growth model", 400);
		parameterValues = new Vector<Float>();
		parameterValues.add(new Float (45));
		parameterValues.add(new Float (1));
		parameterValues.add(new Float(0.5));
		parameterValues.add(new Float(35));
	}
	
	public float getExpectedGrowth(float currentWeight, int month, float duration, float energyLevel){
		// Starts from the slope at index 1; with defaults, energyLevel 0 and duration 2 give 1 * 2
		// * 30.5 = 61, whose standard deviation at CV 0.5 is 30.5.
		float dg = ((Float)parameterValues.get(1)).floatValue();
		if(energyLevel > 0)
			dg += ((Float)parameterValues.get(3)).floatValue();
		
		return dg*duration*30.5f; // monthly growth
	}
	
	public float getGrowthStdDev(float currentWeight, int month, float duration, float energyLevel){
		float eg = getExpectedGrowth(currentWeight, month, duration, energyLevel);
		float cv = ((Float)parameterValues.get(2)).floatValue();
		float stdDev = eg*cv; 
		return stdDev;
	}
	
	public float[] getWeightDelimiters(int ageInMonths, int levels){
		float intercept = ((Float)parameterValues.get(0)).floatValue();
		float slope = ((Float)parameterValues.get(1)).floatValue();
		// The weight is intercept + slope * days (months * 30); the bounds run from 80% to 120% of
		// it in levels-2 equal steps. Example: age 2, levels 5 gives weight 105, step 14, bounds
		// 84, 98, 112, 126.
		float currentWeight = intercept + slope*ageInMonths*30;
		float[] results = new float[levels-1];
		float dif = currentWeight*0.4f/(levels-2);
		for(int i = 0; i < results.length; i++){
			results[i] = currentWeight*0.8f + dif*i;
		}
		return results;
	}
	
	

}
