/*
 * Holds fourteen monthly milk-loss adjustments for involuntary culling: months 1 to 13, plus one
 * shared value for every later month. Given how many months the cow has been open, the getter
 * returns the adjustment for a month. It first checks the month against the cutoff
 * presentMonthsOpen + 7 and returns 0 beyond it. Otherwise it indexes by month, capped at the last
 * entry.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/*
 * Implements the monthly milk loss adjustment table. Structured like 
 * InvoluntaryCullingPercenatgesWithinParity.
 */
@SuppressWarnings("serial")
public class InvoluntaryCullingMilkLossWithinParity extends DefaultVisibleObject {

	public InvoluntaryCullingMilkLossWithinParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InvoluntaryCullingMilkLossWithinParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InvoluntaryCullingMilkLossWithinParity (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Month 1",
					                    "Month 2",
					                    "Month 3",
					                    "Month 4",
					                    "Month 5",
					                    "Month 6",
					                    "Month 7",
					                    "Month 8",
					                    "Month 9",
					                    "Month 10",
					                    "Month 11",
					                    "Month 12",
					                    "Month 13",
					                    "Month 13+"
										},
				new Vector(),
				"Involuntary Culling: milk loss within parity",
				modelVersion
		    );
		
		// Defaults are +0.02 in months 1 and 2, 0.00 in month 3, and −0.01 from month 4 on,
		// including the 13+ entry at index 13.
		Vector parms = new Vector();
		parms.add(new Float( 0.02));
		parms.add(new Float( 0.02));
		parms.add(new Float( 0.00));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		parms.add(new Float(-0.01));
		setParameterValues(parms);
	}

	/**
	 * With presentMonthsOpen 3 the cutoff is 10, so stage 10 reads index 9 (−0.01) and stage 11
	 * returns 0.0. With presentMonthsOpen 8 the cutoff is 15, so stage 15 passes and reads the
	 * shared index 13. A stage of 0 or below passes the cutoff test and throws on index −1.
	 */
	public float getMilkLossAdjustment(int presentMonthsOpen, int lactationStage) {
		if (lactationStage <= (presentMonthsOpen + 7)) {
			if (lactationStage <= 13) {
				return ((Float)parameterValues.get(lactationStage - 1)).floatValue();
			} else {
				return ((Float)parameterValues.get(13)).floatValue();
			}
		} else {
			return (float) 0.0;
		}
	}
}
