/*
 * Process evaluated with every state fixed to its first action, so no optimization is needed.
 * pruneProcess first fills in missing next-stage links with fixNextStageFields. It then runs
 * iterate, a backward pass from the last stage to the first that accumulates expected quantities
 * and expected length into the totals of stage 0, state 0, and caches the probabilities.
 */
package dk.ku.life.iph.mlhmp.api;

public class PassiveProcess extends Process {

	/**
	 * Filled by iterate; until then, getProbabilities falls back to the superclass.
	 */
	float[] probabilities;
	/**
	 * Sized once at construction from Hierarchy.getQuantityCount.
	 */
	float[] quantities = new float[Hierarchy.getQuantityCount()];
	float processLength;

	/**
	 * When check is true, a process whose isPassive returns false is rejected.
	 */
	private PassiveProcess(final Process process, final boolean check) throws ProcessNotPassiveException {
		super(process.getStages(), process.criterion);
		if (check && !process.isPassive()){
			throw new ProcessNotPassiveException("The process being converted has multiple actions in at least one state.");
		}
	}

	private PassiveProcess(final Process process) {
		super(process.getStages(), process.criterion);
	}

	public static PassiveProcess convertToPassiveProcess(final Process process){
		return new PassiveProcess(process);
	}

	public static PassiveProcess convertToPassiveProcessWithCheck(final Process process) throws ProcessNotPassiveException{
		return new PassiveProcess(process, true);
	}
	
	/**
	 * Four getParent steps reach the enclosing process. The parent-stage index is used as is at
	 * level 1 and shifted by one above that. If the parent is at its end at that index, the search
	 * recurses from the parent.
	 */
	private Stage moveUpInTree(final Process p) { // Finds the stage following this process further up the hierarchy
		final int l = p.getLevel();
		final Process parent = (Process)p.getParent().getParent().getParent().getParent();
		final int n = p.getParentStage();
		final int ret;
		if(l==1) {
			ret = n;
		}
		else {
			ret = n+1;
		}
		if(!parent.atEnd(n)){ // If the parent process continues, use its stage
			return parent.stage(ret);
		}
		else{
			return moveUpInTree(parent); // else continue up the tree
		}
	}
	
	/**
	 * Stages are handled from last to first. Each option without a next stage gets one: at level 0
	 * it is stage 0. Otherwise it is the following stage, or findNext on the last stage, or
	 * terminatorNext for a terminator. The transition is resized to the next stage's state count.
	 * A float[] discount is padded with 1s to that count, so {0.9,0.8} for 3 states becomes
	 * {0.9,0.8,1}.
	 */
	private void fixNextStageFields(final Stage nextParentStage) {
		Stage terminatorNext = new Stage(new State[1]);
		final Stage findNext;
		if(nextParentStage==null) {
			// With no stage passed in, the follower is found by walking up the hierarchy.
			findNext = moveUpInTree(this);
		}
		else {
			findNext = nextParentStage;
		}
		for(int n = stage.length-1; n>=0; n--){			
			int l = this.getLevel(); // Local copy of variable
			// Above level 0, each non-last stage rebuilds terminatorNext from stage n+1 and
			// findNext; otherwise it stays a one-state placeholder.
			if(l>0 && n<stage.length-1){
				terminatorNext = new Stage(stage(n+1), findNext);
			}
			for(int i=0; i<stage(n).getChildCount(); i++){ 
				for(int d=0; d<stage(n).state(i).getChildCount(); d++){ 
					if(stage(n).state(i).options(d).next_stage()==null){ 
						Stage next;
						if(l==0){ 
							next = stage(0);
						}
						else{ 
							if(n<stage.length-1 && !stage(n).state(i).options(d).terminator()){ 
								next = stage(n+1);
							}
							else{ 
								next = findNext;
							}
							if(l==0){ 
								next = stage(0);
							}
							if(stage(n).state(i).options(d).terminator()){ 
								next = terminatorNext;
							}
						}
						stage(n).state(i).options(d).transition().adjustLength(next.getChildCount());		
						// Check if disc is used as discount or local time
						if(stage(n).state(i).options(d).discount() instanceof float[]) {
							float[] disc = new float[next.getChildCount()];
							for(int j=0; j<next.getChildCount(); j++) {
								if(j<((float[])stage(n).state(i).options(d).discount()).length) {
									disc[j] = ((float[])stage(n).state(i).options(d).discount())[j];
								}
								else {
									disc[j] = 1;
								}
							}
							stage(n).state(i).options(d).setStageLength(disc);
						}
						stage[n].state[i].options[d].setNextStage(next);						
					}
				}
			}
		}
	}

	/**
	 * Backward recursion. q1 and times1 hold the values of the stage after the current one. Each
	 * state is set to action 0 and gets option 0's own quantity or expected length plus the
	 * transition's expectation over those successor values. After stage 0, state 0 holds the
	 * process totals.
	 */
	private void iterate() {
		// Sized from the next stage of the last stage's first state and first option, and left at
		// zero, so nothing is added beyond the last stage.
		float[][] q1 = new float[quantities.length][stage[stage.length-1].state[0].options[0].next_stage().state.length];
		float[] times1 = new float[stage[stage.length-1].state[0].options[0].next_stage().state.length];
		for(int n = stage.length-1; n>=0; n--){
			float[][] q2 = new float[quantities.length][stage[n].state.length];
			float[] times2 = new float[stage[n].state.length]; 
			for(int i=0; i<stage[n].state.length; i++){
				stage[n].state[i].action = 0;
				times2[i] = stage[n].state[i].options[0].getExpectedStageLength() + stage[n].state[i].options[0].transition().getAnyExpected(times1);
				for(int j=0; j<quantities.length; j++){
					q2[j][i] = stage[n].state[i].options[0].getQuantity(j) + stage[n].state[i].options[0].transition().getAnyExpected(q1[j]);
				}
			}
			// The current stage's values become the successor values for the stage before it.
			times1 = times2;
			q1 = q2;
		}
		for(int j=0; j<quantities.length; j++){ 
			quantities[j] = q1[j][0];
		}
		processLength = times1[0];
		// Read only after every action has been set to 0, so the cached probabilities reflect
		// option 0.
		probabilities = super.getProbabilities();
	}
	
	protected void pruneProcess() {
		fixNextStageFields(null);
		iterate();		
	}

	protected void pruneProcess(final Stage nextParentStage) {
		fixNextStageFields(nextParentStage);
		iterate();		
	}

	public float[] getProbabilities() {
		if(probabilities!=null){
			return probabilities;
		}
		else{
			return super.getProbabilities();
		}
	}

}
