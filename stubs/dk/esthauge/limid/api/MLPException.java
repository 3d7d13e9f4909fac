/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: the checked exception every library failure is a kind of.
 */
package dk.esthauge.limid.api;

public class MLPException extends Exception {
  public MLPException(String message) {
    super(message);
  }
}
