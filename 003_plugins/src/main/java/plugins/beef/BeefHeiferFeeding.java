package plugins.beef;

import UserInterface.DefaultVisibleObject;

import drasys.or.matrix.VectorI;
import drasys.or.mp.ConvergenceException;
import drasys.or.mp.DuplicateException;
import drasys.or.mp.InfeasibleException;
import drasys.or.mp.InvalidException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.Problem;
import drasys.or.mp.ScaleException;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.UnboundedException;
import drasys.or.mp.lp.DenseSimplex;
import drasys.or.mp.lp.LinearProgrammingI;

import java.awt.Frame;
import java.util.Vector;

public class BeefHeiferFeeding extends DefaultVisibleObject {

  public BeefHeiferFeeding(Frame fr) {
    super(fr, new String[] {
    		"Feed intake a",
    		"Feed intake b",
    		"K PDI",
    		"Price milk-substitutes",
    		"Kg milk-substitutes 800g I m-th",
    		"Kg milk-substitutes 1000g I m-th",
    		"Kg milk-substitutes 800g II m-th",
    		"Kg milk-substitutes 1000g II m-th",
    		"Price concentrates calf",
    		"Kg concentrates 800g I m-th",
    		"Kg concentrates 1000g I m-th",
    		"Kg concentrates 800g II m-th",
    		"Kg concentrates 1000g II m-th",
    		"Supplemented concentrates 0-3 months kg/day",
    		"Supplemented concentrates 4-5 months kg/day",
    		"Supplemented concentrates 6-7 months kg/day",
    		"Supplemented concentrates 8-9 months kg/day"              
    },
    	  new Vector(), "Feed parameters",400);
	  // The 17 defaults must follow the label order, because the getters below read slots 0..16 by
	  // position.
	  Vector v = new Vector(parameterNames.length);
	  v.add(new Float(0.15f));
	  v.add(new Float(0.6f));
	  v.add(new Float(0.63f));
	  
	  v.add(new Float(4.2f));
	  v.add(new Float(18.0f));
	  v.add(new Float(21.0f));
	  v.add(new Float(21.0f));
	  v.add(new Float(27.0f));
	  v.add(new Float(1.6f));
	  v.add(new Float(21.0f));
	  v.add(new Float(27.0f));
	  v.add(new Float(39.0f));
	  v.add(new Float(45.0f));
	  v.add(new Float(0.5f));
	  v.add(new Float(1.0f));
	  v.add(new Float(1.5f));
	  v.add(new Float(2.0f));
	  
	  setParameterValues(v);
  }
  
  /**
   * Below 250 kg intake is a*weight^b; from 250 kg it is linear. With the defaults the two
   * branches nearly meet: 0.15*249^0.6 ≈ 4.11, and 250 kg gives 4.1. For example, 350 kg gives 4.1
   * + 100*0.018 = 5.9.
   */
  public float getFeedIntake(float weight) {
	  float a = ((Float) parameterValues.elementAt(0)).floatValue();
	  float b = ((Float) parameterValues.elementAt(1)).floatValue();

	  float feedIntake = 0;
	  if(weight<250) {
		  feedIntake = (float) (a*Math.pow(weight, b));
	  }
	  else {
		  feedIntake = (weight-250)*0.018f + 4.1f;
	  }
	  
	  return feedIntake;
  }
  
