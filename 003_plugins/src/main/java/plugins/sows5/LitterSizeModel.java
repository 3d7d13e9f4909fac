/*
 * Holds the parameters of a sow litter-size model in the inherited parameterValues list and
 * derives from them a two-component state-space filter for a sow's latent litter-size potential.
 * setParameterValues builds the matrices c0, E and F and runs getVariances, which fills the
 * per-parity gains As and variances and sets the shared factor a. updateM and
 * getProbabilityOfLitterSize read that state later, so values must be set before they are called.
 * createClassDelimiters, classifyM and createClassMeans cut the potential into classes, and
 * getDistribution turns a parity and potential into a probability vector over litter sizes plus
 * stillbirth.
 */
package plugins.sows5;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;

import java.awt.Frame;
import java.util.Vector;

import plugins.pigvision.MyAlgebra;
import plugins.sows.ExtendedSowModelElement;
import plugins.sows.SowModelElement;
import plugins.sows.SowModelElementEditor;

public class LitterSizeModel extends ExtendedSowModelElement{
	/**
	 * Initial state covariance, set in setParameterValues to diag(sigma², tau²).
	 */
	DoubleMatrix2D c0 = DoubleFactory2D.dense.make(2,2,0);
	/**
	 * Observation row of ones, so an observed litter is the sum of both state components.
	 */
	DoubleMatrix2D Z  = DoubleFactory2D.dense.make(1,2,1);
	/**
	 * State transition; only entry (0,0) is set, to a, so the second component carries nothing
	 * over between parities.
	 */
	DoubleMatrix2D F  = DoubleFactory2D.dense.make(2,2,0);
	DoubleMatrix2D F1 = DoubleFactory2D.dense.make(2,2,0);
	/**
	 * State noise covariance, diag((1 - a²)·sigma², tau²) from setE.
	 */
	DoubleMatrix2D E  = DoubleFactory2D.dense.make(2,2,0);
	/**
	 * Per-parity results of getVariances(20), indexed 1 to 20; index 0 holds 0 here and null in
	 * As.
	 */
	float[] variance;
	DoubleMatrix2D[] As;
	/**
	 * Correlation factor exp(-alpha), read by updateM and getProbabilityOfLitterSize; getVariances
	 * leaves it at exp(-alpha) for any ml of 2 or more.
	 */
	float a;
	
	/** Creates a new instance of LitterSizeModel */
	public LitterSizeModel(Frame fr, float th1, float th2, float th3, float th4, float th5, 
		float s, float t, float al) {
		super(new String[] {"Mean curve, Parity 1 [theta_1]", "Mean curve, Parity 2 [theta_2]", 
			"Mean curve, Parity 3 [theta_3]", "Mean curve, Parity 4 [theta_4]",
			"Mean curve, persistency [theta_5]",
			"Standard deviation, stat. proc. [sigma]", "Standard deviation, random term [tau]",
			"Discount factor, correlation [alpha]",	"Number of production potential classes",
			"Lowest class for litter size", "Highest class for litter size"},
				new Vector(), "Litter size model", 400);
		// Values follow the order of the names above: eight floats, then the class count 21 and
		// the litter range 0 to 19 as Integers, which the int getters cast back.
		Vector<Number> v = new Vector(parameterNames.length);
		v.add(new Float(th1));
		v.add(new Float(th2));
		v.add(new Float(th3));
		v.add(new Float(th4));
		v.add(new Float(th5));
		v.add(new Float(s));
		v.add(new Float(t));
		v.add(new Float(al));
		v.add(new Integer(21));
		v.add(new Integer(0));
		v.add(new Integer(19));
		// Runs the override below, which derives the matrices and variances from these values.
		setParameterValues(v);
		frame = fr;
	}
	
	public void setLowest(int l) {
		parameterValues.set(9, l);
	}
	
	public void setHighest(int h) {
		parameterValues.set(10, h);
	}
	
	public void setClasses(int c) {
		parameterValues.set(8, c);
	}
	
	public int getLowest() {
		return (Integer)parameterValues.get(9);
	}
	
	public int getHighest() {
		return (Integer)parameterValues.get(10);
	}
	
