/*
 * Serves both as the optimizer's observer and as the Swing range model behind the given progress
 * bar. The constructor installs itself as the bar's model, which makes the bar one of its change
 * listeners. The progress methods store counter, minimum or maximum and notify every listener, and
 * the bar then reads getValue, getMinimum and getMaximum back. Log text goes straight to the text
 * area.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.OptimizationObserver;

import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MLHMPOptimizationObserver implements OptimizationObserver, BoundedRangeModel 
{
	/**
	 * Listeners are notified in registration order; the bar itself registers here through
	 * setModel.
	 */
	Vector<ChangeListener> progressListeners = new Vector<ChangeListener>();
	JTextArea jta;
	JProgressBar jpb;
	int progressMax;
	int progressMin;
	/**
	 * Starts at 0 and is never clamped to the minimum and maximum; a value of 150 with maximum 100
	 * is stored as 150.
	 */
	int counter;
	boolean adjusting;
	
	public MLHMPOptimizationObserver(JTextArea log, JProgressBar bar)
	{
		jta = log;
		jpb = bar;
		progressMax = 100;
		progressMin = 0;
		adjusting = false;
		
		jpb.setModel(this);
	}

	public void addChangeListener(ChangeListener x) 
	{
		progressListeners.add(x);
	}

	public int getExtent() 
	{
		// Extent is always 0; setExtent ignores its argument.
		return(0);
	}

	public int getMaximum() 
	{
		return(progressMax);
	}

	public int getMinimum() 
	{
		return(progressMin);
	}

	public int getValue() 
	{
		return(counter);
	}

	public boolean getValueIsAdjusting() 
	{
		// Always reports true, whatever the stored adjusting flag holds.
		return(true);
	}

	public void removeChangeListener(ChangeListener x) 
	{
		progressListeners.remove(x);
	}

	public void setExtent(int n) 
	{
		
	}

	public void setMaximum(int n) 
	{
		progressMax = n;
	}

	public void setMinimum(int n) 
	{
		progressMin = n;
	}

	public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) 
	{
		counter = value;
		progressMin = min;
		progressMax = max;
		this.adjusting = adjusting;
	}

	/**
	 * Unlike updateProgressCounter, this setter and the other plain BoundedRangeModel setters
	 * notify no one, so the bar does not refresh until a progress method runs.
	 */
	public void setValue(int n) 
	{
		counter = n;
	}

	public void setValueIsAdjusting(boolean b) 
	{
		adjusting = b;
	}
	
	public void setProgressCounterMaximum( int pMax )
	{
		// set the progres maximum
		progressMax = pMax;

		// inform anybody who's listening
		ChangeEvent ev = new ChangeEvent( this );
		// Each listener receives the same event object, synchronously on the caller's thread.
		for( int i = 0; i < progressListeners.size(); i++ ){
			ChangeListener cl = (ChangeListener) progressListeners.get( i );
			cl.stateChanged( ev );
		}
	}

	public void setProgressCounterMinimum( int pMin )
	{
		// set the progres minimum
		progressMin = pMin;

		// inform anybody who's listening
		ChangeEvent ev = new ChangeEvent( this );
		for( int i = 0; i < progressListeners.size(); i++ ){
			ChangeListener cl = (ChangeListener) progressListeners.get( i );
			cl.stateChanged( ev );
		}
	}
	
	public void updateProgressCounter( int val )
	{
		// set the progres counter
		counter = val;

		// inform anybody who's listening
		ChangeEvent ev = new ChangeEvent( this );
		for( int i = 0; i < progressListeners.size(); i++ ){
			ChangeListener cl = (ChangeListener) progressListeners.get( i );
			cl.stateChanged( ev );
		}
	}
	
	public void writeToLog(String s)
	{
		// No line break is added, so callers include their own.
		jta.append(s);
	}
}
