package dk.ku.life.iph.mlhmp.api;

/**
	The <code>Level</code> object contains an array of <code>Process</code>
	objects supplying access to them via a index number or pointer on demand.
*/

public class Level
{
	Process[] processes;
	int level;
	String label;

	/**
	 * The array is kept, not copied, so getProcesses and getProcess see later changes to it.
	 */
	protected Level(Process[] processes, int level)
	{
		this.processes = processes;
		this.level = level;
		// The label is fixed here from the constructor's level number.
		if (level==0) label = "Founder process";
		else label = "Child level " + level;
	}

	/**
		Returns a pointer to all defined processes at this level.
	*/

	public Process[] getProcesses() { return processes; }
	
	/**
		Returns a pointer to a specified process at this level.
	*/
	
	public Process getProcess(int process) { return processes[process]; }
	
	/**
		Returns the number of processes at this level.
	*/

	public int getProcessCount() { return processes.length; }
	
	/** 
			Returns "Founder process" for level 0, and "Child level n" otherwise.
	*/
	
	public String toString()
	{
		return label;
	}
	
	/**
		Return the index number of this level.
	*/
	
	public int getLevelIndex()
	{
		return level;
	}
}