  /**
   * Return the net energy required for maintenance, and growth.
   * <br>
   * @param weight Liveweight [kgLiveWeight]
   * @param age Calf age
   * @param sucklingGrowthRate growth rate while suckling [g/day]
   * @param weanedGrowthRate growth rate after weaning [g/day]
   * @return The netto energy requirement
   */
  public float getEnergyNetto(float weight, int age, float sucklingGrowthRate, float weanedGrowthRate) {
	  double energy = 0;
	  double eNde = 0;
	  double eNgc = 0;
	  
	  // Age is tested before weight, so a calf younger than 10 always uses the suckling rate,
	  // whatever its weight. Growth rates arrive in g/day and are divided by 1000 to get kg/day.
	  if(age < 10) {
		  // This is suckling calves	  
		  double wse1Fraction = 4.35E-2;
		  eNde = 0.042 * Math.pow((double) weight, 0.75);
		  eNgc = wse1Fraction * Math.pow((double) weight, 0.75) * Math.pow((double) sucklingGrowthRate/1000, 1.4);
		  
		  energy = eNde + eNgc;
	  }
	  else if(weight<300) {
		  // Example: 100 kg at age 12 with 800 g/day gives 0.042*31.62 + 0.0435*31.62*0.8^1.4 ≈
		  // 1.33 + 1.01 = 2.34.
		  double wse1Fraction = 4.35E-2;
		  eNde = 0.042 * Math.pow((double) weight, 0.75);
		  eNgc = wse1Fraction * Math.pow((double) weight, 0.75) * Math.pow((double) weanedGrowthRate/1000, 1.4);
		  
		  energy = eNde + eNgc;
	  }
	  else { // weight >= 300
		  float wse2FractionFat = 5.48f;
		  float wse2FractionProtein = 9.39f;
		  float growthProteinFraction = 0.161f;
		  float growthFatFraction = 0.31f;
		  
		  double eNm = 100.0 * Math.pow((double) weight, 0.75) / 1700.0;
		  double eNmOther = wse2FractionFat * (growthProteinFraction * Math.pow(weanedGrowthRate/1000f, 0.73));
		  double eNmProtein = wse2FractionProtein * (growthFatFraction * Math.pow((double) weanedGrowthRate/1000, 1.78));

		  float wse3Fraction = 1.7f;
		  float wse4Fraction = 0.8f;
		  
		  energy = (eNm + eNmOther + eNmProtein)/wse3Fraction + wse4Fraction;
	  }
	  
	  return (float) energy;
  }
  
  /**
   * Return the protein requirement for maintenance, and growth.
   * <br>
   * @param weight Liveweight [kgLiveWeight]
   * @param age Calf age
   * @param sucklingGrowthRate growth rate while suckling [g/day]
   * @param weanedGrowthRate growth rate after weaning [g/day]
   * @return The protein requirement
   */
  public float getProtein(float weight, float age, float sucklingGrowthRate, float weanedGrowthRate) {
	  // K PDI, slot 2, is a divisor here, so a value of 0 yields an infinite requirement.
	  float kPdi = ((Float) parameterValues.elementAt(2)).floatValue();
	  float protein = 0;
	  double wse1Fraction = kPdi;
	  
	  if (age < 10) {
		  
		  // Example: 100 kg at 800 g/day with kPdi 0.63 gives 3.25*31.62 +
		  // 0.161*0.8^0.73*1000/0.63 ≈ 102.8 + 217.1 = 319.9.
		  protein = (float) (3.25 * Math.pow((double) weight, 0.75) + 0.161 * Math.pow((double) sucklingGrowthRate/1000, 0.73) * 1000 / wse1Fraction);
	  }
	  else {
		  protein = (float) (3.25 * Math.pow((double) weight, 0.75) + 0.161 * Math.pow((double) weanedGrowthRate/1000, 0.73) * 1000 / wse1Fraction);
	  }
	  
	  return protein;
  }
  
