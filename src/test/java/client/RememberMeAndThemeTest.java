/*
 * Checks that remember-me and the theme choice survive into a second client process. The real
 * registry contents are saved and the registry is reset before the class runs, then put back after
 * it. The test logs in with remember ticked and the second theme chosen, then runs this class's
 * main in a fresh JVM. That main starts a client, prints one line describing its login screen, and
 * exits; the test compares that line.
 */
package client;

import static org.junit.Assert.assertEquals;

import client.gui.LoginPanel;
import client.gui.NickNamePanel;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;

import clientx.OkeyClientFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Remember me and the theme, as the login saves them in the registry: the next start of the
 * client (another program, started here as its users start it) fills in the login and shows the
 * theme.
 */
public class RememberMeAndThemeTest {

  /**
   * Registry contents from before the class, written back in putBackRegistry.
   */
  private static byte[] registry;

  @BeforeClass
  public static void firstStart() throws Exception {
    registry = ClientRunner.saveRegistry();
    ClientRunner.restoreRegistry(null);
  }

  @AfterClass
  public static void putBackRegistry() throws Exception {
    ClientRunner.restoreRegistry(registry);
  }

  /** The next start: what its login screen shows, on one line. */
  public static void main(String[] args) {
    PrintStream out = System.out;
    // Only the login screen is read here; nothing in this process logs in.
    OkeyClientFrame frame = ClientRunner.startClient(1);
    LoginPanel login = Gui.find(LoginPanel.class);
    out.println("login screen: " + Gui.<NithTextField>field(login, "loginField").getText() + " "
        + Gui.<NithTextField>field(login, "passwordField").getText() + " " + Gui.<NithCheckbox>field(login, "remember").getValue()
        + " " + NithTheme.getTheme().getThemeIndex() + " " + frame.getBackground().getRGB());
    // AWT threads would keep the child JVM alive, so it exits once the line is printed.
    System.exit(0);
  }

  private static String nextStart() throws Exception {
    // The child runs with the same java binary and class path. Its standard error is merged into
    // the output pipe, so one reader drains both.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), RememberMeAndThemeTest.class.getName()).redirectErrorStream(true).start();
    BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
    try {
      for (String line = out.readLine(); line != null; line = out.readLine()) {
        // Other output is skipped; substring(14) drops the 14-character "login screen: " prefix.
        // If the child ends without that line, the method returns null and the assertion fails.
        if (line.startsWith("login screen: "))
          return line.substring(14);
      }
      return null;
    } finally {
      // The child is killed whether or not it reached its own exit.
      p.destroy();
    }
  }

  @Test
  public void theLoginSavesThemAndTheNextStartShowsThem() throws Exception {
    ClientRunner.startClient(StandIn.game().getPort());
    LoginPanel login = Gui.find(LoginPanel.class);
    NithCheckbox remember = Gui.field(login, "remember");
    NithCheckbox green = Gui.<NithCheckbox[]>field(login, "themeCheckbox")[1];
    // The checkboxes are clicked only after they have a width, since a click before layout would
    // miss them.
    Gui.waitFor("the login screen's layout", () -> remember.getWidth() > 0 && green.getWidth() > 0);
    Gui.click(remember);
    Gui.click(green);
    Gui.waitFor("the second theme", () -> NithTheme.getTheme().getThemeIndex() == 1);
    // Read after the theme switch, to compare with the child frame's background.
    int background = NithTheme.getTheme().getBackgroundColor().getRGB();
    ClientRunner.login("ali", "ali123");
    // The nickname panel shows that the login went through, which is when the class doc says the
    // settings are saved.
    Gui.waitFind(NickNamePanel.class);
    assertEquals("ali ali123 true 1 " + background, nextStart());
  }
}
