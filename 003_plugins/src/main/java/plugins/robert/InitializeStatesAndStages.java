/*
 * Defines the model's size constants as an editable set of fifteen Integers: the lactation count,
 * the lactation lengths, the pregnancy duration, and the numbers of classes and statuses per
 * child. The two-argument constructor supplies the labels, title and defaults, and the getters
 * read fixed positions. Several getters share one position, so a single edit changes every
 * dimension that reads it.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class InitializeStatesAndStages  extends DefaultVisibleObject {
   
    /**
     * Passes only the frame on; this constructor installs no defaults.
     */
    public InitializeStatesAndStages(Frame f){
        super(f);
    }
    
    /**
     * Caller-supplied values must be Integers in the fifteen-position label order, or the casts in
     * the getters fail with ClassCastException.
     */
    public InitializeStatesAndStages(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InitializeStatesAndStages(Frame parent, int dim){
        this( parent, 
                new String[] {"Maximum life length (lactations)",
                              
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
                                dim
             );
        
        // The defaults map one-to-one onto the labels above. Position 0 is 12 lactations, 1 is 18
        // months and 2 is 9 months. Positions 3 and 4 are 21 classes each, 5 to 8 are 8, 1, 1 and
        // 1, and 9 is 21. Positions 10 to 13 are 2, 1, 1 and 1, and 14 is 18 months.
        Vector parms=new Vector();
                parms.add(new Integer(12));
                

                parms.add(new Integer(18));
                parms.add(new Integer(9));
                                                
                
                parms.add(new Integer(21));
                parms.add(new Integer(21));

                parms.add(new Integer(8));         
                parms.add(new Integer(1));
                parms.add(new Integer(1));
                parms.add(new Integer(1));
                
                parms.add(new Integer(21));
                parms.add(new Integer(2));
                parms.add(new Integer(1));
                parms.add(new Integer(1));
                
                parms.add(new Integer(1));
                
                // This entry must stay last to match the final label; getLactationLengthOpen reads
                // it at position 14.
                parms.add(new Integer(18));

        this.setParameterValues(parms);   
    }
    public int getLactationCount(){
        return ((Integer)this.parameterValues.get(0)).intValue();
    }
    /**
     * Reads position 1, the maximum lactation length while pregnant; the open counterpart is
     * getLactationLengthOpen at position 14.
     */
    public int getLactationLength(){
        return ((Integer)this.parameterValues.get(1)).intValue();
    }    
    public int getPregnancyDuration(){
        return ((Integer)this.parameterValues.get(2)).intValue();
    }  
    public int getBreedingValueClassesFounder(){
        return ((Integer)this.parameterValues.get(3)).intValue();
    }
    /**
     * Position 4 (estimated breeding-value classes) is shared. The Child 2 before- and
     * after-calving getters and the Child 3 during-pregnancy getter all return this same entry.
     */
    public int getBreedingValueClassesChild1(){
        return ((Integer)this.parameterValues.get(4)).intValue();
    }  
    public int getOpenPeriodCountChild1(){
        return ((Integer)this.parameterValues.get(5)).intValue();
    }      
    public int getCulledStatusCountChild1(){
        return ((Integer)this.parameterValues.get(6)).intValue();
    }        
    public int getDiseasedStatusCountChild1(){
        return ((Integer)this.parameterValues.get(7)).intValue();
    }         
    public int getInfertileStatusCountChild1(){
        return ((Integer)this.parameterValues.get(8)).intValue();
    } 
    /**
     * Reads the same position 4 as getBreedingValueClassesChild1, so Child 1, 2 and 3 always use
     * one breeding-value class count.
     */
    public int getBreedingValueClassesBeforeCalvingChild2(){
        return ((Integer)this.parameterValues.get(4)).intValue();
    }  
    /**
     * Position 9 is shared with getTemporaryValueClassesDuringPregnancyChild3, giving a single
     * temporary-effect class count for Child 2 and Child 3.
     */
    public int getTemporaryValueClassesBeforeCalvingChild2(){
        return ((Integer)this.parameterValues.get(9)).intValue();
    }  
    public int getPregnancyStatusCountChild2(){
        return ((Integer)this.parameterValues.get(10)).intValue();
    }  
    /**
     * Also reads position 4, so the before-calving and after-calving counts for Child 2 cannot
     * differ.
     */
    public int getBreedingValueClassesAfterCalvingChild2(){
        return ((Integer)this.parameterValues.get(4)).intValue();
    }      
    public int getInvoluntaryReplacedStatusCountChild2(){
        return ((Integer)this.parameterValues.get(11)).intValue();
    }  
    public int getCulledStatusCountChild2(){
        return ((Integer)this.parameterValues.get(12)).intValue();
    }     
    /**
     * Position 4 again, the fourth getter reading that entry.
     */
    public int getBreedingValueClassesDuringPregnancyChild3(){
        return ((Integer)this.parameterValues.get(4)).intValue();
    }  
    /**
     * Position 9, the same entry as getTemporaryValueClassesBeforeCalvingChild2.
     */
    public int getTemporaryValueClassesDuringPregnancyChild3(){
        return ((Integer)this.parameterValues.get(9)).intValue();
    }
    public int getInvoluntaryReplacedStatusCountChild3(){
        return ((Integer)this.parameterValues.get(13)).intValue();
    }     
    public int getLactationLengthOpen(){
        return ((Integer)this.parameterValues.get(14)).intValue();
    }    
}
