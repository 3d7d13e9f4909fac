package dk.ku.life.iph.mlhmp.api;

import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * An ordered array of stages. The founder process has no parent; a child process hangs below the
 * action that owns it, and is left through the next_stage of its last stage's actions (or of a
 * terminating action).
 */
public class Process implements ModelElementNode {

	Stage[] stage;
	/**
	 * The criterion the process is solved under (0 discounting, 1 average per output, 2 average
	 * per time). It starts at 1, the criterion under which actions hold stage lengths, as they do
	 * while a model is built.
	 */
	int criterion = 1;
	/**
	 * Interest rate per basis time units. The defaults are those MyTreeEditor gives a new process.
	 */
	float rente = 0.1f;
	float basis = 1;
	/** Stage, state and action indexes of the parent actions from the founder down (3 per level). */
	Vector identity = new Vector<Integer>();
	ModelElementNode parent;

	public Process() {
		stage = new Stage[0];
	}

	public Process(Stage[] stages) {
		this(stages, 1);
	}

	/**
	 * Each stage gets this process as parent.
	 */
	public Process(Stage[] stages, int crit) {
		stage = stages;
		criterion = crit;
		for (int n = 0; n < stage.length; n++) if (stage[n] != null) stage[n].setParent(this);
	}

	public Process(Vector identity) {
		this();
		this.identity = identity;
	}

	///////////////// Solution ///////////////////////

	/**
	 * Backward induction over the stages, from the last to the first.
	 */
	protected void determinePolicy0(float g) {
		for (int n = stage.length - 1; n >= 0; n--) stage[n].optimizeStage0(g);
	}

	protected void determinePolicy1(float g) {
		for (int n = stage.length - 1; n >= 0; n--) stage[n].optimizeStage1(g);
	}

	protected void determinePolicy2(float g) {
		for (int n = stage.length - 1; n >= 0; n--) stage[n].optimizeStage2(g);
	}

	/**
	 * One policy-improvement step of the founder: its first stage against the current values (the
	 * later stages, if any, first by backward induction). Returns the new values of stage 0.
	 */
	protected float[] mainDeterminePolicy0(float g) {
		for (int n = stage.length - 1; n > 0; n--) stage[n].optimizeStage0(g);
		return stage[0].mainOptimizeStage0(g);
	}

	protected float[] mainDeterminePolicy1(float g) {
		for (int n = stage.length - 1; n > 0; n--) stage[n].optimizeStage1(g);
		return stage[0].mainOptimizeStage1(g);
	}

	protected void mainDeterminePolicy2(float g) {
		for (int n = stage.length - 1; n > 0; n--) stage[n].optimizeStage2(g);
		stage[0].mainOptimizeStage2(g);
	}

	/**
	 * Evaluates the chosen actions (state.action) of every stage, from the last to the first, by
	 * the rules of Stage.optimizeStage0/1/2 restricted to that action; children are evaluated
	 * first.
	 */
	protected void simulationUpdate0(float g) {
		for (int n = stage.length - 1; n >= 0; n--) evaluateStage(n, 0, g);
	}

	protected void simulationUpdate1(float g) {
		for (int n = stage.length - 1; n >= 0; n--) evaluateStage(n, 1, g);
	}

	protected void simulationUpdate2(float g) {
		for (int n = stage.length - 1; n >= 0; n--) evaluateStage(n, 2, g);
	}

	/**
	 * Brings the parameters of the chosen actions of the founder's first stage up to date, so
	 * that Stage.solve can evaluate the policy.
	 */
	protected void mainSimulationUpdate0(float g) {
		mainSimulationUpdate(0, g);
	}

	protected void mainSimulationUpdate1(float g) {
		mainSimulationUpdate(1, g);
	}

	protected void mainSimulationUpdate2(float g) {
		mainSimulationUpdate(2, g);
	}

	private void mainSimulationUpdate(int crit, float g) {
		// a founder LIMID stage computes this criterion's quantities as a child LIMID stage does
		if (stage[0] instanceof LimidStage) ((LimidStage) stage[0]).simulateStage(crit, g);
		for (int i = 0; i < stage[0].state.length; i++) {
			Action a = stage[0].state[i].options[stage[0].state[i].action];
			if (a.child != null) {
				a.updateChildParameters(crit, i);
				simulateChild(a, crit, g);
			}
			if (a instanceof SharingAction) getParameters(a, crit);
		}
	}

	private static void simulateChild(Action a, int crit, float g) {
		if (crit == 0) a.child.simulationUpdate0(g);
		else if (crit == 1) a.child.simulationUpdate1(g);
		else a.child.simulationUpdate2(g);
		getParameters(a, crit);
	}

