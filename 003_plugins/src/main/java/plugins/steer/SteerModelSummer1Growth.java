/*
 * Holds an editable table of monthly summer grazing gains for steers and turns one cell into a
 * gain for one month. The constructor fills eighteen rows: three grazing seasons of six months
 * each, May to October. It has thirteen columns: a text label, then one value per birth month from
 * January to December. Positive cells are daily gains in grams, and negative cells are read as a
 * percentage of live weight. getAverageGain reads through the model that the constructor installs
 * on the table, so it sees whatever values that model currently holds.
 */
package plugins.steer;

import UserInterface.TableVisibleObject;
import UserInterface.TableVisibleObjectModel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/**
 * The row order is fixed because getAverageGain computes the row index arithmetically; inserting,
 * removing or reordering rows would shift every lookup.
 */
public class SteerModelSummer1Growth extends TableVisibleObject {

   public SteerModelSummer1Growth(Frame fr) {
      super(fr, "Summer growth, clover, high winter feeding level",
      	425, 1000, 330);
      // The label sits at column index 0 and birth months January to December at indices 1 to 12,
      // which is why getAverageGain adds one to the birth month.
      Vector columnNames = new Vector(13);
      columnNames.add("Season, month");
      columnNames.add("Born in January");
      columnNames.add("Born in February");
      columnNames.add("Born in March");
      columnNames.add("Born in April");
      columnNames.add("Born in May");
      columnNames.add("Born in June");
      columnNames.add("Born in July");
      columnNames.add("Born in August");
      columnNames.add("Born in September");
      columnNames.add("Born in October");
      columnNames.add("Born in November");
      columnNames.add("Born in December");
      Vector row = new Vector();
      Vector rowdata = new Vector();
      // In the first season's May row, calves born January to May get 435 g per day. Later-born
      // columns hold -2, which getAverageGain treats as a percentage of live weight rather than
      // grams.
      row.add("1st grazing, May, g or %");
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      rowdata.add(row);
      row = new Vector();
      // From June the first-season gain rises for January and February births while March to May
      // births stay at 435. Every row needs exactly twelve values after its label to line up with
      // the column names.
      row.add("1st grazing, June"); 
      row.add(new Float(1200d));
      row.add(new Float(1200d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("1st grazing, July"); 
      row.add(new Float(1100d));
      row.add(new Float(1100d));
      row.add(new Float(1100d));
      row.add(new Float(435d));
      row.add(new Float(435d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("1st grazing, August"); 
      row.add(new Float(1100d));
      row.add(new Float(1100d));
      row.add(new Float(1100d));
      row.add(new Float(1100d));
      row.add(new Float(435d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("1st grazing, September"); 
      row.add(new Float(800d));
      row.add(new Float(800d));
      row.add(new Float(800d));
      row.add(new Float(800d));
      row.add(new Float(800d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      rowdata.add(row);
      row = new Vector();
      row.add("1st grazing, October"); 
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      rowdata.add(row);
      // A fresh Vector is needed for each row because rowdata keeps a reference to the row already
      // added, and reusing it would change that row too.
      row = new Vector();

      // The second grazing season starts at row 6 (season index 1 times 6), and its May row is -2
      // for every birth month.
      row.add("2nd grazing, May, percent of LV"); 
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      rowdata.add(row);
      row = new Vector();
      row.add("2nd grazing, June"); 
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("2nd grazing, July");
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("2nd grazing, August");
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("2nd grazing, September"); 
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      rowdata.add(row);
      row = new Vector();
      row.add("2nd grazing, October"); 
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      rowdata.add(row);
      row = new Vector();

      // The third grazing season occupies rows 12 to 17, matching season index 2 in
      // getAverageGain.
      row.add("3rd grazing, May, percent of LV"); 
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      row.add(new Float(-2d));
      rowdata.add(row);
      row = new Vector();
      row.add("3rd grazing, June"); 
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("3rd grazing, July");
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("3rd grazing, August");
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      row.add(new Float(1000d));
      rowdata.add(row);
      row = new Vector();
      row.add("3rd grazing, September"); 
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      row.add(new Float(900d));
      rowdata.add(row);
      row = new Vector();
      row.add("3rd grazing, October"); 
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      row.add(new Float(400d));
      rowdata.add(row);
      row = new Vector();

      // The JTable is first built over rowdata and columnNames, then its model is replaced by a
      // TableVisibleObjectModel over the same vectors. getAverageGain reads through
      // table.getModel(), so the values it uses come from dtm.
      table = new JTable(rowdata, columnNames);
      dtm = new TableVisibleObjectModel(rowdata,
				   columnNames);

      table.setModel(dtm);
      // A failure in jbInit or pack is only printed; the object is still constructed and the model
      // already holds its data.
      try {
            jbInit();
            pack();
      }
      catch(Exception ex) {
            ex.printStackTrace();
      }
   }

    /** Get the grazing gain for one month
    *  @param weight	Live weight
    *  @param month	Month of birth
    *  @param seasonOfGrazingTurn	0, 1, 2
    *  @param monthOfGrazingTurn	4: May, ..., 9: October
    */
   public float getAverageGain(int weight, int month, int seasonOfGrazingTurn, int monthOfGrazingTurn) {

   	// Each season has six rows, and May (4) is the first. For example, season 1 with month 7
   	// (August) gives 1*6+7-4 = 9, the row labelled "2nd grazing, August". Months outside 4 to 9
   	// land in a neighbouring season's block or outside the eighteen rows.
   	int row = seasonOfGrazingTurn * 6 + monthOfGrazingTurn - 4;
   	// The column is the birth month plus one because column 0 holds the label, so a birth month of
   	// 0 reads the "Born in January" column. The cell is cast to Float and unboxed, so the cell
   	// being read must hold a Float.
   	float value = (Float) table.getModel().getValueAt(row, month + 1);
   	// A negative cell selects the live-weight branch: -2 with weight 300 gives -2*300/100 = -6. A
   	// positive cell is grams per day, counted as 30.5 days per month: 1000 gives 1000*30.5/1000 =
   	// 30.5 kg for the month.
   	if (value < 0.0) {
   		// Percentage of liveweight
   		return value * (float) weight / 100f;
   	} else {
   		// Daily gain in g, converted to kg per month
   		return value * (float) 30.5 / 1000f;
   	}
   }
}
