/*
 * Part of the stand-in game server (see GameServer): one slash command (3400: s0 the text, i0
 * the chat panel it came from, i1 a table id; b0..b3 chat colours and style for the admin chat
 * commands). Answers are 1900: i0 that chat panel, i1 a Commands code, s0 the text.
 *
 * Admin commands (admins only, each needs its right from users.txt):
 *   /a.kick --rumuz LOGIN | --takmaisim NICK [--login] [--bilgisayar] [--ay N] [--gun N]
 *           [--saat N] [--dakika N] [--neden "..."]      kick (1953), with a time: ban the login
 *                                                        and/or the computer
 *   /a.o.bilgi --takmaisim NICK                          information on the player
 *   /a.o.dinle --takmaisim NICK, /a.o.chat --baslat|--durdur [--takmaisim NICK]
 *                                                        copy the player's chat (2003 "/nickname NICK")
 *   /a.o.chat --takmaisim NICK --mesaj "..." [--pencere] to the player (1003, or 1006 with --pencere)
 *   /a.o.seskis --hepsi --takmaisim NICK, /a.o.sesac ... nobody hears the player / hears again
 *   /a.h.chat --mesaj "..." [--pencere]                 to everyone
 *   /a.l.chat --lobi L --mesaj "..." | --baslat | --durdur       to a lobby / copy its chat
 *   /a.m.chat --masa T --lobi L --mesaj "..." | --baslat | --durdur  to a table / copy its chat
 * Private table commands (owners of a private table):
 *   /masamiac, /ozelmasa --isim "N" --max K --gizle|--gizleme --masa_chat_acik|--masa_chat_kapali
 *   --izleyici_chat_acik|--izleyici_chat_kapali --otamatik_ac|--otamatik_acma, /gizle, /gizleme,
 *   /arkadas --ekle|--cikart|--bul "NICK", /kick "NICK"
 */
package standin;

