package client;

import static client.ChatTools.*;
import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.gui.ChatOptionsDialog;
import client.gui.LobbyCenterPanel;
import client.gui.PrivateChatAuthorizationDialog;
import client.gui.WhisperDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithLabel;
import client.gui.nith.SoundManager;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Ali in the client, not a gold member; Ayse, Mehmet and Emre are Bots. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrivateChatTest {

  static int port;
  static Bot ayse;
  static LobbyCenterPanel lobby;
  /**
   * A Vector, because the client adds to it from its own threads while the test reads and clears
   * it.
   */
  static final List<Integer> sounds = new Vector<Integer>();

  @BeforeClass
  public static void start() throws Exception {
    port = StandIn.game().getPort();
    ayse = new Bot(port, "ayse", "ayse123", "Ayse", 1);
    ClientRunner.startClient(port);
    lobby = ClientRunner.enterLobby("ali", "ali123", 0);
    set(cm(), "soundManager", new SoundManager(null, null) {
      public void playSound(int i) {
        sounds.add(i);
        super.playSound(i);
      }
    });
  }

  static String reason(int r) {
    // The text a refused private line shows: the general.reason string, ": ", then
    // chat.private.denied_r with the number appended, so reason(2) uses chat.private.denied_r2.
    return ClientContextManager.getString("general.reason", 2) + ": " + ClientContextManager.getString("chat.private.denied_r" + r, 2);
  }

  /** A private tab opened through the menu's private message window. */
  static ChatPanel whisper(String to) {
    openMenu(lobby.bottomMenuPanel, "islemlerMenu");
    Gui.click(Gui.field(lobby.bottomMenuPanel, "privateItem"));
    WhisperDialog whisper = Gui.waitFind(WhisperDialog.class);
    Gui.type(Gui.field(whisper, "whisperTo"), to);
    Gui.click(whisper.button1);
    // Waits for the private tab named like the receiver, not just for the dialog to close.
    return tab(to);
  }

  @Test
  public void a_lobbyChatIsForGoldMembers() {
    ChatPanel chat = cm().getLobbyChatPanel().getChatPanel();
    say(chat, "merhaba");
    // Ali is not gold, so his lobby line is answered with this notice in the lobby chat.
    waitForLine(chat, ">>Lobi sohbetine katılmak için gold üye olmanız gerekmektedir! Bu sizin nezih bir ortamda oyun oynamanız için eklenmiştir.");
  }

  @Test
  public void b_privateLinesBothWaysAndTheSound() throws Exception {
    // Two clicks on Ayse's row open a private tab to her.
    click(item("Ayse"), 20, 5, 1, 2);
    ChatPanel chat = tab("Ayse");
    say(chat, "selam");
    say(chat, "nasılsın");
    // Ayse's Bot gets each line as a 1006 event with the sender in string 0 and the text in string
    // 1; the second wait also checks the order.
    ayse.waitFor(1006, e -> "Ali".equals(e.getString(0)) && "selam".equals(e.getString(1)));
    ayse.waitFor(1006, e -> "nasılsın".equals(e.getString(1)));
    // Cleared just before Ayse's line, so the one sound recorded comes from it: sound number 1.
    sounds.clear();
    ayse.send(event(3013, 0, "Ali", "iyiyim"));
    waitForLine(chat, "Ayse > iyiyim");
    assertEquals("[1]", sounds.toString());
  }

  @Test
  public void c_refusalsShowTheirReason() throws Exception {
    // Yokki is not logged in, so the line comes back with reason 1.
    ChatPanel nobody = whisper("Yokki");
    say(nobody, "hey");
    waitForLine(nobody, reason(1));

    // Ayse sends 3015 naming Ali and waits for its 1021; after that Ali's line to her is refused
    // with reason 2.
    ayse.send(event(3015, 0, "Ali"));
    ayse.waitFor(1021, e -> true);
    say(tab("Ayse"), "duyuyor musun");
    waitForLine(tab("Ayse"), reason(2));
    // 3016 naming Ali is sent and its 1022 awaited before the next test.
    ayse.send(event(3016, 0, "Ali"));
    ayse.waitFor(1022, e -> true);
  }

  @Test
  public void e_tabsDetachDockAndClose() {
    NithIRCTabPanelItem tab = tabItem("Ayse"), lobbyTab = cm().getIRCTabPanel().getSelectedIrcTabPanel();
    Component frame = tab.getNithIRCFrame();
    // After this click Ayse's tab shows and its own frame does not.
    Gui.click(Gui.field(tab, "miniAndMaxiButton"));
    assertTrue(tab.isShowing() && !frame.isShowing());
    Gui.click(Gui.field(tab, "closeButton"));
    assertNull(tabItem("Ayse"));
    // Closing the Ayse tab leaves the lobby tab showing.
    assertTrue(lobbyTab.isShowing());
    Gui.click(Gui.field(lobbyTab, "miniAndMaxiButton"));
    // With the lobby tab in its own frame, another tab becomes the selected, showing one; the
    // second click brings the lobby tab back and hides that tab.
    NithIRCTabPanelItem shown = cm().getIRCTabPanel().getSelectedIrcTabPanel();
    assertTrue(lobbyTab.getNithIRCFrame().isShowing() && shown != lobbyTab && shown.isShowing());
    Gui.click(Gui.field(lobbyTab, "miniAndMaxiButton"));
    assertTrue(lobbyTab.isShowing() && !shown.isShowing());
  }

  @Test
  public void f_authorizationAsksFirst() throws Exception {
    Gui.click(Gui.field(lobby.bottomMenuPanel, "messageButton"));
    ChatOptionsDialog options = Gui.waitFind(ChatOptionsDialog.class);
    Gui.click(Gui.field(options, "needAuthorization4ChatPrivate"));
    Gui.click(options.button1);
    // The box is a toggle; from here on a new sender has to be accepted first.
    assertTrue(cm().isAuthorization4PrivateChat());

    Bot mehmet = new Bot(port, "mehmet", "mehmet123", "Mehmet", 1);
    mehmet.send(event(3013, 0, "Ali", "merhaba"));
    PrivateChatAuthorizationDialog ask = Gui.waitFind(PrivateChatAuthorizationDialog.class);
    assertTrue(((NithLabel) Gui.field(ask, "body")).getText().startsWith("Mehmet"));
    // button2 refuses Mehmet.
    Gui.click(ask.button2);
    ChatPanel self = whisper("Ali");
    say(self, "?");
    // A private line to oneself comes back with reason 3.
    waitForLine(self, reason(3));
    mehmet.send(event(3013, 0, "Ali", "lütfen"));
    // Mehmet's second line after the refusal earns him a 1041 with byte 4 and opens no tab.
    assertEquals(4, mehmet.waitFor(1041, e -> true).getByte(0));
    assertNull(tabItem("Mehmet"));

    Bot emre = new Bot(port, "emre", "emre123", "Emre", 1);
    emre.send(event(3013, 0, "Ali", "selam"));
    // button1 accepts Emre, whose line then shows in a new tab.
    Gui.click(Gui.waitFind(PrivateChatAuthorizationDialog.class).button1);
    waitForLine(tab("Emre"), "Emre > selam");
    emre.send(event(3013, 0, "Ali", "ikinci"));
    waitForLine(tab("Emre"), "Emre > ikinci");
    // Emre's second line comes in without another question.
    assertNull(Gui.find(PrivateChatAuthorizationDialog.class));
  }
}
