/*
 * Starts the stand-in servers in one program: the game server (2532), the update server (2525)
 * and the web host (80). Argument: the stubs folder (default "stubs"), whose data/, served/ and
 * www/ they use.
 */
package standin;

import java.io.File;

public class StandIns {

  public static void main(String[] args) throws Exception {
    File stubs = new File(args.length > 0 ? args[0] : "stubs");
    File data = new File(stubs, "data");
    File served = new File(stubs, "served");
    File www = new File(stubs, "www");

    GameServer.start(2532, data, served);
    System.out.println("Game server on port 2532 (data " + data + ", served " + served + ")");
    UpdateServer update = UpdateServer.start(2525, served);
    System.out.println("Update server on port " + update.getPort() + " (served " + served + ")");
    WebServer web = WebServer.start(80, www);
    System.out.println("Web server on port " + web.getPort() + " (www " + www + ")");
  }
}
