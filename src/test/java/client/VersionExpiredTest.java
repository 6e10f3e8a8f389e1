/*
 * Checks the out-of-date path of login: a served update.conf and an older okey/rules.txt are put
 * in the working folder, Ali logs in, and the version-expired dialog must appear. Pressing its
 * first button must launch a child process with the updater's command line and make the client
 * exit with status 0. Setup and teardown share the static files and a saved registry snapshot,
 * which teardown restores. Exit is refused only around the click, and the updater is stopped in
 * the finally block even when a wait fails.
 */
package client;

import static org.junit.Assert.assertEquals;

import client.gui.VersionExpiredDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A client whose files differ from the ones the server's update server serves: at login the
 * version-expired dialog comes up, and its update button starts the updater and closes the client.
 */
public class VersionExpiredTest {

  private static final File CONF = new File("update.conf");
  private static final File RULES = new File("okey/rules.txt");
  private static byte[] registry;

  /** The working folder holds an older copy of one of the served files. */
  @BeforeClass
  public static void olderFiles() throws Exception {
    // Snapshot taken before anything runs, so teardown can put the registry back whatever the
    // client writes during login.
    registry = ClientRunner.saveRegistry();
    Files.copy(new File(StandIn.stubs("served"), "update.conf").toPath(), CONF.toPath());
    // The okey folder may not exist yet, and Files.write fails without its parent directory.
    RULES.getParentFile().mkdirs();
    Files.write(RULES.toPath(), "older rules\n".getBytes("UTF-8"));
  }

  @AfterClass
  public static void removeThem() throws Exception {
    CONF.delete();
    RULES.delete();
    // The folder is deleted after its file, because File.delete does not remove a non-empty
    // directory.
    RULES.getParentFile().delete();
    ClientRunner.restoreRegistry(registry);
  }

  @Test
  public void updateNowStartsTheUpdaterAndClosesTheClient() throws Exception {
    ClientRunner.startClient(StandIn.game().getPort());
    ClientRunner.login("ali", "ali123");
    VersionExpiredDialog dialog = Gui.waitFind(VersionExpiredDialog.class);
    // Keys of the children already running, so Launched.child can tell the process the click
    // starts from any older one.
    Set<String> before = Launched.children().keySet();
    // Set before the click so that the client's exit is recorded in Launched.exitStatus, which the
    // wait and the assertion below read.
    Launched.refuseExit();
    String updater = null;
    try {
      Gui.clickLater(dialog.button1);
      updater = Launched.child(before, "client.UpdaterFrame game=okey server=www.gameserver.example");
      Gui.waitFor("the client to exit", () -> Launched.exitStatus != null);
    } finally {
      // Runs even when the updater is never found or the client never exits, so later tests are
      // not left with exit refused.
      Launched.allowExit();
      if (updater != null)
        Launched.stop(updater);
    }
    assertEquals(0, Launched.exitStatus.intValue());
  }
}
