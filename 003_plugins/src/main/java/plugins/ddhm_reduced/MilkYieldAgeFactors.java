package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Class to hold the entries for the parameters in the Milk Yield subsystem
 */
@SuppressWarnings("serial")
public class MilkYieldAgeFactors extends DefaultVisibleObject {

	public MilkYieldAgeFactors (Frame parentFrame) {
		super(parentFrame);
	}
	
	public MilkYieldAgeFactors (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public MilkYieldAgeFactors (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Mature (lactation 6) mean 305-d milk yield (kg)",
										"Mature (lactation 6) mean 305-d fat content (%)",
										"Mature (lactation 6) mean 305-d protein content (%)",
										},
				new Vector(),
				"Milk Properties",
				modelVersion
		    );
		
		// Index 0 is the mature 305-day yield in kg. Indices 1 and 2 are fat and protein content
		// as percentages, so 4.25 means 4.25 %.
		Vector parms = new Vector();
		parms.add(new Float(9000.0));
		parms.add(new Float(4.25));
		parms.add(new Float(3.45));
		setParameterValues(parms);
	}

	// Deviation of actual milk yield from mature (sixth) parity, scaled 0 to 1
	public float getAgeAdjustmentFactor(int lactation) {
		// These factors are fixed in code and are not editable parameters. Lactations 5 and 6 give
		// 1.0. Any value other than 1..7, including 0 or negatives, gets 0.94. As a multiplier, a
		// first lactation gives 9000 × 0.73 = 6570 kg.
		if (lactation==1) {
			return 0.730f;
		} else if (lactation==2) {
			return 0.860f;
		} else if (lactation==3) {
			return 0.940f;
		} else if (lactation==4) {
			return 0.990f;
		} else if (lactation==5) {
			return 1.000f;
		} else if (lactation==6) {
			return 1.000f;
		} else if (lactation==7) {
			return 0.980f;
		} else {
			return 0.940f;
		}
	}
	
	// Returns the mature (sixth lactation) 305-day milk yield
	public float getMature305Yield() {
		return ((Float)parameterValues.get(0)).floatValue();
	}
	
	// Returns the mature (sixth lactation) 305-day fat percent
	public float getMature305FatPercentage() {
		return ((Float)parameterValues.get(1)).floatValue();
	}
	
	// Returns the mature (sixth lactation) 305-day protein percent
	public float getMature305ProteinPercentage() {
		return ((Float)parameterValues.get(2)).floatValue();
	}
}
