/*
 * Holds a boar's title and three float effects, and exposes them through the SowModelElement
 * parameter interface so that a generic editor can read and write them as one float array.
 * getParameterNames, getFloatParameterValues and setParameterValues all use the same order: piglet
 * price effect, conception effect, mating price effect.
 */
package plugins.sows;

public class Boar implements SowModelElement{
     
    float pigletPriceEffect;
    float conceptionEffect;
    float matingPriceEffect;

    String title;
    /** Creates a new instance of Boar */
    public Boar(float ppe, float ce, float mpe, String t) {
        pigletPriceEffect = ppe;
        conceptionEffect = ce;
        matingPriceEffect = mpe;
        title = t;
        
    }
    
    public float getPigletPriceEffect() { 
        return pigletPriceEffect;
    }

    public float getconceptionEffect() {
        return conceptionEffect;
    }
    
    public float getMatingPriceEffect() {
        return matingPriceEffect; 
    }
    
    /**
     * The returned text also serves as the editor's title in editParameters.
     */
    public String toString() { 
        return title + " properties";
    }
    
    /**
     * Opens a SowModelElementEditor on this object, titled by toString and sized by getWidth.
     */
    public void editParameters() {
        SowModelElementEditor smee = new SowModelElementEditor(null, toString(),true, this, getWidth());
        smee.setVisible(true);
    }
    
    public SowModelElement getObject() { 
        return this;
    }
    
    public String[] getParameterNames() {
        String[] na = { "Price effect for piglets" , 
            "Relative effect on conception rate",
            "Mating price effect"};
        return na;
    }
    
    public float[] getFloatParameterValues() {
        float[] va = {pigletPriceEffect, conceptionEffect, matingPriceEffect};
        return va;
    }
    
    public String getBoarName() { 
        return title;
    }
    
    /**
     * Reads only indices 0 to 2, so any extra entries are ignored and an array shorter than three
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setParameterValues(float[] va) {
        pigletPriceEffect = va[0];
        conceptionEffect = va[1];
        matingPriceEffect = va[2];
        
    }
    
    /**
     * Get the width of the editor
     * @return width
     */
    public int getWidth() {
        return 400;
    }
}
