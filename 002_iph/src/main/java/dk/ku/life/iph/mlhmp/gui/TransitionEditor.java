/*
 * Dialog for editing the parameters of an action's transition probability provider. The
 * constructor takes the parameter names and the provider from the action and calls jbInit, which
 * lays out one row per parameter. Each row is a label with a number field, or, for a deterministic
 * provider, a combo box of the next stage's states. OK runs every per-row MyAction and then writes
 * the shared parameter array back to the action's provider. Cancel and closing the window dispose
 * without writing.
 */
package dk.ku.life.iph.mlhmp.gui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Transition editor.
 */
public class TransitionEditor extends JDialog {


  private static final long serialVersionUID = 1L;
  JPanel panel1 = new JPanel();
  XYLayout xYLayout1 = new XYLayout();
  Panel bevelPanel1 = new Panel();
  Button button1 = new Button();
  Button button2 = new Button();
  JLabel nameLabel = new JLabel();
  JLabel basisLabel = new JLabel();
  JLabel interestLabel0 = new JLabel();
  JLabel interestLabel1 = new JLabel();
  JLabel interestLabel2 = new JLabel();
  JLabel interestLabel3 = new JLabel();
  DecimalFormat dcf = new DecimalFormat("0.0#");
  DecimalFormat dcf9 = new DecimalFormat("0.000000000#");
  String name;
  float basis;
  float interest;
  float stageLength;
  float precision;
  XYLayout xYLayout2 = new XYLayout();
  JLabel lengthLabel = new JLabel();
  JLabel precisionLabel = new JLabel();
  String[] navne;

  /** Probability provider. */
  ProbabilityProvider transition;
  /** Number. */
  int antal;

  /** My action. */
  MyAction[] ma;
  /** Combo box. */
  JComboBox jcb;
  /** Tool bar. */
  JToolBar jtb;

  /** Action. */
  Action action;
  
  /** Values. */
  DecimalField[] values;

  /** Parameter values. */
  float[] parameterValues;

  /**
   * Constructs editor.
   * @param frame parent frame
   * @param title title
   * @param modal modal dialog?
   * @param si action
   */
  public TransitionEditor(Frame frame, String title, boolean modal, Action si)
  {
    // This title is replaced by the setTitle call at the end of jbInit.
    super(frame, "Enter parameters", modal);

    navne = si.transition().getParameterNames();
    transition = si.transition();
    action = si;

    try {
      // A failure while building the layout is only printed; the dialog is still added and packed
      // with whatever was built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    getContentPane().add(panel1);
    pack();
  }

  /**
   * Initializes the components.
   * @throws Exception any Exception
   */
  private void jbInit() throws Exception
  {
    antal = this.navne.length;
    values = new DecimalField[antal];
    // The MyAction objects and the combo handler all share this one array, and OK passes it back
    // to setParameterValues.
    parameterValues = transition.getParameterValues();
    ma = new MyAction[antal];

    xYLayout1.setWidth(320);
    // Height grows 20 pixels per parameter over a base of 60, e.g. three parameters give 120.
    xYLayout1.setHeight(60 + 20 * antal);

    bevelPanel1.setLayout(xYLayout2);
    panel1.setLayout(xYLayout1);
    bevelPanel1.setBackground(Color.lightGray);
    panel1.setBackground(Color.lightGray);
    panel1.add(bevelPanel1, new XYConstraints(6, 7, 298, 20 * antal));
    for (int i = 0; i < antal; i++) {
      values[i] = new DecimalField(parameterValues[i], 30, dcf);
      values[i].setHorizontalAlignment(DecimalField.RIGHT);
      values[i].setToolTipText("Enter parameter value for " + navne[i]);
      ma[i] = new MyAction(i, parameterValues, values[i]);
       if(transition instanceof DeterministicProbabilityProvider)
       {
         // jcb is reassigned on each pass, so with several parameters only the last combo box
         // stays reachable through the field.
         jtb = new JToolBar();
         // The parameter stored for this row is the selected index into this list of next-stage
         // states.
         jcb=new JComboBox(action.next_stage().state());
         jcb.addActionListener(new ActionListener()
           {
             public void actionPerformed(ActionEvent e)
             {
               jcb_actionPerformed(e);
             }
           }
          );
 
         jtb.add(new JLabel(navne[i]),new XYConstraints(0,i*20,148,20));
         jtb.add(jcb);
         // The stored float is nudged up before truncation, so a value such as 1.9999999 still
         // selects index 2; it always reads parameter 0, whatever row i is.
         jcb.setSelectedIndex((int) (transition.getParameterValues()[0]+.00001));
         jcb.setEnabled(true);
         jcb.setLightWeightPopupEnabled(true);
         bevelPanel1.add(jtb,new XYConstraints(0,i*20,296,30));

       }
       else
       {
         bevelPanel1.add(new JLabel(navne[i]), new XYConstraints(0, i * 20, 148, 20));
         bevelPanel1.add(values[i], new XYConstraints(148, i * 20, 148, 20));
       }
    }
    button1.setLabel("OK");
    button1.addActionListener(new TEStandardDialog1_button1_actionAdapter(this));
    button2.setLabel("Cancel");
    button2.addActionListener(new TEStandardDialog1_button2_actionAdapter(this));
    this.addWindowListener(new TEStandardDialog1_this_windowAdapter(this));

    // The buttons sit one row below the last parameter, e.g. at y = 60 for two parameters.
    panel1.add(button1, new XYConstraints(69, 20 * (antal + 1), 74, 25));
    panel1.add(button2, new XYConstraints(162, 20 * (antal + 1), 77, 25));
    setTitle("Specify the parameters of the distribution");
    
  }


  /**
   * Button 1 action performed.
   * @param e action event
   */
  void button1_actionPerformed(ActionEvent e)
  {
    // Each row's MyAction runs before the array is written back, so whatever they do to
    // parameterValues is included in what the provider receives.
    for (int i = 0; i < antal; i++)
      ma[i].actionPerformed(e);
    action.transition().setParameterValues(parameterValues);
    dispose();
  }

  /**
   * Button 2 action perfomed.
   * @param e action event
   */
  void button2_actionPerformed(ActionEvent e)
  {
    // Cancel writes nothing back through setParameterValues.
    dispose();
  }

  /**
   * This window closing.
   * @param e window event
   */
  void this_windowClosing(WindowEvent e)
  {
    dispose();
  }
  
  public void jcb_actionPerformed(ActionEvent e)
  {
    int i = jcb.getSelectedIndex();
    parameterValues[0] = i;
    // values[0] is kept in step with the combo choice even though the deterministic branch never
    // places that field on the panel.
    values[0].setValue(parameterValues[0]);
  }


}
