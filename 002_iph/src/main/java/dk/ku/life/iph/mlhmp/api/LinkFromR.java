package dk.ku.life.iph.mlhmp.api;

/**
 * Runs a model from a batch program (or R): the model is built by a ModelFactory named by its
 * class, then optimized and simulated, and the last log table can be read column by column. Every
 * failure is reported as an RLinkException.
 */
public class LinkFromR {

	ModelFactory factory;
	Hierarchy hmp;
	LogTable log;
	OptimizationObserver observer = new DummyOptimizationObserver();

	/**
	 * Builds the model of the factory class with numeric and string parameters. The flag asks to
	 * accept the factory's defaults as they are, which is all this link does.
	 */
	public LinkFromR(boolean acceptDefaults, String factoryClass, double[] num, String[] str) throws RLinkException {
		factory = load(factoryClass);
		try {
			hmp = factory.getHierarchicModel(num, str);
		} catch (RuntimeException e) {
			throw failure("Model " + factoryClass + " could not be built", e);
		}
	}

	public LinkFromR(boolean acceptDefaults, String factoryClass, double[] num) throws RLinkException {
		factory = load(factoryClass);
		try {
			hmp = factory.getHierarchicModel(num);
		} catch (RuntimeException e) {
			throw failure("Model " + factoryClass + " could not be built", e);
		}
	}

	private static ModelFactory load(String factoryClass) throws RLinkException {
		try {
			return (ModelFactory) Class.forName(factoryClass).newInstance();
		} catch (Exception e) {
			throw failure("No model factory " + factoryClass, e);
		}
	}

	private static RLinkException failure(String message, Exception cause) {
		RLinkException ex = new RLinkException(message + ": " + cause);
		ex.initCause(cause);
		return ex;
	}

	public ModelFactory getModelFactory() {
		return factory;
	}

	/**
	 * Optimizes under the criterion with the given reward and output quantities.
	 */
	public void runOptimization(int criterion, int reward, int output) throws RLinkException {
		try {
			Action.getRewardFrom(reward);
			Action.getOutputFrom(output);
			hmp.setCriterion(criterion);
			log = hmp.exactOptimization(0, 0, observer);
		} catch (RuntimeException e) {
			throw failure("Optimization failed", e);
		}
	}

	/**
	 * Evaluates the policy (as from getPolicyAsIndexes) with the given reward and output
	 * quantities; kind is the simulation kind of Hierarchy.simulate.
	 */
	public void runSimulation(int reward, int output, int kind, int[] policy) throws RLinkException {
		try {
			Action.getRewardFrom(reward);
			Action.getOutputFrom(output);
			int k = 0;
			for (int l = 0; l < hmp.getLevelCount(); l++)
				for (int p = 0; p < hmp.getLevel(l).getProcessCount(); p++) {
					Process proc = hmp.getLevel(l).getProcess(p);
					for (int n = 0; n < proc.getChildCount(); n++)
						for (int i = 0; i < proc.stage(n).getChildCount(); i++) proc.stage(n).state(i).setAction(policy[k++]);
				}
			log = hmp.simulate(kind, observer);
		} catch (RuntimeException e) {
			throw failure("Simulation failed", e);
		}
	}

	/**
	 * The chosen action of every state: level by level, process by process, stage by stage.
	 */
	public int[] getPolicyAsIndexes() throws RLinkException {
		java.util.ArrayList<Integer> policy = new java.util.ArrayList<Integer>();
		for (int l = 0; l < hmp.getLevelCount(); l++)
			for (int p = 0; p < hmp.getLevel(l).getProcessCount(); p++) {
				Process proc = hmp.getLevel(l).getProcess(p);
				for (int n = 0; n < proc.getChildCount(); n++)
					for (int i = 0; i < proc.stage(n).getChildCount(); i++) policy.add(proc.stage(n).state(i).action());
			}
		int[] res = new int[policy.size()];
		for (int i = 0; i < res.length; i++) res[i] = policy.get(i);
		return res;
	}

	public int getLogRowCount() throws RLinkException {
		return lastLog().getRowCount();
	}

	public int getLogColumnCount() throws RLinkException {
		return lastLog().getColumnCount();
	}

	/**
	 * A column of the last log table; cells that are not numbers (labels) give NaN.
	 */
	public double[] getLogTableColumn(int column) throws RLinkException {
		LogTable t = lastLog();
		double[] res = new double[t.getRowCount()];
		for (int r = 0; r < res.length; r++) {
			Object v = t.getValueAt(r, column);
			res[r] = v instanceof Number ? ((Number) v).doubleValue() : Double.NaN;
		}
		return res;
	}

	private LogTable lastLog() throws RLinkException {
		if (log == null) throw new RLinkException("No optimization or simulation has been run");
		return log;
	}

	/**
	 * The interest rate of each level, from the founder down (as in the model file).
	 */
	public void setInterestRates(float[] rates) throws RLinkException {
		int crit = hmp.getCriterion();
		hmp.setCriterion(1);
		for (int l = 0; l < hmp.getLevelCount() && l < rates.length; l++)
			for (int p = 0; p < hmp.getLevel(l).getProcessCount(); p++) hmp.getLevel(l).getProcess(p).rente = rates[l];
		hmp.setCriterion(crit);
	}

	/**
	 * Label, basis, default stage length and precision, in the order of the model file's
	 * attributes.
	 */
	public void setModelDetails(String label, float basis, float defaultStageLength, float precision) throws RLinkException {
		hmp.setLabel(label);
		hmp.setBasis(basis);
		hmp.setDefaultStageLength(defaultStageLength);
		hmp.setPrecision(precision);
	}

}
