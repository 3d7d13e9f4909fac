package dk.ku.life.iph.probabilities;

import flanagan.analysis.Stat;

public class BetaPertProbabilityDistribution extends EnumeratedProbabilityDistribution {
/**Calculates discrete probabilities for a transformed Beta distribution (Pert)
	*/

	public BetaPertProbabilityDistribution(double min, double mode, double max, int stateCount) {
		super(stateCount);
		double cum1, cum2;
//Method of moments. Uses the derived parameter mean of the Beta distribution to estimate parameters
		double mu=(min + 4* mode + max)/6; // Estimate mean
		// Example: min 0, mode 2, max 6 give mu 2.333, alpha1 2.333 and alpha2 3.667.
		double alpha1 = 6 * (mu-min)/( max-min ); //Calculate corresponding parameters for Beta distribution
		double alpha2 = 6 * ( max - mu ) / (max - min );

		// Needs stateCount of at least 2, since states are spaced evenly from min to max.
		double interval = (max-min)/(stateCount-1); //Interval width in discrete distribution
		double value = min; // Which value to start iterating from

		cum1 = 0;
		cum2 = 0;

		for(int i=0; i<stateCount; i++) {
			// Each state takes the CDF mass up to the midpoint to the next state. The last state
			// takes the rest, so the values sum to 1.
			if(i==(stateCount-1)) {
				cum2 = 1;
			}
			else {
				cum2 = Stat.betaCDF(min, max, alpha1, alpha2, value + 0.5 * interval);
			}
			values[i] = (float) (cum2 - cum1);
			cum1 = cum2;
			value += interval;
		}
	}
}
