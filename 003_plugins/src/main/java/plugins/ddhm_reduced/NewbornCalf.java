package plugins.ddhm_reduced;

import UserInterface.DefaultVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class NewbornCalf extends DefaultVisibleObject {
    
    /**
     * Constructor
     */
    public NewbornCalf(Frame owner) {
        super(owner);
    }
    public NewbornCalf(Frame owner, String[] argTitles, Vector defaults,
            String title, int fontSize) {
        super(owner, argTitles, defaults, title, fontSize);
    }
    /**
     * Constructor witch sets all the parameterValues
     * 
     * @param owner
     */
    public NewbornCalf(Frame owner, int fontSize) {
        this(owner, new String[] {"Average birth weight (kg)", "Average survival rate (%)"}, new Vector(),
             "Newborn Calf", fontSize);
        Vector parms = new Vector();
        parms.add(new Float(40));
        // Survival is stored as a fraction (0.92), even though its title shows a percentage.
        parms.add(new Float(0.92));
        setParameterValues(parms);

    }
    /**
     * Returns the Calf birth weight
     * @return Float
     */
    public float getAverageBirthWeight(){
        return ((Float) parameterValues.get(0)).floatValue();
    }
    
    /**
     * Returns the average survival rate of the new born calf
     * @return Float
     */
    public float getAverageSurvivalRate(){
        // Returns the value as stored, a fraction between 0 and 1 for the default, not a
        // percentage.
        return ((Float) parameterValues.get(1)).floatValue();
    }

}
