package plugins.ddhm;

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

public class BioEconomicModule  {

    /**
     * Scale applied to every result of getMarginalProbabilityInvoluntaryCulling. It starts at 1,
     * so probabilities pass through unchanged until setInvoluntaryCullingCorrectionFactor is
     * called. No table stores culling probabilities, so a new value takes effect on the very next
     * call.
     */
    float correctionFactorInvoluntaryCulling = 1; 
    /**
     * Source of every table dimension. Each initializer sizes its arrays from these counts as it
     * runs, and the getters index with the same conventions, so the counts must stay the same
     * between construction and use or lookups fall outside the arrays.
     */
    InitializeStatesAndStages isas;
    /**
     * The input objects below are only queried through getters here. The milk-yield, fat and
     * protein inputs feed the yield tables, the feed-intake inputs feed live weight, energy and
     * the rations, and the price, calf, carcass, culling and insemination inputs feed the
     * on-demand cost and probability methods.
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
    
    /**
     * Layout [parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1]. Months-open
     * indices start at two months, so index 0 means two months open, and both months-open
     * dimensions are sized by getOpenPeriodCountChild1.
     */
    float[][][][] averageMilkYields; 
    /**
     * Same layout as averageMilkYields, except that the present-months-open and lactation-stage
     * dimensions are both sized by getLactationLengthOpen.
     */
    float[][][][] averageMilkYieldsOpen;
    /**
     * One value per parity, at index parity-1: the milk-proportion-weighted sum of the
     * lactation-stage additive factors at 88 days open. It is subtracted in the monthly percentage
     * formula, and the protein array below follows the same rule.
     */
    float[] initialFatValues;
    float[] initialProteinValues;
    /**
     * Indexed [parity-1][lactationStage-1] over getLactationLength stages. The open-cow fat and
     * protein yield tables read these same percentages.
     */
    float[][] monthlyFatPercentages;
    float[][] monthlyProteinPercentages;
    /**
     * Row 0 holds founder breeding-value classes, row 1 child-1 breeding-value classes and row 2
     * temporary classes. Each row lists the standard normal lower class boundaries for
     * equal-probability classes, starting at negative infinity.
     */
    float[][] lowerLimits;
    /**
     * Mean of the standard normal within each class of lowerLimits, in the same row layout. Scaled
     * copies live in meansPermanent and meansTemporary.
     */
    float[][] means;
    /**
     * Two rows: [0] founder classes and [1] child-1 classes, each holding the standard class mean
     * times the permanent-effect standard deviation. Only row 1 is read by the yield, weight and
     * intake code.
     */
    float[][] meansPermanent;
    /**
     * Layout [0][xClass-1][parity-1]. The outer dimension has length 1, and every parity entry of
     * a class holds the same scaled mean.
     */
    float[][][] meansTemporary;
    /**
     * Monthly sums of the permanent plus decaying temporary residual, in layout
     * [parity-1][lactationStage-1][aClass-1][xClass-1]. The open variant below uses
     * getLactationLengthOpen stages.
     */
    float[][][][] residualMilkYields;
    float[][][][] residualMilkYieldsOpen;
    /**
     * Six-index layout
     * [parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1],
     * shared by the fat, protein, revenue and feed cost tables below. The Open twins size present
     * months open and stage by getLactationLengthOpen instead.
     */
    float[][][][][][] totalMonthlyMilkYields;
    float[][][][][][] totalMonthlyMilkYieldsOpen;          
    float[][][][][][] totalMonthlyFatYields;
    float[][][][][][] totalMonthlyFatYieldsOpen;
    float[][][][][][] totalMonthlyProteinYields;
    float[][][][][][] totalMonthlyProteinYieldsOpen;  
    float[][][][][][] monthlyMilkRevenues;
    float[][][][][][] monthlyMilkRevenuesOpen;
    /**
     * Same six indices plus a final two-element array: [0] is the roughage amount and [1] the
     * concentrate amount, both from the linear program.
     */
    float[][][][][][][] rationsFloat;
    float[][][][][][][] rationsFloatOpen;
    float[][][][][][] monthlyFeedCosts;
    float[][][][][][] monthlyFeedCostsOpen;
    /**
     * Posterior covariance after each state-space update. Index 0 holds the prior; index
     * (parity-1)*8+stage holds stages 1 to 8 of each parity.
     */
    DoubleMatrix2D[] C;
    DoubleMatrix2D Cprior;
    /**
     * Per-parity system noise. W adds (1-r²)·sd² to the temporary variance between months, and
     * Wprior adds the full temporary variance in the first month of a parity.
     */
    DoubleMatrix2D[] W;
    DoubleMatrix2D[] Wprior;
    /**
     * G carries the permanent component unchanged and multiplies the temporary one by the monthly
     * autocorrelation. Gprior keeps the permanent component and drops the temporary one, so each
     * new parity restarts the temporary effect.
     */
    DoubleMatrix2D G; 
    DoubleMatrix2D Gprior;
    /**
     * Per-parity 2x1 observation vector with the age adjustment factor in both rows, so the
     * observed residual is factor·(permanent+temporary).
     */
    DoubleMatrix2D[] F;
    /**
     * Per-update prior covariance R, scalar observation variance Q, 2x1 gain B and covariance
     * reduction D. Index 0 is left empty, and D is the matrix getTransitionProbability reads.
     */
    DoubleMatrix2D[] R;
    DoubleMatrix2D[] Q;
    DoubleMatrix2D[] B;
    DoubleMatrix2D[] D;
    
    /**
     * Colt linear algebra helper used for the matrix products, the transposes and the 1x1 inverse
     * in the state-space recursion.
     */
    Algebra algebra;

    /**
     * Stores the inputs as given and builds every table before returning. A null input is not
     * checked here and fails only where code first calls it. A failed linear program while the
     * ration tables are filled ends construction with an IllegalStateException.
     */
    public BioEconomicModule(InitializeStatesAndStages isas, 
                             MilkYieldAgeFactors myaf, 
                             MilkYieldLactationCurve mylc, 
                             MilkYieldPreviousDaysOpenAdjustmentFactors mypdoaf, 
                             FatPercentageAgeFactors fpaf, 
                             FatPercentageLactationStageFactors fplsf, 
                             ProteinPercentageAgeFactors ppaf, 
                             ProteinPercentageLactationStageFactors pplsf, 
                             MilkYieldSSMPermanentEffect mype, 
                             MilkYieldSSMTemporaryEffect myte, 
                             MilkYieldSSMAutocorrelationAndPrecision myap, 
                             FeedIntakeLiveWeightCurve filwc,
                             FeedIntakeFatAndProteinCorrectedMilk fifapcm, 
                             FeedIntakeEnergyMaintenanceAndMilk fiemam, 
                             FeedIntakeEnergyMobilizationAndGrowth fiemag, 
                             FeedIntakeEnergyPregnancy fiep, 
                             FeedIntakeCapacity fic, 
                             FeedIntakeFeedStuffComposition fifsc, 
                             FeedIntakeFeedStuffProperties fifsp, 
                             NewbornCalf nbc, 
                             SlaughteredCowVoluntary scv, 
                             Prices prices, 
                             InvoluntaryCullingPercentagesPerParity icpp, 
                             InvoluntaryCullingPercenatgesWithinParity icpwp, 
                             InvoluntaryCullingMilkLossPerParity icmlpp, 
                             InvoluntaryCullingMilkLossWithinParity icmlwp, 
                             InvoluntaryCullingOtherCosts icoc, 
                             InseminationDistributionFirstInseminations idfi, 
                             InseminationConceptionRatePerParity icrpp, 
                             InseminationConceptionRateWithinParity icrwp, 
                             InseminationOtherInputs ioi) {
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
        // Created before the initializers because the last step,
        // initializeTransitionProbabilitySSM, needs it.
        algebra = new Algebra();
           
        // The order of these calls is required: each initializer reads earlier tables through
        // their getters, and a getter reached before its table exists throws a
        // NullPointerException. The two average-yield tables come first because they depend only
        // on the inputs.
        initializeAverageMonthlyMilkYield();
        initializeAverageMonthlyMilkYieldOpen();
        // The initial fat value must exist before initializeMonthlyFatPercentage, which subtracts
        // it. The protein pair below repeats that order.
        initializeFatInitialValueAtThreeMonthsOpen();
        initializeMonthlyFatPercentage();       
        initializeProteinInitialValueAtThreeMonthsOpen();
        initializeMonthlyProteinPercentage();
        // Limits come first, then standard means, then the permanent and temporary scaled means:
        // intializeMeans reads lowerLimits, and both scaled initializers read means.
        intializeLimits(); 
        intializeMeans();
        initializeMeansPermanent(); 
        initializeMeansTemporary(); 
        // The residual tables need meansPermanent row 1 and meansTemporary, and they must precede
        // the total yields that add them in.
        initializeMonthlyResidualMilkYields();
        initializeMonthlyResidualMilkYieldsOpen();
        // Total yields add the average and residual tables. The fat and protein totals after them
        // multiply these totals by the percentage tables built above.
        initializeMonthlyTotalMilkYields();
        initializeMonthlyTotalMilkYieldsOpen(); 
        initializeMonthlyTotalFatYields(); 
        initializeMonthlyTotalFatYieldsOpen(); 
        initializeMonthlyTotalProteinYields(); 
        initializeMonthlyTotalProteinYieldsOpen();
        // Revenues read the total milk, fat and protein tables, so they come after all six yield
        // initializers.
        initializeMonthlyMilkRevenues(); 
        initializeMonthlyMilkRevenuesOpen();
        // Each ration cell solves a linear program. Its energy requirement uses the total milk
        // tables, the fat and protein percentages and meansPermanent, so these calls must follow
        // them. The closed table alone needs parities × open periods squared × stages × permanent
        // classes × temporary classes solves.
        initializeMonthlyRationsFloat(); 
        initializeMonthlyRationsFloatOpen(); 
        // Feed costs price the stored rations, so they must follow the two ration initializers.
        initializeMonthlyFeedCosts(); 
        initializeMonthlyFeedCostsOpen();
        

        // The state-space matrices use only the autocorrelations, the precision, the temporary
        // standard deviation and the age factors, not any table, so this step depends only on
        // algebra being created.
        initializeTransitionProbabilitySSM(); 

    }  
    
    /**
     * Gets the average monthly milk yield, given parity, present months open, 
     * previous months open and lactation phase.
     */
    public float getAverageMonthlyMilkYield(int parity, 
                                            int presentMonthsOpen, 
                                            int previousMonthsOpen, 
                                            int lactationStage) {
        // Plain array lookup that turns 1-based parity and stage and 2-based months open into
        // indices. For example, parity 2, present 3, previous 2, stage 5 reads [1][1][0][4].
        // Out-of-range arguments throw ArrayIndexOutOfBoundsException.
        return averageMilkYields[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1]; 
    }    
    
