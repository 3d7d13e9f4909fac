/*
 * Stores fifteen integer model constants: life length, lactation and pregnancy lengths, and class
 * or status counts for each level. Getters read them by fixed position from the inherited
 * parameterValues list after the constructor installs the defaults. Several getters share one
 * entry. Index 4 serves the Child 1, Child 2 (before and after calving) and Child 3 breeding-value
 * getters, and index 9 serves both temporary-value getters, so changing one of those values
 * changes every getter that reads it. Each getter casts to Integer, so an entry of another type
 * throws ClassCastException.
 */
package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Defines the model constants, dimensionalities at each level
 */
@SuppressWarnings("serial")
public class InitializeStatesAndStages extends DefaultVisibleObject {
	public InitializeStatesAndStages (Frame parentFrame) {
		super(parentFrame);
	}
	
	public InitializeStatesAndStages (Frame parentFrame,
			String[] names, Vector values, String title, int modelVersion)
	{
		super(parentFrame, names, values, title, modelVersion);
	}

	public InitializeStatesAndStages (Frame parentFrame, int modelVersion)
	{
		this(parentFrame, new String[] {"Maximum life length (lactations)",
										"Maximum lactation length - pregnant (months)",
										"Pregnancy duration (months)",
					                    "Number of prior breeding-value classes (Founder)",
					                    "Number of etimated breeding-value classes (Child 1, 2, 3)",
					                    "Number of different open periods (Child 1)",
					                    "Number of culled status (Child 1)",
					                    "Number of diseased status count (Child 1)",
					                    "Number of infertile status count (Child 1)",
					                    "Number of etimated temporary-effect classes (Child 2, 3)",
					                    "Number of pregnancy status: yes/no (Child 2)",
					                    "Number of involutarily-culled status (Child 2)",
					                    "Number of culled status (Child 2)",
					                    "Number of involutarily-culled status (Child 3)",
					                    "Maximum lactation lenght - open (months)"
										},
				new Vector(),
				"Define model constants",
				modelVersion
		    );
		
		// Fifteen Integer entries, one per label in the same order. For example, index 1 (18) is
		// the pregnant lactation length and index 14 (18) is the open one.
		Vector parms = new Vector();
		parms.add(new Integer(12));
		parms.add(new Integer(18));
		parms.add(new Integer(9));
		parms.add(new Integer(5));
		parms.add(new Integer(5));
		parms.add(new Integer(8));
		parms.add(new Integer(1));
		parms.add(new Integer(1));
		parms.add(new Integer(1));
		parms.add(new Integer(5));
		parms.add(new Integer(2));
		parms.add(new Integer(1));
		parms.add(new Integer(1));
		parms.add(new Integer(1));
		parms.add(new Integer(18));

		setParameterValues(parms);
	}
	
	/**
	 * Reads index 0, the maximum life length in lactations, which defaults to 12.
	 */
	public int getLactationCount() {
		return ((Integer)parameterValues.get(0)).intValue();
	}
	
	public int getLactationLength() {
		return ((Integer)parameterValues.get(1)).intValue();
	}
	
	public int getPregnancyDuration() {
		return ((Integer)parameterValues.get(2)).intValue();
	}
	
	public int getBreedingValueClassesFounder() {
		return ((Integer)parameterValues.get(3)).intValue();
	}
	
	public int getBreedingValueClassesChild1() {
		return ((Integer)parameterValues.get(4)).intValue();
	}
	
	public int getOpenPeriodCountChild1() {
		return ((Integer)parameterValues.get(5)).intValue();
	}
	
	public int getCulledStatusCountChild1() {
		return ((Integer)parameterValues.get(6)).intValue();
	}
	
	public int getDiseasedStatusCountChild1() {
		return ((Integer)parameterValues.get(7)).intValue();
	}
	
	public int getInfertileStatusCountChild1() {
		return ((Integer)parameterValues.get(8)).intValue();
	}
	
	/**
	 * Reads the same index 4 as getBreedingValueClassesChild1, so within one object both return
	 * the same count (default 5).
	 */
	public int getBreedingValueClassesBeforeCalvingChild2() {
		return ((Integer)parameterValues.get(4)).intValue();
	}
	
	/**
	 * Index 9 is also read by getTemporaryValueClassesDuringPregnancyChild3, so the two always
	 * agree.
	 */
	public int getTemporaryValueClassesBeforeCalvingChild2() {
		return ((Integer)parameterValues.get(9)).intValue();
	}
	
	/**
	 * Defaults to 2, one class each for pregnant and not pregnant.
	 */
	public int getPregnancyStatusCountChild2() {
		return ((Integer)parameterValues.get(10)).intValue();
	}
	
	public int getBreedingValueClassesAfterCalvingChild2() {
		return ((Integer)parameterValues.get(4)).intValue();
	}
	
	public int getInvoluntaryReplacedStatusCountChild2() {
		return ((Integer)parameterValues.get(11)).intValue();
	}
	
	public int getCulledStatusCountChild2() {
		return ((Integer)parameterValues.get(12)).intValue();
	}
	
	public int getBreedingValueClassesDuringPregnancyChild3() {
		return ((Integer)parameterValues.get(4)).intValue();
	}
	
	public int getTemporaryValueClassesDuringPregnancyChild3() {
		return ((Integer)parameterValues.get(9)).intValue();
	}
	
	public int getInvoluntaryReplacedStatusCountChild3() {
		return ((Integer)parameterValues.get(13)).intValue();
	}
	
	/**
	 * Reads the last entry, index 14. A value list with fewer than fifteen entries makes
	 * Vector.get throw ArrayIndexOutOfBoundsException here.
	 */
	public int getLactationLengthOpen() {
		return ((Integer)parameterValues.get(14)).intValue();
	}
}
