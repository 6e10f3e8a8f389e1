/*
 * Tests one lobby session in the order of the test names: login into the first lobby, a change to
 * lobby 2, ping, a drop caused by a second login to the same account, log off, and exit. Setup
 * saves the registry file and logs a Bot in first. The bot sends event 3101, and the answer 1110
 * gives the table id the tests look for; then the client starts. Tests share one client and depend
 * on the state the previous test left: d_ ends on the login screen, so e_ and f_ log in again.
 * Teardown closes the bot and puts the registry back.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.gui.ListLobbyDialog;
import client.gui.LobbyCenterPanel;
import client.gui.LoginPanel;
import client.gui.MessageDialog;
import client.gui.NickNamePanel;
import client.gui.nith.NithButton;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListLobbyButton;
import client.gui.nith.NithNickNameButton;

import clientx.OkeyClientFrame;

import common.Bitwise;
import common.NithEvent;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In the lobby of the stand-in game server: lobby list, tables, change lobby, ping, drop, log off, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbySessionTest {

  private static int port;
  private static OkeyClientFrame frame;
  private static Bot ayse;
  private static int ayseTable;
  /**
   * The registry file's bytes from before the class, put back in stop.
   */
  private static byte[] registry;

  @BeforeClass
  public static void start() throws Exception {
    registry = ClientRunner.saveRegistry();
    port = StandIn.game().getPort();
    ayse = new Bot(port, "ayse", "ayse123", "Ayse", 1);
    NithEvent table = new NithEvent(3101);
    table.setByte(0, 20);
    // Bytes 1 and 2 are flag sets packed by Bitwise.booleans2Bits.
    table.setByte(1, Bitwise.booleans2Bits(false, false, false, true));
    table.setByte(2, Bitwise.booleans2Bits(true, false, false));
    ayse.send(table);
    // Int 0 of the first 1110 the bot receives is the id of its table.
    ayseTable = ayse.waitFor(1110, e -> true).getInt(0);
    frame = ClientRunner.startClient(port);
  }

  @AfterClass
  public static void stop() throws Exception {
    ayse.close();
    ClientRunner.restoreRegistry(registry);
  }

  private static ClientContextManager cm() {
    return ClientContextManager.getClientContextManager();
  }

  private static String status() {
    // The login panel is looked up on each call, since the panel shown can change between tests.
    return ((NithLabel) Gui.field(Gui.find(LoginPanel.class), "statusLabel")).getText();
  }

  /** Chooses from the lobby's exit menu (exitMI or logoffMI). */
  private static void exitMenu(String item) {
    LobbyCenterPanel lobby = cm().getLobbyCenterPanel();
    // The exit button opens the menu, then the item is clicked through its field in the lobby
    // panel.
    Gui.click(lobby.exitAppButton);
    Gui.click(Gui.field(lobby, item));
  }

  @Test
  public void a_theLobbyListThenTheLobbysPlayersAndTables() {
    ClientRunner.login("ali", "ali123");
    NickNamePanel nicknames = Gui.waitFind(NickNamePanel.class);
    // Slot 0 is used. This test does the nickname steps itself instead of calling enterLobby, so
    // it can check the lobby list on the way.
    NithNickNameButton ali = Gui.<NithNickNameButton[]>field(nicknames, "nicknames")[0];
    Gui.waitFor("the nickname screen's layout", () -> ali.getWidth() > 0);
    Gui.click(ali);
    Gui.click(Gui.field(nicknames, "enterButton"));
    ListLobbyDialog dialog = Gui.waitFind(ListLobbyDialog.class);
    NithListLobbyButton[] lobbies = Gui.field(dialog, "listLobbyButtons");
    assertEquals(3, lobbies.length);
    assertEquals("Lobi 1", lobbies[0].getLabel());
    assertEquals("Turnuva", lobbies[2].getLabel());
    assertFalse(lobbies[2].isEnabled());
    // Cancel is disabled on the first choice, unlike a change of lobby in b_.
    assertFalse("the first choice cannot be cancelled", dialog.button2.isEnabled());
    Gui.click(dialog.button1);
    Gui.waitFind(LobbyCenterPanel.class);
    // The bot's table arrives after the lobby panel, so it is awaited before the checks.
    Gui.waitFor("the lobby's data", () -> cm().getTableFromLobby(ayseTable) != null);
    assertNotNull(cm().getPlayerFromLobbyByLogin("Ayse"));
    assertEquals("Ali", cm().getMyPlayer().getLogin());
    assertEquals(cm().getMyPlayer(), cm().getPlayerFromLobbyByLogin("Ali"));
    assertTrue(SwingUtilities.isDescendingFrom(cm().getTableFromLobby(ayseTable).getContainer(), cm().getTablePanel()));
  }

  @Test
  public void b_changeLobby() throws Exception {
    LobbyCenterPanel lobby = cm().getLobbyCenterPanel();
    Gui.click(Gui.field(lobby.bottomMenuPanel, "changeLobbyItem"));
    ListLobbyDialog dialog = Gui.waitFind(ListLobbyDialog.class);
    assertTrue("a change can be cancelled", dialog.button2.isEnabled());
    Gui.click(Gui.<NithListLobbyButton[]>field(dialog, "listLobbyButtons")[1]);
    Gui.click(dialog.button1);
    // A new LobbyCenterPanel replaces the old one, so a panel different from the old one shows the
    // switch has happened.
    Gui.waitFor("lobby 2", () -> cm().getLobby() == 2 && cm().getLobbyCenterPanel() != lobby
        && cm().getPlayerFromLobbyByLogin("Ali") != null);
    assertNull(cm().getPlayerFromLobbyByLogin("Ayse"));
    assertNull(cm().getTableFromLobby(ayseTable));
    int ali = cm().getMyPlayer().getUserID();
    // The bot, still in lobby 1, must get a 1014 carrying the client player's user id.
    ayse.waitFor(1014, e -> e.getInt(0) == ali);
  }

  @Test
  public void c_thePingButtonShowsTheTime() {
    LobbyCenterPanel lobby = cm().getLobbyCenterPanel();
    assertTrue(lobby.pingButton.isShowing());
    Gui.click(lobby.pingButton);
    Gui.waitFor("the ping time", () -> lobby.pingLabel.getText().matches("\\d+ ms"));
  }

  @Test
  public void d_aDroppedConnectionReturnsToTheLoginScreenWithItsReason() throws Exception {
    String reason = "Bu hesapla başka bir yerden oyuna girildi.";
    // A second login to the same account, from a Bot with another nickname; the client is expected
    // to fall back to the login screen with this reason.
    Bot elsewhere = new Bot(port, "ali", "ali123", "AliKaya", 1);
    Gui.waitFind(LoginPanel.class);
    // Both the status label and the message dialog must carry the reason.
    Gui.waitFor("the reason", () -> reason.equals(status()));
    MessageDialog shown = Gui.waitFind(MessageDialog.class);
    assertEquals(reason, ((NithLabel) Gui.field(shown, "message")).getText());
    Gui.click(shown.button1);
    // Closed so that the account's later logins in e_ and f_ do not meet this bot's session.
    elsewhere.close();
  }

  @Test
  public void e_logOffReturnsToTheLoginScreen() throws Exception {
    // d_ left the client on the login screen, so this logs in again through nickname slot 0.
    ClientRunner.enterLobby("ali", "ali123", 0);
    int ali = cm().getMyPlayer().getUserID();
    exitMenu("logoffMI");
    LoginPanel login = Gui.waitFind(LoginPanel.class);
    Gui.waitFor("the connection to close", () -> !cm().isClientConnected());
    // Log off leaves the status empty, unlike the drop in d_.
    assertEquals("", status());
    assertTrue(Gui.<NithButton>field(login, "enterButton").isEnabled());
    assertTrue(frame.isShowing());
    // Byte 0 of the 1014 the bot receives must be 0 here.
    ayse.waitFor(1014, e -> e.getInt(0) == ali && e.getByte(0) == 0);
  }

  @Test
  public void f_exitClosesTheProgram() throws Exception {
    ClientRunner.enterLobby("ali", "ali123", 0);
    int ali = cm().getMyPlayer().getUserID();
    // Refused only for this test, so the program's exit throws and is recorded while the test JVM
    // goes on.
    Launched.refuseExit();
    try {
      long start = System.currentTimeMillis();
      exitMenu("exitMI");
      Gui.waitFor("the program to exit", () -> Launched.exitStatus != null);
      assertTrue("on the server's answer, not the closing thread's 5 s", System.currentTimeMillis() - start < 4000);
      assertEquals(0, Launched.exitStatus.intValue());
      assertFalse(frame.isShowing());
      ayse.waitFor(1014, e -> e.getInt(0) == ali && e.getByte(0) == 0);
    } finally {
      Launched.allowExit();
      // Stopped after exits are allowed again; left running, the closing thread would outlive this
      // test.
      cm().stopClosingThread();
    }
  }
}
