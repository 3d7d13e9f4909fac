/*
 * Stand-in for the class of this name in the LP library the feeding modules call, which cannot be
 * had; written from the callers only. Holds the linear program and hands it to the commons-math3
 * simplex solver in that library's terms. Constraint types: 11 at most, 12 at least, 13 equal.
 * The goal is to maximise when the metadata says "lp.isMaximize" is "true" or "lp.isMinimize" is
 * "false", else to minimise.
 */
package drasys.or.mp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

public class Problem implements SizableProblemI {
  private final Properties metadata = new Properties();
  private final List<Variable> variables;
  private final List<Constraint> constraints;
  private final Map<String, Integer> columns = new HashMap<String, Integer>();
  private final Map<String, Integer> rows = new HashMap<String, Integer>();

  /** A problem with room for the given numbers of constraints and variables; both grow as needed. */
  public Problem(int constraints, int variables) {
    this.constraints = new ArrayList<Constraint>(constraints);
    this.variables = new ArrayList<Variable>(variables);
  }

  public Properties getMetadata() {
    return metadata;
  }

  public Variable newVariable(String name) throws DuplicateException {
    if (columns.containsKey(name)) throw new DuplicateException("Variable " + name + " exists already");
    columns.put(name, variables.size());
    Variable v = new Variable();
    variables.add(v);
    return v;
  }

  public Constraint newConstraint(String name) throws DuplicateException {
    if (rows.containsKey(name)) throw new DuplicateException("Constraint " + name + " exists already");
    rows.put(name, constraints.size());
    Constraint c = new Constraint();
    constraints.add(c);
    return c;
  }

  public void setCoefficientAt(int row, int column, double value) throws InvalidException {
    if (row < 0 || row >= constraints.size() || column < 0 || column >= variables.size())
      throw new InvalidException("No coefficient at row " + row + ", column " + column);
    constraints.get(row).coefficients.put(column, value);
  }

  public void setCoefficientAt(String row, String column, double value) throws InvalidException {
    if (!rows.containsKey(row) || !columns.containsKey(column))
      throw new InvalidException("No coefficient at row " + row + ", column " + column);
    setCoefficientAt(rows.get(row), columns.get(column), value);
  }

  public GoalType getGoal() {
    boolean max = "true".equalsIgnoreCase(metadata.getProperty("lp.isMaximize"))
        || "false".equalsIgnoreCase(metadata.getProperty("lp.isMinimize"));
    return max ? GoalType.MAXIMIZE : GoalType.MINIMIZE;
  }

  public LinearObjectiveFunction getObjective() {
    double[] c = new double[variables.size()];
    for (int j = 0; j < c.length; j++) c[j] = variables.get(j).objectiveCoefficient;
    return new LinearObjectiveFunction(c, 0);
  }

  public List<LinearConstraint> getConstraints() {
    List<LinearConstraint> list = new ArrayList<LinearConstraint>();
    for (Constraint con : constraints) {
      double[] a = new double[variables.size()];
      for (Map.Entry<Integer, Double> e : con.coefficients.entrySet()) a[e.getKey()] = e.getValue();
      list.add(new LinearConstraint(a, con.relationship, con.rightHandSide));
    }
    return list;
  }

  /** A column of the problem. */
  public static class Variable {
    double objectiveCoefficient;

    public Variable setObjectiveCoefficient(double value) {
      objectiveCoefficient = value;
      return this;
    }
  }

  /** A row of the problem; equal (13) until its type is set. */
  public static class Constraint {
    Relationship relationship = Relationship.EQ;
    double rightHandSide;
    final Map<Integer, Double> coefficients = new HashMap<Integer, Double>();

    public Constraint setType(byte type) throws InvalidException {
      switch (type) {
        case 11: relationship = Relationship.LEQ; break;
        case 12: relationship = Relationship.GEQ; break;
        case 13: relationship = Relationship.EQ; break;
        default: throw new InvalidException("Unknown constraint type " + type);
      }
      return this;
    }

    public Constraint setRightHandSide(double value) {
      rightHandSide = value;
      return this;
    }
  }
}
