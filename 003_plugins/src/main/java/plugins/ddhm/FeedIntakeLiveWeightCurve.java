/*
 * Holds eight live weight curve parameters in the inherited parameterValues list: A, y0, k, three
 * parity-specific p1 values, p2 and p3. They are read back by fixed positions. Only p1 varies with
 * parity, through getP1.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**Parameters of the live weight curve of the lactating cow.
Extends DefaultVisibleObject.
*/
public class FeedIntakeLiveWeightCurve extends DefaultVisibleObject {
    public FeedIntakeLiveWeightCurve(Frame owner) {
        super(owner);
    }

    public FeedIntakeLiveWeightCurve(Frame owner, String[] parms, Vector values,
                                     String frameTitle, int leftRightSeparator) {
        super(owner, parms, values, frameTitle, leftRightSeparator);
    }

    public FeedIntakeLiveWeightCurve(Frame owner, int leftRightSeparator) {
        this(owner,
             new String[] {"Parameter 'A'", "Parameter 'y0'", "Parameter 'k'",
             "Parameter 'p1' - parity 1",
             "Parameter 'p1' - parity 2", "Parameter 'p1' - parity 3+",
             "Parameter 'p2'", "Parameter 'p3'"},
             new Vector(), "Feed Intake: live weight curve parameters",
             leftRightSeparator);

        // Defaults are A = 650, y0 = 42, k = 0.00315, p1 = 41, 47 or 50, p2 = 61 and p3 = 0.0187.
        Vector parms = new Vector();
        parms.add(new Float(650f));
        parms.add(new Float(42f));
        parms.add(new Float(0.00315f));
        parms.add(new Float(41f));
        parms.add(new Float(47f));
        parms.add(new Float(50f));
        parms.add(new Float(61f));
        parms.add(new Float(0.0187f));

        setParameterValues(parms);
    }

    public float getA() {
        return ( ( (Float) parameterValues.get(0)).floatValue());
    }

    public float getY0() {
        return ( ( (Float) parameterValues.get(1)).floatValue());
    }

    public float getK() {
        return ( ( (Float) parameterValues.get(2)).floatValue());
    }

    // uses parameter p1 for first, second, and later parities, respectively
    public float getP1(int parity) {
        // Parity 1 reads position 3 (41) and parity 2 reads position 4 (47). Every other value,
        // including 0 or a negative parity, falls to position 5 (50).
        if (parity == 1) {
            return ( ( (Float) parameterValues.get(3)).floatValue());
        } else if (parity == 2) {
            return ( ( (Float) parameterValues.get(4)).floatValue());
        } else {
            return ( ( (Float) parameterValues.get(5)).floatValue());
        }
    }

    public float getP2() {
        return ( ( (Float) parameterValues.get(6)).floatValue());
    }

    /**
     * p3 sits at position 7, the last of the eight.
     */
    public float getP3() {
        return ( ( (Float) parameterValues.get(7)).floatValue());
    }
}
