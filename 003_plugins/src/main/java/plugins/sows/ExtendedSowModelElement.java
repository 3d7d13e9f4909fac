/*
 * Adapts the mixed-type parameter vector inherited from DefaultVisibleObject to the float-array
 * form of SowModelElement. Reading converts each entry to a float, and writing rebuilds a new
 * vector that keeps the types of the current one before passing it to the inherited Vector setter.
 */
package plugins.sows;

import UserInterface.DefaultVisibleObject;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

public class ExtendedSowModelElement extends DefaultVisibleObject implements SowModelElement{
    
    /** Creates a new instance of ExtendedSowModelElement */
    public ExtendedSowModelElement() {
        super(null);
    }
    public ExtendedSowModelElement(String[] paramnames,
            Vector parametervalues,
            String nam,
            int width){
        super (null,paramnames,parametervalues,nam,width);
    }
    public void editParameters(){
        editParameterValues(null);
    }
    
    
    public float[] getFloatParameterValues(){
        int c = parameterValues.size();
        float[] values=new float[c];
        for(int i=0;i<c;i++){
            // A Float or Integer gives its numeric value, and a combo box gives its selected index
            // (the third item gives 2.0). Any other entry type becomes NaN.
            if(parameterValues.elementAt(i) instanceof Integer) {
                values[i]=((Integer)parameterValues.elementAt(i)).floatValue();
            } else if(parameterValues.elementAt(i) instanceof Float){
                values[i]=((Float)parameterValues.elementAt(i)).floatValue();
            } else if(parameterValues.elementAt(i) instanceof JComboBox){
                values[i]=((JComboBox)parameterValues.elementAt(i)).getSelectedIndex();
            } else {
                values[i]=Float.NaN;
            }
        }
        return values;
    }
    
    public void setParameterValues(float[] va){
        Vector v = getParameterValues();
        Vector n = new Vector();
        // An empty current vector has no types to follow, so every value is then stored as a
        // Float. Otherwise va must not be longer than the current vector.
        if(v.size()>0){
            for(int i=0;i<va.length ;i++){
                float value=va[i];
                if(v.elementAt(i) instanceof Float)
                    n.addElement(new Float(value));
                else if(v.elementAt(i) instanceof Integer)
                    n.addElement(new Integer((int)(value+0.00001f)));
                else if(v.elementAt(i) instanceof JComboBox) {
                    int sel=new Integer((int)(value+0.00001f)).intValue();
                    ((JComboBox)v.elementAt(i)).setSelectedIndex(sel);
                    // The same combo box object is kept in the new vector, with only its selection
                    // changed.
                    n.addElement(v.elementAt(i));
                }
                else if(v.elementAt(i) instanceof JButton){
                    n.addElement(v.elementAt(i)); //We don't have to change the element. Just insert it.
                } else if (v.elementAt(i) instanceof String){
                    // A String entry receives the float's text, so 2.5f is stored as "2.5".
                    n.addElement(value+"");
                } else {
                    n.addElement(v.elementAt(i));
                }
            }
        } else {
            for(int i=0;i<va.length ;i++){
                n.add(new Float(va[i]));
            }
        }
        setParameterValues(n);
    }
    
}
