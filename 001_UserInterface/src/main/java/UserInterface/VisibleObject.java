package UserInterface;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This interface is to be implemented by objects that might need to be edited and output to a file.
 *
 * Initially thought of as a one-stop shop for swing-components, but
 * this idea has been combined with the Observer-design giving objects
 * the possibility of observing other objects and the possibility
 * to be observed by other object without knowing anything about the
 * other objects observing him. Thus VisibleObject can be used with
 * most swing - components.
 */
public interface VisibleObject {


    /**
     * Returns the names of the parameters as an array of String. If the object is not connected to observable objects return null
     *
     * @return
     */
    public String[] getParameterNames();

    /**
     * Returns the values of the parameters in a vector equivalent. If the object is not connected to observable objects return null
     *
     * @return
     */
    public Vector getParameterValues();

    /**
     * Sets the values of the parameters by a vector equivalent. If the object is not connected to observable objects nothing is done
     *
     * @param v
     */
    public void setParameterValues(Vector v);

    /**
     * Lets the user edit the parameters, probably by displaying a popup.
     *
     * @param frame
     */
    public void editParameterValues(Frame frame);

    /**
     * Not implemented by default
     *
     * @return
     */
    public JPanel getPanel();

    /**
     * Returns a button whose default function is to use the edit method
     *
     * @return
     */
    public JButton getButton();

    /**
     * Prints the object to a file
     */
    public void printVisualObject(Outfile settingsFile);

    /**
     * Reads the object from a file
     *
     * @param li
     */
    public void readVisualObject(LineInput li);

    /**
     * Width in pixels
     *
     * @return
     */
    public int getWidth();

}
