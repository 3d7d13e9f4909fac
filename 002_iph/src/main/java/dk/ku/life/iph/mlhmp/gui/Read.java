/*
 * Holds the current Hierarchy together with a Solver. setSolver must be called before startSolver,
 * which only calls the solver's start(). destroySolver does nothing.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Process;

public class Read {

	Hierarchy hmp;
	Solver solv;
	
	public Read() {
		hmp = new Hierarchy(1);
	}
	
	public Read(Process founder, int crit, String lab, float dsl) {
		hmp = new Hierarchy(founder, crit, lab, dsl);
	}

	public Read(Hierarchy h) {
		hmp = h;
	}
	
	public Hierarchy hmp () {return hmp;}
	
	public void setHMP(Hierarchy model) {
		hmp = model;
	}

	public void setSolver (Solver solver) {
		solv = solver;
	}

	public void startSolver() {
		solv.start();
	}

	public void destroySolver() {
		
	}
}
