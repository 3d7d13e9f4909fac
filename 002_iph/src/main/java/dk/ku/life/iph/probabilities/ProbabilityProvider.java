/*
 * Contract for discrete distributions: per-state probabilities, optional editing, parameter names
 * and values, a validity check and a one-letter tag.
 */
package dk.ku.life.iph.probabilities;

public interface ProbabilityProvider {

	public float get(int i);

	public boolean isEditable();

	public void set(int j, float f);

	public void setAll(float[] af);

	public void adjustLength(int j);

	public String toString();

	public String[] getParameterNames();

	public float[] getParameterValues();

	public void setParameterValues(float[] va);

	public float[] getArray(int i);

	public String getTag();

	public boolean checkParameters();

}
