package dk.ku.life.iph.mlhmp.api;

/**
 * Thrown by Stage.insertState when a second state is added to the first stage of a child process.
 */
public class MLHMPOnlyOneInitialStateAllowedException extends MLHMPException {

	private static final long serialVersionUID = 1L;

	public MLHMPOnlyOneInitialStateAllowedException() {
		super("Only one initial state is allowed in a child process");
	}

}
