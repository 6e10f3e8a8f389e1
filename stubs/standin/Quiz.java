/*
 * Part of the stand-in game server (see GameServer): the knowledge contest of one lobby. While
 * anyone takes part, a question from questions.txt is asked (978), a letter of the answer is
 * revealed every few seconds (979, fewer points), and the first right answer (981) or the time
 * out (982) ends it; the next question follows a few seconds later. Runs on the server's
 * one-second tick, under the server lock.
 */
package standin;

import common.NithEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Quiz {

  /** The times in seconds; tests may shorten them (GameServer.setQuizSeconds). */
  static int FIRST_QUESTION_DELAY = 3;
  static int QUESTION_SECONDS = 30;
  static int HINT_EVERY = 8;
  static final int MAX_HINTS = 3;
  static int PAUSE_SECONDS = 6;
  static final int FULL_POINTS = 10;

  private final GameServer server;
  private final Lobby lobby;
  private final List<PlayerConnection> contestants = new ArrayList<PlayerConnection>();

  /** A question is open (asking) or the next one comes in pause seconds; idle with nobody in. */
  private boolean asking = false;
  private int pause = 0;
  private int questionIndex = -1;
  private String answer;
  /** The hint as the client reads it: '?' a hidden letter, ' ' a space, else a shown letter. */
  private char[] mask;
  private int hints;
  private int secondsLeft;

  Quiz(GameServer server, Lobby lobby) {
    this.server = server;
    this.lobby = lobby;
  }

  /** 3030: 974 for each contestant (self included) and 983 top ten; the others get 976. */
  void join(PlayerConnection c) {
    synchronized (server) {
      if (contestants.contains(c))
        return;
      contestants.add(c);
      c.account.quizNick = c.nick;
      for (PlayerConnection p : contestants)
        c.send(contestantRecord(974, p));
      c.send(topTen());
      NithEvent joined = contestantRecord(976, c);
      for (PlayerConnection p : contestants)
        if (p != c)
          p.send(joined);
      if (asking)
        c.send(questionEvent());
      else if (contestants.size() == 1)
        pause = FIRST_QUESTION_DELAY;
    }
  }

  /** 3031, or leaving the lobby: the others get 977. */
  void leave(PlayerConnection c) {
    synchronized (server) {
      if (!contestants.remove(c))
        return;
      NithEvent left = new NithEvent(977);
      left.setInt(0, c.userID);
      sendToAll(left);
      if (contestants.isEmpty())
        asking = false;
    }
  }

  /** 3032: right (981, then the next question soon) or wrong (980), to every contestant. */
  void answer(PlayerConnection c, String text) {
    synchronized (server) {
      if (!contestants.contains(c) || !asking || text == null)
        return;
      if (normalize(text).equals(normalize(answer))) {
        int gained = points();
        c.account.quizPoints += gained;
        NithEvent e = new NithEvent(981);
        e.setInt(0, c.userID);
        e.setString(0, answer);
        e.setInt(1, gained);
        e.setInt(2, c.account.quizPoints);
        sendToAll(e);
        asking = false;
        pause = PAUSE_SECONDS;
      } else {
        NithEvent e = new NithEvent(980);
        e.setInt(0, c.userID);
        e.setString(0, text);
        sendToAll(e);
      }
    }
  }

  /** 3033: the question joins the others (in memory). */
  void addQuestion(String question, String answer) {
    if (question == null || answer == null || question.trim().length() == 0 || answer.trim().length() == 0)
      return;
    synchronized (server) {
      server.questions.add(new String[] {question.trim(), answer.trim()});
    }
  }

  /** Once a second. */
  void tick() {
    synchronized (server) {
      if (contestants.isEmpty() || server.questions.isEmpty())
        return;
      if (!asking) {
        if (--pause <= 0)
          ask();
        return;
      }
      secondsLeft--;
      if (secondsLeft <= 0) {
        NithEvent e = new NithEvent(982);
        e.setString(0, answer);
        sendToAll(e);
        asking = false;
        pause = PAUSE_SECONDS;
      } else if ((QUESTION_SECONDS - secondsLeft) % HINT_EVERY == 0 && hints < MAX_HINTS && revealLetter()) {
        hints++;
        NithEvent e = new NithEvent(979);
        e.setString(0, new String(mask));
        e.setByte(0, hints);
        e.setInt(0, points());
        e.setInt(1, secondsLeft);
        sendToAll(e);
      }
    }
  }

  private void ask() {
    List<String[]> questions = server.questions;
    int next = server.random.nextInt(questions.size());
    if (next == questionIndex && questions.size() > 1)
      next = (next + 1) % questions.size();
    questionIndex = next;
    answer = questions.get(next)[1];
    mask = new char[answer.length()];
    for (int i = 0; i < mask.length; i++)
      mask[i] = Character.isLetterOrDigit(answer.charAt(i)) ? '?' : answer.charAt(i);
    hints = 0;
    secondsLeft = QUESTION_SECONDS;
    asking = true;
    sendToAll(questionEvent());
  }

  /** 978: s0 question, s1 hint, i0 points, i1 seconds left. */
  private NithEvent questionEvent() {
    NithEvent e = new NithEvent(978);
    e.setString(0, server.questions.get(questionIndex)[0]);
    e.setString(1, new String(mask));
    e.setInt(0, points());
    e.setInt(1, secondsLeft);
    return e;
  }

  /** Shows one hidden letter, but never the last one. */
  private boolean revealLetter() {
    List<Integer> hidden = new ArrayList<Integer>();
    for (int i = 0; i < mask.length; i++)
      if (mask[i] == '?')
        hidden.add(i);
    if (hidden.size() < 2)
      return false;
    int i = hidden.get(server.random.nextInt(hidden.size()));
    mask[i] = answer.charAt(i);
    return true;
  }

  private int points() {
    return FULL_POINTS - 2 * hints;
  }

  /** 974/976: i0 user id, i1 contest points, s0 nickname. */
  private NithEvent contestantRecord(int type, PlayerConnection p) {
    NithEvent e = new NithEvent(type);
    e.setInt(0, p.userID);
    e.setInt(1, p.account.quizPoints);
    e.setString(0, p.nick);
    return e;
  }

  /** 983: the ten best of all users, s_i nickname and i_i points. */
  private NithEvent topTen() {
    List<Account> list = new ArrayList<Account>();
    for (Account a : server.accounts)
      if (a.quizPoints > 0 && a.quizNick != null)
        list.add(a);
    Collections.sort(list, new Comparator<Account>() {
      public int compare(Account a, Account b) {
        return b.quizPoints - a.quizPoints;
      }
    });
    NithEvent e = new NithEvent(983);
    for (int i = 0; i < list.size() && i < 10; i++) {
      e.setString(i, list.get(i).quizNick);
      e.setInt(i, list.get(i).quizPoints);
    }
    return e;
  }

  private void sendToAll(NithEvent e) {
    for (PlayerConnection p : contestants)
      p.send(e);
  }

  /** Case and spaces do not count (Turkish letters). */
  private static String normalize(String s) {
    return s.replaceAll("\\s+", "").toLowerCase(GameServer.TR);
  }
}
