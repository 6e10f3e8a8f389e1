package client;

import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.gui.admin.AdminKickPanel;
import client.gui.admin.ChatLobbySelectorDialog;
import client.gui.admin.ChatTableSelectorDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithListItem;
import client.gui.nith.NithDialog;

import common.NithEvent;

import java.awt.Choice;
import java.awt.Component;
import java.awt.TextArea;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** The tools of the admin Yonetici, with the player Ali and the admin Moderator (bots). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminToolsTest {

  private static GameServer server;
  private static Relay relay;
  private static Bot ali;
  private static ClientContextManager cm;
  private static ChatPanel lobbyChat;
  /**
   * Id of the table the player bot creates in d_; later tests read it.
   */
  private static int table;

  @BeforeClass
  public static void start() throws Exception {
    server = StandIn.game();
    relay = new Relay(server.getPort());
    // The client connects to the relay's port rather than the server's, so relay.expect sees its
    // traffic.
    ClientRunner.startClient(relay.getPort());
    ClientRunner.enterLobby("admin", "admin123", 0);
    ali = new Bot(server.getPort(), "ali", "ali123", "Ali", 1);
    cm = ClientContextManager.getClientContextManager();
    lobbyChat = cm.getLobbyChatPanel().getChatPanel();
  }

  /** The item of the bottom menu's Admin menu, and the dialog it opens, if any. */
  private static <T extends NithDialog> T adminMenu(String item, Class<T> dialog) {
    Object menu = Gui.field(cm.getLobbyCenterPanel(), "bottomMenuPanel");
    assertTrue(Panels.openMenu(menu, "adminMenu"));
    Gui.click(Gui.field(menu, item));
    return dialog == null ? null : Gui.waitFind(dialog);
  }

  /** Right click on Ali in the lobby, the Admin submenu, then the item. */
  private static void playerMenu(String item) {
    // The player's row is found by nickname; the right click opens its menu, and the Admin submenu
    // must be opened before the item.
    Component aliItem = Panels.items(cm.getPlayerInLobbyList(), "Ali").get(0);
    Panels.rightClick(aliItem);
    Gui.click(Gui.field(aliItem, "adminMI"));
    Gui.click(Gui.field(aliItem, item));
  }

  @Test
  public void a_adminRoomListsTheAdminsAndCarriesTheirChat() throws Exception {
    server.setPrivateTable("moderator", true);
    Bot mod = new Bot(server.getPort(), "moderator", "moderator123", "Moderator", 1);
    // The moderator bot must appear in the admin room list, and so must the client's own player.
    Gui.waitFor("Moderator in the room", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID) != null);
    assertTrue(cm.getPlayerFromAdminRoomByUserID(cm.getMyPlayer().getUserID()) != null);
    ChatPanel room = cm.getLobbyCenterPanel().getAdminRoomPanel().getChatPanel();
    // Chat the bot sends shows in the room as "sender > text"; text typed in the room reaches the
    // bot as event 1005, with the client's nickname as string 0.
    mod.send(event(3012, 0, "selam"));
    waitForLine(room, "Moderator > selam");
    say(room, "merhaba");
    mod.waitFor(1005, e -> e.getString(1).equals("merhaba") && e.getString(0).equals("Yonetici"));
    // After the hide command the room entry stays but reports hiding; only closing the bot's
    // socket removes it.
    mod.send(event(3400, 0, "/gizle "));
    Gui.waitFor("Moderator hiding", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID).isHiding());
    mod.close();
    Gui.waitFor("Moderator gone", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID) == null);
  }

  @Test
  public void b_kickPanelKicksThePlayer() throws Exception {
    // Kick by nickname only: the relay must see the command, and the kicked bot gets event 1953
    // carrying the notice.
    AdminKickPanel panel = adminMenu("adminKickItem", AdminKickPanel.class);
    Gui.type(Gui.field(panel, "nicknameTextField"), "Ali");
    Gui.click(panel.button1);
    relay.expect("/a.kick --takmaisim Ali");
    assertEquals("Bir yönetici sizi oyundan attı.", ali.waitFor(1953, e -> true).getString(0));
    waitForLine(lobbyChat, "Ali oyundan atıldı.");
    // A fresh bot takes the kicked one's place, since later tests send as it.
    ali = new Bot(server.getPort(), "ali", "ali123", "Ali", 1);
  }

  @Test
  public void c_kickPanelChecksItsFieldsAndBuildsTheBan() throws Exception {
    AdminKickPanel panel = adminMenu("adminKickItem", AdminKickPanel.class);
    // The checks run in a fixed order, one message per press: first a name, then a ban target,
    // then a duration, then a reason.
    Gui.click(panel.button1);
    assertEquals("Rumuz veya Takma İsmi Giriniz!", message());
    Gui.type(Gui.field(panel, "loginTextField"), "mehmet");
    Gui.type(Gui.field(panel, "nicknameTextField"), "Mehmet");
    Gui.click(Gui.field(panel, "dateEnabledCheckbox"));
    // With the date checkbox on and neither ban-target checkbox ticked, the second message asks
    // for a target.
    Gui.click(panel.button1);
    assertEquals("Rumuzdan ve/veya Bilgisayardan Yasaklayiniz!", message());
    Gui.click(Gui.field(panel, "fromLoginCheckbox"));
    Gui.click(Gui.field(panel, "fromComputerCheckbox"));
    Gui.click(panel.button1);
    assertEquals("Süreyi Giriniz!", message());
    ((Choice) Gui.field(panel, "monthChoice")).select(3);
    ((Choice) Gui.field(panel, "minuteChoice")).select(5);
    // The month index 3 and the minute index 5 must show in the command as 03 and 05.
    Gui.click(panel.button1);
    assertEquals("Yasaklama Sebebini Giriniz!", message());
    // 200 copies of a six-character word make 1200 characters, and the expected command carries
    // only the first 1000.
    String reason = new String(new char[200]).replace("\0", "kufur ");
    ((TextArea) Gui.field(panel, "reasonTextArea")).setText(reason);
    Gui.click(panel.button1);
    relay.expect("/a.kick --rumuz mehmet --login  --bilgisayar  --ay 03 --dakika 05 --neden \"" + reason.substring(0, 1000) + "\"");
    waitForLine(lobbyChat, "Yasak bitişi");
  }

  @Test
  public void d_messagesGoToAllToALobbyAndToATable() throws Exception {
    adminMenu("adminMsgAllItem", null);
    say(tab("/herkes"), "Herkese merhaba");
    relay.expect("/a.h.chat  --mesaj \"Herkese merhaba\"");
    // The player bot must see byte 3 set to 1 on the message to everyone.
    ali.waitFor(1003, e -> e.getString(1).equals("Herkese merhaba") && e.getByte(3) == 1);

    Gui.click(adminMenu("adminMsgLobbyItem", ChatLobbySelectorDialog.class).button1);
    say(tab("/lobi=1"), "Lobiye");
    relay.expect("/a.l.chat  --lobi 1 --mesaj \"Lobiye\"");
    ali.waitFor(1003, e -> e.getString(1).equals("Lobiye"));

    // The player bot opens a table with three option bytes, and the server's event 1110 carries
    // the new table id.
    NithEvent create = new NithEvent(3101);
    create.setByte(0, 20);
    create.setByte(1, 8);
    create.setByte(2, 1);
    ali.send(create);
    table = ali.waitFor(1110, e -> true).getInt(0);
    ChatTableSelectorDialog tables = adminMenu("adminMsgTableItem", ChatTableSelectorDialog.class);
    Gui.type(Gui.field(tables, "tableTextField"), "bir");
    Gui.click(tables.button1);
    // Text that is not a number leaves the selector open.
    assertTrue(tables.isShowing());
    Gui.type(Gui.field(tables, "tableTextField"), "" + table);
    Gui.click(tables.button1);
    say(tab("/masa=" + table + ":lobi=1"), "Masaya");
    relay.expect("/a.m.chat  --masa " + table + " --lobi 1 --mesaj \"Masaya\"");
    ali.waitFor(1004, e -> e.getString(1).equals("Masaya") && e.getDestination() == table);
  }

  @Test
  public void e_playerMenuGivesInfoListensMutesAndUnmutes() throws Exception {
    playerMenu("adminInfoMI");
    // Each player-menu item sends a command with the nickname in quotes, and the server's answer
    // appears in the lobby chat.
    relay.expect("/a.o.bilgi --takmaisim \"Ali\"");
    waitForLine(lobbyChat, "Ali (ali, no 2): lobi Lobi 1");
    playerMenu("adminMessagesMI");
    relay.expect("/a.o.dinle --takmaisim \"Ali\"");
    waitForLine(lobbyChat, "Ali dinleniyor.");
    ali.send(event(3011, table, "masada"));
    // While a player is listened to, their table chat is copied into a tab named after their
    // nickname, with the table id in brackets.
    waitForLine(tab("/nickname Ali"), "Ali > [" + table + "] masada");
    playerMenu("adminMuteMI");
    relay.expect("/a.o.seskis --hepsi --takmaisim \"Ali\"");
    waitForLine(lobbyChat, "Ali susturuldu.");
    playerMenu("adminUnmuteMI");
    relay.expect("/a.o.sesac --hepsi --takmaisim \"Ali\"");
    waitForLine(lobbyChat, "Ali artık konuşabilir.");
  }

  @Test
  public void f_swearwordAndComplaintPanelsShowWhatCame() throws Exception {
    ali.send(event(3011, table, "sen salaksin"));
    // Table chat holding a swearword is copied into the swearword tab; event 3014 is a complaint
    // and shows as "sender > target: text".
    waitForLine(tab("#Küfür Paneli"), "Ali > sen salaksin");
    ali.send(event(3014, 0, "Yonetici", "beni atti"));
    waitForLine(tab("#Şikayet Paneli"), "Ali > Yonetici: beni atti");
  }

  @Test
  public void g_pingWritesTheTimesInTheLobbyChat() throws Exception {
    // Watching the table makes it the pinger's table, so the ping also reports a time for that
    // table.
    Gui.click(Gui.field(cm.getTableFromLobby(table).getContainer(), "watchButton"));
    Gui.waitFor("watching Ali's table", () -> cm.getMyPlayer().getTableID4GamePinger() == table);
    say(lobbyChat, "/ping");
    // The relay must see an event of type 4010 before the three result lines are checked.
    relay.waitFor(4010, e -> true);
    waitForLine(lobbyChat, "ping server: ");
    waitForLine(lobbyChat, "ping lobi: ");
    waitForLine(lobbyChat, "ping masa " + table + ": ");
    say(lobbyChat, "/ping");
  }

  @Test
  public void h_anAdminWhoHidesIsSeenOnlyByAdminsWithTheRight() throws Exception {
    Bot mod = new Bot(server.getPort(), "moderator", "moderator123", "Moderator", 1);
    mod.send(event(3400, 0, "/gizle "));
    Gui.waitFor("Moderator hiding from admins", () -> cm.getPlayerFromLobbyByLogin("Moderator").isHidingFromAdmin());
    NithListItem item = items(cm.getPlayerInLobbyList(), "Moderator").get(0);
    // The row stays visible while the client's admin holds the right to see hidden admins.
    Gui.waitFor("Moderator shown to Yonetici", item::isVisible);
    // Without the right to see invisible admins, as the moderator's own login has it.
    cm.adminHasRight2SeeInvisibleAdmins = false;
    // The list is laid out again on the event thread so that the cleared right takes effect before
    // the check.
    Gui.onEventThread(() -> cm.getPlayerInLobbyList().layoutList(false));
    assertFalse(item.isVisible());
    cm.adminHasRight2SeeInvisibleAdmins = true;
    mod.close();
  }
}
