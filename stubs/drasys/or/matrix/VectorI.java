/*
 * Stand-in for the interface of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. A vector of doubles read by index from 0.
 */
package drasys.or.matrix;

public interface VectorI {
  double elementAt(int index);
}
