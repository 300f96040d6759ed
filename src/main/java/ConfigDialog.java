/*
 * Modal dialog for editing the properties held by a ConfigManager. The components table maps
 * property keys to the widgets that edit them. The constructor writes defaults into the manager,
 * builds the Server tab and then copies values into the widgets with loadProperties.
 * saveProperties writes the widget values back, checks the two paths when auto start is on, and
 * records the outcome as rdbg.configured. Button presses are routed by action command through
 * actionPerformed, and toggling the auto start checkbox enables or disables the path controls
 * through itemStateChanged.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * ConfigDialog is a dialog which is used to edit the
 * configuration properties held by a ConfigManager
 * with the edit fields.
 */
public class ConfigDialog extends JDialog implements
    ActionListener, ItemListener {
    
    /**
     * Keys are exact property names, so only widgets stored here are loaded and saved.
     */
    Hashtable components = new Hashtable();
    /**
     * Labels and browse buttons that map to no property; they are kept only so itemStateChanged
     * can enable or disable them together with their fields.
     */
    Hashtable dummyComps = new Hashtable();
    ConfigManager config;
    /**
     * Replaced by a fresh chooser on each browse action.
     */
    JFileChooser jfc;
    
    /**
     * Directories are always accepted so the user can move through folders; a file passes only
     * when its name is exactly rdbg.
     */
    static class DebuggerFilter extends FileFilter {
        private final ConfigDialog myCfd;
        DebuggerFilter(ConfigDialog cd) { myCfd = cd; }
        public boolean accept(File f) {
            if(f.isDirectory()) return true;
            return f.getName().equals("rdbg");
        }
        public String getDescription() {
            return "rdbg Prolog saved program (rdbg)";
        }
    }

    /**
     * Matches by prefix, so sicstus and sicstusw both pass, while a name like mysicstus does not.
     */
    static class SICStusFilter extends FileFilter {
        private final ConfigDialog myCfd;
        SICStusFilter(ConfigDialog cd) { myCfd = cd; }
        public boolean accept(File f) {
            if(f.isDirectory()) return true;
            return f.getName().startsWith("sicstus");
        }
        public String getDescription() {
            return "SICStus Prolog executable (sicstus*)";
        }
    }
    
    /**
     * Helper method for creating JButtons and connect
     * them to this dialog as action listener.
     * 
     * @param anns Short text shown in button
     * @param ac Action command of button
     * @return Newly constructed JButton.
     */
    JButton createButton(String anns, String ac) {
        // The action command is set apart from the label, so the two "Browse..." buttons can be
        // told apart in actionPerformed.
        JButton jb = new JButton(anns);
        jb.setActionCommand(ac);
        jb.addActionListener(this);
        return jb;
    }

    /**
     * Creates a new modal dialog.
     * 
     * @param owner Parent frame
     * @param cfgm Configuration manager for file interaction
     */
    public ConfigDialog(Frame owner, ConfigManager cfgm) {
        // Modal, so the owner frame is blocked while the dialog is shown.
        super(owner, true);
        setTitle("Configuration");
        
        // Fill in defaults if not set.
        if(cfgm.getProperty("rdbg.rdbgPath") == null) {
            // Defaults are written into the manager before loadProperties runs, so the fields show
            // them. For example, a user.dir of /work gives /work/rdbg.
            cfgm.setProperty(
                "rdbg.rdbgPath",
                System.getProperties().get("user.dir") + "/rdbg"
            );
        }
        if(cfgm.getProperty("rdbg.authorName") == null) {
            // Concatenating with an empty string turns the Object from the system properties into
            // a String.
            cfgm.setProperty(
                "rdbg.authorName",
                System.getProperties().get("user.name") + ""
            );
        }
        
        // Build the button row of the dialog
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        buttonPanel.add(createButton("Apply", "apply"));
        buttonPanel.add(createButton("OK", "ok"));
        buttonPanel.add(createButton("Cancel", "cancel"));
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        // Create server panel
        JPanel serverPanel = new JPanel();
        // Four rows: auto start, SICStus path, debugger path and port.
        serverPanel.setLayout(new GridLayout(4, 1));
        // Add auto start checkbox
        JCheckBox autoStart = new JCheckBox("Start debugger automatically");
        autoStart.setMnemonic(KeyEvent.VK_A);
        autoStart.addItemListener(this);
        // This fires itemStateChanged, but the checkbox is not yet in components, so the handler's
        // comparison fails and no lookup of the still missing path fields happens.
        autoStart.setSelected(true);
        components.put("rdbg.autoStart", autoStart);
        serverPanel.add(autoStart);
        // Add SICStus config
        JPanel sicstusPanel = new JPanel();
        sicstusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel sicstusLabel = new JLabel("Path to SICStus:");
        sicstusLabel.setDisplayedMnemonic(KeyEvent.VK_S);
        JTextField sicstusPath = new JTextField(20);
        sicstusLabel.setLabelFor(sicstusPath);
        JButton sicstusButton = createButton("Browse...", "browseSICStus");
        sicstusPanel.add(sicstusLabel);
        sicstusPanel.add(sicstusPath);
        sicstusPanel.add(sicstusButton);
        components.put("rdbg.sicstusPath", sicstusPath);
        dummyComps.put("sicstusPathLabel", sicstusLabel);
        dummyComps.put("sicstusPathButton", sicstusButton);
        serverPanel.add(sicstusPanel);
        // Add debugger config
        JPanel rdbgPanel = new JPanel();
        rdbgPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel rdbgLabel = new JLabel("Path to debugger:");
        rdbgLabel.setDisplayedMnemonic(KeyEvent.VK_D);
        JTextField rdbgPath = new JTextField(20);
        rdbgLabel.setLabelFor(rdbgPath);
        rdbgPanel.add(rdbgLabel);
        rdbgPanel.add(rdbgPath);
        JButton rdbgButton = createButton("Browse...", "browseRdbg");
        rdbgPanel.add(rdbgButton);
        components.put("rdbg.rdbgPath", rdbgPath);
        dummyComps.put("rdbgPathLabel", rdbgLabel);
        dummyComps.put("rdbgPathButton", rdbgButton);
        serverPanel.add(rdbgPanel);
        JPanel portPanel = new JPanel();
        portPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel rdbgPortLabel = new JLabel("Listen on port:");
        rdbgPortLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        JTextField rdbgPort = new JTextField(5);
        components.put("rdbg.port", rdbgPort);
        rdbgPortLabel.setLabelFor(rdbgPort);			
        portPanel.add(rdbgPortLabel);
        portPanel.add(rdbgPort);
        serverPanel.add(portPanel);
        // Finally add the server panel as a tab
        tabbedPane.add("Server", serverPanel);
        
        // Put the panels into the dialog
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(tabbedPane);
        // Must be set before loadProperties, which reads from config.
        config = cfgm;
        loadProperties();
        // Sizing happens after loading so the filled-in fields are accounted for.
        pack();
    }

    /**
     * Loads the properties contained in the config manager
     * to the edit fields. Only the keys of the components
     * field are loaded.
     */
    public void loadProperties() {
        // Hashtable order is unspecified; it does not matter here because each key is handled on
        // its own.
        Enumeration e = components.keys();
        String key, property;
        JComponent comp;
        while(e.hasMoreElements()) {
            key = (String)e.nextElement();
            comp = (JComponent)components.get(key);
            property = config.getProperty(key);
            // A missing property leaves the widget as built, for example the checkbox stays
            // checked.
            if(property != null) {
                if(comp instanceof JTextField)
                    ((JTextField)comp).setText(property);
                else if(comp instanceof JCheckBox)
                    ((JCheckBox)comp).setSelected(property.equals("true"));
            }
        }
    }
    
    /**
     * Saves the value of the fields back to the Properties object.
     */
    public boolean saveProperties() {
        // Every value is written before validation, so invalid paths are still stored even when
        // false is returned.
        Enumeration e = components.keys();
        boolean b = true;
        String key;
        JComponent comp;
        while(e.hasMoreElements()) {
            key = (String)e.nextElement();
            comp = (JComponent)components.get(key);
            if(comp instanceof JTextField)
                config.setProperty(key, ((JTextField)comp).getText());
            else if(comp instanceof JCheckBox)
                config.setProperty(
                    key, ((JCheckBox)comp).isSelected() ? "true" : "false"
                );
        }
        // rdbg.autoStart was just written by the loop above, so it is never null here. Path checks
        // are skipped entirely when auto start is off.
        if(config.getProperty("rdbg.autoStart").equals("true")) {
            // Try finding debugger module
            File f = new File(config.getProperty("rdbg.rdbgPath"));
            // A relative path is rejected before any existence check. Both paths are checked
            // independently, so up to two error dialogs can appear.
            if(!f.isAbsolute()) {
                error("Please enter absolute filenames!");
                b = false;
            } else if(!f.isFile() || !f.canRead()) {
                error("Can't find debugger module at the specified location!");
                b = false;
            }
            // Same procedure for SICStus
            f = new File(config.getProperty("rdbg.sicstusPath"));
            if(!f.isAbsolute()) {
                error("Please enter absolute filenames!");
                b = false;
            } else if(!f.isFile() || !f.canRead()) {
                error("Can't find SICStus executable at the specified location!");
                b = false;
            }
        }
        // Records the validation result alongside the saved values.
        config.setProperty("rdbg.configured", b ? "true" : "false");
        return b;
    }
    
    /**
     * Displays an error message.
     */
    public void error(String str) {
        JOptionPane.showMessageDialog(this, str, "Error!",
            JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Link button presses to corresponding action.
     */
    public void actionPerformed(ActionEvent ae) {
        String ac = ae.getActionCommand();
        if(ac.equals("ok")) {
            // OK closes only when validation passes. Apply saves and leaves the dialog open
            // whatever the result.
            if(saveProperties()) dispose();
        } else if(ac.equals("cancel")) {
            dispose();
        } else if(ac.equals("apply")) {
            saveProperties();
        } else if(ac.equals("browseRdbg")) {
            JTextField tf = (JTextField)components.get("rdbg.rdbgPath");
            jfc = new JFileChooser();
            // If the text names a file rather than a directory, JFileChooser opens in that file's
            // parent.
            jfc.setCurrentDirectory(new File(tf.getText()));
            jfc.setFileFilter(new DebuggerFilter(this));
            if(jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    // A canonical path is absolute, so it passes the absolute-path check in
                    // saveProperties. On IOException the field keeps its old text.
                    tf.setText(jfc.getSelectedFile().getCanonicalPath());
                } catch(IOException ioe) {}
            }
        } else if(ac.equals("browseSICStus")) {
            JTextField tf = (JTextField)components.get("rdbg.sicstusPath");
            jfc = new JFileChooser();
            jfc.setCurrentDirectory(new File(tf.getText()));
            jfc.setFileFilter(new SICStusFilter(this));
            if(jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    tf.setText(jfc.getSelectedFile().getCanonicalPath());
                } catch(IOException ioe) {}
            }
        }
    }
    
    /**
     * Sets components enabled state after selection of checkbox.
     */
    public void itemStateChanged(ItemEvent ie) {
        // Only the auto start checkbox is handled. The port field stays enabled in either state.
        if(ie.getItemSelectable().equals(components.get("rdbg.autoStart"))) {
            // Deselecting disables the fields, their labels and the browse buttons.
            boolean enab = ie.getStateChange() == ItemEvent.SELECTED;
            ((JComponent)components.get("rdbg.rdbgPath")).setEnabled(enab);
            ((JComponent)dummyComps.get("rdbgPathButton")).setEnabled(enab);
            ((JComponent)dummyComps.get("rdbgPathLabel")).setEnabled(enab);
            ((JComponent)components.get("rdbg.sicstusPath")).setEnabled(enab);
            ((JComponent)dummyComps.get("sicstusPathButton")).setEnabled(enab);
            ((JComponent)dummyComps.get("sicstusPathLabel")).setEnabled(enab);
        }
    }
}
