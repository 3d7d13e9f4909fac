/*
 * Reads a herd file into ObservedSow records and shows them as a table or saves them as text.
 * findStates must run after the hierarchy is solved and before showHerd or saveHerdList, because
 * each row reads the located states.
 */
package plugins.sows5;

import UserInterface.LineInput;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;
import dk.ku.life.iph.mlhmp.gui.Outfile;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SowHerdReader {
	LineInput li;
	Vector<ObservedSow> sowHerd = new Vector(300);
	MlhmpFrame frame;
	
	public SowHerdReader(String filename, MlhmpFrame fr, LitterSizeModel rlsm) {
		frame = fr;
		try {
			li = new LineInput(filename);
			String line;
			line = li.inline();
			while (line != null) {
				ObservedSow os = new ObservedSow(line, rlsm);	
				// Sows left with no litters are skipped.
				if (os.litterSizes.length > 0) {
					sowHerd.addElement(os);
				}
				line = li.inline();
			}
		} catch (IOException exception) {
			// Sows read before the error stay in the list.
			JOptionPane.showMessageDialog(frame, "Error reading settings file "+ filename,"Read error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void findStates(Hierarchy hmp) {
		for (int i=0; i<sowHerd.size(); i++) {
			sowHerd.elementAt(i).findState(hmp);
		}
	}
	
	public JTable showHerd(MlhmpFrame fr) {
		Vector<String> headings = new Vector();
		headings.addElement("Sow number");
		headings.addElement("Parity");
		headings.addElement("Previous litter size potential");
		headings.addElement("Litter size");
		headings.addElement("Updated litter size potential");
		headings.addElement("Retention pay-off");
		headings.addElement("Max. number of matings");
		Vector<Vector<Object>> data=new Vector<Vector<Object>>(sowHerd.size());
		for (int i=0; i<sowHerd.size(); i++) {
			data.addElement(sowHerd.elementAt(i).getRow());
		}
		JTable jtb = new JTable(new DefaultTableModel(data,headings) {
			private static final long serialVersionUID = 1L;
			public Class<?> getColumnClass(int i) {
					// Column 5, the retention pay-off, is reported as Float and the rest as
					// Integer.
					if (i == 5) return new Float(0F).getClass();
					else return new Integer(0).getClass();
				}
		});
		return jtb;
	}
	
	public void saveHerdList(String filename) {
		JTable table = showHerd(null);
		Outfile herdOut;
		try {
			herdOut = new Outfile(filename);
			int rc = table.getRowCount();
			int cc = table.getColumnCount();
			for (int i=0;i<rc;i++) {
				for (int j=0;j<cc;j++){
					// Each cell is followed by "; ", and each row ends its own line.
					herdOut.print(table.getValueAt(i, j) + "; ");
				}
				herdOut.println();
			}
			herdOut.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "Error writing to settings file " + filename, "File error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
