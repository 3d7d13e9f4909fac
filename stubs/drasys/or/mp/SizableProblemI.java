/*
 * Stand-in for the interface of this name in the LP library the feeding modules call, which cannot
 * be had; written from the callers only. A linear program built up by name: variables (columns)
 * with objective coefficients, constraints (rows) with a type and a right-hand side, and the
 * coefficients between them. Rows and columns are numbered from 0 in the order they were made.
 */
package drasys.or.mp;

import java.util.Properties;

public interface SizableProblemI {

  /** Settings of the problem; "lp.isMaximize" or "lp.isMinimize" set to "true" gives the goal. */
  Properties getMetadata();

  Problem.Variable newVariable(String name) throws DuplicateException;

  Problem.Constraint newConstraint(String name) throws DuplicateException;

  void setCoefficientAt(int row, int column, double value) throws InvalidException;

  void setCoefficientAt(String row, String column, double value) throws InvalidException;
}
