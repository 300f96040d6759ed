/*
 * Builds the debugger's main window: toolbars and a query field on top, a split pane holding graph
 * tabs and a sidebar of reflectively loaded panels, and a status line below. Every menu, toolbar
 * and query action goes to one ActionListener, which dispatches on the action command string and
 * mostly forwards to a DebugSession as queries or posted interactions. Double-clicking a graph
 * node opens a tab for that node's attached subgraph, or selects it if it is already open. Sidebar
 * side, visibility and call-stack filtering are kept in the shared static ConfigManager, which
 * main creates before building the window. The window-open handler and the sidebar methods read
 * that configuration.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import salvo.jesus.graph.visual.GraphPanel;
import salvo.jesus.graph.visual.VisualGraph;
import salvo.jesus.graph.visual.VisualVertex;

/**
 * One instance is built by main; the inner listeners reach its fields directly or through the
 * reference handed to them.
 */
public class MainProgram extends JFrame {

	/**
	 * Created in the constructor before any component that forwards to it, so every listener finds
	 * a session in place.
	 */
	DebugSession session;

	// GUI elements
	JTextField      query;
	JButton         execButton;
	JLabel          status;
	JTabbedPane     tabbedPane;
	JTabbedPane     sidebar;
	JSplitPane      splitPane;

	// Listeners
	MyActionListener 		acl = new MyActionListener(this);
	MyGraphMouseListener	gml = new MyGraphMouseListener(this);

	// JFileChooser
	JFileChooser jfc = new JFileChooser();

	// Configuration object
	static ConfigManager config;
	
	// Other data
	boolean displayGraphSet = false;	// Display graph is set?

	// Component references for enabling/disabling them selectively
	ArrayList debuggerDependentComponents = new ArrayList();
	ArrayList interactionComponents       = new ArrayList();

	// Reference to an optional temporary file
	File tmp = null;

	// Some colour constants
	public static final Color GOAL_FILL 	    = Color.cyan;
	public static final Color SUCCESS_FILL		= Color.green;
	public static final Color FAILURE_FILL		= Color.red;
	public static final Color FAILURE_FONT		= Color.white;
	/**
	 * MyTree.addUnusedNode paints its "..." placeholder vertices and their edges with the
	 * not-visited colours.
	 */
	public static final Color NOTVISITED_FILL   = Color.lightGray;
	public static final Color CUT_FILL          = Color.yellow;
	public static final Color NORMAL_EDGE		= Color.black;
	public static final Color SELECTED_EDGE 	= Color.red;
	public static final Color NOTVISITED_EDGE   = Color.lightGray;

	// Available sidebar panels that should be loaded when program starts
	public static final String[] sidebarTabs = { 
		"CallStackPanel",
		"BreakpointsPanel",
		"NotesPanel"
	};

	// Small font for sidebar use
	static Font smallFont = new Font("Dialog", Font.PLAIN, 9);

	/**
	 * Handles the clicks on the ActionListeners, i.e. the commands
	 */
	class MyActionListener implements ActionListener {
		MainProgram mp;

		MyActionListener(MainProgram mp) {
			this.mp = mp;
		}

