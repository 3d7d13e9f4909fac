package dk.ku.life.iph.mlhmp.api;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An option of a state. A leaf action carries its own quantities, transition and stage length. An
 * action with a child process takes its reward, output (or time) and transition from the child
 * once the child is solved (getParameters0/1/2).
 */
public class Action implements ModelElementNode {

	/** Index of the quantity used as reward. */
	public static int rewardFrom = 0;
	/** Index of the quantity used as output. */
	public static int outputFrom = 1;

	String label;
	float[] quantities;
	ProbabilityProvider transition;
	/**
	 * A Float or a float[] (one entry per state of next_stage). Under criterion 0 it holds discount
	 * factors, otherwise stage lengths; setDiscount(rente, basis) and setAverage(rente, basis)
	 * convert between the two.
	 */
	Object discount;
	/** The stage lengths replaced by the last setDiscount(rente, basis), and its result. */
	private Object lengths, factors;
	Process child;
	Stage next_stage;
	boolean terminator;
	float result;
	ModelElementNode parent;

	/**
	 * No child, no termination, quantities all 0 and stage length 1.
	 */
	public Action(ProbabilityProvider pp) {
		transition = pp;
		quantities = new float[Hierarchy.getQuantityCount()];
		discount = new Float(1);
	}

	/**
	 * An all-zero array transition over ns states.
	 */
	public Action(int ns) {
		this(new ArrayProbabilityProvider(ns));
	}

	public Action(int ns, String label) {
		this(ns);
		this.label = label;
	}

	/**
	 * With ar, one stage length (1) per target state instead of a single one.
	 */
	public Action(int ns, boolean ar) {
		this(ns);
		if (ar) {
			float[] l = new float[ns];
			java.util.Arrays.fill(l, 1);
			discount = l;
		}
	}

	/**
	 * A copy that can be edited without changing a: quantities and stage lengths are copied. The
	 * transition, next stage and child process are shared; the child keeps its parent.
	 */
	public Action(Action a) {
		label = a.label;
		quantities = a.quantities.clone();
		transition = a.transition;
		discount = a.discount instanceof float[] ? ((float[]) a.discount).clone() : a.discount;
		child = a.child;
		next_stage = a.next_stage;
		terminator = a.terminator;
		result = a.result;
	}

	///////////////// Quantities ///////////////////////

	/** Sets the reward source (despite the name). */
	public static void getRewardFrom(int i) {
		rewardFrom = i;
	}

	/** Sets the output source (despite the name). */
	public static void getOutputFrom(int i) {
		outputFrom = i;
	}

	public static void resetReward() {
		rewardFrom = 0;
	}

	public static void resetOutput() {
		outputFrom = 1;
	}

	public float getReward() {
		return quantities[rewardFrom];
	}

	public float getOutput() {
		return quantities[outputFrom];
	}

	public float getQuantity(int i) {
		return quantities[i];
	}

	public void setQuantity(int i, float f) {
		quantities[i] = f;
	}

	/** Returns the array itself. */
	public float[] getQuantities() {
		return quantities;
	}

	/** Keeps the given array. */
	public void setQuantities(float[] q) {
		quantities = q;
	}

	public int getQuantityCount() {
		return quantities.length;
	}

	/**
	 * Pads with zeros or drops the last quantities.
	 */
	public void adjustQuantityCount(int n) {
		float[] q = new float[n];
		System.arraycopy(quantities, 0, q, 0, Math.min(n, quantities.length));
		quantities = q;
	}

	///////////////// Stage lengths and discounting ///////////////////////

	public Object discount() {
		return discount;
	}

	public void setStageLength(float f) {
		discount = new Float(f);
	}

	public void setStageLength(float[] f) {
		discount = f;
	}

	/** Sets the field as given, without conversion. */
	public void setDiscount(Float f) {
		discount = f;
	}

	public void setDiscount(float[] f) {
		discount = f;
	}

	/**
	 * Turns the stage lengths into discount factors. rente is the interest rate per basis time
	 * units (e.g. 0.05 a year with basis 365 for lengths in days), compounded continuously as
	 * LimidStage does with exp(-duration*rente): a length L gets the factor exp(-rente*L/basis).
	 */
	public void setDiscount(float rente, float basis) {
		lengths = discount;
		if (discount instanceof Float)
			factors = new Float((float) Math.exp(-rente * ((Float) discount).floatValue() / basis));
		else {
			float[] l = (float[]) discount;
			float[] d = new float[l.length];
			for (int j = 0; j < l.length; j++) d[j] = (float) Math.exp(-rente * l[j] / basis);
			factors = d;
		}
		discount = factors;
	}

