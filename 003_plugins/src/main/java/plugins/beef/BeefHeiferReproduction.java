package plugins.beef;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Six Float probabilities, indexed by suckling and weaned growth-rate class. The order of the adds
 * must match the labels.
 */
public class BeefHeiferReproduction extends DefaultVisibleObject { 

  public BeefHeiferReproduction(Frame fr) {
    super(fr,
        new String[] {
            "AI, ADG 1000g and 800g ",
            "AI, ADG 1000g and 600g ",
            "AI, ADG 1000g and 400g ",
            "AI, ADG 800g and 800g ",
            "AI, ADG 800g and 600g ",
            "AI, ADG 800g and 400g ",
        },
        new Vector(), "Reproduction parameters",400);
    // This replaces the vector given to super. The slot order is read by
    // getPregnancyProbabilityWinter.
    this.parameterValues = new Vector();
    parameterValues.add(new Float(0.66f));  // 1000 g / 800 g
    parameterValues.add(new Float(0.592f));  // 1000 g / 600 g
    parameterValues.add(new Float(0.524f));  // 1000 g / 400 g
    parameterValues.add(new Float(0.582f));  // 800 g / 800 g
    parameterValues.add(new Float(0.514f));  // 800 g / 600 g
    parameterValues.add(new Float(0.446f));  // 800 g / 400 g
  }
  
  /** 
   * The probability that a heifer is pregnant, using the summer or the winter calculation
   */
  public float getPregnancyProbability(boolean summer, float weight, float weightMatureCow, float sucklingGrowthRate, float weanedGrowthRate) {
	  if(summer) {
		  return getPregnancyProbabilitySummer(weight);
	  }
	  else {
		  return getPregnancyProbabilityWinter(sucklingGrowthRate, weanedGrowthRate);
	  }  
  }
  
  /**
   * Returns the probability that a heifer become pregnant in summer housing, based on liveweight
   */
  public float getPregnancyProbabilitySummer(float weight) {
	  float perc = 0;
	  
	  // The quadratic gives a percentage, and dividing by 100 turns it into a fraction. For
	  // example, 400 kg gives (-192.2 + 569.92 - 279.74)/100 ≈ 0.98. This method does not limit
	  // the result to 0..1.
	  perc = (float) (-192.1999969482422 + 1.4248 * weight - 0.0017484 * Math.pow((double) weight, 2)) / 100;
	  return perc;
  }
  
  /**
   * Returns the probability that a heifer become pregnant in winter housing, regarding the growth rate classes.
   */
  public float getPregnancyProbabilityWinter(float sucklingGrowthRate, float weanedGrowthRate) {
	  float perc = 0;
	  
	  // Both arguments are class codes here, not g/day. A suckling code of 0 picks the 1000 g rows
	  // and any other value the 800 g rows. Weaned codes 0, 1 and anything else pick 800, 600 and
	  // 400 g.
	  if(sucklingGrowthRate == 0) {
		  if(weanedGrowthRate == 0) {
			  perc = (Float) parameterValues.get(0);
		  }
		  else if(weanedGrowthRate == 1) { 
			  perc = (Float) parameterValues.get(1);
		  }
		  else {
			  perc = (Float) parameterValues.get(2);
		  }
	  }
	  else {
		  if(weanedGrowthRate == 0) {
			  perc = (Float) parameterValues.get(3);
		  }
		  else if(weanedGrowthRate == 1) {
			  perc = (Float) parameterValues.get(4);
		  }
		  else {
			  perc = (Float) parameterValues.get(5);
		  }
	  }
	  
	  return perc;
  }

}
