package plugins.steer;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Price parameters for the steer model. Every getter reads its value by a fixed index into
 * parameterValues, so names and values must stay in the same order.
 */
public class SteerModelPrices extends DefaultVisibleObject {

   public SteerModelPrices(Frame fr,
		   float calfPrice,
		   float meatPrice,
		   float smallCalfFeed,
		   float winterFeedLow,
		   float winterFeedHigh,
		   float summerFeedClover,
		   float summerFeedMarginal,
		   float fatteningFeed,
		   float interest,
		   float reduction
		   ) {
      super(fr, new String[] {"Calf price",		// kr/kg
				      "Feed price, small calf",		// kr/kg
				      "Feed price, winter, low intensity",		// kr/kg
				      "Feed price, winter, high intensity",		// kr/kg
				      "Feed price, summer, clover",		// kr/kg
				      "Feed price, summer, marginal",		// kr/kg
				      "Feed price, fattening, winter",	// kr/kg
				      "Feed price, fattening, summer",	// kr/kg
				      "Interest rate",
				      "Reduction factor, diseased steers",
				      "Bedding price per winter day",
				      // Slaughter table
				      "Meat price, class 3 (P+)",
				      "Meat price, class 4 (O-)",
				      "Meat price, class 5 (O)",
				      "Meat price, class 6 (O+)",
				      "Slaughter percent",
				      "Male premium 1",
				      "Male premium 2",
				      "Slaughter premium 1",
				      "Slaughter premium 2",
				      "National envelope(?)"
				     },
			     new Vector(),
			     "Prices for steer model", 400
	   );
      Vector v = new Vector(parameterNames.length);
      v.add(new Float(calfPrice));				// 0: calf price
      v.add(new Float(smallCalfFeed));			// 1: feed price, small calf	
      v.add(new Float(winterFeedLow));			// 2: feed price, winter, low
      v.add(new Float(winterFeedHigh));			// 3: feed price, winter, high
      v.add(new Float(summerFeedClover));		// 4: feed price, summer, clover
      v.add(new Float(summerFeedMarginal));		// 5: feed price, summer, marginal
      v.add(new Float(fatteningFeed));			// 6: feed price, fattening, winter
      // Index 7 and indexes 10 to 20 are fixed defaults and are not taken from the constructor
      // arguments.
      v.add(new Float(1.0f));			// 7: feed price, fattening, summer
      v.add(new Float(interest));			// 8: interest rate
      v.add(new Float(reduction));			// 9: reduction factor, diseased steers
      v.add(new Float(0.45f));			// 10: bedding price per winter day
      v.add(new Float(13.9f));			// 11: meat price, class 3
      v.add(new Float(15.8f));			// 12: meat price, class 4
      v.add(new Float(16.3f));			// 13: meat price, class 5
      v.add(new Float(16.8f));			// 14: meat price, class 6
      v.add(new Float(50.0f));			// 15: slaughter percent
      v.add(new Float(1116.0f));		// 16: male premium 1
      v.add(new Float(2236.0f));		// 17: male premium 2
      v.add(new Float(372.0f));			// 18: slaughter premium 1
      v.add(new Float(595.0f));			// 19: Slaughter premium 2	
      v.add(new Float(250.0f));			// 20: national envelope?
      setParameterValues(v);
   }

   /** Compute the calf purchase price
    *  @param month 	Season, month
    *  @return		Price (kr/kg)
    */
   public float getCalfPrice(int month) {
   	return ((Float) parameterValues.elementAt(0)).floatValue();
   }

   /** Compute the slaughter price
    *  @param age 	Age (months)
    *  @param season 	Season, month
    *  @param weight	Weight (kg)
    *  @return		Price (kr/kg)
    */
    public float getMeatPrice(
		int age, 	// age (months)
		int season, 	// season, month
		float weight)	// weight
    {
    	float price = (float) 0.0;
	// Weight bands replace each other in rising order, so the highest band reached wins. A
	// negative weight leaves the price at 0.
	if (weight >= 0f) 
		price = ((Float) parameterValues.elementAt(11)).floatValue();
	if (weight >= 550f) 
		price = ((Float) parameterValues.elementAt(12)).floatValue();
	if (weight >= 650f) 
		price = ((Float) parameterValues.elementAt(13)).floatValue();		
	if (weight >= 750f) 
		price = ((Float) parameterValues.elementAt(14)).floatValue();
	// The band price is scaled by the slaughter percent: 700 kg gives 16.3 × 50 / 100 = 8.15
	// kr/kg.
	price = price * ((Float) parameterValues.elementAt(15)).floatValue() / 100f;
        return price;
    }
    
