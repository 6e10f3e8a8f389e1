/*
 * Part of the stand-in game server (see GameServer): one registered user, as read from
 * data/users.txt and data/nicknames.txt, with everything the user changes while the server runs
 * (kept in memory only).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

class Account {

  static final long DAY_MS = 24L * 60 * 60 * 1000;

  // From users.txt.
  String login;
  String password;
  int userID;
  /** 0 for a player; 1 an admin who may act on admins too, 2 an admin who may not. */
  int adminType;
  /** Info, listen, kick, kick forever (ban), mute, unmute, chat session, see invisible admins. */
  boolean[] adminRights = new boolean[8];
  /** Chat to all, to a player, to a table, to a lobby. */
  boolean[] adminChatRights = new boolean[4];
  int rating;
  int ratedGames;
  int[] places = new int[4];
  boolean girl;
  boolean man;

  // Paid features: false for everyone; only a test's call (GameServer.setGold etc.) sets them.
  boolean gold;
  boolean premium;
  boolean privateTable;

  // The five nickname slots (null = empty) and the slot used last.
  String[] nicknames = new String[5];
  int lastSlot = 0;

  /** The general options as 3022 sends them (b0..b4); these are the client's defaults. */
  byte[] options = {0x37, 0, 0, -1, -1};
  /** Play direction (3023/1031): 1 clockwise, 2 counter-clockwise. */
  byte direction = 1;
  byte avatar = 0;
  /** Nicknames this user muted (3015), and nicknames whose private messages this user denied (3024). */
  List<String> muted = new ArrayList<String>();
  List<String> denied = new ArrayList<String>();
  /** Friends of a private table owner (/arkadas). */
  List<String> friends = new ArrayList<String>();
  /** Hidden in the lobby (/gizle); an admin so hidden is hidden from admins too. */
  boolean hiding;
  /** Muted for everyone by an admin (/a.o.seskis --hepsi): nothing this user says is passed on. */
  boolean serverMuted;

  // The private table's properties (/ozelmasa), the id kept for it (0 for none) and whether it is open.
  String tableName;
  int maxSpectators = -1;
  boolean tableHidden;
  boolean tableChat = true;
  boolean spectatorChat = true;
  boolean autoOpen;
  long tableExpireAt;
  int privateTableID;
  boolean privateTableOpen;

  // Knowledge contest.
  int quizPoints;
  String quizNick;

  // Ban (/a.kick --login): until this time, with the admin's reason.
  long bannedUntil;
  String banReason;

  boolean isAdmin() {
    return adminType > 0;
  }

  /** A private table bought (privateTable) and not expired. */
  boolean hasPrivateTable() {
    return privateTable && tableExpireAt > System.currentTimeMillis();
  }

  /**
   * One line of users.txt: login | password | user id | admin type | admin rights (8 flags) |
   * admin chat rights (4 flags) | rating | rated games | 1st,2nd,3rd,4th places | gender (m, f or -).
   */
  static Account parse(String line) {
    String[] f = line.split("\\|", -1);
    if (f.length < 10)
      throw new IllegalArgumentException("users.txt: 10 fields needed: " + line);
    Account a = new Account();
    a.login = f[0].trim();
    a.password = f[1].trim();
    a.userID = Integer.parseInt(f[2].trim());
    a.adminType = Integer.parseInt(f[3].trim());
    a.adminRights = flags(f[4].trim(), 8);
    a.adminChatRights = flags(f[5].trim(), 4);
    a.rating = Integer.parseInt(f[6].trim());
    a.ratedGames = Integer.parseInt(f[7].trim());
    String[] p = f[8].split(",");
    for (int i = 0; i < 4 && i < p.length; i++)
      a.places[i] = Integer.parseInt(p[i].trim());
    String gender = f[9].trim();
    a.girl = gender.equals("f");
    a.man = gender.equals("m");
    return a;
  }

  /** "1101" gives true, true, false, true. */
  private static boolean[] flags(String s, int n) {
    boolean[] b = new boolean[n];
    for (int i = 0; i < n && i < s.length(); i++)
      b[i] = s.charAt(i) == '1';
    return b;
  }

  static byte bits(boolean[] b) {
    int v = 0;
    for (int i = 0; i < b.length && i < 8; i++)
      if (b[i])
        v |= 1 << i;
    return (byte) v;
  }
}
