/*
 * Holds protein-percentage parameters: the mature (parity 6) 305-day percentage followed by twelve
 * multiplicative factors, one for each parity from 1 to 12. The (Frame, int) constructor labels
 * them and loads the defaults, keeping the mature value at index 0 so that each parity's factor
 * sits at the index equal to its parity number.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class ProteinPercentageAgeFactors extends DefaultVisibleObject {

	public ProteinPercentageAgeFactors(Frame Parent) {
		super(Parent);
	}
	
	public ProteinPercentageAgeFactors(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}
	
	public ProteinPercentageAgeFactors(Frame Parent, int defaultValuePresent)
	{
		
		
		this(Parent, new String[] { 
				"Mature (parity 6) 305-d protein percentage",
				"Parity 1 multiplier",
				"Parity 2 multiplier",
				"Parity 3 multiplier",
				"Parity 4 multiplier",
				"Parity 5 multiplier",
				"Parity 6 multiplier",
				"Parity 7 multiplier",
				"Parity 8 multiplier",
				"Parity 9 multiplier",
				"Parity 10 multiplier",
				"Parity 11 multiplier",
				"Parity 12 multiplier"}, new Vector(),
				"Protein Percentage: multiplicative parity-adjustment factors", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(3.45));
		parms.add(new Float(1.01));
		parms.add(new Float(1.02));
		parms.add(new Float(1.01));
		parms.add(new Float(1.00));
		parms.add(new Float(1.0));
		parms.add(new Float(1.0));
		parms.add(new Float(1.0));
		parms.add(new Float(0.99));
		parms.add(new Float(0.99));
		parms.add(new Float(0.99));
		parms.add(new Float(0.99));
		parms.add(new Float(0.99));
		this.setParameterValues(parms);
	}
	
	/**
	 * Uses the lactation number directly as the index, because index 0 holds the mature
	 * percentage. For example, parity 2 reads index 2, which is 1.02 by default, and parity 12
	 * reads the last entry. Values above 12 fall outside the list.
	 */
	public float getAgeAdjustmentFactor(int lactation)
	{	
		return (Float) parameterValues.get(lactation);
	}
	
    public float getMature305ProteinPercentage() {
        return (Float) parameterValues.get(0);
    }
    
 
}
