package dk.ku.life.iph.mlhmp.plugins.sows;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implementes individual observed sows.
 * 
 *
 */
public class ObservedSow
{
	/** ID number for the sow.*/
	String ID;
	/** the sows previous litter sizes. The array length defines the sows current parity.*/
	int[] litterSizes;
	/** The input string that was up coded into this object. Saved by this class.*/
	String line;

	/** Old estimate on litter size differences coded as real values.*/
	float Mhat;
	/** New estimate on litter size differences coded as real values.*/
	float MhatNew;
	
	/** Old estimate on litter size differences coded as level 2 discrete states.*/
	int MhatClass;
	/** New estimate on litter size differences coded as level 2 discrete states.*/
	int MhatNewClass;
	
	/** Parities for the sows.*/
	int parity;
	
	/** Starting state for the sow*/ 
	State state;
	/** Continuation state for the sow*/ 
	State mating;

	
	
	
	
	// Constructor:
	//__________________________________________________
	
	/**
	 * Constructor.
	 * 
	 * @param liin	String with sow number and reported litter sizes.
	 * @param rlsm Current litter size model.
	 */
	public ObservedSow(String liin,ReducedLitterSizeModel rlsm)
	{
		line=liin;
		readSow();
		setEstimate(rlsm);		
	}
	
	
	
	
	
	
	
	// Access:
	//__________________________________________________
	
	/**
	 * This method decodes an input line, which contains a sow number and a series of integer litter sizes.
	 * Litter sizes above 19 are truncated to 19.
	 */
	public void readSow()
	{
		// The first token is the ID and each further token is one litter size. An empty line
		// throws NoSuchElementException, and a non-integer token throws NumberFormatException.
		StringTokenizer st=new StringTokenizer(line);
		String token=st.nextToken();
		ID=token;
		// countTokens is read after the ID is taken, so it counts only the litter sizes.
		parity=st.countTokens();
		litterSizes=new int[parity];
		for(int i=0;i<parity;i++)
		{
			token=st.nextToken();
			litterSizes[i]=new Integer(token).intValue();
			if(litterSizes[i]>19)
				litterSizes[i]=19;
		}
		// Allow for ongoing parity:
		if(parity>0 && litterSizes[parity-1]==0)
		{
			// A trailing zero marks a litter not yet born and is dropped, so "S7 11 12 0" gives
			// parity 2 with litters {11,12}. Only the last entry is checked.
			parity--;
			int[] ls=new int[parity];
			for(int i=0;i<parity;i++)
				ls[i]=litterSizes[i];
			litterSizes=ls;
			return;
		}
	}
	

	
	
	
	
	/**
	 * This method assigns an estimate of production potential to the sow by updating it
	 * through the observed litter sizes, and classifies the old and new estimates.
	 * 
	 * @param rlsm	Current litter size model, here supplied for the update and classification information.
	 * 
	 */
	public void	setEstimate(ReducedLitterSizeModel rlsm)
	{
		
		// Mhat folds in every litter but the last, and MhatNew then adds the last one. With parity
		// 0 both stay zero.
		Mhat=0;
		for(int i=0;i<litterSizes.length-1;i++)
			Mhat=rlsm.updateM(i+1,Mhat,litterSizes[i]);
			
		// Establish first stage estimate of new production potential
		if(parity>0)
			MhatNew=rlsm.updateM(litterSizes.length,Mhat,litterSizes[litterSizes.length-1]);
		else
			MhatNew=0;
		
		// Establish second stage class distribution
		MhatClass=rlsm.classifyM(Mhat,rlsm.createClassDelimiters());
		
		// MhatNewClass is assigned only for parity above 0.
		if(parity>0)
			MhatNewClass=rlsm.classifyM(MhatNew,rlsm.createClassDelimiters());
	}
	
	
	
	
	
	/**
	 * Specifying the starting state in the associated hierarchic model for the particular sow. 
	 * 
	 * @param hmp	System in question.
	 */
	public void	findState(Hierarchy hmp)
	{
		// Parity 1 uses class 0 because no earlier litter informs the estimate. Parity 0 leaves
		// state and mating unassigned.
		if(parity>1)
			this.state=hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(MhatClass).options(0).child().stage(3).state(litterSizes[litterSizes.length-1]);
		else if(parity==1)
			this.state=hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length).state(0).options(0).child().stage(3).state(litterSizes[litterSizes.length-1]);
			
		if(parity>1)
			this.mating=hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length+1).state(MhatNewClass).options(0).child().stage(1).state(0);
		else if(parity==1)
			this.mating=hmp.getLevels()[1].getProcesses()[0].stage(litterSizes.length+1).state(0).options(0).child().stage(1).state(0);
		
	}
	
	
	
	
	/**
	 * This method returns a vector of model items related to the sow.
	 * For a display in a JTable type environment, integers are used. 
	 * 
	 * @return Sow data and relevant model responses.
	 */
	public Vector<Object> getRow()
	{
		// Seven elements are added; the Vector grows past its initial capacity of 3. This needs
		// parity of at least 1 and a prior findState call. With the default 21 classes the middle
		// class 10 shows as 0.
		Vector<Object> row=new Vector<Object>(3);
		row.addElement(ID);											// ID number as string
		row.addElement(new Integer(parity));						// sow parity
		row.addElement(new Integer(MhatClass-10));					// pigs
		row.addElement(new Integer(litterSizes[parity-1]));			// pigs
		row.addElement(new Integer(MhatNewClass-10));				// pigs
		row.addElement(new Float(state.options(0).result()-state.options(1).result()));		// difference between the results of options 0 and 1
		row.addElement(new Integer(mating.action()+1));						// action chosen at the mating state
		return row;
	}
	
}
