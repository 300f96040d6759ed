import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * This class is a central repository for GUI commands (Command objects).
 * Using the methods of this class, one can put together a menubar,
 * a toolbar, a popup menu or partial forms of them, and associate them
 * with action event listeners. It also provides methods for dealing
 * with command groups, where a group is any set of commands identified
 * by a symbolic group name used when defining it, but it is
 * particularly useful for mutually exclusive groups.
 * <p>
 * The methods of the CommandList class that deal with menus
 * will create submenus recursively, depending on the menu specs
 * given to them. This can appear a bit confusing on the outset,
 * but it is not more complicated than that it uses a stack.
 * Menu specs are String arrays in which entries starting with '@'
 * open and close submenus and '-' adds a separator.
 */
public class CommandList {
    
    /**
     * Group identifiers for the built-in groups. Lookup in commandGroups uses equals, so any
     * Integer with the same value finds the group. String names such as "navigation" or names
     * given by '{' entries share the same table.
     */
    public static final Integer MAIN_TOOLBAR = new Integer(0),
        DBG_DEP = new Integer(1), INTERACT_DEP = new Integer(2),
        COMMAND_DEP = new Integer(3), CONNECT_DEP = new Integer(4);
    /**
     * Each value is an ArrayList whose entries are either action strings or components added by a
     * '{' group or by addToGroup. The table is static, so groups persist across every menubar or
     * toolbar built.
     */
    public static final Hashtable commandGroups = new Hashtable();
    /**
     * Order matters: get returns the first command whose action matches. Both "-" entries have the
     * action "-", so a "-" spec resolves to the first one.
     */
    public static final ArrayList commands = new ArrayList();
    public static final ArrayList toolbarButtons = new ArrayList();
    public static final Hashtable flaggedMenus = new Hashtable();