  /**
   * Return an array of floats indicating the required feedstuff in a ration, representing one day. 
   * The ration fulfills the calves need, using the specified feedstuffs
   * @param weight The liveweight of the calf
   * @param age The age of the calf
   * @param sucklingGrowthRate The used growth rate, when suckling
   * @param weanedGrowthRate The used growth rate, after weaning
   * @param feeds The feedstuffs to include in the ration
   * @return the expected ration of availible feedstuffs
   */
  public float[] getFeedRation(float weight, int age, float sucklingGrowthRate, float weanedGrowthRate, Feedstuff[] feeds) {
      // Element i of the result is the amount of feeds[i]. If any of the listed solver exceptions
      // is caught, the array keeps Java's default zeros, so a failed solve is not distinguishable
      // from an all-zero ration.
      float[] result = new float[feeds.length];
	  
		  try {
			  // 3 constraints: energy, protein, intake
			  
			  SizableProblemI prob = new drasys.or.mp.Problem(3, feeds.length);
			  // The objective minimises total ration price. Each variable is created in feeds
			  // order, so its column index equals the feed index.
			  prob.getMetadata().put("lp.isMinimize", "true");
			  
			  for (int i=0 ; i<feeds.length ; i++) {
				  prob.newVariable(feeds[i].getName()).setObjectiveCoefficient(feeds[i].getPrice());
			  }
	    		
	    		// These are the constraint type codes passed to setType. Energy and protein share
	    		// one code and fill uses another.
	    		int restEnergy = 12;
	    		int restProtein = 12;
	    		int restFill = 11;
    			
    			double energy = getEnergyNetto(weight, age, sucklingGrowthRate, weanedGrowthRate);
    			double protein = getProtein(weight, age, sucklingGrowthRate, weanedGrowthRate); 
    			double fillReq = getFeedIntake(weight); 
    			
   				prob.newConstraint("energy").setType((byte) restEnergy).setRightHandSide(energy);
    			
   				prob.newConstraint("protein").setType((byte) restProtein).setRightHandSide(protein);
   			
   				prob.newConstraint("fill").setType((byte) restFill).setRightHandSide(fillReq);
    			
    			for (int i=0 ; i<feeds.length ; i++) {

    				// Rows 0, 1 and 2 must match the order in which the energy, protein and fill
    				// constraints were created above.
    				prob.setCoefficientAt(0, i, feeds[i].getEnergy());    				
    				prob.setCoefficientAt(1, i, feeds[i].getProtein());    				
    				prob.setCoefficientAt(2, i, feeds[i].getFillUnit());    				
    			}	    			
    			
      			LinearProgrammingI lp = new DenseSimplex(prob);    			
    			drasys.or.matrix.VectorI sol = null;
 
    			lp.solve();    			
    			sol = lp.getSolution();    		
    			
    			// Fill up the result array
		    	for (int i=0 ; i<feeds.length ; i++) { 			    		
		    			result[i] = (float) sol.elementAt(i); 			    			    		
			    }				    			    		
			  
		} catch (DuplicateException e) {
			e.printStackTrace();
		} catch (InvalidException e) {
			e.printStackTrace();
		} catch (NoSolutionException e) {
			e.printStackTrace();
		} catch (UnboundedException e) {
			e.printStackTrace();
		} catch (InfeasibleException e) {
			e.printStackTrace();
		} catch (ConvergenceException e) {
			e.printStackTrace();
		} catch (ScaleException e) {
			e.printStackTrace();
		}
		  
		  return result;
  }
  
  /**
   * Return the feeding costs over \c days periods starting at weight \c weight, with age equal to \c age.
   * For the youngest calves (age 0 or 1) the costs of milk substitutes and calf concentrates are added.
   * 
   * @param expectedGrowth The expected growth per period
   * @param days number of periods to include in the feeding period 
   * @param weight Liveweight [kgLiveWeight]
   * @param age Calf age
   * @param sucklingGrowthRate growth rate while suckling [g/day]
   * @param weanedGrowthRate growth rate after weaning [g/day]
   * @param feeds The feedstuffs to include in the ration
   * @return The expected feed costs for the entire period
   */
  public float getRationContinueFeedingPrice(float expectedGrowth, int days, float weight, int age, float sucklingGrowthRate, float weanedGrowthRate, Feedstuff[] feeds) {	 
	  float price = 0;
	  float[] ration = new float[days]; 
	  float totalprice = 0;
	  float foodsupplementcost = 0;
	 
	  float priceMilkSubstitutes = ((Float) parameterValues.elementAt(3)).floatValue();
	  
	  float kgMilkSub800I = ((Float) parameterValues.elementAt(4)).floatValue();
	  float kgMilkSub1000I = ((Float) parameterValues.elementAt(5)).floatValue();;
	  float kgMilkSub800II = ((Float) parameterValues.elementAt(6)).floatValue();;
	  float kgMilkSub1000II = ((Float) parameterValues.elementAt(7)).floatValue();;
	  
	  float priceConcentrates = ((Float) parameterValues.elementAt(8)).floatValue();
	  float kgConc800I = ((Float) parameterValues.elementAt(9)).floatValue();;
	  float kgConc1000I = ((Float) parameterValues.elementAt(10)).floatValue();;
	  float kgConc800II = ((Float) parameterValues.elementAt(11)).floatValue();;
	  float kgConc1000II = ((Float) parameterValues.elementAt(12)).floatValue();;	

	  float growth = expectedGrowth;
	 
	  // Each ration is per day, and 30.5 converts the summed daily cost into a monthly cost per
	  // period. Period i uses weight + growth*i.
	  if(age > 1) {
		  
		  for(int i = 0; i < days; i++) {
			  ration = getFeedRation(weight + growth*i, age + i, sucklingGrowthRate, weanedGrowthRate, feeds);
			  for(int j=0 ; j<feeds.length ; j++) {	    		    			
	    			price = price + (float) (ration[j] * feeds[j].getPrice());
			  }
		  }
		  totalprice = price * 30.5f;	// costs
	  }
	  
	  else {
		  // Feeding costs are counted from period 2 onwards
		  for(int i = 2; i < days; i++) {
			 
			  // For ages 0 and 1, periods 0 and 1 are not solved by LP. They are costed through
			  // the milk-substitute and calf-concentrate quantities instead. If days is 2 or less,
			  // only those quantities count.
			  ration = getFeedRation(weight + growth*i, i, sucklingGrowthRate, weanedGrowthRate, feeds);
			  
			  for(int j=0 ; j<feeds.length ; j++) {	    		    			
	    			price = price + (float) (ration[j] * feeds[j].getPrice());
			  }
		  }
		  		  
		if(age == 0) {
			// Only a suckling rate of exactly 1000 selects the 1000 g quantities; every other
			// value uses the 800 g ones.
			if(sucklingGrowthRate == 1000) {
			  // With the defaults at age 0: 4.2*(21+27) + 1.6*(27+45) = 316.8.
			  foodsupplementcost = (float)priceMilkSubstitutes * (float)(kgMilkSub1000I+kgMilkSub1000II) + priceConcentrates * (kgConc1000I+kgConc1000II);
			}
			else { 
				foodsupplementcost = priceMilkSubstitutes * (kgMilkSub800I+kgMilkSub800II) + priceConcentrates * (kgConc800I+kgConc800II);
			}
		}
		

		if(age == 1) {
			if(sucklingGrowthRate == 1000) {
			  // Age 1 only pays for month II. With the defaults at 800 g: 4.2*21 + 1.6*39 = 150.6.
			  foodsupplementcost = priceMilkSubstitutes * kgMilkSub1000II + priceConcentrates * kgConc1000II;
			}
			else { 
				foodsupplementcost = priceMilkSubstitutes * kgMilkSub800II + priceConcentrates * kgConc800II;
			}
		}
		  
		  totalprice = price * 30.5f + foodsupplementcost;
	  }
	  
	  return totalprice;		// costs
  }
  
