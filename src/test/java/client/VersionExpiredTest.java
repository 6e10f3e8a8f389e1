package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.gui.VersionExpiredDialog;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;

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
    registry = ClientRunner.saveRegistry();
    Files.copy(new File(StandIn.stubs("served"), "update.conf").toPath(), CONF.toPath());
    RULES.getParentFile().mkdirs();
    Files.write(RULES.toPath(), "older rules\n".getBytes("UTF-8"));
  }

  @AfterClass
  public static void removeThem() throws Exception {
    CONF.delete();
    RULES.delete();
    RULES.getParentFile().delete();
    ClientRunner.restoreRegistry(registry);
  }

  /** The command line of a process this JVM started whose command line has the text, or null. */
  private static String child(String text) throws Exception {
    String me = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
    File[] all = new File("/proc").listFiles();
    for (File p : all) {
      try {
        String stat = new String(Files.readAllBytes(new File(p, "stat").toPath()), "UTF-8");
        String ppid = stat.substring(stat.lastIndexOf(')') + 2).split(" ")[1];
        String cmd = new String(Files.readAllBytes(new File(p, "cmdline").toPath()), "UTF-8").replace('\0', ' ');
        if (ppid.equals(me) && cmd.contains(text))
          return p.getName() + " " + cmd;
      } catch (Exception e) {
        // not a process, or gone
      }
    }
    return null;
  }

  @Test
  public void updateNowStartsTheUpdaterAndClosesTheClient() throws Exception {
    ClientRunner.startClient(StandIn.game().getPort());
    ClientRunner.login("ali", "ali123");
    VersionExpiredDialog dialog = Gui.waitFind(VersionExpiredDialog.class);
    ClientRunner.NoExit noExit = new ClientRunner.NoExit();
    System.setSecurityManager(noExit);
    String updater = null;
    try {
      Gui.clickLater(dialog.button1);
      long end = System.currentTimeMillis() + 30000;
      while (updater == null && System.currentTimeMillis() < end) {
        updater = child("client.UpdaterFrame");
        Thread.sleep(20);
      }
      Gui.waitFor("the client to exit", () -> noExit.status != null);
    } finally {
      System.setSecurityManager(null);
      if (updater != null)
        Runtime.getRuntime().exec(new String[] {"kill", updater.split(" ")[0]}).waitFor();
    }
    assertTrue("the updater runs: " + updater, updater != null && updater.contains("client.UpdaterFrame game=okey server=www.gameserver.example"));
    assertEquals(0, noExit.status.intValue());
  }
}