		/**
		 * Compares the command string against each known name in turn; an unmatched command falls
		 * through to an error dialog that names it.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();

			// Both the Execute button and Enter in the query field reach here, since both carry
			// the "execute" command and this listener.
			if (cmd.equals("execute"))
				session.executeQuery(query.getText());
			else if (cmd.equals("consult_file")) {
				// Only an approved choice is consulted; cancelling does nothing. The dialog is
				// parented on whichever component fired the event.
				if (jfc.showDialog((Component)e.getSource(), "Consult") == JFileChooser.APPROVE_OPTION) { 
					// Consults a file by querying a one-element list of the quoted path, e.g.
					// /x/a.pl becomes ['/x/a.pl'], and /x/it's.pl becomes ['/x/it''s.pl'].
					session.executeQuery("['" + jfc.getSelectedFile().getAbsolutePath().replace("'", "''") + "']");
				}
			} else if (cmd.equals("consult_user")) {
				// Typed predicates are written to a temporary file and then consulted the same way
				// as a chosen file.
				JTextArea jta = new JTextArea(8, 40);
				JScrollPane jsp = new JScrollPane(jta);
				jta.setFont(new Font("Monospaced", Font.PLAIN, 10));
				Object[] msg = new Object[] { "Enter predicates to be consulted: ", jsp, "Note: No syntax checking is done during typing!" };
				if (JOptionPane.showConfirmDialog(mp, msg, "Consult user", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					try {
						// The file gets a .pl suffix, and its reference in tmp is replaced on each
						// use.
						tmp = File.createTempFile("rdbg", ".pl");
						PrintWriter pw = new PrintWriter(new FileWriter(tmp));
						pw.println(jta.getText());
						pw.close();
						session.executeQuery("['" + tmp.getAbsolutePath().replace("'", "''") + "']");
					} catch (Exception ex) {
						// Any exception from creating or writing the file, or from the query
						// itself, ends here.
						mp.error("Can't create or write temporary file!");
					}
				}
			} else if (cmd.equals("exit")) 
				System.exit(0);
			else if (cmd.equals("creep")) 
				session.postInteraction(DebugSession.CREEP, null);
			else if (cmd.equals("skip")) 
				session.postInteraction(DebugSession.SKIP, null);
			else if (cmd.equals("out")) 
				session.postInteraction(DebugSession.OUT, null);
			else if (cmd.equals("abort")) 
				session.postInteraction(DebugSession.ABORT, null);
			else if (cmd.equals("disconnect"))
				session.disconnect();
			else if (cmd.equals("leash"))
				session.postInteraction(DebugSession.LEASH, null);
			else if (cmd.equals("unleash"))
				session.postInteraction(DebugSession.UNLEASH, null);
			else if (cmd.equals("preferences")) {
				(new ConfigDialog(mp, config)).show();
				// Saves whatever the dialog left in config, whether or not anything changed.
				config.save();
			} else if (cmd.equals("about"))
				msg("<HTML><B>Reduction Prolog debugger</B><BR>version 0.3<BR><BR>(C) 2003 Alex Sample<BR><A HREF=\"mailto:alex.sample@mail.example\">alex.sample@mail.example</A></HTML>", "About rdbg v0.3");
			else if (cmd.equals("new_note"))
				session.addNewNote();
			else if (cmd.equals("sidebar_visible")) 
				setSidebarVisibility(!sidebar.isVisible());
			else if (cmd.equals("sidebar_left")) 
				moveSidebar(false);
			else if (cmd.equals("sidebar_right"))
				moveSidebar(true);
			else if (cmd.startsWith("sidebar_tab")) {
			    // Choosing a tab from the menu first reveals a hidden sidebar.
			    if (!sidebar.isVisible())
					setSidebarVisibility(true);
			    // The tab index follows the 11-character prefix "sidebar_tab" that the constructor
			    // uses when it builds these commands as "sidebar_tab" + i. For example,
			    // "sidebar_tab1" selects index 1, the breakpoints panel.
			    sidebar.setSelectedIndex(Integer.parseInt(cmd.substring(11)));
			} else if (cmd.equals("filter_call_stack"))
				setFilterCallStack(!session.getFilterCallStack());
			else if (cmd.equals("bp_toggle")) {
				// Looks up the position of BreakpointsPanel in sidebarTabs. That position equals
				// its sidebar component index because the constructor adds tabs in the same order.
				int index;
				for (index = 0; 
					 index < sidebarTabs.length && !("BreakpointsPanel".equals(sidebarTabs[index]));
					 index++);
				Object[] selected = ((BreakpointsPanel)sidebar.getComponent(index)).getSelectedValues();
				// Selected ids are joined into a bracketed list, e.g. ids 3 and 7 give "[3,7]".
				StringBuffer id = new StringBuffer("[");
				// A tie counts as not mostly enabled, so one enabled and one disabled posts ENABLE.
				int enabled = 0, disabled = 0;

				// With two enabled and one disabled selected, 2 > 1 posts DISABLE. An empty
				// selection posts nothing and shows an error.
				if (selected.length > 0) {
					Breakpoint bp;
					for (int i = 0; i < selected.length; i++) {
						bp = (Breakpoint)selected[i];
						if (i > 0) id.append(",");
						id.append(bp.id);
						if (bp.isEnabled())
							++enabled;
						else
							++disabled;
					}
					id.append("]"); 

					// Mostly enabled selection gets disabled, otherwise enabled
					session.postInteraction(enabled > disabled ? DebugSession.DISABLE : DebugSession.ENABLE, id.toString());
				} else 
					mp.error("No breakpoint selected!");
			} else if (cmd.equals("bp_add")) {
				// Cancelling returns null and posts nothing; an empty entry confirmed with OK is
				// still posted.
				String spypoint = JOptionPane.showInputDialog(mp, "Place spypoint at:", "Add plain spypoint", JOptionPane.QUESTION_MESSAGE);
				if (spypoint != null)
					session.postInteraction(DebugSession.SPY, spypoint);
			} else if (cmd.equals("bp_remove")) {
				int index;
				for (index = 0; 
					 index < sidebarTabs.length && !("BreakpointsPanel".equals(sidebarTabs[index]));
					 index++);
				Object[] selected = ((BreakpointsPanel)sidebar.getComponent(index)).getSelectedValues();
				StringBuffer id = new StringBuffer("[");

				if (selected.length > 0) {
					Breakpoint bp;
					for (int i = 0; i < selected.length; i++) {
						bp = (Breakpoint)selected[i];
						if (i > 0) id.append(",");
						id.append(bp.id);
					}
					id.append("]"); 

					session.postInteraction(DebugSession.REMOVE, id);
				} else 
					mp.error("No breakpoint selected!");
			} else if (cmd.startsWith("view_")) {
				// Navigation commands go to the pane in the selected tab. When no tab component is
				// selected, the command is ignored.
				GraphAndInfoPane pane = (GraphAndInfoPane)tabbedPane.getSelectedComponent();
				if (pane != null)
					pane.navigate(cmd);
			} else
				mp.error("Not implemented yet! :( (" + cmd + ")");
		}
	}

	/**
	 * Handles double-clicks on the subgraphs
	 */
	static class MyGraphMouseListener extends MouseAdapter {
		private final MainProgram mainProgram;

