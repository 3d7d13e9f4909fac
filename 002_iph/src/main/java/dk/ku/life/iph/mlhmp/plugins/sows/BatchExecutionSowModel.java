/*
 * Runs the sow model from the command line without the GUI: main hands its arguments to runHerd,
 * which pads them to exactly three, builds and optimizes the model through LinkFromR, then runs a
 * fixed series of simulations under the optimal policy. After each simulation the last logged
 * value is paired with a heading in two parallel lists through addToResults. Those lists are
 * written as two semicolon-separated lines to the file named by the second argument. An
 * RLinkException skips all remaining steps, including the file.
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import dk.ku.life.iph.mlhmp.api.LinkFromR;
import dk.ku.life.iph.mlhmp.api.RLinkException;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Allow running of the Sow Modelling plug-in from the command line without GUI
 */
public class BatchExecutionSowModel {

	/**
	 * Batch execution of SowModelPlugin
	 * 
	 * @param parameters
	 *            Command line parameters:
	 *            <ol>
	 *            <li>First model parameter</li>
	 *            <li>Location of the result file, also passed to the model</li>
	 *            <li>Third model parameter (optional)</li>
	 *            </ol>
	 */
	public static void main(String[] parameters) {

		// Run model
		runHerd(parameters);
		// runHerd catches its own checked exceptions, so the exit status is 0 even when the batch
		// job failed.
		System.exit(0);
	} // end main

	/**
	 * Builds and optimizes the sow model, simulates the optimal policy and writes
	 * the key figures to the file given as second parameter.
	 */
	public static void runHerd(String[] parameters) {

		// The second argument is read before any length check, so fewer than two arguments ends in
		// an ArrayIndexOutOfBoundsException.
		String fileName = parameters[1];
		// The model always gets exactly three parameters: {"a", "out.csv"} becomes {"a",
		// "out.csv", ""}, and any arguments beyond the third are dropped.
		String[] newParms = new String[3];
		newParms[0] = parameters[0];
		newParms[1] = parameters[1];
		if (parameters.length < 3) {
			newParms[2] = "";
		} else {
			newParms[2] = parameters[2];
		}
		parameters = newParms;

		// Parallel lists: entry i of names labels entry i of values, and the file writer relies on
		// both having the same order and length.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Number> values = new ArrayList<Number>();

		try {

			// Build default model
			System.out.println("Build default model");
			// The model class is given by its fully qualified name, with an empty numeric argument
			// array and the padded string parameters.
			LinkFromR defaultModel = new LinkFromR(true, "dk.ku.life.iph.mlhmp.plugins.sows.ReducedSowModel", new double[] {}, parameters);
			System.out.println("Default model built");
			// Optimization must run first, because the policy read below comes from it and every
			// simulation reuses that same policy.
			defaultModel.runOptimization(2, 0, 1);
			System.out.println("Default optimal policy found");

			// Run default policy
			int[] policy = defaultModel.getPolicyAsIndexes();

			// Average net returns per day
			defaultModel.runSimulation(0, 1, 2, policy);
			// The figure is the final row of the last log column, read right after the simulation
			// that produced it and before the next run.
			double simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			String heading = "Average net returns per day";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(1, 0, 2, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Average number of piglets weaned per day";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(2, 1, 2, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			// The simulated value is inverted to give days, for example 0.0025 becomes 400; a zero
			// gives Infinity, not an exception.
			simRes = 1d / simRes;
			heading = "Average lifetime (days) of sows";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(3, 2, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Average number of litters produced per sow";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(1, 2, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Average number of piglets weaned for a sow";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(1, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Average litter size at weaning";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			// The parity proportions vary only the first argument, running from 4 to 15 for
			// parities 1 to 12, which is the parity plus 3.
			defaultModel.runSimulation(4, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 1 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(5, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 2 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(6, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 3 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(7, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 4 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(8, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 5 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(9, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 6 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(10, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 7 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(11, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 8 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(12, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 9 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(13, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 10 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(14, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 11 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			defaultModel.runSimulation(15, 3, 1, policy);
			simRes = defaultModel.getLogTableColumn(defaultModel.getLogColumnCount() - 1)[defaultModel.getLogRowCount() - 1];
			heading = "Proportion of Parity 12 farrowings";
			addToResults(names, values, heading, simRes);
			System.out.println(heading + " " + simRes);

			// Writing has its own try, so an IOException only prints a trace; every figure has
			// already gone to standard output.
			try {
				Outfile resultOut = new Outfile(fileName);
				for (int i = 0; i < names.size(); i++) {
					// Each entry is followed by "; ", so the file holds one heading line and one
					// value line, each ending in a space.
					resultOut.print(names.get(i) + "; ");
				}
				resultOut.println(" ");
				for (int i = 0; i < values.size(); i++) {
					resultOut.print(values.get(i) + "; ");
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
	 * Adds headings[i] with arg[i] pair by pair; arg must be at least as long as headings, and any
	 * extra values are ignored.
	 */
	public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String[] headings, double[] arg) {
		for (int i = 0; i < headings.length; i++) {
			names.add(headings[i]);
			values.add(arg[i]);
		}
	}

	/**
	 * The double is autoboxed to Double so it fits the Number list.
	 */
	public static void addToResults(ArrayList<String> names, ArrayList<Number> values, String heading, double arg) {
		names.add(heading);
		values.add(arg);
	}
}
