package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Parameter set for the daily milk yield curve. The getters read by index: 0-2 are 'a' for
 * lactation 1, 2 and 3+; 3-5 are 'b' in the same order; 6 is 'c'; 7 is the pregnancy start day; 8
 * is 'ca'; 9 is 'cp'; 10 and 11 are the days-in-milk constant and slope.
 */
public class MilkYieldLactationCurve extends DefaultVisibleObject {

	public MilkYieldLactationCurve(Frame Parent) {
		super(Parent);
	}

	public MilkYieldLactationCurve(Frame Parent, String[] DisplayNames,
			Vector DefaultValues, String ComponentName, int defaultValuePresent) {
		super(Parent, DisplayNames, DefaultValues, ComponentName,
				defaultValuePresent);
	}

	public MilkYieldLactationCurve(Frame Parent, int defaultValuePresent) {
		this(
				Parent,
				new String[] {
						"Wood parameter 'a', lactation 1",
						"Wood parameter 'a', lactation 2",
						"Wood parameter 'a', lactation 3+",
						"Wood parameter 'b', lactation 1",
						"Wood parameter 'b', lactation 2",
						"Wood parameter 'b', lactation 3+",
						"Wood parameter 'c', all lactations",
						"Day when pregnancy starts to impact yield",
						"Exponential multiplicative parameter",
						"Pregnancy correction parameter",
						"DIM adjutment, constant",
						"DIM adjutment, variable"},
				new Vector(),
				"Milk Yield: lactation curve parameters",
				defaultValuePresent);
		// Values must stay in the same order as the display names, because every getter reads by
		// position.
		Vector parms = new Vector();
		parms.add(new Float(22));
		parms.add(new Float(26.5));
		parms.add(new Float(31));
		parms.add(new Float(0.035));
		parms.add(new Float(0.05));
		parms.add(new Float(0.065));
		parms.add(new Float(0.125));
		parms.add(new Float(122));
		parms.add(new Float(13));
		parms.add(new Float(140));
		parms.add(new Float(225.8));
		parms.add(new Float(.9));
		this.setParameterValues(parms);
	}
	
