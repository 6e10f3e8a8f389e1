/*
 * Draws one lobby table as a tile: a rounded outline, a dice image with the table ID over it, a
 * seat button per player slot around the dice, an info button at the top left and a watch button
 * at the top right. The constructor builds the children, doLayoutInternal places the seats
 * relative to the dice, and paint draws the tile before the container paints its children. All
 * state is read from the shared Table, so setButtonsInfo or updateButtons must run after it
 * changes. Seat and watch clicks become NithEvents sent through ClientContextManager, and
 * subclasses supply the info action and string refresh.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;
import client.games.Table;
import client.games.TableOptions;

import common.NithEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * TablePanelItem
 *
 *
 */
public abstract class TablePanelItem extends NithContainer {

  //*****************************************************************************
  //                               Members                                 
  //*****************************************************************************
  NithTablePanel tablePanel;
  public Table table;

  Color bg;
  int maxNumberOfPlayers;
  NithTableWatchButton infoButton;

  NithTableButton[] tableButtons;
  NithTableWatchButton watchButton;
  /**
   * This label is never added as a child, so paint draws it by hand over the dice and its 42-pixel
   * bounds are relative to the dice corner.
   */
  NithLabel idLabel;
  private static Image nazarImg = null;

  protected static NithTheme theme = NithTheme.getTheme();

  /**
   * These images are shared by all tiles and loaded by the first constructor that finds them null;
   * a null from the theme is retried by the next constructor, and until then paint fills a plain
   * square.
   */
  protected static Image waitingTableImage = null;
  protected static Image playingTableImage = null;

  public ClientContextManager contextManager;

  protected Font defaultFont;
  protected Font largeFont;
  
  //*****************************************************************************
  //                               Constructors                                 
  //*****************************************************************************

  public TablePanelItem(NithTablePanel panel, Table tableData, int max) {
    super(false);
    tablePanel = panel;
    table = tableData;
    maxNumberOfPlayers = max;

    contextManager = ClientContextManager.getClientContextManager();

    bg = theme.getTableBackground();

    defaultFont = theme.getDefaultFont();
    largeFont = theme.getLargeFont();
    TableOptions to = table.getTableOptions();
    
    infoButton = new NithTableWatchButton(theme.getTableInfoImage(), null, "i");
    add(infoButton);
    infoButton.setBounds(3, 3, 20, 20);
    
    watchButton = new NithTableWatchButton(theme.getTableWatchImage(),theme.getTableWatchDisabledImage(), "o-o");
    add(watchButton);
    // Watching needs both permission and no invite requirement, and updateButtons applies the same
    // rule when the options change.
    watchButton.setEnabled(to.isWatchersAllowed() &&  !to.isInviteNeeded());
    
    idLabel = new NithLabel(Integer.toString(tableData.getTableID()), NithLabel.CENTER);
    idLabel.setBounds(0, 0, 42, 42);
    idLabel.setForeground(Color.white);
    idLabel.setFont(theme.getLargeFont());
    
    if (waitingTableImage == null) {
      waitingTableImage = theme.getWaitingTableDiceImage();
    }

    if (playingTableImage == null) {
      playingTableImage = theme.getPlayingTableDiceImage();
    }

    tableButtons = new NithTableButton[maxNumberOfPlayers];
    for (int i = 0; i < maxNumberOfPlayers; i++) {
      tableButtons[i] = new NithTableButton(this, i);
      // Seat 2 is inserted at index 0, the top of AWT's z-order, while the others are appended.
      // The 104-pixel side seats set in doLayoutInternal reach down over the bottom seat, so this
      // keeps seat 2 in front of them.
      if (i== 2 ) {
        add(tableButtons[i],0);    
      }
      else {
        add(tableButtons[i]);    
      }
    }
    infoButton.addActionListener(aSymAction);
    watchButton.addActionListener(aSymAction);
  }

  //*****************************************************************************
  //                                Methods                                  
  //*****************************************************************************
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Any type other than 2 gets the waiting colour here, while the dice below uses the waiting
   * image only for type 1. The four lines leave the corners open and the four single dots fill
   * them inward, giving a rounded outline.
   */
  public void paint(Graphics g) {
    Dimension d = getSize();
    if (table.getType() == 2) {
      g.setColor(theme.getPlayingTableBgColor());
    }
    else {
      g.setColor(theme.getWaitingTableBgColor());
    }
    g.drawLine(3,1,d.width - 4, 1);
    g.drawLine(3, d.height - 2,d.width - 4, d.height - 2);
    g.drawLine(1,  3,1, d.height - 4);
    g.drawLine(d.width - 2, 3, d.width - 2, d.height - 4);

    g.drawLine(2,2,2,2);
    g.drawLine(2, d.height - 3, 2, d.height - 3);
    g.drawLine(d.width - 3,2,d.width - 3,2);
    g.drawLine(d.width - 3,d.height - 3, d.width - 3, d.height - 3);

    //Paint dice image
    int diceX = (d.width - 40)/2;
    // The dice is 40 pixels square, centred, and ends 40 pixels above the bottom, so a 120 by 160
    // tile puts it at (40, 80). doLayoutInternal repeats this formula, so both must change
    // together.
    int diceY = d.height - 40 - 40;

    if (table.getType() == 1) {
      if(waitingTableImage != null) {
        g.drawImage(waitingTableImage,diceX, diceY, this);
      }
      else {
        g.fillRect(diceX, diceY, 40, 40);
      }
    }
    else {
      if(playingTableImage != null) {
        g.drawImage(playingTableImage,diceX, diceY, this);
      }
      else {
        g.fillRect(diceX, diceY, 40, 40);
      }
    }

    //paint the idlabel over the dice
    g.translate(diceX, diceY);
    idLabel.paint(g);
    g.translate(-diceX, -diceY);
    
    TableOptions to = table.getTableOptions();
    // This is filled before super.paint, so the watch button itself is still drawn over the grey
    // patch.
    if (to.isHiding()) {
        g.setColor(new Color(94,94,94));
        g.fillRect(watchButton.getBounds().x,watchButton.getBounds().y,watchButton.getBounds().width,watchButton.getBounds().height);
      
    }

    super.paint(g);
    
    // The mark is drawn after the children so it sits above them, and its image is cached
    // statically on first need.
    if (to.isPrivateTable()){
        if(nazarImg == null){
            nazarImg = NithTheme.getTheme().getNazarImage();
        }
        if (nazarImg != null){
          g.drawImage(nazarImg,d.width - 24,d.height - 29, this);
        }
    }
  }


