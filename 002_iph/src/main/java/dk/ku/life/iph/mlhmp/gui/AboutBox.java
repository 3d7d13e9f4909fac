/*
 * Shows a dialog with the program title, the software and XML version strings from Hierarchy, two
 * credit lines, a web address, a contact address, an image and an OK button, all placed at fixed
 * pixel positions with XYLayout. The constructor builds the widgets in jbInit, then adds the panel
 * and packs. Pressing OK and closing the window both reach package-private handlers through two
 * small adapter classes, and both dispose the dialog.
 */
package dk.ku.life.iph.mlhmp.gui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.api.Hierarchy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JDialog
{
	private static final long serialVersionUID = 1L;
	JPanel panel1 = new JPanel();
	JLabel label1 = new JLabel();
	JLabel label2 = new JLabel();
	JLabel label3 = new JLabel();
	JLabel label4 = new JLabel();
	JButton button1 = new JButton();
	XYLayout xYLayout1 = new XYLayout();
	ImageIcon transparentImage1;
	JLabel label5 = new JLabel();
	JLabel label6 = new JLabel();

	MlhmpFrame mlhmpFrame;
	URL url;

	public AboutBox(Frame frame, String title, boolean modal) 
	{
		super(frame, title, modal);
		// The owner must be an MlhmpFrame, or this cast throws ClassCastException; a null owner
		// passes the cast.
		mlhmpFrame = (MlhmpFrame)frame;
		try
		{
			// Any failure while building is printed and swallowed, so the dialog still opens,
			// possibly with only some of its widgets.
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		getContentPane().add(panel1);
		pack();
	}
  
	public AboutBox( Frame frame, String title ) 
	{
		this(frame, title, false);
	}

	public AboutBox( Frame frame ) 
	{
		this(frame, "", false);
	}

	private void jbInit() throws Exception
	{
		panel1.setBackground(Color.lightGray);
    	panel1.setSize(new Dimension(311, 192));
    	label1.setText ("Multilevel Hierarchic Markov Processes");
    	label2.setText ("Software version " + Hierarchy.getVersion() + ", XML version " + Hierarchy.getXMLVersion());
    	label3.setText ("Copyright (c) Jane Doe, 2000-2010");
    	label4.setText ("Example Institute, Research Department");
    	button1.setActionCommand ("");
    	xYLayout1.setHeight (182);
    	// If procImage.gif is not on the system class path, url is null and new ImageIcon(null)
    	// throws NullPointerException. Everything after it in jbInit is then skipped, including
    	// the button listener and every panel add.
    	URL url =  ClassLoader.getSystemResource( "procImage.gif" );
    	transparentImage1 = new ImageIcon( url );
  		label5.setText ("http://www.software.example/mlhmp.html");
    	label6.setText ("contact@mail.example");
    	xYLayout1.setWidth (586);
    	button1.setText ("OK");
    	button1.addActionListener (new AboutBox_button1_actionAdapter(this));
		addWindowListener(new AboutBox_this_windowAdapter(this));
		panel1.setLayout (xYLayout1);
		// XYConstraints take x, y, width and height, where -1 means preferred size. The labels sit
		// 28 pixels apart, at y = 5, 33, 61, 89, 117 and 145.
		panel1.add (label1, new XYConstraints(20, 5, -1, -1));
    	panel1.add (label2, new XYConstraints(20, 33, -1, -1));
    	panel1.add (label3, new XYConstraints(20, 61, -1, -1));
    	panel1.add (label4, new XYConstraints(20, 89, -1, -1));
    	panel1.add (button1, new XYConstraints(434, 134, 75, 30));
    	JLabel image = new JLabel();
    	image.setIcon(transparentImage1);
    	panel1.add(image, new XYConstraints(359, 16, 205, 95));
    	panel1.add (label5, new XYConstraints(20, 117, -1, -1));
    	panel1.add (label6, new XYConstraints(20, 145, -1, -1));
	}

	void button1_actionPerformed(ActionEvent e) 
	{
		dispose();
  	}

	/**
	 * Closing the window disposes it just as OK does, so both ways out leave the same state.
	 */
	void this_windowClosing(WindowEvent e) 
	{
		dispose();
  	}
}
