package dk.ku.life.iph.mlhmp.api;

/**
 * Base of the distributions. Subclasses give get, the parameters, the label and isEditable; the
 * expectations here sum get(j) times the value of state j over the states of the given stage (or
 * the entries of the given vector). A Float discount multiplies the whole sum, a float[] discount
 * multiplies each term by its own entry.
 */
public abstract class AbstractProbabilityProvider implements ProbabilityProvider {

	public AbstractProbabilityProvider() {
	}

	/** Only editable distributions store single values; others ignore it. */
	public void set(int j, float f) {
	}

	/** Only editable distributions store arrays; others ignore it. */
	public void setAll(float[] af) {
	}

	/** Only stored arrays have a length; others ignore it. */
	public void adjustLength(int j) {
	}

	/**
	 * Samples states 0 to i-1 through get.
	 */
	public float[] getArray(int i) {
		float[] inter = new float[i];
		for (int j = 0; j < i; j++) inter[j] = get(j);
		return inter;
	}

	/**
	 * "e" is read back by the parser as an array of the parameter values, which for a distribution
	 * without parameters is a single 0: all zero, as such a distribution gives.
	 */
	public String getTag() {
		return "e";
	}

	/**
	 * Only pre-known transitions are kept when the transition of an action with a child process
	 * is recomputed.
	 */
	public boolean isPreKnown() {
		return false;
	}

	// 0 = max_value, 1 = value1, 2 = value2 of state j of the stage
	private static float value(Stage s, int j, int which) {
		State st = s.state(j);
		return which == 0 ? st.max_value() : (which == 1 ? st.value1() : st.value2());
	}

	private float expected(float[] disc, Stage s, int which) {
		float sum = 0;
		for (int j = 0; j < s.getChildCount(); j++) {
			float p = get(j);
			if (p != 0) sum += p * (disc == null ? 1 : disc[j]) * value(s, j, which);
		}
		return sum;
	}

	public float getExpectedMax(final Stage s) {
		return expected(null, s, 0);
	}

	public float getExpected1(final Stage s) {
		return expected(null, s, 1);
	}

	public float getExpected2(final Stage s) {
		return expected(null, s, 2);
	}

	public float getExpectedMax(final Float rangeLimit, final Stage s) {
		return rangeLimit.floatValue() * expected(null, s, 0);
	}

	public float getExpected1(final Float rangeLimit, final Stage s) {
		return rangeLimit.floatValue() * expected(null, s, 1);
	}

	public float getExpected2(final Float rangeLimit, final Stage s) {
		return rangeLimit.floatValue() * expected(null, s, 2);
	}

	public float getExpectedMax(final float[] rangeLimit, final Stage s) {
		return expected(rangeLimit, s, 0);
	}

	public float getExpected1(final float[] rangeLimit, final Stage s) {
		return expected(rangeLimit, s, 1);
	}

	public float getExpected2(final float[] rangeLimit, final Stage s) {
		return expected(rangeLimit, s, 2);
	}

	public float getAnyExpected(final float[] x) {
		float sum = 0;
		for (int j = 0; j < x.length; j++) sum += get(j) * x[j];
		return sum;
	}

	public float getAnyExpected(final Float discountPerStage, final float[] x) {
		return discountPerStage.floatValue() * getAnyExpected(x);
	}

	public float getAnyExpected(final float[] discountPerStage, final float[] x) {
		float sum = 0;
		for (int j = 0; j < x.length; j++) sum += get(j) * discountPerStage[j] * x[j];
		return sum;
	}

	public float getAnyExpectedTwo(final float[] x, final float[] y) {
		float sum = 0;
		for (int j = 0; j < x.length; j++) sum += get(j) * x[j] * y[j];
		return sum;
	}

	public float getAnyExpectedTwoDiscount(final Float discountPerStage, final float[] x, final float[] y) {
		return discountPerStage.floatValue() * getAnyExpectedTwo(x, y);
	}

	public float getAnyExpectedTwoDiscount(final float[] discountPerStage, final float[] x, final float[] y) {
		float sum = 0;
		for (int j = 0; j < x.length; j++) sum += get(j) * discountPerStage[j] * x[j] * y[j];
		return sum;
	}

}
