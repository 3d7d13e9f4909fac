package dk.ku.life.iph.mlhmp.api;

/**
 * A state of a LimidStage: one state of the LIMID's input node. Its single option, options[0], is
 * a plain Action that LimidStage fills with the outcome of the LIMID under its optimal policy
 * (transition, reward, output, result), so it is always the chosen action. The LIMID decisions
 * themselves are the limidActions, and limidAction is the one the policy takes in this state.
 */
public class LimidState extends State {

	LimidAction[] limidActions;
	int limidAction;

	public LimidState(LimidAction[] actions) {
		super(new Action[] { new Action(new DummyProbabilityProvider()) });
		options[0].label = "LIMID policy";
		action = 0;
		limidActions = actions;
		for (int i = 0; i < actions.length; i++) actions[i].setParent(this);
	}

	public void setLimidAction(int d) {
		limidAction = d;
	}

}
