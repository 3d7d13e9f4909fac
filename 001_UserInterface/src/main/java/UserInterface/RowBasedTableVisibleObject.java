package UserInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Description: <p>
 *
 * RowBasedTableVisibleObject represents a class for setting
 * parameters for arbitrary modules of class VisibleObject. The
 * interface is basically dually represented:<br>
 *
 * 1. Tabular form<br>
 * 2. A list of buttons, one for each parameter object. This makes it
 * easy to set parameters for each object presented and easy to hand
 * over the new updated parameters to the VisibleObject
 *
 */

public class RowBasedTableVisibleObject extends JDialog implements VisibleObject {
  JPanel mainPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane scrollTable = new JScrollPane();
  JPanel buttonPanel = new JPanel();
  protected JTable table = new JTable();
  JButton saveButton = new JButton();
  JButton closeButton = new JButton();
  JButton showColumnButton = new JButton();
  JFileChooser chooser;
  protected RowBasedTableVisibleObjectModel dtm;
  JButton button; //The button that opens this object
  String[] columnNames; //Names of the columns (i.e. the names of the parameters in the objects)
  String[] rowNames; //Names of the rows (i.e. the names of the objects in this one,
                    //e.g. Wheat, Barley, Alternatives 1 2 3..
  protected String name;
  Frame frame;
  Vector parameterValues;
  VisibleObjectEditor voe; //Competitor to the JTable
  int width; //Width of the dialog box in voe
  int tableWidth,tableHeight;
  boolean showAsTable = false; //Should the table be shown as table or as a set of input boxes after the user has pressed the button?
  JButton showTable;

  protected VisibleObject[] rows;

  /**
   *
   * This constructor can create both a table-based and a column-based
   * interface to serve modules of class VisibleObject. Each
   * VisibleObject can be thought to reside in a seperate row or column
   * in a tabular interface. It is easily set which of the two options
   * to implement, either on the construction of this object or later
   * by calling the setShowAsTable method.<br>
   *
   * In both cases a separate dialog (that can be modal or not) will open
   * with buttons that lets the user easily read in a set of object
   * parameters.
   *
   * @param fr the frame owner for any dialog box made by the object
   * @param visibleObjects a VisibleObject array
   * @param title the titel for the dialog box made when showAsTable is
   * false
   * @param modal whether the dialog box shown is modal or not
   * @param showAsTable whether the VisibleObjects <code>visibleObjects</code> are
   * shown in a tabular form or by buttons
   * @param tableHeight the tables height if displayed as table
   * @param tableWidth the tables width if displayed as table
   * @param width the width if the dialog box is shown
   *
   *
   */

  public RowBasedTableVisibleObject(Frame fr,VisibleObject[] visibleObjects,String title,boolean modal,boolean showAsTable,int tableHeight,int tableWidth,int width) {
    // Must be the first statement; the dialog gets its owner, title and modality here.
    super(fr, title, modal);

    rows = visibleObjects;
    this.showAsTable = showAsTable;
    this.width = width;
    this.tableHeight = tableHeight;
    this.tableWidth = tableWidth;
    frame = fr;





    // Replaces the table created by the field initializer, before the model is attached.
    table = new JTable();

    dtm = new RowBasedTableVisibleObjectModel(rows);
    table.setModel(dtm);
    // Rebuilds the columns from the new model, so the renderer and editor set below apply to these
    // columns.
    table.createDefaultColumnsFromModel();

    for(int i=0;i<table.getColumnCount();i++) {
      // Only row 0 is inspected to detect combo-box columns. Every row must therefore hold the
      // same type in each column.
      if (table.getValueAt(0,i) instanceof JComboBox) {
        TableColumn column = table.getColumnModel().getColumn(i);
        // The model also serves as renderer and editor for combo-box columns.
        column.setCellRenderer(dtm);
        column.setCellEditor(dtm);
      }
   }

    name = title;
    // A failure in jbInit is only printed; the dialog is still constructed.
    try  {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  protected void jbInit() throws Exception {
     // Column 0 holds the row names, so the parameter names are columns 1 to n. Math.max keeps an
     // empty table from giving a negative array size.
     columnNames = new String[Math.max(table.getColumnCount()-1,0)];
     for(int i=0;i<columnNames.length;i++) columnNames[i]=table.getColumnName(i+1); //Gets the column
     //names from the jTable, in practice the parameter names given in the constructor
     //of DefaultVisibleObject via String[] parameterNames. These are the parameters
     //that can be edited for this object

     rowNames = new String[table.getRowCount()];
     for(int i=0;i<rowNames.length;i++) rowNames[i]=table.getValueAt(i,0).toString();

    mainPanel.setLayout(borderLayout1);


    saveButton.setText("Save to disk");
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(e);
      }
    });

