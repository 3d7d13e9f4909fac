/*
 * Holds the lactation-curve parameters for milk yield as an editable parameter set and turns them
 * into daily, monthly and whole-lactation yields. getDailyMilkYieldFromCurve evaluates the curve
 * for one day in milk. The monthly-proportion and lactation-total methods sum it over a lactation
 * whose length grows with present days open, and getPresentDaysOpenAdjustmentFactor divides two
 * such totals. Every method reads parameterValues by fixed index, so the order set in the
 * defaulting constructor is the layout they all depend on.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class MilkYieldLactationCurve extends DefaultVisibleObject
{
    public MilkYieldLactationCurve(Frame f)
    {super(f);}

    public MilkYieldLactationCurve(Frame f, String[] parameterNames, Vector parameterValues, String name, int visible)
    {super(f, parameterNames, parameterValues, name, visible);}

    /**
     * Passes the twelve labels with an empty vector, then installs the defaults through
     * setParameterValues; each value's position must match its label because the methods below
     * read them by index.
     */
    public MilkYieldLactationCurve(Frame f, int visible)
    {
        this(f, new String[] {"Wood parameter 'a', lactation 1",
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
                              "DIM adjutment, variable"},new Vector(),"Milk Yield: lactation curve parameters", visible);
        Vector parms = new Vector();
        parms.add(new Float(22.0));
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
        parms.add(new Float(0.9));
        setParameterValues(parms);
    }

    /**
     * Returns the yield for day dim as a Wood curve divided by a pregnancy penalty; lactation must
     * be at least 1, since 0 or less reaches a negative index.
     */
    public float getDailyMilkYieldFromCurve(int lactation, int dim, float presentDaysOpen)
    {
        // Lactations above 3 share the lactation 3+ parameters.
        if (lactation > 3)
        {
            lactation = 3;
        }
        float tp;
        float pregnancyEffectStart = (Float) parameterValues.get(7);
        // tp counts the days past the point where pregnancy starts to affect yield, and stays 0
        // before it; with 100 days open and the default 122, day 300 gives tp = 78.
        if (dim >= presentDaysOpen + pregnancyEffectStart)
        {
            tp = dim - presentDaysOpen - pregnancyEffectStart;
        }
        else
        {
            tp = 0;
        }
        float a = (Float) parameterValues.get(lactation-1);
        float b = (Float) parameterValues.get(3+lactation-1);
        float c = (Float) parameterValues.get(6);
        float exponentialMultiplier = (Float) parameterValues.get(8);
        float pregnancyCorrector = (Float) parameterValues.get(9);
        // With lactation 1 defaults, day 300 and tp = 78: (22 - 10.5 - 13*exp(-37.5)) / (1 +
        // (78/140)^2) is about 11.5 / 1.31, roughly 8.8; while tp is 0 the divisor is 1.
        return (float) ((a - b*dim - exponentialMultiplier*Math.exp(-c*dim))/(1+Math.pow((tp/pregnancyCorrector),2)));
    }

    /**
     * Splits the lactation's curve yield into months and returns each month's share of the total,
     * so the array sums to 1 apart from float rounding.
     */
    public float[] getMonthlyMilkYieldProportions(int lactation, float presentDaysOpen)
    {
        float dimConstant = (Float) parameterValues.get(10);
        float dimSlope = (Float) parameterValues.get(11);
        // Lactation length in days, rounded to nearest: the defaults with 88 days open give 225.8
        // + 79.2 + 0.5, truncated to 305.
        int dimCorrected = (int) (dimConstant+dimSlope*presentDaysOpen+0.5F);
        int y;
        int d = 1;
        int m = 0;
        int numberOfMonths;
        // Beyond 88 days open an extra month is kept for the remainder; 305 days give 10 months,
        // while 100 days open give 316 days and 10 + 1 = 11.
        if (presentDaysOpen<=88)
        {
            numberOfMonths = (int)(dimCorrected/30.5);
        }
        else
        {
            numberOfMonths = (int)(dimCorrected/30.5)+1;
        }
        float[] monthlyYieldFromCurve = new float[numberOfMonths];
        float totalYieldFromCurve = 0;
        for (int i=1; i<=dimCorrected; i++)
        {
            float dailyYieldFromCurve = getDailyMilkYieldFromCurve(lactation, i, presentDaysOpen);
            totalYieldFromCurve += dailyYieldFromCurve;
            // Each month takes 30.5 days: days 1-30 fill month 0, day 31 is halved between months
            // 0 and 1, days 32-61 finish month 1, and the pattern repeats from day 62.
            if (d<31)
            {
                monthlyYieldFromCurve[m]+=dailyYieldFromCurve;
                d++;
            }
            else if (m!=0 && (m%2)!=0)
            {
                monthlyYieldFromCurve[m]+=dailyYieldFromCurve;
                m++;
                y = m + 1;
                // When the next month would pass the end of the array, m stays on the last month,
                // so any days left over accumulate there.
                if (y>numberOfMonths)
                {
                    m--;
                }
                d = 1;
            }
            else
            {
                monthlyYieldFromCurve[m]+=(dailyYieldFromCurve/2);
                m++;
                y = m + 1;
                if (y>numberOfMonths)
                {
                    m--;
                }
                monthlyYieldFromCurve[m]+=(dailyYieldFromCurve/2);
                d = 2;
            }
        }
        float[] monthlyProportions = new float[numberOfMonths];
        for (int i=0; i<monthlyProportions.length; i++)
        {
            monthlyProportions[i] = monthlyYieldFromCurve[i]/totalYieldFromCurve;
        }
        return monthlyProportions;
    }

    /**
     * Runs the same day-by-month walk as getMonthlyMilkYieldProportions but returns only the
     * summed daily yield over dimCorrected days.
     */
    public float getLactattionYieldFromCurve(int lactation, float presentDaysOpen)
    {
        float dimConstant = (Float) parameterValues.get(10);
        float dimSlope = (Float) parameterValues.get(11);
        int dimCorrected = (int) (dimConstant+dimSlope*presentDaysOpen+0.5F);
        int numberOfMonths = (int)(dimCorrected/30.5)+1;
        int y;
        int d = 1;
        int m = 0;
        if (presentDaysOpen<=88)
        {
            numberOfMonths = (int)(dimCorrected/30.5);
        }
        else
        {
            numberOfMonths = (int)(dimCorrected/30.5)+1;
        }
        float[] monthlyYieldFromCurve = new float[numberOfMonths];
        float totalYieldFromCurve = 0;

        for (int i=1; i<=dimCorrected; i++)
        {
            float dailyYieldFromCurve = getDailyMilkYieldFromCurve(lactation, i, presentDaysOpen);
            totalYieldFromCurve += dailyYieldFromCurve;
            if (d<31)
            {
                monthlyYieldFromCurve[m]+=dailyYieldFromCurve;
                d++;
            }
            else if (m!=0 && (m%2)!=0)
            {
                monthlyYieldFromCurve[m]+=dailyYieldFromCurve;
                m++;
                y = m + 1;
                if (y>numberOfMonths)
                {
                    m--;
                }
                d = 1;
            }
            else
            {
                monthlyYieldFromCurve[m]+=(dailyYieldFromCurve/2);
                m++;
                y = m + 1;
                if (y>numberOfMonths)
                {
                    m--;
                }
                monthlyYieldFromCurve[m]+=(dailyYieldFromCurve/2);
                d = 2;
            }
        }
        return totalYieldFromCurve;
    }

    public float getPresentDaysOpenAdjustmentFactor(int lactation, float presentDaysOpen)
    {
        // Ratio of the lactation yield at present days open to that at the 88-day reference, so 88
        // days open gives exactly 1.
        float adjustmentFactorPresentDaysOpen = getLactattionYieldFromCurve(lactation, presentDaysOpen)/getLactattionYieldFromCurve(lactation, 88);
        return adjustmentFactorPresentDaysOpen;
    }
}
