/*
 * Drives the sidebar of the shared main window through the App helper. The call stack test feeds a
 * scripted debugger session and reads rows back through the list's own renderer. The notes test
 * adds and edits a note in the notes table, then starts a query. The last test hides, shows and
 * docks the sidebar from menu commands, and each change is checked both on the widgets and in
 * MainProgram.config.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

/** The sidebar and its call stack and notes tabs. */
public class SidebarTest {
	@Test
	public void callStackShowsTheGoalsAndCanBeFiltered() throws Exception {
		// The debugger connection is closed by try-with-resources even when an assertion fails.
		try (App.Debugger d = App.connect()) {
			App.execute("app(X,Y,[a])");
			d.read();
			d.interact("GOAL 1 app/3 yes app(X,Y,[a])", "INDEXING 1 2", "PRED clause(1) success",
				"GOAL 2 q/0 no q", "PRED bip success", "GOAL 3 true/0 yes true");
			CallStackList list = ((CallStackPanel)App.mp.sidebar.getComponent(0)).list;
			assertEquals(2, list.getModel().getSize());
			App.rightClick(list);
			assertEquals(0, list.getSelectedIndex());
			CallStackItem withChoices = (CallStackItem)list.getModel().getElementAt(0);
			assertEquals("app/3", withChoices.toString());
			assertTrue(withChoices.hasMoreChoices());
			App.menu("filter_call_stack");
			assertTrue(App.mp.session.getFilterCallStack());
			assertEquals("true", MainProgram.config.getProperty("rdbg.filterCallStack"));
			// The renderer is called directly for row 1, unselected and without focus, so the test
			// sees the text that row would show without painting the list.
			JLabel row = (JLabel)list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(1), 1, false, false);
			// With the filter on, row 1 renders with empty text; with it off, the same row gives
			// q/0.
			assertEquals("", row.getText());
			App.menu("filter_call_stack");
			assertFalse(App.mp.session.getFilterCallStack());
			row = (JLabel)list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(1), 1, false, false);
			assertEquals("q/0", row.getText());
			// The query is aborted and the debugger's reply read before done is called and the
			// connection closes.
			App.menu("abort");
			d.read();
			d.done();
		}
	}

	@Test
	public void aNewNoteIsEditedInPlace() throws Exception {
		MainProgram mp = App.get();
		NotesPanel panel = (NotesPanel)mp.sidebar.getComponent(2);
		NotesList table = App.find(panel, NotesList.class);
		// The row count is read first because the window is shared between tests and may already
		// hold notes; the new note lands at index rows.
		int rows = table.getRowCount();
		App.menu("sidebar_tab2");
		App.onEdt(() -> App.button(panel, "new_note").doClick());
		assertEquals(rows + 1, table.getRowCount());
		App.onEdt(() -> {
			table.editCellAt(rows, 0);
			App.find(table.getEditorComponent(), JTextArea.class).setText("look at G3");
			table.getCellEditor().stopCellEditing();
		});
		Note note = (Note)table.getValueAt(rows, 0);
		assertEquals("look at G3", note.toString());
		assertTrue(note.getInfo().contains("<B>Author: </B>" + System.getProperty("user.name")));
		// A new query clears the notes while one is still being edited; a later note starts empty.
		App.onEdt(() -> table.editCellAt(rows, 0));
		try (App.Debugger d = App.connect()) {
			App.execute("p");
			d.read();
			d.done();
		}
		App.onEdt(() -> App.button(panel, "new_note").doClick());
		App.onEdt(() -> {
			// After the query cleared the notes, the note just added is row 0.
			table.editCellAt(0, 0);
			JTextArea text = App.find(table.getEditorComponent(), JTextArea.class);
			assertEquals("", text.getText());
			text.setText("second");
			table.getCellEditor().stopCellEditing();
		});
		assertEquals("second", table.getValueAt(0, 0).toString());
	}

	@Test
	public void theSidebarHidesShowsAndDocksLeftOrRight() throws Exception {
		MainProgram mp = App.get();
		App.menu("sidebar_visible");
		assertFalse(mp.sidebar.isVisible());
		assertEquals("false", MainProgram.config.getProperty("rdbg.sidebarVisible"));
		App.menu("sidebar_tab1");
		assertTrue(mp.sidebar.isVisible());
		assertEquals(1, mp.sidebar.getSelectedIndex());
		App.menu("sidebar_left");
		App.waitFor(() -> mp.sidebar.getX() < mp.tabbedPane.getX());
		// Docked left, the divider sits at 200 and the position is stored as 0; docked right, it
		// is stored as 1.
		assertEquals(200, mp.splitPane.getDividerLocation());
		assertEquals("0", MainProgram.config.getProperty("rdbg.sidebarPosition"));
		App.menu("sidebar_right");
		App.waitFor(() -> mp.sidebar.getX() > mp.tabbedPane.getX());
		assertEquals("1", MainProgram.config.getProperty("rdbg.sidebarPosition"));
	}
}
