/*
 * Holds a discrete probability distribution sparsely, as parallel arrays of state indexes and
 * their probabilities, so any state not listed has probability zero. It can be built from explicit
 * arrays, from an interleaved index/value array, by patching an older provider, or by dropping an
 * older provider's near-zero states. Lookups scan the arrays linearly. The expectation helpers
 * weight per-state quantities of a Stage or a plain array by the stored probabilities, optionally
 * discounted. Its values cannot be edited through the parameter interface.
 */
package dk.ku.life.iph.mlhmp.api;

import java.util.Vector;

public class SparseProbabilityProvider extends AbstractProbabilityProvider {
  /**
   * Parallel to values: values[i] is the probability of state indexes[i].
   */
  int[] indexes; 
  float[] values; 

  static String label = "Sparse enumeration";

  public SparseProbabilityProvider(int[] indexes, float[] values) {
    this.indexes = indexes; 
    this.values = values; 
  }

  public SparseProbabilityProvider(float[] values) {
    int size = values.length / 2;
    indexes = new int[size];
    this.values = new float[size];
    for (int oui = 0; oui < size; oui++) {
      // Input alternates index and value, so {3, 0.4, 7, 0.6} gives indexes {3, 7} and values
      // {0.4, 0.6}. The small offset keeps a float such as 2.9999998 from truncating to 2, and an
      // odd trailing element is ignored.
      indexes[oui] = (int) (values[oui * 2] + 0.0001f);
      this.values[oui] = values[oui * 2 + 1];
    }
  }

  public SparseProbabilityProvider(ProbabilityProvider older, int badState, int transferState, int[] states, float[] values) {
    // The first transferState - badState + 1 entries cover states badState to transferState,
    // scaled by the mass the explicit states leave; the rest are the explicit states in reverse
    // order. With badState 2, transferState 3, states {7, 9} and values {0.1, 0.2}, the used mass
    // is 0.3, so indexes become {2, 3, 9, 7} and values {older.get(0) * 0.7, older.get(1) * 0.7,
    // 0.2, 0.1}.
    indexes = new int[transferState - badState + 1 + states.length];
    this.values = new float[transferState - badState + 1 + states.length];
    float usedProbability = 0.0f;
    for (int oui = 0; oui < states.length; oui ++)
      usedProbability += values[oui];
    for (int oui = 0; oui < indexes.length; oui++)
      if (oui < transferState - badState + 1) {
          indexes[oui] = badState + oui;
          this.values[oui] = older.get(oui) * (1 - usedProbability);
      }
      else {
          indexes[oui] = states[indexes.length - oui - 1]; 
          this.values[oui] = values[indexes.length - oui - 1]; 
      }
  }

  public SparseProbabilityProvider(ProbabilityProvider older, int states) {
    this(older, states, 0.000001f, false);
  }

  public SparseProbabilityProvider(ProbabilityProvider older, 
                                   int states,
                                   float minimum,
                                   boolean normalize) {
    Vector<Integer> useStates = new Vector<Integer>();
    for (int oui = 0; oui < states; oui ++)
      if (older.get(oui) > minimum) {
        useStates.addElement(new Integer(oui));
      }
    indexes = new int[useStates.size()];
    for (int oui = 0; oui < indexes.length; oui ++)
      indexes[oui] = useStates.elementAt(oui);

    values = new float[indexes.length];
    float total = 0.0f; // Normalize;
    for (int oui = 0; oui < indexes.length; oui++)
      total += older.get(indexes[oui]);
    // If the kept mass is at most 0.00001, every value stays 0, whether or not normalize is set.
    if (total > 0.00001)
      for (int oui = 0; oui < indexes.length; oui++) {
        if (normalize)
          values[oui] = older.get(indexes[oui]) / total;
        else
          values[oui] = older.get(indexes[oui]);
      }
    // When no state is kept, the result is a single entry for state 0 with probability 0, so the
    // arrays are not left empty.
    if (useStates.size() == 0) {
      indexes = new int[1];
      values = new float[1];
    }
  }

