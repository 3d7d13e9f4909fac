package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**This class implements the feed intake capacity of the lactating cow as a
function of day in milk and parity.
Extends DefaultVisibleObject.
*/
public class FeedIntakeCapacity extends DefaultVisibleObject {

    public FeedIntakeCapacity(Frame owner) {
        super(owner);
    }

    public FeedIntakeCapacity(Frame owner, String[] parms, Vector values,
                              String frameTitle, int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeCapacity(Frame owner, int leftRightSeparator) {
        this(owner, new String[] {"Parameter alpha-0", "Parameter alpha-1",
             "Parameter rho-alpha", "Parameter beta", "Parameter rho-beta",
             "Parameter delta-220"},
             new Vector(), "Feed Intake: intake capacity", leftRightSeparator);

        Vector parms = new Vector();
        parms.add(new Float(8.743));
        parms.add(new Float(3.563));
        parms.add(new Float(1.140));
        parms.add(new Float(0.3156));
        parms.add(new Float(0.05889));
        parms.add(new Float(0.05529));
        setParameterValues(parms);
    }

    public float getAlpha0() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getAlpha1() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getRhoAlpha() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    public float getBeta() {
        return ( ( (Float) parameterValues.get(3)).floatValue());
    }

    public float getRhoBeta() {
        return ( ( (Float) parameterValues.get(4)).floatValue());
    }

    public float getDelta220() {
        return ( ( (Float) parameterValues.get(5)).floatValue());
    }

    /**Calculates the daily feed intake capacity.
     * @param parity whole integer parity of the cow
     * @param daysInMilk whole integer days in milk
     * @param presentMonthsOpen whole integer present number of months open
     * @return daily feed intake capacity
     */
    public float getDailyFeedIntakeCapacity(int parity, int daysInMilk,
                                            int presentMonthsOpen) {
        // Months open are turned into days at 30.5 days per month less 3.5; 3 months gives 88.0
        // days.
        float presentDaysOpen = (presentMonthsOpen * 30.5f) - 3.5f;
        // The parity term grows within a lactation. Parity 2 at 182 days in milk gives 1 +
        // 182/365, about 1.50.
        float parityTerm = parity - 1 + (daysInMilk / 365f);
        float dayOfLactation = daysInMilk;
        // days in milk beyond the days open, truncated to whole days
        int excessDays = (int) ((daysInMilk > presentDaysOpen)
            ? (float) daysInMilk - presentDaysOpen : 0);
        float alpha0 = getAlpha0();
        float alpha1 = getAlpha1();
        float rhoAlpha = getRhoAlpha();
        float beta = getBeta();
        float rhoBeta = getRhoBeta();
        float delta220 = getDelta220();
        // A parity level times a lactation curve that rises toward exp(beta), then reduced by
        // delta220 per 220 excess days. With the defaults, parity 1 at day 0 with no excess days
        // gives exactly alpha0, 8.743.
        double dailyFeedIntakeCapacityDouble =
            ( (alpha0 + alpha1 * (1 - Math.exp( -rhoAlpha * parityTerm))) *
             Math.exp( (beta * (1 - Math.exp( -rhoBeta * dayOfLactation))))) *
             (1 - (delta220 * excessDays) / 220f);
        float dailyFeedIntakeCapacity = (float) dailyFeedIntakeCapacityDouble;
        return dailyFeedIntakeCapacity;
    }

}