    showColumnButton.setText("Show row by row");
    showColumnButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showColumnButton_actionPerformed(e);
      }
    });

    // Tabbing from Close moves focus to Save.
    closeButton.setNextFocusableComponent(saveButton);
    closeButton.setText("Close");
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    this.getContentPane().add( mainPanel);
    mainPanel.add(scrollTable, BorderLayout.CENTER);
    scrollTable.getViewport().add(table, null);
    mainPanel.add(buttonPanel,BorderLayout.SOUTH);
    buttonPanel.add(saveButton,null);
    buttonPanel.add(showColumnButton,null);
    buttonPanel.add(closeButton,null);

    // Built with this object as its VisibleObject, so the editor lists the rows one by one using
    // rowNames and the "Show" buttons from getParameterValues(). It must exist before voe.buttons
    // is used below.
    voe = new VisibleObjectEditor(frame,name,true,this, width);
    showTable = new JButton("Show as table");
    // The size is set before clamping, so clamping affects only centering and the later viewport
    // size. For example, a 1024x768 screen and a 650x200 table give location (187,284).
    setSize(tableWidth,tableHeight);
    java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (tableHeight > screenSize.height) tableHeight = screenSize.height;
    if (tableWidth > screenSize.width)  tableWidth = screenSize.width;


    setLocation((screenSize.width - tableWidth)/2,(screenSize.height - tableHeight)/2);

    // This button sits inside the editor. It closes the editor and switches to the table view.
    showTable.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        if (voe.isShowing()) voe.dispose();
        table.getColumnModel().getColumn(0).setMinWidth(150);
        for(int i=1;i<table.getColumnCount();i++) table.getColumnModel().getColumn(i).setMinWidth(75);
        //Java sets all columns are the width of column 0, which is to much for many columns
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        // For example, a table size of 650x200 gives a viewport of 600x100.
        table.setPreferredScrollableViewportSize(new java.awt.Dimension(tableWidth-50,tableHeight-100));

        pack();
        setVisible(true);
      }
     });

    voe.buttons.add(showTable);
  }

  void saveButton_actionPerformed(ActionEvent e) {
    // For an existing file, a refusal returns without calling super, so the chooser stays open and
    // nothing is written.
    chooser = new JFileChooser() {
      public void approveSelection() {
        File file = getSelectedFile(); // the file to save to
        if ((file != null) && file.exists()) {
          int answer = showSaveDisplayQuestion(file);
          if (answer != JOptionPane.YES_OPTION) return; // only overwrite when the user agrees
        }
        super.approveSelection();
      }
    };
    chooser.setAutoscrolls(true);
    ExampleFileFilter filter = new ExampleFileFilter();
    filter.addExtension("txt");
    filter.setDescription("Text files");
    chooser.setFileFilter(filter);

    int returnVal = chooser.showSaveDialog(this);

    if (returnVal == JFileChooser.APPROVE_OPTION)  {
      try {
        Outfile out = new Outfile(chooser.getSelectedFile().getAbsolutePath());
        try {
        // Each row becomes one line. Every cell is written with toString() and followed by "; ",
        // including the last cell; a combo box writes its chosen item.
        for(int i=0;i<table.getRowCount();i++) {
          for (int j=0;j<table.getColumnCount();j++) {
            Object cell = table.getModel().getValueAt(i,j);
            out.print((cell instanceof JComboBox ? ((JComboBox) cell).getSelectedItem() : cell).toString()+"; ");
          }
          out.println();
        }
        } finally {
          out.close();
        }
      }
      catch (IOException ex) {
        JOptionPane.showMessageDialog(this,"Error writing to file "+chooser.getSelectedFile().getAbsolutePath(), "File error",JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  void showColumnButton_actionPerformed(ActionEvent e) {
    // Switches views: hides the table and shows the row-by-row editor.
    dispose();
    voe.setVisible(true);
  }


  private int showSaveDisplayQuestion(File file) {
    String message =
      "File " + file.getAbsolutePath() + " already exists." +
      " OK to overwrite?";
    return JOptionPane.showOptionDialog(this, message, "Save Warning",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE,
                                        null, null, null);
  }

  void chooser_actionPerformed(ActionEvent e) {
    if (e.paramString().endsWith("ApproveSelection"))
      System.out.println("Filen er valgt"+e.paramString());
  }

  /**
   * Closes whichever of the two views is open.
   */
  void closeButton_actionPerformed(ActionEvent e) {
    dispose();
    if (voe.isShowing()) voe.dispose();
  }

    /**
     * From the VisibleObject interface;
     *
     * @return a String[] containing the names of the Rows in this table
     *
     */

    public String[] getParameterNames() {
      return rowNames;
    }

    /**
     *
     * Returns a Vector with one "Show" button for each row of the table
     */

    public Vector getParameterValues(){
      // New buttons are made on every call. Button i gets a RowButtonAction for row i, which
      // copies that row's edited values back into the table.
      parameterValues = new Vector(table.getRowCount());
      for (int i=0;i<table.getRowCount();i++) {
        JButton invoke = new JButton("Show");
        parameterValues.add(invoke);
        invoke.addActionListener(new RowButtonAction(i,rows,frame, table)); //Each of the buttons gets a different action related to one row only
      }
      return parameterValues;
    }


    /**
     * Use the interface of the arrays of VisibleObject that is the backbone
     * of this object instead
     *
     */

    public void setParameterValues(Vector v) {
    }



    /**
     * pack() runs before either view is shown. showAsTable picks the table dialog; otherwise the
     * row-by-row editor is shown.
     */
    public void editParameterValues(Frame fr) {
      pack();
      if (showAsTable) { //Set up the table with the editable properties
        table.getColumnModel().getColumn(0).setMinWidth(150);
        for(int i=1;i<table.getColumnCount();i++) table.getColumnModel().getColumn(i).setMinWidth(75);
        //Java sets all columns are the width of column 0, which is to much for many columns
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
      table.setPreferredScrollableViewportSize(new java.awt.Dimension(tableWidth-50,tableHeight-100));

      pack();
      setVisible(true);
      }
      else voe.setVisible(true); //Just show the VisibleObjectEditor, with the rows shown one by one

    }



    /**
     * From VisibleObject interface
     *
     * @return an empty JPanel
     */

    public JPanel getPanel() {
      return new JPanel();
    }


   public JButton getButton() {
     if (button==null) {
       button = new JButton();
       button.addActionListener(
           new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          editParameterValues(frame); //Open dialog after button click
        }}
       );
     }
     return button;
   }



  public String toString() { return name; }


  /**
   * Delegates to each row in array order. readVisualObject visits rows in the same order, so each
   * row reads back the lines it wrote.
   */
  public void printVisualObject(Outfile settingsFile) {
    for (int i=0;i<rows.length;i++) {
      rows[i].printVisualObject(settingsFile);
   }
 }

  public void readVisualObject(LineInput li) {
      for (int i=0;i<rows.length;i++) rows[i].readVisualObject(li);
  }


  public void setShowAsTable(boolean mode) {
    showAsTable = mode;
  }


  /**
   * Returns the actual dialog width, not the width field passed to the editor.
   */
  public int getWidth(){
    return super.getWidth();
  }


}
