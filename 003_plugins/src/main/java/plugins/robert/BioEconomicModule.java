/*
 * Precomputes, at construction, month-by-month tables for a dairy-cow model and serves them
 * through 1-based getters: milk yield as a lactation-curve average plus a residual from permanent
 * and temporary effect classes, fat and protein yields, milk revenue, a feed ration from a
 * two-variable linear program, and feed cost. The constructor fills them in a fixed order, since
 * later initializers read earlier tables through the getters. Each table has an Open twin indexed
 * by present month instead of open period; scenario code 3 selects the plain tables, other codes
 * the Open ones. Live weight, energy, intake capacity, culling, conception and class transition
 * probabilities are computed on demand.
 */
package plugins.robert;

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

/**
 * Class BioEconomicModule - This class bundles and contains all the information
 * needed to compute monthly revenues, costs and related parameters of dairy
 * production (using the submodules).
 */
public class BioEconomicModule 
{
//	Correction factor applied to the involuntary culling probabilities
	float correctionFactorInvoluntaryCulling = (float)1.0;
	/**
	 * Source of every table size used below: lactation count, open-period count, lactation lengths
	 * (plain and Open) and the three class counts. The sizes are read once while the constructor
	 * runs, so the tables keep the shape they had at that moment.
	 */
	InitializeStatesAndStages isas;
	/**
	 * The parameter objects from here on are stored as given and read both during construction and
	 * by the on-demand methods. Values they return after the constructor has finished reach only
	 * the on-demand methods; the precomputed tables are never rebuilt.
	 */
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
	/**
	 * Read by milk revenues, feed costs, sundry costs, calf revenue, carcass value, replacement
	 * cost and insemination cost.
	 */
	Prices prices;
	/**
	 * The four culling objects below feed getMarginalProbabilityInvoluntaryCulling and
	 * getTotalCostsInvoluntaryCulling only.
	 */
	InvoluntaryCullingPercentagesPerParity icpp;
	InvoluntaryCullingPercenatgesWithinParity icpwp;
	InvoluntaryCullingMilkLossPerParity icmlpp;
	InvoluntaryCullingMilkLossWithinParity icmlwp;
	InvoluntaryCullingOtherCosts icoc;
	/**
	 * The four insemination objects below are read only by the conception-probability methods.
	 */
	InseminationDistributionFirstInseminations idfi;
	InseminationConceptionRatePerParity icrpp;
	InseminationConceptionRateWithinParity icrwp;
	InseminationOtherInputs ioi;
    /**
     * All tables are 0-based while their getters take 1-based parity and month and open periods
     * that start at 2, so open period 2 is slot 0.
     */
    float[][][][] averageMilkYields;
	//dimensions:array lactationNumber, month, ovd month (previous), month of lactation
	float[][][][] averageMilkYieldsOpen;
	//dimensions:array lactationNumber, month (present), month (pilot), month of lactation
	float[] initialFatValues;
	/**
	 * One value per parity: the curve-weighted mean of the protein stage factors, subtracted
	 * inside every monthly protein percentage of that parity.
	 */
	float[] initialProteinValues;
	/**
	 * Filled before the fat-yield tables, which multiply milk by these percentages.
	 */
	float[][] monthlyFatPercentages;
	//dimensions:[lactation number][month of lactation]
	float[][] monthlyProteinPercentages;
	//dimensions:[lactation number][month of lactation]
	float[][] lowerLimits;
	//dimensions:[class for permanent/temporary][class]
	float[][] means;
	//dimensions:[class for permanent/temporary][class]
	float[][] meansPermanent;
	//dimensions:[class for permanent effects(founders/children)][class]
	float[][][] meansTemporary;
	//dimensions:[single mean][class for temporary effect][lactation number]
	float[][][][] residualMilkYields;
	//dimensions:[lactation number][month of lactation][class of a][class of x]
	float[][][][] residualMilkYieldsOpen;
	//dimensions:[lactation number][month of lactation][class of a][class of x]
	float[][][][][][] totalMonthlyMilkYields;
	//dimensions:[lactation number][month][month(previous)][lactation month][class of a][class of x]
	float[][][][][][] totalMonthlyMilkYieldsOpen;
	//dimensions:[lactation number][month][month(pilot)][lactation month][class of a][class of x]
	float[][][][][][] totalMonthlyFatYields;
	//dimensions:[lactation number][month][month(previous)][lactation month][class of a][class of x]
	float[][][][][][] totalMonthlyFatYieldsOpen;
	//dimensions:[lactation number][month][month(pilot)][lactation month][class of a][class of x]
	float[][][][][][] totalMonthlyProteinYields;
	//dimensions:[lactation number][month][month(previous)][lactation month][class of a][class of x]
	float[][][][][][] totalMonthlyProteinYieldsOpen;
	//dimensions:[lactation number][month][month(pilot)][lactation month][class of a][class of x]
	float[][][][][][] monthlyMilkRevenues;
	//dimensions:[lactation number][month][month(previous)][lactation month][class of a][class of x]
	float[][][][][][] monthlyMilkRevenuesOpen;
	//dimensions:[lactation number][month][month(pilot)][lactation month][class of a][class of x]
	float[][][][][][][] rationsFloat;
	//dimensions:[lactation number][month][month(previous)][month of lactation][class of a][class of x][2 variables]
	float[][][][][][][] rationsFloatOpen;
	//dimensions:[lactation number][month][month(pilot)][month of lactation][class of a][class of x][2 variables]
	float[][][][][][] monthlyFeedCosts;
	//dimensions:[lactation number][month][month(previous)][lactation month][class of a][class of x]
	float[][][][][][] monthlyFeedCostsOpen;
	//dimensions:[lactation number][month][month(pilot)][lactation month][class of a][class of x]
	DoubleMatrix2D[] C;
	/**
	 * Diagonal 2x2 starting covariance placed in C[0]; the first row and column belong to the
	 * permanent effect, the second to the temporary effect.
	 */
	DoubleMatrix2D Cprior;
	/**
	 * W, Wprior and F hold one matrix per parity; C, R, Q, B and D hold one per update step,
	 * lactation count times 8 plus one, with slot 0 used only by C.
	 */
	DoubleMatrix2D[] W;
	DoubleMatrix2D[] Wprior;
	DoubleMatrix2D G;
	DoubleMatrix2D Gprior;
	/**
	 * F is a 2x1 column with the parity's age adjustment factor in both rows, so the observation
	 * weights the permanent and temporary parts equally.
	 */
	DoubleMatrix2D[] F;
	DoubleMatrix2D[] R;
	DoubleMatrix2D[] Q;
	DoubleMatrix2D[] B;
	/**
	 * D[i] = B Q B' is what getTransitionProbability reads as the covariance of the predicted
	 * permanent and temporary values at step i.
	 */
	DoubleMatrix2D[] D;
	Algebra algebra;

	/**
	 * Stores the parameter objects and then builds every table, so the object is fully usable, or
	 * the constructor has thrown, before anyone can call a getter.
	 */
	public BioEconomicModule(InitializeStatesAndStages istages, MilkYieldAgeFactors mylcAF,
		MilkYieldLactationCurve mylc1, MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaFactors, 
		FatPercentageAgeFactors fpAFactors, FatPercentageLactationStageFactors fplsFactors, ProteinPercentageAgeFactors ppAFactors, 
		ProteinPercentageLactationStageFactors pplsFactors, MilkYieldSSMPermanentEffect mypEffect, MilkYieldSSMTemporaryEffect mytEffect, 
		MilkYieldSSMAutocorrelationAndPrecision myAutocorr, FeedIntakeLiveWeightCurve filwCurve, 
		FeedIntakeFatAndProteinCorrectedMilk fiFPCM, FeedIntakeEnergyMaintenanceAndMilk fiEMM, 
		FeedIntakeEnergyMobilizationAndGrowth fiEMM1, FeedIntakeEnergyPregnancy fiEP,  
		FeedIntakeCapacity fiCapacity, FeedIntakeFeedStuffComposition fifSC, FeedIntakeFeedStuffProperties fifSP, 
		NewbornCalf nbCalf, SlaughteredCowVoluntary scvoluntary, 
		Prices prices1, InvoluntaryCullingPercentagesPerParity icpParity, InvoluntaryCullingPercenatgesWithinParity icpwparity, 
		InvoluntaryCullingMilkLossPerParity icmlparity, InvoluntaryCullingMilkLossWithinParity icml, 
		InvoluntaryCullingOtherCosts cost, InseminationDistributionFirstInseminations idf, 
		InseminationConceptionRatePerParity icr, InseminationConceptionRateWithinParity inCR, InseminationOtherInputs inOI)
	{
		this.algebra = new Algebra();
		this.isas = istages;
		this.myaf = mylcAF;
		this.mylc = mylc1;
		this.mypdoaf = mypdoaFactors;
		this.fpaf = fpAFactors;
		this.fplsf = fplsFactors;
		this.ppaf = ppAFactors;
		this.pplsf = pplsFactors;
		this.mype = mypEffect;
		this.myte = mytEffect;
		this.myap = myAutocorr;
		this.filwc = filwCurve;
		this.fifapcm = fiFPCM;
		this.fiemam = fiEMM;
		this.fiemag = fiEMM1;
		this.fiep = fiEP;
		this.fic = fiCapacity;
		this.fifsc = fifSC;
		this.fifsp = fifSP;
		this.nbc = nbCalf;
		this.scv = scvoluntary;
		this.prices = prices1;
		this.icpp = icpParity;
		this.icpwp = icpwparity;
		this.icmlpp = icmlparity;
		this.icmlwp = icml;
		this.icoc = cost;
		this.idfi = idf;
		this.icrpp = icr;
		this.icrwp = inCR;
		this.ioi = inOI;
		// The order below matters: each initializer reads earlier tables through their getters.
		// Totals need the averages and residuals, fat and protein yields need the totals and
		// percentages, revenues need the yields, feed costs need the rations.
		initializeAverageMonthlyMilkYield();
		initializeAverageMonthlyMilkYieldOpen();
		// Each initial value must be ready before the percentage initializer that follows it,
		// which subtracts that value in every month.
		initializeFatInitialValueAtThreeMonthsOpen();
		initializeMonthlyFatPercentage();
		initializeProteinInitialValueAtThreeMonthsOpen();
		initializeMonthlyProteinPercentage();
		// Limits come first because the means integrate between them, and the permanent and
		// temporary means only rescale those standard-normal means.
		intializeLimits();
		intializeMeans();
		initializeMeansPermanent();
		initializeMeansTemporary();
		initializeMonthlyResidualMilkYields();
		initializeMonthlyResidualMilkYieldsOpen();
		initializeMonthlyTotalMilkYields();
		initializeMonthlyTotalMilkYieldsOpen();
		initializeMonthlyTotalFatYields();
		initializeMonthlyTotalFatYieldsOpen();
		initializeMonthlyTotalProteinYields();
		initializeMonthlyTotalProteinYieldsOpen();
		initializeMonthlyMilkRevenues();
		initializeMonthlyMilkRevenuesOpen();
		// Each ration cell runs its own linear program; any solver exception leaves this
		// constructor as a RuntimeException and no object is created.
		initializeMonthlyRationsFloat();
		initializeMonthlyRationsFloatOpen();
		initializeMonthlyFeedCosts();
		initializeMonthlyFeedCostsOpen();
		// Runs last and reads only the parameter objects, so its place in the sequence is free,
		// but getTransitionProbability needs its D matrices.
		initializeTransitionProbabilitySSM();
	}

	/**
	 * parity and lactLength are 1-based while ovp and ovc start at 2; parity 1, ovp 2, ovc 3,
	 * month 1 reads [0][0][1][0]. Arguments outside the table throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getAverageMonthlyMilkYield(int parity, int ovp, 
													int ovc, int lactLength)
	{
		return	averageMilkYields[parity - 1][ovp - 2][ovc - 2][lactLength - 1];
	}

	/**
	 * Each cell is mature 305-day yield times the parity's age factor, times the present-days-open
	 * factor, times the previous-open-period factor, times the curve's proportion for that month.
	 * The first index is parity, the second the present open period, the third the previous one,
	 * the fourth the lactation month.
	 */
	private void initializeAverageMonthlyMilkYield()
	{
		this.averageMilkYields = new float[this.isas.getLactationCount()] 
												[this.isas.getOpenPeriodCountChild1()]
												[this.isas.getOpenPeriodCountChild1()]
												[this.isas.getLactationLength()];
		for (int i = 0; i < this.isas.getLactationCount(); i++)
			{
				for (int ovp = 0; ovp < this.isas.getOpenPeriodCountChild1(); ovp++)
					{
						int m = ovp + 2;
						// Open period index 0 means m = 2 and DaysOpen = 2 * 30.5 - 3.5 = 57.5;
						// index 1 gives 88.0, the same value the fat and protein initializers pass
						// to the curve.
						float DaysOpen = m * (float)30.5 - (float)3.5;
						for (int ovc = 0; ovc < this.isas.getOpenPeriodCountChild1(); ovc++)
							{
								// The previous open period is handed over as a month count
								// starting at 2, not as a day count like DaysOpen.
								int m1 = ovc + 2;
								for (int lactLength = 0; lactLength < this.isas.getLactationLength();
																						lactLength++)
									{
										int l = lactLength + 1;
										float value305 = this.myaf.getMature305Yield();
										float afactorOfY = this.myaf.getAgeAdjustmentFactor(i + 1);
										float LactDaysOpenAdjFactor = 
															this.mylc.getPresentDaysOpenAdjustmentFactor(i + 1, DaysOpen);
										float previousDaysOpenAdjFactor = 
															this.mypdoaf.getPreviousDaysOpenAdjustmentFactor(m1);
										float[] arrayMonthlyProportions = 
												this.mylc.getMonthlyMilkYieldProportions(i + 1, DaysOpen);
										float monthyFactor;
										// Months past the end of the proportion array get factor
										// 0, so the curve for this DaysOpen decides how many
										// months carry any average yield.
										if (l <= arrayMonthlyProportions.length)
											{
												monthyFactor = arrayMonthlyProportions[l - 1];	
											}
										else
											{
												monthyFactor = 0;
											}

										// Example: 8000 * 1.0 * 0.95 * 1.02 * 0.1 = 775.2 for a
										// month whose curve proportion is 0.1.
										this.averageMilkYields[i][ovp][ovc][lactLength] = 
															value305 * afactorOfY * LactDaysOpenAdjFactor
																* previousDaysOpenAdjFactor * monthyFactor;
									} //end5
							}  //end4
					}  //end3
			}  //end2
	}

	/**
	 * Same index shifts as the plain getter, but ovp here is a present month plus one offset,
	 * ranging over getLactationLengthOpen rather than over the open-period count.
	 */
	public float getAverageMonthlyMilkYieldOpen(int parity, int ovp, 
													int ovc, int lactLength)
	{
		return	this.averageMilkYieldsOpen[parity - 1][ovp - 2][ovc - 2][lactLength - 1];
	}

