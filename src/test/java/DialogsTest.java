/*
 * Exercises the program's dialogs. Modal dialogs are opened through invokeLater so that the test
 * thread can find them by title and answer them. The Configuration dialog is checked for the order
 * of its path checks, its file chooser's filter and the saving of settings to
 * etc/current.properties. Consulting is checked by the goal sent to the debugger, and the
 * debugger's exceptions and messages by the text of the dialogs they open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Preferences, consulting, the debugger's exceptions and messages, and About. */
public class DialogsTest {
	static void clickLater(JDialog dialog, String button) {
		// Used for buttons whose click may open a further modal dialog, such as an error on OK.
		SwingUtilities.invokeLater(() -> App.button(dialog, button).doClick());
	}

	@Test
	public void preferencesRefuseBadPathsWithAutoStartAndAreSaved() throws Exception {
		App.get();
		App.menuLater("preferences");
		ConfigDialog dialog = (ConfigDialog)App.waitForWindow("Configuration");
		JTextField rdbg = (JTextField)dialog.components.get("rdbg.rdbgPath");
		JTextField sicstus = (JTextField)dialog.components.get("rdbg.sicstusPath");
		JTextField port = (JTextField)dialog.components.get("rdbg.port");
		App.onEdt(() -> {
			// With the first check box selected, OK goes on to check the paths: first that they
			// are absolute, then that the debugger module exists.
			App.find(dialog, JCheckBox.class).setSelected(true);
			rdbg.setText("rdbg");
			sicstus.setText("/bin/sh");
		});
		assertTrue(rdbg.isEnabled());
		clickLater(dialog, "OK");
		assertEquals("Please enter absolute filenames!", App.dismiss("Error!"));
		App.onEdt(() -> rdbg.setText("/nonexistent/rdbg"));
		clickLater(dialog, "OK");
		assertEquals("Can't find debugger module at the specified location!", App.dismiss("Error!"));
		// A refused OK leaves the dialog open, so the values can be corrected in place.
		assertTrue(dialog.isShowing());
		File debugger = new File(Files.createTempDirectory("dbg").toFile(), "rdbg");
		debugger.createNewFile();
		clickLater(dialog, "browseRdbg");
		JFileChooser chooser = App.find(App.waitForWindow("Open"), JFileChooser.class);
		// The chooser's filter accepts a file named rdbg but not rdbg.pl beside it.
		assertTrue(chooser.getFileFilter().accept(debugger));
		assertFalse(chooser.getFileFilter().accept(new File(debugger.getParent(), "rdbg.pl")));
		App.onEdt(() -> {
			chooser.setSelectedFile(debugger);
			chooser.approveSelection();
		});
		App.waitFor(() -> rdbg.getText().equals(debugger.getAbsolutePath()));
		App.onEdt(() -> port.setText("1985"));
		// Apply writes the values into the shared config without closing the dialog.
		App.onEdt(() -> App.button(dialog, "Apply").doClick());
		assertEquals("1985", MainProgram.config.getProperty("rdbg.port"));
		// The real port goes back before OK so that later tests still reach the program.
		App.onEdt(() -> port.setText(String.valueOf(App.port)));
		App.onEdt(() -> App.button(dialog, "OK").doClick());
		// The file may be written after OK returns, so it is polled, and a read error counts as
		// not written yet.
		App.waitFor(() -> {
			try {
				String saved = new String(Files.readAllBytes(new File("etc/current.properties").toPath()));
				return saved.contains("rdbg.autoStart=true") && saved.contains("rdbg.sicstusPath=/bin/sh");
			} catch (Exception e) {
				return false;
			}
		});
		// Auto start is switched off and saved again so that later starts don't run /bin/sh as the
		// debugger.
		MainProgram.config.setProperty("rdbg.autoStart", "false");
		MainProgram.config.save();
	}

	@Test
	public void consultFileSendsTheChosenPrologFile() throws Exception {
		try (App.Debugger d = App.connect()) {
			// The apostrophe in the name tests quoting: inside the quoted atom the program doubles
			// it, as the expected line shows.
			File file = File.createTempFile("it's", ".pl");
			file.deleteOnExit();
			App.menuLater("consult_file");
			JFileChooser chooser = App.find(App.waitForWindow("Consult"), JFileChooser.class);
			// The consult filter rejects a .txt file.
			assertFalse(chooser.getFileFilter().accept(new File("app.txt")));
			App.onEdt(() -> {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			});
			assertEquals("['" + file.getAbsolutePath().replace("it's", "it''s") + "'].", d.read());
			d.done();
		}
	}

	@Test
	public void consultUserSendsTheTypedClausesInATemporaryFile() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.menuLater("consult_user");
			JOptionPane pane = App.optionPane("Consult user");
			App.onEdt(() -> {
				App.find(pane, JTextArea.class).setText("p(1).");
				pane.setValue(JOptionPane.OK_OPTION);
			});
			String line = d.read();
			assertTrue(line, line.startsWith("['") && line.endsWith(".pl']."));
			// The path is the text between [' and ']. The file must exist while the query runs and
			// be gone once done() has ended it.
			File file = new File(line.substring(2, line.length() - 3));
			assertEquals("p(1).", new String(Files.readAllBytes(file.toPath())).trim());
			d.done();
			assertFalse(file.exists());
		}
	}

	@Test
	public void exceptionsAndMessagesOfTheDebuggerAreShown() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("foo");
			d.read();
			// Lines starting with ! are collected until EXCEPTION_DONE and shown in one dialog,
			// one line each.
			d.send("GOAL 1 foo/0 yes foo", "! Unknown procedure: foo/0", "! in foo", "EXCEPTION_DONE", "WAITING");
			assertEquals("Unknown procedure: foo/0\nin foo\n", App.dismiss("Exception caught"));
			App.waitFor(() -> App.serverStatus() == ServerThread.SEND_QUERY);
			App.execute("['bad.pl']");
			d.read();
			// A message ends at MESSAGE_DONE without WAITING, so an exception can still follow
			// within the same answer.
			d.send("* Warning: Singleton variables: [X]", "MESSAGE_DONE");
			assertEquals("Warning: Singleton variables: [X]\n", App.dismiss("Warning!"));
			d.send("! again", "EXCEPTION_DONE", "WAITING");
			assertEquals("again\n", App.dismiss("Exception caught"));
		}
	}

	@Test
	public void aboutNamesTheProgram() throws Exception {
		App.get();
		App.menuLater("about");
		assertTrue(App.dismiss("About rdbg v0.3").contains("Reduction Prolog debugger"));
	}
}
