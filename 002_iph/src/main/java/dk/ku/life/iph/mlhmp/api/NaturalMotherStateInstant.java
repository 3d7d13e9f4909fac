/*
 * Deprecated subclass of NaturalMotherAction that adds nothing and only forwards each constructor
 * argument.
 */
package dk.ku.life.iph.mlhmp.api;

@Deprecated
public class NaturalMotherStateInstant extends NaturalMotherAction {

	public NaturalMotherStateInstant(Action si) {
		super(si);
	}

	public NaturalMotherStateInstant(ProbabilityProvider pb) {
		super(pb);
	}

	public NaturalMotherStateInstant(int ns) {
		super(ns);
	}

}
