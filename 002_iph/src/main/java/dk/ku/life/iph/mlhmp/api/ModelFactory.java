/*
 * Abstract builder of Hierarchy models. A subclass supplies the name and the model itself. The
 * array overloads first pass numeric and/or string parameters through setParameters, which does
 * nothing unless overridden, and then delegate to the no-argument builder.
 */
package dk.ku.life.iph.mlhmp.api;

public abstract class ModelFactory {

	public abstract String getName();

	public abstract Hierarchy getHierarchicModel();
	
	public Hierarchy getHierarchicModel(double[] parameters) {
		setParameters(parameters);
		return getHierarchicModel();
	}
	
	public Hierarchy getHierarchicModel(String[] parameters) {
		setParameters(parameters);
		return getHierarchicModel();
	}
	
	/**
	 * Numeric parameters are set before string ones, and both are set before the model is built.
	 */
	public Hierarchy getHierarchicModel(double[] numParameters, String[] stringParameters) {
		setParameters(numParameters);
		setParameters(stringParameters);
		return getHierarchicModel();
	}	
	
	public void setParameters(double[] parameters) {}
	
	public void setParameters(String[] parameters) {}
	
	public void setParameters(double[] numParameters, String[] stringParameters) {
		setParameters(numParameters);
		setParameters(stringParameters);
	}
	
    public void execute() {}

	public void executeOnLoad() {}
		
}
