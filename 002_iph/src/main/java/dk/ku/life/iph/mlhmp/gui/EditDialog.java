/*
 * Swing dialog that also serves as the JTree cell editor for process, stage, state and action
 * nodes. getTreeCellEditorComponent tries casts in that order, keeps the node in a typed field and
 * sets one kind flag. Process nodes get a plain label, stage nodes a text field, and state nodes a
 * read-only table. Actions get a text field, or with labelsOnly false a full parameter editor.
 * That editor works on a copy si of the action d; stopCellEditing, run by the OK button, copies
 * label, discount, transition, quantities and any initial distribution from si back into d. Cancel
 * leaves d's parameters as they were.
 */
package dk.ku.life.iph.mlhmp.gui;

import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.ArrayProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.BinomialProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DeterministicProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.DummyProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.LimidAction;
import dk.ku.life.iph.mlhmp.api.NormalProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.PoissonProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.ProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.api.SparseProbabilityProvider;
import dk.ku.life.iph.mlhmp.api.Stage;
import dk.ku.life.iph.mlhmp.api.State;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreeCellEditor;

/**
 * Implements TreeCellEditor itself, so the same instance, with its fields for the current node, is
 * reused for every tree cell edited.
 */
public class EditDialog extends JDialog implements TreeCellEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Index constants that match the entry order of sharingChoice: entry 0 shows the transition
	 * distribution, entry 1 the initial one.
	 */
	public  static final int NEXT_STAGE_TRANSITION_VIEW=0;
	public  static final int INITIAL_STATE_PROBABILITY_VIEW=1;
	  
  JPanel panel1 = new JPanel();
  JPanel panel2 = new JPanel();
  JPanel labelPnanel = new JPanel();
  FlowLayout labelLayout = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JToolBar jToolBar1 = new JToolBar();
  JButton jButton1 = new JButton();
  JButton jButton2 = new JButton();
  JButton jButton3 = new JButton();
  JButton jButton4 = new JButton();
  JTable jTable1;
  JTable jTable1NotEditable;
  JTable jTable2;
  JTable jTable2NotEditable;
  JTable jTable3;
  JTable jTable4;
  JComboBox distributionChoice;
  JComboBox sharingChoice;
  boolean isDistributionEditable = false;
  /**
   * Entries of distributionChoice, shown through their toString.
   * distributionChoice_actionPerformed switches on the selected index, so this order (array,
   * deterministic, sparse, dummy, normal, binomial, Poisson, select) must stay in step with that
   * switch. The last entry is the neutral choice that the handler ignores.
   */
  ProbabilityProvider[] pp = new ProbabilityProvider[8];
  JLabel distType = new JLabel("Distribution");
  /**
   * Pattern keeps at least one integer digit and one or two fraction digits, so 0.5 shows as "0.5"
   * and 1.234 as "1.23"; the symbols come from the default locale.
   */
  DecimalFormat dcf = new DecimalFormat("#0.0#");
  {
    dcf.setDecimalFormatSymbols(new DecimalFormatSymbols());
  }
  final DecimalField df = new DecimalField(0.0f, 30, dcf);
  final DecimalField df1 = new DecimalField(0.0f, 30, dcf);
  final DecimalField dfn = new DecimalField(0.0f, 30, dcf);
  final DecimalField dfn1 = new DecimalField(0.0f, 30, dcf);
  DefaultTableCellRenderer dftc = new DefaultTableCellRenderer();
  DefaultTableCellRenderer dftcWhite = new DefaultTableCellRenderer();
  /**
   * Returns the field's value as a Float rather than the raw text, so the table model receives a
   * number.
   */
  DefaultCellEditor dce = new DefaultCellEditor(df) {
		private static final long serialVersionUID = 1L;

	public  Object getCellEditorValue() {
		return new Float(df.getValue());
	}
  };
  DefaultCellEditor dce1 = new DefaultCellEditor(df1) {
		private static final long serialVersionUID = 1L;

	public  Object getCellEditorValue() {
		return new Float(df1.getValue());
	}
  };
  /**
   * The node being edited, one field per kind; d is the action in the tree and si the working copy
   * the dialog edits.
   */
  dk.ku.life.iph.mlhmp.api.Process pr;
  Stage stg;
  State sta;
  Action si;
  Action d;
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel labelLabel1 = new JLabel();
  JLabel sumLabel=new JLabel("Probability sum:");
  JTextField jTextField1 = new JTextField(50);
  JTextField jTextField2 = new JTextField(35);
  JTextField jTextField3 = new JTextField(20);
  /**
   * Set by getTreeCellEditorComponent; stopCellEditing, cancelCellEditing and getCellEditorValue
   * read them to decide what to write back or return.
   */
  boolean isProcess = false;
  boolean isStage = false;
  boolean isState = false;
  boolean isAction = false;
  JButton jtf = new JButton("Edit");
  /**
   * Holds a single listener: adding replaces the previous one, and removing clears it whatever is
   * passed.
   */
  CellEditorListener l;
  MyTableModelAsColumns myModel;
  MyTableModelAsColumnsNotEditable myModelNotEditable;
  MyTableModel1 myModel1;
  MyTableModel1NotEditable myModel1NotEditable;
  MyTableModel2 myModel2;
  JTableHeader jth;
  JScrollPane jScrollPane1;
  JScrollPane jScrollPane2;
  JScrollPane jScrollPane3;
  float probsum;
  /**
   * True by default, meaning tree edits change only text labels; when false, editing an action
   * builds the full parameter dialog and a state returns the Edit button.
   */
  boolean labelsOnly = true;
  DefaultListSelectionModel dlsm = new DefaultListSelectionModel();
  Frame parent;
  FlowLayout flowLayout2 = new FlowLayout();
  TransitionEditor transEd;
  JComboBox jcb;
  DefaultComboBoxModel comboModel;

	
  /**
   * Any exception from jbInit is printed rather than thrown, so the dialog is still constructed,
   * possibly only partly laid out.
   */
  public  EditDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    parent=frame;
    df.setHorizontalAlignment(SwingConstants.RIGHT);
    try  {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  /**Component initialization*/
  void jbInit() throws Exception    {
    jButton1.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    jButton1_actionPerformed(e);
  }
});
    jButton2.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    jButton2_actionPerformed(e);
  }
});
    
    flowLayout1.setAlignment(FlowLayout.LEFT);
    labelLabel1.setText("Label");
    jtf.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jtf_actionPerformed(e);
      }
    });
    jTextField1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextField1_actionPerformed(e);
      }
    });
    labelPnanel.setLayout(flowLayout1);
    jTable1 = new JTable(new MyTableModelAsColumns(this));
    jTable1.setCellEditor(dce);
    jTable1.setAutoCreateColumnsFromModel(true);
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable1.setPreferredScrollableViewportSize(new Dimension(400, 100));
    jTable1.clearSelection();
    jTable1.addRowSelectionInterval(0,0);
    for(int i=0;i<jTable1.getColumnCount();i++)
    	jTable1.getColumnModel().getColumn(i).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(200);
    jTable1NotEditable = new JTable(new MyTableModelAsColumnsNotEditable());
    jTable1NotEditable.setAutoCreateColumnsFromModel(true);
    jTable1NotEditable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable1NotEditable.setPreferredScrollableViewportSize(new Dimension(400, 100));
    jTable1NotEditable.clearSelection();
    jTable1NotEditable.addRowSelectionInterval(0,0);
    jTable2 = new JTable(new MyTableModel1());
    jTable2.setCellEditor(dce1);
    jTable2.setAutoCreateColumnsFromModel(true);
    jTable2.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable2.setPreferredScrollableViewportSize(new Dimension(200, 100));
    jTable2NotEditable = new JTable(new MyTableModel1NotEditable());
    jTable2NotEditable.setAutoCreateColumnsFromModel(true);
    jTable2NotEditable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable2NotEditable.setPreferredScrollableViewportSize(new Dimension(200, 100));
    jTable3 = new JTable(new MyTableModel2());
    jTable3.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    jTable1.setColumnSelectionAllowed(true);
    jTable1.setCellSelectionEnabled(true);
    jTable2.setEditingColumn(0);
    jTextField3.setBackground(Color.lightGray);
    jTextField3.setEditable(false);
    jTable3.setAutoCreateColumnsFromModel(true);
    dftc.setFont(new Font("Dialog",Font.BOLD,12));
    dftc.setBorder(null);
    dftc.setBackground(Color.lightGray);
    jTable3.setPreferredScrollableViewportSize(new Dimension(200, 100));
    panel1.setAlignmentY((float) 0.0);
    panel1.setAlignmentX((float) 0.0);
    jButton1.setText("OK");
    jButton2.setText("Cancel");
    jButton4.setText("Print");
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    jtf.setMaximumSize(new Dimension(100, 17));
    jtf.setMinimumSize(new Dimension(55, 17));
    jtf.setPreferredSize(new Dimension(55, 15));
    panel1.add(jToolBar1, BorderLayout.SOUTH);
    jToolBar1.add(jButton1, null);
    jToolBar1.add(jButton2, null);
    jToolBar1.add(jButton4, null);
    panel1.add(labelPnanel, BorderLayout.NORTH);
    this.getContentPane().add(panel1);
    panel1.setLayout(borderLayout2);
    labelPnanel.add(labelLabel1);
    labelPnanel.add(jTextField2);
    labelPnanel.add(sumLabel);
    labelPnanel.add(jTextField3);
    // Sample providers that serve as combo entries; the handler builds its own providers from the
    // current destination count rather than reusing these parameters.
    pp[0]= new ArrayProbabilityProvider(4);
    pp[1]= new DeterministicProbabilityProvider(1);
    
    int[]spi={1,2,3};
    float[]spf={0.33333f,0.33333f,0.33334f};
    pp[2]= new SparseProbabilityProvider(spi,spf);
    pp[3]= new DummyProbabilityProvider();
    pp[4]= new NormalProbabilityProvider(2.0f,1.0f,5);
    pp[5]= new BinomialProbabilityProvider(0.5f, 1);
    pp[6]= new PoissonProbabilityProvider(1.0f, 2);
    pp[7]=new SelectProbabilityProvider();
    distributionChoice=new JComboBox(pp);
    distributionChoice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        distributionChoice_actionPerformed(e);
      }
    });
    jToolBar1.setLayout(flowLayout2);
    sharingChoice=new JComboBox(new String[] {"Transition distribution","Initial distribution"});
    sharingChoice.setSelectedIndex(0);
    sharingChoice.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sharingChoice_actionPerformed(e);
      }
    });
    // Becomes true only once the Edit button has opened the dialog.
    shown=false;
  }

  /**
   * Each failed cast throws ClassCastException and moves on to the next kind, so the order
   * Process, Stage, State, Action decides which kind a value counts as. Only the flags of the kind
   * that matched are left true.
   */
  public  Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
    try {
      dk.ku.life.iph.mlhmp.api.Process p = (dk.ku.life.iph.mlhmp.api.Process) value;
      pr = p;
      isProcess = true;
      isStage = false;
      isState = false;
      isAction = false;
      JLabel lab = new JLabel(pr.getLabel());
      return lab;
    }
    catch (ClassCastException e1) {
      //if value is cast to process and fails -> try to cast to stage
      try {
        Stage stage = (Stage) value;
        stg = stage;
        isProcess = false;
        isStage = true;
        isState = false;
        isAction = false;
        jTextField1.setText(stg.getLabel());
        return jTextField1;
      }
      catch (ClassCastException e2) {
        //if value is cast to stage and fails -> try to cast to state
        try {
          State state = (State) value;
          sta =  state;
          isProcess = false;
          isStage = false;
          isState = true;
          isAction = false;
          setTitle("View parameters");

          // "   ".getClass() is String.class, so every String cell in the state table uses the
          // bold gray renderer dftc. The toolbar is rebuilt with only Close and Print.
          jTable4=new JTable(new StateTableModel(sta));
          jTable4.setSize(300,90);
          jTable4.setAutoCreateColumnsFromModel(true);
          jTable4.setDefaultRenderer("   ".getClass(),dftc);
          panel1.removeAll();
          jButton2.setText("Close");
          jScrollPane1 = new JScrollPane(jTable4);
          panel1.add(jScrollPane1, BorderLayout.CENTER);
          panel1.add(jToolBar1, BorderLayout.SOUTH);
          jToolBar1.removeAll();
          jToolBar1.add(jButton2, null);
          jToolBar1.add(jButton4, null);
          panel1.setLayout(borderLayout2);
          pack();
          jtf.setText(sta.getLabel());
          jTextField1.setText(sta.toString());
          if (labelsOnly) {
            return jTextField1;
          }
          else {
            return jtf;
          }

        }
        catch (ClassCastException e3) {
          try {
            // Copy constructors give si the same concrete type as d. The LimidAction check runs
            // last, so its copy replaces any copy made just before.
            d = (Action) value;
	    isDistributionEditable=d.transition().isEditable();
          	if(d instanceof SharingAction)	    
            si = new SharingAction((SharingAction)d);
            else
            	si = new Action(d);
            if(d instanceof LimidAction)
            	si=new LimidAction((LimidAction)d);
            isProcess = false;
            isStage = false;
            isState = false;
            isAction = true;
            if (!labelsOnly) {
              myModel = new MyTableModelAsColumns(this,si);
              myModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                  myModel_tableChanged(e);
                }
              });
              myModelNotEditable=new MyTableModelAsColumnsNotEditable(si);
	      // Re-read from the new model, which can differ from the value taken from d's transition
	      // just above.
	      isDistributionEditable=myModel.getDistribution().isEditable();	
              setTitle("Edit parameters for action \"" + si.toString() + "\" in state \"" + (State) d.getParent() + "\" at stage \"" + (Stage) d.getParent().getParent() + "\" of \"" + d.getParent().getParent().getParent()+"\"");
              jTextField2.setText(si.getLabel());
              // The editable jTable1 is prepared when the distribution can be edited or the
              // discount is a per-stage float array. It shares dlsm so that row 0 can be
              // re-selected below.
              if(isDistributionEditable || si.discount() instanceof float[]){
	      jTable1.setSelectionModel(dlsm);
			  jTable1.setModel(myModel);
							      jTable1.getColumnModel().getColumn(0).setCellRenderer(dftc);
									jTable1.getColumnModel().getColumn(0).setCellRenderer(dftc);
							}
							else{
							  jTable1NotEditable.setModel(myModelNotEditable);
              				jTable1NotEditable.getColumnModel().getColumn(0).setCellRenderer(dftc);
              				jTable1NotEditable.setBackground(Color.lightGray);
							}
  							dlsm.clearSelection();
							dlsm.setSelectionInterval(0,0);
							panel1.removeAll();
              // A read-only table is used when the transition is not pre-known and either the
              // action has a child, or the transition is not editable and the discount is not a
              // float array. For example, an action with a child and an unknown transition falls
              // in the first case, and the read-only table gets its model and renderer just below.
              if (!si.transition().isPreKnown() && (si.child()!=null || !si.transition().isEditable() && !(si.discount() instanceof float[]))) {
                	if(si.child()!=null){
                  	jTable1NotEditable.setModel(myModelNotEditable);
                  jTable1NotEditable.getColumnModel().getColumn(0).setCellRenderer(dftc);
                  jTable1NotEditable.setBackground(Color.lightGray);
						}
                  jScrollPane1 = new JScrollPane(jTable1NotEditable);
              }
              else {
	              	jScrollPane1 = new JScrollPane(jTable1);
              }
              panel1.add(jScrollPane1, BorderLayout.CENTER);
              myModel1 = new MyTableModel1(si);
              myModel1NotEditable = new MyTableModel1NotEditable(si);
              jTable2.setModel(myModel1);
              jTable2NotEditable.setModel(myModel1NotEditable);
              jTable2.getColumnModel().getColumn(0).setCellRenderer(dftc);
              jTable2NotEditable.getColumnModel().getColumn(0).setCellRenderer(dftc);
              jTable2NotEditable.setBackground(Color.lightGray);
              // The table built from MyTableModel1 is read-only for actions with a child and for
              // LimidAction copies.
              if (si.child() != null || (si instanceof LimidAction)) {
                jScrollPane2 = new JScrollPane(jTable2NotEditable);
              }
              else {
                  jScrollPane2 = new JScrollPane(jTable2);
              }
              myModel2 = new MyTableModel2(si);
              jTable3.setModel(myModel2);
              jTable3.setDefaultRenderer("    ".getClass(),dftc);
              jScrollPane3 = new JScrollPane(jTable3);
              panel1.add(jScrollPane3, BorderLayout.EAST);
              panel1.add(jScrollPane2, BorderLayout.WEST);
              jButton1.setText("OK");
              jButton2.setText("Cancel");
              panel1.add(jToolBar1, BorderLayout.SOUTH);
              panel1.add(labelPnanel, BorderLayout.NORTH);
              jToolBar1.removeAll();
              jToolBar1.add(jButton1, null);
              jToolBar1.add(jButton2, null);
              jToolBar1.add(jButton4, null);
              // The transition/initial switch is offered only for SharingAction copies, the only
              // ones handled by sharingChoice_actionPerformed.
              if (si instanceof SharingAction){
              	jToolBar1.add(new JLabel("Show:"), null);
              	jToolBar1.add(sharingChoice, null);
              }
              jToolBar1.add(distType, null);
              jToolBar1.add(distributionChoice, null);
              jToolBar1.add(new JLabel("Select target state"));
              // Starts from the states of the next stage; updateChoices then swaps in the model's
              // destination list. The combo stays disabled until a deterministic distribution is
              // chosen.
              comboModel=new DefaultComboBoxModel(si.next_stage().state());
              jcb=new JComboBox(comboModel);
              jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  jcb_actionPerformed(e);
                }
              });
              // The distribution type can be changed only for actions without a child.
              if(si.child()==null)distributionChoice.setEnabled(true);else distributionChoice.setEnabled(false);
              jToolBar1.add(jcb);
              jcb.setEnabled(false);
              panel1.setLayout(borderLayout2);
              updateSum();
              labelPnanel.removeAll();
              labelPnanel.add(labelLabel1);
              labelPnanel.add(jTextField2);
              labelPnanel.add(sumLabel);
              labelPnanel.add(jTextField3);
              pack();
              ProbabilityProvider probProv=myModel.getDistribution();
              if(probProv.isEditable() ||  si.discount() instanceof float[]){
                jTable1.editCellAt(0, jTable1.getColumnCount()-1);
                jTable1.editingCanceled(null);
              }
              
              jTable2.editCellAt(0,1);
              jTable2.editingCanceled(null);
              pack();
              jtf.setText(si.toString());
              if(probProv.isEditable()){
                jTable1.prepareEditor(dce,0,1);
              }

              jTextField1.setText(si.getLabel());
              // Runs last, after all models and tables are in place, because it may fire the combo
              // handlers, which use myModel, jcb and jTable3.
              updateChoices(probProv);
            }
            else {
              // In label-only mode nothing else is built; stopCellEditing later copies this text
              // into si and then into d.
              jTextField1.setText(si.getLabel());
              return jTextField1;
            }
            // Fits whichever transition table this flag selected above.
            if(isDistributionEditable)
            	jTable1.sizeColumnsToFit(-1);
            else
            	jTable1NotEditable.sizeColumnsToFit(-1);
            jTable2.sizeColumnsToFit(-1);
            jTable2NotEditable.sizeColumnsToFit(-1);
            jTable3.sizeColumnsToFit(-1);
            pack();
            return jtf;
          }
          catch (ClassCastException e4) {
            // Values of any other type get the text field with whatever text it already held, and
            // the kind flags are left unchanged.
            return jTextField1;
          }
        }
      }
    }
  }

  /**
   * Resets distributionChoice to its neutral last entry, whose handler does nothing, and reloads
   * the destination list. For a deterministic provider, parameter 0 is the destination index.
   * Adding 0.00001 keeps a value stored as 2.9999998f from truncating to 2: it becomes 3. When the
   * index is in range, selecting it and then entry 1 of distributionChoice triggers both combo
   * handlers, which rebuild the models.
   */
  private void updateChoices(ProbabilityProvider probProv) {
    distributionChoice.setSelectedIndex(pp.length-1);
    comboModel=new DefaultComboBoxModel(myModel.getDestinationStates());
    jcb.setModel(comboModel);
    if(probProv instanceof DeterministicProbabilityProvider){
      jcb.setEnabled(true);
      int selectedIndex=(int)(probProv.getParameterValues()[0]+0.00001);
      if(selectedIndex<myModel.getDestinationCount()){
        jcb.setSelectedIndex(selectedIndex);
        distributionChoice.setSelectedIndex(1);
      }
    }
  }
  /**
   * For an action this returns the copy si, not the tree's action d.
   */
  public  Object getCellEditorValue() {
    if (isStage) {
      return stg;
    }
    if (isState) {
      return sta;
    }
    if (isAction) {
      return si;
    }
    return pr;
  }

  /**
   * Mouse events start editing only on a double click; any other event is accepted unless the
   * process flag is set.
   */
  public  boolean isCellEditable(EventObject anEvent) {
    try {
      if (anEvent instanceof MouseEvent) {
        if (((MouseEvent) anEvent).getClickCount() < 2) return false;
      }
    }
    catch (Exception e) {
      return false;
    }
    if (isProcess) {
      return false;
    }
    return true;
  }
  public  boolean shouldSelectCell(EventObject anEvent) {
    return true;
  }
  /**
   * The label comes from jTextField1 in label-only mode and from jTextField2 otherwise. The
   * discount is copied to d as its stage length and must be a Float or a float[]; any other type
   * fails on the cast. Resetting sharingChoice at the end triggers sharingChoice_actionPerformed,
   * so a sharing action reopens on the transition view.
   */
  public  boolean stopCellEditing() {
    if (isStage) {
      stg.setLabel(jTextField1.getText());
    }
    if (isState) {
      sta.setLabel(jTextField1.getText());
    }
    if (isAction) {
      if (labelsOnly) {
        si.setLabel(jTextField1.getText());
      }
      else {
        si.setLabel(jTextField2.getText());
      }
      jtf.setText(si.toString());
      d.setLabel(si.getLabel());
      if(si.discount() instanceof Float)d.setStageLength(((Float)si.discount()).floatValue());
      else d.setStageLength((float[])si.discount());
      if(!labelsOnly)myModel.setView(sharingChoice.getSelectedIndex());
      if (si instanceof SharingAction)
      ((SharingAction)d).setInitialDistribution(((SharingAction)si).initial());
      d.setTransition(si.transition());
      d.setQuantities(si.getQuantities());
      if(!labelsOnly)sharingChoice.setSelectedIndex(NEXT_STAGE_TRANSITION_VIEW);
    }
    return true;
  }
  /**
   * Stage and state labels still take the text field's content. For actions, only label-only mode
   * writes to d, so in the full dialog d's parameters stay unchanged.
   */
  public  void cancelCellEditing() {
    if (isProcess) {
      isProcess = false;
    }
    if (isStage) {
      stg.setLabel(jTextField1.getText());
    }
    if (isState) {
      sta.setLabel(jTextField1.getText());
    }
    if (isAction) {
      if (labelsOnly) {
        d.setLabel(jTextField1.getText());
      }
    }
    if(!labelsOnly) sharingChoice.setSelectedIndex(NEXT_STAGE_TRANSITION_VIEW);
  }
  public  void addCellEditorListener(CellEditorListener l) {
    this.l = l;
  }
  public  void removeCellEditorListener(CellEditorListener l) {
    this.l = null;
  }
  
  void dce_editingStopped(ChangeEvent e) {
    if (dce.stopCellEditing()) {
      float pvalue = ((Float) dce.getCellEditorValue()).floatValue();
    }
  }

  /**
   * Pressing Enter applies stage and state labels at once; actions wait for stopCellEditing.
   */
  void jTextField1_actionPerformed(ActionEvent e) {
    if (isStage) {
      stg.setLabel(jTextField1.getText());
    }
    if (isState) {
      sta.setLabel(jTextField1.getText());
    }
  }
  boolean shown;
  /**
   * For a modal dialog setVisible blocks until the dialog is closed, so shown is set only
   * afterwards.
   */
  void jtf_actionPerformed(ActionEvent e) {
    pack();
    setVisible(true);
    shown=true;
  }

  /**
   * For actions without a child, closing is refused while the editable transition table shown in
   * the scroll pane, or jTable2, still has an open edit. Otherwise the pending cell edit is
   * committed, the editor fields are cleared, the values are copied back to d and the dialog is
   * disposed.
   */
  void jButton1_actionPerformed(ActionEvent e) {
  	if(si.child()==null && ((jTable1.isEditing() && si.transition().isEditable()&& jScrollPane1.getViewport().getComponent(0)==jTable1)|| jTable2.isEditing())){	    
    JOptionPane.showMessageDialog(this, "Finish editing of both tables before closing! Editing is finished by pressing the ENTER-key or by selecting an other cell.", "Warning", JOptionPane.WARNING_MESSAGE);
  } else { 
    if (dce.stopCellEditing()) {
      df.setText("");df1.setText("");
      if (stopCellEditing()) {
        this.dispose();
      }
    }
  }
  }

  /**
   * Drops any open cell edits and clears the editor fields before disposing, so the next opening
   * starts empty.
   */
  void jButton2_actionPerformed(ActionEvent e) {
    cancelCellEditing();
    dce.cancelCellEditing();
    dce1.cancelCellEditing();
    df.setText("");df1.setText("");
    this.dispose();
  }

  void myModel_tableChanged(TableModelEvent e) {
    updateSum();
  }

  void df_actionPerformed(ActionEvent e) {
    dce.stopCellEditing();
  }

  public  void onlyLabels(boolean lab) {
    labelsOnly = lab;
  }

  void jTable1_mousePressed(MouseEvent event) {
  }

  /**
   * getPrintJob returns null when the print dialog is cancelled, and then nothing is printed;
   * otherwise the whole dialog is painted onto the printer page.
   */
  void jButton4_actionPerformed(ActionEvent e) {
    PrintJob pjob = getToolkit().getPrintJob(parent,"Printing Test", null);
    if (pjob != null) {
      Graphics pg = pjob.getGraphics();
      if (pg != null) {
        printAll(pg);
        pg.dispose();
      }
      pjob.end();
    }
  }

  /**
   * The last entry is skipped. Index 3, or any index without a case, leaves a fresh
   * DummyProbabilityProvider. Array and sparse choices convert the old distribution for the
   * current destination count; the sparse case does so even if the old one was already sparse. For
   * normal, binomial and Poisson, the provider is set on si and a modal TransitionEditor asks for
   * its parameters. With 5 destinations, binomial gets (0.5, 4) and Poisson (1.0, 4), while normal
   * gets 5.
   */
  void distributionChoice_actionPerformed(ActionEvent e) {
    if(distributionChoice.getSelectedIndex()<pp.length-1){
    ProbabilityProvider oldDist=myModel.getDistribution();
    ProbabilityProvider newDist=new DummyProbabilityProvider();
    int destinationCount=myModel.getDestinationCount();
    switch (distributionChoice.getSelectedIndex()) {
      case 0:
        if(!(oldDist instanceof ArrayProbabilityProvider)) {
          newDist=new ArrayProbabilityProvider(oldDist,destinationCount);
        }
        else
          newDist=oldDist;
        break;
      case 1:
      // A new deterministic provider starts at destination 0; selecting it in jcb triggers
      // jcb_actionPerformed.
      if(!(oldDist instanceof DeterministicProbabilityProvider)) {
        newDist=new DeterministicProbabilityProvider(0);
      }
      else
          newDist=oldDist;
      jcb.setEnabled(true);
      jcb.setSelectedIndex((int)(newDist.getParameterValues()[0]+0.00001));
        break;
      case 2:
        newDist=new SparseProbabilityProvider(oldDist,destinationCount);
        break;
      case 4:
        if(!(oldDist instanceof NormalProbabilityProvider)) {
          newDist=new NormalProbabilityProvider(0.0f,0.0f,destinationCount);
        }
        else
          newDist=oldDist;
          si.setTransition(newDist);
          transEd=new TransitionEditor(parent,"Enter Parameters",true,si);
          transEd.setVisible(true);
        break;
      case 5:
        if(!(oldDist instanceof BinomialProbabilityProvider)) {
          newDist=new BinomialProbabilityProvider(0.5f,destinationCount-1);
        }
        else
          newDist=oldDist;
          si.setTransition(newDist);
          transEd=new TransitionEditor(parent,"Enter Parameters",true,si);
          transEd.setVisible(true);
        break;
      case 6:
        if(!(oldDist instanceof PoissonProbabilityProvider)) {
          newDist=new PoissonProbabilityProvider(1.0f,destinationCount-1);
        }
        else
          newDist=oldDist;
          si.setTransition(newDist);
          transEd=new TransitionEditor(parent,"Enter Parameters",true,si);
          transEd.setVisible(true);
        break;
    }

    // Both models are switched to the new provider and rebound to their tables so they redraw, and
    // the sum and the right-hand table are rebuilt to match.
    myModel.setActiveDistribution(newDist);
    myModelNotEditable.setActiveDistribution(newDist);

    myModel.setView(sharingChoice.getSelectedIndex());
    myModelNotEditable.setView(sharingChoice.getSelectedIndex());
    jTable1.setModel(myModel);
    jTable1NotEditable.setModel(myModelNotEditable);
    updateSum();
    myModel2 = new MyTableModel2(si);
    jTable3.setModel(myModel2);
    jTable1.sizeColumnsToFit(-1);
      jTable1NotEditable.sizeColumnsToFit(-1);
      jTable3.sizeColumnsToFit(-1);
    }
  }
  /**
   * Stores the selected destination index as the single parameter of the copy's transition.
   * Picking the third state stores {2.0f}, which updateChoices reads back as index 2. Both models
   * and jTable3 are rebuilt so they show the new target.
   */
  public  void jcb_actionPerformed(ActionEvent e) {
    int i=jcb.getSelectedIndex();
    float [] pv=new float[1];
    pv[0]=(float)i;
    si.transition().setParameterValues(pv);
    myModel=new MyTableModelAsColumns(this,si);
    myModelNotEditable=new MyTableModelAsColumnsNotEditable(si);
    myModel.setView(sharingChoice.getSelectedIndex());
    myModelNotEditable.setView(sharingChoice.getSelectedIndex());

    jTable1.setModel(myModel);
    jTable1NotEditable.setModel(myModelNotEditable);
    updateSum();
    myModel2 = new MyTableModel2(si);
    jTable3.setModel(myModel2);
    jTable1.sizeColumnsToFit(-1);
    jTable1NotEditable.sizeColumnsToFit(-1);
    jTable3.sizeColumnsToFit(-1);
  }

  /**
   * Adds the first getDestinationCount entries of the model's probabilities; for {0.25, 0.75} the
   * field shows "1.0". Before any action model exists it does nothing.
   */
  private void updateSum() {    
    if(myModel!=null){    
    probsum=0;
    float [] probs=myModel.getProb();
    int count=myModel.getDestinationCount();
    for(int i=0;i<count;i++){
      probsum+=probs[i];
    }
    jTextField3.setText(new StringBuffer().append(probsum).toString());
  }
  }

	/**
	 * Switches the same models between the transition view (0) and the initial view (1) of a
	 * sharing action. It then refreshes editability, the choice combos and jTable3 for the
	 * distribution now shown.
	 */
	public  void sharingChoice_actionPerformed(ActionEvent e) {
		if(si instanceof SharingAction){
  		myModel.setView(sharingChoice.getSelectedIndex());
    	myModelNotEditable.setView(sharingChoice.getSelectedIndex());
    	jTable1.setModel(myModel);
    	jTable1NotEditable.setModel(myModelNotEditable);
    	updateSum();
	isDistributionEditable=myModel.getDistribution().isEditable(); 
	  updateChoices(myModel.getDistribution());
    	myModel2 = new MyTableModel2(si);        	
    	jTable3.setModel(myModel2);
	    jTable1.sizeColumnsToFit(-1);
    	jTable1NotEditable.sizeColumnsToFit(-1);
    	jTable3.sizeColumnsToFit(-1);
		}
	}
}
