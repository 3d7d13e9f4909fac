/*
 * Stand-in for the interface of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. A solver of one linear program: solve, then read the
 * values of the variables in the order they were made.
 */
package drasys.or.mp.lp;

import drasys.or.matrix.VectorI;
import drasys.or.mp.ConvergenceException;
import drasys.or.mp.InfeasibleException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.ScaleException;
import drasys.or.mp.UnboundedException;

public interface LinearProgrammingI {
  void solve() throws InfeasibleException, UnboundedException, ConvergenceException, ScaleException;

  VectorI getSolution() throws NoSolutionException;
}
