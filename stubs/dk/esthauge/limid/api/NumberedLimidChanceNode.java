/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a chance node whose states carry numbers; state i is worth i until set.
 */
package dk.esthauge.limid.api;

import java.util.ArrayList;

public class NumberedLimidChanceNode extends LimidChanceNode {
  private ArrayList<Double> values;

  public NumberedLimidChanceNode(LimidDomain domain) throws MLPDuplicateNodeNameException {
    super(domain, 1);
  }

  public double getStateValue(int state) {
    Double v = values != null && state < values.size() ? values.get(state) : null;
    return v != null ? v : state;
  }

  public void setStateValue(int state, double value) {
    if (values == null) {
      values = new ArrayList<Double>();
    }
    while (values.size() <= state) {
      values.add(null);
    }
    values.set(state, value);
  }
}
