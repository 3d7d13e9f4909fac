package plugins.ddhm_reduced;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import drasys.or.mp.Problem;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.lp.DenseSimplex;
import drasys.or.mp.lp.LinearProgrammingI;

import umontreal.iro.lecuyer.probdistmulti.BiNormalDist;

public class BioEconomicModule
{
	/**
	 * This factor multiplies only the returned marginal involuntary culling probability; 1 means
	 * no change.
	 */
	float correctionFactorInvoluntaryCulling = (float) 1;

	InitializeStatesAndStages isas;
	MilkYieldAgeFactors myaf;
	MilkYieldLactationCurve mylc;
	MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaf;
	FatPercentageAgeFactors fpaf;
	FatPercentageLactationStageFactors fplsf;
	ProteinPercentageAgeFactors ppaf;
	ProteinPercentageLactationStageFactors pplsf;
	MilkYieldSSMPermanentEffect mype;
	MilkYieldSSMTemporaryEffect myte;
	MilkYieldSSMAutocorrelationAndPrecision myap;
	FeedIntakeLiveWeightCurve filwc;
	FeedIntakeFatAndProteinCorrectedMilk fifapcm;
	FeedIntakeEnergyMaintenanceAndMilk fiemam;
	FeedIntakeEnergyMobilizationAndGrowth fiemag;
	FeedIntakeEnergyPregnancy fiep;
	FeedIntakeCapacity fic;
	FeedIntakeFeedStuffComposition fifsc;
	FeedIntakeFeedStuffProperties fifsp;
	NewbornCalf nbc;
	SlaughteredCowVoluntary scv;
	Prices prices;
	InvoluntaryCullingPercentagesPerParity icpp;
	InvoluntaryCullingPercenatgesWithinParity icpwp;
	InvoluntaryCullingMilkLossPerParity icmlpp;
	InvoluntaryCullingMilkLossWithinParity icmlwp;
	InvoluntaryCullingOtherCosts icoc;
	InseminationDistributionFirstInseminations idfi;
	InseminationConceptionRatePerParity icrpp;
	InseminationConceptionRateWithinParity icrwp;
	InseminationOtherInputs ioi;

	float[][][][] averageMilkYields;
	float[][][][] averageMilkYieldsOpen;
	float[] initialFatValues;
	float[] initialProteinValues;
	float[][] monthlyFatPercentages;
	float[][] monthlyProteinPercentages;
	float[][] lowerLimits;
	float[][] means;
	float[][] meansPermanent;
	float[][][] meansTemporary;
	float[][][][] residualMilkYields;
	float[][][][] residualMilkYieldsOpen;
	float[][][][][][] totalMonthlyMilkYields;
	float[][][][][][] totalMonthlyMilkYieldsOpen;
	float[][][][][][] totalMonthlyFatYields;
	float[][][][][][] totalMonthlyFatYieldsOpen;
	float[][][][][][] totalMonthlyProteinYields;
	float[][][][][][] totalMonthlyProteinYieldsOpen;
	float[][][][][][] monthlyMilkRevenues;
	float[][][][][][] monthlyMilkRevenuesOpen;
	float[][][][][][][] rationsFloat;
	float[][][][][][][] rationsFloatOpen;
	float[][][][][][] monthlyFeedCosts;
	float[][][][][][] monthlyFeedCostsOpen;
	DoubleMatrix2D[] C;
	DoubleMatrix2D Cprior;
	DoubleMatrix2D[] W;
	DoubleMatrix2D[] Wprior;
	DoubleMatrix2D G;
	DoubleMatrix2D Gprior;
	DoubleMatrix2D[] F;
	DoubleMatrix2D[] R;
	DoubleMatrix2D[] Q;
	DoubleMatrix2D[] B;
	DoubleMatrix2D[] D;
	Algebra algebra = new Algebra();
	/**
	 * Initialize {@code BioEconomicModule} object.
	 */
	public BioEconomicModule(InitializeStatesAndStages isas, MilkYieldAgeFactors myaf, MilkYieldLactationCurve mylc,
							 MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaf, FatPercentageAgeFactors fpaf,
							 FatPercentageLactationStageFactors fplsf, ProteinPercentageAgeFactors ppaf,
							 ProteinPercentageLactationStageFactors pplsf, MilkYieldSSMPermanentEffect mype,
							 MilkYieldSSMTemporaryEffect myte, MilkYieldSSMAutocorrelationAndPrecision myap,
							 FeedIntakeLiveWeightCurve filwc, FeedIntakeFatAndProteinCorrectedMilk fifapcm,
							 FeedIntakeEnergyMaintenanceAndMilk fiemam, FeedIntakeEnergyMobilizationAndGrowth fiemag,
							 FeedIntakeEnergyPregnancy fiep, FeedIntakeCapacity fic,
							 FeedIntakeFeedStuffComposition fifsc, FeedIntakeFeedStuffProperties fifsp, 
							 NewbornCalf nbc, SlaughteredCowVoluntary scv, Prices prices, 
							 InvoluntaryCullingPercentagesPerParity icpp, 
							 InvoluntaryCullingPercenatgesWithinParity icpwp, 
							 InvoluntaryCullingMilkLossPerParity icmlpp, 
							 InvoluntaryCullingMilkLossWithinParity icmlwp, 
							 InvoluntaryCullingOtherCosts icoc, 
							 InseminationDistributionFirstInseminations idfi,
							 InseminationConceptionRatePerParity icrpp, 
							 InseminationConceptionRateWithinParity icrwp,
							 InseminationOtherInputs ioi)
	{
		// All fields must be set before the initializers below, which also depend on each other in
		// the listed order. Limits feed the class means, the class means feed the permanent and
		// temporary means, and those feed the residuals. Average and residual yields feed the
		// totals; fat and protein initial values feed the percentages; totals and percentages feed
		// fat and protein yields; all of those feed revenues; and rations feed feed costs. Rations
		// call the energy methods, which read meansPermanent and the total milk tables. Moving any
		// initializer earlier leaves an array null and throws a NullPointerException.
		this.isas = isas;
		this.myaf = myaf;
		this.mylc = mylc;
		this.mypdoaf = mypdoaf;
		this.fpaf = fpaf;
		this.fplsf = fplsf;
		this.ppaf = ppaf;
		this.pplsf = pplsf;
		this.mype = mype;
		this.myte = myte;
		this.myap = myap;
		this.filwc = filwc;
		this.fifapcm = fifapcm;
		this.fiemam = fiemam;
		this.fiemag = fiemag;
		this.fiep = fiep;
		this.fic = fic;
		this.fifsc = fifsc;
		this.fifsp = fifsp;
		this.nbc = nbc;
		this.scv = scv;
		this.prices = prices;
		this.icpp = icpp;
		this.icpwp = icpwp;
		this.icmlpp = icmlpp;
		this.icmlwp = icmlwp;
		this.icoc = icoc;
		this.idfi = idfi;
		this.icrpp = icrpp;
		this.icrwp = icrwp;
		this.ioi = ioi;

		// initialize average milk yields (4D array) for efficiency
		initializeAverageMonthlyMilkYield();

		// initialize average milk yields for open period (4D array) for efficiency
		initializeAverageMonthlyMilkYieldOpen();

		// initialize fat value at three months open (initial value)
		initializeFatInitialValueAtThreeMonthsOpen();

		// initialize 2D array for monthly fat percentage
		initializeMonthlyFatPercentage();

		// initialize protein value at three months open (initial value)
		initializeProteinInitialValueAtThreeMonthsOpen();

		// initialize 2D array for monthly protein percentage
		initializeMonthlyProteinPercentage();

		// initialize for lower limit of breeding value or temporary value classes
		intializeLimits();

		// initialize for means of breeding value or temporary value classes
		intializeMeans();

		// initialize means for permanent effects
		initializeMeansPermanent();

		// initialize means for temporary effects
		initializeMeansTemporary();

		// initialize monthly residual milk yields
		initializeMonthlyResidualMilkYields();

		// initialize monthly residual milk yields for open
		initializeMonthlyResidualMilkYieldsOpen();

		// initialize monthly total milk yields for efficiency
		initializeMonthlyTotalMilkYields();

		// initialize monthly total milk yields for open period for efficiency
		initializeMonthlyTotalMilkYieldsOpen();

		// initialize monthly total fat yields for efficiency
		initializeMonthlyTotalFatYields();

		// initialize monthly total fat yields for open period for efficiency
		initializeMonthlyTotalFatYieldsOpen();

		// initialize monthly total protein yields for efficiency
		initializeMonthlyTotalProteinYields();

		// initialize monthly total protein yields for open period for efficiency
		initializeMonthlyTotalProteinYieldsOpen();

		// initialize monthly milk revenues for efficiency
		initializeMonthlyMilkRevenues();

		// initialize monthly milk revenues for open period for efficiency
		initializeMonthlyMilkRevenuesOpen();

		// initialize monthly rations in float for efficiency
		initializeMonthlyRationsFloat();

		// initialize monthly rations in float for open period for efficiency
		initializeMonthlyRationsFloatOpen();

		// initialize monthly feedcosts for efficiency
		initializeMonthlyFeedCosts();

		// initialize monthly feedcosts for open period for efficiency
		initializeMonthlyFeedCostsOpen();
		
		// initialize covariance matrices of the state space model
		initializeTransitionProbabilitySSM();
	}

	/*
	 * Get and initialize average milk yield
	 */

	/**
	 * @return averageMilkYield {@code averageMilkYields[parity-1][
          presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1]} 
	 */
	public float getAverageMonthlyMilkYield(int parity, int presentMonthsOpen, int previousMonthsOpen,
											int lactationStage)
	{
		// Arguments are 1-based, and months open start at 2, hence the offset of 2. No bounds
		// check is made, so a value outside the table throws ArrayIndexOutOfBoundsException.
		return averageMilkYields[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1];
	}

