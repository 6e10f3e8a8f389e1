/*
 * Shows the player's rack (takoz) in two rows of 12 columns, 30 px per tile, together with the
 * four table stacks and the centre pile, and turns mouse presses, drags and releases into moves
 * that are sent through gameCenterPanel.writeGameEvent. Each tile has a stable location, its slot,
 * and a current location, where it is drawn while dragged or animated. tilesOnTakoz is kept in row
 * order, and findSecondRowIndex renumbers the tiles and finds where the second row starts after
 * every change. Laying a tile on stack 0 and taking one from stack 3 or the centre pile need
 * myTurn, and tileTakenFromRigthOrCenter switches between the take phase and the lay phase. A
 * double click runs the move on a background thread through run(), and a drop on the centre pile
 * runs isHandOkey, a backtracking search over tile counts that decides whether the rest of the
 * hand is complete.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.gui.MessageDialog;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithTheme;

import common.NithEvent;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Stack;
import java.util.Vector;

/**
 * A plain AWT Container that paints everything itself and implements Runnable so that a
 * double-click move can be animated on its own thread; that thread and the event thread share the
 * tile array and the position fields.
 */
public class OkeyBoardPanel extends Container implements Runnable {
  
  //Board
  private Rectangle buttomBoardRect = new Rectangle(100, 200, 386, 103);
  private Rectangle tableRect = new Rectangle(0, 0, 0, 0);
  
  //taşların page paint karşılaştırmaları için yapılmış değerler 1.sıra 2.sıra için
  protected int buttonBoardYoffet1 = 3;
  /**
   * Rows lie 3 and 49 px below the rack top, and tiles start 13 px in from its left edge.
   * getTileRow and findSecondRowIndex match a tile's row by exact y, so every stored rack y must
   * equal one of these two offsets.
   */
  protected int buttonBoardYoffet2 = 49;
  protected int buttonBoardXoffet = 13;
  /**
   * Twelve 30 px columns per row, so one row spans 360 px from boardx.
   */
  private int maxTileAtRow = 12;
  
  /**
   * Rack contents, ordered first row then second row and left to right within a row; the row loops
   * use secondRowStartIndex as the split and expect each tile's takozIndex to equal its slot.
   */
  private OkeyTile tilesOnTakoz[] = new OkeyTile[15];
  
  //Mouse and Drag and Drop
  protected OkeyTile draggingTile = null;
  /**
   * Tile picked by a short click on the rack or a stack; the next press acts on it and then clears
   * it, so a selection lasts from one release to the next press.
   */
  protected OkeyTile selectedTile = null;
  /**
   * Offset from the dragged tile's top-left corner to the press point, so the tile keeps the same
   * grip point while it follows the mouse.
   */
  private Point TileOffsetPoint = new Point(0, 0);
  /**
   * A release more than 5 px from this point in x or y turns the click into a drag, which cannot
   * select.
   */
  private Point mousePressedPoint = new Point(0, 0);
  private boolean tileCanBeSelected = false;
  /**
   * Set once a drag leaves the tile's own row band, or at once for a tile taken from a stack; from
   * then on the tile moves freely instead of sliding along its row.
   */
  private boolean isTileHover = false;
  /**
   * Set from outside through setMyTurn; layTile clears it when a lay goes ahead.
   */
  private boolean myTurn = false;//Sıra bende mi
  
  /**
   * False in the take phase and true in the lay phase: takeTile runs only while it is false and
   * sets it, and layTile runs only while it is true.
   */
  private boolean tileTakenFromRigthOrCenter = true;
  /**
   * Position of the drag point against the dragged tile's current box: inside it, left or right of
   * it within its height, or NA once it is outside that height.
   */
  private final int INSITE = 0; //Mouse taşın boyutu içerisinde
  private final int UP = 1;
  private final int DOWN = 2;
  private final int LEFT = 3; //içteki taşın soluna
  private final int RIGHT = 4; //içteki taşın sağına
  private final int NA = 5;
  private int lastMouseDirection = INSITE;
  
  /**
   * Index of the first second-row tile in tilesOnTakoz, or the tile count when the second row is
   * empty; it is -1 only after a reset and before the next recompute.
   */
  private int secondRowStartIndex = -1;
  /**
   * Strip of the row that insterTile2Location last changed; the callers repaint it after a
   * successful insert.
   */
  private Rectangle clipRect;
  
  /**
   * Source of the stack and pile coordinates and the channel through which every game event is
   * sent.
   */
  private OkeyGameCenterPanel gameCenterPanel;
  
  //takoz resmi
  private Image takozImage = null;  
  
  
  //Center Tiles
  protected OkeyTile dummyTileAtCenter = new OkeyTile(this, 1, 1, false);
  /**
   * Top of the centre pile that can be taken, or null; setTileAtCenter sets it and takeTile clears
   * it.
   */
  private OkeyTile tileAtCenter = null;
  /**
   * Height of the centre pile. Each level is drawn 3 px above the one before, so the top sits at
   * tilesAtCenterY - 3*(numberOfTilesAtCenter - 1).
   */
  int numberOfTilesAtCenter = 0;
  private final int GETTING_TILE_FROM_RIGHT = 1;
  private final int GETTING_TILE_FROM_CENTER = 2;
  /**
   * Source of the current drag or selection. A press on a rack tile resets it to -1 so that a
   * later placement does not count as a take.
   */
  private int gettingTileFrom = -1;
  /**
   * Tile last taken from the right stack; layTile refuses to lay this same tile, and a take from
   * the centre clears it.
   */
  private OkeyTile lastTileTakenFromRight = null;
  
  //Right Tiles
  OkeyTile tableTilesCurrent[] = new OkeyTile[4];
  /**
   * Top and previous tile of each of the four table stacks. Index 0 is where this player lays and
   * index 3 is where takes come from; the previous tile shows through while the top one is dragged
   * away.
   */
  OkeyTile tableTilesPrev[] = new OkeyTile[4];
  
  //Sinyal

  protected int okeyValue;
  /**
   * Derived from the signal value in setSignalValue; isHandOkey counts tiles of this value as
   * okeys.
   */
  private int signalValue;
  /**
   * Set from outside; showSignal uses it up, and laying or taking a tile clears it.
   */
  private boolean signalAllowed = false;
  
  
  
  
  //One more variable for speed
  private int tempArray[] = new int[53];
  /**
   * okeyAmount counts the okey tiles in the hand and okeyUsed how many of them the sets applied on
   * the search stack consume; the builders work with their difference as availableOkey.
   */
  private int okeyAmount;
  /**
   * Count of the hand's tiles in tempArray; FILIZ tiles are included, real okey tiles are not.
   */
  private int numberOfTiles;
  private int okeyUsed = 0;
  /**
   * Node being built by createNode; each create helper adds its candidate sets to it and makes it
   * on the first set it finds.
   */
  private OkeyNode node = null;
  
  //Animation
  private Point animationFromPoint = new Point(0, 0);
  /**
   * A move slides animatedTile from animationFromPoint to this point in animationAmount steps,
   * animationSleepTime ms apart.
   */
  private Point animationToPoint = new Point(0, 0);
  private int animationCounter = 1;
  private Thread thread;
  /**
   * True while run() is stepping; the mouse handlers return at once, so nothing changes the arrays
   * during an animation.
   */
  private boolean animationContinue = false;
  private OkeyTile animatedTile = null;
  /**
   * Array slot that a tile animated into the rack takes, chosen by
   * findSafePositionOnTakozToAddTile.
   */
  private int animatedTileInsertIndex = 0;
  private int animationAmount = 8;
  private int animationSleepTime = 25;
  /**
   * Chooses what run() does at the end: insert the tile into the rack (true) or lay it on stack 0
   * (false).
   */
  private boolean animationTaking2Takoz = false;
  
  //Okey Table Infos
  private OkeyTableOptions okeyTableOptions;
  
  /**
   * Loads the rack image, lays out any tiles already in the array and wires the mouse listeners,
   * which forward to the OkeyBoardPanel_ handlers.
   */
  public OkeyBoardPanel(OkeyGameCenterPanel centerPanel, OkeyTableOptions okeyTableOptions) {
    super();
    
    
    gameCenterPanel = centerPanel;
    this.okeyTableOptions = okeyTableOptions;
    
    //takoz resmini yükleyelim
    takozImage = NithTheme.getTheme().getImage(DefaultImageLoader.TAKOZ_IMG);
    
    initializeTilePositions();
    SymMouse aSymMouse = new SymMouse(this);
    addMouseListener(aSymMouse);
    SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
    addMouseMotionListener(aSymMouseMotion);
  }
  
  //Client dan alınan taşları (Okey tahtasını) setliyor.
  public void setTilesOnTakoz(OkeyTile[] tilesOnTakoz, int tileAmount) {
    // Keeps the given array itself, sorts its first tileAmount entries by value, then puts slot i
    // at column i%12 of row i/12. The first tileAmount entries must be tiles, since the sort calls
    // getValue on each of them.
    this.tilesOnTakoz = tilesOnTakoz;
    //Taşları sıralayalım
    bubbleSort(tilesOnTakoz, tileAmount - 1);
    initializeTilePositions();
    findSecondRowIndex();
    
    //Never forget to repaint!!
    repaint();
  }
  
  /**
     * Sort the first n + 1 elements of an OkeyTile array into
     * ascending order of value using a Bubble Sort.
     *
     * If a pass finds that the array is already sorted,
     * the algorithm terminates.
     *
     * @param tiles the array which will be sorted in place.
     * @param n the last index to be sorted.
     */
  private void bubbleSort (OkeyTile[] tiles, int n)
  {
    // Each pass moves the largest remaining value to index i, and the loop stops early once bubble
    // reports no swap. Example: values 3,1,2 with n=2 become 1,2,3 in the first pass, the second
    // pass makes no swap and ends the sort.
    for (int i = n; (i > 0) && bubble(tiles, i); i--);
  }
  
  /**
     * One pass of a bubble sort of an OkeyTile array.
     * If the array isn't sorted at the end of an iteration,
     * return true so that we can run another iteration.
     * Else, return false, so we know the array is sorted.
     *
     * @param tiles an array of OkeyTile objects.
     * @param last the upper index which limits
     * the elements which will be
     * sorted in this pass
     * @return true if the array isn't sorted
     * and another pass is needed,
     * false otherwise.
     */
  private boolean bubble (OkeyTile[] tiles, int last)
  {
    // A pass with no swap means indices 0..last are already in order, which lets bubbleSort stop.
    boolean swapped = false;
    
    // Loop through all of the elements in the array
    // that we care about and test if the one at the higher
    // index is lower than the one at the lower index.
    // If that is the case, the array is not completely sorted
    
    for (int i = 0; i < last; i++)
      if (tiles[i].getValue() > tiles[i+1].getValue())
      {
        // Swap the two elements, so that the lower
        // is no later in the array than the higher.
        
       OkeyTile temp = tiles[i];
       tiles[i  ] = tiles[i+1];
       tiles[i+1] = temp;
       
       swapped = true;
      }
    
    return swapped;
  }
  
  
  
