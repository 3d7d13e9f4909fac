/*
 * Adds stage-aware overloads to the general provider. One group takes a Stage with no range limit,
 * a single Float limit or a per-element array. Another group takes one or two float vectors with
 * no discount, a single Float discount or a per-element array. PassiveProcess uses getAnyExpected
 * on a transition to weight successor values.
 */
package dk.ku.life.iph.mlhmp.api;

public interface ProbabilityProvider extends dk.ku.life.iph.probabilities.ProbabilityProvider {
	
	public float getExpectedMax(final Stage s);
	
	public float getExpected1(final Stage s);
	
	public float getExpected2(final Stage s);

	public float getExpectedMax(final Float rangeLimit, final Stage s);
	
	public float getExpected1(final Float rangeLimit, final Stage s);
	
	public float getExpected2(final Float rangeLimit, final Stage s);
	
	public float getExpectedMax(final float[] rangeLimit, final Stage s);
	
	public float getExpected1(final float[] rangeLimit, final Stage s);
	
	public float getExpected2(final float[] rangeLimit, final Stage s);

	public float getAnyExpected(final float[] x);

	public float getAnyExpectedTwo(final float[] x, final float[] y);
	
	public float getAnyExpectedTwoDiscount(final Float discountPerStage, final float[] x, final float[] y);
	
	public float getAnyExpectedTwoDiscount(final float[] discountPerStage, final float[] x, final float[] y);
	
	public float getAnyExpected(final Float discountPerStage, final float[] x);
	
	public float getAnyExpected(final float[] discountPerStage, final float[] x);

	public boolean isPreKnown();
	
}
