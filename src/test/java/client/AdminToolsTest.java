package client;

import static client.Panels.message;
import static client.Panels.pick;
import static client.Panels.say;
import static client.Panels.tab;
import static client.Panels.waitForLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.gui.BottomMenuPanel;
import client.gui.LobbyCenterPanel;
import client.gui.admin.AdminKickPanel;
import client.gui.admin.ChatLobbySelectorDialog;
import client.gui.admin.ChatTableSelectorDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithListItem;
import client.gui.nith.NithTextField;
import client.gui.nith.PlayerListItem;

import common.NithEvent;

import java.awt.Choice;
import java.awt.TextArea;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** The admin Yonetici's tools, with the player Ali and the admin Moderator (bots). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdminToolsTest {

  private static GameServer server;
  private static Relay relay;
  private static Bot ali;
  private static ClientContextManager cm;
  private static LobbyCenterPanel lobby;
  private static BottomMenuPanel menu;
  private static ChatPanel lobbyChat;
  private static int table;

  @BeforeClass
  public static void start() throws Exception {
    server = StandIn.game();
    relay = new Relay(server.getPort());
    ClientRunner.startClient(relay.getPort());
    lobby = ClientRunner.enterLobby("admin", "admin123", 0);
    ali = new Bot(server.getPort(), "ali", "ali123", "Ali", 1);
    cm = ClientContextManager.getClientContextManager();
    menu = Gui.field(lobby, "bottomMenuPanel");
    lobbyChat = cm.getLobbyChatPanel().getChatPanel();
  }

  private static NithEvent command(String text) {
    NithEvent e = new NithEvent(3400);
    e.setString(0, text);
    e.setInt(0, -1);
    return e;
  }

  private static NithEvent tableChat(String text) {
    NithEvent e = new NithEvent(3011, table);
    e.setString(0, text);
    return e;
  }

  private static PlayerListItem lobbyItem(String login) {
    for (Object item : (Vector<?>) Gui.field(cm.getPlayerInLobbyList(), "myList"))
      if (((NithListItem) item).getLeftString().equals(login)) return (PlayerListItem) item;
    throw new AssertionError("no " + login + " in the lobby");
  }

  /** Right click on the player, the Admin submenu, then the item. */
  private static void adminMenu(String login, String item) {
    PlayerListItem p = lobbyItem(login);
    Panels.rightClick(p);
    pick(Gui.field(p, "adminMI"));
    pick(Gui.field(p, item));
  }

  @Test
  public void a_adminRoomListsTheAdminsAndCarriesTheirChat() throws Exception {
    server.setPrivateTable("moderator", true);
    Bot mod = new Bot(server.getPort(), "moderator", "moderator123", "Moderator", 1);
    Gui.waitFor("Moderator in the room", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID) != null);
    assertTrue(cm.getPlayerFromAdminRoomByUserID(cm.getMyPlayer().getUserID()) != null);
    ChatPanel room = lobby.getAdminRoomPanel().getChatPanel();
    NithEvent line = new NithEvent(3012);
    line.setString(0, "selam");
    mod.send(line);
    waitForLine(room, "Moderator > selam");
    say(room, "merhaba");
    mod.waitFor(1005, e -> e.getString(1).equals("merhaba") && e.getString(0).equals("Yonetici"));
    mod.send(command("/gizle "));
    Gui.waitFor("Moderator hiding", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID).isHiding());
    mod.close();
    Gui.waitFor("Moderator gone", () -> cm.getPlayerFromAdminRoomByUserID(mod.userID) == null);
  }

  @Test
  public void b_kickPanelKicksThePlayer() throws Exception {
    pick(Gui.field(menu, "adminKickItem"));
    AdminKickPanel panel = Gui.waitFind(AdminKickPanel.class);
    Gui.type(Gui.field(panel, "nicknameTextField"), "Ali");
    Gui.click(panel.button1);
    assertEquals("/a.kick --takmaisim Ali", relay.command("/a.kick"));
    assertEquals("Bir yönetici sizi oyundan attı.", ali.waitFor(1953, e -> true).getString(0));
    waitForLine(lobbyChat, "Ali oyundan atıldı.");
    ali = new Bot(server.getPort(), "ali", "ali123", "Ali", 1);
  }

  @Test
  public void c_kickPanelChecksItsFieldsAndBuildsTheBan() throws Exception {
    pick(Gui.field(menu, "adminKickItem"));
    AdminKickPanel panel = Gui.waitFind(AdminKickPanel.class);
    Gui.click(panel.button1);
    assertEquals("Rumuz veya Takma İsmi Giriniz!", message());
    Gui.type(Gui.field(panel, "loginTextField"), "mehmet");
    Gui.type(Gui.field(panel, "nicknameTextField"), "Mehmet");
    Gui.click(Gui.field(panel, "dateEnabledCheckbox"));
    Gui.click(panel.button1);
    assertEquals("Rumuzdan ve/veya Bilgisayardan Yasaklayiniz!", message());
    Gui.click(Gui.field(panel, "fromLoginCheckbox"));
    Gui.click(Gui.field(panel, "fromComputerCheckbox"));
    Gui.click(panel.button1);
    assertEquals("Süreyi Giriniz!", message());
    ((Choice) Gui.field(panel, "monthChoice")).select(3);
    ((Choice) Gui.field(panel, "minuteChoice")).select(5);
    Gui.click(panel.button1);
    assertEquals("Yasaklama Sebebini Giriniz!", message());
    StringBuilder reason = new StringBuilder();
    while (reason.length() < 1200) reason.append("kufur ");
    ((TextArea) Gui.field(panel, "reasonTextArea")).setText(reason.toString());
    Gui.click(panel.button1);
    assertEquals("/a.kick --rumuz mehmet --login  --bilgisayar  --ay 03 --dakika 05 --neden \"" + reason.substring(0, 1000) + "\"",
        relay.command("/a.kick"));
    waitForLine(lobbyChat, "Yasak bitişi");
  }

  @Test
  public void d_messagesGoToAllToALobbyAndToATable() throws Exception {
    pick(Gui.field(menu, "adminMsgAllItem"));
    say(tab("/herkes"), "Herkese merhaba");
    assertEquals("/a.h.chat  --mesaj \"Herkese merhaba\"", relay.command("/a.h.chat"));
    ali.waitFor(1003, e -> e.getString(1).equals("Herkese merhaba") && e.getByte(3) == 1);

    pick(Gui.field(menu, "adminMsgLobbyItem"));
    ChatLobbySelectorDialog lobbies = Gui.waitFind(ChatLobbySelectorDialog.class);
    Gui.click(lobbies.button1);
    say(tab("/lobi=1"), "Lobiye");
    assertEquals("/a.l.chat  --lobi 1 --mesaj \"Lobiye\"", relay.command("/a.l.chat"));
    ali.waitFor(1003, e -> e.getString(1).equals("Lobiye"));

    NithEvent create = new NithEvent(3101);
    create.setByte(0, 20);
    create.setByte(1, 8);
    create.setByte(2, 1);
    ali.send(create);
    table = ali.waitFor(1110, e -> true).getInt(0);
    pick(Gui.field(menu, "adminMsgTableItem"));
    ChatTableSelectorDialog tables = Gui.waitFind(ChatTableSelectorDialog.class);
    NithTextField number = Gui.field(tables, "tableTextField");
    Gui.type(number, "bir");
    Gui.click(tables.button1);
    assertTrue(tables.isShowing());
    Gui.type(number, Integer.toString(table));
    Gui.click(tables.button1);
    say(tab("/masa=" + table + ":lobi=1"), "Masaya");
    assertEquals("/a.m.chat  --masa " + table + " --lobi 1 --mesaj \"Masaya\"", relay.command("/a.m.chat"));
    ali.waitFor(1004, e -> e.getString(1).equals("Masaya") && e.getDestination() == table);
  }

  @Test
  public void e_playerMenuGivesInfoListensMutesAndUnmutes() throws Exception {
    adminMenu("Ali", "adminInfoMI");
    assertEquals("/a.o.bilgi --takmaisim \"Ali\"", relay.command("/a.o.bilgi"));
    waitForLine(lobbyChat, "Ali (ali, no 2): lobi Lobi 1");
    adminMenu("Ali", "adminMessagesMI");
    assertEquals("/a.o.dinle --takmaisim \"Ali\"", relay.command("/a.o.dinle"));
    waitForLine(lobbyChat, "Ali dinleniyor.");
    ali.send(tableChat("masada"));
    waitForLine(tab("/nickname Ali"), "Ali > [" + table + "] masada");
    adminMenu("Ali", "adminMuteMI");
    assertEquals("/a.o.seskis --hepsi --takmaisim \"Ali\"", relay.command("/a.o.seskis"));
    waitForLine(lobbyChat, "Ali susturuldu.");
    adminMenu("Ali", "adminUnmuteMI");
    assertEquals("/a.o.sesac --hepsi --takmaisim \"Ali\"", relay.command("/a.o.sesac"));
    waitForLine(lobbyChat, "Ali artık konuşabilir.");
  }

  @Test
  public void f_swearwordAndComplaintPanelsShowWhatCame() throws Exception {
    ali.send(tableChat("sen salaksin"));
    waitForLine(tab("#Küfür Paneli"), "Ali > sen salaksin");
    NithEvent complaint = new NithEvent(3014);
    complaint.setString(0, "Yonetici");
    complaint.setString(1, "beni atti");
    ali.send(complaint);
    waitForLine(tab("#Şikayet Paneli"), "Ali > Yonetici: beni atti");
  }

  @Test
  public void g_pingWritesTheTimesInTheLobbyChat() throws Exception {
    Gui.click(Gui.field(cm.getTableFromLobby(table).getContainer(), "watchButton"));
    Gui.waitFor("watching Ali's table", () -> cm.getMyPlayer().getTableID4GamePinger() == table);
    say(lobbyChat, "/ping");
    relay.waitFor(4010, e -> true);
    waitForLine(lobbyChat, "ping server: ");
    waitForLine(lobbyChat, "ping lobi: ");
    waitForLine(lobbyChat, "ping masa " + table + ": ");
    say(lobbyChat, "/ping");
  }
}
