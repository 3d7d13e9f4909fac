/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: declared by the node constructors. This stand-in gives every node a unique
 * generated name, so it is not thrown.
 */
package dk.esthauge.limid.api;

public class MLPDuplicateNodeNameException extends MLPException {
  public MLPDuplicateNodeNameException(String message) {
    super(message);
  }
}
