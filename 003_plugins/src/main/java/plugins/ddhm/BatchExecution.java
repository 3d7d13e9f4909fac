/*
 * Builds the model through LinkFromR with a factor of 1.0 and a settings file, optimizes it, keeps
 * that policy as indexes, simulates from a fixed start and prints the last logged value. It then
 * sweeps a small range of factors. For each factor it rebuilds and optimizes the model, but
 * simulates with the default policy, so each printed value comes from the same decisions. Any
 * RLinkException ends the whole batch.
 */
package plugins.ddhm;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;

/**Test class to execute a batch run of DDHM and investigate the effect of adjusting
a parameter.
@see dk.ku.life.iph.mlhmp.api.LinkFromR
 */
public class BatchExecution {

    public static void main(String[] args) {
        LinkFromR r;
        try {
            System.out.println("Build default model");
            r = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {1.0},
                          new String[] {"C:/JBuilder2007/workspace/Dairy Cow Replacement/DefaultSet.txt"});
            System.out.println("Default model built");
            r.runOptimization(0, 0, 1);
            System.out.println("Default optimal policy found");

            // The loop simulates every adjusted model with this policy, not with the policy its
            // own optimization produces.
            int[] defaultPolicy = r.getPolicyAsIndexes();

            int daysOpen = 31;
            int daysOld = 18;
            int startState = 1;
            r.runSimulation(daysOpen, daysOld, startState, defaultPolicy);

            // last row of the last log column
            double defaultDailyMilk = r.getLogTableColumn(
                r.getLogColumnCount() - 1)[r.getLogRowCount() - 1];
            System.out.println("Default herd life: " + defaultDailyMilk);

            double factorBase = 1.0915;
            double factorSteps = 0.0001;
            // Steps from 1.0915 to 1.092 by 0.0001, about six factors. Whether 1.0920 itself runs
            // depends on how the repeated double additions round.
            for (double factor = factorBase; factor <= 1.092; factor+=factorSteps) {
                System.out.println(" ");
                System.out.println("Build model with factor " + factor);
                // Each pass replaces r with a freshly built link, so no state carries over from
                // the previous factor.
                r = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {factor},
                                  new String[] {
                    "C:/JBuilder2007/workspace/Dairy Cow Replacement/DefaultSet.txt"});

                r.runOptimization(0, 0, 1);
                r.runSimulation(daysOpen, daysOld, startState, defaultPolicy);

                // last row of the last log column
                double adjustedDailyMilk = r.getLogTableColumn(
                    r.getLogColumnCount() - 1)[r.getLogRowCount() - 1];
                System.out.println("Adjusted herd life for factor " + factor + ": " + adjustedDailyMilk);

            }

        } catch (RLinkException ex) {
            // One failure stops the remaining factors, because the catch is outside the loop.
            System.out.println("Error in batch job");
            ex.printStackTrace();
        }

    }
}
