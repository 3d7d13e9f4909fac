/*
 * Holds eight editable feedstuff values, one SV and one VEM figure per kg dry matter for each of
 * concentrate, fresh grass, grass silage and maize silage. The size-of-modal constructor installs
 * the defaults. The getters read fixed slots in which each feed occupies an adjacent pair, SV at
 * the even slot and VEM at the following odd slot.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeFeedStuffProperties extends DefaultVisibleObject{
	public FeedIntakeFeedStuffProperties(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeFeedStuffProperties(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeFeedStuffProperties(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Concentrate: SV/ kg DM", "Concentrate: VEM/ kg DM", 
				"Fresh grass: SV/ kg DM", "Fresh grass: VEM/ kg DM", "Grass silage: SV/ kg DM", 
				"Grass silage: VEM/ kg DM", "Maize silage: SV/ kg DM", "Maize silage: VEM/ kg DM"}, 
				new Vector(), "Feed Intake: feedstuff properties", sizeOfModal);
		// The defaults in slot order are concentrate 0.32 and 1044, fresh grass 0.91 and 955,
		// grass silage 1.03 and 889, and maize silage 0.81 and 958. Reordering them breaks the
		// getters.
		Vector parms = new Vector();
		parms.add(new Float(0.32));
		parms.add(new Float(1044));
		parms.add(new Float(0.91));
		parms.add(new Float(955));
		parms.add(new Float(1.03));
		parms.add(new Float(889));
		parms.add(new Float(0.81));
		parms.add(new Float(958));
		setParameterValues(parms);
	}
	
	public float getConcentrateSV() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getConcentrateVEM() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getFreshGrassSV() {
		return (Float) this.parameterValues.get(2);
	}
	
	public float getFreshGrassVEM() {
		return (Float) this.parameterValues.get(3);
	}
	
	public float getGrassSilageSV() {
		return (Float) this.parameterValues.get(4);
	}
	
	public float getGrassSilageVEM() {
		return (Float) this.parameterValues.get(5);
	}
	
	public float getMaizeSilageSV() {
		return (Float) this.parameterValues.get(6);
	}
	
	public float getMaizeSilageVEM() {
		return (Float) this.parameterValues.get(7);
	}
}