	public float getExpectedLitterSize(int n) {
		// Litter sizes for the four first parities; later parities decline linearly
		if (n == 1) {
			return (Float)parameterValues.get(0);
		}
		else if (n == 2) {
			return (Float)parameterValues.get(1);
		}
		else if (n == 3) {
			return (Float)parameterValues.get(2);
		}
		else if (n == 4) {
			return (Float)parameterValues.get(3);
		}
		// Example: theta_4 = 12, theta_5 = 0.5 and n = 6 give 12 - 0.5·2 = 11.
		return (Float)parameterValues.get(3) - (Float)parameterValues.get(4)*(n-4);
	}
	
	
	/**
	  *Calculates litter size variances for the given number of parities
	  */
	public float[] getVariances(int ml) {
		MyAlgebra algebra = new MyAlgebra();
		DoubleMatrix2D[] c = new DoubleMatrix2D[ml+1];
		float[] var = new float[ml+1];
		
		c[0] = c0;
		DoubleMatrix2D R = DoubleFactory2D.dense.make(2,2,0);
		DoubleMatrix2D V = DoubleFactory2D.dense.make(1,1,0);
		DoubleMatrix2D A = DoubleFactory2D.dense.make(2,1,0);
		DoubleMatrix2D u = DoubleFactory2D.dense.make(1,1,0);
		As = new DoubleMatrix2D[ml + 1];
		// Kalman recursion: R is the predicted state covariance, V the variance of the summed
		// litter, A the 2x1 gain, c[i] the covariance after litter i. At i = 1, F·c0·Fᵀ + E =
		// diag(sigma², tau²), so sigma = tau = 1 gives V = 2 and A = (0.5, 0.5).
		for (int i=1; i<ml+1; i++) {
			if (i == 1) {
				a = 0F;
			}
			else {
				a = (float)Math.exp(-getAlpha());
			}
			R = algebra.add(algebra.mult(algebra.mult(F, c[i-1]), algebra.transpose(F)), E);
			V = algebra.mult(algebra.mult(Z, R), algebra.transpose(Z));
			A = algebra.mult(algebra.mult(R, algebra.transpose(Z)), algebra.inverse(V));
			As[i] = A;
			c[i] = algebra.subtract(R, algebra.mult(algebra.mult(A, V), algebra.transpose(A)));		
			// u equals V, so var[i] is the litter variance predicted before litter i is seen.
			u = algebra.mult(algebra.mult(Z, R), algebra.transpose(Z));
			var[i] = (float)u.get(0,0);
		}
		return var;
	}
	
	public float getVariance(int n) {
		// Filled only for parities 1 to 20, the range setParameterValues computes.
		return variance[n];
	}
	
	private int getClassCount() {
		return (Integer)parameterValues.get(8);
	}

	private float getSigma() {
		return (Float)parameterValues.get(5);
	}
	
	private float getTau() {
		return (Float)parameterValues.get(6);
	}
	
	private float getAlpha() {
		return (Float)parameterValues.get(7);
	}
	
	public float[] createClassDelimiters() {
		int classes = getClassCount();
		float sigma = getSigma();
		float[] dl = new float[classes-1];
		for (int i=0; i<classes-1; i++) {
			// Quantiles at (i+1)/classes of N(0, sigma²) give classes of equal probability; with
			// 21 classes, class 10 spans the median 0.
			dl[i] = (float)Probability.normalInverse((i + 1)*1./classes)*sigma;
		}
		return dl;
	}
	
	public DoubleMatrix2D getA(int n) {
		return As[n];
	}
	
	/**
	 * The first gain entry weights the litter's deviation from the mean curve and the rest keeps
	 * a·Mhat; parity must lie in 1 to 20 because As is read.
	 */
	public float updateM(int parity, float Mhat, int piglets) {
		// parity is the number of the current parity 
		// Mhat is the litter size potential at the ending of the previous period 
		// piglets is the number of piglets born
		return (float)(getA(parity).get(0,0) * (piglets - getExpectedLitterSize(parity)) + 
			(1. - getA(parity).get(0,0))*a*Mhat);
	}
	
	/**
	 * Scans to the first delimiter Mhat does not exceed, so a value equal to a delimiter falls in
	 * the lower class. Example dm = {-1, 0, 1}: Mhat 0.5 gives class 2, Mhat 3 gives classes - 1.
	 */
	public int classifyM(float Mhat, float[] dm) {
		int classes = getClassCount();
		int s=0;
		while (s<dm.length && Mhat > dm[s]) s++;
		if (s == dm.length) return classes-1;
		return s;
	}
	