  private void superPaint(Graphics g) {
    //Paint components
    Component[] comps = getComponents();
    try {
      for (int i=0;i<comps.length; i++) {
        Point p = comps[i].getLocation();
        g.translate(p.x,p.y);
        comps[i].paint(g);
        g.translate(-p.x, -p.y);
      }
    }
    catch(Exception ex) {
      ex.printStackTrace(System.err);
    }
  }

  public void setButtonsInfo() {
    for (int i = 0; i < maxNumberOfPlayers; i++) {
      Player p = table.getPlayerAt(i);
      tableButtons[i].setPlayerInfo(p);
    }
    updateButtons();
  }

  public void updateButtons() {
    TableOptions to = table.getTableOptions();
    watchButton.setEnabled(to.isWatchersAllowed() &&  !to.isInviteNeeded());

    // Join rights are checked once for the local player, so every seat button, occupied or not, is
    // enabled or disabled together.
    if(to.canPlayerJoin(contextManager.getMyPlayer().getLogin(), contextManager.getMyPlayer().getGameStats().getCurrentGameRate(), true)) {
    	 
      for (int i = 0; i < maxNumberOfPlayers; i++) {
     tableButtons[i].setEnabled(true);
   }
  }
   else {
   for (int i = 0; i < maxNumberOfPlayers; i++) {
     tableButtons[i].setEnabled(false);
   }
    }
  }

  public void setType(int type) {
    table.setType(type);
    NithTheme.getTheme();
    setButtonsInfo();
    tablePanel.tableChangedType(this, type);
  }

  public int getType() {
    return table.getType();
  }

  public int getID() {
    return table.getTableID();
  }
    
  public boolean isInviteNeeded() {
    return table.getTableOptions().isInviteNeeded();
  }

  public boolean isWaitingTable() {
    if(table.getType()== 1)
      return true;
    else
      return false;
  }

  public boolean isPlayingTable() {
    if(table.getType()==2)
      return true;
    else
      return false;
  }


  public void myActionPerformed(ActionEvent event) {
    Object object = event.getSource();
    if (object == infoButton)
      infoButton_actionPerformed();
    else if (object == watchButton)
      watchButton_actionPerformed(event);
  }


  /**
   * Only an empty seat sends anything: event 3102 with the table ID in int slot 0 and the seat
   * index in byte slot 0. Occupied seats are ignored.
   */
  public void button_pressed(int selected) {
    if (table.getPlayerAt(selected) == null) {
      NithEvent ne = new NithEvent(3102);
      ne.setInt(0,table.getTableID());
      ne.setByte(0, selected);
      ClientContextManager.writeEvent(ne);
    }
  }

  abstract public void infoButton_actionPerformed();

  abstract public void updateStrings();

  void watchButton_actionPerformed(ActionEvent event) {
    NithEvent ne = new NithEvent(3104);
    ne.setInt(0,table.getTableID());
    ClientContextManager.writeEvent(ne);
  }


  //*****************************************************************************
  //                              Interface Methods
  //*****************************************************************************
  public void doLayoutInternal() {
    // For a 120 by 160 tile, diceX 40 and diceY 80 give seat 0 at (4, 48, 112, 32) above the dice,
    // seat 2 at (4, 120, 112, 32) below, seat 3 at (4, 48, 36, 104) on the left and seat 1 at (80,
    // 48, 36, 104) on the right. Slots 0 to 3 are indexed directly, so at least four are required.
    Dimension d = getSize();
    int diceX = (d.width - 40)/2;
    int diceY = d.height - 40 - 40;
    tableButtons[0].setBounds(4, diceY - 32, d.width - 8, 32);
    tableButtons[2].setBounds(4, diceY + 40 , d.width - 8, 32);
    tableButtons[3].setBounds(4, diceY - 32, diceX - 4, 104);
    tableButtons[1].setBounds(diceX + 40, diceY - 32, diceX - 4, 104);
    watchButton.setBounds(d.width - 29, 3, 26,20);
  }

}
