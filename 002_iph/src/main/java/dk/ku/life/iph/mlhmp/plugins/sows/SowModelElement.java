package dk.ku.life.iph.mlhmp.plugins.sows;

/**
 * An interface for elements included in a sow model
 *
 */
public interface SowModelElement {
	
	/**
	 * Starts GUI for editing model parameters
	 */
	public void editParameters();
	
	/**
	 * Returns an array of parameter names
	 */
	public String[] getParameterNames();
	
	/**
	 * Gives an array with current values of parameters
	 */
	public float[] getParameterValues();
	
	/**
	 * Provides new values of all the parameters
	 */
	public void setParameterValues(float[] va);
	
	/**
	 * Returns the preferred width for the frame editing objects
	 * of this type
	 */
	public int getWidth();
		
}
