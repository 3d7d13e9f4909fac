/*
 * Builds a dialog that edits a VisibleObject's named parameters, with one row per parameter: a
 * label and an editor chosen by the value's type. jbInit fills the valueFields, labelFields and ma
 * arrays in step, all indexed by parameter position, and sizes and centers the dialog. OK runs
 * every ma entry and then hands the shared parameterValues vector back through setParameterValues.
 * Cancel and closing the window only dispose, so setParameterValues is not called.
 */
package UserInterface;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class VisibleObjectEditor extends JDialog  {

	JPanel panel1 = new JPanel();
	JPanel buttons = new JPanel();
	DecimalFormat dcf;
	DecimalFormat dcf6;

	String name;
	String[] navne;
	int antal;
	MyAction[] ma;
	JScrollPane scroll;
	VisibleObject visObj;
	Vector valueFields;
	Vector parameterValues;
	Vector labelFields;
	int width;
	int height;

	XYLayout xYLayout2 = new XYLayout();
	JButton button2 = new JButton();
	JButton button1 = new JButton();

	JPanel bevelPanel1 = new JPanel();


	/**
	 * w sets the layout width; navne must be read before jbInit, which sizes every array from its
	 * length.
	 */
	public VisibleObjectEditor(Frame frame, String title, boolean modal, VisibleObject vo, int w) {
		super(frame, title, modal);
		xYLayout2 = new XYLayout();
		scroll = new JScrollPane(bevelPanel1);
		dcf=new DecimalFormat("0.0#");
		dcf6=new DecimalFormat("0.000000#");
		navne=vo.getParameterNames();
		visObj=vo;
		width=w;
		// A failure in jbInit is only printed, and the panel is still added and packed.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		getContentPane().add(panel1);
		pack();
	}

	private void jbInit() throws Exception {
		antal=navne.length;
		parameterValues=visObj.getParameterValues();
		valueFields=new Vector();
		labelFields=new Vector();
		ma=new MyAction[antal];
		panel1.setLayout(new BorderLayout());
		button2.setText("Cancel");
		button2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button2_actionPerformed(e);
			}
		});
		button1.setText("OK");
		button1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button1_actionPerformed(e);
			}
		});
		bevelPanel1.setLayout(xYLayout2);
	    bevelPanel1.setBackground(Color.lightGray);
		// With w = 400, each label sits at x 5 with width 223, and its field at x 228 with width
		// 148, ending at 376, inside the 378 wide layout.
		xYLayout2.setWidth(width-22);
		xYLayout2.setHeight(20*antal+5);
		panel1.add(buttons, BorderLayout.SOUTH);
		buttons.add(button1, null);
		buttons.add(button2, null);
		panel1.setBackground(Color.lightGray);

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		panel1.add(scroll, BorderLayout.CENTER);
		scroll.getViewport().add(bevelPanel1, null);

		// Each pass adds exactly one value field and one label, so index i matches across navne,
		// parameterValues, valueFields, labelFields and ma.
		for (int i=0; i<antal; i++) {
			if (parameterValues.elementAt(i) instanceof Integer) {
				valueFields.add(new IntegerField(((Integer)parameterValues.elementAt(i)).intValue(),30));
				((IntegerField)valueFields.elementAt(i)).setHorizontalAlignment(SwingConstants.RIGHT);
				((IntegerField)valueFields.elementAt(i)).setToolTipText("Enter integer parameter value for ".concat(String.valueOf(navne[i])));
			} else {
				if (parameterValues.elementAt(i) instanceof Float) {
					valueFields.add(new DecimalField(((Float)parameterValues.elementAt(i)).floatValue(),30, dcf6));
					((DecimalField)valueFields.elementAt(i)).setHorizontalAlignment(SwingConstants.RIGHT);
					((DecimalField)valueFields.elementAt(i)).setToolTipText("Enter decimal parameter value for ".concat(String.valueOf(navne[i])));
				} else {
					// Combo boxes and buttons from the parameter list are placed as they are, not
					// wrapped, so the dialog shows the caller's own components.
					if (parameterValues.elementAt(i) instanceof JComboBox) {
						valueFields.add((JComboBox)parameterValues.elementAt(i));
						((JComboBox)parameterValues.elementAt(i)).setToolTipText("Select value");
					} else {
						if (parameterValues.elementAt(i) instanceof JButton) {
							valueFields.add((JButton)parameterValues.elementAt(i));
							((JButton)parameterValues.elementAt(i)).setToolTipText("View");
						} else {
							// Any value that is not an Integer, Float, JComboBox or JButton is
							// cast to String. Another type throws a ClassCastException, which the
							// constructor catches and prints.
							valueFields.add(new JTextField((String)parameterValues.elementAt(i),30));
							((JTextField)valueFields.elementAt(i)).setHorizontalAlignment(SwingConstants.RIGHT);
							((JTextField)valueFields.elementAt(i)).setToolTipText("Enter string parameter value for ".concat(String.valueOf(navne[i])));
						}
					}
				}
			}
			// Each ma entry gets its row index, the shared parameterValues vector and that row's
			// component.
			ma[i]=new MyAction(i, parameterValues, ((JComponent)valueFields.elementAt(i)));
			labelFields.add(new JLabel(navne[i]));
			bevelPanel1.add((JLabel)labelFields.elementAt(i), new XYConstraints(5, i*20+2, width-177, 20));
			bevelPanel1.add(((JComponent)valueFields.elementAt(i)), new XYConstraints(width-172, i*20+2, 148, 20));
		}
		// Without parameters the object's own panel is shown instead
		if (antal == 0) {
			scroll.getViewport().remove(bevelPanel1);
			scroll.getViewport().add(visObj.getPanel());
            scroll.getViewport().setPreferredSize(visObj.getPanel().getPreferredSize());
			height=visObj.getPanel().getPreferredSize().height+100;
			width=visObj.getPanel().getPreferredSize().width+25;
		} else {
        	// The cap is reached at 31 rows: 20*31+8 = 628 > 610, and 20*31+74 = 694 > 680. With 3
        	// rows the scroll area is 68 high and height is 134.
        	scroll.setPreferredSize(new Dimension(width, Math.min(20*antal+8, 610)));
			height=Math.min(20*antal+74, 680);
		}
		// width and height here serve only to center the dialog, clamped so the offsets are not
		// negative; pack() sets the actual size.
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		if (height > screenSize.height) {
			height = screenSize.height;
		}
		if (width > screenSize.width) {
			width = screenSize.width;
		}
		this.setLocation((screenSize.width - width)/2,(screenSize.height - height)/2);
	}

	public void button1_actionPerformed(ActionEvent e) {
		// Every row's action runs before setParameterValues, so the vector passed back has been
		// through all of them.
		for (int i=0;i<antal; i++) {
			ma[i].actionPerformed(e);
		}
		visObj.setParameterValues(parameterValues);
		this.dispose();
	}

	void button2_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void this_windowClosing(WindowEvent e) {
		this.dispose();
	}

	/**
	 * i must be below antal, or elementAt throws. The field and its label are toggled together,
	 * then the whole dialog is repainted.
	 */
	public void enableParameter(int i, boolean e) {
		((JComponent)valueFields.elementAt(i)).setEnabled(e);
		((JLabel)labelFields.elementAt(i)).setEnabled(e);
		paintAll(this.getGraphics());
	}
}
