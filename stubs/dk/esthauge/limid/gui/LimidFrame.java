/*
 * Stand-in for the LIMID library's window (dk.esthauge.limid.gui), which cannot be had. Written
 * from this project's callers: a plain frame with one tab per added domain, listing its nodes
 * with their states, parents and tables (the domain's toStream text). Its tool bar, tab panel,
 * status bar, popup menu and menu bar can be taken over by another window.
 */
package dk.esthauge.limid.gui;

import dk.esthauge.limid.api.LimidDomain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class LimidFrame extends JFrame {
  private final JToolBar toolBar = new JToolBar();
  private final JTabbedPane panels = new JTabbedPane();
  private final JLabel statusBar = new JLabel(" ");
  private final JPopupMenu popupMenu = new JPopupMenu();
  private final List<LimidDomain> domains = new ArrayList<LimidDomain>();
  private Frame foreignOwner;

  /** A frame that ends the program when closed. */
  public LimidFrame() {
    this(true);
  }

  /** exitOnClose false: closing only disposes of the frame. */
  public LimidFrame(boolean exitOnClose) {
    super("LIMIDs");
    setDefaultCloseOperation(exitOnClose ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
    ActionListener refresh = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    };
    JButton button = new JButton("Refresh");
    button.addActionListener(refresh);
    toolBar.add(button);
    JMenuItem popupItem = new JMenuItem("Refresh");
    popupItem.addActionListener(refresh);
    popupMenu.add(popupItem);
    JMenuItem menuItem = new JMenuItem("Refresh");
    menuItem.addActionListener(refresh);
    JMenu menu = new JMenu("LIMID");
    menu.add(menuItem);
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    setJMenuBar(menuBar);
    getContentPane().add(toolBar, BorderLayout.NORTH);
    getContentPane().add(panels, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    setSize(700, 500);
  }

  public void addLimid(LimidDomain domain) {
    domains.add(domain);
    JTextArea text = new JTextArea(describe(domain));
    text.setEditable(false);
    text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    panels.addTab(domain.getName(), new JScrollPane(text));
    statusBar.setText(domains.size() + " LIMID(s)");
  }

  private void refresh() {
    for (int i = 0; i < domains.size(); i++) {
      JTextArea text = (JTextArea) ((JScrollPane) panels.getComponentAt(i)).getViewport().getView();
      text.setText(describe(domains.get(i)));
      panels.setTitleAt(i, domains.get(i).getName());
    }
  }

  private static String describe(LimidDomain domain) {
    StringWriter out = new StringWriter();
    try {
      domain.toStream("", out);
    } catch (IOException e) {
      return e.toString();
    }
    return out.toString();
  }

  /** The window the frame's parts are shown in, when another window takes them over. */
  public void setForeignOwner(Frame owner) {
    foreignOwner = owner;
  }

  public Component getToolBar() {
    return toolBar;
  }

  public Component getPanels() {
    return panels;
  }

  public Component getStatusBar() {
    return statusBar;
  }

  public JPopupMenu getPopupMenu() {
    return popupMenu;
  }
}
