/*
 * Holds the ration shares of concentrate, fresh grass, grass silage and maize silage. From them it
 * derives the roughage total and each roughage feed's share of that roughage. The defaults 0.28,
 * 0.19, 0.29 and 0.24 add up to 1.0, but nothing here enforces that sum. The derived getters call
 * the stored getters on every call, so they always reflect the current parameters.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedIntakeFeedStuffComposition extends DefaultVisibleObject{
	public FeedIntakeFeedStuffComposition(Frame owningFrame) {
		super(owningFrame);
	}

	public FeedIntakeFeedStuffComposition(Frame owningFrame, String[] names, Vector parameterValues, String title, int sizeOfModal) {
		super(owningFrame, names, parameterValues, title, sizeOfModal);
	}

	public FeedIntakeFeedStuffComposition(Frame owningFrame, int sizeOfModal) {
		this(owningFrame, new String[]{"Concentrate proportion in ration", "Fresh grass proportion in ration", "Grass silage proportion in ration", "Maize silage proportion in ration"}, new Vector(), "Feed Intake: feedstuff composition", sizeOfModal);
		Vector parms = new Vector();
		parms.add(new Float(0.28));
		parms.add(new Float(0.19));
		parms.add(new Float(0.29));
		parms.add(new Float(0.24));
		setParameterValues(parms);
	}
	
	public float getConcentrateProportionRation() {
		return (Float) this.parameterValues.get(0);
	}
	
	public float getFreshGrassProportionRation() {
		return (Float) this.parameterValues.get(1);
	}
	
	public float getGrassSilageProportionRation() {
		return (Float) this.parameterValues.get(2);
	}
	
	public float getMaizeSilageProportionRation() {
		return (Float) this.parameterValues.get(3);
	}
	
	/**
	 * Roughage is every share except concentrate: 0.19 + 0.29 + 0.24 = 0.72 with the defaults.
	 */
	public float getRoughageProportionRation() {
		float roughageProportionRation = getFreshGrassProportionRation() + getGrassSilageProportionRation() + getMaizeSilageProportionRation();
		return roughageProportionRation;
	}
	
	public float getFreshGrassProportionRoughage() {
		// With the defaults, fresh grass is 0.19 / 0.72, about 0.264 of roughage; grass silage
		// gives about 0.403 and maize silage about 0.333. If all three roughage shares are 0, the
		// float division yields NaN rather than throwing.
		float freshGrassProportionRoughage = getFreshGrassProportionRation() / getRoughageProportionRation();
		return freshGrassProportionRoughage;
	}
	
	public float getGrassSilageProportionRoughage() {
		float grassSilageProportionRoughage = getGrassSilageProportionRation() / getRoughageProportionRation();
		return grassSilageProportionRoughage;
	}
	
	public float getMaizeSilageProportionRoughage() {
		float maizeSilageProportionRoughage = getMaizeSilageProportionRation() / getRoughageProportionRation();
		return maizeSilageProportionRoughage;
	}
}
