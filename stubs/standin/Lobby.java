/*
 * Part of the stand-in game server (see GameServer): one lobby, its players, its tables (Tables)
 * and its knowledge contest (Quiz).
 */
package standin;

import common.NithEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Lobby implements LobbyRoom {

  final GameServer server;
  /** 1-based, as the client numbers lobbies. */
  final int number;
  final String name;
  final boolean selectable;
  final List<PlayerConnection> members = new CopyOnWriteArrayList<PlayerConnection>();
  final Tables tables;
  final Quiz quiz;

  Lobby(GameServer server, int number, String name, boolean selectable) {
    this.server = server;
    this.number = number;
    this.name = name;
    this.selectable = selectable;
    this.tables = new Tables(this);
    this.quiz = new Quiz(server, this);
  }

  // LobbyRoom, for the tables.

  public void sendToLobby(NithEvent e) {
    trackTables(e);
    for (PlayerConnection c : members)
      c.send(e);
  }

  public Member findMember(int userID) {
    for (PlayerConnection c : members)
      if (c.userID == userID)
        return c;
    return null;
  }

  public Member findMember(String nick) {
    for (PlayerConnection c : members)
      if (GameServer.same(c.nick, nick))
        return c;
    return null;
  }

  void sendToOthers(NithEvent e, PlayerConnection except) {
    for (PlayerConnection c : members)
      if (c != except)
        c.send(e);
  }

  /**
   * The player enters this lobby: 1002, its saved options (1030, 1031), mute list (1020), the
   * players (1010, 1011 each, own record included, 1012), the tables (1101, then the tables'
   * 1102s and 1032, then 1104); then the private table (998, or 999 with a warning when it
   * expires within three days; friends) and the admin room (960). The others get 1013, admins 961.
   * A private table set to open by itself (auto open) is opened then, unless it is open already.
   */
  void join(PlayerConnection c) {
    Account a = c.account;
    synchronized (server) {
      c.lobby = this;
      NithEvent e = new NithEvent(1002);
      e.setByte(0, number);
      c.send(e);

      e = new NithEvent(1030);
      for (int i = 0; i < a.options.length; i++)
        e.setByte(i, a.options[i]);
      c.send(e);

      e = new NithEvent(1031);
      e.setByte(0, a.direction);
      c.send(e);

      e = new NithEvent(1020);
      for (int i = 0; i < a.muted.size() && i < 127; i++)
        e.setString(i, a.muted.get(i));
      c.send(e);

      c.send(new NithEvent(1010));
      for (PlayerConnection m : members)
        c.send(m.playerData(1011));
      members.add(c);
      c.send(c.playerData(1011));
      c.send(new NithEvent(1012));
      sendToOthers(c.playerData(1013), c);
      c.send(new NithEvent(1101));
    }

    tables.sendTables(c);

    synchronized (server) {
      c.send(new NithEvent(1104));
      if (a.hasPrivateTable()) {
        c.send(c.privateTableEvent(a.tableExpireAt - System.currentTimeMillis() < 3 * Account.DAY_MS ? 999 : 998));
        c.send(c.friendsEvent(null));
      }
      if (c.admin) {
        for (PlayerConnection admin : server.adminsInLobbies())
          c.send(admin.adminRoomRecord(960));
        NithEvent joined = c.adminRoomRecord(961);
        for (PlayerConnection admin : server.adminsInLobbies())
          if (admin != c)
            admin.send(joined);
      }
    }
    if (a.hasPrivateTable() && a.autoOpen && !a.privateTableOpen)
      openPrivateTable(c);
  }

  /** Opens the player's private table here with its properties (/masamiac, auto open). */
  void openPrivateTable(PlayerConnection c) {
    Account a = c.account;
    tables.openPrivateTable(c, a.privateTableID, a.tableName, a.maxSpectators, a.tableHidden, a.tableChat, a.spectatorChat);
  }

  /**
   * The player leaves this lobby (reason as 1014 b0: 0 exit, 1 changed lobby, 2 dropped, 3
   * expired): its tables first (a dropped connection pauses its game), then the contest; the
   * others get 1014, admins 962.
   */
  void leave(PlayerConnection c, int reason) {
    tables.leave(c, reason >= 2 && !c.ending);
    synchronized (server) {
      quiz.leave(c);
      members.remove(c);
      c.lobby = null;
      c.clearTables();
      NithEvent e = new NithEvent(1014);
      e.setInt(0, c.userID);
      e.setByte(0, reason);
      sendToLobby(e);
      if (c.admin) {
        NithEvent left = new NithEvent(962);
        left.setInt(0, c.userID);
        for (PlayerConnection admin : server.adminsInLobbies())
          admin.send(left);
      }
    }
  }

  /**
   * Keeps, from the lobby's copies of the table events, which tables each player sits at or
   * watches (for find and admin info), and whether a private table is open.
   */
  private void trackTables(NithEvent e) {
    int type = e.getEventType();
    if (type == 1110) {
      boolean ratingLimited = (e.getByte(1) & 4) != 0;
      PlayerConnection creator = (PlayerConnection) findMember(e.getInt(ratingLimited ? 3 : 1));
      if (creator == null)
        return;
      creator.addTable(e.getInt(0));
      boolean privateTable = (e.getByte(2) & 1) != 0;
      if (privateTable && creator.account.privateTable) {
        synchronized (server) {
          creator.account.privateTableOpen = true;
        }
      }
    } else if (type == 1111) {
      int tableID = e.getInt(0);
      for (PlayerConnection c : members) {
        c.removeTable(tableID);
        synchronized (server) {
          if (c.account.privateTableID == tableID)
            c.account.privateTableOpen = false;
        }
      }
    } else if (type >= 1150 && type <= 1155) {
      PlayerConnection c = (PlayerConnection) findMember(e.getInt(1));
      if (c == null)
        return;
      if (type == 1150 || type == 1153)
        c.addTable(e.getInt(0));
      else if (type == 1151 || type == 1155)
        c.removeTable(e.getInt(0));
    }
  }

  /** The players of this lobby, for messages to everyone. */
  List<PlayerConnection> snapshot() {
    return new ArrayList<PlayerConnection>(members);
  }
}
