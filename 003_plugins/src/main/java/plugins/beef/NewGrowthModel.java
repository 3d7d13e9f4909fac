/*
 * Models heifer weight over age from ten editable parameters and turns it into discrete weight
 * states. getAverageWeight gives a mean weight, getWeightClasses an odd class count around it,
 * getStateLabels the matching 10 kg labels, and the getWeightDelimiters variants interval bounds
 * built from the same count and mean. Nothing is cached, so callers must pass the same arguments
 * to labels and bounds to keep them in step.
 */
package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class NewGrowthModel extends DefaultVisibleObject {
	
	/**
	 * Four tables of 100 labels each; allLabels indexes them by kind: 0 plain, 1 estrus, 2 non
	 * estrus, 3 pregnant.
	 */
	String[] stateLabels;
	String[] stateLabelsEstrus;
	String[] stateLabelsNonEstrus;
	String[] stateLabelsPregnant;
	String[][]allLabels; 	
	
	public NewGrowthModel(Frame values){		
		super(values, new String[]{"High growth rate, suckling", "Low growth rate, suckling", "High growth rate, weaned", 
				"Average growth rate, weaned", "Low gowth rate, weaned", "Coefficient of variation-CV", "Birth body weight", 
				"Avarage body weight of the mature cow ", "% of BW of mature cow at puberty", "CV BW at puberty "}, 
				new Vector(), "Growth model", 400);
		
		// Positions: 0-1 suckling gains with and without supplement, 2-4 weaned gains for feeding
		// levels 0-2, 5 growth CV, 6 birth weight, 7 mature cow weight, 8 puberty fraction, 9
		// puberty CV.
		parameterValues = new Vector<Float>();
		
		parameterValues.add(new Float (1000));
	    parameterValues.add(new Float (800));
	    parameterValues.add(new Float (800));
	    parameterValues.add(new Float(600));
	    parameterValues.add(new Float(400));
		parameterValues.add(new Float(0.05));
		parameterValues.add(new Float (35));
		parameterValues.add(new Float (650));
		parameterValues.add(new Float(0.55));
		parameterValues.add(new Float(0.1)); //CV BW puberty
		
		
		stateLabels = new String[100];
		stateLabelsEstrus = new String[100];
		stateLabelsNonEstrus = new String[100];
		stateLabelsPregnant = new String[100];
		allLabels = new String[4][100];
		
		for(int i =0; i < 100; i++){			
			// Entry i reads 30 + 10i kg, covering 30 to 1020 kg, which is why lookups below
			// subtract 3 from round(weight/10).
			stateLabels[i] = (30 +i*10) + " kg.";
			stateLabelsEstrus[i] = stateLabels[i] + "*estrus";
			stateLabelsNonEstrus[i] = stateLabels[i] +"*non estrus";
			stateLabelsPregnant[i] = stateLabels[i] +"*pregnant";			
		} 
	    allLabels[0] = stateLabels;
	    allLabels[1] = stateLabelsEstrus;
	    allLabels[2] = stateLabelsNonEstrus;
	    allLabels[3] = stateLabelsPregnant;
		
	}
	
	public float getExpectedGrowth(float currentWeight, boolean suckling, int level, float duration){
		float dg =0;
		// Suckling reads positions 0-1 and weaned adds 2, reaching 2-4. Example: weaned level 1,
		// duration 2 gives 600 * 2 = 1200, and getGrowthStdDev returns 1200 * 0.05 * 2 = 120.
		if(suckling)
		dg = ((Float)parameterValues.get(level)).floatValue();
		else dg = ((Float)parameterValues.get(level+2)).floatValue();
		
		
	
		return dg*duration; // growth during the period
	}
	
	public float getGrowthStdDev(float currentWeight, boolean suckling, int level, float duration){
		float eg = getExpectedGrowth(currentWeight, suckling, level, duration);
		float cv = ((Float)parameterValues.get(5)).floatValue();
		float stdDev = eg*cv; 
		return stdDev*2;
	}
	
	public float getCoefficientOfVariantion(){
		return ((Float)parameterValues.get(5)).floatValue();
	}
	
	public int getWeightClasses(int childStage2, int age, boolean supplement, int feedingLevel){
	
		float averageWeight = getAverageWeight(childStage2, age, supplement, feedingLevel);
		// The range is two CVs of the mean weight; the class step is 10 below age 10, 15 below 25
		// and 50 after, and *2+1 keeps the count odd. Example: age 5 with supplement gives mean
		// 187.5, range 18.75, round(1.875) = 2, so 5 classes.
		float range = averageWeight* getCoefficientOfVariantion()*2;
		if(age < 10)
		return Math.round(range/10)*2 +1;
		if(age < 25) return Math.round(range/15)*2 +1;
		else return Math.round(range/50)*2 +1;
		
	}
	public	String[] getStateLabels(int childStage2,int kind, int age, boolean supplement, int feedingLevel){		
		
		int stateCount = getWeightClasses(childStage2,age, supplement, feedingLevel); 
		float meanWeight = getAverageWeight(childStage2,age,supplement,feedingLevel);
		String [] labs = new String [stateCount];
		// Half the classes lie below the mean and half above, 10 kg apart; a weight outside about
		// 25-1024 kg gives an index outside 0-99 and throws ArrayIndexOutOfBoundsException. Mean
		// 187.5 with 5 classes gives labels 170 to 210 kg.
		int statesUnder = stateCount/2;
	
		for(int i= statesUnder; i > 0; i--){
			float val = (meanWeight -i*10);
			int valIndex = Math.round(val/10);
			valIndex = valIndex -3;
			labs[statesUnder - i ] = allLabels[kind][valIndex];
						
		}
		float val = meanWeight;
		int valIndex = Math.round(val/10);
		valIndex = valIndex -3;
		labs[statesUnder] = allLabels[kind][valIndex];
		
		for(int i= 1; i <= statesUnder; i++){
			val = (meanWeight +i*10);
			valIndex = Math.round(val/10);
			valIndex = valIndex -3;
			labs[statesUnder + i ] = allLabels[kind][valIndex];
		}
		
		return labs;
	}
	
	public	String[] getStateLabels(int childStage2,int age, boolean supplement, int feedingLevel){
		
		return this.getStateLabels(childStage2, 0, age, supplement, feedingLevel);
	}
	
	
	public	String[] getChild2StateLabels(int childStage2, boolean firstEstrus,int age, boolean supplement, int feedingLevel){
				
		String[] weightLabelsEstrus= this.getStateLabels(childStage2, 1,age, supplement, feedingLevel);
		String[] weightLabelsNonEstrus = this.getStateLabels(childStage2, 2, age, supplement, feedingLevel);
		String[] weightLabelsPregnant = this.getStateLabels(childStage2, 3,age, supplement, feedingLevel);
		
		
		// Each weight class gives estrus, non estrus and, unless firstEstrus, pregnant, so the
		// result is 2 or 3 times the class count: 5 classes give 15 labels.
		int estrusStates = 3;
		if(firstEstrus) estrusStates = 2;
		int allStates = estrusStates*weightLabelsEstrus.length;
		String[] theseLabels = new String[allStates];
		
		int c = 0;
		for(int i = 0; i < weightLabelsEstrus.length; i++){
			theseLabels[c] = weightLabelsEstrus[i];
			c++;
			theseLabels[c] = weightLabelsNonEstrus[i];
			c++;
			if(! firstEstrus){
			theseLabels[c] = weightLabelsPregnant[i];
			c++;
			}
		}	
		return theseLabels;
	}
	
	public float getAverageWeight(int childStage2, int age, boolean supplement, int feedingLevel){
		if(age < 10){
			// Gains are divided by 1000 before being added, and a month counts 30.5 days:
			// supplement at age 5 gives 35 + 1000 * 5 * 30.5 / 1000 = 187.5.
			return getBirthWeight()+ getDailyGainSuckling(supplement)*age*30.5f/(float)1000;
		}
		else if(age == 10){
			
			// The age-9 weight plus one suckling month plus childStage2 periods of 21 days at the
			// weaned gain, capped at the termination weight; ages above 10 give this same value.
			// Example: supplement, level 1, childStage2 3: 309.5 + 30.5 + 37.8 = 377.8, under the
			// cap 520.
			return Math.min(getAverageWeight(childStage2, 9, supplement, feedingLevel) + getDailyGainSuckling(supplement) * 30.5f/(float)1000 + getDailyGainWeaned(feedingLevel)*childStage2*21f/(float)1000,  getWeightAtTermination());
		}
		
		else {//age > 10
			return Math.min((getAverageWeight(0, 9, supplement, feedingLevel) + getDailyGainSuckling(supplement)* 30.5f/(float)1000 + getDailyGainWeaned(feedingLevel)*childStage2*21f/(float)1000),  getWeightAtTermination());
			
		}
		
	}
	
	
	public float getDailyGainSuckling(boolean supplement){
		if(supplement)
			return ((Float)parameterValues.get(0)).floatValue(); 
		else return ((Float)parameterValues.get(1)).floatValue();
	
	}
	
	public float getDailyGainWeaned(int feedingLevel){
		// feedingLevel 0, 1 and 2 select the high, average and low weaned gains.
		return ((Float)parameterValues.get(2 + feedingLevel)).floatValue();
	}
	
	public float getBirthWeight(){
		return ((Float)parameterValues.get(6)).floatValue();
	}
	
	public float getAvarageBwMatureCow(){
		return ((Float)parameterValues.get(7)).floatValue();
	}
	
	public float getPercentBwAtPuberty(){
		return ((Float )parameterValues.get(8)).floatValue();
	}
	
	public float getCV(){
		return ((Float)parameterValues.get(9)).floatValue();
	}
	
	public float getMeanWeightAtPuberty(){
		// With defaults 650 * 0.55 = 357.5 kg, and the standard deviation below is 357.5 * 0.1 =
		// 35.75.
		return getAvarageBwMatureCow()*getPercentBwAtPuberty();
	}
	public float getWeightAtPubertyStdDev(){
		float cv = ((Float)parameterValues.get(9)).floatValue();
		float stdDev = getMeanWeightAtPuberty()*cv; 
		return stdDev;
	}
	
	public float getWeightAtTermination(){
		float weight = getAvarageBwMatureCow()*(float)0.8;			
		return weight ;
	}
	
	
	public float[] getWeightDelimiters(int childStage2, int age, boolean supplement, int feedingLevel){
		int stateCount = getWeightClasses(childStage2,age, supplement, feedingLevel)+1; 
		float meanWeight = getAverageWeight(childStage2,age,supplement,feedingLevel);
		float[] delim = new float[stateCount];
		// One more bound than classes, with infinite ends. b is the start in 5 kg steps; adding 5
		// when b is even or 10 when odd puts every inner bound on a value ending in 5. Mean 187.5,
		// 5 classes: b = (int)(157.5/5) = 31, bounds -inf, 175, 185, 195, 205, +inf.
		int statesUnder = stateCount/2;
		float c =((meanWeight - statesUnder*10)%5) ;
	    float val = (meanWeight - statesUnder*10)/5;
	    int b = (int)val;
		
		delim[0] = Float.NEGATIVE_INFINITY;
		delim[delim.length-1] = Float.POSITIVE_INFINITY;
		
		// Inner bounds are filled only for a childStage2 that is not negative; otherwise they stay
		// 0.
		if(childStage2 > 0 || childStage2 == 0){
		    if (b  % 2 == 0){
				for(int j =1; j < delim.length - 1; j++){
			    	
					delim[j] = b*5 +(j*10 + 5);
			    	
			    }
			}
		    else{
		    	for(int j =1; j < delim.length - 1; j++){
			    	
					delim[j] = b*5 +(j*10 + 10);
			    	
			    }
		    }
		}
		
		return delim;
		
	
	}
	
	public float[] getWeightDelimitersD(int childStage2, int age, boolean supplement, int feedingLevel){
		int stateCount = getWeightClasses(childStage2,age, supplement, feedingLevel)+1; 
		float meanWeight = getAverageWeight(childStage2,age,supplement,feedingLevel);
		float[] delim = new float[stateCount];
		int statesUnder = stateCount/2;
		float c =((meanWeight - statesUnder*10)%5) ;
	    float val = (meanWeight - statesUnder*10)/5;
	    int b = (int)val;
		
		delim[0] = Float.NEGATIVE_INFINITY;
		delim[delim.length-1] = Float.POSITIVE_INFINITY;
		
		    // Same bounds as getWeightDelimiters, filled for any childStage2.
		    if (b  % 2 == 0){
				for(int j =1; j < delim.length - 1; j++){
			    	
					delim[j] = b*5 +(j*10 + 5);
			    	
			    }
			}
		    else{
		    	for(int j =1; j < delim.length - 1; j++){
			    	
					delim[j] = b*5 +(j*10 + 10);
			    	
			    }
		    }
		    
		
		return delim;
		
	}
	
	
	public float[] getWeightDelimitersPub(int childStage2, int age, boolean supplement, int feedingLevel){
		int stateCount = getWeightClasses(childStage2,age, supplement, feedingLevel)+1; 
		float meanWeight = getAverageWeight(childStage2,age,supplement,feedingLevel);
		float[] delim = new float[stateCount];
		int statesUnder = stateCount/2;
		float c =((meanWeight - statesUnder*10)%5) ;
	    float val = (meanWeight - statesUnder*10)/5;
	    int b = (int)val;
		
		
		if(childStage2 == 0 || childStage2> 0){
		    if (b  % 2 == 0){
				// All stateCount entries are finite, starting at the first inner bound of
				// getWeightDelimiters and rising by 10; mean 187.5 with 5 classes gives 175 to
				// 225.
				for(int j =0; j < delim.length; j++){
			    	
					delim[j] = b*5 +(j*10 + 15);
			    	
			    }
			}
		    else{
		    	for(int j =0; j < delim.length; j++){
			    	
					delim[j] = b*5 +(j*10 + 20);
			    	
			    }
		    }
		}
		
		return delim;
		
	
	}
	
	
	
	
	
	
	/**
	 * get delimiters for state space 1
	 */
public float[] getWeightDelimiters1(int childStage2, int age, boolean supplement, int feedingLevel){
		
		int stateCount = getWeightClasses(childStage2,age, supplement, feedingLevel)+1; 
		float meanWeight = getAverageWeight(childStage2,age,supplement,feedingLevel);
		float[] delim = new float[stateCount*2];
		int statesUnder = stateCount/2;
		float c =((meanWeight - statesUnder*10)%5) ;
	    float val = (meanWeight - statesUnder*10)/5;
	    int b = (int)val;
		
		// Each bound appears twice with two infinities at each end, and inner bounds lie 20 apart
		// since j steps by 2; the offset is 10 when c is not 0, else 5. Mean 187.5, 5 classes: c =
		// 2.5, b = 31, bounds 185, 205, 225, 245, each doubled.
		delim[0] = Float.NEGATIVE_INFINITY;
		delim[1] = Float.NEGATIVE_INFINITY;
		delim[delim.length-1] = Float.POSITIVE_INFINITY;
		delim[delim.length-2] = Float.POSITIVE_INFINITY;
		
	
		
		
			if (c != 0){
				for(int j =2; j < delim.length - 2; j+=2){
			    	
					delim[j] = b*5 +(j*10 + 10);
			    	delim[j+1] = delim[j];
			    }
			}
		 
		    else{
		    	for(int j =2; j < delim.length - 2; j+=2){
			    	
					delim[j] = b*5 +(j*10 + 5);
			    	delim[j+1] = delim[j];
			    	
			    }
		    }
		
		return delim;
		
	
	}
	
	

}
