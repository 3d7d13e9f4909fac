/*
 * Holds twelve per-parity conception rates as floats and returns one for a given parity number.
 * The constructor adds labels and defaults in parity order, and getAverageConceptionRate maps
 * parity n to list index n−1.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Defines the conception-rate by parity
 */
@SuppressWarnings("serial")
public class InseminationConceptionRatePerParity extends DefaultVisibleObject {

	public InseminationConceptionRatePerParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InseminationConceptionRatePerParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InseminationConceptionRatePerParity (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Parity 1",
					                    "Parity 2",
					                    "Parity 3",
					                    "Parity 4",
					                    "Parity 5",
					                    "Parity 6",
					                    "Parity 7",
					                    "Parity 8",
					                    "Parity 9",
					                    "Parity 10",
					                    "Parity 11",
					                    "Parity 12"
										},
				new Vector(),
				"Insemination: conception-rate per parity",
				modelVersion
		    );
		
		// Defaults rise from 0.56 at parity 1 to a peak of 0.63 at parities 3 and 4, then fall to
		// 0.45 at parity 12.
		Vector parms = new Vector();
		parms.add(new Float(0.56));
		parms.add(new Float(0.61));
		parms.add(new Float(0.63));
		parms.add(new Float(0.63));
		parms.add(new Float(0.61));
		parms.add(new Float(0.59));
		parms.add(new Float(0.57));
		parms.add(new Float(0.55));
		parms.add(new Float(0.52));
		parms.add(new Float(0.50));
		parms.add(new Float(0.47));
		parms.add(new Float(0.45));
		setParameterValues(parms);
	}

	/**
	 * Parity is 1-based, so parity 3 reads index 2 (0.63 by default). Nothing clamps the input:
	 * parity 0 or below, or above the list size (twelve by default), makes Vector.get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getAverageConceptionRate(int parity) {
		return ((Float)parameterValues.get(parity - 1)).floatValue();
	}
}
