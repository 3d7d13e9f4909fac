/*
 * Reads a herd file into a list of observed sows, locates each sow's state in a model hierarchy,
 * and presents the herd as a table. The constructor parses one sow per line and keeps only sows
 * with at least one litter size. findStates then asks each kept sow to find its state. showHerd
 * turns each sow's row into a seven-column JTable, and saveHerdList writes that same table to a
 * text file.
 */
package dk.ku.life.iph.mlhmp.plugins.sows;

import UserInterface.LineInput;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A class that takes care of handling a herd of sows, reading input and showing the herd
 */
public class SowHerdReader {

	LineInput li;
	/**
	 * Initial capacity of 300; the vector grows past that as needed.
	 */
	Vector<ObservedSow> sowHerd=new Vector<>(300);
	MlhmpFrame frame;

	public SowHerdReader(String filename,MlhmpFrame fr,ReducedLitterSizeModel rlsm) {
		frame=fr;
		try {
			li=new LineInput(filename);
			String line=li.inline();
			while (line!=null){
				// Each input line is parsed into one sow with the help of the litter size model
				// passed in.
				ObservedSow os=new ObservedSow(line,rlsm);
				//Only add rows with some litter sizes
				if (os.litterSizes.length>0)
					sowHerd.addElement(os);
				line=li.inline();
			}
		} catch (IOException exception) {
			// Sows read before the failure stay in the herd; the rest of the file is skipped.
			JOptionPane.showMessageDialog(frame, "Error reading settings file " + filename, "Read error", JOptionPane.ERROR_MESSAGE);
		}
	
	}
	
	public void findStates(Hierarchy hmp){
		for (int i=0;i<sowHerd.size();i++){
			ObservedSow os=sowHerd.elementAt(i);
			// Each sow locates its own state in the given hierarchy; the herd only loops over them
			// in read order.
			os.findState(hmp);

		}
	}

	public JTable showHerd(MlhmpFrame fr){
		Vector<String> headings=new Vector<>();
		headings.addElement("Sow number");
		headings.addElement("Parity");
		headings.addElement("Previous litter size potential");
		headings.addElement("Litter size");
		headings.addElement("Updated litter size potential");
		headings.addElement("Retention pay-off");
		headings.addElement("Max. number of matings");
		// One row per kept sow, in the order the lines were read.
		Vector<Vector<Object>> data=new Vector<>(sowHerd.size());
		for (int i=0;i<sowHerd.size();i++){
			data.addElement(sowHerd.elementAt(i).getRow());
		}
		JTable jtb=new JTable(new DefaultTableModel(data,headings){
			private static final long serialVersionUID = 1L;

			// Tells the table that column 5 (retention pay-off) holds Float values and every other
			// column holds Integer values, which decides how the cells are rendered.
			public Class<?> getColumnClass(int i) {
				if (i==5) 	return new Float(0).getClass();
				else return new Integer(0).getClass();
			}
			});
		return jtb;
	}
	
	public void saveHerdList(String filename){
		// Rebuilds the table shown on screen, so the file holds exactly the displayed values.
		JTable table=showHerd(null);
		try {
			Outfile herdOut=new Outfile(filename);
			int rc=table.getRowCount();
			int cc=table.getColumnCount();
			for (int i=0;i<rc;i++){
				for (int j=0;j<cc;j++){
					// Every cell is followed by "; ", and each row goes on its own line; no
					// heading row is written.
					herdOut.print(table.getValueAt(i,j)+"; ");
				}
				herdOut.println();
			}
			herdOut.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "Error writing to settings file " + filename, "File error", JOptionPane.ERROR_MESSAGE);		 
		}
		
	}
}
