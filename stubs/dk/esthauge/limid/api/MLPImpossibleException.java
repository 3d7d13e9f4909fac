/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: the unchecked wrapper they rethrow library exceptions in.
 */
package dk.esthauge.limid.api;

public class MLPImpossibleException extends RuntimeException {
  public MLPImpossibleException(Throwable cause) {
    super(cause);
  }
}
