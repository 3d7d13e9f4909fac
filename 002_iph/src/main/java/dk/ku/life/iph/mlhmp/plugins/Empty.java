package dk.ku.life.iph.mlhmp.plugins;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

/**
 * A simple ModelProvider that creates a HMP with only one stage, one state and
 * one action. Useful by itself for building a model in the GUI but can also be
 * extended by plug-ins wanting to build on a simplest possible HMP.
 */
public class Empty extends ModelProvider {

	/**
	 * Default constructor
	 *
	 */
	public Empty() {
	}

	/**
	 * Constructor
	 * 
	 * @param mf
	 *            The main MlhmpFrame of the Model Builder
	 */
	public Empty(MlhmpFrame mf) {
		super(mf);
	} // end constructor

	/**
	 * Builds and returns the founder model of a new HMP
	 * 
	 * @return The founder model of a new HMP
	 *
	 * @see dk.ku.life.iph.mlhmp.api.Hierarchy
	 */
	public Hierarchy getHierarchicModel() {
		Action[] action = new Action[1];
		// The single action gets a one-entry probability vector of 1.0, so its only outcome is
		// certain.
		action[0] = new Action(new ArrayProbabilityProvider(new float[] { 1.0F }));
		action[0].setLabel("Action " + 0);
		action[0].setStageLength(1);
		State[] state = new State[1];
		state[0] = new State(action);
		state[0].setLabel("State " + 0);
		Stage[] stage = new Stage[1];
		stage[0] = new Stage(state);
		stage[0].setLabel("Founder stage");
		dk.ku.life.iph.mlhmp.api.Process founder = new dk.ku.life.iph.mlhmp.api.Process();
		// Inserted at index 0, this becomes the only stage of the founder process.
		founder.insert(stage[0], 0);
		// The model name comes from getName, so a subclass that overrides getName also relabels
		// the model built here.
		return new Hierarchy(founder, 1, getName(), 1);
	} // end getHierarchicModel

	/**
	 * Returns the name of this plug-in.
	 * 
	 * @return Name of this plug-in
	 */
	public String getName() {
		return "Empty model";
	} // end getName
} // end Empty
