/*
 * Tests the lobby's knowledge-contest panel against the shared game server, with no relay. The
 * client and a Bot join one contest whose question list is trimmed to its first entry, so every
 * round asks the same question. GameServer.setQuizSeconds shortens the contest times so the waits
 * stay short. Tests a_ to f_ run in name order against the same live contest, and each relies on
 * how far the rounds have gone: question, wrong answer and hints, right answer, a round that times
 * out, then leaving and rejoining. g_ instead drives a new panel directly through its callbacks,
 * with no server, to check the answer pattern.
 */
package client;

import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.gui.AddContestQuestionDialog;
import client.gui.IrcKnowledgeContestPanel;
import client.gui.nith.NithContestTextField;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** The quiz room of Ali, with Ayse (a bot); one question (Ankara), short times. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuizRoomTest {

  private static GameServer server;
  private static Bot ayse;
  private static ClientContextManager cm;
  private static IrcKnowledgeContestPanel quiz;

  @BeforeClass
  public static void start() throws Exception {
    // Called before StandIn.game() creates the server, which happens only once per JVM.
    GameServer.setQuizSeconds(1, 4, 1, 1);
    server = StandIn.game();
    List<String[]> questions = Gui.field(server, "questions");
    // The trim holds the lock of the server object, so it does not interleave with code that holds
    // the same lock.
    synchronized (server) {
      // subList(1, size).clear() keeps only the first question.
      questions.subList(1, questions.size()).clear();
    }
    ClientRunner.startClient(server.getPort());
    ClientRunner.enterLobby("ali", "ali123", 0);
    ayse = new Bot(server.getPort(), "ayse", "ayse123", "Ayse", 1);
    cm = ClientContextManager.getClientContextManager();
    quiz = cm.getLobbyCenterPanel().getKnowledgeContestPanel();
  }

  private static String label(Object panel, String name) {
    return ((NithLabel) Gui.field(panel, name)).getText();
  }

  private static void click(String button) {
    Gui.click(Gui.field(quiz, button));
  }

  private static boolean inQuiz(int userID) {
    return cm.getPlayerFromContestByUserID(userID) != null;
  }

  /** Clicks the first cell, then types the text and Enter through the field's key listener. */
  private static void answer(NithContestTextField field, String text) {
    // All of this runs on the event thread. The press at x 5, y 1 selects the first cell. Keys go
    // straight to keyPressed on each listener, not through dispatchEvent, so only keyPressed
    // handlers see them. Enter is sent as VK_ENTER with '\n'; other characters are sent with key
    // code 0.
    Gui.onEventThread(() -> {
      field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 5, 1, false, MouseEvent.BUTTON1));
      for (char c : (text + "\n").toCharArray())
        for (KeyListener l : field.getKeyListeners())
          l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, c == '\n' ? KeyEvent.VK_ENTER : 0, c));
    });
  }

  @Test
  public void a_joinShowsThePlayersAndTheQuestion() throws Exception {
    click("joinButton");
    // The client joins through its button and the bot through this event; the wait needs both
    // listed in the contest.
    ayse.send(new NithEvent(3030));
    Gui.waitFor("both in", () -> inQuiz(ayse.userID) && inQuiz(cm.getMyPlayer().getUserID()));
    Gui.waitFor("the question", () -> label(quiz, "questionLabel").equals("Soru: Türkiye'nin başkenti neresidir?"));
    // Six cells in the input pattern, the length of "ankara".
    assertEquals(6, ((char[]) Gui.field(Gui.field(quiz, "inputText"), "pattern")).length);
  }

  @Test
  public void b_wrongAnswerIsToldAndHintsComeAsTimePasses() {
    // Six letters that fill all six cells, so the answer is sent and judged wrong.
    answer(Gui.field(quiz, "inputText"), "qqqqqq");
    Panels.waitForLine(quiz, "Soruyu yanlış cevapladınız!");
    Panels.waitForLine(quiz, "1. ipucu: ");
    // The echoed answer appears upper-cased, with at most one lowercase letter in a cell that a
    // hint revealed.
    assertTrue(lines(quiz).stream().anyMatch(l -> l.matches("Ali > Q*[a-z]?Q*")));
    // How many hints have passed by now depends on timing, so 8, 6 or 4 points are all accepted.
    assertTrue(label(quiz, "pointLabel").matches("Puan: [864]"));
  }

  @Test
  public void c_rightAnswerGivesThePoints() throws Exception {
    answer(Gui.field(quiz, "inputText"), "ankara");
    // The bot's event for this user gives the points gained in its second int; the chat line and
    // the player's stats must match it.
    int gained = ayse.waitFor(981, e -> e.getInt(0) == cm.getMyPlayer().getUserID()).getInt(1);
    Panels.waitForLine(quiz, "Tebrikler. Soruyu doğru cevapladınız. Kazandığınız puan: " + gained + ". Doğru cevap: Ankara");
    assertEquals(gained, cm.getPlayerFromContestByUserID(cm.getMyPlayer().getUserID()).getGameStats().getCurrentGameRate());
  }

  @Test
  public void d_unansweredQuestionShowsTheAnswer() {
    // With one question in the list, the next round asks it again; nobody answers, so the round
    // ends by timeout.
    Panels.waitForLine(quiz, "Süre doldu. Soruyu doğru cevaplayan olmadı. Doğru cevap: Ankara");
    assertEquals("Süre: 0", label(quiz, "timeLabel"));
  }

  @Test
  public void e_leaveAndJoinAgainShowTheTopTenOnce() throws Exception {
    click("leaveButton");
    // The bot receiving this event for the user confirms that the server handled the leave.
    ayse.waitFor(977, e -> e.getInt(0) == cm.getMyPlayer().getUserID());
    assertTrue(((Component) Gui.field(quiz, "joinButton")).isVisible());
    click("joinButton");
    Gui.waitFor("Ali in the top ten", () -> Panels.items(Gui.field(quiz, "top10List"), "Ali").size() > 0);
    // A second leave and rejoin. The bot's leave comes after it, and waiting for the bot's removal
    // lets the top ten settle. Exactly one entry for the user then shows that rejoining added no
    // duplicate.
    click("leaveButton");
    click("joinButton");
    Gui.waitFor("Ali back", () -> inQuiz(cm.getMyPlayer().getUserID()));
    ayse.send(new NithEvent(3031));
    Gui.waitFor("Ayse gone, after the top ten", () -> !inQuiz(ayse.userID));
    assertEquals(1, Panels.items(Gui.field(quiz, "top10List"), "Ali").size());
  }

  @Test
  public void f_addedQuestionIsStoredAfterTheDialogsChecks() {
    click("enterNewQuestionButton");
    AddContestQuestionDialog dialog = Gui.waitFind(AddContestQuestionDialog.class);
    NithTextField question = Gui.field(dialog, "questionTextField");
    // Spaces alone count as an empty question.
    Gui.type(question, "   ");
    Gui.click(dialog.button1);
    assertTrue(message().startsWith("Sorunun doldurulması zorunludur!"));
    // Fifty NUL characters each become "Neden ", which gives a 300-character question.
    String longQuestion = new String(new char[50]).replace("\0", "Neden ");
    Gui.type(question, longQuestion);
    Gui.click(dialog.button1);
    // The long question is now accepted and the missing answer is reported.
    assertTrue(message().startsWith("Cevabın doldurulması zorunludur!"));
    // The spaces around the answer are trimmed; it is stored as "Çünkü".
    Gui.type(Gui.field(dialog, "answerTextField"), " Çünkü ");
    Gui.click(dialog.button1);
    assertTrue(message().startsWith("Zaman ayırıp soru eklediğiniz için teşekkür ederiz."));
    assertFalse(dialog.isShowing());
    List<String[]> questions = Gui.field(server, "questions");
    Gui.waitFor("the question stored", () -> questions.size() == 2);
    // The question is cut to 256 characters: 42 full "Neden " (252) plus "Nede". The cut does not
    // land on a space here, so trim changes nothing.
    assertEquals(longQuestion.substring(0, 256).trim() + "|Çünkü", questions.get(1)[0] + "|" + questions.get(1)[1]);
  }

  /** The hint pattern: '?' a cell to fill, ' ' a gap, else a shown letter; Enter only once all is filled. */
  @Test
  public void g_answerPatternFollowsTheHints() {
    IrcKnowledgeContestPanel panel = new IrcKnowledgeContestPanel();
    NithContestTextField field = Gui.field(panel, "inputText");
    List<String> entered = new ArrayList<String>();
    field.addActionListener(e -> entered.add(field.getEnteredString()));
    // '?' cells are shown as '*' and the gap stays a space.
    panel.onContestQuestionAsked("Soru", "?? ?", 10, 30);
    assertEquals("** *", label(panel, "answerLabel"));
    // Three keys for three cells, yet no action fires: the cells are not all filled, so Enter does
    // nothing.
    answer(field, "iş#");
    assertEquals(0, entered.size());
    // The hint reveals 'k' in the third cell. Its second argument gives "1. ipucu" and its third
    // gives "Puan: 8".
    panel.onContestQuestionHint("?? k", 1, 8, 20);
    assertEquals("** k", label(panel, "answerLabel"));
    assertEquals("Puan: 8", label(panel, "pointLabel"));
    assertTrue(lines(panel).contains("1. ipucu: ** k"));
    // Enter alone now fires. The letters typed above are kept and upper-cased in Turkish (İ, Ş),
    // with the hint letter and the gap as they are.
    answer(field, "");
    assertEquals("[İŞ k]", entered.toString());
    // Once another player has answered correctly, Enter fires nothing more.
    panel.onContestQuestionAnsweredCorrectly(false, "Ayse", "ab k", 8);
    answer(field, "");
    assertEquals(1, entered.size());
    assertTrue(lines(panel).contains("Ayse soruyu doğru cevapladı. Kazandığı puan: 8. Doğru cevap: ab k"));
  }
}
