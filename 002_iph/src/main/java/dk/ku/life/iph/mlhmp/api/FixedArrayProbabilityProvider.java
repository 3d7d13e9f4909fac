package dk.ku.life.iph.mlhmp.api;

/**
	Same as ArrayProbabilityProvider but pre-known in the sense that
	is does not require embedded optimisation to be processed. Only
	the built-in arrays are allowed..
*/

public class FixedArrayProbabilityProvider extends ArrayProbabilityProvider
{
    public FixedArrayProbabilityProvider(int i) { super(i); }

    public FixedArrayProbabilityProvider(float[] va) { super(va); }

    public FixedArrayProbabilityProvider(ProbabilityProvider pp, int i) { super(pp, i); }

    public FixedArrayProbabilityProvider(ProbabilityProvider pp, int lowerIndex, int upperIndex, int[] ind, float[] va)
        { super(pp, lowerIndex, upperIndex, ind, va); }

    public FixedArrayProbabilityProvider(Process p, int crit) { super(p, crit); }
		/**
		 * The only change from ArrayProbabilityProvider is that it reports itself as pre-known.
		 * All constructors pass straight through.
		 */
		public boolean isPreKnown() { return true; }
}
