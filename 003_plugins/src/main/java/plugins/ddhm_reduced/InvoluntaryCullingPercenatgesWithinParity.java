/*
 * Holds fifteen monthly proportions for involuntary culling: months 1 to 13, a shared value for
 * later months, and a dry-period value. The getter picks one from the lactation month and the
 * number of months open. Months beyond presentMonthsOpen + 7 count as dry and all read the last
 * entry. Earlier months index directly, capped at index 13.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/*
 * Implements the monthly proportions table. Everything else in this section is a duplicate of 
 * InvoluntaryCullingPercentagesPerParity.
 */
@SuppressWarnings("serial")
public class InvoluntaryCullingPercenatgesWithinParity extends DefaultVisibleObject {

	public InvoluntaryCullingPercenatgesWithinParity (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InvoluntaryCullingPercenatgesWithinParity (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InvoluntaryCullingPercenatgesWithinParity (Frame parentFrame, int modelVersion)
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
					                    "Month 13+",
					                    "Dry period"
										},
				new Vector(),
				"Involuntary Culling: percentages within parity",
				modelVersion
		    );
		
		// Defaults start high at 0.20 in month 1 and stay between 0.07 and 0.09 through month 9.
		// They then taper to 0.04 for month 13, the 13+ entry and the dry period.
		Vector parms = new Vector();
		parms.add(new Float(0.20));
		parms.add(new Float(0.08));
		parms.add(new Float(0.07));
		parms.add(new Float(0.07));
		parms.add(new Float(0.08));
		parms.add(new Float(0.09));
		parms.add(new Float(0.09));
		parms.add(new Float(0.09));
		parms.add(new Float(0.08));
		parms.add(new Float(0.07));
		parms.add(new Float(0.06));
		parms.add(new Float(0.05));
		parms.add(new Float(0.04));
		parms.add(new Float(0.04));
		parms.add(new Float(0.04));
		setParameterValues(parms);
	}

	/**
	 * With presentMonthsOpen 2 the cutoff is 9, so stage 9 reads index 8 (0.08) and stage 10 reads
	 * the dry entry at index 14 (0.04). Past the cutoff this returns a stored value, whereas the
	 * milk-loss adjustment returns 0 there. A stage of 0 or below passes the cutoff test and
	 * throws on index −1.
	 */
	public float getMonthlyProportion(int presentMonthsOpen, int lactationStage) {
		if (lactationStage <= (presentMonthsOpen + 7)) {
			if (lactationStage <= 13) {
				return ((Float)parameterValues.get(lactationStage - 1)).floatValue();
			} else {
				return ((Float)parameterValues.get(13)).floatValue();
			}
		} else {
			return ((Float)parameterValues.get(14)).floatValue();
		}
	}
}
