package plugins.steer;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/** Data structure containing the feed intake parameters */

public class SteerFeeding extends DefaultVisibleObject {

   public SteerFeeding(Frame fr) {
      super(fr, new String[] {"Constant 1",
				      "Constant 2",
				      "Constant 3",
				      "Constant 4",
				      "Extra feed (%)"
			     },
			     new Vector(),
			     "Feed intake parameters", 400
	   );
      Vector v = new Vector(parameterNames.length);
      v.add(new Float(1738f));
      v.add(new Float(3079f));
      v.add(new Float(258f));
      v.add(new Float(0.28f));
      v.add(new Float(5f));		// percent
      setParameterValues(v);
   }

   /** Compute feed consumption (kg/month)
    *  @param gain	Average daily gain
    *  @param weight	Weight of steer
    */
   public float getMonthlyFeedIntake(float gain, float weight) {

	// Daily intake is ((gain + const1) / (const2 − const3 · ln weight))^(1/const4), raised by the
	// extra percent and capped at 15 kg. Clamping a negative gain keeps the numerator at least
	// const1.
	if (gain < 0f) gain = 0f;
	
	// Some constants from parameters
	float const1 = ((Float) parameterValues.elementAt(0)).floatValue();
	float const2 = ((Float) parameterValues.elementAt(1)).floatValue();
	float const3 = ((Float) parameterValues.elementAt(2)).floatValue();
	float const4 = ((Float) parameterValues.elementAt(3)).floatValue();
	float percent= ((Float) parameterValues.elementAt(4)).floatValue();

	// Compute daily intake (kg/day)
	float dailyFeed = (float) Math.exp(Math.log((gain + const1) / (const2 - const3 * Math.log(weight))) / const4) * (100f + percent) / 100f;

	// Cap daily intake at 15 kg
	if (dailyFeed > 15f) dailyFeed = 15f;

	// With gain 1000 and weight 300, intake is about 6.70 kg/day, or 7.04 with 5% extra, giving
	// about 214.6 kg per 30.5-day month.
	return dailyFeed * 30.5f;
   }
}
