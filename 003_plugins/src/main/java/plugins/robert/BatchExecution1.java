/*
 * Builds a model with factor 1.0, optimizes it, keeps its optimal policy, then simulates it and
 * prints the herd life from the last cell of the simulation log. It then sweeps the factor upward
 * from 1.028 in steps of 0.0001. For each step it rebuilds and optimizes the model and simulates
 * it under the baseline policy, not the new model's own policy.
 */
package plugins.robert;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;

public class BatchExecution1 {
	public static void main(String[] args) {
		try {
			System.out.println("Build default model");
			LinkFromR defaultModel = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {1.0}, new String[] {"P:/analyst/DefaultSet.txt"});
			System.out.println("Default model built");
			defaultModel.runOptimization(0, 0, 1);
			System.out.println("Default optimal policy found");
			// The policy is copied out once here, before the loop reassigns defaultModel, so every
			// later simulation still uses the factor 1.0 policy.
			int[] policy = defaultModel.getPolicyAsIndexes();
			defaultModel.runSimulation(31, 18, 1, policy);
			double herd_life = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			System.out.println("Default herd life: " + herd_life);
			// The factor is a double increased by 0.0001 each pass, and the loop runs while it is
			// at most 1.03.
			for(double i = 1.028; i <= 1.03; i = i + 0.0001) {
					System.out.println(" ");
					System.out.println("Build model with factor " + i);
				defaultModel = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {i}, new String[] {"P:/analyst/DefaultSet.txt"});
				defaultModel.runOptimization(0, 0, 1);
				defaultModel.runSimulation(31, 18, 1, policy);
				// This reads the same log cell as the baseline run, so each printed value is
				// directly comparable with the default herd life.
				herd_life = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
				System.out.println("Adjusted herd life for factor " + i + ": " + herd_life);
			}
		} catch (RLinkException e) {
			System.out.println("Error in batch job");
			e.printStackTrace();
		}
	}
}
