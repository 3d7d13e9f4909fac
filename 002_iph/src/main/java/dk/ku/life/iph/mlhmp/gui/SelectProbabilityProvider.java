/*
 * Placeholder distribution shown under the label "Select Distribution". It has no parameters,
 * gives 0 for every position, accepts parameter values without storing them, always passes its
 * check, and reports itself not editable.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.AbstractProbabilityProvider;

public class SelectProbabilityProvider extends AbstractProbabilityProvider {

	static String label = "Select Distribution";

	public SelectProbabilityProvider () {
	}

	public String toString() {
		return label;
	}

	public void setParameterValues (float parameterValues[]) {
	}

	public String[] getParameterNames() {
		String [] paramNames = new String [1];
		paramNames[0] = "No parameters";
		return paramNames;
	}

	public boolean checkParameters () {
		return true;
	}

	public float[] getParameterValues() {
		// A single zero entry, matching the one "No parameters" name.
		float [] parameters = new float [1];
		return parameters;
	}

	public float get(int objectPosition) {
		return 0;
	}

	public boolean isEditable() {
		return false;
	}

}