  public boolean checkParameters() {
    boolean result = true;
    float sum = 0.0f;
    for (int oui = 0; oui < indexes.length; oui ++) {
      if (indexes[oui] < 0)
        result = false;
      sum += values[oui];
    }
    // Valid only if no index is negative and the probabilities sum to 1 within 0.001.
    if (Math.abs(1.0 - sum) > 0.001f)
      result = false;
    return result;
  }

  public float[] getParameterValues(){
    // Produces the same interleaved layout that the float[] constructor reads.
    float[] result = new float[indexes.length * 2];
    for (int oui = 0; oui < indexes.length; oui ++) {
      result[oui * 2] = indexes[oui];
      result[oui * 2 + 1] = values[oui];
    }
    return result; };

  public float get(int index){
    int oui = 0;
    // Stops at a match or at the last entry. With indexes {2, 5} and values {0.3, 0.7}, get(5) is
    // 0.7 and get(3) is 0.
    while (oui < indexes.length - 1 & index != indexes[oui])
      oui ++;
    if (index == indexes[oui])
      return values[oui];
    else
      return 0.0f; 
  }

  public String toString(){
    return label; }

  /**
   * Does nothing; along with isEditable returning false, this keeps the values fixed through the
   * parameter interface.
   */
  public void setParameterValues(float[] values){ }

  public String[] getParameterNames(){
    String[] values = new String[1];
    values[0] = "No parameters";
    return values; }

  public boolean isEditable(){ return false; }

  ///////////////////////////////
  //
  //  Utility functions;
  //

  public float getExpectedMax (Stage stage) {
    float sum = 0.0f;
    for (int oui = 0; oui < indexes.length; oui ++) {
      // Listed states beyond the stage's children are skipped rather than read.
      if (indexes[oui] < stage.getChildCount())
        sum += stage.state(indexes[oui]).max_value() * values[oui];
    }
    return sum;
  }

  public float getExpected1 (Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value1() * values[oui];
      }
      return sum;
  }

  public float getExpected2 (Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value2() * values[oui];
      }
      return sum;
  }

  public float getAnyExpected (float[] bench) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) 
        if (indexes[oui] < bench.length)
          sum += bench[indexes[oui]] * values[oui];
      return sum;
  }

  public float getExpectedMax (Float discounting, Stage stage) {
    float sum = 0.0f;
    for (int oui = 0; oui < indexes.length; oui ++) {
      if (indexes[oui] < stage.getChildCount())
        sum += stage.state(indexes[oui]).max_value() * values[oui];
    }
    // The scalar discount multiplies the whole weighted sum once.
    return discounting * sum;
  }

  public float getExpected1 (Float discounting, Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value1() * values[oui];
      }
      return discounting * sum;
  }

  public float getExpected2 (Float discounting, Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value2() * values[oui];
      }
      return discounting * sum;
  }

  public float getAnyExpected (Float discounting, float[] bench) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) 
        if (indexes[oui] < bench.length)
          sum += bench[indexes[oui]] * values[oui];
      return discounting * sum;
  }

  public float getExpectedMax (float[] discounting, Stage stage) { 
    float sum = 0.0f;
    for (int oui = 0; oui < indexes.length; oui ++) {
      if (indexes[oui] < stage.getChildCount())
        sum += stage.state(indexes[oui]).max_value() * values[oui] * discounting[indexes[oui]];
    }
    return sum;
  }

  public float getExpected1 (float[] discounting, Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value1() * values[oui] * discounting[indexes[oui]];
      }
      return sum;
  }

  public float getExpected2 (float[] discounting, Stage stage) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) {
        if (indexes[oui] < stage.getChildCount())
          sum += stage.state(indexes[oui]).value2() * values[oui] * discounting[indexes[oui]];
      }
      return sum;
  }

  public float getAnyExpected (float[] discounting, float[] bench) {
      float sum = 0.0f;
      for (int oui = 0; oui < indexes.length; oui ++) 
        if (indexes[oui] < bench.length)
          sum += bench[indexes[oui]] * values[oui] * discounting[indexes[oui]];
      return sum;
  }

  public String getTag() {
    return "s";
  }

  public int[] indexes() {
    return indexes;
  }

  public float[] values() {
    return values;
  }
}
