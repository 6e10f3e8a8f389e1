/*
 * Tests the game-selection launcher with one frame and panel, started in @BeforeClass with exits
 * refused; every test clicks buttons whose field names are built from GAMES. Programs the launcher
 * starts are seen as new children of this JVM in /proc, matched against the ids taken before each
 * click, and killed at once. Pages it opens are read back as the lines of opened-urls.txt. Failed
 * starts are forced by refusing any exec whose name ends in .exe and reading the refused exit
 * status. @AfterClass disposes every window before exits are allowed again.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import client.gui.GameSelectionPanel;
import client.gui.nith.NithImageButton;
import client.gui.nith.NithLinkButton;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game-selection launcher, started as its users start it, with server= pointing at this machine. */
public class GameSelectionTest {

  /**
   * Each name prefixes two panel fields, name + "ImageButton" and name + "UpdateButton". The tests
   * branch on the name: image buttons of the okey names start a client, while tavla and batak open
   * pages.
   */
  private static final String[] GAMES = {"okey", "tavla", "batak", "okey2", "okey3", "okey4", "okey5", "okey6", "okey7",
      "okey8", "okey9", "okey10", "okey11"};
  private static GameSelectionFrame frame;
  private static GameSelectionPanel panel;

  @BeforeClass
  public static void start() {
    // Refused before main runs, so any exit the launcher makes throws instead of ending the test
    // JVM.
    Launched.refuseExit();
    Launched.loadMouseEvents();
    GameSelectionFrame.main(new String[] {"server=localhost"});
    frame = Gui.waitFind(GameSelectionFrame.class);
    panel = Gui.waitFind(GameSelectionPanel.class);
  }

  @AfterClass
  public static void close() {
    // Disposes every window, not only the frame, so none stays behind for the next test class in
    // this JVM.
    for (Window w : Window.getWindows()) w.dispose();
    Launched.allowExit();
  }

  @Test
  public void theWindowShowsItsTextsAndImages() {
    assertEquals("Oyunpiyat", frame.getTitle());
    assertNotNull(Gui.field(Gui.field(panel, "logoImageButton"), "normalImage"));
    for (String game : GAMES) {
      NithImageButton button = Gui.field(panel, game + "ImageButton");
      assertNotNull(game, Gui.field(button, "normalImage"));
      assertNotNull(game, Gui.field(button, "hoverImage"));
      assertEquals(GameSelectionFrame.getString("update"), Gui.<NithLinkButton>field(panel, game + "UpdateButton").getLabel());
    }
  }

  @Test
  public void eachOkeyButtonStartsItsLobbysClientWithTheServer() throws Exception {
    for (String game : GAMES) {
      if (!game.startsWith("okey")) continue;
      // The key set is a view of a new HashMap built by children, so later calls do not change it;
      // child looks for an id that is not in it.
      Set<String> before = Launched.children().keySet();
      Gui.click(Gui.<Component>field(panel, game + "ImageButton"));
      // The started client is killed at once, and stop waits until it is gone, so no client
      // outlives the loop.
      Launched.stop(Launched.child(before, "client.Client start server=localhost"));
    }
  }

  @Test
  public void aLauncherThatFailsEndsTheLauncherWithTheCodesStatus() {
    try {
      for (String game : GAMES) {
        // Only okey image buttons start a program that can be refused; the tavla and batak image
        // buttons open pages instead.
        if (game.startsWith("okey")) assertEquals(game, 1001, exitWhenFailing(game + "ImageButton"));
        // Expected status of the update link: 2001 for okey, tavla and batak, 2002 for okey2, and
        // 2003 for okey3 to okey11. For example, okey7 matches neither the pattern nor okey2, so
        // it expects 2003.
        int status = game.matches("okey|tavla|batak") ? 2001 : game.equals("okey2") ? 2002 : 2003;
        assertEquals(game, status, exitWhenFailing(game + "UpdateButton"));
      }
    } finally {
      // Cleared even when an assertion fails, so program starts in later tests are not refused.
      Launched.refusedProgram = null;
    }
  }

