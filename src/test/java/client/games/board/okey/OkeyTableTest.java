/*
 * Plays Ali's client against the StandIn game server, with Bot connections and the server's
 * computer players filling the other seats. A fixed deal, set once for the whole class, always
 * gives Ali the same rack and indicator, so tile values and points can be asserted exactly.
 * Helpers open or join a table, locate tiles on the rack, and drag them with mouse events sent
 * straight to the board. They also read private state by reflection through Gui.field. After each
 * test, leave closes every table window and dialog and closes the bots, and waits until the lobby
 * holds no table, so tests do not depend on their order.
 */
package client.games.board.okey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.Bot;
import client.ClientContextManager;
import client.ClientRunner;
import client.Gui;
import client.StandIn;
import client.games.Player;
import client.games.Table;
import client.gui.*;
import client.gui.nith.*;

import common.Bitwise;
import common.NithEvent;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.GameServer;

/** The jobs of the lobby's tables and of the Okey game, played by Ali against bots and the stand-in's computer players. */
public class OkeyTableTest {

  /** Ali's tiles, dealt first: red 1-4, yellow 5-7, blue 9-11, black 9-12 and yellow 1 to finish with; the indicator is black 12. */
  private static final int[] MINE = {1, 2, 3, 4, 18, 19, 20, 35, 36, 37, 48, 49, 50, 51, 14};
  /**
   * Values follow the board's numbering, colour block times 13 plus the number: Y1 = 13+1 = 14 and
   * K12 = 3*13+12 = 51. K12 therefore shares the indicator's value and is the twin that may be
   * shown.
   */
  private static final int INDICATOR = 51, Y1 = 14, R2 = 2, K12 = 51;
  /**
   * Shared by every test; its deal and times persist between tests unless a test or leave sets
   * them again.
   */
  private static GameServer server;
  private static ClientContextManager cm;
  /**
   * Bots a test makes through bot(), closed by leave.
   */
  private final List<Bot> bots = new ArrayList<Bot>();
  /**
   * Set by window() to the table window that is showing now.
   */
  private OkeyGameCenterPanel panel;
  private OkeyBoardPanel board;

  @BeforeClass
  public static void start() {
    server = StandIn.game();
    // Two of every value 1 to 53 give 106 tiles.
    List<Integer> deal = new ArrayList<Integer>();
    for (int v = 1; v <= 53; v++)
      Collections.addAll(deal, v, v);
    // One K12 becomes the indicator, and MINE takes the other, so no third K12 can be drawn.
    deal.remove(Integer.valueOf(INDICATOR));
    for (int v : MINE)
      deal.remove(Integer.valueOf(v));
    // A fixed seed keeps the 90 remaining tiles in the same order on every run, so draws in the
    // tests repeat.
    Collections.shuffle(deal, new Random(7));
    for (int i = MINE.length - 1; i >= 0; i--)
      deal.add(0, MINE[i]);
    deal.add(0, INDICATOR);
    server.setDeal(deal.stream().mapToInt(Integer::intValue).toArray());
    server.setTimes(20, 30000, 4000);
    ClientRunner.startClient(server.getPort());
    ClientRunner.enterLobby("ali", "ali123", 0);
    cm = ClientContextManager.getClientContextManager();
  }

