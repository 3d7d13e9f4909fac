/*
 * Command-line run: loads the sow model plugin by class name, builds and solves its hierarchy with
 * exact optimization, then reads the sow herd and saves the herd table before exiting.
 */
package plugins.sows5;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DummyOptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

public class RunSowModel {
    public static void main(String[] args) {
		try {
			Class mp = Class.forName("dk.ku.life.iph.mlhmp.plugins.sows.ReducedSowModel");
			MlhmpFrame gui = new MlhmpFrame();
			ReducedSowModel thisPlugin = (ReducedSowModel)mp.newInstance();
			thisPlugin.setFrame(gui);
			// The command-line arguments are passed on to build the model.
			Hierarchy hmp = thisPlugin.getHierarchicModel(args);
			hmp.setCriterion(2);
			Action.getRewardFrom(0);
			Action.getOutputFrom(1);
			DummyOptimizationObserver obs = new DummyOptimizationObserver();
			hmp.exactOptimization(0,0F,obs);
			thisPlugin.readSowHerd();
			thisPlugin.shr.saveHerdList(thisPlugin.sowListFile);
			// Reached only when every step succeeds; any of the three reflection errors is printed
			// instead.
			System.exit(0);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
    
}
