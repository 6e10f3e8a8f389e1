/*
 * Tests the frame parts that reach the web: ad banners, the image cache, Fetcher, the radio button
 * and the menus' web links. A WebServer on port 80 serves the stub www folder, plus a www-extra
 * folder that a test fills at run time. The client logs into the lobby as admin, so the admin menu
 * is present. Opened addresses are read back as new lines of opened-urls.txt, and radio runs as
 * lines of radio.log.
 */
package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.gui.AdPanel;
import client.gui.BottomMenuPanel;
import client.gui.LobbyCenterPanel;
import client.gui.nith.NithJukeboxButton;

import clientx.OkeyClientFrame;
import clientx.util.Fetcher;
import clientx.util.registry.RegistryCtrl;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebServer;

/** The parts of the frame's top bar and menus that reach outside the game server, with the web stand-in on port 80. */
public class TopBarTest {

  private static WebServer web;
  private static File extra;
  private static OkeyClientFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    web = WebServer.start(80, StandIn.stubs("www"));
    extra = new File("www-extra");
    web.addFolder(extra);
    // The radio player path is a symbolic link to the launcher stub. It is created only when
    // missing, because createSymbolicLink fails on an existing path.
    File radio = new File("radyolar/lobi8/gunbatimi.exe");
    radio.getParentFile().mkdirs();
    if (!radio.exists()) Files.createSymbolicLink(radio.toPath(), StandIn.stubs("launcher").getAbsoluteFile().toPath());
    // The static delay is set through reflection before the frame starts, so ad rotation happens
    // within the test's wait.
    Field delay = AdPanel.class.getDeclaredField("delay");
    delay.setAccessible(true);
    delay.setInt(null, 300);
    frame = ClientRunner.startClient(StandIn.game().getPort());
    ClientRunner.enterLobby("admin", "admin123", 0);
  }

  @AfterClass
  public static void stop() {
    web.stop();
  }

  /** Ads: each shown ad is the image of its own line of ads.txt, and another ad follows. */
  @Test
  public void adsShowAndRotate() throws Exception {
    final AdPanel panel = Gui.waitFind(AdPanel.class);
    // The first wait needs the panel to paint the image of the ad currently chosen; the second
    // needs another ad chosen and painted.
    Gui.waitFor("an ad shown", () -> shows(panel, clickUrl()));
    final String first = clickUrl();
    Gui.waitFor("the next ad shown", () -> !first.equals(clickUrl()) && shows(panel, clickUrl()));
  }

  @Test
  public void aClickedAdOpensItsAddress() throws Exception {
    final AdPanel panel = Gui.waitFind(AdPanel.class);
    Gui.waitFor("an ad", () -> clickUrl() != null);
    String url = opened(() -> Gui.click(panel));
    // The address opened by the click must be the click address of an ads.txt line.
    assertTrue(url, adImageFile(url) != null);
  }

  /**
   * The frame's getImageFromWebOrCache: a miss fetches the image into cache/, a hit reads it from there only, and a
   * missing image is not cached.
   */
  @Test
  public void theImageCacheFillsAndIsUsedAgain() throws Exception {
    File source = StandIn.stubs("www/images/ad1.gif");
    File served = new File(extra, "banners/b.gif");
    served.getParentFile().mkdirs();
    Files.copy(source.toPath(), served.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // The cache name is passed explicitly, and the file is deleted first so the first call is a
    // miss.
    File cached = new File("cache/4_8_b.gif");
    cached.delete();
    String url = "http://www.gamesite.example/banners/b.gif?filename=b.gif";
    assertTrue(loads(frame.getImageFromWebOrCache(url, "4_8_b.gif")));
    assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(cached.toPath()));
    // With the served file removed, the second load can only come from the cache.
    served.delete();
    assertTrue(loads(frame.getImageFromWebOrCache(url, "4_8_b.gif")));
    assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(cached.toPath()));
    // With both copies gone the call returns null and writes nothing to the cache.
    cached.delete();
    assertNull(frame.getImageFromWebOrCache(url, "4_8_b.gif"));
    assertFalse(cached.exists());
  }

  @Test
  public void fetchersMainFetchesItsImageIntoTheCache() throws Exception {
    File cached = new File("cache/default.jpg");
    cached.delete();
    Fetcher.main(new String[0]);
    assertArrayEquals(Files.readAllBytes(StandIn.stubs("www/images/default.jpg").toPath()), Files.readAllBytes(cached.toPath()));
  }

  /** The radio started by itself in the lobby; stop and play set rctrl, play runs the radio player again. */
  @Test
  public void radioPlaysAndStops() throws Exception {
    NithJukeboxButton button = Gui.waitFind(NithJukeboxButton.class);
    RegistryCtrl registry = Gui.field(frame, "registryCtrl");
    // The lobby started the radio, so the button offers stop and rctrl reads play.
    assertEquals(NithJukeboxButton.STOP_BUTTON, button.getState());
    assertEquals("play", registry.getStringValue("rctrl"));
    final File log = new File("radio.log");
    Gui.waitFor("the radio player", () -> lines(log).size() > 0);
    // Each line of radio.log counts one run of the player; playing again must add exactly one
    // line.
    final int plays = lines(log).size();
    Gui.click(button);
    assertEquals("stop", registry.getStringValue("rctrl"));
    assertEquals(NithJukeboxButton.PLAY_BUTTON, button.getState());
    Gui.click(button);
    assertEquals("play", registry.getStringValue("rctrl"));
    Gui.waitFor("the radio player again", () -> lines(log).size() == plays + 1);
  }

  @Test
  public void theMenusWebLinksOpenTheirAddresses() throws Exception {
    LobbyCenterPanel lobby = ClientContextManager.getClientContextManager().getLobbyCenterPanel();
    BottomMenuPanel bottom = Gui.field(lobby, "bottomMenuPanel");
    assertEquals(link("help_link"), opened(click(Gui.field(bottom, "helpButton"))));
    // The expected addresses append remote_action after '&' for some links and '?' for others.
    assertEquals(link("bug_link") + "&remote_action=bug", opened(menu(bottom, "islemlerMenu", "bugItem")));
    assertEquals(link("top100_link") + "&remote_action=top100", opened(menu(bottom, "ozelMenu", "top100Item")));
    assertEquals(link("sorgu_link") + "&remote_action=sorgu", opened(menu(bottom, "ozelMenu", "sorguItem")));
    assertEquals(link("bilgilerim_link") + "&remote_action=bilgilerim", opened(menu(bottom, "ozelMenu", "bilgilerimItem")));
    assertEquals(link("admin_link") + "?remote_action=admin", opened(menu(bottom, "adminMenu", "adminOpenWebItem")));
    assertEquals(link("message_box_link") + "?remote_action=message", opened(click(lobby.messageBoxButton)));
    assertEquals(link("radyo_box_link") + "?remote_action=radyo", opened(click(lobby.radyoBoxButton)));
  }

  private static String link(String key) {
    return ClientContextManager.getString(key, 1);
  }

  private static Runnable click(final Component c) {
    return () -> Gui.click(c);
  }

  /** Opens the bottom bar's menu, then clicks its item. */
  private static Runnable menu(final BottomMenuPanel bottom, final String menu, final String item) {
    return () -> {
      Gui.click(Gui.field(bottom, menu));
      Component c = Gui.field(bottom, item);
      // The item is clicked only once the opened menu has laid it out.
      Gui.waitFor("the menu's item", () -> c.getWidth() > 0);
      Gui.click(c);
    };
  }

  /** The click address of the ad the panels show. */
  private static String clickUrl() {
    try {
      // bannerClickURL is a static field, shared by every AdPanel.
      Field f = AdPanel.class.getDeclaredField("bannerClickURL");
      f.setAccessible(true);
      return (String) f.get(null);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** The image file of the ad of ads.txt with this click address; null if none. */
  private static File adImageFile(String click) throws Exception {
    for (String line : Files.readAllLines(StandIn.stubs("www/ads.txt").toPath())) {
      String[] ad = line.trim().split("\\s+");
      if (ad.length == 2 && ad[0].equals(click)) return StandIn.stubs("www" + new URL(ad[1]).getPath());
    }
    return null;
  }

  /** Whether the panel paints the image of the ad with this click address. */
  private static boolean shows(AdPanel panel, String click) {
    try {
      File image = click == null ? null : adImageFile(click);
      if (image == null) return false;
      // The panel is painted into a 468x60 image and the centre pixel (234, 30) is compared with
      // the ad file's pixel.
      BufferedImage painted = new BufferedImage(468, 60, BufferedImage.TYPE_INT_RGB);
      panel.paint(painted.getGraphics());
      return painted.getRGB(234, 30) == ImageIO.read(image).getRGB(234, 30);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static boolean loads(Image image) throws InterruptedException {
    MediaTracker tracker = new MediaTracker(frame);
    tracker.addImage(image, 0);
    tracker.waitForAll();
    // COMPLETE only when the image loaded without error.
    return tracker.statusID(0, false) == MediaTracker.COMPLETE;
  }

  private static List<String> lines(File f) {
    try {
      // A missing file counts as no lines, so counts start at zero.
      return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<String>();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Does the action and returns the address the system's URL opener (stand-in) was given. */
  private static String opened(Runnable action) {
    final File f = new File("opened-urls.txt");
    // The result is the first line added after the action, read once the file has grown.
    final int before = lines(f).size();
    action.run();
    Gui.waitFor("an opened address", () -> lines(f).size() > before);
    return lines(f).get(before);
  }
}
