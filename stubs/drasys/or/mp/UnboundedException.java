/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown by solve when the objective can grow without
 * bound.
 */
package drasys.or.mp;

public class UnboundedException extends Exception {
  public UnboundedException(String message) {
    super(message);
  }
}
