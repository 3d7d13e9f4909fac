/*
 * Stores twelve float milk-loss values for involuntary culling, one per parity, and returns the
 * value for a 1-based parity. Labels and defaults are added in parity order so that label n and
 * index n−1 refer to the same parity.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/*
 * Defines the involuntary-culling milk loss per parity. Structured like 
 * InseminationConceptionRatePerParity.
 */
@SuppressWarnings("serial")
public class InvoluntaryCullingMilkLossPerParity extends DefaultVisibleObject {

	public InvoluntaryCullingMilkLossPerParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InvoluntaryCullingMilkLossPerParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InvoluntaryCullingMilkLossPerParity (Frame parentFrame, int modelVersion)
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
				"Involuntary Culling: milk loss per parity",
				modelVersion
		    );
		
		// Defaults climb from 0.35 at parity 1 to 0.47 at parity 8 and stay at 0.47 through parity
		// 12.
		Vector parms = new Vector();
		parms.add(new Float(0.35));
		parms.add(new Float(0.37));
		parms.add(new Float(0.38));
		parms.add(new Float(0.39));
		parms.add(new Float(0.41));
		parms.add(new Float(0.43));
		parms.add(new Float(0.45));
		parms.add(new Float(0.47));
		parms.add(new Float(0.47));
		parms.add(new Float(0.47));
		parms.add(new Float(0.47));
		parms.add(new Float(0.47));
		setParameterValues(parms);
	}

	/**
	 * Parity 5 reads index 4 (0.41 by default). The parity is not clamped, so parity 0, or 13 with
	 * the default list, throws ArrayIndexOutOfBoundsException from Vector.get.
	 */
	public float getMilkLossAverage(int parity) {
		return ((Float)parameterValues.get(parity - 1)).floatValue();
	}
}
