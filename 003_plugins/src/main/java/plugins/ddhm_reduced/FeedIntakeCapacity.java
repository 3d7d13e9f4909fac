/*
 * Stores six parameters of a daily feed intake capacity curve and evaluates the curve for a cow
 * from its parity, days in milk and months open. getDailyFeedIntakeCapacity reads each parameter
 * through its getter. It then multiplies an age term, a lactation-stage term and a reduction for
 * days in milk beyond the days open.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * 
 * The user can define the feed intake capacity.
 *
 *
 * 
 */
public class FeedIntakeCapacity
    extends DefaultVisibleObject
{
    public FeedIntakeCapacity(Frame parent)
    {
        super(parent);
    }


    public FeedIntakeCapacity(Frame parent, final String[] parameterNames,
                              final Vector parameterValues, final String visibleName,
                              final int userLevel)
    {
        super(parent, parameterNames, parameterValues, visibleName, userLevel);
    }

    public FeedIntakeCapacity(Frame parent, final int userLevel)
    {
        this(parent,
             new String[] {
             "Parameter alpha-0",
             "Parameter alpha-1",
             "Parameter rho-alpha",
             "Parameter beta",
             "Parameter rho-beta",
             "Parameter delta-220"},
             new Vector(), "Feed Intake: intake capacity", userLevel);

        Vector parms = new Vector();

        parms.add(new Float(8.743));
        parms.add(new Float(3.563));
        parms.add(new Float(1.14));
        parms.add(new Float(0.3156));
        parms.add(new Float(0.05889));
        parms.add(new Float(0.05529));


        setParameterValues(parms);
    }
    
    /**
     * Getters read by fixed position, so the order of names and defaults in the constructor must
     * stay as it is.
     */
    public float getAlpha0() {
    	
    	return ((Float)parameterValues.get(0)).floatValue();
    	
    }
    
    public float getAlpha1()
    {
        return ((Float)parameterValues.get(1)).floatValue();
    }

    public float getRhoAlpha() {
        return ((Float)parameterValues.get(2)).floatValue();
    }
    
    public float getBeta() {
    	
    	return ((Float)parameterValues.get(3)).floatValue();
    	
    }

    public float getRhoBeta() {
    	
    	return ((Float)parameterValues.get(4)).floatValue();
    	
    }

    public float getDelta220() {
    	
    	return ((Float)parameterValues.get(5)).floatValue();
    	
    }
    
    public float getDailyFeedIntakeCapacity(int parity, int dim, int presentMonthsOpen) {
    	
    	// Months open become days: 3 months give 30.5*3-3.5 = 88 days. 0 months give -3.5, so
    	// every non-negative dim then counts as excess; for example, dim 10 gives (int)13.5 = 13.
    	float presentDaysOpen = (float)(30.5*presentMonthsOpen-3.5);
    	// dim/365.0 is floating-point division, so age grows within a parity: parity 2 at dim 73
    	// gives 1.2 years.
    	float ageInYears=(float)(parity-1) + (float)(dim/365.0);

    	int daysInMilk;
    	daysInMilk=(int)dim;

    	int excessDays;
    	// Only days in milk past the days open are counted; the cast truncates, and the result is
    	// never negative.
    	if(dim > presentDaysOpen) excessDays = (int)(dim - presentDaysOpen);
    	else excessDays=0;

    	float alpha0=getAlpha0();
    	float alpha1=getAlpha1();
    	float rhoAlpha=getRhoAlpha();
    	float beta=getBeta();
    	float rhoBeta=getRhoBeta();
    	float delta220=getDelta220();
    	     	   	 
    	// Capacity = (alpha0 + alpha1*(1-e^(-rhoAlpha*age))) * e^(beta*(1-e^(-rhoBeta*dim))) * (1
    	// - delta220*excess/220). With defaults, parity 1, dim 0 and 3 months open, age and excess
    	// are 0 and both exponent terms reduce to 1, giving 8.743. 73 excess days multiply the
    	// result by 1 - 0.05529*73/220 ≈ 0.9817.
    	double dailyFeedIntakeCapacityDouble = (alpha0+alpha1*(1-Math.exp(-rhoAlpha*ageInYears)))*Math.exp(beta*(1-Math.exp(-rhoBeta*daysInMilk)))*(1-delta220*excessDays/220);
    	
    	float dailyFeedIntakeCapacity = (float)(dailyFeedIntakeCapacityDouble);
    	
		return dailyFeedIntakeCapacity;
    	
    }


    
}
