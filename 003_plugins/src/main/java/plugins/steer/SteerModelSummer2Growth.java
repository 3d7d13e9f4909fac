/*
 * Builds a fixed table of summer growth figures for a steer model and shows it in the inherited
 * TableVisibleObject window. The table has one row per grazing season and month, May to October,
 * and one column per birth month. The constructor fills 18 rows, each a label followed by 12 Float
 * cells, and installs a TableVisibleObjectModel over them before running jbInit and pack.
 * getAverageGain maps a season, a month and a birth month to one cell of that model and turns it
 * into a daily figure. The lookup relies on the row order set here, so rows must stay in
 * season-then-month order.
 */
package plugins.steer;

import UserInterface.TableVisibleObject;
import UserInterface.TableVisibleObjectModel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Variant of the table with clover and a low winter feeding level; table and dtm are assigned
 * without being declared here, so they are inherited from TableVisibleObject.
 */
public class SteerModelSummer2Growth
    extends TableVisibleObject {

  /**
   * Every row is built by hand, so the 18-row, 13-column shape that getAverageGain indexes into is
   * fixed here; the three numbers after the title go to TableVisibleObject unchanged.
   */
  public SteerModelSummer2Growth(final Frame fr) {
    super(fr, "Summer growth, clover, low winter feeding level", 425, 1000, 330);

    // Column 0 holds the row label and columns 1 to 12 hold births from January to December, which
    // is why getAverageGain adds 1 to its 0-based birthMonth.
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

    // Row 0. Every cell after the label must be a Float because getAverageGain casts whatever it
    // reads to Float; here January to May births get 435 and June to December births get 400.
    row.add("1st grazing, May, g or %");
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    // In the first season the value 435 carries into later months for later births: March births
    // keep it through June, April births through July and May births through August, while June to
    // December births move to 1300 in June and July and 1200 in August.
    row = new Vector();
    row.add("1st grazing, June");
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, July");
    row.add(new Float(1100));
    row.add(new Float(1100));
    row.add(new Float(1100));
    row.add(new Float(435));
    row.add(new Float(435));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, August");
    row.add(new Float(1100));
    row.add(new Float(1100));
    row.add(new Float(1100));
    row.add(new Float(1100));
    row.add(new Float(435));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, September");
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, October");
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    // Seasons two and three repeat one value across all twelve birth months in each row: 400 in
    // May and October, 1300 in June and July, 1200 in August and 900 in September, so birthMonth
    // only changes the result in the first season.
    row = new Vector();
    row.add("2nd grazing, May");
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, June");
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, July");
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, August");
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, September");
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, October");
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, May");
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, June");
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, July");
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    row.add(new Float(1300));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, August");
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    row.add(new Float(1200));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, September");
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, October");
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    row.add(new Float(400));
    rowdata.add(row);

    row = new Vector();
    // The JTable is built over rowdata and then given dtm over the same rows and headers, so from
    // here on table.getModel() returns dtm, which is what getAverageGain reads.
    table = new JTable(rowdata, columnNames);
    dtm = new TableVisibleObjectModel(rowdata, columnNames);
    table.setModel(dtm);

    // If jbInit throws, the stack trace is printed, pack is skipped and the constructor still
    // returns, with table and model already filled.
    try {
      jbInit();
      this.pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The row is season*6 + month - 4, so season counts from 0 and month counts from 0 for January,
   * making months 4 to 9 the May to October rows; season 1 with month 6 gives row 8, "2nd grazing,
   * July". Values outside those ranges land on another season's row or past the 18 rows. With
   * birthMonth 2, season 0 and month 5 the lookup reads row 1, column 3, which holds 435, and
   * returns 435 * 30.5 / 1000 = 13.2675.
   */
  public float getAverageGain(int weight, int birthMonth, int season, int month) {
    // Six table rows per grazing season, the first of them for May.
    int row = season*6 + month - 4;
    // birthMonth is 0-based, and +1 skips the label column. The cell is read from the model, so
    // moving columns in the view does not change which birth month is read. A cell that is not a
    // Float throws ClassCastException here.
    float value = ((Float) table.getModel().getValueAt(row,birthMonth+1)).floatValue();
    // This constructor creates no negative cell, so with the table as built the else branch runs
    // on every lookup and weight is unused; a cell of 0 would return 0.
    if (value < 0) {
      // Value is a percentage of member's weight.
      return value * weight / 100.0f;
    }
    else {
      // Value is in grams per 1000 kg m/d. Must multiply by m and then convert to kg/d
       return value * 30.5f/1000.0f;
    }
  }
}
