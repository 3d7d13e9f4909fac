/*
 * Holds one editable parameter, the standard deviation of the permanent milk-yield effect, with a
 * default of 2.63. The (Frame, int) constructor labels it and loads that default, and the getter
 * reads it back from position 0.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldSSMPermanentEffect extends DefaultVisibleObject {

	public MilkYieldSSMPermanentEffect(Frame Parent) {
		super(Parent);
	}
	
	public MilkYieldSSMPermanentEffect(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public MilkYieldSSMPermanentEffect(Frame Parent, int defaultValuePresent) {
		this(Parent, new String[] { 
				"Standard deviation permanent effect"}, new Vector(),
				"Milk Yield: SSM permanent effect", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(2.63));
		this.setParameterValues(parms);
	}
	
    public float getStandardDeviationPermanentEffect() {
        return (Float) parameterValues.get(0);
    }
}
