/*
 * Shows a non-modal dialog with one player's opened hand: the last tile on the left and the takoz
 * with its tiles on the right. The constructor only stores the hand and lays out a label and an OK
 * button. All tile drawing happens in paint, where each position is shifted by the dialog insets
 * and the board panel's offsets.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import java.awt.Frame;
import java.awt.Graphics;

public class OkeyBoardDialog extends NithDialog {
  private OkeyBoardPanel board;
  private OkeyTile finishedTile;
  private OkeyTile[] tilesOnTakoz;
  private int[] tileXCoordinates;
  private int secondRowIndex;
  private int okeyValue;
  private int TakozX = 60;
  private int TakozY = 10;
  public OkeyBoardDialog(Frame parent, String playerLogin, OkeyBoardPanel board, OkeyTile finishedTile, OkeyTile[] tilesOnTakoz, int[] tileXCoordinates, int secondRowIndex, int okeyValue) {
    super(parent, "", false);
    this.setSizeWithoutInsets(460, 165);
    Object[] arguments = {playerLogin};
    this.setTitle(ClientContextManager.formatString("game.opened_hand",3,arguments));
    this.board = board;
    this.finishedTile = finishedTile;
    this.tilesOnTakoz = tilesOnTakoz;
    this.tileXCoordinates = tileXCoordinates;
    this.secondRowIndex = secondRowIndex;
    this.okeyValue = okeyValue;
    NithLabel last = new NithLabel(ClientContextManager.getString("game.last_tile",3) + ":");
    this.dialogPanel.add(last);
    last.setBounds(5, 20, 50, 16);
    button1.setLabel(ClientContextManager.getString("general.ok",2));
    button1.setBounds(0, 125, 75, 24);
    centerComponent(button1);
  }
  public void paint(Graphics g) {
    super.paint(g);
    board.drawTakoz(g, TakozX+this.insets.left, TakozY+this.insets.top);
    this.finishedTile.draw(g, 15+this.insets.left, 40+this.insets.top);
    for(int i=0; i<tilesOnTakoz.length; i++) {
      // Each repaint sets these flags again on the tile objects passed in, so showing the dialog
      // changes those tiles' state.
      tilesOnTakoz[i].setInTakoz(true);
      if(tilesOnTakoz[i].getValue() == okeyValue) tilesOnTakoz[i].closeTile();
      // Indexes below secondRowIndex are drawn at buttonBoardYoffet1 and the rest at
      // buttonBoardYoffet2; with secondRowIndex 12, tiles 0–11 share the first row.
      // tileXCoordinates must be at least as long as tilesOnTakoz.
      if(i<secondRowIndex) tilesOnTakoz[i].draw(g, TakozX+this.insets.left+tileXCoordinates[i] + board.buttonBoardXoffet, TakozY+this.insets.top+board.buttonBoardYoffet1);
      else tilesOnTakoz[i].draw(g, TakozX+this.insets.left+tileXCoordinates[i] + board.buttonBoardXoffet, TakozY+this.insets.top+board.buttonBoardYoffet2);
    }
  }

}
