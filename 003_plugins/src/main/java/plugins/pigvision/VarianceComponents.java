/*
 * Holds seven editable parameters in the superclass's parameterValues and derives the model's 3×3
 * initial, 3×3 system and 2×2 observation variance matrices from them. The observation matrix also
 * needs covariance and tauStdDev, which only createObservationVariance sets; until it runs both
 * are zero. Slots: 0 per-pig measurement sd, 1 alpha, 2 conversion factor, 3 conversion sd, 4
 * sigma_e, 5 sigma_L, 6 spread of the within-pen sd.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

public class VarianceComponents extends DefaultVisibleObject {
	
	ModelConstants mc;
	
	float quantileFactor;
	double covariance;
	double tauStdDev;

	public VarianceComponents(Frame frame, ModelConstants modCons) {
		super(frame, new String[]{ "Standard deviation of measurement error (one pig), kg [sigma]", "Autoregression coefficient [alpha]", "Conversion factor, live weight to slaughter weight [c]", "Standard deviation of conversion, kg [sigma_s]", "Standard deviation of e(t) [sigma_e]", "Standard deviation of scaling factor [sigma_L]", "Standard deviation of standard deviation inside a pen"}, new Vector(), "Coefficients and variance components", 520);

		// Defaults in label order; the getters cast back to Float, so each slot must hold a Float.
		Vector<Number> p = new Vector<Number>();
		p.add(new Float(1.));
		p.add(new Float(0.9));
		p.add(new Float(0.763f));
		p.add(new Float(1.4));
		p.add(new Float(3.0));
		p.add(new Float(0.05f));
		p.add(new Float(1.));
		setParameterValues(p);
		
		mc = modCons;
	}
	
	/**
	 * Standard error of a pen mean: per-pig sd over √penSize, e.g. 1 kg over 16 pigs gives 0.25
	 * kg.
	 */
	public float getStandardDeviationOfMeasorementError () {
		return (Float) parameterValues.get(0) / (float) Math.sqrt(mc.getPenSize());
	}
	
	public void setStandardDeviationOfMeasorementError (float stdDev) {
		this.parameterValues.set(0, new Float(stdDev));
	}
	
	public float getAutoRegressionCoefficient () {
		return (Float) parameterValues.get(1);
	}
	
	public float getConversionFactor () {
		return (Float) super.parameterValues.elementAt(2);
	}
	
	public float getConversionStandardDeviation () {
		return (Float) super.parameterValues.elementAt(3);
	}
	
	public float getScalingFactorStandardDeviation () {
		return (Float) parameterValues.get(5);
	}
	
	public float getSampleErrorStandardDeviation () {
		return (Float) parameterValues.get(4);
	}
	
	/**
	 * Monte Carlo estimate for the rank-th lightest pig: rep pens get true weights from N(67,
	 * stdDev), plus N(0, σ) error for the observed weights. Per pen it records the rank-th
	 * observed and true weights minus the true mean, and observed minus true mean. rank runs from
	 * 1 (lightest) to penSize, and rep needs at least 2.
	 */
	public void createObservationVariance (double stdDev, int rank, int rep) {

		double stdError = (Float) parameterValues.get(0);
		int pigs = mc.getPenSize();

		RandomEngine engine = RandomEngine.makeDefault();
		Normal obsError = new Normal (0., stdError, engine);
		double mean = 67;
		
		Normal val = new Normal (mean, stdDev, engine);	
		
		double[] values = new double[rep];	
		double[] trueValues = new double[rep];
		double[] differMeans = new double[rep];
		
		double sum = 0.;
		double trueSum = 0.;
		double ss = 0.;
		double differSum = 0.;
		double differSs = 0.;
		double prodsum = 0.;
		
		for (int i = 0; i < rep; i ++) {
			double[] weights = new double[pigs];
			double[] trueWeights = new double[pigs];
			
			double penSum = 0.;
			double truePenSum = 0.;
			
			for (int j = 0; j < pigs; j ++) {
				trueWeights[j] = val.nextDouble();
				truePenSum += trueWeights[j];
				weights[j] = trueWeights[j] + obsError.nextDouble();
				penSum += weights[j];
			}

			double obsMean = penSum/pigs; // observed mean
			double trueMean = truePenSum/pigs;
			
			// Observed and true weights are sorted separately, so the rank-th observed and rank-th
			// true pig may differ.
			Arrays.sort(weights);
			Arrays.sort(trueWeights);
			
			values[i] = weights[rank-1] - trueMean;
			trueValues[i] = trueWeights[rank-1] - trueMean;
			
			differMeans[i] = obsMean - trueMean;
			
			trueSum += trueValues[i];
			sum += values[i];
			ss += values[i] * values[i];
			
			differSum += differMeans[i];
			differSs += differMeans[i] * differMeans[i];
			
			prodsum += values[i] * differMeans[i];		
						
		}
		
		double stdMean = sum / rep;
		double trueStdMean = trueSum / rep;
		double differMean = differSum / rep;
		// result is the sample sd (n − 1 divisor) of the observed ranked deviation; result0 is
		// only printed; cov uses the n divisor.
		double result = Math.sqrt((ss - rep*stdMean*stdMean)/(rep - 1));
		double result0 = Math.sqrt((differSs - rep*differMean*differMean)/(rep - 1)); 
		double cov = (prodsum / rep) - (differMean*stdMean);
		
		// Mean true ranked deviation in units of stdDev, e.g. −15 kg at stdDev 10 gives −1.5; all
		// three stored values are rounded to float precision.
		quantileFactor = (float) (trueStdMean / stdDev);
		tauStdDev = (float) result; 
		covariance = (float) cov;
		
		
		System.out.println(String.valueOf(String.valueOf(new StringBuffer("Middel = ").append(sum / rep).append(", Spredning = ").append(result).append(", Faktor = ").append(quantileFactor).append(", Spredning0 =").append(result0).append(", cov = ").append(cov))));
		System.out.println(String.valueOf(String.valueOf(new StringBuffer("Rank =").append(rank).append(", ").append(val.cdf(mean + trueStdMean)))));
		
	}
	
	public float getQuantileFactor() {
		return quantileFactor;
	}

	
	public DoubleMatrix2D getObservationVariance () {
		DoubleMatrix2D z = DoubleFactory2D.dense.make(2, 2); 
		
		z.set(0, 0, getStandardDeviationOfMeasorementError()*getStandardDeviationOfMeasorementError());
		z.set(0, 1, covariance);
		z.set(1, 0, covariance);
		z.set(1, 1, tauStdDev*tauStdDev);
		
		return z;
	}
	
	/**
	 * Only entry (1,1) is set, to (1 − α²)σ_e², which keeps that AR(1) component's variance at
	 * σ_e²; the defaults 0.9 and 3 give 0.19·9 = 1.71.
	 */
	public DoubleMatrix2D getSystemVariance () {
		DoubleMatrix2D z = DoubleFactory2D.dense.make(3, 3, 0);
		
		double alpha = getAutoRegressionCoefficient();
		double stdDev = ((Float) parameterValues.elementAt(4)).doubleValue(); // The normal e(t) standard deviation is assumed to be the standard deviation of eta(t+1)
		double var = (1. - alpha*alpha) * stdDev * stdDev;
		
		z.set(1, 1, var);
		
		return z;
	}
	
	/**
	 * Diagonal of squared slots 5, 4 and 6; the defaults give about 0.0025, 9 and 1.
	 */
	public DoubleMatrix2D getInitialVariance () {
		DoubleMatrix2D c0 = DoubleFactory2D.dense.make(3, 3, 0);
		
		double stdDev = ((Float) parameterValues.elementAt(5)).doubleValue();
		
		c0.set(0, 0, stdDev*stdDev);
		
		stdDev = ((Float) parameterValues.elementAt(4)).doubleValue();
		
		c0.set(1, 1, stdDev*stdDev);
		
		stdDev = ((Float) parameterValues.elementAt(6)).doubleValue();
		
		c0.set(2, 2, stdDev*stdDev);
		
		return c0;
	}
	
	@Deprecated
	public float getEtaVariance () {
		double alpha = getAutoRegressionCoefficient();
		
		// Returns √(1 − α²)·σ_e, a standard deviation, about 1.31 with the defaults.
		return (float) Math.sqrt((1. - alpha*alpha))*(Float) parameterValues.elementAt(4);
	}
	
	@Deprecated
	public float getStandardDeviation () {
		return (Float) parameterValues.get(0) / (float) Math.sqrt(mc.getPenSize());
	}
	
	@Deprecated
	public float getAutoregression () {
		return (Float) parameterValues.get(1);
	}
	
	@Deprecated
	public float getCovariance () {
		return (float) covariance;
	}
	
	/**
	 * Reads slots 0 and 1, the ones labelled measurement-error sd and alpha; getNormal builds
	 * N(wi4 / slot 0, slot 1).
	 */
	@Deprecated
	public float getRecalcFactor () {
		return (Float) super.parameterValues.elementAt(0);
	}
	@Deprecated
	public float getRecalcStDv () {
		return (Float) super.parameterValues.elementAt(1);
	}
	
	@Deprecated
	public Normal getNormal (float wi4, RandomEngine r) {
		return new Normal (wi4 / getRecalcFactor(), getRecalcStDv(), r);
	}
	
	@Deprecated
	public float getTauStDev () {
		return (float) tauStdDev;
	}
}
