package dk.ku.life.iph.mlhmp.api;

/**
 * Small models built the way the Empty and Standard plug-ins build theirs, small enough to work
 * out by hand. RENTE gives the discount factor 0.9 for a stage length of 1 (basis 1).
 */
public class Models {

	public static final float RENTE = (float) -Math.log(0.9);

	static Action act(String label, float reward, float output, float length, float... p) {
		Action a = new Action(new ArrayProbabilityProvider(p));
		a.setLabel(label);
		a.setQuantity(0, reward);
		a.setQuantity(1, output);
		a.setStageLength(length);
		return a;
	}

	static State state(String label, Action... actions) {
		State s = new State(actions);
		s.setLabel(label);
		return s;
	}

	static Stage stage(String label, State... states) {
		Stage s = new Stage(states);
		s.setLabel(label);
		return s;
	}

	static Process process(Stage... stages) {
		Process p = new Process();
		for (int n = 0; n < stages.length; n++) p.insert(stages[n], p.getChildCount());
		return p;
	}

	/**
	 * One founder stage. Good: Keep (10, 1 time unit, half stays good). Bad: Keep (2, stays bad)
	 * or Replace (-3, 2 time units, back to good). Optimal under every criterion: Replace.
	 */
	public static Hierarchy flat() {
		Stage st = stage("Herd", state("Good", act("Keep", 10, 1, 1, 0.5f, 0.5f)),
				state("Bad", act("Keep", 2, 1, 1, 0, 1), act("Replace", -3, 1, 2, 1, 0)));
		Hierarchy h = new Hierarchy(process(st), 1, "Flat", 1);
		h.setInterest(RENTE);
		return h;
	}

	/**
	 * One founder state S with actions B (child: 6 over 2 time units) and A (child: 5 over 1, then
	 * half to s0 (1 over 1) and half to s1 with y (4 over 3) or x (2 over 1)). Optimal: A with x.
	 */
	public static Hierarchy hierarchical() {
		Action b = new Action(new DummyProbabilityProvider());
		b.setLabel("B");
		b.insert(process(stage("B0", state("Only", act("b", 6, 1, 2, 1)))), 0);
		Action a = new Action(new DummyProbabilityProvider());
		a.setLabel("A");
		a.insert(process(stage("A0", state("Start", act("a", 5, 1, 1, 0.5f, 0.5f))),
				stage("A1", state("s0", act("go", 1, 1, 1, 1)), state("s1", act("y", 4, 1, 3, 1), act("x", 2, 1, 1, 1)))), 0);
		Hierarchy h = new Hierarchy(process(stage("Founder", state("S", b, a))), 1, "Hierarchical", 1);
		h.setInterest(RENTE);
		return h;
	}

	/**
	 * A founder of three stages (finite horizon): Start: b (0, to s1) or a (1, half to s0 and s1);
	 * s0: 10; s1: c (2) or d (3); End: 1. Best total value 8.5 (a, d), present value 7.66.
	 */
	public static Hierarchy finite() {
		Hierarchy h = new Hierarchy(process(stage("First", state("Start", act("b", 0, 1, 1, 0, 1), act("a", 1, 1, 1, 0.5f, 0.5f))),
				stage("Second", state("s0", act("go", 10, 1, 1, 1)), state("s1", act("c", 2, 1, 1, 1), act("d", 3, 1, 1, 1))),
				stage("Last", state("End", act("stop", 1, 1, 1, 1)))), 1, "Finite", 1);
		h.setInterest(RENTE);
		return h;
	}

	/** The chosen action of state i of stage n of process p at level l. */
	public static int policy(Hierarchy h, int l, int p, int n, int i) {
		return h.getLevel(l).getProcess(p).stage(n).state(i).action();
	}

	public static float value(LogTable t, int row) {
		return (Float) t.getValueAt(row, t.getColumnCount() - 1);
	}
}
