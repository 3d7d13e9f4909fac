package dk.ku.life.iph.probabilities;

/**Deprecated:
 * A <code>DeterministicProbabilityProvider</code> is a vector of probabilities input to some state (node) in a
 * Bayesian net. If the Bayesian net is used for calculations, the probabilities must sum to 1, since they
 * basically are the coefficients in a discrete probability distribution (pmf). This vector consists of one
 * probability of 1, and the rest 0. The constructor does this..
 */

@Deprecated
public class DeterministicProbabilityProvider extends DeterministicProbabilityDistribution {

	// The constructor should only take the value i. Render the rest of the coefficients 0 deterministically.

	public DeterministicProbabilityProvider(int i) {
		// Adds nothing to DeterministicProbabilityDistribution. It stays for code that still uses
		// this type.
		super(i);
	}

}
