/*
 * Holds one float, the heat-detection rate, under a single label, and returns it through one
 * getter. The constructor installs a default of 0.6.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Retrieves the heat-detection rate parameter
 */
@SuppressWarnings("serial")
public class InseminationOtherInputs extends DefaultVisibleObject {
	public InseminationOtherInputs (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InseminationOtherInputs (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InseminationOtherInputs (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Heat detection rate"
									   },
				new Vector(),
				"Insemination: heat-detection rate",
				modelVersion
		    );
		
		Vector parms = new Vector();
		parms.add(new Float(0.6));
		setParameterValues(parms);
	}
	
	/**
	 * Reads index 0, the only entry; an empty value list would make Vector.get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getHeatDetectionRate() {
		return ((Float)parameterValues.get(0)).floatValue();
	}
}
