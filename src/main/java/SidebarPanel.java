/*
 * Base for sidebar panels, holding the main program's session and action listener and giving a
 * title and optional icon name.
 */
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class SidebarPanel extends JPanel {
	DebugSession session;
          ActionListener acl;
          
	SidebarPanel(MainProgram mp) {
		session=mp.session;
               acl=mp.acl;
	}

	public abstract String getTitle();
	
	public String getIconName() {
		return(null);
	}
}
