/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a utility node holding, for every configuration of its parents, one table
 * per model quantity: reward (getTable), output, time (when the utility accrues) and duration.
 * The static getUtilitiesFrom chooses which quantity every utility node of every domain
 * contributes; a domain may then redefine it (relative to output or duration, or as present
 * value) until resetUtilities.
 */
package dk.esthauge.limid.api;

import java.util.HashMap;

public class TimeUtilityNode extends Node {
  public static String[] names = {"Reward", "Output", "Time", "Duration"};
  public static int REWARD = 0;
  public static int OUTPUT = 1;
  public static int TIME = 2;
  public static int DURATION = 3;

  static int selected = 0;
  static long selectedStamp;

  private HashMap<Integer, PotentialTable> tables;

  public TimeUtilityNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain);
    tables = new HashMap<Integer, PotentialTable>();
  }

  public static void setNames(String[] quantityNames) {
    names = quantityNames;
  }

  /** From now on every utility node contributes its table of the given quantity. */
  public static void getUtilitiesFrom(int quantity) {
    if (quantity != selected) {
      selected = quantity;
      selectedStamp = Potential.tick();
    }
  }

  PotentialTable table(int quantity) {
    PotentialTable t = tables.get(quantity);
    if (t == null) {
      t = new PotentialTable(parents);
      tables.put(quantity, t);
    }
    return t;
  }

  public Potential getTable() {
    return table(REWARD);
  }

  public Potential getOutputTable() {
    return table(OUTPUT);
  }

  public Potential getTimeTable() {
    return table(TIME);
  }

  public Potential getDurationTable() {
    return table(DURATION);
  }

  /** The tables start again at zero over the current parents. */
  public void createTable() {
    tables = new HashMap<Integer, PotentialTable>();
  }

  /** Larger whenever anything the utility depends on has changed. */
  long stamp() {
    table(selected);
    table(OUTPUT);
    table(TIME);
    table(DURATION);
    long s = Math.max(selectedStamp, domain.redefinedStamp);
    for (PotentialTable t : tables.values()) {
      s = Math.max(s, t.stamp);
    }
    return s;
  }

  /** The utility per parent configuration: the selected quantity, as the domain redefines it. */
  double[] utilities() {
    double[] u = table(selected).data.clone();
    double a = domain.redefinedA;
    for (int i = 0; i < u.length; i++) {
      switch (domain.redefinition) {
        case LimidDomain.RELATIVE_TO_OUTPUT:
          u[i] -= a * table(OUTPUT).data[i];
          break;
        case LimidDomain.RELATIVE_TO_DURATION:
          u[i] -= a * table(DURATION).data[i];
          break;
        case LimidDomain.PRESENT_VALUE:
          u[i] *= Math.exp(-a * table(TIME).data[i] / domain.redefinedB);
          break;
        default:
      }
    }
    return u;
  }
}
