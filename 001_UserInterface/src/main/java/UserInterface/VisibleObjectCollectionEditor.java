/*
 * Shows an array of VisibleObjects in a list dialog and lets the user edit, save or load them as
 * one group. Edit passes the selected object and the owner frame to its editParameterValues. Save
 * writes each object in array order into one text file through printVisualObject, and loadFromFile
 * reads them back in that same order, so a file only fits an editor whose array holds the same
 * kinds of objects in the same order. Components sit at fixed XYLayout positions shifted by how
 * far width differs from 315, and setObjects can later swap the listed array.
 */
package UserInterface;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class is the default editor object for VisibleObjects,
 * it uses a popup for editing the paramater values
 * This default class is a collection of any VisibleObjects
 */
public class VisibleObjectCollectionEditor extends JDialog {
    private static final long serialVersionUID = 1L;
    protected JPanel panel1 = new JPanel();
    protected XYLayout xYLayout1 = new XYLayout();
    protected JButton edit = new JButton();
    protected JButton ok = new JButton();
    protected JButton cancel = new JButton();
    protected JScrollPane jScrollPane1 = new JScrollPane();
    protected JList elements = new JList();
    protected Frame owner;
    protected JButton Load = new JButton();
    protected JButton Save = new JButton();
    /**
     * The edited objects; their order fixes both the list order and the record order in saved
     * files.
     */
    protected VisibleObject sme[];
    /**
     * Layout base width; every x position and the scroll width are offset by width - 315, so 315
     * gives the unshifted layout.
     */
    protected int width;
    /**
     * The scroll, cancel and ok constraints are kept as fields so setPanelHeigth can change their
     * height and y afterwards.
     */
    protected XYConstraints scrollDim;
    protected XYConstraints cancelDim;
    protected XYConstraints okDim;
    /**
     * Set by setObjects so that a repeated jbInit call skips adding the components and listeners a
     * second time.
     */
    boolean done = false;

