/*
 * Modal-capable dialog for the sow model's settings: five integer model choices in combo boxes,
 * plus a list of model elements whose parameters can be edited, saved and loaded. The integer
 * array passed in is shared with the caller. OK writes the combo selections into it, and Load
 * writes file values into it directly. Cancel only closes the window. Save writes the integers
 * first, then each element's parameter values in array order, one value per line. Load reads the
 * same layout back and pushes each element's share of values through setParameterValues.
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.gui.LineInput;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class SowModelDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	JPanel panel1 = new JPanel();
	/**
	 * Options offered in the combo boxes. Parities run 5 to 20, lowest matings 1 to 4, highest
	 * matings 2 to 7, boar types 1 to 2, weaning age 3 to 6 and selling age 5 to 8 weeks.
	 */
	Integer[] parities=new Integer[16];
	Integer[] lowMatings=new Integer[4];
	Integer[] highMatings=new Integer[6];
	Integer[] boarTypes=new Integer[2];
	Integer[] weaningAge=new Integer[4];
	Integer[] sellingAge=new Integer[4];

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
	 * The caller's settings, in the order parities, lowest matings, highest matings, boar types,
	 * weaning age. The dialog changes them in place rather than returning them.
	 */
	int[] modelIntegers;
	JButton Load = new JButton();
	JButton Save = new JButton();
	/**
	 * Model elements shown in the list. Their array order is also the order of their values in a
	 * settings file.
	 */
	SowModelElement[] sme;

	/**
	 * The GUI displaying the interface and allowing access to the settings
	 * related to the sow model.
	 * 
	 * @param frame the frame this dialog will be located on top of
	 * @param title the title
	 * @param modal choose to be a modal dialog or not
	 * @param sm the data
	 * @param mi settings that influences data
	 */

	public SowModelDialog(Frame frame, String title, boolean modal, SowModelElement[] sm, int[] mi) {
		super(frame, title, modal);
		owner = frame;
		modelIntegers = mi;
		sme=sm;
		// The list text for each entry comes from the element's toString.
		elements=new JList(sme);
		try {
			// Must run after modelIntegers is set, because jbInit selects the combo entries from
			// it. If it throws, pack is skipped and only a stack trace is printed.
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public SowModelDialog() {
		// Each default value is the first option of its combo box, so every box starts at index 0;
		// the element array holds a single null entry.
		this(null, "", false, new SowModelElement[1], new int[] {5, 1, 2, 1, 3});
	}

	void jbInit() throws Exception {

		for (int i = 0; i < parities.length; i++) {
			parities[i] = new Integer(i + 5);
		}
		for (int i = 0; i < lowMatings.length; i++) {
			lowMatings[i] = new Integer(i + 1);
		}
		for (int i = 0; i < highMatings.length; i++) {
			highMatings[i] = new Integer(i + 2);
		}
		for (int i = 0; i < boarTypes.length; i++) {
			boarTypes[i] = new Integer(i + 1);
		}
		for (int i = 0; i < weaningAge.length; i++) {
			weaningAge[i] = new Integer(i + 3);
		}
		for (int i = 0; i < sellingAge.length; i++) {
			sellingAge[i] = new Integer(i + 5);
		}

		parityChoice = new JComboBox(parities);
		// A combo index is the stored value minus the first option, e.g. 8 parities gives index 3;
		// values outside an option range make setSelectedIndex fail.
		parityChoice.setSelectedIndex(modelIntegers[0] - 5);
		lowMatingChoice = new JComboBox(lowMatings);
		lowMatingChoice.setSelectedIndex(modelIntegers[1] - 1);
		highMatingChoice = new JComboBox(highMatings);
		highMatingChoice.setSelectedIndex(modelIntegers[2] - 2);
		boarChoice = new JComboBox(boarTypes);
		boarChoice.setSelectedIndex(modelIntegers[3] - 1);
		weaningChoice = new JComboBox(weaningAge);
		weaningChoice.setSelectedIndex(modelIntegers[4] - 3);

		panel1.setLayout(xYLayout1);
		edit.setToolTipText("Edit selected model element");
		edit.setText("Edit");
		edit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				edit_actionPerformed(e);
			}
		});
		this.setTitle("Sow Model Properties");
		ok.setToolTipText("Use the modyfied settings and create model");
		ok.setText("OK");
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		cancel.setToolTipText(
				"Discard changes and create model using default settings");
		cancel.setText("Cancel");
		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancel_actionPerformed(e);
			}
		});
		// Components are placed at fixed x/y positions by the XY layout, so the preferred size
		// must cover the lowest buttons at y 297.
		panel1.setMinimumSize(new Dimension(-1, -1));
		panel1.setPreferredSize(new Dimension(315, 340));
		jLabel1.setText("Number of parities");
		jLabel2.setText("Lowest number of matings");
		jLabel3.setText("Highest number of matings");
		jLabel4.setText("Number of alternative boartypes");
		jLabel5.setText("Weaning age, weeks");
		jLabel6.setText("Age of piglets sold, weeks");
		Load.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Load_actionPerformed(e);
			}
		});
		Load.setText("Load");
		Load.setToolTipText("Load model settings from file");
		Save.setToolTipText("Save model settings to file");
		Save.setText("Save");
		Save.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Save_actionPerformed(e);
			}
		});
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(ok, new XYConstraints(71, 297, 80, -1));
		panel1.add(cancel, new XYConstraints(185, 297, 80, 26));
		panel1.add(jLabel1, new XYConstraints(30, 15, -1, -1));
		panel1.add(jLabel2, new XYConstraints(30, 45, -1, -1));
		panel1.add(jLabel3, new XYConstraints(30, 75, -1, -1));
		panel1.add(jLabel4, new XYConstraints(30, 105, -1, -1));
		panel1.add(jLabel5, new XYConstraints(30, 135, -1, -1));
		panel1.add(parityChoice, new XYConstraints(243, 15, 50, -1));
		panel1.add(lowMatingChoice, new XYConstraints(243, 45, 50, -1));
		panel1.add(highMatingChoice, new XYConstraints(243, 75, 50, -1));
		panel1.add(weaningChoice, new XYConstraints(243, 135, 50, -1));
		panel1.add(boarChoice, new XYConstraints(243, 105, 50, -1));
		panel1.add(jScrollPane1, new XYConstraints(34, 166, 145, 119));
		panel1.add(edit, new XYConstraints(196, 180, 80, -1));
		panel1.add(Load, new XYConstraints(196, 212, 80, -1));
		panel1.add(Save, new XYConstraints(196, 244, 80, -1));
		jScrollPane1.getViewport().add(elements, null);
	}

	void ok_actionPerformed(ActionEvent e) {
		// The selected item is the option value itself, not its index, so the real count is
		// stored.
		modelIntegers[0] = ((((Integer) parityChoice.getSelectedItem())));
		modelIntegers[1] = ((((Integer) lowMatingChoice.getSelectedItem())));
		modelIntegers[2] = ((((Integer) highMatingChoice.getSelectedItem())));
		modelIntegers[3] = ((((Integer) boarChoice.getSelectedItem())));
		modelIntegers[4] = ((((Integer) weaningChoice.getSelectedItem())));
		// Closing only after writing means a caller blocked on a modal dialog sees the new values
		// once it returns.
		this.dispose();
	}

	void edit_actionPerformed(ActionEvent e) {
		// With no selection the Edit button does nothing.
		if (elements.getSelectedValue()!=null){
			// The editor works on the selected element object itself, so its changes apply to the
			// model directly, using the element's preferred width.
			SowModelElementEditor smee = new SowModelElementEditor(owner,
					" " + elements.getSelectedValue(), true,
					(SowModelElement)elements.getSelectedValue(),
					((SowModelElement)elements.getSelectedValue()).getWidth());
			smee.setVisible(true);
		}
	}

	void cancel_actionPerformed(ActionEvent e) {
		// Leaves modelIntegers as they were, but integers and parameters already changed by Load
		// or by an element editor stay changed.
		this.dispose();
	}

	void Save_actionPerformed(ActionEvent e) {
		FileDialog fd = new FileDialog(owner, "Enter filename for settings");
		fd.setMode(FileDialog.SAVE);
		FilenameFilter filter=new FilenameFilter(){
			public boolean accept(File dir,String name){
				// Only names ending in .DEF or .def are offered.
				if (name.endsWith(".DEF") || name.endsWith(".def")) return true;
				else return false;
				
			}
			public String toString(){
				return "Denne";
			}
		};
		fd.setFilenameFilter(filter);
		fd.setVisible(true);
		String settingsFilename = fd.getFile();
		// A null name means the user closed the file dialog without choosing.
		if (settingsFilename == null) return;
		String settingsDirectory = fd.getDirectory();
		settingsFilename = settingsDirectory + settingsFilename;
		try {
			Outfile  settingsOut = new Outfile(settingsFilename);
			// First the integer differentiators, as the combo boxes show them
			JComboBox[] shown = {parityChoice, lowMatingChoice, highMatingChoice, boarChoice, weaningChoice};
			for (int i = 0; i < modelIntegers.length; i++) {
				// The first five lines come from the combo boxes, so selections are saved even
				// before OK is pressed; any further integers come from modelIntegers. The default
				// dialog writes 5, 1, 2, 1, 3.
				settingsOut.println("" + (i < shown.length ? shown[i].getSelectedItem() : modelIntegers[i]));
			}
			for (int i=0;i<sme.length;i++){
				float[] pm=sme[i].getParameterValues();
				// Each element contributes exactly getParameterValues().length lines, which is
				// what loadFromFile counts on.
				for (int j=0;j<pm.length;j++) settingsOut.println(""+pm[j]);
			}
			settingsOut.close();
		} catch (IOException ex) {
		 // A file already partly written before the failure is left as it is.
		 JOptionPane.showMessageDialog(owner, "Error writing to settings file " + settingsFilename, "File error", JOptionPane.ERROR_MESSAGE);		 
		}

	}

	void Load_actionPerformed(ActionEvent e) {
		FileDialog fd = new FileDialog(owner, "Select settings file to load");
		fd.setMode(FileDialog.LOAD);
		FilenameFilter filter=new FilenameFilter(){
			public boolean accept(File dir,String name){
				if (name.endsWith(".DEF") || name.endsWith(".def")) return true;
				else return false;
				
			}
			public String toString(){
				return "Denne";
			}
		};
		fd.setFilenameFilter(filter);
		fd.setVisible(true);
		String settingsFilename = fd.getFile();
		if (settingsFilename == null) return;
		String settingsDirectory = fd.getDirectory();
		settingsFilename = settingsDirectory + settingsFilename;
		loadFromFile(settingsFilename);
	}

	void loadFromFile(String settingsFilename){
		try {
			LineInput li = new LineInput(settingsFilename);
			Vector<String> pis = new Vector<>();
			//get the contents of the settings file
			String line = li.inline();
			if (line != null)
				pis.addElement(line);
			while (line != null) {
				line = li.inline();
				if (line != null)
					pis.addElement(line);
			}
			String[] names = new String[pis.size()];
			pis.copyInto(names);
			// Lines required: the integer count plus every element's parameter count. For a Sow
			// that count is its number of weights plus three betas per survival-rate row.
			int needed = modelIntegers.length;
			for (int i = 0; i < sme.length; i++) needed += sme[i].getParameterValues().length;
			// A short file is rejected before any value changes; extra lines after the needed ones
			// are ignored.
			if (names.length < needed) {
				JOptionPane.showMessageDialog(this, "Error reading settings file " + settingsFilename, "Read error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			int taeller = 0;
			// Start with the integer differentiators
			for (int i = 0; i < modelIntegers.length; i++) {

				// Only the first token of a line is used. A blank line keeps the old integer, and
				// a non-integer token throws an exception that the IOException handler does not
				// catch.
				StringTokenizer st = new StringTokenizer(names[taeller]);
				if (st.hasMoreTokens()) {
					modelIntegers[i] = (new Integer(st.nextToken())).intValue();
				}
				taeller++;
			}
			// Resynchronises the combo boxes with the loaded values, using the same offsets as
			// jbInit.
			parityChoice.setSelectedIndex(modelIntegers[0] - 5);
			lowMatingChoice.setSelectedIndex(modelIntegers[1] - 1);
			highMatingChoice.setSelectedIndex(modelIntegers[2] - 2);
			boarChoice.setSelectedIndex(modelIntegers[3] - 1);
			weaningChoice.setSelectedIndex(modelIntegers[4] - 3);
			//Then the rest of the model elements
			for (int i=0;i<sme.length;i++){
				float[] vaerdier=new float[sme[i].getParameterValues().length];
				for (int j=0;j<sme[i].getParameterValues().length;j++){
					StringTokenizer st = new StringTokenizer(names[taeller]);
					// A blank line leaves 0 for that parameter. A non-numeric token throws an
					// exception that the IOException handler does not catch.
					if (st.hasMoreTokens()) vaerdier[j]=(new Float(st.nextToken())).floatValue();
					taeller++;
				}
				// The element gets its new values all at once. A Sow, for example, recomputes its
				// survival rates from the new betas.
				sme[i].setParameterValues(vaerdier);
			}

		} catch (IOException exception) {
			// Values already applied before the read failure stay applied.
			JOptionPane.showMessageDialog(this, "Error reading settings file " + settingsFilename, "Read error", JOptionPane.ERROR_MESSAGE);
		}
		
	}

}
