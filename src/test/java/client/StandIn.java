/*
 * Holds one GameServer per JVM, started on first use and shared by all test classes.
 */
package client;

import java.io.File;

import standin.GameServer;

/** Test helper: one stand-in game server for the test JVM, on a free port, with the project's data. */
public class StandIn {

  private static GameServer server;

  public static File stubs(String folder) {
    // Stub folders resolve against the basedir property, or "../.." without it.
    return new File(System.getProperty("basedir", "../.."), "stubs/" + folder);
  }

  public static synchronized GameServer game() {
    if (server == null) server = GameServer.start(0, stubs("data"), stubs("served"));
    return server;
  }
}
