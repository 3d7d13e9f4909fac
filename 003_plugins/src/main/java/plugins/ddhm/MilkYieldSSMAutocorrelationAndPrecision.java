/*
 * Holds three state-space-model settings for milk yield as an editable parameter list: an
 * autocorrelation, an EBV variance and a prior estimation uncertainty. The (Frame, int)
 * constructor labels them and then loads the defaults through setParameterValues.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMAutocorrelationAndPrecision extends DefaultVisibleObject {

	public MilkYieldSSMAutocorrelationAndPrecision(Frame Parent) {
		super(Parent);
	}
	
	public MilkYieldSSMAutocorrelationAndPrecision(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public MilkYieldSSMAutocorrelationAndPrecision(Frame Parent, int defaultValuePresent) {
		this(Parent, new String[] { 
				"Autocorrelation",
				"Variance EBV",
				"Prior estimation uncertainty of permanent potential"}, new Vector(),
				"Milk Yield: SSM autocorrelation and precision", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(0.98));
		parms.add(new Float(12.64));
		parms.add(new Float(2.21));
		this.setParameterValues(parms);
	}
	
    
    public float getAutocorrelation() {
        return (Float) parameterValues.get(0);
    }
    
    public float getMonthlyAutocorrelation() {
        // Raises the stored autocorrelation to the power 30.5, the average number of days per
        // month, so the default 0.98 becomes about 0.54.
        return (float) (Math.pow((Float) parameterValues.get(0), 30.5));
    }
    
    public float getVarianceEBV() {
        // Counts from the end of the list, so with the three values shown this reads index 1 and
        // getPrecision reads index 2.
        return (Float) parameterValues.get(parameterValues.size() - 2);
    }
    
    public float getPrecision() {
        return (Float) parameterValues.get(parameterValues.size() - 1);
    }
}
