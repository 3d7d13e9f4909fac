/*
 * Modal editor for a set of integer model settings and for the float parameters of a list of model
 * elements. The constructor keeps the caller's int array and element array, and jbInit builds one
 * combo per integer setting with its current value preselected. OK writes the chosen values back
 * into that same int array, so the caller sees them once the dialog is disposed. Edit asks the
 * selected element to edit itself, while Save and Load move the integer settings and every
 * element's float parameters to and from a plain text file, one value per line. Load writes
 * straight into the int array and the elements, so its effect remains after Cancel.
 */
package plugins.sows;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.gui.LineInput;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//----------------------------------------------------------------------

// Editor for sows model

public class SowModelDialog extends JDialog {
  JPanel panel1 = new JPanel();
  /**
   * Option lists for the combos, filled in jbInit. Each holds consecutive values from a fixed
   * first value, so a setting's combo index is its value minus that first value.
   */
  Integer[] parities;
  Integer[] lowMatings;
  Integer[] highMatings;
  Integer[] boarTypes;
  Integer[] weaningAge;
  Integer[] sellingAge;
  XYLayout xYLayout1 = new XYLayout();
  JButton edit = new JButton();
  JButton ok = new JButton();
  JButton cancel = new JButton();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JLabel jLabel6 = new JLabel();
  JComboBox parityChoice;
  JComboBox lowMatingChoice;
  JComboBox highMatingChoice;
  JComboBox boarChoice;
  JComboBox weaningChoice;
  JComboBox sellingChoice;
  JScrollPane jScrollPane1 = new JScrollPane();
  JList elements = new JList();
  Frame owner;
  /**
   * Shared with the caller by reference, not copied. Entries 0 to 4 feed the five combos in label
   * order, so the array needs at least five entries.
   */
  int[] modelIntegers;
  JButton Load = new JButton();
  JButton Save = new JButton();

  /**
   * Elements shown in the list. Their float parameters follow the integers in the settings file,
   * in this array's order.
   */
  SowModelElement [] sme;


  //---------------------------------------------------------------------------

  public SowModelDialog(Frame frame, String title, boolean modal,
                        SowModelElement[] elements, int[] deInts) {
    super(frame, title, modal);
    owner = frame;
    // Kept as the caller's own array, so OK and Load change the caller's values directly.
    modelIntegers = deInts;
    sme = elements;
    // Replaces the field's initial empty JList before jbInit places it in the scroll pane.
    this.elements = new JList(sme);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }

  
  //---------------------------------------------------------------------------

  public SowModelDialog() {
    // Each default is the first option of its combo, so every combo starts at index 0. The element
    // array holds one null slot.
    this(null, "", false, new SowModelElement[1], new int[] {5, 1, 2, 1, 3});
  }


  //---------------------------------------------------------------------------