    /**
     * Most powerful constructor
     *
     * @param frame   frame
     * @param title   Title of jdialog
     * @param modal   true of dialog is modal
     * @param objects Objects to be edited
     * @param width   width
     */
    public VisibleObjectCollectionEditor(Frame frame, String title, boolean modal, VisibleObject[] objects, int width) {
        super(frame, title, modal);
        this.width = width;
        owner = frame;
        sme = objects;
        // A JList built over the array shows each object's toString.
        elements = new JList(sme);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty constructor, for extensivity
     */
    public VisibleObjectCollectionEditor() {
        // Leaves one null slot and width 315, so all offsets are zero; a subclass can fill in the
        // real objects later through setObjects.
        this(null, "", false, new VisibleObject[1], 315);
    }

    protected void setObjects(VisibleObject[] objects) {
        // Must be set before jbInit runs, because jbInit only adds components and listeners while
        // done is false; otherwise every button would get a second listener.
        done = true;
        sme = objects;
        elements = new JList(sme);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        repaint();
    }

    /**
     * interface init
     */
    void jbInit() throws Exception {
        panel1.setLayout(xYLayout1);
        edit.setToolTipText("Edit selected model element");
        edit.setText("Edit");
        ok.setToolTipText("Use the modified settings and continue");
        ok.setText("OK");
        cancel.setToolTipText("Discard changes and quit");
        cancel.setText("Cancel");
        Load.setText("Load");
        Load.setToolTipText("Load model settings from file");
        Save.setToolTipText("Save model settings to file");
        Save.setText("Save");
        // Worked example for width 415: offset 100, scroll list 245 wide, cancel at x 235, ok at x
        // 100, and Edit, Load and Save at x 296.
        scrollDim = new XYConstraints(34, 34, 145 + width - 315, 119);
        cancelDim = new XYConstraints(185 + (width - 315) / 2, 165, 80, 26);
        okDim = new XYConstraints(50 + (width - 315) / 2, 165, 80, 26);
        // Only the first call builds the panel; later calls just recompute constraints, recenter
        // and put the new list in the viewport.
        if (!done) {
            panel1.setMinimumSize(new Dimension(-1, -1));
            panel1.setPreferredSize(new Dimension(width, 208));
            this.getContentPane().add(panel1, BorderLayout.CENTER);
            panel1.add(cancel, cancelDim);
            panel1.add(jScrollPane1, scrollDim);
            panel1.add(edit, new XYConstraints(196 + width - 315, 48, 80, 26));
            panel1.add(Load, new XYConstraints(196 + width - 315, 80, 80, 26));
            panel1.add(Save, new XYConstraints(196 + width - 315, 112, 80, 26));
            panel1.add(ok, okDim);
            edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    edit_actionPerformed(e);
                }
            });
            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ok_actionPerformed(e);
                }
            });
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel_actionPerformed(e);
                }
            });
            Load.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Load_actionPerformed(e);
                }
            });
            Save.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Save_actionPerformed(e);
                }
            });
        }
        // Centers the dialog on screen from its preferred height and the width field, each capped
        // at the screen size.
        int height = (int) this.getPreferredSize().getHeight();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (height > screenSize.height) {
            height = screenSize.height;
        }

        // The cap writes into the width field itself, so later layout offsets and getWidth use the
        // capped value.
        if (width > screenSize.width) {
            width = screenSize.width;
        }
        this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
        // Done last and on every call, so a list replaced by setObjects becomes the one shown in
        // the scroll pane.
        jScrollPane1.getViewport().add(elements, null);
    }

    /**
     * sets the heigth of the panel, relatively to the original
     */
    protected void setPanelHeigth(int heigth) {

        // Rebuilds the layout around a new height; 208 gives back the original values (scroll
        // height 119, buttons at y 165), and 300 would give scroll height 211 and buttons at y
        // 257.
        panel1.setPreferredSize(new Dimension(width, heigth));
        scrollDim.setHeight(heigth - 89);
        cancelDim.setY(heigth - 43);
        okDim.setY(heigth - 43);
        this.pack();
        int height = (int) this.getPreferredSize().getHeight();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (height > screenSize.height) {
            height = screenSize.height;
        }

        if (width > screenSize.width) {
            width = screenSize.width;
        }
        this.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
    }

    /**
     * Disposes the panel
     *
     * @param e
     */
    void ok_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Lets the user edit the selected object, using the parent frame
     *
     * @param e
     */
    void edit_actionPerformed(ActionEvent e) {
        // Nothing happens when no row is selected.
        if (elements.getSelectedValue() != null)
            ((VisibleObject) elements.getSelectedValue()).editParameterValues(owner);


    }

    /**
     * Dispose the panel without takin values
     *
     * @param e
     */
    void cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Saves the settings of all objects to a file chosen by the user
     */
    void Save_actionPerformed(ActionEvent e) {
        // Overrides approveSelection so that when the chosen file exists, an explicit No in the
        // overwrite question keeps the chooser open instead of approving.
        JFileChooser chooser = new JFileChooser() { // Asks before overwriting an existing file
            private static final long serialVersionUID = 1L;

            public void approveSelection() {
                File file = getSelectedFile();
                if (file != null && file.exists()) {
                    int answer = showSaveDisplayQuestion(file);
                    if (answer == JOptionPane.NO_OPTION)
                        return;
                }
                super.approveSelection();
            } // End approveSelection()
        };
        chooser.setAutoscrolls(true);
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("txt");
        filter.setDescription("Text files");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // All objects share one output file, each appending its own settings in array
                // order.
                Outfile settingsOut = new Outfile(chooser.getSelectedFile().getAbsolutePath());
                for (int i = 0; i < sme.length; i++) {
                    sme[i].printVisualObject(settingsOut);
                }
                settingsOut.close();
            } catch (IOException ex) {
                // On a write error the user gets a message dialog and the method returns; the
                // exception is not passed on.
                JOptionPane.showMessageDialog(this,
                        "Error writing to file " + chooser.getSelectedFile().getAbsolutePath(),
                        "File error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    /**
     * Loads file content to the members
     *
     * @param e
     */
    void Load_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setAutoscrolls(true);
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("txt");
        filter.setDescription("Text files");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {

            loadFromFile(chooser.getSelectedFile().getAbsolutePath());

        }
    }

    /**
     * Loads object info from a file. Triggers observables if applicable
     */
    public void loadFromFile(String fileName) {
        try {
            // The inner finally closes the input even when one object's read throws, before the
            // outer catch shows the error dialog.
            LineInput li = new LineInput(fileName);
            try {
                // Each object reads from the shared LineInput where the previous one stopped,
                // mirroring the order Save used.
                for (int i = 0; i < sme.length; i++) {
                    sme[i].readVisualObject(li);
                    // Only DefaultVisibleObject instances get updateObservers called after
                    // loading; other VisibleObjects are only read.
                    if (sme[i] instanceof DefaultVisibleObject) // observables are triggered
                        ((DefaultVisibleObject) sme[i]).updateObservers();
                }
            } finally {
                li.close();
            }
        } catch (IOException exception) {
            JOptionPane.showMessageDialog(this,
                    "Error reading from file " + fileName,
                    "File error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Shows a save dialog, if file is already exist.
     *
     * @param file File
     * @return A constant
     */
    private int showSaveDisplayQuestion(File file) {
        String message = "File " + file.getAbsolutePath() + " already exists. OK to overwrite?";
        return JOptionPane.showOptionDialog(this, message, "Save Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, null, null);
    } // End showSaveDisplayQuestion

    /**
     * Prints to standard output only when the event's parameter string ends with ApproveSelection.
     */
    void chooser_actionPerformed(ActionEvent e) {
        if (e.paramString().endsWith("ApproveSelection")) {
            System.out.println("Filen er valgt" + e.paramString());
        }
    }

    /**
     * sets ok button text
     */
    public void setOkButtonText(String text) {
        ok.setText(text);
    }

    /**
     * removes the cancel button, adds ok button to the middle position
     */
    public void removeCancelButton() {
        // Removes both buttons and adds ok back centered at x 117 plus half the width offset; its
        // y stays 165 regardless of setPanelHeigth.
        panel1.remove(cancel);
        panel1.remove(ok);
        panel1.add(ok, new XYConstraints(117 + (width - 315) / 2, 165, 80, -1));
    }

    /**
     * returns the panel width in pixels
     */
    public int getWidth() {
        // Returns the layout width field, not the dialog's size as the window reports it.
        return width;
    }
}
