/*
 * Shows one seated player as a 32-pixel character image with a name box to its right, highlighted
 * on the player's turn. A repeating timer drives two effects: blinking the image while the player
 * is returning, and swapping the name for an operator label for table admins. Mouse releases on
 * the image open the character picker for the local player, and releases on the name box open a
 * menu whose actions send mute events, start a private chat, show details or open a complaint
 * dialog. The timer runs until stopTimerThread is called.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.GameStats;
import client.games.Player;
import client.gui.ComplainDialog;
import client.gui.util.Timer;
import client.gui.util.TimerEvent;
import client.gui.util.TimerListener;

import common.NithEvent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

/**
   * VisualPlayer
   *
   */
public class VisualPlayer extends NithContainer implements TimerListener, ImageObserver {

  //*****************************************************************************
  //                               Members
  //*****************************************************************************
    public static int SOUTH = 0;
    public static int EAST = 1;
    public static int NORTH = 2;
    public static int WEST = 3;
  protected int direction;
  private boolean playerAutoPlayer = false;
  private boolean playerTableAdmin = false;

  private Color bg;
  private Color fg;
  private FontMetrics fm;
  private Timer timer;
  /**
   * While this is set, each timer tick toggles showImage, so a full blink takes two ticks; once it
   * is cleared, the next tick or stop call shows the image again.
   */
  private boolean returning = false;
  private boolean showImage = true;
  private boolean myTurn = false;
  private Image img;
  /**
   * This counts timer ticks for table admins only, and paint shows the operator label while count
   * % 10 is below 3.
   */
  private int count = 0;

  private Player player;
  private int score = 0;

  private NithMenuItem infoMI;
  private NithMenuItem messageMI;
  private NithMenuItem muteMI;
  private NithMenuItem unmuteMI;
  private NithMenuItem complainMI;

  private ClientContextManager contextManager;
  private ChatColorPicker characterPicker;

  private static NithTheme theme;
  private int tableID;

  private static Color myTurnBgColor = new Color(255,255,196);

  //*****************************************************************************
  //                              Constructors
  //*****************************************************************************
  public VisualPlayer(ClientContextManager manager, Player p, int dir, int tableID) {
    super(false);

    contextManager = manager;
    player = p;
    direction = dir;
    this.tableID = tableID;

    characterPicker = new ChatColorPicker(this);

    //Create the menu items for this player
    infoMI = new NithMenuItem(ClientContextManager.getString("nav.actions.detailed_info", 2));
    messageMI = new NithMenuItem(ClientContextManager.getString("nav.actions.private_chat", 2));
    muteMI = new NithMenuItem(ClientContextManager.getString("nav.actions.mute", 2));
    unmuteMI = new NithMenuItem(ClientContextManager.getString("nav.actions.unmute", 2));
    complainMI = new NithMenuItem(ClientContextManager.getString("nav.actions.complain", 2));
    theme = NithTheme.getTheme();
    fg = theme.getForegroundColor();
    setFont(theme.getDefaultFont());
    fm = getFontMetrics(getFont());

    // The timer is started here and stopped only by stopTimerThread, and each tick arrives in
    // timerFired.
    timer = new Timer(this, 500L, true); // Timer thread

    SymMouse aSymMouse = new SymMouse(this);
    addMouseListener(aSymMouse);

    infoMI.addActionListener(aSymAction);
    messageMI.addActionListener(aSymAction);
    muteMI.addActionListener(aSymAction);
    unmuteMI.addActionListener(aSymAction);
    complainMI.addActionListener(aSymAction);
  }

  //*********************************************************************************
  //                                   Methods
  //*********************************************************************************

  /**
   * setScore
   *
   * @param value int
   */
  public void setScore(int value) {
    score = value;
    repaint();
  }

  /**
   * addPoint
   *
   */
  public void addPoint(int points) {
    score += points;
    repaint();
  }

  public void setPlayer(Player p) {
    player = p;
  }

  public Player getPlayer() {
    return player;
  }

  /**
   * The player is replaced with an empty one rather than null, since paint and the mouse handlers
   * dereference player unconditionally; count is not reset.
   */
  public void clearPlayer() {
    player = new Player("",new GameStats());
    playerAutoPlayer = false;
    playerTableAdmin = false;
    returning = false;
    score = 0;

  }

  public void setPlayerAutoPlayer(boolean auto) {
    playerAutoPlayer = auto;
  }

  public boolean isPlayerAutoPlayer() {
    return playerAutoPlayer;
  }

  public void setPlayerTableAdmin(boolean tAdmin) {
    playerTableAdmin = tAdmin;
  }

