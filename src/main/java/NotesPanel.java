/*
 * Sidebar panel titled Notes: a NotesList for the session in a white-backed scroll pane, under a
 * fixed toolbar holding the new_note command's button, whose clicks go to the main program's
 * action listener.
 */
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class NotesPanel extends SidebarPanel {
	public String getTitle() {
		return "Notes";
	}

	public String getIconName() {
		return("sidebar/notes");
	}

	public NotesPanel(MainProgram mp) {
		super(mp);
    
		JToolBar jToolBar = new JToolBar();
		JScrollPane scroll = new JScrollPane(new NotesList(session));
		Command cmd;
		JButton jb;

		scroll.getViewport().setBackground(Color.white);
		
		jToolBar.setFloatable(false);
		cmd=CommandList.get("new_note");
		jb=cmd.getButton();
		jb.setFont(MainProgram.smallFont);
		jb.setBorderPainted(false);
		jb.addActionListener(acl);
		jToolBar.add(jb);

		setLayout(new BorderLayout());
		add(scroll);
    
		add(jToolBar, BorderLayout.NORTH);
	}
}
