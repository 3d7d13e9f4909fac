/*
 * Holds two integer re-seeding criteria, a stand age limit and a damage percentage limit, which
 * are edited through the inherited parameter dialog with defaults 20 and 100; the getters read
 * them by position.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class SimplePolicy extends DefaultVisibleObject {

	
	
	public SimplePolicy(Frame fr) {
		super(fr, new String[] {"Re-seed if age >=", "Re-seed if damage % >= " }, new Vector(),
				"Criteria for re-seeding", 350);
		
		Vector val=new Vector();
		val.add(new Integer(20));
		val.add(new Integer(100));
		setParameterValues(val);
		
	}
	
	public int getAgeLimit(){
		return ((Integer)getParameterValues().elementAt(0)).intValue();
	}
	
	public int getDamageLimit(){
		return ((Integer)getParameterValues().elementAt(1)).intValue();
	}

}
