/*
 * Runs the variance recursions of a dynamic linear model with a three-component state and a
 * two-component observation, then turns the updated covariance into a probability for each
 * discrete state of a pig. setMatrices must come first, then runFirstStepDLM or runDLM, and
 * createProbabilities last, because it reads gt, aqa and chol left by those steps. Each step forms
 * r = gt·c·gtᵀ + xi, q = ftᵀ·r·ft + z, the gain a = r·ft·q⁻¹, aqa = a·q·aᵀ and the new c = r −
 * aqa. getCholesky also writes a repaired aqa into the field that the conditional-distribution
 * helpers read.
 */
package plugins.pigvision;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.CholeskyDecomposition;
import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import umontreal.iro.lecuyer.probdistmulti.BiNormalDist;

public class ProbabilityUpdater {
	
	VarianceComponents vc;
	ModelConstants mc;
	GrowthCurve gc;
	LevelDefinitions ld;
	
	int maxPigCount;				// Pen size
	int lLevels;					// Number of levels of the scaling factor
	int eLevels;					// Number of levels of the uncertainty
	int rLevels;					// Number of levels of the standard deviation
	
	/**
	 * State variance carried between steps: the value given to setMatrices at first, then r − aqa
	 * after each run.
	 */
	DoubleMatrix2D c;				
	/**
	 * Template transition matrix that runDLM restores at the start of every call; gt is the
	 * working copy.
	 */
	DoubleMatrix2D g0;
	DoubleMatrix2D gt;
	/**
	 * 3×2 (state by observation); row 0 gets the week's average weight in both columns, other
	 * entries stay as given.
	 */
	DoubleMatrix2D ft;
	DoubleMatrix2D r;
	
	/**
	 * xi (3×3 system variance) and z (2×2 observation variance) are read once, in the constructor.
	 */
	DoubleMatrix2D xi;
	DoubleMatrix2D q;
	
	DoubleMatrix2D z;
	
	/**
	 * After a run, the field aqa holds getCholesky's repaired symmetric matrix, not the raw
	 * a·q·aᵀ; m is gt·theta from the latest createProbabilities.
	 */
	DoubleMatrix2D a;
	DoubleMatrix2D aqa;
	DoubleMatrix2D m;
	DoubleMatrix2D chol;

	MyAlgebra algebra;
	
	Normal standardNormal; 
	
	public ProbabilityUpdater(VarianceComponents varComp, ModelConstants modCons, GrowthCurve growthC, LevelDefinitions levDef) {
		vc = varComp;
		mc = modCons;
		gc = growthC;
		ld = levDef;
		
		maxPigCount = mc.getPenSize();
		lLevels = mc.getScalingClasses();
		eLevels = mc.getUncertaintyClasses();
		rLevels = mc.getStandardDeviationClasses();
		
		algebra = new MyAlgebra();
		
		xi = vc.getSystemVariance();
		
		// VarianceComponents.createObservationVariance must run before this constructor, or the
		// covariance and ranked-pig variance inside z are still zero.
		z = vc.getObservationVariance();
		
		standardNormal = new Normal(0., 1., RandomEngine.makeDefault());
	}

	/**
	 * gt aliases the caller's matrix, so the set calls on gt write into it, while this.g0 is a
	 * copy those writes leave alone; c0 and f0 are kept without copying.
	 */
	public void setMatrices(DoubleMatrix2D c0, DoubleMatrix2D g0, DoubleMatrix2D f0) {
		c = c0;
		gt = g0;
		this.g0 = gt.copy();
		ft = f0;
	}
	
