/*
 * An item with named float parameters that SowModelDialog lists, edits, saves and reloads in
 * place.
 */
package plugins.sows;

//--------------------------------------------------------------------------

public interface SowModelElement{
  void editParameters();

  String[] getParameterNames();

  float[] getFloatParameterValues();

  void setParameterValues(float[] parameterValues);

  int getWidth();
}