	/**
	 * Same five-factor product as the plain table, but the second dimension runs over
	 * getLactationLengthOpen and slot lactLength stands for ovp = lactLength + 2, so the fourth
	 * dimension also runs to getLactationLengthOpen. Slot 0 gives DaysOpen 57.5, slot 1 gives
	 * 88.0, and so on in steps of 30.5.
	 */
	private void initializeAverageMonthlyMilkYieldOpen()
	{
		this.averageMilkYieldsOpen = new float[this.isas.getLactationCount()] 
												[this.isas.getLactationLengthOpen()]
												[this.isas.getOpenPeriodCountChild1()]
												[this.isas.getLactationLengthOpen()];
		//dimensions:array lactationNumber, month (present), month (pilot), month of lactation
		for (int i = 0; i < this.isas.getLactationCount(); i++)
			{
				for (int lactLength = 0; lactLength < this.isas.getLactationLengthOpen();
																				lactLength++)
					{
						// The loop index is turned into an open length in months exactly as in the
						// plain table, so DaysOpen grows by 30.5 per slot.
						int ovp = lactLength + 2;
						float DaysOpen = ovp * (float)30.5 - (float)3.5;
						for (int ovc = 0; ovc < this.isas.getOpenPeriodCountChild1(); ovc++)
							{
								int m1 = ovc + 2;
								for (int m = 0; m < this.isas.getLactationLengthOpen(); m++)
									{
										int l = m + 1;
										float value305 = this.myaf.getMature305Yield();
										float afactorOfY = this.myaf.getAgeAdjustmentFactor(i + 1);
										float LactDaysOpenAdjFactor = 
															this.mylc.getPresentDaysOpenAdjustmentFactor(i + 1, DaysOpen);
										float previousDaysOpenAdjFactor = 
															this.mypdoaf.getPreviousDaysOpenAdjustmentFactor(m1);
										float[] arrayMonthlyProportions = 
												this.mylc.getMonthlyMilkYieldProportions(i + 1, DaysOpen);
										float monthyFactor1;
										if (l <= arrayMonthlyProportions.length)
											{
												monthyFactor1 = arrayMonthlyProportions[l - 1];	
											}
										else
											{
												monthyFactor1 = 0;
											}

										this.averageMilkYieldsOpen[i][lactLength][ovc][m] = 
														value305 * afactorOfY * LactDaysOpenAdjFactor
														* previousDaysOpenAdjFactor * monthyFactor1;
									} //end5
							}  //end4
					}  //end3
			}  //end2

	}

	/**
	 * Splits the standard normal into k equal-probability classes: lower limit i is the inverse
	 * normal CDF at i/k and limit 0 is negative infinity. For k = 4 this gives -inf, -0.674, 0,
	 * 0.674. Row 0 uses the founder class count, row 1 the child breeding-value count, row 2 the
	 * temporary class count; each count must be at least 1 because slot 0 is written
	 * unconditionally.
	 */
	private void intializeLimits()
	{
		this.lowerLimits = new float[3][];
		int classes = this.isas.getBreedingValueClassesFounder();
		this.lowerLimits[0] = new float[classes];
		double prob = (double)1 / classes;
		this.lowerLimits[0][0] = Float.NEGATIVE_INFINITY;
		for (int i = 1; i < classes; i++)
			{
				double cp = prob * i;
				// Colt's normalInverse returns the standard normal quantile, so cp = 0.5 gives 0
				// and every limit is in standard-deviation units.
				float Li = (float)Probability.normalInverse(cp);
				this.lowerLimits[0][i] = Li;
			}
		classes = this.isas.getBreedingValueClassesChild1();
		this.lowerLimits[1] = new float[classes];
		prob = (double)1 / classes;
		this.lowerLimits[1][0] = Float.NEGATIVE_INFINITY;
		for (int i = 1; i < classes; i++)
			{
				double cp = prob * i;
				float Li = (float)Probability.normalInverse(cp);
				this.lowerLimits[1][i] = Li;
			}
		classes = this.isas.getTemporaryValueClassesBeforeCalvingChild2();
		this.lowerLimits[2] = new float[classes];
		prob = (double)1 / classes;
		this.lowerLimits[2][0] = Float.NEGATIVE_INFINITY;
		for (int i = 1; i < classes; i++)
			{
				double cp = prob * i;
				float Li = (float)Probability.normalInverse(cp);
				this.lowerLimits[2][i] = Li;
			}
	}

	/**
	 * Gives each class the mean of a standard normal truncated to it: -(pdf(upper) - pdf(lower))
	 * divided by the class probability 1/k. For k = 2 class 1 spans (-inf, 0) and gets -(0.3989 -
	 * 0) / 0.5 = -0.798, class 2 gets +0.798.
	 */
	private void intializeMeans()
	{
		// Only pdf is called on this Normal, so the random engine is needed just to construct it
		// and no draws are taken.
		RandomEngine randomG = RandomEngine.makeDefault();
		Normal normal = new Normal(0, 1, randomG);
		this.means = new float[this.lowerLimits.length][];
		for (int i = 0; i < this.lowerLimits.length; i++)
			{
				int classes = this.lowerLimits[i].length;
				this.means[i] = new float[classes];
				for (int j = 0; j < classes; j++)
					{
						double prob = (double)1 / classes;
						double cpLow = j * prob;
						double cpHigh = (j + 1) * prob;
						// The last class has no next lower limit, so its upper bound stays
						// infinite and its pdf term is 0.
						float upper = Float.POSITIVE_INFINITY;
						if (j < classes - 1)
							{
								upper = (float)this.lowerLimits[i][j + 1];
							}
						this.means[i][j] = (float)(-(normal.pdf(upper) - 
													normal.pdf(this.lowerLimits[i][j])) / 
																(cpHigh - cpLow));
					}
			}
	}

	/**
	 * Scales the founder and child standard-normal means by the permanent-effect standard
	 * deviation; row 2 of means is left for the temporary effect.
	 */
	private void initializeMeansPermanent()
	{
		float stdDevPermanent = this.mype.getStandardDeviationPermanentEffect();
		this.meansPermanent = new float[2][];
		this.meansPermanent[0] = new float[this.means[0].length];
		for (int i = 0; i < this.meansPermanent[0].length; i++)
			{ 
				this.meansPermanent[0][i] = this.means[0][i] * stdDevPermanent;
			}
		this.meansPermanent[1] = new float[this.means[1].length];
		for (int i = 0; i < this.meansPermanent[1].length; i++)
			{ 
				this.meansPermanent[1][i] = this.means[1][i] * stdDevPermanent;
			}
	}

	/**
	 * Level 0 reads the founder row and every level above 1 is folded onto row 1; aClass is
	 * 1-based.
	 */
	float getPermanentMean(int level, int aClass)
	{
		int simpLevel = level;
		if (level > 1)
			{ 
				simpLevel = 1;
			}
		return this.meansPermanent[simpLevel][aClass - 1];
	}

	/**
	 * Level 0 uses the founder limits and any other level the child limits, each scaled by the
	 * permanent standard deviation; class 1 yields negative infinity for a positive deviation.
	 */
	float getPermanentLowerLimit(int level, int aClass)
	{
		if (level == 0)
			{ 
				return this.mype.getStandardDeviationPermanentEffect() * 
										this.lowerLimits[0][aClass - 1]; 
			}
		else
			{
				return this.mype.getStandardDeviationPermanentEffect() * 
										this.lowerLimits[1][aClass - 1]; 
			}
	}

	/**
	 * The upper limit of a class is the next class's lower limit, so the classes tile the line
	 * without gaps; the top class returns positive infinity instead of reading past the row.
	 */
	float getPermanentUpperLimit(int level, int aClass)
	{
		if (level == 0)
			{ 
				if (aClass == this.isas.getBreedingValueClassesFounder())
					{
						return Float.POSITIVE_INFINITY; 
					}
				else
					{
						return this.mype.getStandardDeviationPermanentEffect() * 
											this.lowerLimits[0][aClass]; 
					}
			}
		else
			{
				if (aClass == this.isas.getBreedingValueClassesChild1())
					{
						return Float.POSITIVE_INFINITY; 
					}
				else
					{
						return this.mype.getStandardDeviationPermanentEffect() * 
											this.lowerLimits[1][aClass]; 
					}
			}
	}

	/**
	 * The outer dimension has one row; each temporary class gets the same scaled mean copied into
	 * every parity slot, so the parity index never changes the value.
	 */
	private void initializeMeansTemporary()
	{
		this.meansTemporary = new float[1][][];
		this.meansTemporary[0] = new float[this.means[2].length][];
		for (int i = 0; i < this.meansTemporary[0].length; i++)
		{
			this.meansTemporary[0][i] = new float[this.isas.getLactationCount()];
			for (int j = 0; j < this.meansTemporary[0][i].length; j++)
				{
					this.meansTemporary[0][i][j] = this.myte.getStandardDeviationTemporaryEffect() 
													* this.means[2][i];
				}
		}
	}

	/**
	 * parity is the last index here, the reverse of the order in which the arguments are given.
	 */
	float getTemporaryMean(int parity, int xClass)
	{
		return this.meansTemporary[0][xClass - 1][parity - 1];
	}

	/**
	 * Class 1 returns negative infinity times the temporary standard deviation.
	 */
	float getTemporaryLowerLimit(int xClass)
	{
		return this.myte.getStandardDeviationTemporaryEffect() * this.lowerLimits[2][xClass - 1]; 
	}

	/**
	 * Mirrors getPermanentUpperLimit: the top temporary class is open upward, any other class ends
	 * at the next one's lower limit.
	 */
	float getTemporaryUpperLimit(int xClass)
	{
		if (xClass == this.isas.getTemporaryValueClassesBeforeCalvingChild2())
		{
			return Float.POSITIVE_INFINITY; 
		}
		else
			{
				return this.myte.getStandardDeviationTemporaryEffect() * 
										this.lowerLimits[2][xClass]; 
			}
	}

	/**
	 * Months after presentOvp + 7 return 0 without reading the table, so with presentOvp 2 only
	 * months 1 to 9 carry a residual.
	 */
	public float getMonthlyResidualMilkYield(int parity, int presentOvp, 
							int lactationMonth, int aClass, int xClass)
	{
		if (lactationMonth > presentOvp + 7)
			{
				return 0;
			}
		else
			{
				return this.residualMilkYields[parity - 1][lactationMonth - 1][aClass - 1][xClass - 1];
			}
	}

