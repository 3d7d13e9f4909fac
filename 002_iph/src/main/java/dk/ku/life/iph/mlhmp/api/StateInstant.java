/*
 * Deprecated subclass of Action that adds nothing; each constructor passes its argument straight
 * to Action.
 */
package dk.ku.life.iph.mlhmp.api;

/**
 * @deprecated
 */
@Deprecated
public class StateInstant extends Action{	
	public StateInstant(Action si) {
		super(si);
	}
	public StateInstant(int ns) {
		super(ns);
	}
	public StateInstant(int ns, boolean ar) {
		super(ns,ar);
	}	
	public StateInstant(ProbabilityProvider ns) {
		super(ns);
	}
}
