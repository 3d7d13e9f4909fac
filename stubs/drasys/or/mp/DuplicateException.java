/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown when a variable or constraint is given a name the
 * problem already has.
 */
package drasys.or.mp;

public class DuplicateException extends Exception {
  public DuplicateException(String message) {
    super(message);
  }
}