		MyGraphMouseListener(MainProgram mainProgram) {
			this.mainProgram = mainProgram;
		}

		public void mouseClicked(MouseEvent e) {
			// Single clicks are ignored.
			if (e.getClickCount() == 2) {
				VisualGraph vg = ((GraphPanel)e.getSource()).getVisualGraph();
				// getNode yields null when the click misses every vertex, and such clicks are
				// ignored silently.
				VisualVertex vtx = vg.getNode(e.getX(), e.getY());
				PrologVertex selectedVertex = (vtx == null) ? null : (PrologVertex)vtx.getVertex();
				if (selectedVertex != null) {
					NodeInfo ni = (NodeInfo)selectedVertex.getObject();
					int idx;
					// Subgraph tabs are named from the node id through Utils.getSubGraphName, so a
					// tab with that name already open is selected instead of being duplicated. A
					// node with no NodeInfo or no subgraph gets an error.
					if ((ni != null) && (ni.subgraph != null))
						if ((idx = mainProgram.tabbedPane.indexOfTab(Utils.getSubGraphName(selectedVertex.getID().intValue()))) == -1)
							mainProgram.openSubGraph(selectedVertex.getID(), ni.subgraph);
						else
							mainProgram.tabbedPane.setSelectedIndex(idx);
					else
						mainProgram.error("No subgraph attached to selected node!");
				}
			}
		}
	}

	/**
	 * Set on the shared file chooser, so the consult dialog lists only directories and Prolog
	 * sources.
	 */
	static class PrologFileFilter extends FileFilter {

		private final MainProgram mainProgram;

		PrologFileFilter(MainProgram mainProgram) {
			this.mainProgram = mainProgram;
		}

		/**
		 * Whether the given file is accepted by this filter.
		 */
		public boolean accept(File f) {
			// The suffix match is case-sensitive, so "a.PL" is hidden.
			return f.isDirectory() || (f.getName().endsWith(".pl"));
		}

		/**
		 * The description of this filter.
		 */
		public String getDescription() {
			return "Prolog source files (*.pl)";
		}

	}

	/**
	 * The main program construct. A single window crammed full of JPanels and
	 * it is the home of our JGraphs
	 */
	public MainProgram() throws Exception {
		super();

		// Initial window size
		int width = 800;
		int height = 550;

		// The session receives this window so it can report back through the status and message
		// methods.
		session = new DebugSession(this);

		// Gui layout starts here
		setJMenuBar(CommandList.createMenubar(acl));

		JPanel queryPanel = new JPanel(new BorderLayout(3, 3));

		query = new JTextField();
		query.setActionCommand("execute");
		JLabel qLabel = new JLabel("Query:"); qLabel.setDisplayedMnemonic('u'); qLabel.setLabelFor(query);
		execButton = new Command("&Execute", "Executes typed query", "execute", "debug/execute", null).getButton();
		execButton.addActionListener(acl);
		query.addActionListener(acl);
		queryPanel.add(qLabel, BorderLayout.WEST); queryPanel.add(query); queryPanel.add(execButton, BorderLayout.EAST);

		JPanel toolbarPanel = new JPanel(new BorderLayout()); toolbarPanel.add(CommandList.createToolbar(acl), BorderLayout.CENTER);
		JToolBar queryToolbar = new JToolBar(); queryToolbar.setFloatable(false); queryToolbar.add(queryPanel);
		toolbarPanel.add(queryToolbar, BorderLayout.SOUTH);

		JPanel status_panel = new JPanel();
		status = new JLabel("");
		status_panel.setLayout(new BorderLayout());
		status_panel.add(status);

		// Sidebar
		sidebar = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);

