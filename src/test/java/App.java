import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The program under test, started once per test run as a user starts it (MainProgram.main, first
 * start, OK in the Configuration dialog), and the means to drive it: a debugger played over the
 * socket, clicks on its commands, and answers to its dialogs.
 */
public class App {
	static MainProgram mp;
	static int port;
	static boolean configDialogFirst;

	static synchronized MainProgram get() throws Exception {
		if (mp != null)
			return mp;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		try (PrintWriter w = new PrintWriter(new FileWriter("etc/current.properties"))) {
			w.println("rdbg.port=" + port);
		}
		startMain();
		JDialog config = (JDialog)waitForWindow("Configuration");
		configDialogFirst = frame() == null || !frame().isShowing();
		onEdt(() -> button(config, "OK").doClick());
		waitFor(() -> frame() != null && frame().isShowing());
		mp = frame();
		return mp;
	}

	/** Runs MainProgram.main, which returns once the main window is shown. */
	static void startMain() {
		new Thread(() -> {
			try {
				MainProgram.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	static MainProgram frame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof MainProgram)
				return (MainProgram)f;
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the popup-trigger button near the top left of c, on the event thread. */
	static void rightClick(Component c) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0,
			MouseEvent.META_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
	}

	static Window waitForWindow(String title) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog)w).getTitle()))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The option pane of the showing dialog with that title. */
	static JOptionPane optionPane(String title) throws InterruptedException {
		return find(waitForWindow(title), JOptionPane.class);
	}

	/** The message of the dialog with that title, which is then closed with OK. */
	static String dismiss(String title) throws Exception {
		JOptionPane pane = optionPane(title);
		onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		return String.valueOf(pane.getMessage());
	}

	static <T> T find(Component c, Class<T> type) {
		return type.cast(find(c, type::isInstance));
	}

	static AbstractButton button(Component c, String textOrAction) {
		return (AbstractButton)find(c, b -> b instanceof AbstractButton && (textOrAction.equals(((AbstractButton)b).getText())
			|| textOrAction.equals(((AbstractButton)b).getActionCommand())));
	}

	/** The first component in c's tree, menus included, that matches. */
	static Component find(Component c, Predicate<Component> matches) {
		if (matches.test(c))
			return c;
		Component[] children = c instanceof JMenu ? ((JMenu)c).getMenuComponents()
			: c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (Component child : children) {
			Component found = find(child, matches);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Chooses the command from the menu bar, as a user does. */
	static void menu(String action) throws Exception {
		onEdt(() -> button(mp.getJMenuBar(), action).doClick());
	}

	/** The same, for a command that opens a modal dialog. */
	static void menuLater(String action) {
		SwingUtilities.invokeLater(() -> button(mp.getJMenuBar(), action).doClick());
	}

	/** Types the query and presses Execute. */
	static void execute(String query) throws Exception {
		onEdt(() -> {
			mp.query.setText(query);
			mp.execButton.doClick();
		});
	}

	static String status() {
		return mp.status.getText();
	}

	static int serverStatus() {
		return mp.session.st.getStatus();
	}

	/** Connects a debugger and sends WAITING; the program is then ready for a query. */
	static Debugger connect() throws Exception {
		get();
		Debugger d = new Debugger(new Socket("localhost", port));
		d.send("WAITING");
		waitFor(() -> serverStatus() == ServerThread.SEND_QUERY);
		return d;
	}

	/** The debugger's end of the socket. */
	static class Debugger implements AutoCloseable {
		final Socket socket;
		final BufferedReader in;
		final PrintWriter out;

		Debugger(Socket socket) throws Exception {
			this.socket = socket;
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
		}

		void send(String... lines) {
			for (String l : lines)
				out.println(l);
		}

		/** Reads what the program sent, once the program waits for the answer to it. */
		String read() throws Exception {
			String line = in.readLine();
			if (line != null)
				waitFor(() -> serverStatus() == ServerThread.WAIT_ANSWER);
			return line;
		}

		/** Sends the lines that end a query, and waits until the program takes the next one. */
		void done() throws Exception {
			send("DONE", "WAITING");
			waitFor(() -> serverStatus() == ServerThread.SEND_QUERY);
		}

		/** Sends the lines, then INTERACT, and waits until the program waits for interaction. */
		void interact(String... lines) throws Exception {
			send(lines);
			send("INTERACT");
			waitFor(() -> serverStatus() == ServerThread.INTERACTION);
		}

		public void close() throws Exception {
			socket.close();
			waitFor(() -> {
				int s = serverStatus();
				if (s == ServerThread.SEND_QUERY || s == ServerThread.INTERACTION)
					mp.session.disconnect();
				return serverStatus() == ServerThread.DISCONNECTED;
			});
		}
	}
}
