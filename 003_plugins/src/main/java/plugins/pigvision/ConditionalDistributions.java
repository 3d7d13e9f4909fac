/*
 * Builds a Bayesian network of ranked pig weights and uses it to turn a "deliver every pig at or
 * above a weight threshold" decision into expected pigs delivered, live weight, slaughter revenue,
 * feed use and animal units for one pen. The constructor creates one chance node per pig, linked
 * by comparing nodes whose evidence imposes an order. It then fills two tables, condDist and
 * delDist, reading each from a cache file under PigVision.path or computing and writing it.
 * setConditions must run before each decision stage: it fixes pigsLeft, growth and the weight of
 * each state, and maps threshold weights to state indices. getParameters then combines a delDist
 * row with condDist into a RewardsAndOutputs; every query overwrites the shared network evidence.
 */
package plugins.pigvision;

import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.linalg.Algebra;

import dk.esthauge.limid.api.BooleanLimidChanceNode;
import dk.esthauge.limid.api.LimidChanceNode;
import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.api.MLPImpossibleException;
import dk.esthauge.limid.api.MLPOperationNotAllowedException;
import dk.esthauge.limid.api.NodeAlgebra;
import dk.esthauge.limid.api.NumberedLimidChanceNode;
import dk.esthauge.limid.api.Potential;