  void jbInit() throws Exception {
    // Parities run 5 to 20, lowest matings 1 to 4, highest matings 2 to 7, boar types 1 to 2,
    // weaning ages 3 to 6 and selling ages 5 to 8.
    parities = new Integer[16];
    for (int i = 0; i < parities.length; i++) parities[i] = new Integer(i+5);
    lowMatings = new Integer[4];
    for (int i = 0; i < lowMatings.length; i++) lowMatings[i] = new Integer(i+1);
    highMatings = new Integer[6];
    for (int i = 0; i < highMatings.length; i++) highMatings[i] = new Integer(i+2);
    boarTypes = new Integer[2];
    for (int i = 0; i < boarTypes.length; i++) boarTypes[i] = new Integer(i+1);
    weaningAge = new Integer[4];
    for (int i = 0; i < weaningAge.length; i++) weaningAge[i] = new Integer(i+3);
    sellingAge = new Integer[4];
    for (int i = 0; i < sellingAge.length; i++) sellingAge[i] = new Integer(i+5);

    parityChoice = new JComboBox(parities);
    // The index is the value minus the first option, so a parity of 7 selects index 2. A value
    // outside the range makes setSelectedIndex throw IllegalArgumentException.
    parityChoice.setSelectedIndex(modelIntegers[0]-5);
    lowMatingChoice = new JComboBox(lowMatings);
    lowMatingChoice.setSelectedIndex(modelIntegers[1]-1);
    highMatingChoice = new JComboBox(highMatings);
    highMatingChoice.setSelectedIndex(modelIntegers[2]-2);
    boarChoice = new JComboBox(boarTypes);
    boarChoice.setSelectedIndex(modelIntegers[3]-1);
    weaningChoice = new JComboBox(weaningAge);
    weaningChoice.setSelectedIndex(modelIntegers[4]-3);

    panel1.setLayout(xYLayout1);
    edit.setToolTipText("Edit selected model element");
    edit.setText("Edit");
    edit.addActionListener(new java.awt.event.ActionListener () {
      public void actionPerformed(ActionEvent e) {
        edit_actionPerformed(e);
      }
    });
    setTitle("Sow Model Properties");
    ok.setToolTipText("Use the modyfied settings and create model");
    ok.setText("OK");
    ok.addActionListener(new java.awt.event.ActionListener () {
      public void actionPerformed(ActionEvent e) {
        ok_actionPerformed(e);
      }
    });
    cancel.setToolTipText("Discard changes and create model using default settings");
    cancel.setText("Cancel");
    cancel.addActionListener(new java.awt.event.ActionListener () {
      public void actionPerformed(ActionEvent e) {
        cancel_actionPerformed(e);
      }
    });
    panel1.setMinimumSize(new Dimension(-1, -1));
    panel1.setPreferredSize(new Dimension(315, 340));
    jLabel1.setText("Number of parities");
    jLabel2.setText("Lowest number of matings");
    jLabel3.setText("Highest number of matings");
    jLabel4.setText("Number of alternative boartypes");
    jLabel5.setText("Weaning age, weeks");
    jLabel6.setText("Age of piglets sold, weeks");
    Load.addActionListener(new java.awt.event.ActionListener () {
      public void actionPerformed(ActionEvent e) {
        Load_actionPerformed(e);
      }
    });
    Load.setText("Load");
    Load.setToolTipText("Load model settings from file");
    Save.setToolTipText("Save model settings to file");
    Save.setText("Save");
    Save.addActionListener(new java.awt.event.ActionListener () {
      public void actionPerformed(ActionEvent e) {
        Save_actionPerformed(e);
      }
    });

	// XYLayout places components at absolute pixel positions. The five label and combo rows are 30
	// pixels apart, and the list, Edit, Load and Save sit below them.
	getContentPane().add(panel1, BorderLayout.CENTER);
    panel1.add(ok, new XYConstraints(71, 297, 80, -1));
    panel1.add(cancel, new XYConstraints(185, 297, 80, 26));
    panel1.add(jLabel1,        new XYConstraints(30, 15, -1, -1));
    panel1.add(jLabel2,     new XYConstraints(30, 45, -1, -1));
    panel1.add(jLabel3,     new XYConstraints(30, 75, -1, -1));
    panel1.add(jLabel4,      new XYConstraints(30, 105, -1, -1));
    panel1.add(jLabel5,      new XYConstraints(30, 135, -1, -1));
    panel1.add(parityChoice,        new XYConstraints(243, 15, 50, -1));
    panel1.add(lowMatingChoice,     new XYConstraints(243, 45, 50, -1));
    panel1.add(highMatingChoice,     new XYConstraints(243, 75, 50, -1));
    panel1.add(weaningChoice,      new XYConstraints(243, 135, 50, -1));
    panel1.add(boarChoice,      new XYConstraints(243, 105, 50, -1));
    panel1.add(jScrollPane1,       new XYConstraints(34, 166, 145, 119));
    panel1.add(edit,       new XYConstraints(196, 180, 80, -1));
    panel1.add(Load, new XYConstraints(196, 212, 80, -1));
    panel1.add(Save, new XYConstraints(196, 244, 80, -1));
    // The list built in the constructor becomes the scroll pane's view.
    jScrollPane1.getViewport().add(elements, null);
  }


  //---------------------------------------------------------------------------

  void ok_actionPerformed(ActionEvent e) {
    // Each selected Integer is unboxed into the caller's array. Any entries past index 4 keep
    // their values.
    modelIntegers[0] = (Integer)parityChoice.getSelectedItem();
    modelIntegers[1] = (Integer)lowMatingChoice.getSelectedItem();
    modelIntegers[2] = (Integer)highMatingChoice.getSelectedItem();
    modelIntegers[3] = (Integer)boarChoice.getSelectedItem();
    modelIntegers[4] = (Integer)weaningChoice.getSelectedItem();

    dispose();
  }


  //---------------------------------------------------------------------------

  void edit_actionPerformed(ActionEvent e) {
    // Does nothing when no list row is selected.
    if (elements.getSelectedValue() != null)
      ((SowModelElement)elements.getSelectedValue()).editParameters();
  }


  //---------------------------------------------------------------------------

