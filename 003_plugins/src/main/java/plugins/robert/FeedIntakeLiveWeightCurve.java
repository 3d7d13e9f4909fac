/*
 * Holds the eight live weight curve parameters for feed intake as an editable, labelled parameter
 * set and returns them as floats by fixed position. The two-argument constructor builds the labels
 * and title, then installs the default values. The getters read those positions back, so the label
 * order, the value order and the getter indices must stay aligned.
 */
package plugins.robert;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

/**
 * Live weight curve parameters used for feed intake
 */
public class FeedIntakeLiveWeightCurve extends DefaultVisibleObject {

    
    /**
     * Passes only the frame to the superclass; this constructor sets no labels or default values
     * itself.
     */
    public FeedIntakeLiveWeightCurve(Frame f){
        super(f);
    }
    
    /**
     * Lets a caller supply its own labels, values, title and dim. The getters still expect eight
     * Float entries in the order of the labels below, or their casts fail with ClassCastException.
     */
    public FeedIntakeLiveWeightCurve(Frame parent, String[] parmLabels, Vector parmValues, String title, int dim){
        super(parent, parmLabels, parmValues, title, dim);    
    }

    public FeedIntakeLiveWeightCurve(Frame parent, int dim){
        this( parent, 
                new String[] {"Mature live weigth 'A'",
                                "Birth weight 'y0'",
                                "Growth rate parameter 'k'",
                                "Maximum decrease of live weight during lactation 'p1' - parity 1",
                                "Maximum decrease of live weight during lactation 'p1' - parity 2",
                                "Maximum decrease of live weight during lactation 'p1' - parity 3+",
                                "Day after calving when live weight is lowest in lactation 'p2'",
                                "Pregnancy parameter 'p3'",
                                
                             }, 
                                new Vector(), 
                                "Feed Intake: live weight curve parameters", 
                                dim
             );
        
        // The defaults are installed after the delegating call because this(...) must be the first
        // statement in a Java constructor. The empty Vector passed there is replaced here.
        Vector parms=new Vector();
                parms.add(new Float(650)); //A
                parms.add(new Float(42)); //y0
                parms.add(new Float(0.00315)); // k
                parms.add(new Float(41)); //p1 - 1
                parms.add(new Float(47)); //p1 - 2
                parms.add(new Float(50)); //p1 - 3
                parms.add(new Float(61)); //p2
                parms.add(new Float(0.0187)); //p3

            this.setParameterValues(parms);   
    }
   //A, y0, k, p1,p2, p3  
    public float getA(){
        return ((Float)this.parameterValues.get(0)).floatValue();
    }
    public float getY0(){
        return ((Float)this.parameterValues.get(1)).floatValue();
    }    
    public float getK(){
        return ((Float)this.parameterValues.get(2)).floatValue();
    }       
    /**
     * Parity 1 reads position 3 and parity 2 reads position 4. Every other value, including 0 or a
     * negative parity, falls through to position 5 (parity 3+). For example, parity 5 returns the
     * default 50.
     */
    public float getP1(int parity){
        if (parity==1)
            return ((Float)this.parameterValues.get(3)).floatValue();
        if (parity==2)
            return ((Float)this.parameterValues.get(4)).floatValue();
        else
            return ((Float)this.parameterValues.get(5)).floatValue();
    }     
    public float getP2(){
        return ((Float)this.parameterValues.get(6)).floatValue();
    }     
    public float getP3(){
        return ((Float)this.parameterValues.get(7)).floatValue();
    }         
}
