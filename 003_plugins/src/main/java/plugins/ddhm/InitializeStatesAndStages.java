/*
 * Holds the size constants of the herd model as one editable parameter set: life length in
 * lactations, lactation and pregnancy lengths in months, and the class counts for the founder and
 * three child levels. The rank constructor gives fifteen labels with an empty default vector, then
 * builds fifteen default integers and passes them to setParameterValues, so value i lines up with
 * label i. Each getter reads one fixed position of the inherited parameterValues and unboxes it as
 * an Integer. Several getters for different child levels read the same shared position, so one
 * edited value feeds all of them.
 */
package plugins.ddhm;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InitializeStatesAndStages 
	extends DefaultVisibleObject
{
	/**
	 * Adds no labels or defaults of its own and leaves everything to the superclass.
	 */
	public InitializeStatesAndStages( Frame aFrame )
	{
		super( aFrame );
	}
	public InitializeStatesAndStages( Frame aFrame,
	                         String[] parmNames,
	                         Vector defaultParmValues,
	                         String description,
	                         int rank )
	{
		super( aFrame, parmNames, defaultParmValues, description, rank );
	}
	
	/**
	 * Builds the standard parameter set at the given rank. The labels and the defaults below must
	 * stay in the same order because every getter reads by position.
	 */
	public InitializeStatesAndStages( Frame aFrame, int rank )
	{
		this( aFrame,
			new String[] { "Maximum life length (lactations)",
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
	                "Maximum lactation lenght - open (months)"},
			
	        new Vector(), "Define model constants", rank );
		// Defaults are stored as Integer objects, which the getters' casts require. For example,
		// position 0 holds 12 lactations and position 14 holds 18 open-lactation months.
		Vector parms = new Vector();
		parms.add( new Integer( 12 ) ); // n_lactations
		parms.add( new Integer( 18 ) ); //  max_mo_lact_preg
		parms.add( new Integer( 9 ) ); // pregnancy_duration
		parms.add( new Integer( 5 ) ); // Founder
		parms.add( new Integer( 5 ) ); // Child 1
		parms.add( new Integer( 8 ) ); // Child 1
		parms.add( new Integer( 1 ) ); // Child 1
		parms.add( new Integer( 1 ) ); // Child 1
		parms.add( new Integer( 1 ) ); // Child 1
		parms.add( new Integer( 5 ) ); // Child 2
		parms.add( new Integer( 2 ) ); // Child 2
		parms.add( new Integer( 1 ) ); // Child 2
		parms.add( new Integer( 1 ) ); // Child 2
		parms.add( new Integer( 1 ) ); // Child 3
		parms.add( new Integer( 18 ) ); // max_mo_lact_open
	
		setParameterValues( parms );
	
	}
	
	public int getLactationCount()
	{
		return ( ( Integer )parameterValues.get( 0 ) ).intValue();
	}
	
	public int getLactationLength()
	{
		return ( ( Integer )parameterValues.get( 1 ) ).intValue();
	}
	
	public int getPregnancyDuration()
	{
		return ( ( Integer )parameterValues.get( 2 ) ).intValue();
	}
	
	//Breeding-value classes for founders
	
	public int getBreedingValueClassesFounder()
	{
		return ( ( Integer )parameterValues.get( 3 ) ).intValue();
	}
	
	//Breeding-value classes for F1 child pre-growing
	public int getBreedingValueClassesChild1()
	{
		return ( ( Integer )parameterValues.get( 4 ) ).intValue();
	}
	
	//open period for F1 child pre-growing
	public int getOpenPeriodCountChild1()
	{
		return ( ( Integer )parameterValues.get( 5 ) ).intValue();
	}
	
	//culled status for F1 child pre-growing
	public int getCulledStatusCountChild1()
	{
		return ( ( Integer )parameterValues.get( 6 ) ).intValue();
	}
	
	//Diseased status for F1 child pre-growing
	public int getDiseasedStatusCountChild1()
	{
		return ( ( Integer )parameterValues.get( 7 ) ).intValue();
	}
	
	//infertile status for F1 child pre-growing
	public int getInfertileStatusCountChild1()
	{
		return ( ( Integer )parameterValues.get( 8 ) ).intValue();
	}
	
	//breeding-value classes beofre calving for F2 child prelactating.
	public int getBreedingValueClassesBeforeCalvingChild2()
	{
		// Reads position 4, the same estimated breeding-value count as Child 1, so editing that
		// one value changes the Child 1, 2 and 3 breeding-value getters together.
		return ( ( Integer )parameterValues.get( 4 ) ).intValue();
	}
	
	//temporary-value classes beofre calving for F2 child pre-lactating.
	public int getTemporaryValueClassesBeforeCalvingChild2()
	{
		// Position 9 is shared with getTemporaryValueClassesDuringPregnancyChild3.
		return ( ( Integer )parameterValues.get( 9 ) ).intValue();
	}
	
	//pregnancy status for F2 child lactating.
	public int getPregnancyStatusCountChild2()
	{
		return ( ( Integer )parameterValues.get( 10 ) ).intValue();
	}
	
	//Breeding-value classes after calving for F2 child pre-lactating.
	public int getBreedingValueClassesAfterCalvingChild2()
	{
		// Same position 4 as the before-calving getter, so before and after calving always have
		// equal class counts.
		return ( ( Integer )parameterValues.get( 4 ) ).intValue();
	}
	
	//Involuntary-repaced status for F2 child lactating.
	public int getInvoluntaryReplacedStatusCountChild2()
	{
		return ( ( Integer )parameterValues.get( 11 ) ).intValue();
	}
	
	//Culled status for F2 child lactating.
	public int getCulledStatusCountChild2()
	{
		return ( ( Integer )parameterValues.get( 12 ) ).intValue();
	}
	
	/**
	 * Same position 4 as the Child 1 and Child 2 breeding-value getters.
	 */
	public int getBreedingValueClassesDuringPregnancyChild3()
	{
		return ( ( Integer )parameterValues.get( 4 ) ).intValue();
	}
	
	public int getTemporaryValueClassesDuringPregnancyChild3()
	{
		return ( ( Integer )parameterValues.get( 9 ) ).intValue();
	}
	
	public int getInvoluntaryReplacedStatusCountChild3()
	{
		return ( ( Integer )parameterValues.get( 13 ) ).intValue();
	}
	
	/**
	 * Position 14 is the last entry, added after the Child 3 count. It keeps the open-lactation
	 * maximum separate from the pregnant maximum at position 1.
	 */
	public int getLactationLengthOpen()
	{
		return ( ( Integer )parameterValues.get( 14 ) ).intValue();
	}

}
