/*
 * Holds one editable parameter, the standard deviation of the temporary milk-yield effect, with a
 * default of 4.55. The (Frame, int) constructor labels it and loads that default, and the getter
 * reads it back from position 0.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMTemporaryEffect extends DefaultVisibleObject {

	public MilkYieldSSMTemporaryEffect(Frame Parent) {
		super(Parent);
	}
	
	public MilkYieldSSMTemporaryEffect(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public MilkYieldSSMTemporaryEffect(Frame Parent, int defaultValuePresent) {
		this(Parent, new String[] { 
				"Standard deviation temporary effect"}, new Vector(),
				"Milk Yield: SSM temporary effect", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(4.55));
		this.setParameterValues(parms);
	}
	
    public float getStandardDeviationTemporaryEffect() {
        return (Float) parameterValues.get(0);
    }
}
