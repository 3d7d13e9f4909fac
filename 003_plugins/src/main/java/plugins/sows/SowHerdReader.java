/*
 * Reads a sow herd file line by line, turning each line into an ObservedSow through the supplied
 * litter size model and keeping those with at least one litter size. findStates then asks each
 * kept sow to locate its state in a hierarchy. showHerd lays the sows out as a seven-column table,
 * one row per sow from its getRow.
 */
package plugins.sows;

import UserInterface.LineInput;

import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.gui.MlhmpFrame;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Class for reading a line input file of sow herd data, with one line
*  per sow.
 */
public class SowHerdReader {
    LineInput li;
    Vector sowHerd = new Vector(300);
    MlhmpFrame frame;
    
    public SowHerdReader(String filename, MlhmpFrame fr, ReducedLitterSizeModel rlsm) {
        frame=fr;
        try {
            li = new LineInput(filename);
            String line=li.inline();
            // inline returns null at end of file, which ends the loop.
            while (line != null) {
                ObservedSow os = new ObservedSow(line,rlsm);
                if (os.litterSizes.length>0) sowHerd.addElement(os);
                line = li.inline();
            }
        } catch (IOException exception) {
            // On a read failure the user is told, and any sows parsed before the error stay in the
            // herd.
            JOptionPane.showMessageDialog(frame,"Error reading settings file "+filename,"Read error",JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void findStates(Hierarchy hmp) {
        for (int i=0;i<sowHerd.size();i++) {
           ((ObservedSow)sowHerd.elementAt(i)).findState(hmp);
        }
    }
    
    public JTable showHerd(MlhmpFrame fr) {
        Vector headings = new Vector(3);
        headings.addElement("Sow number");
        headings.addElement("Parity");
        headings.addElement("Previous litter size potential");
        headings.addElement("Litter size");
        headings.addElement("Updated litter size potential");
        headings.addElement("Retention pay-off");
        headings.addElement("Max. number of matings");
        Vector data = new Vector(sowHerd.size());
        for (int i=0;i<sowHerd.size();i++) {
            data.addElement(((ObservedSow)sowHerd.elementAt(i)).getRow());
        }
        JTable jtb = new JTable( new DefaultTableModel(data, headings) {
            public Class getColumnClass(int i) {
                // Column 5, the retention pay-off, is declared Float and the others Integer, so
                // JTable picks its renderers and editors by these types.
                if (i==5) {
                    return new Float(0.).getClass();
                } else {
                    return new Integer(0).getClass();
                }
            }
        } );
       return jtb;
    }
 
}
