/*
 * Holds eight multiplicative milk-yield factors, one for each previous open period of 2 to 9
 * months, as an editable parameter list. The (Frame, int) constructor passes the labels and an
 * empty default vector to the base constructor, then loads the default factors with
 * setParameterValues; the getter turns a month count into a position in that list.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Class to contain multiplicative adjusting factors for previous day open
 * period.
 * 
 */
public class MilkYieldPreviousDaysOpenAdjustmentFactors extends
		DefaultVisibleObject {

	public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame Parent) {
		super(Parent);
	}

	public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame Parent,
			String[] DisplayNames, Vector DefaultValues, String ComponentName,
			int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}

	public MilkYieldPreviousDaysOpenAdjustmentFactors(Frame Parent,
			int defaultValuePresent) {
		this(Parent, new String[] { 
				"Adjustment factor, 2 mo open",
				"Adjustment factor, 3 mo open",
				"Adjustment factor, 4 mo open",
				"Adjustment factor, 5 mo open",
				"Adjustment factor, 6 mo open",
				"Adjustment factor, 7 mo open",
				"Adjustment factor, 8 mo open",
				"Adjustment factor, 9 mo open" }, new Vector(),
				"Milk Yield: multiplicative factors for previous open-periods", defaultValuePresent);
		Vector parms = new Vector();
		parms.add(new Float(0.98));
		parms.add(new Float(1.00));
		parms.add(new Float(1.01));
		parms.add(new Float(1.02));
		parms.add(new Float(1.03));
		parms.add(new Float(1.04));
		parms.add(new Float(1.05));
		parms.add(new Float(1.05));
		this.setParameterValues(parms);
	}
	
	public float getPreviousDaysOpenAdjustmentFactor(int previousMonthsOpen)
	{	
		// Subtracts 2 because the first entry is for 2 months open. For example, 5 months reads
		// index 3, which is 1.02 by default. Counts below 2 or above 9 fall outside the eight
		// entries.
		return (Float)this.parameterValues.get(previousMonthsOpen - 2);
	}
}
