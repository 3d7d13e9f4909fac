/*
 * Holds six prices and costs in the parameter list of a displayable object titled "Prices and
 * costs" and reads each one back by position through a getter. The constructor gives the parent an
 * empty vector, then installs a vector of six Float values in the same order as the names, so
 * index 0 is the heifer cost and index 5 the calf price. Every getter casts to Float, so any
 * replacement values must be Float objects in that order.
 */
package phd.elva;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class Prices extends DefaultVisibleObject {


    float priceHeifer = 1600;
    float returnBeef = 400f;
    float costMaintenance = 150f;
    float costInsemin = 20f;
    float milkReturn = 0.222f;
    float calfReturn = 200f;

    public Prices(Frame fr, float costHeifer, float returnBeef, float costMaintenance, float costInsemin, float milkReturn,
    float calfReturn) {
        super(fr, new String[] {"Calving heifer cost", "Beef returns/head sold", "Average " +
                "monthly cow maintenance cost", "insemination cost per month of insemination",
                "Milk returns over feed costs (without maintainance feed cost)",
                "Average price for calf born"}, new Vector(), "Prices and costs", 540);

        // The order here must match the names array, because each getter reads a fixed index.
        Vector p = new Vector();
        p.add(new Float(costHeifer));
        p.add(new Float(returnBeef));
        p.add(new Float(costMaintenance));
        p.add(new Float(costInsemin));
        p.add(new Float(milkReturn));
        p.add(new Float(calfReturn));
        setParameterValues(p);

    }

    public float getHeiferCost() {
        return ((Float)parameterValues.get(0)).floatValue();
    }

    public float getReturnBeef() {
        return ((Float)parameterValues.get(1)).floatValue();
    }

    public float getMaintenanceCost() {
        return ((Float)parameterValues.get(2)).floatValue();
    }

    public float getInseminationCost() {
        return ((Float)parameterValues.get(3)).floatValue();
    }

    public float getMilkReturns() {
        return ((Float)parameterValues.get(4)).floatValue();
    }

    public float getCalfReturns() {
        return ((Float)parameterValues.get(5)).floatValue();
    }
}
