/*
 * Drives the breakpoints panel of the sidebar with a played debugger, checking the text the
 * program sends when a spypoint is added, toggled and removed, and how it shows the BP replies.
 * Each test starts from App.connect, so the debugger waits for a query. Between queries the
 * program sends whole goals ending in a full stop, while at the debugger's interaction prompt it
 * sends short commands instead. A breakpoint's state in the list changes only when the debugger's
 * reply arrives, not when the button is clicked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BreakpointsTest {
	static BreakpointsPanel panel() {
		// The cast relies on the sidebar's component at index 1 being the breakpoints panel.
		return (BreakpointsPanel)App.mp.sidebar.getComponent(1);
	}

	static void addSpypoint(String spec) throws Exception {
		// invokeLater rather than invokeAndWait, since the click opens a modal input dialog and
		// the test thread must stay free to find and answer it.
		SwingUtilities.invokeLater(() -> App.button(panel(), "bp_add").doClick());
		JOptionPane p = App.optionPane("Add plain spypoint");
		App.onEdt(() -> {
			// The input value has to be set before the OK value, because closing the pane is what
			// hands the spec to the program.
			p.setInputValue(spec);
			p.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	public void addToggleAndRemoveASpypoint() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.menu("sidebar_tab1");
			addSpypoint("app/3");
			// Between queries the spec goes out as a spy goal; the list shows the entry only after
			// the BP success reply and DONE.
			assertEquals("spy app/3.", d.read());
			d.send("BP 1 add success spy app/3");
			d.done();
			BreakpointsList list = panel().bpList;
			assertEquals("#1: app/3", list.getModel().getElementAt(0).toString());
			App.onEdt(() -> list.setSelectedIndex(0));
			App.onEdt(() -> App.button(panel(), "bp_toggle").doClick());
			assertEquals("disable_breakpoints([1]).", d.read());
			d.send("BP 1 disable success spy app/3");
			d.done();
			// The entry's enabled flag follows the disable reply, and the popup's toggle item
			// mirrors it.
			assertFalse(((Breakpoint)list.getModel().getElementAt(0)).isEnabled());
			assertFalse(rightClickToggleItem(list).isSelected());
			App.onEdt(() -> panel().popup.setVisible(false));
			App.onEdt(() -> list.setSelectedIndex(0));
			App.menu("bp_toggle");
			assertEquals("enable_breakpoints([1]).", d.read());
			d.send("BP 1 enable success spy app/3");
			d.done();
			assertTrue(((Breakpoint)list.getModel().getElementAt(0)).isEnabled());
			// Right-click on the entry, then Remove selected in its menu.
			assertTrue(rightClickToggleItem(list).isSelected());
			App.onEdt(() -> App.button(panel().popup, "bp_remove").doClick());
			assertEquals("remove_breakpoints([1]).", d.read());
			d.send("BP 1 remove success spy app/3");
			d.done();
			assertEquals(0, list.getModel().getSize());
			// The menu opens on the empty list too.
			rightClickToggleItem(list);
			App.onEdt(() -> panel().popup.setVisible(false));
		}
	}

	/** Right-clicks the list's first row (or its top), waits for the menu, returns its toggle item. */
	static AbstractButton rightClickToggleItem(BreakpointsList list) throws Exception {
		App.rightClick(list);
		// The popup is shown asynchronously, so it is polled for before its items are looked up.
		App.waitFor(() -> panel().popup.isShowing());
		return App.button(panel().popup, "bp_toggle");
	}

	@Test
	public void breakpointCommandsAtThePromptAndRefusals() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.onEdt(() -> panel().bpList.clearSelection());
			// With nothing selected, Remove opens an error dialog instead of sending anything.
			SwingUtilities.invokeLater(() -> App.button(panel(), "bp_remove").doClick());
			assertEquals("No breakpoint selected!", App.dismiss("Error!"));
			App.execute("p");
			d.read();
			// At the interaction prompt the same actions go out as short commands: + for add, D
			// for disable and \ for remove, as the asserts below show.
			d.interact("GOAL 1 p/0 yes p");
			addSpypoint("foo");
			assertEquals("+ foo", d.read());
			d.send("BP 0 add failure spy foo");
			// A failure reply opens a warning and the debugger stays at its prompt, so only
			// INTERACT is sent again.
			assertEquals("Plain spypoint at foo can't be added!", App.dismiss("Warning!"));
			d.interact();
			addSpypoint("p/0");
			d.read();
			d.interact("BP 2 add success spy p/0");
			App.onEdt(() -> panel().bpList.setSelectedIndex(0));
			App.onEdt(() -> App.button(panel(), "bp_toggle").doClick());
			assertEquals("D [2]", d.read());
			d.send("BP 2 disable already spy p/0");
			assertEquals("Plain spypoint at p/0 is already disabled!", App.dismiss("Warning!"));
			// A reply for a number the list doesn't hold is still reported when it fails.
			d.send("BP 7 enable failure unknown Breakpoint 7");
			assertEquals("Breakpoint 7 does not exist!", App.dismiss("Warning!"));
			d.interact("BP 8 enable success unknown Breakpoint 8");
			App.onEdt(() -> panel().bpList.setSelectedIndex(0));
			App.onEdt(() -> App.button(panel(), "bp_remove").doClick());
			assertEquals("\\ [2]", d.read());
			d.interact("BP 2 remove success spy p/0");
			assertEquals(0, panel().bpList.getModel().getSize());
			// Abort ends the query, and done() brings the program back to the query prompt before
			// the socket is closed.
			App.menu("abort");
			d.read();
			d.done();
		}
	}
}
