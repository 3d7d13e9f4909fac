/*
 * Holds two blocks of eight monthly proportions of first inseminations in one sixteen-entry list.
 * Both blocks cover months 2 to 9, heifers first, then cows. The getter picks a block by parity
 * and offsets into it by month. The labels list every heifer month before any cow month, and the
 * values must follow that same order.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

@SuppressWarnings("serial")
public class InseminationDistributionFirstInseminations extends DefaultVisibleObject {

	public InseminationDistributionFirstInseminations (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InseminationDistributionFirstInseminations (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InseminationDistributionFirstInseminations (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Month 2 (heifers)",
					                    "Month 3 (heifers)",
					                    "Month 4 (heifers)",
					                    "Month 5 (heifers)",
					                    "Month 6 (heifers)",
					                    "Month 7 (heifers)",
					                    "Month 8 (heifers)",
					                    "Month 9 (heifers)",
					                    "Month 2 (cows)",
					                    "Month 3 (cows)",
					                    "Month 4 (cows)",
					                    "Month 5 (cows)",
					                    "Month 6 (cows)",
					                    "Month 7 (cows)",
					                    "Month 8 (cows)",
					                    "Month 9 (cows)"
										},
				new Vector(),
				"Insemination: distribution of first inseminations",
				modelVersion
		    );
		
		// Defaults put the whole proportion (1.0) on month 2 in both blocks, at index 0 for
		// heifers and index 8 for cows, with 0.0 in every other month.
		Vector parms = new Vector();
		parms.add(new Float(1.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(1.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		parms.add(new Float(0.0));
		setParameterValues(parms);
	}

	/**
	 * Parity 1 reads the heifer block at lactationStage − 2. Any other parity adds 8 to reach the
	 * cow block, so parity 2, month 3 reads index 9. The month is not range-checked: heifer month
	 * 10 reads index 8, which is cow month 2, and month 1 for parity 1 throws on index −1.
	 */
	public float getMonthlyProportionFirstInseminations(int parity, int lactationStage) {
		if (parity == 1) {
			return ((Float)parameterValues.get(lactationStage - 2)).floatValue();
		} else {
			return ((Float)parameterValues.get(lactationStage + 8 - 2)).floatValue();
		}
	}
}
