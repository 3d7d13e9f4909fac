/*
 * Holds twelve per-parity involuntary-culling proportions as floats, labeled Parity 1 to 12, and
 * returns the one for a 1-based parity. Labels and defaults share the same order, so index n−1
 * holds parity n.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

@SuppressWarnings("serial")
public class InvoluntaryCullingPercentagesPerParity extends DefaultVisibleObject {

	public InvoluntaryCullingPercentagesPerParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InvoluntaryCullingPercentagesPerParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InvoluntaryCullingPercentagesPerParity (Frame parentFrame, int modelVersion)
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
				"Involuntary Culling: percentages per parity",
				modelVersion
		    );
		
		// Defaults rise with parity, from 0.12 at parity 1 to 0.28 at parity 12, with parities 5
		// and 6 both at 0.17. They are stored as fractions, for example 0.12, not as whole percent
		// figures.
		Vector parms = new Vector();
		parms.add(new Float(0.12));
		parms.add(new Float(0.13));
		parms.add(new Float(0.14));
		parms.add(new Float(0.15));
		parms.add(new Float(0.17));
		parms.add(new Float(0.17));
		parms.add(new Float(0.18));
		parms.add(new Float(0.19));
		parms.add(new Float(0.21));
		parms.add(new Float(0.23));
		parms.add(new Float(0.25));
		parms.add(new Float(0.28));
		setParameterValues(parms);
	}

	/**
	 * Parity 12 reads index 11 (0.28). Parity 0, or 13 with the default list, has no entry, and
	 * Vector.get throws ArrayIndexOutOfBoundsException.
	 */
	public float getParityPercentage(int parity) {
		return ((Float)parameterValues.get(parity - 1)).floatValue();
	}
}
