/*
 * Simulates pens of pigs week by week, tracking a true three-element state (scaling, error term,
 * within-pen standard deviation) and a Kalman filter estimate updated from two noisy weekly
 * observations. From the first decision week the estimate and remaining pig count select a state
 * in level 1 of the model set by setModel, whose action gives a weight threshold; sampled pen
 * weights above it remove pigs. Each simulation run appends a per-week removal count array plus
 * its L, starting deviation and replica count to parallel lists, which printResults writes as
 * comma-separated columns. setModel must precede any run that reaches a decision week.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;
import UserInterface.Outfile;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

public class PenSimulator {
    GrowthCurve gc;
    Pen pen;
    VarianceComponents vc;
    ModelConstants mc;

    /**
     * Dialog defaults, replaced by showDialog.
     */
    float L = 1;
    float rhoStart = 7;
    float modelRhoStart = 7;

    DefaultVisibleObject dvo;
    MlhmpFrame frame;
    Hierarchy hmp;

    float qf;
    int replica = 1000;

    // results
    LinkedList<int[]> resultArrays = new LinkedList<int[]>();
    /**
     * Parallel to resultArrays: each run appends one entry to every list, so index i describes run
     * i.
     */
    LinkedList<Number> dataL = new LinkedList<Number>();
    LinkedList<Number> dataS = new LinkedList<Number>();
    LinkedList<Number> dataR = new LinkedList<Number>();

    // Helpers
    MyAlgebra algebra;
    LevelDefinitions ld;

    public PenSimulator(MlhmpFrame f, GrowthCurve g, Pen p, VarianceComponents varComp, ModelConstants moC) {
        gc = g;
        pen = p;
        vc = varComp;
        mc = moC;
        qf = vc.getQuantileFactor();

        frame = f;

        algebra = new MyAlgebra();
        ld = new LevelDefinitions(mc,vc);
        
        Vector<Number> parms = new Vector<Number>();
        parms.add(new Float(L));
        parms.add(new Float(rhoStart));
        parms.add(new Integer(replica));
        // Holds the three editable run settings in the order L, starting deviation, replica count.
        dvo = new DefaultVisibleObject(frame,
                new String[]{"Relative growth capacity","Initial standard deviation","Number of replications"},
                parms,"Define properties",320);
        
    }

    public void setModel(Hierarchy h) {
        hmp = h;
    }

    public void showDialog() {
        dvo.editParameterValues(frame);
        // Casts assume the dialog keeps the Float, Float, Integer types it was built with.
        L = ((Float)dvo.getParameterValues().get(0)).floatValue();
        rhoStart = ((Float)dvo.getParameterValues().get(1)).floatValue();
        replica = ((Integer)dvo.getParameterValues().get(2)).intValue();
    }

    /**
     * One run per scaling class at the pen's initial deviation, then one per rhoClasses entry at L
     * = 1; e.g. 3 classes and 2 deviations give five result arrays.
     */
    public void runProgram(int rep, float[] rhoClasses) {
        modelRhoStart = pen.getInitialWithinPenStandardDeviation();
        int lLevels = mc.getScalingClasses();
        for(int i = 0; i< lLevels; i++) {
            float lValue = ld.getLValue(i);
            runSimulation(lValue, modelRhoStart, rep);
        }
        for(int i=0; i< rhoClasses.length; i++) {
            runSimulation(1, rhoClasses[i], rep);
        }
    }

    public void runSimulation() {
        // The dialog goes first so the run uses the edited values.
        showDialog();
        runSimulation(L, rhoStart, replica);
    }

    public void runSimulation(float inputL, float inputRhoStart, int inputReplica) {

        modelRhoStart =pen.getInitialWithinPenStandardDeviation();
        // Recorded before simulating; the count array is appended at the end of this call.
        dataL.add(new Float(inputL));
        dataS.add(inputRhoStart);
        dataR.add(inputReplica);

        // Initial estimates of theta
        DoubleMatrix2D z = vc.getObservationVariance();
        DoubleMatrix2D c0 = vc.getInitialVariance();
        // System matrix: scaling carried unchanged, error term autoregressive, and the deviation
        // element set each week from age.
        DoubleMatrix2D gt = DoubleFactory2D.dense.make(3,3,0.0);
        gt.set(0,0,1.0);
        gt.set(1,1,vc.getAutoRegressionCoefficient());
        // Observation matrix: rows are L, e, sigma; row 1 stays 1, row 2 is (0, qf), row 0 is set
        // weekly to the average weight, so the second observation adds qf times sigma to the
        // first.
        DoubleMatrix2D ft = DoubleFactory2D.dense.make(3,2,1.0);
        ft.set(2, 0, 0);
        ft.set(2, 1, vc.getQuantileFactor());
        DoubleMatrix2D xi = vc.getSystemVariance();
        System.out.println("e rest spredning "+Math.sqrt(xi.get(1, 1)));
        RandomEngine engine = RandomEngine.makeDefault();
        // Noise for the first observation; the second is drawn conditionally on it inside the week
        // loop.
        Normal nZ1 = new Normal(0.0,Math.sqrt(z.get(0, 0)),engine);
        Normal nXi = new Normal(0.0,Math.sqrt(xi.get(1, 1)),engine);
        
        // Slots 0 to last decision week count removals in that week; the extra final slot counts
        // pigs sold after it, e.g. last week 10 gives 12 slots.
        int[] outCounts = new int[mc.getLastDecisionWeek()+2];
        for(int r=0; r<inputReplica; r++) {
            
            int ageOfPigs = gc.getAgeAtInsertion();
            final int insertionAge = ageOfPigs;
            // Deviation grows by age/(age-1) per week, e.g. age 70 gives 70/69 ≈ 1.0145.
            gt.set(2, 2, ageOfPigs/(ageOfPigs-1.0));
              float ve = vc.getSampleErrorStandardDeviation();
            Normal eN = new Normal(0.0,ve, engine);
            // True error term is drawn per replica, while the estimate starts at L = 1, e = 0 and
            // the pen's model deviation.
            float e1 = (float)eN.nextDouble();

            DoubleMatrix2D theta1 = DoubleFactory2D.dense.make(3,1);
            theta1.set(0,0,inputL);
            theta1.set(1,0,e1);
            theta1.set(2, 0, inputRhoStart); // Actual standard deviation

            DoubleMatrix2D theta1Hat = DoubleFactory2D.dense.make(3,1);
            theta1Hat.set(0, 0, 1);
            theta1Hat.set(1, 0, 0);
            theta1Hat.set(2, 0, modelRhoStart);
            // Copied so the shared initial variance is reused unchanged by every replica.
            DoubleMatrix2D c1 = c0.copy();

            int pigCount = mc.getPenSize();
            for(int w=0; w<mc.getLastDecisionWeek()+1; w++) {

                // Update ft
                ft.set(0, 0, gc.getAverageWeightAtWeek(insertionAge+w));
                ft.set(0, 1, gc.getAverageWeightAtWeek(insertionAge+w));

                // Observe
                DoubleMatrix2D zeta = DoubleFactory2D.dense.make(2,1);
                zeta.set(0, 0, nZ1.nextDouble());
                  // Second noise term from the bivariate normal given the first: mean z01/z00
                  // times zeta1, variance z11 − z01²/z00.
                  double my2 = zeta.get(0, 0)*(z.get(0,1)/z.get(0, 0));
                    double sigma2 = z.get(1,1)-z.get(0,1)*z.get(0, 1)/z.get(0, 0);
                Normal nZ2 = new Normal(my2,Math.sqrt(sigma2), engine);
                zeta.set(1, 0,  nZ2.nextDouble());

                // Two observations: the true state mapped through the observation matrix plus
                // correlated noise.
                DoubleMatrix2D Y = algebra.add(algebra.mult(algebra.transpose(ft),theta1),zeta);
                
                
                // Estimate new R and so on
                DoubleMatrix2D R = algebra.add(algebra.mult(algebra.mult(gt, c1), algebra.transpose(gt)),xi);
                DoubleMatrix2D Q = algebra.add(algebra.mult(algebra.mult(algebra.transpose(ft), R), ft), z);
                DoubleMatrix2D A = algebra.mult(algebra.mult(R, ft), algebra.inverse(Q));
                
                DoubleMatrix2D d = algebra.subtract(Y,algebra.mult(algebra.mult(algebra.transpose(ft), gt), theta1Hat));
                DoubleMatrix2D theta2Hat = algebra.add(algebra.mult(gt, theta1Hat),algebra.mult(A,d));
                DoubleMatrix2D c2 = algebra.subtract(R,algebra.mult(algebra.mult(A, Q),algebra.transpose(A)));

                // Predict
                ageOfPigs++;
                gt.set(2, 2, ageOfPigs/(ageOfPigs-1.0));
                DoubleMatrix2D ksi = DoubleFactory2D.dense.make(3,1,0.0);
                ksi.set(1, 0, nXi.nextDouble());
                // Only the error term receives system noise; scaling stays fixed and deviation
                // scales by the age ratio.
                DoubleMatrix2D theta2 = algebra.add(algebra.mult(gt, theta1), ksi);

                theta1 = theta2.copy();
                theta1Hat = theta2Hat.copy();
                c1 = c2.copy();

                // Mean weight is L times average weight plus e, since the row 1 entry is 1.
                double mean = theta1.get(0,0)*ft.get(0,0)+theta1.get(1,0)*ft.get(1,0);
                double std = theta1.get(2,0); 
                
                // Simulate process
                if(r<1)
                    System.out.println("Week = "+w
                        +", mean = "+ mean
                        +", std = "+ std
                        +", estimated L "+theta1Hat.get(0,0)
                        +", estimated e "+theta1Hat.get(1, 0)
                        +", estimated R "+theta1Hat.get(2, 0)
                        +", true e "+theta1.get(1, 0)
                        +", observed Y1 "+Y.get(0, 0)
                        +", observed Y2 "+Y.get(1, 0));
                Normal normal = new Normal(mean,std, engine);

                
                float threshold = 0f;
                // Before the first decision week no state is looked up and no pig leaves.
                if(w>=mc.getFirstDecisionWeek()) {
                    State state = getsState(w, pigCount, theta1Hat);
                    
                    int act = state.action();
                    // An action of -1 leaves the pen unchanged this week.
                    if(act>-1) {
                    
                        threshold = 0f;
                        threshold = mc.getThreshold(act);

                        if(r<1)
                            System.out.println("State = "+state+", action: "+state.action()+", thres "+threshold+", stage "+state.getParent());

                        // A full pen of weights is drawn every week and sorted ascending, whatever
                        // the remaining count.
                        float[] ws = new float[mc.getPenSize()];
                        for(int p=0; p<ws.length; p++) {
                            ws[p] = (float)normal.nextDouble();
                        }
                        Arrays.sort(ws);
                        int k = 0;
                        int initPigCount = pigCount;
                        if(pigCount>0) {
                            
                            // Walks from the heaviest; the first penSize − remaining positions are
                            // skipped as pigs already gone, e.g. pen 15 with 12 left skips the
                            // three heaviest, and every later weight above the threshold removes a
                            // pig.
                            for(int p=ws.length-1; p>=0; p--) {
                                if(k>=mc.getPenSize()-initPigCount && ws[p]>threshold) {
                                    outCounts[w]++;
                                    pigCount--;
                                }
                                k++;
                            }
                        }
                    } else {
                        Action action = new Action(0);
                        action.setLabel("Not optimized");
                    }
                    // After the last decision week's removals, every remaining pig is counted in
                    // the final slot.
                    if(w==mc.getLastDecisionWeek()) {       // Sell remaining pigs
                        outCounts[w+1] += pigCount;
                        pigCount = 0;
                    }
                } else {
                    State state = new State(new Action[0]);
                    state.setLabel("State not relevant yet");
                    Action action = new Action(0);
                    action.setLabel("Action not relevant");
                }
            }
        }
        System.out.print("L="+inputL+", rho="+inputRhoStart+", replications="+inputReplica+". Results: ");
        for(int s=0; s< outCounts.length; s++) {
            System.out.print(s+": "+outCounts[s]+",  ");
        }

        System.out.println();
        resultArrays.add(outCounts);
    }

    /**
     * Returns a reference to the state located at <code>week</code> for the given number of
     * remaining pigs and estimated parameters.
     * @param week
     * @param pigs
     * @param thetaHat
     * @return Reference to state.
     */
    public State getsState(int week, int pigs, DoubleMatrix2D thetaHat) {

        // With no pigs left a standalone state with one dummy action 0 is returned instead of a
        // model state.
        if(pigs==0) {
            Action si = new Action(0);
            si.setLabel("Dummy");
            Action[] acs = new Action[1];
            acs[0] = si;
              State s = new State(acs);
              s.setLabel("0 Pigs");
              s.setAction(0);
              return s;
        }

        // Compute stage and state index
        int stg = week-mc.getFirstDecisionWeek()+1;
        // Counts pigs already removed, not pigs remaining.
        int pigCounts = mc.getPenSize()-pigs;
        
        int lClass = ld.getLIndex((float)thetaHat.get(0,0));
        int eClass = ld.getEIndex((float)thetaHat.get(1, 0));
        int rClass = ld.getRIndex((float)thetaHat.get(2, 0));

        int lClasses = mc.getScalingClasses();
        int eClasses = mc.getUncertaintyClasses();
        int rClasses = mc.getStandardDeviationClasses();
        // Mixed-radix index with removed pigs most significant, then L, e, sigma classes; e.g.
        // with 3, 4, 5 classes and 2 removed, classes 1, 2, 3 give 2·60 + 1·20 + 2·5 + 3 = 153.
        int sta = pigCounts*(lClasses)*(eClasses)*rClasses+lClass*(eClasses)*rClasses+eClass*rClasses + rClass;

        // Requires setModel to have been called; uses process 0 of level 1.
        State st = (hmp.getLevel(1)).getProcess(0).stage(stg).state(sta);
        return st;
    }

    /**
     * Prints results to a file in comma separated values.
     * @param file
     */
    public void printResults(String file) {

        // Needs at least one completed run; all arrays are copied at the first one's length.
        int[] first = (int[])resultArrays.get(0);
        int[][] all = new int[resultArrays.size()][first.length];
        for(int i=0; i<resultArrays.size(); i++) {
            int[] vals = (int[])resultArrays.get(i);
            for(int j=0; j<vals.length; j++) {
                all[i][j] = vals[j];
            }
        }
        try {
            Outfile ofi = new Outfile(file);
            // Rows L, Sigma and R hold one column per run, then one row per week slot holds each
            // run's count.
            ofi.print("L");
            for(int i=0; i<resultArrays.size(); i++) {
                ofi.print(", "+dataL.get(i));
            }
            ofi.println();
            ofi.print("Sigma");
            for(int i=0; i<resultArrays.size(); i++) {
                ofi.print(", "+dataS.get(i));
            }
            ofi.println();
            ofi.print("R");
            for(int i=0; i<resultArrays.size(); i++) {
                ofi.print(", "+dataR.get(i));
            }
            ofi.println();
            for(int j=0; j<first.length; j++) {
                ofi.print(j+"");
                for(int i=0; i<resultArrays.size(); i++) {
                    ofi.print(", "+all[i][j]);
                }
                ofi.println();
            }
            ofi.close();
        } catch (IOException ioe) {
            // A write failure is only reported on standard output.
            System.out.println("Someting went wrong writing results to file \""+file+"\"");
        }
    }
}
