/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown by solve when no point meets all the
 * constraints.
 */
package drasys.or.mp;

public class InfeasibleException extends Exception {
  public InfeasibleException(String message) {
    super(message);
  }
}