  public boolean isPlayerTableAdmin() {
    return playerTableAdmin;
  }

  /**
   * startReturnAnimation
   *
   */
  public void startReturnAnimation() {
    returning = true;
    if (!showImage) {
      showImage = true;
      repaint();
    }
  }

  /**
   * stopReturnAnimation
   *
   */
  public void stopReturnAnimation() {
    returning = false;
    if (!showImage) {
      showImage = true;
      repaint();
    }
  }

  public void stopTimerThread() {
    timer.stopTimer();
  }

  public String getListenerName() {
    String s = "Visual Player";
    if (player != null) {
      s += player.getLogin();
    }

    return s;
  }

  /**
   * Ticks from other sources are ignored, and outside a return animation a hidden image is
   * restored on the next tick.
   */
  public void timerFired(TimerEvent event) {
    if (event.getSource() == timer) {
      if (returning) {
        showImage = !showImage;
        repaint();
      }
      else if (!showImage) {
        showImage = true;
        repaint();
      }
      if (playerTableAdmin) {
        count++;
        // This repaints only when the label should switch: at count % 10 == 0 the operator label
        // starts and at 3 the login returns. For example, ticks 10, 11 and 12 show the operator
        // label and ticks 13 to 19 show the login.
        if ((count%10 == 0) || (count%10 == 3)){
          repaint();
        }
      }
    }
  }