	/**
	 * Folds the weeks from insertion up to the first decision week into one step: gw multiplies
	 * the weekly transition matrices, rw and qw run the variance recursion week by week, and a
	 * single gain and update come from the totals. With firstWeek ≤ 1 the loop is skipped and this
	 * is one ordinary step at age insertionAge + 1.
	 */
	public void runFirstStepDLM () {
		int firstWeek = mc.getFirstDecisionWeek();
		int insertionAge = gc.getAgeAtInsertion();
		
		int ageOfPigs = insertionAge + 1;
		
		float growth1 = gc.getAverageWeightAtWeek(ageOfPigs);
		ft.set(0, 0, growth1);
		ft.set(0, 1, growth1);
		
		printMatrix (ft, "ft");
		
		// Scales the third state component by age/(age − 1), e.g. 11/10 = 1.1 at age 11; the 1.
		// forces floating-point division, and age 1 gives infinity.
		gt.set(2, 2, ageOfPigs / (ageOfPigs - 1.));
		
		
		printMatrix(gt, "gt");
		
		
		DoubleMatrix2D gw = gt.copy();
		
		r = algebra.add(algebra.mult(algebra.mult(gt, c), algebra.transpose(gt)), xi);
		printMatrix(r, "r");
		
		
		DoubleMatrix2D rw = r.copy();
		
		q = algebra.add(algebra.mult(algebra.mult(algebra.transpose(ft), r),ft), z);
		printMatrix(q, "q");
		
		DoubleMatrix2D qw = q.copy();
		
		for (int w = 1; w < firstWeek; w++) {
			ageOfPigs = insertionAge + w + 1;
			growth1 = gc.getAverageWeightAtWeek(ageOfPigs);
			ft.set(0, 0, growth1);
			ft.set(0, 1, growth1);

			printMatrix (ft, "ft");

			gt.set(2, 2, ageOfPigs / (ageOfPigs - 1.));

			printMatrix(gt, "gt");

			gw = algebra.mult(gt, gw);
			rw = algebra.add(algebra.mult(algebra.mult(gt, rw), algebra.transpose(gt)), xi);
			qw = algebra.add(algebra.mult(algebra.mult(algebra.transpose(ft), rw),ft), z);
		}
		
		// gt becomes the product of all weekly transitions, so createProbabilities projects theta
		// across the whole span.
		gt = gw.copy();
		
		printMatrix(gt, "gt initial");
		
		a = algebra.mult(algebra.mult(rw, ft), algebra.inverse(qw));
		printMatrix(a, "a");
		
		// This local shadows the field; the update of c below uses it raw, while getCholesky
		// stores its repaired version in the field.
		DoubleMatrix2D aqa = algebra.mult(algebra.mult(a, qw), algebra.transpose(a));
		printMatrix(aqa, "aqa");
		
		chol = getCholesky(aqa);
		printMatrix(chol, "chol");
		
		c = algebra.subtract(rw, aqa);
		printMatrix(c, "c");
	}
	
	
	/**
	 * One single-week step. gt restarts from the template, so the multi-week product from
	 * runFirstStepDLM does not carry over; c from the previous call is the input variance.
	 */
	public void runDLM (int ageOfPigs) {
		
		System.out.println();
		System.out.println (new StringBuilder().append("Age of pigs: ").append(ageOfPigs).toString());
		
		
		gt = g0.copy();		
		
		float growth1 = gc.getAverageWeightAtWeek(ageOfPigs);
		ft.set(0, 0, growth1);
		ft.set(0, 1, growth1);

		printMatrix (ft, "ft");

		gt.set(2, 2, ageOfPigs / (ageOfPigs - 1.));

		printMatrix(gt, "gt");

		r = algebra.add(algebra.mult(algebra.mult(gt, c), algebra.transpose(gt)), xi);
		printMatrix(r, "r");

		q = algebra.add(algebra.mult(algebra.mult(algebra.transpose(ft), r),ft), z);
		printMatrix(q, "q");
		
		a = algebra.mult(algebra.mult(r, ft), algebra.inverse(q));
		printMatrix(a, "a");
		
		DoubleMatrix2D aqa = algebra.mult(algebra.mult(a, q), algebra.transpose(a));
		printMatrix(aqa, "aqa");

		chol = getCholesky(aqa);
		printMatrix(chol, "chol");

		c = algebra.subtract(r, aqa);
		printMatrix(c, "c");
	}
	
