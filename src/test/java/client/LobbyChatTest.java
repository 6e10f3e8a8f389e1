/*
 * Tests the lobby chat between the client's player and a Bot, both marked gold on the StandIn
 * server before they log in. Setup starts the client on that server's port and enters the first
 * lobby, and every test then works the same ChatPanel. Tests run in the letter order of their
 * names. Each one sends through sayNow, which zeroes the panel's lastTimeMessage so the
 * three-second wait between lines never holds a test back. Each then checks either what the bot
 * receives or the lines the chat area shows.
 */
package client;

import static client.ChatTools.*;
import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.gui.nith.ChatPanel;
import client.gui.nith.CopyDialog;
import client.gui.nith.SaveDialog;

import common.NithEvent;

import java.awt.Component;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Lobby chat between two gold members: Ali in the client, Ayse a Bot. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyChatTest {

  static Bot ayse;
  static ChatPanel chat;

  @BeforeClass
  public static void start() throws Exception {
    int port = StandIn.game().getPort();
    StandIn.game().setGold("ali", true);
    StandIn.game().setGold("ayse", true);
    // The bot connects before the client is started.
    ayse = new Bot(port, "ayse", "ayse123", "Ayse", 1);
    ClientRunner.startClient(port);
    ClientRunner.enterLobby("ali", "ali123", 0);
    chat = cm().getLobbyChatPanel().getChatPanel();
  }

  /** A line goes out now, as if the last one were long ago. */
  static void sayNow(String text) {
    set(chat, "lastTimeMessage", 0L);
    // Because lastTimeMessage was just zeroed, the gap from the previous line is always over three
    // seconds.
    say(chat, text);
  }

  @Test
  public void a_linesReachTheOtherGoldMember() throws Exception {
    sayNow("merhaba");
    // The event the bot gets for the line must carry the client player's user id as int 0 and the
    // text as string 1.
    assertEquals(cm().getMyPlayer().getUserID(), ayse.waitFor(1003, e -> "merhaba".equals(e.getString(1))).getInt(0));
    ayse.send(event(3010, 0, "selam Ali"));
    waitForLine(chat, "Ayse > selam Ali");
  }

  @Test
  public void b_aSecondLineWithinThreeSecondsWaits() throws Exception {
    sayNow("bir");
    // Sent without resetting the time, so it falls within three seconds of the first line and
    // stays in the input field.
    say(chat, "iki");
    waitForLine(chat, ">>Yeni bir mesaj yazmak için 3 saniye bekleyiniz.");
    assertEquals("iki", chat.getInputText().getText());
    set(chat, "lastTimeMessage", System.currentTimeMillis() - 3001);
    // lastTimeMessage has just been set 3001 ms back, so pressing Enter now passes the
    // three-second rule and the held line goes out.
    Gui.pressEnter(chat.getInputText());
    ayse.waitFor(1003, e -> "bir".equals(e.getString(1)));
    ayse.waitFor(1003, e -> "iki".equals(e.getString(1)));
  }

  @Test
  public void c_aLongLineGoesOutInPiecesOf256() throws Exception {
    // 300 'a' characters: the first 256 go out, and the other 44 stay in the input field.
    String line = new String(new char[300]).replace('\0', 'a');
    sayNow(line);
    ayse.waitFor(1003, e -> line.substring(0, 256).equals(e.getString(1)));
    assertEquals(line.substring(256), chat.getInputText().getText());
  }

  @Test
  public void d_colourStyleSmileyCopySaveAndClear() throws Exception {
    tool(chat, 0);
    // Tool 0 and this point pick the foreground colour, which the checks below expect as 7; tool 1
    // and the next point pick the background, expected as 15.
    pick(chat, "colorPicker", 7 * 14 + 6, 6);
    tool(chat, 1);
    pick(chat, "colorPicker", 5 * 14 + 6, 14 + 6);
    tool(chat, 2);
    tool(chat, 3);
    // After tools 2 to 4, the saved defaults below are expected to show bold, italic and underline
    // all on.
    tool(chat, 4);
    sayNow("renkli");
    NithEvent e = ayse.waitFor(1003, x -> "renkli".equals(x.getString(1)));
    assertEquals(15, e.getByte(0));
    assertEquals(7, e.getByte(1));
    // Only the low three bits of byte 2 must be set; its other bits are not checked.
    assertEquals(7, e.getByte(2) & 7);

    tool(chat, 5);
    // The point (35, 10) in the smiley picker is expected to put ":D" in the input field.
    pick(chat, "smileyPicker", 25 + 10, 10);
    assertEquals(":D", chat.getInputText().getText());

    tool(chat, 6);
    TextArea copied = Gui.field(Gui.waitFind(CopyDialog.class), "textArea");
    assertTrue(copied.getText().contains("Ali > renkli"));
    // Closed on the event thread so the copy dialog does not stay over the windows of later steps.
    Gui.onEventThread(() -> Gui.find(CopyDialog.class).closeDialog());

    tool(chat, 7);
    Gui.click(Gui.waitFind(SaveDialog.class).button1);
    // Polled rather than read at once, since the stored colours need not be set by the time the
    // click returns.
    Gui.waitFor("the saved colours", () -> cm().getDefaultChatFgColor() == 7);
    assertEquals(15, cm().getDefaultChatBgColor());
    assertTrue(cm().isDefaultChatBold() && cm().isDefaultChatItalic() && cm().isDefaultChatUnderline());

    tool(chat, 8);
    // Tool 8 empties the chat area; the later tests use it to start from an empty area.
    assertTrue(lines(chat).isEmpty());
  }

  @Test
  public void e_aLinkInALineOpensInTheBrowser() throws Exception {
    File opened = new File("opened-urls.txt");
    opened.delete();
    tool(chat, 8);
    sayNow("www.example.com");
    waitForLine(chat, "Ali > www.example.com");
    Component area = Gui.field(chat, "chatArea");
    // Sweeps x from 5 to 297 in 4 px steps along y = 15 until a click lands on the link, since the
    // link's x position is not fixed here.
    for (int x = 5; x < 300 && !opened.exists(); x += 4)
      click(area, x, 15, 1, 1);
    Gui.waitFor("the browser", () -> opened.exists() && opened.length() > 0);
    assertEquals("http://www.example.com", Files.readAllLines(opened.toPath()).get(0));
  }

  @Test
  public void f_aMutedPlayerIsNotHeardTillUnmuted() throws Exception {
    // The same menu item is used to mute and, further down, to unmute.
    menu("Ayse", "muteMI");
    Gui.waitFor("the mute", () -> cm().isInMuteList("Ayse"));
    ayse.send(event(3010, 0, "duymayacaksin"));
    NithEvent avatar = event(3021, 0);
    avatar.setByte(0, 3);
    ayse.send(avatar);
    // The avatar change (image index 3) is sent after the muted line, so once the client shows it,
    // the line sent before it has been handled as well.
    Gui.waitFor("the lines before", () -> cm().getPlayerFromLobbyByLogin("Ayse").getImageIndex() == 3);
    menu("Ayse", "muteMI");
    Gui.waitFor("the unmute", () -> !cm().isInMuteList("Ayse"));
    ayse.send(event(3010, 0, "duyacaksin"));
    waitForLine(chat, "Ayse > duyacaksin");
    // The muted line must still be absent after unmuting; it is not shown afterwards.
    assertFalse(lines(chat).toString().contains("duymayacaksin"));
  }

  /** A reader scrolled up keeps his place as lines come, and the go-end button shown takes him to the end. */
  @Test
  public void g_aReaderScrolledUpKeepsHisPlaceTillGoEnd() throws Exception {
    tool(chat, 8);
    // Forty lines, enough for the area to scroll.
    for (int i = 1; i <= 40; i++) ayse.send(event(3010, 0, "satir " + i));
    waitForLine(chat, "Ayse > satir 40");
    Component area = Gui.field(chat, "chatArea");
    Component bar = Gui.field(area, "vertical");
    // A click 3 px below the top of the vertical bar scrolls the area up, away from the end.
    click(bar, bar.getWidth() / 2, 3, 1, 1);
    int place = Gui.field(area, "scrollValue");
    ayse.send(event(3010, 0, "satir 41"));
    waitForLine(chat, "Ayse > satir 41");
    assertEquals(place, (int) Gui.field(area, "scrollValue"));
    assertTrue(Gui.field(area, "isGoEndButtonVisible"));
    // The go-end button is clicked at 35 px from the right edge and 15 px from the bottom.
    click(area, area.getWidth() - 35, area.getHeight() - 15, 1, 1);
    ayse.send(event(3010, 0, "satir 42"));
    waitForLine(chat, "Ayse > satir 42");
    // Must pass place + 1, so the view has moved to the end rather than staying where the reader
    // left it.
    assertTrue((int) Gui.field(area, "scrollValue") > place + 1);
  }
}
