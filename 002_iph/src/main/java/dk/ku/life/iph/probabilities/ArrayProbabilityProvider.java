package dk.ku.life.iph.probabilities;

/**Deprecated:
 * An <code>ArrayProbabilityProvider</code> is a vector of probabilities output to/input from some state (node) in a
 * Bayesian net. If the Bayesian net is used for calculations, the probabilities must sum to 1, since they
 * basically are the coefficients in a discrete probability distribution (pmf). This vector consists of a
 * target state and probabilities for all states. The constructor(s) should account for this.
 */

@Deprecated
public class ArrayProbabilityProvider extends EnumeratedProbabilityDistribution {

	/**
	 * Each constructor only passes its arguments to EnumeratedProbabilityDistribution.
	 */
	public ArrayProbabilityProvider(int i) {
		super(i);
	}

	public ArrayProbabilityProvider(float[] va) {
		super(va);
	}

	public ArrayProbabilityProvider(DiscreteProbabilityDistribution pp, int i) {
		super(pp,i);
	}

	/**
	 * See the matching EnumeratedProbabilityDistribution constructor for the array length and the
	 * placement of ind, va and pp.
	 */
	public ArrayProbabilityProvider(DiscreteProbabilityDistribution pp, int lowerIndex, int
		upperIndex, int[] ind, float[] va) {
		super (pp, lowerIndex, upperIndex, ind, va);
	}

}
