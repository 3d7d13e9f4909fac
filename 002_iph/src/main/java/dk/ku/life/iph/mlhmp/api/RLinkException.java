/*
 * MLHMPException subclass that carries only a message.
 */
package dk.ku.life.iph.mlhmp.api;

public class RLinkException extends MLHMPException {
	
	private static final long serialVersionUID = 1L;

	public RLinkException(final String message){
		super(message);
	}

}