	private static void getParameters(Action a, int crit) {
		if (crit == 0) a.getParameters0();
		else if (crit == 1) a.getParameters1();
		else a.getParameters2();
	}

	private void evaluateStage(int n, int crit, float g) {
		// a LIMID stage's actions hold the quantities of the criterion last optimised: the stage
		// computes this criterion's itself, under its LIMID policy
		if (stage[n] instanceof LimidStage) {
			((LimidStage) stage[n]).simulateStage(crit, g);
			return;
		}
		boolean last = (n == stage.length - 1);
		for (int i = 0; i < stage[n].state.length; i++) {
			State s = stage[n].state[i];
			Action a = s.options[s.action];
			if (a.child != null) simulateChild(a, crit, g);
			if (a instanceof SharingAction) getParameters(a, crit);
			// leaf actions are discounted under criterion 0, as in optimizeStage0
			boolean disc = crit == 0 && a.child == null;
			float out = 0;
			if (crit == 1) out = a.getOutput();
			if (crit == 2) out = (a.child == null && !(a instanceof SharingAction)) ? a.getExpectedStageLength() : a.getOutput();
			a.result = a.getReward() - g * out + expected(a, a.next_stage, 0, disc);
			s.max_value = a.result;
			if (last) {
				s.value1 = a.getReward();
				s.value2 = out;
			} else {
				// the exit part of a terminating action counts 0
				Stage next = a.terminator ? stage[n + 1] : a.next_stage;
				s.value1 = a.getReward() + expected(a, next, 1, disc);
				s.value2 = out + expected(a, next, 2, disc);
			}
		}
	}

	// which: 0 max_value, 1 value1, 2 value2
	private static float expected(Action a, Stage next, int which, boolean disc) {
		ProbabilityProvider t = a.transition();
		if (disc && a.discount() instanceof Float) {
			Float d = (Float) a.discount();
			return which == 0 ? t.getExpectedMax(d, next) : (which == 1 ? t.getExpected1(d, next) : t.getExpected2(d, next));
		}
		if (disc) {
			float[] d = (float[]) a.discount();
			return which == 0 ? t.getExpectedMax(d, next) : (which == 1 ? t.getExpected1(d, next) : t.getExpected2(d, next));
		}
		return which == 0 ? t.getExpectedMax(next) : (which == 1 ? t.getExpected1(next) : t.getExpected2(next));
	}

	///////////////// Exit probabilities ///////////////////////

	/**
	 * The distribution over the states of the stage reached when the process is left, from its
	 * first state and under the current policy. The discounted version weighs each step of a leaf
	 * action with its discount factor, as Stage.solve does.
	 */
	protected float[] getProbabilities() {
		return exitRows(false)[0][0];
	}

	protected float[] getProbabilities0() {
		return exitRows(true)[0][0];
	}

	/**
	 * The exit distribution from each state of stage 1: one row per state of stage 1, one column
	 * per state of the stage reached when the process is left.
	 */
	protected Matrix getProbabilitiesAsMatrix() {
		return asMatrix(exitRows(false)[1]);
	}

	protected Matrix getProbabilitiesAsMatrix0() {
		return asMatrix(exitRows(true)[1]);
	}

	private static Matrix asMatrix(float[][] rows) {
		Matrix m = new Matrix(0, 0);
		m.element = rows;
		return m;
	}

	/**
	 * Rows of exit probabilities for stage 0 and stage 1 (null with a single stage), computed
	 * backwards: a target state in the following stage of this process passes on its own row,
	 * and a target state of the exit stage counts for itself. A terminating action's merged next
	 * stage holds states of both.
	 */
	// a sparse distribution's get searches its list, so its array is spread out directly (the
	// first entry of an index counts, as in get)
	private static float[] array(ProbabilityProvider t, int n) {
		if (!(t instanceof SparseProbabilityProvider)) return t.getArray(n);
		int[] idx = ((SparseProbabilityProvider) t).indexes();
		float[] p = new float[n];
		for (int k = idx.length - 1; k >= 0; k--)
			if (idx[k] >= 0 && idx[k] < n) p[idx[k]] = ((SparseProbabilityProvider) t).values()[k];
		return p;
	}