  /**
   * Moves every rack tile by the same offset as the rack, so the tiles keep their columns and
   * still match the row offsets. Example: moving the rack from (100,200) to (120,180) moves a tile
   * at (113,203) to (133,183).
   */
  public void setButtomRectangleLocation(int x, int y) {
    int oldX = buttomBoardRect.x;
    int oldY = buttomBoardRect.y;
    buttomBoardRect.x = x;
    buttomBoardRect.y = y;
    
    //Taşları da yenilerim
    for(int i = 0; i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] != null) {
        OkeyTile tile = tilesOnTakoz[i];
        Point stable = tile.getStableLocation();
        tile.setStableLocation(stable.x + x - oldX, stable.y + y - oldY);
      }
    }
  }
  
  /**
   * Lays out by array index, ignoring gaps: slot 13 goes to x = boardx+30 on row two.
   * secondRowStartIndex becomes the first non-null slot from 12 on, or the tile count if there is
   * none.
   */
  public void initializeTilePositions() {
    int boardx = buttomBoardRect.x + buttonBoardXoffet;
    int boardy = buttomBoardRect.y;
    secondRowStartIndex = -1;
    int tileCounter = 0;
    
    for(int i = 0; i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] != null) {
        tileCounter++;
        OkeyTile tile = tilesOnTakoz[i];
        int x = boardx + (i%maxTileAtRow)*30;
        int y;
        if (i < maxTileAtRow) { //İlk sıra
          y = boardy + buttonBoardYoffet1;
        }
        else {//İkinci sıra
          y = boardy + buttonBoardYoffet2;
          if (secondRowStartIndex == -1)
            secondRowStartIndex = i;
        }
        tile.setStableLocation(x, y);
      }
    }
    if (secondRowStartIndex == -1)
      secondRowStartIndex = tileCounter;
  }
  
  
  /**
   * Resets the board for a new hand, including the four table stacks and the centre pile count.
   * The rack entries are cleared in place, so an array handed to setTilesOnTakoz is emptied as
   * well.
   */
  public void clearAll() {
    
    for(int i = 0; i < tilesOnTakoz.length; i++) {
      tilesOnTakoz[i] = null;
    }
    selectedTile = null;
    draggingTile = null;
    tileAtCenter = null;
    isTileHover = false;
    myTurn = false;
    tileTakenFromRigthOrCenter = true;
    lastMouseDirection = INSITE;
    secondRowStartIndex = -1;
    numberOfTilesAtCenter = 0;
    gettingTileFrom = -1;
    signalAllowed = false;
    
    for (int i = 0; i < 4; i++) {
      tableTilesCurrent[i] = null;
      tableTilesPrev[i] = null;
    }
  }
  
  /**
   * Same reset as clearAll, but the table stacks and numberOfTilesAtCenter keep their values.
   */
  public void clearAllButTableStacks() {   
    
    for(int i = 0; i < tilesOnTakoz.length; i++) {
      tilesOnTakoz[i] = null;
    }
    selectedTile = null;
    draggingTile = null;
    tileAtCenter = null;
    isTileHover = false;
    myTurn = false;
    tileTakenFromRigthOrCenter = true;
    lastMouseDirection = INSITE;
    secondRowStartIndex = -1;
    gettingTileFrom = -1;
    signalAllowed = false;

  }
  
  
  /**
     *
     * @return 0: if tile is in the first row
     * 1: if tile is in the second row
     * -1: if tile is not in the takoz
     */
  private int getTileRow(OkeyTile tile) {
    // The row comes from exact y equality, so a tile moved off both row lines, for example one
    // placed on a stack, gives -1.
    Point stable = tile.getStableLocation();
    
    if (stable.y == (buttomBoardRect.y + buttonBoardYoffet1))
      return 0;
    else if (stable.y == (buttomBoardRect.y + buttonBoardYoffet2))
      return 1;
    else
      return -1;
    
  }
  
  /**
   * Finds the first free 30 px gap for a tile that arrives by double click, scanning row one and
   * then row two from the left, and records in animatedTileInsertIndex where the tile must go in
   * the array. Example: row-one tiles at boardx and boardx+60 leave a gap at boardx+30, which is
   * returned with index 1.
   */
  private Point findSafePositionOnTakozToAddTile() {
    int boardx = buttomBoardRect.x + buttonBoardXoffet;
    
    int currentX = boardx;
    int lastNotNullIndex = 0;
    for(int i = 0; i < secondRowStartIndex && i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] != null) {
        if (tilesOnTakoz[i].getStableLocation().x -  currentX >= 30) {
          animatedTileInsertIndex = i;
          return new Point(currentX, buttomBoardRect.y + buttonBoardYoffet1);
        }
        else {
          
          lastNotNullIndex = i;
          currentX = tilesOnTakoz[i].getStableLocation().x + 30;
        }
      }
    }
    
    // currentX is now one column past the rightmost first-row tile; a tile still fits if that
    // column is 11 or lower.
    if (currentX <= boardx + (maxTileAtRow - 1) * 30) {
      animatedTileInsertIndex = lastNotNullIndex + 1;
      return new Point(currentX, buttomBoardRect.y + buttonBoardYoffet1);
      
    }
    
    currentX = boardx;
    for(int i = secondRowStartIndex; i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] != null) {
        if (tilesOnTakoz[i].getStableLocation().x -  currentX >= 30) {
          animatedTileInsertIndex = i;
          return new Point(currentX, buttomBoardRect.y + buttonBoardYoffet2);
        }
        else {
          
          lastNotNullIndex = i;
          currentX = tilesOnTakoz[i].getStableLocation().x + 30;
        }
      }
    }
    if (currentX <= boardx + (maxTileAtRow - 1) * 30) {
      animatedTileInsertIndex = lastNotNullIndex + 1;
      return new Point(currentX, buttomBoardRect.y + buttonBoardYoffet2);
    }
    
    // Neither row has room, so the rack's top-left corner is returned.
    return new Point(buttomBoardRect.x, buttomBoardRect.y); //önemsiz bir şey sorun var demektir
  }
  
  /**
   * Skips the background clear that AWT's default update performs, so the many partial repaints
   * draw straight over the old pixels.
   */
  public void update(Graphics g) {
    paint(g);
  }
  public void paint(Graphics g) {
    // Drawing order sets what covers what: stacks, centre pile, stack outlines, rack, rack tiles,
    // then the dragged tile and the animated tile on top.
    super.paint(g);
    
    if (takozImage == null) {
      takozImage = NithTheme.getTheme().getImage(DefaultImageLoader.TAKOZ_IMG);
    }
    //Draw right Tiles
    for (int i=0; i < 4; i++) {
      // A stack whose top is empty or being dragged shows its previous tile instead.
      if (tableTilesCurrent[i] == null || tableTilesCurrent[i] == draggingTile) {
        if (tableTilesPrev[i] != null) {
          tableTilesPrev[i].draw(g, gameCenterPanel.tableTilesX[i], gameCenterPanel.tableTilesY[i]);
        }
        
      }
      else {
        tableTilesCurrent[i].draw(g, gameCenterPanel.tableTilesX[i], gameCenterPanel.tableTilesY[i]);

      }
    }
    
    
    //Draw Center Tiles
    if (dummyTileAtCenter != null) {
      int x = gameCenterPanel.tilesAtCenterX;
      int y = gameCenterPanel.tilesAtCenterY;
      for (int i = 0; i < numberOfTilesAtCenter; i++) {
        // Only the top level shows tileAtCenter, closed, and only while it is not being dragged;
        // every lower level uses the dummy tile.
        if (tileAtCenter != null && i == numberOfTilesAtCenter -1) {
          if (tileAtCenter != draggingTile) {
            tileAtCenter.closeTile();
            tileAtCenter.draw(g, x, y);
          }
        }
        else {
          
          dummyTileAtCenter.draw(g, x, y);
        }
        // Each level is drawn 3 px higher; isInCenterDeck and getPressedTileFromTable use the same
        // offset to find the top.
        y -= 3;
      }
    }
    
    //Draw Takozlar
    g.setColor(Color.black);
    for (int i= 0; i < 4; i++) {
      g.drawRect(gameCenterPanel.tableTilesX[i] - 2, gameCenterPanel.tableTilesY[i] - 2,
      gameCenterPanel.tableTileRectWidth, gameCenterPanel.tableTileRectHeight);//if you want to use image , draw it right here !!
    }
    //takoz çizimi
    drawTakoz(g, buttomBoardRect.x, buttomBoardRect.y);
    
    for (int i = 0; i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] != null) {
        if (tilesOnTakoz[i] != draggingTile) {
          // Tiles in their slots are marked as in the rack on each paint; the dragged tile is
          // skipped here and drawn last at its current location.
          tilesOnTakoz[i].setInTakoz(true);
          Point p = tilesOnTakoz[i].getStableLocation();
          tilesOnTakoz[i].draw(g, p.x, p.y);
        }
      }
    }
    
    if (draggingTile != null) {
      // A hovering tile is drawn as out of the rack, and one that is still sliding in its row as
      // in it.
      if (isTileHover) {
        draggingTile.setInTakoz(false);
      }
      else 
        draggingTile.setInTakoz(true);
      
      Point p = draggingTile.getCurrentLocation();
      draggingTile.draw(g, p.x, p.y);
    }
    
    if (animationContinue && animatedTile != null) {
      animatedTile.draw(g, animatedTile.getCurrentLocation().x, animatedTile.getCurrentLocation().y);
    }
  }
  
  /**
     * Takoz çizimi yapılıyor.
     *
     */
  protected void drawTakoz(Graphics g, int x, int y) {   
    // Without an image the rack is drawn from filled bands sized to the rack's width and height,
    // relative to (x,y). The translate is undone at the end, so later drawing keeps its
    // coordinates.
    if (takozImage == null) {
      int w = buttomBoardRect.width;
      int h = buttomBoardRect.height;
      
      
      g.translate(x, y);
      //Dış çerçeve
      g.setColor(new Color(255,255,239));
      g.drawLine(0, 0, w - 1, 0);
      
      g.setColor(new Color(74,65,45));
      g.fillRect(0, 1, 10, h - 12);
      g.fillRect(w - 10, 1, 10, h - 12);
      
      g.setColor(new Color(222,195,148));
      g.fillRect(10, 1, w - 20, h - 12);
      
      g.setColor(new Color(173,154,115));
      g.fillRect(0, h - 11, w, 11);
      
      g.setColor(new Color(247,227,189));
      g.fillRect(10, 1, 3, h - 12);
      
      g.setColor(new Color(165,146,115));
      g.fillRect(w - 13, 1, 3, h - 12);
      g.drawLine(10, h - 12, w - 11, h - 12);
      
      g.setColor(new Color(214,190,148));
      g.fillRect(13, 44, w - 26, 3);
      
      
      g.setColor(new Color(173,154,115));
      g.drawLine(13, 47, w - 14, 47);
      g.setColor(new Color(198,178,132));
      g.drawLine(13, 48, w - 14, 48);
      
      //İç Çerçeve
      g.setColor(new Color(222,215,198));
      g.drawLine(10, 1, w - 11, 1);
      g.setColor(new Color(206,190,156));
      g.drawLine(10, 1, w - 11, 1);
      
      
      g.setColor(new Color(82,73,49));
      g.drawLine(2, h - 2, w - 2, h - 2);
      g.drawLine(w - 2, h - 11, w - 2, h - 2);
      
      g.setColor(new Color(189,182,165));
      g.drawLine(2, h - 1, w - 1, h - 1);
      g.drawLine(w - 1, h - 11, w - 1, h - 1);
      
      g.setColor(new Color(206,199,173));
      g.fillRect(0, h - 11, 2, 11);
      
      g.translate(-x, -y);

    }
    if (takozImage != null) {
      g.drawImage(takozImage, x, y, this);
    }
  }   
  
  private void repaintDraggingTile(int oldX, int oldY, int newX, int newY) {
    // Repaints the box spanning the old and new tile positions plus one tile size of 30 by 45.
    // Example: a move from (100,200) to (110,195) repaints (100,195) at 40 by 50.
    int diffX = Math.abs(oldX - newX);
    int diffY = Math.abs(oldY - newY);
    int x = Math.min(oldX, newX); 
    int y = Math.min(oldY, newY);
    
    repaint(x, y, diffX + 30, diffY + 45);  
  }
  
  /**
   * Lays tile on stack 0 in the lay phase, unless it is the tile just taken from the right.
   * Without a double click it sends event 3901 with the value at once and moves the tile; with a
   * double click it starts the animation, and run() sends the event at the end. Returns true when
   * the lay went ahead.
   */
  private boolean layTile(OkeyTile tile, Point lastTilePosition, boolean isdoubleClick) {
    if (myTurn) {
      if (tileTakenFromRigthOrCenter) {
        if (tile != lastTileTakenFromRight) {
          // The slot is emptied before compaction, so the remaining tiles close up and the row
          // split is recomputed without this tile.
          tilesOnTakoz[tile.getTakozIndex()] = null;
          tile.setInTakoz(false);
          tile.setSelected(false);
          
          if (!isdoubleClick) { //Animation Yok
            
            //Tile Laying Event
            NithEvent ne = new NithEvent(3901);
            ne.setByte(0, tile.getValue());
            gameCenterPanel.writeGameEvent(ne);
            
            
            clearEmptyTilesTakoz();
            findSecondRowIndex();
            
            //Repaint section
            repaint(lastTilePosition.x, lastTilePosition.y, 30, 45);
            tile.setStableLocation(gameCenterPanel.tableTilesX[0],
            gameCenterPanel.tableTilesY[0]);
            tableTilesPrev[0] = tableTilesCurrent[0];
            tableTilesCurrent[0] = tile;
            repaint(gameCenterPanel.tableTilesX[0],
            gameCenterPanel.tableTilesY[0], 30, 45);
          }
          else {//Animation Var
            animationCounter = 1;
            animationToPoint = new Point(gameCenterPanel.tableTilesX[0],
            gameCenterPanel.tableTilesY[0]);
            animationFromPoint = tile.getStableLocation();
            animatedTile = tile;
            animationTaking2Takoz = false;
            animatedTile.setCurrentLocation(animationFromPoint);
            animatedTile.setSelected(false);
            
            // run() keeps looping only while this field refers to its own thread.
            thread = new Thread(this);
            thread.setName("Okey Board Panel");
            thread.start();
          }
          
          selectedTile = null;
          draggingTile = null;
          isTileHover = false;
          // The turn ends here, even while the animation is still running.
          myTurn = false;
          signalAllowed = false;
          return true;
        }
        else {
          new MessageDialog((Frame)ClientContextManager.getWindow(this),
          ClientContextManager.getString("game.lay_tile_error", 3)).show();
        }
      }
    }
    return false;
    
  }
  
  private void showSignal() {
    // Sends event 3902 once for each grant of signalAllowed; the flag is cleared, so a second drop
    // does nothing.
    if (signalAllowed) {
      NithEvent ne = new NithEvent(3902);
      gameCenterPanel.writeGameEvent(ne);
      signalAllowed = false;
    }
  }
  
  
  /**
   * Ends the take phase and builds event 3903: byte 0 is 1 for a take from the right stack and 0
   * for one from the centre, byte 1 the tile value. With a double click the tile is animated to a
   * free rack slot; otherwise the caller has already put it on the rack.
   */
  private void takeTile(boolean isDoubleClick) {
    
    if (myTurn) {
      if (!tileTakenFromRigthOrCenter) {
        tileTakenFromRigthOrCenter = true;
        
        //Create Tile Taking Event
        NithEvent ne = new NithEvent(3903);
        if (gettingTileFrom == GETTING_TILE_FROM_RIGHT) {
          ne.setByte(0, (byte)1);
          ne.setByte(1, tableTilesCurrent[3].getValue());
          animationFromPoint = tableTilesCurrent[3].getStableLocation();
          animatedTile = tableTilesCurrent[3];
          lastTileTakenFromRight = tableTilesCurrent[3];
          // The previous tile becomes the top and the level below is emptied; each stack keeps
          // only one level of history.
          tableTilesCurrent[3] = tableTilesPrev[3];
          tableTilesPrev[3] = null;
        }
        else {
          animationFromPoint = tileAtCenter.getStableLocation();
          animatedTile = tileAtCenter;
          ne.setByte(0, (byte)0);
          ne.setByte(1, tileAtCenter.getValue());
          lastTileTakenFromRight = null;
        }
        

        
        if (isDoubleClick) {
          animationCounter = 1;
          animationToPoint = findSafePositionOnTakozToAddTile();
          animationTaking2Takoz = true;
          animatedTile.setCurrentLocation(animationFromPoint);
          animatedTile.setSelected(false);
          
          thread = new Thread(this);
          thread.setName("Okey Board Panel");
          thread.start();
          

        }
        else
        if (gettingTileFrom == GETTING_TILE_FROM_CENTER)
          tileAtCenter.openTile();
        // tileAtCenter is cleared on both paths, so the animation thread works only through
        // animatedTile; the centre pile count does not change here.
        tileAtCenter = null;
        selectedTile = null;
        draggingTile = null;
        isTileHover = false;
        signalAllowed = false;
        
        // The event goes out after local state is updated, including when the animation thread is
        // already running.
        gameCenterPanel.writeGameEvent(ne);
      }
    }
   
  }
  
  /**
   * Steps animatedTile toward animationToPoint, repainting only the area between the previous and
   * the current step, then commits the move: into the rack at animatedTileInsertIndex, or onto
   * stack 0 together with event 3901. Example: from x=100 to x=180 in 8 steps moves 10 px per
   * step.
   */
  public void run() {
    Thread me = Thread.currentThread();
    animationContinue = true;
    while (thread == me && animationCounter <= animationAmount) {
      
      // Each position is computed from the start point rather than by adding deltas, so truncation
      // does not pile up; with 8 steps, step 8 lands exactly on the target.
      double deltaX = (double)(animationToPoint.x - animationFromPoint.x)/(double)animationAmount;
      double deltaY = (double)(animationToPoint.y - animationFromPoint.y)/(double)animationAmount;
      
      int lastX = animationFromPoint.x + (int)((animationCounter - 1)*deltaX);
      int lastY = animationFromPoint.y + (int)((animationCounter - 1)*deltaY);
      
      int currentX = animationFromPoint.x + (int)(animationCounter*deltaX);
      int currentY = animationFromPoint.y + (int)(animationCounter*deltaY);
      
      animatedTile.setCurrentLocation(currentX, currentY);
      
      // On the last step of a take the tile is opened and drawn as in the rack.
      if (animationCounter == animationAmount && animationTaking2Takoz) {
        animatedTile.setInTakoz(true);
        animatedTile.openTile();
      }
      repaintDraggingTile(lastX, lastY, currentX, currentY);
      
      
      animationCounter++;
      
      // An interrupted sleep is printed and the loop goes on.
      try{Thread.sleep(animationSleepTime);} catch(Exception ex) {ex.printStackTrace(System.out);}
    }
    
    if (animationTaking2Takoz) {
      // Shifts the entries from the insert index one slot toward the end and renumbers them, then
      // puts the tile into the freed slot at its target location.
      for (int i = tilesOnTakoz.length - 1; i > animatedTileInsertIndex; i--) {
        tilesOnTakoz[i] = tilesOnTakoz[i-1];
        tilesOnTakoz[i].setTakozIndex(i);
      }
      animatedTile.setTakozIndex(animatedTileInsertIndex);
      
      animatedTile.setStableLocation(animationToPoint);
      tilesOnTakoz[animatedTileInsertIndex] = animatedTile;
    }
    else {//Taş yerleme
      tableTilesPrev[0] = tableTilesCurrent[0];
      // Stack 0 gets a new tile object with the animated tile's value, not the animated instance
      // itself.
      tableTilesCurrent[0] = new OkeyTile(this, animatedTile.getValue(), true); 
      repaint(gameCenterPanel.tableTilesX[0],
      gameCenterPanel.tableTilesY[0], 30, 45);
      
      //Tile Laying Event
      NithEvent ne = new NithEvent(3901);
      ne.setByte(0, animatedTile.getValue());
      gameCenterPanel.writeGameEvent(ne);
      

      

    }
    
    
    // The rack is compacted and the rows recomputed in both cases; animationContinue drops only
    // afterwards, so mouse input stays blocked until the arrays are consistent again.
    clearEmptyTilesTakoz();
    findSecondRowIndex();
    animationContinue = false;
    animatedTile = null;
    thread = null;
  }
  
  /**
   * Asks isHandOkey whether the hand without finishedTile is complete. If so, sends event 3904 and
   * removes the tile from the rack; otherwise shows a message and returns false.
   */
  private boolean checkHandFinished(OkeyTile finishedTile) {
     
    int finishType = isHandOkey(finishedTile);
    if (finishType > -1) {
      //Event hazırlıyoruz
      
      if (finishedTile.getValue() == okeyValue) {
        // Finishing with the okey tile itself raises the finish type: 0 becomes 1 and 2 becomes 3.
        if (finishType == 0)
          finishType = 1;
        else if (finishType == 2)
          finishType = 3;
      }
      
      NithEvent ne = new NithEvent(3904);
      ne.setByte(1, finishType);//take type
      ne.setByte(2, finishedTile.getValue());//last tile
      int finishedTileIndex = finishedTile.getTakozIndex();
      
      tilesOnTakoz[finishedTileIndex] = null;
      clearEmptyTilesTakoz();
      findSecondRowIndex();
      // Byte 3 holds the second-row start. From byte 4 on comes each remaining tile's value in
      // rack order, and the int at the same index holds its x offset from the first column;
      // example: a tile in column 2 sends 60.
      ne.setByte(3, secondRowStartIndex); //second row
      int indexCounter = 0;
      for (int i = 0; i < tilesOnTakoz.length; i++) {
        if (tilesOnTakoz[i] != null) {
          ne.setByte(indexCounter + 4, tilesOnTakoz[i].getValue());
          ne.setInt(indexCounter, tilesOnTakoz[i].getStableLocation().x
          - buttomBoardRect.x - buttonBoardXoffet);
          indexCounter++;
        }
      }
      gameCenterPanel.writeGameEvent(ne);
        
      return true;
    }
    else {
      new MessageDialog((Frame)ClientContextManager.getWindow(this),
      ClientContextManager.getString("game.not_finished", 3)).show();
    }
    return false;
  }
  
  /**
   * Debug helper that prints the first empty rack slot, or FULL when there is none.
   */
  private void printNullIndex() {
    
    int nullIndex = 0;
    for (int i = 0; i < tilesOnTakoz.length; i++) {
      if (tilesOnTakoz[i] == null) {
        nullIndex = i;
        System.out.println("XXXXXXXX: " + nullIndex);
        return;
      }
    }
    System.out.println("XXXXXXXX: FULL");
  }
  
  ///////////////////////////////////////////////////////////////////////////#################################
  ///////////////////////////Event Handlers//////////////////////////////////#################################
  
  static class SymMouse extends MouseAdapter
  {
    final OkeyBoardPanel boardPanel;
    SymMouse(OkeyBoardPanel boardPanel)
    {
      this.boardPanel = boardPanel;
    }
    /**
     * Forwards only events whose source is this panel, to the panel's own handler.
     */
    public void mouseReleased(MouseEvent event)
    {
      Object object = event.getSource();
      if (object == boardPanel)
        boardPanel.OkeyBoardPanel_MouseReleased(event);
    }
    public void mousePressed(MouseEvent event)
    {
      Object object = event.getSource();
      if (object == boardPanel)
        boardPanel.OkeyBoardPanel_MousePressed(event);
    }
  }
  
  
  /**
   * Handles a press as a chain of cases: the right button turns a rack tile over and clears the
   * selection; a double click lays a rack tile or takes a stack tile; a press on a rack tile or a
   * takeable stack tile starts a drag; a press with a tile selected and nothing under the mouse
   * places or plays the selected tile.
   */
  void OkeyBoardPanel_MousePressed(MouseEvent event) {
    
    ClientContextManager.setRequestFocusOnTextField(this);
    
    // Ignores input while only watching, while auto play runs and during an animation.
    if (gameCenterPanel.isWatching() || gameCenterPanel.isAutoPlayerPlays4Me() || animationContinue)
      return;
    
    // getModifiers must equal one button mask exactly, so a press with a modifier key held falls
    // to the else branch.
    if (event.getModifiers() == InputEvent.BUTTON1_MASK || event.getModifiers() == InputEvent.BUTTON3_MASK) {  //Sol ya da Sağ Tuş basıldı
      mousePressedPoint.setLocation(event.getX(), event.getY());
      tileCanBeSelected = true;
      lastMouseDirection = INSITE;
      draggingTile = getPressedTileFromTakoz(event.getX(), event.getY());
      if (event.getModifiers() == InputEvent.BUTTON3_MASK) { // Sağ Tuş
        if (draggingTile != null) {
          // A right click calls changeSide on the pressed tile, repaints it and starts no drag.
          draggingTile.changeSide();
          Point p2 = draggingTile.getStableLocation();
          repaint(p2.x, p2.y, 30, 45);
          draggingTile = null;
        }
        
        if (selectedTile != null) {
          selectedTile.setSelected(false);
          Point p2 = selectedTile.getStableLocation();
          repaint(p2.x, p2.y, 30, 45);
          selectedTile = null;
        }
        return;
      }
      
      if (draggingTile != null) { //Çekilen taşı temizliyorum ki bir karmaşa olmasın
        gettingTileFrom = -1;
      }
      
      // A double click on a rack tile lays it with animation; layTile does nothing outside the lay
      // phase, and then the tile stays under drag.
      if (event.getClickCount() > 1 && draggingTile != null) {//Çift tıklama
        layTile(draggingTile, draggingTile.getCurrentLocation(), true); //Animated !!  
      }
      if (draggingTile == null) {//Tahtandan taşı tutmayı sağlarım
        // No rack tile under the mouse: try stack 3 or the centre pile, which give a tile only in
        // the take phase.
        draggingTile = getPressedTileFromTable(event.getX(), event.getY());
      }
      
      //Taş alma işlemine burada çift tıklayarak devam edilyor.
      if (event.getClickCount() > 1 && draggingTile != null) {
        // A double click there takes the tile with animation, then the method returns so no drag
        // starts.
        if (isInCenterDeck(event.getX(), event.getY()) ||
        isInRightRect(event.getX(), event.getY()))          
          takeTile(true);
        
        return;
      }
      
      if (draggingTile != null) {
        // Stores the grip offset and puts the current location on the slot, so the first drag
        // event starts from there.
        TileOffsetPoint.x = event.getX() - draggingTile.getStableLocation().x;
        TileOffsetPoint.y = event.getY() - draggingTile.getStableLocation().y;
        draggingTile.setCurrentLocation(draggingTile.getStableLocation());
      }
      
      // Aşağıda seçili taşı yani selectedTile ı yerleştirme işlemi bulunmakta
      if (draggingTile == null && selectedTile != null) {
        // The press point shifted left by half a tile is used as the left edge of the target slot.
        int x = event.getX() - 15;
        int y = event.getY();
        int currentRow = findPressedRowOfTakoz(x, y);
        if (currentRow != -1) {
          // Splits the other tiles of the target row into those left of x and the rest, both in
          // rack order, for insterTile2Location.
          Vector leftVector = new Vector();
          Vector rightVector = new Vector();
          int lowerIndex = 0;
          int upperIndex = 0;
          if (currentRow == 0) {
            lowerIndex = 0;
            upperIndex = secondRowStartIndex;
          }
          else {
            lowerIndex = secondRowStartIndex;
            upperIndex = tilesOnTakoz.length;
          }
          for ( int i = lowerIndex; i < upperIndex; i++) {
            if (tilesOnTakoz[i] != null && tilesOnTakoz[i] != selectedTile) {
              if (tilesOnTakoz[i].getStableLocation().x < x)//Left
                leftVector.addElement(tilesOnTakoz[i]);
              else//Right
                rightVector.addElement(tilesOnTakoz[i]);
            }
          }
          
          Point p = selectedTile.getStableLocation();
          boolean allowed = insterTile2Location(selectedTile, leftVector, rightVector, x, currentRow);
          if (allowed) {
            selectedTile.setSelected(false);
            // A selected stack tile placed on the rack counts as taken.
            if (gettingTileFrom == GETTING_TILE_FROM_RIGHT ||
            gettingTileFrom == GETTING_TILE_FROM_CENTER) {
              takeTile(false);//Animation daha yok
            }
            selectedTile = null;
            repaint(p.x, p.y, 30, 45);
            repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
          }
        }       
      }
      // The tile was not placed above, so the press is checked against stack 0, the signal spot
      // and the centre pile.
      if (draggingTile == null && selectedTile != null) { //Burada taşı bekletme ve sağa yerleşme var
        int x = event.getX();
        int y = event.getY();
        int selectedTileIndex = selectedTile.getTakozIndex();
        // A takozIndex of -1 skips these actions.
        if (selectedTileIndex != -1) {
          if (isInLeftRect(x, y)) {
            layTile(selectedTile, selectedTile.getStableLocation(), false);
          }
          else if (isInSignalDeck(x, y)) {
            // Showing a signal needs both the permission and a tile whose value equals
            // signalValue; which refusal message appears depends on the table option isGostergeli.
            if (signalAllowed && selectedTile.getValue() == signalValue)
              showSignal();
            else {
              if (!signalAllowed) {
                if (!okeyTableOptions.isGostergeli())
                  new MessageDialog((Frame)ClientContextManager.getWindow(this),
                  ClientContextManager.getString("game.signal_not_allowed_error1", 3)).show();
                else
                  new MessageDialog((Frame)ClientContextManager.getWindow(this),
                  ClientContextManager.getString("game.signal_not_allowed_error2", 3)).show();
                
              }
              else {
                new MessageDialog((Frame)ClientContextManager.getWindow(this),
                ClientContextManager.getString("game.signal_not_allowed_error3", 3)).show();
              }
            }
          }
          else if (isMyTurn() && tileTakenFromRigthOrCenter) {
            if (isInCenterDeck(x, y)) {
              checkHandFinished(selectedTile);
              
          }
        }
      }
      
    }
    
    // Whatever happened, the selection ends with this press.
    if (selectedTile != null) {
      selectedTile.setSelected(false);
      Point p2 = selectedTile.getStableLocation();
      repaint(p2.x, p2.y, 30, 45);
      selectedTile = null;
    }
    return;
  }
  else { //Başka tuş basıldı: sürüklenen taşı bırak
    // Any other button combination drops the drag and repaints both the drawn position and the
    // slot.
    if (draggingTile != null) {
      draggingTile.setSelected(false);
      Point p = draggingTile.getCurrentLocation();
      repaint(p.x, p.y, 30, 45);
      Point p2 = draggingTile.getStableLocation();
      repaint(p2.x, p2.y, 30, 45);
      draggingTile = null;
    }
  }
}