  public void test(FeedstuffTable feedstuffs) {
	  
	  // This uses a fresh instance holding the default parameters, not the values edited on this
	  // object.
	  BeefHeiferFeeding test = new BeefHeiferFeeding(null);
	  
	  float weight = 35;
	  int age = 0;
	  float growthWithCalf = 1000;
	  float growthWeaned = 800;
	  
	  
	  float[] energies = test.getFeedRation(weight, age, growthWithCalf, growthWeaned, feedstuffs.feeds); 
	 
	  for(int i=0 ; i<feedstuffs.feeds.length ; i++) {		  		    				
			
			System.out.println("" + feedstuffs.feeds[i].getName() + " " + energies[i]);
			
	  }
  }
  
  /* The cost of feeding supplementary concentrates 
   * for one month, depending on age
   */

  public float getFeedingSupplementPrice(int age) {
	  // Assuming same price for concentrates and supplement
	  float priceSupplement = 0;
	  float priceConcentrates = ((Float) parameterValues.elementAt(8)).floatValue();
	  float supplement0to3 = ((Float) parameterValues.elementAt(13)).floatValue();
	  float supplement4to5 = ((Float) parameterValues.elementAt(14)).floatValue();
	  float supplement6to7 = ((Float) parameterValues.elementAt(15)).floatValue();
	  float supplement8to9 = ((Float) parameterValues.elementAt(16)).floatValue();

	  
	  // The age bands are: below 3, 3-4, 5-6, and 7 or more. For example, age 8 with the defaults
	  // gives 2.0*1.6*30.5 = 97.6.
	  if(age<3) {
		priceSupplement = supplement0to3 * priceConcentrates * 30.5f;  
      }
	  else if(age>2 && age<5) {
		priceSupplement = supplement4to5 * priceConcentrates * 30.5f;  
      }
	  else if(age>4 && age<7) {
			priceSupplement = supplement6to7 * priceConcentrates * 30.5f;  
	  }
	  else if(age>6) {
			priceSupplement = supplement8to9 * priceConcentrates * 30.5f;  
	  }
	  else {
		  return priceSupplement;
	  }
	  
	  return priceSupplement;  
  }
  
}
