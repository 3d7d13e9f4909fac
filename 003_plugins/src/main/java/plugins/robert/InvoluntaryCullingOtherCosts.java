/*
 * Keeps two further costs of involuntary culling, an additional veterinary cost and a loss in
 * carcass value, as an editable pair of Floats read by position.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

// THIs CLASS contains other costs related to involuntary culling
public class InvoluntaryCullingOtherCosts extends DefaultVisibleObject{    

    public InvoluntaryCullingOtherCosts(Frame f){
        super(f);
    }
    
    public InvoluntaryCullingOtherCosts(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public InvoluntaryCullingOtherCosts(Frame parent, int dim){
        this( parent, 
                new String[] { "Additional veterinary costs (\u20ac)",
                                "Loss in carcass value (%)"
                           }, 
                                new Vector(), 
                                "Involuntary culling: other costs", 
                                dim
             );
        
        // Position 0 is the additional veterinary cost (default 100) and position 1 is the carcass
        // value loss (default 0.1). getExtraVetCost and getLossCarcassValue rely on this order.
        Vector parms=new Vector();
                parms.add(new Float(100));
                parms.add(new Float(0.1));
        this.setParameterValues(parms);   
    }
    public float getExtraVetCost(){
        return ((Float)this.parameterValues.get(0)).floatValue();
    }
    public float getLossCarcassValue(){
        return ((Float)this.parameterValues.get(1)).floatValue();
    }     
}