/**
 * Resolves a press and drag. A short click on the pressed rack tile selects it. A tile that
 * hovered out of its row is put into the row under it, or else played on stack 0, the signal spot
 * or the centre pile, or else sent back to its slot.
 */
void OkeyBoardPanel_MouseReleased(MouseEvent event) {
  
  ClientContextManager.setRequestFocusOnTextField(this);
  
  if (animationContinue || gameCenterPanel.isWatching() || gameCenterPanel.isAutoPlayerPlays4Me())
    return;
  
  if (event.getModifiers() != InputEvent.BUTTON1_MASK && event.getModifiers() != InputEvent.BUTTON3_MASK)
    return; //Sol ya da Sağ tuş değil
  
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  int boardy = buttomBoardRect.y;
  
  
  // Movement of more than 5 px in either axis turns the click into a drag, which cannot select.
  if (Math.abs(mousePressedPoint.x - event.getX()) > 5 || Math.abs(mousePressedPoint.y - event.getY()) > 5) {
    tileCanBeSelected = false;
  }
  if (draggingTile != null) {
    if (selectedTile != null && draggingTile != selectedTile) {
      selectedTile.setSelected(false);
      Point p2 = selectedTile.getStableLocation();
      repaint(p2.x, p2.y, 30, 45);
      selectedTile = null;
    }
    Point p2 = draggingTile.getStableLocation();
    // Selecting also needs the release inside the tile's 30 by 45 slot box.
    if (event.getX() >= p2.x && event.getX() < p2.x + 30 &&
      event.getY() >= p2.y && event.getY() < p2.y + 45 && tileCanBeSelected) {
        selectedTile = draggingTile;
        selectedTile.setSelected(true);
        repaint(p2.x, p2.y, 30, 45);
      }
    
  }
  
  
  
  // Only a tile that left its row band is dropped here; a tile that only slid already has its new
  // slot from the slide methods.
  if (draggingTile != null && isTileHover) {
    
    Point p = draggingTile.getCurrentLocation();
    int x = p.x; 
    int y = p.y; 
    boolean allowed = false;
    // Row and column come from the tile's centre, 15 and 22 px into it, not from the mouse point.
    int currentRow = findReleasedRowOfTakoz(x, y);
    if (currentRow != -1) {
      Vector leftVector = new Vector();
      Vector rightVector = new Vector();
      int lowerIndex = 0;
      int upperIndex = 0;
      if (currentRow == 0) {
        lowerIndex = 0;
        upperIndex = secondRowStartIndex;
      }
      else {
        lowerIndex = secondRowStartIndex;
        upperIndex = tilesOnTakoz.length;
      }
      for ( int i = lowerIndex; i < upperIndex; i++) {
        if (tilesOnTakoz[i] != null && tilesOnTakoz[i] != draggingTile) {
          if (tilesOnTakoz[i].getStableLocation().x < x)//Left
            leftVector.addElement(tilesOnTakoz[i]);
          else//Right
            rightVector.addElement(tilesOnTakoz[i]);
        }
      }
      
      allowed = insterTile2Location(draggingTile, leftVector, rightVector, x, currentRow);
      if (allowed) {
        //Repaint optimized!!
        repaint(x, y, 30, 45);
        repaint(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
       }
    }
    else allowed = false;
   
    
    //sağdan yada ortadan alınan taşların takoza eklenmesi işlemi
    if (allowed) {
      // Dropping a stack tile onto the rack is the take; tileAtCenter is opened first because
      // takeTile clears the reference.
      if (draggingTile == tileAtCenter) {
        draggingTile.openTile();
        takeTile(false);//Animation daha yok
        
      }
      else if (draggingTile == tableTilesCurrent[3]) {
        takeTile(false);//Animation daha yok
      }
      
    }
    
    if (!allowed) {
      // Targets are tested at the tile centre and at the grip point, and either one over the
      // target counts.
      if (isInLeftRect(x + 15, y + 22) ||
      isInLeftRect(x + TileOffsetPoint.x, y + TileOffsetPoint.y)) {
        if (layTile(draggingTile, draggingTile.getCurrentLocation(), false))
          allowed = true;
      }
      else if (isInSignalDeck(x + 15, y + 22) ||
      isInSignalDeck(x + TileOffsetPoint.x, y + TileOffsetPoint.y)) {
        if (signalAllowed && draggingTile.getValue() == signalValue) {
          showSignal();
        }
        else {
          if (!signalAllowed) {
            if (!okeyTableOptions.isGostergeli())
              new MessageDialog((Frame)ClientContextManager.getWindow(this),
              ClientContextManager.getString("game.signal_not_allowed_error1", 3)).show();
            else
              new MessageDialog((Frame)ClientContextManager.getWindow(this),
              ClientContextManager.getString("game.signal_not_allowed_error2", 3)).show();
          }
          else {
            new MessageDialog((Frame)ClientContextManager.getWindow(this),
            ClientContextManager.getString("game.signal_not_allowed_error3", 3)).show();

          }
        }
      }
      else if (isInCenterDeck(x + 15, y + 22) ||
      isInCenterDeck(x + TileOffsetPoint.x, y + TileOffsetPoint.y)) {
        if (isMyTurn() && tileTakenFromRigthOrCenter)
          if(checkHandFinished(draggingTile))//Bitirme işlemi
            allowed = true;
      }
    }
    
    
    // A drop that was not accepted snaps the tile back to its slot.
    if (!allowed) {
      Point p2 = draggingTile.getStableLocation();
      draggingTile.setCurrentLocation(p2);
      repaint(x, y, 30, 45);
      repaint(p2.x, p2.y, 30, 45);
      
    }
  }
  // The drag always ends here, whether the drop was accepted or not.
  draggingTile = null;
  isTileHover = false;
}

static class SymMouseMotion extends MouseMotionAdapter
{
  final OkeyBoardPanel boardPanel;
  SymMouseMotion(OkeyBoardPanel boardPanel)
  {
    this.boardPanel = boardPanel;
  }
  public void mouseDragged(MouseEvent event)
  {
    Object object = event.getSource();
    if (object == boardPanel)
      boardPanel.OkeyBoardPanel_MouseDragged(event);
  }
}

/**
 * Keeps the tile inside the panel, then either moves it freely once it hovers, or slides it along
 * its row and pushes the neighbours. A drag becomes a hover the first time the pointer leaves the
 * tile's row band.
 */
void OkeyBoardPanel_MouseDragged(MouseEvent event) {
  int newDirection;
  int eventx, eventy;
  
  Dimension d = getSize();
  if (animationContinue)
    return;
  
  
  if (draggingTile != null) {
    
    if (selectedTile != null && draggingTile != selectedTile) {
      selectedTile.setSelected(false);
      Point p2 = selectedTile.getStableLocation();
      repaint(p2.x, p2.y, 30, 45);
      selectedTile = null;
    }
    eventx = event.getX();
    eventy = event.getY();
    
    // The pointer is clamped so the tile's 30 by 45 box stays inside the panel at the same grip
    // offset. Example: with a grip x of 10 a pointer at -5 becomes 10, putting the tile at x 0.
    if (eventx - TileOffsetPoint.x < 0)
      eventx = TileOffsetPoint.x;
    else if ((eventx - TileOffsetPoint.x + 30) > d.width - 1)
      eventx = d.width -30 + TileOffsetPoint.x - 1;
    if (eventy - TileOffsetPoint.y < 0)
      eventy = TileOffsetPoint.y;
    else if  ((eventy - TileOffsetPoint.y) + 45 > d.height - 1)
      eventy = d.height - 45 + TileOffsetPoint.y - 1;
    

    Point p = draggingTile.getCurrentLocation();
    int oldX = p.x; 
    int oldY = p.y; 
   //mouse in bundan içeri girerse slide'lamaya başlayabilir.
    
    newDirection = NA;
    // The direction is judged against the tile's box before this move.
    if (eventy >= oldY && eventy < oldY + 45) {
      if (eventx < oldX) {
        newDirection = LEFT;
      }
      else if (eventx >= oldX && eventx < oldX + 30) {
        newDirection = INSITE;
      }
      else 
        newDirection = RIGHT;
    }
    
    
    lastMouseDirection = newDirection;
    
    // Hover only ever turns on here; the release handler or a reset clears it.
    if (!isTileHover)
      if (lastMouseDirection == NA)
        isTileHover = true;
    
    if (isTileHover) {
      draggingTile.setCurrentLocation(eventx - TileOffsetPoint.x, eventy - TileOffsetPoint.y);
      repaintDraggingTile(oldX, oldY, eventx - TileOffsetPoint.x, eventy - TileOffsetPoint.y);
    }
    else {
      // Sliding right needs the pointer inside the tile or right of it, within the tile's height;
      // sliding left is the mirror case.
      if (eventx - TileOffsetPoint.x - oldX > 0) { // Sağa
        if (eventy >= oldY && eventy < oldY + 45) {
          if (lastMouseDirection == INSITE || lastMouseDirection == RIGHT)
            slideTileRight(eventx - TileOffsetPoint.x); //Sliding
        }
      }
      else if (eventx - TileOffsetPoint.x - oldX < 0) { // Sola
        if (eventy >= oldY && eventy < oldY + 45) 
          if (lastMouseDirection == INSITE || lastMouseDirection == LEFT)
            slideTileLeft(eventx - TileOffsetPoint.x); //Sliding
      }
      
    }
    
  }
}
  
  /**
     * This method is for finding the tile from takoz
     * which is pressed.
     */
private OkeyTile getPressedTileFromTakoz(int x, int y) {
  // The hit box is 30 by 42, leaving out the bottom 3 px of each slot; the first match in rack
  // order wins.
  for(int i = 0; i < tilesOnTakoz.length; i++) {
    if (tilesOnTakoz[i] != null) {
      Point p = tilesOnTakoz[i].getStableLocation();
      if ((x >= p.x) && (x < p.x + 30) &&
      (y >= p.y) && (y < p.y + 45 - 3))
        return tilesOnTakoz[i];
    }
  }
  return null;
}

/**
     * This method is for finding the tile from table
     * Also It gives tile information to draggingTile
     */
private OkeyTile getPressedTileFromTable(int x, int y) {
  // Gives a tile only in the take phase of this player's turn. It moves the tile's stable location
  // onto its stack or the pile top, so a snap-back returns it there, and sets isTileHover so the
  // tile moves freely from the first drag event.
  if (!myTurn || tileTakenFromRigthOrCenter)
    return null;
  
  if (isInRightRect(x, y)) {
    if (tableTilesCurrent[3] != null) {
      
      tableTilesCurrent[3].setStableLocation(gameCenterPanel.tableTilesX[3],
      gameCenterPanel.tableTilesY[3]);
      
      isTileHover = true;
      gettingTileFrom = GETTING_TILE_FROM_RIGHT;
      
      return tableTilesCurrent[3];
    }
  }
  else if (isInCenterDeck(x, y)) {
    if (tileAtCenter != null) {
      tileAtCenter.setStableLocation(gameCenterPanel.tilesAtCenterX,
      gameCenterPanel.tilesAtCenterY - 3*(numberOfTilesAtCenter - 1));
      
      isTileHover = true;
      gettingTileFrom = GETTING_TILE_FROM_CENTER;
      return  tileAtCenter;
    }
  }
  return null;
}

/**
 * Puts tile at toX in row and moves the left and right neighbours only as far as needed to make
 * room, then fixes its place in the array. Returns false only when the row already holds 12 other
 * tiles, and leaves the changed strip in clipRect for the caller to repaint.
 */
private boolean insterTile2Location(OkeyTile tile, Vector left, Vector right, int toX, int row) {
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  int boardy = buttomBoardRect.y;
  if (row == 0)
    boardy += buttonBoardYoffet1;
  else
    boardy += buttonBoardYoffet2;
  
  int tw = 30;
  
  
  // toX is clamped into the row, from boardx to the start of a thirteenth column.
  if (toX < boardx)
    toX = boardx;
  else if (toX > boardx + tw * maxTileAtRow)
    toX = boardx + tw * maxTileAtRow;
  
  if (left.size() + right.size() >= maxTileAtRow)
    return false;
  
  clipRect = new Rectangle(0, boardy, 0, 45);
  
  int sagaSigmayan = 0;
  int solaSigmayan = 0;
  // sagaSigmayan is how far the right-hand tiles would run past the row end, solaSigmayan how far
  // the left-hand tiles would pass boardx, and the tile shifts to fit, left overflow first.
  // Example: 3 tiles on the right and toX = boardx+300 leave 60 px for 120, so toX moves to
  // boardx+240.
  if (boardx + (tw*maxTileAtRow) - toX < (right.size() + 1)*tw)  //Sağa sığmıyor
    sagaSigmayan = ((right.size() + 1)*tw) - (boardx + (tw*maxTileAtRow) - toX);
  if (toX - boardx < (left.size()*tw))//Sola sığmıyor
    solaSigmayan = (left.size()*tw) - (toX - boardx);
  
  if (solaSigmayan > 0) //Önce soldakiler yer kaplıyor
    toX += solaSigmayan;
  else if (sagaSigmayan > 0) //Önce sağdakiler yer kaplıyor
    toX -= sagaSigmayan;
  
  
  //Move the left side
  boolean stopLoop = false;
  // Walks left from the nearest left tile, moving each one to its packed column only if that lies
  // further left; it stops at the first tile that already has room, so the tiles beyond it keep
  // their place.
  int i = left.size() - 1;
  int counter = 0;
  int leftClippedTileAmount = 0;
  while (i >= 0 && !stopLoop) {
    OkeyTile t = (OkeyTile)left.elementAt(i);
    int currentTileOldX = t.getStableLocation().x;
    int currentTileNewX = toX - tw*(counter + 1);
    if (currentTileNewX < currentTileOldX) {
      t.setStableLocation(currentTileNewX, boardy);
      // clipRect.x follows the leftmost moved tile; 0 means none has been moved yet.
      if  (clipRect.x == 0 || currentTileNewX < clipRect.x) {
        clipRect.x = currentTileNewX;
        leftClippedTileAmount = counter + 1;
      }
    } 
    else stopLoop = true;
    i--;
    counter++;
    
  }
  
  tile.setStableLocation(toX, boardy); //önemli
  if (draggingTile == tileAtCenter)
    tile.openTile();
  
  if (clipRect.x == 0) {
    clipRect.x = toX;
    leftClippedTileAmount = 0;
  }
  
  
  stopLoop = false;
  // Mirror walk to the right: a tile moves only if its packed column lies further right, and the
  // first one that does not stops the walk.
  for(i = 0; i < right.size() && !stopLoop; i++) {
    OkeyTile t = (OkeyTile)right.elementAt(i);
    int currentTileOldX = t.getStableLocation().x;
    int currentTileNewX = toX + tw*(i + 1);
    if (currentTileNewX > currentTileOldX)
      t.setStableLocation(currentTileNewX, boardy);
    else {
      
      stopLoop = true;
      // The width covers the moved left tiles, the placed tile and the right tiles up to this one,
      // at 30 px each.
      clipRect.width = (leftClippedTileAmount + i + 2)*30;
    }
    if (i == right.size() - 1 && !stopLoop) {
      clipRect.width = (leftClippedTileAmount + i + 2)*30;
    }
    
  }
  
  if (right.size() == 0)
    clipRect.width = (leftClippedTileAmount + 1)*30;
  
  // The tile's old slot is emptied and the array compacted before the tile's new place is found.
  int oldIndex = tile.getTakozIndex();
  if (oldIndex != -1) {
    tilesOnTakoz[oldIndex] = null;
  }
  
  clearEmptyTilesTakoz();
  
  
  //Tile Adding to Takoz Array
  boolean rowFound = false;
  int insertIndex = -1;
  // The insert index is the first tile in the same row right of toX, the first tile of a later
  // row, or the first empty slot, whichever comes first.
  for(i = 0; i < tilesOnTakoz.length && insertIndex == -1; i++) {
    if (tilesOnTakoz[i] != null) { //Optimizasyon için row bilgisini veriyoruz
      int newRow = getTileRow(tilesOnTakoz[i]);
      if (row == newRow && toX < tilesOnTakoz[i].getStableLocation().x)
        insertIndex = i;
      else if (row < newRow)
        insertIndex = i;
      
      
    }
    else insertIndex = i;
    
  }
  OkeyTile saveTile = null;
  // Shifts the entries from insertIndex one slot toward the end, overwriting the last slot.
  for(i = tilesOnTakoz.length -2; i >= insertIndex; i--) {
    saveTile = tilesOnTakoz[i];
    tilesOnTakoz[i+1] = tilesOnTakoz[i];
  }
  
  tilesOnTakoz[insertIndex] = tile;

  // Renumbers every tile and takes the row split from the new y values.
  findSecondRowIndex();
  return true;
}

private void findSecondRowIndex() {
  // Sets each tile's takozIndex to its slot and takes the first tile on the second row line as the
  // split; with an empty second row the split is the tile count, so the row-one loops run to the
  // end of the tiles.
  secondRowStartIndex = -1;
  int tileCounter = 0;
  for (int i = 0; i < tilesOnTakoz.length; i++) {
    if (tilesOnTakoz[i] != null) {
      tileCounter++;
      tilesOnTakoz[i].setTakozIndex(i);
      if (secondRowStartIndex == -1)
        if (tilesOnTakoz[i].getStableLocation().y == (buttomBoardRect.y + buttonBoardYoffet2))
          secondRowStartIndex = i;
    }
  }
  if (secondRowStartIndex == -1)
    secondRowStartIndex = tileCounter;
}

//After laying a tile we need to clear array
public void clearEmptyTilesTakoz() {
  // Closes each gap by shifting all later entries down one slot; example: [A, null, B] becomes [A,
  // B, null]. Tile indices are not updated here, so callers follow with findSecondRowIndex.
  for (int i = 0; i < tilesOnTakoz.length; i++) {
    if (tilesOnTakoz[i] == null) {
      for (int k = i; k < tilesOnTakoz.length - 1; k++) {
        tilesOnTakoz[k] = tilesOnTakoz[k+1];
      }
      tilesOnTakoz[tilesOnTakoz.length -1] = null;
    }
  }
}


/**
 * Moves the dragged tile along its row to toX, pushing the tiles on its right ahead of it. v holds
 * those tiles, nearest first. foundIndex is the farthest tile that would overlap once the block is
 * packed, and tiles 0..foundIndex are placed 30 px apart after dragX.
 */
private void slideTileRight(int toX) {
  Vector v = new Vector();
  int dragIndex = draggingTile.getTakozIndex();
  int upperIndex = tilesOnTakoz.length;
  // Only tiles in the dragged tile's own row are pushed.
  if (dragIndex < secondRowStartIndex)
    upperIndex = secondRowStartIndex;
  for (int i = dragIndex + 1; i < upperIndex; i++) {
    if (tilesOnTakoz[i] != null)
      v.addElement(tilesOnTakoz[i]);
  }
  
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  int tw = 30;
  Point stable = draggingTile.getStableLocation();
  int fromX = stable.x, fromY = stable.y;
  
  int foundIndex = 0;
  if (v.size() > 0) {
    boolean tileFound = false;
    int dragX = toX;
    for(int i = v.size() - 1; i >= 0 && !tileFound; i--) {
      OkeyTile tile = (OkeyTile)v.elementAt(i);
      Point p = tile.getStableLocation();
      // Searches from the farthest tile inward: tile i must lie at least (i+1)*30 px right of toX
      // to stay where it is, and the first one that does not sets foundIndex.
      if (p.x - toX < (i + 1)*tw) {
        tileFound = true;
        foundIndex = i;
        
        // If the farthest tile would pass the last column, the block is pulled back so it ends
        // there. Example: with two tiles in v, dragX = boardx+270 and the tiles sit at 300 and 330.
        if (i == v.size() - 1) {
          if (toX - fromX + p.x > boardx + tw*(maxTileAtRow-1))
            dragX = boardx + tw*(maxTileAtRow - 1 - v.size());
        }
      }
    }
    
    // repaintToX ends at the farthest moved tile, so one repaint from fromX covers the whole
    // pushed block.
    int repaintToX = -1;
    for(int j = 0; tileFound && j <= foundIndex; j++) {
      OkeyTile t = (OkeyTile)v.elementAt(j);

      int tileX = dragX + tw * (j + 1);
      
      int oldStable = t.getStableLocation().x;
      if (oldStable != tileX) {
        t.setStableLocation(tileX, fromY);
        repaintToX = tileX;
      }
    }
    
    // Nothing was pushed: repaint only if the dragged tile itself moves.
    if (repaintToX == -1) {
      int oldStable = draggingTile.getStableLocation().x;
      if (oldStable != dragX) {
        repaintToX = dragX;
      }
    }
    if (repaintToX != -1) {
      draggingTile.setStableLocation(dragX, fromY);
      draggingTile.setCurrentLocation(dragX, fromY);
      repaintDraggingTile(fromX, fromY, repaintToX, fromY);
    }
  }
  else {
    // With nothing to its right, the tile may go up to column 11 and stops there.
    int max = boardx + tw*(maxTileAtRow - 1);
    if (toX < max) {
      draggingTile.setStableLocation(toX, fromY);
      draggingTile.setCurrentLocation(toX, fromY);
      repaintDraggingTile(fromX, fromY, toX, fromY);
    }
    else if (fromX != max) {
      draggingTile.setStableLocation(max, fromY);
      draggingTile.setCurrentLocation(max, fromY);
      repaintDraggingTile(fromX, fromY, max, fromY);
    }
  }
}

/**
 * Mirror of slideTileRight: collects the row's tiles left of the dragged one, finds the leftmost
 * one that would overlap as the tile moves to toX, and packs it and the tiles after it at 30 px
 * steps ending just before dragX.
 */
private void slideTileLeft(int toX) {
  Vector v = new Vector();
  int dragIndex = draggingTile.getTakozIndex();
  int lowerIndex = 0;
  if (dragIndex >= secondRowStartIndex)
    lowerIndex = secondRowStartIndex;
  for (int i = lowerIndex; i < dragIndex; i++) {
    if (tilesOnTakoz[i] != null)
      v.addElement(tilesOnTakoz[i]);
  }
  
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  int tw = 30;
  Point stable = draggingTile.getStableLocation();
  int fromX = stable.x, fromY = stable.y;
  int foundIndex = 0;
  if (v.size() > 0) {
    boolean tileFound = false;
    int dragX = toX;
    for(int i = 0; i < v.size() && !tileFound; i++) {
      OkeyTile tile = (OkeyTile)v.elementAt(i);
      Point p = tile.getStableLocation();
      // Tile i needs v.size() - i columns between itself and toX; searching from the leftmost
      // tile, the first one that is too close sets foundIndex.
      if (toX - p.x < (v.size() - i)*tw) {
        tileFound = true;
        foundIndex = i;
      
        // The nearest tile may not pass boardx. Example: with three tiles in v, dragX = boardx+90
        // and the tiles land at 0, 30 and 60 px from boardx.
        if (i == 0) {
          if (toX < boardx + tw*v.size())
            dragX = boardx + tw*v.size();
        }
      }
    }
    int repaintToX = -1;
    for(int j = foundIndex; tileFound && j < v.size(); j++) {
      OkeyTile t = (OkeyTile)v.elementAt(j);
      
      int tileX =  dragX - tw*(v.size() - j);
      
      int oldStable = t.getStableLocation().x;
      if (oldStable != tileX) {
        t.setStableLocation(tileX, fromY);
        // repaintToX keeps the leftmost moved tile, which is the far end of the repaint.
        if (repaintToX == -1)
          repaintToX = tileX;
      }
    }
    if (repaintToX == -1) {
      int oldStable = draggingTile.getStableLocation().x;
      if (oldStable != dragX) {
        repaintToX = dragX;
      }
    }
    if (repaintToX != -1) {
      draggingTile.setStableLocation(dragX, fromY);
      draggingTile.setCurrentLocation(dragX, fromY);
      repaintDraggingTile(fromX, fromY, repaintToX, fromY);
    }
  }
  else {
    // With nothing to its left, the tile may go down to boardx and stops there.
    if (toX > boardx) {
      draggingTile.setStableLocation(toX, fromY);
      draggingTile.setCurrentLocation(toX, fromY);
      repaintDraggingTile(fromX, fromY, toX, fromY);
    }
    else if (fromX != boardx) {
      draggingTile.setStableLocation(boardx, fromY);
      draggingTile.setCurrentLocation(boardx, fromY);
      repaintDraggingTile(fromX, fromY, boardx, fromY);
    }
  }
}

/**
 * Hit test on the top tile of the centre pile, which rises 3 px per level; with an empty pile the
 * box sits 3 px below tilesAtCenterY.
 */
private boolean isInCenterDeck(int x, int y) {
  if (x >= gameCenterPanel.tilesAtCenterX && x < gameCenterPanel.tilesAtCenterX + 30 &&
    y >= gameCenterPanel.tilesAtCenterY - 3*(numberOfTilesAtCenter - 1) && 
    y < gameCenterPanel.tilesAtCenterY - 3*(numberOfTilesAtCenter - 1) + 45)
    return true;
  return false;
} 

private boolean isInSignalDeck(int x, int y) {
  // Both bounds are inclusive, so the box is 31 by 46 px.
  if (x >= gameCenterPanel.tilesAtSignalX && x <= gameCenterPanel.tilesAtSignalX + 30 &&
    y >= gameCenterPanel.tilesAtSignalY && y <= gameCenterPanel.tilesAtSignalY + 45)
    return true;
  return false;
}

private boolean isInLeftRect(int x, int y) {
  // Hit test on the outline of stack 0, where this player lays; the box starts 2 px above and left
  // of the tile position, as paint draws it.
  if (x >= gameCenterPanel.tableTilesX[0] - 2 &&
    x < gameCenterPanel.tableTilesX[0] + gameCenterPanel.tableTileRectWidth &&
    y >= gameCenterPanel.tableTilesY[0] - 2 && 
    y < gameCenterPanel.tableTilesY[0] + gameCenterPanel.tableTileRectHeight)
    return true;
  return false;
}

private boolean isInRightRect(int x, int y) {
  // Same box for stack 3, where takes come from.
  if (x >= gameCenterPanel.tableTilesX[3] - 2 &&
    x < gameCenterPanel.tableTilesX[3] + gameCenterPanel.tableTileRectWidth &&
    y >= gameCenterPanel.tableTilesY[3] - 2 &&
    y < gameCenterPanel.tableTilesY[3] + gameCenterPanel.tableTileRectHeight)
    return true;
  return false;
}


private int findPressedRowOfTakoz(int x, int y) {
  // x is a tile's left edge, so x+15 is its centre. Each row band is open at both ends and 42 px
  // high; the result is -1 above, between or below the rows, or when the centre lies outside the
  // 12 columns.
  int currentRow = -1;
  if (y > buttomBoardRect.y + buttonBoardYoffet1 &&
      y < buttomBoardRect.y + buttonBoardYoffet1 + 45 - 3)
    currentRow = 0;
  else if (y > buttomBoardRect.y + buttonBoardYoffet2 &&
      y < buttomBoardRect.y + buttonBoardYoffet2 + 45 - 3)
    currentRow = 1;
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  if (x + 15 < boardx)
    currentRow = -1;
  else if (x + 15 > boardx + 30*maxTileAtRow)
    currentRow = -1;
  return currentRow;
}

private int findReleasedRowOfTakoz(int x, int y) {
  // Same test for a dropped tile, using its centre 15 px right of and 22 px below its top-left
  // corner.
  int currentRow = -1;
  if (y + 22 > buttomBoardRect.y + buttonBoardYoffet1 &&
      y + 22 < buttomBoardRect.y + buttonBoardYoffet1 + 45 - 3)
    currentRow = 0;
  else if (y + 22 > buttomBoardRect.y + buttonBoardYoffet2 &&
      y + 22 < buttomBoardRect.y + buttonBoardYoffet2 + 45 - 3)
    currentRow = 1;
  int boardx = buttomBoardRect.x + buttonBoardXoffet;
  if (x + 15 < boardx)
    currentRow = -1;
  else if (x + 15 > boardx + 30*maxTileAtRow)
    currentRow = -1;
  return currentRow;
}


public void setSignalValue(int signalValue) {
  // The okey is the next rank of the signal's suit, wrapping from 13 to 1. Example: signal 5 gives
  // okey 6, 13 gives 1, and 26 gives 14.
  this.signalValue = signalValue;
  if (signalValue%13 != 0) //signalValue 13 ün katı değilse
    this.okeyValue = signalValue + 1;
  else
    this.okeyValue = signalValue - 12;
  
}

public void addTileOverTable(int index, int tileValue, boolean previous) {
}

public void setSignalAllowed(boolean sig) {
  signalAllowed = sig;
}

public boolean getSignalAllowed() {
  return signalAllowed;
}

public void setMyTurn(boolean turn) {
  myTurn = turn;
}

public boolean isMyTurn() {
  return myTurn;
}

public void setTileTakenFromRigthOrCenter(boolean taken) {
  tileTakenFromRigthOrCenter = taken;
}

public boolean isTileTakenFromRigthOrCenter() {
  return tileTakenFromRigthOrCenter;
}
public void setTileAtCenter(int val) {
  // -1 leaves the pile without a takeable top, and paint then draws only dummy levels.
  if (val == -1)
    tileAtCenter = null;
  else
    tileAtCenter = new OkeyTile(this, val, false);
}

/**
 * Returns 2 when every value held once, other than signalValue, can be covered by an okey; 0 when
 * the tiles split fully into sets found by a depth-first backtrack; -1 otherwise. The search takes
 * the lowest value left, builds an OkeyNode of candidate sets for it, removes one set and goes on;
 * at a dead end it pops nodes and restores counts until a node with untried sets remains.
 */
private int isHandOkey(OkeyTile finishedTile) {
  //0 : Normal el bitmesi 
  //2 : çifte el bitmesi
  //-1: EL bitmemiş
  numberOfTiles = 0;
  okeyAmount = 0;
  okeyUsed = 0;
  //reset temp array
  for(int i = 0; i < 53; i++)
    tempArray[i] = 0;
  
    
    
  
  for(int i = 0; i < tilesOnTakoz.length; i++) {
    if (tilesOnTakoz[i] != null && tilesOnTakoz[i] != finishedTile) { 
      // Tiles of suit OkeyTile.FILIZ are counted under okeyValue, while real okey tiles go to
      // okeyAmount and later fill gaps in sets.
      if (tilesOnTakoz[i].getSuit() == OkeyTile.FILIZ) {
        numberOfTiles++;     
        tempArray[okeyValue]++;
      }
      else {
        if (tilesOnTakoz[i].getValue() == okeyValue)
          okeyAmount++;
        else {
          numberOfTiles++;
          
          tempArray[tilesOnTakoz[i].getValue()]++;
        }
      }
    }
  }
  // Only a remainder of exactly 14 tiles, okeys included, is checked for a finish.
  if (numberOfTiles + okeyAmount == 14 ) {
    int toa = okeyAmount; //tekler için
    boolean failed = false;
    // toa lends one okey to each value held once, with signalValue exempt. Example: with one okey
    // and two such values, the second one fails the check.
    for(int i = 1; i <= 52 && !failed; i++) {
      if (tempArray[i] == 1 && i != signalValue) {//Kefes değilse
        if (toa > 0)
          toa--;
        else
          failed = true;
      }
    }
    if (!failed)
      return 2; //Çifte el !!!
    
    Stack stack = new Stack();
    int index = 1;
    // Each round finds the lowest value still held from index on and pushes its node; the block
    // after the loop applies the node's next set, and isTerseRemains tells whether untried sets
    // are left.
    do {
      boolean continueSearch = true;
      for(int i = index ; i <= 52 && continueSearch; i++) {
        if (tempArray[i] > 0) {
          OkeyNode okNode = createNode(i);
          continueSearch = false;
          if (okNode != null) {
            stack.push(okNode);
          }
          else {
            //Crawl Back
            OkeyNode currentNode = null;
            // Dead end: pops nodes that have no sets left, putting back the set each one had
            // applied and its okeys, until a node with options is on top.
            if (!stack.isEmpty())
              currentNode = (OkeyNode)stack.peek();
            while (currentNode != null && !currentNode.isTerseRemains()) {
              Terse readd =  currentNode.getCurrentTerse();
              if (readd != null) {
                addTerse(readd);
                okeyUsed -= readd.getAmountOfOkeyUsed();
              }
              stack.pop(); //Removed from the stack
              if (!stack.isEmpty())
                currentNode =(OkeyNode)stack.peek();
              else
                currentNode = null;
            }
            
            
            
          }
        }
      }
      if (!stack.isEmpty()) {
        // Swaps the top node's applied set for its next one, returning the old set's tiles and
        // okeys before removing the new set's.
        if (((OkeyNode)stack.peek()).isTerseRemains()) {
          Terse readd = ((OkeyNode)stack.peek()).getCurrentTerse();
          if (readd != null) {
            addTerse(readd);
            okeyUsed -= readd.getAmountOfOkeyUsed();
          }
          Terse nextTerse = ((OkeyNode)stack.peek()).getNextTerse();
          removeTerse(nextTerse);
          okeyUsed += nextTerse.getAmountOfOkeyUsed();
          
        }
        else stack.pop();
      }
      // The next round starts at the top node's value.
      if (!stack.isEmpty())
        index = ((OkeyNode)stack.peek()).getID();
      
    } while (!stack.isEmpty() && !isEmpty());
  }
  // Every count placed means a finished hand.
  if (isEmpty())
    return 0;
  return -1;
  
  
}
private boolean isEmpty() {
  // True when no value 0..52 has a count left.
  boolean isEmpty =  true;
  for (int i = 0; i < 53 && isEmpty; i++) {
    if (tempArray[i] > 0)
      isEmpty = false;
  }
  return isEmpty;
}

/**
 * Collects every candidate set led by value x into a fresh node: the wrapping run when x is rank
 * 1, runs upward, then same-rank groups across suits. Returns null when no set fits.
 */
private OkeyNode createNode(int x) {
  node = null;
  if ((x%13) == 1)
    createInverseHorizantalTerse(x);
  createHorizantalTerse(x);
  
  
  
  createVerticalTerse(x);
  
  if (node != null)
    node.establishArray();
  return node;
}
/**
     *
     Precondition: Dizi 1 ile başlamalı
     Dikkat!!!! Burada dizinin 1 den başlıyor olması önemli
     */
private void createHorizantalTerse(int x) {
  
  // Adds runs in x's suit starting at x: first three tiles long, then one rank longer each time
  // the next rank is held or an okey can fill it. A missing rank becomes 100, the okey marker,
  // counted in terseHasOkey. Rank 13 starts no run, and a run from rank 12 wraps to rank 1, as in
  // 12, 13, 1.
  if ((((x-1)%13) + 1) == 13)
    return;
  
  int availableOkey = okeyAmount - okeyUsed;
  
  boolean continueSearch = false;
  int firtsLeft = tempArray[x+1];
  int secondLeft;
  if ((x+2)%13 == 1)
    secondLeft = tempArray[x+2-13];
  else secondLeft = tempArray[x+2];
  // A three-run needs both next ranks, or one of them with one okey free, or any ranks with two
  // okeys free.
  if (firtsLeft > 0 && secondLeft > 0)
    continueSearch = true;
  else if (availableOkey == 1 && (firtsLeft > 0 || secondLeft > 0))
    continueSearch = true;
  else if (availableOkey == 2)
    continueSearch = true;
  
  if (continueSearch) {
    if (node == null)
      node = new OkeyNode(x);
    int[] tiles;
    Terse currentTerse;
    //okeyUsed
    int terseHasOkey = 0;
    tiles = new int[3];
    tiles[0] = x;
    if (firtsLeft == 0) {
      tiles[1] = 100;
      terseHasOkey++;
      availableOkey--;
    }
    else tiles[1] = x+1;
    if (secondLeft == 0) {
      tiles[2] = 100;
      terseHasOkey++;
      availableOkey--;
    }
    
    else
    if ((x+2)%13 == 1)
      tiles[2] = x+2-13;
    else
      tiles[2] = x+2;
    
    currentTerse = new Terse(tiles);
    currentTerse.setAmountOfOkeyUsed(terseHasOkey);
    node.addTerse(currentTerse);
    
    
    int k = x + 3;
    continueSearch = false;
    // k%13 == 2 would be rank 2 after the wrap, so a run ends at rank 1 at the latest.
    if (k%13 != 2) //2 ye kadar gitmeli
    {
      int index;
      if ((k%13) != 1)
        index = k;
      else
        index = k-13;
      if (tempArray[index] > 0)
        continueSearch = true;
    }
    if (!(k%13 == 2) && !((k+1)%13 == 2) && !continueSearch) {
      int index;
      if (((k+1)%13) != 1)
        index = k+1;
      else
        index = k+1-13;
      if (availableOkey > 0 && tempArray[index] > 0)
        continueSearch = true;
    }
    if (!(k%13 == 2) && !((k+1)%13 == 2) && !((k+2)%13 == 2) && !continueSearch) {
      int index;
      if (((k+2)%13) != 1)
        index = k+2;
      else
        index = k+2-13;
      if (availableOkey == 2 && (tempArray[k+1] > 0 || tempArray[index] > 0))
        continueSearch = true;
    }
    
    
    // Extends the run one rank at a time, rebuilding its tile list from x to k; the x%13 check
    // keeps a run from coming back around to its start.
    while((k%13) != 2 && continueSearch && ((x%13) != (k%13))) {
      tiles = new int[k-x+1];
      int m = 0;
      terseHasOkey = 0;
      for (int l = x; l <= k; l++) {
        // A rank 1 past the start maps back to the same suit.
        if (l != x && (l%13) == 1) {
          if (tempArray[l-13] == 0) {
            tiles[m] = 100;
            terseHasOkey++;
            availableOkey--;
          }
          else
            tiles[m] = l-13;
        }
        else {
          if (tempArray[l] == 0) {
            tiles[m] = 100;
            terseHasOkey++;
            if (l == k)
              availableOkey--;
          }
          else
            tiles[m] = l;
        }
        m++;
      }
      currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(terseHasOkey);
      node.addTerse(currentTerse);
      k = k+1;
      continueSearch = false;
      if (k%13 != 2){
        int index;
        if ((k%13) != 1)
          index = k;
        else
          index = k-13;
        if (tempArray[index] > 0)
          continueSearch = true;
      }
      if (!(k%13 == 2) && !((k+1)%13 == 2) && !continueSearch) {
        int index;
        if (((k+1)%13) != 1)
          index = k+1;
        else
          index = k+1-13;
        if (availableOkey > 0 && tempArray[index] > 0)
          continueSearch = true;
      }
      if (!(k%13 == 2) && !((k+1)%13 == 2) && !((k+2)%13 == 2) && !continueSearch) {
        int index;
        if (((k+2)%13) != 1)
          index = k+2;
        else
          index = k+2-13;
        if (availableOkey == 2 && (tempArray[k+1] > 0 || tempArray[index] > 0))
          continueSearch = true;
      }
    }
  }
}
/**
     *
     Precondition: Dizi 13 ile başlamalı
     Dikkat!!!! Burada dizinin 13 den başlıyor olması önemli
     */
private void createInverseHorizantalTerse(int x) {
  
  // For a rank-1 tile at x, adds runs that end with it after the top ranks: x+12 and x+11 are
  // ranks 13 and 12 of its suit, so the first set is 1, 13, 12, and each longer set reaches one
  // rank lower. It always starts a new node and is called before the other builders.
  int availableOkey = okeyAmount - okeyUsed;
  
  boolean continueSearch = false;
  int firtsLeft = tempArray[x+12];
  int secondLeft = tempArray[x+11];
  if (availableOkey == 0 && firtsLeft > 0 && secondLeft > 0)
    continueSearch = true;
  else if (availableOkey == 1 && (firtsLeft > 0 || secondLeft > 0))
    continueSearch = true;
  else if (availableOkey == 2)
    continueSearch = true;
  
  if (continueSearch) {
    node = new OkeyNode(x);
    int[] tiles;
    Terse currentTerse;
    //okeyUsed
    int terseHasOkey = 0;
    tiles = new int[3];
    tiles[0] = x;
    if (firtsLeft == 0) {
      tiles[1] = 100;
      terseHasOkey++;
      availableOkey--;
    }
    else tiles[1] = x+12;
    if (secondLeft == 0) {
      tiles[2] = 100;
      terseHasOkey++;
      availableOkey--;
    }
    else tiles[2] = x+11;
    currentTerse = new Terse(tiles);
    currentTerse.setAmountOfOkeyUsed(terseHasOkey);
    node.addTerse(currentTerse);
    
    int k = x + 10;
    continueSearch = false;
    // (k-1)%13 > 2 holds only for rank 4 or higher, so these runs reach down to rank 4 at the
    // lowest.
    if ((k-1)%13 > 2 && tempArray[k] > 0)
      continueSearch = true;
    else if ((k-1)%13 > 2 && (k-2)%13 > 2) {
      if (availableOkey > 0 && tempArray[k-1] > 0)
        continueSearch = true;
    }
    else if ((k-1)%13 > 2 && (k-2)%13 > 2 && (k-3)%13 > 2) {
      if (availableOkey == 2 && (tempArray[k-1] > 0 || tempArray[k-2] > 0))
        continueSearch = true;
    }
    
    while((k-1)%13 > 2 && continueSearch) {
      tiles = new int[13-(k-x)+1];
      tiles[0] = x;
      int m = 1;
      terseHasOkey = 0;
      for(int l = x + 12; l >= k; l--) {
        if (tempArray[l] == 0) {
          tiles[m] = 100;
          terseHasOkey++;
          if (l == k)
            availableOkey--;
        }
        else
          tiles[m] = l;
        m++;
      }
      currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(terseHasOkey);
      node.addTerse(currentTerse);
      k = k-1;
      
      continueSearch = false;
      
      if ((k-1)%13 > 2 && tempArray[k] > 0)
        continueSearch = true;
      else if ((k-1)%13 > 2 && (k-2)%13 > 2) {
        if (availableOkey > 0 && tempArray[k-1] > 0)
          continueSearch = true;
      }
      else if ((k-1)%13 > 2 && (k-2)%13 > 2 && (k-3)%13 > 2) {
        if (availableOkey == 2 && (tempArray[k-1] > 0 || tempArray[k-2] > 0))
          continueSearch = true;
      }
    }
  }
}

/**
 * Adds same-rank groups across the four suits, which are 13 apart, always led by x. From the first
 * suit it tries the group of four, each three-of-four, and okeys for one or two missing suits; a
 * tile of a later suit only looks at the suits above it.
 */
private void createVerticalTerse(int x) {
  
  int availableOkey = okeyAmount - okeyUsed;
  
  if ((x-1)/13 == 0) {
    // A full group of four uses no okey and sets no okey count.
    if (tempArray[x+13] > 0 && tempArray[x+26] > 0 && tempArray[x+39] > 0) {
      int[] tiles = new int[4];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = x+26;
      tiles[3] = x+39;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      
      node.addTerse(currentTerse);
    }
    if (tempArray[x+13] > 0 && tempArray[x+26] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = x+26;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      
      node.addTerse(currentTerse);
    }
    if (tempArray[x+13] > 0 && tempArray[x+39] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = x+39;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      
      node.addTerse(currentTerse);
    }
    if (tempArray[x+26] > 0 && tempArray[x+39] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+26;
      tiles[2] = x+39;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      
      node.addTerse(currentTerse);
    }
    // With two okeys free and no other suit of this rank held, x and two okeys form a group.
    if (availableOkey == 2 && tempArray[x+13] == 0 && tempArray[x+26] == 0 && tempArray[x+39] == 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(2);
      node.addTerse(currentTerse);
    }
    if (availableOkey > 0 && tempArray[x+13] > 0 && tempArray[x+26] == 0 && tempArray[x+39] == 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(1);
      node.addTerse(currentTerse);
    }
    if (availableOkey > 0 && tempArray[x+13] == 0 && tempArray[x+26] > 0 && tempArray[x+39] == 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+26;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(1);
      node.addTerse(currentTerse);
    }
    if (availableOkey > 0 && tempArray[x+13] == 0 && tempArray[x+26] == 0 && tempArray[x+39] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = x+39;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(1);
      node.addTerse(currentTerse);
    }
  }
  
  
  else if ((x-1)/13 == 1) {
    if (tempArray[x+13] > 0 && tempArray[x+26] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = x+26;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      
      node.addTerse(currentTerse);
    }
    if (availableOkey == 2 && tempArray[x+13] == 0 && tempArray[x+26] == 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(2);
      node.addTerse(currentTerse);
    }
    if (availableOkey > 0 && tempArray[x+13] > 0 && tempArray[x+26] == 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = x+13;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(1);
      node.addTerse(currentTerse);
    }
    if (availableOkey > 0 && tempArray[x+13] == 0 && tempArray[x+26] > 0) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = x+26;
      if (node == null)
        node = new OkeyNode(x);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(1);
      node.addTerse(currentTerse);
    }
  }
  else if ((x-1)/13 == 2) {
    
    // From the third suit only one suit is left above, so a group always needs at least one okey.
    if (tempArray[x+13] > 0) {
      if (availableOkey > 0) {
        int[] tiles = new int[3];
        tiles[0] = x;
        tiles[1] = 100;
        tiles[2] = x+13;
        if (node == null)
          node = new OkeyNode(x);
        Terse currentTerse = new Terse(tiles);
        currentTerse.setAmountOfOkeyUsed(1);
        node.addTerse(currentTerse);
      }
    }
    else if (availableOkey == 2) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(2);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(2);
      node.addTerse(currentTerse);
    }
  }
  
  else if ((x-1)/13 == 3) {
    if (availableOkey == 2) {
      int[] tiles = new int[3];
      tiles[0] = x;
      tiles[1] = 100;
      tiles[2] = 100;
      if (node == null)
        node = new OkeyNode(2);
      Terse currentTerse = new Terse(tiles);
      currentTerse.setAmountOfOkeyUsed(2);
      node.addTerse(currentTerse);
    }
  }
  
}


private void removeTerse(Terse ters) {
  // Takes a set's tiles out of the counts, skipping 100 slots, which stand for okeys tracked in
  // okeyUsed.
  for (int i = 0; i < ters.getElements().length; i++) {
    if (ters.getElements()[i] != 100)
      tempArray[ters.getElements()[i]] -= 1;
  }
}

private void addTerse(Terse ters) {
  // Undoes removeTerse when the search backtracks.
  for (int i = 0; i < ters.getElements().length; i++) {
    if (ters.getElements()[i] != 100)
      tempArray[ters.getElements()[i]] += 1;
  }
}


}
