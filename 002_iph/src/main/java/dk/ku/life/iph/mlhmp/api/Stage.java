/*
 * Groups the states of one stage of a process in a parent-linked array and runs the per-stage
 * steps of optimization and evaluation. The optimizeStage and mainOptimizeStage methods first
 * bring child processes and sharing actions up to date. They then score every option of each
 * state, store the best option's index in the state's action field, and write value1, value2 and
 * max_value back into the states. solve builds the linear system for the policy those action
 * fields describe, so an optimize pass must have set them first. Insert and remove rebuild the
 * array through a Vector, and toStream writes the stage and its states as nested tags.
 */
package dk.ku.life.iph.mlhmp.api;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class Stage implements ModelElementNode {
	
	/**
	 * Position j in this array is column j of every transition row that solve builds, so
	 * reordering states changes how those rows are read.
	 */
	State[] state; // the states of the stage
	/**
	 * Stays null until setLabel or the merge constructor sets it, and toString returns it as is,
	 * so it may be null.
	 */
	String label; // labels of the stages
	/**
	 * isLast, insertState and the terminator handling all look up this stage's index in this node,
	 * so it must be set before any of them runs.
	 */
	ModelElementNode parent;

	/**
	 * Creates a stage holding the given states and makes this stage the parent of each non-null state.
	 */
	public Stage(State[] state) {
		// The given array is kept, not copied, so later writes by the caller show up here; null
		// entries stay in the array but get no parent.
		this.state = state;
		for(int i=0; i<this.state.length; i++)
			if(this.state[i]!=null) this.state[i].setParent(this);

		label = null;
	}
	
	public Stage(List<State> childStates) {
		// The list is copied into a fresh array, so later changes to the list do not reach the
		// stage.
		state = new ArrayList<State>(childStates).toArray(new State[0]);
		for(int i=0; i<this.state.length; i++) if(this.state[i]!=null) this.state[i].setParent(this);
		label = null;
	}

	// merge s1 with s2: the states of s1 followed by the states of s2
	public Stage(Stage s1,Stage s2){
		// With labels "A" and "B" the new label is "A & B"; a null label appears as "null" through
		// string concatenation.
		label = s1.toString()+" & "+ s2.toString();
		// The state objects are shared, not copied: with 2 and 3 states, s1 fills indices 0–1 and
		// s2 fills indices 2–4.
		state = new State[s1.state().length+s2.state().length];
		for (int i=0;i<s1.state().length;i++)
			state[i]=s1.state[i];	
		for (int j=0;j<s2.state().length;j++)
			state[j+s1.state().length] = s2.state[j];
	}
	
	public void setLabel(String name){
		label = name;
	}
	
	/**
	 * Case-insensitive search that returns the first state whose label matches. A match must
	 * exist, because nothing bounds the scan, and every label checked before the match must be
	 * non-null.
	 */
	public int getIndexByName(String name){
		int index=0;
	    while(state[index].toString().compareToIgnoreCase(name)!=0) index++; // find the index of the state with the special name
		return index;
	}
	public String toString(){
			return label;
	}

	protected void adjustStatesAtNextStage(){
		// not implemented at this point
	}
	
	///////////////// PROTECTED METHODS USED FOR THE SOLUTION ///////////////////////	
	
	
	protected Matrix solve(int criterion){
		// Value determination for the policy in each state's action field. Criterion 0 solves (I −
		// P)·v = r with discounted rows. Any other criterion replaces the last column of I − P
		// with m. The solution's last entry is then the gain per unit of m, and the other entries
		// are relative values with the last state's value fixed at zero.
		int length = state.length;
		Matrix p = new Matrix(length,length);
		Matrix c = new Matrix(length,length);
		Matrix r = new Matrix(length,1);
		Matrix m = new Matrix(length,1);
		Matrix identity = new Matrix(length,length,'I');
			for (int i=0;i<length;i++){
			// Every action field must be a valid option index here; State starts it at -1, so
			// solve cannot come before an optimize pass.
			r.element[i][0]=state[i].options(state[i].action()).getReward();
			// m is the column that multiplies the gain; criterion 1 fills it with each chosen
			// option's output.
			if (criterion==1) m.element[i][0]=state[i].options(state[i].action()).getOutput();
			if (criterion==2) {
				if(!state[i].options(state[i].action()).hasChild()) {
					float timeoutput=(state[i].options(state[i].action()).getExpectedStageLength());
					m.element[i][0]=timeoutput;
				}
				else  m.element[i][0]=state[i].options(state[i].action()).getOutput();
			}
			// Row i is the chosen option's transition spread over this stage's state count.
			p.element[i]=state[i].options(state[i].action()).transition().getArray(state.length);
			}
			if (criterion==0) {
				// Each entry in a row of an option without a child is scaled by the discount for
				// its target state j; rows of options with a child are left undiscounted.
				for(int i=0;i<state.length;i++)
					for(int j=0;j<state.length;j++) 
						if(!state[i].options(state[i].action()).hasChild())
						p.element[i][j]=p.element[i][j]*(state[i].options(state[i].action()).getDiscount(j));
				// Example: one state whose discounted self-transition is 0.9 and whose reward is 1
				// gives v = 1 / (1 − 0.9) = 10.
				return (identity.subt(p)).invers().mult(r);
			}
			else{
			c=identity.subt(p);
			// Example: P = [[0.5,0.5],[1,0]] gives I − P = [[0.5,−0.5],[−1,1]], and m = [2,1]
			// turns it into [[0.5,2],[−1,1]]. With r = [3,1] the solution is 0.4 for state 0 and a
			// gain of 1.4 (check: 0.2 + 2.8 = 3, −0.4 + 1.4 = 1).
			for (int j=0;j<state.length;j++) c.element[j][state.length-1]=m.element[j][0];
			
			return (c.invers()).mult(r);
		}
	}

	/**
	 * One step of the discounted criterion. Each option is scored as its reward plus the
	 * discounted expected maximum over its next stage, the best option is kept, and value1 is then
	 * built for that option alone. g is only passed on to child policies.
	 */
	protected void optimizeStage0(float g){
		// Placeholder that is read back only when the chosen option is a terminator; it then holds
		// that option's own next stage.
		Stage real = new Stage(new State[1]);
		for(int i=0;i<state.length;i++){
			for(int d=0;d<state[i].options.length;d++) {
				// A child process is optimized and getParameters0 is called before this option's
				// reward and transition are read below, so that scoring uses values refreshed by
				// those calls.
				if (((Action) state[i].options[d]).child != null) {
					state[i].options[d].determineChildPolicy0(g);
					state[i].options[d].getParameters0();
				}
				// Sharing actions refresh their parameters here too, whether or not they have a
				// child.
				if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters0();
				// The discount is either one Float for every target or a float[] holding one value
				// per target state; options with a child use the overload that takes no discount.
				if (((Action) state[i].options[d]).child == null)
					if (state[i].options[d].discount() instanceof Float)
						state[i].options[d].result = state[i].options[d].getReward()+
								state[i].options[d].transition().getExpectedMax(
								(Float)state[i].options[d].discount(), 
								state[i].options[d].next_stage);
					else 						
						state[i].options[d].result = state[i].options[d].getReward()+

							state[i].options[d].transition().getExpectedMax(
							(float[])state[i].options[d].discount(), 
							state[i].options[d].next_stage);
				else state[i].options[d].result = state[i].options[d].getReward()+
					state[i].options[d].transition().getExpectedMax(
					state[i].options[d].next_stage);
				// Option 0 seeds the maximum, and a later option replaces it only when strictly
				// larger, so ties keep the lowest index: results 5, 7, 7 choose index 1.
				if(d==0) {
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				} else if(state[i].max_value < state[i].options[d].result)
				{
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				}						
			}
			// Only a stage that has a successor in the parent follows a terminator onward. For the
			// value1 computation, the terminator's next_stage is pointed at the stage after this
			// one and then restored. max_value therefore uses the terminator's own next stage,
			// while value1 uses the following stage of the same process.
			if (!isLast()){ // not the last stage
				if (state[i].options(state[i].action).terminator){
					ModelElementNode parent = this.getParent();
					int index=parent.getIndex(this);
					real = state[i].options(state[i].action).next_stage;
					Stage nextInProcess = null;
					// Because this is not the last stage, index+1 is a valid child, and the cast
					// requires it to be a Stage.
					nextInProcess = (Stage)parent.getChildAt(index+1);
					state[i].options(state[i].action).setNextStage(nextInProcess);
				}
				if (((Action) state[i].options(state[i].action)).child == null)
					if (state[i].options(state[i].action).discount() instanceof Float)
						state[i].value1 = state[i].options(state[i].action).getReward()+
									state[i].options(state[i].action).transition().getExpected1(
	    								(Float)state[i].options(state[i].action).discount(), 
	    								state[i].options(state[i].action).next_stage);
					else 						
						state[i].value1 = state[i].options(state[i].action).getReward()+
									state[i].options(state[i].action).transition().getExpected1(
	    								(float[])state[i].options(state[i].action).discount(), 
	    								state[i].options(state[i].action).next_stage);
				else{
					state[i].value1 = state[i].options(state[i].action).getReward()+
					state[i].options(state[i].action).transition().getExpected1(
							state[i].options[state[i].action].next_stage);
					
				}
				// Restores the saved next stage so later passes and solve see the option
				// unchanged.
				if(state[i].options[state[i].action].terminator) {
					state[i].options[state[i].action].setNextStage(real);
				}
				
			}
			else {//it is the last stage
				// In the last stage value1 is just the chosen option's reward, with no expected
				// future term.
				state[i].value1 = state[i].options[state[i].action].getReward();
			}
		}
	}
	
	/**
	 * Scores options like optimizeStage0, with three differences. Each child first receives
	 * updateChildParameters(0, i) with this state's index. value1 keeps only the reward. The
	 * maxima are returned. New maxima are buffered in newMax and written back only after all
	 * states are scored, so if a next_stage is this same stage, the whole pass reads the previous
	 * max_value of every state.
	 */
	protected float[] mainOptimizeStage0(float g) {
		float[] newMax = new float[getChildCount()];
		for(int i=0;i<state.length;i++){
			for(int d=0;d<state[i].options.length;d++) {
				if (((Action) state[i].options[d]).child != null) {
					state[i].options[d].updateChildParameters(0,i);
					state[i].options[d].determineChildPolicy0(g);
					state[i].options[d].getParameters0();
				}
				if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters0();
				if (((Action) state[i].options[d]).child == null)
					if (state[i].options[d].discount() instanceof Float)
						state[i].options[d].result = state[i].options[d].getReward()+
											state[i].options[d].transition().getExpectedMax(
	    									(Float)state[i].options[d].discount(), 
	    									state[i].options[d].next_stage);
					else 						
						state[i].options[d].result = state[i].options[d].getReward()+
											state[i].options[d].transition().getExpectedMax(
	    									(float[])state[i].options[d].discount(), 
	    									state[i].options[d].next_stage);
				else state[i].options[d].result = state[i].options[d].getReward()+
					state[i].options[d].transition().getExpectedMax(
					state[i].options[d].next_stage);
				if(d==0) {
					newMax[i] = state[i].options[d].result;
					state[i].action=d;
				} else if(newMax[i] < state[i].options[d].result)
				{
					newMax[i] = state[i].options[d].result;
					state[i].action=d;
				}						
			}
			state[i].value1 = state[i].options[state[i].action].getReward();
			
		}
		// getChildCount equals state.length, so each state receives exactly its own buffered
		// maximum.
		for(int i=0;i<this.getChildCount();i++) state[i].max_value = newMax[i];
		return newMax;
	}
	
	/**
	 * Average-reward step: each option scores reward − g·output + the undiscounted expected
	 * maximum. Example: reward 10, output 2, g 3 and an expected maximum of 4 score 10 − 6 + 4 =
	 * 8. For the chosen option, value1 and value2 sum reward and output with their expected totals
	 * over the next stage.
	 */
	protected void optimizeStage1(float g){
		for(int i=0;i<state.length;i++){
		for(int d=0;d<state[i].options.length;d++)  {
				if (((Action) state[i].options[d]).child != null) {
					state[i].options[d].determineChildPolicy1(g);
					state[i].options[d].getParameters1();
				}
				if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters1();
				state[i].options[d].result = state[i].options[d].getReward()-g*state[i].options[d].getOutput()+
						state[i].options[d].transition().getExpectedMax(
	    									state[i].options[d].next_stage);
				if(d==0) {
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				} else if(state[i].max_value < state[i].options[d].result)
				{
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				}						
		}
		if (!isLast()){ // not the last stage
			Stage real = new Stage(new State[1]);
			// The terminator redirect and restore work as in optimizeStage0, here shared by both
			// value1 and value2.
			if (state[i].options[state[i].action].terminator){
				ModelElementNode parent = this.getParent();
				int index=parent.getIndex(this);
				real = state[i].options[state[i].action].next_stage;
				Stage nextInProcess = null;
				nextInProcess = (Stage)parent.getChildAt(index+1);
				state[i].options[state[i].action].setNextStage(nextInProcess);
			}
			state[i].value1 = state[i].options[state[i].action].getReward()+
								state[i].options[state[i].action].transition().getExpected1(
								state[i].options[state[i].action].next_stage);
			// value2 accumulates output the same way value1 accumulates reward.
			state[i].value2 = state[i].options[state[i].action].getOutput()+
								state[i].options[state[i].action].transition().getExpected2(
								state[i].options[state[i].action].next_stage);
			

			if(state[i].options[state[i].action].terminator){
				state[i].options[state[i].action].setNextStage(real);
			}
		}
		else {
			// The last stage has no successor, so both values hold only the chosen option's own
			// reward and output.
			state[i].value1 = state[i].options[state[i].action].getReward();
			state[i].value2 = state[i].options[state[i].action].getOutput();
		}
		}
	}	
	protected float[] mainOptimizeStage1(float g) {
		// The main-process form of optimizeStage1: children get updateChildParameters(1, i) first,
		// maxima are buffered until every state is scored, and value1 and value2 keep only one
		// step.
		float[] newMax = new float[getChildCount()];
		for(int i=0;i<state.length;i++){
			for(int d=0;d<state[i].options.length;d++) {
				if (((Action) state[i].options[d]).child != null) {
					state[i].options[d].updateChildParameters(1,i);
					state[i].options[d].determineChildPolicy1(g);
					state[i].options[d].getParameters1();
				}
				if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters1();
					state[i].options[d].result = state[i].options[d].getReward()-g*state[i].options[d].getOutput()+
						state[i].options[d].transition().getExpectedMax(
    									state[i].options[d].next_stage);
				if(d==0) {
					newMax[i] = state[i].options[d].result;
					state[i].action=d;
				} else if(newMax[i] < state[i].options[d].result)
				{
					newMax[i] = state[i].options[d].result;
					state[i].action=d;
				}						
			}
				state[i].value1 = state[i].options[state[i].action].getReward();
				state[i].value2 = state[i].options[state[i].action].getOutput();
		}
		for(int i=0;i<this.getChildCount();i++) state[i].max_value = newMax[i];
		return newMax;
	}
	
	/** Optimization for average time criterion */
	protected void optimizeStage2(float g){
		// Time criterion: g is charged per unit of the time measure chosen below, so the same
		// example with a time of 2 also scores 10 − 3·2 + 4 = 8.
		for(int i=0;i<state.length;i++){
	        for(int d=0;d<state[i].options.length;d++) {
	        	if (((Action) state[i].options[d]).child != null) {
	        		state[i].options[d].determineChildPolicy2(g);
	        		state[i].options[d].getParameters2();
	        	}
	        	if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters2();
				float timeoutput;
				// plain actions use the expected stage length, child and sharing actions their output
	        	if (((Action) state[i].options[d]).child == null && !(state[i].options[d] instanceof SharingAction))
	        		timeoutput =(state[i].options[d].getExpectedStageLength());
	        	else  timeoutput=(state[i].options[d].getOutput());
				state[i].options[d].result = state[i].options[d].getReward()-g*timeoutput+
						state[i].options[d].transition().getExpectedMax(
						state[i].options[d].next_stage);
				if(d==0) {
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				} else if(state[i].max_value < state[i].options[d].result)
				{
					state[i].max_value = state[i].options[d].result;
					state[i].action=d;
				}						
			}
			// The time measure is worked out again for the chosen option, since the loop's
			// variable belonged to whichever option was scored last.
			float timeoutput;
			// plain actions use the expected stage length, child and sharing actions their output
			if (((Action) state[i].options[state[i].action]).child == null && 
					!(state[i].options[state[i].action] instanceof SharingAction))
				timeoutput = (state[i].options[state[i].action].getExpectedStageLength());
			else  timeoutput=state[i].options[state[i].action].getOutput();
			if (!isLast()){ // not the last stage
				Stage real = new Stage(new State[1]);
				if (state[i].options[state[i].action].terminator){
					ModelElementNode parent = this.getParent();
					int index=parent.getIndex(this);
					real = state[i].options[state[i].action].next_stage;
					Stage nextInProcess = null;
					nextInProcess = (Stage)parent.getChildAt(index+1);
					state[i].options[state[i].action].setNextStage(nextInProcess);
				}
				state[i].value1 = state[i].options[state[i].action].getReward()+
									state[i].options[state[i].action].transition().getExpected1(
	    							state[i].options[state[i].action].next_stage);
				// value2 accumulates time, not output, along the chosen path.
				state[i].value2 = timeoutput +
									state[i].options[state[i].action].transition().getExpected2(
	    							state[i].options[state[i].action].next_stage);
				if(state[i].options[state[i].action].terminator){
					state[i].options[state[i].action].setNextStage(real);
				}
			}
			else {//it is the last stage
				state[i].value1 = state[i].options[state[i].action].getReward();
				state[i].value2 = timeoutput;
			}
		}
	}
	protected void mainOptimizeStage2(float g) {
		// The main-process time step: children get updateChildParameters(2, i), and value1, value2
		// and max_value are all buffered, so no state changes until every state has been scored.
		float[] newMax = new float[getChildCount()];
		float[] newValue1 = new float[getChildCount()];
		float[] newValue2 = new float[getChildCount()];		
		for(int i=0;i<state.length;i++){
        for(int d=0;d<state[i].options.length;d++) {
        	if (((Action) state[i].options[d]).child != null) {
        		state[i].options[d].updateChildParameters(2,i);
        		state[i].options[d].determineChildPolicy2(g);
        		state[i].options[d].getParameters2();
        	}
        	if(state[i].options[d] instanceof SharingAction) state[i].options[d].getParameters2();
    		float timeoutput;
			// plain actions use the expected stage length, child and sharing actions their output
        	if (((Action) state[i].options[d]).child == null && !(state[i].options[d] instanceof SharingAction))
        		timeoutput=(state[i].options[d].getExpectedStageLength());
        	else timeoutput=state[i].options[d].getOutput();
        	state[i].options[d].result = state[i].options[d].getReward()-g*timeoutput+
				state[i].options[d].transition().getExpectedMax(
						state[i].options[d].next_stage);
        	if(d==0) {
                newMax[i] = state[i].options[d].result;
                state[i].action=d;
        	} else if(newMax[i] < state[i].options[d].result)
        	{
        		newMax[i] = state[i].options[d].result;
        		state[i].action=d;
        	}						
        	}
    		float timeoutput;
			// plain actions use the expected stage length, child and sharing actions their output
			if (((Action) state[i].options[state[i].action]).child == null &&
					!(state[i].options[state[i].action] instanceof SharingAction))
				timeoutput =(state[i].options[state[i].action].getExpectedStageLength());
			else  timeoutput=state[i].options[state[i].action].getOutput();
        	newValue1[i] = state[i].options[state[i].action].getReward();
        	newValue2[i] =timeoutput;
        	}
		// Written only after the pass, so scoring never reads values produced earlier in the same
		// pass.
		for(int i=0;i<this.getChildCount();i++) {
			state[i].value1 = newValue1[i];
			state[i].value2 = newValue2[i];
			state[i].max_value = newMax[i];
		}
	}

	
	/** test if current stage is last in process */
	protected boolean isLast(){
		// The parent must be set; the result is true when this stage has the highest index, for
		// example index 2 of 3 children.
		ModelElementNode parent = this.getParent();
		if(parent.getIndex(this)==(parent.getChildCount()-1))
			return true;
		return false;
	}
	
	public void insertState(State s,int index) throws MLHMPOnlyOneInitialStateAllowedException {
		// When this stage is the parent's first child (or is not found, giving -1) and already
		// holds states, the parent must be a Process whose identity has fewer than two entries;
		// otherwise the exception is thrown and nothing is inserted.
		if (this.getParent().getIndex(this) <= 0 && this.getChildCount() != 0) {
			if(((Process)this.getParent()).identity.size()>=2) throw new MLHMPOnlyOneInitialStateAllowedException();
		}
		this.insert(s,index);
	}
	
	public void addState(State s) throws MLHMPOnlyOneInitialStateAllowedException {
		// Appends, since the current length is the position just past the last state.
		insertState(s, state.length);
	}
	
	///////////////// Implementation ModelElementNode ///////////////////////

	public void insert(ModelElementNode child, int index) {
		// The array is rebuilt rather than changed, so arrays obtained earlier from state() keep
		// the old contents. index must be from 0 to the length, or Vector throws
		// ArrayIndexOutOfBoundsException.
		Vector<State> sta = new Vector<State>();
		for(int i=0;i<state.length;i++) sta.addElement(state[i]);
		sta.insertElementAt((State)child,index);
		state = new State[sta.size()];
		sta.copyInto(state);
		child.setParent(this);
	}

	public void remove(int index) {
		Vector<State> sta = new Vector<State>();
		for(int i=0;i<state.length;i++) sta.addElement(state[i]);
		// An index out of range makes Vector throw before the array is replaced.
		sta.removeElementAt(index);
		state = new State[sta.size()];
		sta.copyInto(state);
	}

	public void remove(ModelElementNode node) {
		Vector<State> sta = new Vector<State>();
		for(int i=0;i<state.length;i++) sta.addElement(state[i]);
		// Removes the first matching entry and does nothing when there is none; State does not
		// override equals, so matching is by identity.
		sta.removeElement((State)node);
		state = new State[sta.size()];
		sta.copyInto(state);
	}

	public void setUserObject(Object obj) {
	}

	public void removeFromParent() {
			((Process)parent).remove(this);
		parent = null;
	}

	public void setParent(ModelElementNode newParent) {
		parent = newParent;
	}

	public ModelElementNode getChildAt(int childIndex) {
		// An index at or past the end gives null, while a negative index throws.
		if(childIndex<state.length) return state[childIndex];
		else return null; 
	}

	public int getChildCount() {
		return state.length; 
	}
	public ModelElementNode getParent() {
		return parent;
	}

	public int getIndex(ModelElementNode node) {
		Vector<State> sta = new Vector<State>();
		for(int i=0;i<state.length;i++) sta.addElement(state[i]);
		// Returns -1 when the node is not a state of this stage.
		return sta.indexOf((State)node);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		if(state.length==0) return true;
		else return false;
	}

	public Enumeration children() {
		Vector<State> sta = new Vector<State>();
		for(int i=0;i<state.length;i++) sta.addElement(state[i]);
		// Enumerates a snapshot, so later inserts or removals do not affect it.
		return sta.elements();
	}
	
	///////////////// Getters and Setters ///////////////////////

	
	public final State state(int i) {
		return state[i];
	}
	
	/**
	 * Returns the live array, so writes through it change the stage directly.
	 */
	public State[] state() {
		return state;
	}
	
	public void setStates(State[] states){
		// Takes the array as given and does not set the parent of its states.
		this.state = states;
	}
	
	public List getStatesAsList(){
		ArrayList<State> list = new ArrayList<State>(state.length);
		for(int i=0; i<state.length; i++) list.add(state[i]);
		return list;
	}
	
	public void toStream(String blanks, OutputStreamWriter stream)
	throws IOException {
		// With label A and no indentation this writes <g l='A'>, then each state two spaces
		// deeper, then </g>.
		stream.write(blanks + "<g l=" + State.quote(label) + ">\n");
		blanks = blanks.concat("  ");
		for(int i=0;i< state.length;i++)
			state[i].toStream(blanks, stream);
		blanks = blanks.substring(2);
		stream.write(blanks + "</g>\n");
	}
	
	public String getLabel() {
		return label;
	}

}
