/*
 * Holds the average milk loss from involuntary culling for parities 1 to 12 as twelve editable
 * Floats and returns the value for a given parity. The two-argument constructor sets the labels
 * and defaults, and the getter converts the one-based parity to a position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// this class contains the average milk loss per parity related to involuntary culling
public class InvoluntaryCullingMilkLossPerParity extends DefaultVisibleObject{    

    public InvoluntaryCullingMilkLossPerParity(Frame f){
        super(f);
    }
    
    public InvoluntaryCullingMilkLossPerParity(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InvoluntaryCullingMilkLossPerParity(Frame parent, int dim){
        this( parent, 
                new String[] { "Parity 1",
                                "Parity 2",
                                "Parity 3",
                                "Parity 4",
                                "Parity 5",
                                "Parity 6",
                                "Parity 7",
                                "Parity 8",
                                "Parity 9",
                                "Parity 10",
                                "Parity 11",
                                "Parity 12"     
                             }, 
                                new Vector(), 
                                "Involuntary culling: milk loss per parity", 
                                dim
             );
        
        // The defaults rise from 0.35 in parity 1 to 0.47 and stay at 0.47 from parity 8 through
        // parity 12.
        Vector parms=new Vector();
                parms.add(new Float(0.35));
                parms.add(new Float(0.37));
                parms.add(new Float(0.38));
                parms.add(new Float(0.39));
                parms.add(new Float(0.41));
                parms.add(new Float(0.43));
                parms.add(new Float(0.45));
                parms.add(new Float(0.47));
                parms.add(new Float(0.47));
                parms.add(new Float(0.47));
                parms.add(new Float(0.47));
                parms.add(new Float(0.47));
        this.setParameterValues(parms);   
    }
    
    /**
     * Parity p reads position p-1, so parity 3 returns 0.38. Parity 0 or a parity above 12 lies
     * outside the twelve entries, and Vector.get throws.
     */
    public float getMilkLossAverage(int parity){
        return ((Float)this.parameterValues.get(parity-1)).floatValue();
    }
    
 
}
