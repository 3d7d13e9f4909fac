package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * <p>
 * Collection of information about a boar type.
 * </p>
 */

class Boar implements SowModelElement {

	/**
	 * These are multipliers as described at the constructor, where 1.0 leaves conception unbiased.
	 */
	float pigletPriceEffect, conceptionEffect, matingPriceEffect;
	String title;

	/**
	 * 
	 * @param ppe
	 *            Multiplier for piglet prices to be applied for piglets produced
	 *            from this boar type
	 * @param ce
	 *            Multiplier for conception probabilities. 1.0 implies a non--biased
	 *            conception rate for a mating with this boar type. Lower/higher
	 *            values imply lower/higher conception.
	 * @param mpe
	 *            Multiplier to be applied for the boar price.
	 * @param t
	 *            Label for this boar type.
	 */
	public Boar(float ppe, float ce, float mpe, String t) {
		pigletPriceEffect = ppe;
		conceptionEffect = ce;
		matingPriceEffect = mpe;
		title = t;
	}

	float getPigletPriceEffect() {
		return pigletPriceEffect;
	}

	float getconceptionEffect() {
		return conceptionEffect;
	}

	float getMatingPriceEffect() {
		return matingPriceEffect;
	}

	public String toString() {
		return title + " properties";
	}

	public void editParameters() {
	}

	public SowModelElement getObject() {
		return this;
	}

	public String[] getParameterNames() {
		// The names, the values and setParameterValues must keep the same order: piglet price,
		// conception, mating price.
		String[] na = { "Price effect for piglets", "Relative effect on conception rate", "Mating price effect" };
		return na;
	}

	public float[] getParameterValues() {
		float[] va = { pigletPriceEffect, conceptionEffect, matingPriceEffect };
		return va;
	}

	public void setParameterValues(float[] va) {
		// va must hold at least three entries.
		pigletPriceEffect = va[0];
		conceptionEffect = va[1];
		matingPriceEffect = va[2];
	}

	public int getWidth() {
		return 400;
	}
}
