/*
 * Opens a window that builds every parameter object against one LimidFrame and passes them, with a
 * threshold array and the arguments 20 and 40, to ConditionalDistributions. It then shows the
 * resulting model; an MLPException only prints its stack trace.
 */
package plugins.pigvision;

import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.MLPException;
import dk.esthauge.limid.gui.LimidFrame;

public class RunConditionalDistribution {

	public static void main(String[] args) {
		try {
			  			  
			double[] thres = {0, 80, 82, 84, 86, 88, 90, 92, 94, 96, 98, 100};
				
				
			LimidFrame frame = new LimidFrame();

			// Order matters: VarianceComponents needs mc, LeanPercent needs penInf, MeatPrice
			// needs lp.
			ModelConstants mc = new ModelConstants(frame);
			VarianceComponents vc = new VarianceComponents(frame, mc);
			Pen penInf = new Pen(frame);
			
			LeanPercent lp = new LeanPercent(frame, penInf);
			MeatPrice mp = new MeatPrice(frame, lp);
			GrowthCurve gc = new GrowthCurve(penInf.getStartWeightWeaners(), penInf.getWeeklyGain());
			Costs costs = new Costs(frame);
			
			ConditionalDistributions cond = new ConditionalDistributions(20, 40, vc, lp, mp, penInf, gc, costs, thres);
			LimidDomain model = cond.getModel();
			frame.addLimid(model);
			frame.setVisible(true);
			
			
		} catch (MLPException e) {
			e.printStackTrace();
		}
	}

}
