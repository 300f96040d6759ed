/*
 * Checks the first start of the shared application: the configuration dialog came before the main
 * window, the window has its title, menus and sidebar tabs, and the settings file was written. The
 * second test runs ConfigManager.main with standard output captured and looks for the port in what
 * it prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JMenuBar;

import org.junit.Test;

public class StartTest {
	@Test
	public void firstStartShowsTheConfigurationDialogThenTheMainWindow() throws Exception {
		MainProgram mp = App.get();
		assertTrue(App.configDialogFirst);
		assertEquals("Reduction Prolog debugger", mp.getTitle());
		JMenuBar bar = mp.getJMenuBar();
		String menus = "";
		// Each menu text is followed by a space, so the joined string ends with one.
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus += bar.getMenu(i).getText() + " ";
		assertEquals("File View Debug Help ", menus);
		assertEquals("Call stack", mp.sidebar.getTitleAt(0));
		assertEquals("Breakpoints", mp.sidebar.getTitleAt(1));
		assertEquals("Notes", mp.sidebar.getTitleAt(2));
		assertTrue(mp.query.isShowing());
		assertTrue(new String(Files.readAllBytes(Paths.get("etc/current.properties"))).contains("rdbg.configured=true"));
	}

	@Test
	public void configManagerMainPrintsTheLoadedSettings() throws Exception {
		App.get();
		// System.out is swapped for a buffer and restored in finally, so later output still
		// reaches the console even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ConfigManager.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("rdbg.port=" + App.port));
	}
}