  public void paint(Graphics g) {

    // Auto players always use character index -1 whatever their own index. A missing image is
    // drawn as a green 32-pixel square, and a hidden image during blinking leaves the area
    // untouched.
    if (playerAutoPlayer) {
      img = theme.getCharacterImage(-1);
    }
    else {
      img = theme.getCharacterImage(player.getImageIndex());
    }

    if (showImage && img != null) {
      g.drawImage(img,0,0,this);
    }
    else if (showImage) {
      g.setColor(Color.green);
      g.fillRect(0,0,32,32);
    }

    //player box
    g.setColor(player.getColor());
    //First box
    g.drawLine(37, 13, 128, 13);
    // The four lines frame 36 to 129 by 13 to 31 with open corners, and drawRect adds an inner
    // frame, together giving a double outline in the player's colour; the turn highlight fills
    // inside it.
    g.drawLine(36,  14, 36, 30);
    g.drawLine(37,  31, 128, 31);
    g.drawLine(129, 14, 129, 30);

    g.drawRect(37,14, 91, 16);
    if(myTurn) {
      g.setColor(myTurnBgColor);
      g.fillRect(38,15,90,15);
    }

    //Write player label
    int textLength = 90;
      g.setColor(fg);

    String tempLabel;
    if (playerTableAdmin && (count%10 < 3)) {
      tempLabel = ClientContextManager.getString("general.operator", 2);
    }
    else {
      tempLabel = player.getLogin();
    }

    int labelWidth = fm.stringWidth(tempLabel);
    int labelLength = tempLabel.length();

    // Check to see if the label is too long
    while (labelWidth > textLength && tempLabel.length() > 1) {
      // This drops one character at a time and measures with the ellipsis appended, until the text
      // fits 90 pixels or one character is left. For example, a login 120 pixels wide keeps
      // shrinking until the prefix plus "..." is at most 90.
      tempLabel = tempLabel.substring(0, tempLabel.length() - 1);
      labelWidth = fm.stringWidth(tempLabel + "...");
    }
    // The ellipsis is added only if something was cut, and the width is measured again so the
    // centring below uses the final text.
    if (tempLabel.length() < labelLength) {
      tempLabel = tempLabel + "...";

      labelWidth = fm.stringWidth(tempLabel);
    }
    // This centres the label in the 90-pixel inner box starting at x 38, so a 60-pixel label gives
    // x = 15 and is drawn at 53. The baseline is centred in a 14-pixel band and shifted 15 down
    // into the box.
    int x = (textLength - labelWidth) / 2;
    int y = (14 - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
    g.setFont(getFont());
    g.drawString(tempLabel, x + 38, y + 15);

    super.paint(g);
  }

  public void setMyTurn(boolean turn) {
    if(turn != myTurn) {
      myTurn = turn;
      repaint();
    }
  }

  protected void setCharacterImageByCharacterPicker(int imgIndex) {

    // On a change, the local model is updated and repainted before event 3021 carries the new
    // index in byte slot 0.
    if(player.getImageIndex() != imgIndex) { //Don't send updates unless the image is different.
      player.setImageIndex(imgIndex);
      repaint();
  	NithEvent ne = new NithEvent(3021);
      ne.setByte(0, imgIndex); 
  	ClientContextManager.writeEvent(ne);
    }
  }
  //*****************************************************************************
  //                                Event Handlers
  //*****************************************************************************

  static class SymMouse extends MouseAdapter {
    final VisualPlayer panel;
    SymMouse(VisualPlayer player) {
      panel = player;
    }

    public void mouseReleased(MouseEvent event) {
      Object object = event.getSource();
      if (object == panel) {
        panel.VisualPlayer_MouseReleased(event.getX(),event.getY());
      }
    }

    public void mousePressed(MouseEvent event) {
      Object object = event.getSource();
      if (object == panel) {
        panel.VisualPlayer_MousePressed();
      }
    }
  }

  /**
   * VisualPlayer_MouseReleased
   */
  public void VisualPlayer_MouseReleased(int x, int y) {
    // The image area, 0 to 31, opens the character picker only on the local player's own seat; the
    // name box, x 36 to 129 and y 13 to 31, opens a menu instead.
    if ((x>=0)&&(x<32) && (y>=0)&&(y<32)) {
      if (contextManager.isMyPlayer(player.getUserID())) {
        characterPicker.show(this,x,y);
      }
    }
    else if ((x >= 36) && (x < 130) && (y > 12) && (y<32)) {
      // A fresh menu is built on every click but reuses the same menu items, adding unmute or mute
      // depending on whether the login is already muted.
      NithMenu playerMenu = new NithMenu("");
      playerMenu.add(messageMI);
      playerMenu.add(infoMI);
      if (contextManager.isInMuteList(player.getLogin())) {
        playerMenu.add(unmuteMI);
      }
      else {
        playerMenu.add(muteMI);
      }
      playerMenu.add(complainMI);

      // The local player can only view info, auto players get every item disabled, and anyone else
      // gets all items enabled. The states are reset on every open because the items are shared.
      if (contextManager.isMyPlayer(player.getUserID())) {
        messageMI.setEnabled(false);
        infoMI.setEnabled(true);
        unmuteMI.setEnabled(false);
        muteMI.setEnabled(false);
        complainMI.setEnabled(false);
      }
      else if (playerAutoPlayer) {
        messageMI.setEnabled(false);
        infoMI.setEnabled(false);
        unmuteMI.setEnabled(false);
        muteMI.setEnabled(false);
        complainMI.setEnabled(false);
      }
      else {
        messageMI.setEnabled(true);
        infoMI.setEnabled(true);
        unmuteMI.setEnabled(true);
        muteMI.setEnabled(true);
        complainMI.setEnabled(true);
      }
      playerMenu.show(this,x,y);
    }
  }

  /**
   * VisualPlayer_MousePressed
   */
  void VisualPlayer_MousePressed() {
    ClientContextManager.setRequestFocusOnTextField(this);
  }

  public void myActionPerformed(ActionEvent event) {
    Object object = event.getSource();
    if (object == infoMI) {
      infoMI_ActionPerformed(event);
    }
    else if (object == messageMI) {
      messageMI_ActionPerformed(event);
    }
    else if (object == muteMI) {
      muteMI_ActionPerformed(event);
    }
    else if (object == unmuteMI) {
      unmuteMI_ActionPerformed(event);
    }
    else if (object == complainMI) {
      complainMI_ActionPerformed(event);
    }
  }

  /**
   * infoMI_ActionPerformed
   *
   * @param event ActionEvent
   */
  void infoMI_ActionPerformed(ActionEvent event) {

    contextManager.showDetailedInfoDialog(this, player);
  }

  /**
   * messageMI_ActionPerformed
   *
   * @param event ActionEvent
   */
  void messageMI_ActionPerformed(ActionEvent event) {
    contextManager.startPrivateChat(player.getLogin());
  }

  /**
   * muteMI_ActionPerformed
   *
   * @param event ActionEvent
   */
  void muteMI_ActionPerformed(ActionEvent event) {
    // This sends event 3015 with the login in string slot 0, and unmute below sends 3016 the same
    // way.
    NithEvent ne = new NithEvent(3015);
    ne.setString(0, player.getLogin());
    ClientContextManager.writeEvent(ne);
  }

  /**
   * unmuteMI_ActionPerformed
   *
   * @param event ActionEvent
   */
  void unmuteMI_ActionPerformed(ActionEvent event) {
    NithEvent ne = new NithEvent(3016);
    ne.setString(0, player.getLogin());
    ClientContextManager.writeEvent(ne);
  }

  /**
   * complainMI_ActionPerformed
   *
   * @param event ActionEvent
   */
  void complainMI_ActionPerformed(ActionEvent event) {
    new ComplainDialog((Frame)ClientContextManager.getWindow(this), player.getLogin(), this).show();
  }

}