import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ConditionalDistributions {
        
    
    LimidDomain model;
    
    /**
     * One chance node per pig, each over stateCount weight states; the delivery formulas below
     * read index 0 as the lowest-ranked pig.
     */
    LimidChanceNode[] ols;
    
    /**
     * compare[i-1] links ols[i-1] and ols[i]; single-state evidence on these nodes imposes the
     * ranking.
     */
    BooleanLimidChanceNode[] compare;
    
    int stateCount, pigCount;
    
    Algebra algebra = new Algebra();
    
    
    /**
     * Indexed [pigsLeft-1][threshold state][pigs delivered][pig]; each entry is that pig's
     * weight-state distribution given the ranking and the delivery evidence.
     */
    DoubleMatrix1D[][][][] condDist;
    
    /**
     * Indexed [pigsLeft-1][threshold state]; each vector has pigsLeft+1 entries, where entry n is
     * the probability that exactly n pigs reach the threshold.
     */
    DoubleMatrix1D[][] delDist;
    
    VarianceComponents vc;
    LeanPercent lp;
    MeatPrice mp;
    Pen penInfo;
    GrowthCurve gc;
    Costs costs;
    
    int pigsLeft;
    double mean, dailyGain, oStdDev, cStdDev;
    double slaughterMean, slaughterStdDev;
    int daysToSlaughter;
    /**
     * Deviations from the mean slaughter weight, one per state of a discretised normal; revenue
     * averages over them with equal weight.
     */
    double[] slaughterWeights;
    double[] observedWeights;
    /**
     * Standard-normal state values; setConditions scales them by oStdDev and shifts them by the
     * mean to get observedWeights.
     */
    double[] standardObservedWeights;
    
    NodeAlgebra factory;
    
    double[] thresholdWeights;
    /**
     * For each threshold weight, the lowest state whose observed weight reaches it, or
     * Integer.MAX_VALUE when no state does, which means no delivery.
     */
    int[] stateThresholds;
    
    int ageInWeeks;
    int fullAgeOfPigs;
    
    /**
     * Ranked marginals of all pigCount pigs with no threshold evidence, used for feed when nothing
     * is delivered.
     */
    DoubleMatrix1D[] noDeliveredDistribution;
    
    public ConditionalDistributions(int pigs, int states,
                                    VarianceComponents varComp,
                                    LeanPercent leanPer,
                                    MeatPrice meatPr, Pen penInfo,
                                    GrowthCurve grCu, Costs cos,
                                    double[] thresholds) throws MLPException {
        factory = new NodeAlgebra();
        thresholdWeights = thresholds;
        stateThresholds = new int[thresholds.length];
        stateCount = states;
        pigCount = pigs;
        vc = varComp;
        lp = leanPer;
        mp = meatPr;
        this.penInfo = penInfo;
        gc = grCu;
        costs = cos;
        model = new LimidDomain("Conditional Distributions");
        ols = new LimidChanceNode[pigs];
        // A pen of n pigs needs n-1 comparisons, one per neighbouring pair.
        compare = new BooleanLimidChanceNode[pigs-1];

        for(int i = 0; i < pigs; i++) {
            ols[i] = factory.createUniformlyDistributedNode(model, states, new Point(20+i*100, 20));
            ols[i].setLabel("olw"+i);
            if(i > 0) {
                compare[i-1] = factory.createComparingNodeStateBiggerThanOrEqualToComparedToNode(ols[i-1], ols[i], new Point(70+(i-1)*100, 80));
            }
        }
        // The network must be compiled before propagation, and every call below propagates.
        model.compile();
        
        establishRanking(true);
        
        // condDist must exist before createSlaughterWeightVariation and before the feed and
        // revenue methods that read it; both tables are loaded before any query.
        getConditionalDistributions();
        createSlaughterWeightVariation();
        
        noDeliveredDistribution = getConditionalDistributionAllBelow();
        getDistributionsOfDelivered();
        LimidDomain nodeContainer = new LimidDomain("Just a container");
        try {
            // A throwaway domain holds the node; only its state values, a discretised N(0,1), are
            // kept.
            NumberedLimidChanceNode node = factory.createNormallyDistributedNode(nodeContainer, 0.0, 1.0, stateCount, new Point(10,10));
            standardObservedWeights = new double[stateCount];
            for(int i=0; i<stateCount; i++) {
                standardObservedWeights[i] = node.getStateValue(i);
            }
        } catch (MLPException ex) {
            throw new MLPImpossibleException(ex);
        }
        // runTests prints the full pen's deliveries for the first 8 threshold weights, or fewer.
        for(int i=0; i < 8 && i < stateThresholds.length; i++)
            runTests(i);
    }
    
    public void establishRanking(boolean propagate) throws MLPOperationNotAllowedException {
        // Propagates first without the comparison evidence, then fixes every comparison to state 0
        // so the pigs are ordered; callers that add further evidence pass false and propagate once
        // themselves.
        model.performFullPropagation();
        for(int i=0; i<compare.length; i++) {    //Enforces the ranking (by setting evidence on the compare nodes)
            compare[i].getEvidence().setSingleStateEvidence(0);
        }
        if(propagate)
            model.performFullPropagationWithEvidence();
    }
    
    private double[] getProbabilityOfPigBiggerThan(int pigsLeft, int actionState) throws MLPOperationNotAllowedException {
        double[] probs = new double[pigsLeft];
        for(int i=0; i<pigsLeft; i++) {
            Potential table = ols[i].getMarginalDistribution();
            double sum = 0.0;
            // Upper tail of the marginal: the probability that this pig is in actionState or
            // higher.
            for(int j=actionState; j<stateCount; j++) {
                sum+=table.getDataItem(j);
            }
            probs[i] = sum;
        }
        return probs;
    }
    
    public double[] getDistributionOfDelivered(int pigsLeft, int actionState) throws MLPOperationNotAllowedException {
        double[] probs = new double[pigsLeft+1];
        establishRanking(true);
        double[] ps = getProbabilityOfPigBiggerThan(pigsLeft, actionState);
        // With the pigs ordered, none is delivered exactly when the top pig, index pigsLeft-1, is
        // below the threshold, and all are delivered exactly when pig 0 reaches it.
        probs[0] = 1-ps[pigsLeft-1];
        double sum = probs[0];
        probs[pigsLeft] = ps[0];
        sum+=probs[pigsLeft];
        // Exactly i are delivered when pig pigsLeft-i reaches the threshold but pig pigsLeft-i-1
        // does not. With pigsLeft=3 and i=1 this is ps[2]-ps[1], as the ordering makes the second
        // event imply the first.
        for(int i=1; i<pigsLeft; i++) {
            probs[i] = ps[pigsLeft-i]-ps[pigsLeft-i-1];
            sum+=probs[i];
        }
        return probs;
    }
    
    public DoubleMatrix1D[][] createDistributionsOfDelivered() throws MLPOperationNotAllowedException {
        DoubleMatrix1D[][] res = new DoubleMatrix1D[pigCount][stateCount];
        // p runs from 1, so row p-1 holds the distributions for p pigs left over every threshold
        // state k.
        for(int p=1; p<=pigCount; p++) {
            for(int k=0; k<stateCount; k++) {
                double[] probs = getDistributionOfDelivered(p, k);
                res[p-1][k] = DoubleFactory1D.dense.make(probs);
            }
        }
        // A failed cache write is ignored, and the computed table is still returned.
        try {
            System.out.println("Writing distributions to file");
            FileOutputStream os = new FileOutputStream(PigVision.path+"dists_"+pigCount+"_"+stateCount+".dat");
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(res);
            oos.close();
        } catch (IOException e) {}
        return res;
    }
    
    public void getDistributionsOfDelivered() throws MLPOperationNotAllowedException {
        // Any failure to read the cache, whether a missing file, bad stream or wrong type, falls
        // back to computing the table, which also tries to write the file.
        try {
            System.out.println("Reading distributions from file");
            FileInputStream is = new FileInputStream(PigVision.path+"dists_"+pigCount+"_"+stateCount+".dat");
            try {
                ObjectInputStream ois = new ObjectInputStream(is);
                delDist = (DoubleMatrix1D[][]) ois.readObject();
            } finally {
                is.close();
            }
            System.out.println("Read");
        } catch(Exception ex) {
            System.out.println("Creating, exception thrown: "+ex.getMessage());
            delDist = createDistributionsOfDelivered();
        }
    }
    
    
    
    
    public DoubleMatrix1D[] getConditionalDistribution(int pigsLeft, int state, int pigsDelivered) throws MLPOperationNotAllowedException {
        // The ranking evidence is set without propagating, because one propagation follows once
        // the threshold evidence is also in place.
        establishRanking(false);
        DoubleMatrix1D[] dists = new DoubleMatrix1D[pigsLeft];
        
        // mEvidence holds the states at or above the threshold and lEvidence the states below it.
        int[] mEvidence = new int[stateCount-state];
        for(int i=state; i<stateCount; i++) {
            mEvidence[i-state] = i;
        }
        int[] lEvidence = new int[state];
        for(int i=0; i<state; i++) {
            lEvidence[i] = i;
        }
        if(pigsDelivered == 0) {
            // With nothing delivered, only the top pig needs evidence: if it is below the
            // threshold, the ordering puts every pig below.
            ols[pigsLeft-1].getEvidence().setMultipleStateEvidence(lEvidence);
        } else {
            // The lowest delivered pig is set at or above the threshold and the next pig down
            // below it. For pigsLeft=4 with 2 delivered, ols[2] is set high and ols[1] low, and
            // the ranking carries this to ols[3] and ols[0].
            ols[pigsLeft-pigsDelivered].getEvidence().setMultipleStateEvidence(mEvidence);
            if(pigsLeft-pigsDelivered > 0) {
                ols[pigsLeft-pigsDelivered-1].getEvidence().setMultipleStateEvidence(lEvidence);
            }
        }
        
        model.performFullPropagationWithEvidence();
        
        // Only the first pigsLeft nodes are read, although the network holds pigCount pigs.
        for(int i=0; i<pigsLeft; i++) {
            double[] probs = ols[i].getMarginalDistribution().getData();
            dists[i] = DoubleFactory1D.dense.make(probs);
        }
        return dists;
    }
    
    public DoubleMatrix1D[] getConditionalDistributionAllBelow() throws MLPOperationNotAllowedException {
        establishRanking(true);
        DoubleMatrix1D[] dists = new DoubleMatrix1D[pigCount];
        for(int i=0; i<pigCount; i++) {
            double[] probs = ols[i].getMarginalDistribution().getData();
            dists[i] = DoubleFactory1D.dense.make(probs);
        }
        return dists;
    }
    
    
    public DoubleMatrix1D[][][][] createObservedLiveWeightDistributionVectors() throws MLPOperationNotAllowedException {
        // The last two dimensions are allocated at full size, but each cell is replaced below by
        // an array of length pl, and only pd from 0 to pl is filled.
        DoubleMatrix1D[][][][] res = new DoubleMatrix1D[pigCount][stateCount][pigCount+1][pigCount];
        for(int pl=1; pl<pigCount+1; pl++) {
            
            for(int ts=0; ts<stateCount; ts++) {             //0=lowest state
                
                System.out.println("Pigs left: "+pl+", threshold: "+ts);
                for(int pd=0; pd<=pl; pd++) {
                    res[pl-1][ts][pd] = getConditionalDistribution(pl, ts, pd);                    
                }
            }
        }
        condDist = res;
        try {
            System.out.println("Writing to file");
            FileOutputStream os = new FileOutputStream(PigVision.path+"probs_"+pigCount+"_"+stateCount+".dat");
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(condDist);
            oos.close();
        } catch (IOException e) {}
        return res;
    }
    
    
    public DoubleMatrix1D[][][][] getConditionalDistributions() throws MLPOperationNotAllowedException {
        // Memoised after the first load or computation, so later calls skip the file.
        if(condDist != null) {
            return condDist;
        }
        try {
            System.out.println("Reading from file");
            FileInputStream is = new FileInputStream(PigVision.path+"probs_"+pigCount+"_"+stateCount+".dat");
            try {
                ObjectInputStream ois = new ObjectInputStream(is);
                condDist = (DoubleMatrix1D[][][][]) ois.readObject();
            } finally {
                is.close();
            }
            System.out.println("Read");
        } catch(Exception ex) {
            System.out.println("Creating, exception thrown: "+ex.getMessage());
            condDist = createObservedLiveWeightDistributionVectors();
        }
        return condDist;
    }

    
    public void compareDistributions(double[] probs1, int stateAction) throws MLPException {
        // Prints a given delivered distribution beside a freshly computed one for the current
        // pigsLeft field; probs1 must have at least pigsLeft+1 entries.
        double[] probs = getDistributionOfDelivered(pigsLeft, stateAction);
        for(int i=0; i < probs.length; i++) {
            System.out.println("i = "+i+", "+probs1[i]+", "+probs[i]);
        }
    }
    
    public double[] getDistributionOfDeliveredFromMarkovDecision(int pigsLeft, int markovAction) {
        int actionState = stateThresholds[markovAction];
        //If no delivery:
        if(actionState == Integer.MAX_VALUE) {
            double[] probs = new double[delDist[pigCount-1][0].toArray().length];
            probs[0] = 1.0;
            return probs;
        }
        // Otherwise the cached row for the given pigsLeft, with pigsLeft+1 entries.
        return delDist[pigsLeft-1][actionState].toArray();
    }
    
    
    public RewardsAndOutputs getParameters(int action) throws MLPOperationNotAllowedException {
        // Maps the Markov action to its threshold state. The pigsLeft field set by setConditions
        // chooses the tables' rows.
        int stateAction = stateThresholds[action];
        RewardsAndOutputs rewOut = new RewardsAndOutputs();
        // Takes the row of delDist for the current pigsLeft. The no-delivery vector has that row's
        // length, pigsLeft+1, and with no pigs left nothing can be delivered.
        double[] probs = new double[pigsLeft+1];
        if(stateAction == Integer.MAX_VALUE || pigsLeft == 0) {
            probs[0] = 1.0;
        } else {
            probs = delDist[pigsLeft-1][stateAction].toArray();
        }
        
        rewOut.setPigsSlaughtered(getPigsSlaughtered(stateAction, probs));                
        
        double fc=getFeedConsumption(stateAction, probs);
        rewOut.setFeedConsumption(fc);
        
        // Reward is expected slaughter revenue less feed consumption times feed price.
        double reward=getSlaughterRevenue(stateAction, probs);
                
        reward-=fc*costs.getFeedPrice();
        rewOut.setReward(reward);
        
        rewOut.setLiveWeightSlaughtered(getLiveWeight(stateAction, probs));                
        return rewOut;
    }
    
    public RewardsAndOutputs getParameters(int action, double[] probs) throws MLPOperationNotAllowedException {
        // Same as getParameters(int) but uses the caller's delivered distribution, also records
        // feed costs, slaughter revenue and animal units, and reads the pigsLeft field inside the
        // helpers.
        int stateAction = stateThresholds[action];
        RewardsAndOutputs rewOut = new RewardsAndOutputs();
        
        rewOut.setPigsSlaughtered(getPigsSlaughtered(stateAction, probs));                
        
        double fc=getFeedConsumption(stateAction, probs);
        rewOut.setFeedConsumption(fc);
        double fCosts = fc*costs.getFeedPrice();
        rewOut.setFeedCosts(fCosts);
        double sl = getSlaughterRevenue(stateAction, probs);
        rewOut.setSlaughterRevenue(sl);
        double reward=sl;
                
        reward-=fCosts;
        rewOut.setReward(reward);
        
        rewOut.setLiveWeightSlaughtered(getLiveWeight(stateAction, probs));
        double au = getAnimalUnits(stateAction, probs);
        rewOut.setAnimalUnits(au);
        return rewOut;
    }
    
     private double getPigsSlaughtered(int stateAction, double[] probs) {
        double slPigs=0.0;
        // Expected number of pigs delivered: the sum of n·P(n). For probs {0.2, 0.5, 0.3}, 0.5 +
        // 0.6 = 1.1.
        for(int i=0; i < probs.length; i++) {
            slPigs+=i*probs[i];
        }
        return slPigs;
    }
    
    private double getSlaughterRevenue(int stateAction, double[] probs) {
        double sr=0.0;
        // Without a delivery there is no revenue; with pigsLeft 0 the loops below add nothing and
        // never index condDist.
        if(stateAction == Integer.MAX_VALUE) {
            return 0.0;
        }
        for(int i=0; i < pigsLeft+1; i++) {
            double allValue = 0.0;
            // With i pigs delivered, they are the top i pigs, indices pigsLeft-1 down to
            // pigsLeft-i, reached as pigsLeft-1-j.
            for(int j=0; j<i; j++) {
                double eValue = 0.0;
                // Only states at or above the threshold are summed, the only states the evidence
                // lets a delivered pig take.
                for(int k=stateAction; k<stateCount; k++) {
                    // Expected slaughter weight: observed weight plus gain until delivery, both
                    // scaled by the conversion factor.
                    double meanWeight = observedWeights[k]*vc.getConversionFactor();

                    meanWeight+=dailyGain*daysToSlaughter*vc.getConversionFactor();
                    
                    double value = 0.0;
                    for(int s = 0; s < slaughterWeights.length; s++) {
                        double sw = meanWeight + slaughterWeights[s];
                        
                        // The meat percent comes from the pig's age and its observed weight
                        // truncated to whole kilograms, not from the slaughter weight.
                        float percent = lp.getMeatPercent(ageInWeeks, (int)observedWeights[k]);
                        double price = mp.getMeatPrice((float)sw);
                        double bonus = mp.getMeatPercentBonus(percent);
                        
                        // The lean-percent bonus is added only when the weight earns a price.
                        if(price == 0.0) {
                            bonus = 0.0;
                        }
                        price+=bonus;
                        
                        // slaughterWeights has stateCount points, so dividing by stateCount
                        // averages value over the slaughter-weight spread.
                        value+=sw*price/stateCount;
                    }
                    eValue+=(condDist[pigsLeft-1][stateAction][i][pigsLeft-1-j].get(k)*value);
                    
                }
                allValue+=eValue;
            }
            
            sr+=probs[i]*allValue;
        }
        return sr;
    }
    
     
    private double getFeedConsumption(int stateAction, double[] probs) {
        double fc=0.0;
        
        //no pigs are delivered
        if(stateAction == Integer.MAX_VALUE) {
            // Each pig stays for a week, and its energy use is averaged over its ranked weight
            // distribution for the full pen.
            for(int j=0; j<pigsLeft; j++) {
                int days = 7;
                double erp= 0.0;
                for(int k=0; k<stateCount; k++) {
                    // Energy for gain plus maintenance energy per kg of metabolic weight, both
                    // over the days in the pen.
                    double value = costs.getEnergyPerKgGain()*dailyGain*days+costs.getDailyEnergyPerKgMetabolicWeight()*costs.getMetabolicWeight((float)observedWeights[k])*days;
                    erp+=(noDeliveredDistribution[j].get(k)*value);
                }
                fc+=erp;
            }
            return fc;
        }
        
        
        for(int i=0; i < pigsLeft+1; i++) {
            for(int j=0; j<pigsLeft; j++) {
                int days = 7;
                double erp = 0.0;                //energyResponsePigs
                // Pig j counting down from the top is delivered in outcome i when j<i and stays
                // only penInfo.getDeliveryDays() days; the rest stay the full 7.
                if(j < i) {    //if j>=i, the pig is not delivered
                    days = penInfo.getDeliveryDays();
                }
                for(int k=0; k<stateCount; k++) {
                    double value = costs.getEnergyPerKgGain()*dailyGain*days+costs.getDailyEnergyPerKgMetabolicWeight()*costs.getMetabolicWeight((float)observedWeights[k])*days;
                    // Prints the indices of a missing table entry before the get below uses it.
                    if(condDist[pigsLeft-1][stateAction][i][pigsLeft-1-j] == null) {
                        System.out.println("Gisser: "+pigsLeft+", action: "+stateAction+", i = "+i+", j = "+j);
                    }
                    erp+=(condDist[pigsLeft-1][stateAction][i][pigsLeft-1-j].get(k)*value);
                }
                fc+=(probs[i]*erp);
            }
        }
        return fc;
    }
    
    private double getLiveWeight(int stateAction, double[] probs) {
        if(stateAction == Integer.MAX_VALUE) {
            return 0.0;
        }
        double lw = 0.0;
        for(int i=0; i < pigsLeft+1; i++) {
            for(int j=0; j<i; j++) {
                for(int k=stateAction; k<stateCount; k++) {
                    // Live weight per delivered pig is its observed weight plus the gain until
                    // delivery scaled by the conversion factor, summed over outcomes, delivered
                    // pigs and reachable states.
                    lw+=probs[i]*condDist[pigsLeft-1][stateAction][i][pigsLeft-1-j].get(k)*(observedWeights[k]+dailyGain*daysToSlaughter*vc.getConversionFactor());
                }
            }
        }
        return lw;
    }
    
    private double getAnimalUnits(double lw) {
        // Piecewise linear in weight, with one slope from the start weight up to 40, another from
        // 40 to 87 and a third above, joined so the function has no jumps. With a start weight of
        // 30 and lw=100: 10/4940 + 47/2910 + 13/2000 ≈ 0.0247.
        if(lw <= 40) {
            return ((double)lw - penInfo.getStartWeightWeaners())/4940;
        }
        if(lw <=87) {
            return ((double)(40.00f - penInfo.getStartWeightWeaners()))/4940+((double)lw-40.00)/2910;
        }
        return ((double)(40.00f - penInfo.getStartWeightWeaners()))/4940+((double)47.00f/2910)+((double)lw-87.00)/2000;
    }
    
    
    private double getAnimalUnits(int stateAction, double[] probs) {
        if(stateAction == Integer.MAX_VALUE) {
            return 0.0;
        }
        double au=0.0;
        
        for(int i=0; i < pigsLeft+1; i++) {
            for(int j=0; j<i; j++) {
                for(int k=stateAction; k<stateCount; k++) {
                    // Same expectation as getLiveWeight, but each weight is mapped through the
                    // animal-unit function before weighting.
                    au+=probs[i]*condDist[pigsLeft-1][stateAction][i][pigsLeft-1-j].get(k)*getAnimalUnits(observedWeights[k]+dailyGain*daysToSlaughter*vc.getConversionFactor());
                }
            }
        }
        return au;
    }
    
    public void setConditions(int ageInWeeks, double L, double e, double rho, int pigsLeft) {
        this.pigsLeft = pigsLeft;
        this.ageInWeeks = ageInWeeks;
        fullAgeOfPigs = ageInWeeks+gc.getAgeAtInsertion();
        float autoReg = vc.getAutoRegressionCoefficient();
        // Growth-curve weight at the pen age plus the age at insertion.
        mean = gc.getWeight(ageInWeeks+gc.getAgeAtInsertion(), 1, (float)L, (float)e);
        dailyGain = gc.getDailyGainPerPig(ageInWeeks, (float)L, (float)e, autoReg);
        daysToSlaughter = penInfo.getDeliveryDays();
        
        float mesStdDev = vc.getStandardDeviationOfMeasorementError();
        // The observed spread combines rho with the measurement error, and cStdDev adds the
        // measurement error once more.
        oStdDev = Math.sqrt(rho*rho+mesStdDev*mesStdDev);
        
        cStdDev = Math.sqrt(oStdDev*oStdDev+mesStdDev*mesStdDev);
        
        float conv = vc.getConversionFactor();
        float convStdDev = vc.getConversionStandardDeviation();
        slaughterMean = mean/conv;
        slaughterStdDev = Math.sqrt(Math.pow(cStdDev/conv,2)+Math.pow(convStdDev,2));
        observedWeights = new double[stateCount];
        // Thresholds are reset so that any threshold no state reaches stays Integer.MAX_VALUE.
        for(int i=0; i<stateThresholds.length; i++) {
            stateThresholds[i] = Integer.MAX_VALUE;
        }
        // Scanning down leaves each threshold on the lowest state that reaches it. With weights
        // {90, 95, 100, 105} and a threshold of 98, states 3 and then 2 are stored and state 1
        // fails, giving 2; a threshold of 110 keeps MAX_VALUE.
        for(int i=stateCount-1; i>=0; i--) {
            observedWeights[i] = mean+standardObservedWeights[i]*oStdDev;
            for(int j=0; j < thresholdWeights.length; j++) {
                if(observedWeights[i] >= thresholdWeights[j]) {
                    stateThresholds[j] = i;
                }
            }
        }
    }
    
    
    private void createSlaughterWeightVariation() {
        double condStdDev = vc.getStandardDeviationOfMeasorementError();
        
        float conv = vc.getConversionFactor();
        float convStdDev = vc.getConversionStandardDeviation();
        // The measurement error is scaled by the conversion factor and combined with the
        // conversion uncertainty into one standard deviation.
        condStdDev = Math.sqrt(Math.pow(condStdDev*conv,2)+Math.pow(convStdDev,2));
        LimidDomain nodeContainer = new LimidDomain("Just a container");
        slaughterWeights = new double[stateCount];
        try {
            // The throwaway node discretises N(0, condStdDev) into stateCount values, used as
            // deviations around each mean slaughter weight.
            NumberedLimidChanceNode node = factory.createNormallyDistributedNode(nodeContainer, 0.0, condStdDev, stateCount, new Point(10,10));
            for(int i=0; i<stateCount; i++) {
                slaughterWeights[i] = node.getStateValue(i);
            }
        } catch (MLPException ex) {
            throw new MLPImpossibleException(ex);
        }
    }
    
    
    public int getBayesAction(int markovAction) {
        // The threshold state for a Markov action, with Integer.MAX_VALUE meaning no delivery.
        return stateThresholds[markovAction];
    }
    
    public LimidDomain getModel() {
        return model;
    }
    
    //For testing
    
    private void runTests(int action) throws MLPOperationNotAllowedException {
        // Prints the full-pen delivered distribution for this action, then checks the
        // getParameters results against direct calls to the helpers.
        int stateAction = stateThresholds[action];
        System.out.println();
        System.out.println("Action = "+stateAction);
        double[] probs = new double[delDist[pigCount-1][0].toArray().length];
        if(stateAction == Integer.MAX_VALUE) {
            probs[0] = 1.0;
        } else {
            probs = delDist[pigCount-1][stateAction].toArray();
        }
        for(int i=0; i<probs.length; i++) {
            System.out.println("i = "+i+": "+probs[i]);
        }
        RewardsAndOutputs rao = getParameters(action);
        System.out.println("Pigs slaughtered "+rao.getPigsSlaughtered()+", "+getPigsSlaughtered(stateAction, probs));
        System.out.println("Live weight sent "+rao.getLiveWeightSlaughtered()+", "+getLiveWeight(stateAction, probs)); 
        System.out.println("Slaughter revenue "+getSlaughterRevenue(stateAction, probs)); 
        System.out.println("Feed consumption "+rao.getFeedConsumption()+", "+getFeedConsumption(stateAction, probs));
        System.out.println("Reward "+rao.getReward());
    }
    
}
