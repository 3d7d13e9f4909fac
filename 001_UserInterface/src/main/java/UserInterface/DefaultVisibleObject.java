package UserInterface;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Standard class for creating an object for input and output<p>
 *
 * Standard data input class. The programmer can specify name and format for each parameter. When the
 * model parameters are to be read, the program uses the class VisibleObjectEditor to display an appropriate
 * dialog. This class is also capable of writing to disk for later model runs.
 *
 * jComboBox.getSelectedIndex() is printed for combo boxes, and it is
 * respected again when read.
 *
 */

public class DefaultVisibleObject implements VisibleObject {
  /**
   * parameterNames and parameterValues are parallel by index. The length of parameterNames decides
   * how many values are printed and read.
   */
  protected String[] parameterNames;
  protected Vector parameterValues;
  protected  String title;
  protected int width;
  protected JButton button;
  protected Frame frame;

  /**
   * The constructor takes as parameters the Frame for the dialog box
   * , an array containing the names of the parameters, an object of type
   * Vector containing the related parameter values, a String to be
   * displayed in the title of the dialog box, and an int <code>width</code>
   * telling how wide the dialog box will be displayed by the call to
   * <code>editParameterValues()</code> in this class (to edit the parameter values).
   *
   */

  public DefaultVisibleObject(Frame fr,String[] names,Vector values,String elementName,int w) {
    frame = fr;
    parameterNames = names;
    setParameterValues(values);
    title = elementName;
    width = w;
  }

/**
 * Creates an empty object. Use with readVisualObject() in this case
 *
 * @param fr the frame of the dialog
 */
  public DefaultVisibleObject(Frame fr) {
    frame = fr;
    parameterValues = new Vector();
    // Used as the editor width when no width is given. parameterNames stays unset here until a
    // subclass or caller supplies it.
    width  = 400; //Default value
  }
/**
 * Needed by the <code>VisibleObject</code> interface.
 * Returns the names of the parameters to edit.
 *
 * @return a String[] containing the names of the parameters to edit.
 */


  public String[] getParameterNames() {
    return parameterNames;
  }

  /**
   * Needed by the <code>VisibleObject</code> interface.
   * Returns the parameter values, which can be a mix of strings,
   * floats, integers and combo boxes. The
   * returned Vector datatype makes it easy to do general subclassing
   * of <code>VisibleObject</code>. The parameter are returned in the
   * order they were passed to the constructor.
   *
   * @return a Vector containing the parameter values that may have
   * been changed due to a call to <code>editParameterValues()</code>,
   * or the original values that were passed to the constructor.
   */


  public Vector getParameterValues(){
    return parameterValues;
  }

  /**
   * Needed by the <code>VisibleObject</code> interface
   *
   * @param v the new parameter values
   */


  public void setParameterValues(Vector v) {
    // Stores the reference itself. Anyone editing this Vector in place, such as a MyAction,
    // changes this object's values directly.
    parameterValues = v;
  }

  /**
   * Needed by the <code>VisibleObject</code> interface. In this default
   * case, it displays an instance of type <code>VisibleObjectEditor</code>
   * to give the user a default
   * possibility to change parameters for the objects. The dialog box will
   * have the same title as the title set in the call to the constructor.
   *
   * @param fr a frame so that this method can create a dialog box inside
   */


  public void editParameterValues(Frame fr) {
    VisibleObjectEditor voe = new VisibleObjectEditor(fr,title,true,this,getWidth());
    voe.show();
  }



 /**
  * Needed by <code>VisibleObject</code> but not implemented by
  * DefaultVisibleObject, since most VisibleObjects are simple models that do not
  * need a graphical representation, with plot, table or similar
  */


 public JPanel getPanel() { return new JPanel();   }


 /**
  * To be used in a table: the VisibleObject can be opened from a cell of a table
  */

 public JButton getButton() {
   // Created on the first call only, so every later call returns the same button and the listener
   // is attached once.
   if (button==null) {
     button = new JButton();
     button.addActionListener(
         new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editParameterValues(frame); //Open dialog after button click
      }}
     );
   }
   return button;
 }


 /**
  * Prints the parameter values to a file in relation to the associated names of
  * the parameters given in the constructor. This ensures readable parameter
  * files.
  *
  */


 public void printVisualObject(Outfile settingsFile) {
   // Writes one line per parameter: the value, a space, then the name, for example "0.99 Energy".
   // A combo box writes its selected index instead, for example "0 Type".
   for (int i=0;i<getParameterNames().length;i++) {
     Object obj = (Object) getParameterValues().elementAt(i);

     if (obj instanceof JComboBox)
           settingsFile.print(""+ (( JComboBox) getParameterValues().elementAt(i)).getSelectedIndex());
     else settingsFile.print(""+  getParameterValues().elementAt(i));

     settingsFile.println(" "+getParameterNames()[i]);
   }
 }

 /**
  * Reads the parameter values from li to the parameterValues Vector of the object.
  * (We do NOT read the parameter names from the input file)
  * The order is the same as in printVisualObject(), which implies that readVisualObject() reads as
  * many values as given by getParameterNames().length.
  *
  */


 public void readVisualObject(LineInput li) {
   try{
     // The current values decide how each token is parsed, so they must already exist in the same
     // order and types as when printed.
     Vector v  = getParameterValues(); //Gives the pointer to the original parameters
     Vector n = new Vector();

     for (int i=0;i<getParameterNames().length;i++) {
       String line = li.inline();
       if (line == null) throw new IOException("Unexpected end of settings file");
       StringTokenizer st = new StringTokenizer(line);
       // A number or combo box index is the first token of the line; a text value is the whole
       // line less the " name" that printVisualObject writes after it.
       String token=st.nextToken();

           if ( v.elementAt(i) instanceof Float) n.addElement(new Float(token));
       else if (v.elementAt(i) instanceof Integer) n.addElement(new Integer(token));
       else if (v.elementAt(i) instanceof JComboBox) {
         // The existing combo box is kept and only its selection changes, so the same component
         // stays in the new vector.
         int sel = new Integer(token).intValue();
         ((JComboBox) v.elementAt(i)).setSelectedIndex(sel);
         n.addElement( v.elementAt(i));
       }
       else if (v.elementAt(i) instanceof String) n.addElement(line.substring(0, line.length()-getParameterNames()[i].length()-1));
       else n.addElement(v.elementAt(i));
     }

     // A new Vector replaces the old one. References obtained earlier from getParameterValues() do
     // not see values read here.
     setParameterValues(n);
   } //End of the try
   catch (IOException e) {
     // On a read error the values read so far are discarded and the previous vector stays in
     // place.
     JOptionPane.showMessageDialog(frame, "Error reading settings file", "Read error", JOptionPane.ERROR_MESSAGE);
   }
 }

 /**
  * Updates on changes in state. Irrelevant in DefaultVisibleObject
  *
  */

 public void updateObservers() { }

 /**
  * Returns the name
  */

 public String toString() { return title; }

 /**
  * Returns the default width
  */

 public int getWidth() {
   return width;
 }




}
