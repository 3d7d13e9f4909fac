/*
 * Holds an editable table of probabilities of moving from a damage level (row) to a damage level
 * (columns 1 to 6); column 0 holds the row label. Each row keeps its level with 0.75 and spreads
 * the rest evenly over higher levels only. Damage therefore never falls, and 75% is absorbing.
 */
package plugins.grass;

import UserInterface.TableVisibleObject;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/*
 *   Frame for damage transition probabilities
 */
public class DamageTransitions extends TableVisibleObject {
	public DamageTransitions(Frame fr) {
		super(fr,
		"Damage transition probabilities", 225, 700, 330);
		Vector colsName=new Vector(6);
		colsName.add("From level");
		colsName.add("0%");
		colsName.add("20%");
		colsName.add("30%");
		colsName.add("40%");
		colsName.add("50%");
		colsName.add("75%");

		Vector row = new Vector();
		Vector rowdata = new Vector();

		row.add("0%");
		// 0.75 plus five times 0.05 sums to 1; the 20% row is 0.75 plus four times 0.0625.
		row.add(new Float(0.75));
		row.add(new Float(0.05));
		row.add(new Float(0.05));
		row.add(new Float(0.05));
		row.add(new Float(0.05));
		row.add(new Float(0.05));
		rowdata.add(row);
		
		row=new Vector();
		row.add("20%");
		row.add(new Float(0.0f));
		row.add(new Float(0.75f));
		row.add(new Float(0.0625f));
		row.add(new Float(0.0625f));
		row.add(new Float(0.0625f));
		row.add(new Float(0.0625f));
		rowdata.add(row);

		row=new Vector();
		row.add("30%");
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.75f));
		row.add(new Float(0.0833333f));
		row.add(new Float(0.0833333f));
		row.add(new Float(0.0833333f));
		rowdata.add(row);

		row=new Vector();
		row.add("40%");
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.75f));
		row.add(new Float(0.125f));
		row.add(new Float(0.125f));
		rowdata.add(row);

		row=new Vector();
		row.add("50%");
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.75f));
		row.add(new Float(0.25f));
		rowdata.add(row);

		row=new Vector();
		row.add("75%");
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(0.0f));
		row.add(new Float(1.0f));
		rowdata.add(row);

		row=new Vector();

		table=new JTable(rowdata,colsName);
		dtm=table.getModel();
		setShowAsTable(true);
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		 }
	}
	/**
	 * Reads the table model, so values edited in the table are what callers get.
	 */
	public float getValueAt (int row, int column) {
		return ((Float) dtm.getValueAt(row, column)).floatValue();
	}
}
