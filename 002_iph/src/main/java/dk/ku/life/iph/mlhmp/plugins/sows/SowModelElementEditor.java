/*
 * Modal dialog that edits the numeric parameters of a SowModelElement. It builds one name label
 * and one DecimalField per parameter, in 20-pixel rows inside a scroll pane. OK runs each row's
 * MyAction, which is built over the shared parameterValues array, and then hands that same array
 * back through setParameterValues. Cancel and closing the window only dispose of the dialog, so
 * nothing is written back. The dialog title is always "Enter parameters".
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.gui.DecimalField;
import dk.ku.life.iph.mlhmp.gui.MyAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class SowModelElementEditor extends JDialog {

	private static final long serialVersionUID = 1L;
	JPanel panel1;
	JPanel buttons;
	DecimalFormat dcf;
	DecimalFormat dcf9;
	String name;
	String[] navne;
	int antal;
	MyAction[] ma;
	JScrollPane scroll;
	SowModelElement action;
	DecimalField[] values;
	float[] parameterValues;
	int width;
	Button button2 = new Button();
	Button button1 = new Button();
	JPanel bevelPanel1 = new JPanel();
	XYLayout xYLayout2 = new XYLayout();

	/**
	 * The w argument sets the dialog width in pixels, and every column position in jbInit is
	 * derived from it.
	 */
	public SowModelElementEditor(Frame frame, String title, boolean modal, SowModelElement si, int w) {
		super(frame, "Enter parameters", modal);
		panel1 = new JPanel();
		buttons = new JPanel();
		xYLayout2 = new XYLayout();
		scroll = new JScrollPane(bevelPanel1);
		button1 = new Button();
		button2 = new Button();
		dcf = new DecimalFormat("0.0#");
		dcf9 = new DecimalFormat("0.000000000#");
		navne = si.getParameterNames();
		action = si;
		width = w;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getContentPane().add(panel1);
		pack();
	}
	private void jbInit() throws Exception {
		// The row count comes from the names, so getParameterValues must return at least as many
		// values as there are names, or the row loop throws an ArrayIndexOutOfBoundsException.
		antal = navne.length;
		values = new DecimalField[antal];
		parameterValues = action.getParameterValues();
		ma = new MyAction[antal];
		panel1.setLayout(new BorderLayout());
		button2.setLabel("Cancel");
		button2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button2_actionPerformed(e);
			}
		});
		button1.setLabel("OK");
		button1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button1_actionPerformed(e);
			}
		});
		bevelPanel1.setLayout(xYLayout2);
		bevelPanel1.setBackground(Color.lightGray);
		    xYLayout2.setWidth(width-22);
		    // The height of the inner panel is the full content height. For example, 10 parameters
		    // give 205 pixels.
		    xYLayout2.setHeight(20*antal+5);
		panel1.add(buttons, BorderLayout.SOUTH);
		buttons.add(button1, null);
		buttons.add(button2, null);
		panel1.setBackground(Color.lightGray);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		panel1.add(scroll,  BorderLayout.CENTER);
		scroll.getViewport().add(bevelPanel1, null);

		for(int i=0; i<antal; i++) {
			values[i] = new DecimalField(parameterValues[i], 30, dcf9);
			values[i].setHorizontalAlignment(SwingConstants.RIGHT);
			values[i].setToolTipText("Enter parameter value for "+navne[i]);
			ma[i] = new MyAction(i, parameterValues, values[i]);
		    // The label spans from x=5 to width-172, and the 148-pixel field then ends at
		    // width-24, which fits inside the layout width of width-22.
		    bevelPanel1.add(new JLabel(navne[i]),        new XYConstraints(5, i*20, width-177, 20));
		    bevelPanel1.add(values[i],        new XYConstraints(width-172, i*20, 148, 20));
		}
		// The visible height is capped at 600 pixels. For example, 30 parameters need 605 pixels,
		// so the view is capped and scrolls.
		scroll.setPreferredSize(new Dimension(width, Math.min(20*antal+5, 600)));
	}

	void button1_actionPerformed(ActionEvent e) {
		for(int i=0; i<antal; i++) {
			ma[i].actionPerformed(e);
		}
		// The array passed here is the object obtained from getParameterValues in jbInit, so any
		// changes made to it through the MyActions are what get stored.
		action.setParameterValues(parameterValues);
		dispose();
	}
	void button2_actionPerformed(ActionEvent e) {
		dispose();
	}
	void this_windowClosing(WindowEvent e) {
		dispose();
	}
}
