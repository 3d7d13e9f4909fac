/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown by solve when the simplex method does not
 * end within its iteration limit.
 */
package drasys.or.mp;

public class ConvergenceException extends Exception {
  public ConvergenceException(String message) {
    super(message);
  }
}
