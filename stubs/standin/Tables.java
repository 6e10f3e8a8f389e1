/*
 * Part of the stand-in game server (see GameServer): the tables of one lobby and the Okey games at
 * them (the rules are in OkeyGame). Seats, watchers, the operator (the creator's seat), votes,
 * invitations, private tables, the stand-in player that plays empty and idle seats, and the events
 * the client's table window (OkeyGameLayer) and lobby read.
 *
 * Locking: one lock per table (the Table object); every change of a table and every event about it
 * is made holding it, so a table's events leave in the order its state changed. No table lock is
 * taken while holding another. Member.send and the LobbyRoom are called holding a table lock: the
 * core must not call into Tables while holding a lock those take.
 */
package standin;

import common.Bitwise;
import common.NithEvent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Tables {

  static volatile long computerMoveMs = 1000;
  /** A player who does not move within this time gets the stand-in player (1221) until it returns. */
  static volatile long idleMs = 30000;
  /** The pause after a finished or drawn hand (the client shows the opened hand) before the next deal. */
  static volatile long nextHandMs = 4000;
  /** How long a game paused for a dropped player waits for someone to sit in its seat before the stand-in player takes it. */
  static volatile long pauseMs = 60000;
  /** The client keeps at most six table windows: one seat and five watched tables. */
  private static final int MAX_OPEN = 6, MAX_WATCHED = 5;
  /** An event holds at most 127 ints, and 1102 carries the watchers' ids. */
  private static final int MAX_WATCHERS = 100;
  /** The points panel shows at most 31 rounds of one 1230 (1 + 4 bytes each, 127 bytes at most). */
  private static final int MAX_ROUNDS = 31;
  /** The rating a rated game's winner gains and every other player loses. */
  private static final int RATING_CHANGE = 10;

  private final LobbyRoom lobby;
  private final Map<Integer, Table> tables = new ConcurrentHashMap<Integer, Table>();
  /** The options each player last chose for a new table: 1032 prefills its new-table dialog. */
  private final Map<Integer, Options> savedOptions = new ConcurrentHashMap<Integer, Options>();
  private final Random random = new SecureRandom();
  private final ScheduledExecutorService timer;
  private int lastTableID = 0;

  public Tables(LobbyRoom lobby) {
    this.lobby = lobby;
    timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "Tables timer");
        t.setDaemon(true);
        return t;
      }
    });
  }

  /**
   * A table's options as the new-table dialog sends them (3101, 3301): b0 endsAt (starting
   * points); b1 bits rated, rating limited, invite needed, watchers allowed; b2 bits indicator
   * (gostergeli), partners (esli), colour (renkli); i1, i2 the rating bounds if limited.
   */
  private static final class Options {
    int endsAt = 20;
    boolean rated, ratingLimited, inviteNeeded, watchable = true;
    int lower, upper;
    boolean indicator = true, partners, colour;

    static Options read(NithEvent e) {
      Options o = new Options();
      if (e.getByte(0) > 0)
        o.endsAt = e.getByte(0);
      boolean[] table = Bitwise.bits2Booleans(e.getByte(1));
      o.rated = table[0];
      o.ratingLimited = table[1];
      o.inviteNeeded = table[2];
      o.watchable = table[3];
      if (o.ratingLimited) {
        o.lower = e.getInt(1);
        o.upper = e.getInt(2);
      }
      boolean[] game = Bitwise.bits2Booleans(e.getByte(2));
      o.indicator = game[0];
      o.partners = game[1];
      o.colour = game[2];
      return o;
    }

    /** These options with the game's rules of playing (its points, rating and play options kept during a game). */
    Options keepingRulesOf(Options playing) {
      Options o = new Options();
      o.endsAt = playing.endsAt;
      o.rated = playing.rated;
      o.indicator = playing.indicator;
      o.partners = playing.partners;
      o.colour = playing.colour;
      o.ratingLimited = ratingLimited;
      o.lower = lower;
      o.upper = upper;
      o.inviteNeeded = inviteNeeded;
      o.watchable = watchable;
      return o;
    }
  }

  private static final class Table {
    int id;
    Options options;
    /** The owner of a private table (openPrivateTable), else null; then its name and limits. */
    final Member owner;
    final String name;
    final boolean hidden;
    final int maxWatchers;
    final boolean chatAllowed, watcherChatAllowed;

    final Member[] seats = new Member[4];
    /** The seat's player went idle: the stand-in player plays for it until it returns (3105), in this game and the next. */
    final boolean[] idle = new boolean[4];
    final List<Member> watchers = new ArrayList<Member>();
    /** The operator's seat (at first the creator's), -1 for none. */
    int operator = -1;
    /** The game being played, null while the table waits. */
    OkeyGame game;
    final Set<Integer> kicked = new HashSet<Integer>();
    final Set<Integer> invited = new HashSet<Integer>();
    final Set<Integer> unrateVotes = new HashSet<Integer>();
    /** Votes to boot: the target's user id to the voters' user ids. */
    final Map<Integer, Set<Integer>> bootVotes = new HashMap<Integer, Set<Integer>>();
    /** Bumped whenever what happens next changes: a timer set before does nothing. */
    int serial = 0;
    /** The game is paused for the seat whose player dropped (-1: not paused), and that player's nick. */
    int pausedSeat = -1;
    String pausedFor;
    boolean disposed = false;

    Table(Options options, Member owner, String name, boolean hidden, int maxWatchers, boolean chatAllowed,
        boolean watcherChatAllowed) {
      this.options = options;
      this.owner = owner;
      this.name = name;
      this.hidden = hidden;
      this.maxWatchers = maxWatchers;
      this.chatAllowed = chatAllowed;
      this.watcherChatAllowed = watcherChatAllowed;
    }

    int seatOf(Member m) {
      for (int s = 0; s < 4; s++)
        if (seats[s] != null && seats[s].userID == m.userID)
          return s;
      return -1;
    }

    boolean watching(Member m) {
      for (Member w : watchers)
        if (w.userID == m.userID)
          return true;
      return false;
    }

    void removeWatcher(Member m) {
      for (int i = 0; i < watchers.size(); i++)
        if (watchers.get(i).userID == m.userID)
          watchers.remove(i--);
    }

    /** The players, then the watchers. */
    List<Member> everyone() {
      List<Member> all = new ArrayList<Member>();
      for (Member m : seats)
        if (m != null)
          all.add(m);
      all.addAll(watchers);
      return all;
    }

    int players() {
      int n = 0;
      for (Member m : seats)
        if (m != null)
          n++;
      return n;
    }

    /** The seat is played by the stand-in player: nobody sits there, or its player is idle. */
    boolean computerAt(int seat) {
      return seats[seat] == null || idle[seat];
    }

    int firstFreeSeat() {
      for (int s = 0; s < 4; s++)
        if (seats[s] == null)
          return s;
      return -1;
    }
  }

  // The core's calls.

  /** The lobby's tables to a player entering the lobby (1102 each), then its saved options (1032). */
  public void sendTables(Member m) {
    List<Table> all = new ArrayList<Table>(tables.values());
    Collections.sort(all, new Comparator<Table>() {
      public int compare(Table a, Table b) {
        return a.id - b.id;
      }
    });
    for (Table t : all) {
      NithEvent e;
      synchronized (t) {
        if (t.disposed)
          continue;
        e = tableRecord(1102, 0, t);
        int i = e.getIntCount();
        for (Member p : t.seats)
          e.setInt(i++, p == null ? 0 : p.userID);
        e.setByte(4, t.watchers.size());
        for (Member w : t.watchers)
          e.setInt(i++, w.userID);
      }
      m.send(e);
    }
    m.send(tableRecord(1032, 0, 0, savedOptions(m), true, false, false, null));
  }

  /** Takes every event with a destination (a table id) and the table requests without one; true if taken. */
  public boolean handle(Member m, NithEvent e) {
    int type = e.getEventType();
    switch (type) {
      case 3101:
        Options o = Options.read(e);
        savedOptions.put(m.userID, o);
        create(m, o, null, 0, null, false, MAX_WATCHERS, true, true);
        return true;
      case 3102:
        join(m, e.getInt(0), e.getByte(0));
        return true;
      case 3104:
        watch(m, e.getInt(0));
        return true;
      case 3106:
        inviteAnswer(m, e.getInt(0), e.getByte(0));
        return true;
    }
    int tableID = e.getDestination();
    if (tableID == 0)
      return false;
    if (type == 4015) {
      NithEvent echo = new NithEvent(4016, tableID);
      echo.setString(0, e.getString(0));
      m.send(echo);
      return true;
    }
    // Looked up before the table is locked: the lobby and the other tables.
    Member invitee = type == 3302 && e.getString(0) != null ? lobby.findMember(e.getString(0)) : null;
    int[] place = type == 3122 ? whereIs(m) : null;
    Table t = tables.get(tableID);
    if (t == null)
      return true;
    synchronized (t) {
      if (!t.disposed)
        tableEvent(t, m, e, invitee, place);
    }
    return true;
  }

  /**
   * The player left the lobby or dropped: it leaves its tables (its seat in a game goes to the
   * stand-in player, or, if it dropped during a hand, the game pauses for its seat).
   */
  public void leave(Member m, boolean dropped) {
    for (Table t : new ArrayList<Table>(tables.values())) {
      synchronized (t) {
        if (t.disposed)
          continue;
        t.invited.remove(m.userID);
        int seat = t.seatOf(m);
        leaveTable(t, m, false);
        if (dropped && seat >= 0 && t.game != null && !t.game.handOver)
          pause(t, seat, m.nick);
      }
    }
  }

  /** To everyone at the table (players and watchers), with destination = tableID. */
  public void sendToTable(int tableID, NithEvent e) {
    Table t = tables.get(tableID);
    if (t == null)
      return;
    synchronized (t) {
      if (t.disposed)
        return;
      NithEvent d = copy(e);
      d.setDestination(tableID);
      toTable(t, d);
    }
  }

  /**
   * Opens the owner's private table (T b2 bit0, its name), under the id kept for it, with its saved
   * options, and seats the owner as a create does.
   */
  public void openPrivateTable(Member owner, int tableID, String name, int maxSpectators, boolean hidden,
      boolean chatAllowed, boolean spectatorChatAllowed) {
    if (privateTableOf(owner) != null)
      return;
    int maxWatchers = maxSpectators < 0 ? MAX_WATCHERS : Math.min(maxSpectators, MAX_WATCHERS);
    create(owner, savedOptions(owner), owner, tableID, name, hidden, maxWatchers, chatAllowed, spectatorChatAllowed);
  }

  /**
   * The owner of a private table sends a player away: 1850 (seat) or 1851 (watcher) to the table,
   * 1852 to the kicked one, who leaves and may not come back.
   */
  public void kickFromPrivateTable(Member owner, String nick) {
    Table t = privateTableOf(owner);
    if (t == null || nick == null)
      return;
    synchronized (t) {
      if (t.disposed)
        return;
      Member kicked = null;
      for (Member m : t.everyone())
        if (m.userID != owner.userID && m.nick != null && m.nick.equalsIgnoreCase(nick))
          kicked = m;
      if (kicked == null)
        return;
      int seat = t.seatOf(kicked);
      if (seat >= 0)
        toTable(t, event(1850, t.id, seat));
      else
        toTable(t, withInts(event(1851, t.id), kicked.userID));
      t.kicked.add(kicked.userID);
      NithEvent told = withInts(event(1852, 0), t.id);
      told.setString(0, owner.nick);
      kicked.send(told);
      kicked.send(event(1190, t.id, 1));
      if (seat >= 0) {
        vacate(t, seat);
        lobby.sendToLobby(lobbySeatEvent(1151, t, kicked, seat));
        seatEmptied(t, seat);
      } else {
        t.removeWatcher(kicked);
        lobby.sendToLobby(lobbySeatEvent(1155, t, kicked, 0));
      }
      disposeIfEmpty(t);
    }
  }

  // Creating, joining and watching (requests without a destination).

  /** 3101 (or a private table): the table, the creator at seat 0 and operator; 1110 to the lobby, then 1800 and 1204 to the creator. */
  private void create(Member m, Options o, Member owner, int tableID, String name, boolean hidden, int maxWatchers,
      boolean chatAllowed, boolean watcherChatAllowed) {
    int[] place = whereIs(m);
    if (place[0] != 0) {
      refuse(m, 1109, 0, NithEvent.J_NA_ALREADY_IN_GAME);
      return;
    }
    if (place[1] >= MAX_OPEN) {
      refuse(m, 1109, 0, NithEvent.J_NA_EXCEED_MAX_TABLE);
      return;
    }
    Table t = new Table(o, owner, name, hidden, maxWatchers, chatAllowed, watcherChatAllowed);
    synchronized (t) {
      if (!register(t, tableID)) {
        refuse(m, 1109, 0, NithEvent.J_W_NA_TABLE_ERROR);
        return;
      }
      t.seats[0] = m;
      t.operator = 0;
      NithEvent created = tableRecord(1110, 0, t);
      created.setInt(o.ratingLimited ? 3 : 1, m.userID);
      lobby.sendToLobby(created);
      m.send(event(1800, t.id, 0));
      m.send(event(1204, t.id));
    }
  }

  /**
   * Gives the table the id (a private table's), or else the next free one below the private tables'
   * ids, and lists it; false if none is free.
   */
  private synchronized boolean register(Table t, int tableID) {
    if (tableID > 0) {
      t.id = tableID;
      return tables.putIfAbsent(tableID, t) == null;
    }
    for (int i = 0; i < GameServer.PRIVATE_TABLE_IDS; i++) {
      lastTableID = lastTableID % (GameServer.PRIVATE_TABLE_IDS - 1) + 1;
      if (!tables.containsKey(lastTableID)) {
        t.id = lastTableID;
        tables.put(t.id, t);
        return true;
      }
    }
    return false;
  }

  /** 3102 (i0 table, b0 seat; -1 the first free one) -> 1160 and the table, or 1161 (b0 reason, i0 table). */
  private void join(Member m, int tableID, int seat) {
    int[] place = whereIs(m);
    Table t = tables.get(tableID);
    if (t == null) {
      refuse(m, 1161, tableID, NithEvent.J_W_NA_TABLE_NOT_FOUND);
      return;
    }
    synchronized (t) {
      if (seat < 0)
        seat = t.firstFreeSeat();
      int reason = joinRefusal(t, m, seat, place);
      if (reason >= 0)
        refuse(m, 1161, tableID, reason);
      else
        seatNewcomer(t, m, seat);
    }
  }

  /** Why m may not sit at the seat of t (a J_W_NA_* reason), or -1. */
  private int joinRefusal(Table t, Member m, int seat, int[] place) {
    boolean invited = t.invited.contains(m.userID);
    if (t.disposed)
      return NithEvent.J_W_NA_TABLE_NOT_FOUND;
    if (t.seatOf(m) >= 0 || t.watching(m) || place[0] != 0)
      return NithEvent.J_NA_ALREADY_IN_GAME;
    if (place[1] >= MAX_OPEN)
      return NithEvent.J_NA_EXCEED_MAX_TABLE;
    if (t.kicked.contains(m.userID))
      return NithEvent.J_W_NA_YOU_ARE_KICKED;
    if (!invited && (t.options.inviteNeeded || !ratingAllows(t, m)))
      return NithEvent.J_W_NA_TABLE_ERROR;
    if (seat < 0 || seat > 3 || t.seats[seat] != null)
      return NithEvent.J_NA_SEAT_TAKEN;
    return -1;
  }

  private static boolean ratingAllows(Table t, Member m) {
    Options o = t.options;
    return !(o.rated && o.ratingLimited) || (m.rating >= o.lower && m.rating <= o.upper);
  }

  /**
   * Seats a player coming from the lobby: lobby 1150; 1160 to it, then the table (1103, 1232,
   * 1800, 1204 or the game) and 1192; the others get 1170 and 1171.
   */
  private void seatNewcomer(Table t, Member m, int seat) {
    t.seats[seat] = m;
    t.idle[seat] = false;
    t.invited.remove(m.userID);
    boolean newOperator = t.operator < 0;
    if (newOperator)
      t.operator = seat;
    lobby.sendToLobby(lobbySeatEvent(1150, t, m, seat));
    NithEvent start = withInts(event(1160, 0, seat), t.id);
    m.send(start);
    sendTable(t, m, seat);
    for (Member other : t.everyone()) {
      if (other == m)
        continue;
      other.send(withInts(event(1170, t.id, seat), m.userID));
      other.send(event(1171, t.id, seat));
      if (newOperator)
        other.send(event(1800, t.id, seat));
    }
    m.send(event(1192, t.id));
    if (t.game != null && !t.game.handOver && t.game.turn == seat)
      schedule(t);
    if (seat == t.pausedSeat)
      resume(t);
  }

  /** 3104 (i0 table) -> 1162 and the table, or 1163 (b0 reason, i0 table); the others get 1174. */
  private void watch(Member m, int tableID) {
    int[] place = whereIs(m);
    Table t = tables.get(tableID);
    if (t == null) {
      refuse(m, 1163, tableID, NithEvent.J_W_NA_TABLE_NOT_FOUND);
      return;
    }
    synchronized (t) {
      int reason = -1;
      if (t.disposed)
        reason = NithEvent.J_W_NA_TABLE_NOT_FOUND;
      else if (t.seatOf(m) >= 0 || t.watching(m))
        reason = NithEvent.W_NA_ALREADY_IN_GAME;
      else if (place[1] >= MAX_OPEN || place[2] >= MAX_WATCHED)
        reason = NithEvent.W_NA_EXCEED_MAX_TABLE;
      else if (t.kicked.contains(m.userID))
        reason = NithEvent.J_W_NA_YOU_ARE_KICKED;
      else if (!t.options.watchable || t.options.inviteNeeded)
        reason = NithEvent.J_W_NA_TABLE_ERROR;
      else if (t.watchers.size() >= t.maxWatchers)
        reason = NithEvent.W_NA_EXCEED_MAX_SPECTATOR;
      if (reason >= 0) {
        refuse(m, 1163, tableID, reason);
        return;
      }
      t.watchers.add(m);
      lobby.sendToLobby(lobbySeatEvent(1153, t, m, 0));
      m.send(withInts(event(1162, 0), t.id));
      sendTable(t, m, -1);
      for (Member other : t.everyone())
        if (other != m)
          other.send(withInts(event(1174, t.id), m.userID));
      m.send(event(1193, t.id));
    }
  }

  /** 3106 (i0 table, b0 1 accept, 2 reject, 3 invitations off) -> 1804 to the operator; accepted: seated like a join. */
  private void inviteAnswer(Member m, int tableID, int answer) {
    int[] place = whereIs(m);
    Table t = tables.get(tableID);
    if (t == null)
      return;
    synchronized (t) {
      if (t.disposed || !t.invited.contains(m.userID))
        return;
      boolean accepted = answer == 1;
      Member operator = t.operator >= 0 ? t.seats[t.operator] : null;
      if (operator != null) {
        NithEvent response = event(1804, t.id, accepted ? 1 : 2);
        response.setString(0, m.nick);
        operator.send(response);
      }
      if (!accepted) {
        t.invited.remove(m.userID);
        return;
      }
      int seat = t.firstFreeSeat();
      if (t.watching(m)) {
        sit(t, m, seat, place);
        return;
      }
      int reason = joinRefusal(t, m, seat, place);
      if (reason >= 0)
        refuse(m, 1161, t.id, reason);
      else
        seatNewcomer(t, m, seat);
    }
  }

  /** Where the player is: [the table it sits at or 0, tables open (seat or watching), tables watched]. */
  private int[] whereIs(Member m) {
    int[] place = new int[3];
    for (Table t : tables.values()) {
      synchronized (t) {
        if (t.disposed)
          continue;
        if (t.seatOf(m) >= 0) {
          place[0] = t.id;
          place[1]++;
        } else if (t.watching(m)) {
          place[1]++;
          place[2]++;
        }
      }
    }
    return place;
  }

  private Table privateTableOf(Member owner) {
    for (Table t : tables.values()) {
      synchronized (t) {
        if (!t.disposed && t.owner != null && t.owner.userID == owner.userID)
          return t;
      }
    }
    return null;
  }

  private Options savedOptions(Member m) {
    Options o = savedOptions.get(m.userID);
    return o != null ? o : new Options();
  }

  // Events at a table (with its destination), holding its lock.

  private void tableEvent(Table t, Member m, NithEvent e, Member invitee, int[] place) {
    int seat = t.seatOf(m);
    boolean watching = t.watching(m);
    if (seat < 0 && !watching)
      return;
    boolean operator = seat >= 0 && seat == t.operator;
    if (t.pausedSeat >= 0 && e.getEventType() >= 3901 && e.getEventType() <= 3904)
      return;
    switch (e.getEventType()) {
      case 3103:
        leaveTable(t, m, true);
        break;
      case 3011:
        chat(t, m, seat, e);
        break;
      case 3105:
        returned(t, seat);
        break;
      case 3120:
        resign(t, seat);
        break;
      case 3121:
        voteToUnrate(t, seat);
        break;
      case 3020:
        voteToBoot(t, seat, e.getByte(0));
        break;
      case 3122:
        if (watching)
          sit(t, m, e.getByte(0), place);
        break;
      case 3123:
        standUp(t, seat);
        break;
      case 3300:
        if (operator && t.game == null)
          startGame(t);
        break;
      case 3301:
        if (operator)
          newOptions(t, Options.read(e));
        break;
      case 3302:
        if (operator)
          invite(t, m, invitee);
        break;
      case 3303:
        if (operator)
          kickWatcher(t, e.getString(0));
        break;
      case 3901:
        discard(t, seat, e.getByte(0));
        break;
      case 3902:
        showIndicator(t, seat);
        break;
      case 3903:
        draw(t, seat, e);
        break;
      case 3904:
        finish(t, seat, e);
        break;
      default:
        // 3124-3127 (the client's answers to 1192-1195) and anything else: nothing to do.
        break;
    }
  }

  /** 3011 -> 1004 to everyone at the table (i0 user id, s0 nick, s1 text, b0-b2 as sent with smileys, b3 admin; b4 0: the sender drops its own copy), or 1044 (b0 1 closed, 2 closed to watchers). */
  private void chat(Table t, Member m, int seat, NithEvent e) {
    if (e.getString(0) == null)
      return;
    if (t.owner != null && !t.chatAllowed) {
      m.send(event(1044, t.id, NithEvent.TABLE_CHAT_CLOSED));
      return;
    }
    if (t.owner != null && seat < 0 && !t.watcherChatAllowed) {
      m.send(event(1044, t.id, NithEvent.TABLE_SPECTATOR_CHAT_CLOSED));
      return;
    }
    NithEvent line = event(1004, t.id, e.getByte(0), e.getByte(1), e.getByte(2) | 8, m.admin ? 1 : 0);
    line.setInt(0, m.userID);
    line.setString(0, m.nick);
    line.setString(1, e.getString(0));
    toTable(t, line);
  }

  /** 3122 (b0 seat) from a watcher -> 1178 to the table and its hand if playing, or 1191 (b0 0, b1 reason). */
  private void sit(Table t, Member m, int seat, int[] place) {
    int reason = -1;
    if (seat < 0 || seat > 3 || t.seats[seat] != null)
      reason = NithEvent.J_NA_SEAT_TAKEN;
    else if (place[0] != 0)
      reason = NithEvent.J_NA_ALREADY_IN_GAME;
    else if (!t.invited.contains(m.userID) && !ratingAllows(t, m))
      reason = NithEvent.J_W_NA_TABLE_ERROR;
    if (reason >= 0) {
      m.send(event(1191, t.id, 0, reason));
      return;
    }
    t.removeWatcher(m);
    t.seats[seat] = m;
    t.idle[seat] = false;
    t.invited.remove(m.userID);
    toTable(t, withInts(event(1178, t.id, seat), m.userID));
    lobby.sendToLobby(lobbySeatEvent(1154, t, m, seat));
    if (t.operator < 0) {
      t.operator = seat;
      toTable(t, event(1800, t.id, seat));
    }
    if (t.game != null) {
      sendHand(t, seat);
      if (!t.game.handOver && t.game.turn == seat)
        schedule(t);
    }
    if (seat == t.pausedSeat)
      resume(t);
  }

  /** 3123, not during a game -> 1181 (b0 seat): the player watches. */
  private void standUp(Table t, int seat) {
    if (seat < 0 || t.game != null)
      return;
    Member m = t.seats[seat];
    vacate(t, seat);
    t.watchers.add(m);
    toTable(t, event(1181, t.id, seat));
    lobby.sendToLobby(lobbySeatEvent(1152, t, m, seat));
    newOperatorIfGone(t);
  }

  /**
   * 3103 (or the player left the lobby): 1190 b0 1 to the leaver, 1179 (b0 seat, i1 i2 rating) or
   * 1180 (i0 user id) to the others; lobby 1151 or 1155. A seat in a game goes to the stand-in player.
   */
  private void leaveTable(Table t, Member m, boolean tellLeaver) {
    int seat = t.seatOf(m);
    if (seat >= 0) {
      int[] rating = ratingPenalty(t, seat);
      vacate(t, seat);
      if (tellLeaver)
        m.send(event(1190, t.id, 1));
      toTable(t, withRating(event(1179, t.id, seat), rating));
      lobby.sendToLobby(lobbySeatEvent(1151, t, m, seat));
      if (rating != null)
        lobby.sendToLobby(m.playerData(1017));
      seatEmptied(t, seat);
    } else if (t.watching(m)) {
      t.removeWatcher(m);
      if (tellLeaver)
        m.send(event(1190, t.id, 1));
      toTable(t, withInts(event(1180, t.id), m.userID));
      lobby.sendToLobby(lobbySeatEvent(1155, t, m, 0));
    }
    disposeIfEmpty(t);
  }

  /** 3120 during a game -> 1250 (b0 seat, i1 i2 rating): the player watches, the stand-in plays its seat. */
  private void resign(Table t, int seat) {
    if (seat < 0 || t.game == null)
      return;
    Member m = t.seats[seat];
    int[] rating = ratingPenalty(t, seat);
    vacate(t, seat);
    t.watchers.add(m);
    toTable(t, withRating(event(1250, t.id, seat), rating));
    lobby.sendToLobby(lobbySeatEvent(1152, t, m, seat));
    if (rating != null)
      lobby.sendToLobby(m.playerData(1017));
    seatEmptied(t, seat);
  }

  /** 3121 in a rated game -> 1251 (b0 seat); once most players voted, 1252, and the table is not rated (lobby 1802). */
  private void voteToUnrate(Table t, int seat) {
    if (seat < 0 || t.game == null || !t.game.rated)
      return;
    t.unrateVotes.add(t.seats[seat].userID);
    toTable(t, event(1251, t.id, seat));
    int votes = 0;
    for (Member p : t.seats)
      if (p != null && t.unrateVotes.contains(p.userID))
        votes++;
    if (votes * 2 > t.players()) {
      t.game.rated = false;
      // The client's table window stays unrated from now on: so does the table, in the lobby too.
      t.options = t.options.keepingRulesOf(t.options);
      t.options.rated = false;
      toTable(t, event(1252, t.id));
      lobby.sendToLobby(tableRecord(1802, 0, t));
    }
  }

  /** 3020 (b0 seat) -> 1253 (s0 voter, s1 target); once most of the other players voted, 1254 (b0 seat) and it leaves. */
  private void voteToBoot(Table t, int seat, int target) {
    if (seat < 0 || target < 0 || target > 3 || target == seat || t.seats[target] == null)
      return;
    Member voter = t.seats[seat];
    Member victim = t.seats[target];
    Set<Integer> votes = t.bootVotes.get(victim.userID);
    if (votes == null) {
      votes = new HashSet<Integer>();
      t.bootVotes.put(victim.userID, votes);
    }
    votes.add(voter.userID);
    NithEvent vote = event(1253, t.id);
    vote.setString(0, voter.nick);
    vote.setString(1, victim.nick);
    toTable(t, vote);
    int others = 0, count = 0;
    for (int s = 0; s < 4; s++) {
      if (s == target || t.seats[s] == null)
        continue;
      others++;
      if (votes.contains(t.seats[s].userID))
        count++;
    }
    if (count * 2 <= others)
      return;
    int[] rating = ratingPenalty(t, target);
    toTable(t, withRating(event(1254, t.id, target), rating));
    vacate(t, target);
    t.kicked.add(victim.userID);
    victim.send(event(1190, t.id, 1));
    lobby.sendToLobby(lobbySeatEvent(1151, t, victim, target));
    if (rating != null)
      lobby.sendToLobby(victim.playerData(1017));
    seatEmptied(t, target);
    disposeIfEmpty(t);
  }

  /** 3105 from an idle player -> 1222 (b0 seat), then its hand and the table again (the stand-in played them meanwhile). */
  private void returned(Table t, int seat) {
    if (seat < 0 || !t.idle[seat])
      return;
    t.idle[seat] = false;
    toTable(t, event(1222, t.id, seat));
    if (t.game != null) {
      sendHand(t, seat);
      if (!t.game.handOver && t.game.turn == seat)
        schedule(t);
    }
  }

  /**
   * A player's connection dropped during a hand: 1202 (s0 its nick) to the table; the game waits
   * until someone sits in its seat, or at most pauseMs, then the stand-in player takes the seat.
   */
  private void pause(final Table t, int seat, String nick) {
    t.pausedSeat = seat;
    t.pausedFor = nick;
    toTable(t, paused(t));
    after(t, pauseMs, new Runnable() {
      public void run() {
        resume(t);
      }
    });
  }

  /** The paused game goes on: 1203, then the game as it is to everyone at the table. */
  private void resume(Table t) {
    t.pausedSeat = -1;
    for (Member m : t.everyone()) {
      m.send(event(1203, t.id));
      sendGame(t, m, t.seatOf(m));
    }
    schedule(t);
  }

  private static NithEvent paused(Table t) {
    NithEvent e = event(1202, t.id);
    e.setString(0, t.pausedFor);
    return e;
  }

  // The operator.

  /** 3301 -> 1802 (T) to the table and to the lobby (destination 0). During a game its rules stay. */
  private void newOptions(Table t, Options o) {
    t.options = t.game == null ? o : o.keepingRulesOf(t.options);
    toTable(t, tableRecord(1802, t.id, t));
    lobby.sendToLobby(tableRecord(1802, 0, t));
  }

  /** 3302 (s0 nick) -> 1803 to the invitee (i0 table, b0 lobby: not known here, the client only echoes it; s0 operator). */
  private void invite(Table t, Member operator, Member invitee) {
    if (invitee == null || t.seatOf(invitee) >= 0)
      return;
    t.invited.add(invitee.userID);
    NithEvent e = withInts(event(1803, 0, 0), t.id);
    e.setString(0, operator.nick);
    invitee.send(e);
  }

  /** 3303 (s0 login) -> 1805 (i0 user id) to the table; the watcher leaves and may not come back. */
  private void kickWatcher(Table t, String login) {
    if (login == null)
      return;
    for (Member w : new ArrayList<Member>(t.watchers)) {
      if (w.admin || w.nick == null || !w.nick.equalsIgnoreCase(login))
        continue;
      toTable(t, withInts(event(1805, t.id), w.userID));
      t.removeWatcher(w);
      t.kicked.add(w.userID);
      w.send(event(1190, t.id, 1));
      lobby.sendToLobby(lobbySeatEvent(1155, t, w, 0));
    }
  }

  /** The operator's seat is empty: the first player seated becomes operator (1800; -1 for none). */
  private void newOperatorIfGone(Table t) {
    if (t.operator >= 0 && t.seats[t.operator] != null)
      return;
    int operator = -1;
    for (int s = 3; s >= 0; s--)
      if (t.seats[s] != null)
        operator = s;
    if (operator != t.operator) {
      t.operator = operator;
      toTable(t, event(1800, t.id, operator));
    }
  }

  // Seats.

  private static void vacate(Table t, int seat) {
    Member m = t.seats[seat];
    t.seats[seat] = null;
    t.idle[seat] = false;
    t.bootVotes.remove(m.userID);
    t.unrateVotes.remove(m.userID);
  }

  /** After a player left its seat: a new operator; in a game the stand-in plays it, or the game ends without players. */
  private void seatEmptied(Table t, int seat) {
    newOperatorIfGone(t);
    if (t.game == null)
      return;
    if (t.players() == 0)
      endGame(t, event(1205, t.id));
    else if (!t.game.handOver && t.game.turn == seat)
      schedule(t);
  }

  /** The table goes when its last person leaves: lobby 1111. */
  private void disposeIfEmpty(Table t) {
    if (t.players() > 0 || !t.watchers.isEmpty())
      return;
    t.disposed = true;
    t.serial++;
    tables.remove(t.id);
    lobby.sendToLobby(withInts(event(1111, 0), t.id));
  }

  /** The table as it is, to a player arriving at it (seat, or -1 for a watcher): 1103, 1232, 1800, then 1204 or the game. */
  private void sendTable(Table t, Member m, int seat) {
    NithEvent players = event(1103, t.id);
    for (int s = 0; s < 4; s++) {
      Member p = t.seats[s];
      players.setByte(s, p == null ? 0 : t.idle[s] ? NithEvent.AUTOPLAYER_TEMP : NithEvent.ONLINE);
      players.setInt(s, p == null ? 0 : p.userID);
    }
    m.send(players);
    NithEvent watchers = event(1232, t.id, t.watchers.size());
    for (int i = 0; i < t.watchers.size(); i++)
      watchers.setInt(i, t.watchers.get(i).userID);
    m.send(watchers);
    m.send(event(1800, t.id, t.operator));
    OkeyGame g = t.game;
    if (g == null) {
      m.send(event(1204, t.id));
      return;
    }
    m.send(event(1201, t.id));
    sendGame(t, m, seat);
    if (t.pausedSeat >= 0)
      m.send(paused(t));
  }

  /** The game as it is, after 1201 or 1203: 1207, 1230, then the player's hand or the tiles on the table. */
  private void sendGame(Table t, Member m, int seat) {
    m.send(event(1207, t.id, t.game.cancellable() ? 1 : 0));
    m.send(scores(t));
    if (seat >= 0)
      sendHand(t, seat);
    else
      m.send(tilesOnTable(t));
  }

  /** A player's hand (1660), the tiles on the table (1661) and, if it is to move, its turn (1652, 1655). */
  private void sendHand(Table t, int seat) {
    Member m = t.seats[seat];
    OkeyGame g = t.game;
    List<Integer> rack = g.racks.get(seat);
    NithEvent hand = event(1660, t.id, rack.size());
    for (int i = 0; i < rack.size(); i++)
      hand.setByte(1 + i, rack.get(i));
    m.send(hand);
    m.send(tilesOnTable(t));
    if (!g.handOver && g.turn == seat)
      sendTurnTo(t, m, seat);
  }

  // The game.

  /** 3300 by the operator -> 1801 to the table, lobby 1113 and 1112, and the first deal. */
  private void startGame(Table t) {
    Options o = t.options;
    t.game = new OkeyGame(o.endsAt, o.rated, o.partners, o.colour, o.indicator, random);
    t.unrateVotes.clear();
    toTable(t, event(1801, t.id));
    lobby.sendToLobby(withInts(event(1113, 0), t.id));
    lobby.sendToLobby(lobbyScores(t));
    startHand(t);
  }

  /** A deal: 1651 to each player, 1657 and 1661 to the watchers, 1207, then the starter's turn. */
  private void startHand(Table t) {
    OkeyGame g = t.game;
    if (g == null)
      return;
    g.deal();
    for (int s = 0; s < 4; s++) {
      Member m = t.seats[s];
      if (m == null)
        continue;
      List<Integer> rack = g.racks.get(s);
      NithEvent deal = event(1651, t.id, g.indicator, rack.size());
      for (int i = 0; i < rack.size(); i++)
        deal.setByte(2 + i, rack.get(i));
      m.send(deal);
    }
    for (Member w : t.watchers) {
      w.send(event(1657, t.id, g.indicator));
      w.send(tilesOnTable(t));
    }
    toTable(t, event(1207, t.id, g.cancellable() ? 1 : 0));
    sendTurn(t);
    schedule(t);
  }

  /** 1652 to everyone: b0 the seat to move, b1 -1 if it must discard, else to its player the centre's top tile (0 to the others); 1655 if it may show the indicator. */
  private void sendTurn(Table t) {
    OkeyGame g = t.game;
    int seat = g.turn;
    Member mover = t.computerAt(seat) ? null : t.seats[seat];
    for (Member m : t.everyone()) {
      if (m == mover)
        sendTurnTo(t, m, seat);
      else
        m.send(event(1652, t.id, seat, g.drawn ? -1 : 0));
    }
  }

  private void sendTurnTo(Table t, Member m, int seat) {
    OkeyGame g = t.game;
    m.send(event(1652, t.id, seat, g.drawn ? -1 : g.centreTop()));
    if (g.canShowIndicator(seat))
      m.send(event(1655, t.id));
  }

  /** The next move: the stand-in player's in a second, or a player's idle time; none while the game is paused. */
  private void schedule(final Table t) {
    if (t.pausedSeat >= 0)
      return;
    final int seat = t.game.turn;
    if (t.computerAt(seat)) {
      after(t, computerMoveMs, new Runnable() {
        public void run() {
          computerMove(t);
        }
      });
    } else {
      after(t, idleMs, new Runnable() {
        public void run() {
          idleTimeout(t, seat);
        }
      });
    }
  }

  /** Runs the action later holding the table's lock, unless the table changed course (serial) or went. */
  private void after(final Table t, long delayMs, final Runnable action) {
    final int serial = ++t.serial;
    timer.schedule(new Runnable() {
      public void run() {
        synchronized (t) {
          if (t.disposed || t.serial != serial)
            return;
          try {
            action.run();
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      }
    }, delayMs, TimeUnit.MILLISECONDS);
  }

  /** The player did not move in time -> 1221 (b0 seat); the stand-in plays for it. */
  private void idleTimeout(Table t, int seat) {
    OkeyGame g = t.game;
    if (g == null || g.handOver || g.turn != seat || t.computerAt(seat))
      return;
    t.idle[seat] = true;
    toTable(t, event(1221, t.id, seat));
    schedule(t);
  }

  /** The stand-in player's move: it draws from the centre (1654) and discards the drawn tile (1653); the starter its last tile. */
  private void computerMove(Table t) {
    OkeyGame g = t.game;
    if (g == null || g.handOver)
      return;
    int seat = g.turn;
    if (!t.computerAt(seat)) {
      schedule(t);
      return;
    }
    if (!g.drawn) {
      g.draw(seat, false);
      toTable(t, event(1654, t.id, seat, 0));
    }
    List<Integer> rack = g.racks.get(seat);
    int tile = rack.get(rack.size() - 1);
    g.discard(seat, tile);
    toTable(t, event(1653, t.id, seat, tile));
    nextTurn(t);
  }

  /** After a discard: the next seat's turn, or a drawn hand (1659) when the centre is empty. */
  private void nextTurn(Table t) {
    OkeyGame g = t.game;
    if (g.centre.isEmpty()) {
      g.endHand();
      toTable(t, event(1659, t.id));
      handEnded(t);
      return;
    }
    sendTurn(t);
    schedule(t);
  }

  /** 3903 (b0 0 centre, 1 the previous seat's discard; b1 the tile) -> 1654 (b0 seat, b1 where from). */
  private void draw(Table t, int seat, NithEvent e) {
    OkeyGame g = t.game;
    if (seat < 0 || g == null || t.computerAt(seat))
      return;
    boolean fromPrevious = e.getByte(0) == 1;
    int tile = g.draw(seat, fromPrevious);
    if (tile < 0) {
      sendHand(t, seat);
      return;
    }
    toTable(t, event(1654, t.id, seat, fromPrevious ? 1 : 0));
    if (tile != e.getByte(1))
      sendHand(t, seat);
    schedule(t);
  }

  /** 3901 (b0 tile) -> 1653 (b0 seat, b1 tile), then the next turn; a refused one gets its hand back. */
  private void discard(Table t, int seat, int tile) {
    OkeyGame g = t.game;
    if (seat < 0 || g == null || t.computerAt(seat))
      return;
    if (!g.discard(seat, tile)) {
      sendHand(t, seat);
      return;
    }
    toTable(t, event(1653, t.id, seat, tile));
    nextTurn(t);
  }

  /** 3902 after 1655 -> 1656 (b0 seat); lobby 1112 if it cost points. */
  private void showIndicator(Table t, int seat) {
    OkeyGame g = t.game;
    if (seat < 0 || g == null || t.computerAt(seat) || !g.canShowIndicator(seat))
      return;
    int cost = g.showIndicator(seat);
    toTable(t, event(1656, t.id, seat));
    if (cost > 0)
      lobby.sendToLobby(lobbyScores(t));
  }

  /**
   * 3904 (b2 the last tile, b3 the second row's first index, b4.. the 14 tiles in rack order, i0..
   * their x offsets) -> 1658; a hand that is not finished is refused: the player gets its hand and
   * turn back (the client took the last tile off its rack).
   */
  private void finish(Table t, int seat, NithEvent e) {
    if (seat < 0 || t.game == null || t.computerAt(seat))
      return;
    List<Integer> tiles = new ArrayList<Integer>();
    for (int i = 4; i < e.getByteCount(); i++)
      tiles.add((int) e.getByte(i));
    int[] xs = new int[14];
    for (int i = 0; i < 14; i++)
      xs[i] = e.getInt(i);
    if (!finish(t, seat, e.getByte(2), e.getByte(3), tiles, xs))
      sendHand(t, seat);
  }

  /**
   * The seat finishes: 1658 to everyone (b0 seat, b1 the points it loses, b2 the last tile, b3 the
   * second row's first index, b4..b17 the tiles, i0..i13 their x offsets), lobby 1112, then the
   * next hand or the end of the game. False if the hand is not finished.
   */
  private boolean finish(Table t, int seat, int last, int secondRow, List<Integer> tiles, int[] xs) {
    int points = t.game.finish(seat, last, tiles);
    if (points < 0)
      return false;
    NithEvent e = event(1658, t.id, seat, points, last, secondRow);
    for (int i = 0; i < 14; i++) {
      e.setByte(4 + i, tiles.get(i));
      e.setInt(i, xs[i]);
    }
    toTable(t, e);
    lobby.sendToLobby(lobbyScores(t));
    handEnded(t);
    return true;
  }

  private void handEnded(final Table t) {
    List<Integer> winners = t.game.winners();
    if (!winners.isEmpty()) {
      gameOver(t, winners);
      return;
    }
    after(t, nextHandMs, new Runnable() {
      public void run() {
        startHand(t);
      }
    });
  }

  /** A seat's points ran out -> 1206 (b0 winners, b1.. their seats; rated: i0-3 old, i4-7 new ratings), lobby 1017s and 1114. */
  private void gameOver(Table t, List<Integer> winners) {
    int[] before = new int[4], after = new int[4];
    boolean rated = t.game.rated && rate(t, before, after);
    NithEvent e = event(1206, t.id, winners.size());
    for (int i = 0; i < winners.size(); i++)
      e.setByte(1 + i, winners.get(i));
    if (rated) {
      for (int s = 0; s < 4; s++) {
        e.setInt(s, before[s]);
        e.setInt(4 + s, after[s]);
      }
    }
    endGame(t, e);
    if (rated)
      for (Member m : t.seats)
        if (m != null)
          lobby.sendToLobby(m.playerData(1017));
  }

  /**
   * The game ends with the event (1206 over, 1205 cancelled): the table waits again (lobby 1114).
   * An idle player stays idle (its client keeps the auto-player until it returns with 3105).
   */
  private void endGame(Table t, NithEvent e) {
    toTable(t, e);
    t.game = null;
    t.serial++;
    t.pausedSeat = -1;
    t.unrateVotes.clear();
    lobby.sendToLobby(withInts(event(1114, 0), t.id));
  }

  // Ratings.

  /**
   * The players' new ratings at the end of a rated game: the winners gain RATING_CHANGE, the others
   * lose it; places and rated games counted. False with fewer than two players.
   */
  private static boolean rate(Table t, int[] before, int[] after) {
    if (t.players() < 2)
      return false;
    int[] points = t.game.points;
    for (int s = 0; s < 4; s++) {
      Member m = t.seats[s];
      if (m == null)
        continue;
      int place = 1;
      for (int o = 0; o < 4; o++)
        if (points[o] < points[s])
          place++;
      before[s] = m.rating;
      after[s] = Math.max(1, m.rating + (points[s] <= 0 ? RATING_CHANGE : -RATING_CHANGE));
      m.rating = after[s];
      m.ratedGames++;
      m.places[place - 1]++;
    }
    return true;
  }

  /**
   * Leaving a rated game that can no longer be cancelled loses it (fourth place): the old and new
   * rating, or null when it costs nothing.
   */
  private static int[] ratingPenalty(Table t, int seat) {
    OkeyGame g = t.game;
    Member m = t.seats[seat];
    if (g == null || !g.rated || g.cancellable() || t.players() < 2)
      return null;
    int old = m.rating;
    m.rating = Math.max(1, old - RATING_CHANGE);
    m.ratedGames++;
    m.places[3]++;
    return new int[] {old, m.rating};
  }

  // Events.

  /** An event with the bytes given as b0, b1, ... */
  private static NithEvent event(int type, int destination, int... bytes) {
    NithEvent e = new NithEvent(type, destination);
    for (int i = 0; i < bytes.length; i++)
      e.setByte(i, bytes[i]);
    return e;
  }

  private static NithEvent withInts(NithEvent e, int... ints) {
    for (int i = 0; i < ints.length; i++)
      e.setInt(i, ints[i]);
    return e;
  }

  /** i1 the old, i2 the new rating, when it changed. */
  private static NithEvent withRating(NithEvent e, int[] rating) {
    if (rating != null) {
      e.setInt(1, rating[0]);
      e.setInt(2, rating[1]);
    }
    return e;
  }

  private static void refuse(Member m, int type, int tableID, int reason) {
    m.send(withInts(event(type, 0, reason), tableID));
  }

  /** 1150-1155 for the lobby: i0 table, i1 player, b0 seat. */
  private static NithEvent lobbySeatEvent(int type, Table t, Member m, int seat) {
    return withInts(event(type, 0, seat), t.id, m.userID);
  }

  /** The table record T (1102, 1110, 1802, 1032) without seats. */
  private static NithEvent tableRecord(int type, int destination, Table t) {
    return tableRecord(type, destination, t.id, t.options, t.game == null, t.owner != null, t.hidden, t.name);
  }

  /**
   * T: i0 table, b0 endsAt, b1 bits waiting, rated, rating limited, invite needed, watchers
   * allowed; i1 i2 the rating bounds if limited; b2 bits private, hidden, auto-player, join while
   * playing, tournament; b3 bits indicator, partners, colour; s0 the name (private tables).
   */
  private static NithEvent tableRecord(int type, int destination, int id, Options o, boolean waiting,
      boolean privateTable, boolean hidden, String name) {
    NithEvent e = new NithEvent(type, destination);
    e.setInt(0, id);
    e.setByte(0, o.endsAt);
    e.setByte(1, Bitwise.booleans2Bits(waiting, o.rated, o.ratingLimited, o.inviteNeeded, o.watchable));
    if (o.ratingLimited) {
      e.setInt(1, o.lower);
      e.setInt(2, o.upper);
    }
    e.setByte(2, Bitwise.booleans2Bits(privateTable, hidden, true, true, false));
    e.setByte(3, Bitwise.booleans2Bits(o.indicator, o.partners, o.colour));
    if (name != null)
      e.setString(0, name);
    return e;
  }

  /** 1112 for the lobby: i0 table, i1..i4 the seats' points. */
  private static NithEvent lobbyScores(Table t) {
    int[] p = t.game.points;
    return withInts(event(1112, 0), t.id, p[0], p[1], p[2], p[3]);
  }

  /** 1230: b0 rounds, then 4 points per round (the points after every change; the last 31). */
  private static NithEvent scores(Table t) {
    List<int[]> history = t.game.history;
    int from = Math.max(0, history.size() - MAX_ROUNDS);
    NithEvent e = event(1230, t.id, history.size() - from);
    int b = 1;
    for (int r = from; r < history.size(); r++)
      for (int s = 0; s < 4; s++)
        e.setByte(b++, history.get(r)[s]);
    return e;
  }

  /** 1661: b0 indicator, b1 tiles in the centre, b2 seat to move, b3-b6 each seat's top discard, b7 the tile under the previous seat's top discard. */
  private static NithEvent tilesOnTable(Table t) {
    OkeyGame g = t.game;
    NithEvent e = event(1661, t.id, g.indicator, g.centre.size(), g.turn);
    for (int s = 0; s < 4; s++)
      e.setByte(3 + s, g.discardPile(s, 0));
    e.setByte(7, g.discardPile((g.turn + 3) % 4, 1));
    return e;
  }

  /** Everyone at the table gets its own copy (an event must not be written by two threads at once). */
  private static void toTable(Table t, NithEvent e) {
    for (Member m : t.everyone())
      m.send(copy(e));
  }

  private static NithEvent copy(NithEvent e) {
    return PlayerConnection.copy(e, e.getEventType());
  }
}
