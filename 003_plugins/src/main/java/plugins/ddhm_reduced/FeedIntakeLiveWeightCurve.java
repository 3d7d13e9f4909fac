/*
 * Holds the eight float parameters of a feed-intake live-weight curve in a labeled object built on
 * the UserInterface base class, and hands them out through typed getters. The two-argument
 * constructor supplies labels and defaults. Each getter then casts an entry of the inherited
 * parameterValues list, chosen by fixed position. Label order, default order and getter indices
 * must therefore stay in step.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Defines parameter values for feed intake live weight curve
 */
@SuppressWarnings("serial")
public class FeedIntakeLiveWeightCurve extends DefaultVisibleObject {

	public FeedIntakeLiveWeightCurve (Frame parentFrame) {
		super(parentFrame);
	}
	
	public FeedIntakeLiveWeightCurve (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public FeedIntakeLiveWeightCurve (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Parameter 'A'",
					                    "Parameter 'y0'",
					                    "Parameter 'k'",
					                    "Parameter 'p1' - parity 1",
					                    "Parameter 'p1' - parity 2",
					                    "Parameter 'p1' - parity 3+",
					                    "Parameter 'p2'",
					                    "Parameter 'p3'"
										},
				new Vector(),
				"Feed Intake: live weight curve parameters",
				modelVersion
		    );
		
		// Defaults are added only after this(...) because Java requires the delegating call to
		// come first. Their order matches the labels, so index 0 is A (650.0) and index 7 is p3
		// (.0187).
		Vector parms = new Vector();
		parms.add(new Float(650.0));
		parms.add(new Float(42.0));
		parms.add(new Float(.00315));
		parms.add(new Float(41.0));
		parms.add(new Float(47.0));
		parms.add(new Float(50.0));
		parms.add(new Float(61.0));
		parms.add(new Float(.0187));
		setParameterValues(parms);
	}

	public float getA() {
		return ((Float)parameterValues.get(0)).floatValue();
	}
	
	public float getY0() {
		return ((Float)parameterValues.get(1)).floatValue();
	}
	
	public float getK() {
		return ((Float)parameterValues.get(2)).floatValue();
	}
	
	/**
	 * Only parities 1 and 2 have their own entries. Any other parity, including 0 or a negative
	 * number, falls through to index 5, so parity 4 returns the default 50.0.
	 */
	public float getP1(int parity) {
		if (parity == 1) {
			return ((Float)parameterValues.get(3)).floatValue();
		} else if (parity == 2) {
			return ((Float)parameterValues.get(4)).floatValue();
		} else {
			return ((Float)parameterValues.get(5)).floatValue();
		}
	}
	
	public float getP2() {
		return ((Float)parameterValues.get(6)).floatValue();
	}
	
	public float getP3() {
		return ((Float)parameterValues.get(7)).floatValue();
	}
}