  @After
  public void leave() throws Exception {
    // Times and pause time are put back here because single tests change them.
    server.setTimes(20, 30000, 4000);
    server.setPauseTime(60000);
    // Loops because a window can remain after one leave, and each pass waits for either the window
    // to close or the confirm dialog that a game in progress brings up.
    while (Gui.find(OkeyGameCenterPanel.class) != null) {
      OkeyGameCenterPanel p = Gui.find(OkeyGameCenterPanel.class);
      Gui.click(Gui.field(p, "leaveTableButton"));
      Gui.waitFor("the table to close", () -> !p.isShowing() || Gui.find(LeaveTableDialog.class) != null);
      if (p.isShowing())
        Gui.click(Gui.field(Gui.find(LeaveTableDialog.class), "button1"));
      Gui.waitFor("the table to close", () -> !p.isShowing());
    }
    // Dialogs a test left open would otherwise be found by the next test's waitFind.
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing())
        Gui.onEventThread(w::dispose);
    for (Bot b : bots)
      b.close();
    // Bots are closed before this wait, so their tables can leave the lobby's map as well.
    Gui.waitFor("no table in the lobby", () -> Gui.<Map<?, ?>>field(cm, "tablesInLobby").isEmpty());
  }

  private Bot bot(String login, String nick) throws Exception {
    Bot b = new Bot(server.getPort(), login, login + "123", nick, 1);
    bots.add(b);
    return b;
  }

  /** The bot's new table (3101: b0 points, b1 rated..watchable, b2 indicator..colour), as Ali's lobby has it. */
  private Table botTable(Bot b, int tableBits) throws Exception {
    NithEvent e = new NithEvent(3101);
    e.setByte(0, 20);
    e.setByte(1, tableBits);
    e.setByte(2, 1);
    b.send(e);
    // The 1110 reply carries the new table's id at int 0 and its creator at int 1, as the first
    // table test checks; matching the creator picks this bot's table among others.
    int id = b.waitFor(1110, c -> c.getInt(1) == b.userID).getInt(0);
    // The bot's reply can come before Ali's lobby shows the table, so the card is awaited
    // separately.
    Gui.waitFor("the table's card", () -> cm.getTableFromLobby(id) != null);
    return cm.getTableFromLobby(id);
  }

  /**
   * The table id goes in int 0 and the seat in byte 0; callers pass the destination separately,
   * and some put the table id there instead.
   */
  private static NithEvent event(int type, int destination, int tableID, int seat) {
    NithEvent e = new NithEvent(type, destination);
    e.setInt(0, tableID);
    e.setByte(0, seat);
    return e;
  }

  /** Ali's new table from the new-table dialog: its window. */
  private void open(int endsAt, boolean rated, Bot other) throws Exception {
    Gui.click(cm.getLobbyCenterPanel().createTableButton);
    OkeyNewTableDialog d = Gui.waitFind(OkeyNewTableDialog.class);
    // Choice and checkbox values are set on the event thread, since these are AWT components.
    Gui.onEventThread(() -> {
      // The points are chosen by their text in the list, so endsAt must be one of its entries.
      Gui.<Choice>field(d, "handNo").select("" + endsAt);
      Gui.<NithCheckbox>field(d, "rated").setValue(rated);
    });
    Gui.click(Gui.field(d, "button1"));
    window();
    if (other != null) {
      // The bot asks for seat 1, and the wait below holds until Ali's table shows a player there.
      other.send(event(3102, 0, panel.getTableID(), 1));
      Gui.waitFor("the other at seat 1", () -> table().getPlayerAt(1) != null);
    }
  }

  private void window() {
    panel = Gui.waitFind(OkeyGameCenterPanel.class);
    board = panel.getOkeyBoardPanel();
  }

  /** Ali's table, the game started from the operator's menu: Ali (seat 0) to move with 15 tiles. */
  private void play(int endsAt, boolean rated, Bot other) throws Exception {
    open(endsAt, rated, other);
    menu("tableAdminMenu", "startGameMI");
    // The seat to move starts with 15 tiles, so both conditions together mean the deal has reached
    // Ali's rack.
    Gui.waitFor("my turn", () -> board.isMyTurn() && rack().size() == 15);
  }

  private OkeyTable table() {
    return Gui.field(panel, "table");
  }

  /** Opens the menu from its button in the window's bottom bar, then chooses the item. */
  private void menu(String menu, String item) {
    // Opening the menu takes a click on its button, found by matching the button's menu to the
    // panel's field; clicking only the item would not open the menu.
    for (NithMenuButton b : Gui.findAll(ClientContextManager.getWindow(panel), NithMenuButton.class))
      if (b.menu == Gui.field(panel, menu))
        Gui.click(b);
    Gui.click(Gui.field(panel, item));
  }

  private List<Integer> rack() {
    List<Integer> values = new ArrayList<Integer>();
    // Empty rack slots are null and are skipped, so the list holds only the tiles, in rack order.
    for (OkeyTile t : Gui.<OkeyTile[]>field(board, "tilesOnTakoz"))
      if (t != null)
        values.add(t.getValue());
    return values;
  }

  private Point tile(int value) {
    for (OkeyTile t : Gui.<OkeyTile[]>field(board, "tilesOnTakoz"))
      if (t != null && t.getValue() == value)
        return new Point(t.getStableLocation().x + 15, t.getStableLocation().y + 20);
    throw new AssertionError("no tile " + value);
  }

  private Point discardPlace() {
    return new Point(panel.tableTilesX[0] + 15, panel.tableTilesY[0] + 20);
  }

  private Point centre() {
    // The middle pile is drawn 3 pixels higher per tile, so the top tile is offset by 3*(n-1);
    // with 48 tiles that is 141 pixels up.
    return new Point(panel.tilesAtCenterX + 15, panel.tilesAtCenterY - 3 * (board.numberOfTilesAtCenter - 1) + 20);
  }

  /** Column 8 of the rack's second row, free after the deal. */
  private Point rackPlace() {
    Rectangle r = Gui.field(board, "buttomBoardRect");
    // With a 13-pixel margin and 30 pixels per column, column 8 starts at 13+240; the second row
    // is 49 pixels down, and the +15/+20 aim inside the slot.
    return new Point(r.x + 13 + 8 * 30 + 15, r.y + 49 + 20);
  }

  /** Presses the mouse on the board, drags and lets go, through the board's own listeners. */
  private void drag(Point from, Point to) {
    // Press, drag and release are sent in one event-thread task, so no other event comes between
    // them.
    Gui.onEventThread(() -> {
      long t = System.currentTimeMillis();
      board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
      board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, to.x, to.y, 0, false));
      board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_RELEASED, t, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
    });
  }

  private String chat() {
    StringBuilder s = new StringBuilder();
    // Login and message are joined with no separator, so tests look for each part alone.
    for (Object line : Gui.<Vector<?>>field(Gui.field(panel.getChatPanel(), "chatArea"), "lineVector"))
      s.append(Gui.<String>field(line, "login")).append(Gui.<String>field(line, "message")).append('\n');
    return s.toString();
  }

  private void waitForChat(String text) {
    Gui.waitFor(text, () -> chat().contains(text));
  }

  private String points() {
    // Each hand adds a row to the points vector, so its toString reads like "[20 20 20 20, 19 20
    // 20 20]".
    return Gui.<Vector<?>>field(panel.getNithPointsPanel(), "points").toString();
  }

  private List<String> watchers() {
    List<String> logins = new ArrayList<String>();
    for (PlayerListItem item : Gui.findAll(panel.getNithListPanel(), PlayerListItem.class))
      logins.add(item.getPlayer().getLogin());
    return logins;
  }

  private static String text(String key, int bundle, Object... args) {
    // Tests build expected text with the client's own bundles, so the assertions follow its
    // language.
    return ClientContextManager.formatString(key, bundle, args);
  }

  private static String message() {
    MessageDialog d = Gui.waitFind(MessageDialog.class);
    String text = Gui.<NithLabel>field(d, "message").getText();
    // Disposed after reading, so the next message() finds the new dialog rather than this one.
    Gui.onEventThread(d::dispose);
    return text;
  }

  private void click(Table t, String button) {
    Gui.click(Gui.field(t.getContainer(), button));
  }

  private void sit(Table t, int seat) {
    // tableButtons is indexed by seat number.
    Gui.click(Gui.field(Gui.<Object[]>field(t.getContainer(), "tableButtons")[seat], "joinButton"));
  }

  // The lobby's tables.

  @Test
  public void newTableWithItsOptionsAndItsCardInEveryLobby() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(8, true, null);
    NithEvent created = ayse.waitFor(1110, e -> e.getInt(0) == panel.getTableID());
    // Byte 0 holds the points chosen, 8, and bit 1 of byte 1 is the rated flag set by open.
    assertEquals(8, created.getByte(0));
    assertTrue(Bitwise.bits2Booleans(created.getByte(1))[1]);
    assertEquals(cm.getMyPlayer().getUserID(), created.getInt(1));
    assertEquals(8, table().getTableOptions().getEndsAt());
    assertEquals(cm.getMyPlayer(), cm.getTableFromLobby(panel.getTableID()).getPlayerAt(0));
    Table hers = botTable(ayse, 8);
    assertEquals("Ayse", hers.getPlayerAt(0).getLogin());
    // Bit 8 from botTable gives a table that allows watchers, and its card must be placed in the
    // lobby.
    assertTrue(hers.getTableOptions().isWatchersAllowed() && hers.getContainer().getParent() != null);
  }

  @Test
  public void tableListFilters() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    Table t = botTable(ayse, 8);
    for (NithIRCButton tab : Gui.findAll(cm.getLobbyCenterPanel(), NithIRCButton.class))
      if (tab.getLabel().equals("#" + text("table.tables", 2)))
        Gui.click(tab);
    IrcTablePanel list = Gui.waitFind(IrcTablePanel.class);
    Gui.waitFor("the list laid out", () -> Gui.<Integer>field(list.getNithTablePanel(), "numberOfVisibleColumns") > 0);
    // Unticking waiting tables hides Ayse's table while no game is on it.
    Gui.click(Gui.field(list, "waitingTables"));
    Gui.waitFor("a waiting table hidden", () -> !t.getContainer().isVisible());
    // Once the bot sends 3300 for its table, the table counts as playing and shows again under the
    // same filter.
    ayse.send(new NithEvent(3300, t.getTableID()));
    Gui.waitFor("a playing table shown", () -> t.getContainer().isVisible());
    Gui.click(Gui.field(list, "playingTables"));
    Gui.waitFor("a playing table hidden", () -> !t.getContainer().isVisible());
    Gui.click(Gui.field(list, "waitingTables"));
    // Both filters are ticked back, so every table shows again.
    Gui.click(Gui.field(list, "playingTables"));
    assertTrue(t.getContainer().isVisible());
  }

  @Test
  public void joinASeatAndLeave() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    Table t = botTable(ayse, 8);
    sit(t, 2);
    window();
    // 1170 reaches the bot with Ali's user id at int 0 and the seat at byte 0.
    ayse.waitFor(1170, e -> e.getInt(0) == cm.getMyPlayer().getUserID() && e.getByte(0) == 2);
    assertEquals(2, panel.myTurnReal);
    // Seats are drawn relative to Ali's, so Ayse's seat 0 is looked up through getRelativeTurn.
    Gui.waitFor("Ayse in the window", () -> "Ayse".equals(panel.visualPlayers[panel.getRelativeTurn(0)].getPlayer().getLogin()));
    Gui.waitFor("Ali on the lobby's card", () -> t.getPlayerAt(2) == cm.getMyPlayer());
    Gui.click(Gui.field(panel, "leaveTableButton"));
    ayse.waitFor(1179, e -> e.getByte(0) == 2);
    Gui.waitFor("the window closed, the seat empty", () -> !panel.isShowing() && t.getPlayerAt(2) == null);
  }

  @Test
  public void watchThenSitAndStandUp() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    Table t = botTable(ayse, 8);
    click(t, "watchButton");
    window();
    ayse.waitFor(1174, e -> e.getInt(0) == cm.getMyPlayer().getUserID());
    Gui.waitFor("Ali watching", () -> panel.isWatching() && watchers().contains("Ali"));
    // The seat buttons are indexed by seat; seat 3 is free, since only Ayse sits at seat 0.
    Gui.click(Gui.<Component[]>field(panel, "buttons")[3]);
    Gui.waitFor("Ali seated", () -> !panel.isWatching() && panel.myTurnReal == 3 && t.getPlayerAt(3) == cm.getMyPlayer());
    // As the wait shows, the button at index 0 now takes Ali back to watching and frees seat 3.
    Gui.click(Gui.<Component[]>field(panel, "buttons")[0]);
    Gui.waitFor("Ali watching", () -> panel.isWatching() && t.getWatchers().contains(cm.getMyPlayer()) && t.getPlayerAt(3) == null);
  }

  @Test
  public void playNow() throws Exception {
    Table t = botTable(bot("ayse", "Ayse"), 8);
    Gui.click(cm.getLobbyCenterPanel().playNowButton);
    window();
    assertEquals(t.getTableID(), panel.getTableID());
    // Seat 0 is Ayse's, so play-now puts Ali at seat 1, the first free seat.
    Gui.waitFor("Ali at the first free seat", () -> t.getPlayerAt(1) == cm.getMyPlayer() && panel.myTurnReal == 1);
  }

  @Test
  public void tableInfo() throws Exception {
    Table t = botTable(bot("ayse", "Ayse"), 8);
    click(t, "infoButton");
    OkeyTableOptionsInfoDialog d = Gui.waitFind(OkeyTableOptionsInfoDialog.class);
    assertEquals(t.getTableID() + ". " + text("table.table_options", 2), d.getTitle());
  }

  /** The rule the lobby's cards rest on: every seat change (1150-1155) moves the player on the card and in the player list. */
  @Test
  public void seatsAndWatchersOnTheLobbyCard() throws Exception {
    Table t = botTable(bot("ayse", "Ayse"), 8);
    Bot mehmet = bot("mehmet", "Mehmet");
    Bot zeynep = bot("zeynep", "Zeynep");
    // Mehmet asks for seat 2 and Zeynep to watch; the card and the player flags must both follow.
    mehmet.send(event(3102, 0, t.getTableID(), 2));
    zeynep.send(event(3104, 0, t.getTableID(), 0));
    Player m = cm.getPlayerFromLobbyByLogin("Mehmet"), z = cm.getPlayerFromLobbyByLogin("Zeynep");
    Gui.waitFor("Mehmet seated, Zeynep watching", () -> t.getPlayerAt(2) == m && t.getWatchers().contains(z) && m.isPlayingAtAnyTable());
    mehmet.send(new NithEvent(3123, t.getTableID()));
    // The table id is passed as the destination here, and seat 1 goes in byte 0.
    zeynep.send(event(3122, t.getTableID(), 0, 1));
    Gui.waitFor("Mehmet watching, Zeynep seated", () -> t.getPlayerAt(2) == null && t.getWatchers().contains(m) && t.getPlayerAt(1) == z && !t.getWatchers().contains(z));
    mehmet.send(new NithEvent(3103, t.getTableID()));
    Gui.waitFor("Mehmet gone", () -> !t.getWatchers().contains(m) && !m.isPlayingAtAnyTable() && !m.isWatchingAnyTable());
  }

  /** Booted by a vote, Ali is told so; the seat is then refused, with the reason. */
  @Test
  public void bootedThenJoinRefused() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    Table t = botTable(ayse, 8);
    sit(t, 1);
    window();
    // Ayse's vote is against seat 1, Ali's seat; the first message must tell Ali he was booted.
    ayse.send(event(3020, t.getTableID(), 0, 1));
    assertEquals(text("game.boot.you_are_booted", 3), message());
    Gui.waitFor("the window closed", () -> !panel.isShowing());
    sit(t, 1);
    // The second refusal carries the table id and the kicked reason, joined with one space.
    assertEquals(text("error.sit_table_failed", 2, t.getTableID()) + " " + text("error.w_or_j_table_fail_reason.you_are_kicked", 2), message());
  }

  // At the table.

  @Test
  public void tableChat() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(20, false, ayse);
    Gui.type(panel.getChatPanel().getInputText(), "merhaba");
    Gui.pressEnter(panel.getChatPanel().getInputText());
    // The client sends the typed line as event 1004, with the sender's id at int 0 and the text at
    // string 1.
    assertEquals("merhaba", ayse.waitFor(1004, e -> e.getInt(0) == cm.getMyPlayer().getUserID()).getString(1));
    NithEvent line = new NithEvent(3011, panel.getTableID());
    line.setString(0, "selam");
    ayse.send(line);
    Gui.waitFor("Ayse's line", () -> chat().contains("Ayse") && chat().contains("selam"));
  }

  @Test
  public void watchersList() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(20, false, null);
    ayse.send(event(3104, 0, panel.getTableID(), 0));
    Gui.waitFor("Ayse watching", () -> watchers().contains("Ayse"));
    waitForChat(text("table.watch_game", 2, "Ayse"));
    ayse.send(new NithEvent(3103, panel.getTableID()));
    Gui.waitFor("Ayse gone", () -> !watchers().contains("Ayse"));
  }

  @Test
  public void operatorInviteAcceptedAndRefused() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    Bot mehmet = bot("mehmet", "Mehmet");
    open(20, false, null);
    // One invite per bot, each through its own dialog, which is disposed so the next waitFind
    // finds a fresh one.
    for (String nick : new String[] {"Ayse", "Mehmet"}) {
      menu("tableAdminMenu", "invitePlayerMI");
      InviteDialog d = Gui.waitFind(InviteDialog.class);
      for (InvitePlayerListItem item : Gui.findAll(d, InvitePlayerListItem.class))
        if (item.getPlayer().getLogin().equals(nick))
          Gui.click(item);
      Gui.click(Gui.field(d, "button1"));
      Gui.onEventThread(d::dispose);
    }
    for (Bot b : new Bot[] {ayse, mehmet}) {
      NithEvent invited = b.waitFor(1803, e -> e.getInt(0) == panel.getTableID() && "Ali".equals(e.getString(0)));
      // The bot answers by reusing the invite with a new type and byte 0 set to 1 for Ayse and 2
      // for Mehmet; the chat lines below read these as accepted and rejected.
      invited.setEventType(3106);
      invited.setByte(0, b == ayse ? 1 : 2);
      b.send(invited);
    }
    waitForChat(text("invite.response.accepted", 2, "Ayse"));
    waitForChat(text("invite.response.rejected", 2, "Mehmet"));
    Gui.waitFor("Ayse at the table", () -> table().getPlayerAt(1) != null);
  }

  @Test
  public void invitedToATable() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    // Bit 4 is added to the watchable bit 8 for the table Ali is invited to.
    Table t = botTable(ayse, 8 | 4);
    NithEvent invite = new NithEvent(3302, t.getTableID());
    invite.setString(0, "Ali");
    ayse.send(invite);
    Gui.click(Gui.field(Gui.waitFind(OkeyInvitedDialog.class), "button1"));
    window();
    assertEquals(t.getTableID(), panel.getTableID());
    // 1804 reports Ali's answer as 1, matched by his name.
    ayse.waitFor(1804, e -> e.getByte(0) == 1 && "Ali".equals(e.getString(0)));
  }

  @Test
  public void operatorTableOptions() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(20, false, null);
    menu("tableAdminMenu", "gameOptionsMI");
    OkeyNewTableDialog d = Gui.waitFind(OkeyNewTableDialog.class);
    Gui.onEventThread(() -> Gui.<Choice>field(d, "handNo").select("16"));
    Gui.click(Gui.field(d, "button1"));
    // After the change, the client shows the options info dialog; waiting for it means the new
    // options have arrived.
    Gui.waitFind(OkeyTableOptionsInfoDialog.class);
    assertEquals(16, table().getTableOptions().getEndsAt());
    // The bot sees the new points, 16, in byte 0 of 1802.
    assertEquals(16, ayse.waitFor(1802, e -> e.getInt(0) == panel.getTableID()).getByte(0));
    Gui.waitFor("the lobby's card", () -> cm.getTableFromLobby(panel.getTableID()).getTableOptions().getEndsAt() == 16);
  }

  /** New options reach the open window: its options tab and its points panel follow them. */
  @Test
  public void changedOptionsInTheOpenWindow() throws Exception {
    open(8, true, null);
    menu("tableAdminMenu", "gameOptionsMI");
    OkeyNewTableDialog d = Gui.waitFind(OkeyNewTableDialog.class);
    Gui.onEventThread(() -> {
      Gui.<Choice>field(d, "handNo").select("4");
      Gui.<NithCheckbox>field(d, "rated").setValue(false);
      Gui.<NithCheckbox>field(d, "withPartner").setValue(true);
      Gui.<NithCheckbox>field(d, "signalAllowed").setValue(false);
    });
    Gui.click(Gui.field(d, "button1"));
    Gui.waitFind(OkeyTableOptionsInfoDialog.class);
    OkeyTableOptions tab = Gui.field(panel.getOkeyOptionsPanel(), "tableOptions");
    // The options tab follows all four changes: 4 points, unrated, partners, no indicator.
    assertEquals("4 false true false", tab.getEndsAt() + " " + tab.isRated() + " " + tab.isEsli() + " " + tab.isGostergeli());
    assertEquals(true, Gui.field(panel.getNithPointsPanel(), "esli"));
  }

  @Test
  public void operatorKicksAWatcher() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(20, false, null);
    ayse.send(event(3104, 0, panel.getTableID(), 0));
    Gui.waitFor("Ayse watching", () -> watchers().contains("Ayse"));
    menu("tableAdminMenu", "bootWatcherMI");
    // Ayse is the only watcher, so the menu holds only her item.
    for (NithMenuItem item : Gui.findAll(Gui.field(panel, "bootWatcherMenu"), NithMenuItem.class))
      Gui.click(item);
    ayse.waitFor(1190, e -> e.getByte(0) == 1);
    waitForChat(text("table.operator.kick_spectator", 2, "Ayse"));
    assertTrue(!watchers().contains("Ayse"));
  }

  // The game.

  @Test
  public void startGameDealsAndYourTurnPlaysItsSound() throws Exception {
    List<Integer> sounds = new Vector<Integer>();
    // The sound manager is private, so a recording one is set by reflection before the game
    // starts.
    Field f = ClientContextManager.class.getDeclaredField("soundManager");
    f.setAccessible(true);
    // Sounds are recorded in a Vector because they may come from another thread than the test's.
    f.set(cm, new SoundManager(null, null) {
      public void playSound(int i) {
        sounds.add(i);
      }
    });
    play(20, false, null);
    int[] mine = MINE.clone();
    Arrays.sort(mine);
    // MINE sorted must equal the rack, so the client lays the dealt tiles out in ascending value.
    assertEquals(Arrays.toString(mine), rack().toString());
    // Okey is the value after the indicator: 51 + 1 = 52, black 13.
    assertEquals(INDICATOR + 1, board.okeyValue);
    assertEquals("[20 20 20 20]", points());
    assertTrue(sounds.contains(3));
    assertEquals(text("title.your_turn", 2), ((Frame) ClientContextManager.getWindow(panel)).getTitle());
  }

  @Test
  public void discardAndDrawFromTheMiddleAndFromThePreviousPlayer() throws Exception {
    play(20, false, null);
    // The discard lands in the first of the four discard places, index 0.
    drag(tile(Y1), discardPlace());
    assertEquals(Y1, board.tableTilesCurrent[0].getValue());
    // The computer players move next; Ali's turn comes back with nothing drawn yet.
    Gui.waitFor("my turn to draw", () -> board.isMyTurn() && !board.isTileTakenFromRigthOrCenter());
    int top = Gui.<OkeyTile>field(board, "tileAtCenter").getValue();
    int centre = board.numberOfTilesAtCenter;
    drag(centre(), rackPlace());
    // Drawing takes the middle's top tile into the free slot and shrinks the pile by one.
    Gui.waitFor("the middle's tile", () -> rack().size() == 15 && tile(top).equals(rackPlace()) && board.numberOfTilesAtCenter == centre - 1);
    drag(tile(top), discardPlace());
    Gui.waitFor("my turn to draw", () -> board.isMyTurn() && !board.isTileTakenFromRigthOrCenter());
    // Index 3 holds the previous player's discard; drawing it must leave the middle pile as it
    // was.
    int left = board.tableTilesCurrent[3].getValue(), middle = board.numberOfTilesAtCenter;
    String hint = Gui.<NithLabel>field(panel, "instructionLabel").getText();
    drag(new Point(panel.tableTilesX[3] + 15, panel.tableTilesY[3] + 20), rackPlace());
    // The instruction label changes once the draw is accepted, so this wait marks the end of the
    // draw.
    Gui.waitFor("the draw told", () -> !hint.equals(Gui.<NithLabel>field(panel, "instructionLabel").getText()));
    assertEquals(middle, board.numberOfTilesAtCenter);
    assertTrue(rack().size() == 15 && tile(left).equals(rackPlace()));
  }

  @Test
  public void arrangeTheRack() throws Exception {
    play(20, false, null);
    drag(tile(R2), rackPlace());
    assertEquals(rackPlace(), tile(R2));
    assertEquals(15, rack().size());
  }

  @Test
  public void showTheIndicator() throws Exception {
    play(20, false, null);
    Gui.waitFor("the indicator allowed", board::getSignalAllowed);
    // K12 is the indicator's twin, so showing it on the first turn is accepted.
    drag(tile(K12), new Point(panel.tilesAtSignalX + 15, panel.tilesAtSignalY + 20));
    waitForChat(text("game.player_signalled", 3, "Ali"));
    // Showing the indicator adds a row with one point off Ali: 20 becomes 19.
    assertEquals("[20 20 20 20, 19 20 20 20]", points());
  }

  /** The indicator rule: only its twin, only on the first turn. */
  @Test
  public void indicatorOnlyItsTwinOnTheFirstTurn() throws Exception {
    play(20, false, null);
    Gui.waitFor("the indicator allowed", board::getSignalAllowed);
    Point indicator = new Point(panel.tilesAtSignalX + 15, panel.tilesAtSignalY + 20);
    // R2 is not the indicator's twin, so the first error is expected.
    drag(tile(R2), indicator);
    assertEquals(text("game.signal_not_allowed_error3", 3), message());
    drag(tile(Y1), discardPlace());
    Gui.waitFor("my turn", board::isMyTurn);
    // The twin is refused now only because this is no longer the first turn.
    drag(tile(K12), indicator);
    assertEquals(text("game.signal_not_allowed_error2", 3), message());
  }

  /** A hand that is not finished is refused with its message; a finished one is opened to all, and the points drop. */
  @Test
  public void finishAHandAndAWrongFinishRefused() throws Exception {
    play(20, false, null);
    // Without R2, the red 1, 3, 4 left do not form a run, so the hand is refused and R2 stays on
    // the rack.
    drag(tile(R2), centre());
    assertEquals(text("game.not_finished", 3), message());
    assertEquals(15, rack().size());
    // Without Y1, the rest is R1-R4, Y5-Y7, B9-B11 and K9-K12, all runs.
    drag(tile(Y1), centre());
    Gui.waitFind(OkeyBoardDialog.class);
    // A finish takes 2 off Ali's seat, and the finished hand is shown to all in a board dialog.
    assertEquals("[20 20 20 20, 18 20 20 20]", points());
    assertEquals(false, board.isMyTurn());
  }

  /** Hands until the points run out, then game over: the winner on the message board, the new ratings in the chat. */
  @Test
  public void scoresAndGameOverWithNewRatings() throws Exception {
    server.setTimes(20, 30000, 20);
    // The table ends at 4 points and is rated; Ayse takes seat 1 so that a rating can change.
    play(4, true, bot("ayse", "Ayse"));
    drag(tile(Y1), centre());
    // The next hand uses the same fixed deal, so Y1 finishes again.
    Gui.waitFor("the next hand", () -> board.isMyTurn() && rack().size() == 15);
    drag(tile(Y1), centre());
    waitForChat(text("general.new_rates", 2) + ":");
    // Two finishes at 2 each: 4, then 2, then 0, when the game is over.
    assertEquals("[4 4 4 4, 2 4 4 4, 0 4 4 4]", points());
    int rating = cm.getMyPlayer().getGameStats().getCurrentGameRate();
    assertTrue(rating > 1250);
    // Ratings start at 1250 here, and the chat line shows old and new.
    waitForChat("Ali: 1250 -> " + rating);
    List<NithString> page = page(Gui.<Vector<?>>field(panel.messageBoard, "pages").lastElement());
    // On the message board's last page, the third string holds the winner's name.
    assertEquals("Ali", page.get(2).getText().trim());
  }

  @Test
  public void resign() throws Exception {
    play(20, false, null);
    menu("gameMenu", "resignMI");
    Gui.click(Gui.field(Gui.waitFind(ResignDialog.class), "button1"));
    waitForChat(text("table.player_resigned", 2, "Ali"));
    assertTrue(panel.isWatching());
    // A computer player takes Ali's seat 0, named by the bundle text followed by the number 1.
    assertEquals(text("general.computer", 2) + " 1", panel.visualPlayers[0].getPlayer().getLogin());
  }

  @Test
  public void voteToUnrate() throws Exception {
    play(20, true, null);
    menu("gameMenu", "unrateMI");
    waitForChat(text("game.unrate.vote_2_unrate_message", 3, "Ali"));
    waitForChat(text("game.unrate.game_unrated", 3));
    assertEquals(false, table().getTableOptions().isRated());
    Gui.waitFor("an unrated table in the lobby", () -> !cm.getTableFromLobby(panel.getTableID()).getTableOptions().isRated());
  }

  @Test
  public void voteToBoot() throws Exception {
    Bot ayse = bot("ayse", "Ayse");
    open(20, false, ayse);
    menu("gameMenu", "bootMI");
    Gui.click(Gui.field(panel, "secondPlayerMI"));
    waitForChat(text("game.boot.vote_2_boot_message", 3, "Ali", "Ayse"));
    ayse.waitFor(1190, e -> e.getByte(0) == 1);
    // Ayse is voted off by Ali's vote, her seat empties and her figure is hidden.
    Gui.waitFor("Ayse's seat empty", () -> table().getPlayerAt(1) == null && !panel.visualPlayers[panel.getRelativeTurn(1)].isVisible());
  }

  @Test
  public void changeDirection() throws Exception {
    play(20, false, null);
    int direction = panel.getDirection();
    Rectangle side = panel.visualPlayers[1].getBounds();
    String hint = Gui.<NithLabel>field(panel, "instructionLabel").getText();
    menu("gameMenu", "directionMI");
    // The two directions sum to 3, so 3 - direction gives the other one.
    assertEquals(3 - direction, panel.getDirection());
    // The side panel that held index 1 now holds index 3, since the order of seats is turned
    // round.
    assertEquals(side, panel.visualPlayers[3].getBounds());
    assertTrue(!hint.equals(Gui.<NithLabel>field(panel, "instructionLabel").getText()));
  }

  @Test
  public void returnAfterTheAutoPlayerTookOver() throws Exception {
    // A short second time makes the server hand Ali's turn to the auto player.
    server.setTimes(20, 300, 4000);
    play(20, true, null);
    assertEquals(text("game.idle_timeout_warning2", 3) + text("game.5_minites_warning2", 3), message());
    waitForChat(text("game.idle_timeout_warning1", 3, "Ali") + text("game.5_minites_warning1", 3));
    assertTrue(Gui.<Component>field(panel, "continueButton").isVisible());
    // The time is put back before continuing, so the auto player does not take over again.
    server.setTimes(20, 30000, 4000);
    Gui.click(Gui.field(panel, "continueButton"));
    // At least 14 tiles, since the auto player may have discarded a tile and not yet drawn again.
    Gui.waitFor("back at the game", () -> !panel.isAutoPlayerPlays4Me() && rack().size() >= 14);
  }

  /** A player's connection drops during a hand: the game waits for them until someone takes the seat, or until the time is up and the computer takes it. */
  @Test
  public void pausedForADroppedPlayerThenResumed() throws Exception {
    Bot ayse = bot("ayse", "Ayse"), mehmet = bot("mehmet", "Mehmet");
    play(20, false, ayse);
    ayse.close();
    // Closing the connection mid-hand pauses the game, and Ayse's name appears on the message
    // board.
    paused("Ayse");
    // Mehmet takes the dropped seat 1, which resumes the game.
    mehmet.send(event(3102, 0, panel.getTableID(), 1));
    resumed("Mehmet");
    // A short pause time makes the next drop end in a computer player rather than a long wait.
    server.setPauseTime(2000);
    mehmet.close();
    paused("Mehmet");
    resumed(text("general.computer", 2) + " 2");
  }

  private void paused(String login) {
    Gui.waitFor("the game paused", () -> panel.state == GameCenterPanel.GAME_PAUSED && panel.messageBoard.isVisible());
    // The board's last page must name the player being waited for.
    assertTrue(page(Gui.<Vector<?>>field(panel.messageBoard, "pages").lastElement()).stream().anyMatch(s -> s.getText().trim().equals(login)));
  }

  private void resumed(String login) {
    // The player drawn at seat 1's relative place must be the one who now holds the seat.
    Gui.waitFor("the game going on", () -> panel.state == GameCenterPanel.GAME_PLAYING && !panel.messageBoard.isVisible()
        && panel.visualPlayers[panel.getRelativeTurn(1)].getPlayer().getLogin().equals(login));
  }

  /** The message board's page (a NithPage) as NithStrings. */
  private static List<NithString> page(Object page) {
    List<NithString> strings = new ArrayList<NithString>();
    // A missing page gives an empty list, so the waits that call this helper go on polling instead
    // of failing.
    if (page != null)
      for (Object s : Gui.<Vector<?>>field(Gui.<Vector<?>>field(page, "paragraphs").get(0), "originalStrings"))
        strings.add((NithString) s);
    return strings;
  }

  /** The board's page as its markup makes it: the title larger, the help not bold. */
  @Test
  public void messageBoardPages() throws Exception {
    open(20, false, null);
    // The page can be filled after the window opens, so its strings are awaited.
    Gui.waitFor("a page", () -> !page(Gui.field(panel.messageBoard, "currentPage")).isEmpty());
    List<NithString> strings = page(Gui.field(panel.messageBoard, "currentPage"));
    NithString first = strings.get(0), last = strings.get(strings.size() - 1);
    assertEquals("Oyun henüz başlamadı.", first.getText().trim());
    // The title is set at size 16, larger than the help line, which is checked as not bold.
    assertEquals(16, first.getFont().getSize());
    assertTrue(last.getText().contains("Boş yerlerde bilgisayar oynar.") && !last.getFont().isBold());
  }

  @Test
  public void leaveWhilePlayingAsks() throws Exception {
    play(20, true, null);
    int id = panel.getTableID();
    Gui.click(Gui.field(panel, "leaveTableButton"));
    LeaveTableDialog d = Gui.waitFind(LeaveTableDialog.class);
    // Leaving a rated game in progress asks for confirmation with this warning first.
    assertEquals(text("dialog.leave_table.message1", 2), Gui.<NithLabel>field(d, "warningMessage").getText());
    Gui.click(Gui.field(d, "button1"));
    // Confirming closes the window, and the table leaves the lobby, since Ali was its only human
    // player.
    Gui.waitFor("the table gone", () -> !panel.isShowing() && cm.getTableFromLobby(id) == null);
  }
}
