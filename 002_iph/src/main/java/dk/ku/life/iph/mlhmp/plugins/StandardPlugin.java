package dk.ku.life.iph.mlhmp.plugins;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.PoissonProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

/**
 * Plug-in to the Model Builder for generating a standard HMP setup. <br>
 * <br>
 * This class show how a model can be created programmatically through extending
 * of the ModelProvider class and how the structure of HMPs can be investigated
 * through the API.
 * 
 */
public class StandardPlugin extends ModelProvider {

	/**
	 * The HMP produced by this plug-in
	 */
	Hierarchy hmp;

	/**
	 * Creates an instance of this plug-in
	 * 
	 * @param mf
	 *            Reference to the Model Builder window to interact with
	 */
	public StandardPlugin(MlhmpFrame mf) {
		super(mf);
	} // end constructor

	/**
	 * Default constructor
	 *
	 */
	public StandardPlugin() {
	}

	/** This method builds the HMP */
	public void build() {
		final String dummy = "Dummy";
		final String[] actionLabels = { "Action 1", "Action 2" };

		// Create founder process
		dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();

		// Create founder stage states
		final int r = 10, n = 2, v = 10, p = 5;
		// The model has r founder states with n actions each. Every founder action owns a child
		// process of 1 dummy stage plus v stages of p states. With 10, 2, 10 and 5, that gives 20
		// child processes of 11 stages.
		State[] founderStates = new State[r];

		for (int i = 0; i < r; i++) {

			// Create main actions
			Action[] founderActions = new Action[n];

			for (int j = 0; j < n; j++) {

				// Main actions
				Action newAction = new Action(new DummyProbabilityProvider());
				// actionLabels has two entries, so n must not exceed 2.
				newAction.setLabel(actionLabels[j]);
				founderActions[j] = newAction;
				Action childAction1;

				// Child process with an initial dummy stage
				dk.ku.life.iph.mlhmp.api.Process child1 = new dk.ku.life.iph.mlhmp.api.Process();
				newAction.insert(child1, 0);

				childAction1 = new Action(new NormalProbabilityProvider(3, 1.5F, 5));
				childAction1.setLabel(dummy);
				State childState1 = new State(new Action[] { childAction1 });
				childState1.setLabel(dummy);
				Stage childStage1 = new Stage(new State[] { childState1 });
				childStage1.setLabel(dummy);
				// The dummy stage sits at position 0. The later stages are appended at
				// getChildCount(), so they follow it in loop order.
				child1.insert(childStage1, 0);

				// Further stages of the child process
				for (int n1 = 0; n1 < v; n1++) {

					// Child state
					State[] childStates = new State[p];

					for (int i1 = 0; i1 < p; i1++) {

						// Child actions
						Action[] childActions = new Action[n];

						for (int j1 = 0; j1 < n; j1++) {
							childAction1 = new Action(new PoissonProbabilityProvider(2 + 2 * j1, 4));
							childAction1.setLabel(actionLabels[j1]);
							childActions[j1] = childAction1;

							childAction1.setStageLength(1);
							// Quantities come from the loop indexes. For example, i=1, j=0, n1=2,
							// i1=3, j1=1 gives 7 and 5. The second can be negative: i=0, j=1,
							// n1=0, i1=0, j1=1 gives -2.
							childAction1.setQuantity(0, i + j + n1 + i1 + j1);
							childAction1.setQuantity(1, i - j + n1 + i1 - j1);
							// Only actions in the last child stage (n1 = 9) get a transition
							// provider.
							if (n1 == v - 1) {
								childAction1.setTransition(new NormalProbabilityProvider(5, 2, 9));
							}
						}

						childState1 = new State(childActions);
						childState1.setLabel("Child state #" + i1);
						childStates[i1] = childState1;
					}

					childStage1 = new Stage(childStates);
					childStage1.setLabel("Child stage #" + n1);
					child1.insert(childStage1, child1.getChildCount());
				}
			}

			State newState = new State(founderActions);
			newState.setLabel("Main state #" + i);
			founderStates[i] = newState;
		}

		// Create stage
		Stage stage = new Stage(founderStates);
		stage.setLabel("Main stage");

		// Insert stage into founder process
		founder.insert(stage, 0);

		// Create limid
		int numberOfCriteria = 1;
		hmp = new Hierarchy(founder, numberOfCriteria, "Standard plug-in", 1);
		Hierarchy.setName(0, "Net returns");
		Hierarchy.setName(1, "Items produced");
	} // end build

	/**
	 * Required ModelProvider method
	 * 
	 * @return The name of this plug-in
	 */
	public String getName() {
		return "Standard plug-in";
	} // end getName

	/**
	 * Required ModelProvider method
	 * 
	 * @return The HMP build by this instance of the plug-in
	 * 
	 */
	public Hierarchy getHierarchicModel() {
		// build runs on every call, so each call yields a new Hierarchy and replaces hmp.
		build();
		return hmp;
	} // end getHierarchicModel
} // end StandardPlugin
