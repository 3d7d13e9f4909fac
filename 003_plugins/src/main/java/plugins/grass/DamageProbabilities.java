/*
 * Holds one editable probability per damage level label. Level 0 defaults to 0.75 and the rest is
 * shared equally, e.g. 6 levels give 0.05 each, summing to 1.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/*
 *  Stores probabilities grass damages
 */
public class DamageProbabilities extends DefaultVisibleObject {
	public DamageProbabilities(Frame fr, String[] levels) {
		super(fr,levels,
				new Vector(),
				"Damage probabilities",400);
		// Prepare defaults
		Vector val=new Vector();
		float prob0=0.75f;
		// Only for 0% damages
		val.add(new Float(prob0));
		// For all other damages
		for (int i=1; i<levels.length; i++) val.add(
			new Float((1-prob0)/(levels.length-1)));
		setParameterValues(val);
	}
	public float getDamageProbability (int level) {
		return ((Float) parameterValues.elementAt(level)).floatValue();
	}
}
