/*
 * Holds three editable monthly disposal probabilities for heifers and turns one of them into a
 * survival rate for a given age and number of months.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class BeefHeiferSurvival extends DefaultVisibleObject{

	public BeefHeiferSurvival(Frame fr) {
		
			super(fr, new String[]{"The Ist month of calve life ",  "Suckling period, age > 1", "Reproduction stage"},
				new Vector(), "Involuntary disposal of heifers", 400);
			Vector v= new Vector (parameterNames.length);
		
			 v.add (new Float(0.05));		
			 v.add (new Float(0.005));
			 v.add(new Float(0.001));
			 setParameterValues(v);
	}	
	
	
	public float getSurvivalRate(int age, float months){
		// Below age 1 the first probability applies once and months is ignored; ages 1-9 use the
		// second and age 10 on the third, once per started month (2.5 months loops three times),
		// so age 5 over 3 months gives 0.995^3 ≈ 0.985, and months of 0 or less give 1.
		if(age < 1 ){
			float rate = 1 - ((Float)parameterValues.elementAt(0)).floatValue();
			return (float)rate;
		}
		else if(age < 10){
			float rate = 1;
			for(int i = 0; i <months; i++){
				rate *= (1 - ((Float)parameterValues.elementAt(1)).floatValue());
				
			}		
			return (float)rate;
		}
		else {
			float rate = 1;
			for(int i = 0; i <months; i++){
				rate *= (1 - ((Float)parameterValues.elementAt(2)).floatValue());
			}
			
			return (float)rate;
		}	
	}
	
	

}
