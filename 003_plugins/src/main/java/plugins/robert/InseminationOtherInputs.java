/*
 * Keeps two insemination inputs, the heat detection rate and the price, as an editable pair of
 * Floats that the getters read back by position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Other inputs for the insemination decision
 */
public class InseminationOtherInputs extends DefaultVisibleObject{

    public InseminationOtherInputs(Frame f){
        super(f);
    }
    
    public InseminationOtherInputs(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InseminationOtherInputs(Frame parent, int dim){
        this( parent, 
                new String[] { "Heat detection rate",
                                "Price"             
                             }, 
                                new Vector(), 
                                "Insemination: other inputs", 
                                dim
             );
        
        // Position 0 is the heat detection rate (default 0.6) and position 1 is the price (default
        // 25). The two getters below rely on this order.
        Vector parms=new Vector();
                parms.add(new Float(0.6));
                parms.add(new Float(25));
        this.setParameterValues(parms);   
    }

    public float getHeatDetectionRate(){
        return ((Float)this.parameterValues.get(0)).floatValue();
    }
    public float getInseminationPrice(){
        return ((Float)this.parameterValues.get(1)).floatValue();
    }    
}
