/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown when the solution is asked for before a
 * solve has found one.
 */
package drasys.or.mp;

public class NoSolutionException extends Exception {
  public NoSolutionException(String message) {
    super(message);
  }
}
