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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This class implements the VisibleObject interface for a JTable.
 */
public class TableVisibleObject extends JDialog implements VisibleObject {
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane scrollTable = new JScrollPane();
    JPanel buttonPanel = new JPanel();
    protected JTable table = new JTable();
    JButton saveButton = new JButton();
    JButton closeButton = new JButton();
    JButton showColumnButton = new JButton();
    JFileChooser chooser;
    protected TableModel dtm;
    JButton button;
    String columnNames[];
    String rowNames[];
    protected String name;
    Frame frame;
    protected DefaultVisibleObject dvo[];
    Vector parameterValues;
    VisibleObjectEditor voe;
    int width;
    int tableWidth;
    int tableHeight;
    boolean showAsTable = false;

    JButton showTable;

    /**
     * Constructor from a JTable
     *
     * @param fr          owner
     * @param jt          JTable
     * @param title       title
     * @param modal       modal mode at popup
     * @param tableHeight height of panel
     * @param tableWidth  width of panel
     * @param width       width of edit panel (used in column-wise editing mode)
     */
    public TableVisibleObject(Frame fr, JTable jt, String title, boolean modal, int tableHeight, int tableWidth, int width) {
        super(fr, title, modal);
        this.width = width;
        this.tableHeight = tableHeight;
        this.tableWidth = tableWidth;
        frame = fr;
        // The given table's own model is kept, so its editability and column classes apply, not
        // those of TableVisibleObjectModel.
        table = jt;
        dtm = table.getModel();
        name = title;
        // Any exception from jbInit is only printed, so construction still succeeds, possibly with
        // a half-built dialog.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Constructor
     *
     * @param fr          owner
     * @param rd          The data
     * @param cn          Column names
     * @param title       Title
     * @param modal       Modal mode
     * @param showAsTable True if the edit panel displays the table
     * @param tableHeight height of panel in table-wise editing mode
     * @param tableWidth  width of panel in table-wise editing mode
     * @param width       width of panel in column-wise editing mode
     */
    public TableVisibleObject(Frame fr, Vector rd, Vector cn, String title, boolean modal, boolean showAsTable, int tableHeight, int tableWidth, int width) {
        super(fr, title, modal);
        this.showAsTable = showAsTable;
        this.width = width;
        this.tableHeight = tableHeight;
        this.tableWidth = tableWidth;
        frame = fr;
        table = new JTable(rd, cn);

        // Replaces the default model built by the JTable constructor. Column 0 becomes read-only
        // and the other columns are stored as Float.
        dtm = new TableVisibleObjectModel(rd, cn);
        table.setModel(dtm);
        name = title;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Row-based table constructor
     *
     * @param fr          owner
     * @param rows        rows
     * @param title       title
     * @param modal       true if edit panel must be windowmodal
     * @param showAsTable if true, the edit panel displays the table
     * @param tableHeight height of edit panel
     * @param tableWidth  width of edit panel
     * @param width       width of panel in column-wise editing mode
     */
    public TableVisibleObject(Frame fr, VisibleObject[] rows, String title, boolean modal, boolean showAsTable, int tableHeight, int tableWidth, int width) {
        super(fr, title, modal);
        this.showAsTable = showAsTable;
        this.width = width;
        this.tableHeight = tableHeight;
        this.tableWidth = tableWidth;
        frame = fr;
        table = new JTable();


        dtm = new RowBasedTableVisibleObjectModel(rows);
        table.setModel(dtm);
        name = title;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for empty table
     *
     * @param fr          owner
     * @param title       title
     * @param tableHeight height of edit panel
     * @param tableWidth  width of edit panel
     * @param width       width of panel in column-wise editing mode
     */
    public TableVisibleObject(Frame fr, String title, int tableHeight, int tableWidth, int width) {
        // A new JTable has no rows or columns, so jbInit creates no column objects. This form is
        // always modal.
        this(fr, new JTable(), title, true, tableHeight, tableWidth, width);
    }

    /**
     * Initiliazes the graphical interface
     */
    protected void jbInit() throws Exception {


        // Column 0 holds the row labels and each later column holds one parameter. For example, 4
        // columns give 3 names, taken from columns 1 to 3. Math.max keeps the size at 0 for a
        // table with no columns.
        columnNames = new String[Math.max(table.getColumnCount() - 1, 0)];
        for (int i = 0; i < columnNames.length; i++) { // One extra column used for axes
            columnNames[i] = table.getColumnName(i + 1);
        }
        rowNames = new String[table.getRowCount()];
        for (int i = 0; i < rowNames.length; i++) {
            // Row labels are read as text from column 0, so every row needs a non-null first cell.
            rowNames[i] = table.getValueAt(i, 0).toString();
        }
        dvo = new DefaultVisibleObject[columnNames.length];
        for (int i = 0; i < table.getColumnCount() - 1; i++) {
            // Each column object gets its own copy of the current values. Later table edits reach
            // it only through the refresh that follows show().
            Vector column = new Vector(table.getRowCount());
            for (int j = 0; j < table.getRowCount(); j++) {
                column.add(table.getValueAt(j, i + 1));
            }
            dvo[i] = new DefaultVisibleObject(frame, rowNames, column, columnNames[i], 400);
        }

        mainPanel.setLayout(borderLayout1);
        saveButton.setText("Save to disk");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        showColumnButton.setText("Show column by column");
        showColumnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showColumnButton_actionPerformed(e);
            }
        });
        closeButton.setNextFocusableComponent(saveButton);
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }
        });
        this.getContentPane().add(mainPanel);
        mainPanel.add(scrollTable, BorderLayout.CENTER);
        scrollTable.getViewport().add(table, null);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(saveButton, null);

        buttonPanel.add(showColumnButton, null);

        buttonPanel.add(closeButton, null);
        // The column editor is created once here and reused by the column button and by
        // editParameterValues.
        voe = new VisibleObjectEditor(frame, name, true, this, width);
        showTable = new javax.swing.JButton("Show as table");
        //JTable Appearance
        this.setSize(tableWidth, tableHeight);


        // The size was set before this clamping. The clamped values are stored back into the
        // fields, so centring and every later viewport size use at most the screen size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (tableHeight > screenSize.height) {
            tableHeight = screenSize.height;
        }

        if (tableWidth > screenSize.width) {
            tableWidth = screenSize.width;
        }
        // Integer centring: for example, a 1024x768 screen and a 600x400 dialog give (212, 184).
        this.setLocation((screenSize.width - tableWidth) / 2, (screenSize.height - tableHeight) / 2);

        showTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (voe.isShowing()) {
                    voe.dispose();
                }
                // The label column gets at least 150 pixels and each data column 75. With
                // auto-resize off, a wide table scrolls sideways instead of squeezing its columns.
                table.getColumnModel().getColumn(0).setMinWidth(150);
                for (int i = 1; i < table.getColumnCount(); i++) {
                    table.getColumnModel().getColumn(i).setMinWidth(75);
                }
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
                // Leaves 50 by 100 pixels for borders and the button row; for example, 600x400
                // gives a 550x300 view.
                table.setPreferredScrollableViewportSize(new Dimension(tableWidth - 50, tableHeight - 100));
                pack();
                // In modal mode show() returns only after the dialog closes, so the copy below
                // picks up the edits made in it.
                show();
                // Make sure the columnwise data are up to date:
                for (int i = 0; i < table.getColumnCount() - 1; i++) {
                    Vector column = new Vector(table.getRowCount());
                    for (int j = 0; j < table.getRowCount(); j++) {
                        column.add(table.getValueAt(j, i + 1));
                    }
                    dvo[i].setParameterValues(column);
                }
            }
        });

        // Lets the column editor switch back to the table view.
        voe.buttons.add(showTable);
    }

    /**
     * This method, called by the save button, saves the table to a text file.
     */
    void saveButton_actionPerformed(ActionEvent e) {
        chooser = new JFileChooser() {
            public void approveSelection() {
                File file = getSelectedFile();
                // Only an explicit No keeps the chooser open. Any other answer, including closing
                // the question, lets the overwrite go ahead.
                if (file != null && file.exists()) {
                    int answer = showSaveDisplayQuestion(file);
                    if (answer == JOptionPane.NO_OPTION)
                        return;
                }
                super.approveSelection();
            } // End approveSelection()
        };
        chooser.setAutoscrolls(true);
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("txt");
        filter.setDescription("Text files");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                Outfile out = new Outfile(chooser.getSelectedFile().getAbsolutePath());
                try {
                for (int i = 0; i < table.getRowCount(); i++) {
                    for (int j = 0; j < table.getColumnCount(); j++) {
                        // Cells come from the model, so the file keeps model column order even if
                        // view columns were moved. Each line ends with a separator, for example
                        // "a; 1.0; 2.0; ".
                        out.print(table.getModel().getValueAt(i, j).toString() + "; ");
                    }
                    out.println();

                }
                } finally {
                    out.close();
                }
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this,
                        "Error writing to file " + chooser.getSelectedFile().getAbsolutePath(),
                        "File error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }


    /**
     * Calls the VisibleObjectEditor
     */
    void showColumnButton_actionPerformed(ActionEvent e) {
        // The table dialog is closed first so that only the column editor is visible.
        this.dispose();
        voe.show();
    }

    /**
     * Shows a save dialog, if file is already exist.
     *
     * @param file File
     * @return A constant
     */
    private int showSaveDisplayQuestion(File file) {
        String message = "File " + file.getAbsolutePath() + " already exists. OK to overwrite?";
        return JOptionPane.showOptionDialog(this, message, "Save Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, null, null);
    } // End showSaveDisplayQuestion

    void chooser_actionPerformed(ActionEvent e) {
        if (e.paramString().endsWith("ApproveSelection")) {
            System.out.println("Filen er valgt" + e.paramString());
        }
    }

    /**
     * This method disposes of the panel and voe
     *
     * @param e
     */
    void closeButton_actionPerformed(ActionEvent e) {
        this.dispose();
        if (voe.isShowing()) {
            voe.dispose();
        }
    }

    /**
     * Returns the names of the parameters
     *
     * @return
     */
    public String[] getParameterNames() {
        return columnNames;
    }

    /**
     * Returns a Vector of JButtons
     *
     * @return
     */
    public Vector getParameterValues() {
        parameterValues = new Vector(table.getColumnCount());
        // One Show button per data column, with index i matching dvo[i]. Each call builds new
        // buttons.
        for (int i = 0; i < table.getColumnCount() - 1; i++) {
            JButton invoke = new JButton("Show");
            parameterValues.add(invoke);
            invoke.addActionListener(new ButtonAction(i, dvo, frame, table));
        }

        return parameterValues;
    }

    /**
     * Not implemented
     *
     * @param v Not implemented
     */
    public void setParameterValues(Vector v) {
    }

    /**
     * Shows the edit panel
     *
     * @param frame
     */
    public void editParameterValues(Frame frame) {
        this.pack();
        if (showAsTable) {
            // Same layout steps as the Show as table button in jbInit; keep both in step.
            table.getColumnModel().getColumn(0).setMinWidth(150);
            for (int i = 1; i < table.getColumnCount(); i++) {
                table.getColumnModel().getColumn(i).setMinWidth(75);
            }
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
            table.setPreferredScrollableViewportSize(new Dimension(tableWidth - 50, tableHeight - 100));
            pack();
            show();
            // Make sure the columnwise data are up to date:
            for (int i = 0; i < table.getColumnCount() - 1; i++) {
                Vector column = new Vector(table.getRowCount());
                for (int j = 0; j < table.getRowCount(); j++) {
                    column.add(table.getValueAt(j, i + 1));
                }
                dvo[i].setParameterValues(column);
            }


        } else
            voe.show();
    }

    /**
     * Not implemented, returns an empty Panel
     *
     * @return
     */
    public JPanel getPanel() {
        return new JPanel();
    }

    /**
     * Returns a JButton. When pressed, the edit panel is shown.
     *
     * @return
     */
    public JButton getButton() {
        // Created once and cached, so the listener is attached only once however often this is
        // called.
        if (button == null) {
            button = new JButton();
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editParameterValues(frame);
                }
            });

        }
        return button;
    }

    /**
     * Returns the title of the object
     *
     * @return
     */
    public String toString() {
        return name;
    }

    /**
     * Writes the objects to a file
     *
     * @param settingsFile
     */
    public void printVisualObject(Outfile settingsFile) {
        // Column objects are written in dvo order and read back in the same order. A file
        // therefore loads correctly only into a table with the same data columns.
        for (int i = 0; i < dvo.length; i++)
            dvo[i].printVisualObject(settingsFile);
    }

    /**
     * Reads the objects from a file
     *
     * @param li
     */
    public void readVisualObject(LineInput li) {
        for (int i = 0; i < dvo.length; i++) {
            dvo[i].readVisualObject(li);
            // The table shows the loaded column, as ButtonAction puts a column into the table.
            for (int j = 0; j < table.getRowCount(); j++) {
                table.setValueAt(dvo[i].getParameterValues().elementAt(j), j, i + 1);
            }
        }
    }

    /**
     * If mode is true, the table is shown when the edit panel is showed
     * otherwise the columns can be edited
     *
     * @param mode
     */
    public void setShowAsTable(boolean mode) {
        this.showAsTable = mode;
    }

    /**
     * Gives the width of the underlying panel
     * @return
     */
    public int getWidth() {
        // Returns the dialog's current width, not the width field that sizes the column editor.
        return super.getWidth();
    }
}