		// getConstructor looks up this exact parameter type, so each panel class named in
		// sidebarTabs needs a public constructor taking a MainProgram.
		Class[] paramTypes = new Class[] { getClass() };
		Object[] params = new Object[] { this };

		// Each panel adds one item to the "sidebar_tabs" menu, which must already exist among
		// CommandList's flagged menus.
		JMenu sidebarMenu =  (JMenu)CommandList.flaggedMenus.get("sidebar_tabs");

		for (int i = 0; i < sidebarTabs.length; i++) {
			// Any lookup or construction failure propagates out of the constructor and out of
			// main.
			SidebarPanel pnl = (SidebarPanel)Class.forName(sidebarTabs[i]).getConstructor(paramTypes).newInstance(params); 
			sidebar.add(pnl.getTitle(), pnl);
			// Index i matches the tab just added, because tabs are appended in loop order.
			sidebar.setIconAt(i, Utils.getUIIcon(pnl.getIconName()));

			JMenuItem jmi = new Command(
				pnl.getTitle(), 
				"Opens the " + pnl.getTitle() + " tab on the sidebar",
				"sidebar_tab" + i, null, null
			).getMenuItem(); 
			jmi.addActionListener(acl);
			sidebarMenu.add(jmi);
		}

		sidebar.setFont(smallFont);

		tabbedPane = new JTabbedPane();
		tabbedPane.add("Main query", null);
		tabbedPane.setIconAt(0, Utils.getUIIcon("tabs/query"));

