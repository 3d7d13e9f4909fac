/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: thrown when a node cannot take the given parent.
 */
package dk.esthauge.limid.api;

public class MLPIllegalParentException extends MLPOperationNotAllowedException {
  public MLPIllegalParentException(String message) {
    super(message);
  }
}
