/*
 * Builds a model with factor 1.0, optimizes it and keeps its optimal policy. It simulates that
 * model under the policy and prints the herd life, read from the last cell of the simulation log.
 * It then rebuilds the model for factors 1.1 through 2.0 and simulates each one under that same
 * baseline policy, so every printed herd life measures a changed model against one fixed policy.
 */
package plugins.robert;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;

public class BatchExecution {
	public static void main(String[] args) {
		try {
			System.out.println("Build default model");
			LinkFromR defaultModel = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {1.0}, new String[] {"P:/analyst/DefaultSet.txt"});
			System.out.println("Default model built");
			defaultModel.runOptimization(0, 0, 1);
			System.out.println("Default optimal policy found");
			int[] policy = defaultModel.getPolicyAsIndexes();
			defaultModel.runSimulation(31, 18, 1, policy);
			// The last column of the last log row is taken as the herd life, so the log must have
			// at least one row and one column.
			double herd_life = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			System.out.println("Default herd life: " + herd_life);
			// The integer counter k runs from 11 to 20 and is divided by 10.0, so the factors are
			// the exact tenths 1.1, 1.2 up to 2.0, ten models in all.
			for(int k = 11; k <= 20; k++) {
				double i = k / 10.0;
				System.out.println("Build model with factor " + i);
				LinkFromR myModel = new LinkFromR(true, "plugins.robert.DairyCowModel", new double[] {i}, new String[] {"P:/analyst/DefaultSet.txt"});
				myModel.runOptimization(0, 0, 1);
				myModel.runSimulation(31, 18, 1, policy);
				herd_life = myModel.getLogTableColumn(myModel.getLogColumnCount() - 1)[myModel.getLogRowCount() - 1];
				System.out.println("Adjusted herd life for factor " + i + ": " + herd_life);
			}
		} catch (RLinkException e) {
			System.out.println("Error in batch job"); 
			e.printStackTrace();
		}
	}
}