	/**
	 * Expects a 3×3 matrix with a positive diagonal; a zero variance yields NaN correlations,
	 * which pass the clamp unchanged. Correlations at or above 1 become 0.99999999. b is rebuilt
	 * as corr·sdᵢ·sdⱼ and stored in the field aqa. The method returns the lower Cholesky factor L,
	 * with b = L·Lᵀ.
	 */
	private DoubleMatrix2D getCholesky(DoubleMatrix2D a) {
		DoubleMatrix2D b = a.copy();
		DoubleMatrix2D co = getCorrelationMatrix(b);
		
		for (int i=0; i<co.rows(); i++) {
			for (int j=0; j<co.columns(); j++) {
				if (i==j) {
					co.set(i, j, 1.);
				}
				else if (co.get(i, j) >= 1.){
					co.set(i, j, 0.99999999);
				}
			}
		}
		printMatrix(co, "Corr");
		double[] std = new double[3];
		
		std[0] = Math.sqrt(b.get(0, 0));
		std[1] = Math.sqrt(b.get(1, 1));
		std[2] = Math.sqrt(b.get(2, 2));

		for (int i=0; i<b.rows(); i++) {
			for (int j=0; j<b.columns(); j++) {
				if (i==j) {
					b.set(i, j, std[i]*std[j]);
				} 
				else {
					b.set(i, j, co.get(i, j)*std[i]*std[j]);
				}
			}
		}

		// Copying the upper triangle down makes b exactly symmetric before the decomposition.
		double a10 = b.get(0, 1);
		double a20 = b.get(0, 2);
		double a21 = b.get(1, 2);
		

		b.set(1, 0, a10);
		b.set(2, 0, a20);
		b.set(2, 1, a21);

		aqa = b;

		CholeskyDecomposition c = new CholeskyDecomposition(b);

		System.out.println(new StringBuilder().append("Is positive definite ").append(c.isSymmetricPositiveDefinite()).toString());
		return c.getL();
	}
	
	/**
	 * Divides each entry by the square roots of both diagonal entries; covariance 2 with variances
	 * 4 and 1 gives 2/2/1 = 1.
	 */
	private DoubleMatrix2D getCorrelationMatrix (DoubleMatrix2D a) {
		DoubleMatrix2D b = DoubleFactory2D.dense.make(3, 3, 0.0);
		for (int i=0; i<a.rows(); i++) {
			for (int j=0; j<a.columns(); j++) {
				b.set(i, j, a.get(i, j)/Math.sqrt(a.get(i, i))/Math.sqrt(a.get(j, j)));
			}
		}
		return b;
	}
	
	/**
	 * Returns {lower, upper} as 3×1 columns for the state's scaling, uncertainty and
	 * standard-deviation levels, in that order.
	 */
	private DoubleMatrix2D[] getLimits (int state) {

		DoubleMatrix2D[] limits = new DoubleMatrix2D[2]; 

		int lIndex = lIndex(state);
		int eIndex = eIndex(state);
		int rIndex = rIndex(state);

		double[][] lower = new double [3][1];
		lower [0][0] = ld.getLowerLLimit(lIndex);
		lower [1][0] = ld.getLowerELimit(eIndex);
		lower [2][0] = ld.getLowerRLimit(rIndex);

		limits[0] = DoubleFactory2D.dense.make(lower);

		double[][] upper = new double [3][1];
		upper [0][0] = ld.getUpperLLimit(lIndex);
		upper [1][0] = ld.getUpperELimit(eIndex);
		upper [2][0] = ld.getUpperRLimit(rIndex);

		limits[1] = DoubleFactory2D.dense.make(upper);

		return limits;		
	}
	
	/**
	 * chol⁻¹·(a − m) has identity covariance when a has mean m and covariance aqa; m must come
	 * from createProbabilities.
	 */
	DoubleMatrix2D getIndependentVector(DoubleMatrix2D a) {
		return algebra.mult(algebra.inverse(chol), algebra.subtract(a, m));
	} 


	/**
	 * Mean of the first two components given that the third equals rValue: m₁₂ +
	 * aqa[0..1,2]·aqa[2,2]⁻¹·(rValue − m₂); the local array r shadows the field.
	 */
	private DoubleMatrix2D getConditionalMean (double rValue) {

		DoubleMatrix2D res = m.viewPart (0, 0, 2, 1).copy();

		double[][] r = new double[1][1];
		r[0][0] = rValue;

		r[0][0] = rValue - m.get(2, 0);

		DoubleMatrix2D rDif = DoubleFactory2D.dense.make(r);

		res = algebra.add(res, algebra.mult(algebra.mult(aqa.viewPart(0, 2, 2, 1), algebra.inverse(aqa.viewPart(2, 2, 1, 1))), rDif));

		return res;
	}

