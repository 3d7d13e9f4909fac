/*
 * Holds two floats for involuntary culling, an extra veterinary cost and a percentage loss in
 * slaughter value, and returns each by fixed position. The first label writes the euro sign as a
 * Unicode escape so the source stays ASCII.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Defines the involuntary-culling extra veterinary cost and the loss in slaughter value
 */
@SuppressWarnings("serial")
public class InvoluntaryCullingOtherCosts extends DefaultVisibleObject {

	public InvoluntaryCullingOtherCosts (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InvoluntaryCullingOtherCosts (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InvoluntaryCullingOtherCosts (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Additional veterinary cost (\u20ac)",
										"Loss in slaughter value (%)"
										},
				new Vector(),
				"Involuntary Culling: additional costs and losses",
				modelVersion
		    );
		
		// Index 0 is the cost (100.0) and index 1 the slaughter-value loss (10.0). The loss is
		// stored as a percent figure, as its label says, not as the fraction 0.10.
		Vector parms = new Vector();
		parms.add(new Float(100.0));
		parms.add(new Float(10.0));
		setParameterValues(parms);
	}

	public float getExtraVetCost() {
		return ((Float)parameterValues.get(0)).floatValue();
	}
	
	public float getLossCarcassValue() {
		return ((Float)parameterValues.get(1)).floatValue();
	}
}
