/*
 * A Swing editor listing MonitoredPen objects, with View and Add buttons placed on the inherited
 * panel. loadFromFile creates one pen per line of a text file and installs them through
 * setObjects. updateFromFile reads weekly observation lines chosen with a file dialog and finds
 * the target pen by section and pen number. It then passes that pen the week, mean weight and rank
 * pig weight. locatePen searches the inherited sme array.
 */
package plugins.pigvision;

import UserInterface.ExampleFileFilter;
import UserInterface.LineInput;
import UserInterface.VisibleObject;
import UserInterface.VisibleObjectCollectionEditor;

import com.borland.jbcl.layout.XYConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MonitoredHerd extends VisibleObjectCollectionEditor {
  private static final long serialVersionUID = 1L;
  JButton addObs = new JButton();
  JButton view = new JButton();
  /**
   * Token positions read by updateFromFile, filled by defineColumns.
   */
  ArrayList<Integer> updateColumns=new ArrayList<Integer>();

  public MonitoredHerd(String herdName) {
    super(null,herdName,true,new VisibleObject[] {},400);
    setPanelHeigth(408);
    view.setToolTipText("View time series of weekly observations");
    view.setText("View");
    // The x position is width-119, so the buttons follow the editor width.
    panel1.add(view, new XYConstraints(196+width-315, 176, 80, 26));
    view.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        view_actionPerformed(e);
      }
    });
    addObs.setToolTipText("Add observations for a week");
    addObs.setText("Add");
    panel1.add(addObs, new XYConstraints(196+width-315, 144, 80, 26));
    addObs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addObs_actionPerformed(e);
      }
    });
  }

  void view_actionPerformed(ActionEvent e) {
    // Nothing happens when no pen is selected. The cast expects every listed element to be a
    // MonitoredPen.
    if(elements.getSelectedValue()!=null)
      ((MonitoredPen)elements.getSelectedValue()).viewObservationValues(owner);
  }

  void addObs_actionPerformed(ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setAutoscrolls(true);
    ExampleFileFilter filter = new ExampleFileFilter();
    filter.addExtension("txt");
    filter.setDescription("Text files");
    chooser.setFileFilter(filter);
    int returnVal = chooser.showOpenDialog(this);
    // Cancelling the dialog leaves the herd unchanged.
    if(returnVal == JFileChooser.APPROVE_OPTION)
      updateFromFile(chooser.getSelectedFile().getAbsolutePath());
  }

  // Token positions of section, pen, week, mean weight and rank pig weight
  private void defineColumns() {
    // Each updateFromFile call appends five more entries, but only positions 0 to 4 are read, and
    // these never change.
    updateColumns.add(new Integer(1));
    updateColumns.add(new Integer(2));
    updateColumns.add(new Integer(10));
    updateColumns.add(new Integer(11));
    updateColumns.add(new Integer(12));
  }

  public void loadFromFile(String fileName){
    ArrayList<VisibleObject> voList=new ArrayList<VisibleObject>();
    try{
      LineInput li=new LineInput(fileName);
      // A non-null start lets the loop run. It ends when inline returns null at end of file.
      String line="a";
      int pens;
      MonitoredPen pen;

      try {
      while(line!=null){
        line=li.inline();
        if (line!=null) {
          pen=new MonitoredPen(null,line,2);
          voList.add(pen);
        }
      }
      } finally {
        // The reader is closed even if building a pen throws. On an IOException the dialog below
        // is shown and setObjects is not called.
        li.close();
      }
      pens=voList.size();
      VisibleObject[] vos = new VisibleObject[pens];
      for(int i=0;i<pens;i++)
        vos[i]=voList.get(i);
      setObjects(vos);
   }
   catch (IOException exception) {
     JOptionPane.showMessageDialog(this,
                                   "Error reading from file "+fileName,
                                   "File error",
                                    JOptionPane.ERROR_MESSAGE);
   }
  }

  /**
   * Expects each pen's text to split, on commas and whitespace, into a form whose second token is
   * the section and fourth token is the pen number. For example, "Section 3, Pen 12" gives 3 and
   * 12. Returns the first match, or null.
   */
  public MonitoredPen locatePen(int section, int pen) {
    int sec,pe;
    MonitoredPen p;
    StringTokenizer ts;
    String token;
    for (int c=0;c<sme.length;c++) {
      p=(MonitoredPen)sme[c];
      ts=new StringTokenizer(p.toString(),", \t\n\r\f");
      token=ts.nextToken();
      token=ts.nextToken();
      sec=new Integer(token).intValue();
      token=ts.nextToken();
      token=ts.nextToken();
      pe=new Integer(token).intValue();
      if(sec==section && pe==pen) return(p);
    }
    return null;
  }

  public void updateFromFile(String fileName){
    int section,pen,week,cols;
    float meanWeight,rankPigWeight;
    defineColumns();
    try{
      LineInput li=new LineInput(fileName);
      String line="a";
      StringTokenizer ts;
      String[] tokens;
      MonitoredPen p;

    try {
    while(line!=null){
        line=li.inline();
        if (line!=null) {
          ts=new StringTokenizer(line);
          cols=ts.countTokens();
          tokens=new String[cols];
          for (int i=0;i<cols;i++) tokens[i]=ts.nextToken();
          // Lines are split on whitespace. A line with fewer than 13 tokens, or a non-numeric
          // field, throws an exception that is not an IOException, so it leaves the method after
          // the reader is closed.
          section=new Integer(tokens[updateColumns.get(0).intValue()]).intValue();
          pen=new Integer(tokens[updateColumns.get(1).intValue()]).intValue();
          week=new Integer(tokens[updateColumns.get(2).intValue()]).intValue();
          p=locatePen(section,pen);
          meanWeight=new Float(tokens[updateColumns.get(3).intValue()]).floatValue();
          rankPigWeight=new Float(tokens[updateColumns.get(4).intValue()]).floatValue();

          // Observations for pens not in the herd are skipped silently.
          if (p!=null)
            p.addWeekObservation(week,
                                 meanWeight,
                                 rankPigWeight);
        }
      }
    } finally {
      li.close();
    }
    }
    catch (IOException exception) {
      JOptionPane.showMessageDialog(this,
                                    "Error reading from file "+fileName,
                                    "File error",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  public static void main(String[] args) {
    // Opens a herd editor with an empty pen list.
    MonitoredHerd herd=new MonitoredHerd("Northfield experimental herd");
    herd.setVisible(true);
  }


}