		// Each tab switch refreshes the navigation buttons of the newly selected pane. Every
		// component in tabbedPane is cast to GraphAndInfoPane.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane pane = (JTabbedPane)e.getSource();
				Component cmp = pane.getSelectedComponent();
				if (cmp != null)
					((GraphAndInfoPane)cmp).updateNavButtons();
			}
		});
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, tabbedPane, sidebar);
		splitPane.setOneTouchExpandable(true);
		// For example, an 800-pixel width puts the divider at 600. The saved sidebar side and
		// width replace this when the window opens.
		splitPane.setDividerLocation(width - 200);

		// Assemble gui
		getContentPane().setLayout(new BorderLayout(3, 3));
		getContentPane().add(splitPane);
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		getContentPane().add(status_panel, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter() {
			// Closing the window saves the configuration; the "exit" command quits without this
			// save.
			public void windowClosing(WindowEvent e) {
				// Saving configuration
				config.save();
				System.exit(0);
			}

			public void windowOpened(WindowEvent e) {
				try {
					// Runs once the window is shown, so moveSidebar can measure a real split pane
					// width. A missing or non-numeric position throws on the first parse and skips
					// all three restores.
					moveSidebar(Integer.parseInt(config.getProperty("rdbg.sidebarPosition")) != 0);
					setSidebarVisibility("true".equals(config.getProperty("rdbg.sidebarVisible")));
					setFilterCallStack("true".equals(config.getProperty("rdbg.filterCallStack")));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		// The chooser is shared, so the filter applies to every later consult dialog.
		jfc.setFileFilter(new PrologFileFilter(this));

		// Add components to group sets
		CommandList.addToGroup(CommandList.DBG_DEP, execButton);
		CommandList.addToGroup(CommandList.DBG_DEP, query);

		// Disable navigation buttons for now
		CommandList.setGroupEnabled("navigation", false);

		// Layout ends. Let's set the size of the window
		setSize(new Dimension(width, height));

		// The session is reset only after the whole interface exists.
		session.reset();
	}

	/**
	 * Sets the status string to the given parameter
	 */
	public void setStatus(String status) {
		this.status.setText(status);
	}

	public boolean processDebuggerEvent(DebuggerEvent e) {
		return session.processDebuggerEvent(e);
	}
	/** 
	 * This function does the absolute minimum that is required for opening
	 * a new debug session.
	 */
	public void startNewDebugSession() {
		session.reset();
		session.newSubGraph(-1);
	}

	/**
	 * Opens a new tab containing the subgraph specified
	 */
	public void openSubGraph(int id, MyTree g) {
		GraphAndInfoPane gip = new GraphAndInfoPane();
		gip.setGraph(g);
		// The listener goes on the viewport's first child, so double-clicks inside a subgraph can
		// in turn open deeper subgraphs.
		gip.graph.getViewport().getComponent(0).addMouseListener(new MyGraphMouseListener(this));
		tabbedPane.add(Utils.getSubGraphName(id), gip);
		tabbedPane.setSelectedComponent(gip);
		gip.graph.getVisualGraph().layout();
		gip.repaint();
	}

	/**
	 * Moves the sidebar left or right
	 */
	public void moveSidebar(boolean right) {
		int edge;
		splitPane.setLeftComponent(right ? tabbedPane : sidebar);
		splitPane.setRightComponent(right ? sidebar : tabbedPane);
		// Weight 1.0 gives all extra space to the left component and 0.0 to the right. Either way
		// the graph tabs absorb resizing and the sidebar keeps its width.
		splitPane.setResizeWeight(right ? 1.0 : 0.0);
		edge = right ? splitPane.getWidth() : 0;
		// The divider sits sidebarWidth pixels in from the sidebar's edge. With width 200 on a
		// 780-pixel pane, a right sidebar puts it at 780 - 200 = 580, and a left one at 0 + 200 =
		// 200.
		splitPane.setDividerLocation(edge - ((right ? 1 : -1) * Integer.parseInt(config.getProperty("rdbg.sidebarWidth"))));
		// Stored as "1" or "0". windowOpened treats any non-zero value as right, while
		// setSidebarVisibility treats only 1 as right.
		config.setProperty("rdbg.sidebarPosition", right ? "1" : "0");
		CommandList.setSelected("sidebar", right ? 1 : 0, true);
	}

	/**
	 * Sets the visibility of the sidebar
	 */
	public void setSidebarVisibility(boolean visible) {
		sidebar.setVisible(visible);
		// Hiding only hides. Showing re-applies the stored side so the divider is recomputed for
		// the visible sidebar.
		if (visible) 
			moveSidebar(Integer.parseInt(config.getProperty("rdbg.sidebarPosition")) == 1);
		config.setProperty("rdbg.sidebarVisible", visible ? "true" : "false");
		CommandList.setSelected("sidebar_visible", visible);
	}

	/**
	 * Keeps the session filter, the stored setting and the menu check state in step. Both the menu
	 * command and the window-open restore go through here.
	 */
	public void setFilterCallStack(boolean filter) {
		session.setFilterCallStack(filter);
		config.setProperty("rdbg.filterCallStack", filter ? "true" : "false");
		CommandList.setSelected("filter_call_stack", filter);
	}

	/**
	 * Only errors are also logged through Utils.debug; warning, exception and msg just show a
	 * dialog.
	 */
	public void error(String msg) {
		Utils.debug(msg);
		JOptionPane.showMessageDialog(MainProgram.this, msg, "Error!", JOptionPane.ERROR_MESSAGE);
	}

	public void warning(String msg) {
		JOptionPane.showMessageDialog(MainProgram.this, msg, "Warning!", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shortcut function for printing out exceptions caught in catch blocks
	 */
	public void exception(String msg) {
		JOptionPane.showMessageDialog(MainProgram.this, msg, "Exception caught", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shortcut function for printing out usual messages
	 */
	public void msg(String msg, String title) {
		JOptionPane.showMessageDialog(MainProgram.this, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void main(String args[]) throws Exception {
		MainProgram theApp;

		try {
			// Must succeed before the window is built, because config is static and the interface
			// reads it. On failure the program prints a message and exits with status 0.
			config = new ConfigManager();
		} catch (Exception e) {
			System.out.println("Can't read default configuration!");
			e.printStackTrace();
			System.exit(0);
		}

		theApp = new MainProgram();
		String configured = config.getProperty("rdbg.configured");
		theApp.setTitle("Reduction Prolog debugger");
		// When rdbg.configured is not "true", the configuration dialog runs before the window is
		// shown. The program continues, and saves, only if the dialog leaves that property "true".
		if ((configured == null) || (!configured.equals("true"))) {
			(new ConfigDialog(theApp, config)).show();
			
			// Did we configure the program?
			configured = config.getProperty("rdbg.configured");
			if ((configured != null) && (configured.equals("true")))
				config.save();
			else
				System.exit(0);
		}

		theApp.setVisible(true);
	}
}
