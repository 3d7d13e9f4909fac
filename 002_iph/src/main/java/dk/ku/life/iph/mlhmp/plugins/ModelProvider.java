package dk.ku.life.iph.mlhmp.plugins;

import dk.ku.life.iph.mlhmp.api.ModelFactory;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;

/**
 * Plugin class for providing a model to the Model Builder.<br>
 * <br>
 * By extending this class you add the corresponding plugin for the Model
 * Builder that adds a menu item to it so your plug-in can be invoked. Clicking
 * the menu item invokes this plug-in extend to the ModelProvider class that
 * builds and returns the founder model of the HMP from parameters and/or the
 * setup of your choice.<br>
 * <br>
 * Note: a simple example of how to extend this class for a new
 * ModelProvider can be found in: dk.ku.life.iph.mlhmp.plugins
 */
public abstract class ModelProvider extends ModelFactory {

	/**
	 * Reference to the menu item created in method getMenuItem.
	 */
	JMenuItem valg = new JMenuItem();

	/**
	 * A reference to the main Model Builder window on which this plug-in
	 * runs. This can, through the method setFrame, be set to allow for
	 * interaction with the GUI.
	 */
	MlhmpFrame frame;

	/**
	 * Constructor
	 * 
	 * @param mf
	 *            The MlhmpFrame window on which to run the plugin.
	 */
	public ModelProvider(MlhmpFrame mf) {
		setFrame(mf);
	} // end constructor

	/**
	 * Default constructor, leaves the frame unset.
	 */
	public ModelProvider() {
	}

	/**
	 * Updates the reference to the MlhmpFrame of the ModelProvider.
	 * 
	 * @param mf
	 *            The MlhmpFrame that this ModelProvider is to operate on.
	 */
	public void setFrame(MlhmpFrame mf) {
		frame = mf;
	} // end setFrame

	/**
	 * Empty method to be filled out in class extensions as described by the
	 * usability extensions:
	 * {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#installMenu()
	 * installMenu}, {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#removeMenu()
	 * removeMenu} and {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#executeOnLoad()
	 * executeOnLoad}
	 */
	public void installMenu() {
	}

	/**
	 * Empty method to be filled out in class extensions as described by the
	 * usability extensions:
	 * {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#installMenu()
	 * installMenu}, {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#removeMenu()
	 * removeMenu} and {@link dk.ku.life.iph.mlhmp.api.InteractiveElement#executeOnLoad()
	 * executeOnLoad}
	 */
	public void removeMenu() {
	}

	/**
	 * Builds the menu item, used by the Model Creator to add menu items for the
	 * plug-in.
	 * 
	 * @return Menu item - when clicked will call {@link #getHierarchicModel()
	 *         getHierarchicModel} of this object.
	 */
	public JMenuItem getMenuItem() {
		// Each call builds a new item and replaces valg, so the field refers only to the most
		// recently built item. The listener dispatches to valg_actionPerformed, so subclasses can
		// override the click behaviour.
		valg = new JMenuItem("New: " + getName());
		valg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valg_actionPerformed(e);
			}
		});
		return valg;
	} // end getMenuItem

	/**
	 * Creates the model of this plug-in in the frame, installs the menu and runs
	 * the on-load actions.
	 * 
	 * @param e
	 *            The menu event
	 */
	public void valg_actionPerformed(ActionEvent e) {
		// Requires frame to be set through the constructor or setFrame before the item is clicked.
		// After the default constructor, frame is null here.
		frame.setLabel("Creating new " + getName() + "...");
		// The model is created in the frame before installMenu and executeOnLoad run, so those
		// hooks run after it exists.
		frame.create(getHierarchicModel());
		frame.activateLimidWindow();
		installMenu();
		executeOnLoad();
	} // end valg_actionPerformed

	/**
	 * Removes menu items before object is garbage-collected.
	 */
	public void finalize() {
		// removeMenu is empty here and only does work when a subclass overrides it. Java gives no
		// guarantee that finalize runs at all.
		removeMenu();
	} // end finalize

	/**
	 * Accessor method for the JProgressBar on the main Learner Window. Returns a
	 * new, unattached progress bar if plugin is called from outside Model Builder.
	 */
	public JProgressBar getProgressBar() {
		// frame is null after the default constructor unless setFrame has been called.
		if (frame == null) {
			return new JProgressBar();
		} else {
			return frame.getProgressBar();
		}
	}

	/**
	 * Accessor method for the JLabel on the main Learner window. Returns a new,
	 * unattached label if plugin is called from outside Model Builder.
	 */
	public JLabel getMessageLabel() {
		if (frame == null) {
			return new JLabel();
		} else {
			return frame.getMessageLabel();
		}
	}

	/**
	 * Updates the message label on the main Learner window. If called from outside
	 * Model Builder, nothing will happen.
	 * 
	 * @param newText
	 *            The new text of the label
	 */
	public void updateMessageLabel(String newText) {
		if (frame != null) {
			frame.getMessageLabel().setText(newText);
			// Calls update with the parent's graphics so the new text is drawn at once instead of
			// waiting for a later repaint. This needs the label to have a parent.
			frame.getMessageLabel().getParent().update(frame.getMessageLabel().getParent().getGraphics());
		}
	}

	/**
	 * A reference to the main Model Builder frame that manages this plugin. This
	 * will be null if plugin is called from outside Model Builder.
	 * 
	 * @return Frame object, or null if no frame is set.
	 */
	public Frame getFrame() {
		// The MlhmpFrame is returned typed as an AWT Frame.
		return frame;
	} // end getFrame
} // end class ModelProvider
