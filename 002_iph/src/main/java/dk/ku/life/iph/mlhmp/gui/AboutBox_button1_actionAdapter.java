/*
 * Forwards the About dialog's OK-button action events to AboutBox.button1_actionPerformed, which
 * disposes the dialog.
 */
package dk.ku.life.iph.mlhmp.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutBox_button1_actionAdapter implements ActionListener
{
	AboutBox adaptee;

	AboutBox_button1_actionAdapter(AboutBox adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( ActionEvent e )
	{
		adaptee.button1_actionPerformed( e );
	}
}