import common.Commands;
import common.NithEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommandHandler {

  private final PlayerConnection c;
  private final GameServer server;
  private final NithEvent event;
  private final int chatPanel;
  /** The command, in lower case, e.g. "/a.kick". */
  private String name = "";
  /** The --options in order, each with its value ("" if none): the words up to the next option. */
  private final Map<String, String> options = new LinkedHashMap<String, String>();
  /** The words before the first option. */
  private final List<String> arguments = new ArrayList<String>();

  CommandHandler(PlayerConnection c, NithEvent e) {
    this.c = c;
    this.server = c.server;
    this.event = e;
    // A panel id of -107 cannot be sent in an int slot (see NithEvent); -1 means the lobby's.
    this.chatPanel = e.getInt(0) == -107 ? -1 : e.getInt(0);
    parse(e.getString(0) == null ? "" : e.getString(0));
  }

  /**
   * Splits the text into words; "..." is one word, in which \" stands for a quote (as
   * ClientContextManager.stripQuationMark writes it).
   */
  private void parse(String text) {
    String option = null;
    int i = 0;
    boolean first = true;
    while (i < text.length()) {
      if (Character.isWhitespace(text.charAt(i))) {
        i++;
        continue;
      }
      StringBuilder word = new StringBuilder();
      boolean quoted = text.charAt(i) == '"';
      if (quoted) {
        i++;
        while (i < text.length() && text.charAt(i) != '"') {
          if (text.charAt(i) == '\\' && i + 1 < text.length())
            i++;
          word.append(text.charAt(i++));
        }
        i++;
      } else {
        while (i < text.length() && !Character.isWhitespace(text.charAt(i)))
          word.append(text.charAt(i++));
      }
      String w = word.toString();
      if (first) {
        name = w.toLowerCase(GameServer.TR);
        first = false;
      } else if (!quoted && w.startsWith("--")) {
        option = w.substring(2).toLowerCase(GameServer.TR);
        options.put(option, "");
      } else if (option == null) {
        arguments.add(w);
      } else {
        String v = options.get(option);
        options.put(option, v.length() == 0 ? w : v + " " + w);
      }
    }
  }

  private boolean has(String option) {
    return options.containsKey(option);
  }

  private String value(String option) {
    String v = options.get(option);
    return v == null || v.length() == 0 ? null : v;
  }

  /** The option as a number; -1 if it is missing or not a number. */
  private int number(String option) {
    try {
      return Integer.parseInt(value(option).trim());
    } catch (RuntimeException e) {
      return -1;
    }
  }

  private void reply(int code, String text) {
    NithEvent r = new NithEvent(1900);
    r.setInt(0, chatPanel);
    r.setInt(1, code);
    r.setString(0, text);
    c.send(r);
  }

  private void fail(String text) {
    reply(Commands.S_COMMAND_FAILED, text);
  }

  private void notAllowed() {
    fail("Bu komut için yetkiniz yok.");
  }

  private void unknown() {
    fail("Bilinmeyen komut: " + event.getString(0));
  }

  void run() {
    if (name.startsWith("/a.")) {
      if (!c.admin)
        unknown();
      else
        admin();
    } else if (name.equals("/masamiac") || name.equals("/ozelmasa") || name.equals("/gizle")
        || name.equals("/gizleme") || name.equals("/arkadas") || name.equals("/kick")) {
      privateTable();
    } else {
      unknown();
    }
  }

  // Admin commands.

  private boolean right(int i) {
    return c.account.adminRights[i];
  }

  private boolean chatRight(int i) {
    return c.account.adminChatRights[i];
  }

  private void admin() {
    if (name.equals("/a.kick"))
      kick();
    else if (name.equals("/a.o.bilgi"))
      playerInfo();
    else if (name.equals("/a.o.dinle"))
      listenToPlayer(true, 1);
    else if (name.equals("/a.o.chat"))
      chatWithPlayer();
    else if (name.equals("/a.o.seskis"))
      muteForAll(true);
    else if (name.equals("/a.o.sesac"))
      muteForAll(false);
    else if (name.equals("/a.h.chat"))
      chatToAll();
    else if (name.equals("/a.l.chat"))
      chatToLobby();
    else if (name.equals("/a.m.chat"))
      chatToTable();
    else
      unknown();
  }

  /** The connection of --takmaisim; answers the failure itself when there is none. */
  private PlayerConnection target() {
    String nick = value("takmaisim");
    PlayerConnection p = nick == null ? null : server.findByNick(nick);
    if (p == null || p.account == null)
      fail("Oyuncu bulunamadı: " + nick);
    return p;
  }

  /** Only an admin of type 1 may act on another admin. */
  private boolean mayActOn(Account a) {
    return !a.isAdmin() || c.account.adminType == 1;
  }

  private void kick() {
    if (!right(2)) {
      notAllowed();
      return;
    }
    Account a;
    PlayerConnection p;
    String who;
    if (value("rumuz") != null) {
      who = value("rumuz");
      a = server.findAccount(who);
      p = server.findByLogin(who);
    } else {
      who = value("takmaisim");
      p = who == null ? null : server.findByNick(who);
      a = p != null ? p.account : (who == null ? null : server.findNicknameOwner(who));
    }
    if (a == null) {
      fail("Oyuncu bulunamadı: " + who);
      return;
    }
    if (a == c.account || !mayActOn(a)) {
      notAllowed();
      return;
    }
    long minutes = 0;
    if (number("ay") > 0)
      minutes += number("ay") * 30L * 24 * 60;
    if (number("gun") > 0)
      minutes += number("gun") * 24L * 60;
    if (number("saat") > 0)
      minutes += number("saat") * 60L;
    if (number("dakika") > 0)
      minutes += number("dakika");
    boolean ban = minutes > 0 && (has("login") || has("bilgisayar"));
    if (ban && !right(3)) {
      notAllowed();
      return;
    }
    if (!ban && p == null) {
      fail(who + " oyunda değil.");
      return;
    }
    String reason = value("neden");
    long until = System.currentTimeMillis() + minutes * 60000L;
    if (ban) {
      synchronized (server) {
        if (has("login")) {
          a.bannedUntil = until;
          a.banReason = reason;
        }
        if (has("bilgisayar") && p != null && p.uniqueKey != null)
          server.bannedComputers.put(p.uniqueKey, until);
      }
    }
    String result = who + " oyundan atıldı.";
    if (p == null)
      result = "";
    if (ban)
      result += " Yasak bitişi: " + PlayerConnection.date(until) + ".";
    if (p != null) {
      String text = "Bir yönetici sizi oyundan attı.";
      if (reason != null)
        text += " Sebep: " + reason + (reason.endsWith(".") ? "" : ".");
      if (ban)
        text += " Yasak bitişi: " + PlayerConnection.date(until) + ".";
      p.kick(text);
    }
    reply(Commands.S_COMMAND_SUCCESSFULL, result.trim());
  }

  private void playerInfo() {
    if (!right(0)) {
      notAllowed();
      return;
    }
    PlayerConnection p = target();
    if (p != null)
      reply(Commands.S_A_PLAYER_INFO, p.info());
  }

  /** Copy the player's chat lines to me (2003, tab "/nickname NICK"); right: listen or chat session. */
  private void listenToPlayer(boolean on, int rightNeeded) {
    if (!right(rightNeeded)) {
      notAllowed();
      return;
    }
    if (!on && value("takmaisim") == null) {
      server.stopListening("/nickname ", c);
      reply(Commands.S_A_SHOW_CHAT, "Oyuncu dinlemeleri durduruldu.");
      return;
    }
    PlayerConnection p = target();
    if (p == null)
      return;
    if (on && !mayActOn(p.account)) {
      notAllowed();
      return;
    }
    server.listen("/nickname " + p.nick, c, on);
    if (on)
      reply(Commands.S_A_SHOW_CHAT, p.nick + " dinleniyor.");
    else
      reply(Commands.S_A_SHOW_CHAT, p.nick + " artık dinlenmiyor.");
  }

  private void chatWithPlayer() {
    if (has("baslat") || has("durdur")) {
      listenToPlayer(has("baslat"), 6);
      return;
    }
    if (!chatRight(1)) {
      notAllowed();
      return;
    }
    PlayerConnection p = target();
    String text = value("mesaj");
    if (p != null && text != null)
      p.send(adminLine(has("pencere") ? 1006 : 1003, text));
  }

  private void muteForAll(boolean mute) {
    if (!right(mute ? 4 : 5)) {
      notAllowed();
      return;
    }
    PlayerConnection p = target();
    if (p == null)
      return;
    if (!mayActOn(p.account)) {
      notAllowed();
      return;
    }
    synchronized (server) {
      p.account.serverMuted = mute;
    }
    reply(Commands.S_A_MUTE_UNMUTE_PLAYER, mute
        ? p.nick + " susturuldu."
        : p.nick + " artık konuşabilir.");
  }

  /**
   * A line from this admin: 1003/1004 (i0 0, s0 nickname, s1 text, b0..b2 as sent, b3 1 admin,
   * b4 1 to everyone) or 1006 (s0 nickname, s1 text, b0..b2, b3 1).
   */
  private NithEvent adminLine(int type, String text) {
    NithEvent r = new NithEvent(type);
    if (type == 1006) {
      r.setString(0, c.nick);
      r.setString(1, text);
    } else {
      r.setInt(0, 0);
      r.setString(0, c.nick);
      r.setString(1, text);
      r.setByte(4, 1);
    }
    r.setByte(0, event.getByte(0));
    r.setByte(1, event.getByte(1));
    r.setByte(2, (byte) (event.getByte(2) | 8));
    r.setByte(3, 1);
    return r;
  }

  private void chatToAll() {
    if (!chatRight(0)) {
      notAllowed();
      return;
    }
    String text = value("mesaj");
    if (text == null)
      return;
    NithEvent line = adminLine(has("pencere") ? 1006 : 1003, text);
    for (Lobby l : server.lobbies)
      for (PlayerConnection p : l.snapshot())
        p.send(line);
  }

  private Lobby lobbyOption() {
    Lobby l = server.lobby(number("lobi"));
    if (l == null)
      fail("Böyle bir lobi yok: " + value("lobi"));
    return l;
  }

  /** --baslat / --durdur: copy the chat of this tab title to me. */
  private boolean listenTo(String title) {
    if (!has("baslat") && !has("durdur"))
      return false;
    if (!right(1)) {
      notAllowed();
      return true;
    }
    server.listen(title, c, has("baslat"));
    reply(Commands.S_A_SHOW_CHAT, has("baslat")
        ? title + " dinleniyor."
        : title + " artık dinlenmiyor.");
    return true;
  }

  private void chatToLobby() {
    if (!chatRight(3)) {
      notAllowed();
      return;
    }
    Lobby l = lobbyOption();
    if (l == null || listenTo("/lobi=" + l.number))
      return;
    String text = value("mesaj");
    if (text == null)
      return;
    NithEvent line = adminLine(has("pencere") ? 1006 : 1003, text);
    for (PlayerConnection p : l.snapshot())
      p.send(line);
  }

  private void chatToTable() {
    if (!chatRight(2)) {
      notAllowed();
      return;
    }
    Lobby l = lobbyOption();
    if (l == null)
      return;
    int table = number("masa");
    if (table < 1 || table > 32767) {
      fail("Böyle bir masa yok: " + value("masa"));
      return;
    }
    if (listenTo("/masa=" + table + ":lobi=" + l.number))
      return;
    String text = value("mesaj");
    if (text == null)
      return;
    NithEvent line = adminLine(1004, text);
    line.setDestination(table);
    l.tables.sendToTable(table, line);
  }

  // Private table commands.

  private void privateTable() {
    Account a = c.account;
    if (!a.hasPrivateTable()) {
      fail("Özel masanız yok.");
      return;
    }
    Lobby l = c.lobby;
    if (name.equals("/masamiac")) {
      if (a.privateTableOpen) {
        fail("Özel masanız zaten açık: masa " + a.privateTableID);
        return;
      }
      l.openPrivateTable(c);
    } else if (name.equals("/ozelmasa")) {
      setProperties(a);
    } else if (name.equals("/gizle") || name.equals("/gizleme")) {
      hide(a, name.equals("/gizle"));
    } else if (name.equals("/arkadas")) {
      friends(a);
    } else if (name.equals("/kick")) {
      String who = arguments.isEmpty() ? null : join(arguments);
      if (who == null)
        fail("Kimi atmak istiyorsunuz?");
      else
        l.tables.kickFromPrivateTable(c, who);
    }
  }

  private static String join(List<String> words) {
    StringBuilder sb = new StringBuilder();
    for (String w : words)
      sb.append(sb.length() > 0 ? " " : "").append(w);
    return sb.toString();
  }

  /** /ozelmasa: the properties are kept; 998 again and 1900. */
  private void setProperties(Account a) {
    synchronized (server) {
      if (value("isim") != null)
        a.tableName = value("isim").length() > 30 ? value("isim").substring(0, 30) : value("isim");
      if (has("max"))
        a.maxSpectators = Math.max(-1, number("max"));
      if (has("gizle"))
        a.tableHidden = true;
      if (has("gizleme"))
        a.tableHidden = false;
      if (has("masa_chat_acik"))
        a.tableChat = true;
      if (has("masa_chat_kapali"))
        a.tableChat = false;
      if (has("izleyici_chat_acik"))
        a.spectatorChat = true;
      if (has("izleyici_chat_kapali"))
        a.spectatorChat = false;
      if (has("otamatik_ac"))
        a.autoOpen = true;
      if (has("otamatik_acma"))
        a.autoOpen = false;
    }
    c.send(c.privateTableEvent(998));
    reply(Commands.S_P_T_PRIVATE_TABLE, "Özel masanızın ayarları kaydedildi.");
  }

  /**
   * /gizle, /gizleme: 1121 to the lobby (i0 user id, b0 hiding, b1 hiding from admins: an admin who
   * hides does); 1123 to the admin room for an admin (the same bytes).
   */
  private void hide(Account a, boolean hiding) {
    synchronized (server) {
      a.hiding = hiding;
    }
    NithEvent e = new NithEvent(1121);
    e.setInt(0, c.userID);
    e.setByte(0, hiding);
    e.setByte(1, c.admin && hiding);
    if (c.lobby != null)
      c.lobby.sendToLobby(e);
    if (c.admin) {
      NithEvent r = new NithEvent(1123);
      r.setInt(0, c.userID);
      r.setByte(0, hiding);
      r.setByte(1, hiding);
      for (PlayerConnection admin : server.adminsInLobbies())
        admin.send(r);
    }
    reply(Commands.S_P_T_PRIVATE_TABLE, hiding
        ? "Takma isminiz artık gizli."
        : "Takma isminiz artık görünüyor.");
  }

  /** /arkadas --ekle|--cikart NICK: 1900 S_P_T_FRIENDS with the list; --bul NICK: where the friend is. */
  private void friends(Account a) {
    if (value("bul") != null) {
      reply(Commands.S_P_T_PRIVATE_TABLE, c.whereIs(value("bul"), new int[1]));
      return;
    }
    String text;
    if (value("ekle") != null) {
      String nick = value("ekle");
      synchronized (server) {
        if (server.findNicknameOwner(nick) == null) {
          text = nick + " adında bir takma isim yok.";
        } else if (a.friends.size() >= 100) {
          text = "Arkadaş listeniz dolu.";
        } else {
          if (!GameServer.contains(a.friends, nick))
            a.friends.add(nick);
          text = nick + " arkadaş listenize eklendi.";
        }
      }
    } else if (value("cikart") != null) {
      String nick = value("cikart");
      synchronized (server) {
        GameServer.remove(a.friends, nick);
      }
      text = nick + " arkadaş listenizden çıkarıldı.";
    } else {
      unknown();
      return;
    }
    NithEvent r = c.friendsEvent(text);
    r.setInt(0, chatPanel);
    c.send(r);
  }
}
