/*
 * Launches an external debugger process once, in the background, with a command line built from
 * MainProgram.config paths and the given port. It waits for that process to exit and then pauses
 * three seconds. If the launch fails, it reports the error through the server thread's program,
 * sets rdbg.autoStart to false and clears the server thread's standalone flag.
 */
import java.io.IOException;

public class AutoStartThread extends Thread
{
  ServerThread serverThread = null;
  int port;
  /**
   * With a value of 1, the loop in run makes a single attempt.
   */
  private static final int maxtries = 1;

  AutoStartThread(ServerThread serverThread_, int port_)
  {
    serverThread = serverThread_;
    port = port_;
  }

  public void run()
  {
    for (int i = 0; i < maxtries; i++)
    {
      Utils.debug("try " + i);
      try
      {
        // The port is placed in the out_socket option, so the started process is told where to
        // connect back.
        String command = MainProgram.config.getProperty("rdbg.sicstusPath")+ " -r " + MainProgram.config.getProperty("rdbg.rdbgPath")
            + " -a -o [visualization_hook(graphic_visualizer:simple_vis),interaction_hook(graphic_visualizer:simple_int),out_socket(localhost," + port + "),in_socket]";
        final Process p = Runtime.getRuntime().exec(command);
        // make sure the started debugger process does not outlive the JVM
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
          public void run()
          {
            if (p != null)
              p.destroy();
          }
        });
        // Blocks this thread until the debugger process exits.
        p.waitFor();
        sleep(3000);
      }
      catch (IOException e)
      {
        serverThread.mp.error("Autostart failed, temporarily switching back to normal mode");
        MainProgram.config.setProperty("rdbg.autoStart", "false");
        serverThread.standalone = false;
      }
      catch (InterruptedException e)
      {}
    }
  }

}
