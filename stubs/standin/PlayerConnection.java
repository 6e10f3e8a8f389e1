/*
 * Part of the stand-in game server (see GameServer): one client connection and its thread. It
 * reads the client's events and answers them: handshake, login, nicknames, lobby list and join,
 * chat, player tools, contest, pings and exit; slash commands go to CommandHandler and table
 * events to the lobby's Tables.
 */
package standin;

import client.util.MD5Hash;

import common.Bitwise;
import common.NithEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class PlayerConnection extends Member implements Runnable {

  /** The client sends a heartbeat at least every 180 s. */
  static final int IDLE_TIMEOUT_MS = 270000;
  /** After 5004 or a kick: how long the client has to close its side. */
  static final int CLOSING_TIMEOUT_MS = 5000;
  /** The fixed string LoginPanel.login() puts before the tenth MD5 of the password. */
  static final String LOGIN_SALT = "ThIs iS vErY sEcUrE. DoN't Be FuLl. StOp TrYiNg To HaCk. :) ;) :( :P :D :O";

  final GameServer server;
  final Socket socket;
  /** Serial number of the connection, for answers that come back later (4008). */
  final int id;
  final long connectedAt = System.currentTimeMillis();
  private DataInputStream in;
  private DataOutputStream out;
  private final Object writeLock = new Object();
  private boolean outputClosed = false;

  // From 6000.
  String uniqueKey;
  String os;
  boolean inExe;

  /** The logged-in user (null before 5001 OK) and the lobby it is in (null if none). */
  Account account;
  Lobby lobby;
  /** Held while the player enters or leaves a lobby, so that a kick and a drop do not both leave. */
  private final Object lobbyLock = new Object();
  /** The tables this player sits at or watches, as the lobby's table events tell (Lobby.trackTables). */
  private final Set<Integer> tables = new TreeSet<Integer>();

  /** Set once the session is over (exit, kick): no more events are taken. */
  volatile boolean ending = false;
  private int leaveReason = 2;
  private boolean finished = false;

  PlayerConnection(GameServer server, Socket socket, int id) {
    this.server = server;
    this.socket = socket;
    this.id = id;
  }

  // Member.

  public void send(NithEvent e) {
    synchronized (writeLock) {
      if (outputClosed)
        return;
      try {
        e.writeEvent(out);
        out.flush();
      } catch (IOException ex) {
        outputClosed = true;
        closeSocket();
      }
    }
  }

  /**
   * P: s0 nickname, b0 picture, b1 admin, hiding, hiding from admins, private table, gold, girl,
   * premium, man; i0 user id, i1 rating, i2 rated games, i3..i6 places 1 to 4.
   */
  public NithEvent playerData(int eventType) {
    NithEvent e = new NithEvent(eventType);
    Account a = account;
    e.setString(0, nick);
    e.setByte(0, a.avatar);
    e.setByte(1, Bitwise.booleans2Bits(admin, a.hiding, admin && a.hiding, a.hasPrivateTable(), a.gold, a.girl, a.premium, a.man));
    e.setInt(0, userID);
    e.setInt(1, rating);
    e.setInt(2, ratedGames);
    for (int i = 0; i < 4; i++)
      e.setInt(3 + i, places[i]);
    return e;
  }

  // The connection's thread.

  public void run() {
    try {
      in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      socket.setSoTimeout(IDLE_TIMEOUT_MS);
      NithEvent first = read();
      if (first.getEventType() != 6000)
        return;
      uniqueKey = first.getString(0);
      os = first.getString(1);
      inExe = first.getByte(0, true);
      NithEvent accepted = new NithEvent(5000);
      accepted.setString(0, ServedFiles.totalMD5(server.servedFolder, "okey"));
      accepted.setByte(0, 0);
      send(accepted);
      while (true) {
        NithEvent e = read();
        if (ending)
          continue;
        try {
          handle(e);
        } catch (RuntimeException ex) {
          System.out.println("GameServer: event " + e.getEventType() + " of " + nick + ": " + ex);
          ex.printStackTrace();
        }
      }
    } catch (SocketTimeoutException e) {
      if (!ending)
        leaveReason = 3;
    } catch (IOException e) {
      // the client closed the connection, or it broke
    } finally {
      finish();
    }
  }

  private NithEvent read() throws IOException {
    return (NithEvent) new NithEvent().readEvent(in)[0];
  }

  /** The connection is over: leave the lobby (others get 1014) and forget it. */
  private void finish() {
    synchronized (this) {
      if (finished)
        return;
      finished = true;
    }
    leaveLobby(leaveReason);
    synchronized (server) {
      if (account != null) {
        account.rating = rating;
        account.ratedGames = ratedGames;
        account.places = places.clone();
      }
    }
    server.removeConnection(this);
    closeSocket();
  }

  /**
   * Ends the session from the server's side: leaves the lobby now, sends nothing more, and lets
   * the client close the connection (or closes it after a few seconds).
   */
  void end(int reason) {
    leaveReason = reason;
    ending = true;
    leaveLobby(reason);
    synchronized (writeLock) {
      outputClosed = true;
      try {
        socket.shutdownOutput();
        socket.setSoTimeout(CLOSING_TIMEOUT_MS);
      } catch (IOException e) {
        closeSocket();
      }
    }
  }

  /** 1953 with the reason, then the connection ends (kick, or a new login of the same user). */
  void kick(String text) {
    NithEvent e = new NithEvent(1953);
    e.setString(0, text);
    send(e);
    end(2);
  }

  void closeSocket() {
    try {
      socket.close();
    } catch (IOException e) {
    }
  }

  // Events from the client.

  private void handle(NithEvent e) {
    int type = e.getEventType();
    switch (type) {
      case 4003:
        return;
      case 4004:
        send(copy(e, 4005));
        return;
      case 4010:
        send(copy(e, 4011));
        return;
      case 4015:
        send(copy(e, 4016));
        return;
      case 4006:
        pingOther(e);
        return;
      case 4008:
        pingAnswered(e);
        return;
      case 4001:
        exit(e);
        return;
      case 3003:
        login(e);
        return;
    }
    if (account == null)
      return;

    switch (type) {
      case 3004:
        insertNickname(e);
        return;
      case 3005:
        changeNickname(e);
        return;
      case 3006:
        deleteNickname(e);
        return;
      case 3007:
        selectNickname(e);
        return;
      case 3009:
        sendLobbyList(lobby != null);
        return;
      case 3008:
        joinLobby(e.getByte(0));
        return;
      case 3015:
        mute(e.getString(0), true);
        return;
      case 3016:
        mute(e.getString(0), false);
        return;
      case 3022:
        synchronized (server) {
          for (int i = 0; i < account.options.length; i++)
            account.options[i] = e.getByte(i);
        }
        return;
      case 3200:
        // The applet's page was closed: the player leaves as on exit, without a reply.
        end(0);
        return;
      case 3023:
        if (e.getByte(0) == 1 || e.getByte(0) == 2)
          account.direction = e.getByte(0);
        return;
      case 3024:
        synchronized (server) {
          if (e.getString(0) != null && !GameServer.contains(account.denied, e.getString(0)))
            account.denied.add(e.getString(0));
        }
        return;
    }
    Lobby l = lobby;
    if (l == null || nick == null)
      return;

    if (isTableEvent(e)) {
      if (type == 3011 && !tableChat(e))
        return;
      if (!l.tables.handle(this, e))
        System.out.println("GameServer: the tables did not take event " + type + " of " + nick);
      return;
    }
    switch (type) {
      case 3010:
        lobbyChat(e);
        return;
      case 3012:
        roomChat(e);
        return;
      case 3013:
        privateChat(e);
        return;
      case 3014:
        complain(e);
        return;
      case 3017:
        find(e.getString(0));
        return;
      case 3021:
        changeAvatar(e.getByte(0));
        return;
      case 3030:
        l.quiz.join(this);
        return;
      case 3031:
        l.quiz.leave(this);
        return;
      case 3032:
        l.quiz.answer(this, e.getString(0));
        return;
      case 3033:
        l.quiz.addQuestion(e.getString(0), e.getString(1));
        return;
      case 3400:
        new CommandHandler(this, e).run();
        return;
    }
  }

  /** Events for the tables: any with a destination, and the table requests without one. */
  private static boolean isTableEvent(NithEvent e) {
    int type = e.getEventType();
    return e.getDestination() != 0 || (type >= 3101 && type <= 3127) || (type >= 3300 && type <= 3303)
        || type == 3011 || type == 3020 || (type >= 3901 && type <= 3904);
  }

  /** The same fields under a type (another one for the ping answers). */
  static NithEvent copy(NithEvent e, int type) {
    NithEvent c = new NithEvent(type, e.getDestination());
    for (int i = 0; i < e.getIntCount(); i++)
      c.setInt(i, e.getInt(i));
    for (int i = 0; i < e.getByteCount(); i++)
      c.setByte(i, e.getByte(i));
    for (int i = 0; i < e.getStringCount(); i++)
      c.setString(i, e.getString(i));
    return c;
  }

  static String date(long ms) {
    return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(ms));
  }

  // Pings.

  /** 4006 (s3 the other player, i0 dialog): 4007 to the other, with the time and who asked. */
  private void pingOther(NithEvent e) {
    PlayerConnection other = server.findByNick(e.getString(3));
    if (other == null)
      return;
    NithEvent p = new NithEvent(4007);
    p.setString(0, Long.toString(System.currentTimeMillis()));
    p.setInt(0, e.getInt(0));
    p.setInt(1, id);
    other.send(p);
  }

  /** 4008, the other's client sent 4007 back: 4009 to the asker (i0 dialog, i1 ms). */
  private void pingAnswered(NithEvent e) {
    PlayerConnection asker = server.findByID(e.getInt(1));
    if (asker == null || e.getString(0) == null)
      return;
    NithEvent r = new NithEvent(4009);
    r.setInt(0, e.getInt(0));
    r.setInt(1, (int) Math.max(0, System.currentTimeMillis() - Long.parseLong(e.getString(0))));
    asker.send(r);
  }

  /** 4001: 5004 (b0 accepted, b1 = the 4001's b0: exit or log off), then the session ends. */
  private void exit(NithEvent e) {
    NithEvent r = new NithEvent(5004);
    r.setByte(0, 1);
    r.setByte(1, e.getByte(0));
    send(r);
    end(0);
  }

  // Login and nicknames.

  /** What LoginPanel.login() sends as s1 of 3003 for this password. */
  static String loginHash(String password) {
    String h = MD5Hash.hash(password.trim()).toLowerCase();
    for (int i = 2; i <= 10; i++)
      h = MD5Hash.hash(h).toLowerCase();
    return MD5Hash.hash(LOGIN_SALT + h).toLowerCase();
  }

  /**
   * 3003 (s0 login, s1 password hash, b1 language): 5001 and then 990 (or, for a user who skips the
   * nickname screen, the choice of the last nickname). 5001 b0 result; refused:
   * s0 the reason; accepted: b1 admin type, b2 admin rights, b3 admin chat rights, b4 lobby chat.
   */
  private void login(NithEvent e) {
    if (account != null)
      return;
    Account a = server.findAccount(e.getString(0));
    if (a == null || e.getString(1) == null || !loginHash(a.password).equalsIgnoreCase(e.getString(1))) {
      refuse(NithEvent.LOGIN_BAD, "Kullanıcı adı ya da şifre yanlış.");
      return;
    }
    long now = System.currentTimeMillis();
    Long computerBan;
    synchronized (server) {
      computerBan = uniqueKey == null ? null : server.bannedComputers.get(uniqueKey);
    }
    long until = Math.max(a.bannedUntil, computerBan == null ? 0 : computerBan.longValue());
    if (until > now) {
      String reason = a.bannedUntil > now && a.banReason != null ? " Sebep: " + a.banReason : "";
      refuse(NithEvent.PLAYER_BANNED_TEMP, "Oyundan " + date(until) + " tarihine kadar yasaklandınız." + reason);
      return;
    }

    PlayerConnection old = server.findByLogin(a.login);
    if (old != null)
      old.kick("Bu hesapla başka bir yerden oyuna girildi.");

    synchronized (server) {
      account = a;
      userID = a.userID;
      admin = a.isAdmin();
      rating = a.rating;
      ratedGames = a.ratedGames;
      places = a.places.clone();
    }
    NithEvent r = new NithEvent(5001);
    r.setByte(0, NithEvent.LOGIN_OK);
    r.setByte(1, a.adminType);
    r.setByte(2, Account.bits(a.adminRights));
    r.setByte(3, Account.bits(a.adminChatRights));
    r.setByte(4, a.gold);
    send(r);

    String auto;
    synchronized (server) {
      auto = (a.options[1] & 1) != 0 ? a.nicknames[a.lastSlot] : null;
    }
    if (auto != null) {
      // The user chose to skip the nickname screen (3007 b0, or the general options' lobby flag).
      NithEvent select = new NithEvent(3007);
      select.setString(0, auto);
      select.setByte(0, 1);
      selectNickname(select);
      return;
    }
    NithEvent list = new NithEvent(990);
    synchronized (server) {
      for (int i = 0; i < 5; i++)
        list.setString(i, a.nicknames[i]);
      list.setByte(0, a.lastSlot);
    }
    send(list);
  }

  private void refuse(byte result, String text) {
    NithEvent r = new NithEvent(5001);
    r.setByte(0, result);
    r.setString(0, text);
    send(r);
  }

  /** As the client's own check: 3 to 20 characters; the whitespace collapsed. */
  private static String cleanNickname(String s) {
    if (s == null)
      return null;
    s = s.trim().replaceAll("\\s+", " ");
    return s.length() >= 3 && s.length() <= 20 ? s : null;
  }

  /** True if some player uses this nickname in a lobby now. */
  private boolean inUseInLobby(String nickname) {
    PlayerConnection c = server.findByNick(nickname);
    return c != null && c.lobby != null;
  }

  private static NithEvent nicknameAnswer(int type, boolean ok, int slot, String nickname, boolean inUse) {
    NithEvent r = new NithEvent(type);
    r.setByte(0, ok);
    r.setByte(1, slot);
    r.setString(0, nickname);
    r.setByte(2, inUse);
    return r;
  }

  /** 3004 (s0 nickname, b0 slot) -> 991: fails if the slot is taken or anyone registered the name. */
  private void insertNickname(NithEvent e) {
    int slot = e.getByte(0);
    String nickname = cleanNickname(e.getString(0));
    boolean ok;
    synchronized (server) {
      ok = slot >= 0 && slot < 5 && account.nicknames[slot] == null && nickname != null
          && server.findNicknameOwner(nickname) == null;
      if (ok)
        account.nicknames[slot] = nickname;
    }
    send(nicknameAnswer(991, ok, slot, ok ? nickname : e.getString(0), false));
  }

  /** 3005 (s0 old, s1 new, b0 slot) -> 992 with the new name; b2 = 1 if the old one is in use. */
  private void changeNickname(NithEvent e) {
    int slot = e.getByte(0);
    String old = e.getString(0);
    String nickname = cleanNickname(e.getString(1));
    boolean ok;
    boolean inUse = inUseInLobby(old);
    synchronized (server) {
      Account owner = nickname == null ? null : server.findNicknameOwner(nickname);
      ok = slot >= 0 && slot < 5 && GameServer.same(account.nicknames[slot], old) && !inUse && nickname != null
          && (owner == null || (owner == account && GameServer.same(nickname, old)));
      if (ok)
        account.nicknames[slot] = nickname;
    }
    send(nicknameAnswer(992, ok, slot, ok ? nickname : e.getString(1), inUse));
  }

  /** 3006 (s0 nickname, b0 slot) -> 993; b2 = 1 if it is in use. */
  private void deleteNickname(NithEvent e) {
    int slot = e.getByte(0);
    String nickname = e.getString(0);
    boolean inUse = inUseInLobby(nickname);
    boolean ok;
    synchronized (server) {
      ok = slot >= 0 && slot < 5 && GameServer.same(account.nicknames[slot], nickname) && !inUse;
      if (ok)
        account.nicknames[slot] = null;
    }
    send(nicknameAnswer(993, ok, slot, nickname, inUse));
  }

  /**
   * 3007 (s0 nickname, b0 1 to skip this choice next time) -> 994 (b0 ok, b1 slot, s0 nickname): one
   * of the user's own, not used by another connection; then the lobby list (1001, not closeable).
   */
  private void selectNickname(NithEvent e) {
    String nickname = e.getString(0);
    int slot = -1;
    boolean ok;
    synchronized (server) {
      for (int i = 0; i < 5; i++)
        if (GameServer.same(account.nicknames[i], nickname))
          slot = i;
      PlayerConnection other = slot < 0 ? null : server.findByNick(nickname);
      ok = slot >= 0 && (other == null || other == this) && lobby == null;
      if (ok) {
        nick = account.nicknames[slot];
        account.lastSlot = slot;
        account.options[1] = (byte) ((account.options[1] & ~1) | (e.getByte(0) & 1));
      }
    }
    send(nicknameAnswer(994, ok, Math.max(slot, 0), ok ? nick : nickname, false));
    if (ok)
      sendLobbyList(false);
  }

  // Lobbies.

  /** 1001: s1..sN the lobby names, b1..bN 1 if it can be chosen, b0 1 if the dialog can be closed. */
  private void sendLobbyList(boolean closeable) {
    NithEvent e = new NithEvent(1001);
    e.setByte(0, closeable);
    for (Lobby l : server.lobbies) {
      e.setString(l.number, l.name);
      e.setByte(l.number, l.selectable);
    }
    send(e);
  }

  /** 3008 (b0 lobby number): leave the lobby the player is in (1014 b0 = 1), then join this one. */
  private void joinLobby(int number) {
    if (nick == null)
      return;
    Lobby l = server.lobby(number);
    if (l == null || !l.selectable) {
      sendLobbyList(lobby != null);
      return;
    }
    synchronized (lobbyLock) {
      if (ending)
        return;
      if (lobby != null)
        lobby.leave(this, 1);
      l.join(this);
    }
  }

  /** Leaves the lobby the player is in, if any (reason as 1014 b0). */
  private void leaveLobby(int reason) {
    synchronized (lobbyLock) {
      if (lobby != null)
        lobby.leave(this, reason);
    }
  }

  /**
   * 998/999, my private table: i0 its table id (0 none), b0 access type, b1 flags, i1 spectators, s0 name, s1 expiry;
   * 999 (its expiry is near) also s2 the warning.
   */
  NithEvent privateTableEvent(int type) {
    Account a = account;
    NithEvent e = new NithEvent(type);
    e.setInt(0, a.privateTableID);
    e.setByte(0, 1);
    e.setByte(1, Bitwise.booleans2Bits(true, a.tableHidden, a.tableChat, a.spectatorChat, a.autoOpen));
    e.setInt(1, a.maxSpectators);
    e.setString(0, a.tableName);
    e.setString(1, Long.toString(a.tableExpireAt));
    if (type == 999)
      e.setString(2, "Özel masanızın süresi " + date(a.tableExpireAt) + " tarihinde doluyor.");
    return e;
  }

  /** 1900 with the friends list (code S_P_T_FRIENDS): s0 the text (null for none), s1..sN friends. */
  NithEvent friendsEvent(String text) {
    NithEvent e = new NithEvent(1900);
    e.setInt(0, -1);
    e.setInt(1, common.Commands.S_P_T_FRIENDS);
    e.setString(0, text);
    synchronized (server) {
      for (int i = 0; i < account.friends.size() && i < 120; i++)
        e.setString(i + 1, account.friends.get(i));
    }
    return e;
  }

  /** 960/961: i0 user id, b0 hiding and hiding from admins, s0 nickname. */
  NithEvent adminRoomRecord(int type) {
    NithEvent e = new NithEvent(type);
    e.setInt(0, userID);
    e.setByte(0, Bitwise.booleans2Bits(account.hiding, account.hiding));
    e.setString(0, nick);
    return e;
  }

  void addTable(int tableID) {
    synchronized (tables) {
      tables.add(tableID);
    }
  }

  void removeTable(int tableID) {
    synchronized (tables) {
      tables.remove(tableID);
    }
  }

  void clearTables() {
    synchronized (tables) {
      tables.clear();
    }
  }

  String tableList() {
    synchronized (tables) {
      StringBuilder sb = new StringBuilder();
      for (Integer t : tables)
        sb.append(sb.length() > 0 ? ", " : "").append(t);
      return sb.toString();
    }
  }

  // Chat.

  private static byte withSmileys(byte style) {
    return (byte) (style | 8);
  }

  /**
   * 3010 -> 1003 to the others in the lobby: i0 user id, s0 nickname, s1 text, b0 b1 colours, b2
   * style (smileys on), b3 1 from an admin. Only gold members are heard.
   */
  private void lobbyChat(NithEvent e) {
    String text = e.getString(0);
    if (text == null)
      return;
    server.checkSwearing(this, text);
    server.copyToListeners("/nickname " + nick, nick, text, e.getByte(0), e.getByte(1));
    server.copyToListeners("/lobi=" + lobby.number, nick, text, e.getByte(0), e.getByte(1));
    if (account.serverMuted || !account.gold)
      return;
    NithEvent r = new NithEvent(1003);
    r.setInt(0, userID);
    r.setString(0, nick);
    r.setString(1, text);
    r.setByte(0, e.getByte(0));
    r.setByte(1, e.getByte(1));
    r.setByte(2, withSmileys(e.getByte(2)));
    r.setByte(3, admin);
    lobby.sendToOthers(r, this);
  }

  /** 3011, before the tables get it: swearing and listening admins; false if the player is muted. */
  private boolean tableChat(NithEvent e) {
    String text = e.getString(0);
    server.checkSwearing(this, text);
    server.copyToListeners("/nickname " + nick, nick, "[" + e.getDestination() + "] " + text, e.getByte(0), e.getByte(1));
    server.copyToListeners("/masa=" + e.getDestination() + ":lobi=" + lobby.number, nick, text, e.getByte(0), e.getByte(1));
    return !account.serverMuted;
  }

  /** 3012, admin room -> 1005 to the other admins (as 1003, b3 = 1). */
  private void roomChat(NithEvent e) {
    if (!admin || e.getString(0) == null)
      return;
    NithEvent r = new NithEvent(1005);
    r.setInt(0, userID);
    r.setString(0, nick);
    r.setString(1, e.getString(0));
    r.setByte(0, e.getByte(0));
    r.setByte(1, e.getByte(1));
    r.setByte(2, withSmileys(e.getByte(2)));
    r.setByte(3, 1);
    for (PlayerConnection a : server.adminsInLobbies())
      if (a != this)
        a.send(r);
  }

  /**
   * 3013 (s0 to, s1 text) -> 1006 to the receiver (s0 sender, s1 text, b0..b2 as sent, b3 1 from
   * an admin), or 1041 to the sender (b0 reason, s0 receiver): 1 not online, 2 muted by the
   * receiver, 3 yourself, 4 denied by the receiver, 5 the receiver closed private chat. Admins
   * are not refused for 2, 4 and 5.
   */
  private void privateChat(NithEvent e) {
    String to = e.getString(0);
    String text = e.getString(1);
    if (to == null || text == null)
      return;
    server.checkSwearing(this, text);
    server.copyToListeners("/nickname " + nick, nick, "[-> " + to + "] " + text, e.getByte(0), e.getByte(1));
    if (account.serverMuted)
      return;
    PlayerConnection receiver = server.findByNick(to);
    int reason = 0;
    synchronized (server) {
      if (GameServer.same(to, nick))
        reason = NithEvent.TALKING_TO_YOURSELF;
      else if (receiver == null || receiver.lobby == null)
        reason = NithEvent.RECEIVER_IS_AUTOPLAYER;
      else if (!admin) {
        Account ra = receiver.account;
        boolean[] options = Bitwise.bits2Booleans(ra.options[0]);
        if (GameServer.contains(ra.muted, nick))
          reason = NithEvent.SENDER_IS_IN_MUTE_LIST;
        else if (GameServer.contains(ra.denied, nick))
          reason = NithEvent.SENDER_IS_NOT_AUTHORIZED;
        else if (!options[0] || !options[2])
          reason = NithEvent.RECEIVER_CLOSED_CHAT;
      }
    }
    if (reason != 0) {
      NithEvent r = new NithEvent(1041);
      r.setByte(0, reason);
      r.setString(0, to);
      send(r);
      return;
    }
    NithEvent r = new NithEvent(1006);
    r.setString(0, nick);
    r.setString(1, text);
    r.setByte(0, e.getByte(0));
    r.setByte(1, e.getByte(1));
    r.setByte(2, withSmileys(e.getByte(2)));
    r.setByte(3, admin);
    receiver.send(r);
  }

  /** 3014 (s0 about whom, s1 text) -> 1040 (s0 thanks) and 2026 to the admins (s0 "nick|whom: text"). */
  private void complain(NithEvent e) {
    NithEvent r = new NithEvent(1040);
    r.setString(0, "Şikayetiniz yöneticilere iletildi. Teşekkür ederiz.");
    send(r);
    NithEvent a = new NithEvent(2026);
    a.setString(0, nick + "|" + e.getString(0) + ": " + e.getString(1));
    server.sendToAdmins(a, null);
  }

  /** 3015/3016 (s0 nickname) -> 1021/1022 (s0); kept for the next lobby join (1020). */
  private void mute(String who, boolean on) {
    if (who == null)
      return;
    synchronized (server) {
      if (on && !GameServer.contains(account.muted, who) && account.muted.size() < 127)
        account.muted.add(who);
      if (!on)
        GameServer.remove(account.muted, who);
    }
    NithEvent r = new NithEvent(on ? 1021 : 1022);
    r.setString(0, who);
    send(r);
  }

  /** 3017 (s0 nickname) -> 1015: b0 PLAYER_* code, s0 the text. */
  private void find(String who) {
    NithEvent r = new NithEvent(1015);
    int[] code = new int[1];
    r.setString(0, whereIs(who == null ? "" : who.trim(), code));
    r.setByte(0, code[0]);
    send(r);
  }

  /** Where the player is, as a text; code[0] gets the NithEvent.PLAYER_* code. */
  String whereIs(String who, int[] code) {
    PlayerConnection p = server.findByNick(who);
    Lobby l = p == null ? null : p.lobby;
    if (p == null) {
      code[0] = NithEvent.PLAYER_NOT_FOUND;
      return who + " adlı oyuncu oyunda değil.";
    }
    if (l == null) {
      code[0] = NithEvent.PLAYER_NOT_AVAILABLE;
      return p.nick + " şu anda bir lobide değil.";
    }
    if (p.account.hiding && !admin) {
      code[0] = NithEvent.PLAYER_HIDING;
      return p.nick + " kendini gizliyor.";
    }
    code[0] = NithEvent.PLAYER_FOUND;
    String tableList = p.tableList();
    String text = p.nick + " " + l.name + " lobisinde.";
    if (tableList.length() > 0)
      text += " Masalar: " + tableList + ".";
    return text;
  }

  /** 3021 (b0 picture) -> 1023 to the lobby (i0 user id, b0 picture). */
  private void changeAvatar(byte index) {
    account.avatar = index;
    NithEvent r = new NithEvent(1023);
    r.setInt(0, userID);
    r.setByte(0, index);
    lobby.sendToLobby(r);
  }

  /** For admins (/a.o.bilgi): who the player is and where. */
  String info() {
    Account a = account;
    Lobby l = lobby;
    String ip = socket.getInetAddress() == null ? "?" : socket.getInetAddress().getHostAddress();
    List<String> paid = new ArrayList<String>();
    if (a.gold)
      paid.add("gold");
    if (a.premium)
      paid.add("premium");
    if (a.privateTable)
      paid.add("özel masa");
    return nick + " (" + a.login + ", no " + userID + "): "
        + "lobi " + (l == null ? "-" : l.name)
        + ", masalar " + (tableList().length() == 0 ? "-" : tableList())
        + ", puan " + rating
        + ", oyun " + ratedGames
        + (paid.isEmpty() ? "" : ", " + paid)
        + "; bağlandı " + date(connectedAt)
        + ", " + ip + ", " + os + ", " + (inExe ? "exe" : "applet")
        + ", anahtar " + uniqueKey
        + (a.serverMuted ? ", susturuldu" : "")
        + (a.hiding ? ", gizli" : "");
  }
}