	/**
	 * Turns discount factors back into stage lengths, the inverse of setDiscount(rente, basis).
	 * Factors left unchanged since that call give back the very lengths it replaced (exact, also
	 * for rente 0); others are converted by L = -basis*ln(d)/rente.
	 */
	public void setAverage(float rente, float basis) {
		if (discount == factors && lengths != null) discount = lengths;
		else if (rente != 0) {
			if (discount instanceof Float)
				discount = new Float((float) (-basis * Math.log(((Float) discount).floatValue()) / rente));
			else {
				float[] d = (float[]) discount;
				float[] l = new float[d.length];
				for (int j = 0; j < d.length; j++) l[j] = (float) (-basis * Math.log(d[j]) / rente);
				discount = l;
			}
		}
		lengths = factors = null;
	}

	/** The discount factor (or stage length) towards state j of the next stage. */
	public float getDiscount(int j) {
		if (discount instanceof Float) return ((Float) discount).floatValue();
		return ((float[]) discount)[j];
	}

	/** The stage length towards state j, also while the field holds discount factors. */
	public float getStageLength(int j) {
		Object l = discount == factors && lengths != null ? lengths : discount;
		return l instanceof Float ? ((Float) l).floatValue() : ((float[]) l)[j];
	}

	public int getStageLengthCount() {
		return discount instanceof Float ? 1 : ((float[]) discount).length;
	}

	/**
	 * The stage length, or with one length per target the lengths weighted by the transition.
	 */
	public float getExpectedStageLength() {
		Object s = discount == factors && lengths != null ? lengths : discount;
		if (s instanceof Float) return ((Float) s).floatValue();
		float[] l = (float[]) s;
		float sum = 0;
		for (int j = 0; j < l.length; j++) sum += transition.get(j) * l[j];
		return sum;
	}

	///////////////// Child process ///////////////////////

	public Process child() {
		return child;
	}

	public boolean hasChild() {
		return child != null;
	}

	/**
	 * The child learns the criterion it is solved under (a filed process needs it when it loads).
	 */
	public void updateChildParameters(int crit, int stateIndex) {
		child.criterion = crit;
	}

	public void determineChildPolicy0(float g) {
		child.determinePolicy0(g);
	}

	public void determineChildPolicy1(float g) {
		child.determinePolicy1(g);
	}

	public void determineChildPolicy2(float g) {
		child.determinePolicy2(g);
	}

	/**
	 * A pre-known transition weighed by the discount of the child over its life. It is written
	 * and shown as the pre-known transition it weighs.
	 */
	private static class DiscountedPreKnown extends FixedArrayProbabilityProvider {
		final ProbabilityProvider preKnown;

		DiscountedPreKnown(ProbabilityProvider preKnown, float[] va) {
			super(va);
			this.preKnown = preKnown;
		}

		public boolean isEditable() {
			return false;
		}

		public String getTag() {
			return preKnown.getTag();
		}

		public float[] getParameterValues() {
			return preKnown.getParameterValues();
		}
	}

	// the pre-known transition itself, also where getParameters0 has weighed it
	private ProbabilityProvider preKnown() {
		return transition instanceof DiscountedPreKnown ? ((DiscountedPreKnown) transition).preKnown : transition;
	}

	/**
	 * After the child is solved under criterion 0: the reward is the child's discounted total
	 * reward and the transition its discounted exit distribution. A pre-known transition keeps
	 * its probabilities, weighed by what the discounted exit distribution adds up to.
	 */
	protected void getParameters0() {
		float[] exit = child.getProbabilities0();
		if (!transition.isPreKnown()) transition = new ArrayProbabilityProvider(exit);
		else {
			float life = 0;
			for (float e : exit) life += e;
			float[] p = preKnown().getArray(next_stage.getChildCount());
			for (int j = 0; j < p.length; j++) p[j] *= life;
			transition = new DiscountedPreKnown(preKnown(), p);
		}
		quantities[rewardFrom] = child.stage(0).state(0).value1();
	}

