/*
 * Drives the client's private-table features end to end against the shared game server from
 * StandIn.game(). The client connects through a Relay, so each command it sends can be checked,
 * and a Bot takes the other seat. JUnit runs the tests in name order, a_ to g_, and they share
 * state that none resets: the server's private-table flag for the user, the open table window, the
 * saved table settings, the hiding flag and the friends list. Each test therefore starts where the
 * previous one stopped. Most steps open a menu, fill a dialog, then wait on three things: the
 * command the relay saw, the chat reply and the client context's new state.
 */
package client;

import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.gui.BottomMenuPanel;
import client.gui.ListLobbyDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithLabel;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithSubMenu;
import client.gui.privatetable.FriendFinderDialog;
import client.gui.privatetable.FriendsAddRemoveDialog;
import client.gui.privatetable.NicknamePropertiesDialog;
import client.gui.privatetable.PrivateTablePropertiesDialog;

import common.NithEvent;

import java.awt.List;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** The private table of Ali, unpaid at first, then bought (GameServer.setPrivateTable); Ayse is a bot. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PrivateTableTest {

  /**
   * Table ID the client should get for the bought table; tableMenu and every table lookup below
   * key on it.
   */
  private static final int TABLE = 10002;
  private static GameServer server;
  private static Relay relay;
  private static Bot ayse;
  private static ClientContextManager cm;

  @BeforeClass
  public static void start() throws Exception {
    server = StandIn.game();
    // The relay needs the server's port and the client needs the relay's, so this order is fixed;
    // every command the client sends then passes through the relay.
    relay = new Relay(server.getPort());
    ClientRunner.startClient(relay.getPort());
    ClientRunner.enterLobby("ali", "ali123", 0);
    // The bot connects straight to the server's port, so its own traffic never reaches the relay's
    // list.
    ayse = new Bot(server.getPort(), "ayse", "ayse123", "Ayse", 1);
    // The context manager is a shared instance; it is fetched only after the client has started.
    cm = ClientContextManager.getClientContextManager();
  }

  private static BottomMenuPanel menu() {
    return Gui.field(cm.getLobbyCenterPanel(), "bottomMenuPanel");
  }

  private static ChatPanel chat() {
    return cm.getLobbyChatPanel().getChatPanel();
  }

  /** The lobby's private table menu, its submenus on the way, then the item; the dialog it opens. */
  private static <T> T choose(Class<T> dialog, String... items) {
    // An unpaid user gets false here, as test a shows; asserting it makes a later step fail at the
    // menu rather than at a missing item. Items are clicked in the order given, so submenus come
    // before their item, and a null class is for items that open no dialog.
    assertTrue(openMenu(menu(), "privateTableMenu"));
    for (String item : items) Gui.click(Gui.field(menu(), item));
    return dialog == null ? null : Gui.waitFind(dialog);
  }

  private static void changeLobby() {
    assertTrue(openMenu(menu(), "lobbiesMenu"));
    Gui.click(Gui.field(menu(), "changeLobbyItem"));
    // button1 confirms the lobby change; a new lobby is how the client receives changed
    // private-table properties (tests b and g).
    Gui.click(Gui.waitFind(ListLobbyDialog.class).button1);
  }

  /** The bottom menu of the private table's window. */
  private static BottomMenuPanel tableMenu() {
    // The table opens in a window of its own, so all windows are scanned. isShowing skips hidden
    // or disposed windows that still hold a panel for this table. The method returns null until
    // the window exists, which lets it serve as a wait condition.
    for (Window w : Window.getWindows())
      for (BottomMenuPanel p : Gui.findAll(w, BottomMenuPanel.class))
        if (w.isShowing() && (Integer) Gui.field(p, "tableID") == TABLE) return p;
    return null;
  }

  @Test
  public void a_unpaidPlayerIsRefused() throws Exception {
    // Before any purchase the private table menu refuses to open.
    assertFalse(openMenu(menu(), "privateTableMenu"));
    // The command typed in chat goes out exactly as typed, with no trailing space, and the server
    // answers with a chat line.
    Panels.say(chat(), "/masamiac");
    relay.expect("/masamiac");
    waitForLine(chat(), "Özel masanız yok.");
  }

  @Test
  public void b_boughtTableComesWithTheNextLobbyAndOpens() throws Exception {
    // Setting the flag on the server does not reach a client that is already in the lobby; only
    // the change of lobby brings the new properties, and that is what the wait checks.
    server.setPrivateTable("ali", true);
    changeLobby();
    Gui.waitFor("the private table", () -> cm.getPrivateTableProperties().getTableID() == TABLE);
    choose(null, "privateTableOpenMI");
    // The menu item sends the command with a trailing space, unlike the typed one in test a;
    // expect compares the whole string, so that space matters.
    relay.expect("/masamiac ");
    Gui.waitFor("the table's window", () -> tableMenu() != null);
    assertTrue(cm.getTableFromLobby(TABLE).getTableOptions().isPrivateTable());
  }

  @Test
  public void c_propertiesDialogShowsTheExpiryAndSendsTheSettings() throws Exception {
    PrivateTablePropertiesDialog dialog = choose(PrivateTablePropertiesDialog.class, "privateTablePropertiesMI");
    String expiry = ((NithLabel) Gui.field(dialog, "expiryDateLabel")).getText();
    // 30 days less the seconds since the purchase; a minute count of 0 shows as 1.
    assertTrue(expiry, expiry.matches("29 gün 23 saat 59 dakika|30 gün 1 dakika"));
    Gui.type(Gui.field(dialog, "tableNameTextField"), "Masam");
    // The input is not digits, and the expected command carries --max -1, so a spectator count
    // that is not a number is sent as -1.
    Gui.type(Gui.field(dialog, "spectatorAmountTextField"), "on iki");
    // Each click toggles a checkbox from its current state. The expected command shows the
    // resulting flags, including its double spaces, and any difference in spacing fails the
    // comparison.
    Gui.click(Gui.field(dialog, "hiddenCheckbox"));
    Gui.click(Gui.field(dialog, "chatAllowedCheckbox"));
    Gui.click(Gui.field(dialog, "autoOpenCheckbox"));
    Gui.click(dialog.button1);
    relay.expect("/ozelmasa  --isim \"Masam\" --max -1 --gizle  --masa_chat_kapali  --izleyici_chat_acik  --otamatik_ac ");
    waitForLine(chat(), "Özel masanızın ayarları kaydedildi.");
    // The client keeps the new name only after the server's reply, so the test waits for it rather
    // than asserting at once.
    Gui.waitFor("the new name", () -> cm.getPrivateTableProperties().getName().equals("Masam"));
  }

  @Test
  public void d_nicknameIsHiddenAndShownAgain() throws Exception {
    // Two passes: the first hides the nickname and the second shows it again. Each pass expects
    // the checkbox to show the state left by the pass before (!hide), then toggles it.
    for (boolean hide : new boolean[] {true, false}) {
      NicknamePropertiesDialog dialog = choose(NicknamePropertiesDialog.class, "privateTableNicknamePropertiesMI");
      assertEquals(!hide, ((NithCheckbox) Gui.field(dialog, "hideNicknameCheckbox")).getValue());
      Gui.click(Gui.field(dialog, "hideNicknameCheckbox"));
      Gui.click(dialog.button1);
      relay.expect(hide ? "/gizle " : "/gizleme ");
      // The bot seeing the event with this user's ID and a matching flag shows that the server
      // passed the change on to other players, not only back to this client.
      ayse.waitFor(1121, e -> e.getInt(0) == cm.getMyPlayer().getUserID() && e.getByte(0, true) == hide);
      Gui.waitFor("hiding " + hide, () -> cm.getMyPlayer().isHiding() == hide);
    }
  }

  @Test
  public void e_friendsAreAddedRemovedAndFound() throws Exception {
    FriendsAddRemoveDialog friends = choose(FriendsAddRemoveDialog.class, "privateTableFriendsMI", "privateTableAddRemoveFriendMI");
    // Pass 0 adds the friend and removes them again; pass 1 adds them and breaks out. The friend
    // stays on the list for the finder below.
    for (int i = 0; i < 2; i++) {
      Gui.type(Gui.field(friends, "addFriendTextField"), "Ayse");
      Gui.click(friends.button1);
      relay.expect("/arkadas --ekle \"Ayse\"");
      waitForLine(chat(), "Ayse arkadaş listenize eklendi.");
      Gui.waitFor("Ayse a friend", () -> cm.getFriendsList().toString().equals("[Ayse]"));
      if (i == 1) break;
      // An AWT List is changed on the event thread; index 0 is the only entry, and button2 removes
      // the selected one.
      Gui.onEventThread(() -> ((List) Gui.field(friends, "friendList")).select(0));
      Gui.click(friends.button2);
      relay.expect("/arkadas --cikart \"Ayse\"");
      Gui.waitFor("no friends", () -> cm.getFriendsList().isEmpty());
    }
    Gui.click(Gui.field(friends, "closeButton"));
    // Nothing is typed into the finder; the expected command names the one friend on the list, and
    // the reply names the lobby that friend is in.
    Gui.click(choose(FriendFinderDialog.class, "privateTableFriendsMI", "privateTableFindFriendMI").button1);
    relay.expect("/arkadas --bul \"Ayse\"");
    waitForLine(chat(), "Ayse Lobi 1 lobisinde.");
  }

  @Test
  public void f_ownerKicksAPlayerFromTheTable() throws Exception {
    // Byte 0 is 1, the same index the wait then checks with getPlayerAt(1).
    NithEvent join = new NithEvent(3102);
    join.setInt(0, TABLE);
    join.setByte(0, 1);
    ayse.send(join);
    Gui.waitFor("Ayse at the table", () -> cm.getTableFromLobby(TABLE).getPlayerAt(1) != null);
    // The kick is in the table window's own bottom menu, not in the lobby's.
    BottomMenuPanel table = tableMenu();
    assertTrue(openMenu(table, "privateTableMenu"));
    Gui.click(Gui.field(table, "privateTableKickPlayerMI"));
    // The kick submenu lists seated players by nick; only the matching item is clicked.
    for (NithMenuItem item : ((NithSubMenu) Gui.field(table, "privateTableKickPlayerSubMenu")).getItems())
      if (item.getLabel().equals("Ayse")) Gui.click(item);
    relay.expect("/kick \"Ayse\"");
    // The bot receiving these events shows that the server carried out the kick; the last wait
    // shows that the client also emptied the seat.
    ayse.waitFor(1852, e -> e.getInt(0) == TABLE);
    ayse.waitFor(1190, e -> e.getDestination() == TABLE);
    Gui.waitFor("Ayse off the table", () -> cm.getTableFromLobby(TABLE).getPlayerAt(1) == null);
  }

  @Test
  public void g_nearExpiryIsWarnedAndTheTableOpensByItselfInTheNextLobby() throws Exception {
    // The third argument is 2 * 24 * 3600 * 1000 = 172,800,000 ms, two days. The long literal at
    // the end makes the last multiplication long.
    server.setPrivateTable("ali", true, 2 * 24 * 3600 * 1000L);
    changeLobby();
    // The warning is shown while the next lobby is entered; message() from Panels returns its
    // text.
    String warning = message();
    // The expected date comes from the client's own expireAt, formatted in the default time zone,
    // so server time and test time need not agree to the minute.
    String expiry = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date((Long) Gui.field(cm.getPrivateTableProperties(), "expireAt")));
    assertEquals("Özel masanızın süresi " + expiry + " tarihinde doluyor.", warning);
    // Test c ticked autoOpenCheckbox, so here the table window appears with no menu click.
    Gui.waitFor("the table's window", () -> tableMenu() != null);
  }
}
