/*
 * Main Swing window that loads, edits, builds, solves and saves multi-level hierarchic Markov
 * process models. It shows each model as a process tree, an optimization log and a result table in
 * three tabs, and adds a fourth LIMID tab when that library loads. The current model lives in read
 * and is reached as read.hmp(). Every load, creation, build or collapse replaces read, the tree
 * model and the tree editor mte together. The set methods (setClosed, setImported, setEditing,
 * setCellEditing and the rest) switch menus and buttons for each phase, and the finish methods
 * fill the log and result tables from a LogTable after a Solver run.
 */
package dk.ku.life.iph.mlhmp.gui;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import dk.esthauge.limid.api.LimidDomain;
import dk.esthauge.limid.api.TimeUtilityNode;
import dk.esthauge.limid.gui.LimidFrame;
import dk.ku.life.iph.mlhmp.api.Action;
import dk.ku.life.iph.mlhmp.api.Hierarchy;
import dk.ku.life.iph.mlhmp.api.Level;
import dk.ku.life.iph.mlhmp.api.LogTable;
import dk.ku.life.iph.mlhmp.api.ModelElementNode;
import dk.ku.life.iph.mlhmp.api.NaturalMotherAction;
import dk.ku.life.iph.mlhmp.api.OptimizationObserver;
import dk.ku.life.iph.mlhmp.api.Process;
import dk.ku.life.iph.mlhmp.api.SharingAction;
import dk.ku.life.iph.mlhmp.parser.InvalidModelException;
import dk.ku.life.iph.mlhmp.parser.MlhmpParser;
import dk.ku.life.iph.mlhmp.parser.ModelParserUnit;
import dk.ku.life.iph.mlhmp.parser.ParseException;
import dk.ku.life.iph.mlhmp.parser.TokenMgrError;
import dk.ku.life.iph.mlhmp.parser.UnsupportedXMLVersionException;
import dk.ku.life.iph.mlhmp.plugins.Empty;
import dk.ku.life.iph.mlhmp.plugins.ModelProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageFilter;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class MlhmpFrame extends JFrame
{

    private static final long serialVersionUID = 1L;

    /**
     * Holds the current model, reached as read.hmp(), and the Solver set by the run handlers. It
     * is replaced as a whole on load, build, close, create and collapse, so the tree model and mte
     * must be rebuilt at the same moment.
     */
    Read read;

    /**
     * Directory prefix for plugins.txt in readPlugins and writePlugins. Being empty, the file name
     * is resolved against the working directory.
     */
    String path = "";

    /**
     * Tree model over the founder process, level 0 process 0. At start and after close it wraps an
     * empty Process so the tree always has a root.
     */
    MLHMPTreeModel model;

    /**
     * Cell renderer for jTree1; jbInit hands it every tree icon and the selection colours.
     */
    MlhmpRenderer dtcr = new MlhmpRenderer();

    /**
     * Selection model shared with jTree1. After each load the founder process is added as a
     * selected path so the top of the tree is selected.
     */
    DefaultTreeSelectionModel dssm = new DefaultTreeSelectionModel();

    JMenuBar nuBar1 = new JMenuBar();

    /**
     * Menu bar taken from the LIMID frame; tabbedPanel_stateChanged installs it while tab 3 is
     * selected.
     */
    JMenuBar limidMenu;

    JPanel panel1 = new JPanel();

    JLabel label1 = new JLabel();

    FlowLayout flowLayout1 = new FlowLayout();

    /**
     * Criterion combo. Index 0 is discounting. For hierarchic models indices 1 and 2 are the two
     * averages; for flat models index 1 is the finite total, which choice1_itemStateChanged maps
     * to criterion 3.
     */
    JComboBox choice1 = new JComboBox();

    JMenu menuEdit = new JMenu();

    JMenu menuFile = new JMenu();

    JMenu Help = new JMenu();

    JMenuItem menuClose = new JMenuItem();

    JMenuItem menuSave = new JMenuItem();

    JMenuItem menuSaveAs = new JMenuItem();

    JMenuItem menuOpen = new JMenuItem();

    JMenuItem menuAbout = new JMenuItem();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel panel2 = new JPanel();

    JLabel label2 = new JLabel();

    JMenuItem menuExit = new JMenuItem();

    JMenu menuRun = new JMenu();

    JMenuItem menuOptimization = new JMenuItem();

    JMenuItem menuProbabilityCheck = new JMenuItem();

    /**
     * Tabs in order: 0 process tree (panel4), 1 optimization log, 2 result table, and optionally 3
     * Limids. The LIMID tab is always addressed by index 3.
     */
    JTabbedPane tabbedPanel = new JTabbedPane();

    JMenu menuWindow = new JMenu();

    JMenuItem menuProcessTree = new JMenuItem();

    JMenuItem menuOptimizationLog = new JMenuItem();

    JLabel label3 = new JLabel("");

    JMenuItem menuPrintLog = new JMenuItem();

    JMenuItem menuPrintTree = new JMenuItem();

    JPanel panel4 = new JPanel();

    BorderLayout borderLayout2 = new BorderLayout();

    JPanel pluginPanel = new JPanel();

    ImageFilter imageFilter1 = new ImageFilter();

    JTree jTree1 = new JTree();

    JScrollPane scrollPane1 = new JScrollPane();

    JScrollPane textLogScroll;

    JToolBar jToolBar1 = new JToolBar();

    // Toolbar ikoner
    ImageIcon saveIcon;

    ImageIcon printIcon;

    ImageIcon newIcon;

    ImageIcon openIcon;

    ImageIcon designIcon;

    ImageIcon buildIcon;

    ImageIcon runIcon;

    // Tree ikoner
    ImageIcon openProcessIcon;

    ImageIcon closedProcessIcon;

    ImageIcon openStageIcon;

    ImageIcon closedStageIcon;

    ImageIcon openStateIcon;

    ImageIcon closedStateIcon;

    ImageIcon openActionIcon;

    ImageIcon closedActionIcon;

    ImageIcon leafIcon;

    ImageIcon leafTerminatorIcon;

    ImageIcon leafSharingActionIcon;

    ImageIcon actionMotherIcon;

    ImageIcon fixedProbabilityActionIcon;

    ImageIcon commaSaveIcon;

    ImageIcon checkIcon;

    ImageIcon presentRelativeIcon;

    ImageIcon limidIcon;

    GridLayout gridLayout1 = new GridLayout();

    /**
     * Modal cell editor for jTree1. onlyLabels switches it between renaming nodes and editing
     * parameter values, driven by choice2.
     */
    EditDialog ed = new EditDialog(this, "Edit/view parameter values", true);

    /**
     * Path used by plain Save, empty meaning no target. Loading sets it for either format, but
     * Save is enabled only after uncompressed loads, and Save as updates it only for uncompressed
     * output.
     */
    String filename = "";

    String directory = "";

    JLabel label4 = new JLabel();

    JComboBox choice2 = new JComboBox();

    JButton saveButton = new JButton();

    JButton printButton = new JButton();

    JButton newButton = new JButton();

    JButton openButton = new JButton();

    JButton addButton = new JButton();

    JButton removeButton = new JButton();

    JButton buildButton = new JButton();

    JToggleButton limidButton;

    /**
     * Tree editor bound to jTree1, model and the hierarchy. It is created anew whenever the model
     * is replaced and does all adding, removing and replacing of nodes.
     */
    MyTreeEditor mte;

    /**
     * True between designButton and buildButton. jTree1_mouseClicked reads it to decide which
     * structure toggles the popup offers.
     */
    boolean isEditing = false;

    JButton designButton = new JButton();

    JMenuItem menuProperties = new JMenuItem();

    JButton runButton = new JButton();

    /**
     * Popup shown on right-click. It is switched between mlhmpPopup and the LIMID popup as the
     * selected tab changes.
     */
    JPopupMenu jPopupMenu1;

    JPopupMenu mlhmpPopup = new JPopupMenu();

    JPopupMenu limidPopup;

    JMenuItem popAddChild = new JMenuItem();

    JMenuItem popRemoveNode = new JMenuItem();

    JMenuItem popEdit = new JMenuItem();

    JMenuItem popRename = new JMenuItem();

    JCheckBoxMenuItem popShare = new JCheckBoxMenuItem();

    JCheckBoxMenuItem popMother = new JCheckBoxMenuItem();

    JCheckBoxMenuItem popTerminator = new JCheckBoxMenuItem();

    JMenuItem menuResults = new JMenuItem();

    JTable resultTable = new JTable();

    JPanel topLogPanel = new JPanel();

    BorderLayout borderLayout3 = new BorderLayout();

    JTextArea textArea1 = new JTextArea();

    JPanel logPanel = new JPanel();

    PaneLayout paneLayout2 = new PaneLayout();

    JTable logTable = new JTable();

    JScrollPane jScrollPane2 = new JScrollPane(logTable);

    JPanel resultPanel = new JPanel();

    BorderLayout borderLayout4 = new BorderLayout();

    JScrollPane jScrollPane1 = new JScrollPane(resultTable);

    JToolBar logToolBar = new JToolBar();

    JButton newButtonLog = new JButton();

    JButton openButtonLog = new JButton();

    JButton printButtonLog = new JButton();

    JButton runButtonLog = new JButton();

    JButton saveButtonLog = new JButton();

    JToolBar resultToolBar = new JToolBar();

    JButton presentValueButton = new JButton();

    JButton printButtonResult = new JButton();

    JButton commaSaveButton = new JButton();

    JButton checkButton = new JButton();

    JButton checkButtonLog = new JButton();

    JButton runButtonResult = new JButton();

    JButton checkButtonResult = new JButton();

    JButton relativeButton = new JButton();

    JMenuItem menuValueIteration = new JMenuItem();

    JProgressBar jProgressBar1 = new JProgressBar();

    /**
     * Editor used by resultTable for Action and String cells, and prepared on cell (0, 2) after
     * each run.
     */
    PolicyEditor policyEditor = new PolicyEditor();

    JMenu menuSimulation = new JMenu();

    JMenuItem menuSimulation0 = new JMenuItem();

    JMenuItem menuSimulation1 = new JMenuItem();

    JMenuItem menuSimulation2 = new JMenuItem();

    JMenuItem menuSimulation3 = new JMenuItem();

    JMenu menuNew = new JMenu();

    JButton resultButton = new JButton();

    /**
     * Natural mother actions found under the selected action's grandparent at the last
     * right-click. popShare_actionPerformed offers them as link targets.
     */
    NaturalMotherAction[] nm;

    /**
     * Plugins that loaded. Index 0 supplies the toolbar's New button and heads the New menu.
     * Indices need not match pluginNames, because a plugin that fails to load is skipped.
     */
    ModelProvider[] plugins;

    /**
     * Class names read from plugins.txt, one per line. Entry 0 is kept out of the plugin window
     * list and put back when the list is saved.
     */
    String[] pluginNames;

    BorderLayout borderLayout5 = new BorderLayout();

    JScrollPane pluginScrollPane = new JScrollPane();

    JList pluginList = new JList();

    BorderLayout borderLayout6 = new BorderLayout();

    JToolBar pluginSouthPanel = new JToolBar();

    JButton addPluginButton = new JButton();

    JButton okPluginButton = new JButton();

    FlowLayout boxLayout21 = new FlowLayout();

    JButton removePluginButton = new JButton();

    /**
     * List model behind the plugin window, holding pluginNames from index 1 on.
     */
    DefaultListModel dlm = new DefaultListModel();

    JPanel pluginNorthPanel = new JPanel();

    JLabel pluginWindowTitle = new JLabel();

    JMenuItem menuPlugins = new JMenuItem();

    JMenu menuFunctions = new JMenu();

    JMenuItem menuTransition = new JMenuItem();

    JMenuItem menuTransitionDeterministic = new JMenuItem();

    JMenuItem menuRedefineOutput;

    JMenuItem menuRedefineReward;

    JMenuItem menuReset;

    JMenu menuImport = new JMenu();

    JMenuItem menuImport2 = new JMenuItem();

    JMenuItem menuImport1 = new JMenuItem();

    JMenu menuExport = new JMenu();

    JMenuItem menuExport2 = new JMenuItem();

    JMenuItem menuExportBinary = new JMenuItem();

    /**
     * Scratch holder for the last resource URL looked up on the class path.
     */
    URL url;

    JPanel limidMainPanel = new JPanel(new BorderLayout());

    /**
     * True only if the LIMID API class loaded in the constructor. limidButton is created only
     * then, so every use of limidButton is guarded by this flag.
     */
    boolean limidsAvailable = false;

    ArrayList limids = null;

    JMenuItem menuCollapse = new JMenuItem();

    JMenuItem menuWriteMatrix = new JMenuItem();

    /**
     * Observer built over textArea1 and the progress bar. It is passed to checkModel,
     * checkProbabilities and setArrays.
     */
    OptimizationObserver optObs;

    public MlhmpFrame()
    {
        choice1.setEditable(false);
        tabbedPanel.setTabPlacement(JTabbedPane.TOP);
        // Test to see if LIMIDs are installed and working
        try
        {
            // Probe for the optional LIMID library. If the class is missing,
            // ClassNotFoundException skips the rest of this block, so limidButton stays null and
            // limidIcon unset.
            Class.forName("dk.esthauge.limid.api.LimidDomain");
            url = ClassLoader.getSystemResource("limidIcon.gif");
            limidIcon = new ImageIcon(url);
            limidsAvailable = true;
            limidButton = new JToggleButton(limidIcon);
            limidButton.setSelected(false);
            // The names handed to TimeUtilityNode are every hierarchy quantity followed by Time
            // and Duration. With 3 quantities the array has 5 entries, TIME is 3 and DURATION is
            // 4.
            int qCount = Hierarchy.getQuantityCount();
            String[] qNames = new String[qCount + 2];
            for (int i = 0; i < qCount; i++)
            {
                qNames[i] = Hierarchy.getName(i);
            }
            qNames[qCount] = "Time";
            qNames[qCount + 1] = "Duration";
            TimeUtilityNode.setNames(qNames);
            // Copies the reward and output quantity indices that Action holds at this moment.
            TimeUtilityNode.REWARD = Action.rewardFrom;
            TimeUtilityNode.OUTPUT = Action.outputFrom;
            TimeUtilityNode.TIME = qCount;
            TimeUtilityNode.DURATION = qCount + 1;
        }
        catch (ClassNotFoundException ex)
        {
            limidsAvailable = false;
        }

        // Toolbar and tree icons are looked up on the system class path, each URL passing through
        // the shared url field.
        url = ClassLoader.getSystemResource("save.gif");
        saveIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("print.gif");
        printIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("new.gif");
        newIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("open.gif");
        openIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("design.gif");
        designIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("build.gif");
        buildIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("run.gif");
        runIcon = new ImageIcon(url);
        // Tre ikoner
        url = ClassLoader.getSystemResource("openProcess.gif");
        openProcessIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("closedProcess.gif");
        closedProcessIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("openStage1.gif");
        openStageIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("closedStage.gif");
        closedStageIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("openState1.gif");
        openStateIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("closedState.gif");
        closedStateIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("openAction.gif");
        openActionIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("closedAction.gif");
        closedActionIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("leaf.gif");
        leafIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("leafTerminator.gif");
        leafTerminatorIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("leafSharingAction.gif");
        leafSharingActionIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("ActionMother.gif");
        actionMotherIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("fixedProbabilityAction.gif");
        fixedProbabilityActionIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("commaSave.gif");
        commaSaveIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("check.gif");
        checkIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("presentRelative.gif");
        presentRelativeIcon = new ImageIcon(url);
        // The scroll pane around the log text must exist before jbInit, which places it in the log
        // split pane.
        textLogScroll = new JScrollPane(textArea1);
        try
        {
            // Any exception from jbInit is only printed, so the frame can be shown partly built.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization.
     * 
     * @throws java.lang.Exception
     *             if things go awry
     */
    private void jbInit() throws Exception
    {
        // Plugins are read first because the New menu, built near the end of jbInit, needs
        // plugins[0].
        pluginNames = readPlugins(path + "plugins.txt");
        LinkedList<ModelProvider> pluginListRead = new LinkedList<ModelProvider>();
        // Each listed class is loaded, instantiated and given this frame. A runtime failure or a
        // missing class shows a dialog and the name is skipped, so plugins can be shorter than
        // pluginNames.
        for (int i = 0; i < pluginNames.length; i++)
            try
            {
                Class mp = Class.forName(pluginNames[i]);
                ModelProvider thisPlugin = (ModelProvider) mp.newInstance();
                thisPlugin.setFrame(this);
                pluginListRead.add(thisPlugin);
            }
            catch (RuntimeException ex)
            {
                JOptionPane.showMessageDialog(this, "Reading of plugin named \"" + pluginNames[i] + "\" failed.", "Plug-in error!", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (ClassNotFoundException ex)
            {
                JOptionPane.showMessageDialog(this, "Reading of plugin named \"" + pluginNames[i] + "\" failed. You should correct your plugins.txt file.", "Plug-in error!", JOptionPane.INFORMATION_MESSAGE);
            }
        // Copies the loaded plugins in list order into the array used by the New menu and the New
        // button.
        plugins = new ModelProvider[pluginListRead.size()];
        for (int i = 0; i < pluginListRead.size(); i++)
        {
            plugins[i] = (ModelProvider) pluginListRead.get(i);
        }

        this.setJMenuBar(nuBar1);
        this.setSize(700, 360);
        read = new Read();
        // Until a model is loaded, the tree shows an empty Process as its root.
        model = (MLHMPTreeModel) new MLHMPTreeModel(new Process());
        panel1.setLayout(flowLayout1);
        model.addTreeModelListener(new TreeModelListener()
        {
            public void treeNodesChanged(TreeModelEvent e)
            {
                model_treeNodesChanged(e);
            }

            public void treeNodesInserted(TreeModelEvent e)
            {
            }

            public void treeNodesRemoved(TreeModelEvent e)
            {
            }

            public void treeStructureChanged(TreeModelEvent e)
            {
            }
        });
        dtcr.setAutoscrolls(true);
        dtcr.setBackground(Color.white);
        dtcr.setOpaque(true);
        dtcr.setProcessOpenIcon(openProcessIcon);
        dtcr.setStageOpenIcon(openStageIcon);
        dtcr.setStateOpenIcon(openStateIcon);
        dtcr.setActionOpenIcon(openActionIcon);
        dtcr.setStageClosedIcon(closedStageIcon);
        dtcr.setProcessClosedIcon(closedProcessIcon);
        dtcr.setStateClosedIcon(closedStateIcon);
        dtcr.setActionClosedIcon(closedActionIcon);
        dtcr.setLeafIcon(leafIcon);
        dtcr.setLeafTerminatorIcon(leafTerminatorIcon);
        dtcr.setLeafSharingActionIcon(leafSharingActionIcon);
        dtcr.setActionMotherIcon(actionMotherIcon);
        dtcr.setFixedProbabilityActionIcon(fixedProbabilityActionIcon);
        dtcr.setLimidIcon(limidIcon);
        dtcr.setBackgroundSelectionColor(Color.lightGray);
        dtcr.setBorderSelectionColor(Color.lightGray);
        dssm.setRowMapper(null);
        label1.setText("Criterion of optimality");
        flowLayout1.setAlignment(FlowLayout.LEADING);
        menuExit.setText("Exit");
        menuRun.setText("Run");
        menuOptimization.setText("Optimization");
        menuProbabilityCheck.setText("Probability check");
        // Tab changes swap the popup and the menu bar between the MLHMP set and the LIMID set.
        tabbedPanel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                tabbedPanel_stateChanged(e);
            }
        });
        textArea1.setEditable(false);
        jScrollPane2.setMinimumSize(new Dimension(0, 0));
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        newButtonLog.setMaximumSize(new Dimension(22, 22));
        newButtonLog.setPreferredSize(new Dimension(22, 22));
        newButtonLog.setIcon(newIcon);
        newButtonLog.setToolTipText("Clear optimization log");
        newButtonLog.setMinimumSize(new Dimension(22, 22));
        openButtonLog.setMaximumSize(new Dimension(22, 22));
        openButtonLog.setPreferredSize(new Dimension(22, 22));
        openButtonLog.setIcon(openIcon);
        openButtonLog.setToolTipText("Open text file in log window");
        openButtonLog.setMinimumSize(new Dimension(22, 22));
        printButtonLog.setMaximumSize(new Dimension(22, 22));
        printButtonLog.setPreferredSize(new Dimension(22, 22));
        printButtonLog.setIcon(printIcon);
        printButtonLog.setToolTipText("Print log");
        printButtonLog.setMinimumSize(new Dimension(22, 22));
        runButtonLog.setEnabled(false);
        runButtonLog.setMaximumSize(new Dimension(22, 22));
        runButtonLog.setPreferredSize(new Dimension(22, 22));
        runButtonLog.setIcon(runIcon);
        runButtonLog.setToolTipText("Run optimization");
        runButtonLog.setMinimumSize(new Dimension(22, 22));
        saveButtonLog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveButtonLog_actionPerformed(e);
            }
        });
        saveButtonLog.setMinimumSize(new Dimension(22, 22));
        presentValueButton.setEnabled(false);
        presentValueButton.setMaximumSize(new Dimension(22, 22));
        presentValueButton.setPreferredSize(new Dimension(22, 22));
        presentValueButton.setIcon(presentRelativeIcon);
        presentValueButton.setToolTipText("Show present or relative value of all actions");
        presentValueButton.setMinimumSize(new Dimension(22, 22));
        presentValueButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                presentValueButton_actionPerformed(e);
            }
        });
        printButtonResult.setEnabled(false);
        printButtonResult.setMaximumSize(new Dimension(22, 22));
        printButtonResult.setPreferredSize(new Dimension(22, 22));
        printButtonResult.setIcon(printIcon);
        printButtonResult.setToolTipText("Print result table");
        printButtonResult.setMinimumSize(new Dimension(22, 22));
        printButtonResult.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                printButtonResult_actionPerformed(e);
            }
        });
        commaSaveButton.setEnabled(false);
        commaSaveButton.setMaximumSize(new Dimension(22, 22));
        commaSaveButton.setPreferredSize(new Dimension(22, 22));
        commaSaveButton.setIcon(commaSaveIcon);
        commaSaveButton.setToolTipText("Save result table as comma separated text file");
        commaSaveButton.setMinimumSize(new Dimension(22, 22));
        checkButton.setEnabled(false);
        checkButton.setMaximumSize(new Dimension(22, 22));
        checkButton.setPreferredSize(new Dimension(22, 22));
        checkButton.setIcon(checkIcon);
        checkButton.setToolTipText("Check probabilities of entire model");
        checkButton.setMinimumSize(new Dimension(22, 22));
        checkButtonLog.setEnabled(false);
        checkButtonLog.setMaximumSize(new Dimension(22, 22));
        checkButtonLog.setPreferredSize(new Dimension(22, 22));
        checkButtonLog.setIcon(checkIcon);
        checkButtonLog.setToolTipText("Check probabilities of entire model");
        checkButtonLog.setMinimumSize(new Dimension(22, 22));
        runButtonResult.setEnabled(false);
        runButtonResult.setMaximumSize(new Dimension(22, 22));
        runButtonResult.setPreferredSize(new Dimension(22, 22));
        runButtonResult.setIcon(runIcon);
        runButtonResult.setToolTipText("Run optimization");
        runButtonResult.setMinimumSize(new Dimension(22, 22));
        runButtonResult.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runButtonResult_actionPerformed(e);
            }
        });
        checkButtonResult.setEnabled(false);
        checkButtonResult.setMaximumSize(new Dimension(22, 22));
        checkButtonResult.setPreferredSize(new Dimension(22, 22));
        checkButtonResult.setIcon(checkIcon);
        checkButtonResult.setToolTipText("Check probabilities");
        checkButtonResult.setMinimumSize(new Dimension(22, 22));
        checkButtonResult.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkButtonResult_actionPerformed(e);
            }
        });
        relativeButton.setEnabled(false);
        relativeButton.setMaximumSize(new Dimension(22, 22));
        relativeButton.setPreferredSize(new Dimension(22, 22));
        relativeButton.setToolTipText("Show value of action relative to action 0");
        relativeButton.setMinimumSize(new Dimension(22, 22));
        menuValueIteration.setText("Value iteration");
        menuValueIteration.setEnabled(false);
        jProgressBar1.setMinimumSize(new Dimension(0, 5));
        menuSimulation.setEnabled(false);
        menuNew.setText("New");
        resultButton.setEnabled(false);
        resultButton.setMaximumSize(new Dimension(22, 22));
        resultButton.setPreferredSize(new Dimension(22, 22));
        resultButton.setBackground(new Color(255, 117, 117));
        resultButton.setToolTipText("Show current policy");
        resultButton.setMinimumSize(new Dimension(22, 22));
        addPluginButton.setMaximumSize(new Dimension(22, 22));
        addPluginButton.setText("+");
        addPluginButton.setPreferredSize(new Dimension(22, 22));
        addPluginButton.setForeground(new Color(79, 255, 76));
        addPluginButton.setFont(new Font("Dialog", 1, 12));
        addPluginButton.setToolTipText("Install new plugin");
        addPluginButton.setMinimumSize(new Dimension(22, 22));
        okPluginButton.setMaximumSize(new Dimension(33, 22));
        okPluginButton.setText("OK");
        okPluginButton.setPreferredSize(new Dimension(33, 22));
        okPluginButton.setForeground(Color.black);
        okPluginButton.setFont(new Font("Dialog", 1, 12));
        okPluginButton.setToolTipText("Close plugin window");
        okPluginButton.setMinimumSize(new Dimension(33, 22));
        removePluginButton.setMaximumSize(new Dimension(22, 22));
        removePluginButton.setText("-");
        removePluginButton.setPreferredSize(new Dimension(22, 22));
        removePluginButton.setForeground(Color.red);
        removePluginButton.setFont(new Font("Dialog", 1, 12));
        removePluginButton.setToolTipText("Remove plugin");
        removePluginButton.setMinimumSize(new Dimension(22, 22));
        pluginWindowTitle.setText("Installed plugins");
        menuPlugins.setText("Installed plugins");
        menuFunctions.setEnabled(false);
        menuFunctions.setText("Functions");
        menuTransition.setText("Convert distributions to arrays - keep deterministic");
        menuTransition.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuTransition_actionPerformed(e);
            }
        });
        menuTransitionDeterministic.setText("Convert distributions to arrays (incl. deterministic)");
        menuTransitionDeterministic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuTransitionDeterministic_actionPerformed(e);
            }
        });
        menuPlugins.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuPlugins_actionPerformed(e);
            }
        });
        removePluginButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removePluginButton_actionPerformed(e);
            }
        });
        okPluginButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okPluginButton_actionPerformed(e);
            }
        });
        addPluginButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addPluginButton_actionPerformed(e);
            }
        });
        pluginSouthPanel.setLayout(boxLayout21);
        resultButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resultButton_actionPerformed(e);
            }
        });
        menuSimulation.setText("Simulation");
        menuSimulation0.setText("Discounted value");
        menuSimulation0.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuSimulation0_actionPerformed(e);
            }
        });
        menuSimulation1.setText("Average ratio between two quantities");
        menuSimulation1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuSimulation1_actionPerformed(e);
            }
        });
        menuSimulation2.setText("Average quantity over time");
        menuSimulation2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuSimulation2_actionPerformed(e);
            }
        });
        menuSimulation3.setText("Total value over finite time");
        menuSimulation3.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuSimulation3_actionPerformed(e);
            }
        });
        jProgressBar1.setPreferredSize(new Dimension(152, 5));
        jProgressBar1.setToolTipText("Progress bar");
        jProgressBar1.setMaximumSize(new Dimension(200, 5));
        menuValueIteration.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuValueIteration_actionPerformed(e);
            }
        });
        relativeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                relativeButton_actionPerformed(e);
            }
        });
        checkButtonLog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkButtonLog_actionPerformed(e);
            }
        });
        checkButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkButton_actionPerformed(e);
            }
        });
        commaSaveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                commaSaveButton_actionPerformed(e);
            }
        });
        saveButtonLog.setToolTipText("Save Log as File");
        saveButtonLog.setIcon(saveIcon);
        saveButtonLog.setPreferredSize(new Dimension(22, 22));
        saveButtonLog.setEnabled(true);
        saveButtonLog.setMaximumSize(new Dimension(22, 22));
        runButtonLog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runButton_actionPerformed(e);
            }
        });
        printButtonLog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                printButtonLog_actionPerformed(e);
            }
        });
        openButtonLog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openButtonLog_actionPerformed(e);
            }
        });
        newButtonLog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newButtonLog_actionPerformed(e);
            }
        });
        resultPanel.setLayout(borderLayout4);
        logPanel.setLayout(paneLayout2);
        textArea1.setText("OPTIMIZATION LOG\n================");
        textArea1.setFont(new java.awt.Font("Courier", 0, 12));
        topLogPanel.setLayout(borderLayout3);
        menuWindow.setText("Window");
        menuProcessTree.setText("Process Tree");
        menuProcessTree.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuProcessTree_actionPerformed(e);
            }
        });
        menuOptimizationLog.setEnabled(true);
        menuOptimizationLog.setText("Optimization log");
        label3.setFont(new java.awt.Font("Dialog", 1, 12));
        label3.setAlignmentX((float) 2.0);
        label3.setText("");
        menuOptimizationLog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuOptimizationLog_actionPerformed(e);
            }
        });
        menuExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuExit_actionPerformed(e);
            }
        });
        borderLayout1.setVgap(1);
        gridLayout1.setColumns(3);
        label4.setText("Edit:");
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveButton_actionPerformed(e);
            }
        });
        saveButton.setMinimumSize(new Dimension(22, 22));
        printButton.setMaximumSize(new Dimension(22, 22));
        printButton.setPreferredSize(new Dimension(22, 22));
        printButton.setIcon(printIcon);
        printButton.setToolTipText("Print tree model");
        printButton.setMinimumSize(new Dimension(22, 22));
        newButton.setMaximumSize(new Dimension(22, 22));
        newButton.setPreferredSize(new Dimension(22, 22));
        newButton.setIcon(newIcon);
        newButton.setToolTipText("New model");
        newButton.setMinimumSize(new Dimension(22, 22));
        openButton.setMaximumSize(new Dimension(22, 22));
        openButton.setPreferredSize(new Dimension(22, 22));
        openButton.setIcon(openIcon);
        openButton.setToolTipText("Open existing model");
        openButton.setMinimumSize(new Dimension(22, 22));
        addButton.setEnabled(false);
        addButton.setMaximumSize(new Dimension(22, 22));
        addButton.setText("+");
        addButton.setPreferredSize(new Dimension(22, 22));
        addButton.setForeground(new Color(79, 255, 76));
        addButton.setFont(new Font("Dialog", 1, 12));
        addButton.setToolTipText("Add model component to selected node");
        addButton.setMinimumSize(new Dimension(22, 22));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addButton_actionPerformed(e);
            }
        });
        removeButton.setEnabled(false);
        removeButton.setMaximumSize(new Dimension(22, 22));
        removeButton.setText("-");
        removeButton.setPreferredSize(new Dimension(22, 22));
        removeButton.setForeground(Color.red);
        removeButton.setFont(new Font("Dialog", 1, 12));
        removeButton.setToolTipText("Remove model component");
        removeButton.setMinimumSize(new Dimension(22, 22));
        // limidButton exists only when the library loaded, so it is configured only in that case.
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
            limidButton.setMaximumSize(new Dimension(22, 22));
            limidButton.setPreferredSize(new Dimension(22, 22));
            limidButton.setForeground(Color.red);
            limidButton.setToolTipText("Add LIMID stages or ordinary stages");
            limidButton.setMinimumSize(new Dimension(22, 22));
        }
        buildButton.setEnabled(false);
        buildButton.setMaximumSize(new Dimension(22, 22));
        buildButton.setPreferredSize(new Dimension(22, 22));
        buildButton.setIcon(buildIcon);
        buildButton.setToolTipText("Build model");
        buildButton.setMinimumSize(new Dimension(22, 22));
        buildButton.addActionListener(new ActionListener()
        {
            // Build model
            public void actionPerformed(ActionEvent e)
            {
                buildButton_actionPerformed();
            }
        });
        designButton.setEnabled(false);
        designButton.setMaximumSize(new Dimension(22, 22));
        designButton.setPreferredSize(new Dimension(22, 22));
        designButton.setIcon(designIcon);
        designButton.setToolTipText("Edit model structure");
        designButton.setMinimumSize(new Dimension(22, 22));
        menuProperties.setText("Model properties");
        menuProperties.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuProperties_actionPerformed();
            }
        });
        menuProperties.setEnabled(false);
        runButton.setEnabled(false);
        runButton.setMaximumSize(new Dimension(22, 22));
        runButton.setPreferredSize(new Dimension(22, 22));
        runButton.setIcon(runIcon);
        runButton.setToolTipText("Run optimization");
        runButton.setMinimumSize(new Dimension(22, 22));
        mlhmpPopup.setLightWeightPopupEnabled(false);
        mlhmpPopup.setInvoker(jTree1);
        mlhmpPopup.setEnabled(false);
        mlhmpPopup.setBorder(null);
        popAddChild.setText("Add child");
        popAddChild.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popAddChild_actionPerformed(e);
            }
        });
        popRemoveNode.setText("Remove node");
        popEdit.setText("Edit node");
        popEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popEdit_actionPerformed(e);
            }
        });
        popRename.setText("Rename node");
        popShare.setText("Share child");
        popMother.setText("Allow sharing of child");
        popMother.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popMother_actionPerformed(e);
            }
        });
        popShare.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popShare_actionPerformed(e);
            }
        });
        popTerminator.setText("Allow termination");
        popTerminator.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popTerminator_actionPerformed(e);
            }
        });
        menuResults.setText("Results");
        resultTable.setCellEditor(policyEditor);
        // Cells whose class is Action or String both edit through policyEditor.
        resultTable.setDefaultEditor((new Action(1)).getClass(), policyEditor);
        resultTable.setDefaultEditor("    ".getClass(), policyEditor);
        resultTable.setCellSelectionEnabled(true);
        resultTable.setRowSelectionAllowed(true);
        menuResults.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuResults_actionPerformed(e);
            }
        });
        popRename.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popRename_actionPerformed(e);
            }
        });
        popRemoveNode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popRemoveNode_actionPerformed(e);
            }
        });
        runButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runButton_actionPerformed(e);
            }
        });
        designButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                designButton_actionPerformed(e);
            }
        });
        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeButton_actionPerformed(e);
            }
        });
        newButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newButton_actionPerformed(e);
            }
        });
        openButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openButton_actionPerformed(e);
            }
        });
        printButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                printButton_actionPerformed(e);
            }
        });
        saveButton.setToolTipText("Save Model");
        saveButton.setIcon(saveIcon);
        saveButton.setPreferredSize(new Dimension(22, 22));
        saveButton.setEnabled(false);
        saveButton.setMaximumSize(new Dimension(22, 22));
        choice2.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                choice2_itemStateChanged(e);
            }
        });
        menuPrintLog.setEnabled(false);
        pluginPanel.setLayout(borderLayout6);
        scrollPane1.getViewport().setBackground(Color.white);
        scrollPane1.setOpaque(true);
        panel4.setBackground(Color.white);
        menuRedefineReward = new JMenuItem();
        menuRedefineReward.setText("Redefine reward");
        menuRedefineReward.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuRedefineReward_actionPerformed(e);
            }
        });
        menuRedefineOutput = new JMenuItem();
        menuRedefineOutput.setText("Redefine output");
        menuRedefineOutput.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuRedefineOutput_actionPerformed(e);
            }
        });
        menuReset = new JMenuItem();
        menuReset.setText("Reset reward and output to standard");
        menuReset.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuReset_actionPerformed(e);
            }
        });
        menuImport.setActionCommand("");
        menuImport.setText("Import");
        menuImport1.setText("Import from XML file ...");
        menuImport1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuImport1_actionPerformed(e);
            }
        });
        menuImport2.setText("Import from compressed XML file ...");
        menuImport2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuImport2_actionPerformed(e);
            }
        });
        menuExport.setActionCommand("");
        menuExport.setText("Export");
        menuExport.setEnabled(false);
        menuExportBinary.setText("Export to binary files ...");
        menuExportBinary.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuExportBinary_actionPerformed(e);
            }
        });
        menuExport2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuExport2_actionPerformed(e);
            }
        });
        menuExport2.setText("Export to compressed XML file ...");
        // The criterion list depends on isFlat. A flat model gets one finite-time total after
        // Discounting; a hierarchic one gets two averages named from Action.rewardFrom and
        // Action.outputFrom. choiceUpdate rebuilds the same list later.
        choice1.addItem("Discounting");
        if (isFlat())
            choice1.addItem("Total " + Hierarchy.getName(Action.rewardFrom) + " (finite time)");
        else
        {
            choice1.addItem("Average " + Hierarchy.getName(Action.rewardFrom) + " over " + Hierarchy.getName(Action.outputFrom));
            choice1.addItem("Average " + Hierarchy.getName(Action.rewardFrom) + " over time");
        }
        choice1.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ev)
            {
                choice1_itemStateChanged(ev);
            }
        });
        choice2.addItem("Labels only");
        choice2.addItem("Parameter values");
        menuEdit.setText("Edit");
        menuFile.setText("File");
        Help.setText("Help");
        menuClose.setText("Close");
        menuSave.setText("Save");
        menuSaveAs.setText("Save as ...");
        menuOpen.setText("Open ...");
        menuOpen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuOpen_actionPerformed(e);
            }
        });
        menuAbout.setText("About");
        menuAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuAbout_actionPerformed(e);
            }
        });
        panel2.setBackground(Color.lightGray);
        panel2.setLayout(gridLayout1);
        label2.setText("");
        this.setBackground(Color.white);
        this.setTitle("Multi Level Hierarchic Markov Processes");
        this.getContentPane().setLayout(borderLayout1);
        this.setJMenuBar(nuBar1);
        // Closing the window disposes the frame and ends the process, as Exit does.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                thibuildButton_windowClosing(e);
            }
        });
        panel1.setBackground(Color.lightGray);
        if (limidsAvailable)
            limidButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    limidButton_actionPerformed(e);
                }
            });
        menuCollapse.setToolTipText("");
        menuCollapse.setText("Collapse this hierarchic model");
        menuCollapse.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuCollapse_actionPerformed(e);
            }
        });
        menuWriteMatrix.setText("Write founder transition matrix to disk");
        menuWriteMatrix.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                menuWriteMatrix_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1, BorderLayout.NORTH);
        panel1.add(label1, null);
        panel1.add(choice1, null);
        panel1.add(label4, null);
        panel1.add(choice2, null);
        this.getContentPane().add(panel2, BorderLayout.SOUTH);
        panel2.add(label2, null);
        panel2.add(label3, null);
        panel2.add(jProgressBar1, null);
        this.getContentPane().add(tabbedPanel, BorderLayout.CENTER);
        nuBar1.add(menuFile);
        nuBar1.add(menuEdit);
        nuBar1.add(menuRun);
        nuBar1.add(menuFunctions);
        nuBar1.add(menuWindow);
        nuBar1.add(Help);
        menuFile.add(menuNew);
        menuFile.add(menuOpen);
        menuFile.add(menuClose);
        menuFile.add(menuSave);
        menuFile.add(menuSaveAs);
        menuFile.addSeparator();
        menuFile.add(menuPrintLog);
        menuFile.add(menuPrintTree);
        menuClose.setEnabled(false);
        menuSave.setEnabled(false);
        menuSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveModel(e);
            }
        });
        menuSaveAs.setEnabled(false);
        menuOptimization.setEnabled(false);
        menuProbabilityCheck.setEnabled(false);
        menuProbabilityCheck.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuProbabilityCheck_actionPerformed(e);
            }
        });
        menuOptimization.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuOptimization_actionPerformed(e);
            }
        });
        menuSaveAs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuSaveAbuildButton_actionPerformed(e);
            }
        });
        menuFile.addSeparator();
        menuFile.add(menuImport);
        menuFile.add(menuExport);
        menuFile.addSeparator();
        menuFile.add(menuExit);
        Help.add(menuAbout);
        menuRun.add(menuOptimization);
        menuRun.add(menuProbabilityCheck);
        menuRun.add(menuValueIteration);
        menuRun.add(menuSimulation);
        menuSimulation.add(menuSimulation0);
        menuSimulation.add(menuSimulation1);
        menuSimulation.add(menuSimulation2);
        menuSimulation.add(menuSimulation3);
        tabbedPanel.add(panel4, "Process tree");
        panel4.setLayout(borderLayout2);
        panel4.add(scrollPane1, java.awt.BorderLayout.CENTER);
        // The plugin window lists names from index 1. okPluginButton_actionPerformed puts the
        // Empty plugin back at index 0 when writing the file.
        for (int i = 1; i < pluginNames.length; i++)
            dlm.addElement(pluginNames[i]);
        pluginList.setModel(dlm);
        scrollPane1.getViewport().add(jTree1, null);
        panel4.add(jToolBar1, java.awt.BorderLayout.NORTH);
        jToolBar1.add(newButton, null);
        jToolBar1.add(openButton, null);
        jToolBar1.add(saveButton, null);
        jToolBar1.add(printButton, null);
        jToolBar1.add(designButton, null);
        jToolBar1.add(addButton, null);
        jToolBar1.add(removeButton, null);
        if (limidsAvailable)
            jToolBar1.add(limidButton);
        jToolBar1.add(buildButton, null);
        jToolBar1.add(checkButton, null);
        jToolBar1.add(runButton, null);
        tabbedPanel.add(topLogPanel, "Optimization log");
        topLogPanel.add(logPanel, java.awt.BorderLayout.CENTER);
        // The log tab is split in half, the log table at the root pane and the text log below it,
        // each with weight 0.5.
        logPanel.add(jScrollPane2, new PaneConstraints("jScrollPane2", "jScrollPane2", "Root", (float) 0.5));
        jScrollPane2.getViewport().add(logTable, null);
        logPanel.add(textLogScroll, new PaneConstraints("textArea1", "jScrollPane2", "Bottom", (float) 0.5));
        topLogPanel.add(logToolBar, java.awt.BorderLayout.NORTH);
        logToolBar.add(newButtonLog, null);
        logToolBar.add(openButtonLog, null);
        logToolBar.add(saveButtonLog, null);
        logToolBar.add(printButtonLog, null);
        logToolBar.add(checkButtonLog, null);
        logToolBar.add(runButtonLog, null);
        tabbedPanel.add(resultPanel, "Result table");
        resultPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        resultPanel.add(resultToolBar, java.awt.BorderLayout.NORTH);
        resultToolBar.add(commaSaveButton, null);
        resultToolBar.add(printButtonResult, null);
        resultToolBar.add(presentValueButton, null);
        resultToolBar.add(relativeButton, null);
        resultToolBar.add(resultButton, null);
        resultToolBar.add(checkButtonResult, null);
        resultToolBar.add(runButtonResult, null);
        menuWindow.add(menuProcessTree);
        menuWindow.add(menuOptimizationLog);
        menuWindow.add(menuResults);
        menuEdit.add(menuProperties);
        menuEdit.add(menuPlugins);
        mlhmpPopup.add(popEdit);
        mlhmpPopup.add(popRename);
        mlhmpPopup.add(popAddChild);
        mlhmpPopup.add(popRemoveNode);
        mlhmpPopup.add(popTerminator);
        mlhmpPopup.add(new JSeparator());
        mlhmpPopup.add(popMother);
        mlhmpPopup.add(popShare);
        pluginPanel.add(pluginScrollPane, BorderLayout.CENTER);
        pluginScrollPane.getViewport().add(pluginList, null);
        pluginPanel.add(pluginSouthPanel, BorderLayout.SOUTH);
        pluginSouthPanel.add(addPluginButton, null);
        pluginSouthPanel.add(removePluginButton, null);
        pluginSouthPanel.add(okPluginButton, null);
        pluginPanel.add(pluginNorthPanel, BorderLayout.NORTH);
        pluginNorthPanel.add(pluginWindowTitle, null);
        menuFunctions.add(menuTransition);
        menuFunctions.add(menuTransitionDeterministic);
        menuFunctions.add(menuRedefineReward);
        menuFunctions.add(menuRedefineOutput);
        menuFunctions.add(menuReset);
        menuFunctions.add(menuCollapse);
        menuFunctions.add(menuWriteMatrix);
        // The first plugin's item heads the New menu. A separator appears only if more plugins
        // follow.
        menuNew.add(plugins[0].getMenuItem());
        if (plugins.length > 1)
            menuNew.addSeparator();
        for (int i = 1; i < plugins.length; i++)
        {
            menuNew.add(plugins[i].getMenuItem());
        }
        menuClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuClose_actionPerformed(e);
            }
        });
        jToolBar1.setAutoscrolls(true);
        borderLayout1.setHgap(1);
        // jTree1 gets the shared selection model, the editor ed, the current model and the
        // renderer. Editing through ed is on from the start.
        jTree1.setUI(null);
        jTree1.setOpaque(false);
        jTree1.setSelectionModel(dssm);
        jTree1.setCellEditor(ed);
        jTree1.setModel(model);
        jTree1.setEditable(true);
        jTree1.setCellRenderer(dtcr);
        jTree1.setAutoscrolls(true);
        jTree1.setAlignmentY((float) 0.0);
        jTree1.setAlignmentX((float) 0.0);
        jTree1.setToolTipText("");
        jTree1.setBounds(new Rectangle(2, 1, 388, 168));
        jTree1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                jTree1_mouseClicked(e);
            }
        });
        jTree1.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                jTree1_valueChanged(e);
            }
        });
        jTree1.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent e)
            {
                jTree1_treeExpanded(e);
            }

            public void treeCollapsed(TreeExpansionEvent e)
            {
            }
        });
        menuPrintTree.setText("Print tree ...");
        menuPrintTree.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuPrintTree_actionPerformed(e);
            }
        });
        menuPrintLog.setText("Print log ...");
        menuPrintLog.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                menuPrintLog_actionPerformed(e);
            }
        });
        textArea1.append("\n");
        textArea1.append("\n");
        jScrollPane2.getViewport();
        jScrollPane2.getViewport();
        // Placeholder 3 by 3 table until a run supplies a LogTableModel.
        logTable.setModel(new DefaultTableModel(3, 3));
        menuImport.add(menuImport2);
        menuExport.add(menuExport2);
        menuExport.add(menuExportBinary);
        // The MLHMP popup is the right-click menu until tab 3 is selected.
        jPopupMenu1 = mlhmpPopup;
        tabbedPanel.setSelectedIndex(0);
        this.setIconImage(closedProcessIcon.getImage());
        // The observer is built last, once textArea1 and the progress bar are set up.
        optObs = new MLHMPOptimizationObserver(textArea1, this.getProgressBar());
    }

    public void loadFile(String filename)
    {

    }

    void menuOpen_actionPerformed(ActionEvent e)
    {
        importModel(false);
    }

    /**
     * Applies a criterion chosen in the combo to the model. choice2_itemStateChanged also calls it
     * directly with its own event.
     */
    void choice1_itemStateChanged(ItemEvent e)
    {
        // A criterion of -1 or less means the model has none to change yet. DESELECTED events are
        // ignored, so each change is applied once.
        if (read.hmp().getCriterion() > -1 && e.getStateChange() == ItemEvent.SELECTED)
        {
            label3.setText("Changing criterion of optimality ...");
            label3.setSize(label3.getPreferredSize());
            int c = choice1.getSelectedIndex();
            // A flat combo has only Discounting and the finite total, so index 1 maps to criterion
            // 3. A flat model at index 1 gets criterion 3; a hierarchic one at index 2 gets 2.
            if (isFlat() && c > 0) c = 3;
            read.hmp().setCriterion(c);
            // Value iteration is offered for hierarchic models under criteria other than 1, and
            // only while optimization is enabled.
            if (read.hmp().getCriterion() != 1 && !isFlat())
            {
                if (menuOptimization.isEnabled())
                {
                    menuValueIteration.setEnabled(true);
                }
            }
            else
            {
                menuValueIteration.setEnabled(false);
            }
            label3.setText("");
            label3.setSize(label3.getPreferredSize());
            // Reselects the first tree row once the criterion is set.
            jTree1.setSelectionRow(0);
        }
    }

    void thibuildButton_windowClosing(WindowEvent e)
    {
        this.dispose();
        System.exit(0);
    }

    void menuAbout_actionPerformed(ActionEvent e)
    {
        AboutBox ab = new AboutBox(this, "About...");
        ab.setVisible(true);
    }

    void menuExit_actionPerformed(ActionEvent e)
    {
        this.dispose();
        System.exit(0);
    }

    /**
     * Save as always writes uncompressed XML through the chooser.
     */
    void menuSaveAbuildButton_actionPerformed(ActionEvent e)
    {
        export(false);
    }

    void menuImport_actionPerformed(ActionEvent e)
    {
        importModel(true);
    }

    /**
     * Opens file for MlhmpParser. A compressed file is read from its first zip entry, which
     * matches export writing a single model.xml entry.
     */
    MlhmpParser createParser(String file, boolean compressed) throws IOException
    {
        MlhmpParser parser;
        if (compressed)
        {
            ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Positions the zip stream at the first entry; later entries are never read.
            zipIn.getNextEntry();
            InputStreamReader stream = new InputStreamReader(zipIn);
            parser = new MlhmpParser(stream);
        }
        else
        {
            BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(file));
            InputStreamReader stream = new InputStreamReader(bufIn);
            parser = new MlhmpParser(stream);
            // Only the uncompressed branch records the file as the Save target, shows it in label2
            // and enables Save.
            filename = file;
            label2.setText(file);
            label2.setSize(label2.getPreferredSize());
            menuSave.setEnabled(true);
        }
        return parser;
    }

    /**
     * Shows an already built hierarchy, with file as the Save target or empty for none.
     */
    public void setModel(Hierarchy newModel, String file)
    {
        filename = file;
        read = new Read(newModel);
        model = null;
        // Read, tree model and editor are replaced together so that mte and the tree edit the same
        // hierarchy.
        model = new MLHMPTreeModel(read.hmp().getLevel(0).getProcess(0));
        jTree1.setModel(model);
        mte = new MyTreeEditor(jTree1, model, read.hmp());
        tabbedPanel.setSelectedComponent(panel4);
        jTree1.updateUI();
        // setImported disables Save, so Save is enabled again below only when a file name was
        // given.
        setImported();
        if (filename.length() > 0)
        {
            label2.setText(filename);
            label2.setSize(label2.getPreferredSize());
            menuSave.setEnabled(true);
            saveButton.setEnabled(true);
        }
        setImported();
        TreePath tp = new TreePath(read.hmp().getLevel(0).getProcess(0));
        dssm.addSelectionPath(tp); // make sure the top
                                    // of the tree is
                                    // selected
        read.hmp().setCriterion(0);
        // The criterion was just reset to discounting; choiceUpdate rebuilds the list before index
        // 0 is selected to match.
        choiceUpdate();
        choice1.setSelectedIndex(read.hmp().getCriterion());
        scrollPane1.getViewport().setBackground(Color.white);
    }

    public void setModel(Hierarchy newModel)
    {
        setModel(newModel, "");
    }

    /**
     * Parses an MLHMP XML file, plain or zipped, and replaces the current model with it; null does
     * nothing. On any error the current model stays, because read is only replaced after parsing
     * and checking succeed.
     */
    public void loadFile(String file, boolean compressed)
    {
        if (file != null)
        {
            try
            {
                label3.setText("Reading file \"" + file + "\" ...");
                File sourceFile = new File(file);
                MlhmpParser parser = createParser(file, compressed);
                Hierarchy hmp;
                try
                {
                    // The first parse enforces the supported XML version.
                    hmp = ModelParserUnit.parseModel(parser, true, sourceFile);
                    filename = file;
                }
                catch (UnsupportedXMLVersionException ex)
                {
                    // A newer XML version only warns. The file is reopened, since the first parser
                    // has consumed its stream, and parsed again with the version check off.
                    String warn = ex.getMessage() + ", but this software version only supports version " + Hierarchy.getXMLVersion() + " (and earlier). An attempt is made to read the file anyway.";
                    JOptionPane.showMessageDialog(this, warn, "Warning", JOptionPane.WARNING_MESSAGE);
                    parser = createParser(file, compressed);
                    hmp = ModelParserUnit.parseModel(parser, false, sourceFile);
                    filename = file;
                }

                // checkModel returns warning text or null. A warning is shown but loading goes on.
                String warning = hmp.checkModel(optObs);
                if (warning != null)
                {
                    JOptionPane.showMessageDialog(this, warning, "Warning", JOptionPane.WARNING_MESSAGE);
                }
                read = new Read(hmp);
                model = null;
                model = new MLHMPTreeModel(read.hmp().getLevel(0).getProcess(0));
                jTree1.setModel(model);
                mte = new MyTreeEditor(jTree1, model, read.hmp());
                tabbedPanel.setSelectedComponent(panel4);
                jTree1.updateUI();
                setImported();
                label2.setText(file);
                label2.setSize(label2.getPreferredSize());
                setImported();
                // setImported disabled Save, and it is enabled again only for uncompressed files.
                if (!compressed)
                {
                    menuSave.setEnabled(true);
                    saveButton.setEnabled(true);
                }
                TreePath tp = new TreePath(read.hmp().getLevel(0).getProcess(0));
                dssm.addSelectionPath(tp); // make sure the top
                                            // of the tree is
                                            // selected
                read.hmp().setCriterion(0);
                choiceUpdate();
                choice1.setSelectedIndex(read.hmp().getCriterion());
                scrollPane1.getViewport().setBackground(Color.white);
            }
            catch (InvalidModelException ime)
            {
                // Invalid models, I/O failures, parse errors and token errors each get their own
                // dialog, and any of them skips every display update in the try block.
                JOptionPane.showMessageDialog(this, ime.getMessage(), "Invalid model", JOptionPane.WARNING_MESSAGE);
            }
            catch (IOException exception)
            {
                JOptionPane.showMessageDialog(this, "Error reading file " + file, "File error", JOptionPane.ERROR_MESSAGE);
            }
            catch (ParseException pex)
            {
                JOptionPane.showMessageDialog(this, "Error reading file: " + pex.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
            }
            catch (TokenMgrError tme)
            {
                JOptionPane.showMessageDialog(this, tme.getMessage(), "Syntax error in file " + file, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Ask the user for name of model file and import the model
     * 
     * @param compressed
     *            True if the file contains a compressed XML model
     */
    void importModel(boolean compressed)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setAutoscrolls(true);
        ExampleFileFilter filter = new ExampleFileFilter();
        // The chooser filter offers .zip for compressed files, or .xml and .hmp for plain ones.
        if (compressed)
        {
            filter.addExtension("zip");
            filter.setDescription("Compressed XML files");
        }
        else
        {
            filter.addExtension("xml");
            filter.addExtension("hmp");
            filter.setDescription("MLHMP files in XML format");
        }
        chooser.setFileFilter(filter);

        // Only an approved selection loads; cancelling leaves the current model as it is.
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String nameOfFile = chooser.getSelectedFile().getAbsolutePath();
            loadFile(nameOfFile, compressed);
        }
    }

    void jTree1_treeExpanded(TreeExpansionEvent e)
    {
        setVisible(true);
        label2.setSize(label2.getPreferredSize());
    }

    void menuProcessTree_actionPerformed(ActionEvent e)
    {
        tabbedPanel.setSelectedComponent(panel4);
    }

    void menuOptimizationLog_actionPerformed(ActionEvent e)
    {
        tabbedPanel.setSelectedComponent(topLogPanel);
    }

    void jTree1_valueChanged(TreeSelectionEvent e)
    {
    }

    void model_treeNodesChanged(TreeModelEvent e)
    {
    }

    /**
     * Solver mode 0 runs the optimization. The Solver gets the log area, the progress bar and this
     * frame; value iteration uses mode 1 and every simulation mode 2.
     */
    void menuOptimization_actionPerformed(ActionEvent e)
    {
        label3.setText("Calculating optimal policy ...");
        label3.setSize(label3.getPreferredSize());
        read.setSolver(new Solver(read.hmp(), 0, textArea1, jProgressBar1, this));
        read.startSolver();

    }

    /**
     * Takes the run's LogTable for the log table and rebuilds the result table from the model.
     */
    public void finishOptimization(LogTable jta)
    {
        TableModel tm = new LogTableModel(jta);
        logTable.setModel(tm);
        TableColumnModel cm = logTable.getColumnModel();
        logTable.setColumnModel(cm);
        logTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        logTable.sizeColumnsToFit(-1);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        resultTable.setModel(new ResultTableModel(read.hmp()));
        resultTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        resultTable.clearSelection();
        // Selects row 0, starts and cancels editing of cell (0, 2), then prepares policyEditor for
        // that cell.
        resultTable.setRowSelectionInterval(0, 0);
        resultTable.createDefaultColumnsFromModel();
        resultTable.editCellAt(0, 2);
        resultTable.editingCanceled(null);
        resultTable.prepareEditor(policyEditor, 0, 2);
        // Log printing and the simulation menu become available once a run has finished.
        menuOptimizationLog.setEnabled(true);
        menuPrintLog.setEnabled(true);
        menuSimulation.setEnabled(true);
        resultTable.sizeColumnsToFit(-1);
    }

    public void updateResultTable()
    {
        // Rebuilds the result table from the current model.
        resultTable.setModel(new ResultTableModel(read.hmp()));
    }

    void menuPrintLog_actionPerformed(ActionEvent e)
    {
        // getPrintJob returns null when the print dialog is cancelled. Otherwise one page is drawn
        // from the text area, its graphics disposed and the job ended.
        PrintJob pjob = getToolkit().getPrintJob(this, "Printing Test", null);
        if (pjob != null)
        {
            Graphics pg = pjob.getGraphics();
            if (pg != null)
            {
                textArea1.printAll(pg);
                pg.dispose();
            }
            pjob.end();
        }
    }

    void menuPrintTree_actionPerformed(ActionEvent e)
    {
        // Selects the tree tab first, then prints the tree's scroll pane with the same page flow
        // as the log.
        tabbedPanel.setSelectedComponent(panel4);
        PrintJob pjob = getToolkit().getPrintJob(this, "Printing Test", null);
        if (pjob != null)
        {
            Graphics pg = pjob.getGraphics();
            if (pg != null)
            {
                scrollPane1.printAll(pg);
                pg.dispose();
            }
            pjob.end();
        }
    }

    void button1_actionPerformed(ActionEvent e)
    {
        saveModel(e);
    }

    void button2_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Asks whether to save before closing. Yes runs Save as and then discards the model, No
     * discards it directly, and Cancel keeps everything.
     */
    void menuClose_actionPerformed(ActionEvent e)
    {
        int svar = JOptionPane.showConfirmDialog(this, "Do you want to save model \"" + read.hmp() + "\" before exit?", "Save model?", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (svar != JOptionPane.CANCEL_OPTION)
        {
            if (svar == JOptionPane.YES_OPTION)
            {
                menuSaveAbuildButton_actionPerformed(new ActionEvent("Viggo", 0, "Hugo"));
                // The old hierarchy is detached from read before read is replaced, and the tree
                // gets a fresh empty Process root.
                read.setHMP(null);
                read = null;
                read = new Read();
                model = null;
                model = new MLHMPTreeModel(new Process());
                setClosed();
                jTree1.setModel(model);
            }
            else
            {
                read.setHMP(null);
                read = null;
                read = new Read();
                model = null;
                model = new MLHMPTreeModel(new Process());
                setClosed();
                jTree1.setModel(model);
            }
        }
        // This runs for every answer except Cancel.
        if (svar != JOptionPane.CANCEL_OPTION)
        {
            // Closing also drops the LIMID tab and forgets the Save target.
            removeLimids();
            filename = "";
        }
    }

    /**
     * Removes the "Limids" tab, index 3, added by activateLimidWindow (tabs 0 to 2 are always
     * present), and the LIMIDs it showed.
     */
    void removeLimids()
    {
        if (tabbedPanel.getTabCount() > 3) tabbedPanel.remove(3);
        limidMainPanel.removeAll();
        limids = null;
    }

    /**
     * State with no model: only New, Open, Import, the log tools and the result save and print
     * buttons stay on.
     */
    void setClosed()
    {
        // filemenu:
        menuNew.setEnabled(true);
        menuOpen.setEnabled(true);
        menuClose.setEnabled(false);
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(false);
        menuExport.setEnabled(false);
        menuImport.setEnabled(true);
        menuOptimization.setEnabled(false);
        menuValueIteration.setEnabled(false);
        menuSimulation.setEnabled(false);
        menuProbabilityCheck.setEnabled(false);
        menuProperties.setEnabled(false);
        label2.setText("");
        label2.setSize(label2.getPreferredSize());
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        // toolbar:
        saveButton.setEnabled(false);
        newButton.setEnabled(true);
        openButton.setEnabled(true);
        saveButtonLog.setEnabled(true);
        newButtonLog.setEnabled(true);
        openButtonLog.setEnabled(true);
        designButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        buildButton.setEnabled(false);
        runButton.setEnabled(false);
        runButtonLog.setEnabled(false);
        checkButton.setEnabled(false);
        checkButtonLog.setEnabled(false);
        // popup edit:
        this.setTitle("Multilevel hierarchic Markov processes - No model open");
        mlhmpPopup.setEnabled(false);
        popEdit.setEnabled(false);
        popRename.setEnabled(false);
        popAddChild.setEnabled(false);
        popRemoveNode.setEnabled(false);
        popTerminator.setEnabled(false);
        // result panel:
        commaSaveButton.setEnabled(true);
        printButtonResult.setEnabled(true);
        presentValueButton.setEnabled(false);
        relativeButton.setEnabled(false);
        resultButton.setEnabled(false);
        checkButtonResult.setEnabled(false);
        runButtonResult.setEnabled(false);
        // functions:
        menuFunctions.setEnabled(false);
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
        }
    }

    /**
     * Like setImported, except that Save, value iteration and simulation are enabled without
     * conditions.
     */
    void setOpen()
    {
        // filemenu:
        menuNew.setEnabled(false);
        menuOpen.setEnabled(false);
        menuClose.setEnabled(true);
        menuSave.setEnabled(true);
        menuSaveAs.setEnabled(true);
        menuExport.setEnabled(true);
        menuImport.setEnabled(false);
        menuOptimization.setEnabled(true);
        menuValueIteration.setEnabled(true);
        menuSimulation.setEnabled(true);
        menuProbabilityCheck.setEnabled(true);
        menuProperties.setEnabled(true);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        // toolbar:
        saveButton.setEnabled(true);
        newButton.setEnabled(false);
        openButton.setEnabled(false);
        saveButtonLog.setEnabled(true);
        newButtonLog.setEnabled(true);
        openButtonLog.setEnabled(true);
        designButton.setEnabled(true);
        buildButton.setEnabled(false);
        runButton.setEnabled(true);
        runButtonLog.setEnabled(true);
        checkButton.setEnabled(true);
        checkButtonLog.setEnabled(true);
        // popup edit:
        this.setTitle("Multilevel hierarchic Markov processes - " + read.hmp().toString());
        mlhmpPopup.setEnabled(true);
        popAddChild.setEnabled(false);
        popRemoveNode.setEnabled(false);
        popEdit.setEnabled(false);
        popRename.setEnabled(true);
        popTerminator.setEnabled(false);
        // result panel:
        resultTable.setModel(new ResultTableModel(read.hmp()));
        commaSaveButton.setEnabled(true);
        printButtonResult.setEnabled(true);
        presentValueButton.setEnabled(true);
        relativeButton.setEnabled(true);
        resultButton.setEnabled(true);
        checkButtonResult.setEnabled(true);
        runButtonResult.setEnabled(true);
        // functions:
        menuFunctions.setEnabled(true);
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
        }
    }

    /**
     * State right after a model is loaded or created. Save stays off until a caller with a file
     * target enables it, simulation stays off until a run finishes, and value iteration is on only
     * for hierarchic models.
     */
    void setImported()
    {
        // filemenu:
        menuNew.setEnabled(false);
        menuOpen.setEnabled(false);
        menuClose.setEnabled(true);
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(true);
        menuExport.setEnabled(true);
        menuImport.setEnabled(false);
        menuOptimization.setEnabled(true);
        if (!isFlat())
            menuValueIteration.setEnabled(true);
        else
        {
            menuValueIteration.setEnabled(false);
        }
        menuSimulation.setEnabled(false);
        menuProbabilityCheck.setEnabled(true);
        menuProperties.setEnabled(true);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        // toolbar:
        saveButton.setEnabled(false);
        newButton.setEnabled(false);
        openButton.setEnabled(false);
        saveButtonLog.setEnabled(true);
        newButtonLog.setEnabled(true);
        openButtonLog.setEnabled(true);
        designButton.setEnabled(true);
        buildButton.setEnabled(false);
        runButton.setEnabled(true);
        runButtonLog.setEnabled(true);
        checkButton.setEnabled(true);
        checkButtonLog.setEnabled(true);
        // popup edit:
        this.setTitle("Multilevel hierarchic Markov processes - " + read.hmp().toString());
        mlhmpPopup.setEnabled(true);
        popEdit.setEnabled(false);
        popRename.setEnabled(true);
        popAddChild.setEnabled(false);
        popRemoveNode.setEnabled(false);
        popTerminator.setEnabled(false);
        // result panel:
        resultTable.setModel(new ResultTableModel(read.hmp()));
        commaSaveButton.setEnabled(true);
        printButtonResult.setEnabled(true);
        presentValueButton.setEnabled(true);
        relativeButton.setEnabled(true);
        resultButton.setEnabled(true);
        checkButtonResult.setEnabled(true);
        runButtonResult.setEnabled(true);
        // functions:
        menuFunctions.setEnabled(true);
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
        }
    }

    /**
     * Design mode: structure buttons and popup items are on, while running, saving, results and
     * functions are off. Parameter editing is forced back to labels only, and both combos end up
     * locked.
     */
    void setEditing()
    {
        // filemenu:
        menuNew.setEnabled(false);
        menuOpen.setEnabled(false);
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(false);
        menuClose.setEnabled(false);
        menuImport.setEnabled(false);
        menuExport.setEnabled(false);
        menuProperties.setEnabled(false);
        menuOptimization.setEnabled(false);
        menuProbabilityCheck.setEnabled(false);
        menuValueIteration.setEnabled(false);
        menuSimulation.setEnabled(false);
        // toolbar:
        newButton.setEnabled(false);
        openButton.setEnabled(false);
        saveButton.setEnabled(false);
        newButtonLog.setEnabled(true);
        openButtonLog.setEnabled(true);
        saveButtonLog.setEnabled(true);
        printButton.setEnabled(true);
        designButton.setEnabled(false);
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        buildButton.setEnabled(true);
        runButton.setEnabled(false);
        runButtonLog.setEnabled(false);
        checkButton.setEnabled(false);
        checkButtonLog.setEnabled(false);
        choice2.setSelectedItem("Labels only");
        ed.onlyLabels(true);
        choice2.setEnabled(false);
        // Selecting index 1 fires the combo listener; the guarded block then sets the criterion
        // from the combo directly.
        choice1.setSelectedIndex(1);
        if (read.hmp().getCriterion() > -1)
        { // before first
            // optimization no
            // rewards are
            // defined
            label3.setText("Changing criterion of optimality ...");
            label3.setSize(label3.getPreferredSize());
            read.hmp().setCriterion(choice1.getSelectedIndex());
            label3.setText("");
            label3.setSize(label3.getPreferredSize());
        }
        choice1.setEnabled(false);
        // popup edit:
        mlhmpPopup.setEnabled(true);
        popEdit.setEnabled(false);
        popRename.setEnabled(true);
        popAddChild.setEnabled(true);
        popRemoveNode.setEnabled(true);
        popTerminator.setEnabled(true);
        // result panel:
        commaSaveButton.setEnabled(false);
        printButtonResult.setEnabled(false);
        presentValueButton.setEnabled(false);
        relativeButton.setEnabled(false);
        resultButton.setEnabled(false);
        checkButtonResult.setEnabled(false);
        runButtonResult.setEnabled(false);
        // functions:
        menuFunctions.setEnabled(false);
        // limidButton is usable only in design mode.
        if (limidsAvailable)
        {
            limidButton.setEnabled(true);
        }
    }

    /**
     * A model is flat when its founder process has more than one stage: 1 stage gives false, 5
     * stages give true. With no model, no levels or no level 0 it answers false, so it can be
     * called before anything is loaded.
     */
    boolean isFlat()
    {
        if (read == null || read.hmp() == null || read.hmp().getLevels() == null || read.hmp().getLevel(0) == null) return false;
        if (read.hmp().getLevel(0).getProcess(0).stage().length > 1) return true;
        return false;
    }

    /**
     * State after Build: cells can be edited, runs and results are on, and structure buttons are
     * off.
     */
    public void setCellEditing()
    {
        // filemenu:
        menuNew.setEnabled(false);
        menuOpen.setEnabled(false);
        // Save needs a non-empty filename; otherwise only Save as is offered.
        if (filename == null || filename.length() == 0)
            menuSave.setEnabled(false);
        else
            menuSave.setEnabled(true);
        menuSaveAs.setEnabled(true);
        menuClose.setEnabled(true);
        menuImport.setEnabled(false);
        menuExport.setEnabled(true);
        menuProperties.setEnabled(true);
        menuOptimization.setEnabled(true);
        menuProbabilityCheck.setEnabled(true);
        menuValueIteration.setEnabled(true);
        // Value iteration stays off for flat models and under criterion 1.
        if (isFlat() || read.hmp().getCriterion() == 1)
            menuValueIteration.setEnabled(false);
        // toolbar:
        newButton.setEnabled(false);
        openButton.setEnabled(false);
        if (filename == null || filename.length() == 0)
            saveButton.setEnabled(false);
        else
            saveButton.setEnabled(true);
        newButtonLog.setEnabled(true);
        openButtonLog.setEnabled(true);
        saveButtonLog.setEnabled(true);
        printButton.setEnabled(true);
        designButton.setEnabled(true);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        buildButton.setEnabled(false);
        runButton.setEnabled(true);
        runButtonLog.setEnabled(true);
        checkButton.setEnabled(true);
        checkButtonLog.setEnabled(true);
        choice2.setSelectedItem("Labels only");
        choice2.setEnabled(true);
        choice1.setEnabled(true);
        // popup edit:
        mlhmpPopup.setEnabled(true);
        popEdit.setEnabled(false);
        popRename.setEnabled(true);
        popAddChild.setEnabled(false);
        popRemoveNode.setEnabled(false);
        popTerminator.setEnabled(false);
        // result panel:
        resultTable.setModel(new ResultTableModel(read.hmp()));
        commaSaveButton.setEnabled(true);
        printButtonResult.setEnabled(true);
        presentValueButton.setEnabled(true);
        relativeButton.setEnabled(true);
        resultButton.setEnabled(true);
        checkButtonResult.setEnabled(true);
        runButtonResult.setEnabled(true);
        // functions:
        menuFunctions.setEnabled(true);
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
        }
        // Rebuilding the criterion list also sets which simulation entries fit a flat or a
        // hierarchic model.
        choiceUpdate();
    }

    /**
     * State while a solver run is under way. Editing, loading, saving to the model file and
     * further runs are locked, while Save as, Export and tree printing stay available.
     */
    public void setSolving()
    {
        // filemenu:
        menuNew.setEnabled(false);
        menuOpen.setEnabled(false);
        menuSave.setEnabled(false);
        menuSaveAs.setEnabled(true);
        menuClose.setEnabled(false);
        menuImport.setEnabled(false);
        menuExport.setEnabled(true);
        menuProperties.setEnabled(false);
        menuOptimization.setEnabled(false);
        menuProbabilityCheck.setEnabled(false);
        menuValueIteration.setEnabled(false);
        // toolbar:
        newButton.setEnabled(false);
        openButton.setEnabled(false);
        saveButton.setEnabled(false);
        newButtonLog.setEnabled(false);
        openButtonLog.setEnabled(false);
        saveButtonLog.setEnabled(false);
        printButton.setEnabled(true);
        designButton.setEnabled(false);
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        buildButton.setEnabled(false);
        runButton.setEnabled(false);
        runButtonLog.setEnabled(false);
        checkButton.setEnabled(false);
        checkButtonLog.setEnabled(false);
        choice2.setSelectedItem("Labels only");
        choice2.setEnabled(false);
        choice1.setEnabled(false);
        // popup edit:
        mlhmpPopup.setEnabled(true);
        popEdit.setEnabled(false);
        popRename.setEnabled(true);
        popAddChild.setEnabled(false);
        popRemoveNode.setEnabled(false);
        popTerminator.setEnabled(false);
        // result panel:
        resultTable.setModel(new ResultTableModel(read.hmp()));
        commaSaveButton.setEnabled(false);
        printButtonResult.setEnabled(false);
        presentValueButton.setEnabled(false);
        relativeButton.setEnabled(false);
        resultButton.setEnabled(false);
        checkButtonResult.setEnabled(false);
        runButtonResult.setEnabled(false);
        // functions:
        menuFunctions.setEnabled(false);
        if (limidsAvailable)
        {
            limidButton.setEnabled(false);
        }
    }

    /**
     * Writes uncompressed XML to filename, with status text shown around the write. Only a null
     * filename is skipped; the Save controls are enabled only when a name is set.
     */
    void saveModel(ActionEvent e)
    {
        if (filename != null)
        {
            label3.setText("Saving file \"" + filename + "\" ...");
            label3.setSize(label3.getPreferredSize());
            export(filename, false);
            label2.setText(filename);
            label2.setSize(label2.getPreferredSize());
            label3.setText("");
            label3.setSize(label3.getPreferredSize());
        }
    }

    void saveButton_actionPerformed(ActionEvent e)
    {
        saveModel(e);
    }

    /**
     * Index 0 edits labels only and frees the criterion combo. Index 1 edits parameter values,
     * forces criterion index 1 and locks the combo.
     */
    void choice2_itemStateChanged(ItemEvent e)
    {
        if (choice2.getSelectedIndex() == 0)
        {
            ed.onlyLabels(true);
            choice1.setEnabled(true);
            popRename.setEnabled(true);
            popEdit.setEnabled(false);
        }
        else
        {
            ed.onlyLabels(false);
            choice1.setSelectedIndex(1);
            // choice2's own event is passed on, so the criterion is applied only when that event
            // is a SELECTED one.
            choice1_itemStateChanged(e);
            choice1.setEnabled(false);
            popRename.setEnabled(false);
            popEdit.setEnabled(true);
        }
    }

    void printButton_actionPerformed(ActionEvent e)
    {
        menuPrintTree_actionPerformed(e);
    }

    void printButtonLog_actionPerformed(ActionEvent e)
    {
        menuPrintLog_actionPerformed(e);
    }

    void newButton_actionPerformed(ActionEvent e)
    {
        // New delegates to the first loaded plugin's handler.
        plugins[0].valg_actionPerformed(e);
    }

    void openButton_actionPerformed(ActionEvent e)
    {
        menuOpen_actionPerformed(e);
    }

    /**
     * Adds a child under the selected node through mte, then refreshes the tree from that node.
     */
    void addButton_actionPerformed(ActionEvent e)
    {
        mte.addObject();
        reloadTreeFromCurrentNode();
    }

    /**
     * Only when LIMIDs are available, tells the tree model that the structure below the selected
     * node, or below the root when nothing is selected, has changed.
     */
    void reloadTreeFromCurrentNode()
    {
        if (limidsAvailable)
        {
            TreePath parentPath = mte.tree.getSelectionPath();
            ModelElementNode parentNode;
            if (parentPath == null)
                parentNode = (ModelElementNode) mte.rootNode;
            else
                parentNode = (ModelElementNode) parentPath.getLastPathComponent();
            mte.getModel().structureHasChanged(parentNode);
        }
    }

    /**
     * Same as reloadTreeFromCurrentNode, but starting from the selected node's parent. A selection
     * is required, since its path is used directly.
     */
    void reloadTreeFromParentNode()
    {
        if (limidsAvailable)
        {
            TreePath currentPath = mte.tree.getSelectionPath();
            TreePath parentPath = currentPath.getParentPath();
            ModelElementNode parentNode;
            if (parentPath == null)
                parentNode = (ModelElementNode) mte.rootNode;
            else
                parentNode = (ModelElementNode) parentPath.getLastPathComponent();
            mte.getModel().structureHasChanged(parentNode);
        }
    }

    /**
     * Removes the selected node unless it is a natural mother whose child another action shares.
     * With nothing selected it does nothing.
     */
    void removeButton_actionPerformed(ActionEvent e)
    {
        boolean isReferenced = false;
        if (jTree1.getSelectionPath() == null) return;
        ModelElementNode node = (ModelElementNode) jTree1.getSelectionPath().getLastPathComponent();
        if (node instanceof NaturalMotherAction)
        {
            // The search covers every grandchild of the node's grandparent and looks for a
            // SharingAction that is not itself a mother and whose naturalMother is this node.
            ModelElementNode gf = (ModelElementNode) node.getParent().getParent();
            for (int i = 0; i < gf.getChildCount(); i++)
            {
                for (int j = 0; j < gf.getChildAt(i).getChildCount(); j++)
                {
                    if (gf.getChildAt(i).getChildAt(j) instanceof SharingAction)
                    {
                        if (!(gf.getChildAt(i).getChildAt(j) instanceof NaturalMotherAction) && ((SharingAction) gf.getChildAt(i).getChildAt(j)).naturalMother() == (NaturalMotherAction) node) isReferenced = true;
                    }
                }
            }
        }
        if (isReferenced)
        {
            JOptionPane.showMessageDialog(this, "This Natural Mother cannot be removed - other actions share its child process", "Warning", JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            mte.removeCurrentNode();
            reloadTreeFromCurrentNode();
        }
    }

    /**
     * Entering design mode drops the LIMID tab and its contents; buildButton recreates them from
     * the rebuilt model.
     */
    void designButton_actionPerformed(ActionEvent e)
    {
        if (tabbedPanel.getTabCount() > 3) tabbedPanel.remove(3);
        limidMainPanel.removeAll();
        setEditing();
        isEditing = true;
    }

    void buildButton_actionPerformed()
    {
        // Rebuilds read from the edited hierarchy's founder process, name and default stage
        // length. It then tells the tree its structure changed and hands the new hierarchy to mte
        // before design mode ends.
        read = new Read(read.hmp().getFounderProcess(), 1, read.hmp().toString(), read.hmp().getDefaultStageLength());
        model.structureHasChanged();
        mte.addHmp(read.hmp());
        this.setCellEditing();
        isEditing = false;
        // Activate LIMID window if LIMID can be loaded
        activateLimidWindow();
    }

    public void activateLimidWindow()
    {
        // Adds the LIMID tab only if the library loaded and the hierarchy has LIMIDs. With the
        // three fixed tabs present it lands at index 3, which tabbedPanel_stateChanged and
        // removeLimids rely on.
        if (limidsAvailable && read.hmp().getLimids().size() > 0)
        {
            LimidFrame limidFrame = new LimidFrame();
            limidFrame.setForeignOwner(this);
            limidMainPanel.add(limidFrame.getToolBar(), BorderLayout.NORTH);
            limidMainPanel.add(limidFrame.getPanels(), BorderLayout.CENTER);
            limidMainPanel.add(limidFrame.getStatusBar(), BorderLayout.SOUTH);
            // Popup and menu bar are kept for the swap made on each tab change.
            limidPopup = limidFrame.getPopupMenu();
            limidMenu = limidFrame.getJMenuBar();
            tabbedPanel.add(limidMainPanel, "Limids");
            // Each LIMID of the hierarchy is added to the LIMID frame in list order.
            List limids = read.hmp().getLimids();
            Iterator ite = limids.iterator();
            while (ite.hasNext())
            {
                LimidDomain limid = (LimidDomain) ite.next();
                limidFrame.addLimid(limid);
            }
        }
    }

    void menuProperties_actionPerformed()
    {
        // The modal property dialog returns when closed. The title and criterion list are then
        // refreshed so edits made in the dialog show.
        ModelPropertyDialog mpd = new ModelPropertyDialog(this, "", true, read.hmp());
        mpd.setVisible(true);
        this.setTitle("Multilevel hierarchic Markov processes - " + read.hmp().toString());
        choiceUpdate();
    }

    void runButton_actionPerformed(ActionEvent e)
    {
        menuOptimization_actionPerformed(e);
    }

    void menuExport_actionPerformed(ActionEvent e)
    {
        export(true);
    }

    void export(boolean compressed)
    {
        // Asks for a target file, with a chooser filter set by format, and writes the model there.
        JFileChooser chooser = new JFileChooser()
        {
            public void approveSelection()
            {
                File file = getSelectedFile();
                // Names not ending in .hmp or .HMP get .hmp appended, so model becomes model.hmp
                // and model.xml becomes model.xml.hmp.
                if (!file.getName().endsWith(".hmp") && !file.getName().endsWith(".HMP"))
                {
                    setSelectedFile(new File(file.getAbsolutePath() + ".hmp"));
                    file = getSelectedFile();
                }
                if (file != null && file.exists())
                {
                    // An existing file is overwritten only if No is not answered; answering No
                    // returns to the chooser.
                    int answer = showSaveDisplayQuestion(file);
                    if (answer == JOptionPane.NO_OPTION) { return; }
                }
                super.approveSelection();
            }
        };
        chooser.setAutoscrolls(true);
        ExampleFileFilter filter = new ExampleFileFilter();
        if (compressed)
        {
            filter.addExtension("zip");
            filter.setDescription("Compressed XML files");
        }
        else
        {
            filter.addExtension("xml");
            filter.addExtension("hmp");
            filter.setDescription("MLHMP files in XML format");
        }
        chooser.setFileFilter(filter);

        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            this.export(chooser.getSelectedFile().getPath(), compressed);
            // Only uncompressed saves become the Save target, though label2 shows filename in both
            // cases.
            if (compressed)
            {}
            else
            {
                filename = chooser.getSelectedFile().getAbsolutePath();
            }
            label2.setText(filename);
            label2.setSize(label2.getPreferredSize());
        }
    }

    /**
     * Perform the export
     * 
     * @param file
     *            Name of the destination file
     * @param compressed
     *            True if the model should be saved as compressed file
     */
    void export(String file, boolean compressed)
    {
        try
        {
            // Sets criterion 1 and syncs the combo before the model is written.
            read.hmp().setCriterion(1);
            choice1.setSelectedIndex(read.hmp().getCriterion());
            OutputStreamWriter stream;
            if (compressed)
            {
                ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(file));
                stream = new OutputStreamWriter(zipOut);
                // The model goes into one zip entry named model.xml, and createParser reads back
                // that first entry.
                zipOut.putNextEntry(new ZipEntry("model.xml"));
            }
            else
            {
                FileOutputStream fileOut = new FileOutputStream(file);
                stream = new OutputStreamWriter(fileOut);
            }

            try
            {
                read.hmp().toStream("", stream);
            }
            finally
            {
                // Closing the writer also closes the file or zip stream under it, even when
                // toStream throws.
                stream.close();
            }
        }
        catch (IOException exception)
        {
            JOptionPane.showMessageDialog(this, "Error writing to file " + file + ": " + exception.getMessage(), "File error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Extra method for export to binary files
     */
    void exportBinary()
    {
        // The chosen path is used as a prefix for the binary output files. approveSelection only
        // builds the prefix plus "stateIdX.bin" to test whether it exists, without renaming the
        // selection. For "run1" it asks about "run1stateIdX.bin" and then passes "run1" to
        // exportToBinaryFiles.
        JFileChooser chooser = new JFileChooser()
        {
            public void approveSelection()
            {
                File file = getSelectedFile();
                if (!file.getName().endsWith("stateIdX.bin"))
                {
                    file = new File(file.getAbsolutePath() + "stateIdX.bin");
                }
                if (file != null && file.exists())
                {
                    int answer = showSaveDisplayQuestion(file);
                    if (answer == JOptionPane.NO_OPTION) { return; }
                }
                super.approveSelection();
            }
        };
        chooser.setAutoscrolls(true);
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            // The chosen path is used as the prefix itself, not the .bin name tested in
            // approveSelection.
            String prefix = chooser.getSelectedFile().getPath();
            try
            {
                // As in export, criterion 1 is set before writing.
                read.hmp().setCriterion(1);
                choice1.setSelectedIndex(read.hmp().getCriterion());
                read.hmp().exportToBinaryFiles(prefix);
            }
            catch (IOException exception)
            {
                JOptionPane.showMessageDialog(this, "Error writing to file " + prefix + ": " + exception.getMessage(), "File error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Right-click handler that sets the popup items for the selected node and then shows the
     * popup.
     */
    void jTree1_mouseClicked(MouseEvent e)
    {
        boolean naturalMothersAvailable = false;
        Vector<ModelElementNode> nmv = new Vector<ModelElementNode>();
        // Only a plain right-click counts. The modifier mask must equal BUTTON3_MASK, so a click
        // with Shift or Ctrl held is ignored.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
        {
            if (jTree1.getSelectionPath() == null) return;
            ModelElementNode node = (ModelElementNode) jTree1.getSelectionPath().getLastPathComponent();
            ModelElementNode gf = new Process();
            // Termination can be toggled only in design mode, for an action with no child process,
            // when the Process three levels up answers false to atEnd for the index of the node's
            // grandparent.
            if (node instanceof Action && isEditing && ((Action) node).child() == null
                    && !(((Process) node.getParent().getParent().getParent()).atEnd(node.getParent().getParent().getParent().getIndex(node.getParent().getParent()))))
            {
                popTerminator.setEnabled(true);
                if (((Action) node).terminator())
                    popTerminator.setSelected(true);
                else
                    popTerminator.setSelected(false);
            }
            else
                popTerminator.setEnabled(false);
            if (node instanceof Action)
            {
                // Collects every NaturalMotherAction among the grandparent's grandchildren into nm
                // for popShare_actionPerformed.
                gf = (ModelElementNode) node.getParent().getParent();
                for (int i = 0; i < gf.getChildCount(); i++)
                    for (int j = 0; j < gf.getChildAt(i).getChildCount(); j++)
                        if (gf.getChildAt(i).getChildAt(j) instanceof NaturalMotherAction) nmv.addElement((NaturalMotherAction) gf.getChildAt(i).getChildAt(j));
                if (nmv.size() > 0) naturalMothersAvailable = true;
                nm = new NaturalMotherAction[nmv.size()];
                nmv.copyInto(nm);
            }
            boolean isReferenced = false;
            // In design mode the mother toggle is offered for any action and shows checked for
            // mothers. It is locked when another action still shares that mother's child.
            if (node instanceof Action && isEditing)
            {
                gf = (ModelElementNode) node.getParent().getParent();
                if (node instanceof NaturalMotherAction)
                {
                    for (int i = 0; i < gf.getChildCount(); i++)
                    {
                        for (int j = 0; j < gf.getChildAt(i).getChildCount(); j++)
                        {
                            if (gf.getChildAt(i).getChildAt(j) instanceof SharingAction)
                            {
                                if (!(gf.getChildAt(i).getChildAt(j) instanceof NaturalMotherAction) && ((SharingAction) gf.getChildAt(i).getChildAt(j)).naturalMother() == (NaturalMotherAction) node)
                                    isReferenced = true;
                            }
                        }
                    }
                }
                popMother.setEnabled(true);
                if (node instanceof NaturalMotherAction)
                {
                    popMother.setSelected(true);
                    if (isReferenced)
                    {
                        popMother.setEnabled(false);
                    }
                }
                else
                    popMother.setSelected(false);
            }
            else
                popMother.setEnabled(false);
            // Sharing can be switched on for a childless plain action when some mother exists, or
            // switched off for an action that already shares. Mothers themselves never get this
            // toggle.
            if (node instanceof Action && !(node instanceof NaturalMotherAction) && ((Action) node).child() == null && naturalMothersAvailable && isEditing || node instanceof SharingAction && isEditing
                    && !(node instanceof NaturalMotherAction))
            {
                popShare.setEnabled(true);
                if (node instanceof SharingAction)
                    popShare.setSelected(true);
                else
                    popShare.setSelected(false);
            }
            else
                popShare.setEnabled(false);

            // Mouse coordinates are relative to the tree. The viewport's vertical scroll offset is
            // subtracted from y before the popup is shown on the frame.
            jPopupMenu1.show(this, e.getX(), (e.getY() - scrollPane1.getViewport().getViewPosition().y));
            jPopupMenu1.setVisible(true);
        }
    }

    void popAddChild_actionPerformed(ActionEvent e)
    {
        addButton_actionPerformed(e);
    }

    void popRemoveNode_actionPerformed(ActionEvent e)
    {
        removeButton_actionPerformed(e);
    }

    void popEdit_actionPerformed(ActionEvent e)
    {
        jTree1.startEditingAtPath(jTree1.getSelectionPath());
    }

    void popRename_actionPerformed(ActionEvent e)
    {
        jTree1.startEditingAtPath(jTree1.getSelectionPath());
    }

    void menuResults_actionPerformed(ActionEvent e)
    {
        tabbedPanel.setSelectedComponent(resultPanel);
    }

    void popTerminator_actionPerformed(ActionEvent e)
    {
        // Copies the check state into the selected action's termination flag.
        ModelElementNode node = (ModelElementNode) jTree1.getSelectionPath().getLastPathComponent();
        if (node instanceof Action)
            if (popTerminator.isSelected())
                ((Action) node).setAllowsTermination(true);
            else
                ((Action) node).setAllowsTermination(false);
    }

    /**
     * Replaces the selected action with a copy of another kind. Checked gives a SharingAction
     * linked to a chosen mother; unchecked gives a plain Action.
     */
    void popShare_actionPerformed(ActionEvent e)
    {
        ModelElementNode node = (ModelElementNode) jTree1.getSelectionPath().getLastPathComponent();
        // The parent is captured before removeCurrentNode so the replacement can be added under
        // it.
        ModelElementNode parent = (ModelElementNode) node.getParent();
        if (node instanceof Action)
        {
            if (popShare.isSelected())
            {
                SharingAction newNode = new SharingAction((Action) node);
                NaturalMotherAction nms = (NaturalMotherAction) JOptionPane
                        .showInputDialog(this, "Choose a NaturalMother", "Link to shared child", JOptionPane.QUESTION_MESSAGE, actionMotherIcon, nm, nm[0]);
                // Cancelling the choice links the first mother found. nm is non-empty here,
                // because sharing is offered only when a mother exists.
                if (nms == null) nms = nm[0];
                newNode.setNaturalMother(nms);
                mte.removeCurrentNode();
                mte.addObject(parent, newNode);
            }
            else
            {
                mte.removeCurrentNode();
                mte.addObject(parent, new Action((Action) node));
            }
        }
    }

    /**
     * Turns the selected action into a NaturalMotherAction, or back into a plain Action.
     */
    void popMother_actionPerformed(ActionEvent e)
    {
        ModelElementNode node = (ModelElementNode) jTree1.getSelectionPath().getLastPathComponent();
        ModelElementNode parent = (ModelElementNode) node.getParent();
        TreePath tp = jTree1.getSelectionPath();
        Object[] tpo = tp.getPath();
        ModelElementNode child;
        // The first child is recorded before the node is replaced.
        if (node.getChildCount() > 0)
            child = (ModelElementNode) node.getChildAt(0);
        else
            child = null;
        if (node instanceof Action)
        {
            if (popMother.isSelected())
            {
                mte.removeCurrentNode();
                NaturalMotherAction nms = new NaturalMotherAction((Action) node);
                mte.addObject(parent, nms);
                // The selection moves to the new mother by swapping the last path element, so
                // mte.addObject() adds a child to it when it had none.
                tpo[tpo.length - 1] = nms;
                jTree1.setSelectionPath(new TreePath(tpo));
                if (child == null) mte.addObject();
            }
            else
            {
                Action action = new Action((Action) node);
                mte.removeCurrentNode();
                mte.addObject(parent, action);

            }
        }
    }

    void menuProbabilityCheck_actionPerformed(ActionEvent e)
    {
        // checkProbabilities returns true when errors exist, with details going to the log through
        // optObs; the log menus are enabled afterwards.
        if (read.hmp().checkProbabilities(read.hmp().getPrecision(),optObs))
            JOptionPane.showMessageDialog(this, "Probability error(s) found. Refer to log for details", "Probability check", JOptionPane.ERROR_MESSAGE);
        else
            JOptionPane.showMessageDialog(this, "No errors found!", "Probability check", JOptionPane.INFORMATION_MESSAGE);
        menuOptimizationLog.setEnabled(true);
        menuPrintLog.setEnabled(true);
    }

    void saveButtonLog_actionPerformed(ActionEvent e)
    {
        // Writes the log text to a file chosen in an AWT dialog whose filter admits .log and .LOG
        // names.
        FileDialog fd = new FileDialog(this, "Enter log filename to save");
        fd.setMode(java.awt.FileDialog.SAVE);
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                if (!(name.endsWith(".LOG") || name.endsWith(".log")))
                    return false;
                else
                    return true;
            }

            public String toString()
            {
                String s = "Denne";
                return s;
            }
        };
        fd.setFilenameFilter(filter);
        fd.setVisible(true);
        String logFilename = fd.getFile();
        String logDirectory = fd.getDirectory();
        // dialog cancelled
        if (logFilename == null) return;
        logFilename = logDirectory + logFilename;
        try
        {
            Outfile logOut = new Outfile(logFilename);
            String contents = textArea1.getText();
            String linje = "";
            // Splits the text on newlines, so text a, newline, b writes lines a and b. A last
            // piece without a newline is written after the loop.
            for (int i = 0; i < contents.length(); i++)
            {
                if (contents.charAt(i) != '\n')
                    linje = linje + contents.charAt(i);
                else
                {
                    logOut.println(linje);
                    linje = "";
                }
            }
            if (linje.length() > 0) logOut.println(linje);
            logOut.close();
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "Error writing to log file " + logFilename, "File error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void newButtonLog_actionPerformed(ActionEvent e)
    {
        // Resets the log to the same header jbInit writes, followed by two empty lines.
        textArea1.setText("OPTIMIZATION LOG\n================");
        textArea1.append("\n\n");
    }

    void openButtonLog_actionPerformed(ActionEvent e)
    {
        // Loads a text file into the log area line by line, replacing the current log. The filter
        // admits .hmp and .HMP names.
        FileDialog fd = new FileDialog(this, "Select text file to open");
        fd.setMode(java.awt.FileDialog.LOAD);
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                if (!(name.endsWith(".HMP") || name.endsWith(".hmp")))
                    return false;
                else
                    return true;
            }

            public String toString()
            {
                String s = "Denne";
                return s;
            }
        };
        fd.setFilenameFilter(filter);
        fd.setVisible(true);
        String textFilename = fd.getFile();
        String textDirectory = fd.getDirectory();
        if (textFilename != null)
        {
            try
            {
                textFilename = textDirectory + textFilename;
                LineInput li = new LineInput(textFilename);
                String line = li.inline();
                // The first line replaces the log and later lines are appended, each followed by a
                // newline. An empty file leaves the log as it was.
                if (line != null) textArea1.setText(line + '\n');
                while (line != null)
                {
                    line = li.inline();
                    if (line != null) textArea1.append(line + '\n');
                }
            }
            catch (IOException exception)
            {
                JOptionPane.showMessageDialog(this, "Error reading text file " + textFilename, "Read error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Reads plugin class names, one per line, from pluginFile or, if that cannot be opened, from
     * plugins.txt on the class path. Blank lines become entries too. Any failure shows a dialog
     * and returns an empty array.
     */
    String[] readPlugins(String pluginFile)
    {
        try
        {
            LineInput li;
            url = ClassLoader.getSystemResource("plugins.txt");
            try
            {
                li = new LineInput(pluginFile);
            }
            catch (java.io.IOException ioe)
            {
                try
                {
                    li = new LineInput(url);
                }
                catch (Exception ex)
                {
                    // A failed fallback is rethrown as IOException so the outer handler reports
                    // it.
                    throw new IOException(ex.toString());
                }
            }

            Vector<String> pis = new Vector<String>();
            String line = li.inline();
            if (line != null) pis.addElement(line);
            while (line != null)
            {
                line = li.inline();
                if (line != null) pis.addElement(line);
            }
            String[] names = new String[pis.size()];
            pis.copyInto(names);
            return names;
        }
        catch (IOException exception)
        {
            JOptionPane.showMessageDialog(this, "Error reading plugin file " + pluginFile, "Read error", JOptionPane.ERROR_MESSAGE);
            return new String[0];
        }

    }

    /**
     * Writes pluginNames one per line, with no newline after the last name. Three names give two
     * println calls and one print; an empty array gives an empty file.
     */
    void writePlugins(String pluginFile)
    {
        try
        {
            Outfile resultOut = new Outfile(pluginFile);
            for (int i = 0; i < pluginNames.length - 1; i++)
                resultOut.println(pluginNames[i]);
            if (pluginNames.length > 0) resultOut.print(pluginNames[pluginNames.length - 1]);
            resultOut.close();
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "Error writing plugins to file " + pluginFile, "File error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void commaSaveButton_actionPerformed(ActionEvent e)
    {
        // Writes the result table as comma-separated text to a file chosen in an AWT dialog whose
        // filter admits .txt and .TXT names.
        FileDialog fd = new FileDialog(this, "Enter filename for comma separated file to save");
        fd.setMode(java.awt.FileDialog.SAVE);
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                if (!(name.endsWith(".TXT") || name.endsWith(".txt")))
                    return false;
                else
                    return true;
            }

            public String toString()
            {
                String s = "Denne";
                return s;
            }
        };
        fd.setFilenameFilter(filter);
        fd.setVisible(true);
        String resultFilename = fd.getFile();
        String resultDirectory = fd.getDirectory();
        // dialog cancelled
        if (resultFilename == null) return;
        resultFilename = resultDirectory + resultFilename;
        try
        {
            Outfile resultOut = new Outfile(resultFilename);
            try
            {
                for (int i = 0; i < resultTable.getRowCount(); i++)
                {
                    int cols = resultTable.getColumnCount();
                    for (int j = 0; j < cols; j++)
                    {
                        // Column 0 holds a Level and is written as its index. Middle columns are
                        // strings, or nodes written as their index within the parent. The last
                        // column is written by toString with no trailing comma, so level 1 with a
                        // node that is its parent's third child gives 1,2,value.
                        if (j == 0)
                            resultOut.print(((Level) resultTable.getValueAt(i, j)).getLevelIndex() + ",");
                        else if (j < cols - 1)
                        {
                            if (resultTable.getValueAt(i, j) instanceof String)
                                resultOut.print(resultTable.getValueAt(i, j) + ",");
                            else
                            {
                                ModelElementNode thisNode = (ModelElementNode) (resultTable.getValueAt(i, j));
                                ModelElementNode parent = (ModelElementNode) thisNode.getParent();
                                int value = parent.getIndex(thisNode);
                                resultOut.print(value + ",");
                            }
                        }
                        else
                            resultOut.print(resultTable.getValueAt(i, j).toString());
                    }
                    resultOut.println("");
                }
            }
            finally
            {
                // The file is closed even if writing a row throws.
                resultOut.close();
            }
        }
        catch (IOException ex)
        {
            JOptionPane.showMessageDialog(this, "Error writing to result file " + resultFilename, "File error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void checkButton_actionPerformed(ActionEvent e)
    {
        menuProbabilityCheck_actionPerformed(e);
    }

    void checkButtonLog_actionPerformed(ActionEvent e)
    {
        menuProbabilityCheck_actionPerformed(e);
    }

    void printButtonResult_actionPerformed(ActionEvent e)
    {
        // Selects the result tab, then prints its scroll pane with the same page flow as the log.
        tabbedPanel.setSelectedComponent(resultPanel);
        PrintJob pjob = getToolkit().getPrintJob(this, "Printing Test", null);
        if (pjob != null)
        {
            Graphics pg = pjob.getGraphics();
            if (pg != null)
            {
                jScrollPane1.paintAll(pg);
                pg.dispose();
            }
            pjob.end();
        }
    }

    void presentValueButton_actionPerformed(ActionEvent e)
    {
        // The flag is false here, and true in relativeButton_actionPerformed.
        PresentTableModel ptm = new PresentTableModel(read.hmp(), false);
        resultTable.setModel(ptm);
        resultTable.sizeColumnsToFit(-1);
    }

    void relativeButton_actionPerformed(ActionEvent e)
    {
        PresentTableModel ptm = new PresentTableModel(read.hmp(), true);
        resultTable.setModel(ptm);
        resultTable.sizeColumnsToFit(-1);
    }

    void resultButton_actionPerformed(ActionEvent e)
    {
        // Switches the table back to ResultTableModel after a present or relative view.
        ResultTableModel ptm = new ResultTableModel(read.hmp());
        resultTable.setModel(ptm);
        resultTable.sizeColumnsToFit(-1);
    }

    void checkButtonResult_actionPerformed(ActionEvent e)
    {
        menuProbabilityCheck_actionPerformed(e);
    }

    void runButtonResult_actionPerformed(ActionEvent e)
    {
        menuOptimization_actionPerformed(e);
    }

    void menuValueIteration_actionPerformed(ActionEvent e)
    {
        label3.setText("Performing value iteration ...");
        label3.setSize(label3.getPreferredSize());
        // Under criterion 2 a notice says that averages are per founder stage. The Solver then
        // runs in mode 1.
        if (read.hmp().getCriterion() == 2)
            JOptionPane.showMessageDialog(this, "Average rewards per founder stage is maximized!", "Interpretation of criterion", JOptionPane.INFORMATION_MESSAGE);
        read.setSolver(new Solver(read.hmp(), 1, textArea1, jProgressBar1, this));
        read.startSolver();

    }

    /**
     * Same table setup as finishOptimization, but with log columns at least 100 pixels wide and
     * auto-resize off. With 8 columns the table needs at least 800 pixels and scrolls horizontally
     * when the pane is narrower.
     */
    public void finishValueIteration(LogTable jta)
    {
        TableModel tm = new LogTableModel(jta);
        logTable.setModel(tm);
        TableColumnModel cm = logTable.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
            cm.getColumn(i).setMinWidth(100);
        logTable.setColumnModel(cm);
        logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        logTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        // The result table is rebuilt and cell (0, 2) prepared, as in finishOptimization.
        resultTable.setModel(new ResultTableModel(read.hmp()));
        resultTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        resultTable.clearSelection();
        resultTable.setRowSelectionInterval(0, 0);
        resultTable.createDefaultColumnsFromModel();
        resultTable.editCellAt(0, 2);
        resultTable.editingCanceled(null);
        resultTable.prepareEditor(policyEditor, 0, 2);
        menuOptimizationLog.setEnabled(true);
        menuPrintLog.setEnabled(true);
        menuSimulation.setEnabled(true);
        resultTable.sizeColumnsToFit(-1);
    }

    /**
     * Simulates discounted value. The current criterion is saved, set to 0 for the run and passed
     * on as the original criterion, and reward and output are reset to the standard quantities
     * first.
     */
    void menuSimulation0_actionPerformed(ActionEvent e)
    {
        label3.setText("Performing simulation ...");
        label3.setSize(label3.getPreferredSize());
        int crit = read.hmp().getCriterion();
        read.hmp().setCriterion(0);
        Action.resetOutput();
        Action.resetReward();
        Solver solver = new Solver(read.hmp(), 2, textArea1, jProgressBar1, this);
        solver.setSimulationKind(0);
        solver.setOriginalCriterion(crit);
        read.setSolver(solver);
        read.startSolver();
    }

    /**
     * Simulates the average ratio of two chosen quantities. Reward and output are reset and then
     * set from the two choices; a cancelled choice keeps the standard quantity.
     */
    void menuSimulation1_actionPerformed(ActionEvent e)
    {
        label3.setText("Performing simulation ...");
        label3.setSize(label3.getPreferredSize());
        int q1 = 0;
        int q2 = 0;
        Action.resetOutput();
        Action.resetReward();
        choiceUpdate();
        String s1 = (String) JOptionPane.showInputDialog(this, "Select quantity 1 of ratio", "Calculate the ratio Quantity 1/Quantity 2", JOptionPane.PLAIN_MESSAGE, null, Hierarchy.getNames(),
                Hierarchy.getName(0));
        String s2 = (String) JOptionPane.showInputDialog(this, "Select quantity 2 of ratio (quantity 1 was " + s1 + ")", "Calculate the ratio Quantity 1/Quantity 2", JOptionPane.PLAIN_MESSAGE, null, Hierarchy.getNames(),
                Hierarchy.getName(1));
        if (s1 != null)
        {
            // Advances q1 until the name at that index is the chosen entry.
            for (q1 = 0; s1 != Hierarchy.getName(q1); q1++)
                ;
            Action.getRewardFrom(q1);
        }
        if (s2 != null)
        {
            for (q2 = 0; s2 != Hierarchy.getName(q2); q2++)
                ;
            // Quantity 1 becomes the reward and quantity 2 the output.
            Action.getOutputFrom(q2);
        }
        Solver solver = new Solver(read.hmp(), 2, textArea1, jProgressBar1, this);
        solver.setSimulationKind(1);
        read.setSolver(solver);
        read.startSolver();

    }

    /**
     * Simulates a quantity averaged over time as kind 2. When quantity 1 is chosen as reward,
     * output is set to quantity 0.
     */
    void menuSimulation2_actionPerformed(ActionEvent e)
    {
        label3.setText("Performing simulation ...");
        label3.setSize(label3.getPreferredSize());
        int q1 = 0;
        Action.resetOutput();
        Action.resetReward();
        choiceUpdate();
        String s1 = (String) JOptionPane.showInputDialog(this, "Select quantity to be calculated over time", "Calculate the ratio Quantity/Time", JOptionPane.PLAIN_MESSAGE, null,
                Hierarchy.getNames(), Hierarchy.getName(0));
        if (s1 != null)
        {
            for (q1 = 0; s1 != Hierarchy.getName(q1); q1++)
                ;
            Action.getRewardFrom(q1);
            if (q1 == 1) Action.getOutputFrom(0);
        }
        Solver solver = new Solver(read.hmp(), 2, textArea1, jProgressBar1, this);
        solver.setSimulationKind(2);
        read.setSolver(solver);
        read.startSolver();
    }

    /**
     * Same choice as menuSimulation2, but for the total over finite time, as kind 3; choiceUpdate
     * enables this entry only for flat models.
     */
    void menuSimulation3_actionPerformed(ActionEvent e)
    {
        label3.setText("Performing simulation ...");
        label3.setSize(label3.getPreferredSize());
        int q1 = 0;
        Action.resetOutput();
        Action.resetReward();
        choiceUpdate();
        String s1 = (String) JOptionPane.showInputDialog(this, "Select quantity to be calculated over finite time", "Calculate the total value of quantity", JOptionPane.PLAIN_MESSAGE, null,
                Hierarchy.getNames(), Hierarchy.getName(0));
        if (s1 != null)
        {
            for (q1 = 0; s1 != Hierarchy.getName(q1); q1++)
                ;
            Action.getRewardFrom(q1);
            if (q1 == 1) Action.getOutputFrom(0);
        }
        Solver solver = new Solver(read.hmp(), 2, textArea1, jProgressBar1, this);
        solver.setSimulationKind(3);
        read.setSolver(solver);
        read.startSolver();
    }

    /**
     * Shows the simulation log in the log tab with columns at least 100 pixels wide. It then
     * resets reward and output so the quantities chosen for the simulation do not stay in effect.
     */
    public void finishSimulation(LogTable jta)
    {
        resultTable.sizeColumnsToFit(-1);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
        TableModel tm = new LogTableModel(jta);
        logTable.setModel(tm);
        TableColumnModel cm = logTable.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++)
            cm.getColumn(i).setMinWidth(100);
        logTable.setColumnModel(cm);
        logTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        logTable.sizeColumnsToFit(-1);
        tabbedPanel.setSelectedComponent(topLogPanel);
        Action.resetReward();
        Action.resetOutput();
    }

    /**
     * Sets the bottom status text and resizes the label to fit each time.
     */
    public void setLabel(String st)
    {
        label3.setText(st);
        label3.setSize(label3.getPreferredSize());
    }

    /**
     * Installs a new hierarchy as the current model with criterion 1, detaching the old one from
     * read first. filename is left as it was.
     */
    public void create(Hierarchy h)
    {
        read.setHMP(null);
        read = null;
        read = new Read(h);
        model = new MLHMPTreeModel(read.hmp().getLevel(0).getProcess(0));
        jTree1.setModel(model);
        mte = new MyTreeEditor(jTree1, model, read.hmp());
        read.hmp().setCriterion(1);
        choice1.setSelectedIndex(read.hmp().getCriterion());
        tabbedPanel.setSelectedComponent(panel4);
        jTree1.updateUI();
        setImported();
        setLabel("");
        choiceUpdate();
    }

    /**
     * Checks a class name before listing it. The class must load, and its superclass must be
     * neither Object nor absent and must be assignable from Empty. It must also instantiate. A
     * class extending Empty passes, since Empty is assignable to itself; the instance is discarded
     * and only the name is added.
     */
    void addPluginButton_actionPerformed(ActionEvent e)
    {
        String newPlugin = JOptionPane.showInputDialog(this, "Enter the name of the new plugin (without the \".class\" extension)", "Input text string", JOptionPane.PLAIN_MESSAGE);
        if (newPlugin != null && newPlugin.length() > 0)
        {
            try
            {
                Class mp = Class.forName(newPlugin);
                if (mp.getSuperclass() == (new Object()).getClass() || mp.getSuperclass() == null || !mp.getSuperclass().isAssignableFrom((new Empty()).getClass()))
                {
                    JOptionPane.showMessageDialog(this, "Class " + newPlugin + " is not a plugin class", "Plugin error", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    ModelProvider plny = (ModelProvider) mp.newInstance();
                    dlm.addElement(newPlugin);
                }
            }
            catch (Exception ex)
            {
                // ClassNotFoundException gets its own message. Any other failure, such as a failed
                // instantiation or cast, is reported as not a plugin.
                if (ex instanceof ClassNotFoundException)
                {
                    JOptionPane.showMessageDialog(this, "No such class found: " + newPlugin, "Class error", JOptionPane.ERROR_MESSAGE);
                }
                else
                    JOptionPane.showMessageDialog(this, "Class " + newPlugin + " is not a plugin class", "Plugin error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    void okPluginButton_actionPerformed(ActionEvent e)
    {
        // Closes the plugin panel and writes the list with the Empty plugin restored at index 0,
        // then removes it again so the list still hides it. New settings take effect only after a
        // restart.
        panel4.remove(pluginPanel);
        dlm.insertElementAt("dk.ku.life.iph.mlhmp.plugins.Empty", 0);
        pluginNames = new String[dlm.size()];
        dlm.copyInto(pluginNames);
        dlm.removeElementAt(0);
        writePlugins(path + "plugins.txt");
        JOptionPane.showMessageDialog(this, "You must exit and reload the MLHMP program in order to activate any new settings", "Please close and exit", JOptionPane.INFORMATION_MESSAGE);
    }

    void removePluginButton_actionPerformed(ActionEvent e)
    {
        // Removes the selected name from the list only; the file changes when OK is pressed.
        if (pluginList.getSelectedValue() != null)
        {
            ((DefaultListModel) pluginList.getModel()).removeElementAt(pluginList.getSelectedIndex());
        }
    }

    void menuPlugins_actionPerformed(ActionEvent e)
    {
        // Shows the plugin panel at the east side of the tree tab.
        panel4.add(pluginPanel, BorderLayout.EAST);
        tabbedPanel.setSelectedComponent(panel4);
        panel4.validate();
    }

    void menuTransition_actionPerformed(ActionEvent e)
    {
        label3.setText("Converting distributions ...");
        label3.setSize(label3.getPreferredSize());
        // This entry passes true to setArrays, and menuTransitionDeterministic passes false.
        read.hmp().setArrays(optObs,true);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
    }

    void menuTransitionDeterministic_actionPerformed(ActionEvent e)
    {
        label3.setText("Converting distributions ...");
        label3.setSize(label3.getPreferredSize());
        read.hmp().setArrays(optObs,false);
        label3.setText("");
        label3.setSize(label3.getPreferredSize());
    }

    void menuRedefineReward_actionPerformed(ActionEvent e)
    {
        // Sets the reward quantity from a list of names; choosing quantity 1 also sets output to
        // quantity 0. Cancel returns without refreshing the criterion list.
        String s1 = (String) JOptionPane.showInputDialog(this, "Select quantity to be defined as reward", "Select new reward", JOptionPane.PLAIN_MESSAGE, null, Hierarchy.getNames(),
                Hierarchy.getName(0));
        if (s1 != null)
        {
            int q1;
            for (q1 = 0; s1 != Hierarchy.getName(q1); q1++)
                ;
            Action.getRewardFrom(q1);
            if (q1 == 1) Action.getOutputFrom(0);
        }
        else
            return;
        choiceUpdate();
    }

    void menuRedefineOutput_actionPerformed(ActionEvent e)
    {
        // Sets the output quantity from a list of names. Cancel returns without refreshing the
        // criterion list.
        String s1 = (String) JOptionPane.showInputDialog(this, "Select quantity to be defined as output", "Select new output", JOptionPane.PLAIN_MESSAGE, null, Hierarchy.getNames(), Hierarchy.getName(0));
        if (s1 != null)
        {
            int q1;
            for (q1 = 0; s1 != Hierarchy.getName(q1); q1++)
                ;
            Action.getOutputFrom(q1);
        }
        else
            return;
        choiceUpdate();
    }

    void menuReset_actionPerformed(ActionEvent e)
    {
        // Restores the standard reward and output, and relabels the criterion list to match.
        Action.resetReward();
        Action.resetOutput();
        choiceUpdate();
    }

    /**
     * Returns YES_OPTION, NO_OPTION or CLOSED_OPTION; the chooser overrides stop only on
     * NO_OPTION.
     */
    private int showSaveDisplayQuestion(File file)
    {
        String message = "File " + file.getAbsolutePath() + " already exists. OK to overwrite?";
        return JOptionPane.showOptionDialog(this, message, "Save Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
    }

    /**
     * Rebuilds the criterion list from the current reward and output names. It enables the
     * simulations that fit the model kind: ratio and time average for hierarchic models, finite
     * total for flat ones.
     */
    public void choiceUpdate()
    {
        int i = choice1.getSelectedIndex();
        choice1.removeAllItems();
        choice1.addItem("Discounting");
        if (isFlat())
        {
            choice1.addItem("Total " + Hierarchy.getName(Action.rewardFrom) + " (finite time)");
            menuSimulation1.setEnabled(false);
            menuSimulation2.setEnabled(false);
            menuSimulation3.setEnabled(true);
        }
        else
        {
            choice1.addItem("Average " + Hierarchy.getName(Action.rewardFrom) + " over " + Hierarchy.getName(Action.outputFrom));
            choice1.addItem("Average " + Hierarchy.getName(Action.rewardFrom) + " over time");
            menuSimulation1.setEnabled(true);
            menuSimulation2.setEnabled(true);
            menuSimulation3.setEnabled(false);
        }
        choice1.setSize(choice1.getPreferredSize());
        // The old index is kept if it is still valid. Going from index 2 on a hierarchic list to
        // the 2-item flat list drops it, and the combo keeps the first item added, Discounting.
        if (i < choice1.getItemCount()) choice1.setSelectedIndex(i);
        panel1.validate();
    }

    void menuImport2_actionPerformed(ActionEvent e)
    {
        importModel(true);
    }

    void menuImport1_actionPerformed(ActionEvent e)
    {
        importModel(false);
    }

    void menuExportBinary_actionPerformed(ActionEvent e)
    {
        exportBinary();
    }

    void menuExport2_actionPerformed(ActionEvent e)
    {
        export(true);
    }

    /**
     * Always returns the MLHMP bar, even while tab 3 has the LIMID bar installed.
     */
    public JMenuBar getJMenuBar()
    {
        return nuBar1;
    }

    void limidButton_actionPerformed(ActionEvent e)
    {
        // Hands the toggle state to mte.setAdLimids.
        mte.setAdLimids(limidButton.isSelected());
    }

    void tabbedPanel_stateChanged(ChangeEvent e)
    {
        // Index 3 is the LIMID tab, which gets the LIMID popup and menu bar; any other tab
        // restores the MLHMP ones.
        if (tabbedPanel.getSelectedIndex() == 3)
        {
            jPopupMenu1 = limidPopup;
            this.setJMenuBar(limidMenu);
        }
        else
        {
            jPopupMenu1 = mlhmpPopup;
            this.setJMenuBar(nuBar1);
        }
    }

    public JTable getResultTable()
    {
        return resultTable;
    }

    void menuCollapse_actionPerformed(ActionEvent e)
    {
        // The collapsed model is built before closing, because closing replaces read.
        Hierarchy hmp = read.hmp().createCollapsedModel();

        // Closing runs its save question and resets the frame before the collapsed model is
        // installed.
        this.menuClose_actionPerformed(e);
        removeLimids();

        // Installs the collapsed model the same way loadFile does, with criterion 0 and
        // setImported last.
        read = new Read(hmp);
        model = null;
        model = new MLHMPTreeModel(read.hmp().getLevel(0).getProcess(0));
        jTree1.setModel(model);
        mte = new MyTreeEditor(jTree1, model, read.hmp());
        tabbedPanel.setSelectedComponent(panel4);
        jTree1.updateUI();
        TreePath tp = new TreePath(read.hmp().getLevel(0).getProcess(0));
        dssm.addSelectionPath(tp); // make sure the top of the tree is selected
        read.hmp().setCriterion(0);
        choiceUpdate();
        choice1.setSelectedIndex(read.hmp().getCriterion());
        scrollPane1.getViewport().setBackground(Color.white);
        setImported();
    }

    void menuWriteMatrix_actionPerformed(ActionEvent e)
    {
        // Writes the founder transition matrix to a chosen text file. Unlike export, no extension
        // is appended, and an existing file is overwritten unless No is answered.
        JFileChooser chooser = new JFileChooser()
        {
            public void approveSelection()
            {
                File file = getSelectedFile();
                if (file != null && file.exists())
                {
                    int answer = showSaveDisplayQuestion(file);
                    if (answer == JOptionPane.NO_OPTION) { return; }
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
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                FileWriter fw = new FileWriter(chooser.getSelectedFile());
                read.hmp().writeTransitionMatrix(fw);
            }
            catch (IOException exception)
            {
                JOptionPane.showMessageDialog(this,
                                              "Error writing to file " + chooser.getSelectedFile().getName() + ": " + exception.getMessage(),
                                              "File error",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public JProgressBar getProgressBar()
    {
        // The bar that the Solvers and the optimization observer receive.
        return jProgressBar1;
    }

    public JLabel getMessageLabel()
    {
        // The bottom status label that setLabel writes to.
        return label3;
    }
}
