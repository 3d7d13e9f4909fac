package plugins.ddhm_reduced;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;

/**
 * Batch job.  Builds the default model and then models with a range of
 * adjustment factors, printing the resulting herd life for each.
 */
public class BatchExecution {

	public static void main(String[] args) {
		try {
			// Default parameters for a standard model
			double[] parameters = new double[] { 1 };
			// Load defaults in text file
			String[] parameterFile = new String[] { "C:/JBuilder2007/workspace/"
					+ "Dairy Cow Replacement/DefaultSet.txt"};
			
			System.out.println("Build default model");
			// Build default model, accept defaults as is
			LinkFromR defaultModel = new LinkFromR(
					true, "plugins.robert.DairyCowModel", parameters, parameterFile);
			System.out.println("Default model built");
			// Optimization must run before getPolicyAsIndexes, since the policy is read from its
			// result.
			defaultModel.runOptimization(0, 0, 1); // run optimization
			System.out.println("Default optimal policy found");
			// Retrieve optimal policy
			int[] policy = defaultModel.getPolicyAsIndexes();
			// Simulate herd
			defaultModel.runSimulation(31, 18, 1, policy);
			// Default herd life
			double herdLifeDefault = defaultModel.getLogTableColumn(
					defaultModel.getLogColumnCount()-1)[defaultModel.getLogRowCount()-1];
			// Herd life is the last column of the final log row after simulation.
			System.out.println("Default herd life: " + herdLifeDefault);
			
			// Initiate loop over adjustment factors
			for (double i=1.09150; i<=1.09200; i+=0.0001) {
				System.out.println(" ");
				System.out.println("Build model with factor " + i);
				// Build parameter array
				parameters = new double[] { i };
				defaultModel = new LinkFromR(
						true, "plugins.robert.DairyCowModel", parameters,
						parameterFile);
				// Optimize and simulate
				defaultModel.runOptimization(0, 0, 1);
				// This simulates with the policy found for the default model, not one read from
				// this model's own optimization.
				defaultModel.runSimulation(31, 18, 1, policy);
				// Adjusted herd life
				double herdLifeAdjusted = defaultModel.getLogTableColumn(
						defaultModel.getLogColumnCount()-1)[defaultModel.getLogRowCount()-1];
				System.out.println("Adjusted herd life for factor " + i + ": "
						+ herdLifeAdjusted);
			}
		} catch (RLinkException e) {
			// Any RLinkException stops the whole run, including factors not yet tried.
			System.out.println("Error in batch job");
			e.printStackTrace();
		}
	}
}