    /**
     * Initializes the average monthly milk yields.
     */
    private void initializeAverageMonthlyMilkYield() {

        // Present and previous months open share the getOpenPeriodCountChild1 range, covering 2 up
        // to that count plus 1 months.
        averageMilkYields = new float[isas.getLactationCount()][isas.getOpenPeriodCountChild1()][isas.getOpenPeriodCountChild1()][isas.getLactationLength()]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) {
                // Loop index j maps to months open j+2, which is why the getter subtracts 2.
                int presentMonthsOpen = j+2; 
                // Converts months open to a day count. Two months give 57.5 days and three months
                // give 88.0 days, the value later used directly in the initial fat and protein
                // calculations.
                float presentDaysOpen = presentMonthsOpen*30.5f-3.5f; 
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) {
                    int previousMonthsOpen = k+2; 
                    for (int l=0; l<isas.getLactationLength(); ++l) {
                        int lactationStage = l+1; 
                        // The mature yield and the three adjustment factors do not depend on the
                        // stage loop, so only the monthly proportion varies along the innermost
                        // loop.
                        float mature305Yield = myaf.getMature305Yield(); 
                        float ageAdjustmentFactor = myaf.getAgeAdjustmentFactor(i+1);
                        float presentAdjustmentFactor = mylc.getPresentDaysOpenAdjustmentFactor(i+1, presentDaysOpen);
                        float previousAdjustmentFactor = mypdoaf.getPreviousDaysOpenAdjustmentFactor(previousMonthsOpen); 
                        float[] arrayMonthlyProportions = mylc.getMonthlyMilkYieldProportions(i+1, presentDaysOpen); 
                        float monthlyProportion; 
                        // The proportions array from mylc may be shorter than the lactation
                        // length. Any stage past its end gets proportion 0 and therefore zero
                        // average yield.
                        if (lactationStage<=arrayMonthlyProportions.length) {
                            monthlyProportion = arrayMonthlyProportions[lactationStage-1]; 
                        } else {
                            monthlyProportion = 0; 
                        } 
                        // Product of all factors. For example, mature 9000, age factor 0.9,
                        // present factor 1.0, previous factor 1.02 and proportion 0.1 give
                        // 9000·0.9·1.0·1.02·0.1 = 826.2.
                        averageMilkYields[i][j][k][l] = mature305Yield*ageAdjustmentFactor*presentAdjustmentFactor*previousAdjustmentFactor*monthlyProportion; 
                    }
                }
            }
        }      
    }
    
    /**
     * Gets the average monthly milk yield, given parity, present months open, 
     * previous months open and lactation phase. For open cows. 
     */
    public float getAverageMonthlyMilkYieldOpen(int parity, 
                                                int presentMonthsOpen, 
                                                int previousMonthsOpen, 
                                                int lactationStage) {
        // Same lookup rule as the closed getter, but the present-months-open index can run up to
        // getLactationLengthOpen.
        return averageMilkYieldsOpen[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1]; 
    }
    
    /**
     * Initializes the average monthly milk yields. For open cows. 
     */
    private void initializeAverageMonthlyMilkYieldOpen() {

        // Open-cow table: present months open runs over getLactationLengthOpen values instead of
        // the open period count, and lactation stages also run to getLactationLengthOpen.
        // Otherwise the formula is the closed-cow one.
        averageMilkYieldsOpen = new float[isas.getLactationCount()][isas.getLactationLengthOpen()][isas.getOpenPeriodCountChild1()][isas.getLactationLengthOpen()]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) {
                int presentMonthsOpen = j+2; 
                float presentDaysOpen = presentMonthsOpen*30.5f-3.5f; 
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) {
                    int previousMonthsOpen = k+2; 
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) {
                        int lactationStage = l+1; 
                        float mature305Yield = myaf.getMature305Yield(); 
                        float ageAdjustmentFactor = myaf.getAgeAdjustmentFactor(i+1);
                        float presentAdjustmentFactor = mylc.getPresentDaysOpenAdjustmentFactor(i+1, presentDaysOpen);
                        float previousAdjustmentFactor = mypdoaf.getPreviousDaysOpenAdjustmentFactor(previousMonthsOpen); 
                        float[] arrayMonthlyProportions = mylc.getMonthlyMilkYieldProportions(i+1, presentDaysOpen); 
                        float monthlyProportion; 
                        // As in the closed table, stages past the returned proportions give zero
                        // yield.
                        if (lactationStage<=arrayMonthlyProportions.length) {
                            monthlyProportion = arrayMonthlyProportions[lactationStage-1]; 
                        } else {
                            monthlyProportion = 0; 
                        } 
                        averageMilkYieldsOpen[i][j][k][l] = mature305Yield*ageAdjustmentFactor*presentAdjustmentFactor*previousAdjustmentFactor*monthlyProportion; 
                    }
                }
            }
        }      
    }    
    
    /**
     * Initializes the lower class limits of the standard normal distribution
     * for the founder, child 1 and temporary classes.
     */
    private void intializeLimits() {
        
        // Three independent rows, one per class family. Each row's length equals its class count,
        // which intializeMeans and the limit getters rely on.
        lowerLimits = new float[3][]; 
        for (int i=0; i<lowerLimits.length; ++i) {
            int classes; 
            if (i==0) {
                classes = isas.getBreedingValueClassesFounder();
            } else if (i==1) {
                classes = isas.getBreedingValueClassesChild1();
            } else {
                classes = isas.getTemporaryValueClassesBeforeCalvingChild2(); 
            }
            lowerLimits[i] = new float[classes];  
            // The classes are equiprobable: each class holds probability 1/classes of the standard
            // normal.
            double prob = 1.0/classes; 
            // The bottom class is open below, so its lower limit is negative infinity. A
            // single-class row therefore has no finite limit.
            lowerLimits[i][0] = Float.NEGATIVE_INFINITY; 
            for (int j=1; j<classes; ++j) {
                double cp = prob*j; 
                // Boundary j is the standard normal quantile of j/classes. With 4 classes the row
                // becomes −∞, about −0.674, 0 and about 0.674.
                float limit = (float)Probability.normalInverse(cp); 
                lowerLimits[i][j] = limit; 
            }
        }
    }
    
    /**
     * Initializes the class means of the standard normal distribution.
     */
    private void intializeMeans() {
        
        // Only pdf is called on this distribution, so the random engine passed to it never draws.
        Normal normal = new Normal(0, 1, RandomEngine.makeDefault());
        means = new float[lowerLimits.length][]; 
        for (int i=0; i<lowerLimits.length; ++i) {
            int classes = lowerLimits[i].length; 
            means[i] = new float[classes]; 
            // Each class again has mass 1/classes, which is the denominator of the
            // truncated-normal mean below.
            double prob = 1.0/classes; 
            for (int j=0; j<classes; ++j) {
                double cpLow = j*prob;
                double cpHigh = (j+1)*prob;
                // The top class has no following lower limit, so its upper bound is positive
                // infinity, where the density is zero.
                float upper = Float.POSITIVE_INFINITY;
                if (j<classes-1) {
                    upper = lowerLimits[i][j+1]; 
                }
                // Mean of a standard normal truncated to one class: (φ(lower) − φ(upper)) /
                // P(class). With 2 classes split at 0, the lower class gets −0.3989/0.5 ≈ −0.798
                // and the upper class +0.798. Because the classes are equiprobable, the class
                // means of a row sum to zero.
                means[i][j] = (float)(-(normal.pdf(upper)-normal.pdf(lowerLimits[i][j]))/(cpHigh-cpLow));
            }
        }        
        
    }
    
    /**
     * Gets the permanent component for a given level and class.
     */
    float getPermanentMean(int level, int aClass) {
        // Level 0 reads the founder row, and every level of 1 or more reads the child-1 row.
        int simpLevel = level; 
        if (level>1) {
            simpLevel = 1; 
        }
        return meansPermanent[simpLevel][aClass-1]; 
    }

    /**
     * Gets the lower limit of the permanent component for a given level and class.
     */
    float getPermanentLowerLimit(int level, int aClass) {
        // Scales the standard lower boundary by the permanent-effect standard deviation. Level 0
        // uses the founder classes and any other level the child-1 classes. Class 1 keeps negative
        // infinity when the standard deviation is positive.
        if (level==0) {
            return mype.getStandardDeviationPermanentEffect()*lowerLimits[0][aClass-1];
        } else {
            return mype.getStandardDeviationPermanentEffect()*lowerLimits[1][aClass-1];
        }
    }
    
    /**
     * Gets the upper limit of the permanent component for a given level and class.
     */
    float getPermanentUpperLimit(int level, int aClass) {
        // The upper limit of class c is the lower limit of class c+1, hence the unshifted index
        // aClass. The top class of each family is unbounded above.
        if (level==0) {
            if (aClass==isas.getBreedingValueClassesFounder()) {
                return Float.POSITIVE_INFINITY;
            } else {
                return mype.getStandardDeviationPermanentEffect()*lowerLimits[0][aClass];
            }
        } else {
            if (aClass==isas.getBreedingValueClassesChild1()) {
                return Float.POSITIVE_INFINITY;
            } else {
                return mype.getStandardDeviationPermanentEffect()*lowerLimits[1][aClass];
            }
        }
    }
    
    /**
     * Initializes the class means of the permanent component.
     */
    private void initializeMeansPermanent() {
        
        // Both rows are the standard class means multiplied by the permanent standard deviation.
        // For example, a standard mean of 0.798 with standard deviation 300 gives 239.4.
        float stdDevPermanent = mype.getStandardDeviationPermanentEffect();
        meansPermanent = new float[2][];
        meansPermanent[0] = new float[means[0].length];
        for (int i=0; i<meansPermanent[0].length; ++i) {
            meansPermanent[0][i] = means[0][i]*stdDevPermanent;
        }
        meansPermanent[1] = new float[means[1].length];
        for (int i=0; i<meansPermanent[1].length; ++i) {
            meansPermanent[1][i] = means[1][i]*stdDevPermanent;
        }        
    }

    
    /**
     * Gets the temporary component for a given class and parity.
     */
    float getTemporaryMean(int parity, int xClass) {
        // The array index order is class then parity, the reverse of the argument order.
        return meansTemporary[0][xClass-1][parity-1];
    }

    /**
     * Gets the lower limit of the temporary component for a given class.
     */
    float getTemporaryLowerLimit(int xClass) {
        // Standard temporary boundary times the temporary-effect standard deviation. Class 1 gives
        // negative infinity for a positive standard deviation.
        return myte.getStandardDeviationTemporaryEffect()*lowerLimits[2][xClass-1];
    }

    /**
     * Gets the upper limit of the temporary component for a given class.
     */
    float getTemporaryUpperLimit(int xClass) {
        // The top temporary class is open above. The other classes use the next class's lower
        // limit, the same rule as for the permanent limits.
        if (xClass==isas.getTemporaryValueClassesBeforeCalvingChild2()) {
            return Float.POSITIVE_INFINITY;
        } else {
            return myte.getStandardDeviationTemporaryEffect()*lowerLimits[2][xClass];
        }
    }
    
    /**
     * Initializes the class means of the temporary component per parity.
     */
    private void initializeMeansTemporary() {
        
        // The parity dimension is filled with identical values, so getTemporaryMean returns the
        // same number for every parity of a class.
        meansTemporary = new float[1][][];
        meansTemporary[0] = new float[means[2].length][];
        for (int i=0; i<meansTemporary[0].length; ++i) {
            meansTemporary[0][i] = new float[isas.getLactationCount()];
            for (int j=0; j<meansTemporary[0][i].length; ++j) {
                meansTemporary[0][i][j] = myte.getStandardDeviationTemporaryEffect()*means[2][i];
            }
        }        
    }
    
    /**
     * Gets the monthly residual milk yield; zero when the lactation stage is
     * beyond present months open plus 7.
     */
    public float getMonthlyResidualMilkYield(int parity, 
                                             int presentMonthsOpen, 
                                             int lactationStage, 
                                             int aClass, 
                                             int xClass) {
        // Past presentMonthsOpen+7 the residual is forced to zero. For example, with 3 months
        // open, stages 1 to 10 read the table and stage 11 onward return 0, so the total milk
        // tables carry no residual in those stages.
        if (lactationStage>presentMonthsOpen+7) {
            return 0; 
        } else {
            return residualMilkYields[parity-1][lactationStage-1][aClass-1][xClass-1]; 
        }    
    }

    /**
     * Initializes the monthly residual milk yields.
     */
    private void initializeMonthlyResidualMilkYields() {

        // The permanent class count comes from meansPermanent row 1 and the temporary count from
        // meansTemporary. This makes these arrays line up with the child-1 and temporary class
        // counts that the total tables loop over.
        residualMilkYields = new float[isas.getLactationCount()][][][]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            residualMilkYields[i] = new float[isas.getLactationLength()][][]; 
            for (int j=0; j<isas.getLactationLength(); ++j) {
                // The half-weighted day alternates between months. Odd indices (stages 2, 4, …)
                // count day 1 at half weight, and even indices (stages 1, 3, …) count day 31 at
                // half weight, so every month sums to 30.5 day-equivalents.
                if ((j!=0) && (j%2!=0)) {
                    residualMilkYields[i][j] = new float[meansPermanent[1].length][];  
                    for (int k=0; k<meansPermanent[1].length; ++k) {
                        float aValue = meansPermanent[1][k]; 
                        // Sized by the temporary class count, so [k][l] pairs the k-th child-1
                        // permanent mean with the l-th temporary mean.
                        residualMilkYields[i][j][k] = new float[meansTemporary[0].length]; 
                        for (int l=0; l<meansTemporary[0].length; ++l) {
                            // Temporary class mean for this parity. All parities share the same
                            // value in meansTemporary.
                            float xValue = meansTemporary[0][l][i]; 
                            float monthlyResidualMilkYield = 0; 
                            for (int day=1; day<=31; ++day) {
                                double dailyResidualMilkYield; 
                                if ((day>1) && (day<=31)) {
                                    // Daily residual: age factor times (permanent mean +
                                    // autocorrelation^(day−1) × temporary mean). The permanent
                                    // part is constant and the temporary part decays geometrically
                                    // from day 1. With age factor 1, a = 10 and x = 0, the month
                                    // sums to 10 × 30.5 = 305.
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue);
                                } else {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue)/2; 
                                }
                                monthlyResidualMilkYield += dailyResidualMilkYield; 
                                // Written on every day of the loop. The value left after day 31 is
                                // the full monthly sum.
                                residualMilkYields[i][j][k][l] = monthlyResidualMilkYield; 
                            }
                        }
                    }
                } else {
                    residualMilkYields[i][j] = new float[meansPermanent[1].length][];                
                    for (int k=0; k<meansPermanent[1].length; ++k) {
                        float aValue = meansPermanent[1][k]; 
                        residualMilkYields[i][j][k] = new float[meansTemporary[0].length]; 
                        for (int l=0; l<meansTemporary[0].length; ++l) {
                            float xValue = meansTemporary[0][l][i]; 
                            float monthlyResidualMilkYield = 0; 
                            for (int day=1; day<=31; ++day) {
                                double dailyResidualMilkYield; 
                                // Stages 1, 3, …: days 1 to 30 count fully and day 31 at half
                                // weight, mirroring the even-stage branch above.
                                if ((day>=1) && (day<31)) {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue);
                                } else {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue)/2; 
                                }
                                monthlyResidualMilkYield += dailyResidualMilkYield; 
                                residualMilkYields[i][j][k][l] = monthlyResidualMilkYield; 
                            }
                        }
                    }                    
                }
            }
        }    
    }
    
    /**
     * Gets the monthly residual milk yield. For open cows.
     */
    public float getMonthlyResidualMilkYieldOpen(int parity, 
                                                 int lactationStage, 
                                                 int aClass, 
                                                 int xClass) {
        // Unlike the closed getter, there is no stage cutoff, so the open residual applies at
        // every stored stage.
        return residualMilkYieldsOpen[parity-1][lactationStage-1][aClass-1][xClass-1];    
    }

    /**
     * Initializes the monthly residual milk yields. For open cows.
     */
    private void initializeMonthlyResidualMilkYieldsOpen() {

        // Same computation as initializeMonthlyResidualMilkYields, but over getLactationLengthOpen
        // stages instead of getLactationLength.
        residualMilkYieldsOpen = new float[isas.getLactationCount()][][][]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            residualMilkYieldsOpen[i] = new float[isas.getLactationLengthOpen()][][]; 
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) {
                // Same half-day alternation as the closed table: even stages halve day 1, and odd
                // stages halve day 31.
                if ((j!=0) && (j%2!=0)) {
                    residualMilkYieldsOpen[i][j] = new float[meansPermanent[1].length][];  
                    for (int k=0; k<meansPermanent[1].length; ++k) {
                        float aValue = meansPermanent[1][k]; 
                        residualMilkYieldsOpen[i][j][k] = new float[meansTemporary[0].length]; 
                        for (int l=0; l<meansTemporary[0].length; ++l) {
                            float xValue = meansTemporary[0][l][i]; 
                            float monthlyResidualMilkYield = 0; 
                            for (int day=1; day<=31; ++day) {
                                double dailyResidualMilkYield; 
                                if ((day>1) && (day<=31)) {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue);
                                } else {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue)/2; 
                                }
                                monthlyResidualMilkYield += dailyResidualMilkYield; 
                                residualMilkYieldsOpen[i][j][k][l] = monthlyResidualMilkYield; 
                            }
                        }
                    }
                } else {
                    residualMilkYieldsOpen[i][j] = new float[meansPermanent[1].length][];                
                    for (int k=0; k<meansPermanent[1].length; ++k) {
                        float aValue = meansPermanent[1][k]; 
                        residualMilkYieldsOpen[i][j][k] = new float[meansTemporary[0].length]; 
                        for (int l=0; l<meansTemporary[0].length; ++l) {
                            float xValue = meansTemporary[0][l][i]; 
                            float monthlyResidualMilkYield = 0; 
                            for (int day=1; day<=31; ++day) {
                                double dailyResidualMilkYield; 
                                if ((day>=1) && (day<31)) {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue);
                                } else {
                                    dailyResidualMilkYield = myaf.getAgeAdjustmentFactor(i+1)*(aValue+Math.pow(myap.getAutocorrelation(), day-1)*xValue)/2; 
                                }
                                monthlyResidualMilkYield += dailyResidualMilkYield; 
                                residualMilkYieldsOpen[i][j][k][l] = monthlyResidualMilkYield; 
                            }
                        }
                    }                    
                }
            }
        }    
    }
    
    /**
     * Gets total monthly milk yield (given parity, present months open, 
     * previous months open, lactation stage, a class and x class. 
     */
    public float getMonthlyTotalMilkYield(int parity, 
                                          int presentMonthsOpen, 
                                          int previousMonthsOpen, 
                                          int lactationStage, 
                                          int aClass, 
                                          int xClass) {
        // Lookup only. The value was floored at zero when the table was built.
        float monthlyTotalMilkYield = totalMonthlyMilkYields[parity-1]
                                                            [presentMonthsOpen-2]
                                                            [previousMonthsOpen-2]
                                                            [lactationStage-1]
                                                            [aClass-1]
                                                            [xClass-1];
        return monthlyTotalMilkYield; 
    }
    
    /**
     * Initializes the total monthly milk yields.
     */
    private void initializeMonthlyTotalMilkYields() {
        // Every cell is built from the average and residual getters, so any change to how those
        // tables are indexed must be matched here.
        totalMonthlyMilkYields = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyMilkYields[i] = new float[isas.getOpenPeriodCountChild1()][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                totalMonthlyMilkYields[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyMilkYields[i][j][k] = new float[isas.getLactationLength()][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        totalMonthlyMilkYields[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyMilkYields[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                // The residual getter returns 0 for stages beyond present months
                                // open plus 7, so late stages carry only the average yield.
                                float totalMonthlyMilkYield = getAverageMonthlyMilkYield(parity, 
                                                                                         presentMonthsOpen, 
                                                                                         previousMonthsOpen, 
                                                                                         lactationStage)+
                                                              getMonthlyResidualMilkYield(parity, 
                                                                                          presentMonthsOpen, 
                                                                                          lactationStage, 
                                                                                          aClass, 
                                                                                          xClass);
                                // A low permanent or temporary class can push the sum negative,
                                // for example average 50 plus residual −80. Such cells are stored
                                // as 0, so the fat, protein and revenue tables start from a
                                // non-negative milk amount.
                                if (totalMonthlyMilkYield<0) {
                                    totalMonthlyMilkYield = 0; 
                                }
                                totalMonthlyMilkYields[i][j][k][l][m][n] = totalMonthlyMilkYield; 
                            }
                        }
                    }
                }
            }
        }
    }  
    
    /**
     * Gets total monthly milk yield (given parity, present months open, 
     * previous months open, lactation stage, a class and x class. For open cows. 
     */
    public float getMonthlyTotalMilkYieldOpen(int parity, 
                                              int presentMonthsOpen, 
                                              int previousMonthsOpen, 
                                              int lactationStage, 
                                              int aClass, 
                                              int xClass) {
        float monthlyTotalMilkYield = totalMonthlyMilkYieldsOpen[parity-1]
                                                                [presentMonthsOpen-2]
                                                                [previousMonthsOpen-2]
                                                                [lactationStage-1]
                                                                [aClass-1]
                                                                [xClass-1];
        return monthlyTotalMilkYield; 
    }
    
    /**
     * Initializes the total monthly milk yields. For open cows.
     */
    private void initializeMonthlyTotalMilkYieldsOpen() {
        // Open-cow totals: present months open and stages both span getLactationLengthOpen. The
        // open residual getter applies no stage cutoff, so residuals enter at every stage.
        totalMonthlyMilkYieldsOpen = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyMilkYieldsOpen[i] = new float[isas.getLactationLengthOpen()][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                totalMonthlyMilkYieldsOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyMilkYieldsOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        totalMonthlyMilkYieldsOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyMilkYieldsOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                float totalMonthlyMilkYield = getAverageMonthlyMilkYieldOpen(parity, 
                                                                                         presentMonthsOpen, 
                                                                                         previousMonthsOpen, 
                                                                                         lactationStage)+
                                                              getMonthlyResidualMilkYieldOpen(parity, 
                                                                                              lactationStage, 
                                                                                              aClass, 
                                                                                              xClass);
                                // Same zero floor as in the closed table.
                                if (totalMonthlyMilkYield<0) {
                                    totalMonthlyMilkYield = 0; 
                                }
                                totalMonthlyMilkYieldsOpen[i][j][k][l][m][n] = totalMonthlyMilkYield; 
                            }
                        }
                    }
                }
            }
        }
    }  
    
    /**
     * Gets the initial fat value at three months open. 
     */
    public float getFatInitialValueAtThreeMonthsOpen(int parity) {
        return initialFatValues[parity-1]; 
    }
    
    /**
     * Initializes the initial fat values at three months open.
     */
    private void initializeFatInitialValueAtThreeMonthsOpen() {
        // For each parity, weights the lactation-stage additive fat factors by the monthly milk
        // proportions at 88 days open (3 months: 3 × 30.5 − 3.5). The result is the yield-weighted
        // factor later subtracted from every month.
        initialFatValues = new float[isas.getLactationCount()]; 
        for (int i=1; i<=initialFatValues.length; ++i) {
            float[] weights = mylc.getMonthlyMilkYieldProportions(i, 88); 
            float[] additiveFactors = fplsf.getArrayOfAdditiveFactors(); 
            float sum = 0; 
            for (int j=0; j<weights.length; ++j) {
                // Index j is shared between the two arrays, so the additive factor array must be
                // at least as long as the weight array.
                sum += weights[j]*additiveFactors[j]; 
            }
            // Example: weights 0.5 and 0.5 with factors 0.2 and −0.1 give 0.05.
            initialFatValues[i-1] = sum; 
        }
    }
    
    /**
     * Gets the monthly fat percentage. 
     */
    public float getMonthlyFatPercentage(int parity, int lactationStage) {
        return monthlyFatPercentages[parity-1][lactationStage-1]; 
    }    
    
    /**
     * Initializes the monthly fat percentages.
     */
    private void initializeMonthlyFatPercentage() {
        // Fat percentage depends only on parity and stage, not on months open or classes.
        monthlyFatPercentages = new float[isas.getLactationCount()][isas.getLactationLength()]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            for (int j=0; j<isas.getLactationLength(); ++j) {
                float mature = fpaf.getMature305FatPercentage(); 
                float ageFactor = fpaf.getAgeAdjustmentFactor(i+1); 
                float initial = getFatInitialValueAtThreeMonthsOpen(i+1); 
                float additiveFactor = fplsf.getAdditiveFactor(j+1); 
                // Mature 305-day percentage times the age factor, recentred by subtracting the
                // weighted initial value and adding the stage factor. For example, 4.4 × 1.0 −
                // 0.05 + 0.2 = 4.55. Stage factors thus act as deviations from their
                // yield-weighted level at 88 days open.
                float monthlyFatPercentage = mature*ageFactor-initial+additiveFactor; 
                monthlyFatPercentages[i][j] = monthlyFatPercentage; 
            }
        }
    }
    
    /**
     * Gets total monthly fat yield (given parity, present months open,
     * previous months open, lactation stage, a class and x class. 
     */
    public float getMonthlyFatYield(int parity, 
                                    int presentMonthsOpen, 
                                    int previousMonthsOpen, 
                                    int lactationStage, 
                                    int aClass, 
                                    int xClass) {
        float monthlyTotalFatYield = totalMonthlyFatYields[parity-1]
                                                          [presentMonthsOpen-2]
                                                          [previousMonthsOpen-2]
                                                          [lactationStage-1]
                                                          [aClass-1]
                                                          [xClass-1];
        return monthlyTotalFatYield; 
    }    
    
    /**
     * Initializes the total monthly fat yields.
     */
    private void initializeMonthlyTotalFatYields() {
        totalMonthlyFatYields = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyFatYields[i] = new float[isas.getOpenPeriodCountChild1()][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                totalMonthlyFatYields[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyFatYields[i][j][k] = new float[isas.getLactationLength()][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        totalMonthlyFatYields[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyFatYields[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                // Fat yield is total milk times the stage fat percentage divided
                                // by 100. For example, 900 kg at 4.2 % gives 37.8 kg, and cells
                                // with zero milk give zero fat.
                                totalMonthlyFatYields[i][j][k][l][m][n] = getMonthlyTotalMilkYield(parity, 
                                                                                                   presentMonthsOpen, 
                                                                                                   previousMonthsOpen, 
                                                                                                   lactationStage, 
                                                                                                   aClass, 
                                                                                                   xClass)*getMonthlyFatPercentage(parity, lactationStage)/100;
                            }
                        }
                    }
                }
            }
        }
    }    
    
    /**
     * Gets total monthly fat yield (given parity, present months open, 
     * previous months open, lactation stage, a class and x class. For open cows. 
     */
    public float getMonthlyFatYieldOpen(int parity, 
                                        int presentMonthsOpen, 
                                        int previousMonthsOpen, 
                                        int lactationStage, 
                                        int aClass, 
                                        int xClass) {
        float monthlyTotalFatYield = totalMonthlyFatYieldsOpen[parity-1]
                                                              [presentMonthsOpen-2]
                                                              [previousMonthsOpen-2]
                                                              [lactationStage-1]
                                                              [aClass-1]
                                                              [xClass-1];
        return monthlyTotalFatYield; 
    }    
    
    /**
     * Initializes the total monthly fat yields. For open cows.
     */
    private void initializeMonthlyTotalFatYieldsOpen() {
        // Open-cow fat yields combine the open milk totals with the same fat percentage table,
        // indexed by lactation stage.
        totalMonthlyFatYieldsOpen = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyFatYieldsOpen[i] = new float[isas.getLactationLengthOpen()][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                totalMonthlyFatYieldsOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyFatYieldsOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        totalMonthlyFatYieldsOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyFatYieldsOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                totalMonthlyFatYieldsOpen[i][j][k][l][m][n] = getMonthlyTotalMilkYieldOpen(parity, 
                                                                                                           presentMonthsOpen, 
                                                                                                           previousMonthsOpen, 
                                                                                                           lactationStage, 
                                                                                                           aClass, 
                                                                                                           xClass)*getMonthlyFatPercentage(parity, lactationStage)/100;
                            }
                        }
                    }
                }
            }
        }        
    }
    
    /**
     * Gets the initial protein value at three months open. 
     */
    public float getProteinInitialValueAtThreeMonthsOpen(int parity) {
        return initialProteinValues[parity-1]; 
    }
    
    /**
     * Initializes the initial protein values at three months open.
     */
    private void initializeProteinInitialValueAtThreeMonthsOpen() {
        // Same weighted-sum rule as the fat initial value, using the protein additive factors and
        // the milk proportions at 88 days open.
        initialProteinValues = new float[isas.getLactationCount()]; 
        for (int i=1; i<=initialProteinValues.length; ++i) {
            float[] weights = mylc.getMonthlyMilkYieldProportions(i, 88); 
            float[] additiveFactors = pplsf.getArrayOfAdditiveFactors(); 
            float sum = 0; 
            for (int j=0; j<weights.length; ++j) {
                sum += weights[j]*additiveFactors[j]; 
            }
            initialProteinValues[i-1] = sum; 
        }
    }
    
    /**
     * Gets the monthly protein percentage. 
     */
    public float getMonthlyProteinPercentage(int parity, int lactationStage) {
        return monthlyProteinPercentages[parity-1][lactationStage-1]; 
    }    
    
    /**
     * Initializes the monthly protein percentages.
     */
    private void initializeMonthlyProteinPercentage() {
        // Protein percentage per parity and stage, built like the fat percentage: mature times age
        // factor, minus the parity's initial value, plus the stage factor.
        monthlyProteinPercentages = new float[isas.getLactationCount()][isas.getLactationLength()]; 
        for (int i=0; i<isas.getLactationCount(); ++i) {
            for (int j=0; j<isas.getLactationLength(); ++j) {
                float mature = ppaf.getMature305ProteinPercentage(); 
                float ageFactor = ppaf.getAgeAdjustmentFactor(i+1); 
                float initial = getProteinInitialValueAtThreeMonthsOpen(i+1); 
                float additiveFactor = pplsf.getAdditiveFactor(j+1); 
                float monthlyProteinPercentage = mature*ageFactor-initial+additiveFactor; 
                monthlyProteinPercentages[i][j] = monthlyProteinPercentage; 
            }
        }        
    }
    
    /**
     * Gets total monthly protein yield (given parity, present months open, 
     * previous months open, lactation stage, a class and x class. 
     */
    public float getMonthlyProteinYield(int parity, 
                                        int presentMonthsOpen, 
                                        int previousMonthsOpen, 
                                        int lactationStage, 
                                        int aClass, 
                                        int xClass) {
        float monthlyTotalProteinYield = totalMonthlyProteinYields[parity-1]
                                                                  [presentMonthsOpen-2]
                                                                  [previousMonthsOpen-2]
                                                                  [lactationStage-1]
                                                                  [aClass-1]
                                                                  [xClass-1];
        return monthlyTotalProteinYield; 
    }    
    
    /**
     * Initializes the total monthly protein yields.
     */
    private void initializeMonthlyTotalProteinYields() {
        totalMonthlyProteinYields = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyProteinYields[i] = new float[isas.getOpenPeriodCountChild1()][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                totalMonthlyProteinYields[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyProteinYields[i][j][k] = new float[isas.getLactationLength()][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        totalMonthlyProteinYields[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyProteinYields[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                // Protein yield is total milk times protein percentage divided by
                                // 100. For example, 900 kg at 3.5 % gives 31.5 kg.
                                totalMonthlyProteinYields[i][j][k][l][m][n] = getMonthlyTotalMilkYield(parity, 
                                                                                                       presentMonthsOpen, 
                                                                                                       previousMonthsOpen, 
                                                                                                       lactationStage, 
                                                                                                       aClass, 
                                                                                                       xClass)*getMonthlyProteinPercentage(parity, lactationStage)/100;
                            }
                        }
                    }
                }
            }
        }
    }     
    
    /**
     * Gets total monthly protein yield (given parity, present months open, 
     * previous months open, lactation stage, a class and x class. For open cows. 
     */
    public float getMonthlyProteinYieldOpen(int parity, 
                                            int presentMonthsOpen, 
                                            int previousMonthsOpen, 
                                            int lactationStage, 
                                            int aClass, 
                                            int xClass) {
        float monthlyTotalProteinYield = totalMonthlyProteinYieldsOpen[parity-1]
                                                                      [presentMonthsOpen-2]
                                                                      [previousMonthsOpen-2]
                                                                      [lactationStage-1]
                                                                      [aClass-1]
                                                                      [xClass-1];
        return monthlyTotalProteinYield; 
    }    
    
    /**
     * Initializes the total monthly protein yields. For open cows. 
     */
    private void initializeMonthlyTotalProteinYieldsOpen() {
        // Open variant: reads the open milk totals and the same protein percentages.
        totalMonthlyProteinYieldsOpen = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            totalMonthlyProteinYieldsOpen[i] = new float[isas.getLactationLengthOpen()][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                totalMonthlyProteinYieldsOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    totalMonthlyProteinYieldsOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        totalMonthlyProteinYieldsOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            totalMonthlyProteinYieldsOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                totalMonthlyProteinYieldsOpen[i][j][k][l][m][n] = getMonthlyTotalMilkYieldOpen(parity, 
                                                                                                               presentMonthsOpen, 
                                                                                                               previousMonthsOpen, 
                                                                                                               lactationStage, 
                                                                                                               aClass, 
                                                                                                               xClass)*getMonthlyProteinPercentage(parity, lactationStage)/100;
                            }
                        }
                    }
                }
            }
        }
    }    
    
    /**
     * Gets the daily live weight from the curve function as a function of age
     */
    public float getDailyLiveWeightFromCurveFunctionAge(int parity, int dim) {
        // Age-only weight curve. Age in days is ta = parity·366 + 365 + dim, so parity 1 on day 1
        // in milk gives 732.
        float A = filwc.getA(); 
        float y0 = filwc.getY0(); 
        float k = filwc.getK(); 
        int ta = parity*366+365+dim; 
        // At ta = 0 the bracket reduces to (y0/A)^(1/3), so the curve returns y0, and it
        // approaches A as ta grows. 1/(float)3 keeps the exponent from being integer division,
        // which would give 0.
        return (float)(A*Math.pow(1-(1-Math.pow(y0/A, 1/(float)3))*Math.exp(-k*ta), 3)); 
    }
    
    /**
     * Gets the daily live weight from the curve function as a function of age and lactation stage
     */
    public float getDailyLiveWeightFromCurveFunctionAgeLactation(int parity, int dim, int aClass) {
        //get values from inputs
        //general values
        float A = filwc.getA(); 
        float y0 = filwc.getY0(); 
        float k = filwc.getK(); 
        //factors during lactation
        float p1 = filwc.getP1(parity);
        float p2 = filwc.getP2();
        //current permanent component for calculating variation of milk production (raw)
        float aValue = meansPermanent[1][aClass-1]; 
        float monthlyResidualMilkYieldFromPermanentComponent = 0; 
        // Builds a month from 30 full days plus one half day of the age-adjusted permanent
        // residual, i.e. 30.5 × factor × a.
        for (int i=1; i<=31; ++i) {
            float dailyResidualMilkYieldFromPermanentComponent; 
            if ((i>=1) && (i<31)) {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue;
            } else {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue/2; 
            }
            monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent; 
        }
        float yearlyResidualMilkYieldFromPermanentComponent = monthlyResidualMilkYieldFromPermanentComponent*10; 
        //current permanent component for calculating variation of milk production (relative)
        float adjustmentP1 = (yearlyResidualMilkYieldFromPermanentComponent/1000)*15; 
        float p1Adjusted = p1+adjustmentP1; 
        //get value from point on curve
        int ta = parity*366+365+dim; 
        int tl = dim; 
        // Age curve minus the lactation term p1Adjusted·(tl/p2)·e^(1−tl/p2). The term is 0 at day
        // 0 and peaks at exactly p1Adjusted when dim equals p2. tl/p2 is float division because p2
        // is a float.
        return (float)(A*Math.pow(1-(1-Math.pow(y0/A, 1/(float)3))*Math.exp(-k*ta), 3)-p1Adjusted*tl/p2*Math.exp(1-tl/p2)) ;
    }    
    
    /**
     * Gets the daily live weight from the curve function as a function of age, lactation stage and pregnancy.
     */
    public float getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(int parity, int dim, int presentMonthsOpen, int aClass) {
        //get values from inputs
        float presentDaysOpen = presentMonthsOpen*30.5f-3.5f;
        //general values
        float A = filwc.getA(); 
        float y0 = filwc.getY0(); 
        float k = filwc.getK(); 
        //factors during lactation
        float p1 = filwc.getP1(parity);
        float p2 = filwc.getP2();
        //factors during pregnancy
        float p3 = filwc.getP3();
        //current permanent component for calculating variation of milk production (raw)
        float aValue = meansPermanent[1][aClass-1]; 
        float monthlyResidualMilkYieldFromPermanentComponent = 0; 
        for (int i=1; i<=31; ++i) {
            float dailyResidualMilkYieldFromPermanentComponent; 
            if ((i>=1) && (i<31)) {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue;
            } else {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue/2; 
            }
            monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent; 
        }
        float yearlyResidualMilkYieldFromPermanentComponent = monthlyResidualMilkYieldFromPermanentComponent*10; 
        //current permanent component for calculating variation of milk production (relative)
        float adjustmentP1 = (yearlyResidualMilkYieldFromPermanentComponent/1000)*15; 
        float p1Adjusted = p1+adjustmentP1; 
        //get value from point on curve
        int ta = parity*366+365+dim; 
        int tl = dim; 
        float tpFloat; 
        // Days pregnant are the days in milk beyond the present days open. For 3 months open (88
        // days) and dim 200, tp is 112; before that point it stays 0.
        if (dim>presentDaysOpen) {
            tpFloat = dim-presentDaysOpen; 
        } else {
            tpFloat = 0; 
        }
        int tp = (int)tpFloat; 
        int tpc; 
        // The pregnancy term starts only 50 days into pregnancy, so tp 112 gives tpc 62.
        if (tp-50>0) {
            tpc = tp-50; 
        } else {
            tpc = 0; 
        }
        // Adds (p3·tpc)³ to the lactation curve, so the pregnancy gain grows with the cube of the
        // days past day 50 of pregnancy.
        return (float)(A*Math.pow(1-(1-Math.pow(y0/A, 1/(float)3))*Math.exp(-k*ta), 3)-p1Adjusted*tl/p2*Math.exp(1-tl/p2) + Math.pow(p3, 3)*Math.pow(tpc, 3)) ;
    }  
    
    /**
     * Gets the average monthly live weight from the curve function for a given parity, 
     * lactation stage and present months open. 
     */
    public float getAverageMonthlyLiveWeightFromCurve(int parity, int lactationStage, int presentMonthsOpen, int aClass) {
        float averageLiveWeight; 
        // Stages map to days in milk with alternating 31- and 30-day months: stage 1 is days 1–31,
        // stage 2 days 32–61, stage 3 days 62–92 and stage 4 days 93–122. Odd stages therefore end
        // 30 days after their first day, even stages 29.
        if (lactationStage%2==1) {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+30;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, firstDayOfMonth, presentMonthsOpen, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, lastDayOfMonth, presentMonthsOpen, aClass); 
            // The monthly average is the mean of the first-day and last-day weights, not a
            // day-by-day average.
            averageLiveWeight = (liveWeightAtBeginningOfMonth+liveWeightAtEndOfMonth)/2;
        } else {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            // Even stages span 30 days, so stage 2 runs from day 32 to day 61.
            int lastDayOfMonth = firstDayOfMonth+29;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, firstDayOfMonth, presentMonthsOpen, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactationPregnancy(parity, lastDayOfMonth, presentMonthsOpen, aClass); 
            averageLiveWeight = (liveWeightAtBeginningOfMonth+liveWeightAtEndOfMonth)/2;
        }
        return averageLiveWeight; 
    }
    
    /**
    * Gets the monthly average live weight without pregnancy for a given parity, lactation stage and aClass.
    */
    public float getAverageMonthlyLiveWeightFromCurveWithoutPregnancy(int parity, int lactationStage, int aClass) {
        // Same day mapping and endpoint average as getAverageMonthlyLiveWeightFromCurve, but on
        // the curve without the pregnancy term, so months open plays no part.
        float averageLiveWeight; 
        if (lactationStage%2==1) {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+30;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass); 
            averageLiveWeight = (liveWeightAtBeginningOfMonth+liveWeightAtEndOfMonth)/2;
        } else {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+29;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass); 
            averageLiveWeight = (liveWeightAtBeginningOfMonth+liveWeightAtEndOfMonth)/2;
        }
        return averageLiveWeight; 
    }
    
    /**
    * Gets the monthly live weight change without pregnancy for a given parity, lactation stage and aClass.
    */
    public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(int parity, int lactationStage, int aClass) {
        // Weight change over the month as last-day weight minus first-day weight on the
        // no-pregnancy curve. A negative value means weight loss, which the total energy
        // requirement counts at 80 %.
        float monthlyLiveWeightChange;
        if (lactationStage%2==1) {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+30;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass); 
            monthlyLiveWeightChange = (liveWeightAtEndOfMonth-liveWeightAtBeginningOfMonth);
        } else {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+29;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, lastDayOfMonth, aClass); 
            monthlyLiveWeightChange = (liveWeightAtEndOfMonth-liveWeightAtBeginningOfMonth);
        }
        return monthlyLiveWeightChange; 
    }
    
    /**
    * Gets the monthly live weight change without pregnancy and without lactation effect for a given parity and lactation stage.
    */
    public float getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(int parity, int lactationStage) {
        // Same difference on the age-only curve. Subtracting it from the lactation-curve change
        // isolates the weight change caused by lactation itself, as
        // getMonthlyEnergyMobilizationAndGrowth does.
        float monthlyLiveWeightChange;
        if (lactationStage%2==1) {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+30;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, firstDayOfMonth); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, lastDayOfMonth); 
            monthlyLiveWeightChange = (liveWeightAtEndOfMonth-liveWeightAtBeginningOfMonth);
        } else {
            int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
            int lastDayOfMonth = firstDayOfMonth+29;
            float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, firstDayOfMonth); 
            float liveWeightAtEndOfMonth = getDailyLiveWeightFromCurveFunctionAge(parity, lastDayOfMonth); 
            monthlyLiveWeightChange = (liveWeightAtEndOfMonth-liveWeightAtBeginningOfMonth);
        }
        return monthlyLiveWeightChange; 
    }
    
    /**
     * Gets the average daily production of fat and protein corrected milk for a given level, parity, lactation stage and pregnancy status.
     * level = 3 for closed, level = 2 for open
     */
    public float getAverageDailyFPCM(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        // Level 3 reads the closed milk table and any other level the open table. The corrector
        // terms turn milk into fat- and protein-corrected milk before the month is divided by 30.5
        // days.
        float constant = fifapcm.getConstant(); 
        float fatCorrector = fifapcm.getFatCorrector(); 
        float proteinCorrector = fifapcm.getProteinCorrector(); 
        float monthlyFatPercentage = getMonthlyFatPercentage(parity, lactationStage); 
        float monthlyProteinPercentage = getMonthlyProteinPercentage(parity, lactationStage); 
        float monthlyTotalMilkYield; 
        //get total monthly milk yield according to level
        if (level==3) {
            monthlyTotalMilkYield = getMonthlyTotalMilkYield(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        } else {
            monthlyTotalMilkYield = getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        }
        //calculate the daily fat and protein corrected milk yield
        float dailyAverageFPCM = (constant+fatCorrector*monthlyFatPercentage+proteinCorrector*monthlyProteinPercentage)*monthlyTotalMilkYield/30.5f; 
        return dailyAverageFPCM; 
    }
    
    /**
     * Gets the energy need for maintenance and milk production per month for a given 
     * parity, lactation stage and present months open. 
     * level = 3 for closed, level = 2 for open
     */
    public float getMonthlyEnergyMaintenanceAndProduction(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        //get parameters
        float multiplierLW = fiemam.getLiveWeightMultiplier(); 
        float multiplierOutdoorGrazing = fiemam.getOutdoorGrazingMultiplier(); 
        float multiplierFPCM = fiemam.getFPCMMultiplier(); 
        float constant = fiemam.getConstant(); 
        float multiplier = fiemam.getMultiplier(); 
        //get monthly average live weight
        float monthlyAverageLiveWeight = getAverageMonthlyLiveWeightFromCurve(parity, lactationStage, presentMonthsOpen, aClass); 
        //get average daily fat and protein corrected milk yield
        float dailyAverageFPCM = getAverageDailyFPCM(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        //calculate daily energy need for maintenance and milk production
        float dailyAverageEnergyMaintenanceAndProduction = (float)((multiplierLW*Math.pow(monthlyAverageLiveWeight, 0.75)*multiplierOutdoorGrazing+
                                                            multiplierFPCM*dailyAverageFPCM )*
                                                            (1+((dailyAverageFPCM-constant)*multiplier)));
        //calculate monthly energy need for maintenance and milk production
        float monthlyEnergyMaintenanceAndProduction = 30.5f*dailyAverageEnergyMaintenanceAndProduction; 
        return monthlyEnergyMaintenanceAndProduction; 
    }
    
    /**
     * Gets the energy need for mobilization and growth per month for a given 
     * parity, lactation stage and present months open. 
     */
    public float getMonthlyEnergyMobilizationAndGrowth(int parity, int presentMonthsOpen, int lactationStage, int aClass) {
        //get parameters
        float energyRequirement = fiemag.getEnergyRequirement(); 
        float multiplierDryPeriod = fiemag.getDryPeriodMultiplier(); 
        //get monthly live weight change (when there is no pregnancy)
        float monthlyLiveWeightChangeWithoutPregnancy = getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, lactationStage, aClass);
        //get lactation length
        int lactationLenght = presentMonthsOpen+9; 
        //get mobilization over lactation
        float sum = 0; 
        // Sums, over those months, the lactation-only change (lactation-curve change minus
        // age-only change), which is the net weight change due to lactation. Each month needs four
        // curve evaluations.
        for (int i=1; i<=lactationLenght; ++i) {
            float monthlyLiveWeightChangeMobilization = getMonthlyLiveWeightChangeFromCurveWithoutPregnancy(parity, i, aClass)-getMonthlyLiveWeightChangeFromCurveWithoutPregnancyAndLactation(parity, i); 
            sum += monthlyLiveWeightChangeMobilization;
        }
        
        float monthlyEnergyMobilizationAndGrowth;
        //check if in lactation
        if (lactationStage<=presentMonthsOpen+7) {
            monthlyEnergyMobilizationAndGrowth = monthlyLiveWeightChangeWithoutPregnancy*energyRequirement;
        } else if (lactationStage<presentMonthsOpen+9) {
         //check if in dry period and not towards end of pregnancy
            monthlyEnergyMobilizationAndGrowth = monthlyLiveWeightChangeWithoutPregnancy*energyRequirement*multiplierDryPeriod;
        } else {
         //calculate monthly energy for mobilization and growth
            monthlyEnergyMobilizationAndGrowth = (monthlyLiveWeightChangeWithoutPregnancy-sum)*energyRequirement*multiplierDryPeriod;
        }
        return monthlyEnergyMobilizationAndGrowth; 
    }
    
    /**
     * Gets the energy need for pregnancy per month for a given 
     * present months open and lactation stage. 
     */
    public float getMonthlyEnergyPregnancy(int presentMonthsOpen, int lactationStage) {
        //get parameters
        float requirementMonth6 = fiep.getMonth6(); 
        float requirementMonth7 = fiep.getMonth7(); 
        float requirementMonth8 = fiep.getMonth8(); 
        float requirementMonth9 = fiep.getMonth9(); 
        float monthlyEnergyPregnancy;
        //check whether in month 6, 7, 8 or 9 of pregnancy and assign energy value
        if (lactationStage==presentMonthsOpen+6) {
            monthlyEnergyPregnancy = 30.5f*requirementMonth6;
        } else if (lactationStage==presentMonthsOpen+7) {
            monthlyEnergyPregnancy = 30.5f*requirementMonth7;
        } else if (lactationStage==presentMonthsOpen+8) {
            monthlyEnergyPregnancy = 30.5f*requirementMonth8;
        } else if (lactationStage==presentMonthsOpen+9) {
            monthlyEnergyPregnancy = 30.5f*requirementMonth9;
        } else {
            monthlyEnergyPregnancy = 0;
        }
        return monthlyEnergyPregnancy; 
    }
    
    /**
     * Gets the total monthly energy requirement for a given 
     * parity, lactation stage and present months open. 
     */
    public float getMonthlyTotalEnergyRequirement(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        //get the components
        float monthlyEnergyMaintenanceAndProduction = getMonthlyEnergyMaintenanceAndProduction(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        // All three components are recomputed on every call, including the full-lactation
        // mobilization loop.
        float monthlyEnergyMobilizationAndGrowth = getMonthlyEnergyMobilizationAndGrowth(parity, presentMonthsOpen, lactationStage, aClass); 
        float monthlyEnergyPregnancy = getMonthlyEnergyPregnancy(presentMonthsOpen, lactationStage); 
        //calculate the total monthly energy requirement
        float monthlyTotalEnergyRequirement;
        // Energy released by weight loss offsets only 80 % of its value. For example, maintenance
        // 6000, mobilization −500 and pregnancy 0 give 6000 − 400 = 5600.
        if (monthlyEnergyMobilizationAndGrowth<0) {
            monthlyTotalEnergyRequirement = monthlyEnergyMaintenanceAndProduction+monthlyEnergyMobilizationAndGrowth*0.8f+monthlyEnergyPregnancy;
        } else {
            monthlyTotalEnergyRequirement = monthlyEnergyMaintenanceAndProduction+monthlyEnergyMobilizationAndGrowth+monthlyEnergyPregnancy;
        }
        return monthlyTotalEnergyRequirement;
    }
    
    /**
     * Gets the monthly feed intake capacity
     */
    public float getMonthlyFeedIntakeCapacity(int parity, int presentMonthsOpen, int lactationStage, int aClass) {
        //get current permanent component for calculating variation of milk production (raw)
        float aValue = meansPermanent[1][aClass-1]; 
        float monthlyResidualMilkYieldFromPermanentComponent = 0; 
        for (int i=1; i<=31; ++i) {
            float dailyResidualMilkYieldFromPermanentComponent; 
            if ((i>=1) && (i<31)) {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue;
            } else {
                dailyResidualMilkYieldFromPermanentComponent = myaf.getAgeAdjustmentFactor(parity)*aValue/2; 
            }
            monthlyResidualMilkYieldFromPermanentComponent += dailyResidualMilkYieldFromPermanentComponent; 
        }
        // Same yearly permanent figure as in the live-weight curve: 30.5 × age factor × a × 10.
        float yearlyResidualMilkYieldFromPermanentComponent = monthlyResidualMilkYieldFromPermanentComponent*10; 
        //current permanent component for calculating variation of milk production (relative)
        float adjustmentFactor = 1+(yearlyResidualMilkYieldFromPermanentComponent/(myaf.getMature305Yield()*myaf.getAgeAdjustmentFactor(parity)))*100*0.0032f; 
        
        float monthlyFeedIntakeCapacity;
        //check if it is an odd lactation stage
        if (lactationStage%2==1) {
            //odd lactation stage: 31 days starting at firstDay, the last day counts half
            //eg lactationStage 1 = day 1-31, lactationStage 3 = day 62-92
            int firstDay = (lactationStage-1)/2*61+1;
            monthlyFeedIntakeCapacity = 0; 
            // Consecutive months share one boundary day (31, 92, …), which each month counts at
            // half weight. The two halves add up to one full day, and each month totals 30.5
            // day-equivalents.
            for (int i=firstDay; i<=firstDay+30; ++i) {
                float dailyFeedIntakeCapacity = fic.getDailyFeedIntakeCapacity(parity, i, presentMonthsOpen); 
                //add daily feed intake to monthly value, the last day counts half
                if (i<firstDay+30) {
                    monthlyFeedIntakeCapacity += dailyFeedIntakeCapacity*adjustmentFactor;
                } else {
                    monthlyFeedIntakeCapacity += dailyFeedIntakeCapacity/2*adjustmentFactor;
                }
            }
            return monthlyFeedIntakeCapacity; 
        } else {
            //even lactation stage: 31 days starting at firstDay, the first day counts half
            //eg lactationStage 2 = day 31-61, lactationStage 4 = day 92-122
            int firstDay = (lactationStage-2)/2*61+31;
            monthlyFeedIntakeCapacity = 0; 
            for (int i=firstDay; i<=firstDay+30; ++i) {
                float dailyFeedIntakeCapacity = fic.getDailyFeedIntakeCapacity(parity, i, presentMonthsOpen); 
                //add daily feed intake to monthly value, the first day counts half
                if (i==firstDay) {
                    monthlyFeedIntakeCapacity += dailyFeedIntakeCapacity/2*adjustmentFactor;
                } else {
                    monthlyFeedIntakeCapacity += dailyFeedIntakeCapacity*adjustmentFactor;
                }
            }
            return monthlyFeedIntakeCapacity; 
        }
    }
    
    /**
     * Gets the sv of the roughage
     */
    public float getRoughageSV() {
        // Weighted sum of the three roughage SV values by their shares of the roughage. It equals
        // a weighted mean only when the shares sum to 1.
        float roughageSV = fifsc.getFreshGrassProportionRoughage()*fifsp.getFreshGrassSV()+
                           fifsc.getGrassSilageProportionRoughage()*fifsp.getGrassSilageSV()+
                           fifsc.getMaizeSilageProportionRoughage()*fifsp.getMaizeSilageSV();
        return roughageSV;
    }
    
    /**
     * Gets the VEM value of the roughage
     */
    public float getRoughageVEM() {
        // Same weighting applied to the VEM energy values.
        float roughageVEM = fifsc.getFreshGrassProportionRoughage()*fifsp.getFreshGrassVEM()+
                            fifsc.getGrassSilageProportionRoughage()*fifsp.getGrassSilageVEM()+
                            fifsc.getMaizeSilageProportionRoughage()*fifsp.getMaizeSilageVEM();
        return roughageVEM;
    }
    
    /**
     * Gets the monthly ration for a given parity, lactation stage and presentMonthsOpen.
     * level 3 for closed, and level 2 for open.
     */
    private double[] computeMonthlyRation(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) throws Exception {
        //create output array
        double[] monthlyRation = new double[2]; 
        //get monthly total energy requirement
        float monthlyTotalEnergyRequirement = getMonthlyTotalEnergyRequirement(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        //get monthly feed intake capacity
        float monthlyFeedIntakeCapacity = getMonthlyFeedIntakeCapacity(parity, presentMonthsOpen, lactationStage, aClass);   
        //get VEM and SV for roughage and concentrate
        float roughageSV = getRoughageSV();
        float roughageVEM = getRoughageVEM(); 
        float concentrateSV = fifsp.getConcentrateSV(); 
        float concentrateVEM = fifsp.getConcentrateVEM();
        
        //get minimum monthly amounts of roughage and concentrate
        float minimumMonthlyConcentrate = 61f;
        float minimumMonthlyRoughage = 0;
        
        //set up Linear Programming algorithm
        SizableProblemI prob = new Problem(4, 2); 
        // Maximization with objective coefficient 1 on roughage and none set on concentrate: the
        // program seeks the largest roughage amount that meets the constraints. Concentrate takes
        // whatever value the solver returns within them.
        prob.getMetadata().put("lp.isMaximize", "true"); 
        
        //add variables
        prob.newVariable("roughage").setObjectiveCoefficient(1); 
        prob.newVariable("concentrate"); 
       
        // The constraint types are passed as the solver's byte codes, and their relational meaning
        // is fixed by the solver library. The comments record which constraint each code is used
        // for.
        int constraintType11 = 11; //type of the intake capacity constraint
        int constraintType12 = 12; //type of the minimum amount constraints
        int constraintType13 = 13; //type of the energy requirement constraint
        
        //add constraints
        prob.newConstraint("c1").setType((byte)constraintType12).setRightHandSide(minimumMonthlyRoughage); 
        prob.newConstraint("c2").setType((byte)constraintType12).setRightHandSide(minimumMonthlyConcentrate); 
        // The energy right-hand side is the full monthly requirement, including pregnancy and the
        // 80 %-weighted mobilization.
        prob.newConstraint("c3").setType((byte)constraintType13).setRightHandSide(monthlyTotalEnergyRequirement); 
        // The capacity right-hand side already includes the permanent-class adjustment factor.
        prob.newConstraint("c4").setType((byte)constraintType11).setRightHandSide(monthlyFeedIntakeCapacity); 
                
        //assign constraint parameters
        prob.setCoefficientAt("c1", "roughage", 1); 
        prob.setCoefficientAt("c3", "roughage", roughageVEM); 
        prob.setCoefficientAt("c4", "roughage", roughageSV);         
        prob.setCoefficientAt("c2", "concentrate", 1); 
        prob.setCoefficientAt("c3", "concentrate", concentrateVEM); 
        prob.setCoefficientAt("c4", "concentrate", concentrateSV); 
        
        //run simplex algorithm
        LinearProgrammingI lp = new DenseSimplex(prob); 
        lp.solve();
        
        //assign output
        double roughage = lp.getSolution().elementAt(0); 
        monthlyRation[0] = roughage;  
        double concentrate = lp.getSolution().elementAt(1); 
        monthlyRation[1] = concentrate; 
        return monthlyRation; 
    }
    
    /**
     * converts monthly ration computed by the Linear Programming algorithm functioning in double format to an output in float format.
     */
    private float[] convertMonthlyRationToFloat(int level, int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        // Narrows the two solution values to float. Any failure is rethrown as an
        // IllegalStateException carrying the full state, which aborts the constructor when it
        // happens during table filling.
        try {
            double[] rationDouble = computeMonthlyRation(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
            float[] rationFloat = new float[2]; 
            rationFloat[0] = (float)rationDouble[0]; 
            rationFloat[1] = (float)rationDouble[1]; 
            return rationFloat; 
        } catch (Exception e) {
            // The message is printed to standard output before the exception is raised, so each
            // failure also appears on the console.
            System.out.println("Error with Linear Programming"); 
            throw new IllegalStateException("Error with Linear Programming for parity " + parity + ", present months open " + presentMonthsOpen + ", previous months open " + previousMonthsOpen + ", lactation stage " + lactationStage + ", a class " + aClass + ", x class " + xClass, e); 
        }
    }
    
    /**
     * Initializes the rations of roughage and concentrate for each possible 
     * lactation history configuration
     */
    private void initializeMonthlyRationsFloat() {
        // Closed-cow rations, one linear program per cell.
        rationsFloat = new float[isas.getLactationCount()][][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            rationsFloat[i] = new float[isas.getOpenPeriodCountChild1()][][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                rationsFloat[i][j] = new float[isas.getOpenPeriodCountChild1()][][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    rationsFloat[i][j][k] = new float[isas.getLactationLength()][][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        rationsFloat[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            rationsFloat[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()][];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                // Level 3 makes the energy calculation read the closed milk
                                // totals.
                                rationsFloat[i][j][k][l][m][n] = convertMonthlyRationToFloat(3, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);
                            }
                        }
                    }
                }
            }
        }    
    }
    
    /**
     * Gets the monthly ration in float format for a given parity, present months open, previous months open, lactation stage, a class and x class class
     */
    public float[] getMonthlyRationFloat(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        // Returns the stored two-element array itself, so a caller writing into it changes what
        // later callers of this getter see.
        float[] monthlyRationFloat = rationsFloat[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyRationFloat;
    }
    
    /**
     * Initializes the rations of roughage and concentrate for each possible 
     * lactation history configuration for open cows
     */
    private void initializeMonthlyRationsFloatOpen() {
        // Open-cow rations over the open-table dimensions.
        rationsFloatOpen = new float[isas.getLactationCount()][][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            rationsFloatOpen[i] = new float[isas.getLactationLengthOpen()][][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                rationsFloatOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    rationsFloatOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        rationsFloatOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            rationsFloatOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()][];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                // Level 2 is not 3, so the energy calculation reads the open milk
                                // totals.
                                rationsFloatOpen[i][j][k][l][m][n] = convertMonthlyRationToFloat(2, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);
                            }
                        }
                    }
                }
            }
        }    
    }
    
    /**
     * Gets the monthly ration in float format for a given parity, present months open, previous months open, lactation stage, a class and x class class
     * for open cows.
     */
    public float[] getMonthlyRationFloatOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        // As with the closed getter, the stored array is returned as is.
        float[] monthlyRationFloat = rationsFloatOpen[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyRationFloat;
    }
    
    /**
     * Gets the monthly milk revenue for a given parity, present months open, 
     * previous months open, lactation stage, a class and x class class.
     */
    public float getMonthlyMilkRevenue(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        float monthlyMilkRevenue = monthlyMilkRevenues[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyMilkRevenue;
    }
    
    /**
     * Initializes the monthly milk revenues.
     */
    private void initializeMonthlyMilkRevenues() {
        // Milk revenues for closed cows, one value per cell of the six-index layout.
        monthlyMilkRevenues = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            monthlyMilkRevenues[i] = new float[isas.getOpenPeriodCountChild1()][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                monthlyMilkRevenues[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    monthlyMilkRevenues[i][j][k] = new float[isas.getLactationLength()][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        monthlyMilkRevenues[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            monthlyMilkRevenues[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                //get values for milk yield, fat and protein yield
                                float monthlyMilkYield = getMonthlyTotalMilkYield(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                float monthlyFatYield = getMonthlyFatYield(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                float monthlyProteinYield = getMonthlyProteinYield(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                //get prices
                                float milkPrice = prices.getCarrierPrice(); 
                                float fatPrice = prices.getFatPrice();
                                float proteinPrice = prices.getProteinPrice();
                                // Revenue is milk × carrier price + fat × fat price + protein ×
                                // protein price. For example, 900, 40 and 32 kg at 0.01, 3 and 5
                                // give 9 + 120 + 160 = 289.
                                monthlyMilkRevenues[i][j][k][l][m][n] = monthlyMilkYield*milkPrice+monthlyFatYield*fatPrice+monthlyProteinYield*proteinPrice; 
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gets the monthly milk revenue for a given parity, present months open, 
     * previous months open, lactation stage, a class and x class class, for open cows.
     */
    public float getMonthlyMilkRevenueOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        float monthlyMilkRevenue = monthlyMilkRevenuesOpen[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyMilkRevenue;
    }
    
    /**
     * Initializes the monthly milk revenues. For open cows.
     */
    private void initializeMonthlyMilkRevenuesOpen() {
        // Open-cow revenues combine the open milk, fat and protein tables with the same prices.
        monthlyMilkRevenuesOpen = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            monthlyMilkRevenuesOpen[i] = new float[isas.getLactationLengthOpen()][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                monthlyMilkRevenuesOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    monthlyMilkRevenuesOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        monthlyMilkRevenuesOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            monthlyMilkRevenuesOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                //get values for milk yield, fat and protein yield
                                float monthlyMilkYield = getMonthlyTotalMilkYieldOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                float monthlyFatYield = getMonthlyFatYieldOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                float monthlyProteinYield = getMonthlyProteinYieldOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass);  
                                //get prices
                                float milkPrice = prices.getCarrierPrice(); 
                                float fatPrice = prices.getFatPrice();
                                float proteinPrice = prices.getProteinPrice();
                                monthlyMilkRevenuesOpen[i][j][k][l][m][n] = monthlyMilkYield*milkPrice+monthlyFatYield*fatPrice+monthlyProteinYield*proteinPrice; 
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gets the monthly feed cost for a given parity, present months open, 
     * previous months open, lactation stage, a class and x class class.
     */
    public float getMonthlyFeedCost(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        float monthlyFeedCost = monthlyFeedCosts[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyFeedCost;
    }    
    
    /**
     * Initializes the monthly feed costs.
     */
    private void initializeMonthlyFeedCosts() {
        // Feed cost prices the stored ration and does not rerun the linear program.
        monthlyFeedCosts = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            monthlyFeedCosts[i] = new float[isas.getOpenPeriodCountChild1()][][][][];
            for (int j=0; j<isas.getOpenPeriodCountChild1(); ++j) { //present months open
                monthlyFeedCosts[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    monthlyFeedCosts[i][j][k] = new float[isas.getLactationLength()][][];
                    for (int l=0; l<isas.getLactationLength(); ++l) { //each month
                        monthlyFeedCosts[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            monthlyFeedCosts[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                //get ration
                                float[] monthlyRation = getMonthlyRationFloat(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
                                float concentratePrice = prices.getConcentratePrice(); 
                                // Roughage price is the composition-weighted sum of the fresh
                                // grass, grass silage and maize silage prices, the same weighting
                                // used for roughage SV and VEM.
                                float roughagePrice = fifsc.getFreshGrassProportionRoughage()*prices.getFreshGrassPrice()+
                                                      fifsc.getGrassSilageProportionRoughage()*prices.getGrassSilagePrice()+
                                                      fifsc.getMaizeSilageProportionRoughage()*prices.getMaizeSilagePrice();                                
                                // Example: 500 roughage at 0.1 and 100 concentrate at 0.25 cost 50
                                // + 25 = 75.
                                float monthlyFeedCost = monthlyRation[0]*roughagePrice+monthlyRation[1]*concentratePrice;
                                monthlyFeedCosts[i][j][k][l][m][n] = monthlyFeedCost; 
                            }
                        }
                    }
                }
            }
        }        
    }
    
    /**
     * Gets the monthly feed cost for a given parity, present months open, 
     * previous months open, lactation stage, a class and x class class, for open cows.
     */
    public float getMonthlyFeedCostOpen(int parity, int presentMonthsOpen, int previousMonthsOpen, int lactationStage, int aClass, int xClass) {
        float monthlyFeedCost = monthlyFeedCostsOpen[parity-1][presentMonthsOpen-2][previousMonthsOpen-2][lactationStage-1][aClass-1][xClass-1];
        return monthlyFeedCost;
    }    
    
    /**
     * Initializes the monthly feed costs. For open cows.
     */
    private void initializeMonthlyFeedCostsOpen() {
        // Open-cow feed costs price the open rations the same way.
        monthlyFeedCostsOpen = new float[isas.getLactationCount()][][][][][];
        for (int i=0; i<isas.getLactationCount(); ++i) { //parity 
            monthlyFeedCostsOpen[i] = new float[isas.getLactationLengthOpen()][][][][];
            for (int j=0; j<isas.getLactationLengthOpen(); ++j) { //present months open
                monthlyFeedCostsOpen[i][j] = new float[isas.getOpenPeriodCountChild1()][][][];
                for (int k=0; k<isas.getOpenPeriodCountChild1(); ++k) { //previous months open
                    monthlyFeedCostsOpen[i][j][k] = new float[isas.getLactationLengthOpen()][][];
                    for (int l=0; l<isas.getLactationLengthOpen(); ++l) { //each month
                        monthlyFeedCostsOpen[i][j][k][l] = new float[isas.getBreedingValueClassesChild1()][];
                        for (int m=0; m<isas.getBreedingValueClassesChild1(); ++m) { //each permanent class
                            monthlyFeedCostsOpen[i][j][k][l][m] = new float[isas.getTemporaryValueClassesBeforeCalvingChild2()];
                            for (int n=0; n<isas.getTemporaryValueClassesBeforeCalvingChild2(); ++n) { //each temporary class
                                int parity = i+1; 
                                int presentMonthsOpen = j+2; 
                                int previousMonthsOpen = k+2; 
                                int lactationStage = l+1; 
                                int aClass = m+1; 
                                int xClass = n+1; 
                                //get ration
                                float[] monthlyRation = getMonthlyRationFloatOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
                                float concentratePrice = prices.getConcentratePrice(); 
                                float roughagePrice = fifsc.getFreshGrassProportionRoughage()*prices.getFreshGrassPrice()+
                                                      fifsc.getGrassSilageProportionRoughage()*prices.getGrassSilagePrice()+
                                                      fifsc.getMaizeSilageProportionRoughage()*prices.getMaizeSilagePrice();                                
                                float monthlyFeedCost = monthlyRation[0]*roughagePrice+monthlyRation[1]*concentratePrice;
                                monthlyFeedCostsOpen[i][j][k][l][m][n] = monthlyFeedCost; 
                            }
                        }
                    }
                }
            }
        }        
    }
    
    /**
     * Gets the monthly sundry cost for a given parity, lactation stage and present months open. 
     */  
    public float getMonthlySundryCost(int parity, int presentMonthsOpen, int lactationStage, int aClass) {
        //get costs from prices
        float interestCost = getCarcassValue(parity, presentMonthsOpen, lactationStage, aClass)*prices.getMonthlyInterestRate()/100;
        float veterinaryCost = prices.getVeterinaryCosts(presentMonthsOpen, lactationStage); 
        float assetsCost = prices.getMonthlyCostsFixedAssets();
        float monthlySundryCost = interestCost+veterinaryCost+assetsCost; 
        return monthlySundryCost; 
    }
    
    /**
     * Gets the calf revenue
     */
    public float getCalfRevenue() {
        // Both calves start from birth weight times the bull calf price, minus the calf feeding
        // cost. The heifer also loses the heifer value difference, and both are scaled by the
        // survival rate. Example: 40 × 5 − 50 = 150 and 150 − 20 = 130; with 0.9 survival this
        // gives 135 and 117.
        float valueBullCalf = (nbc.getAverageBirthWeight()*prices.getBullCalfPricePrice()-prices.getCalfFeedingCosts())*nbc.getAverageSurvivalRate();
        float valueHeiferCalf = (nbc.getAverageBirthWeight()*prices.getBullCalfPricePrice()-prices.getCalfFeedingCosts()-prices.getHeiferCalfValueDifference())*nbc.getAverageSurvivalRate();
        // Equal sex chances make the result the plain average, 126 in the example above.
        float chanceBullCalf = 0.5f;
        float chanceHeiferCalf = 0.5f;
        return chanceBullCalf*valueBullCalf+chanceHeiferCalf*valueHeiferCalf;
    }
    
    /**
     * Gets the monthly carcass value for a given parity, present months open and lactation stage.
     */
    public float getCarcassValue(int parity, int presentMonthsOpen, int lactationStage, int aClass) {
        //get live weight of cow from curve
        int firstDayOfMonth = ((lactationStage-1)*31)+1-(lactationStage-1)/2; 
        // The weight comes from the lactation curve without pregnancy, on the first day only.
        float liveWeightAtBeginningOfMonth = getDailyLiveWeightFromCurveFunctionAgeLactation(parity, firstDayOfMonth, aClass); 
        //get monthly dressing percentage
        float monthlyDP = scv.getMonthlyDressingPercentage(parity, presentMonthsOpen, lactationStage); 
        //get carcass price
        float carcassPrice = prices.getCarcassPrice(); 
        //get carcass value
        float carcassValue = liveWeightAtBeginningOfMonth*monthlyDP/100*carcassPrice;
        return carcassValue; 
    }
        
    /**
     * Gets the replacement cost (the price of a replacement heifer).
     */
    public float getReplacementCost() {
        return prices.getReplacementHeiferPrice();  
    } 
    
    /**
     * Gets the involuntary culling probability for a given history
     */
    public float getMarginalProbabilityInvoluntaryCulling(int parity, 
                                                          int presentMonthsOpen, 
                                                          int lactationStage) {
        // Turns absolute culling probabilities (parity percentage × within-parity proportion for a
        // month) into a probability conditional on reaching this stage.
        float currentPercentagePerParity = icpp.getParityPercentage(parity); 
        float currentPercentageWithinParity = icpwp.getMonthlyProportion(presentMonthsOpen, lactationStage); 
        float multiplierPreviousMonths = 1;
        // The running product of (1 − marginal) equals 1 minus the sum of earlier absolute
        // probabilities, because each marginal is its absolute value divided by the product so
        // far. Example with 0.03 per month: month 1 has marginal 0.03 and leaves 0.97, so month 2
        // gives 0.03 / 0.97 ≈ 0.0309. Stage 1 skips the loop and divides by 1.
        for (int i=1; i<lactationStage; ++i) {
            float absoluteProbabilityMonthi = icpp.getParityPercentage(parity)*icpwp.getMonthlyProportion(presentMonthsOpen, i);
            float marginalProbabilityMonthi = absoluteProbabilityMonthi/multiplierPreviousMonths;
            multiplierPreviousMonths *= (1f-marginalProbabilityMonthi); 
        }
        float currentMarginalProbability = currentPercentagePerParity*currentPercentageWithinParity/multiplierPreviousMonths; 
        // The correction factor scales only the final marginal probability, not the survival
        // product.
        return correctionFactorInvoluntaryCulling*currentMarginalProbability;
    }
    
    /**
     * Gets the involuntary culling costs
     */
    public float getTotalCostsInvoluntaryCulling(int level, 
                                                 int parity, 
                                                 int presentMonthsOpen, 
                                                 int previousMonthsOpen, 
                                                 int lactationStage, 
                                                 int aClass, 
                                                 int xClass) {
        //get percentage change in milk revenue
        float milkLossPerParity = icmlpp.getMilkLossAverage(parity);
        float milkLossWithinParity = icmlwp.getMilkLossAdjustment(presentMonthsOpen, lactationStage);
        // Loss per parity plus the within-parity adjustment is used as a fraction: it multiplies
        // revenue directly and scales FPCM by (1 − loss) in the energy formula below.
        float percentageMilkRevenueChange = milkLossPerParity+milkLossWithinParity;
        //calculate change in milk revenue
        float valueMilkRevenueChange;
        if (level==3) {
            // Level 3 reads the closed revenue table and any other level the open one.
            valueMilkRevenueChange = getMonthlyMilkRevenue(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass)*percentageMilkRevenueChange; 
        } else {
            valueMilkRevenueChange = getMonthlyMilkRevenueOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass)*percentageMilkRevenueChange; 
        }
        //calculate the new energy requirement for maintenance and production when culling is involuntary
        //get parameters
        float multiplierLW = fiemam.getLiveWeightMultiplier(); 
        float multiplierOutdoorGrazing = fiemam.getOutdoorGrazingMultiplier(); 
        float multiplierFPCM = fiemam.getFPCMMultiplier(); 
        float constant = fiemam.getConstant(); 
        float multiplier = fiemam.getMultiplier(); 
        //get monthly average live weight
        float monthlyAverageLiveWeight = getAverageMonthlyLiveWeightFromCurve(parity, lactationStage, presentMonthsOpen, aClass); 
        //get average daily fat and protein corrected milk yield
        float dailyAverageFPCM = getAverageDailyFPCM(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        //calculate daily energy need for maintenance and milk production
        float involuntaryDailyAverageEnergyMaintenanceAndProduction = (float)((multiplierLW*Math.pow(monthlyAverageLiveWeight, 0.75)*multiplierOutdoorGrazing+
                                                                       multiplierFPCM*dailyAverageFPCM*(1-percentageMilkRevenueChange))*
                                                                       (1+((dailyAverageFPCM*(1-percentageMilkRevenueChange)-constant)*multiplier)));
        //calculate monthly energy need for maintenance and milk production
        float involuntaryMonthlyEnergyMaintenanceAndProduction = 30.5f*involuntaryDailyAverageEnergyMaintenanceAndProduction; 
        //calculate the percentage change in total feed costs
        float originalMonthlyEnergyMaintenanceAndProduction = getMonthlyEnergyMaintenanceAndProduction(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        // The denominator is the full total requirement, including mobilization and pregnancy,
        // while the numerator compares only maintenance and production.
        float originalMonthlyTotalEnergyRequirement = getMonthlyTotalEnergyRequirement(level, parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass); 
        // Saved energy as a share of total energy. For example, original 6000, reduced 5400 and
        // total 7000 give 600 / 7000 ≈ 0.0857. Applied to a feed cost of 100 and negated, this
        // yields about −8.57.
        float percentageFeedCostsChange = (originalMonthlyEnergyMaintenanceAndProduction-involuntaryMonthlyEnergyMaintenanceAndProduction)/originalMonthlyTotalEnergyRequirement; 
        //calculate the value of the feed cost change
        float valueFeedCostsChange;
        if (level==3) {
            // The sign flip books the feed saving as a negative cost.
            valueFeedCostsChange = getMonthlyFeedCost(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass)*percentageFeedCostsChange*(-1);
        } else {
            valueFeedCostsChange = getMonthlyFeedCostOpen(parity, presentMonthsOpen, previousMonthsOpen, lactationStage, aClass, xClass)*percentageFeedCostsChange*(-1);
        }
        //get veterinary cost of involuntary culling
        float valueVeterinaryCostsChange = icoc.getExtraVetCost();
        //calculate the value of the carcass in case of involuntary culling
        float orginalCarcassValue = getCarcassValue(parity, presentMonthsOpen, lactationStage, aClass);
        // Carcass loss is given in percent of the normal carcass value.
        float percentageCarcassValueChange = icoc.getLossCarcassValue()/100; 
        float valueCarcassValueChange = orginalCarcassValue*percentageCarcassValueChange; 
                 
        //calculate the total costs of involuntary culling
        float totalCostsInvoluntaryCulling = valueMilkRevenueChange+valueFeedCostsChange+valueVeterinaryCostsChange+valueCarcassValueChange; 
        return totalCostsInvoluntaryCulling; 
    }
    
    /**
    * Gets the monthly absolute probability for conception for a given parity
    * and lactation stage.
    */
    public float getMonthlyProbabilityConception(int parity, 
                                                 int lactationStage) {
        //create month limits
        float[][] limitsMonths = new float[8][]; 
        // Month windows are 30.5 days wide and start at day 45.75: month 1 is [45.75, 76.25] and
        // month 2 is [76.25, 106.75], up to eight months.
        float firstDayMonths = 45.75f; 
        float lastDayMonths = 76.25f;  
        for (int i=1; i<=8; ++i) {
            limitsMonths[i-1] = new float[2]; 
            limitsMonths[i-1][0] = firstDayMonths; 
            firstDayMonths += 30.5f; 
            limitsMonths[i-1][1] = lastDayMonths; 
            lastDayMonths += 30.5f; 
        }
        //create oestrus cycles limits
        float[][] limitsOestrusCycles = new float[12][]; 
        // Twelve oestrus-cycle windows, each 30.5 days wide but starting 21 days apart: cycle 1 is
        // [45.75, 76.25], cycle 2 [66.75, 97.25] and cycle 3 [87.75, 118.25].
        float firstDayOestrus = 45.75f; 
        float lastDayOestrus = 76.25f; 
        for (int i=1; i<=12; ++i) {
            limitsOestrusCycles[i-1] = new float[2]; 
            limitsOestrusCycles[i-1][0] = firstDayOestrus; 
            firstDayOestrus += 21f; 
            limitsOestrusCycles[i-1][1] = lastDayOestrus;
            lastDayOestrus += 21f;
        }
        //map the oestrus cycles over the months
        float[][] distributionOestrusCycles = new float[8][12]; 
        // Share of each cycle window falling in each month window, tested in order: fully inside,
        // starts inside, ends inside, outside. Example: cycle 2 gives (76.25 − 66.75)/30.5 ≈ 0.311
        // in month 1 and (97.25 − 76.25)/30.5 ≈ 0.689 in month 2; cycle 3 gives 19/30.5 ≈ 0.623 in
        // month 2.
        for (int i=1; i<=8; ++i) {
            for (int j=1; j<=12; ++j) {
                if ((limitsOestrusCycles[j-1][0]>=limitsMonths[i-1][0])&&(limitsOestrusCycles[j-1][1]<=limitsMonths[i-1][1])) {
                //cycle falls fully in month
                    distributionOestrusCycles[i-1][j-1] = 1f; 
                } else if ((limitsOestrusCycles[j-1][0]>=limitsMonths[i-1][0])&&(limitsOestrusCycles[j-1][0]<=limitsMonths[i-1][1])) {
                //beginning of cycle falls in month
                    distributionOestrusCycles[i-1][j-1] = (limitsMonths[i-1][1]-limitsOestrusCycles[j-1][0])/30.5f; 
                } else if ((limitsOestrusCycles[j-1][1]<=limitsMonths[i-1][1])&&(limitsOestrusCycles[j-1][1]>=limitsMonths[i-1][0])) {
                //end of cycle falls in month
                    distributionOestrusCycles[i-1][j-1] = (limitsOestrusCycles[j-1][1]-limitsMonths[i-1][0])/30.5f;
                } else {
                //cycle falls out of month
                    distributionOestrusCycles[i-1][j-1] = 0; 
                }
            }
        }
        //calculate the absolute probabilities of conception
        //initialize
        float total = 0; 
        // The rows of distributionOestrusCycles are read as months counted from the month of first
        // insemination, not as calendar stages.
        float averageConceptionRate = icrpp.getAverageConceptionRate(parity); 
        float heatDetectionRate = ioi.getHeatDetectionRate(); 
        //loop over all lactation history configurations
        for (int j=0; j<=lactationStage-2; ++j) { //loop over the months
            // Cohort first inseminated this month: conception is added at cycle 1, counted at half
            // the rate, and at cycle 2 for those not conceived at cycle 1. The i = 2 pass adds
            // nothing in this branch.
            if (j==lactationStage-2) { 
            //first insemination has not taken place yet
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    // Each i pass refetches the same inputs; only the i values with a branch
                    // contribute.
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage);
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    if (i==0) { //no cycles initiated
                        float proportion = firstInseminations*distributionOestrusCycles[0][0];
                        float fraction = proportion*adjustedConceptionRateNow*heatDetectionRate/2; 
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = firstInseminations*distributionOestrusCycles[0][0]*distributionOestrusCycles[0][1]*(1-(adjustedConceptionRateNow*heatDetectionRate/2));
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }
                }
            } else if (j==lactationStage-2-1) { 
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    // The cohort share and the earlier rate are read for the insemination month
                    // lactationStage−1, the current rate for this month.
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-1);
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateOneMonthBefore*heatDetectionRate/2));
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*distributionOestrusCycles[1][1];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*(distributionOestrusCycles[0][1]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                                 distributionOestrusCycles[1][1]*(1-adjustedConceptionRateNow*heatDetectionRate))*distributionOestrusCycles[1][2];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } 
                }
            } else if (j==lactationStage-2-2) { 
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-2);
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateTwoMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateNow*heatDetectionRate);
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*distributionOestrusCycles[2][2];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*distributionOestrusCycles[2][3];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==2) { //two cycles initiated             
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           (distributionOestrusCycles[2][3]*(1-adjustedConceptionRateNow*heatDetectionRate))*
                                           distributionOestrusCycles[2][4];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }  
                }
            } else if (j==lactationStage-2-3) { 
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-3);
                    float adjustmentConceptionRateThreeMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-3); 
                    float adjustedConceptionRateThreeMonthBefore = averageConceptionRate*adjustmentConceptionRateThreeMonthBefore; 
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateThreeMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionFourthCycle = distributionOestrusCycles[2][3]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[3][3]*(1-adjustedConceptionRateNow*heatDetectionRate);
                    float proportionFifthCycle = distributionOestrusCycles[2][4]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[3][4]*(1-adjustedConceptionRateNow*heatDetectionRate);
                                
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*distributionOestrusCycles[3][3];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*distributionOestrusCycles[3][4];
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==2){ //two cycles initiated      
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*distributionOestrusCycles[3][5]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }
                }
            } else if (j==lactationStage-2-4) { 
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-4);
                    float adjustmentConceptionRateFourMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-4); 
                    float adjustedConceptionRateFourMonthBefore = averageConceptionRate*adjustmentConceptionRateFourMonthBefore; 
                    float adjustmentConceptionRateThreeMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-3); 
                    float adjustedConceptionRateThreeMonthBefore = averageConceptionRate*adjustmentConceptionRateThreeMonthBefore; 
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateFourMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionFourthCycle = distributionOestrusCycles[2][3]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[3][3]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionFifthCycle = distributionOestrusCycles[2][4]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[3][4]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionSixthCycle = distributionOestrusCycles[3][5]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[4][5]*(1-adjustedConceptionRateNow*heatDetectionRate);             
                                
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*distributionOestrusCycles[4][5]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*distributionOestrusCycles[4][6]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    } else if (i==2) { //two cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           (distributionOestrusCycles[4][6]*(1-adjustedConceptionRateNow*heatDetectionRate))*
                                           distributionOestrusCycles[4][7]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow; 
                        total += fraction; 
                    }
                }                    
            } else if (j==lactationStage-2-5) {
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-5);
                    float adjustmentConceptionRateFiveMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-5); 
                    float adjustedConceptionRateFiveMonthBefore = averageConceptionRate*adjustmentConceptionRateFiveMonthBefore; 
                    float adjustmentConceptionRateFourMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-4); 
                    float adjustedConceptionRateFourMonthBefore = averageConceptionRate*adjustmentConceptionRateFourMonthBefore; 
                    float adjustmentConceptionRateThreeMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-3); 
                    float adjustedConceptionRateThreeMonthBefore = averageConceptionRate*adjustmentConceptionRateThreeMonthBefore; 
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateFiveMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate);
                    float proportionFourthCycle = distributionOestrusCycles[2][3]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[3][3]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionFifthCycle = distributionOestrusCycles[2][4]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[3][4]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionSixthCycle = distributionOestrusCycles[3][5]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[4][5]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionSeventhCycle = distributionOestrusCycles[4][6]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                   distributionOestrusCycles[5][6]*(1-adjustedConceptionRateNow*heatDetectionRate);
                    float proportionEighthCycle = distributionOestrusCycles[4][7]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[5][7]*(1-adjustedConceptionRateNow*heatDetectionRate);
                                            
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*distributionOestrusCycles[5][6]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*distributionOestrusCycles[5][7]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==2) { //two cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*distributionOestrusCycles[5][8]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }
                }
            } else if (j==lactationStage-2-6) {
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-6);
                    float adjustmentConceptionRateSixMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-6); 
                    float adjustedConceptionRateSixMonthBefore = averageConceptionRate*adjustmentConceptionRateSixMonthBefore; 
                    float adjustmentConceptionRateFiveMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-5); 
                    float adjustedConceptionRateFiveMonthBefore = averageConceptionRate*adjustmentConceptionRateFiveMonthBefore; 
                    float adjustmentConceptionRateFourMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-4); 
                    float adjustedConceptionRateFourMonthBefore = averageConceptionRate*adjustmentConceptionRateFourMonthBefore; 
                    float adjustmentConceptionRateThreeMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-3); 
                    float adjustedConceptionRateThreeMonthBefore = averageConceptionRate*adjustmentConceptionRateThreeMonthBefore; 
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateSixMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateSixMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate);
                    float proportionFourthCycle = distributionOestrusCycles[2][3]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[3][3]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate);
                    float proportionFifthCycle = distributionOestrusCycles[2][4]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[3][4]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate);
                    float proportionSixthCycle = distributionOestrusCycles[3][5]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[4][5]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionSeventhCycle = distributionOestrusCycles[4][6]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                   distributionOestrusCycles[5][6]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionEighthCycle = distributionOestrusCycles[4][7]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[5][7]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionNinethCycle = distributionOestrusCycles[5][8]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[6][8]*(1-adjustedConceptionRateNow*heatDetectionRate);
                                           
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*distributionOestrusCycles[6][8]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*proportionNinethCycle*distributionOestrusCycles[6][9]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==2) { //two cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*proportionNinethCycle*
                                           (distributionOestrusCycles[6][9]*(1-adjustedConceptionRateNow*heatDetectionRate))*
                                           distributionOestrusCycles[6][10]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }
                }                    
            } else if (j==lactationStage-2-7) {
            //first insemination has taken place already
                for (int i=0; i<3; ++i) { //loop over the number of initiated cycles
                    float firstInseminations = idfi.getMonthlyProportionFirstInseminations(parity, lactationStage-7);
                    float adjustmentConceptionRateSevenMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-7); 
                    float adjustedConceptionRateSevenMonthBefore = averageConceptionRate*adjustmentConceptionRateSevenMonthBefore; 
                    float adjustmentConceptionRateSixMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-6); 
                    float adjustedConceptionRateSixMonthBefore = averageConceptionRate*adjustmentConceptionRateSixMonthBefore; 
                    float adjustmentConceptionRateFiveMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-5); 
                    float adjustedConceptionRateFiveMonthBefore = averageConceptionRate*adjustmentConceptionRateFiveMonthBefore; 
                    float adjustmentConceptionRateFourMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-4); 
                    float adjustedConceptionRateFourMonthBefore = averageConceptionRate*adjustmentConceptionRateFourMonthBefore; 
                    float adjustmentConceptionRateThreeMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-3); 
                    float adjustedConceptionRateThreeMonthBefore = averageConceptionRate*adjustmentConceptionRateThreeMonthBefore; 
                    float adjustmentConceptionRateTwoMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-2); 
                    float adjustedConceptionRateTwoMonthBefore = averageConceptionRate*adjustmentConceptionRateTwoMonthBefore; 
                    float adjustmentConceptionRateOneMonthBefore = icrwp.getConceptionRateAdjustmentFactor(lactationStage-1); 
                    float adjustedConceptionRateOneMonthBefore = averageConceptionRate*adjustmentConceptionRateOneMonthBefore; 
                    float adjustmentConceptionRateNow = icrwp.getConceptionRateAdjustmentFactor(lactationStage); 
                    float adjustedConceptionRateNow = averageConceptionRate*adjustmentConceptionRateNow; 
                    float proportionFirstCycle = firstInseminations*distributionOestrusCycles[0][0]*(1-(adjustedConceptionRateSevenMonthBefore*heatDetectionRate/2));
                    float proportionSecondCycle = distributionOestrusCycles[0][1]*(1-adjustedConceptionRateSevenMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[1][1]*(1-adjustedConceptionRateSixMonthBefore*heatDetectionRate);
                    float proportionThirdCycle = distributionOestrusCycles[1][2]*(1-adjustedConceptionRateSixMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[2][2]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate);
                    float proportionFourthCycle = distributionOestrusCycles[2][3]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[3][3]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate);
                    float proportionFifthCycle = distributionOestrusCycles[2][4]*(1-adjustedConceptionRateFiveMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[3][4]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate);
                    float proportionSixthCycle = distributionOestrusCycles[3][5]*(1-adjustedConceptionRateFourMonthBefore*heatDetectionRate)+
                                                 distributionOestrusCycles[4][5]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate);
                    float proportionSeventhCycle = distributionOestrusCycles[4][6]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                   distributionOestrusCycles[5][6]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionEighthCycle = distributionOestrusCycles[4][7]*(1-adjustedConceptionRateThreeMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[5][7]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate);
                    float proportionNinethCycle = distributionOestrusCycles[5][8]*(1-adjustedConceptionRateTwoMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[6][8]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate);
                    float proportionTenthCycle = distributionOestrusCycles[6][9]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                  distributionOestrusCycles[7][9]*(1-adjustedConceptionRateNow*heatDetectionRate);
                    float proportionEleventhCycle = distributionOestrusCycles[6][10]*(1-adjustedConceptionRateOneMonthBefore*heatDetectionRate)+
                                                    distributionOestrusCycles[7][10]*(1-adjustedConceptionRateNow*heatDetectionRate);
                                                    
                    if (i==0) { //no cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*proportionNinethCycle*
                                           distributionOestrusCycles[7][9]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==1) { //one cycle initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*proportionNinethCycle*
                                           proportionTenthCycle*distributionOestrusCycles[7][10]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    } else if (i==2) { //two cycles initiated
                        float proportion = proportionFirstCycle*proportionSecondCycle*proportionThirdCycle*
                                           proportionFourthCycle*proportionFifthCycle*proportionSixthCycle*
                                           proportionSeventhCycle*proportionEighthCycle*proportionNinethCycle*
                                           proportionTenthCycle*proportionEleventhCycle*distributionOestrusCycles[7][11]; 
                        float fraction = proportion*heatDetectionRate*adjustedConceptionRateNow;
                        total += fraction; 
                    }
                }
            }
        }
        // Sum over cohorts and cycles of the absolute probability of conceiving in this stage.
        return total;
    }
    
    /**
    * Gets the marginal monthly probability for conception for a given parity
    * and lactation stage.
    */
    public float getMarginalMonthlyProbabilityConception(int parity, int lactationStage) {
        // Probability of conception in this stage given none earlier: the absolute probability
        // divided by 1 minus the sum of absolute probabilities for stages 2 to lactationStage−1
        // (stage 1 is always 0). Example: 0.2 at stage 2 and 0.15 at stage 3 give 0.15 / 0.8 =
        // 0.1875 for stage 3. Each call recomputes every earlier stage.
        float probabilityAbsoluteNow = getMonthlyProbabilityConception(parity, lactationStage);
        float sum = 0; 
        for (int i=2; i<lactationStage; ++i) {
            float probabilityAbsoluteBefore = getMonthlyProbabilityConception(parity, i); 
            sum += probabilityAbsoluteBefore;
        }
        float probabilityMarginal = probabilityAbsoluteNow/(1-sum);
        return probabilityMarginal;
    }
    
    /**
    * Gets the monthly insemination cost
    */
    public float getMonthlyInseminationCost() {
        // Flat monthly insemination price, independent of parity and stage.
        return prices.getMonthlyAIPrice(); 
    }
    
    /**
     * Initializes the state space model matrices used for the transition probabilities.
     */
    private void initializeTransitionProbabilitySSM() {
        // Eight monthly updates per parity plus the prior at index 0, so 3 parities give 25 slots.
        int updates = isas.getLactationCount()*8+1; 
        C = new DoubleMatrix2D[updates]; 
        R = new DoubleMatrix2D[updates]; 
        Q = new DoubleMatrix2D[updates];
        B = new DoubleMatrix2D[updates];
        D = new DoubleMatrix2D[updates];
        // W, Wprior and F are per parity, while C, R, Q, B and D are per update.
        W = new DoubleMatrix2D[isas.getLactationCount()]; 
        Wprior = new DoubleMatrix2D[isas.getLactationCount()]; 
        F = new DoubleMatrix2D[isas.getLactationCount()]; 

        // Prior covariance: a diagonal with the squared precision for the permanent component and
        // the squared temporary standard deviation for the temporary one, and no cross term.
        Cprior = DoubleFactory2D.dense.make(new double[][]{{myap.getPrecision()*myap.getPrecision(), 0}, {0, myte.getStandardDeviationTemporaryEffect()*myte.getStandardDeviationTemporaryEffect()}});
        for (int i=0; i<isas.getLactationCount(); ++i) { 
            // Between-month temporary noise (1 − r²)·sd². Added to r² times a variance of sd², it
            // gives sd² again. Example: r = 0.5 and sd = 2 give 0.75 × 4 = 3.
            double e11 = (1-myap.getMonthlyAutocorrelation()*myap.getMonthlyAutocorrelation())*myte.getStandardDeviationTemporaryEffect()*myte.getStandardDeviationTemporaryEffect();
            W[i] = DoubleFactory2D.dense.make(new double[][]{{0, 0}, {0, e11}});
            Wprior[i] = DoubleFactory2D.dense.make(new double[][]{{0, 0}, {0, myte.getStandardDeviationTemporaryEffect()*myte.getStandardDeviationTemporaryEffect()}});
            // Observation vector: the age adjustment factor of parity i+1 in both rows.
            F[i] = DoubleFactory2D.dense.make(new double[][]{{myaf.getAgeAdjustmentFactor(i+1)}, {myaf.getAgeAdjustmentFactor(i+1)}});
        }
        // Built once and shared by every non-first update of every parity.
        G = DoubleFactory2D.dense.make(new double[][]{{1, 0}, {0, myap.getMonthlyAutocorrelation()}});
        Gprior = DoubleFactory2D.dense.make(new double[][]{{1, 0},{0, 0}});
        // Index 0 is the prior; R, Q, B and D are filled from index 1.
        C[0] = Cprior; 
        for (int i=1; i<updates; ++i) {
            // Update i belongs to the 0-based parity index (i−1)/8 and is the first month of that
            // parity when (i−1) % 8 is 0; update 9 opens parity index 1.
            int parity = (i-1)/8; 
            boolean first = ((i-1)%8==0); 
            if (first) {
                // First month of a parity: Gprior keeps the permanent covariance and discards the
                // temporary part and cross terms, and Wprior then adds the full temporary
                // variance. For update 1 this reproduces Cprior: diag(p², 0) plus diag(0, sd²).
                R[i] = algebra.mult(algebra.mult(Gprior, C[i-1]), algebra.transpose(Gprior)); 
                R[i].set(1, 1, R[i].get(1, 1)+Wprior[parity].get(1, 1)); 
             } else {
                // Later months: G applies the autocorrelation to the temporary row and column, and
                // W adds the between-month noise to the temporary variance only.
                R[i] = algebra.mult(algebra.mult(G, C[i-1]), algebra.transpose(G)); 
                R[i].set(1, 1, R[i].get(1, 1)+W[parity].get(1, 1)); 
             }    
            // Q = Fᵀ R F is 1x1, the variance of the single age-scaled observation. B = R F Q⁻¹ is
            // the 2x1 gain, and D = B Q Bᵀ is the covariance removed by observing.
            Q[i] = algebra.mult(algebra.mult(algebra.transpose(F[parity]), R[i]), F[parity]); 
            B[i] = algebra.mult(algebra.mult(R[i], F[parity]), algebra.inverse(Q[i])); 
            D[i] = algebra.mult(algebra.mult(B[i], Q[i]), algebra.transpose(B[i])); 
            // Posterior C = R − D, copied element by element into a new matrix. Example with
            // factor 1 and R equal to the identity: Q = 2, B = (0.5, 0.5), every element of D is
            // 0.5, and C = [[0.5, −0.5], [−0.5, 0.5]].
            C[i] = DoubleFactory2D.dense.make(new double[2][2]); 
            C[i].set(0, 0, R[i].get(0, 0)-D[i].get(0, 0));
            C[i].set(0, 1, R[i].get(0, 1)-D[i].get(0, 1));
            C[i].set(1, 0, R[i].get(1, 0)-D[i].get(1, 0));
            C[i].set(1, 1, R[i].get(1, 1)-D[i].get(1, 1));
            double dif = 1/C[i].get(0, 0)-1/C[i-1].get(0, 0); 
            double d = (R[i].get(0, 1)/Math.sqrt(R[i].get(0, 0)))/Math.sqrt(R[i].get(1, 1)); 
        }
    }
    
    /**
     * Gets the probability of going from a class aClass1 and x class xClass1
     * to a class aClass2 and x class xClass2. 
     */
    public double getTransitionProbability(int parity, int lactationStage, int aClass1, int xClass1, int aClass2, int xClass2) {
        // Current state means: the child-1 permanent class mean and the temporary class mean for
        // the parity.
        float aMean = getPermanentMean(1, aClass1); 
        float xMean = getTemporaryMean(parity, xClass1); 
        
        // The prediction keeps the permanent mean and shrinks the temporary mean by the monthly
        // autocorrelation; r = 0.5 turns a temporary mean of 4 into 2.
        float predictedAMean = aMean; 
        float predictedXMean = myap.getMonthlyAutocorrelation()*xMean; 
        // Target class rectangle in scaled units. The bottom and top classes extend to infinity.
        float lowerA = getPermanentLowerLimit(1, aClass2); 
        float upperA = getPermanentUpperLimit(1, aClass2); 
        float lowerX = getTemporaryLowerLimit(xClass2); 
        float upperX = getTemporaryUpperLimit(xClass2); 
        
        // After stage 8 no update exists, so the class pair is kept: probability 1 for the same
        // pair and 0 otherwise.
        if (lactationStage>8) {
            if ((aClass1==aClass2)&&(xClass1==xClass2)) {
                return 1;
            } else {
                return 0; 
            }
        } else {
            // The update index matches the initializer: parity 1 stage 1 is index 1, and parity 2
            // stage 3 is index 11.
            int varIndex = (parity-1)*8+lactationStage; 
            // Standard deviations of the two components come from the diagonal of D at that
            // update.
            double stdDevA = Math.sqrt(D[varIndex].get(0, 0)); 
            double stdDevX = Math.sqrt(D[varIndex].get(1, 1)); 
            // D is B·Q·Bᵀ with a single column B, so its off-diagonal has the magnitude of the
            // product of the diagonal square roots, and rho comes out as ±1 apart from rounding.
            // The cap stops rounding from taking it above 1.
            double rho = (D[varIndex].get(1, 0)/stdDevA)/stdDevX; 
            if (rho>1) {
                rho = 1; 
            }
            // Rectangle probability by inclusion–exclusion of the bivariate normal CDF F(a, x) =
            // P(A ≤ a, X ≤ x): F(upperA, upperX) − F(upperA, lowerX) − F(lowerA, upperX) +
            // F(lowerA, lowerX), using the predicted means and the standard deviations from D.
            return BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean, stdDevX, upperX, rho)-BiNormalDist.cdf(predictedAMean, stdDevA, upperA, predictedXMean, stdDevX, lowerX, rho)-
                   BiNormalDist.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, upperX, rho)+BiNormalDist.cdf(predictedAMean, stdDevA, lowerA, predictedXMean, stdDevX, lowerX, rho);
        }
    }
    
    /**
     * Replaces the multiplier used by getMarginalProbabilityInvoluntaryCulling. No table is
     * rebuilt, because none depends on it.
     */
    public void setInvoluntaryCullingCorrectionFactor(float cor) {
        correctionFactorInvoluntaryCulling = cor;
    }

}
