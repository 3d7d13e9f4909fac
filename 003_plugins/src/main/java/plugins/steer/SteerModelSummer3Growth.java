/*
 * Builds a fixed table of summer growth figures for a steer model and shows it in the inherited
 * TableVisibleObject window. There is one row per grazing season and month, May to October, and
 * one column per birth month. The constructor fills 18 rows of a label plus 12 Float cells,
 * installs a TableVisibleObjectModel over them, then runs jbInit and pack. getAverageGain reads
 * one cell of that model by season, month and birth month. A negative cell is scaled by the given
 * weight over 100, and any other cell by 30.5/1000. Here the cell -9 is used, so both branches are
 * reached.
 */
package plugins.steer;

import UserInterface.TableVisibleObject;
import UserInterface.TableVisibleObjectModel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Variant of the table with marginal growth and a high winter feeding level; table and dtm are
 * inherited from TableVisibleObject, since they are assigned here but not declared.
 */
public class SteerModelSummer3Growth
    extends TableVisibleObject {

  /**
   * The 18-row, 13-column layout built here is what getAverageGain's row and column arithmetic
   * assumes; the three numbers after the title pass unchanged to TableVisibleObject.
   */
  public SteerModelSummer3Growth(final Frame fr) {
    super(fr, "Summer growth, marginal, high winter feeding level", 425, 1000, 330);

    // Column 0 is the row label and columns 1 to 12 are January to December births, matching the
    // birthMonth+1 offset in getAverageGain.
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

    // Row 0; every May row in all three seasons holds -9 for all birth months, so May lookups
    // always take the weight-based branch of getAverageGain.
    row.add("1st grazing, May, percent of LV");
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    rowdata.add(row);

    // In the first season -9 carries into later months for later births: March births keep it
    // through June, April births through July and May births through August, while the other
    // births get 950 in June, 900 in July and 850 in August.
    row = new Vector();
    row.add("1st grazing, June");
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, July");
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    row.add(new Float(900));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, August");
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(-9));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    rowdata.add(row);

    row = new Vector();
    row.add("1st grazing, September");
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
    row.add("1st grazing, October");
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    rowdata.add(row);

    // Seasons two and three share one value per row for every birth month: -9 in May, 950 in June,
    // 900 in July, 850 in August, 400 in September and 800 in October, so birthMonth only changes
    // the result in the first season.
    row = new Vector();
    row.add("2nd grazing, May, percent of LV");
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, June");
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, July");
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
    row.add("2nd grazing, August");
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    rowdata.add(row);

    row = new Vector();
    row.add("2nd grazing, September");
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
    row.add("2nd grazing, October");
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, May, percent of LV");
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    row.add(new Float(-9));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, June");
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    row.add(new Float(950));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, July");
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
    row.add("3rd grazing, August");
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    row.add(new Float(850));
    rowdata.add(row);

    row = new Vector();
    row.add("3rd grazing, September");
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
    row.add("3rd grazing, October");
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    row.add(new Float(800));
    rowdata.add(row);

    // After setModel, table.getModel() returns dtm built over the same rows and headers, and
    // getAverageGain reads cells through it.
    table = new JTable(rowdata, columnNames);
    dtm = new TableVisibleObjectModel(rowdata, columnNames);
    table.setModel(dtm);

    // A failure in jbInit only prints its stack trace; pack is then skipped, but the object is
    // still built with its table and model filled.
    try {
      jbInit();
      this.pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The row is season*6 + month - 4, with season from 0 and month from 0 for January, so months 4
   * to 9 select May to October; season 2 with month 7 gives row 15, "3rd grazing, August", which
   * holds 850. The weight of that lookup is ignored, and 850 * 30.5 / 1000 = 25.925 is returned.
   * Other month or season values fall on another season's row or past the last row.
   */
  public float getAverageGain(int weight, int birthMonth, int season, int month) {
    // Six table rows per grazing season, the first of them for May.
    int row = season*6 + month - 4;
    // birthMonth is 0-based, and +1 skips the label column. The cell is read from the model, so
    // moving columns in the view does not change which birth month is read. A cell that is not a
    // Float throws ClassCastException.
    float value = ((Float) table.getModel().getValueAt(row,birthMonth+1)).floatValue();
    // The -9 cells take this branch; with weight 300 the result is -9 * 300 / 100 = -27. The int
    // weight is widened to float by the multiplication before dividing, so no integer rounding
    // occurs.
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
