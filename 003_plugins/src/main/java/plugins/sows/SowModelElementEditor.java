/*
 * Dialog with one labelled number field per parameter of a model element, which passes the edited
 * values back to that element on OK. The constructor takes the names from the element. jbInit
 * reads the element's current values and builds a row with a label and a DecimalField for each
 * name. Each row gets a MyAction tied to its field and to the shared parameterValues array. OK
 * runs every MyAction in row order and then calls setParameterValues with that array, while Cancel
 * and closing the window only dispose.
 */
package plugins.sows;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.gui.DecimalField;
import dk.ku.life.iph.mlhmp.gui.MyAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SowModelElementEditor extends JDialog {
  JPanel panel1 = new JPanel();
  JPanel buttons = new JPanel();
  DecimalFormat dcf; // format for numbers
  DecimalFormat dcf9; // format for numbers
  String name;
  String[] navne;
  int antal; // number of parameters
  MyAction[] ma; // array to hold actions for the DecimalFields
  JScrollPane scroll;
  SowModelElement action;
  DecimalField[] values;
  /**
   * Read from the element in jbInit and shared with every MyAction. It needs at least one entry
   * per parameter name.
   */
  float[] parameterValues;
  /**
   * Dialog width in pixels. It sets the label and field columns and the scroll pane's preferred
   * width.
   */
  int width;
  Button button2 = new Button();
  Button button1 = new Button();
  JPanel bevelPanel1 = new JPanel();
  XYLayout xYLayout2 = new XYLayout();
  //---------------------------------------------------------------------------

  public SowModelElementEditor(Frame frame, String title, boolean modal,
                        SowModelElement element, int width) {
    super(frame, "Enter parameters: " + title, modal);
    xYLayout2 = new XYLayout();
    scroll = new JScrollPane(bevelPanel1);
    button1 = new Button();
    button2 = new Button();
    dcf = new DecimalFormat("0.0#");
    // Fields use this pattern, which shows at least nine and at most ten decimals.
    dcf9 = new DecimalFormat("0.000000000#");
    navne = element.getParameterNames();
    action = element;
    this.width = width;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    getContentPane().add(panel1);
    pack();
  }


  //---------------------------------------------------------------------------

  private void jbInit() throws Exception {
    // The parameter count comes from the names, so the values array must be at least this long.
    antal = navne.length;
    values = new DecimalField[antal];
    parameterValues = action.getFloatParameterValues();

    ma = new MyAction[antal];

    panel1.setLayout(new BorderLayout());
    button2.setLabel("Cancel");
    button2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        button2_actionPerformed(e);
      }
    });

    button1.setLabel("OK");
    button1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        button1_actionPerformed(e);
      }
    });

    bevelPanel1.setLayout(xYLayout2);
    bevelPanel1.setBackground(Color.lightGray);
    // The layout area is the width less 22 pixels, by 20 pixels per row plus 5. For example, width
    // 400 and 10 parameters give 378 by 205.
    xYLayout2.setWidth(width - 22);
    xYLayout2.setHeight(20 * antal + 5);
    panel1.add(buttons, BorderLayout.SOUTH);
    buttons.add(button1, null);
    buttons.add(button2, null);
    panel1.setBackground(Color.lightGray);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    panel1.add(scroll, BorderLayout.CENTER);
    scroll.getViewport().add(bevelPanel1, null);
    for(int i = 0; i < antal; i++) {
      values[i] = new DecimalField(parameterValues[i], 30, dcf9);
      values[i].setHorizontalAlignment(DecimalField.RIGHT);
      values[i].setToolTipText("Enter parameter value for " + navne[i]);
      // Each action is given its row index, the shared array and its field, and runs only when OK
      // is pressed.
      ma[i] = new MyAction(i, parameterValues, values[i]);
      // Row i sits at y = i*20. With width 400, the label spans x 5 to 228 and the field spans x
      // 228 to 376.
      bevelPanel1.add(new JLabel(navne[i]),
          new XYConstraints(5, i * 20, width-177, 20));
      bevelPanel1.add(values[i], new XYConstraints(width-172, i*20, 148, 20));
    }
    // Visible height is capped at 600, so 40 parameters, 805 pixels of rows, scroll instead of
    // enlarging the dialog.
    scroll.setPreferredSize(new Dimension(width, Math.min(20 * antal + 5, 600)));
  } // end jbInit()

  void button1_actionPerformed(ActionEvent e) {
    // Every action runs before setParameterValues, which then receives the shared parameterValues
    // array.
    for(int i = 0; i < antal; i++)
      ma[i].actionPerformed(e);
    action.setParameterValues(parameterValues);
    dispose();
  }


  //---------------------------------------------------------------------------

  void button2_actionPerformed(ActionEvent e) {
    // Closes without calling setParameterValues.
    dispose();
  }


  //---------------------------------------------------------------------------

  void this_windowClosing(WindowEvent e) {
    dispose();
  }

} // end SowModelElementEditor

//------------------------------------------------------------------------------
