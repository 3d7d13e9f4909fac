/*
 * Holds multiplicative conception-rate factors for months 2 through 9 of the open period and
 * returns the factor for a given month. The getter subtracts 2 from the month, so month 2 is index
 * 0 and month 9 is index 7.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Defines the multiplicative adjustments to the conception-rate by lactation stage 
 * (month of the open period)
 */
@SuppressWarnings("serial")
public class InseminationConceptionRateWithinParity extends DefaultVisibleObject {

	public InseminationConceptionRateWithinParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InseminationConceptionRateWithinParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InseminationConceptionRateWithinParity (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Month 2",
					                    "Month 3",
					                    "Month 4",
					                    "Month 5",
					                    "Month 6",
					                    "Month 7",
					                    "Month 8",
					                    "Month 9"
										},
				new Vector(),
				"Insemination: multiplicative conception-rate adjustment factors",
				modelVersion
		    );
		
		// Defaults are 0.90 in month 2, 1.00 (no change) in month 3, and 1.10 from month 4 onward.
		Vector parms = new Vector();
		parms.add(new Float(0.90));
		parms.add(new Float(1.00));
		parms.add(new Float(1.10));
		parms.add(new Float(1.10));
		parms.add(new Float(1.10));
		parms.add(new Float(1.10));
		parms.add(new Float(1.10));
		parms.add(new Float(1.10));
		setParameterValues(parms);
	}

	/**
	 * lactationStage 4 reads index 2, giving 1.10. Month 1 gives index −1 and month 10 gives index
	 * 8; with the default eight entries both throw ArrayIndexOutOfBoundsException.
	 */
	public float getConceptionRateAdjustmentFactor(int lactationStage) {
		return ((Float)parameterValues.get(lactationStage - 2)).floatValue();
	}
}
