/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: thrown when an operation does not fit the network (a cycle, a state out of
 * range, a node of another domain).
 */
package dk.esthauge.limid.api;

public class MLPOperationNotAllowedException extends MLPException {
  public MLPOperationNotAllowedException(String message) {
    super(message);
  }
}