  void cancel_actionPerformed(ActionEvent e) {
    // Leaves the integer array untouched by this dialog. Values already written by Load, into the
    // array and into the elements, stay in place.
    dispose();
  }


  //---------------------------------------------------------------------------

  void Save_actionPerformed(ActionEvent e) {
    FileDialog fd = new FileDialog(owner, "Enter filename for settings");
    fd.setMode(FileDialog.SAVE);

    // Offers only names ending in .DEF or .def.
    FilenameFilter filter = new FilenameFilter () {
      public boolean accept (File dir, String name) {
        if (!name.endsWith(".DEF") && !name.endsWith(".def"))
          return false;
        else
          return true;
      } 

      public String toString() {return "Denne";}
    };

    fd.setFilenameFilter(filter);
    fd.getFilenameFilter();
    fd.setVisible(true);
    String settingsFilename = fd.getFile();
    String settingsDirectory = fd.getDirectory();
    // dialog was cancelled
    if (settingsFilename == null) return;

    // The directory and file name from the dialog are joined to form the path.
    settingsFilename = settingsDirectory + settingsFilename;
    try {
      // open file for output
      Outfile settingsOut = new Outfile(settingsFilename);
      // write general settings, as the combo boxes show them
      JComboBox[] shown = {parityChoice, lowMatingChoice, highMatingChoice, boarChoice, weaningChoice};
      // Values come from the combos, not from modelIntegers, so selections not yet confirmed with
      // OK are saved. Any integers past the fifth come from the array. For example, five integers
      // and elements with 3 and 4 parameters give a 12-line file.
      for (int i = 0; i < modelIntegers.length; i++)
        settingsOut.println((i < shown.length ? shown[i].getSelectedItem() : modelIntegers[i]) + "");
      // write parameter settings
      for (int i = 0; i < sme.length; i++) {
        // Floats follow in element order and then parameter order, the same order loadFromFile
        // reads them back.
        float[] pm = sme[i].getFloatParameterValues();
        for (int j = 0; j < pm.length; j++) {
          settingsOut.println(pm[j] +"");
        }
      }

      settingsOut.close();
    }
    catch (IOException ex) {
      // Any IOException is shown to the user and the method then returns.
      JOptionPane.showMessageDialog(owner,
          "Error writing to settings file " + settingsFilename,
          "File error", JOptionPane.ERROR_MESSAGE);
    }

  }


  //---------------------------------------------------------------------------

  void Load_actionPerformed_OLD(ActionEvent e) {
    // Reads a settings file and assigns the values in the same order as loadFromFile, joining
    // directory and file name directly after the dialog closes.
    FileDialog fd = new FileDialog(owner, "Select settings file to load");
    fd.setMode(FileDialog.LOAD);

    FilenameFilter filter = new FilenameFilter () {
      public boolean accept (File dir, String name) {
        if (!name.endsWith(".DEF") && !name.endsWith(".def"))
          return false;
        else
          return true;
      } 

      public String toString() {return "Denne";}
    };

    fd.setFilenameFilter(filter);
    fd.getFilenameFilter();
    fd.show();
    String settingsFilename = fd.getFile();
    String settingsDirectory = fd.getDirectory();

    settingsFilename = settingsDirectory + settingsFilename;

    try {
      LineInput li = new LineInput(settingsFilename);
      Vector pis = new Vector();
      // Each line read becomes one entry, until inline returns null.
      String line = li.inline();
      if (line != null) pis.addElement(line);
      while (line != null) {
        line = li.inline();
        if (line != null) pis.addElement(line);
      }
      String [] names = new String[pis.size()];
      pis.copyInto(names);
      
      // assign values to integer parameters
      int taeller = 0;

      for (int i = 0; i < modelIntegers.length; i++) {
        // Only the first whitespace-separated token of a line is used. A line without a token
        // leaves that integer unchanged but still uses up its slot.
        StringTokenizer st = new StringTokenizer(names[taeller]);
        if (st.hasMoreTokens()) modelIntegers[i] = (new Integer(st.nextToken())).intValue();
        taeller++;
      }

      parityChoice.setSelectedIndex(modelIntegers[0]-5);
      lowMatingChoice.setSelectedIndex(modelIntegers[1]-1);
      highMatingChoice.setSelectedIndex(modelIntegers[2]-2);
      boarChoice.setSelectedIndex(modelIntegers[3]-1);
      weaningChoice.setSelectedIndex(modelIntegers[4]-3);

      // assign values to float parameters
      for (int i = 0; i < sme.length; i++) {
        // A line without a token leaves the float at 0, because the new array starts zeroed.
        float[] vaerdier = new float[sme[i].getFloatParameterValues().length];
        for (int j = 0; j < sme[i].getFloatParameterValues().length; j++){
          StringTokenizer st = new StringTokenizer(names[taeller]);
          if (st.hasMoreTokens())
            vaerdier[j] = (new Float(st.nextToken())).floatValue();
          taeller++;
        }
        sme[i].setParameterValues(vaerdier);
      }
    }
    catch (IOException exception) {
      JOptionPane.showMessageDialog(this, "Error reading settings file "
          + settingsFilename, "Read error", JOptionPane.ERROR_MESSAGE);
    }

  }


