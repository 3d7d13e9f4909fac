/*
 * Stand-in for the exception of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. Thrown for a constraint type other than 11 (at most),
 * 12 (at least) and 13 (equal), or for a coefficient at a row or column the problem lacks.
 */
package drasys.or.mp;

public class InvalidException extends Exception {
  public InvalidException(String message) {
    super(message);
  }
}