    /** Compute the value of a steer at slaughter
    *  @param age 	Age (months)
    *  @param season 	Season, month
    *  @param weight	Weight (kg)
    *  @return		Value (kr)
    */
    public float getSteerPrice(
		int age, 	// age (months)
		int season, 	// season, month
		float weight)	// weight
    {
    	// Example: age 6 and 500 kg give 500 × 6.95 + 595 + 2236 = 6306 kr.
    	float ret = weight * getMeatPrice(age,season, weight);
    	ret += ((Float) parameterValues.elementAt(19)).floatValue(); // Slaughter premium 2	
    	// Exactly one of indexes 17 and 18 is added, split at age 8.
    	if (age < 8)
    		ret += ((Float) parameterValues.elementAt(17)).floatValue(); // male premium 2
    	else
    		ret += ((Float) parameterValues.elementAt(18)).floatValue(); // slaughter premium 1
    	if (age > 9)	
    		ret += ((Float) parameterValues.elementAt(15)).floatValue(); // slaughter percent
    	// Above age 21 the index 15 amount added above is taken back out, and index 16 is added
    	// instead.
    	if (age > 21)
    		ret = ret + ((Float) parameterValues.elementAt(16)).floatValue() - ((Float) parameterValues.elementAt(15)).floatValue(); // male premium 1 minus slaughter percent
        return ret;
    }

   /** Get the interest rate (annual)
    *  @return Interest rate
    */
   public float getInterestRate() {
	return ((Float) parameterValues.elementAt(8)).floatValue();
   }

   /** Get the reduction factor for diseased steers
    *  @return Reduction factor
    */
   public float getReduction() {
	return ((Float) parameterValues.elementAt(9)).floatValue();
   }

   /** Bedding price
    *  @return Price (kr/day)
    */
   public float getBedingPrice() {
	return ((Float) parameterValues.elementAt(10)).floatValue();
   }
   
   /** Feed price.
    *  @param age 		Age (months)
    *  @param month 		Season, month
    *  @param highIntensity	High feeding intensity
    *  @param fattening	True for the fattening period
    *  @return			Price (kr/kg)
    */
   public float getFeedPrice(
		int age,		// Age (months)
		int month, 		// Season, month
		boolean highIntensity,
		boolean fattening
		)
   {
	float fp = (float) 0.0;

	// Under age 3 the calf feed price applies whatever the month or fattening flag.
	if (age < 3) {		// Calf feeding
		fp = ((Float) parameterValues.elementAt(1)).floatValue();
	} else if (!fattening) {	// Normal feeding
		// Months 4 to 9 count as summer; every other month, 0 to 3 or 10 and up, counts as winter.
		if (month > 3 && month < 10) {	// summer feeding
			if (!highIntensity) {
				// In month 9, low intensity uses the winter low-intensity price instead of the
				// marginal pasture price.
				if (month < 9) {
					fp = ((Float) parameterValues.elementAt(5)).floatValue();
				} else {
					fp = ((Float) parameterValues.elementAt(2)).floatValue();
				}
			} else {
				fp = ((Float) parameterValues.elementAt(4)).floatValue();
			}
		} else {				// winter feeding
			if (!highIntensity) {
				fp = ((Float) parameterValues.elementAt(2)).floatValue();
			} else {
				fp = ((Float) parameterValues.elementAt(3)).floatValue();
			}
		}
	} else {
		// During fattening the intensity flag is ignored; only summer or winter decides the price.
		if (month > 3 && month < 10) {
			fp = ((Float) parameterValues.elementAt(7)).floatValue();
		} else {
			fp = ((Float) parameterValues.elementAt(6)).floatValue();
		}
	}
	return fp;
   }
}
