package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * <p>
 * Class with information about feeding.
 * </p>
 */

class Feeding implements SowModelElement {

	float goldFoder, dragtig1, dragtig2, dragtig3, dragtig4;
	float prGris3, prGris4, prGris5;

	/**
	 * c0 to c6 are the regression coefficients used by getDiefoder. They are exposed as parameters
	 * 8 to 14.
	 */
	float c0 = 2.192f;
	float c1 = 0.297f;
	float c2 = -0.022f;
	float c3 = 0.224f;
	float c4 = -0.008f;
	float c5 = -0.007f;
	float c6 = 0.015f;

	/**
	 * @param gf
	 *            Gold feed consumption per day during matng period
	 * @param dr1
	 *            Feed per day during the first 4 weeks of pregnancy
	 * @param dr2
	 *            Feed per day during weeks 5-12 into pregnancy
	 * @param dr3
	 *            Feed per day during weeks 13-16 into pregnancy
	 * @param dr4
	 *            Feed per day in last three days of pregnancy
	 * @param pg3
	 *            Feed for piglet in third week
	 * @param pg4
	 *            Feed per piglet in 4th week
	 * @param pg5
	 *            Feed intake per piglet in 5th week
	 */
	public Feeding(float gf, float dr1, float dr2, float dr3, float dr4, float pg3, float pg4, float pg5) {
		goldFoder = gf;
		dragtig1 = dr1;
		dragtig2 = dr2;
		dragtig3 = dr3;
		dragtig4 = dr4;
		prGris3 = pg3;
		prGris4 = pg4;
		prGris5 = pg5;
	}

	float getDieFoder(int piglets, int weeks) {
		return 4;
	}

	float getDieFoder(float piglets, float weeks) {
		return 4;
	}

	float getDiefoder(int parity, float piglets, float weeks, float gain) {
		// weeks * 7 converts to days both in the regression term and in the total. For parity 1,
		// 10 piglets, 4 weeks and gain 0, the daily intake is about 4.327, and times 28 days the
		// total is about 121.2.
		return (c0 + c1 * parity + c2 * parity * parity + c3 * piglets + c4 * piglets * piglets + c5 * gain + c6 * weeks * 7) * 7 * weeks;
	}

	float getPigletFoder(float piglets, float weeks) {
		// Third-week feed is always included. The 4th-week feed is added above 3.5 weeks and the
		// 5th above 4.5, so 4 weeks gives prGris3 + prGris4. piglets is not used, so the result is
		// per piglet.
		float res = prGris3;
		if (weeks > 3.5)
			res += prGris4;
		if (weeks > 4.5)
			res += prGris5;
		return res;
	}

	float getDragtigFoder() {
		// The periods are 28 + 56 + 28 + 3 = 115 days, matching weeks 1-4, 5-12 and 13-16 plus the
		// last three days.
		return 28f * dragtig1 + 56f * dragtig2 + 28f * dragtig3 + 3f * dragtig4;
	}

	float getGoldFoder(MatingPolicy mp, int parity) {
		// Mating-period days from the policy for this parity, times the daily feed.
		return mp.getTime(parity) * goldFoder;
	}

	public String toString() {
		return "Feeding";
	}

	public void editParameters() {
	}

	public SowModelElement getObject() {
		return this;
	}

	public String[] getParameterNames() {
		String[] na = { "Daily feed intake, mating period", "Daily feed intage, pregnancy, week 1-4", "Daily feed intage, pregnancy, week 5-12",
				"Daily feed intage, pregnancy, week 13-16", "Daily feed intage, pregnancy, last days", "Piglet feed intake per piglet, 3rd week",
				"Piglet feed intake per piglet, 4th week", "Piglet feed intake per piglet, 5th week", "Ad libitum feed intake, constant term [c0]",
				"Ad libitum feed intake, regression on parity [c1]", "Ad libitum feed intake, regression on squared parity [c2]",
				"Ad libitum feed intake, regression on piglets [c3]", "Ad libitum feed intake, regression on squared piglets [c4]",
				"Ad libitum feed intake, regression on weight gain [c5]", "Ad libitum feed intake, regression on weaning age [c6]" };
		return na;
	}

	public float[] getParameterValues() {
		// The order must match getParameterNames and setParameterValues.
		float[] va = { goldFoder, dragtig1, dragtig2, dragtig3, dragtig4, prGris3, prGris4, prGris5, c0, c1, c2, c3, c4, c5,
				c6 };
		return va;
	}

	/**
	 * va must hold at least 15 entries.
	 */
	public void setParameterValues(float[] va) {
		goldFoder = va[0];
		dragtig1 = va[1];
		dragtig2 = va[2];
		dragtig3 = va[3];
		dragtig4 = va[4];
		prGris3 = va[5];
		prGris4 = va[6];
		prGris5 = va[7];
		c0 = va[8];
		c1 = va[9];
		c2 = va[10];
		c3 = va[11];
		c4 = va[12];
		c5 = va[13];
		c6 = va[14];
	}

	public int getWidth() {
		return 520;
	}
}