    /**
     * Lactation is 1-based, and any value above 3 uses the 3+ parameters. A lactation below 1
     * gives a negative index, and Vector.get throws.
     */
    public float getDailyMilkYieldFromCurve(int lactation, int dim, float presentDaysOpen){

    	//adjust lactation
    	if (lactation > 3)
    		lactation = 3;
    	
		// get tp
		float tp;
		float pregEffect = (Float) parameterValues.get(7);
		// tp counts the days since pregnancy began to affect yield. For example, with 88 days
		// open, day 122 and dim 250, tp = 40. Before that day tp is 0, so the divisor is 1.
		if(dim >= presentDaysOpen + pregEffect)
			tp = (float) (dim - presentDaysOpen - pregEffect);
		else
			tp = 0;

		// get a, b, c, ca, cp
		float a = (Float) parameterValues.get(lactation - 1);
		float b = (Float) parameterValues.get(3 + lactation - 1);
		float c = (Float) parameterValues.get(6);
		float ca = (Float) parameterValues.get(8);		
		float cp = (Float) parameterValues.get(9);
    	
    	// With defaults, lactation 1, dim 1 and tp 0, this gives 22 - 0.035 - 13*e^-0.125 ≈ 10.49.
    	// If cp is 0, the result is NaN or infinite.
    	return (float) ((a - b * dim - ca * Math.exp(-c * dim)) / (1 + Math.pow(tp/cp, 2)));
    }
    
    
	public float[] getMonthlyMilkYieldProportions(int lactation,
			float presentDaysOpen) {

		// correct days in milk for constant and days open
		float dailyKC = (Float) parameterValues.get(10);
		float dailyKV = (Float) parameterValues.get(11);
		// Adding 0.5 before the int cast rounds the value. For example, 225.8 + 0.9*88 = 305 days,
		// and 120 days open gives 334 days.
		int correctedProcessedDaysInMilk = (int) (dailyKC + dailyKV
				* presentDaysOpen + 0.5f);
		int numberOfMonths;
		// The curve assigns 30.5 days to each month, so 305 days makes 10 months. Above 88 days
		// open, one extra month absorbs the remainder: 334/30.5 makes 10, plus 1 gives 11. If this
		// comes to 0, the first add below throws.
		if (presentDaysOpen <= 88.0f)
			numberOfMonths = (int) (correctedProcessedDaysInMilk / 30.5);
		else
			numberOfMonths = (int) (correctedProcessedDaysInMilk / 30.5) + 1;
		
		float[] monthlyYieldFromCurve = new float[numberOfMonths];

		int month = 0;
		int day = 1;
		float dailyYieldFromCurve;
		float totalYieldFromCurve = 0.0f;

		// Calculate yield for the full ccorrected dims period and add to monthly yield from curve and as lactation total. 
		// Put days (and possibly a breaking day) to months of 31 days, every odd month is 30 days.
		for (int i = 1; i <= correctedProcessedDaysInMilk; i++) {
			dailyYieldFromCurve = getDailyMilkYieldFromCurve(lactation, i, presentDaysOpen);
			totalYieldFromCurve += dailyYieldFromCurve;
			if (day < 31) {
				monthlyYieldFromCurve[month] += dailyYieldFromCurve;
				day++;
			} else {
				// month = 0 is 31 days
				// month = 1 is 30 days
				// month = 2 is 31 days
				// month = 3 is 30 days
				// etc.
				if (month == 0 || month % 2 == 0) {
					// Day 31 is split half and half, so months 0, 2, 4 and so on each hold 30 days
					// plus a half. Months 1, 3 and so on hold a half, 29 days and one full day.
					// Every month totals 30.5 days.
					monthlyYieldFromCurve[month] += (dailyYieldFromCurve / 2.0f);
					month++;
					
					//in some high days open cases not enohgh memory is allocated
					if(month + 1 > numberOfMonths)
						month--;
					
					monthlyYieldFromCurve[month] += (dailyYieldFromCurve / 2.0f);
					day = 2;
				} else {
					monthlyYieldFromCurve[month] += dailyYieldFromCurve;
					month++;
					
					//in some high days open cases not enohgh memory is allocated
					if(month + 1 > numberOfMonths)
						month--;
					day = 1;
				}
			}
		}

		// calculate proportions
		float[] monthlyProportions = new float[numberOfMonths];
		// Every day went into some month, so the proportions sum to 1. A zero total gives NaN.
		for (int i = 0; i < monthlyProportions.length; i++)
			monthlyProportions[i] = monthlyYieldFromCurve[i]
					/ totalYieldFromCurve;

		return monthlyProportions;
	}

    
	/**
	 * Returns the sum of the daily curve yields over the corrected days in milk.
	 */
	public float getLactattionYieldFromCurve(int lactation, float presentDaysOpen) {

		// correct days in milk for constant and days open
		float dailyKC = (Float) parameterValues.get(10);
		float dailyKV = (Float) parameterValues.get(11);
		int correctedProcessedDaysInMilk = (int) (dailyKC + dailyKV
				* presentDaysOpen + 0.5f);
		
		int numberOfMonths = (int) (correctedProcessedDaysInMilk / 30.5) + 1;
		if (presentDaysOpen <= 88.0f)
			numberOfMonths = (int) (correctedProcessedDaysInMilk / 30.5);
		else
			numberOfMonths = (int) (correctedProcessedDaysInMilk / 30.5) + 1;

		float[] monthlyYieldFromCurve = new float[numberOfMonths];

		int month = 0;
		int day = 1;
		float dailyYieldFromCurve;
		float totalYieldFromCurve = 0.0f;

		// Calculate yield for the full ccorrected dims period and add to monthly yield from curve and as lactation total. 
		// Put days (and possibly a breaking day) to months of 31 days, every odd month is 30 days.
		for (int i = 1; i <= correctedProcessedDaysInMilk; i++) {
			dailyYieldFromCurve = getDailyMilkYieldFromCurve(lactation, i, presentDaysOpen);
			totalYieldFromCurve += dailyYieldFromCurve;
			if (day < 31) {
				monthlyYieldFromCurve[month] += dailyYieldFromCurve;
				day++;
			} else {
				// month = 0 is 31 days
				// month = 1 is 30 days
				// month = 2 is 31 days
				// month = 3 is 30 days
				// etc.
				if (month == 0 || month % 2 == 0) {
					monthlyYieldFromCurve[month] += (dailyYieldFromCurve / 2.0f);
					month++;
					
					//in some high days open cases not enohgh memory is allocated
					if(month + 1 > numberOfMonths)
						month--;
					
					monthlyYieldFromCurve[month] += (dailyYieldFromCurve / 2.0f);
					day = 2;
				} else {
					monthlyYieldFromCurve[month] += dailyYieldFromCurve;
					month++;
					
					//in some high days open cases not enohgh memory is allocated
					if(month + 1 > numberOfMonths)
						month--;
					day = 1;
				}
			}
		}

		return totalYieldFromCurve;
	}
	
	/**
	 * Ratio of the lactation yield at the given days open to the yield at 88 days open. For
	 * example, 88 returns 1.0.
	 */
	public float getPresentDaysOpenAdjustmentFactor(int lactation, float presentDaysOpen)
	{
		//given present days open
		//get lactation yield for the this number
		//get lactation yield for 88 present DO (normal)
		//calculate factor
		
		float adjustmentFactorPresentDaysOpen= getLactattionYieldFromCurve(lactation, presentDaysOpen) / getLactattionYieldFromCurve(lactation, 88);
		return adjustmentFactorPresentDaysOpen;
	}
	
}