  @Test
  public void eachUpdateLinkStartsTheUpdaterWithItsGame() throws Exception {
    for (String game : GAMES) {
      Set<String> before = Launched.children().keySet();
      Gui.click(Gui.<Component>field(panel, game + "UpdateButton"));
      // All okey names share one updater game; for example, okey5 expects game=okey, while tavla
      // expects game=tavla.
      String updated = game.startsWith("okey") ? "okey" : game;
      Launched.stop(Launched.child(before, "client.UpdaterFrame game=" + updated + " server=localhost"));
    }
  }

  @Test
  public void tavlaBatakAndTheLogoOpenTheirPages() throws Exception {
    File opened = new File("opened-urls.txt");
    opened.delete();
    String home = GameSelectionFrame.getString("home_link");
    String[] buttons = {"tavlaImageButton", "batakImageButton", "logoImageButton"};
    String[] pages = {home + "version2/launch.php?lobby=tavla", home + "version2/launch.php?lobby=batak", home};
    for (int i = 0; i < buttons.length; i++) {
      Gui.click(Gui.<Component>field(panel, buttons[i]));
      // Each click adds one line, so the page of button i is line i of the file.
      final int lines = i + 1;
      Gui.waitFor("the browser", () -> read(opened).length == lines);
      assertEquals(pages[i], read(opened)[i]);
    }
  }

  @Test
  public void hoveringAButtonShowsItsHoverImage() {
    NithImageButton okey = Gui.field(panel, "okeyImageButton");
    // Both images are drawn directly, so their two middle colours can be told apart before the
    // button's own painting is checked.
    int normal = middle(Gui.<Image>field(okey, "normalImage"), null);
    int hover = middle(Gui.<Image>field(okey, "hoverImage"), null);
    assertNotEquals(normal, hover);
    // MOUSE_EXITED comes first so the normal look is checked before the hover look, whatever state
    // a previous test left.
    mouse(okey, MouseEvent.MOUSE_EXITED);
    assertEquals(normal, middle(null, okey));
    mouse(okey, MouseEvent.MOUSE_ENTERED);
    assertEquals(hover, middle(null, okey));
  }

  /** The status the launcher exits with when the program behind the button cannot be started. */
  private static int exitWhenFailing(String button) {
    // ".exe" ends every launcher name, so the exec behind the click is refused and the launcher's
    // exit status is recorded.
    Launched.refusedProgram = ".exe";
    Launched.exitStatus = null;
    try {
      Gui.click(Gui.<Component>field(panel, button));
    } catch (RuntimeException refusedExit) {
      // the exit, refused, ends the click
    }
    // -1 when no exit was attempted, so the caller's assertEquals fails and shows that value.
    return Launched.exitStatus == null ? -1 : Launched.exitStatus;
  }

  /** The colour in the middle of the image, or of the component as it paints itself. */
  private static int middle(Image image, Component c) {
    // The canvas is 150×115 and is sampled at its middle, (75, 57), the same point the mouse
    // helper sends events to.
    BufferedImage b = new BufferedImage(150, 115, BufferedImage.TYPE_INT_RGB);
    Gui.onEventThread(() -> {
      // Painting runs on the event thread, where the component normally paints.
      if (c != null) c.paint(b.getGraphics());
      else b.getGraphics().drawImage(image, 0, 0, null);
    });
    return b.getRGB(75, 57);
  }

  private static void mouse(Component c, int id) {
    Gui.onEventThread(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 75, 57, 0, false)));
  }

  private static String[] read(File f) {
    try {
      // A file that does not exist yet reads as an empty array, so waits keep polling until the
      // browser writes it.
      return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim().split("\n");
    } catch (Exception e) {
      return new String[0];
    }
  }
}
