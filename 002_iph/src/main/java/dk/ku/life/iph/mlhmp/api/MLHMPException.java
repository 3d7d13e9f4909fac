package dk.ku.life.iph.mlhmp.api;

/**
 * Checked exception of the model package.
 */
public class MLHMPException extends Exception {

	private static final long serialVersionUID = 1L;

	public MLHMPException() {
		super();
	}

	public MLHMPException(final String message) {
		super(message);
	}

}
