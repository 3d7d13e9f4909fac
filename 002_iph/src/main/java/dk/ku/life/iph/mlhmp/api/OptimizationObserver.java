/*
 * Callback through which an optimization run sets a progress range, advances a counter and writes
 * log lines.
 */
package dk.ku.life.iph.mlhmp.api;

public interface OptimizationObserver {
	
	public void setProgressCounterMinimum(final int minimum);
	
	public void setProgressCounterMaximum(final int maximum);
	
	public void updateProgressCounter(final int i);
	
	public void writeToLog(String s);

}
