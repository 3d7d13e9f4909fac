/*
 * Edits the model-wide settings of a Hierarchy and its list of named quantities in a dialog laid
 * out with absolute XYLayout positions. The constructor stores the hierarchy and counts states and
 * actions through two table models. jbInit then loads the hierarchy's current values into the
 * fields. Pressing Enter in a field copies it into a working float or string.
 * button1_actionPerformed re-reads every field, checks the interest rate, and only then writes the
 * working values to the hierarchy and closes. The add, remove and rename handlers change the
 * hierarchy at once, whether or not button1_actionPerformed runs later.
 */
package dk.ku.life.iph.mlhmp.gui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.api.Hierarchy;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class ModelPropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel panel1;
    XYLayout xYLayout1;
    Panel bevelPanel1;
    JButton button1;
    JButton button2;
    JButton addButton;
    JButton removeButton;
    JButton renameButton;
    JLabel nameLabel;
    JLabel basisLabel;
    JLabel interestLabel0;
    JLabel interestLabel1;
    JLabel interestLabel2;
    JLabel interestLabel3;
    
    /**
     * As DecimalFormat patterns, "0.0#" keeps one or two fraction digits, so 0.125 prints as 0.12
     * under the default half-even rounding. "0.000000000#" keeps nine or ten, so a precision of
     * 0.00001 shows as 0.000010000 instead of rounding away.
     */
    DecimalFormat dcf = new DecimalFormat("0.0#");
    DecimalFormat dcf9 = new DecimalFormat("0.000000000#");
    JTextField jTextField1 = new JTextField();
    JLabel quantityListName = new JLabel("Defined quantities");
    DecimalField jTextField2 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField3 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField4 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField5 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField6 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField7 = new DecimalField(
        (float) 0.0, 30, dcf);
    DecimalField jTextField8 = new DecimalField(
        (float) 0.0, 30, dcf9);
    /**
     * The hierarchy being edited: jbInit reads from it, and button1_actionPerformed and the
     * quantity handlers write to it.
     */
    Hierarchy hmp;
    /**
     * Working copies of the editable values; each field handler overwrites one of them, and none
     * reaches hmp until button1_actionPerformed passes them on.
     */
    String name;
    float basis;
    float interest;
    float stageLength;
    float precision;
    XYLayout xYLayout2;
    JLabel lengthLabel;
    JLabel precisionLabel;
    JList quantityList;
    DefaultListModel quantityModel;
    JScrollPane quantityScroll;
    /**
     * Progress bar shown in the dialog, handed to the observers created when a quantity is added
     * or removed.
     */
    JProgressBar jpb;

    /**
     * Used only in the constructor to count rows; once the constructor finishes it holds the
     * PresentTableModel.
     */
    TableModel resultTableModel;
    JLabel statisticsLabel;
    JLabel stateCountLabel;
    JLabel actionCountLabel;
    
    public ModelPropertyDialog(Frame frame, String title, boolean modal, Hierarchy h) {
        super(frame, title, modal);
        // The row count of a ResultTableModel over h is displayed as the number of states.
        resultTableModel = new ResultTableModel(h);
        int stateCount = resultTableModel.getRowCount();
        statisticsLabel = new JLabel("Model statistics, all levels:");
        stateCountLabel = new JLabel("States: "+stateCount);
        stateCountLabel.setHorizontalAlignment(JLabel.RIGHT);
        // The same field is reused for a PresentTableModel, whose row count is displayed as the
        // number of actions.
        resultTableModel = new PresentTableModel(h,false);
        int actionCount = resultTableModel.getRowCount();
        actionCountLabel = new JLabel("Actions: "+actionCount);
        actionCountLabel.setHorizontalAlignment(JLabel.RIGHT);
        panel1 = new JPanel();
        xYLayout1 = new XYLayout();
        bevelPanel1 = new Panel();
        button1 = new JButton();
        button2 = new JButton();
        addButton = new JButton();
        removeButton = new JButton();
        renameButton = new JButton();
        xYLayout2 = new XYLayout();
        lengthLabel = new JLabel();
        precisionLabel = new JLabel();
        
        quantityModel = new DefaultListModel();
        quantityScroll = new JScrollPane();
        jpb = new JProgressBar(0,100);
        
        // jbInit reads the founder process and settings through hmp, so hmp must be assigned
        // first; otherwise the call fails and the catch below only prints the trace.
        hmp = h;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.getContentPane().add(panel1);
        this.pack();
    }

  //Component initialization
  private void jbInit() throws Exception {
	// Quantity names come from static Hierarchy methods rather than from hmp and are listed in
	// index order. A list index therefore matches the index later passed to setName and
	// removeQuantity.
	for(int i=0;i<Hierarchy.getQuantityCount();i++)quantityModel.addElement(Hierarchy.getName(i));
	quantityList = new JList(quantityModel);
	quantityScroll.getViewport().add(quantityList);
	// Basis and interest rate are taken from process 0 of level 0, so that level and process must
	// exist.
	basis = this.hmp.getLevel(0).getProcess(0).getBasis();
	interest = this.hmp.getLevel(0).getProcess(0).getInterestRate();
	name=this.hmp.toString()+"";
	stageLength = this.hmp.getDefaultStageLength();
	precision = this.hmp.getPrecision();
	jTextField1.setText(name);
	jTextField2.setValue(basis);
	jTextField3.setValue(interest);
	// Levels 1 to 3 get no value from the hierarchy: their fields show 0.0 and are disabled below,
	// and button1_actionPerformed never reads them.
	jTextField4.setValue((float)0.0);
	jTextField5.setValue((float)0.0);
	jTextField6.setValue((float)0.0);
	jTextField7.setValue(stageLength);
	jTextField7.setHorizontalAlignment(JTextField.RIGHT);
	jTextField7.setToolTipText("Default stage length (only new models being created!)");
	jTextField7.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {jTextField7_actionPerformed(e);}});
	
	lengthLabel.setText("Default stage length");
	precisionLabel.setText("Precision (prob. check)");

	jTextField8.setValue(precision);
	jTextField8.setHorizontalAlignment(JTextField.RIGHT);
	jTextField8.setToolTipText("Precision to be used for probability check");
	jTextField8.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e) {jTextField8_actionPerformed(e);}});
	
	// 600 by 236 fits the 458-wide bevelPanel1 and the quantity buttons at x 465 (465 + 130 =
	// 595), plus the OK and Cancel row at y 200 (200 + 25 = 225).
	xYLayout1.setWidth(600);
	xYLayout1.setHeight(236);
    bevelPanel1.setLayout(xYLayout2);
    button1.setText("OK");
    button1.addActionListener(new StandardDialog1_button1_actionAdapter(this));
    button2.setText("Cancel");
    addButton.setText("Add quantity");
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });
    removeButton.setText("Remove quantity");
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeButton_actionPerformed(e);
      }
    });
    renameButton.setText("Rename quantity");
    renameButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        renameButton_actionPerformed(e);
      }
    });
    nameLabel = new JLabel();
    basisLabel = new JLabel();
    interestLabel0 = new JLabel();
    interestLabel1 = new JLabel();
    interestLabel2 = new JLabel();
    interestLabel3 = new JLabel();
    nameLabel.setText("Model name");
    nameLabel.setToolTipText("");
    basisLabel.setText("Basis for interest rate");
    interestLabel0.setText("Interest rate, level 0");
    interestLabel1.setText("Interest rate, level 1");
    interestLabel2.setText("Interest rate, level 2");
    interestLabel3.setText("Interest rate, level 3");
    jTextField1.setToolTipText("Enter a name for the model");
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField1_actionPerformed(e);
      }
    });
    jTextField2.setHorizontalAlignment(JTextField.RIGHT);
    jTextField2.setBackground(Color.white);
    jTextField2.setEditable(true);
    jTextField2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField2_actionPerformed(e);
      }
    });
    jTextField2.setToolTipText(
        "Enter the number of time units that the interest rate corrsponds to");
    jTextField3.setHorizontalAlignment(JTextField.RIGHT);
    jTextField3.setToolTipText("Enter interest rate for founder process");
    jTextField3.setEditable(true);
    jTextField3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField3_actionPerformed(e);
      }
    });
    jTextField4.setHorizontalAlignment(JTextField.RIGHT);
    jTextField4.setEnabled(false);
    jTextField4.setToolTipText("Interest rate for child level 1 (not supported)");
    jTextField4.setEditable(false);
    jTextField5.setHorizontalAlignment(JTextField.RIGHT);
    jTextField5.setEnabled(false);
    jTextField5.setToolTipText("Interest rate for child level 2 (not supported)");
    jTextField5.setEditable(false);
    jTextField6.setHorizontalAlignment(JTextField.RIGHT);
    jTextField6.setEnabled(false);
    jTextField6.setToolTipText("Interest rate for child level 3 (not supported)");
    jTextField6.setEditable(false);
    button2.addActionListener(new StandardDialog1_button2_actionAdapter(this));
    this.addWindowListener(new StandardDialog1_this_windowAdapter(this));
    panel1.setLayout(xYLayout1);
    bevelPanel1.setBackground(Color.lightGray);
    panel1.setBackground(Color.lightGray);
    // bevelPanel1 holds a grid of 148-wide label and field cells, each row 20 pixels below the
    // last. The quantity list column starts at x 306, and row y 160 carries the statistics labels.
    panel1.add(bevelPanel1, new XYConstraints(6, 7, 458, 185));
    bevelPanel1.add(nameLabel, new XYConstraints(0, 0, 148, 20));
    bevelPanel1.add(jTextField1, new XYConstraints(148, 0, 148, 20));
    bevelPanel1.add(basisLabel, new XYConstraints(0, 20, 148, 20));
    bevelPanel1.add(jTextField2, new XYConstraints(148, 20, 148, 20));
    bevelPanel1.add(interestLabel0, new XYConstraints(0, 40, 148, 20));
    bevelPanel1.add(jTextField3, new XYConstraints(148, 40, 148, 20));
    bevelPanel1.add(interestLabel1, new XYConstraints(0, 60, 148, 20));
    bevelPanel1.add(jTextField4, new XYConstraints(148, 60, 148, 20));
    bevelPanel1.add(interestLabel2, new XYConstraints(0, 80, 148, 20));
    bevelPanel1.add(jTextField5, new XYConstraints(148, 80, 148, 20));
    bevelPanel1.add(interestLabel3, new XYConstraints(0, 100, 148, 20));
    bevelPanel1.add(jTextField6, new XYConstraints(148, 100, 148, 20));
    bevelPanel1.add(lengthLabel, new XYConstraints(0, 120, 148, 20));
    bevelPanel1.add(jTextField7, new XYConstraints(148, 120, 148, 20));
    bevelPanel1.add(precisionLabel, new XYConstraints(0, 140, 148, 20));
    bevelPanel1.add(statisticsLabel, new XYConstraints(0, 160, 148, 20));
    bevelPanel1.add(stateCountLabel, new XYConstraints(148, 160, 148, 20));
    bevelPanel1.add(jTextField8, new XYConstraints(148, 140, 148, 20));
    bevelPanel1.add(actionCountLabel, new XYConstraints(306, 160, 138, 20));
    bevelPanel1.add(quantityListName, new XYConstraints(306, 0, 138, 20));
	bevelPanel1.add(quantityScroll, new XYConstraints(306, 20, 138, 120));
	bevelPanel1.add(jpb, new XYConstraints(306, 140, 138, 20));
	panel1.add(button1, new XYConstraints(220, 200, 80, 25));
    panel1.add(button2, new XYConstraints(320, 200, 80, 25));
    panel1.add(addButton, new XYConstraints(465, 35, 130, 25));
    panel1.add(removeButton, new XYConstraints(465, 85, 130, 25));
    panel1.add(renameButton, new XYConstraints(465, 135, 130, 25));
    this.setTitle("Edit basic model properties");
  }

  /**
   * Every editable field is re-read first, so text typed without pressing Enter is still picked up
   * before the check.
   */
  void button1_actionPerformed(ActionEvent e) {
    jTextField1_actionPerformed(e);
	jTextField2_actionPerformed(e);
	jTextField3_actionPerformed(e);
	jTextField7_actionPerformed(e);
	jTextField8_actionPerformed(e);
	// The rate must lie in the closed range 0 to 1. For example, 0.05 passes, while 1.5 shows the
	// error, writes nothing to hmp and leaves the dialog open.
	if (interest<0||interest>1){
		JOptionPane.showMessageDialog(this,"Interest rate must between 0 and 1","Illegal interest rate!", JOptionPane.ERROR_MESSAGE);
	} else {
		// The writes come only after validation, so a rejected rate leaves hmp unchanged; dispose
		// closes the dialog once all five values are set.
		hmp.setLabel(name+"");
		hmp.setInterest(interest);
		hmp.setBasis(basis);
		hmp.setDefaultStageLength(stageLength);
		hmp.setPrecision(precision);
		dispose();
	}
  }
 
  /**
   * Closes without passing the working values to hmp; quantity additions, removals and renames
   * already made stay in effect.
   */
  void button2_actionPerformed(ActionEvent e) {
    dispose();
  }

  void this_windowClosing(WindowEvent e) {
    dispose();
  }

  /**
   * Each field handler copies one field into its working value and touches nothing else. They run
   * on Enter and again from button1_actionPerformed.
   */
  void jTextField2_actionPerformed(ActionEvent e) {
    basis = ((DecimalField) jTextField2).getValue();
  }

  void jTextField1_actionPerformed(ActionEvent e) {
    name = jTextField1.getText();
  }

  void jTextField3_actionPerformed(ActionEvent e) {
    interest = ((DecimalField) jTextField3).getValue();
  }

  void jTextField7_actionPerformed(ActionEvent e) {
	stageLength = ((DecimalField) jTextField7).getValue();
  }

  void jTextField8_actionPerformed(ActionEvent e) {
	precision = ((DecimalField) jTextField8).getValue();
  }

  void addButton_actionPerformed(ActionEvent e) {
	// Pressing OK with an empty field returns an empty string, which passes the null check below
	// and is added as a quantity name.
	String name = JOptionPane.showInputDialog(this, "Enter name of new quantity", "Enter text string", JOptionPane.PLAIN_MESSAGE);
	// dialog was cancelled
	if(name==null)return;
	// The name is appended to the list before hmp is told, and the list is not refilled from
	// Hierarchy afterwards as rename and remove do.
	quantityModel.addElement((Object)name);
	// The observer gets a new JTextArea that this dialog never adds to its layout, along with the
	// visible progress bar jpb.
	final MLHMPOptimizationObserver obs = new MLHMPOptimizationObserver(
			new JTextArea(), jpb);
	hmp.defineNewQuantity(obs,name);
  }
  
  void renameButton_actionPerformed(ActionEvent e) {
	// getSelectedIndex gives -1 when nothing is selected, and the null check on the selected value
	// below skips that case.
	int index = quantityList.getSelectedIndex();
	if(quantityList.getSelectedValue()!=null){
		String name = JOptionPane.showInputDialog(this, "Enter new name", "Rename "+quantityList.getSelectedValue(), JOptionPane.PLAIN_MESSAGE);
		// dialog was cancelled
		if(name==null)return;
		// The rename goes through the static Hierarchy method at once, and the list is then
		// refilled so it shows the stored names. Any index, including 0 and 1, may be renamed.
		Hierarchy.setName(index, name);
		quantityModel.removeAllElements();
		for(int i=0;i<Hierarchy.getQuantityCount();i++)quantityModel.addElement(Hierarchy.getName(i));
		quantityList.setModel(quantityModel);
	}
  }

  void removeButton_actionPerformed(ActionEvent e) {
	// Indices 0 and 1 are kept because they hold reward and output. For example, selecting index 2
	// removes it, while selecting index 1 shows the error below.
	int index = quantityList.getSelectedIndex();
	if(quantityList.getSelectedValue()!=null&&index>1){
		final MLHMPOptimizationObserver obs = new MLHMPOptimizationObserver(
				new JTextArea(), jpb);
		hmp.removeQuantity(obs,index);
		quantityModel.removeAllElements();
		// Refilled from Hierarchy so the list indices again match the quantity indices after the
		// removal shifts them.
		for(int i=0;i<Hierarchy.getQuantityCount();i++)quantityModel.addElement(Hierarchy.getName(i));
		quantityList.setModel(quantityModel);
	}
	// With nothing selected the index is -1, which also meets this check and shows the same
	// message.
	if(index<2){
		JOptionPane.showMessageDialog(this,"You are not allowed to remove this quantity! The fist two quantities serve as reward and output of the model." ,"Illegal operation", JOptionPane.ERROR_MESSAGE);
	}
  }
  
}
