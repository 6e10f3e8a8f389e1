package client;

import static client.ChatTools.*;
import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.games.board.okey.OkeyNewTableDialog;
import client.gui.ComplainDialog;
import client.gui.DetailedInfoDialog;
import client.gui.FindDialog;
import client.gui.LobbyCenterPanel;
import client.gui.nith.NithGameFrame;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithRatingPanel;
import client.gui.nith.NithTextField;
import client.gui.nith.PlayerListItem;
import client.gui.nith.VisualPlayer;

import common.NithEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Ali in the client; Ayse (with a private table, so she may hide), Mehmet and Hans (gold) are Bots. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerToolsTest {

  /**
   * Kept for all tests, so each Bot sends and waits for events on the same connection throughout.
   */
  static Bot ayse, mehmet, hans;
  static LobbyCenterPanel lobby;

  @BeforeClass
  public static void start() throws Exception {
    int port = StandIn.game().getPort();
    // A login of Ali's own before the client's; a_ then expects Hans, named in its 3015 event, in
    // the client's mute list at login.
    Bot earlier = new Bot(port, "ali", "ali123", "AliKaya", 1);
    earlier.send(event(3015, 0, "Hans"));
    earlier.waitFor(1021, e -> true);
    earlier.close();
    // Set before the Bots log in, so their logins find these settings.
    StandIn.game().setPrivateTable("ayse", true);
    StandIn.game().setGold("hans", true);
    ayse = new Bot(port, "ayse", "ayse123", "Ayse", 1);
    mehmet = new Bot(port, "mehmet", "mehmet123", "Mehmet", 1);
    hans = new Bot(port, "hans", "hans123", "Hans", 1);
    ClientRunner.startClient(port);
    lobby = ClientRunner.enterLobby("ali", "ali123", 0);
  }

  @Test
  public void a_theMuteListComesAtLogin() {
    assertTrue(cm().isInMuteList("Hans"));
  }

  static String complain(String who, String text) {
    // Fills both fields in one event-thread task, sends with button1 and returns the text of the
    // answering message; after a refusal the same dialog stays up, so the next call finds it
    // again.
    ComplainDialog d = Gui.waitFind(ComplainDialog.class);
    Gui.onEventThread(() -> {
      ((TextField) Gui.field(d, "who")).setText(who);
      ((TextArea) Gui.field(d, "textBody")).setText(text);
    });
    Gui.click(d.button1);
    return message();
  }

  @Test
  public void b_complaintsAreChecked() {
    // The complain item on Mehmet's menu fills in his name.
    menu("Mehmet", "complainMI");
    assertEquals("Mehmet", ((TextField) Gui.field(Gui.waitFind(ComplainDialog.class), "who")).getText());
    // Two spaces count as an empty complaint.
    assertEquals(ClientContextManager.getString("dialog.complain.error.empty_complain", 2), complain("Mehmet", "  "));
    // new char[501] holds 501 '\0' characters, each replaced by 'a'; 501 is refused, and the 500
    // that substring(1) leaves are accepted.
    String long501 = new String(new char[501]).replace('\0', 'a');
    assertEquals(ClientContextManager.getString("dialog.complain.error.complain_exceeds", 2), complain("Mehmet", long501));
    assertEquals("Şikayetiniz yöneticilere iletildi. Teşekkür ederiz.", complain("Mehmet", long501.substring(1)));
    // Once a complaint is accepted the dialog is gone.
    assertNull(Gui.find(ComplainDialog.class));
  }

  static String find(String who) {
    openMenu(lobby.bottomMenuPanel, "islemlerMenu");
    Gui.click(Gui.field(lobby.bottomMenuPanel, "findItem"));
    FindDialog d = Gui.waitFind(FindDialog.class);
    Gui.type(Gui.<NithTextField>field(d, "whisperTo"), who);
    Gui.click(d.button1);
    return message();
  }

  @Test
  public void c_findAndHiddenPlayers() throws Exception {
    assertEquals("Ayse Lobi 1 lobisinde.", find("Ayse"));
    assertEquals("Yokki adlı oyuncu oyunda değil.", find("Yokki"));
    // While Ayse is hidden after her 3400 event carrying /gizle, her row is not visible and find
    // gives a different answer; the one carrying /gizleme shows her again.
    ayse.send(event(3400, 0, "/gizle"));
    Gui.waitFor("Ayse hidden", () -> !item("Ayse").isVisible());
    assertEquals("Ayse kendini gizliyor.", find("Ayse"));
    ayse.send(event(3400, 0, "/gizleme"));
    Gui.waitFor("Ayse shown", () -> item("Ayse").isVisible());
  }

  @Test
  public void d_detailedInfoPingsTheOtherPlayer() throws Exception {
    menu("Mehmet", "infoMI");
    DetailedInfoDialog info = Gui.waitFind(DetailedInfoDialog.class);
    Gui.click(info.button1);
    // The info dialog's button1 leads to a 4007 at Mehmet's Bot; he sends the same event back as
    // 4008, and the label must then show a whole number of ms.
    NithEvent ping = mehmet.waitFor(4007, e -> true);
    ping.setEventType(4008);
    mehmet.send(ping);
    NithLabel label = Gui.field(info, "pingLabel");
    Gui.waitFor("the ping", () -> label.getText().matches("\\d+ ms"));
    Gui.onEventThread(() -> info.closeDialog());
  }

  @Test
  public void e_anAvatarChangeReachesEveryone() throws Exception {
    Gui.click(lobby.createTableButton);
    // button1 of the new table dialog creates the table with the dialog's default settings.
    Gui.click(Gui.waitFind(OkeyNewTableDialog.class).button1);
    Gui.waitFor("me at the table", () -> mySeat() != null);
    VisualPlayer me = mySeat();
    // A click on Ali's own seat opens the picture picker.
    click(me, 10, 10, 1, 1);
    Component picker = Gui.field(me, "characterPicker");
    Gui.waitFor("the pictures", () -> picker.isShowing());
    // x = 5 * 36 + 10 = 190 picks picture 5: Mehmet is told with a 1023 whose byte 0 is 5 and
    // whose int 0 is Ali's user id.
    click(picker, 5 * 36 + 10, 10, 1, 1);
    assertEquals(cm().getMyPlayer().getUserID(), mehmet.waitFor(1023, e -> e.getByte(0) == 5).getInt(0));
    // Mehmet's own change to picture 4, sent as a 3021; the client's lobby copy of him must take
    // index 4.
    NithEvent avatar = event(3021, 0);
    avatar.setByte(0, 4);
    mehmet.send(avatar);
    Gui.waitFor("his picture", () -> cm().getPlayerFromLobbyByLogin("Mehmet").getImageIndex() == 4);
  }

  /**
   * null until a game window exists, then the seat whose player has Ali's user id, or null if none
   * does.
   */
  private static VisualPlayer mySeat() {
    NithGameFrame window = Gui.find(NithGameFrame.class);
    if (window == null) return null;
    for (VisualPlayer v : Gui.findAll(window, VisualPlayer.class))
      if (v.getPlayer() != null && v.getPlayer().getUserID() == cm().getMyPlayer().getUserID()) return v;
    return null;
  }

  static void sortBy(int x) {
    NithListPanel list = cm().getPlayerInLobbyList();
    // A negative x counts from the right edge: -80 on a list 300 pixels wide clicks at 220.
    click(list, x < 0 ? list.getWidth() + x : x, 5, 1, 1);
  }

  @Test
  public void f_theListSortsByNameRatingAndTable() {
    // Ali's table comes from e_; the first order then has him second.
    Gui.waitFor("Ali at table", () -> cm().getPlayerFromLobbyByLogin("Ali").getCurrentTableID() > 0);
    assertEquals(Arrays.asList("Ayse", "Ali", "Mehmet", "Hans"), order());
    // Each column is clicked twice in a row: 80 and 20 pixels from the right edge, then 20 from
    // the left. after lists who must be second after each click, and it flips between Mehmet and
    // Ali on the second click of every column.
    String[] after = {"Mehmet", "Ali", "Mehmet", "Ali", "Ali", "Mehmet"};
    int[] columns = {-80, -80, -20, -20, 20, 20};
    for (int i = 0; i < columns.length; i++) {
      sortBy(columns[i]);
      assertEquals(after[i], order().get(1));
    }
  }

  static boolean shows(PlayerListItem row, Color c) {
    // Paints the row into an off-screen RGB image and scans every pixel for one exactly equal to
    // the colour; a shade that is only close does not count.
    BufferedImage img = new BufferedImage(row.getWidth(), row.getHeight(), BufferedImage.TYPE_INT_RGB);
    Gui.onEventThread(() -> row.paint(img.getGraphics()));
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if (img.getRGB(x, y) == c.getRGB())
          return true;
    return false;
  }

  @Test
  public void g_coloursByKindAndTheRatingLegend() {
    assertTrue(shows(item("Ayse"), new Color(0xFF, 0x14, 0x93)));
    assertTrue(shows(item("Mehmet"), new Color(0x7F, 0x00, 0x7F)));
    assertTrue(shows(item("Hans"), new Color(0xFF, 0x83, 0x00)));
    NithRatingPanel legend = Gui.field(cm().getLobbyChatPanel(), "ratingPanel");
    assertTrue(legend.isRunning());
    String[] ranges = Gui.field(legend, "ratingLabels");
    // Six ranges of rating, from exactly 0 to 2000 and above.
    assertEquals("[0, 1-499, 500-999, 1000-1499, 1500-1999, 2000+]", Arrays.toString(ranges));
    Color[] colours = Gui.field(legend, "colors");
    // colours[3] has the same index as 1000-1499 in the labels; Hans and Ayse both show it, and
    // Hans does not show colours[4].
    assertTrue(shows(item("Hans"), colours[3]) && shows(item("Ayse"), colours[3]));
    assertFalse(shows(item("Hans"), colours[4]));
  }
}
