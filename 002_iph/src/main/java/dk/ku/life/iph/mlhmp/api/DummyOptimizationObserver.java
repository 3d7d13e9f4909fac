/*
 * An optimization observer that ignores all progress counter calls and only appends log messages,
 * with no separators, to a buffer that getLog returns.
 */
package dk.ku.life.iph.mlhmp.api;

public class DummyOptimizationObserver implements OptimizationObserver
{
	StringBuffer log = new StringBuffer();

	public void updateProgressCounter(int counterValue)
	{
	}

	public void writeToLog(String message)
	{
		log.append(message);
	}

	public void setProgressCounterMaximum(int maximum)
	{
	}

	public void setProgressCounterMinimum(int minimum)
	{
	}

	public String getLog()
	{
		return log.toString();
	}

}