	public float[] createClassMeans(float[] dm) {
		int classes = getClassCount();
		float sigma = getSigma();
		Normal normal = new Normal(0.0,sigma, RandomEngine.makeDefault());
		float[] cm = new float[classes];

		// Each mean is E[X | lower < X < upper] for X ~ N(0, sigma²), namely -sigma²·(pdf(upper) -
		// pdf(lower)) / (cdf(upper) - cdf(lower)); the first class uses lower = -infinity, the
		// last upper = +infinity. Needs at least two classes.
		cm[0] = -sigma*sigma*(float)(normal.pdf(dm[0])/(normal.cdf(dm[0])));
		for (int i=1; i<classes-1; i++) {
			cm[i] = -sigma*sigma*(float)((normal.pdf(dm[i])-normal.pdf(dm[i-1]))/(normal.cdf(dm[i])-normal.cdf(dm[i-1])));
		}
		cm[classes-1] = -sigma*sigma*(float)((0.-normal.pdf(dm[classes-2]))/(1.-normal.cdf(dm[classes-2])));
		return cm;
	}
	
	public int getNumberOfClasses() {
		return getClassCount();
	}
	
	public float getProbabilityOfLitterSize(int j, int parity, float Mhat) {
		// Get the probability of litter size j for a sow of the given parity with the estimated M 
		float p = 0F, mean;
		if (parity == 1) { // In the first parity, there is no correction term
			mean = getExpectedLitterSize(parity);
		}
		else {
			// The mean shifts by the carried-over potential a·Mhat.
			mean = getExpectedLitterSize(parity) + a*Mhat;
		}
		float std = (float)Math.sqrt(getVariance(parity));
		Normal normal = new Normal(mean, std, RandomEngine.makeDefault());
		int lowest = getLowest();
		int highest = getHighest();
		// Size j gets the mass of [j - 0.5, j + 0.5); lowest takes the lower tail and highest the
		// upper tail, so sizes lowest to highest sum to 1. If lowest equals highest, the highest
		// rule runs last and wins.
		if (j == lowest) p = (float)normal.cdf(j + 0.5);
		if (j > lowest) p = (float)(normal.cdf(j + 0.5) - normal.cdf(j - 0.5));
		if (j == highest) p = 1F - (float)normal.cdf(j - 0.5);
		if (j > highest) p = 0F;
		return p;
	}
	
	public ArrayProbabilityProvider getDistribution(int parity, float Mhat, float survivalRate) {
        int lowest = getLowest();
		int highest = getHighest();
		// One entry per litter size plus a final stillbirth entry, and the entries sum to 1. Entry
		// j is for litter size j, and sizes below lowest get probability 0.
		float[] pp = new float[highest + 2];
		for (int j=0; j<pp.length - 1; j++) {
			// The first probability is for zero piglets
			pp[j] = getProbabilityOfLitterSize(j, parity, Mhat)*survivalRate;
		}
		// The final probability is for stillbirth
		pp[pp.length - 1] = 1F - survivalRate;
        return new ArrayProbabilityProvider(pp);
    }
	
	public String toString() {
		return "Litter size model";
	}

	public SowModelElement getObject() {
		return this;
	}

	public void editParameters() {
		SowModelElementEditor smee = 
			new SowModelElementEditor(null, toString(), true, this, getWidth());
		smee.setVisible(true);
	}
	
	private void setE() {
			float s = getSigma();
			float t = getTau();
			// With F(0,0) = a this keeps the first component's variance at sigma² between
			// parities: a²·sigma² + (1 - a²)·sigma² = sigma².
			E.set(0,0,(1F - a*a)*s*s);
			E.set(1,1,t*t);
	}
		
	private void setF() {
		F.set(0,0,a);
	}
	
	public void setParameterValues(Vector values) {
		// Super runs first so the getters read the new values; a must precede setE and setF, and
		// c0, E and F must precede getVariances. The size check skips this while the list is
		// empty.
		super.setParameterValues(values);
		if (parameterValues.size() > 0) {
			float s = getSigma();
			float t = getTau();
			float al = getAlpha();
			a = (float)Math.exp(-al);
			c0.set(0,0,s*s);
			c0.set(1,1,t*t);
			setE();
			setF();
			variance = getVariances(20);
		}
	}		
}
