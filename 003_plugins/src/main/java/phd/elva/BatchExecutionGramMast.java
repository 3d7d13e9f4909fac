package phd.elva;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.io.IOException;
import java.util.ArrayList;

/**
 *  Batch job to generate the results for a scenario of the GramMast model.
 *
 */
public class BatchExecutionGramMast {

  /**
   * Command-line arguments are ignored, and both the settings and results file names are fixed
   * here.
   */
  public static void main(String[] args) {
    runScenario("BasicScenario.txt", "BasicScenarioResults.csv");
  }

  /**
   * This method shuts down the JVM before it returns, so only one scenario can run per process;
   * running several means starting the job once for each.
   */
  public static void runScenario(String settingsFileName, String resultsFileName) {

    // Store the results that we wish to report here
    ArrayList<String> names = new ArrayList<String>();
    // The names and values lists stay parallel: every addToResults call appends to both, so index
    // i of names labels index i of values in the output file.
    ArrayList<Number> values = new ArrayList<Number>();
    
    try {
      String[] stringParms = {settingsFileName};
      double[] numParms = {};
      System.out.println("Build default model from settings file "
          + settingsFileName);
      LinkFromR defaultModel = new LinkFromR(true,
          "phd.elva.GramMast",
          numParms, stringParms);
      System.out.println("Default model built");


      float interestRate[] = {0.08f};
      defaultModel.setInterestRates(interestRate);

      // Set the model details for the optimization
      defaultModel.setModelDetails("GramMast", 12f, 1f, 0.001f);

      int maxIterations = 0;
      int replications = 0;
      int startState = 1;
      defaultModel.runOptimization(maxIterations, replications, startState);
      System.out.println("Default optimal policy found");

      // The policy is fetched once and passed to every simulation below, so all reported figures
      // describe the same optimized policy.
      int[] policy = defaultModel.getPolicyAsIndexes();

      //  Run a simulation to check
      defaultModel.runSimulation(0, 3, 1, policy);
      //  Get the returns from this simulation
      double simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      // Each result is the bottom-right cell of the log table, meaning its last row and last
      // column. It must be read right after its own runSimulation call, because the next run
      // replaces the table.
      String heading = "Average net returns over year";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(44, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      // The reported results appear in the file in the same order as these calls, so moving a
      // block changes the column order of the CSV.
      heading = "Staph spp cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(45, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Staph aur cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);


      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(46, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Strep spp cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(47, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "E coli cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(48, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Klebsiella cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(49, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Other txt cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(50, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Oth n txt cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);
      
      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(51, 7, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Neg cultr cases treated";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);


      
      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(54, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Staph spp cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(55, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Staph aur cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);


      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(56, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Strep cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(57, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "E. coli cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(58, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Kleb cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(61, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Neg cultr cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      
      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(59, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Oth txt cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      // Now run the simulation for the different categories of infection
      defaultModel.runSimulation(60, 3, 1, policy);
      //  Get the returns from this simulation
      simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
      heading = "Oth n txt cases";
      addToResults(names, values, heading, simRes);
      System.out.println(heading + " " + simRes);

      

      // Nothing is written until every simulation has succeeded, so an RLinkException above leaves
      // no results file at all. A write failure here only prints a stack trace, but the values are
      // already on the console.
      try {
        Outfile resultOut = new Outfile(resultsFileName);
        // Writes a header row followed by a value row, with every entry followed by ", ". For
        // example, two results give "A, B,  " and "12.5, 3.0,  ", each ending in a trailing comma.
        for (int i = 0; i < names.size(); i++){
          resultOut.print(names.get(i) + ", ");
        }
        resultOut.println(" ");
        for (int i = 0; i < values.size(); i++){
          // Values print through Number.toString. Doubles therefore appear as, for example, "3.0",
          // while results from the boolean overload appear as the integers 0 or 1.
          resultOut.print(values.get(i) + ", ");
        }
        resultOut.println(" ");
        resultOut.close();
        System.out.println("Results written to file " + resultsFileName);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (RLinkException e) {
      System.out.println("Error in batch job");
      e.printStackTrace();
    }
    
    // Ends the JVM with status 0 after both the success path and the RLinkException path, so the
    // exit status never reports whether the scenario completed.
    System.exit(0);
  }
  
  /**
   * Pairs heading[i] with arg[i]. arg must have at least heading.length entries or this throws
   * ArrayIndexOutOfBoundsException, and any extra entries are ignored.
   */
  public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String[] heading, double[] arg){
    for (int i = 0; i < heading.length; i++){
      names.add(heading[i]);
      values.add(arg[i]);
    }
  }
  public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String heading, double arg){
    names.add(heading);
    values.add(arg);
  }
  /**
   * Stores the inverse of the flag as an integer: true is written as 0 and false as 1.
   */
  public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String heading, boolean arg){
    names.add(heading);
    int flex = 1;
    if (arg){
      flex = 0;
    } 
    values.add(flex);
  }
}