	private float[][][] exitRows(boolean discounted) {
		State first = stage[stage.length - 1].state[0];
		Stage exit = first.options[first.action].next_stage;
		IdentityHashMap<State, Integer> exitIndex = new IdentityHashMap<State, Integer>();
		for (int k = 0; k < exit.state.length; k++) exitIndex.put(exit.state[k], k);
		float[][][] res = new float[2][][];
		float[][] below = null;
		for (int n = stage.length - 1; n >= 0; n--) {
			IdentityHashMap<State, float[]> inProcess = new IdentityHashMap<State, float[]>();
			if (below != null)
				for (int j = 0; j < below.length; j++) inProcess.put(stage[n + 1].state[j], below[j]);
			float[][] rows = new float[stage[n].state.length][exit.state.length];
			for (int i = 0; i < rows.length; i++) {
				Action a = stage[n].state[i].options[stage[n].state[i].action];
				float[] p = array(a.transition(), a.next_stage.getChildCount());
				for (int j = 0; j < p.length; j++) {
					float w = p[j];
					if (discounted && !a.hasChild()) w *= a.getDiscount(j);
					if (w == 0) continue;
					State target = a.next_stage.state[j];
					float[] r = inProcess.get(target);
					if (r != null)
						for (int k = 0; k < r.length; k++) rows[i][k] += w * r[k];
					else if (exitIndex.containsKey(target)) rows[i][exitIndex.get(target)] += w;
				}
			}
			if (n < 2) res[n] = rows;
			below = rows;
		}
		return res;
	}

	/**
	 * True when every state has exactly one option and no option has a child process.
	 */
	public boolean isPassive() {
		for (int n = 0; n < stage.length; n++)
			for (int i = 0; i < stage[n].state.length; i++)
				if (stage[n].state[i].options.length != 1 || stage[n].state[i].options[0].child != null) return false;
		return true;
	}

	///////////////// Position in the hierarchy ///////////////////////

	/**
	 * 0 for the founder, found through the parent links (action, state, stage, process).
	 */
	public int getLevel() {
		if (parent == null) return 0;
		// The links are climbed as far as they go: a plug-in that builds its tree bottom-up asks
		// for levels before the states above are inserted (BeefHeiferModel).
		ModelElementNode above = parent.getParent() == null ? null : parent.getParent().getParent();
		if (above == null || above.getParent() == null) return 1;
		return ((Process) above.getParent()).getLevel() + 1;
	}

	/** Index of the parent action's stage in its process. */
	public int getParentStage() {
		ModelElementNode st = parent.getParent().getParent();
		return st.getParent().getIndex(st);
	}

	/** Index of the parent action's state in its stage. */
	public int getParentState() {
		ModelElementNode s = parent.getParent();
		return s.getParent().getIndex(s);
	}

	/** Index of the parent action in its state. */
	public int getParentAction() {
		return parent.getParent().getIndex(parent);
	}

	/**
	 * Whether stage n is the last one. A founder with a single stage repeats it and never ends.
	 */
	public boolean atEnd(int n) {
		return n >= stage.length - 1 && !(parent == null && stage.length == 1);
	}

	public boolean isVisible() {
		return true;
	}

	/** Only a filed process records the stage that follows it. */
	public void setNextParentStage(Stage next) {
	}

	public Vector get_identity() {
		return identity;
	}

	public void setIdentity(Vector id) {
		identity = id;
	}

	/**
	 * Gives every child process the identity of this process followed by the stage, state and
	 * action index of its parent action, and so on down.
	 */
	public void fixChildIdentities() {
		for (int n = 0; n < stage.length; n++)
			for (int i = 0; i < stage[n].state.length; i++)
				for (int d = 0; d < stage[n].state[i].options.length; d++) {
					Process c = stage[n].state[i].options[d].child;
					if (c != null) {
						Vector<Integer> id = new Vector<Integer>(identity);
						id.add(n);
						id.add(i);
						id.add(d);
						c.identity = id;
						c.fixChildIdentities();
					}
				}
	}

	///////////////// Getters and setters ///////////////////////

	public final Stage stage(int n) {
		return stage[n];
	}

	/** The live array. */
	public Stage[] stage() {
		return stage;
	}

	public Stage[] getStages() {
		return stage;
	}

	/** The stages are not given this process as parent. */
	public void setStages(Stage[] stages) {
		stage = stages;
	}

	public void setCriterion(int crit) {
		criterion = crit;
	}

	public float getInterestRate() {
		return rente;
	}

	public void setInterestRate(float r) {
		rente = r;
	}

	public float getBasis() {
		return basis;
	}

	public void setBasis(float b) {
		basis = b;
	}

	public String getLabel() {
		return toString();
	}

	public String toString() {
		return "Process " + identity;
	}

	///////////////// Implementation ModelElementNode ///////////////////////

	public void insert(ModelElementNode child, int index) {
		Vector<Stage> v = stages();
		v.insertElementAt((Stage) child, index);
		stage = v.toArray(new Stage[v.size()]);
		child.setParent(this);
	}

	public void remove(int index) {
		Vector<Stage> v = stages();
		v.removeElementAt(index);
		stage = v.toArray(new Stage[v.size()]);
	}

