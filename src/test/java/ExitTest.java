/*
 * Runs ExitHarness in a child process inside a temporary directory, so the settings file is
 * written and read back without touching the etc files of the test run. In the first run the
 * sidebar is docked left and the window is closed. The second run must find the sidebar on the
 * left and leaves by File > Exit. Both runs must end with status 0 within a minute.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExitTest {
	static String run(Path dir, String mode) throws Exception {
		// The child needs the test classpath plus the classes and test-classes directories, made
		// absolute because it runs in another directory.
		String cp = System.getProperty("java.class.path") + File.pathSeparator + new File("classes").getAbsolutePath()
			+ File.pathSeparator + new File("test-classes").getAbsolutePath();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "ExitHarness", mode)
			.directory(dir.toFile()).redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes());
		// The output serves as the message, so a failed run shows what the child printed; the
		// harness exits with 2 if the program doesn't exit by itself.
		assertEquals(out, 0, p.exitValue());
		return out;
	}

	@Test
	public void closingTheWindowSavesTheSettingsWhichTheNextStartRestores() throws Exception {
		Path dir = Files.createTempDirectory("rdbg");
		Files.createDirectory(dir.resolve("etc"));
		Files.copy(new File("etc/default.properties").toPath(), dir.resolve("etc/default.properties"));
		try (ServerSocket s = new ServerSocket(0); FileWriter w = new FileWriter(dir.resolve("etc/current.properties").toFile())) {
			// rdbg.configured=true and a free port are written so the harness can wait for the
			// main window without having to answer a Configuration dialog.
			w.write("rdbg.configured=true\nrdbg.port=" + s.getLocalPort() + "\n");
		}
		assertTrue(run(dir, "close").contains("sidebar right"));
		assertTrue(new String(Files.readAllBytes(dir.resolve("etc/current.properties"))).contains("rdbg.sidebarPosition=0"));
		assertTrue(run(dir, "exit").contains("sidebar left"));
	}
}
