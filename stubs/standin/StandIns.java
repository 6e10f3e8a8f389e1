/*
 * Starts the stand-in servers in one program: the game server (2532), the update server (2525)
 * and the web host (80). Arguments: the stubs folder (default "stubs"), whose data/, served/ and
 * www/ they use (the web host also serves the applet's jar from target/ beside it), then other
 * ports for the three if wanted (0 leaves a server out).
 */
package standin;

import java.io.File;

public class StandIns {

  public static void main(String[] args) throws Exception {
    File stubs = new File(args.length > 0 ? args[0] : "stubs");
    File data = new File(stubs, "data");
    File served = new File(stubs, "served");
    File www = new File(stubs, "www");
    int[] ports = {2532, 2525, 80};
    for (int i = 1; i < args.length && i <= ports.length; i++)
      ports[i - 1] = Integer.parseInt(args[i]);

    if (ports[0] > 0) {
      GameServer game = GameServer.start(ports[0], data, served);
      System.out.println("Game server on port " + game.getPort() + " (data " + data + ", served " + served + ")");
    }
    if (ports[1] > 0) {
      UpdateServer update = UpdateServer.start(ports[1], served);
      System.out.println("Update server on port " + update.getPort() + " (served " + served + ")");
    }
    if (ports[2] > 0) {
      WebServer web = WebServer.start(ports[2], www);
      web.addFolder(new File(stubs.getAbsoluteFile().getParentFile(), "target"));
      System.out.println("Web server on port " + web.getPort() + " (www " + www + ")");
    }
    // The servers' threads are daemons: this program runs until it is stopped.
    Thread.currentThread().join();
  }

  /** Runs r on a daemon thread of that name: the servers' threads never keep the program alive. */
  static void daemon(String name, Runnable r) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    t.start();
  }
}
