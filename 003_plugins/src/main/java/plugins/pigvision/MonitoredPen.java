/*
 * Turns one whitespace-separated line of pen data into the inherited parameter list of a viewable
 * object, picking section, pen, pig count, average weight and standard deviation by fixed token
 * positions and appending the rank of the pig to observe. The raw line is kept so printing writes
 * it back unchanged, and reading replaces it. Weekly observations gathered through
 * addWeekObservation are shown as a six-column table. getObservationWeek reads pairs of values
 * from parameters past the first four, matching the week number held as the last word of each
 * parameter name.
 */
package plugins.pigvision;

import UserInterface.DefaultVisibleObject;
import UserInterface.LineInput;
import UserInterface.Outfile;
import UserInterface.TableVisibleObject;
import UserInterface.VisibleObject;

import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MonitoredPen extends DefaultVisibleObject {

    /**
     * Token positions in the order section, pen, pig count, average weight, standard deviation;
     * interpreteLine reads them by list index 0 to 4.
     */
    ArrayList<Integer> columnsToRead = new ArrayList<Integer>();
    String line; //input line with pen data
    /**
     * One row per added week: week, mean weight, rank weight, then three NaN cells for the
     * estimate columns.
     */
    Vector <Vector<Number>> observations = new Vector<Vector<Number>>();

    public MonitoredPen(Frame fr, String numbers, int rankToObserve) {
        super(fr);
        interpreteLine(numbers, rankToObserve);
    }

    private void defineColumns() {
        columnsToRead.add(new Integer(1));
        columnsToRead.add(new Integer(2));
        columnsToRead.add(new Integer(9));
        columnsToRead.add(new Integer(7));
        columnsToRead.add(new Integer(8));
    }

    private void interpreteLine(String numbers, int rankToObserve) {
        line = numbers;
        defineColumns();
        StringTokenizer ts = new StringTokenizer(numbers);
        // Highest position read is 9, so the line needs at least ten tokens, or the array access
        // throws; non-numeric tokens at positions 9, 7 or 8 throw NumberFormatException.
        int cols = ts.countTokens();
        String[] tokens = new String[cols];
        for( int i=0; i < cols; i++){
            tokens[i]=ts.nextToken();
        }
        // E.g. tokens "a 3 12 ..." give the title "Section 3, Pen 12".
        title ="Section " + tokens[columnsToRead.get(0)] + ", Pen " + tokens[columnsToRead.get(1)];
        int pigCount = new Integer(tokens[columnsToRead.get(2)]);
        float averageWeight = new Float(tokens[columnsToRead.get(3)]);
        float stdDeviation = new Float(tokens[columnsToRead.get(4)]);
        String [] names = {"Number of pigs","Average weight at insertion","Within-pen standard deviation", "Rank of observed pig"};
        parameterNames = names;
        Vector<Number> values = new Vector<Number>();
        values.add(new Integer(pigCount));
        values.add(new Float(averageWeight));
        values.add(new Float(stdDeviation));
        // Stored at index 3, which getRankToObserve casts back to Integer.
        values.add(new Integer(rankToObserve));
        setParameterValues(values);
    }

    @Override
    public void printVisualObject(Outfile out) {
        out.println(line);
    }

    @Override
    public void readVisualObject(LineInput input) {
        try {
            line = input.inline();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Error reading from file", "Read error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public int getRankToObserve() {
        return (Integer)parameterValues.get(3);
    }

    public void addWeekObservation(int week, float meanWeight, float rankPigWeight) {
        Vector<Number> weekObs = new Vector<Number>();
        weekObs.add(week);
        weekObs.add(meanWeight);
        weekObs.add(rankPigWeight);
        weekObs.add(Float.NaN);
        weekObs.add(Float.NaN);
        weekObs.add(Float.NaN);
        observations.add(weekObs);
    }

    public VisibleObject getObservationTable() {
        Vector<String> colHeads = new Vector<String>();
        colHeads.add(new String("Week"));
        colHeads.add(new String("Mean weight"));
        colHeads.add(new String("Rank weight"));
        colHeads.add(new String("Estimated L"));
        colHeads.add(new String("Estimated e"));
        colHeads.add(new String("Estimated sigma"));
        // The table is built on the same observations vector, with a null frame.
        return new TableVisibleObject(null,observations,colHeads,title, true, true, 300,575,400);
    }

    public float[] getObservationWeek(int week) {
        float[] obs = new float[2];
        // Array stays {0, 0} when no parameter past index 3 names this week; a name with no words
        // is treated as week "-1".
        int n = parameterNames.length;
        if (n> 4) {
            boolean found = false;
            for (int i=4; !found && i < n; i++) {
                StringTokenizer ts = new StringTokenizer(parameterNames[i]);
                int tokens =ts.countTokens();
                String weekString = "-1";
                for (int j=0; j<tokens; j++) {
                    // Only the last word survives, e.g. "Weight week 5" gives 5.
                    weekString = ts.nextToken();
                }
                int weekNumber = (new Integer(weekString)).intValue();
                if (weekNumber == week) {
                    found = true;
                    // Reads the matched value and the one after it, so a value must follow the
                    // matched index.
                    obs[0] = (Float)parameterValues.get(i);
                    obs[1] = (Float)parameterValues.get(i+1);
                }
            }
        }
        return obs;
    }

    public float[][] getObservationSeries(int maxWeek) {
        // One row per week from 0 to maxWeek, e.g. maxWeek 3 gives four rows.
        float[][] series = new float[maxWeek+1][2];
        for (int i=0; i<maxWeek+1; i++) {
            series[i] = getObservationWeek(i);
        }
        return series;
    }

    public void viewObservationValues(Frame fr) {
        
        // A new table is built on each call before its editor opens.
        getObservationTable().editParameterValues(fr);

    }
}
