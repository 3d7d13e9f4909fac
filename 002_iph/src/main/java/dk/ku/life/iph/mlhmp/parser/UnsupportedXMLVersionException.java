/*
 * A ParseException raised when a model file's XML version is newer than the supported one.
 */
package dk.ku.life.iph.mlhmp.parser;

public class UnsupportedXMLVersionException extends ParseException {

	private static final long serialVersionUID = 1L;

	public UnsupportedXMLVersionException(String message) {
		super(message);
	}

}
