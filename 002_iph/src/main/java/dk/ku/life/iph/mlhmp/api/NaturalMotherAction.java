/*
 * SharingAction that registers itself as its own naturalMother. Before each of the three parameter
 * steps, it stores the transposed probability matrix of its child in firstSubStage and then hands
 * over to the superclass.
 */
package dk.ku.life.iph.mlhmp.api;

public class NaturalMotherAction extends SharingAction {

	Matrix firstSubStage; // Prob(action in child|action in parent, state in parent) in matrix form for fast vector/matrix multiplication.
	
	public NaturalMotherAction(Action si) {
		super(si);
		naturalMother = this;
	}

	public NaturalMotherAction(ProbabilityProvider pb) {
		super(pb);
		naturalMother = this;
	}

	public NaturalMotherAction(int ns) {
		super(ns);
		naturalMother = this;
	}

	/**
	 * Step 0 reads the matrix through getProbabilitiesAsMatrix0, while steps 1 and 2 use
	 * getProbabilitiesAsMatrix; the field is set before the superclass step runs.
	 */
	protected void getParameters0() {
		firstSubStage = child.getProbabilitiesAsMatrix0().transpose();		
		super.getParameters0();
	}

	protected void getParameters1() {
		firstSubStage = child.getProbabilitiesAsMatrix().transpose();
		super.getParameters1();
	}

	protected void getParameters2() {
		firstSubStage = child.getProbabilitiesAsMatrix().transpose();
		super.getParameters2();
	}

	public String toString() {
		return label + " - shares child process";
	}

	public boolean getAllowsChildren() {
		return true;
	}

}
