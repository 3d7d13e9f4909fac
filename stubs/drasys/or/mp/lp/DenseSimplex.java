/*
 * Stand-in for the class of this name in the LP library the feeding modules call, which cannot be
 * had; written from the callers only. Solves a Problem with the commons-math3 simplex solver, all
 * variables non-negative.
 */
package drasys.or.mp.lp;

import drasys.or.matrix.VectorI;
import drasys.or.mp.ConvergenceException;
import drasys.or.mp.InfeasibleException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.Problem;
import drasys.or.mp.ScaleException;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.UnboundedException;

import java.util.List;

import org.apache.commons.math3.exception.TooManyIterationsException;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.linear.UnboundedSolutionException;

public class DenseSimplex implements LinearProgrammingI {
  private final Problem problem;
  private double[] solution;

  public DenseSimplex(SizableProblemI problem) {
    this.problem = (Problem) problem;
  }

  public void solve() throws InfeasibleException, UnboundedException, ConvergenceException, ScaleException {
    solution = null;
    LinearObjectiveFunction objective = problem.getObjective();
    List<LinearConstraint> constraints = problem.getConstraints();
    boolean finite = !objective.getCoefficients().isNaN() && !objective.getCoefficients().isInfinite();
    for (LinearConstraint c : constraints)
      finite &= !c.getCoefficients().isNaN() && !c.getCoefficients().isInfinite() && !Double.isNaN(c.getValue()) && !Double.isInfinite(c.getValue());
    if (!finite) throw new ScaleException("A coefficient or right-hand side is not a finite number");
    try {
      solution = new SimplexSolver().optimize(new MaxIter(10000), objective, new LinearConstraintSet(constraints),
          problem.getGoal(), new NonNegativeConstraint(true)).getPoint();
    } catch (NoFeasibleSolutionException e) {
      throw new InfeasibleException("The problem has no feasible solution");
    } catch (UnboundedSolutionException e) {
      throw new UnboundedException("The problem is unbounded");
    } catch (TooManyIterationsException e) {
      throw new ConvergenceException("No optimum within " + e.getMax() + " iterations");
    }
  }

  public VectorI getSolution() throws NoSolutionException {
    if (solution == null) throw new NoSolutionException("The problem has not been solved");
    final double[] x = solution;
    return new VectorI() {
      public double elementAt(int index) {
        return x[index];
      }
    };
  }
}