    static {
        commands.add(new Command(
            "Consult &user...",
            "Consult Prolog source from keyboard",
            "consult_user", "general/consult_user", null
        ));
        commands.add(new Command(
            "Consult &file...",
            "Consult Prolog source from file",
            "consult_file", "general/consult_file", null
        ));
        commands.add(new Command(
            "-", null, "-", null, null
        ));
        commands.add(new Command(
            "&Preferences...",
            "Edit preferences",
            "preferences", "general/preferences", null
        ));
        commands.add(new Command(
            "-", null, "-", null, null
        ));
        commands.add(new Command(
            "E&xit",
            "Close program",
            "exit", null, null
        ));
        commands.add(new Command(
            "View &selected node",
            "Scrolls graph viewport to show the selected node",
            "view_selected", "general/view_selected",
            KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0)
        ));
        commands.add(new Command(
            "View &parent",
            "Scrolls graph viewport to show the parent of the selected node",
            "view_parent", "general/view_parent",
            KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK)
        ));
        commands.add(new Command(
            "View first &child",
            "Scrolls graph viewport to show the first child of the selected node",
            "view_child", "general/view_child",
            KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK)
        ));
        commands.add(new Command(
            "View p&revious sibling",
            "Scrolls graph viewport to show the previous sibling of the selected node",
            "view_prev", "general/view_prev",
            KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK)
        ));
        commands.add(new Command(
            "View ne&xt sibling",
            "Scrolls graph viewport to show the next sibling of the selected node",
            "view_next", "general/view_next",
            KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK)
        ));
        commands.add(new Command(
            "#&Filter call stack",
            "Shows/hides goals without choicepoints in call stack",
            "filter_call_stack", null, null
        ));
        commands.add(new Command(
            "#&Visible",
            "Shows/hides the sidebar",
            "sidebar_visible", null, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)
        ));
        commands.add(new Command(
            "@&Left",
            "Docks the sidebar to the left border",
            "sidebar_left", null, null
        ));
        commands.add(new Command(
            "@&Right",
            "Docks the sidebar to the right border",
            "sidebar_right", null, null
        ));
        commands.add(new Command(
            "&Disconnect",
            "Closes connection to the active debugger client",
            "disconnect", "debug/disconnect", null
        ));
        commands.add(new Command(
            "&Creep",
            "Creeps to the next goal sequence",
            "creep", "debug/creep",
            KeyStroke.getKeyStroke('c')
        ));
        commands.add(new Command(
            "&Skip",
            "Skips to the next goal in the current goal sequence",
            "skip", "debug/skip",
            KeyStroke.getKeyStroke('s')
        ));
        commands.add(new Command(
            "&Out",
            "Skips to the ancestor of the current goal sequence",
            "out", "debug/out",
            KeyStroke.getKeyStroke('o')
        ));
        commands.add(new Command(
            "&Abort",
            "Aborts current debugging",
            "abort", "debug/abort",
            KeyStroke.getKeyStroke('a')
        ));
        commands.add(new Command(
            "&Leash",
            "Sets leashed mode (stopping at every goal sequence)",
            "leash", "debug/leash",
            KeyStroke.getKeyStroke('l')
        ));
        commands.add(new Command(
            "&Unleash",
            "Sets unleashed mode (stopping at breakpoints)",
            "unleash", "debug/unleash",
            KeyStroke.getKeyStroke('u')
        ));
        commands.add(new Command(
            "&About...",
            "Displays about box",
            "about", "general/about", null
        ));
        commands.add(new Command(
            "&Add plain spypoint...",
	    "Adds a new plain spypoint",
	    "bp_add", "sidebar/bp_add", null
        ));
        commands.add(new Command(
            "#&Toggle selected",
	    "Enables/disables selected breakpoint",
	    "bp_toggle", "sidebar/bp_toggle", null
        ));
        commands.add(new Command(
	    "&Remove selected",
	    "Removes selected breakpoint",
	    "bp_remove", "sidebar/bp_remove", null
        ));
        commands.add(new Command(
	    "New note",
	    "Adds a new note",
	    "new_note", null, null
        ));
        // Default toolbar order. Each "-" goes through get("-") like any action, and a command
        // without a toolbar button becomes a separator.
        ArrayList l = new ArrayList();
        l.add("consult_user"); l.add("consult_file"); l.add("-");
        l.add("creep"); l.add("skip"); l.add("out"); l.add("abort");
        l.add("disconnect"); l.add("-");
        l.add("leash"); l.add("unleash");
        l.add("-");
        l.add("view_selected"); l.add("view_parent"); l.add("view_child");
        l.add("view_next"); l.add("view_prev");
        commandGroups.put(MAIN_TOOLBAR, l);
        ArrayList m = new ArrayList();
        m.add("consult_user"); m.add("consult_file");
        commandGroups.put(DBG_DEP, m);
        ArrayList n = new ArrayList();
        // Positions follow insertion order. For example, setEnabled(INTERACT_DEP, 3, false)
        // disables "abort".
        n.add("creep"); n.add("skip"); n.add("out"); n.add("abort");
        commandGroups.put(INTERACT_DEP, n);
        ArrayList o = new ArrayList();
        o.add("bp_add"); o.add("bp_toggle"); o.add("bp_remove");
        o.add("unleash"); o.add("leash");
        commandGroups.put(COMMAND_DEP, o);
        ArrayList p = new ArrayList();
        p.add("disconnect");
        commandGroups.put(CONNECT_DEP, p);
        // This order differs from the toolbar's (prev before next), and positional calls use this
        // order: position 3 here is "view_prev".
        ArrayList nav = new ArrayList();
        nav.add("view_selected"); nav.add("view_parent"); nav.add("view_child");
        nav.add("view_prev"); nav.add("view_next");
        commandGroups.put("navigation", nav);
    }
    
    /**
     * Looks for a Command by its action identifying string and
     * returns it en suite.
     * 
     * @param s Identifying action string
     * @return Command found, or null if not found.
     */
    public static Command get(String s) {
        // s must not be null. This is a linear scan over every registered command, and the first
        // match wins.
        Iterator i = commands.iterator();
        Command cmd;
        while(i.hasNext()) {
            cmd = (Command)i.next();
            if(s.equals(cmd.getAction())) return cmd;
        }
        return null;
    }

    /**
     * Creates a menubar with the default menu hierarchy.
     * 
     * @param l ActionListener
     * @return JMenuBar
     */
    public static JMenuBar createMenubar(ActionListener l) {
        // Modify designs below to determine default hierarchy.
        String msx[] = { "@&File", "consult_user", "consult_file", "-",
	        "preferences", "-", "exit", "@",
                "@&View", "@&Sidebar", "sidebar_visible", "-",
                "{sidebar", "sidebar_left", "sidebar_right", "-",
                "#sidebar_tabs", "}",
                "@", "-", "view_selected", "view_parent", "view_child",
                "view_prev", "view_next", "-", "filter_call_stack", "@",
                "@&Debug", "creep", "skip", "out", "abort", "disconnect",
                "-", "leash", "unleash",
                "-", "@&Breakpoints", "bp_add", "bp_toggle",
                "bp_remove", "@", "@",
                "@&Help", "about", "@"
        };
        return createMenubar(l, msx);
    }

    /**
     * Creates a menubar with a menu hierarchy defined by the
     * arguments. Hierarchy definition rules are as follows:
     * <ul>
     * <li> A submenu is opened by '@'+text, e.g. "@&File", and closed
     * with a '@' alone.
     * <li> '-' indicates a separator.
     * <li> '#'+aid marks the menu being currently edited with aid.
     * Such a menu is stored in <code>flaggedMenus</code> under aid.
     * <li> '{'+gid indicates beginning of group with symbolic name gid.
     * Commands are added/associated with the group until '}' is
     * appearing, e.g. "{optionGroup", "selected", "omitted", "}" .
     * The menu items of the group are then stored as command group gid.
     * </ul>
     * All other input is presumed to be action identifying strings in
     * the default list, in which case the command's menu item is added.
     * If the command has no menu item, a separator is added to
     * the current sub menu instead.
     * <p>
     * The hierarchy (the JMenu instance currently changed) is managed
     * by a stack. Each time a submenu is opened, the associated
     * JMenu is pushed onto the stack. When it is closed, the menu node
     * currently at top of the stack is popped.
     * 
     * @param l ActionListener
     * @param msx JMenuBar specification
     * @return JMenuBar
     */
    public static JMenuBar createMenubar(ActionListener l, String[] msx) {
        JMenuBar menubar = new JMenuBar();
        Stack msp = new Stack();
        String selGroupName = null;
        ButtonGroup grp = null;
        ArrayList grpArr = null;
        // The null bottom entry stands for the menubar itself, so a null current menu means top
        // level.
        msp.push(null); // Prepare stack for menubar iteration
        for(int x = 0; x < msx.length; x++) {
            // Every '@' close must match an earlier open. One close too many pops the null marker,
            // and the next peek throws EmptyStackException.
            JMenu crtMenu = (JMenu)msp.peek();
            // Every spec entry must be non-empty, since its first character selects the case.
            switch(msx[x].charAt(0)) {
            case '@':
                // Open new (sub) menu
                StringBuffer menuName = new StringBuffer(msx[x].substring(1));
                if(menuName.length() == 0) {
                    // A bare '@' closes the current submenu and returns to its parent.
                    msp.pop();
                    continue;
                }
                // The buffer is handed over before the JMenu is built, and the label is taken from
                // the buffer afterwards. A returned ' ' means no mnemonic is set.
                char menuHotKey = Utils.getMnemonic(menuName);
                JMenu newMenu = new JMenu(menuName.toString());
                if(menuHotKey != ' ')
                    newMenu.setMnemonic(menuHotKey);
                if(crtMenu == null)
                    menubar.add(newMenu);
                else
                    crtMenu.add(newMenu);
                msp.push(newMenu);
                break;
            case '{':
                // Open option group
                selGroupName = msx[x].substring(1);
                // The ButtonGroup makes the group's menu items mutually exclusive.
                grp = new ButtonGroup();
                grpArr = new ArrayList();
                break;
            case '}':
                // Close option group
                commandGroups.put(selGroupName, grpArr);
                selGroupName = null;
                break;
            case '#':
                // Mark menu id
                flaggedMenus.put(msx[x].substring(1), crtMenu);
                break;
            default:
                // Add command
                Command cmd = get(msx[x]);
                JMenuItem item = cmd.getMenuItem();
                if(item != null) {
                    item.addActionListener(l);
                    // Add item to current menu
                    if(crtMenu == null)
                        // Empty stack, i.e. top-level
                        menubar.add(item);
                    else
                        crtMenu.add(item);
                    // Only commands that produced a menu item join the open group.
                    if(selGroupName != null) {
                        grp.add(item);
                        grpArr.add(item);
                    }
                } else {
                    // A command without a menu item is turned into a separator on the current
                    // menu, so such entries belong inside a submenu.
                    crtMenu.addSeparator();
                }
            }
        }
        return menubar;
    }

    /**
     * Creates a popup menu based on the arguments.
     * The rules from the method for creating hierarchical menu bars are
     * followed here.
     * 
     * @param l ActionListener
     * @param msx Menu specification
     * @return JPopupMenu
     */
    public static JPopupMenu createPopup(ActionListener l, String[] msx) {
        // The spec must open with an '@'+text entry. Only that first top-level menu becomes the
        // popup, and anything after its close is not included.
        return createMenubar(l, msx).getMenu(0).getPopupMenu();
    }

    /**
     * Creates a toolbar from the buttons in the command group
     * associated with MAIN_TOOLBAR, connecting them with the
     * argument action listener.
     */
    public static JToolBar createToolbar(ActionListener ali) {
        // Builds from the shared MAIN_TOOLBAR list, so edits to that group change later toolbars.
        return createToolbar(ali, (ArrayList)commandGroups.get(MAIN_TOOLBAR));
    }

    public static JToolBar createToolbar(
        ActionListener ali, String[] msx
    ) {
        // Copies the array into a list so both overloads share one builder.
        ArrayList arr = new ArrayList();
        for(int i = 0; i < msx.length; i++)
            arr.add(msx[i]);
        return createToolbar(ali, arr);
    }
    
    /**
     * Creates a toolbar with all the buttons (commands) in the
     * argument list and returns it en suite.
     * 
     * @param ali ActionListener
     * @param list ArrayList containing action identifying commands.
     * @return JToolBar created from list
     */
    public static JToolBar createToolbar(ActionListener ali, ArrayList list) {
        JToolBar toolbar = new JToolBar();
        // Keeps the toolbar docked in place.
        toolbar.setFloatable(false);
        Iterator i = list.iterator();
        JButton button;
        Command cmd;
        while(i.hasNext()) {
            cmd = get((String)i.next());
            // Unknown actions are skipped silently here, whereas createMenubar requires every
            // entry to be registered.
            if(cmd == null) continue;
            button = cmd.getToolbarButton();
            // A command without a toolbar button yields a separator.
            if(button != null) {
                toolbar.add(button);
                button.addActionListener(ali);
            } else
                toolbar.addSeparator();
        }
        return toolbar;
    }
    
    /**
     * Sets selected field of a command or the selected button in a group.
     * 
     * @param group Group identifier of the object associated to selected
     * @param pos Position of object in group
     * @param selected New value of selected in object
     */
    public static void setSelected(Object group, int pos, boolean selected) {
        // The group must exist and pos must be in range. String entries are resolved as actions,
        // and any other entry must be an AbstractButton.
        ArrayList grp = (ArrayList)commandGroups.get(group);
        Object o = grp.get(pos);
        if(o instanceof String)
            get((String)o).setSelected(selected);
        else
            ((AbstractButton)o).setSelected(selected);
    }
    
    /**
     * Selects the command object associated with the argument.
     * 
     * @param action String
     * @param selected boolean
     */
    public static void setSelected(String action, boolean selected) {
        get(action).setSelected(selected);
    }

    /**
     * Similar to setSelected, but sets <code>enabled</code> to
     * the argument.
     * 
     * @param group Group identifier
     * @param pos Position in group
     * @param enab boolean
     * @see setSelected(Object, int, boolean)
     */
    public static void setEnabled(Object group, int pos, boolean enab) {
        // Same rules as the positional setSelected.
        ArrayList grp = (ArrayList)commandGroups.get(group);
        Object o = grp.get(pos);
        if(o instanceof String)
            get((String)o).setEnabled(enab);
        else
            ((AbstractButton)o).setEnabled(enab);
    }

    /**
     * Associated with action identifier string similar to setSelected.
     * 
     * @param action Action identifying string
     * @param enab Value for enable state
     * @see setSelected(Object, int, boolean)
     */
    public static void setEnabled(String action, boolean enab) {
        get(action).setEnabled(enab);
    }

    /**
     * Sets the enable field in all elements of the group to the argument.
     * 
     * @param group Group identifier
     * @param enab New value of enable field
     */
    public static void setGroupEnabled(Object group, boolean enab) {
        // Non-string entries here only need to be Components.
        ArrayList grp = (ArrayList)commandGroups.get(group);
        Iterator i = grp.iterator();
        Object o;
        while(i.hasNext()) {
            o = i.next();
            if(o instanceof String)
                get((String)o).setEnabled(enab);
            else
                ((Component)o).setEnabled(enab);
        }
    }

    /**
     * Adds component to group.
     * 
     * @param group Group identifier
     * @param o Component
     */
    public static void addToGroup(Object group, Component o) {
        // The group must already exist. Appending leaves the positions of existing entries
        // unchanged.
        ArrayList grp = (ArrayList)commandGroups.get(group);
        grp.add(o);
    }
    
    /**
     * Returns group as an ArrayList.
     * @param group Group identifier
     * @return group as ArrayList
     */
    public static ArrayList getGroup(Object group) {
        // Returns the live list, so changes are seen by every later group call.
        return (ArrayList)commandGroups.get(group);
    }
}
