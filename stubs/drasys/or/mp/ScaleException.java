/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown by solve when a coefficient or right-hand side is
 * not a finite number, so the problem cannot be scaled.
 */
package drasys.or.mp;

public class ScaleException extends Exception {
  public ScaleException(String message) {
    super(message);
  }
}