  //---------------------------------------------------------------------------

  void Load_actionPerformed(ActionEvent e) {
    FileDialog fd = new FileDialog(owner, "Select settings file to load");
    fd.setMode(FileDialog.LOAD);

    FilenameFilter filter = new FilenameFilter () {
      public boolean accept (File dir, String name) {
        if (!name.endsWith(".DEF") && !name.endsWith(".def"))
          return false;
        else
          return true;
      } 

      public String toString() {return "Denne";}
    };

    fd.setFilenameFilter(filter);
    fd.setVisible(true);
    String settingsFilename = fd.getFile();
    String settingsDirectory = fd.getDirectory();
    // dialog was cancelled
    if (settingsFilename == null) return;
    // Directory and file name are joined before the shared reader is called.
    settingsFilename = settingsDirectory + settingsFilename;
    loadFromFile(settingsFilename);
  }

  /**
   * Reads the file written by Save and applies it to the combos and the elements. Only IOException
   * and a short file are reported. A non-numeric token or an out-of-range integer throws to the
   * caller.
   */
  public void loadFromFile(String settingsFilename) {
    try {
      LineInput li = new LineInput(settingsFilename);
      Vector<String> pis = new Vector<String>();
      String line = li.inline();
      if (line != null) pis.addElement(line);
      while (line != null) {
        line = li.inline();
        if (line != null) pis.addElement(line);
      }
      String [] names = new String[pis.size()];
      pis.copyInto(names);
      // One line is required per integer, plus one per float parameter of every element. For
      // example, 5 integers and elements with 3 and 4 parameters need 12 lines, and any extra
      // lines are ignored.
      int needed = modelIntegers.length;
      for (int i = 0; i < sme.length; i++) needed += sme[i].getFloatParameterValues().length;
      if (names.length < needed) {
        JOptionPane.showMessageDialog(this, "Error reading settings file " + settingsFilename, "Read error", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // assign values to integer parameters
      int taeller = 0;

      // The counter taeller walks the lines in file order across both loops, integers first.
      for (int i = 0; i < modelIntegers.length; i++) {
        StringTokenizer st = new StringTokenizer(names[taeller]);
        // Integer parsing throws NumberFormatException on a non-numeric token, after earlier
        // entries have already been overwritten.
        if (st.hasMoreTokens()) modelIntegers[i] = (new Integer(st.nextToken())).intValue();
        taeller++;
      }

      // Combos are set from the updated array. If one value is out of range, the throw leaves the
      // array and the earlier combos already changed.
      parityChoice.setSelectedIndex(modelIntegers[0]-5);
      lowMatingChoice.setSelectedIndex(modelIntegers[1]-1);
      highMatingChoice.setSelectedIndex(modelIntegers[2]-2);
      boarChoice.setSelectedIndex(modelIntegers[3]-1);
      weaningChoice.setSelectedIndex(modelIntegers[4]-3);

      // assign values to float parameters
      for (int i = 0; i < sme.length; i++) {
        // Counts come from each element's current parameters, so the file must match the present
        // element set.
        float[] vaerdier = new float[sme[i].getFloatParameterValues().length];
        for (int j = 0; j < sme[i].getFloatParameterValues().length; j++){
          StringTokenizer st = new StringTokenizer(names[taeller]);
          if (st.hasMoreTokens())
            vaerdier[j] = (new Float(st.nextToken())).floatValue();
          taeller++;
        }
        // Each element gets a fresh array. A line without a token gives 0 for that parameter.
        sme[i].setParameterValues(vaerdier);
      }
    }
    catch (IOException exception) {
      // Only an IOException is caught here; a failed parse or selection passes out of the method.
      JOptionPane.showMessageDialog(this, "Error reading settings file "
        + settingsFilename, "Read error", JOptionPane.ERROR_MESSAGE);
    }
  }
  
} //End of class SowModelDialog
