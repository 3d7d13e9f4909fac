package plugins.steer;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/** Data structure containing the information about fattening gain */

public class SteerFatteningGain extends DefaultVisibleObject {

   public SteerFatteningGain(Frame fr) {
      super(fr, new String[] {"Basic gain, low intensity",
				      "Basic gain, high intensity",
				      "Low compensation, percent",
				      "High compensation, percent",
				      "Duration of compensatory gain"
			      },
	        new Vector(),
	        "Daily gain during fattening", 400
	   );
      // The order fixes the indexes getFatteningGain reads: 0 or 1 by fattening level, 2 and 3 for
      // compensation.
      Vector v = new Vector(parameterNames.length);
      v.add(new Float(900f));		// g/day
      v.add(new Float(1300f));		// g/day
      v.add(new Float(20f));		// percent
      v.add(new Float(40f));		// percent
      v.add(new Integer(3));		// months
      setParameterValues(v);
   }

   /** @param fatteningLevel	0=low, 1=high
    *  @param feedLevel		0=low, 1=high
    *  @param previousLevel	0=low, 1=high
    *  @param monthOfSeason	Month of the season
    *  @param fatteningMonth	Month of fattening
    */
   public float getFatteningGain( int fatteningLevel, 		// level during fattening
   			   int feedLevel,		// level of current feeding
   			   int previousLevel,		// level of previous feeding
   			   int monthOfSeason,
   			   int fatteningMonth
   			   ) {

	float compensation = 1f;
	// fatteningLevel must be 0 or 1, or a compensation entry is read as the basic gain.
	float level = ((Float) parameterValues.elementAt(fatteningLevel)).floatValue();
	if (feedLevel == 0 &&
		(monthOfSeason > 2 || previousLevel == 0)) {
		compensation = (100f + ((Float) parameterValues.elementAt(2)).floatValue()) / 100f;
	}
	// Runs after the low case, so high compensation wins where both hold. With feedLevel 0 and
	// previousLevel 0 it always applies, which leaves low compensation only for season months 3
	// and 4.
	if (feedLevel == 0 &&
		(monthOfSeason > 4 || previousLevel == 0)) {
		compensation = (100f + ((Float) parameterValues.elementAt(3)).floatValue()) / 100f;
	}
	// After the duration of compensatory gain, no compensation applies.
	if (fatteningMonth > ((Number) parameterValues.elementAt(4)).intValue()) compensation = 1f;
	// Converts grams per day to kg per 30.5-day month: 900 g/day at 40% gives 900 × 1.4 × 30.5 /
	// 1000 = 38.43 kg.
	return level * compensation * 30.5f / 1000f;
   }
}
