/*
 * Part of the stand-in game server: the plain game server the Okey client talks to (port 2532 by
 * default). It reads its users, nicknames, lobbies, contest questions and swear words from a data
 * folder (users.txt, nicknames.txt, lobbies.txt, questions.txt, swearwords.txt); everything changed
 * while it runs stays in memory. One thread per client connection (PlayerConnection); each lobby
 * (Lobby) hands the table events to its Tables. Locking: the server object guards the shared
 * state; the tables are never called while holding it.
 */
package standin;

import common.NithEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GameServer {

  static final Locale TR = new Locale("tr");

  private final ServerSocket serverSocket;
  /** The files the update server serves, whose MD5 total goes in 5000 (the version check). */
  final File servedFolder;

  final List<Account> accounts = new ArrayList<Account>();
  /** Lobby i is lobbies.get(i - 1); the client numbers lobbies from 1. */
  final List<Lobby> lobbies = new ArrayList<Lobby>();
  final List<String[]> questions = new ArrayList<String[]>();
  final List<String> swearwords = new ArrayList<String>();

  /** Every open connection, logged in or not. */
  final List<PlayerConnection> connections = new ArrayList<PlayerConnection>();
  /** Computers banned by an admin (unique key of 6000 -> until when). */
  final Map<String, Long> bannedComputers = new HashMap<String, Long>();
  /**
   * Admins listening to chat, by the title of the tab the copies go to: "/nickname X" (a player),
   * "/lobi=L" (a lobby), "/masa=T:lobi=L" (a table); titles in lower case.
   */
  final Map<String, Set<PlayerConnection>> listeners = new HashMap<String, Set<PlayerConnection>>();

  final Random random = new Random();
  final ScheduledExecutorService timer;
  private int connectionCount = 0;

  private GameServer(ServerSocket serverSocket, File dataFolder, File servedFolder) throws IOException {
    this.serverSocket = serverSocket;
    this.servedFolder = servedFolder;
    readData(dataFolder);
    timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "GameServer timer");
        t.setDaemon(true);
        return t;
      }
    });
    timer.scheduleAtFixedRate(new Runnable() {
      public void run() {
        tick();
      }
    }, 1, 1, TimeUnit.SECONDS);
  }

  /**
   * Starts listening on the port (0: any free port) on its own threads and returns. dataFolder
   * holds the data files; servedFolder the files the update server serves (for the version check).
   */
  public static GameServer start(int port, File dataFolder, File servedFolder) {
    try {
      ServerSocket ss = new ServerSocket(port);
      final GameServer server = new GameServer(ss, dataFolder, servedFolder);
      StandIns.daemon("GameServer " + ss.getLocalPort(), new Runnable() {
        public void run() {
          server.acceptLoop();
        }
      });
      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  /** Stops listening and closes every connection. */
  public void stop() {
    try {
      serverSocket.close();
    } catch (IOException e) {
    }
    timer.shutdownNow();
    List<PlayerConnection> all;
    synchronized (this) {
      all = new ArrayList<PlayerConnection>(connections);
    }
    for (PlayerConnection c : all)
      c.closeSocket();
  }

  // Test hooks: the paid features are off for every user unless a test turns them on.

  /** Gold membership (lobby chat); the client learns it at its next login. */
  public void setGold(String login, boolean gold) {
    synchronized (this) {
      account(login).gold = gold;
    }
  }

  /**
   * Every hand is dealt from these tiles instead of a shuffle, seat 0 starting: the indicator, seat
   * 0's 15 tiles, seats 1 to 3's 14 each, then the centre from its top (null: shuffled again).
   */
  public void setDeal(int... tiles) {
    OkeyGame.givenTiles = tiles;
  }

  /**
   * How long the stand-in player takes for a move (1 s), a player may take before it takes over
   * (30 s), and the pause before the next hand (4 s).
   */
  public void setTimes(long computerMoveMs, long idleMs, long nextHandMs) {
    Tables.computerMoveMs = computerMoveMs;
    Tables.idleMs = idleMs;
    Tables.nextHandMs = nextHandMs;
  }

  /** How long a game paused for a player whose connection dropped waits for someone to take its seat (60 s). */
  public void setPauseTime(long pauseMs) {
    Tables.pauseMs = pauseMs;
  }

  /** Private tables have ids from here on: the owner's user id added. */
  static final int PRIVATE_TABLE_IDS = 10000;

  /** A private table for 30 days from now; the client learns it at its next lobby join. */
  public void setPrivateTable(String login, boolean privateTable) {
    setPrivateTable(login, privateTable, 30 * Account.DAY_MS);
  }

  /** A private table that expires this long from now (once past, it counts as none). */
  public void setPrivateTable(String login, boolean privateTable, long expiresInMs) {
    synchronized (this) {
      Account a = account(login);
      a.privateTable = privateTable;
      a.privateTableID = privateTable ? PRIVATE_TABLE_IDS + a.userID : 0;
      a.tableExpireAt = privateTable ? System.currentTimeMillis() + expiresInMs : 0;
      if (a.tableName == null)
        a.tableName = login;
    }
  }

  /** The quiz's times in seconds: first question after the first join, a question, between hints, between questions. */
  public static void setQuizSeconds(int firstQuestion, int question, int hintEvery, int pause) {
    Quiz.FIRST_QUESTION_DELAY = firstQuestion;
    Quiz.QUESTION_SECONDS = question;
    Quiz.HINT_EVERY = hintEvery;
    Quiz.PAUSE_SECONDS = pause;
  }

  private Account account(String login) {
    Account a = findAccount(login);
    if (a == null)
      throw new IllegalArgumentException("no user " + login);
    return a;
  }

  private void acceptLoop() {
    while (!serverSocket.isClosed()) {
      try {
        Socket s = serverSocket.accept();
        PlayerConnection c;
        synchronized (this) {
          c = new PlayerConnection(this, s, ++connectionCount);
          connections.add(c);
        }
        StandIns.daemon("GameServer connection " + s.getRemoteSocketAddress(), c);
      } catch (IOException e) {
        // closed by stop()
      }
    }
  }

  /** The connection has ended: forget it and what it was doing. */
  synchronized void removeConnection(PlayerConnection c) {
    connections.remove(c);
    for (Set<PlayerConnection> s : listeners.values())
      s.remove(c);
  }

  private void tick() {
    try {
      for (Lobby l : lobbies)
        l.quiz.tick();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  // Look-ups.

  static boolean same(String a, String b) {
    return a != null && b != null && a.toLowerCase(TR).equals(b.toLowerCase(TR));
  }

  static boolean contains(List<String> list, String s) {
    for (String x : list)
      if (same(x, s))
        return true;
    return false;
  }

  static void remove(List<String> list, String s) {
    for (int i = list.size() - 1; i >= 0; i--)
      if (same(list.get(i), s))
        list.remove(i);
  }

  synchronized Account findAccount(String login) {
    for (Account a : accounts)
      if (same(a.login, login))
        return a;
    return null;
  }

  /** The account that registered this nickname, or null. */
  synchronized Account findNicknameOwner(String nick) {
    for (Account a : accounts)
      for (String n : a.nicknames)
        if (same(n, nick))
          return a;
    return null;
  }

  /** The connection of a logged-in user, or null. */
  synchronized PlayerConnection findByLogin(String login) {
    for (PlayerConnection c : connections)
      if (c.account != null && !c.ending && same(c.account.login, login))
        return c;
    return null;
  }

  /** The connection that chose this nickname (3007), or null. */
  synchronized PlayerConnection findByNick(String nick) {
    for (PlayerConnection c : connections)
      if (c.nick != null && !c.ending && same(c.nick, nick))
        return c;
    return null;
  }

  synchronized PlayerConnection findByID(int connectionID) {
    for (PlayerConnection c : connections)
      if (c.id == connectionID)
        return c;
    return null;
  }

  /** The lobby with this number (1-based), or null. */
  Lobby lobby(int number) {
    if (number < 1 || number > lobbies.size())
      return null;
    return lobbies.get(number - 1);
  }

  /** The admins now in a lobby: the admin room. */
  synchronized List<PlayerConnection> adminsInLobbies() {
    List<PlayerConnection> list = new ArrayList<PlayerConnection>();
    for (PlayerConnection c : connections)
      if (c.admin && c.lobby != null && !c.ending)
        list.add(c);
    return list;
  }

  /** Sends to every admin online (logged in), except one (null for none). */
  void sendToAdmins(NithEvent e, PlayerConnection except) {
    List<PlayerConnection> list = new ArrayList<PlayerConnection>();
    synchronized (this) {
      for (PlayerConnection c : connections)
        if (c.admin && c != except)
          list.add(c);
    }
    for (PlayerConnection c : list)
      c.send(e);
  }

  /** True if the line contains a word of swearwords.txt. */
  boolean isSwearing(String line) {
    if (line == null)
      return false;
    String l = line.toLowerCase(TR);
    for (String w : swearwords)
      if (l.contains(w))
        return true;
    return false;
  }

  /** 1009 to the admins when a line swears: s0 "nick|line". */
  void checkSwearing(PlayerConnection c, String line) {
    if (isSwearing(line)) {
      NithEvent e = new NithEvent(1009);
      e.setString(0, c.nick + "|" + line);
      sendToAdmins(e, null);
    }
  }

  // Admins listening to chat (see listeners).

  synchronized void listen(String title, PlayerConnection admin, boolean on) {
    String key = title.toLowerCase(TR);
    Set<PlayerConnection> s = listeners.get(key);
    if (s == null) {
      s = new HashSet<PlayerConnection>();
      listeners.put(key, s);
    }
    if (on)
      s.add(admin);
    else
      s.remove(admin);
  }

  /** Stops every listening of this admin whose title starts so. */
  synchronized void stopListening(String titlePrefix, PlayerConnection admin) {
    for (Map.Entry<String, Set<PlayerConnection>> en : listeners.entrySet())
      if (en.getKey().startsWith(titlePrefix.toLowerCase(TR)))
        en.getValue().remove(admin);
  }

  /** Copies a chat line to the admins listening under this title: 2003 s0 title, s1 sender, s2 text. */
  void copyToListeners(String title, String sender, String text, byte bg, byte fg) {
    List<PlayerConnection> admins;
    synchronized (this) {
      Set<PlayerConnection> s = listeners.get(title.toLowerCase(TR));
      if (s == null || s.isEmpty())
        return;
      admins = new ArrayList<PlayerConnection>(s);
    }
    NithEvent e = new NithEvent(2003);
    e.setString(0, title);
    e.setString(1, sender);
    e.setString(2, text);
    e.setByte(0, bg);
    e.setByte(1, fg);
    for (PlayerConnection a : admins)
      a.send(e);
  }

  // Data files.

  private void readData(File folder) throws IOException {
    for (String line : lines(new File(folder, "users.txt")))
      accounts.add(Account.parse(line));
    for (String line : lines(new File(folder, "nicknames.txt"))) {
      String[] f = line.split("\\|", -1);
      Account a = findAccount(f[0].trim());
      if (a == null)
        throw new IllegalArgumentException("nicknames.txt: no user " + f[0]);
      for (int i = 1; i < f.length && i <= 5; i++)
        a.nicknames[i - 1] = f[i].trim().length() == 0 ? null : f[i].trim();
    }
    int number = 1;
    for (String line : lines(new File(folder, "lobbies.txt"))) {
      String[] f = line.split("\\|", -1);
      boolean selectable = f.length < 2 || !f[1].trim().equals("0");
      lobbies.add(new Lobby(this, number++, f[0].trim(), selectable));
    }
    for (String line : lines(new File(folder, "questions.txt"))) {
      String[] f = line.split("\\|", -1);
      if (f.length >= 2 && f[1].trim().length() > 0)
        questions.add(new String[] {f[0].trim(), f[1].trim()});
    }
    for (String line : lines(new File(folder, "swearwords.txt")))
      swearwords.add(line.trim().toLowerCase(TR));
  }

  /** The lines of a UTF-8 text file, without empty lines and # comments; none if it is missing. */
  static List<String> lines(File f) throws IOException {
    List<String> list = new ArrayList<String>();
    if (!f.isFile())
      return list;
    BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
    try {
      String line;
      while ((line = r.readLine()) != null) {
        if (line.trim().length() > 0 && !line.trim().startsWith("#"))
          list.add(line);
      }
    } finally {
      r.close();
    }
    return list;
  }
}
