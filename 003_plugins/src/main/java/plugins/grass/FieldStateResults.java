/*
 * Summarises a FieldHistory and looks up its matching state in a solved hierarchy, reporting the
 * result of action 0 minus action 1 as future profitability. It needs calculateEstimatedValues
 * already run on the history.
 */
package plugins.grass;

import UserInterface.DefaultVisibleObject;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.State;

import java.awt.Frame;
import java.util.Vector;

/*
 *  Produces parameters from a FieldHistory
 */
public class FieldStateResults extends DefaultVisibleObject {
	int potentialClass, damageClass, cClass, damageAge;
	public FieldStateResults (Frame fr, FieldHistory fh,
			ReducedYieldModel ym, Hierarchy hmp) {
		super(fr, new String[]{"Estimated potential","Estimated variance",
				"Years after re-seeding",
				"Damage class (model)","Damage age (model)",
				"Potential class (model)","Variance class (model)",
				"Future profitability"},
				new Vector(),"Field state",400);
		Vector val=new Vector();
		val.add(new Float(fh.getEstimatedPotential()));
		val.add(new Float(fh.getEstimatedVariance()));
		val.add(new Integer(fh.getYear()));
		float damage=fh.getDamageLevel();
		// Maps the damage fraction to classes 0 to 5, e.g. 0.3 gives 2 and 0.5 gives 4.
		int damLev=0;
		if (damage>0.1) damLev=1;
		if (damage>0.25) damLev=2;
		if (damage>0.35) damLev=3;
		if (damage>0.45) damLev=4;
		if (damage>0.625) damLev=5;
		val.add(new Integer(damLev));
		int age=fh.getDamageAge();
		val.add(new Float(age));
		int potentialClass=ym.classifyL(fh.getEstimatedPotential());
		val.add(new Float(ym.getActualPotentialEstimate(potentialClass)));
		int cClass=ym.classifyC(fh.getEstimatedVariance());
		val.add(new Float(ym.getActualCEstimate(cClass)));
		// Undamaged states take the first potentialClasses*cClasses block, and each damage class 1
		// to 5 adds a block twice that size, split by damage age 0 or 1. Class numbers are shifted
		// by half the class count before indexing.
		int state;
		if (age==-1)
			state=ym.potentialClasses*(potentialClass+ym.potentialClasses/2)+cClass
							+ym.cClasses/2;
		else
			state=ym.cClasses*ym.potentialClasses
				+ym.potentialClasses*ym.cClasses*2*(damLev-1)+ym.potentialClasses*ym.cClasses*age
				+ym.potentialClasses*(potentialClass+ym.potentialClasses/2)+cClass
				+ym.cClasses/2;
		// In year 1 the state index is the damage class alone.
		if (fh.getYear()==1) state=damLev;
		State stat=(State) hmp.getFounderProcess().
			getChildAt(0).getChildAt(0).getChildAt(0).getChildAt(0).
			getChildAt(fh.getYear()+1).getChildAt(state);
		// The looked-up state must have at least two actions.
		float futur=((Action) stat.getChildAt(0)).getResult()-
			((Action) stat.getChildAt(1)).getResult();
		val.add(new Float(futur));
		setParameterValues(val);
	}
}
