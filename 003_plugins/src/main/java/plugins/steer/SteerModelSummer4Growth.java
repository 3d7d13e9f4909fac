/*
 * Builds a fixed table of monthly growth figures for grazing steers and looks values up from it.
 * The constructor fills 18 rows, three grazing seasons each running May through October, against a
 * label column and twelve birth-month columns. It installs them in a TableVisibleObjectModel on
 * the inherited table, then runs jbInit and pack. getAverageGain turns season and month into a
 * row, birth month into a column, and converts the cell to kilograms per month. Negative cells
 * mean percent of live weight and others grams per day. Its row formula depends on the exact row
 * order built here.
 */
package plugins.steer;

import UserInterface.TableVisibleObject;
import UserInterface.TableVisibleObjectModel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Table describing the summer growth of grazing steers
 */

public class SteerModelSummer4Growth extends TableVisibleObject {
    public SteerModelSummer4Growth(Frame fr) {
        super(fr, "Summer growth, marginal, low winter feeding level", 425, 1000, 330);
        // Thirteen headers: column 0 holds the row label and columns 1 to 12 are birth months
        // January to December, matching the birthMonth + 1 column index used in getAverageGain.
        Vector columnNames = new Vector(13);
        Vector row;
        // Rows are appended in a fixed order: season by season, and May to October within each
        // season, so each row's position encodes its season and month.
        Vector rowdata = new Vector();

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

        // Every May row holds -9 in each column. Because it is negative, getAverageGain treats it
        // as percent of live weight: for a 250 kg steer, -9 * 250 / 100 gives -22.5.
        row = new Vector();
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

        // In the first season, steers born in March, April or May get -9 in June. getAverageGain
        // tests only the sign, so these cells are also read as percent of weight, not grams per
        // day.
        row = new Vector();
        row.add("1st grazing, June");
        row.add(new Float(950));
        row.add(new Float(950));
        row.add(new Float(-9));
        row.add(new Float(-9));
        row.add(new Float(-9));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        rowdata.add(row);

        row = new Vector();
        row.add("1st grazing, July");
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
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
        row.add("1st grazing, August");
        row.add(new Float(850));
        row.add(new Float(850));
        row.add(new Float(850));
        row.add(new Float(850));
        row.add(new Float(-9));
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
        row.add(new Float(900));
        rowdata.add(row);

        // September is 400 for every birth month in each season, giving 400 * 30.5 / 1000 = 12.2
        // kg per month.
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

        // The second season starts at row 6, which is 1 * 6 + 4 - 4 for May. Unlike the first
        // season, its values do not vary by birth month.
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
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        rowdata.add(row);

        row = new Vector();
        row.add("2nd grazing, July");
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
        row.add("2nd grazing, August");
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

        // The third season starts at row 12 and repeats the second season's values exactly.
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
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        row.add(new Float(1000));
        rowdata.add(row);

        row = new Vector();
        row.add("3rd grazing, July");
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
        row.add("3rd grazing, August");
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

        // The JTable is built on the row vectors, then given dtm as its model. Because
        // getAverageGain reads through table.getModel(), lookups go through dtm.
        table = new JTable(rowdata, columnNames);
        dtm = new TableVisibleObjectModel(rowdata, columnNames);
        table.setModel(dtm);
        // If jbInit or pack throws, the stack trace is printed and the constructor still completes
        // with the table model already filled.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns weight change in kg per month. birthMonth runs 0 (January) to 11, season 0 to 2, and
     * months 4 to 9 pick May to October. For example, season 1 and month 7 give row 1 * 6 + 7 - 4
     * = 9, "2nd grazing, August". A month outside 4 to 9 lands in a neighbouring season's rows or
     * beyond the 18 rows.
     */
    public float getAverageGain(int weight, int birthMonth, int season, int month) {
        //find appropriate row in table for the months and season
        int row = season * 6 + month - 4;
        // The + 1 skips the label column, so birthMonth 2 (March) reads column 3. The cast
        // requires the cell to hold a Float.
        float value = ((Float) table.getModel().getValueAt(row, birthMonth + 1)).floatValue();
        // The sign alone picks the unit. A negative value is scaled by weight: -9 at 300 kg gives
        // -27. Otherwise grams per day are multiplied by 30.5 days and divided by 1000: 950 gives
        // 28.975.
        if (value < 0) {
            //value was specified as percent of bodyweight
            return (value * weight / 100);
        }
        // value is g/day - convert to kg/month
        return (value * (float) 30.5 / 1000);
    }
}
