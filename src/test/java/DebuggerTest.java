/*
 * Checks the connection to a played debugger end to end: the status line at each stage, the
 * commands sent at the interaction prompt and between queries, the command line used to start the
 * debugger automatically, and disconnecting. All tests share the one program started by App, so
 * each leaves the debugger at the query prompt or disconnected before it returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** Connecting a debugger, stepping at its prompt, leashing and disconnecting. */
public class DebuggerTest {
	@Test
	public void theStatusLineFollowsTheConnection() throws Exception {
		App.get();
		// A bare Debugger rather than App.connect, so the status before WAITING arrives can be
		// checked.
		try (App.Debugger d = new App.Debugger(new Socket("localhost", App.port))) {
			App.waitFor(() -> App.status().equals("Connected to debugger, waiting for initialization message"));
			d.send("WAITING");
			App.waitFor(() -> App.status().equals("Enter query to debug"));
			App.execute("p");
			assertEquals("Receiving answer from debugger", App.status());
			d.read();
			d.interact("GOAL 1 p/0 yes p");
			assertEquals("Debugger is waiting for interaction", App.status());
			App.menu("abort");
			d.read();
			d.done();
		}
		// A second server thread on the same port can't listen while the first one does, so it
		// reports an error dialog and its thread ends.
		ServerThread second = new ServerThread(App.mp);
		second.start();
		assertEquals("Can't listen on port " + App.port + "!", App.dismiss("Error!"));
		second.join(10000);
		assertFalse(second.isAlive());
	}

	@Test
	public void autoStartRunsTheDebuggerWithTheProgramsPort() throws Exception {
		File script = File.createTempFile("sicstus", ".sh");
		script.deleteOnExit();
		try (FileWriter w = new FileWriter(script)) {
			// The script takes the port out of the out_socket term in its fifth argument, connects
			// to it and writes all its arguments, so the test reads back the exact command line.
			w.write("#!/bin/bash\nport=$(echo \"$5\" | sed 's/.*out_socket(localhost,\\([0-9]*\\)).*/\\1/')\n"
				+ "exec 3<>/dev/tcp/localhost/$port\necho \"$*\" >&3\n");
		}
		script.setExecutable(true);
		App.get();
		MainProgram.config.setProperty("rdbg.sicstusPath", script.getPath());
		MainProgram.config.setProperty("rdbg.rdbgPath", "/opt/rdbg");
		try (ServerSocket server = new ServerSocket(0)) {
			server.setSoTimeout(10000);
			// The thread is given a port of the test's own, so the script connects here and not to
			// the program.
			new AutoStartThread(App.mp.session.st, server.getLocalPort()).start();
			try (Socket s = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				assertEquals("-r /opt/rdbg -a -o [visualization_hook(graphic_visualizer:simple_vis),"
					+ "interaction_hook(graphic_visualizer:simple_int),out_socket(localhost,"
					+ server.getLocalPort() + "),in_socket]", line);
			}
		}
	}

	@Test
	public void creepSkipOutAndAbortAreSentAtThePrompt() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("app(X,Y,[a])");
			d.read();
			d.interact("GOAL 1 app/3 yes app(X,Y,[a])");
			String sent = "";
			for (String command : new String[] { "creep", "skip", "out", "abort" }) {
				App.menu(command);
				sent += d.read();
				// Abort ends the query rather than returning to the prompt, so only the other
				// commands are followed by INTERACT.
				if (!command.equals("abort"))
					d.interact();
			}
			// Each command is sent as one letter, so the four reads concatenate to csoa.
			assertEquals("csoa", sent);
			d.done();
		}
	}

	@Test
	public void leashAndUnleashAtThePromptAndBetweenQueries() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.menu("leash");
			assertEquals("leash.", d.read());
			d.done();
			App.menu("unleash");
			assertEquals("unleash.", d.read());
			d.done();
			App.execute("p");
			d.read();
			d.interact("GOAL 1 p/0 yes p");
			App.menu("leash");
			// At the prompt leash goes out as L and unleash as l, whereas between queries both are
			// full goals.
			assertEquals("L", d.read());
			d.interact();
			App.menu("unleash");
			assertEquals("l", d.read());
			d.done();
		}
	}

	@Test
	public void disconnectClosesTheConnection() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.menu("disconnect");
			// A null read means the program has closed its end of the socket.
			assertNull(d.read());
			assertEquals("Waiting for debugger", App.status());
			assertTrue(!App.button(App.mp.getJMenuBar(), "disconnect").isEnabled());
		}
	}
}