	/**
	 * For each parity, month, permanent class a and temporary class x, sums 31 daily terms
	 * ageFactor * (a + r^(d-1) * x), with r the daily autocorrelation and one end day halved. Odd
	 * month indices halve day 1, even ones (including 0) halve day 31. With factor 1, a = 10 and x
	 * = 0 both cases give 30 * 10 + 5 = 305.
	 */
	private void initializeMonthlyResidualMilkYields()
	{
		this.residualMilkYields = new float[this.isas.getLactationCount()][][][];
		for (int f = 0; f < this.isas.getLactationCount(); f++)
			{
				this.residualMilkYields[f] = new float[this.isas.getLactationLength()][][];
				for (int month = 0; month < this.isas.getLactationLength(); month++)
					{
						if ((month != 0) && (month % 2 != 0))
							{
								this.residualMilkYields[f][month] = 
												new float[this.meansPermanent[1].length][];
								// Permanent classes come from the child row of meansPermanent, so
								// this dimension matches getBreedingValueClassesChild1.
								for (int ai = 0; ai < this.meansPermanent[1].length; ai++)
									{
										float a = this.meansPermanent[1][ai];
										this.residualMilkYields[f][month][ai] = 
													new float[this.meansTemporary[0].length];
										for (int xi = 0; xi < this.meansTemporary[0].length; xi++)
											{
												float x = this.meansTemporary[0][xi][f];
												float yRijt = 0;
												// The day counter restarts at 1 in every month, so
												// the temporary effect decays from x afresh each
												// month and month affects the sum only through which
												// end day is halved.
												for (int day = 1; day <= 31; day++)
													{
														double yRijtdouble;
														if (day > 1 && day <= 31)
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) * (a 
																			+ Math.pow(this.myap.getAutocorrelation(), day - 1)
																			* x);
															}
														else
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																				* (a + Math.pow(this.myap.getAutocorrelation(), 
																				day - 1) * x)/2;
															}
														yRijt = yRijt + (float)yRijtdouble;
														// The cell is rewritten after each day, so once the
														// loop ends it holds the full 31-day sum.
														this.residualMilkYields[f][month][ai][xi] = yRijt;
													}
											}
									}
							}
						else
							{
								this.residualMilkYields[f][month] = new float[this.meansPermanent[1].length][];
								for (int ai = 0; ai < this.meansPermanent[1].length; ai++)
									{
										float a = this.meansPermanent[1][ai];
										this.residualMilkYields[f][month][ai] = 
																new float[this.meansTemporary[0].length];
										for (int xi = 0; xi < this.meansTemporary[0].length; xi++)
											{
												float x = this.meansTemporary[0][xi][f];
												float yRijt = 0;
												for (int day = 1; day <= 31; day++)
													{
														double yRijtdouble;
														if (day >= 1 && day < 31)
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																			* (a + Math.pow(this.myap.getAutocorrelation(), day - 1)
																			* x);
															}
														else
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																					* (a + Math.pow(this.myap.getAutocorrelation(),
																					day - 1) * x)/2;
															}
														yRijt = yRijt + (float)yRijtdouble;
														this.residualMilkYields[f][month][ai][xi] = yRijt;
													}
											}
									}
							}
					}
			}
	}

	/**
	 * Unlike the plain getter there is no month cut-off; every stored month is returned as
	 * computed.
	 */
	public float getMonthlyResidualMilkYieldOpen(int parity, int lactationMonth, 
															int aClass, int xClass)
	{
		return this.residualMilkYieldsOpen[parity - 1][lactationMonth - 1][aClass - 1][xClass - 1];
	}

	/**
	 * Same daily sum as the plain residual table, sized by getLactationLengthOpen instead of
	 * getLactationLength.
	 */
	private void initializeMonthlyResidualMilkYieldsOpen()
	{
		this.residualMilkYieldsOpen = new float[this.isas.getLactationCount()][][][];
		for (int f = 0; f < this.isas.getLactationCount(); f++)
			{
				this.residualMilkYieldsOpen[f] = new float[this.isas.getLactationLengthOpen()][][];
				for (int month = 0; month < this.isas.getLactationLengthOpen(); month++)
					{
						if ((month != 0) && (month % 2 != 0))
							{
								this.residualMilkYieldsOpen[f][month] = 
												new float[this.meansPermanent[1].length][];
								for (int ai = 0; ai < this.meansPermanent[1].length; ai++)
									{
										float a = this.meansPermanent[1][ai];
										this.residualMilkYieldsOpen[f][month][ai] = 
													new float[this.meansTemporary[0].length];
										for (int xi = 0; xi < this.meansTemporary[0].length; xi++)
											{
												float x = this.meansTemporary[0][xi][f];
												float yRijt = 0;
												for (int day = 1; day <= 31; day++)
													{
														double yRijtdouble;
														if (day > 1 && day <= 31)
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																		* (a + Math.pow(this.myap.getAutocorrelation(), 
																day - 1) * x);
															}
														else
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																				* (a + Math.pow(this.myap.getAutocorrelation(), 
																				day - 1) * x)/2;
															}
														yRijt = yRijt + (float)yRijtdouble;
														this.residualMilkYieldsOpen[f][month][ai][xi] = yRijt;
													}
											}
									}
							}
						else
							{
								this.residualMilkYieldsOpen[f][month] = 
											new float[this.meansPermanent[1].length][];
								for (int ai = 0; ai < this.meansPermanent[1].length; ai++)
									{
										float a = this.meansPermanent[1][ai];
										this.residualMilkYieldsOpen[f][month][ai] = 
													new float[this.meansTemporary[0].length];
										for (int xi = 0; xi < this.meansTemporary[0].length; xi++)
											{
												float x = this.meansTemporary[0][xi][f];
												float yRijt = 0;
												for (int day = 1; day <= 31; day++)
													{
														double yRijtdouble;
														if (day >= 1 && day < 31)
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																		* (a + Math.pow(this.myap.getAutocorrelation(), 
																day - 1) * x);
															}
														else
															{
																yRijtdouble = this.myaf.getAgeAdjustmentFactor(f + 1) 
																				* (a + Math.pow(this.myap.getAutocorrelation(),
																				day - 1) * x)/2;
															}
														yRijt = yRijt + (float)yRijtdouble;
														this.residualMilkYieldsOpen[f][month][ai][xi] = yRijt;
													}
											}
									}
							}
					}
			}
	}

	/**
	 * Index shifts match getAverageMonthlyMilkYield: 1-based parity, month and classes, open
	 * periods starting at 2.
	 */
	public float getMonthlyTotalMilkYield(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalMilkYield = this.totalMonthlyMilkYields[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalMilkYield;
	}

	/**
	 * Each cell is the curve average plus the class residual, floored at 0. The loop indices are
	 * turned back into the 1-based and 2-based arguments the getters expect.
	 */
	private void initializeMonthlyTotalMilkYields()
	{
		this.totalMonthlyMilkYields = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyMilkYields[ip] = new float[this.isas.getOpenPeriodCountChild1()][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
					{
						this.totalMonthlyMilkYields[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyMilkYields[ip][ji][jm1] = new float[this.isas.getLactationLength()][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
									{
										this.totalMonthlyMilkYields[ip][ji][jm1][jl] = 
															new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyMilkYields[ip][ji][jm1][jl][ja] = 
																new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														// ji1 doubles as presentOvp for the residual, so
														// months later than ji1 + 7 get the average alone.
														float temp = getAverageMonthlyMilkYield(ip1, ji1, jm2, jc) +
																		getMonthlyResidualMilkYield(ip1, ji1, jc, ja1, jx1);
														// A negative sum, e.g. 775.2 average with a -900
														// residual, is stored as 0 so that fat, protein and
														// revenue cannot go negative through milk.
														if (temp < 0)
															{
																temp = 0;
															}
														this.totalMonthlyMilkYields[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
    }

	public float getMonthlyTotalMilkYieldOpen(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalMilkYield = this.totalMonthlyMilkYieldsOpen[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalMilkYield;
	}

	/**
	 * Same construction over the Open tables; the residual getter used here has no month cut-off,
	 * so every month adds its residual.
	 */
	private void initializeMonthlyTotalMilkYieldsOpen()
	{
		this.totalMonthlyMilkYieldsOpen = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyMilkYieldsOpen[ip] = new float[this.isas.getLactationLengthOpen()][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
					{
						this.totalMonthlyMilkYieldsOpen[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyMilkYieldsOpen[ip][ji][jm1] =
															new float[this.isas.getLactationLengthOpen()][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
									{
										this.totalMonthlyMilkYieldsOpen[ip][ji][jm1][jl] = 
															new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyMilkYieldsOpen[ip][ji][jm1][jl][ja] = 
																new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float temp = getAverageMonthlyMilkYieldOpen(ip1, ji1, jm2, jc) +
																		getMonthlyResidualMilkYieldOpen(ip1, jc, ja1, jx1);
														if (temp < 0)
															{
																temp = 0;
															}
														this.totalMonthlyMilkYieldsOpen[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
    }

	/**
	 * parity is 1-based; the value is only meaningful after the constructor's fat initializer has
	 * run.
	 */
	public float getFatInitialValueAtThreeMonthsOpen(int parity)
	{
		return this.initialFatValues[parity - 1];
	}

	/**
	 * Per parity, the weighted sum of the fat stage factors, using as weights the curve's monthly
	 * proportions at DaysOpen 88. With weights 0.5, 0.5 and factors 0.2, -0.1 the value is 0.05.
	 * The factor array must be at least as long as the weight array.
	 */
	private void initializeFatInitialValueAtThreeMonthsOpen()
	{
		this.initialFatValues = new float[this.isas.getLactationCount()];
		for (int i = 1; i <= this.initialFatValues.length; i++)
			{
				float[] weights = this.mylc.getMonthlyMilkYieldProportions(i, (float)88);
				float[] additiveFactors = this.fplsf.getArrayOfAdditiveFactors();
				float sum = 0;
				for (int j = 0; j < weights.length; j++)
					{
						sum += weights[j] * additiveFactors[j];
					}
				this.initialFatValues[i - 1] = sum;
			}
	}

	public float getMonthlyFatPercentage(int parity, int lactationMonth)
	{
		return this.monthlyFatPercentages[parity - 1][lactationMonth - 1];
	}

	/**
	 * Percentage = mature fat percentage times the parity's age factor, minus the parity's initial
	 * value, plus the month's stage factor. Example: 4.4 * 1.0 - 0.05 + 0.3 = 4.65.
	 */
	private void initializeMonthlyFatPercentage()
	{
		this.monthlyFatPercentages = new float[this.isas.getLactationCount()][this.isas.getLactationLength()];
		for (int i = 0; i < this.isas.getLactationCount(); i++)
			{
				for (int j = 0; j < this.isas.getLactationLength(); j++)
					{
						float mature = this.fpaf.getMature305FatPercentage();
						float f = this.fpaf.getAgeAdjustmentFactor(i + 1);
						float x = getFatInitialValueAtThreeMonthsOpen(i + 1);
						float y = this.fplsf.getAdditiveFactor(j + 1);
						float Fatti = mature * f - x + y;
						this.monthlyFatPercentages[i][j] = Fatti;
					}
			}
	}

	/**
	 * Reads the fat-yield table with the same index shifts as the milk-yield getter.
	 */
	public float getMonthlyFatYield(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalFatYield = this.totalMonthlyFatYields[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalFatYield;
	}

	/**
	 * Fat yield is the total milk times the monthly fat percentage over 100, e.g. 775.2 * 4.65 /
	 * 100 = 36.05. It depends on the milk table, so a zero-floored milk cell gives zero fat.
	 */
	private void initializeMonthlyTotalFatYields()
	{
		this.totalMonthlyFatYields = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyFatYields[ip] = new float[this.isas.getOpenPeriodCountChild1()][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
					{
						this.totalMonthlyFatYields[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyFatYields[ip][ji][jm1] = new float[this.isas.getLactationLength()][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
									{
										this.totalMonthlyFatYields[ip][ji][jm1][jl] = 
															new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyFatYields[ip][ji][jm1][jl][ja] = 
																new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float temp = this.getMonthlyTotalMilkYield(ip1, ji1, jm2, jc, ja1, jx1) *
																this.getMonthlyFatPercentage(ip1, jc)/100.0f;
														this.totalMonthlyFatYields[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	
	}

	public float getMonthlyFatYieldOpen(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalFatYield = this.totalMonthlyFatYieldsOpen[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalFatYield;
	}

	/**
	 * Uses the plain fat-percentage table with months up to getLactationLengthOpen, so that length
	 * must not exceed getLactationLength or the percentage lookup throws.
	 */
	private void initializeMonthlyTotalFatYieldsOpen()
	{
		this.totalMonthlyFatYieldsOpen = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyFatYieldsOpen[ip] = new float[this.isas.getLactationLengthOpen()][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
					{
						this.totalMonthlyFatYieldsOpen[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyFatYieldsOpen[ip][ji][jm1] = 
														new float[this.isas.getLactationLengthOpen()][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
									{
										this.totalMonthlyFatYieldsOpen[ip][ji][jm1][jl] = 
															new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyFatYieldsOpen[ip][ji][jm1][jl][ja] = 
																new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float temp = this.getMonthlyTotalMilkYieldOpen(ip1, ji1, jm2, jc, ja1, jx1) *
																this.getMonthlyFatPercentage(ip1, jc)/100.0f;
														this.totalMonthlyFatYieldsOpen[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }		
	}

	/**
	 * parity is 1-based; only filled once its initializer has run in the constructor.
	 */
	public float getProteinInitialValueAtThreeMonthsOpen(int parity)
	{
		return this.initialProteinValues[parity - 1];
	}

	/**
	 * Same weighted sum as the fat initial value, with the protein stage factors and the same
	 * DaysOpen of 88.
	 */
	private void initializeProteinInitialValueAtThreeMonthsOpen()
	{
		this.initialProteinValues = new float[this.isas.getLactationCount()];
		for (int i = 1; i <= this.initialProteinValues.length; i++)
			{
				float[] weights = this.mylc.getMonthlyMilkYieldProportions(i, (float)88);
				float[] additiveFactors = this.pplsf.getArrayOfAdditiveFactors();
				float sum = 0;
				for (int j = 0; j < weights.length; j++)
					{
						sum += weights[j] * additiveFactors[j];
					}
				this.initialProteinValues[i - 1] = sum;
			}
	}

	public float getMonthlyProteinPercentage(int parity, int lactationMonth)
	{
		return this.monthlyProteinPercentages[parity - 1][lactationMonth - 1];
	}

	/**
	 * Percentage = mature protein percentage times the age factor, minus the initial value, plus
	 * the month's stage factor, built exactly like the fat table.
	 */
	private void initializeMonthlyProteinPercentage()
	{
		this.monthlyProteinPercentages = new float[this.isas.getLactationCount()][this.isas.getLactationLength()];
		for (int i = 0; i < this.isas.getLactationCount(); i++)
			{
				for (int j = 0; j < this.isas.getLactationLength(); j++)
					{
						float mature = this.ppaf.getMature305ProteinPercentage();
						float f = this.ppaf.getAgeAdjustmentFactor(i + 1);
						float x = getProteinInitialValueAtThreeMonthsOpen(i + 1);
						float y = this.pplsf.getAdditiveFactor(j + 1);
						float Propti = mature * f - x + y;
						this.monthlyProteinPercentages[i][j] = Propti;
					}
			}
	}

	public float getMonthlyProteinYield(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalProteinYield = this.totalMonthlyProteinYields[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalProteinYield;
	}

	/**
	 * Protein yield is total milk times the monthly protein percentage over 100, mirroring the fat
	 * table cell for cell.
	 */
	private void initializeMonthlyTotalProteinYields()
	{
		this.totalMonthlyProteinYields = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyProteinYields[ip] = 
														new float[this.isas.getOpenPeriodCountChild1()][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
					{
						this.totalMonthlyProteinYields[ip][ji] = 
								new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyProteinYields[ip][ji][jm1] = 
									new float[this.isas.getLactationLength()][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
									{
										this.totalMonthlyProteinYields[ip][ji][jm1][jl] = 
											new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyProteinYields[ip][ji][jm1][jl][ja] = 
													new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float temp = this.getMonthlyTotalMilkYield(ip1, ji1, jm2, jc, ja1, jx1) *
																this.getMonthlyProteinPercentage(ip1, jc)/100.0f;
														this.totalMonthlyProteinYields[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	
	}

	public float getMonthlyProteinYieldOpen(int parity, int presentOvp, 
											int previousOvc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyTotalProteinYield = this.totalMonthlyProteinYieldsOpen[parity - 1][presentOvp - 2]
												[previousOvc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyTotalProteinYield;
	}

	/**
	 * Open twin of the protein table; like the Open fat table it reads the plain percentage table
	 * with months up to getLactationLengthOpen.
	 */
	private void initializeMonthlyTotalProteinYieldsOpen()
	{
		this.totalMonthlyProteinYieldsOpen = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.totalMonthlyProteinYieldsOpen[ip] = 
														new float[this.isas.getLactationLengthOpen()][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
					{
						this.totalMonthlyProteinYieldsOpen[ip][ji] = 
								new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.totalMonthlyProteinYieldsOpen[ip][ji][jm1] = 
									new float[this.isas.getLactationLengthOpen()][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
									{
										this.totalMonthlyProteinYieldsOpen[ip][ji][jm1][jl] = 
											new float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.totalMonthlyProteinYieldsOpen[ip][ji][jm1][jl][ja] = 
													new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float temp = this.getMonthlyTotalMilkYieldOpen(ip1, ji1, jm2, jc, ja1, jx1) *
																			this.getMonthlyProteinPercentage(ip1, jc)/100.0f;
														this.totalMonthlyProteinYieldsOpen[ip][ji][jm1][jl][ja][jx] = temp;
														}
                                                }
                                        }
                                }
                        }
                }
		}

	/**
	 * Age in days is isPrimiparous * 366 + 365 + t, and weight follows A * (1 - (1 - (y0/A)^(1/3))
	 * * e^(-k * age))^3, which equals y0 at age 0 and approaches A as age grows. Callers pass a
	 * parity here, so parity 1 and day 1 give age 732.
	 */
	public float getDailyLiveWeightFromCurveFunctionAge(int isPrimiparous, int t)
	{
		float ta;
		float A = this.filwc.getA();
		float y0 = this.filwc.getY0();
		float k = this.filwc.getK();
		ta = isPrimiparous * 366 + 365 + t;
		float y0If = (float)(A * Math.pow(1.0-(1.0-Math.pow(y0/A, 1.0f/3.0f))*Math.exp(- k * ta),3.0));
		return y0If;
	}

	/**
	 * Adds a lactation dip to the age curve: p1 * t / p2 * e^(1 - t/p2) is subtracted, which is
	 * largest at t = p2 where it equals p1. p1 is raised by 15 per 1000 of a yearly figure built
	 * from the permanent class mean.
	 */
	public float getDailyLiveWeightFromCurveFunctionAgeLactation(int isPrimiparous, int t, int aClass)
	{
		float A = this.filwc.getA();
		float y0 = this.filwc.getY0();
		float k = this.filwc.getK();
		float p1 = this.filwc.getP1(isPrimiparous);
		float p2 = this.filwc.getP2();
		float a = this.meansPermanent[1][aClass - 1];
		float PredictedDailyProduction;
		float sumPredictedDailyProductions = 0;
		// Thirty full days plus one half day, so the sum is 30.5 * ageFactor * a; the loop has no
		// other day-dependent term.
		for (int i = 1; i <=31; i++)
			{
				if (i >= 1 && i < 31)
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(isPrimiparous) 
																		* a;
					}
				else
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(isPrimiparous) 
																		* a / 2;
					}
				sumPredictedDailyProductions = sumPredictedDailyProductions + 
															PredictedDailyProduction; 
			}
		float monthlyProductions = sumPredictedDailyProductions;
		// Ten such months make the yearly figure, so with age factor 1 and a = 2 the yearly value
		// is 610 and p1 rises by 610 / 1000 * 15 = 9.15.
		float YearlyProduction = monthlyProductions * 10;
		float LWadjustBeforeFirstP1 = YearlyProduction / 1000 * (float)15;
		p1 = p1 + LWadjustBeforeFirstP1;
		float ta;
		float tl;
		ta = isPrimiparous * 366 + 365 + t;
		tl = t;
		float y0If = (float)(A * Math.pow(1.0-(1.0-Math.pow(y0/A, 1.0f/3.0f))*
											Math.exp(-k * ta),3.0)	-p1 * tl / p2 * Math.exp(1 - tl / p2));
		return y0If;
	}

	/**
	 * Adds a pregnancy gain to the lactation curve: tp counts whole days past pilotOvp * 30.5 -
	 * 3.5, only the part beyond 50 days counts, and the gain is (p3 * tpc)^3. With pilotOvp 3 the
	 * start is day 88, so day 200 gives tp 112, tpc 62 and a gain of (62 * p3)^3.
	 */
	public float getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(int isPrimiparous, int i, int pilotOvp, int aClass)
	{
		float pilotOvpDouble;
		pilotOvpDouble = pilotOvp * (float)30.5 - (float)3.5;
		float A = this.filwc.getA();
		float y0 = this.filwc.getY0();
		float k = this.filwc.getK();
		float p1 = this.filwc.getP1(isPrimiparous);
		float p2 = this.filwc.getP2();
		float p3 = this.filwc.getP3();
		float a = this.meansPermanent[1][aClass - 1];
		float PredictedDailyProduction;
		float sumPredictedDailyProductions = 0;
		for (int i1 = 1; i1 <=31; i1++)
			{
				if (i1 >= 1 && i1 < 31)
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(isPrimiparous) 
																		* a;
					}
				else
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(isPrimiparous) 
																		* a / 2;
					}
				sumPredictedDailyProductions = sumPredictedDailyProductions + 
															PredictedDailyProduction; 
			}
		float monthlyProductions = sumPredictedDailyProductions;
		float YearlyProduction = monthlyProductions * 10;
		float LWadjustBeforeFirstP1 = YearlyProduction / 1000 * (float)15;
		p1 = p1 + LWadjustBeforeFirstP1;
		float ta;
		float tl;
		int tp = 0;
		int tpc = 0;
		ta = isPrimiparous * 366 + 365 + i;
		tl = i;
		// Before the open period ends tp stays 0, so tpc is 0 and the pregnancy term adds nothing.
		if (i > pilotOvpDouble)
			{
				tp = (int)(i - pilotOvpDouble);
			}
		if (tp - 50 > 0)
			{
				tpc = tp - 50;
			}
		else
			{
				tpc = 0;
			}
		float y0If = (float)(A * Math.pow(1.0-(1.0-Math.pow(y0/A, 1.0f/3.0f))*
							Math.exp(-k * ta),3.0)	-
							p1 * tl / p2 * Math.exp(1 - tl / p2) +
							Math.pow(p3,3.0) * Math.pow(tpc, 3.0));
		return y0If;
	}

	/**
	 * Month windows alternate 31 and 30 days: month 1 spans days 1 to 31, month 2 32 to 61, month
	 * 3 62 to 92, month 4 93 to 122, giving 61 days per pair. The average is the mean of the
	 * weights on the first and last day of the window, pregnancy term included.
	 */
	public float getAverageMonthlyLiveWeightFromCurve(int parity, int shiftMonth, 
						int pilotOvp, int aClass)
	{
		float averageLiveWeight;
		if (shiftMonth % 2 == 1)
			{
				// (shiftMonth - 1) / 2 is integer division, which drops one day for every
				// completed pair of months; month 5 starts at 4 * 31 + 1 - 2 = 123.
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 30;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, jf, pilotOvp, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, jl, pilotOvp, aClass);
				averageLiveWeight = (liveWeightjf + liveWeightjl)/2;
			}
		else
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 29;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, jf, pilotOvp, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, jl, pilotOvp, aClass);
                averageLiveWeight = (liveWeightjf + liveWeightjl)/2;
			}
		return averageLiveWeight;
	}

	/**
	 * Same day windows as the pregnancy version, averaging only the age and lactation curve.
	 */
	public float getAverageMonthlyLiveWeightFromCurveWithoutPregnancy(int parity, 
										int shiftMonth, int aClass)
	{
		float averageLiveWeight;
		if (shiftMonth % 2 == 1)
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 30;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jf, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jl, aClass);
				averageLiveWeight = (liveWeightjf + liveWeightjl)/2;
			}
		else
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 29;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jf, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jl, aClass);
                averageLiveWeight = (liveWeightjf + liveWeightjl)/2;
			}
		return averageLiveWeight;
	}

	/**
	 * Change over the month is last-day weight minus first-day weight on the age and lactation
	 * curve, so it is negative while the lactation dip deepens.
	 */
	public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(int parity, 
										int shiftMonth, int aClass)
	{
		float monthlyLiveWeightChange;
		if (shiftMonth % 2 == 1)
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 30;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jf, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jl, aClass);
				monthlyLiveWeightChange = liveWeightjl - liveWeightjf;
			}
		else
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 29;
				float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jf, aClass);
				float liveWeightjl = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jl, aClass);
                monthlyLiveWeightChange = liveWeightjl - liveWeightjf;
			}
		return monthlyLiveWeightChange;
	}

	/**
	 * Same windows on the age curve alone; subtracting this from the lactation change isolates the
	 * weight moved by lactation.
	 */
	public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(int parity,
																								int shiftMonth)
	{
		float monthlyLiveWeightChange;
		if (shiftMonth % 2 == 1)
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 30;
				float liveWeightjf = this.getDailyLiveWeightFromCurveFunctionAge(parity, jf);
				float liveWeightjl = this.getDailyLiveWeightFromCurveFunctionAge(parity, jl);
				monthlyLiveWeightChange = liveWeightjl - liveWeightjf;
			}
		else
			{
				int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
				int jl = jf + 29;
				float liveWeightjf = this.getDailyLiveWeightFromCurveFunctionAge(parity, jf);
				float liveWeightjl = this.getDailyLiveWeightFromCurveFunctionAge(parity, jl);
				monthlyLiveWeightChange = liveWeightjl - liveWeightjf;
			}
		return monthlyLiveWeightChange;
	}

	/**
	 * Scenario 3 reads the plain milk table and every other value the Open one. FPCM is (constant
	 * + fat corrector * fat% + protein corrector * protein%) times monthly milk, spread over 30.5
	 * days.
	 */
	public float getAverageDailyFPCM(int caseOfScenarios, int parity, int ovp, 
							int ovc, int shiftMonth, int aClass, int xClass)
	{
		float a = this.fifapcm.getConstant();
		float b = this.fifapcm.getFatCorrector();
		float c = this.fifapcm.getProteinCorrector();
		float fatPercentage = this.getMonthlyFatPercentage(parity, shiftMonth);
		float proteinPercentage = this.getMonthlyProteinPercentage(parity, shiftMonth);
		float milkProduction;
		if (caseOfScenarios == 3)
			{
				milkProduction = this.getMonthlyTotalMilkYield(parity, ovp, ovc, shiftMonth, aClass, xClass);
			}
		else
			{
				milkProduction = this.getMonthlyTotalMilkYieldOpen(parity, ovp, ovc, shiftMonth, aClass, xClass);
			}
		float averageDailyFPCM = (a + b * fatPercentage + c * proteinPercentage) * 
																milkProduction / (float)30.5;
		return averageDailyFPCM;
	}

	/**
	 * Daily energy is (w * LW^0.75 * od + mi * FPCM) * (1 + (FPCM - Cm) * em), scaled by 30.5 to a
	 * month. The live weight includes the pregnancy term with ovp as the end of the open period.
	 */
	public float getMonthlyEnergyMaintenanceAndProduction(int caseOfScenarios, int parity, int ovp,
													int ovc, int shiftMonth, int aClass, int xClass)
	{
		float w = this.fiemam.getLiveWeightMultiplier();
		float od = this.fiemam.getOutdoorGrazingMultiplier();
		float mi = this.fiemam.getFPCMMultiplier();
		float Cm = this.fiemam.getConstant();
		float em = this.fiemam.getMultiplier();
		float averageDailyLiveWeight = this.getAverageMonthlyLiveWeightFromCurve(parity, shiftMonth, ovp, aClass);
		float fpcmj =  this.getAverageDailyFPCM(caseOfScenarios, parity, ovp, ovc, shiftMonth, aClass, xClass);
		double emplijDouble = (w * Math.pow(averageDailyLiveWeight, 0.75) * od + 
													mi * fpcmj) * (1 + (fpcmj - Cm) * em);
		float emplij = (float)emplijDouble;
		float averageMonthlyEnergyMaintenanceAndProduction = emplij * (float)30.5;
		return averageMonthlyEnergyMaintenanceAndProduction;
	}

	/**
	 * Three regimes by month: up to ovp + 7 the month's weight change times the energy
	 * requirement; month ovp + 8 the same times the dry-period multiplier; from ovp + 9 the
	 * month's change minus the total lactation-related change of months 1 to ovp + 9, times both.
	 * With ovp 3 these are months 1 to 10, month 11, and months 12 on.
	 */
	public float getMonthlyEnergyMobilizationAndGrowth(int parity, int ovp, 
													int shiftMonth, int aClass)
	{
		float epsilonl0 = this.fiemag.getEnergyRequirement();
		float delta = this.fiemag.getDryPeriodMultiplier();
		float monthlyLiveWeightChangeWithoutPregnancy = 
							getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, shiftMonth, aClass);
		int j0 = ovp + 7 + 2;
		float sum = 0;
		// The sum is built on every call, even when the first two regimes do not use it.
		for (int j = 1; j <= j0; j++)
			{
				float monthlyLiveWeightChangeWithoutPregnancyIncludingMobilization = 
						getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, j, aClass) - 
								getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(parity, j);
				sum = sum + monthlyLiveWeightChangeWithoutPregnancyIncludingMobilization;
			}
		float averageMonthlyEnergyMobilizationAndGrowth;
		if (shiftMonth <= ovp + 7)
			{
				averageMonthlyEnergyMobilizationAndGrowth = monthlyLiveWeightChangeWithoutPregnancy * epsilonl0;
			}
		else if (shiftMonth < ovp + 9)
			{
				averageMonthlyEnergyMobilizationAndGrowth = monthlyLiveWeightChangeWithoutPregnancy * 
																				epsilonl0 * delta;
			}
		else
			{
				averageMonthlyEnergyMobilizationAndGrowth = (monthlyLiveWeightChangeWithoutPregnancy -
																						sum) * epsilonl0 * delta;
			}
		return averageMonthlyEnergyMobilizationAndGrowth;
	}

	/**
	 * Only the four months ovp + 6 to ovp + 9 carry pregnancy energy, each a fixed daily amount
	 * times 30.5; with ovp 3 these are months 9 to 12, and every other month returns 0.
	 */
	public float getMonthlyEnergyPregnancy(int ovp, int shiftMonth)
	{
		float Cm6 = this.fiep.getMonth6();
		float Cm7 = this.fiep.getMonth7();
		float Cm8 = this.fiep.getMonth8();
		float Cm9 = this.fiep.getMonth9();
		float EPij;
		if (shiftMonth == ovp + 6)
			{
				EPij = Cm6 * (float)30.5;
			}
		else if (shiftMonth == ovp + 7)
				{
					EPij = Cm7 * (float)30.5;
				}
			else if (shiftMonth == ovp + 8)
					{
						EPij = Cm8 * (float)30.5;
					}
				else if (shiftMonth == ovp + 9)
						{
							EPij = Cm9 * (float)30.5;
						}
					else
						{
							EPij = 0;
						}
		return EPij;
	}

	/**
	 * Adds maintenance and production, mobilization and growth, and pregnancy energy. A negative
	 * mobilization term, weight being lost, counts at 0.8 of its size; a positive one counts in
	 * full.
	 */
	public float getMonthlyTotalEnergyRequirement(int caseOfScenarios, int parity, int ovp, int ovc, 
									int shiftMonth, int aClass, int xClass)
	{
		float averageMonthlyEnergyMaintenanceAndProduction = 
								getMonthlyEnergyMaintenanceAndProduction(caseOfScenarios, 
																parity, ovp, ovc, shiftMonth, aClass, xClass);
		float averageMonthlyEnergyMobilizationAndGrowth = 
								getMonthlyEnergyMobilizationAndGrowth(parity, ovp, shiftMonth, aClass);
		float averageMonthlyEnergyPregnancy = getMonthlyEnergyPregnancy(ovp, shiftMonth);
		float monthlyTotalEnergyRequirement;
		if (averageMonthlyEnergyMobilizationAndGrowth < 0)
			{
				monthlyTotalEnergyRequirement = 
						averageMonthlyEnergyMaintenanceAndProduction + 
								averageMonthlyEnergyMobilizationAndGrowth * (float)0.8 +
															averageMonthlyEnergyPregnancy;
			}
		else
			{
				monthlyTotalEnergyRequirement = 
					averageMonthlyEnergyMaintenanceAndProduction + 
							averageMonthlyEnergyMobilizationAndGrowth + averageMonthlyEnergyPregnancy;
			}
		return monthlyTotalEnergyRequirement;
	}

	/**
	 * Sums the daily intake capacity over a 31-day window scaled by a production factor of 1 + 305
	 * * a / mature305 * 0.32, the age factor cancelling; a = 10 with 8000 gives 1.122. Odd months
	 * take days t0 to t0 + 30 and halve the last day, even months start on that same day and halve
	 * it, so shared days count once in total.
	 */
	public float getMonthlyFeedIntakeCapacity(int parity, int ovp, int shiftMonth, 
													int aClass)
	{
		float a = this.meansPermanent[1][aClass - 1];
		float PredictedDailyProduction;
		float sumPredictedDailyProductions = 0;
		for (int i = 1; i <=31; i++)
			{
				if (i >= 1 && i < 31)
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(parity) * a;
					}
				else
					{
						PredictedDailyProduction = this.myaf.getAgeAdjustmentFactor(parity) * a / 2;
					}
				sumPredictedDailyProductions = sumPredictedDailyProductions + PredictedDailyProduction; 
			}
		float monthlyProductions = sumPredictedDailyProductions;
		float YearlyProduction = monthlyProductions * 10;
		float productionFactor = 1 + (YearlyProduction / (this.myaf.getMature305Yield() * 
							this.myaf.getAgeAdjustmentFactor(parity))*100 * (float) 0.0032);
		float dailyPredictedRawFeedIntakeCapacity;
		float monthlyPredictedRawFeedIntakeCapacity;
		if (shiftMonth % 2 == 1)
			{
				// Month 1 covers days 1 to 31 and month 3 days 62 to 92; the pair step of 61 days
				// matches the live-weight windows.
				int t0 = (shiftMonth - 1)/2 * 61 + 1;
				int j = t0;
				monthlyPredictedRawFeedIntakeCapacity = 0;
				for (int i1 = j; i1 <= j + 30; i1++)
					{
						dailyPredictedRawFeedIntakeCapacity = 
											this.fic.getDailyFeedIntakeCapacity(parity, i1, ovp);
						if (i1 < j + 30)
							{
								monthlyPredictedRawFeedIntakeCapacity = 
										monthlyPredictedRawFeedIntakeCapacity + 
												dailyPredictedRawFeedIntakeCapacity * productionFactor; 
							}
						else
							{
								monthlyPredictedRawFeedIntakeCapacity = 
										monthlyPredictedRawFeedIntakeCapacity + 
												dailyPredictedRawFeedIntakeCapacity/2 * productionFactor; 
							}
					}
			}
		else
			{
				// Month 2 starts at day 31, the halved last day of month 1, and month 4 at day 92,
				// the halved last day of month 3.
				int t0 = (shiftMonth - 2)/2 * 61 + 31;
				int j = t0;
				monthlyPredictedRawFeedIntakeCapacity = 0;
				for (int i1 = j; i1 <= j + 30; i1++)
					{
						dailyPredictedRawFeedIntakeCapacity = 
									this.fic.getDailyFeedIntakeCapacity(parity, i1, ovp);
						if (i1 == j)
							{
								monthlyPredictedRawFeedIntakeCapacity = 
										monthlyPredictedRawFeedIntakeCapacity + 
												dailyPredictedRawFeedIntakeCapacity/2 * productionFactor; 
							}
						else
							{
								monthlyPredictedRawFeedIntakeCapacity = 
										monthlyPredictedRawFeedIntakeCapacity + 
												dailyPredictedRawFeedIntakeCapacity * productionFactor; 
							}
					}
			}
		float monthlyPredictedFeedIntakeCapacity = monthlyPredictedRawFeedIntakeCapacity;
		return monthlyPredictedFeedIntakeCapacity;
	}

	/**
	 * Roughage dry-matter value as the proportion-weighted mix of fresh grass, grass silage and
	 * maize silage; the three proportions come from the composition object as given.
	 */
	public float getRoughageSV()
	{
		float rsv = this.fifsc.getFreshGrassProportionRoughage() * 
										this.fifsp.getFreshGrassSV() +
				this.fifsc.getGrassSilageProportionRoughage() * 
										this.fifsp.getGrassSilageSV() +
				this.fifsc.getMaizeSilageProportionRoughage() * 
										this.fifsp.getMaizeSilageSV();
		return rsv;
	}

	/**
	 * Energy value of the same roughage mix, weighted by the same proportions as getRoughageSV.
	 */
	public float getRoughageVEM()
	{
		float rVEM = this.fifsc.getFreshGrassProportionRoughage() * 
										this.fifsp.getFreshGrassVEM() +
				this.fifsc.getGrassSilageProportionRoughage() * 
										this.fifsp.getGrassSilageVEM() +
				this.fifsc.getMaizeSilageProportionRoughage() * 
										this.fifsp.getMaizeSilageVEM();
		return rVEM;
	}

	/**
	 * Builds a linear program over two variables, roughage and concentrate, maximizing roughage
	 * alone. c1 and c2 bound each amount by 0 and 61, c3 ties their energy values to the month's
	 * total energy requirement, c4 ties their dry-matter values to the month's intake capacity;
	 * types 11, 12 and 13 are the solver library's constraint codes. Returns roughage first,
	 * concentrate second.
	 */
	private double[] computeMonthlyRation(int caseOfScenarios, int parity, int ovp, 
												int ovc, int shiftMonth, int aClass, int xClass) 
												throws Exception
	{
		double [] monthlyRation = new double[2]; 		
		float monthlyTotalEnergyRequirement = 
						getMonthlyTotalEnergyRequirement(caseOfScenarios, parity, ovp, ovc, 
																		shiftMonth, aClass, xClass);
		float monthlyFeedIntakeCapacity = 
						getMonthlyFeedIntakeCapacity(parity, ovp, shiftMonth, aClass);
		float roughagesv = getRoughageSV();
		float roughageVEM = getRoughageVEM();
		float concentratesv = this.fifsp.getConcentrateSV();
		float concentrateVEM = this.fifsp.getConcentrateVEM();
		float CminRoughage = 0;
		float CminConcentrate = (float)61.0;
		// The problem is sized for exactly four constraints and two variables, matching what is
		// added below.
		SizableProblemI Prob = new Problem(4, 2);
		int constraintType11 = 11;
		int constraintType12 = 12;
		int constraintType13 = 13;
		// Without this metadata entry the solver would run in its default sense rather than
		// maximizing the roughage coefficient.
		Prob.getMetadata().put("lp.isMaximize", "true");
//	- objective function
		Prob.newVariable("roughage").setObjectiveCoefficient(1.0);
		// Concentrate gets no objective coefficient, so it enters only through the constraints.
		Prob.newVariable("concentrate");
//	- restrictions
		Prob.newConstraint("c1").setType((byte) 12).setRightHandSide(CminRoughage);
		Prob.newConstraint("c2").setType((byte) 12).setRightHandSide(CminConcentrate);
		Prob.newConstraint("c3").setType((byte) 13).setRightHandSide(monthlyTotalEnergyRequirement);
		Prob.newConstraint("c4").setType((byte) 11).setRightHandSide(monthlyFeedIntakeCapacity);
		Prob.setCoefficientAt("c1", "roughage", 1.0);
		Prob.setCoefficientAt("c3", "roughage", roughageVEM);
		Prob.setCoefficientAt("c4", "roughage", roughagesv);
		Prob.setCoefficientAt("c2", "concentrate", 1.0);
		Prob.setCoefficientAt("c3", "concentrate", concentrateVEM);
		Prob.setCoefficientAt("c4", "concentrate", concentratesv);
//	- Get the problem solution
		LinearProgrammingI lp = new DenseSimplex(Prob);
		// The solve may throw, for instance when the constraints have no feasible point; the
		// throws clause passes that to convertMonthlyRationToFloat.
		lp.solve();
//	- get a particular solution
		double monthlyRoughage = lp.getSolution().elementAt(0);
		monthlyRation[0] = monthlyRoughage;		
//	- get a particular solution
		double monthlyConcentrate = lp.getSolution().elementAt(1);
		monthlyRation[1] = monthlyConcentrate;		
		return monthlyRation;
	}

	/**
	 * Any exception from the solve prints a message and is rethrown with its cause, so
	 * construction stops at the failing cell.
	 */
	private float[] convertMonthlyRationToFloat(int caseOfScenarios, int parity, int ovp, 
												int ovc, int shiftMonth, int aClass, int xClass)
	{
		try
			{
				double[] rationDouble = this.computeMonthlyRation(caseOfScenarios, parity, 
														ovp, ovc, shiftMonth, aClass, xClass);
				float[] rationFloat = new float[2];
				rationFloat[0] = (float)rationDouble[0];
				rationFloat[1] = (float)rationDouble[1];
				return rationFloat;
			}
		catch(Exception e)
			{
				System.out.println("Error with Linear Programming");
				throw new RuntimeException("Error with Linear Programming", e);
			}
	}

	/**
	 * Runs one linear program per cell with scenario 3, so energy and intake read the plain milk
	 * tables; the indices are shifted back to the getters' 1-based and 2-based form.
	 */
	private void initializeMonthlyRationsFloat()
	{
		this.rationsFloat = new float[this.isas.getLactationCount()][][][][][][];
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
            {
				this.rationsFloat[ip] = new float[this.isas.getOpenPeriodCountChild1()][][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
                    {
						this.rationsFloat[ip][ji] = new 
												float[this.isas.getOpenPeriodCountChild1()][][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
                            {
								this.rationsFloat[ip][ji][jm1] = new 
														float[this.isas.getLactationLength()][][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
                                    {
										this.rationsFloat[ip][ji][jm1][jl] = new 
                                                    float[this.isas.getBreedingValueClassesChild1()][][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
                                            {
												this.rationsFloat[ip][ji][jm1][jl][ja] = 
																new float[this.isas.
																          getTemporaryValueClassesBeforeCalvingChild2()][];
												for (int jx = 0; jx < this.isas.
																		getTemporaryValueClassesBeforeCalvingChild2(); jx++)
                                                    {
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														this.rationsFloat[ip][ji][jm1][jl][ja][jx] =	
														this.convertMonthlyRationToFloat(3, ip1, ji1, jm2, jc, ja1, jx1);
                                                    }
                                            }
                                    }
                            }
                    }
            }
	}

	/**
	 * Returns the stored two-element array itself, roughage then concentrate, so writing into it
	 * changes the table that the feed-cost table was built from.
	 */
	public float[] getMonthlyRationFloat(int parity, int ovp, int ovc, int shiftMonth, 
																int aClass, int xClass)
	{
		float[] monthlyRationFloat = this.rationsFloat[parity - 1][ovp - 2][ovc - 2]
															[shiftMonth - 1][aClass - 1][xClass - 1];
		return monthlyRationFloat;
	}

	/**
	 * Open twin of the ration table, solved with scenario 2 so that energy reads the Open milk
	 * tables.
	 */
	private void initializeMonthlyRationsFloatOpen()
	{
		this.rationsFloatOpen = new float[this.isas.getLactationCount()][][][][][][];
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
            {
				this.rationsFloatOpen[ip] = new float[this.isas.getLactationLengthOpen()][][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
                    {
						this.rationsFloatOpen[ip][ji] = new 
												float[this.isas.getOpenPeriodCountChild1()][][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
                            {
								this.rationsFloatOpen[ip][ji][jm1] = new 
														float[this.isas.getLactationLengthOpen()][][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
                                    {
										this.rationsFloatOpen[ip][ji][jm1][jl] = new 
                                                    float[this.isas.getBreedingValueClassesChild1()][][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
                                            {
										this.rationsFloatOpen[ip][ji][jm1][jl][ja] = 
                                                              new float[this.isas.
													                  getTemporaryValueClassesBeforeCalvingChild2()][];
												for (int jx = 0; jx < this.isas.
																		getTemporaryValueClassesBeforeCalvingChild2(); jx++)
                                                    {
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														this.rationsFloatOpen[ip][ji][jm1][jl][ja][jx] = 
														this.convertMonthlyRationToFloat(2, ip1, ji1, jm2, jc, ja1, jx1);
                                                     }
												}
                                      }
                               }
                      }
            }
   }

	/**
	 * Returns the stored Open array by reference, with the same index shifts as the plain getter.
	 */
	public float[] getMonthlyRationFloatOpen(int parity, int ovp, int ovc, int shiftMonth, 
																int aClass, int xClass)
	{
		float[] monthlyRationFloat = this.rationsFloatOpen[parity - 1][ovp - 2][ovc - 2]
														[shiftMonth - 1][aClass - 1][xClass - 1];
		return monthlyRationFloat;
	}

	public float getMonthlyMilkRevenue(int parity, int ovp, 
											int ovc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyMilkRevenue = this.monthlyMilkRevenues[parity - 1][ovp - 2]
												[ovc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyMilkRevenue;
	}

	/**
	 * Revenue is milk times carrier price plus fat times fat price plus protein times protein
	 * price. Example: 1000 * 0.02 + 45 * 3 + 35 * 5 = 330. Reads the milk, fat and protein tables,
	 * which must already be filled.
	 */
	private void initializeMonthlyMilkRevenues()
	{
		this.monthlyMilkRevenues = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.monthlyMilkRevenues[ip] = new 
											float[this.isas.getOpenPeriodCountChild1()][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
					{
						this.monthlyMilkRevenues[ip][ji] = new 
											float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.monthlyMilkRevenues[ip][ji][jm1] = new 
										float[this.isas.getLactationLength()][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
									{
										this.monthlyMilkRevenues[ip][ji][jm1][jl] = new 
											float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.monthlyMilkRevenues[ip][ji][jm1][jl][ja] = 
																new float[this.isas.
																          getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.
																		getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float b = this.getMonthlyTotalMilkYield(ip1, ji1, jm2, 
																								jc, ja1, jx1);
														float f = this.getMonthlyFatYield(ip1, ji1, jm2, jc, 
																								ja1, jx1);
														float p = this.getMonthlyProteinYield(ip1, ji1, jm2, 
																								jc, ja1, jx1);
														float bePrice = this.prices.getCarrierPrice();
														float fEPrice = this.prices.getFatPrice();
														float pEPrice = this.prices.getProteinPrice();
														float temp = b * bePrice + f * fEPrice + p * pEPrice;
														this.monthlyMilkRevenues[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	}

	public float getMonthlyMilkRevenueOpen(int parity, int ovp, 
											int ovc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyMilkRevenue = this.monthlyMilkRevenuesOpen[parity - 1][ovp - 2]
												[ovc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyMilkRevenue;
	}

	/**
	 * Open twin of the revenue table, reading the Open milk, fat and protein yields.
	 */
	private void initializeMonthlyMilkRevenuesOpen()
	{
		this.monthlyMilkRevenuesOpen = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.monthlyMilkRevenuesOpen[ip] = new 
											float[this.isas.getLactationLengthOpen()][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
					{
						this.monthlyMilkRevenuesOpen[ip][ji] = new 
											float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.monthlyMilkRevenuesOpen[ip][ji][jm1] = new 
												float[this.isas.getLactationLengthOpen()][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
									{
										this.monthlyMilkRevenuesOpen[ip][ji][jm1][jl] = new 
											float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
										this.monthlyMilkRevenuesOpen[ip][ji][jm1][jl][ja] = 
											new float[this.isas.
													getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.
																		getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float b = this.getMonthlyTotalMilkYieldOpen(ip1, ji1, jm2, 
																								jc, ja1, jx1);
														float f = this.getMonthlyFatYieldOpen(ip1, ji1, jm2, jc, 
																								ja1, jx1);
														float p = this.getMonthlyProteinYieldOpen(ip1, ji1, jm2, 
																								jc, ja1, jx1);
														float bePrice = this.prices.getCarrierPrice();
														float fEPrice = this.prices.getFatPrice();
														float pEPrice = this.prices.getProteinPrice();
														float temp = b * bePrice + f * fEPrice + p * pEPrice;
														this.monthlyMilkRevenuesOpen[ip][ji][jm1][jl][ja][jx] = temp;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	}

	public float getMonthlyFeedCost(int parity, int ovp, 
											int ovc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyFeedCost = this.monthlyFeedCosts[parity - 1][ovp - 2]
												[ovc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyFeedCost;
	}

	/**
	 * Monthly feed cost: roughage amount times a proportion-weighted roughage price, plus
	 * concentrate amount times its price. A failed solve stops construction before this point, so
	 * every ration cell read here is filled.
	 */
	private void initializeMonthlyFeedCosts()
	{
		this.monthlyFeedCosts = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.monthlyFeedCosts[ip] = new float[this.isas.getOpenPeriodCountChild1()][][][][];
				for (int ji = 0; ji < this.isas.getOpenPeriodCountChild1(); ji++)
					{
						this.monthlyFeedCosts[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.monthlyFeedCosts[ip][ji][jm1] = 
															new float[this.isas.getLactationLength()][][];
								for (int jl = 0; jl < this.isas.getLactationLength(); jl++)
									{
										this.monthlyFeedCosts[ip][ji][jm1][jl] = new 
												float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.monthlyFeedCosts[ip][ji][jm1][jl][ja] = 
																new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float[] rationC = this.getMonthlyRationFloat(ip1, ji1,  
																					jm2, jc, ja1, jx1);
														float cPrice = this.prices.getConcentratePrice();
														// The roughage price is the same proportion-weighted
														// mix for every cell, matching the weights used for
														// the roughage energy and dry-matter values in the
														// ration problem.
														float rPrice = this.fifsc.getFreshGrassProportionRoughage() * 
																				this.prices.getFreshGrassPrice() +
																				this.fifsc.getGrassSilageProportionRoughage() * 
																				this.prices.getGrassSilagePrice() +
																				this.fifsc.getMaizeSilageProportionRoughage() * 
																				this.prices.getMaizeSilagePrice();
														float feedCost = rationC[0] * rPrice + rationC[1] * cPrice;
														this.monthlyFeedCosts[ip][ji][jm1][jl][ja][jx] = feedCost;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	}

	public float getMonthlyFeedCostOpen(int parity, int ovp, 
											int ovc, int lactationMonth, int aClass, int xClass)
	{
		float monthlyFeedCost = this.monthlyFeedCostsOpen[parity - 1][ovp - 2]
												[ovc - 2][lactationMonth - 1][aClass - 1][xClass - 1];
		return monthlyFeedCost;
	}

	/**
	 * Open twin of the feed-cost table, pricing the Open rations.
	 */
	private void initializeMonthlyFeedCostsOpen()
	{
		this.monthlyFeedCostsOpen = new float[this.isas.getLactationCount()][][][][][]  ;
		for (int ip = 0; ip < this.isas.getLactationCount(); ip++)
			{
				this.monthlyFeedCostsOpen[ip] = new float[this.isas.getLactationLengthOpen()][][][][];
				for (int ji = 0; ji < this.isas.getLactationLengthOpen(); ji++)
					{
						this.monthlyFeedCostsOpen[ip][ji] = new float[this.isas.getOpenPeriodCountChild1()][][][];
						for (int jm1 = 0; jm1 < this.isas.getOpenPeriodCountChild1(); jm1++)
							{
								this.monthlyFeedCostsOpen[ip][ji][jm1] = new 
													float[this.isas.getLactationLengthOpen()][][];
								for (int jl = 0; jl < this.isas.getLactationLengthOpen(); jl++)
									{
										this.monthlyFeedCostsOpen[ip][ji][jm1][jl] = new 
												float[this.isas.getBreedingValueClassesChild1()][];
										for (int ja = 0; ja < this.isas.getBreedingValueClassesChild1(); ja++)
											{
												this.monthlyFeedCostsOpen[ip][ji][jm1][jl][ja] = 
													new float[this.isas.getTemporaryValueClassesBeforeCalvingChild2()];
												for (int jx = 0; jx < this.isas.getTemporaryValueClassesBeforeCalvingChild2(); jx++)
													{
														int ip1 = ip + 1;
														int ji1 = ji + 2;
														int jm2 = jm1 + 2;
														int jc = jl + 1;
														int ja1 = ja + 1;
														int jx1 = jx + 1;
														float[] rationC = this.getMonthlyRationFloatOpen(ip1, ji1,  
																					jm2, jc, ja1, jx1);
														float cPrice = this.prices.getConcentratePrice();
														float rPrice = this.fifsc.getFreshGrassProportionRoughage() * 
																				this.prices.getFreshGrassPrice() +
																				this.fifsc.getGrassSilageProportionRoughage() * 
																				this.prices.getGrassSilagePrice() +
																				this.fifsc.getMaizeSilageProportionRoughage() * 
																				this.prices.getMaizeSilagePrice();
														float feedCost = rationC[0] * rPrice + rationC[1] * cPrice;
														this.monthlyFeedCostsOpen[ip][ji][jm1][jl][ja][jx] = feedCost;
                                                    }
                                            }
                                    }
                            }
                    }
            }
	
	}

	/**
	 * Sum of interest on the carcass value at the monthly rate in percent, the veterinary cost for
	 * the open period and month, and a fixed monthly asset cost. A carcass value of 900 at 0.5
	 * percent gives 4.5 interest.
	 */
	public float getMonthlySundryCost(int parity, int ovp, int shiftMonth, 
																int aClass)
	{
		float interestCost = this.getCarcassValue(parity, ovp, shiftMonth, aClass) * 
										this.prices.getMonthlyInterestRate()/100;
		float veterinaryCost = this.prices.getVeterinaryCosts(ovp, shiftMonth);
		float assetsCost = this.prices.getMonthlyCostsFixedAssets();
		float monthlySundryCost = interestCost + veterinaryCost + assetsCost;
		return monthlySundryCost;
	}

	/**
	 * Bull and heifer calves are weighted 0.5 each. Both start from birth weight times
	 * getBullCalfPricePrice minus the feeding cost; the heifer term further subtracts
	 * getHeiferCalfValueDifference, and both are scaled by the survival rate.
	 */
	public float getCalfRevenue()
	{
		float bullCalf = (this.nbc.getAverageBirthWeight() * 
						this.prices.getBullCalfPricePrice() - 
						this.prices.getCalfFeedingCosts()) *
						this.nbc.getAverageSurvivalRate();
		float heiferCalf = (this.nbc.getAverageBirthWeight() * 
						this.prices.getBullCalfPricePrice() -
						this.prices.getCalfFeedingCosts() - 
						this.prices.getHeiferCalfValueDifference()) *
						this.nbc.getAverageSurvivalRate();
		float m = (float)0.5;
		float f = (float)0.5;
		float calfRevenue = m * bullCalf + f * heiferCalf;
		return calfRevenue;
	}

	/**
	 * Uses the live weight on the first day of the month from the age and lactation curve, without
	 * the pregnancy term, times the dressing percentage over 100 and the carcass price. 600 kg at
	 * 50 percent and price 3 gives 900.
	 */
	public float getCarcassValue(int parity, int ovp, 
														int shiftMonth, int aClass)
	{
		int jf = (shiftMonth - 1) * 31 + 1 - (shiftMonth - 1)/2;
		float liveWeightjf = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, jf, aClass);
		float monthlyDP = this.scv.getMonthlyDressingPercentage(parity, ovp, 
																							shiftMonth);
		float carcassPrice = this.prices.getCarcassPrice();
		float carcassValue = liveWeightjf * monthlyDP /100 * carcassPrice;
		return carcassValue;
	}

	public float getReplacementCost()
	{
		return this.prices.getReplacementHeiferPrice();
	}

	/**
	 * Turns the absolute culling chance of this month into one conditional on no culling in
	 * earlier months. The loop keeps multiplier equal to 1 minus the sum of earlier absolute
	 * chances. Parity chance 0.2 with proportions 0.5 and 0.5: month 1 gives 0.1, month 2 gives
	 * 0.1 / 0.9 = 0.111. If earlier chances sum to 1 the float division yields infinity or NaN.
	 */
	public float getMarginalProbabilityInvoluntaryCulling(int parity, 
										int ovp, int shiftMonth)
	{
		float currentPercentagePerParity = this.icpp.getParityPercentage(parity);
		float currentPercentageWithinParity = this.icpwp.getMonthlyProportion(ovp, shiftMonth);
		float multiplier = 1;
		for (int i = 1; i < shiftMonth; i++)
			{
				float absoluteProbabilityMonthi = this.icpp.getParityPercentage(parity) * 
												this.icpwp.getMonthlyProportion(ovp, i);
				float marginalProbabilityMonthi = absoluteProbabilityMonthi/multiplier;
				multiplier = multiplier * (1 - marginalProbabilityMonthi);
			}
		float currentMarginalProbabilityInvoluntaryCulling = 
				currentPercentagePerParity * currentPercentageWithinParity/multiplier;
		// The correction factor scales only this result and is set through
		// setInvoluntaryCullingCorrectionFactor; no table reads it.
		currentMarginalProbabilityInvoluntaryCulling = this.correctionFactorInvoluntaryCulling *
														currentMarginalProbabilityInvoluntaryCulling;
		return currentMarginalProbabilityInvoluntaryCulling;
	}

	/**
	 * Adds four parts: milk revenue times the summed milk-loss fraction, feed cost scaled by the
	 * share of energy saved, the extra veterinary cost, and the carcass value times its loss
	 * fraction. Scenario 3 reads the plain revenue and feed tables, other values the Open ones.
	 */
	public float getTotalCostsInvoluntaryCulling(int caseOfScenarios,
				int parity, int ovp, int ovc, int shiftMonth, int aClass, int xClass)
	{
		float milkLossPerParity = this.icmlpp.getMilkLossAverage(parity);
		float milkLossWithinParity = this.icmlwp.getMilkLossAdjustment(ovp, shiftMonth);
		float percentageMilkRevenueChange = milkLossPerParity + milkLossWithinParity;
		float valueMilkRevenueChange;
		if (caseOfScenarios == 3)
			{
				valueMilkRevenueChange = this.getMonthlyMilkRevenue(parity, 
						ovp, ovc, shiftMonth, aClass, xClass) *
							percentageMilkRevenueChange;
			}
		else
			{
				valueMilkRevenueChange = this.getMonthlyMilkRevenueOpen(parity, 
						ovp, ovc, shiftMonth, aClass, xClass) *
							percentageMilkRevenueChange;
			}
		float w = this.fiemam.getLiveWeightMultiplier();
		float od = this.fiemam.getOutdoorGrazingMultiplier();
		float mi = this.fiemam.getFPCMMultiplier();
		float Cm = this.fiemam.getConstant();
		float em = this.fiemam.getMultiplier();
		float averageDailyLiveWeight = this.getAverageMonthlyLiveWeightFromCurve(parity, shiftMonth, ovp, aClass);
		float fpcmj =  this.getAverageDailyFPCM(caseOfScenarios, parity, ovp, ovc, shiftMonth, aClass, xClass);
		// Re-evaluates the maintenance and production energy with FPCM reduced by the milk-loss
		// fraction in both places it appears, so the difference from the unreduced figure is the
		// energy saved.
		double involuntaryEmplijDouble = (w * Math.pow(averageDailyLiveWeight, 0.75) * od + 
													mi * fpcmj * (1 - percentageMilkRevenueChange)) * 
							(1 + (fpcmj * (1 - percentageMilkRevenueChange) - Cm) * em);
		float involuntaryEmplij = (float)involuntaryEmplijDouble;
		float involuntaryAverageMonthlyEnergyMaintenanceAndProduction = 
										involuntaryEmplij * (float)30.5;
		float originalAverageMonthlyEnergyMaintenanceAndProduction = 
			getMonthlyEnergyMaintenanceAndProduction(caseOfScenarios, parity, 
													ovp, ovc, shiftMonth, aClass, xClass);
		float originalAverageMonthlyTotalEnergyRequirement =
						this.getMonthlyTotalEnergyRequirement(caseOfScenarios, parity, ovp, 
													ovc, shiftMonth, aClass, xClass);
		// The saved energy is divided by the full monthly requirement, mobilization and pregnancy
		// included, and the feed cost is scaled by that share with its sign flipped.
		float percentageFeedCostsChange = (originalAverageMonthlyEnergyMaintenanceAndProduction -
											involuntaryAverageMonthlyEnergyMaintenanceAndProduction) / 
										originalAverageMonthlyTotalEnergyRequirement;										
		float valueFeedCostsChange;
		if (caseOfScenarios == 3)
			{
				valueFeedCostsChange = this.getMonthlyFeedCost(parity, 
						ovp, ovc, shiftMonth, aClass, xClass) * percentageFeedCostsChange * (float)(-1);
			}
		else
			{
				valueFeedCostsChange = this.getMonthlyFeedCostOpen(parity, 
						ovp, ovc, shiftMonth, aClass, xClass) * percentageFeedCostsChange * (float)(-1);
			}
		float valueVeterinaryCostsChange = this.icoc.getExtraVetCost();
		float orginalCarcassValue = this.getCarcassValue(parity, ovp, shiftMonth, aClass);
		float percentageCarcassValueChange = this.icoc.getLossCarcassValue();
		float valueCarcassValueChange = orginalCarcassValue * percentageCarcassValueChange;
		float totalCostsInvoluntaryCulling = valueMilkRevenueChange + valueFeedCostsChange + 
						valueVeterinaryCostsChange + valueCarcassValueChange;
		return totalCostsInvoluntaryCulling; 
	}

	/**
	 * Absolute chance of conceiving in lactationMonth. Months are windows of 30.5 days from day
	 * 45.75 and 12 cycle windows of 30.5 days start 21 days apart from the same day; each cell of
	 * the distribution is the share of a cycle falling in a month. Each earlier month, up to seven
	 * back, in which first inseminations began adds a chain of failure terms ending in conception
	 * now.
	 */
	public float getMonthlyProbabilityConception(int parity, int lactationMonth)
	{
		float[][] limitsMonths = new float[8][];
		float firstDayMonths = (float)45.75;
		float lastDayMonths = (float)76.25; 
		for (int m = 1; m <= 8; m++)
			{
			limitsMonths[m - 1] = new float[2];
			limitsMonths[m - 1][0] = firstDayMonths;
			firstDayMonths = firstDayMonths + (float)30.5;
			limitsMonths[m - 1][1] = lastDayMonths;
			lastDayMonths = lastDayMonths + (float)30.5;
			}
		float[][] limitsOestrusCycles = new float[12][];
		float firstDayOestrus = (float)45.75;
		float lastDayOestrus = (float)76.25; 
		for (int oi = 1; oi <= 12; oi++)
			{
			limitsOestrusCycles[oi - 1] = new float[2];
			limitsOestrusCycles[oi - 1][0] = firstDayOestrus;
			firstDayOestrus = firstDayOestrus + (float)21;
			limitsOestrusCycles[oi - 1][1] = lastDayOestrus;
			lastDayOestrus = lastDayOestrus + (float)21;
			}
		// Rows are months, columns cycles. Month 1 spans 45.75 to 76.25 and cycle 2 spans 66.75 to
		// 97.25, so cycle 2 gets (76.25 - 66.75) / 30.5 = 0.311 in month 1 and 21 / 30.5 = 0.689
		// in month 2, summing to 1.
		float[][] distributionOestrusCycles = new float[8][12];		
		for (int m = 1; m <= 8; m++)
			{
				for (int oi = 1; oi <= 12; oi++)
					{
						// A cycle lying wholly inside the month gets 1; otherwise the part before
						// or after the overlap is cut off, and a cycle with no end inside the
						// month gets 0.
						if ((limitsOestrusCycles[oi - 1][0] >= limitsMonths[m - 1][0]) && 
										(limitsOestrusCycles[oi - 1][1] <= limitsMonths[m - 1][1]))
							{ 
								distributionOestrusCycles[m - 1][oi - 1] = (float)1;
							}
						else if ((limitsOestrusCycles[oi - 1][0] >= limitsMonths[m - 1][0]) && 
										(limitsOestrusCycles[oi - 1][0] <= limitsMonths[m - 1][1]))
							{ 
								distributionOestrusCycles[m - 1][oi - 1] = 
										(limitsMonths[m - 1][1] - limitsOestrusCycles[oi - 1][0])/(float)30.5;
							}
						else if ((limitsOestrusCycles[oi - 1][1] <= limitsMonths[m - 1][1]) && 
											(limitsOestrusCycles[oi - 1][1] >= limitsMonths[m - 1][0]))
							{
								distributionOestrusCycles[m - 1][oi - 1] = 
										(limitsOestrusCycles[oi - 1][1] - limitsMonths[m - 1][0])/(float)30.5;
							}
						else
							{ 
								distributionOestrusCycles[m - 1][oi - 1] = (float)0;
							}
					}
			}
		float proportionFirstInseminations;
		float adjustmentConceptionRateNow;
		float adjustedConceptionRateNow;
		float adjustmentConceptionRateOneMonthBefore;
		float adjustedConceptionRateOneMonthBefore;
		float adjustmentConceptionRateTwoMonthBefore;
		float adjustedConceptionRateTwoMonthBefore;
		float adjustmentConceptionRateThreeMonthBefore;
		float adjustedConceptionRateThreeMonthBefore;
		float adjustmentConceptionRateFourMonthBefore;
		float adjustedConceptionRateFourMonthBefore;
		float adjustmentConceptionRateFiveMonthBefore;
		float adjustedConceptionRateFiveMonthBefore;
		float adjustmentConceptionRateSixMonthBefore;
		float adjustedConceptionRateSixMonthBefore;
		float adjustmentConceptionRateSevenMonthBefore;
		float adjustedConceptionRateSevenMonthBefore;
		float proportionFirstCycle;
		float propF;
		float propS;
		float propT;
		float propFth;
		float propFfth;
		float propSth;
		float propSth1;
		float propEth;
		float propTth;
		float propE;
		float propEl;
		// Every conception rate below is this parity average times a within-lactation factor for
		// the month concerned; heatD multiplies every attempt.
		float probConceptionAverageOfParity = this.icrpp.getAverageConceptionRate(parity);
		float heatD = this.ioi.getHeatDetectionRate();
		float totalProb = 0;		
		// each branch handles first inseminations made a given number of months before the current month
		for (int lactationMonthorig = 0; lactationMonthorig <= lactationMonth - 2; 
																		lactationMonthorig++)
		{
			// Only lags 0 to 7 from lactationMonth - 2 have a branch, and a lag is reached only
			// when lactationMonth - 2 - lag is at least 0. For lactationMonth 4 lags 0, 1 and 2
			// contribute; below month 2 the loop never runs and the result is 0.
			if (lactationMonthorig == lactationMonth - 2)
				{
					// The or index picks the first, second or third cycle that can bring
					// conception in the current month; in this lag only or 0 and or 1 add terms.
					for (int or = 0; or < 3; or++)
						{
						proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
																		(parity, lactationMonth);
						adjustmentConceptionRateNow = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
						adjustedConceptionRateNow = probConceptionAverageOfParity * adjustmentConceptionRateNow;
						if (or == 0)
							{
								// First inseminations starting this month: the first cycle counts
								// with half the detected conception rate, e.g. 0.3 * 1 * 0.5 * 0.6
								// / 2 = 0.045.
								proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0];
								totalProb = totalProb + proportionFirstCycle * adjustedConceptionRateNow * heatD /2; 
								}
						else if (or == 1)
								{
								proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
										distributionOestrusCycles[0][1];
								propF = 1 - adjustedConceptionRateNow * heatD /2;
								totalProb = totalProb + proportionFirstCycle * propF * 
										heatD * adjustedConceptionRateNow; 
								}						
						}
				}
			else if (lactationMonthorig == lactationMonth - 2 - 1)
				{
					// Inseminations that began one month earlier; as in lag 0 only or 0 and or 1
					// add terms.
					for (int or = 0; or < 3; or++)
					{
						proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
																(parity, lactationMonth - 1);
						adjustmentConceptionRateOneMonthBefore = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
						adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
												adjustmentConceptionRateOneMonthBefore;
						adjustmentConceptionRateNow = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
						adjustedConceptionRateNow = probConceptionAverageOfParity * 
												adjustmentConceptionRateNow;
						// Cows starting in the earlier month must first fail there at half rate;
						// that failure chance is folded into the starting proportion.
						proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
												(1 - adjustedConceptionRateOneMonthBefore * heatD /2);
						// A survival term mixes the failure chance of two adjacent months, each
						// weighted by how much of the cycle falls in that month.
						propS = distributionOestrusCycles[0][1] * (1 - adjustedConceptionRateOneMonthBefore * heatD) 
								+ distributionOestrusCycles[1][1] * (1 - adjustedConceptionRateNow * heatD);
						if (or == 0)
							{
								totalProb = totalProb + proportionFirstCycle *
													distributionOestrusCycles[1][1] * 
													heatD * adjustedConceptionRateNow; 
								}
						else if (or == 1)
								{
								totalProb = totalProb + proportionFirstCycle *
													propS * distributionOestrusCycles[1][2] *
													heatD * adjustedConceptionRateNow; 
								}						
					}
				}
			else if (lactationMonthorig == lactationMonth - 2 - 2)
				{
					// Two months back: two survival terms carry the cow into the current month,
					// and or 0 to or 2 take the conception from the third, fourth or fifth cycle.
					for (int or = 0; or < 3; or++)
					{
						proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
															(parity, lactationMonth - 2);
						adjustmentConceptionRateTwoMonthBefore = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
						adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
												adjustmentConceptionRateTwoMonthBefore;
						adjustmentConceptionRateOneMonthBefore = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
						adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
													adjustmentConceptionRateOneMonthBefore;
						adjustmentConceptionRateNow = 
								this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
						adjustedConceptionRateNow = probConceptionAverageOfParity * adjustmentConceptionRateNow;
						proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
												(1 - adjustedConceptionRateTwoMonthBefore * heatD /2);
						propS = distributionOestrusCycles[0][1] * 
									(1 - adjustedConceptionRateTwoMonthBefore * heatD) 
									+ distributionOestrusCycles[1][1] * 
											(1 - adjustedConceptionRateOneMonthBefore * heatD);
						propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateOneMonthBefore * 
																				heatD) 
								+ distributionOestrusCycles[2][2] * (1 - adjustedConceptionRateNow * heatD);
						if (or == 0)
							{
								totalProb = totalProb + proportionFirstCycle *
											propS *
											(distributionOestrusCycles[2][2]) *
											heatD * adjustedConceptionRateNow; 
								}
						else if (or == 1)
								{
								totalProb = totalProb + proportionFirstCycle *
											propS * propT *
											(distributionOestrusCycles[2][3]) *
											heatD * adjustedConceptionRateNow; 
								}						
						else if (or == 2)
								{
								// The third cycle needs one more failure in the current month
								// before the fifth-cycle conception term.
								propF = (distributionOestrusCycles[2][3]*(1 - adjustedConceptionRateNow * heatD));
								totalProb = totalProb + proportionFirstCycle *
											propS * propT *
											propF *
											(distributionOestrusCycles[2][4]) *
											heatD * adjustedConceptionRateNow; 
								}						
					}
				}
			else if (lactationMonthorig == lactationMonth - 2 - 3)
			{
					// Three months back: four survival terms, each mixing the failure chances of
					// the two months its cycle overlaps, with the conception term on cycles 4, 5
					// or 6.
					for (int or = 0; or < 3; or++)
					{
					proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
														(parity, lactationMonth - 3);
					adjustmentConceptionRateThreeMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 3);
					adjustedConceptionRateThreeMonthBefore = probConceptionAverageOfParity * 
										adjustmentConceptionRateThreeMonthBefore;
					adjustmentConceptionRateTwoMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
					adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
								adjustmentConceptionRateTwoMonthBefore;
					adjustmentConceptionRateOneMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
					adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
								adjustmentConceptionRateOneMonthBefore;
					adjustmentConceptionRateNow = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
					adjustedConceptionRateNow = probConceptionAverageOfParity * adjustmentConceptionRateNow;
					proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateThreeMonthBefore * heatD /2);
					propS = distributionOestrusCycles[0][1] * 
							(1 - adjustedConceptionRateThreeMonthBefore * heatD) 
							+ distributionOestrusCycles[1][1] * 
									(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateTwoMonthBefore * 
														heatD) 
							+ distributionOestrusCycles[2][2] * (1 - adjustedConceptionRateOneMonthBefore * heatD);
					propFth = distributionOestrusCycles[2][3] * (1 - adjustedConceptionRateOneMonthBefore *
								heatD) +
							distributionOestrusCycles[3][3] * (1 - adjustedConceptionRateNow * heatD);
					propFfth = distributionOestrusCycles[2][4] * (1 - adjustedConceptionRateOneMonthBefore
									* heatD) + 
								distributionOestrusCycles[3][4] * (1 - adjustedConceptionRateNow * heatD);
					if (or == 0)
						{
							totalProb = totalProb + proportionFirstCycle *
										propS * propT *
										(distributionOestrusCycles[3][3]) *
										heatD * adjustedConceptionRateNow; 
							}
					else if (or == 1)
							{
							totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * 
										(distributionOestrusCycles[3][4]) *
										heatD * adjustedConceptionRateNow; 
							}						
					else if (or == 2)
						{ 
							totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * propFfth * 
										(distributionOestrusCycles[3][5]) * 
										heatD * adjustedConceptionRateNow; 
						}						
			}
		}
			else if (lactationMonthorig == lactationMonth - 2 - 4)
			{
					// Four months back: the chain grows to six survival terms and conception is
					// read on cycles 6, 7 or 8 of month 5.
					for (int or = 0; or < 3; or++)
					{
					proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
																	(parity, lactationMonth - 4);
					adjustmentConceptionRateFourMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 4);
					adjustedConceptionRateFourMonthBefore = probConceptionAverageOfParity * 
							adjustmentConceptionRateFourMonthBefore;
					adjustmentConceptionRateThreeMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 3);
					adjustedConceptionRateThreeMonthBefore = probConceptionAverageOfParity * 
							adjustmentConceptionRateThreeMonthBefore;
					adjustmentConceptionRateTwoMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
					adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
											adjustmentConceptionRateTwoMonthBefore;
					adjustmentConceptionRateOneMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
					adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
										adjustmentConceptionRateOneMonthBefore;
					adjustmentConceptionRateNow = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
					adjustedConceptionRateNow = probConceptionAverageOfParity * adjustmentConceptionRateNow;
					proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateFourMonthBefore * heatD /2);
					propS = distributionOestrusCycles[0][1] * 
								(1 - adjustedConceptionRateFourMonthBefore * heatD) 
								+ distributionOestrusCycles[1][1] * 
										(1 - adjustedConceptionRateThreeMonthBefore * heatD);
					propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateThreeMonthBefore * 
														heatD) 
								+ distributionOestrusCycles[2][2] * 
											(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propFth = distributionOestrusCycles[2][3] * (1 - adjustedConceptionRateTwoMonthBefore * 
														heatD) +
								distributionOestrusCycles[3][3] * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD);
					propFfth = distributionOestrusCycles[2][4] * (1 - adjustedConceptionRateTwoMonthBefore *
									heatD) + 
								distributionOestrusCycles[3][4] * (1 - adjustedConceptionRateOneMonthBefore *
																						heatD);
					propSth = distributionOestrusCycles[3][5] * (1 - adjustedConceptionRateOneMonthBefore *
											heatD) +
								distributionOestrusCycles[4][5] * (1 - adjustedConceptionRateNow * heatD);
					if (or == 0)
						{
							totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * propFfth * 
										(distributionOestrusCycles[4][5]) *
										heatD * adjustedConceptionRateNow; 
							}
					else if (or == 1)
							{
							totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * propFfth * propSth * 
										(distributionOestrusCycles[4][6]) *
										heatD * adjustedConceptionRateNow; 
							}						
					else if (or == 2)
							{ 
								// As in lag 2, the last option adds a failure in the current month
								// before the final cycle's conception.
								propSth1 = (distributionOestrusCycles[4][6] * (1 - adjustedConceptionRateNow * heatD));
								totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * 
										(distributionOestrusCycles[4][7]) * 
										heatD * adjustedConceptionRateNow; 
							}						
			}
			}
			else if (lactationMonthorig == lactationMonth - 2 - 5)
			{
					// Five months back: eight survival terms, with conception on cycles 7, 8 or 9
					// of month 6.
					for (int or = 0; or < 3; or++)
					{
					proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
															(parity, lactationMonth - 5);
					adjustmentConceptionRateFiveMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 5);
					adjustedConceptionRateFiveMonthBefore = probConceptionAverageOfParity * 
							adjustmentConceptionRateFiveMonthBefore;
					adjustmentConceptionRateFourMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 4);
					adjustedConceptionRateFourMonthBefore = probConceptionAverageOfParity * 
									adjustmentConceptionRateFourMonthBefore;
					adjustmentConceptionRateThreeMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 3);
					adjustedConceptionRateThreeMonthBefore = probConceptionAverageOfParity * 
						adjustmentConceptionRateThreeMonthBefore;
					adjustmentConceptionRateTwoMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
					adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
										adjustmentConceptionRateTwoMonthBefore;
					adjustmentConceptionRateOneMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
					adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
											adjustmentConceptionRateOneMonthBefore;
					adjustmentConceptionRateNow = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
					adjustedConceptionRateNow = probConceptionAverageOfParity * 
						adjustmentConceptionRateNow;
					proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateFiveMonthBefore * heatD /2);
					propS = distributionOestrusCycles[0][1] * 
							(1 - adjustedConceptionRateFiveMonthBefore * heatD) 
							+ distributionOestrusCycles[1][1] * 
											(1 - adjustedConceptionRateFourMonthBefore * heatD);
					propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateFourMonthBefore * 
																			heatD) 
							+ distributionOestrusCycles[2][2] * 
											(1 - adjustedConceptionRateThreeMonthBefore * heatD);
					propFth = distributionOestrusCycles[2][3] * (1 - adjustedConceptionRateThreeMonthBefore *
								heatD) +
							distributionOestrusCycles[3][3] * 
										(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propFfth = distributionOestrusCycles[2][4] * 
							(1 - adjustedConceptionRateThreeMonthBefore * heatD) 
							+ distributionOestrusCycles[3][4] * 
										(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propSth = distributionOestrusCycles[3][5] * (1 - adjustedConceptionRateTwoMonthBefore *
								heatD) +
							distributionOestrusCycles[4][5] * 
								(1 - adjustedConceptionRateOneMonthBefore * heatD);
					propSth1 = distributionOestrusCycles[4][6] * (1 - adjustedConceptionRateOneMonthBefore * 
																						heatD) +
							distributionOestrusCycles[5][6] * (1 - adjustedConceptionRateNow * heatD);
					propEth = distributionOestrusCycles[4][7] * (1 - adjustedConceptionRateOneMonthBefore *  
							heatD) +
							distributionOestrusCycles[5][7] * (1 - adjustedConceptionRateNow * heatD);
					if (or == 0)
						{
							totalProb = totalProb + proportionFirstCycle *
										propS * propT * propFth * propFfth * 
										propSth * 
										(distributionOestrusCycles[5][6]) *
										heatD * adjustedConceptionRateNow; 
							}
					else if (or == 1)
							{
							totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * 
										(distributionOestrusCycles[5][7]) *
										heatD * adjustedConceptionRateNow;
							}						
					else if (or == 2)
							{ 
								totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * propEth * 
										(distributionOestrusCycles[5][8]) *
										heatD * adjustedConceptionRateNow;
							}						
			}
			}
			else if (lactationMonthorig == lactationMonth - 2 - 6)
			{
					// Six months back: conception lands on cycles 9, 10 or 11 of month 7, the last
					// option again adding a failure in the current month.
					for (int or = 0; or < 3; or++)
					{
					proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
																(parity, lactationMonth - 6);
					adjustmentConceptionRateSixMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 6);
					adjustedConceptionRateSixMonthBefore = probConceptionAverageOfParity * 
									adjustmentConceptionRateSixMonthBefore;
					adjustmentConceptionRateFiveMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 5);
					adjustedConceptionRateFiveMonthBefore = probConceptionAverageOfParity * 
							adjustmentConceptionRateFiveMonthBefore;
					adjustmentConceptionRateFourMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 4);
					adjustedConceptionRateFourMonthBefore = probConceptionAverageOfParity * 
									adjustmentConceptionRateFourMonthBefore;
					adjustmentConceptionRateThreeMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 3);
					adjustedConceptionRateThreeMonthBefore = probConceptionAverageOfParity * 
							adjustmentConceptionRateThreeMonthBefore;
					adjustmentConceptionRateTwoMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
					adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
										adjustmentConceptionRateTwoMonthBefore;
					adjustmentConceptionRateOneMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
					adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
											adjustmentConceptionRateOneMonthBefore;
					adjustmentConceptionRateNow = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
					adjustedConceptionRateNow = probConceptionAverageOfParity * 
						adjustmentConceptionRateNow;
					proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateSixMonthBefore * heatD /2);
					propS = distributionOestrusCycles[0][1] * 
								(1 - adjustedConceptionRateSixMonthBefore * heatD) 
								+ distributionOestrusCycles[1][1] * 
										(1 - adjustedConceptionRateFiveMonthBefore * heatD);
					propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateFiveMonthBefore * 
																		heatD) 
							+ distributionOestrusCycles[2][2] * 
									(1 - adjustedConceptionRateFourMonthBefore * heatD);
					propFth = distributionOestrusCycles[2][3] * (1 - adjustedConceptionRateFourMonthBefore * 
							heatD) +
							distributionOestrusCycles[3][3] * 
									(1 - adjustedConceptionRateThreeMonthBefore * heatD);
					propFfth = distributionOestrusCycles[2][4] * 
									(1 - adjustedConceptionRateFourMonthBefore * heatD) 
									+ distributionOestrusCycles[3][4] * 
										(1 - adjustedConceptionRateThreeMonthBefore * heatD);
					propSth = distributionOestrusCycles[3][5] * (1 - adjustedConceptionRateThreeMonthBefore
							* heatD) +
							distributionOestrusCycles[4][5] * 
									(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propSth1 = distributionOestrusCycles[4][6] * 
									(1 - adjustedConceptionRateTwoMonthBefore * heatD) 
									+ distributionOestrusCycles[5][6] * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD);
					propEth = distributionOestrusCycles[4][7] * (1 - adjustedConceptionRateTwoMonthBefore * 
																			heatD) 
									+ distributionOestrusCycles[5][7] * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD);
					propTth = (distributionOestrusCycles[5][8]) * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD) +
							distributionOestrusCycles[6][8] * (1 - adjustedConceptionRateNow * heatD);
					if (or == 0)
						{
							totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * propEth *
										(distributionOestrusCycles[6][8]) *
										heatD * adjustedConceptionRateNow;
							}
					else if (or == 1)
							{
							totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * propEth * propTth *
										(distributionOestrusCycles[6][9]) *
										heatD * adjustedConceptionRateNow;
							}						
					else if (or == 2)
							{ 
								totalProb = totalProb + proportionFirstCycle * 
											propS * propT * propFth * propFfth * 
											propSth * propSth1 * propEth * propTth *
											(distributionOestrusCycles[6][9] * 
														(1 - adjustedConceptionRateNow * heatD)) *
											(distributionOestrusCycles[6][10]) *
											heatD * adjustedConceptionRateNow;
							}						
			}
			}
			else if (lactationMonthorig == lactationMonth - 2 - 7)
			{
					// Seven months back, the longest lag handled: conception on cycles 10, 11 or
					// 12 of month 8, the last column of the distribution.
					for (int or = 0; or < 3; or++)
					{
					proportionFirstInseminations = idfi.getMonthlyProportionFirstInseminations
															(parity, lactationMonth - 7);
					adjustmentConceptionRateSevenMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 7);
					adjustedConceptionRateSevenMonthBefore = probConceptionAverageOfParity * 
									adjustmentConceptionRateSevenMonthBefore;
					adjustmentConceptionRateSixMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 6);
					adjustedConceptionRateSixMonthBefore = probConceptionAverageOfParity * 
								adjustmentConceptionRateSixMonthBefore;
					adjustmentConceptionRateFiveMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 5);
					adjustedConceptionRateFiveMonthBefore = probConceptionAverageOfParity * 
						adjustmentConceptionRateFiveMonthBefore;
					adjustmentConceptionRateFourMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 4);
					adjustedConceptionRateFourMonthBefore = probConceptionAverageOfParity * 
								adjustmentConceptionRateFourMonthBefore;
					adjustmentConceptionRateThreeMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 3);
					adjustedConceptionRateThreeMonthBefore = probConceptionAverageOfParity * 
						adjustmentConceptionRateThreeMonthBefore;
					adjustmentConceptionRateTwoMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 2);
					adjustedConceptionRateTwoMonthBefore = probConceptionAverageOfParity * 
						adjustmentConceptionRateTwoMonthBefore;
					adjustmentConceptionRateOneMonthBefore = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth - 1);
					adjustedConceptionRateOneMonthBefore = probConceptionAverageOfParity * 
						adjustmentConceptionRateOneMonthBefore;
					adjustmentConceptionRateNow = 
							this.icrwp.getConceptionRateAdjustmentFactor(lactationMonth);
					adjustedConceptionRateNow = probConceptionAverageOfParity * 
						adjustmentConceptionRateNow;
					proportionFirstCycle = proportionFirstInseminations * distributionOestrusCycles[0][0] *
											(1 - adjustedConceptionRateSevenMonthBefore * heatD /2);
					propS = distributionOestrusCycles[0][1] * 
							(1 - adjustedConceptionRateSevenMonthBefore * heatD) 
							+ distributionOestrusCycles[1][1] * 
											(1 - adjustedConceptionRateSixMonthBefore * heatD);
					propT = distributionOestrusCycles[1][2] * (1 - adjustedConceptionRateSixMonthBefore * 
								heatD) 
							+ distributionOestrusCycles[2][2] * 
										(1 - adjustedConceptionRateFiveMonthBefore * heatD);
					propFth = distributionOestrusCycles[2][3] * (1 - adjustedConceptionRateFiveMonthBefore *
								heatD) +
							distributionOestrusCycles[3][3] * 
										(1 - adjustedConceptionRateFourMonthBefore * heatD);
					propFfth = distributionOestrusCycles[2][4] * 
							(1 - adjustedConceptionRateFiveMonthBefore * heatD) 
							+ distributionOestrusCycles[3][4] * 
										(1 - adjustedConceptionRateFourMonthBefore * heatD);
					propSth = distributionOestrusCycles[3][5] * (1 - adjustedConceptionRateFourMonthBefore * 
								heatD) +
							distributionOestrusCycles[4][5] * 
									(1 - adjustedConceptionRateThreeMonthBefore * heatD);
					propSth1 = distributionOestrusCycles[4][6] * (1 - adjustedConceptionRateThreeMonthBefore * 
								heatD) +
							distributionOestrusCycles[5][6] * 
										(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propEth = distributionOestrusCycles[4][7] * 
							(1 - adjustedConceptionRateThreeMonthBefore * heatD) 
							+ distributionOestrusCycles[5][7] * 
										(1 - adjustedConceptionRateTwoMonthBefore * heatD);
					propTth = distributionOestrusCycles[5][8] * (1 - adjustedConceptionRateTwoMonthBefore * 
								heatD) 
							+ distributionOestrusCycles[6][8] * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD);
					propE = distributionOestrusCycles[6][9] * 
							(1 - adjustedConceptionRateOneMonthBefore * 
									heatD) + distributionOestrusCycles[7][9] * 
										(1 - adjustedConceptionRateNow * heatD);
					propEl = (distributionOestrusCycles[6][10]) * 
										(1 - adjustedConceptionRateOneMonthBefore * heatD) +
							distributionOestrusCycles[7][10] * (1 - adjustedConceptionRateNow * heatD);
					if (or == 0)
						{
							totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * propEth * 
										propTth *
										(distributionOestrusCycles[7][9]) *
										heatD * adjustedConceptionRateNow;
							}
					else if (or == 1)
							{
							totalProb = totalProb + proportionFirstCycle * 
										propS * propT * propFth * propFfth * 
										propSth * propSth1 * propEth * 
										propTth * propE *
										(distributionOestrusCycles[7][10]) *
										heatD * adjustedConceptionRateNow;
							}						
					else if (or == 2)
							{ 
								totalProb = totalProb + proportionFirstCycle * 
											propS * propT * propFth * propFfth * 
											propSth * propSth1 * propEth * 
											propTth * propE * propEl *
											(distributionOestrusCycles[7][11]) *
											heatD * adjustedConceptionRateNow;
							}						
			}
			}
		}
		// Sum of all lags and options; inseminations begun more than seven months before
		// contribute nothing.
		return totalProb;
	}

	/**
	 * Divides this month's absolute chance by 1 minus the absolute chances of months 2 to
	 * lactationMonth - 1, giving the chance for cows not yet pregnant. Each earlier month is
	 * recomputed in full, so cost grows with the month.
	 */
	public float getMarginalMonthlyProbabilityConception(int parity, int lactationMonth)
	{
		float probabilityAbsoluteNow = getMonthlyProbabilityConception(parity, lactationMonth);
		float sum = 0;
		for (int i = 2; i < lactationMonth; i++)
			{
				float probabilityAbsoluteBefore = getMonthlyProbabilityConception(parity, i);
				sum = sum + probabilityAbsoluteBefore;
			}
		float probabilityMarginal = probabilityAbsoluteNow / (1 - sum);
		return probabilityMarginal;
	}

	public float getMonthlyInseminationCost()
	{
		return this.prices.getMonthlyAIPrice();
	}

	/**
	 * Runs a covariance recursion on a two-part state, permanent then temporary, for 8 updates per
	 * parity plus a starting slot: R = G C G' + W, Q = F' R F, B = R F / Q, D = B Q B', C = R - D.
	 * The first update of each parity uses Gprior, which zeroes the temporary part, and Wprior
	 * with full temporary variance; the rest use G with the monthly autocorrelation r and W with
	 * (1 - r^2) times that variance.
	 */
	private void initializeTransitionProbabilitySSM()
	{
		// With three lactations this is 25 slots: slot 0 is the start, slots 1 to 8 belong to
		// parity 1, 9 to 16 to parity 2, 17 to 24 to parity 3.
		int updates = this.isas.getLactationCount() * 8 + 1;
		this.C = new DoubleMatrix2D[updates]; 
		this.R = new DoubleMatrix2D[updates];
		this.Q = new DoubleMatrix2D[updates];
		this.B = new DoubleMatrix2D[updates];
		this.D = new DoubleMatrix2D[updates];
		this.W = new DoubleMatrix2D[this.isas.getLactationCount()];
		this.Wprior = new DoubleMatrix2D[this.isas.getLactationCount()];
		this.F = new DoubleMatrix2D[this.isas.getLactationCount()];
		this.Cprior = DoubleFactory2D.dense.make(new double[][] { 
			{this.myap.getPrecision() * this.myap.getPrecision(), 0}, 
			{0, this.myte.getStandardDeviationTemporaryEffect() * 
				this.myte.getStandardDeviationTemporaryEffect()}});	
		for (int i = 0; i < this.isas.getLactationCount(); i++)
		{
			double e11 = (1 - this.myap.getMonthlyAutocorrelation() * 
					this.myap.getMonthlyAutocorrelation())*
					this.myte.getStandardDeviationTemporaryEffect() * 
					this.myte.getStandardDeviationTemporaryEffect() ;
			this.W[i] = DoubleFactory2D.dense.make(new double[][] { {0, 0}, {0, e11}});
			this.Wprior[i] = DoubleFactory2D.dense.make(new double[][] { {0, 0}, {0, 
										this.myte.getStandardDeviationTemporaryEffect() * 
										this.myte.getStandardDeviationTemporaryEffect()}});
			this.F[i] = DoubleFactory2D.dense.make(new double[][] {{this.myaf.getAgeAdjustmentFactor(i + 1)}, 
																		{this.myaf.getAgeAdjustmentFactor(i + 1)}});
		}
		this.G = DoubleFactory2D.dense.make(new double[][] { {1, 0}, {0, 
								this.myap.getMonthlyAutocorrelation()}});
		this.Gprior = DoubleFactory2D.dense.make(new double[][] { {1, 0}, {0, 0}});
		this.C[0] = this.Cprior;
		for (int i = 1; i < updates; i++)
			{
				// Integer division maps updates 1 to 8 to parity index 0, 9 to 16 to index 1, and
				// so on; first marks slots 1, 9, 17 and so on.
				int parity = (int)((i - 1)/8);
				boolean first = (i - 1) % 8 == 0;
				if (first)
				{
					this.R[i] = this.algebra.mult(this.algebra.mult(
							this.Gprior, this.C[i - 1]), this.algebra.transpose(this.Gprior));
					this.R[i].set(1, 1, this.R[i].get(1,1) + this.Wprior[parity].get(1,1));
				}
				else
				{ 	
					this.R[i] = this.algebra.mult(this.algebra.mult(
							G, this.C[i - 1]), this.algebra.transpose(G));
					this.R[i].set(1, 1, R[i].get(1,1) + W[parity].get(1,1)); 
				}
				// Q is 1x1 because F is a column, so the Colt inverse below is the reciprocal of a
				// single number.
				this.Q[i] = this.algebra.mult(this.algebra.mult(this.algebra.transpose(
								this.F[parity]), R[i]), this.F[parity]);
				this.B[i] = this.algebra.mult(this.algebra.mult(R[i], this.F[parity]), 
								this.algebra.inverse(this.Q[i]));
				this.D[i] = this.algebra.mult(this.algebra.mult(B[i], Q[i]), 
									this.algebra.transpose(B[i]));
				// C is built cell by cell as R - D and becomes the C[i - 1] of the next update, so
				// the chain runs straight across parity boundaries.
				this.C[i] = DoubleFactory2D.dense.make(new double[2][2]);
				this.C[i].set(0, 0, this.R[i].get(0, 0) - this.D[i].get(0, 0));
				this.C[i].set(0, 1, this.R[i].get(0, 1) - this.D[i].get(0, 1));
				this.C[i].set(1, 0, this.R[i].get(1, 0) - this.D[i].get(1, 0));
				this.C[i].set(1, 1, this.R[i].get(1, 1) - this.D[i].get(1, 1));
				double dif = (double)1/C[i].get(0, 0) - (double)1/C[i - 1].get(0, 0);
				double d = this.R[i].get(0, 1) /Math.sqrt(this.R[i].get(0, 0))
										/Math.sqrt(this.R[i].get(1, 1));
			}
	}

	/**
	 * Chance of moving from class pair (aClass1, xClass1) to (aClass2, xClass2). After stage 8
	 * classes stay put: 1 for the same pair, 0 otherwise. Otherwise the permanent mean is kept,
	 * the temporary mean is multiplied by the monthly autocorrelation, and the target rectangle's
	 * mass under a bivariate normal with covariance D[(parity - 1) * 8 + stage] is returned.
	 */
	public double getTransitionProbability(int parity, int lactationStage, int aClass1, int xClass1, 
																			int aClass2, int xClass2)
	{
		// Level 1 selects the child breeding-value classes for both the mean and the limits.
		float aMean = getPermanentMean(1, aClass1);
		float xMean = getTemporaryMean(parity, xClass1);
		float predictedAMean = aMean;
		float predictedXMean = xMean * (float)this.myap.getMonthlyAutocorrelation();
		float lowerA = this.getPermanentLowerLimit(1, aClass2);
		float upperA = this.getPermanentUpperLimit(1, aClass2);
		float lowerX = this.getTemporaryLowerLimit(xClass2);
		float upperX = this.getTemporaryUpperLimit(xClass2);
		if (lactationStage > 8)
			{
				if (aClass1 == aClass2 && xClass1 == xClass2)
					{
						return (double)1;
					}
				else
					{
						return (double)0;
					}
			}
		else
			{
				// Parity 1 at stage 1 reads D[1] and parity 2 at stage 1 reads D[9], the same
				// slots the recursion assigned to those parities.
				int varIndex = (parity - 1) * 8 + lactationStage;
				double stdDevA = Math.sqrt(this.D[varIndex].get(0, 0));
				double stdDevX = Math.sqrt(this.D[varIndex].get(1, 1));
				double rho = this.D[varIndex].get(1, 0) / stdDevA / stdDevX;
				// Rounding can push the computed correlation just above 1; it is capped there
				// before the library call.
				if (rho > (double)1)
					{ 
				       rho = (double)1;
					}
				// Inclusion-exclusion over the four corners: CDF(upperA, upperX) - CDF(upperA,
				// lowerX) - CDF(lowerA, upperX) + CDF(lowerA, lowerX) gives the probability inside
				// the rectangle.
				return BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean, stdDevX, upperX, rho) - 
							BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean, stdDevX, lowerX, rho) -
								BiNormalDist.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, upperX, rho) +
									BiNormalDist.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, lowerX, rho);
			}

	}

	/**
	 * Only getMarginalProbabilityInvoluntaryCulling reads the factor, so a new value takes effect
	 * on its next call and no table needs rebuilding.
	 */
	public void setInvoluntaryCullingCorrectionFactor(float cor)
	{
		this.correctionFactorInvoluntaryCulling = cor;
	}
}
