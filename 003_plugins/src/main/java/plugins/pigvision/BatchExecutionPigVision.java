/*
 * Runs batches of pig-pen model experiments through LinkFromR and writes each run's settings and
 * simulated outcomes to a CSV file. Each run builds a model from a ten-element settings array,
 * optimizes a policy, then runs several simulations of it. After each simulation it reads the
 * final log value and appends it, with a label, to two parallel lists. Those lists are finally
 * printed as a header row and a value row. runScenario makes four optimization passes on one model
 * and toggles flexibility between them, while runSingleObservation makes one pass with flexibility
 * fixed before optimizing. main runs the scenario series first and then sweeps the
 * measurement-error setting.
 */
package plugins.pigvision;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds only static methods; each run creates its own names and values lists and passes them into
 * the addToResults overloads, so runs share no state here.
 */
public class BatchExecutionPigVision {

    /**
     * Runs seven scenarios that differ only in settings[2], the last decision week, which steps
     * from 11 to 17. The other nine values stay fixed, and each scenario writes its own file whose
     * name carries the first week, the last week and the initial spread.
     */
    public static void main_back(String[] args) {
        // The order of these headings fixes what each settings index means, because addToResults
        // pairs headings[i] with settings[i]. Index 1 is the first decision week, index 2 the
        // last, and index 9 the measurement-error spread.
        String[] headings = {"Pen size", "First decision week", "Last decision week", 
            "Lowest within pen standard deviation", "Highest within pen standard deviation",
            "Number of states in Bayesian network", "Start weight of weaners", "Weekly gain", "Intial within pen standard deviation",
            "Standard deviation of measurement error"};
        double[] settings = new double[]{20, 9, 11, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_11_6_FP180.csv");
        
        settings  = new double[]{20, 9, 12, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_12_6_FP180.csv");
        

        settings  = new double[]{20, 9, 13, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_13_6_FP180.csv");
        

        settings  = new double[]{20, 9, 14, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_14_6_FP180.csv");
        

        settings  = new double[]{20, 9, 15, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_15_6_FP180.csv");

        
        settings  = new double[]{20, 9, 16, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_16_6_FP180.csv");

      
        settings  = new double[]{20, 9, 17, 5, 13, 50, 30, 6, 6, 1};
        runScenario(headings, settings, "Scenario_9_17_6_FP180.csv");
    }
    
    /**
     * Calls main_back first, so all seven scenario files are produced before either
     * measurement-error sweep starts.
     */
    public static void main(String[] args)  {
        main_back(args);
        String[] headings = {"Pen size", "First decision week", "Last decision week", 
            "Lowest within pen standard deviation", "Highest within pen standard deviation",
            "Number of states in Bayesian network", "Start weight of weaners", "Weekly gain", "Intial within pen standard deviation",
            "Standard deviation of measurement error"};
        double[] settings = new double[]{20, 9, 17, 5, 13, 50, 30, 6, 6, 1};
        // Sweeps settings[9] through 0, 0.5, ..., 3.0 with the last decision week at 17. The file
        // name uses the loop counter, not the value, so i = 3 writes "F9ObsError_3_FP180.csv" for
        // an error of 1.5. The same array is changed in place, and only index 9 differs between
        // iterations.
        for (int i = 0; i < 7; i++) {
            settings[9] = i * 0.5;
            
            String fileName = "F9ObsError_" + i + "_FP180.csv";
            runSingleObservation(false, headings, settings, fileName);
        }
        // The second sweep starts from a fresh array with last week 15 and passes true, so every
        // run in it has flexibility changed before optimizing.
        settings = new double[]{20, 9, 15, 5, 13, 50, 30, 6, 6, 1};
        for (int i = 0; i < 7; i++) {
            settings[9] = i * 0.5;
            
            String fileName = "C7ObsError_" + i + "_FP180.csv";
            runSingleObservation(true, headings, settings, fileName);
        }
    }
    
    /**
     * Builds, optimizes and simulates one model, then writes one CSV. Passing constant = true
     * calls changeFlexibility once before optimization, and the recorded "Flexible?" value is the
     * negation of that argument.
     */
    public static void runSingleObservation(boolean constant, String[] headings, double[] settings, String fileName){
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Number> values = new ArrayList<>();
        // An RLinkException anywhere in the model work is caught here. The run prints a trace and
        // returns without writing its file, and the caller's loop goes on to the next run.
        try {
            boolean flexible = !constant;
            addToResults(names, values, headings, settings);
            addToResults(names, values, "Flexible?", flexible);
            
            
            System.out.println("Build default model");
              // The factory fetched next is cast to PigVision, so the class named in this call
              // must produce that type or the cast fails.
              LinkFromR defaultModel = new LinkFromR(true, "plugins.pigvision.PigVision", settings);
            System.out.println("Default model built");
            PigVision pigVision = (PigVision) defaultModel.getModelFactory();
            // This must come after the model is built and before runOptimization, so that the
            // optimized policy is computed under the changed setting.
            if (constant) pigVision.changeFlexibility();
            defaultModel.runOptimization(2, 0, 1);
            System.out.println("Default optimal policy found");
            int[] policy = defaultModel.getPolicyAsIndexes();

            // Each metric is read as the last row of the last log column right after its
            // simulation. The read must therefore follow the simulation it belongs to, before the
            // next simulation runs.
            defaultModel.runSimulation(0,1, 2, policy);
            double simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            String heading = "Average net returns per week";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(1, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average live weight per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(2, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average feed consumption per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 5, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per animal unit";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            // small offsets keep the double-to-int truncation from dropping a week
            int decWeek = ((int) (settings[2] - settings[1] + 1.0000001));
            // For a first decision week of 9, startWeek is 9, and the delivery-week headings count
            // up from it.
            int startWeek = (int) (settings[1] + .0000001);
            // Runs one simulation per decision week, with first argument 6 + w. With weeks 9 to
            // 17, decWeek is 9, so the first arguments run 6 to 14 and the headings read weeks 9
            // to 17.
            for (int w = 0; w < decWeek; w++) {
                defaultModel.runSimulation(6 + w, 4, 1, policy);
                simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, simRes);
                System.out.println(heading + " " + simRes);
            }
            // Pads the delivery-week columns to nine so runs with shorter ranges keep the same
            // columns. With weeks 9 to 15, decWeek is 7, and zero entries are added for weeks 16
            // and 17. The int 0 goes through the double overload and is stored as 0.0.
            for (int w = decWeek; w < 9; w++) {
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, 0);
            }
            
            
            try {
                // Writes every name followed by ", ", ends the line, then writes the values in the
                // same order. Column i of the header therefore matches column i of the data row.
                Outfile resultOut = new Outfile(fileName);
                for (int i = 0; i < names.size(); i++) {
                    resultOut.print(names.get(i) + ", ");
                }
                resultOut.println(" ");
                for (int i = 0; i < values.size(); i++) {
                    resultOut.print(values.get(i) + ", ");
                }
                resultOut.println(" ");
                resultOut.close();
                // The pen simulator output is written only when settings[9] exceeds 0.2. In main's
                // sweeps, i = 0 (error 0) is skipped and every other step runs. For example,
                // "C7ObsError_2_FP180.csv" also yields "C7ObsError_2_FP180_SIM.csv".
                if (settings[9] > .2 ) {
                    PenSimulator penSim = pigVision.getPenSimulator();
                    penSim.runProgram(10000, new float[]{5, 6, 7});
                    String simName = fileName.replace(".csv", "_SIM.csv");
                    penSim.printResults(simName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


           
            
        } catch (RLinkException e) {
            System.out.println("Error in batch job");
            e.printStackTrace();
        }
    }

    /**
     * Makes four optimization passes on one model, alternating the flexibility flag as true,
     * false, true, false. The first two passes use runOptimization(2, 0, 1) and the last two use
     * runOptimization(1, 0, 5). Every pass appends its "Flexible?" marker, five averages and nine
     * delivery-week columns to the same row.
     */
    public static void runScenario(String[] headings, double[] settings, String fileName) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Number> values = new ArrayList<>();
        try {
            // The flag recorded for each pass is set by hand here rather than read from the model.
            // It matches the model only while each changeFlexibility call flips the setting.
            boolean flexible = true;
            addToResults(names, values, headings, settings);
            addToResults(names, values, "Flexible?", flexible);
            
            
            System.out.println("Build default model");
              LinkFromR defaultModel = new LinkFromR(true, "plugins.pigvision.PigVision", settings);
            System.out.println("Default model built");
            defaultModel.runOptimization(2, 0, 1);
            System.out.println("Default optimal policy found");
            int[] policy = defaultModel.getPolicyAsIndexes();
            // The factory is fetched once and reused for the pen simulator and for every later
            // flexibility toggle on this model.
            PigVision pigVision = (PigVision) defaultModel.getModelFactory();

            defaultModel.runSimulation(0,1, 2, policy);
            double simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            String heading = "Average net returns per week";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(1, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average live weight per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(2, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average feed consumption per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 5, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per animal unit";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            // small offsets keep the double-to-int truncation from dropping a week
            int decWeek = ((int) (settings[2] - settings[1] + 1.0000001));
            int startWeek = (int) (settings[1] + .0000001);
            for (int w = 0; w < decWeek; w++) {
                defaultModel.runSimulation(6 + w, 4, 1, policy);
                simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, simRes);
                System.out.println(heading + " " + simRes);
            }
            for (int w = decWeek; w < 9; w++) {
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, 0);
            }

            // The pen simulator is run with 10000 and {3, 6, 9} after each pass. Its results are
            // written to a file only once, after the fourth pass.
            PenSimulator penSim = pigVision.getPenSimulator();
            penSim.runProgram(10000, new float[]{3, 6, 9});
            // The toggle happens after this pass's metrics are recorded and before re-optimizing,
            // so the next policy reflects the changed setting. The policy variable is then
            // replaced with the new one.
            pigVision.changeFlexibility();
            flexible = false;
            System.out.println("Flexibility changed");
            addToResults(names, values, "Flexible?", flexible);
            
            defaultModel.runOptimization(2, 0, 1);
            System.out.println("Default optimal policy found");
            policy = defaultModel.getPolicyAsIndexes();

            defaultModel.runSimulation(0, 1, 2, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per week";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(0, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(1, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average live weight per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(2, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average feed consumption per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(0, 5, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per animal unit";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            // Reuses decWeek and startWeek from the first pass; the settings array is not changed,
            // so the week range stays the same.
            for (int w = 0; w < decWeek; w++) {
                defaultModel.runSimulation(6 + w, 4, 1, policy);
                simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, simRes);
                System.out.println(heading + " " + simRes);
            }
            for (int w = decWeek; w < 9; w++) {
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, 0);
            }

            penSim.runProgram(10000, new float[]{3, 6, 9});
            // A second toggle follows, recorded as flexible again. This pass re-optimizes with
            // runOptimization(1, 0, 5) instead of (2, 0, 1).
            pigVision.changeFlexibility();
            flexible = true;
            addToResults(names, values, "Flexible?", flexible);
            
            defaultModel.runOptimization(1, 0, 5);
            System.out.println("Default optimal policy found");
            policy = defaultModel.getPolicyAsIndexes();

            defaultModel.runSimulation(0,1, 2, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per week";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(1, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average live weight per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(2, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average feed consumption per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            defaultModel.runSimulation(0, 5, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per animal unit";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);
              
            for (int w = 0; w < decWeek; w++) {
                defaultModel.runSimulation(6 + w, 4, 1, policy);
                simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, simRes);
                System.out.println(heading + " " + simRes);
            }
            for (int w = decWeek; w < 9; w++) {
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, 0);
            }

            penSim.runProgram(10000, new float[]{3, 6, 9});
            // The final toggle, recorded as not flexible, precedes the fourth pass, which uses the
            // same optimization arguments as the third.
            pigVision.changeFlexibility();
            flexible = false;
            System.out.println("Flexibility changed");
            addToResults(names, values, "Flexible?", flexible);
            
            defaultModel.runOptimization(1, 0, 5);
            System.out.println("Default optimal policy found");
            policy = defaultModel.getPolicyAsIndexes();

            defaultModel.runSimulation(0, 1, 2, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per week";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(0, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(1, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average live weight per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(2, 4, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average feed consumption per slaughtered pig";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            defaultModel.runSimulation(0, 5, 1, policy);
            simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
            heading = "Average net returns per animal unit";
            addToResults(names, values, heading, simRes);
            System.out.println(heading + " " + simRes);

            for (int w = 0; w < decWeek; w++) {
                defaultModel.runSimulation(6 + w, 4, 1, policy);
                simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, simRes);
                System.out.println(heading + " " + simRes);
            }
            for (int w = decWeek; w < 9; w++) {
                heading = "Probability of delivery week " + (startWeek + w);
                addToResults(names, values, heading, 0);
            }
            
            // A last pen-simulator run follows the fourth pass. Its results go to the file name
            // with "_SIM.csv" in place of ".csv", which is written before the main CSV.
            penSim.runProgram(10000, new float[]{3, 6, 9});
            String simName = fileName.replace(".csv", "_SIM.csv");
            penSim.printResults(simName);
            
            try {
                // The row holds the ten settings, then four blocks of fifteen entries: the marker,
                // five averages and nine delivery-week columns. When the last week minus the first
                // is at most 8, that makes 70 columns in all.
                Outfile resultOut = new Outfile(fileName);
                for (int i = 0; i < names.size(); i++) {
                    resultOut.print(names.get(i) + ", ");
                }
                resultOut.println(" ");
                for (int i = 0; i < values.size(); i++) {
                    resultOut.print(values.get(i) + ", ");
                }
                resultOut.println(" ");
                resultOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


           
            
        } catch (RLinkException e) {
            System.out.println("Error in batch job");
            e.printStackTrace();
        }

    }
    
    

    /**
     * Appends one name and one value per heading. Here arg must have at least headings.length
     * elements, or an ArrayIndexOutOfBoundsException is thrown, and any extra elements are
     * ignored. Each double is boxed as a Double.
     */
    public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String[] headings, double[] arg) {
        for (int i = 0; i < headings.length; i++) {
            names.add(headings[i]);
            values.add(arg[i]);
        }
    }

    /**
     * Used for the simulated averages and for the padding zeros. An int argument widens to double
     * here, so it prints with a decimal part such as "0.0".
     */
    public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String heading, double arg) {
        names.add(heading);
        values.add(arg);
    }
    
        /**
         * The flag is stored as an Integer, so it prints as "1" or "0" in the CSV rather than as
         * "1.0" or "0.0".
         */
        public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String heading, boolean arg) {
        names.add(heading);
        int flex = 0;
        // A true flag is stored as 1 and false as 0, so the "Flexible?" column reads 1 for
        // flexible runs and 0 for constant ones.
        if (arg) flex = 1;
        values.add(flex);
    }
}
