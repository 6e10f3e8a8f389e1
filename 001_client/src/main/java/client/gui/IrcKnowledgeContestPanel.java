/*
 * Drives a knowledge-contest tab: until the user joins, only the join button is shown, and joining
 * or leaving toggles the contest widgets and writes a NithEvent. The onContestQuestion* callbacks
 * fill the question, point, time and hint labels, set the input field's letter pattern and post
 * lines to the chat area. They also reset the shared remainingTime/halfSecond pair that timerFired
 * counts down to refresh the time label. A tab panel holds two point-sorted player lists: contest
 * players and a top-10 list.
 */
package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.NithButton;
import client.gui.nith.NithChatArea;
import client.gui.nith.NithContestTextField;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithTabPanel;
import client.gui.nith.PlayerListItem;

import common.NithEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class IrcKnowledgeContestPanel extends IrcPanelBase
{
  /**
   * Labels for the question, its current point value, the seconds left and the hint or revealed
   * answer.
   */
  private NithLabel questionLabel, pointLabel, timeLabel, answerLabel;
  private NithChatArea chatArea;
  private NithContestTextField inputText;
  private NithButton joinButton, leaveButton, enterNewQuestionButton;
  
  /**
   * Seconds still shown for the current question; timerFired counts it down and stops once it
   * reaches 0.
   */
  private int remainingTime = 0;
  /**
   * Toggles on each timerFired call so remainingTime drops only on every second call.
   */
  private boolean halfSecond = false;

  private NithTabPanel tabPanel;
  private NithListPanel playerInContestList;
  private NithListPanel top10List;
  private ClientContextManager contextManager;
  
  /**
   * Builds every widget up front and hides the contest ones, so the panel opens showing only the
   * join button.
   */
  public IrcKnowledgeContestPanel()
  {
    super(false);
    
    setLayout(null);

    contextManager = ClientContextManager.getClientContextManager();

    tabPanel = new NithTabPanel();
    add(tabPanel);
    
    String loginColumn = ClientContextManager.getString("general.login",2);
    String pointColumn = ClientContextManager.getString("general.point",2);
    String columnNames[] = {loginColumn,pointColumn};
    
    String sortByStr[] = {"LOGIN", "POINT"};
    int seperatorLineX[] = new int[2];
    seperatorLineX[1] = -70;
    // Both lists share the same column titles and sort keys, and setAscent(false) plus sortBy(1)
    // order them by the point column rather than by login.
    playerInContestList = new NithListPanel(columnNames,seperatorLineX,sortByStr,true);
    playerInContestList.setAscent(false);
    playerInContestList.sortBy(1);

    tabPanel.add(playerInContestList, "Yarışanlar");

    top10List = new NithListPanel(columnNames,seperatorLineX,sortByStr,true);
    top10List.setAscent(false);
    top10List.sortBy(1);

    tabPanel.add(top10List, "Top 10");

    
    joinButton = new NithButton(ClientContextManager.getString("general.join",2));
    add(joinButton);

    leaveButton = new NithButton(ClientContextManager.getString("general.leave",2));
    add(leaveButton);

    questionLabel = new NithLabel("Soru: ");
    add(questionLabel);

    enterNewQuestionButton = new NithButton("Soru Ekle");
    add(enterNewQuestionButton);
    
    pointLabel = new NithLabel("Puan: ");
    add(pointLabel);
    
    timeLabel = new NithLabel("Süre: ");
    add(timeLabel);
    
    answerLabel = new NithLabel("");
    answerLabel.setFont(new Font("Courier", Font.BOLD, 16));
    answerLabel.setForeground(new Color(189,8,99));
    add(answerLabel);
    
    chatArea = new NithChatArea();
    add(chatArea);

    inputText = new NithContestTextField(this);
    add(inputText);
    
    // Must run after all widgets exist, because showContestComponents touches each of them.
    showContestComponents(false);
    
    joinButton.addActionListener(aSymAction);
    leaveButton.addActionListener(aSymAction);
    inputText.addActionListener(aSymAction);
    enterNewQuestionButton.addActionListener(aSymAction);
  }
  
  /**
   * Shows the contest widgets when b is true and hides them when false; the join button always
   * takes the opposite state, so exactly one of join and leave is visible.
   */
  public void showContestComponents(boolean b)
  {
    questionLabel.setVisible(b);
    pointLabel.setVisible(b);
    timeLabel.setVisible(b);
    answerLabel.setVisible(b);
    chatArea.setVisible(b);
    inputText.setVisible(b);
    leaveButton.setVisible(b);
    tabPanel.setVisible(b);
    joinButton.setVisible(!b);
    enterNewQuestionButton.setVisible(b);
  }
  
  /**
   * Starts a new question: it re-enables input (a correct or unanswered question disables it),
   * converts the hint, fills all labels and restarts the countdown. Each '?' becomes 0 in the
   * pattern and '*' on screen, and each space becomes 1 in the pattern. Any other character passes
   * through unchanged. For example, "a? b" gives pattern {'a',0,1,'b'} and the display "a* b".
   */
  public void onContestQuestionAsked(String question, String hint, int point, int timeLeft)
  {
    inputText.enable(true);
    char pattern[] = new char[hint.length()];
    StringBuffer hintConverted = new StringBuffer(hint.length());
    
    for (int i=0; i<hint.length(); i++)
    {
      if (hint.charAt(i) == '?')
      {
        pattern[i] = (char)0;
        hintConverted.append('*');
      }
      else if (hint.charAt(i) == ' ')
      {
        pattern[i] = (char)1;//yani bos
        hintConverted.append(' ');
      }
      else
      {
        pattern[i] = hint.charAt(i);
        hintConverted.append(hint.charAt(i));
      }
    }

    questionLabel.setText(new StringBuffer("Soru: ").append(question).toString());
    pointLabel.setText(new StringBuffer("Puan: ").append(point).toString());
    timeLabel.setText(new StringBuffer("Süre: ").append(timeLeft).toString());
    answerLabel.setText(hintConverted.toString());
    // The pattern array has one entry per hint character, so its length matches the answer length
    // the hint encodes.
    inputText.setPattern(pattern, true);
    
    remainingTime = timeLeft;
    halfSecond = false;
    
    // Old guesses from the previous question are cleared only here, not when a hint arrives.
    chatArea.clearAllChat();
  }

  /**
   * Applies a later hint with the same conversion as onContestQuestionAsked, but it keeps the
   * question label and the chat. It passes false to setPattern and announces the hint by its
   * number. Input is not re-enabled here.
   */
  public void onContestQuestionHint(String hint, int hintNumber, int point, int timeLeft)
  {
    char pattern[] = new char[hint.length()];
    StringBuffer hintConverted = new StringBuffer(hint.length());
    
    for (int i=0; i<hint.length(); i++)
    {
      if (hint.charAt(i) == '?')
      {
        pattern[i] = (char)0;
        hintConverted.append('*');
      }
      else if (hint.charAt(i) == ' ')
      {
        hintConverted.append(' ');
        pattern[i] = (char)1;
      }
      else
      {
        pattern[i] = hint.charAt(i);
        hintConverted.append(hint.charAt(i));
      }
    }

    pointLabel.setText(new StringBuffer("Puan: ").append(point).toString());
    timeLabel.setText(new StringBuffer("Süre: ").append(timeLeft).toString());
    answerLabel.setText(hintConverted.toString());
    inputText.setPattern(pattern, false);
    
    remainingTime = timeLeft;
    halfSecond = false;
    
      String msg = new StringBuffer().append(hintNumber).append(". ipucu: ").append(hintConverted.toString()).toString();
      chatArea.addLine(msg, 3, 16, true, false, false, false);
  }
  
  /**
   * Echoes every wrong guess to the chat, and adds a warning line only when the guesser is this
   * user.
   */
  public void onContestQuestionAnsweredWrongly(boolean isMe, String login, String answer)
  {
    chatArea.addLine(login,answer, 3, 0, true, false, false, false);
    
    if (isMe)
    {
      String msg = "Soruyu yanlış cevapladınız!";
      chatArea.addLine(msg, 3, 7, true, false, false, false);
    }
  }
  
  /**
   * Reveals the answer and ends the question: input is disabled and its pattern emptied until the
   * next onContestQuestionAsked. Setting remainingTime to 0 makes timerFired stop counting, so the
   * time label keeps its last value.
   */
  public void onContestQuestionAnsweredCorrectly(boolean isMe, String login, String answer, int pointDiff)
  {
    playerInContestList.repaint();
    
    chatArea.addLine(login, answer, 3, 0, true, false, false, false);
    
    answerLabel.setText(answer);
    inputText.enable(false);
    inputText.setPattern(new char[0], true);
        
    String msg = "";
    
    if (isMe)
    {
      msg = new StringBuffer().append("Tebrikler. Soruyu doğru cevapladınız. Kazandığınız puan: ").append(pointDiff).append(". Doğru cevap: ").append(answer).toString();
    }
    else
    {
      msg = new StringBuffer().append(login).append(" soruyu doğru cevapladı. Kazandığı puan: ").append(pointDiff).append(". Doğru cevap: ").append(answer).toString();
    }
    
    chatArea.addLine(msg, 3, 10, true, false, false, false);

    remainingTime = 0;
    halfSecond = false;
  }
  
  /**
   * Timeout path: same shutdown as a correct answer, but the point and time labels are forced to 0
   * and no player is credited.
   */
  public void onContestQuestionAnsweredUnknown(String answer)
  {
    pointLabel.setText("Puan: 0");
    timeLabel.setText("Süre: 0");
    answerLabel.setText(answer);
    inputText.enable(false);
    inputText.setPattern(new char[0], true);
    
    remainingTime = 0;
    halfSecond = false;

    String msg = new StringBuffer().append("Süre doldu. Soruyu doğru cevaplayan olmadı. Doğru cevap: ").append(answer).toString();
    chatArea.addLine(msg, 3, 7, true, false, false, false);
  }
  
  /**
   * General player updates are ignored here; contest players arrive only through addContestPlayer
   * and addPlayer2Top10.
   */
  public void addPlayer(Player p, boolean sortList)
  {
  }

  /**
   * Re-sorts only the contest list; the top-10 list is never re-sorted here.
   */
  public void sortListsByDefaultValue()
  {
    playerInContestList.sortListByDefaultValue();
  }

  public void removePlayer(String login)
  {
  }

  public void addContestPlayer(Player p, boolean sortList)
  {
    PlayerListItem playerItem = new PlayerListItem(playerInContestList,p,0);
    playerInContestList.addList(playerItem, sortList);
  }

  public void addPlayer2Top10(Player p)
  {
    PlayerListItem playerItem = new PlayerListItem(top10List,p,0);
    // Adds without sorting, so entries stay in the order the calls arrive.
    top10List.addList(playerItem, false);
  }

  public void removeContestPlayer(String login)
  {
    playerInContestList.removeList(login);
  }

  /**
   * Empties both lists; join and leave go through contextManager.clearAllPlayerFromContest instead
   * of calling this directly.
   */
  public void clearAllContestPlayers()
  {
    playerInContestList.removeAllList();
    top10List.removeAllList();
  }
  
  public boolean isShowChatIcon()
  {
    return false;
  }

  public void onTabVisible(boolean b)
  {
    //do nothing...
  }

  /**
   * Focuses the answer field once the user has joined (it is visible only then), otherwise the
   * join button.
   */
  public void onFocusGained()
  {
    if (inputText.isVisible())
    {
      inputText.requestFocus();
    }
    else
    {
      joinButton.requestFocus();
    }
  }

  public void onClosed()
  {
  }

  public Dimension getPreferredFrameSize()
  {
    return new Dimension(550,450);
  }

  /**
   * Routes widget actions by comparing the event source with each field by identity.
   */
  public void myActionPerformed(ActionEvent event)
  {
    Object object = event.getSource();
    
    if (object == joinButton)
    {
      onJoinButtonPressed();
    }
    else if (object == leaveButton)
    {
      onLeaveButtonPressed();
    }
    else if (object == inputText)
    {
      onInputTextEnterPressed();
    }
    else if (object == enterNewQuestionButton)
    {
      onEnterNewQuestionButtonPressed();
    }
  }

  /**
   * Empties the contest lists before writing event 3030 with no payload, then shows the contest
   * widgets without waiting for a reply.
   */
  private void onJoinButtonPressed()
  {
    contextManager.clearAllPlayerFromContest();
    
    NithEvent ne = new NithEvent(3030);
    ClientContextManager.writeEvent(ne);
    
    showContestComponents(true);
  }

  /**
   * Mirrors the join handler with event 3031 and hides the contest widgets again.
   */
  private void onLeaveButtonPressed()
  {
    contextManager.clearAllPlayerFromContest();
    
    NithEvent ne = new NithEvent(3031);
    ClientContextManager.writeEvent(ne);
    
    showContestComponents(false);
  }
  
  /**
   * Sends whatever the answer field returns from getEnteredString as the first string of event
   * 3032.
   */
  private void onInputTextEnterPressed()
  {
    NithEvent ne = new NithEvent(3032);
    ne.setString(0,inputText.getEnteredString());
    ClientContextManager.writeEvent(ne);
  }
  
  private void onEnterNewQuestionButtonPressed()
  {
    new AddContestQuestionDialog((Frame)ClientContextManager.getWindow(this)).show();
  }
  
  /**
   * Counts down one unit on every second call while remainingTime is positive. For example, from 3
   * the first call only sets halfSecond, and the second call drops the value to 2 and rewrites the
   * label.
   */
  public void timerFired()
  {
    if (remainingTime > 0)
    {
      if (!halfSecond)
      {
        halfSecond = true;
      }
      else
      {
        remainingTime--;
        halfSecond = false;

        timeLabel.setText(new StringBuffer("Süre: ").append(remainingTime).toString());
      }
    }
  }
  
  /**
   * Positions everything absolutely from the current size, with a 208+30 px column on the right
   * for the tab panel. At 550x450 the chat area is 282x346 at (10,70), the tab panel spans x
   * 302–540, and the input field sits at y 417.
   */
  public void doLayoutInternal()
  {
    Dimension d = getSize();
    int ratingW = 208;
    joinButton.setBounds(50,50,100,joinButton.getPreferredSize().height);
    questionLabel.setBounds(10,10,d.width-20,30);
    answerLabel.setBounds(10,45,290,16);
    pointLabel.setBounds(300,45,100,16);
    timeLabel.setBounds(400,45,150,16);
    chatArea.setBounds(10,70,d.width-30-ratingW-30,d.height-24-80);
    inputText.setBounds(10,d.height-33,d.width-20,23);

    tabPanel.setBounds(d.width-10-ratingW-30,40,ratingW+30,d.height-30-45);

    leaveButton.setBounds(d.width-120,d.height-10-16,100,leaveButton.getPreferredSize().height);
    enterNewQuestionButton.setBounds(d.width-240,d.height-10-16,100,joinButton.getPreferredSize().height);
  }
}