	/**
	 * Initialize {@code averageMilkYields}
	 */
	private void initializeAverageMonthlyMilkYield()
	{
		
		averageMilkYields = new float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				// months open start at two
				int presentMonthsOpen = j + 2;
				// Present days open are months * 30.5 - 3.5, so 2 months gives 57.5 days and 3
				// months gives 88, the value used for the fat and protein initial values.
				float presentDaysOpen = (presentMonthsOpen * 30.5f) - 3.5f;
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					int previousMonthsOpen = k + 2;
					for (int l = 0; l < isas.getLactationLength(); l++)
					{
						int lactationStage = 1 + l;

						// mature 305 day yield
						float mature305Yield = myaf.getMature305Yield();

						// age adjustment factor
						float ageAdjustmentFactor = myaf.getAgeAdjustmentFactor(i + 1);

						// present days open adjustment factor
						float presentAdjustmentFactor = mylc.getPresentDaysOpenAdjustmentFactor(i + 1, presentDaysOpen);

						// previous days open adjustment factor
						float previousAdjustmentFactor =
								mypdoaf.getPreviousDaysOpenAdjustmentFactor(previousMonthsOpen);

						// get monthly milk yield proportions
						float[] arrayMonthlyProportions = mylc.getMonthlyMilkYieldProportions(i + 1, presentDaysOpen);

						// get monthly milk yield relative contributed to total
						float monthlyProportion;
						// Stages beyond the length of the proportion array get zero average yield.
						if (lactationStage <= arrayMonthlyProportions.length)
						{
							monthlyProportion = arrayMonthlyProportions[lactationStage - 1];
						}
						else
						{
							monthlyProportion = 0;
						}

						// get average milk yield of the month
						averageMilkYields[i][j][k][l] =
								mature305Yield * ageAdjustmentFactor * presentAdjustmentFactor * previousAdjustmentFactor *
										monthlyProportion; 
					}
				}
			}
		}
	}
	
	/**
	 * @return averageMilkYieldsOpen {@code averageMilkYieldsOpen[parity-1][
          presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1]} 
	 */
	public float getAverageMonthlyMilkYieldOpen(int parity, int presentMonthsOpen, int previousMonthsOpen,
											int lactationStage)
	{
		return averageMilkYieldsOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1];
	}

	/**
	 * Initialize {@code averageMilkYieldsOpen}
	 */
	private void initializeAverageMonthlyMilkYieldOpen()
	{
		// In the open table the present-months-open dimension is sized by
		// getLactationLengthOpen(), not by the open period count. Its valid range is therefore 2
		// to getLactationLengthOpen() + 1.
		averageMilkYieldsOpen = new float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas
				.getOpenPeriodCountChild1()][isas.getLactationLengthOpen()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				// months open start at two
				int presentMonthsOpen = j + 2;
				float presentDaysOpen = (presentMonthsOpen * 30.5f) - 3.5f;
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					int previousMonthsOpen = k + 2;
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{
						int lactationStage = 1 + l;

						// mature 305 day yield
						float mature305Yield = myaf.getMature305Yield();

						// age adjustment factor
						float ageAdjustmentFactor = myaf.getAgeAdjustmentFactor(i + 1);

						// present days open adjustment factor
						float presentAdjustmentFactor = mylc.getPresentDaysOpenAdjustmentFactor(i + 1, presentDaysOpen);

						// previous days open adjustment factor
						float previousAdjustmentFactor =
								mypdoaf.getPreviousDaysOpenAdjustmentFactor(previousMonthsOpen);

						// get monthly milk yield proportions
						float[] arrayMonthlyProportions = mylc.getMonthlyMilkYieldProportions(i + 1, presentDaysOpen);

						// get monthly milk yield relative contributed to total
						float monthlyProportion;
						if (lactationStage <= arrayMonthlyProportions.length)
						{
							monthlyProportion = arrayMonthlyProportions[lactationStage - 1];
						}
						else
						{
							monthlyProportion = 0;
						}

						// get average milk yield at lactationStage in Open period
						averageMilkYieldsOpen[i][j][k][l] =
								mature305Yield * ageAdjustmentFactor * presentAdjustmentFactor * previousAdjustmentFactor *
										monthlyProportion;
					}
				}
			}
		}
	}

	/*
	 * Initialize sizes for classes of breeding value and temporary value
	 */

	private void intializeLimits()
	{
		lowerLimits = new float[3][];

		// class limits are equal-probability quantiles of the standard normal distribution

		// breeding values in first lactation
		int classes = isas.getBreedingValueClassesFounder();

		// create vector of appropriate length
		lowerLimits[0] = new float[classes];

		// probability per class
		double prob = 1 / (double) classes;

		// compute lower limit using inverse cumulative distribution
		double cp;
		float limit;
		// The first lower limit is negative infinity, so every value falls in some class and the
		// last class has no upper limit stored.
		lowerLimits[0][0] = (float) Float.NEGATIVE_INFINITY;
		// Limits are equal-probability quantiles of the standard normal. With 4 classes the
		// probability is 0.25 and the limits are negative infinity, about -0.674, 0 and about
		// 0.674. With one class only negative infinity is stored.
		for (int i = 1; i < classes; i++)
		{
			cp = prob * i;
			limit = (float) Probability.normalInverse(cp);
			lowerLimits[0][i] = limit;
		}

		// breeding values in subsequent lactations
		classes = isas.getBreedingValueClassesChild1();

		// create vector of appropriate length
		lowerLimits[1] = new float[classes];

		// probability per class
		prob = 1 / (double) classes;

		// compute lower limit using inverse cumulative distribution
		lowerLimits[1][0] = (float) Float.NEGATIVE_INFINITY;
		for (int i = 1; i < classes; i++)
		{
			cp = prob * i;
			limit = (float) Probability.normalInverse(cp);
			lowerLimits[1][i] = limit;
		}

		// temporary values
		classes = isas.getTemporaryValueClassesBeforeCalvingChild2();

		// create vector of appropriate length
		lowerLimits[2] = new float[classes];

		// probability per class
		prob = 1 / (double) classes;

		// compute lower limit
		lowerLimits[2][0] = (float) Float.NEGATIVE_INFINITY;
		for (int i = 1; i < classes; i++)
		{
			cp = prob * i;
			limit = (float) Probability.normalInverse(cp);
			lowerLimits[2][i] = limit;
		}
	}

	/*
	 * Initialize means of classes of breeding value and temporary value
	 */

	/**
	 * Computes the expectation of the truncated standard normal density for each breeding and temporary value class
	 */
	private void intializeMeans()
	{
		// Only pdf is used, so the random engine's seed does not affect any result.
		Normal normal = new Normal(0, 1, RandomEngine.makeDefault());

		// create array for means for each breeding value and each temporary value classes
		means = new float[lowerLimits.length][];

		// for each breeding value and temporary value class
		for (int i = 0; i < lowerLimits.length; i++)
		{
			int classes = lowerLimits[i].length;
			means[i] = new float[classes];
			double cpLow, cpHigh;
			double prob = 1 / (double) classes;
			float upper;
			for (int j = 0; j < classes; j++)
			{
				cpLow = j * prob;
				cpHigh = (j + 1) * prob;

				// upper limit is the lower limit of the next class, infinity for the last class
				upper = Float.POSITIVE_INFINITY;
				if (j < classes - 1)
				{
					upper = lowerLimits[i][j + 1];
				}

				// This is the mean of a standard normal truncated to the class: (pdf(lower) -
				// pdf(upper)) / (class probability). The density at an infinite end is zero. With
				// two classes this gives -(0.3989 - 0) / 0.5 ≈ -0.798 for the lower class and
				// +0.798 for the upper.
				means[i][j] =
						(float) -((normal.pdf(upper) - normal.pdf(lowerLimits[i][j])) / (cpHigh - cpLow));
			}
		}

	}

	/*
	 * Initialize means and limits of permanent effects
	 */

	/**
	 * Scales the class means of the breeding values with the standard deviation of the permanent effect
	 */
	private void initializeMeansPermanent()
	{
		// standard deviation of permanent effects
		float stdDevPermanent = mype.getStandardDeviationPermanentEffect();

		// create array for means for each breeding value
		meansPermanent = new float[2][];

		// founder classes
		meansPermanent[0] = new float[means[0].length];

		for (int i = 0; i < meansPermanent[0].length; i++)
		{
			// Scaling the truncated standard normal mean by the standard deviation gives the same
			// class's mean for a normal with that spread. getPermanentLowerLimit and
			// getPermanentUpperLimit scale the limits by the same factor, so means and limits stay
			// consistent.
			meansPermanent[0][i] = means[0][i] * stdDevPermanent;
		}

		// child1 classes
		meansPermanent[1] = new float[means[1].length];

		for (int i = 0; i < meansPermanent[1].length; i++)
		{
			meansPermanent[1][i] = means[1][i] * stdDevPermanent;
		}
	}

	/**
	 * @param level  - level in the herd model
	 * @param aClass - the breeding (permanent) value class
	 * @return mean of the permanent effect of class aClass
	 */
	float getPermanentMean(int level, int aClass)
	{
		// Level 0 uses the founder classes, and levels 1 and above all use the child1 classes.
		int simpLevel = level;

		// all levels above one share the child1 classes
		if (level > 1)
		{
			simpLevel = 1;
		}
		return meansPermanent[simpLevel][aClass - 1];
	}

	/**
	 * @param level  - level in the herd model
	 * @param aClass - the breeding (permanent) value class
	 * @return lower bound (y-value) of class aClass for the normal density function
	 */
	float getPermanentLowerLimit(int level, int aClass)
	{
		if (level == 0)
		{
			// The standard deviation must be positive. For the first class the stored limit is
			// negative infinity, and zero times infinity is NaN.
			return (mype.getStandardDeviationPermanentEffect()) * lowerLimits[0][aClass - 1];
		}
		else
		{
			return (mype.getStandardDeviationPermanentEffect()) * lowerLimits[1][aClass - 1];
		}
	}

	/**
	 * @param level  - level in the herd model
	 * @param aClass - the breeding (permanent) value class
	 * @return upper bound (y-value) of class aClass for the normal density function
	 */
	float getPermanentUpperLimit(int level, int aClass)
	{
		// Level 0 counts classes against the founder total and every other level against the
		// child1 total, and aClass must lie between 1 and that total. lowerLimits[...][aClass] is
		// the lower limit of the next class.
		if (level == 0)
		{
			// if last class, then upper is infinity
			if (aClass == isas.getBreedingValueClassesFounder())
			{
				// + infinite upper bound (y-value) for normal density function
				return Float.POSITIVE_INFINITY;
			}
			// otherwise, upper is equal to lower bound of subsequent class
			return (mype.getStandardDeviationPermanentEffect()) * lowerLimits[0][aClass];
		}
		else
		{
			// if last class, then upper is infinity
			if (aClass == isas.getBreedingValueClassesChild1())
			{
				// + infinite upper bound (y-value) for normal density function
				return Float.POSITIVE_INFINITY;
			}
			// otherwise, upper is equal to lower bound of subsequent class
			return (mype.getStandardDeviationPermanentEffect()) * lowerLimits[1][aClass];
		}
	}

	/**
	 * Initialize means of temporary effects specific to each lactation number
	 */
	private void initializeMeansTemporary()
	{
		// create array for means for each temporary value class
		meansTemporary = new float[1][][];

		// Each class mean is replicated across parities and every parity gets the same value. The
		// parity index exists only so that lookups can pass one.
		meansTemporary[0] = new float[means[2].length][];

		// create array for temporary means corresponding to each lactation number
		for (int i = 0; i < meansTemporary[0].length; i++)
		{
			meansTemporary[0][i] = new float[isas.getLactationCount()];
			for (int j = 0; j < meansTemporary[0][i].length; j++)
			{
				meansTemporary[0][i][j] = (myte.getStandardDeviationTemporaryEffect()) * means[2][i];
			}
		}
	}

	/**
	 * @param parity - lactation number
	 * @param xClass - the temporary value class
	 * @return the temporary mean
	 */
	float getTemporaryMean(int parity, int xClass)
	{
		// The index order is [0][class - 1][parity - 1], class before parity.
		return meansTemporary[0][xClass - 1][parity - 1];
	}

	/**
	 * @param xClass - the temporary value class
	 * @return lower bound (y-value) of class xClass for the normal density function
	 */
	float getTemporaryLowerLimit(int xClass)
	{
		// As with the permanent limits, the standard deviation must be positive, or the first
		// class's limit becomes NaN.
		return (myte.getStandardDeviationTemporaryEffect()) * lowerLimits[2][xClass - 1];
	}

	/**
	 * @param xClass - the temporary value class
	 * @return upper bound (y-value) of class xClass for the normal density function
	 */
	float getTemporaryUpperLimit(int xClass)
	{
		// if last class, then upper is infinity
		if (xClass == isas.getTemporaryValueClassesBeforeCalvingChild2())
		{
			// + infinite upper bound (y-value) for normal density function
			return Float.POSITIVE_INFINITY;
		}
		// otherwise, upper is equal to lower bound of subsequent class
		return (myte.getStandardDeviationTemporaryEffect()) * lowerLimits[2][xClass];
	}

	/*
	 * Get and initialize milk yields
	 */

	/**
	 * @param lactationStage - month in lactation
	 * @param aClass         - the breeding (permanent) value class
	 * @param xClass         - the temporary value class
	 * @return residual monthly milk yield, zero beyond month {@code presentMonthsOpen + 7}
	 */
	public float getMonthlyResidualMilkYield(int parity, int presentMonthsOpen, int lactationStage, int aClass,
											 int xClass)
	{
		// no residual milk yield after month presentMonthsOpen + 7
		if (lactationStage > presentMonthsOpen + 7)
		{
			// Residual yield stops after stage presentMonthsOpen + 7. For example,
			// presentMonthsOpen = 3 gives residuals for stages 1 to 10 and zero from 11 on. The
			// same cut-off separates lactating months in getMonthlyEnergyMobilizationAndGrowth.
			return 0;
		}
		else
		{
			return residualMilkYields[parity - 1][lactationStage - 1][aClass - 1][xClass - 1];
		}
	}

	/**
	 * Monthly residual milk yields from the permanent and temporary class means.
	 * <p>
	 * Each month sums 31 daily residuals; in even lactation stages the first day counts half, in odd lactation
	 * stages the last day counts half.
	 */
	private void initializeMonthlyResidualMilkYields()
	{
		// create array for resiual milk yields corresponding to each parity
		residualMilkYields = new float[isas.getLactationCount()][][][];

		// loop over parity
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// create array for residual milk yields corresponding to each lactation stage
			residualMilkYields[i] = new float[isas.getLactationLength()][][];

			// loop over lactationStages
			for (int j = 0; j < isas.getLactationLength(); j++)
			{

				// An odd j is an even lactation stage (2, 4, ...), and there day 1 counts half;
				// for odd stages day 31 counts half. Either way 31 days with one halved give 30.5
				// effective days. With a zero temporary value the month therefore sums to 30.5 *
				// age * a: for a = 10 and age factor 1 that is 305.
				if (j != 0 && j % 2 != 0)
				{
					// create array for residual milk yields corresponding to each breeding value class
					residualMilkYields[i][j] = new float[meansPermanent[1].length][];

					// loop over breeding value classes
					for (int k = 0; k < meansPermanent[1].length; k++)
					{

						// retrieve mean of permanent
						float aValue = meansPermanent[1][k];

						// create array for residual milk yields corresponding to each temporary classes
						residualMilkYields[i][j][k] = new float[meansTemporary[0].length];

						// loop over temporary classes
						for (int l = 0; l < meansTemporary[0].length; l++)
						{

							// get mean of temporary value
							float xValue = meansTemporary[0][l][i];

							// initialize variable for monthly residual milk yield
							float monthlyResidualMilkYield = 0;

							// compute milk yield for each day
							for (int day = 1; day <= 31; day++)
							{

								// compute daily residual milk yield
								double dailyResidualMilkYield;
								if (day > 1 && day <= 31)
								{
									// The exponent day - 1 starts at zero in every month, so the
									// temporary value enters each stage at full weight on day 1
									// and decays only within the month, by the daily
									// autocorrelation. The container is overwritten with the
									// running sum every day, and only the value after day 31
									// remains.
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(),
															day - 1) * xValue);
								}
								else
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue) / 2;
								}

								// sum for all days in current month
								monthlyResidualMilkYield += (float) dailyResidualMilkYield;

								// assign to container
								residualMilkYields[i][j][k][l] = monthlyResidualMilkYield;
							}
						}
					}
				}
				else
				{
					// create array for residual milk yields corresponding to each breeding value class
					residualMilkYields[i][j] = new float[meansPermanent[1].length][];

					// loop over breeding value classes
					for (int k = 0; k < meansPermanent[1].length; k++)
					{

						// retrieve mean of permanent
						float aValue = meansPermanent[1][k];

						// create array for residual milk yields corresponding to each temporary classes
						residualMilkYields[i][j][k] = new float[meansTemporary[0].length];

						// loop over temporary classes
						for (int l = 0; l < meansTemporary[0].length; l++)
						{

							// get mean of temporary value
							float xValue = meansTemporary[0][l][i];

							// initialize variable for monthly residual milk yield
							float monthlyResidualMilkYield = 0;

							// compute milk yield for each day
							for (int day = 1; day <= 31; day++)
							{

								// compute daily residual milk yield
								double dailyResidualMilkYield;
								if (day >= 1 && day < 31)
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue);
								}
								else
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue) / 2;
								}

								// sum for all days in current month
								monthlyResidualMilkYield += (float) dailyResidualMilkYield;

								// assign to container
								residualMilkYields[i][j][k][l] = monthlyResidualMilkYield;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param parity         - 1, 2, 3, .. for first, second, third, etc. lactation
	 * @param lactationStage - month in lactation
	 * @param aClass         - the breeding (permanent) value class
	 * @param xClass         - the temporary value class
	 * @return residual monthly milk yield during the open period
	 */
	public float getMonthlyResidualMilkYieldOpen(int parity, int lactationStage, int aClass,
												 int xClass)
	{
		return residualMilkYieldsOpen[parity - 1][lactationStage - 1][aClass - 1][xClass - 1];
	}

	private void initializeMonthlyResidualMilkYieldsOpen()
	{
		// create array for resiual milk yields corresponding to each parity
		residualMilkYieldsOpen = new float[isas.getLactationCount()][][][];

		// loop over parity
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// create array for residual milk yields corresponding to each lactation stage
			residualMilkYieldsOpen[i] = new float[isas.getLactationLengthOpen()][][];

			// loop over lactationStages
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				// The open-period tables follow the same half-day scheme over
				// getLactationLengthOpen() stages. Unlike getMonthlyResidualMilkYield, their
				// getter has no cut-off by presentMonthsOpen.
				if (j != 0 && j % 2 != 0)
				{
					// create array for residual milk yields corresponding to each breeding value class
					residualMilkYieldsOpen[i][j] = new float[meansPermanent[1].length][];

					// loop over breeding value classes
					for (int k = 0; k < meansPermanent[1].length; k++)
					{

						// retrieve mean of permanent
						float aValue = meansPermanent[1][k];

						// create array for residual milk yields corresponding to each temporary classes
						residualMilkYieldsOpen[i][j][k] = new float[meansTemporary[0].length];

						// loop over temporary classes
						for (int l = 0; l < meansTemporary[0].length; l++)
						{

							// get mean of temporary value
							float xValue = meansTemporary[0][l][i];

							// initialize variable for monthly residual milk yield
							float monthlyResidualMilkYield = 0;

							// compute milk yield for each day
							for (int day = 1; day <= 31; day++)
							{

								// compute daily residual milk yield
								double dailyResidualMilkYield;
								if (day > 1 && day <= 31)
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(),
															day - 1) * xValue);
								}
								else
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue) / 2;
								}

								// sum for all days in current month
								monthlyResidualMilkYield += (float) dailyResidualMilkYield;

								// assign to container
								residualMilkYieldsOpen[i][j][k][l] = monthlyResidualMilkYield;
							}
						}
					}
				}
				else
				{
					// create array for residual milk yields corresponding to each breeding value class
					residualMilkYieldsOpen[i][j] = new float[meansPermanent[1].length][];

					// loop over breeding value classes
					for (int k = 0; k < meansPermanent[1].length; k++)
					{

						// retrieve mean of permanent
						float aValue = meansPermanent[1][k];

						// create array for residual milk yields corresponding to each temporary classes
						residualMilkYieldsOpen[i][j][k] = new float[meansTemporary[0].length];

						// loop over temporary classes
						for (int l = 0; l < meansTemporary[0].length; l++)
						{

							// get mean of temporary value
							float xValue = meansTemporary[0][l][i];

							// initialize variable for monthly residual milk yield
							float monthlyResidualMilkYield = 0;

							// compute milk yield for each day
							for (int day = 1; day <= 31; day++)
							{

								// compute daily residual milk yield
								double dailyResidualMilkYield;
								if (day >= 1 && day < 31)
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue);
								}
								else
								{
									dailyResidualMilkYield =
											myaf.getAgeAdjustmentFactor(i + 1) *
													(aValue + Math.pow(myap.getAutocorrelation(), day - 1) * xValue) / 2;
								}

								// sum for all days in current month
								monthlyResidualMilkYield += (float) dailyResidualMilkYield;

								// assign to container
								residualMilkYieldsOpen[i][j][k][l] = monthlyResidualMilkYield;
							}
						}
					}
				}
			}
		}
	}

	public float getMonthlyTotalMilkYield(int parity, int presentMonthsOpen, int previousMonthsOpen,
										  int lactationStage, int aClass, int xClass)
	{
		float monthlyTotalMilkYield =
				totalMonthlyMilkYields[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalMilkYield;
	}

	/**
	 * get total monthly milk yields (components: average milk yield and residual milk yield)
	 */
	private void initializeMonthlyTotalMilkYields()
	{
		totalMonthlyMilkYields = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLength(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get total milk yield
								float totalMonthlyMilkYield =
										getAverageMonthlyMilkYield(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage) + getMonthlyResidualMilkYield(parity,
												presentMonthsOpen, lactationStage, aClass, xClass);

								// prevent impossible negative milk yield
								if (totalMonthlyMilkYield < 0)
								{
									// Residuals of low classes can exceed the average and make the
									// total negative. Fat, protein and revenue are derived from
									// this clamped total, so they never go negative through milk.
									totalMonthlyMilkYield = 0;
								}

								// add total milk yield to container
								totalMonthlyMilkYields[i][j][k][l][m][n] = totalMonthlyMilkYield;
							}
						}
					}
				}
			}
		}
	}

	public float getMonthlyTotalMilkYieldOpen(int parity, int presentMonthsOpen, int previousMonthsOpen,
										  int lactationStage, int aClass, int xClass)
	{
		float monthlyTotalMilkYield =
				totalMonthlyMilkYieldsOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalMilkYield;
	}

	/**
	 * get total monthly milk yields (components: average milk yield and residual milk yield)
	 * for open period
	 */
	private void initializeMonthlyTotalMilkYieldsOpen()
	{
		totalMonthlyMilkYieldsOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get total milk yield
								float totalMonthlyMilkYield =
										getAverageMonthlyMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage) + getMonthlyResidualMilkYieldOpen(parity,
												lactationStage, aClass, xClass);

								// prevent impossible negative milk yield
								if (totalMonthlyMilkYield < 0)
								{
									totalMonthlyMilkYield = 0;
								}

								// add total milk yield to container
								totalMonthlyMilkYieldsOpen[i][j][k][l][m][n] = totalMonthlyMilkYield;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Get and initialize fat percentage
	 */

	/**
	 * get fat value initial value if the model starts at 3 months open
	 */
	public float getFatInitialValueAtThreeMonthsOpen(int parity)
	{
		return initialFatValues[parity - 1];
	}

	/**
	 * initialize fat values as milk-yield weighted sum of the additive lactation stage factors at 88 days open
	 */
	private void initializeFatInitialValueAtThreeMonthsOpen()
	{
		initialFatValues = new float[isas.getLactationCount()];
		for (int i = 1; i <= initialFatValues.length; i++)
		{
			// 88 days equals 3 * 30.5 - 3.5, the present days open at three months open.
			float[] arrayOfMultiplicativeFactors = mylc.getMonthlyMilkYieldProportions(i, 88);
			float[] arrayOfAdditiveFactors = fplsf.getArrayOfAdditiveFactors();
			float arrayElement = 0;
			// The loop is bounded by the proportion array, so the additive factor array must be at
			// least as long.
			for (int j = 0; j < arrayOfMultiplicativeFactors.length; j++)
			{
				arrayElement += arrayOfMultiplicativeFactors[j] * arrayOfAdditiveFactors[j];
			}

			initialFatValues[i - 1] = arrayElement;
		}
	}

	/**
	 * @return monthly fat percentage (expressed per 100 kg milk)
	 */
	public float getMonthlyFatPercentage(int parity, int lactationStage)
	{
		return monthlyFatPercentages[parity - 1][lactationStage - 1];
	}

	/**
	 * initialize fat percentages (unit: kg fat per 100 kg milk)
	 */
	private void initializeMonthlyFatPercentage()
	{
		monthlyFatPercentages = new float[isas.getLactationCount()][isas.getLactationLength()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLength(); j++)
			{
				float mature = myaf.getMature305FatPercentage();
				float ageFactor = fpaf.getAgeAdjustmentFactor(i + 1);
				float initial = getFatInitialValueAtThreeMonthsOpen(i + 1);
				float additiveFactor = fplsf.getAdditiveFactor(j + 1);

				// The initial value is the milk-weighted mean of the stage factors, and
				// subtracting it centres those factors. If the proportions sum to one, the
				// milk-weighted mean percentage at three months open equals mature * ageFactor.
				// For example, 4.4 * 1.0 - 0.1 + 0.3 = 4.6.
				float monthlyFatPercentage = (mature * ageFactor) - initial + additiveFactor;

				monthlyFatPercentages[i][j] = monthlyFatPercentage;
			}
		}
	}

	/*
	 * Get and initialize fat yield
	 */

	/**
	 * @return monthly fat yield, in kilograms fat per month
	 */
	public float getMonthlyFatYield(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									int aClass, int xClass)
	{
		float monthlyTotalFatYield =
				totalMonthlyFatYields[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalFatYield;
	}

	/**
	 * Compute total fat yield per month from fat percentage and total milk yield
	 */
	private void initializeMonthlyTotalFatYields()
	{
		totalMonthlyFatYields = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		// Loop over lactation number
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// Loop over open period months
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					// Loop over lactation stages
					for (int l = 0; l < isas.getLactationLength(); l++)
					{

						// Loop over breeding levels
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{

							// Loop over temporary levels
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// Dividing by 100 turns a per-100-kg percentage into kilograms:
								// 1000 kg of milk at 4.2 gives 42 kg of fat. The percentage
								// depends on parity and stage only, not on months open or classes.
								float monthlyFatYield =
										getMonthlyTotalMilkYield(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass) *
												getMonthlyFatPercentage(parity, lactationStage) / 100;

								// Assign to container
								totalMonthlyFatYields[i][j][k][l][m][n] = monthlyFatYield;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return monthly fat yield, in kilograms fat per month
	 */
	public float getMonthlyFatYieldOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									int aClass, int xClass)
	{
		float monthlyTotalFatYield =
				totalMonthlyFatYieldsOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalFatYield;
	}

	/**
	 * Compute total fat yield per month from fat percentage and total milk yield for open period
	 */
	private void initializeMonthlyTotalFatYieldsOpen()
	{
		totalMonthlyFatYieldsOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		// Loop over lactation number
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// Loop over open period months
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					// Loop over lactation stages
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{

						// Loop over breeding levels
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{

							// Loop over temporary levels
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								float monthlyFatYield =
										getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass) *
												getMonthlyFatPercentage(parity, lactationStage) / 100;

								// Assign to container
								totalMonthlyFatYieldsOpen[i][j][k][l][m][n] = monthlyFatYield;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Get and initialize protein percentage
	 */

	/**
	 * get protein value initial value if the model starts at 3 months open
	 */
	public float getProteinInitialValueAtThreeMonthsOpen(int parity)
	{
		return initialProteinValues[parity - 1];
	}

	/**
	 * initialize protein values as milk-yield weighted sum of the additive lactation stage factors at 88 days open
	 */
	private void initializeProteinInitialValueAtThreeMonthsOpen()
	{
		initialProteinValues = new float[isas.getLactationCount()];
		for (int i = 1; i <= initialProteinValues.length; i++)
		{
			float[] arrayOfMultiplicativeFactors = mylc.getMonthlyMilkYieldProportions(i, 88);
			float[] arrayOfAdditiveFactors = pplsf.getArrayOfAdditiveFactors();
			float arrayElement = 0;
			for (int j = 0; j < arrayOfMultiplicativeFactors.length; j++)
			{
				arrayElement += arrayOfMultiplicativeFactors[j] * arrayOfAdditiveFactors[j];
			}

			initialProteinValues[i - 1] = arrayElement;
		}
	}

	/**
	 * @return monthly protein percentage (expressed per 100 kg milk)
	 */
	public float getMonthlyProteinPercentage(int parity, int lactationStage)
	{
		return monthlyProteinPercentages[parity - 1][lactationStage - 1];
	}

	/**
	 * initialize protein percentages (unit: kg protein per 100 kg milk)
	 */
	private void initializeMonthlyProteinPercentage()
	{
		monthlyProteinPercentages = new float[isas.getLactationCount()][isas.getLactationLength()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLength(); j++)
			{
				float mature = myaf.getMature305ProteinPercentage();
				float ageFactor = ppaf.getAgeAdjustmentFactor(i + 1);
				float initial = getProteinInitialValueAtThreeMonthsOpen(i + 1);
				float additiveFactor = pplsf.getAdditiveFactor(j + 1);

				// This centres the protein stage factors on mature * ageFactor in the same way as
				// the fat percentage.
				float monthlyProteinPercentage = (mature * ageFactor) - initial + additiveFactor;

				monthlyProteinPercentages[i][j] = monthlyProteinPercentage;
			}
		}
	}

	/*
	 * Get and initialize protein yield
	 */

	/**
	 * @return monthly protein yield, in kilograms protein per month
	 */
	public float getMonthlyProteinYield(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									int aClass, int xClass)
	{
		float monthlyTotalProteinYield =
				totalMonthlyProteinYields[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalProteinYield;
	}

	/**
	 * Compute total protein yield per month from protein percentage and total milk yield
	 */
	private void initializeMonthlyTotalProteinYields()
	{
		totalMonthlyProteinYields = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		// Loop over lactation number
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// Loop over open period months
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					// Loop over lactation stages
					for (int l = 0; l < isas.getLactationLength(); l++)
					{

						// Loop over breeding levels
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{

							// Loop over temporary levels
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// This is the protein counterpart of the fat yield: the clamped
								// total milk times the percentage, divided by 100.
								float monthlyProteinYield =
										getMonthlyTotalMilkYield(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass) *
												getMonthlyProteinPercentage(parity, lactationStage) / 100;

								// Assign to container
								totalMonthlyProteinYields[i][j][k][l][m][n] = monthlyProteinYield;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return monthly protein yield, in kilograms protein per month
	 */
	public float getMonthlyProteinYieldOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									int aClass, int xClass)
	{
		float monthlyTotalProteinYield =
				totalMonthlyProteinYieldsOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyTotalProteinYield;
	}

	/**
	 * Compute total protein yield per month from protein percentage and total milk yield for open period
	 */
	private void initializeMonthlyTotalProteinYieldsOpen()
	{
		totalMonthlyProteinYieldsOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		// Loop over lactation number
		for (int i = 0; i < isas.getLactationCount(); i++)
		{

			// Loop over open period months
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					// Loop over lactation stages
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{

						// Loop over breeding levels
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{

							// Loop over temporary levels
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								float monthlyProteinYield =
										getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass) *
												getMonthlyProteinPercentage(parity, lactationStage) / 100;

								// Assign to container
								totalMonthlyProteinYieldsOpen[i][j][k][l][m][n] = monthlyProteinYield;
							}
						}
					}
				}
			}
		}
	}

	/*
	 * Daily live weights from the live weight curve; the age in days is derived from parity and days in milk
	 */

	/**
	 * @return	live weight from the parametric live weight curve as function of age
	 */
	public float getDailyLiveWeightFromCurveFunctionAge(int parity, int dim)
	{
		// Retrieve parameters from livecurve model
		float A = filwc.getA();
		float y0 = filwc.getY0();
		// Age in days is parity * 366 + 365 + dim, so parity 1 at dim 1 gives 732. At age 0 the
		// curve gives exactly y0 and it rises toward A. The cast in (float) 1 / 3 binds to the 1,
		// so the exponent is a floating third; plain 1 / 3 would be integer 0 and flatten the
		// curve to A.
		float k = filwc.getK();

		// age in days
		int ta = parity * 366 + 365 + dim;

		// return estimated live weight at date ta
		return (float) (A * Math.pow(1 - (1 - Math.pow(y0 / A, (float) 1 / 3)) * Math.exp(-k * ta), 3));

	}

	/**
	 * @return	live weight from the parametric live weight curve as function of age and lactation
	 */
	public float getDailyLiveWeightFromCurveFunctionAgeLactation(int parity, int dim, int aClass)
	{
		// Retrieve parameters from livecurve model
		float A = filwc.getA();
		float y0 = filwc.getY0();
		float k = filwc.getK();
		float p1 = filwc.getP1(parity);
		// The lactation term p1Adjusted * tl / p2 * e^(1 - tl / p2) is zero at calving and reaches
		// its largest value, exactly p1Adjusted, at tl = p2, then fades. It is subtracted from the
		// age curve. tl / p2 divides an int by a float, so it is a floating division.
		float p2 = filwc.getP2();
		float aValue = meansPermanent[1][aClass - 1];

		// Thirty full days plus one half day give 30.5 * age * a per month, and the factor 10
		// makes a yearly 305 * age * a. For a = 2 and age factor 1: 61 per month, 610 per year,
		// and a p1 correction of 610 / 1000 * 15 = 9.15.
		float monthlyResidualMilkYieldFromPermanentComponent = 0;

		// compute milk yield for each day
		for (int i = 1; i <= 31; i++)
		{

			// compute daily residual milk yield from permanent component
			float dailyResidualMilkYieldFromPermanentComponent;
			if (i >= 1 && i < 31)
			{
				dailyResidualMilkYieldFromPermanentComponent = (myaf.getAgeAdjustmentFactor(parity) * aValue);
			}
			else
			{
				// last day counts half
				dailyResidualMilkYieldFromPermanentComponent =
						(myaf.getAgeAdjustmentFactor(parity) * aValue) / 2;
			}

			// sum for all days in current month
			monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent;
		}

		// convert from monthly to yearly
		float yearlyResidualMilkYieldFromPermanentComponent =
				(monthlyResidualMilkYieldFromPermanentComponent) * 10;

		// compute correction for p1
		// Divide by 1000 because formula is given in [kg]
		float adjustmentP1 = (yearlyResidualMilkYieldFromPermanentComponent / 1000) * 15;

		// get adjusted p1
		float p1Adjusted = p1 + adjustmentP1;

		// date
		int ta = parity * 366 + 365 + dim;

		// time lactation
		int tl = dim;

		// return estimated live weight at date ta
		return (float) (A * Math.pow(1 - (1 - Math.pow(y0 / A, (float) 1 / 3)) * Math.exp(-k * ta), 3) -
				p1Adjusted * tl / p2 * Math.exp(1 - (tl / p2)));
	}

	/**
	 * @return	live weight from the parametric live weight curve as function of age, lactation and pregnancy
	 */
	public float getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(int parity, int dim, int presentMonthsOpen, 
																		  int aClass)
	{
		// get average open days inside current month
		float presentDaysOpen = (presentMonthsOpen * 30.5f) - 3.5f;


		// Retrieve parameters from livecurve model
		float A = filwc.getA();
		float y0 = filwc.getY0();
		float k = filwc.getK();
		float p1 = filwc.getP1(parity);
		float p2 = filwc.getP2();
		float p3 = filwc.getP3();
		float aValue = meansPermanent[1][aClass - 1];

		float monthlyResidualMilkYieldFromPermanentComponent = 0;

		// compute milk yield for each day
		for (int i = 1; i <= 31; i++)
		{

			// compute daily residual milk yield from permanent component
			float dailyResidualMilkYieldFromPermanentComponent;
			if (i >= 1 && i < 31)
			{
				dailyResidualMilkYieldFromPermanentComponent = (myaf.getAgeAdjustmentFactor(parity) * aValue);
			}
			else
			{
				// last day counts half
				dailyResidualMilkYieldFromPermanentComponent =
						(myaf.getAgeAdjustmentFactor(parity) * aValue) / 2;
			}

			// sum for all days in current month
			monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent;
		}

		// convert from monthly to yearly
		float yearlyResidualMilkYieldFromPermanentComponent =
				(monthlyResidualMilkYieldFromPermanentComponent) * 10;

		// compute correction for p1
		// Divide by 1000 because formula is given in [kg]
		float adjustmentP1 = (yearlyResidualMilkYieldFromPermanentComponent / 1000) * 15;

		// get adjusted p1
		float p1Adjusted = p1 + adjustmentP1;

		// date
		int ta = parity * 366 + 365 + dim;

		// time lactation
		int tl = dim;

		// get time pregnancy
		int tp;
		// tp counts days since conception, taken as dim minus the present days open, and is 0
		// before that. For example, presentMonthsOpen = 3 gives 88 days, so dim 200 gives tp = 112
		// and tpc = 62, and the weight gain is (p3 * 62)^3. The int cast drops fractional days.
		if (dim > presentDaysOpen)
		{
			tp = (int) (dim - presentDaysOpen);
		}
		else
		{
			tp = 0;
		}

		// pregnancy weight gain counts from day 50 of pregnancy
		int tpc;
		if (tp - 50 > 0)
		{
			tpc = tp - 50;
		}
		else
		{
			tpc = 0;
		}

		// return estimated live weight at date ta
		return (float) (A * Math.pow(1 - (1 - Math.pow(y0 / A, (float) 1 / 3)) * Math.exp(-k * ta), 3) -
				p1Adjusted * tl / p2 * Math.exp(1 - (tl / p2)) + Math.pow(p3, 3) * Math.pow(tpc, 3));

	}

	/**
	 * @return average monthly live weight from the curve including pregnancy
	 */
	public float getAverageMonthlyLiveWeightFromCurve(int parity, int lactationStage, int presentMonthsOpen, 
											   int aClass)
	{

		// odd lactation stages have 31 days, even ones 30 days
		float averageLiveWeight;
		// Day numbering gives stage 1 days 1 to 31, stage 2 days 32 to 61, stage 3 days 62 to 92,
		// and stage 4 from day 93 on. In general the first day is (stage - 1) * 31 + 1 - (stage -
		// 1) / 2. The monthly average is the mean of the first and last day only, not of every
		// day.
		if (lactationStage % 2 == 1)
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 30;

			float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, firstDayOfMonth, 
					presentMonthsOpen, aClass);
			float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, lastDayOfMonth, 
					presentMonthsOpen, aClass);
			averageLiveWeight = (liveWeightAtBeginningOfMonth + liveWeightAtEndOfMonth) / 2;

		}
		else
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 29;

			float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, firstDayOfMonth, 
					presentMonthsOpen, aClass);
			float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, lastDayOfMonth, 
					presentMonthsOpen, aClass);
			averageLiveWeight = (liveWeightAtBeginningOfMonth + liveWeightAtEndOfMonth) / 2;

		}
		return averageLiveWeight;
	}

	/**
	 * @return average monthly live weight from the curve without pregnancy
	 */
	public float getAverageMonthlyLiveWeightFromCurveWithoutPregnancy(int parity, int lactationStage, int aClass)
	{

		// odd lactation stages have 31 days, even ones 30 days
		float averageLiveWeight;
		if (lactationStage % 2 == 1)
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 30;

			float liveWeightAtBeginningOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass);
			float liveWeightAtEndOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass);
			averageLiveWeight = (liveWeightAtBeginningOfMonth + liveWeightAtEndOfMonth) / 2;
		}
		else
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 29;

			float liveWeightAtBeginningOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass);
			float liveWeightAtEndOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass);
			averageLiveWeight = (liveWeightAtBeginningOfMonth + liveWeightAtEndOfMonth) / 2;

		}
		return averageLiveWeight;
	}

	/**
	 * @return monthly live weight change from the curve without pregnancy
	 */
	public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(int parity, int lactationStage, int aClass)
	{

		// odd lactation stages have 31 days, even ones 30 days
		float monthlyLiveWeightChange;
		if (lactationStage % 2 == 1)
		{
			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;
			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 30;
			float liveWeightAtBeginningOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass);
			float liveWeightAtEndOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass);
			monthlyLiveWeightChange =
					(liveWeightAtEndOfMonth - liveWeightAtBeginningOfMonth);
		}
		else
		{
			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;
			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 29;
			float liveWeightAtBeginningOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass);
			float liveWeightAtEndOfMonth =
					getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass);
			monthlyLiveWeightChange =
					(liveWeightAtEndOfMonth - liveWeightAtBeginningOfMonth);
		}
		return monthlyLiveWeightChange;
	}

	/**
	 * @return monthly live weight change from the curve without pregnancy and lactation
	 */
	public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(int parity, int lactationStage)
	{

		// odd lactation stages have 31 days, even ones 30 days
		float monthlyLiveWeightChange;
		if (lactationStage % 2 == 1)
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 30;

			float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, firstDayOfMonth);
			float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, lastDayOfMonth);
			monthlyLiveWeightChange =
					(liveWeightAtEndOfMonth - liveWeightAtBeginningOfMonth);

		}
		else
		{

			// get first day of current month
			int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

			// get last day of current month
			int lastDayOfMonth = firstDayOfMonth + 29;

			float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, firstDayOfMonth);
			float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, lastDayOfMonth);
			monthlyLiveWeightChange =
					(liveWeightAtEndOfMonth - liveWeightAtBeginningOfMonth);

		}
		return monthlyLiveWeightChange;
	}

	/*
	 * Energy requirements
	 */

	/**
	 * @return average daily fat and protein corrected milk in the month
	 */
	public float getAverageDailyFPCM(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, 
									 int lactationStage, int aClass, 
									 int xClass)
	{

		float constant = fifapcm.getConstant();
		float fatCorrector = fifapcm.getFatCorrector();
		float proteinCorrector = fifapcm.getProteinCorrector();
		float monthlyFatPercentage = getMonthlyFatPercentage(parity, lactationStage);
		float monthlyProteinPercentage = getMonthlyProteinPercentage(parity, lactationStage);
		float monthlyTotalMilkYield;

		// Level 3 reads the regular tables and any other level reads the open tables. Their
		// presentMonthsOpen ranges differ: 2 to getOpenPeriodCountChild1() + 1 for the regular
		// tables, and 2 to getLactationLengthOpen() + 1 for the open ones.
		if (level == 3)
		{
			// level 3 uses the regular milk yield tables
			monthlyTotalMilkYield = getMonthlyTotalMilkYield(parity, presentMonthsOpen, previousMonthsOpen, 
															 lactationStage, aClass, xClass);
		}
		else
		{
			// other levels use the open period milk yield tables
			monthlyTotalMilkYield = getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen,
																 lactationStage, aClass, xClass);

		}


		// Compute fat and protein corrected milk per day
		float dailyAverageFPCM = (constant + fatCorrector * monthlyFatPercentage +
				proteinCorrector * monthlyProteinPercentage) *
				monthlyTotalMilkYield / 30.5f;

		return dailyAverageFPCM;
	}

	/**
	 * @return	monthly energy requirement for maintenance and production
	 */
	public float getMonthlyEnergyMaintenanceAndProduction(int level, int parity, int presentMonthsOpen, 
														  int previousMonthsOpen, int lactationStage, int aClass, 
														  int xClass)
	{

		// Get multipliers
		float multiplierLW = fiemam.getLiveWeightMultiplier();
		float multiplierOutdoorGrazing = fiemam.getOutdoorGrazingMultiplier();
		float multiplierFPCM = fiemam.getFPCMMultiplier();
		float constant = fiemam.getConstant();
		float multiplier = fiemam.getMultiplier();

		// Get monthly average lifeweight from curve
		float monthlyAverageLiveWeight = getAverageMonthlyLiveWeightFromCurve(parity, lactationStage, presentMonthsOpen, 
				aClass);
		// Get daily average Fat and Protein Corrected Milk
		float dailyAverageFPCM = getAverageDailyFPCM(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
				aClass, xClass);

		// The requirement is maintenance on metabolic weight (weight to the power 0.75) plus milk,
		// scaled by 1 + (FPCM - constant) * multiplier. Production above the constant therefore
		// raises the whole sum. The daily value is turned into a monthly one with the same 30.5
		// days as the FPCM division.
		double dailyAverageEnergyMaintenanceAndProductionDouble =
				(multiplierLW * Math.pow(monthlyAverageLiveWeight, 0.75) *
						multiplierOutdoorGrazing + multiplierFPCM * (dailyAverageFPCM)) *
						(1 + (dailyAverageFPCM - constant) * multiplier);

		float dailyAverageEnergyMaintenanceAndProduction = (float) dailyAverageEnergyMaintenanceAndProductionDouble;

		// convert daily to monthly value
		float monthlyEnergyMaintenanceAndProduction = (dailyAverageEnergyMaintenanceAndProduction * (float) 30.5);

		return monthlyEnergyMaintenanceAndProduction;
	}

	/**
	 * @return	energy mobilization/growth for current month
	 */
	public float getMonthlyEnergyMobilizationAndGrowth(int parity, int presentMonthsOpen, int lactationStage, 
													   int aClass)
	{

		// Get multipliers
		float energyRequirement = fiemag.getEnergyRequirement();
		float multiplierDryPeriod = fiemag.getDryPeriodMultiplier();

		float monthlyLiveWeightChangeWithoutPregnancy =
				getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, lactationStage, aClass);

		// total live weight change due to lactation over the whole lactation
		int lactationLenght = presentMonthsOpen + 9;
		float sum = 0;
		// Each term is the weight change with lactation minus the age-only change, which is the
		// part caused by lactation.
		for (int i = 1; i <= lactationLenght; i++)
		{
			float monthlyLiveWeightChangeMobilization =
					getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, i, aClass) -
							getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(parity, i);
			sum += monthlyLiveWeightChangeMobilization;
		}

		float monthlyEnergyMobilizationAndGrowth;
		// Stages up to presentMonthsOpen + 7 are lactating and use the full energy requirement.
		// Stage presentMonthsOpen + 8 gets the dry-period multiplier. From presentMonthsOpen + 9
		// on, the branch subtracts the total lactation weight change summed above over months 1 to
		// presentMonthsOpen + 9. With presentMonthsOpen = 3 these ranges are stages 1 to 10, stage
		// 11, and stage 12.
		if (lactationStage <= presentMonthsOpen + 7)
		{
			monthlyEnergyMobilizationAndGrowth =
					monthlyLiveWeightChangeWithoutPregnancy * energyRequirement;
		}
		else if (lactationStage < presentMonthsOpen + 9)
		{
			monthlyEnergyMobilizationAndGrowth =
					monthlyLiveWeightChangeWithoutPregnancy * energyRequirement * multiplierDryPeriod;
		}
		else
		{
			// last month recovers the lactation weight change
			monthlyEnergyMobilizationAndGrowth =
					(monthlyLiveWeightChangeWithoutPregnancy - sum) * energyRequirement *
							multiplierDryPeriod;
		}
		return monthlyEnergyMobilizationAndGrowth;
	}

	/**
	 * @return	energy pregnancy requirement for current month
	 */
	public float getMonthlyEnergyPregnancy(int presentMonthsOpen, int lactationStage)
	{

		// Get energy requirements
		float requirementMonth6 = fiep.getMonth6();
		float requirementMonth7 = fiep.getMonth7();
		float requirementMonth8 = fiep.getMonth8();
		float requirementMonth9 = fiep.getMonth9();

		// Get monthly energy requirement depending on pregnancy stage
		float monthlyEnergyPregnancy;
		// Stages presentMonthsOpen + 6 to presentMonthsOpen + 9 take the daily requirements for
		// months 6 to 9, each times 30.5; all other stages need none. For example,
		// presentMonthsOpen = 3 gives pregnancy energy in stages 9 to 12.
		if (lactationStage == presentMonthsOpen + 6)
		{
			monthlyEnergyPregnancy = (requirementMonth6 * 30.5f);
		}
		else
		{
			if (lactationStage == presentMonthsOpen + 7)
			{
				monthlyEnergyPregnancy = (requirementMonth7 * 30.5f);
			}
			else
			{
				if (lactationStage == presentMonthsOpen + 8)
				{
					monthlyEnergyPregnancy = (requirementMonth8 * 30.5f);
				}
				else
				{
					if (lactationStage == presentMonthsOpen + 9)
					{
						monthlyEnergyPregnancy = (requirementMonth9 * 30.5f);
					}
					else
					{
						monthlyEnergyPregnancy = 0;
					}
				}
			}
		}

		return monthlyEnergyPregnancy;
	}

	/*
	 * Get and initialize (daily) feed intake values
	 */

	/**
	 * @return	total energy requirement for current month
	 */
	public float getMonthlyTotalEnergyRequirement(int level, int parity, int presentMonthsOpen, int previousMonthsOpen,
												  int lactationStage, int aClass, 
												  int xClass)
	{
		// get monthly energy maintenance and production requirement
		float monthlyEnergyMaintenanceAndProduction = getMonthlyEnergyMaintenanceAndProduction(level, parity, presentMonthsOpen, 
				previousMonthsOpen, lactationStage, aClass, xClass);

		// get monthly energy mobilisation and growth requirement
		float monthlyEnergyMobilizationAndGrowth = getMonthlyEnergyMobilizationAndGrowth(parity, presentMonthsOpen, 
		                                                                                 lactationStage, aClass);
		// get monthly energy pregnancy requirement
		float monthlyEnergyPregnancy = getMonthlyEnergyPregnancy(presentMonthsOpen, lactationStage);

		// Sum; negative mobilisation is weighted with an efficiency of 0.8
		float monthlyTotalEnergyRequirement;
		if (monthlyEnergyMobilizationAndGrowth < 0)
		{
			monthlyTotalEnergyRequirement = monthlyEnergyMaintenanceAndProduction +
					monthlyEnergyMobilizationAndGrowth * 0.8f + monthlyEnergyPregnancy;
		}
		else
		{
			monthlyTotalEnergyRequirement = monthlyEnergyMaintenanceAndProduction +
					monthlyEnergyMobilizationAndGrowth + monthlyEnergyPregnancy;
		}

		return monthlyTotalEnergyRequirement;
	}

	/**
	 * @return Monthly dry matter feed intake capacity
	 */
	public float getMonthlyFeedIntakeCapacity(int parity, int presentMonthsOpen, int lactationStage, int aClass)

	{
		// get mean of permanent
		float aValue = meansPermanent[1][aClass - 1];
		// initialize variable for monthly residual milk yield
		float monthlyResidualMilkYieldFromPermanentComponent = 0;

		// compute milk yield for each day
		for (int i = 1; i <= 31; i++)
		{

			// compute daily residual milk yield from permanent component
			float dailyResidualMilkYieldFromPermanentComponent;
			// This is the same permanent-only sum as in the live-weight curve: 30.5 * age * a per
			// month and ten times that per year. The capacity factor below adds 0.0032 for each
			// percent of extra yearly yield relative to mature305 * age. For example, 610 on 8000
			// is 7.625 percent, giving a factor of about 1.0244.
			if (i >= 1 && i < 31)
			{
				dailyResidualMilkYieldFromPermanentComponent = (myaf.getAgeAdjustmentFactor(parity) * aValue);
			}
			else
			{
				// last day counts half
				dailyResidualMilkYieldFromPermanentComponent =
						(myaf.getAgeAdjustmentFactor(parity) * aValue) / 2;
			}

			// sum for all days in current month
			monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent;

		}

		// convert from monthly to yearly
		float yearlyResidualMilkYieldFromPermanentComponent =
				(monthlyResidualMilkYieldFromPermanentComponent) * 10;

		// intake capacity rises with the relative extra milk yield of the permanent class
		float adjustmentFactor =
				1 + (yearlyResidualMilkYieldFromPermanentComponent /
						(myaf.getMature305Yield() * myaf.getAgeAdjustmentFactor(parity))) *
						100 * 0.0032f;

		// initialise daily feed intake
		float monthlyFeedIntakeCapacity;

		// odd lactation stages have 31 days, even ones 30 days
		if (lactationStage % 2 == 1)
		{
			// get first day of current month
			int firstDay = (lactationStage - 1) / 2 * 61 + 1;

			// initialise monthly feed intake
			monthlyFeedIntakeCapacity = 0;

			// Loop
			float dailyFeedIntakeCapacity;
			// For odd stages, capacity days start at (stage - 1) / 2 * 61 + 1 and run for 31 days
			// with the last day halved. Even stages start at ((stage - 2) / 2) * 61 + 31 with the
			// first day halved. This gives stage 1 days 1 to 31, stage 2 days 31 to 61, stage 3
			// days 62 to 92, and stage 4 days 92 to 122. The shared boundary day is split half and
			// half, so each month counts 30.5 days. This numbering differs from the live-weight
			// methods, where stage 2 starts at day 32.
			for (int i = firstDay; i <= firstDay + 30; i++)
			{

				// get daily FeedIntake
				dailyFeedIntakeCapacity =
						fic.getDailyFeedIntakeCapacity(parity, i, presentMonthsOpen);

				// last day counts half
				if (i < firstDay + 30)
				{
					monthlyFeedIntakeCapacity += (dailyFeedIntakeCapacity * adjustmentFactor);
				}
				else
				{
					monthlyFeedIntakeCapacity += (dailyFeedIntakeCapacity / 2) * adjustmentFactor;
				}
			}

		}
		else
		{
			// get first day of current month
			int firstDay = ((lactationStage - 2) / 2) * 61 + 31;

			// initialise monthly feed intake
			monthlyFeedIntakeCapacity = 0;

			// Loop
			float dailyFeedIntakeCapacity;
			for (int i = firstDay; i <= firstDay + 30; i++)
			{

				// get daily FeedIntake
				dailyFeedIntakeCapacity =
						fic.getDailyFeedIntakeCapacity(parity, i, presentMonthsOpen);

				// first day counts half
				if (i == firstDay)
				{
					monthlyFeedIntakeCapacity += (dailyFeedIntakeCapacity / 2) * adjustmentFactor;
				}
				else
				{
					monthlyFeedIntakeCapacity += dailyFeedIntakeCapacity * adjustmentFactor;
				}
			}

		}

		return monthlyFeedIntakeCapacity;
	}

	/*
	 * Get and initialize (monthly) rations
	 */

	/**
	 * @return mean satiety value of the roughage mix
	 */
	public float getRoughageSV()
	{

		// compute roughage SV
		float roughageSV =
				(fifsc.getFreshGrassProportionRoughage() * fifsp.getFreshGrassSV() +
						fifsc.getGrassSilageProportionRoughage() * fifsp.getGrassSilageSV() +
						fifsc.getMaizeSilageProportionRoughage() * fifsp.getMaizeSilageSV());

		// return
		return roughageSV;
	}

	/**
	 * @return mean VEM energy value of the roughage mix
	 */
	public float getRoughageVEM()
	{

		// compute roughage VEM
		float roughageVEM = (fifsc.getFreshGrassProportionRoughage() * fifsp.getFreshGrassVEM() +
				fifsc.getGrassSilageProportionRoughage() * fifsp.getGrassSilageVEM() +
				fifsc.getMaizeSilageProportionRoughage() * fifsp.getMaizeSilageVEM());

		return roughageVEM;
	}

	/**
	 * monthly <code>diets</code> will consist of <code>roughage</code> and <code>concentrate</code>
	 * @return diet from a linear program maximizing the amount of roughage
	 */
	private double[] computeMonthlyRation(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, 
										  int lactationStage, int aClass, 
										  int xClass) throws Exception
	{
		// prepare container
		double[] monthlyRation = new double[2];

		// get energy requirement
		float monthlyTotalEnergyRequirement =
				getMonthlyTotalEnergyRequirement(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
						aClass, xClass);

		// get intake capacity
		float monthlyFeedIntakeCapacity = getMonthlyFeedIntakeCapacity(parity, presentMonthsOpen, lactationStage, 
				aClass);

		// Get satiety and energy values of roughage
		float roughageSV = getRoughageSV();
		float roughageVEM = getRoughageVEM();

		float concentrateSV = fifsp.getConcentrateSV();
		float concentrateVEM = fifsp.getConcentrateVEM();

		// minimum amount of concentrate per month
		float minimumMonthlyConcentrate = 30.5f * 2;

		// minimum amount of roughage per month
		float minimumMonthlyRoughage = 0;

		// declare linear programming problem with 4 constraints and 2 variables
		SizableProblemI prob = new Problem(4, 2);
		// The program maximizes roughage. A concentrate floor of 2 per day (61 per month) comes
		// from c2, energy from c3, and intake capacity from c4. Coefficients are VEM per unit in
		// c3 and SV per unit in c4.
		prob.getMetadata().put("lp.isMaximize", "true");

		// objective: maximize roughage
		prob.newVariable("roughage")
				.setObjectiveCoefficient(1);
		int index2 = 11;
		prob.newVariable("concentrate");

		int index3 = 12;
		int index4 = 13;

		// Constraints
		// roughage
		prob.newConstraint("c1")
				.setType((byte) 12)
				.setRightHandSide(minimumMonthlyRoughage);
		// concentrate
		prob.newConstraint("c2")
				.setType((byte) 12)
				.setRightHandSide(minimumMonthlyConcentrate);
		// energy
		prob.newConstraint("c3")
				.setType((byte) 13)
				.setRightHandSide(monthlyTotalEnergyRequirement);
		// intake capacity
		prob.newConstraint("c4")
				.setType((byte) 11)
				.setRightHandSide(monthlyFeedIntakeCapacity);

		// roughage
		prob.setCoefficientAt("c1", "roughage", 1.0);
		prob.setCoefficientAt("c3", "roughage", roughageVEM);
		prob.setCoefficientAt("c4", "roughage", roughageSV);

		// concentrate
		prob.setCoefficientAt("c2", "concentrate", 1.0);
		prob.setCoefficientAt("c3", "concentrate", concentrateVEM);
		prob.setCoefficientAt("c4", "concentrate", concentrateSV);

		// declare Simplex solving instance
		LinearProgrammingI lp = new DenseSimplex(prob);
		lp.solve();
		// Solution positions follow variable creation order: roughage was created first and is
		// element 0, concentrate is element 1. Reordering the newVariable calls would swap the
		// stored ration columns.
		double roughage = lp.getSolution()
				.elementAt(0);
		monthlyRation[0] = roughage;
		double concentrate = lp.getSolution()
				.elementAt(1);
		monthlyRation[1] = concentrate;

		return monthlyRation;
	}

	/**
	 * @return monthly ration; throws IllegalStateException if the linear program fails
	 */
	private float[] convertMonthlyRationToFloat(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, 
												int lactationStage, int aClass, 
												int xClass)
	{
		try
		{
			// retrieve as double
			double[] rationDouble = computeMonthlyRation(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
					aClass, xClass);

			// convert to float
			float[] rationFloat = new float[2];
			rationFloat[0] = (float) rationDouble[0];
			rationFloat[1] = (float) rationDouble[1];

			return rationFloat;
		}
		catch (Exception e)
		{
			System.out.println("Error with Linear Programming");
			// The feed-cost initializers read element 0 of every stored ration, so a failed
			// program ends construction here with its cause attached.
			throw new IllegalStateException("Linear program for monthly ration failed", e);
		}
	}

	/**
	 * rations based on presentMonthsOpen
	 */
	private void initializeMonthlyRationsFloat()
	{
		// create container for rations
		rationsFloat = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas
				.getOpenPeriodCountChild1()][isas.getLactationLength()][isas
				.getBreedingValueClassesChild1()][isas
				.getTemporaryValueClassesBeforeCalvingChild2()][];

		// Regular rations solve with level 3 and open-period rations with level 2, which selects
		// the matching milk tables in getAverageDailyFPCM. One linear program is solved for every
		// cell, so construction time grows with the product of all six dimensions.
		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLength(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get ration
								rationsFloat[i][j][k][l][m][n] =
										convertMonthlyRationToFloat(3, parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return monthlyRationFloat
	 */
	public float[] getMonthlyRationFloat(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
										 int aClass, int xClass)
	{
		float[] monthlyRationFloat = rationsFloat[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1]
				[aClass - 1][xClass - 1];

		return monthlyRationFloat;
	}

	/**
	 * optimized rations based on presentMonthsOpen during open period
	 */
	private void initializeMonthlyRationsFloatOpen()
	{
		// create container for rations
		rationsFloatOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()][];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get ration
								rationsFloatOpen[i][j][k][l][m][n] =
										convertMonthlyRationToFloat(2, parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return monthlyRationFloat during open period
	 */
	public float[] getMonthlyRationFloatOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, 
			                                 int lactationStage, int aClass, int xClass)
	{
		float[] monthlyRationFloat = rationsFloatOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1]
				[aClass - 1][xClass - 1];

		return monthlyRationFloat;
	}

	/*
	 * Get and initialize monthly revenues and costs
	 */

	/**
	 * @return monthly milk revenue
	 */
	public float getMonthlyMilkRevenue(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									   int aClass, int xClass)
	{

		// get monthly milk revenue value
		float monthlyMilkRevenue =
				monthlyMilkRevenues[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyMilkRevenue;
	}

	/**
	 * initialize monthly milk revenue
	 */
	private void initializeMonthlyMilkRevenues()
	{

		// initialize container
		monthlyMilkRevenues = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLength(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get component values
								float monthlyMilkYield = getMonthlyTotalMilkYield(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);
								float monthlyFatYield = getMonthlyFatYield(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);
								float monthlyProteinYield = getMonthlyProteinYield(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);

								// get price values
								float milkPrice = prices.getCarrierPrice();
								float fatPrice = prices.getFatPrice();
								float proteinPrice = prices.getProteinPrice();

								// compute revenue
								monthlyMilkRevenues[i][j][k][l][m][n] =
										(monthlyMilkYield * milkPrice) + (monthlyFatYield * fatPrice) +
												(monthlyProteinYield * proteinPrice);

							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * get monthly milk revenue during open days
	 */
	public float getMonthlyMilkRevenueOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage,
									   int aClass, int xClass)
	{

		// get monthly milk revenue value
		float monthlyMilkRevenue =
				monthlyMilkRevenuesOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyMilkRevenue;
	}
	
	/**
	 * initialize monthly milk revenue during open days
	 */
	private void initializeMonthlyMilkRevenuesOpen()
	{
		// initialize container
		monthlyMilkRevenuesOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get component values
								float monthlyMilkYield = getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);
								float monthlyFatYield = getMonthlyFatYieldOpen(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);
								float monthlyProteinYield = getMonthlyProteinYieldOpen(parity, presentMonthsOpen, 
										previousMonthsOpen, lactationStage, aClass, xClass);

								// get price values
								float milkPrice = prices.getCarrierPrice();
								float fatPrice = prices.getFatPrice();
								float proteinPrice = prices.getProteinPrice();

								// compute revenue
								monthlyMilkRevenuesOpen[i][j][k][l][m][n] =
										(monthlyMilkYield * milkPrice) + (monthlyFatYield * fatPrice) +
												(monthlyProteinYield * proteinPrice);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return monthly feed cost
	 */
	public float getMonthlyFeedCost(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, 
									int aClass, int xClass)
	{

		// get monthly feed cost value
		float monthlyFeedCost =
				monthlyFeedCosts[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyFeedCost;
	}

	/**
	 * initialize monthly feed cost
	 */
	private void initializeMonthlyFeedCosts()
	{

		// initialize container
		monthlyFeedCosts = new
				float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLength()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		// This must run after initializeMonthlyRationsFloat, since every cell reads its stored
		// ration.
		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getOpenPeriodCountChild1(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLength(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{

								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get optimized rations based on presentMonthsOpen
								float[] monthlyRation =
										getMonthlyRationFloat(parity, presentMonthsOpen, previousMonthsOpen,
												lactationStage, aClass, xClass);

								// get concentrate price
								float concentratePrice = prices.getConcentratePrice();

								// roughage price weighted by the roughage proportions
								float roughagePrice = fifsc.getFreshGrassProportionRoughage() *
										prices.getFreshGrassPrice() +
										fifsc.getGrassSilageProportionRoughage() *
												prices.getGrassSilagePrice() +
										fifsc.getMaizeSilageProportionRoughage() *
												prices.getMaizeSilagePrice();

								// compute feedcost
								float monthlyFeedCost = (monthlyRation[0] * roughagePrice) +
										(monthlyRation[1] * concentratePrice);

								// store feed cost
								monthlyFeedCosts[i][j][k][l][m][n] = monthlyFeedCost;

							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * @return monthly feed cost for open days 
	 */
	public float getMonthlyFeedCostOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, 
									int aClass, int xClass)
	{

		// get monthly feed cost value
		float monthlyFeedCost =
				monthlyFeedCostsOpen[parity - 1][presentMonthsOpen - 2][previousMonthsOpen - 2][lactationStage - 1][aClass - 1][xClass -
						1];

		return monthlyFeedCost;
	}
	
	/**
	 * initialize monthly feed cost for open days
	 */
	private void initializeMonthlyFeedCostsOpen()
	{
		// initialize container
		monthlyFeedCostsOpen = new
				float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas
				.getLactationLengthOpen()][isas.getBreedingValueClassesChild1()][isas.getTemporaryValueClassesBeforeCalvingChild2()];

		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			for (int j = 0; j < isas.getLactationLengthOpen(); j++)
			{
				for (int k = 0; k < isas.getOpenPeriodCountChild1(); k++)
				{
					for (int l = 0; l < isas.getLactationLengthOpen(); l++)
					{
						for (int m = 0; m < isas.getBreedingValueClassesChild1(); m++)
						{
							for (int n = 0; n < isas.getTemporaryValueClassesBeforeCalvingChild2(); n++)
							{
								// parity
								int parity = i + 1;

								// open period months
								int presentMonthsOpen = j + 2;
								int previousMonthsOpen = k + 2;

								// lactation stage
								int lactationStage = l + 1;

								// get level
								int aClass = m + 1;
								int xClass = n + 1;

								// get optimized rations based on presentMonthsOpen
								float[] monthlyRation =
										getMonthlyRationFloatOpen(parity, presentMonthsOpen, previousMonthsOpen,
																  lactationStage, aClass, xClass);

								// get concentrate price
								float concentratePrice = prices.getConcentratePrice();

								// roughage price weighted by the roughage proportions
								float roughagePrice = fifsc.getFreshGrassProportionRoughage() *
										prices.getFreshGrassPrice() +
										fifsc.getGrassSilageProportionRoughage() *
												prices.getGrassSilagePrice() +
										fifsc.getMaizeSilageProportionRoughage() *
												prices.getMaizeSilagePrice();

								// compute feedcost
								float monthlyFeedCost = (monthlyRation[0] * roughagePrice) +
										(monthlyRation[1] * concentratePrice);

								// store feed cost
								monthlyFeedCostsOpen[i][j][k][l][m][n] = monthlyFeedCost;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return montly sundry costs
	 */
	public float getMonthlySundryCost(int parity, int presentMonthsOpen, int lactationStage, int aClass)
	{
		// interest on the carcass value
		float interestCost = getCarcassValue(parity, presentMonthsOpen, lactationStage, aClass) *
				prices.getMonthlyInterestRate() /
				100;

		// Get veterinary cost
		float veterinaryCost = prices.getVeterinaryCosts(presentMonthsOpen, lactationStage);

		// Maintenance fixed assets
		float assetsCost = prices.getMonthlyCostsFixedAssets();

		// compute sundry costs
		float monthlySundryCost = interestCost + veterinaryCost + assetsCost;

		// Interest applies the monthly rate, given in percent, to the carcass value at the first
		// day of the month. For example, a carcass value of 800 at 0.5 gives 4.
		return monthlySundryCost;
	}
	
	/**
	 * @return calf revenue, assuming 50% bull calves and 50% heifer calves
	 */
	public float getCalfRevenue()
	{
		float valueBullCalf = (nbc.getAverageBirthWeight() * prices.getBullCalfPricePrice() - prices.getCalfFeedingCosts()) *
				nbc.getAverageSurvivalRate();
		float valueHeiferCalf = (nbc.getAverageBirthWeight() * prices.getBullCalfPricePrice() - prices.getCalfFeedingCosts() 
				- prices.getHeiferCalfValueDifference()) * nbc.getAverageSurvivalRate();

		float chanceBullCalf = 0.5f;
		float chanceHeiferCalf = 0.5f;

		// Bull and heifer values share birth weight, feeding cost and survival rate; the heifer
		// value also subtracts getHeiferCalfValueDifference(). With equal weights the result is
		// their plain average.
		return chanceBullCalf * valueBullCalf + chanceHeiferCalf * valueHeiferCalf;
	}
	
	/**
	 * @return carcass value of the slaughter cow
	 */
	public float getCarcassValue(int parity, int presentMonthsOpen, int lactationStage, int aClass)
	{

		// get first day of current month
		int firstDayOfMonth = (lactationStage - 1) * 31 + 1 - (lactationStage - 1) / 2;

		// get live weight
		float liveWeightAtBeginningOfMonth =
				getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass);

		// get dressing percentage
		float monthlyDP = scv.getMonthlyDressingPercentage(parity, presentMonthsOpen, lactationStage);

		// get price
		float carcassPrice = prices.getCarcassPrice();

		// compute carcass value
		float carcassValue = (liveWeightAtBeginningOfMonth * monthlyDP / 100) * carcassPrice;

		// return
		return carcassValue;
	}

	/**
	 * @return Replacement cost
	 */
	public float getReplacementCost()
	{
		return prices.getReplacementHeiferPrice();
	}

	/*
	 * Get and initialize involuntary culling values
	 */

	/**
	 * @return marginal involuntary culling probability
	 */
	public float getMarginalProbabilityInvoluntaryCulling(int parity, int presentMonthsOpen, int lactationStage)
	{

		// get probability parity
		float currentPercentagePerParity = icpp.getParityPercentage(parity);

		// get probability within parity
		float currentPercentageWithinParity = icpwp.getMonthlyProportion(presentMonthsOpen, lactationStage);

		// probability of surviving all previous months
		float multiplierPreviousMonths = 1;
		// The absolute culling chance in a month is the parity percentage times the within-parity
		// proportion. The marginal chance divides that by the share surviving all earlier months.
		// With 0.2 per parity and 0.1 per month: month 1 gives 0.02, month 2 gives 0.02 / 0.98 ≈
		// 0.0204. If the surviving share reaches zero, the division gives infinity.
		for (int i = 1; i < lactationStage; i++)
		{
			float absoluteProbabilityMonthi =
					icpp.getParityPercentage(parity) * icpwp.getMonthlyProportion(presentMonthsOpen, i);
			// The correction factor is applied only to the returned value, never to this survival
			// product.
			float marginalProbabilityMonthi = absoluteProbabilityMonthi / multiplierPreviousMonths;
			multiplierPreviousMonths *= (1 - marginalProbabilityMonthi);
		}

		// compute marginal probability
		float currentMarginalProbability =
				currentPercentagePerParity * currentPercentageWithinParity / multiplierPreviousMonths;

		// compute return
		return correctionFactorInvoluntaryCulling * currentMarginalProbability;
	}

	/**
	 * @return total costs involuntary culling
	 */
	public float getTotalCostsInvoluntaryCulling(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, 
												 int lactationStage, int aClass, int xClass)
	{
		// determine loss in parity
		float milkLossPerParity = icmlpp.getMilkLossAverage(parity);

		// determine  milk loss within parity
		float milkLossWithinParity = icmlwp.getMilkLossAdjustment(presentMonthsOpen, lactationStage);

		// sum to get total percentage change in milk revenue
		float percentageMilkRevenueChange = milkLossPerParity + milkLossWithinParity;

		// milk loss in value
		float valueMilkRevenueChange;

		// The milk loss percentages are used directly as fractions, with no division by 100,
		// whereas the carcass loss below is divided by 100.
		if (level == 3)
		{
			valueMilkRevenueChange = getMonthlyMilkRevenue(parity, presentMonthsOpen, previousMonthsOpen,
					lactationStage, aClass, xClass) *
					percentageMilkRevenueChange;
		}
		else
		{
			valueMilkRevenueChange =
					getMonthlyMilkRevenueOpen(parity, presentMonthsOpen, previousMonthsOpen,
							lactationStage, aClass, xClass) *
							percentageMilkRevenueChange;

		}

		// Get multipliers
		float multiplierLW = fiemam.getLiveWeightMultiplier();
		float multiplierOutdoorGrazing = fiemam.getOutdoorGrazingMultiplier();
		float multiplierFPCM = fiemam.getFPCMMultiplier();
		float constant = fiemam.getConstant();
		float multiplier = fiemam.getMultiplier();

		// Get monthly average lifeweight from curve
		float monthlyAverageLiveWeight = getAverageMonthlyLiveWeightFromCurve(parity, lactationStage, presentMonthsOpen, 
				aClass);

		// Get daily average Fat and Protein Corrected Milk
		float dailyAverageFPCM = getAverageDailyFPCM(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
				aClass, xClass);

		// energy for maintenance and the reduced production
		double involuntaryDailyAverageEnergyMaintenanceAndProductionDouble =
				( multiplierLW * Math.pow(monthlyAverageLiveWeight, 0.75) *
						multiplierOutdoorGrazing + multiplierFPCM *
						dailyAverageFPCM * (1 - percentageMilkRevenueChange) ) *
						(1 + ( (dailyAverageFPCM * (1 - percentageMilkRevenueChange)) - constant) * multiplier);

		// This repeats getMonthlyEnergyMaintenanceAndProduction with FPCM reduced by the milk loss
		// fraction in both places it appears.
		float involuntaryDailyAverageEnergyMaintenanceAndProduction =
				(float) involuntaryDailyAverageEnergyMaintenanceAndProductionDouble;

		float involuntaryMonthlyEnergyMaintenanceAndProduction =
				(involuntaryDailyAverageEnergyMaintenanceAndProduction * (float) 30.5);


		// determine original energy
		float originalMonthlyEnergyMaintenanceAndProduction =
				getMonthlyEnergyMaintenanceAndProduction(level, parity, presentMonthsOpen, previousMonthsOpen, 
						                                 lactationStage, aClass, xClass);

		// The feed cost change is the energy saved divided by the full requirement, including
		// mobilisation and pregnancy. That share of the feed cost enters with a minus sign, so a
		// saving lowers the total culling cost. A zero total requirement gives infinity.
		float originalMonthlyTotalEnergyRequirement =
				getMonthlyTotalEnergyRequirement(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
						aClass, xClass);

		// relative change of feed costs
		float percentageFeedCostsChange =
				(originalMonthlyEnergyMaintenanceAndProduction -
						involuntaryMonthlyEnergyMaintenanceAndProduction) /
						originalMonthlyTotalEnergyRequirement;

		// multiply of percentage change with feed costs during unculled state
		float valueFeedCostsChange;

		if (level == 3)
		{
			valueFeedCostsChange =
					getMonthlyFeedCost(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
							aClass, xClass) * percentageFeedCostsChange *
							(-1);
		}
		else
		{
			valueFeedCostsChange =
					getMonthlyFeedCostOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, 
							aClass, xClass) * percentageFeedCostsChange *
							(-1);
		}

		// extra veterinary costs
		float valueVeterinaryCostsChange;
		valueVeterinaryCostsChange = icoc.getExtraVetCost();


		// loss of carcass value
		float orginalCarcassValue = getCarcassValue(parity, presentMonthsOpen, lactationStage, aClass);
		// The carcass loss is given in percent, so 5 removes 5 percent of the carcass value.
		float percentageCarcassValueChange = icoc.getLossCarcassValue() / 100;
		float valueCarcassValueChange;
		valueCarcassValueChange =
				(orginalCarcassValue * percentageCarcassValueChange);

		// return
		float totalCostsInvoluntaryCulling = valueMilkRevenueChange + valueFeedCostsChange + valueVeterinaryCostsChange +
				valueCarcassValueChange;

		return totalCostsInvoluntaryCulling;
	}

	/**
	 * get monthly probability conception
	 */
	public float getMonthlyProbabilityConception(int parity, int lactationStage)
	{
		// eight monthly windows of 30.5 days, starting at day 45.75
		float[][] limitsMonths = new float[8][];

		// call start day
		float firstDayMonths = 45.75f;

		// call end day
		float lastDayMonths = 76.25f;

		// Month m spans 45.75 + 30.5 (m - 1) to 76.25 + 30.5 (m - 1). Month 1 is therefore 45.75
		// to 76.25 and month 2 is 76.25 to 106.75.
		for (int i = 1; i <= 8; i++)
		{
			// create parent element for child
			limitsMonths[i - 1] = new float[2];

			limitsMonths[i - 1][0] = firstDayMonths;
			firstDayMonths += 30.5f;
			limitsMonths[i - 1][1] = lastDayMonths;
			lastDayMonths += 30.5f;
		}

		// twelve oestrus windows, shifted by 21 days each
		float[][] limitsOestrusCycles = new float[12][];

		// call start day
		float firstDayOestrus = 45.75f;

		// call end day
		float lastDayOestrus = 76.25f;

		// Each oestrus window starts 21 days after the previous one but keeps the 30.5-day width,
		// so consecutive windows overlap. Window 12 starts at 45.75 + 11 * 21 = 276.75.
		for (int i = 1; i <= 12; i++)
		{
			// create parent element for child
			limitsOestrusCycles[i - 1] = new float[2];

			limitsOestrusCycles[i - 1][0] = firstDayOestrus;
			firstDayOestrus += 21f;
			limitsOestrusCycles[i - 1][1] = lastDayOestrus;
			lastDayOestrus += 21f;
		}

		// overlap of each oestrus window with each monthly window
		float[][] distributionOestrusCycles = new float[8][12];

		// Entry [i][j] is the share of oestrus window j + 1 that falls in month i + 1, measured in
		// units of the 30.5-day width. Window 2 runs from 66.75 to 97.25, so [0][1] = (76.25 -
		// 66.75) / 30.5 ≈ 0.311 and [1][1] = (97.25 - 76.25) / 30.5 ≈ 0.689, which sum to one.
		// Both widths are 30.5, so a window is fully inside a month only when it coincides with
		// that month, as in [0][0] = 1. A window that touches a month only at an end point gets 0.
		for (int i = 1; i <= 8; i++)
		{
			for (int j = 1; j <= 12; j++)
			{
				// oestrus window fully inside the month
				if (limitsOestrusCycles[j - 1][0] >= limitsMonths[i - 1][0] &&
						limitsOestrusCycles[j - 1][1] <= limitsMonths[i - 1][1])
				{
					distributionOestrusCycles[i - 1][j - 1] = 1;
				}
				// oestrus window starts inside the month and ends after it
				else if (limitsOestrusCycles[j - 1][0] >= limitsMonths[i - 1][0] &&
						limitsOestrusCycles[j - 1][0] <= limitsMonths[i - 1][1])
				{
					distributionOestrusCycles[i - 1][j - 1] =
							(limitsMonths[i - 1][1] - limitsOestrusCycles[j - 1][0]) / 30.5f;
				}
				// oestrus window starts before the month and ends inside it
				else if (limitsOestrusCycles[j - 1][1] <= limitsMonths[i - 1][1] &&
						limitsOestrusCycles[j - 1][1] >= limitsMonths[i - 1][0])
				{
					distributionOestrusCycles[i - 1][j - 1] =
							(limitsOestrusCycles[j - 1][1] - limitsMonths[i - 1][0]) / 30.5f;
				}
				else
				{
					distributionOestrusCycles[i - 1][j - 1] = 0;
				}
			}
		}

		// sum of conception probabilities over the months in which the first insemination took place

		float total = 0;

		// Every adjusted rate below is this parity average multiplied by icrwp's factor for the
		// month concerned. Each cycle's chance of conception is that rate times the heat detection
		// rate.
		float averageConceptionRate = icrpp.getAverageConceptionRate(parity);
		float heatDetectionRate = ioi.getHeatDetectionRate();

		// The block with j == lactationStage - 2 - d covers cows first inseminated d months before
		// the current month, for d from 0 to 7. Every d with lactationStage - 2 - d >= 0
		// contributes, so stage 4 sums the blocks for d = 0, 1 and 2. Stages below 2 return 0, and
		// from stage 10 on the smallest values of j match no block.
		for (int j = 0; j <= lactationStage - 2; j++)
		{

			// first insemination in the current month
			if (j == lactationStage - 2)
			{
				// Each block adds up to three later conception chances, one per pass of i. The
				// blocks for zero and one month ago define only i = 0 and i = 1, so their third
				// pass adds nothing. The inputs are recomputed on every pass and are the same each
				// time.
				for (int i = 0; i < 3; i++)
				{
					// get first insemination proportions
					float PStarTheta =
							idfi.getMonthlyProportionFirstInseminations(parity, lactationStage);

					// get conception rate
					float adjustmentConceptionRateNow =
							icrwp.getConceptionRateAdjustmentFactor(lactationStage);
					float adjustedConceptionRateNow = averageConceptionRate * adjustmentConceptionRateNow;

					if (i == 0)
					{
						// first cycle, half of it lies in the current month
						float firstCycle = PStarTheta * distributionOestrusCycles[0][0];
						float fraction =
								firstCycle * adjustedConceptionRateNow * heatDetectionRate / 2;

						total += fraction;

					}
					else if (i == 1)
					{
						// second cycle
						float firstCycle = PStarTheta * distributionOestrusCycles[0][0] *
								distributionOestrusCycles[0][1] *
								(1 - adjustedConceptionRateNow * heatDetectionRate / 2);
						float fraction = (firstCycle * heatDetectionRate * adjustedConceptionRateNow);

						total += fraction;

					}
				}
			}
			else
			{
				// first insemination one month ago
				if (j == lactationStage - 2 - 1)
				{
					for (int i = 0; i < 3; i++)
					{

						// get first insemination proportions
						float PStarTheta =
								idfi.getMonthlyProportionFirstInseminations(parity, lactationStage - 1);

						// get conception rate(s)
						float ConceptionRateOneAgo =
								icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
						float adjustedConceptionRateOneAgo =
								ConceptionRateOneAgo * averageConceptionRate;

						float adjustmentConceptionRateNow =
								icrwp.getConceptionRateAdjustmentFactor(lactationStage);
						float adjustedConceptionRateNow =
								adjustmentConceptionRateNow * averageConceptionRate;

						// not pregnant after the first cycle
						float FCOneAgo = PStarTheta * distributionOestrusCycles[0][0] *
								(1 - adjustedConceptionRateOneAgo * heatDetectionRate / 2);

						if (i == 0)
						{
							float fraction = FCOneAgo * distributionOestrusCycles[1][1] *
									heatDetectionRate * adjustedConceptionRateNow;

							total += fraction;

						}
						else if (i == 1)
						{
							float fraction = FCOneAgo *
									(distributionOestrusCycles[0][1] *
											(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
											distributionOestrusCycles[1][1] *
													(1 - adjustedConceptionRateNow * heatDetectionRate)) *
									distributionOestrusCycles[1][2] * heatDetectionRate *
									adjustedConceptionRateNow;

							total += fraction;

						}
					}

				}
				else
				{

					// first insemination two months ago
					if (j == lactationStage - 2 - 2)
					{
						for (int i = 0; i < 3; i++)
						{

							// get first insemination proportions
							float PStarTheta =
									idfi.getMonthlyProportionFirstInseminations(parity, lactationStage - 2);

							// get conception rate(s)
							float adjustmentConceptionRateTwoAgo =
									icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
							float adjustedConceptionRateTwoAgo =
									adjustmentConceptionRateTwoAgo * averageConceptionRate;
							float adjustmentConceptionRateOneAgo =
									icrwp.getConceptionRateAdjustmentFactor(lactationStage - 1);
							float adjustedConceptionRateOneAgo =
									adjustmentConceptionRateOneAgo * averageConceptionRate;
							float adjustmentConceptionRateNow =
									icrwp.getConceptionRateAdjustmentFactor(lactationStage);
							float adjustedConceptionRateNow =
									adjustmentConceptionRateNow * averageConceptionRate;

							// cumulative proportions not pregnant after each cycle
							float FCTwoAgo = PStarTheta * distributionOestrusCycles[0][0] *
									(1 - adjustedConceptionRateTwoAgo * heatDetectionRate / 2);

							// The FC values are the share of cows first inseminated in month
							// lactationStage - d that are still open after each successive cycle.
							// Each factor mixes a cycle's overlap with two adjacent months, and
							// each month's share uses that month's conception rate. The first
							// cycle counts half of detection times conception, as in the
							// current-month block.
							float FCOneAgo = FCTwoAgo *
									(distributionOestrusCycles[0][1] *
											(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
											distributionOestrusCycles[1][1] *
													(1 - adjustedConceptionRateOneAgo * heatDetectionRate));

							float FCNow = FCOneAgo *
									(distributionOestrusCycles[1][2] *
											(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
											distributionOestrusCycles[2][2] *
													(1 - adjustedConceptionRateNow * heatDetectionRate));

							if (i == 0)
							{
								float fraction = FCOneAgo * distributionOestrusCycles[2][2] *
										heatDetectionRate * adjustedConceptionRateNow;
								total += fraction;

							}
							else if (i == 1)
							{
								float fraction = FCNow * distributionOestrusCycles[2][3] *
										heatDetectionRate * adjustedConceptionRateNow;
								total += fraction;

							}
							else
							{
								float fraction =
										FCNow * (distributionOestrusCycles[2][3] *
												(1 - adjustedConceptionRateNow * heatDetectionRate)) *
												distributionOestrusCycles[2][4] * heatDetectionRate *
												adjustedConceptionRateNow;
								total += fraction;

							}
						}
					}
					else
					{

						// first insemination three months ago
						if (j == lactationStage - 2 - 3)
						{
							for (int i = 0; i < 3; i++)
							{

								// get first insemination proportions
								float PStarTheta = idfi.getMonthlyProportionFirstInseminations(parity,
										lactationStage - 3);

								// get conception rate(s)
								float adjustmentConceptionRateThreeAgo =
										icrwp.getConceptionRateAdjustmentFactor((lactationStage - 3));
								float adjustedConceptionRateThreeAgo =
										adjustmentConceptionRateThreeAgo * averageConceptionRate;
								float adjustmentConceptionRateTwoAgo =
										icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
								float adjustedConceptionRateTwoAgo =
										adjustmentConceptionRateTwoAgo * averageConceptionRate;
								float adjustmentConceptionRateOneAgo =
										icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
								float adjustedConceptionRateOneAgo =
										adjustmentConceptionRateOneAgo * averageConceptionRate;
								float adjustmentConceptionRateNow =
										icrwp.getConceptionRateAdjustmentFactor(lactationStage);
								float adjustedConceptionRateNow =
										adjustmentConceptionRateNow * averageConceptionRate;

								// cumulative proportions not pregnant after each cycle
								float FCThreeAgo = PStarTheta * distributionOestrusCycles[0][0] *
										(1 - adjustedConceptionRateThreeAgo * heatDetectionRate / 2);

								float FCTwoAgo = FCThreeAgo *
										(distributionOestrusCycles[0][1] *
												(1 - adjustedConceptionRateThreeAgo * heatDetectionRate) +
												distributionOestrusCycles[1][1] *
														(1 - adjustedConceptionRateTwoAgo * heatDetectionRate));

								float FCOneAgo = FCTwoAgo *
										(distributionOestrusCycles[1][2] *
												(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
												distributionOestrusCycles[2][2] *
														(1 - adjustedConceptionRateOneAgo * heatDetectionRate));

								float FCNow = FCOneAgo *
										(distributionOestrusCycles[2][3] *
												(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
												distributionOestrusCycles[3][3] *
														(1 - adjustedConceptionRateNow * heatDetectionRate));

								if (i == 0)
								{
									float fraction = FCOneAgo * distributionOestrusCycles[3][3] *
											heatDetectionRate * adjustedConceptionRateNow;
									total += fraction;

								}
								else if (i == 1)
								{
									float fraction = FCNow * distributionOestrusCycles[3][4] *
											heatDetectionRate * adjustedConceptionRateNow;
									total += fraction;

								}
								else
								{
									float fifthCycle = distributionOestrusCycles[2][4] *
											(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
											distributionOestrusCycles[3][4] *
													(1 - adjustedConceptionRateNow * heatDetectionRate);
									float fraction =
											FCNow * fifthCycle * distributionOestrusCycles[3][5] *
													heatDetectionRate * adjustedConceptionRateNow;
									total += fraction;

								}
							}

						}
						else
						{

							// first insemination four months ago
							if (j == lactationStage - 2 - 4)
							{
								for (int i = 0; i < 3; i++)
								{

									// get first insemination proportions
									float PStarTheta = idfi.getMonthlyProportionFirstInseminations(parity,
											lactationStage - 4);

									// get conception rate(s)
									float adjustmentConceptionRateFourAgo =
											icrwp.getConceptionRateAdjustmentFactor((lactationStage - 4));
									float adjustedConceptionRateFourAgo =
											adjustmentConceptionRateFourAgo * averageConceptionRate;
									float adjustmentConceptionRateThreeAgo =
											icrwp.getConceptionRateAdjustmentFactor((lactationStage - 3));
									float adjustedConceptionRateThreeAgo =
											adjustmentConceptionRateThreeAgo * averageConceptionRate;
									float adjustmentConceptionRateTwoAgo =
											icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
									float adjustedConceptionRateTwoAgo =
											adjustmentConceptionRateTwoAgo * averageConceptionRate;
									float adjustmentConceptionRateOneAgo =
											icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
									float adjustedConceptionRateOneAgo =
											adjustmentConceptionRateOneAgo * averageConceptionRate;
									float adjustmentConceptionRateNow =
											icrwp.getConceptionRateAdjustmentFactor(lactationStage);
									float adjustedConceptionRateNow =
											adjustmentConceptionRateNow * averageConceptionRate;

									// cumulative proportions not pregnant after each cycle
									float FCFourAgo = PStarTheta * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateFourAgo * heatDetectionRate / 2);

									float FCThreeAgo = FCFourAgo *
											(distributionOestrusCycles[0][1] *
													(1 - adjustedConceptionRateFourAgo * heatDetectionRate) +
													distributionOestrusCycles[1][1] *
															(1 - adjustedConceptionRateThreeAgo * heatDetectionRate));

									float FCTwoAgo = FCThreeAgo *
											(distributionOestrusCycles[1][2] *
													(1 - adjustedConceptionRateThreeAgo * heatDetectionRate) +
													distributionOestrusCycles[2][2] *
															(1 - adjustedConceptionRateTwoAgo * heatDetectionRate));

									float FCOneAgo = FCTwoAgo *
											(distributionOestrusCycles[2][3] *
													(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
													distributionOestrusCycles[3][3] *
															(1 - adjustedConceptionRateOneAgo * heatDetectionRate));

									float FCNow = FCOneAgo *
											(distributionOestrusCycles[2][4] *
													(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
													distributionOestrusCycles[3][4] *
															(1 - adjustedConceptionRateOneAgo * heatDetectionRate));

									float sixthCycle = distributionOestrusCycles[3][5] *
											(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
											distributionOestrusCycles[4][5] *
													(1 - adjustedConceptionRateNow * heatDetectionRate);

									if (i == 0)
									{
										float fraction = FCNow * distributionOestrusCycles[4][5] *
												heatDetectionRate * adjustedConceptionRateNow;
										total += fraction;

									}
									else if (i == 1)
									{
										float fraction = FCNow * sixthCycle * distributionOestrusCycles[4][6] *
												heatDetectionRate * adjustedConceptionRateNow;
										total += fraction;

									}
									else
									{
										float fraction =
												FCNow * sixthCycle * (distributionOestrusCycles[4][6] *
														(1 - adjustedConceptionRateNow * heatDetectionRate)) *
														distributionOestrusCycles[4][7] * heatDetectionRate *
														adjustedConceptionRateNow;
										total += fraction;

									}
								}
							}
							else
							{

								// first insemination five months ago
								if (j == lactationStage - 2 - 5)
								{
									for (int i = 0; i < 3; i++)
									{

										// get first insemination proportions
										float PStarTheta =
												idfi.getMonthlyProportionFirstInseminations(parity,
														lactationStage - 5);

										// get conception rate(s)
										float adjustmentConceptionRateFiveAgo =
												icrwp.getConceptionRateAdjustmentFactor((lactationStage - 5));
										float adjustedConceptionRateFiveAgo =
												adjustmentConceptionRateFiveAgo * averageConceptionRate;
										float adjustmentConceptionRateFourAgo =
												icrwp.getConceptionRateAdjustmentFactor((lactationStage - 4));
										float adjustedConceptionRateFourAgo =
												adjustmentConceptionRateFourAgo * averageConceptionRate;
										float adjustmentConceptionRateThreeAgo =
												icrwp.getConceptionRateAdjustmentFactor((lactationStage - 3));
										float adjustedConceptionRateThreeAgo =
												adjustmentConceptionRateThreeAgo * averageConceptionRate;
										float adjustmentConceptionRateTwoAgo =
												icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
										float adjustedConceptionRateTwoAgo =
												adjustmentConceptionRateTwoAgo * averageConceptionRate;
										float adjustmentConceptionRateOneAgo =
												icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
										float adjustedConceptionRateOneAgo =
												adjustmentConceptionRateOneAgo * averageConceptionRate;
										float adjustmentConceptionRateNow =
												icrwp.getConceptionRateAdjustmentFactor(lactationStage);
										float adjustedConceptionRateNow =
												adjustmentConceptionRateNow * averageConceptionRate;

										// cumulative proportions not pregnant after each cycle
										float FCFiveAgo = PStarTheta * distributionOestrusCycles[0][0] *
												(1 - adjustedConceptionRateFiveAgo * heatDetectionRate / 2);

										float FCFourAgo = FCFiveAgo *
												(distributionOestrusCycles[0][1] *
														(1 - adjustedConceptionRateFiveAgo * heatDetectionRate) +
														distributionOestrusCycles[1][1] *
																(1 - adjustedConceptionRateFourAgo * heatDetectionRate));

										float FCThreeAgo = FCFourAgo *
												(distributionOestrusCycles[1][2] *
														(1 - adjustedConceptionRateFourAgo * heatDetectionRate) +
														distributionOestrusCycles[2][2] *
																(1 - adjustedConceptionRateThreeAgo * heatDetectionRate));

										float FCTwoAgo = FCThreeAgo *
												(distributionOestrusCycles[2][3] *
														(1 - adjustedConceptionRateThreeAgo * heatDetectionRate) +
														distributionOestrusCycles[3][3] *
																(1 - adjustedConceptionRateTwoAgo * heatDetectionRate));

										float FCOneAgo = FCTwoAgo *
												(distributionOestrusCycles[2][4] *
														(1 - adjustedConceptionRateThreeAgo * heatDetectionRate) +
														distributionOestrusCycles[3][4] *
																(1 - adjustedConceptionRateTwoAgo * heatDetectionRate));

										float FCNow = FCOneAgo *
												(distributionOestrusCycles[3][5] *
														(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
														distributionOestrusCycles[4][5] *
																(1 - adjustedConceptionRateOneAgo * heatDetectionRate));

										float seventhCycle = distributionOestrusCycles[4][6] *
												(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
												distributionOestrusCycles[5][6] *
														(1 - adjustedConceptionRateNow * heatDetectionRate);

										float eighthCycle = distributionOestrusCycles[4][7] *
												(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
												distributionOestrusCycles[5][7] *
														(1 - adjustedConceptionRateNow * heatDetectionRate);

										if (i == 0)
										{
											float fraction = FCNow * distributionOestrusCycles[5][6] *
													heatDetectionRate * adjustedConceptionRateNow;
											total += fraction;

										}
										else if (i == 1)
										{
											float fraction = FCNow * seventhCycle * distributionOestrusCycles[5][7] *
													heatDetectionRate * adjustedConceptionRateNow;
											total += fraction;

										}
										else
										{

											float fraction =
													FCNow * seventhCycle * eighthCycle *
															distributionOestrusCycles[5][8] * heatDetectionRate *
															adjustedConceptionRateNow;
											total += fraction;

										}
									}
								}
								else
								{

									// first insemination six months ago
									if (j == lactationStage - 2 - 6)
									{
										for (int i = 0; i < 3; i++)
										{

											// get first insemination proportions
											float PStarTheta = idfi.getMonthlyProportionFirstInseminations(
													parity, lactationStage - 6);

											// get conception rate(s)
											float adjustmentConceptionRateSixAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 6));
											float adjustedConceptionRateSixAgo =
													adjustmentConceptionRateSixAgo * averageConceptionRate;
											float adjustmentConceptionRateFiveAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 5));
											float adjustedConceptionRateFiveAgo =
													adjustmentConceptionRateFiveAgo * averageConceptionRate;
											float adjustmentConceptionRateFourAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 4));
											float adjustedConceptionRateFourAgo =
													adjustmentConceptionRateFourAgo * averageConceptionRate;
											float adjustmentConceptionRateThreeAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 3));
											float adjustedConceptionRateThreeAgo =
													adjustmentConceptionRateThreeAgo * averageConceptionRate;
											float adjustmentConceptionRateTwoAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
											float adjustedConceptionRateTwoAgo =
													adjustmentConceptionRateTwoAgo * averageConceptionRate;
											float adjustmentConceptionRateOneAgo =
													icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
											float adjustedConceptionRateOneAgo =
													adjustmentConceptionRateOneAgo * averageConceptionRate;
											float adjustmentConceptionRateNow =
													icrwp.getConceptionRateAdjustmentFactor(lactationStage);
											float adjustedConceptionRateNow =
													adjustmentConceptionRateNow * averageConceptionRate;

											// cumulative proportions not pregnant after each cycle
											float FCSixAgo = PStarTheta * distributionOestrusCycles[0][0] *
													(1 - adjustedConceptionRateSixAgo * heatDetectionRate / 2);

											float FCFiveAgo = FCSixAgo *
													(distributionOestrusCycles[0][1] *
															(1 - adjustedConceptionRateSixAgo * heatDetectionRate) +
															distributionOestrusCycles[1][1] *
																	(1 - adjustedConceptionRateFiveAgo *
																			heatDetectionRate));

											float FCFourAgo = FCFiveAgo *
													(distributionOestrusCycles[1][2] *
															(1 - adjustedConceptionRateFiveAgo * heatDetectionRate) +
															distributionOestrusCycles[2][2] *
																	(1 - adjustedConceptionRateFourAgo *
																			heatDetectionRate));

											float FCThreeAgo = FCFourAgo *
													(distributionOestrusCycles[2][3] *
															(1 - adjustedConceptionRateFourAgo * heatDetectionRate) +
															distributionOestrusCycles[3][3] *
																	(1 - adjustedConceptionRateThreeAgo *
																			heatDetectionRate));

											float FCTwoAgo = FCThreeAgo *
													(distributionOestrusCycles[2][4] *
															(1 - adjustedConceptionRateFourAgo * heatDetectionRate) +
															distributionOestrusCycles[3][4] *
																	(1 - adjustedConceptionRateThreeAgo * heatDetectionRate));

											float FCOneAgo = FCTwoAgo *
													(distributionOestrusCycles[3][5] *
															(1 - adjustedConceptionRateThreeAgo * heatDetectionRate) +
															distributionOestrusCycles[4][5] *
																	(1 - adjustedConceptionRateTwoAgo * heatDetectionRate));

											float FCNow = FCOneAgo *
													(distributionOestrusCycles[4][6] *
															(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
															distributionOestrusCycles[5][6] *
																	(1 - adjustedConceptionRateOneAgo *
																			heatDetectionRate));

											float eighthCycle = distributionOestrusCycles[4][7] *
													(1 - adjustedConceptionRateTwoAgo * heatDetectionRate) +
													distributionOestrusCycles[5][7] *
															(1 - adjustedConceptionRateOneAgo * heatDetectionRate);

											float ninthCycle = distributionOestrusCycles[5][8] *
													(1 - adjustedConceptionRateOneAgo * heatDetectionRate) +
													distributionOestrusCycles[6][8] *
															(1 - adjustedConceptionRateNow * heatDetectionRate);

											if (i == 0)
											{
												float fraction = FCNow * eighthCycle * distributionOestrusCycles[6][8] *
														heatDetectionRate * adjustedConceptionRateNow;
												total += fraction;

											}
											else if (i == 1)
											{
												float fraction = FCNow * eighthCycle * ninthCycle *
														distributionOestrusCycles[6][9] *
														heatDetectionRate * adjustedConceptionRateNow;
												total += fraction;

											}
											else
											{

												float fraction =
														FCNow * eighthCycle * ninthCycle *
																(distributionOestrusCycles[6][9] *
																(1 -
																		adjustedConceptionRateNow * heatDetectionRate)) *
																distributionOestrusCycles[6][10] * heatDetectionRate *
																adjustedConceptionRateNow;
												total += fraction;

											}
										}
									}
									else
									{

										// first insemination seven months ago
										if (j == lactationStage - 2 - 7)
										{
											for (int i = 0; i < 3; i++)
											{

												// get first insemination proportions
												float PStarTheta =
														idfi.getMonthlyProportionFirstInseminations(parity,
																lactationStage - 7);

												// get conception rate(s)
												float adjustmentConceptionRateSevenAgo =
														icrwp.getConceptionRateAdjustmentFactor(
																(lactationStage - 7));
												float adjustedConceptionRateSevenAgo =
														adjustmentConceptionRateSevenAgo * averageConceptionRate;
												float adjustmentConceptionRateSixAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 6));
												float adjustedConceptionRateSixAgo =
														adjustmentConceptionRateSixAgo * averageConceptionRate;
												float adjustmentConceptionRateFiveAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 5));
												float adjustedConceptionRateFiveAgo =
														adjustmentConceptionRateFiveAgo * averageConceptionRate;
												float adjustmentConceptionRateFourAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 4));
												float adjustedConceptionRateFourAgo =
														adjustmentConceptionRateFourAgo * averageConceptionRate;
												float adjustmentConceptionRateThreeAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 3));
												float adjustedConceptionRateThreeAgo =
														adjustmentConceptionRateThreeAgo * averageConceptionRate;
												float adjustmentConceptionRateTwoAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 2));
												float adjustedConceptionRateTwoAgo =
														adjustmentConceptionRateTwoAgo * averageConceptionRate;
												float adjustmentConceptionRateOneAgo =
														icrwp.getConceptionRateAdjustmentFactor((lactationStage - 1));
												float adjustedConceptionRateOneAgo =
														adjustmentConceptionRateOneAgo * averageConceptionRate;
												float adjustmentConceptionRateNow =
														icrwp.getConceptionRateAdjustmentFactor(lactationStage);
												float adjustedConceptionRateNow =
														adjustmentConceptionRateNow * averageConceptionRate;

												// cumulative proportions not pregnant after each cycle
												float FCSevenAgo =
														PStarTheta * distributionOestrusCycles[0][0] * (1 -
																adjustedConceptionRateSevenAgo * heatDetectionRate / 2);

												float FCSixAgo = FCSevenAgo *
														(distributionOestrusCycles[0][1] * (1 -
																adjustedConceptionRateSevenAgo * heatDetectionRate) +
																distributionOestrusCycles[1][1] * (1 -
																		adjustedConceptionRateSixAgo *
																				heatDetectionRate));

												float FCFiveAgo = FCSixAgo *
														(distributionOestrusCycles[1][2] * (1 -
																adjustedConceptionRateSixAgo * heatDetectionRate) +
																distributionOestrusCycles[2][2] * (1 -
																		adjustedConceptionRateFiveAgo *
																				heatDetectionRate));

												float FCFourAgo = FCFiveAgo *
														(distributionOestrusCycles[2][3] * (1 -
																adjustedConceptionRateFiveAgo * heatDetectionRate) +
																distributionOestrusCycles[3][3] * (1 -
																		adjustedConceptionRateFourAgo *
																				heatDetectionRate));

												float FCThreeAgo = FCFourAgo *
														(distributionOestrusCycles[2][4] * (1 -
																adjustedConceptionRateFiveAgo * heatDetectionRate) +
																distributionOestrusCycles[3][4] * (1 -
																		adjustedConceptionRateFourAgo *
																				heatDetectionRate));

												float FCTwoAgo = FCThreeAgo *
														(distributionOestrusCycles[3][5] * (1 -
																adjustedConceptionRateFourAgo * heatDetectionRate) +
																distributionOestrusCycles[4][5] * (1 -
																		adjustedConceptionRateThreeAgo *
																				heatDetectionRate));

												float FCOneAgo = FCTwoAgo *
														(distributionOestrusCycles[4][6] * (1 -
																adjustedConceptionRateThreeAgo * heatDetectionRate) +
																distributionOestrusCycles[5][6] * (1 -
																		adjustedConceptionRateTwoAgo *
																				heatDetectionRate));

												float FCNow = FCOneAgo *
														(distributionOestrusCycles[4][7] * (1 -
																adjustedConceptionRateThreeAgo * heatDetectionRate) +
																distributionOestrusCycles[5][7] * (1 -
																		adjustedConceptionRateTwoAgo * heatDetectionRate));

												float ninthCycle = distributionOestrusCycles[5][8] * (1 -
														adjustedConceptionRateTwoAgo * heatDetectionRate) +
														distributionOestrusCycles[6][8] * (1 -
																adjustedConceptionRateOneAgo * heatDetectionRate);

												float tenthCycle = distributionOestrusCycles[6][9] * (1 -
														adjustedConceptionRateOneAgo * heatDetectionRate) +
														distributionOestrusCycles[7][9] * (1 -
																adjustedConceptionRateNow * heatDetectionRate);

												float eleventhCycle = distributionOestrusCycles[6][10] * (1 -
														adjustedConceptionRateOneAgo * heatDetectionRate) +
														distributionOestrusCycles[7][10] * (1 -
																adjustedConceptionRateNow * heatDetectionRate);

												if (i == 0)
												{
													float fraction = FCNow * ninthCycle * distributionOestrusCycles[7][9] *
															heatDetectionRate * adjustedConceptionRateNow;
													total += fraction;

												}
												else if (i == 1)
												{
													float fraction = FCNow * ninthCycle * tenthCycle *
															distributionOestrusCycles[7][10] *
															heatDetectionRate * adjustedConceptionRateNow;
													total += fraction;

												}
												else
												{

													float fraction =
															FCNow * ninthCycle * tenthCycle * eleventhCycle *
																	distributionOestrusCycles[7][11] * heatDetectionRate *
																	adjustedConceptionRateNow;
													total += fraction;

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return total;
	}

	/**
	 * get marginal monthly probability conception
	 */
	public float getMarginalMonthlyProbabilityConception(int parity, int lactationStage)
	{
		// marginal probability given the absolute probabilities of all prior months
		float probabilityAbsoluteNow = getMonthlyProbabilityConception(parity, lactationStage);

		float sum = 0;
		// Starts at stage 2 because earlier stages contribute nothing in
		// getMonthlyProbabilityConception. Each call recomputes every earlier month, so the work
		// grows with the square of the stage.
		for (int i = 2; i < lactationStage; i++)
		{
			float probabilityAbsoluteBefore = getMonthlyProbabilityConception(parity, i);
			sum += probabilityAbsoluteBefore;
		}
		// This is the absolute probability divided by the share not yet conceived in earlier
		// months. For example, 0.3 at stage 2 followed by 0.2 at stage 3 gives 0.2 / 0.7 ≈ 0.286.
		// If the earlier months sum to 1, the division gives infinity or NaN.
		float probabilityMarginal = probabilityAbsoluteNow / (1 - sum);

		// return monthly marginal probability
		return probabilityMarginal;
	}

	/**
	 * @return monthly insemination cost if cow is inseminated in the current month.
	 */
	public float getMonthlyInseminationCost()
	{
		return prices.getMonthlyAIPrice();
	}
	
	/*
	 * Get and initialize transition probabilities
	 */

	private void initializeTransitionProbabilitySSM()
	{
		// number of updates required by a filter
		int updates = isas.getLactationCount() * 8 + 1;

		// intialize objects for filter matrices
		C = new DoubleMatrix2D[updates];
		// All five per-step arrays have length getLactationCount() * 8 + 1: eight filtered months
		// per lactation plus index 0 for the prior. Only C uses index 0; R, Q, B and D start at
		// index 1.
		R = new DoubleMatrix2D[updates];
		Q = new DoubleMatrix2D[updates];
		B = new DoubleMatrix2D[updates];
		D = new DoubleMatrix2D[updates];

		// process covariance matrices W
		W = new DoubleMatrix2D[isas.getLactationCount()];
		Wprior = new DoubleMatrix2D[isas.getLactationCount()];

		// observation matrices
		F = new DoubleMatrix2D[isas.getLactationCount()];

		// prior covariance
		Cprior = DoubleFactory2D.dense.make(new double[][]
				{
						{
								myap.getPrecision() * myap.getPrecision(), 0
						},
						{
								0,
								myte.getStandardDeviationTemporaryEffect() *
										myte.getStandardDeviationTemporaryEffect()
						}
				});

		// W, Wprior and F are stored per parity. The same parity index selects them for all eight
		// filter steps of that lactation.
		for (int i = 0; i < isas.getLactationCount(); i++)
		{
			// variance of the temporary effect innovation
			double e11 = (1 - myap.getMonthlyAutocorrelation() * myap.getMonthlyAutocorrelation()) *
					myte.getStandardDeviationTemporaryEffect() * myte.getStandardDeviationTemporaryEffect();

			double[][] M = new double[][]
					{
							{
									0,
									0
							},
							{
									0,
									e11
							}
					};

			// The innovation variance e11 = (1 - phi^2) * sd^2 keeps the temporary effect
			// stationary. If a value has variance sd^2, then phi times it plus this noise has
			// variance phi^2 sd^2 + (1 - phi^2) sd^2 = sd^2. For example, phi = 0.5 and sd = 2
			// give an innovation variance of 3.
			W[i] = DoubleFactory2D.dense.make(M);
			// Wprior holds the full temporary variance sd^2. It is added at the first month of
			// each lactation, after Gprior has wiped out the previous temporary value.
			Wprior[i] = DoubleFactory2D.dense.make(new double[][]
					{
							{
									0,
									0
							},
							{
									0,
									myte.getStandardDeviationTemporaryEffect() *
											myte.getStandardDeviationTemporaryEffect()
							}
					});

			// Independent variables: age adjustment factor for both effects
			F[i] = DoubleFactory2D.dense.make(new double[][]
					{
							{
									myaf.getAgeAdjustmentFactor(i + 1)
							},
							{
									myaf.getAgeAdjustmentFactor(i + 1)
							}
					});
		}

		// system matrix
		G = DoubleFactory2D.dense.make(new double[][]
				{
						{
								1,
								0
						},
						{
								0,
								myap.getMonthlyAutocorrelation()
						}
				});

		// system matrix at the start of a lactation, the temporary effect is reset
		Gprior = DoubleFactory2D.dense.make(new double[][]
				{
						{
								1,
								0
						},
						{
								0,
								0
						}
				});

		// Step 0 is Cprior. Its first diagonal is the square of myap.getPrecision(), its second is
		// the temporary variance, and the two effects start uncorrelated. Each F is a column
		// holding the age factor twice, so one observation equals ageFactor * (permanent +
		// temporary).
		C[0] = Cprior;

		for (int i = 1; i < updates; i++)
		{
			// Filter step i belongs to parity index (i - 1) / 8 and to month (i - 1) % 8 + 1 of
			// that lactation, and step 0 holds the prior. For example, i = 1 is month 1 of the
			// first lactation, i = 8 is month 8 of the first, and i = 9 is month 1 of the second.
			// getTransitionProbability reverses this mapping with (parity - 1) * 8 +
			// lactationStage, so the two formulas must change together.
			int parity = (i - 1) / 8;
			boolean first = (i - 1) % 8 == 0;

			// covariance prediction
			if (first)
			{
				// first month of a lactation
				R[i] = Gprior.zMult(C[i - 1], null).zMult(Gprior.viewDice(), null);
				// In the first month of a lactation, Gprior zeroes the temporary row, so the
				// temporary covariance carried over from the previous lactation is dropped. The
				// full temporary variance from Wprior is added back in its place, while the
				// permanent variance passes through unchanged. Only entry (1, 1) is added because
				// every other entry of Wprior and W is zero.
				R[i].set(1, 1, R[i].get(1, 1) + Wprior[parity].get(1, 1));

			}
			else
			{
				R[i] = G.zMult(C[i - 1], null).zMult(G.viewDice(), null);
				// Within a lactation, G scales the temporary part of the covariance by the square
				// of the monthly autocorrelation and W adds the innovation variance. The permanent
				// part is carried unchanged and gains no noise, so its variance can only shrink
				// from step to step.
				R[i].set(1, 1, R[i].get(1, 1) + W[parity].get(1, 1));
			}

			// covariance innovation
			Q[i] = F[parity].viewDice().zMult(R[i], null).zMult(F[parity], null);

			// compute Kalman gain
			B[i] = R[i].zMult(F[parity], null).zMult(algebra.inverse(Q[i]), null);

			// covariance reduction by the update
			D[i] = B[i].zMult(Q[i], null).zMult(B[i].viewDice(), null);

			// covariance update
			C[i] = DoubleFactory2D.dense.make(2, 2); // initialize matrix to be altered
			// F is a 2x1 column, so Q = F' R F is a single number and the inverse taken above is
			// of a 1x1 matrix; Q must be nonzero there. B = R F / Q is the 2x1 gain and D = B Q B'
			// is the part of R removed by the update, so C = R - D. C[i] is written into a fresh
			// matrix, which leaves R[i] and D[i] available for later reads.
			C[i].set(0, 0, R[i].get(0, 0) - D[i].get(0, 0));
			C[i].set(0, 1, R[i].get(0, 1) - D[i].get(0, 1));
			C[i].set(1, 0, R[i].get(1, 0) - D[i].get(1, 0));
			C[i].set(1, 1, R[i].get(1, 1) - D[i].get(1, 1));

			// unused diagnostics: change in precision and predicted correlation
			double precisionDifference = 1.0 / C[i].get(0, 0) - 1.0 / C[i - 1].get(0, 0);
			double correlation = R[i].get(0, 1) / Math.sqrt(R[i].get(0, 0)) / Math.sqrt(R[i].get(1, 1));
		}
	}

	/**
	 * return the transition probability from class (aClass1, xClass1) to class (aClass2, xClass2)
	 */
	public double getTransitionProbability(int parity, int lactationStage, 
										   int aClass1, int xClass1, int aClass2, int xClass2)
	{
		// means of the breeding and temporary values
		float aMean = getPermanentMean(1, aClass1);
		float xMean = getTemporaryMean(parity, xClass1);

		// The predicted means follow the system matrix G. The permanent mean stays as it is and
		// the temporary mean is multiplied by the monthly autocorrelation, not by the daily one
		// used in the residual yield tables.
		float predictedAMean = aMean;
		float predictedXMean = myap.getMonthlyAutocorrelation() * xMean;
		// The target pair (aClass2, xClass2) is a rectangle bounded by these four limits. The
		// value returned below is its bivariate normal mass by inclusion-exclusion: cdf(upperA,
		// upperX) - cdf(upperA, lowerX) - cdf(lowerA, upperX) + cdf(lowerA, lowerX). For the first
		// class the lower limit is negative infinity and for the last class the upper limit is
		// positive infinity, so those terms pass infinite bounds to the cdf. The arguments are
		// ordered as mean, standard deviation and bound for the permanent effect, then the same
		// three for the temporary effect, then rho.
		float lowerA = getPermanentLowerLimit(1, aClass2);
		float upperA = getPermanentUpperLimit(1, aClass2);
		float lowerX = getTemporaryLowerLimit(xClass2);
		float upperX = getTemporaryUpperLimit(xClass2);

		// after month 8 the classes do not change
		if (lactationStage > 8)
		{
			// No filter step exists beyond month 8, so the class pair is held fixed from then on.
			// Staying in the same pair has probability 1 and every move has probability 0.
			if (aClass1 == aClass2 && xClass1 == xClass2)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}

		// This maps parity and lactation stage to the filter step built in
		// initializeTransitionProbabilitySSM. For example, parity 2 at stage 3 reads step 11. The
		// stage must lie between 1 and 8, which the return above guarantees for higher stages, and
		// the parity must not exceed getLactationCount().
		int varIndex = (parity - 1) * 8 + lactationStage;
		// The class means move by the update B times the innovation, so D = B Q B' is used as the
		// covariance of the new means. The posterior covariance C is not used here.
		double stdDevA = Math.sqrt(D[varIndex].get(0, 0));
		double stdDevX = Math.sqrt(D[varIndex].get(1, 1));
		// D is the outer product of a single column with itself, so in exact arithmetic its
		// correlation is +1 or -1. Rounding can push the value slightly past 1, which the clamp
		// below catches. If either diagonal entry of D is zero, this division gives NaN or
		// infinity.
		double rho = D[varIndex].get(1, 0) / stdDevA / stdDevX;

		// guard against correlations larger than one
		if (rho > 1)
		{
			rho = 1;
		}

		// probability mass of the bivariate normal inside the target rectangle
		return
				BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean,
						stdDevX, upperX, rho) -

						BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean,
								stdDevX, lowerX, rho) -

						BiNormalDist
								.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, upperX, rho) +

						BiNormalDist
								.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, lowerX, rho);

	}

	/**
	 * Set the {@code correctionFactorInvoluntaryCulling}
	 */
	public void setInvoluntaryCullingCorrectionFactor(float cor)
	{
		// The default factor of 1 leaves the culling probabilities as computed, and the factor
		// scales only getMarginalProbabilityInvoluntaryCulling's result.
		correctionFactorInvoluntaryCulling = cor;
	}
}
