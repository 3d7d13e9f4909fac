/*
 * Stand-in for the LIMID library (dk.esthauge.limid), which cannot be had. Written from this
 * project's callers: a table of numbers over a list of discrete nodes. The flat layout is
 * row-major in node order, the last node changing fastest, and the configuration cursor
 * (initialize, hasNextState, nextState) walks the table in that same order.
 */
package dk.esthauge.limid.api;

public abstract class Potential {
  /** One clock for every change, so a larger stamp always means a later change. */
  private static long clock;

  final NodeList nodes;
  final int[] card;
  final double[] data;
  long stamp;
  private int[] cursor;

  Potential(NodeList nodes, double[] values) {
    this.nodes = new NodeList(nodes);
    card = new int[nodes.size()];
    int size = 1;
    for (int i = 0; i < card.length; i++) {
      card[i] = ((DiscreteNode) nodes.get(i)).getNumberOfStates();
      size *= card[i];
    }
    data = values != null ? values : new double[size];
    stamp = tick();
  }

  static synchronized long tick() {
    return ++clock;
  }

  void changed() {
    stamp = tick();
  }

  int index(int[] states) {
    int i = 0;
    for (int k = 0; k < card.length; k++) {
      i = i * card[k] + states[k];
    }
    return i;
  }

  public void initialize() {
    cursor = new int[card.length];
  }

  public boolean hasNextState() {
    return cursor != null;
  }

  /** Returns the current configuration and moves on; after the last one the cursor is spent. */
  public int[] nextState() {
    int[] states = cursor.clone();
    int k = card.length - 1;
    while (k >= 0 && ++cursor[k] == card[k]) {
      cursor[k--] = 0;
    }
    if (k < 0) {
      cursor = null;
    }
    return states;
  }

  public double getDataItem(int[] states) {
    return data[index(states)];
  }

  public double getDataItem(int index) {
    return data[index];
  }

  public void setDataItem(int[] states, double value) {
    data[index(states)] = value;
    changed();
  }

  public void setDataItem(int index, double value) {
    data[index] = value;
    changed();
  }

  /** A copy of the entries. */
  public double[] getData() {
    return data.clone();
  }

  /** Copies the values in from the start of the table; a shorter array leaves the rest as is. */
  public void setData(double[] values) {
    System.arraycopy(values, 0, data, 0, Math.min(values.length, data.length));
    changed();
  }

  public int getSize() {
    return data.length;
  }

  public NodeList getNodes() {
    return new NodeList(nodes);
  }

  /** The number of configurations of all nodes but the last. */
  public int getParentStateCount() {
    return card.length == 0 ? 1 : data.length / card[card.length - 1];
  }

  public void setIdenticalValues(double value) {
    java.util.Arrays.fill(data, value);
    changed();
  }

  /** This table and other side by side, one configuration per line. */
  public String toString(Potential other) {
    StringBuilder s = new StringBuilder();
    int[] states = new int[card.length];
    for (int i = 0; i < data.length; i++) {
      s.append(java.util.Arrays.toString(states)).append(": ").append(data[i]);
      if (other != null && i < other.data.length) {
        s.append("  ").append(other.data[i]);
      }
      s.append('\n');
      for (int k = card.length - 1; k >= 0 && ++states[k] == card[k]; k--) {
        states[k] = 0;
      }
    }
    return s.toString();
  }

  public String toString() {
    return toString(null);
  }
}
