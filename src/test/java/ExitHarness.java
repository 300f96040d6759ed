import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Runs the program in a process of its own: prints the side its sidebar was restored to, then
 * either docks it left and closes the window ("close") or chooses File > Exit ("exit").
 */
public class ExitHarness {
	public static void main(String[] args) throws Exception {
		App.startMain();
		while (App.frame() == null || !App.frame().isShowing())
			Thread.sleep(50);
		Thread.sleep(1000);
		MainProgram mp = App.frame();
		SwingUtilities.invokeAndWait(() -> {
			System.out.println("sidebar " + (mp.sidebar.getX() < mp.tabbedPane.getX() ? "left" : "right"));
			if (args[0].equals("close")) {
				App.button(mp.getJMenuBar(), "sidebar_left").doClick();
				mp.dispatchEvent(new WindowEvent(mp, WindowEvent.WINDOW_CLOSING));
			} else
				App.button(mp.getJMenuBar(), "exit").doClick();
		});
		Thread.sleep(5000);
		System.exit(2);
	}
}
