package dk.ku.life.iph.mlhmp.plugins.sows;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

/**This class allows running and checking a Markov model directly. It also creates listing files.
 *    
 */
public class RunSowModel
{
	/**
	 * Method for optimising the sow model, reading the sow herd and saving the herd list.
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		// System.exit runs only on success; on a reflection failure the trace is printed and main
		// returns.
		try
		{
			// 1) Preparation:
			Class mp=Class.forName("dk.ku.life.iph.mlhmp.plugins.sows.ReducedSowModel");
			MlhmpFrame gui=new MlhmpFrame();
			// The plugin needs the frame before it builds the model.
			ReducedSowModel thisPlugin=(ReducedSowModel)mp.newInstance();
			thisPlugin.setFrame(gui);
			Hierarchy hmp=thisPlugin.getHierarchicModel(args);
			hmp.setCriterion(2);
			Action.getRewardFrom(0);
			Action.getOutputFrom(1);
			DummyOptimizationObserver obs=new DummyOptimizationObserver();
			// The optimization runs before the herd is read and listed, so that results and chosen
			// actions exist for the listing.
			hmp.exactOptimization(0,0f,obs);

			// 2) Reading the sow herd and saving the herd list:
			thisPlugin.readSowHerd();
			thisPlugin.shr.saveHerdList(thisPlugin.sowListFile);
    		
			// task completed, so exit:
			System.exit(0);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
	
}