	/**
	 * Schur complement of the third component: the 2×2 variance of the first two once the third is
	 * fixed. It does not depend on rValue, so it is computed once per call of createProbabilities.
	 */
	private DoubleMatrix2D getConditionalVariance () {
		return algebra.subtract (aqa.viewPart(0, 0, 2, 2), algebra.mult(algebra.mult(aqa.viewPart(0, 2, 2, 1), algebra.inverse(aqa.viewPart(2, 2, 1, 1))), aqa.viewPart(2, 0, 1, 2)));
	}
	
	/**
	 * For each state, multiplies the marginal normal probability that the third component falls in
	 * its interval by the probability that the first two fall in their rectangle. The rectangle
	 * uses the bivariate normal conditional on the third component equal to the level's RValue;
	 * theta must be 3×1.
	 */
	public float[] createProbabilities (DoubleMatrix2D theta) {

		m = algebra.mult(gt, theta);

		DoubleMatrix2D condVar = getConditionalVariance();
		// The conditional variance is nearly singular, so rounding can put the ratio just past 1.
		double condRho = Math.max(-1, Math.min(1, condVar.get(1, 0) / Math.sqrt(condVar.get(0, 0) * condVar.get(1, 1))));

		int noOfStatesPrPig = lLevels*eLevels*rLevels;
		float[] probabilities = new float[noOfStatesPrPig];
		
		float prob12;
		float prob3;
		double sum = 0;

		for (int pstate = 0; pstate < noOfStatesPrPig; pstate ++) {
			
			DoubleMatrix2D[] orgLimits = getLimits (pstate);

			DoubleMatrix2D condMean = getConditionalMean(ld.getRValue(rIndex(pstate)));
			
			prob3 =  (float) (standardNormal.cdf((orgLimits[1].get(2, 0)-m.get(2, 0))/Math.sqrt(aqa.get(2, 2)))
					- standardNormal.cdf((orgLimits[0].get(2, 0)-m.get(2, 0))/Math.sqrt(aqa.get(2, 2))));
			
			// Rectangle probability by inclusion–exclusion: F(u₁,u₂) − F(u₁,l₂) − F(l₁,u₂) +
			// F(l₁,l₂).
			prob12 = (float) (BiNormalDist.cdf(condMean.get(0, 0), Math.sqrt(condVar.get(0, 0)), orgLimits[1].get(0, 0), 
					condMean.get(1, 0), Math.sqrt(condVar.get(1, 1)), orgLimits[1].get(1, 0), condRho) - 
					BiNormalDist.cdf(condMean.get(0, 0), Math.sqrt(condVar.get(0, 0)), orgLimits[1].get(0, 0), 
							condMean.get(1, 0), Math.sqrt(condVar.get(1, 1))  , orgLimits[0].get(1, 0), condRho) - 
							BiNormalDist.cdf(condMean.get(0, 0), Math.sqrt(condVar.get(0, 0)), orgLimits[0].get(0, 0), 
									condMean.get(1, 0), Math.sqrt(condVar.get(1, 1))  , orgLimits[1].get(1, 0), condRho) + 
									BiNormalDist.cdf(condMean.get(0, 0), Math.sqrt(condVar.get(0, 0)), orgLimits[0].get(0, 0), 
											condMean.get(1, 0), Math.sqrt(condVar.get(1, 1))  , orgLimits[0].get(1, 0), condRho));

			
			probabilities[pstate] = (prob12 * prob3);
			sum += probabilities[pstate];
			
		}
		
		return probabilities;
	}
	
	/**
	 * Mixed-radix decoding with rIndex fastest: with 2, 3 and 4 levels, state 17 gives l = 17/12 =
	 * 1, e = (17 % 12)/4 = 1, r = 17 % 4 = 1, since 1·12 + 1·4 + 1 = 17.
	 */
	int lIndex(int state) {
		return (state % (lLevels * eLevels * rLevels)) / (eLevels * rLevels);
	}
	
	int eIndex(int state) {
		return (state % (eLevels * rLevels))/rLevels;
	}
	
	int rIndex(int state) {
		return (state % rLevels);
	}

	private void printMatrix (DoubleMatrix2D m, String name) {
		System.out.println (name);
		for (int i = 0; i < m.rows(); i ++) {
			for (int j = 0; j < m.columns(); j ++) {
				System.out.print (String.valueOf(String.valueOf(m.get(i, j)).concat(", ")));
			}
			System.out.println();
		}
	}
	
}