	public void remove(ModelElementNode node) {
		Vector<Stage> v = stages();
		v.removeElement(node);
		stage = v.toArray(new Stage[v.size()]);
	}

	private Vector<Stage> stages() {
		Vector<Stage> v = new Vector<Stage>();
		for (int n = 0; n < stage.length; n++) v.addElement(stage[n]);
		return v;
	}

	public void setUserObject(Object obj) {
	}

	public void removeFromParent() {
		((Action) parent).remove(this);
		parent = null;
	}

	public void setParent(ModelElementNode newParent) {
		parent = newParent;
	}

	public ModelElementNode getParent() {
		return parent;
	}

	public ModelElementNode getChildAt(int childIndex) {
		return childIndex < stage.length ? stage[childIndex] : null;
	}

	public int getChildCount() {
		return stage.length;
	}

	public int getIndex(ModelElementNode node) {
		return stages().indexOf(node);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return stage.length == 0;
	}

	public Enumeration children() {
		return stages().elements();
	}

	///////////////// Output ///////////////////////

	public void toStream(String blanks, OutputStreamWriter stream) throws IOException {
		stream.write(blanks + "<proc>\n");
		for (int n = 0; n < stage.length; n++) stage[n].toStream(blanks + "  ", stream);
		stream.write(blanks + "</proc>\n");
	}

	/**
	 * Writes the states and actions of this process and, depth first, of its children to the
	 * binary files. idx[0] and idx[1] are the running state and action numbers. A state is written
	 * as the identity (stage, state, action index per level above), its stage and state index and
	 * -1. An action gets its state number, then (scope, index) pairs for the targets with non-zero
	 * probability and -1: scope 2 is stage 0 of the child process, 1 a state of the next stage of
	 * this process (a single-stage founder repeats its stage), 0 a state of the stage reached when
	 * the process is left. Its weights are the expected stage length followed by every quantity
	 * (all 0 for an action with a child, whose values lie in the child), and its probabilities
	 * follow in pair order, then -1. Labels are written as text, each ending in a NUL character.
	 */
	public void printProcessToBinary(int[] idx, DataOutputStream stateIdx, FileWriter stateIdxLbl,
			DataOutputStream actionIdx, FileWriter actionIdxLbl, DataOutputStream actionWeight,
			DataOutputStream transProb, ArrayList<Integer> identity) throws IOException {
		for (int n = 0; n < stage.length; n++) {
			Stage inProcess = n + 1 < stage.length ? stage[n + 1] : (parent == null ? stage[0] : null);
			for (int i = 0; i < stage[n].state.length; i++) {
				int sIdx = idx[0]++;
				for (int c = 0; c < identity.size(); c++) stateIdx.writeInt(identity.get(c));
				stateIdx.writeInt(n);
				stateIdx.writeInt(i);
				stateIdx.writeInt(-1);
				stateIdxLbl.write(sIdx + "\0" + stage[n].state[i].label + "\0");
				for (int d = 0; d < stage[n].state[i].options.length; d++) {
					Action a = stage[n].state[i].options[d];
					actionIdx.writeInt(sIdx);
					actionIdxLbl.write(idx[1]++ + "\0" + a.label + "\0");
					if (a.child != null) {
						actionIdx.writeInt(2);
						actionIdx.writeInt(0);
						transProb.writeDouble(1);
						for (int q = 0; q <= a.quantities.length; q++) actionWeight.writeDouble(0);
					} else {
						Stage next = a.next_stage;
						// targets 0..c-1 are the leading states of next that belong to this process
						int c = 0;
						while (inProcess != null && c < next.state.length && c < inProcess.state.length
								&& next.state[c] == inProcess.state[c]) c++;
						for (int j = 0; j < next.state.length; j++) {
							float p = a.transition.get(j);
							if (p == 0) continue;
							actionIdx.writeInt(j < c ? 1 : 0);
							actionIdx.writeInt(j < c ? j : j - c);
							transProb.writeDouble(p);
						}
						actionWeight.writeDouble(a.getExpectedStageLength());
						for (int q = 0; q < a.quantities.length; q++) actionWeight.writeDouble(a.quantities[q]);
					}
					actionIdx.writeInt(-1);
					transProb.writeDouble(-1);
				}
			}
			for (int i = 0; i < stage[n].state.length; i++)
				for (int d = 0; d < stage[n].state[i].options.length; d++)
					if (stage[n].state[i].options[d].child != null) {
						ArrayList<Integer> id = new ArrayList<Integer>(identity);
						id.add(n);
						id.add(i);
						id.add(d);
						stage[n].state[i].options[d].child.printProcessToBinary(idx, stateIdx, stateIdxLbl,
								actionIdx, actionIdxLbl, actionWeight, transProb, id);
					}
		}
	}

}
