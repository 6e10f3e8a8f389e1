package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.gui.AddContestQuestionDialog;
import client.gui.IrcKnowledgeContestPanel;
import client.gui.nith.NithContestTextField;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListItem;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** The quiz room of player Ali, with Ayse (a bot) taking part; one question (Ankara) and short times. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuizRoomTest {

  private static GameServer server;
  private static Bot ayse;
  private static ClientContextManager cm;
  private static IrcKnowledgeContestPanel quiz;

  @BeforeClass
  public static void start() throws Exception {
    GameServer.setQuizSeconds(1, 5, 2, 1);
    server = StandIn.game();
    List<String[]> questions = Gui.field(server, "questions");
    synchronized (server) {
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

  private static void waitForLine(final String start) {
    Gui.waitFor("the line " + start, () -> Panels.lines(quiz).stream().anyMatch(l -> l.startsWith(start)));
  }

  /** Clicks the first cell, types the text key by key as a user does, then Enter. */
  private static void answer(final NithContestTextField field, final String text) {
    Gui.onEventThread(() -> {
      field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 5, 1, false, MouseEvent.BUTTON1));
      for (char c : (text + "\n").toCharArray())
        key(field, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c);
    });
  }

  /** A key press through the field's own key listener (a dispatched key event would go to the focus owner). */
  private static void key(NithContestTextField field, int code, char c) {
    for (KeyListener l : field.getKeyListeners())
      l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, c));
  }

  private static int count(NithListPanel list, String login) {
    int n = 0;
    for (Object item : (Vector<?>) Gui.field(list, "myList"))
      if (((NithListItem) item).getLeftString().equals(login)) n++;
    return n;
  }

  @Test
  public void a_joinShowsThePlayersAndTheQuestion() throws Exception {
    Gui.click(Gui.field(quiz, "joinButton"));
    ayse.send(new NithEvent(3030));
    Gui.waitFor("both contestants", () -> cm.getPlayerFromContestByUserID(ayse.userID) != null
        && cm.getPlayerFromContestByUserID(cm.getMyPlayer().getUserID()) != null);
    Gui.waitFor("the question", () -> label(quiz, "questionLabel").equals("Soru: Türkiye'nin başkenti neresidir?"));
    char[] pattern = Gui.field(Gui.field(quiz, "inputText"), "pattern");
    assertEquals(6, pattern.length);
  }

  @Test
  public void b_wrongAnswerIsToldAndHintsComeAsTimePasses() {
    answer(Gui.field(quiz, "inputText"), "qqqqqq");
    waitForLine("Soruyu yanlış cevapladınız!");
    waitForLine("1. ipucu: ");
    assertTrue(Panels.lines(quiz).toString(), Panels.lines(quiz).stream().anyMatch(l -> l.matches("Ali > Q*[a-z]?Q*")));
    assertTrue(label(quiz, "pointLabel").matches("Puan: [86]"));
  }

  @Test
  public void c_rightAnswerGivesThePoints() throws Exception {
    answer(Gui.field(quiz, "inputText"), "ankara");
    int gained = ayse.waitFor(981, e -> e.getInt(0) == cm.getMyPlayer().getUserID()).getInt(1);
    waitForLine("Tebrikler. Soruyu doğru cevapladınız. Kazandığınız puan: " + gained + ". Doğru cevap: Ankara");
    assertEquals(gained, cm.getPlayerFromContestByUserID(cm.getMyPlayer().getUserID()).getGameStats().getCurrentGameRate());
  }

  @Test
  public void d_unansweredQuestionShowsTheAnswer() {
    waitForLine("Süre doldu. Soruyu doğru cevaplayan olmadı. Doğru cevap: Ankara");
    assertEquals("Süre: 0", label(quiz, "timeLabel"));
  }

  @Test
  public void e_leaveAndJoinAgainShowTheTopTenOnce() throws Exception {
    Gui.click(Gui.field(quiz, "leaveButton"));
    ayse.waitFor(977, e -> e.getInt(0) == cm.getMyPlayer().getUserID());
    assertTrue(((Component) Gui.field(quiz, "joinButton")).isVisible());
    NithListPanel top10 = Gui.field(quiz, "top10List");
    Gui.click(Gui.field(quiz, "joinButton"));
    Gui.waitFor("Ali in the top ten", () -> count(top10, "Ali") > 0);
    Gui.click(Gui.field(quiz, "leaveButton"));
    Gui.click(Gui.field(quiz, "joinButton"));
    Gui.waitFor("Ali back", () -> cm.getPlayerFromContestByUserID(cm.getMyPlayer().getUserID()) != null);
    ayse.send(new NithEvent(3031));
    Gui.waitFor("Ayse gone, so the top ten has come", () -> cm.getPlayerFromContestByUserID(ayse.userID) == null);
    assertEquals(1, count(top10, "Ali"));
  }

  @Test
  public void f_addedQuestionIsStoredAfterTheDialogsChecks() {
    Gui.click(Gui.field(quiz, "enterNewQuestionButton"));
    AddContestQuestionDialog dialog = Gui.waitFind(AddContestQuestionDialog.class);
    NithTextField question = Gui.field(dialog, "questionTextField"), answer = Gui.field(dialog, "answerTextField");
    Gui.type(question, "   ");
    Gui.click(dialog.button1);
    assertTrue(Panels.message().startsWith("Sorunun doldurulması zorunludur!"));
    StringBuilder longQuestion = new StringBuilder();
    while (longQuestion.length() < 300) longQuestion.append("Neden ");
    Gui.type(question, longQuestion.toString());
    Gui.click(dialog.button1);
    assertTrue(Panels.message().startsWith("Cevabın doldurulması zorunludur!"));
    assertTrue(dialog.isShowing());
    Gui.type(answer, " Çünkü ");
    Gui.click(dialog.button1);
    assertTrue(Panels.message().startsWith("Zaman ayırıp soru eklediğiniz için teşekkür ederiz."));
    assertFalse(dialog.isShowing());
    List<String[]> questions = Gui.field(server, "questions");
    Gui.waitFor("the question stored", () -> questions.size() == 2);
    String[] added = questions.get(1);
    assertEquals(longQuestion.substring(0, 256).trim(), added[0]);
    assertEquals("Çünkü", added[1]);
  }

  /** The hint pattern: '?' a cell to fill, ' ' a gap, else a shown letter; Enter only when all is filled. */
  @Test
  public void g_answerPatternFollowsTheHints() {
    final IrcKnowledgeContestPanel panel = new IrcKnowledgeContestPanel();
    NithContestTextField field = Gui.field(panel, "inputText");
    final List<String> entered = new ArrayList<String>();
    field.addActionListener(e -> entered.add(field.getEnteredString()));
    panel.onContestQuestionAsked("Soru", "?? ?", 10, 30);
    assertEquals("** *", label(panel, "answerLabel"));
    answer(field, "iş#");
    assertEquals(0, entered.size());
    panel.onContestQuestionHint("?? k", 1, 8, 20);
    assertEquals("** k", label(panel, "answerLabel"));
    assertEquals("Puan: 8", label(panel, "pointLabel"));
    assertTrue(Panels.lines(panel).contains("1. ipucu: ** k"));
    Gui.onEventThread(() -> key(field, KeyEvent.VK_ENTER, '\n'));
    assertEquals("[İŞ k]", entered.toString());
    panel.onContestQuestionAnsweredCorrectly(false, "Ayse", "ab k", 8);
    Gui.onEventThread(() -> key(field, KeyEvent.VK_ENTER, '\n'));
    assertEquals(1, entered.size());
    assertTrue(Panels.lines(panel).contains("Ayse soruyu doğru cevapladı. Kazandığı puan: 8. Doğru cevap: ab k"));
  }
}
