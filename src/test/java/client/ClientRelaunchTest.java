/*
 * Checks that the client, started with no arguments, launches itself again as a separate process
 * through the bundled runtime path, which is linked to a stub launcher here.
 */
package client;

import static org.junit.Assert.assertEquals;

import clientx.util.registry.RegistryCtrl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ClientRelaunchTest {

  private static void link(String name, File target) throws Exception {
    Path path = new File(name).getAbsoluteFile().toPath();
    path.getParent().toFile().mkdirs();
    // An existing link is removed first, since createSymbolicLink fails when the path exists.
    Files.deleteIfExists(path);
    Files.createSymbolicLink(path, target.getAbsoluteFile().toPath());
  }

  /**
   * Started without arguments, the client runs again through the runtime it ships with, as
   * "client.Client start", which builds the game window (it resets the radio's registry value).
   */
  @Test
  public void withoutArgumentsTheClientStartsAgainThroughItsRuntime() throws Exception {
    link("jre/bin/jrew", StandIn.stubs("launcher"));
    // basedir defaults to ../.. when the build does not set it.
    link("okey.jar", new File(System.getProperty("basedir", "../.."), "target/classes"));
    final RegistryCtrl registry = new RegistryCtrl();
    registry.createOyunpiyatRootKey();
    registry.addStringValue("rctrl", "play");
    // Records the child processes that exist before the start, so the new one can be told apart.
    Set<String> before = new HashSet<String>(Launched.children().keySet());

    Client.main(new String[0]);
    String pid = Launched.child(before, "client.Client start");
    try {
      Gui.waitFor("the game window", () -> "stop".equals(registry.getStringValue("rctrl")));
      assertEquals("stop", registry.getStringValue("rctrl"));
    } finally {
      // The child is stopped even when the wait fails, so it does not outlive the test.
      Launched.stop(pid);
    }
  }
}
