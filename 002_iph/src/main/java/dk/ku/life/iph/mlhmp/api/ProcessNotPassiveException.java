/*
 * MLHMPException subclass thrown by convertToPassiveProcessWithCheck when the process has more
 * than one action in some state.
 */
package dk.ku.life.iph.mlhmp.api;

public class ProcessNotPassiveException extends MLHMPException {

	private static final long serialVersionUID = 1L;

	public ProcessNotPassiveException() {
		super();
	}
	
	public ProcessNotPassiveException(final String message) {
		super(message);
	}

}