	/**
	 * After the child is solved under criterion 1: total reward, total output and the exit
	 * distribution (a pre-known transition is used as it is).
	 */
	protected void getParameters1() {
		if (transition.isPreKnown()) transition = preKnown();
		else transition = new ArrayProbabilityProvider(child.getProbabilities());
		quantities[rewardFrom] = child.stage(0).state(0).value1();
		quantities[outputFrom] = child.stage(0).state(0).value2();
	}

	/**
	 * As getParameters1; the child's value2 is then its total time, which becomes the output.
	 */
	protected void getParameters2() {
		getParameters1();
	}

	/**
	 * A passive child (one leaf option per state) is replaced by its expected quantities, length
	 * and exit distribution, and the action becomes a leaf.
	 */
	public void prunePassiveChild() {
		if (child != null && child.isPassive()) {
			PassiveProcess pp = PassiveProcess.convertToPassiveProcess(child);
			pp.setParent(this);
			pp.identity = child.identity;
			pp.rente = child.rente;
			pp.basis = child.basis;
			pp.pruneProcess();
			setQuantities(pp.quantities);
			setStageLength(pp.processLength);
			setTransition(new ArrayProbabilityProvider(pp.probabilities));
			child = null;
		}
	}

	///////////////// Getters and setters ///////////////////////

	public ProbabilityProvider transition() {
		return transition;
	}

	public void setTransition(ProbabilityProvider pp) {
		transition = pp;
	}

	public Stage next_stage() {
		return next_stage;
	}

	public Stage getNextStage() {
		return next_stage;
	}

	public void setNextStage(Stage next) {
		next_stage = next;
	}

	public boolean terminator() {
		return terminator;
	}

	public boolean getAllowsTermination() {
		return terminator;
	}

	public void setAllowsTermination(boolean t) {
		terminator = t;
	}

	public float result() {
		return result;
	}

	public float getResult() {
		return result;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String name) {
		label = name;
	}

	public String toString() {
		return label;
	}

	///////////////// Implementation ModelElementNode ///////////////////////

	/** The node becomes the child process; the index is not used. */
	public void insert(ModelElementNode node, int index) {
		child = (Process) node;
		node.setParent(this);
	}

	public void remove(int index) {
		child = null;
	}

	public void remove(ModelElementNode node) {
		child = null;
	}

	public void setUserObject(Object obj) {
	}

	public void removeFromParent() {
		((State) parent).remove(this);
		parent = null;
	}

	public void setParent(ModelElementNode newParent) {
		parent = newParent;
	}

	public ModelElementNode getParent() {
		return parent;
	}

	public ModelElementNode getChildAt(int childIndex) {
		return childIndex == 0 ? child : null;
	}

	public int getChildCount() {
		return child == null ? 0 : 1;
	}

	public int getIndex(ModelElementNode node) {
		return node != null && node == child ? 0 : -1;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return child == null;
	}

	public Enumeration children() {
		Vector<Process> v = new Vector<Process>();
		if (child != null) v.addElement(child);
		return v.elements();
	}

	///////////////// File format ///////////////////////

	/**
	 * Writes the action as the parser reads it back. A leaf gives its quantities (q), distribution
	 * tag and parameters (p) and stage lengths (d); an action with a child gives its transition only
	 * when it is pre-known, then the child process.
	 */
	public void toStream(String blanks, OutputStreamWriter stream) throws IOException {
		stream.write(blanks + "<a l=" + State.quote(label) + (terminator ? " term='t'" : "") + ">\n");
		String in = blanks + "  ";
		if (child == null) {
			stream.write(in + "<q>" + list(quantities) + "</q>\n");
			stream.write(in + "<p t='" + transition.getTag() + "'>" + list(transition.getParameterValues()) + "</p>\n");
			if (discount instanceof Float) stream.write(in + "<d>" + discount + "</d>\n");
			else stream.write(in + "<d>" + list((float[]) discount) + "</d>\n");
		} else {
			if (transition.isPreKnown())
				stream.write(in + "<p t='" + transition.getTag() + "'>" + list(transition.getParameterValues()) + "</p>\n");
			child.toStream(in, stream);
		}
		stream.write(blanks + "</a>\n");
	}

	// Numbers separated by single spaces; an empty list is written as one 0, since the format
	// needs at least one number.
	private static String list(float[] f) {
		if (f.length == 0) return "0.0";
		StringBuilder b = new StringBuilder(Float.toString(f[0]));
		for (int i = 1; i < f.length; i++) b.append(' ').append(Float.toString(f[i]));
		return b.toString();
	}

}
