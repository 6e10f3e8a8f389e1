/*
 * Builds and drives the client window for one four-seat Okey table: a board panel with four player
 * badges and sit or stand buttons, a centre table panel, side panels for points, rating, chat,
 * watchers and options, and a game menu. Server events (onDealTiles, onLayTurn, onLayTile,
 * onClientGotTile, onClientSignaled) arrive as NithEvents whose bytes are read positionally, and
 * each handler updates the board, table panel and instruction label. Seat indices from the server
 * are turned into screen positions with getRelativeTurn; position 0 is treated as the local
 * player's own seat when not watching. Shared state such as state, layTurn, direction and
 * freeTileNo is set by these handlers and read by layout, title and menu code. User actions reach
 * the server only through writeGameEvent with numeric event codes.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.NithGameLayer;
import client.games.Player;
import client.gui.BottomMenuPanel;
import client.gui.GameCenterPanel;
import client.gui.InviteDialog;
import client.gui.LeaveTableDialog;
import client.gui.ResignDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithButton;
import client.gui.nith.NithGameFrame;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithMessageBoard;
import client.gui.nith.NithPointsPanel;
import client.gui.nith.NithRatingPanel;
import client.gui.nith.NithSubMenu;
import client.gui.nith.NithTabPanel;
import client.gui.nith.NithTheme;
import client.gui.nith.VisualPlayer;

import common.NithEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OkeyGameCenterPanel extends GameCenterPanel
{
	private OkeyBoardPanel board;
	private OkeyOptionsPanel optionsPanel;
	/**
	 * Count of tiles still free in the central deck, kept in step by setFreeTileNo and decremented
	 * when a player draws from the centre.
	 */
	private int freeTileNo;
	
	private int minXoffset = 20;
	private int minYoffset = 10;
	
	private int visualPlayer1Width = 130;
	private int visualPlayer1Height = 35;
	private int visualPlayer2Width = 130;
	private int visualPlayer2Height = 35;
	
	private int minBoardWidth = 450;
	private int maxBoardWidth = 590;
	private double widhtHeightRation = 1.4;	
	private int minDistanceBtwPlayersAndTable = 5;

	private int minLayoutWidth = 500;
	private int minLayoutHeight = 320;
	private int maxLayoutWidth = 550;
	private int maxLayoutHeight = 375;

	private int tableX;
	private int tableY;
	
	private int tableWidth = 216;
	private int tableHeight = 216;
	private int takozWidth = 386;
	private int takozHeight = 103;

    	/**
    	 * Per screen position, where each discard pile is drawn on the board; the start values are
    	 * replaced by doLayoutInternal, and onLayTile and onClientGotTile repaint only a 30 by 45
    	 * area at these points.
    	 */
    	int[] tableTilesX = { 50, 50, 350, 350 };

    	int[] tableTilesY = { 350, 50, 50, 350 };
    	
	int tableTileRectWidth = 33;
	int tableTileRectHeight = 48;

	int tilesAtCenterX;
	int tilesAtCenterY;
	
	int tilesAtSignalX;
	int tilesAtSignalY;
	
	
	private int minTabPanelWidth = 210;
	private int pointPanelHeight = 81;
	private int ratingPanelWidth = 208;
	private int ratingPanelHeight = 29;
	
	private NithMenu gameMenu;
	private NithMenuItem unrateMI;
	private NithMenuItem resignMI;
	private NithMenuItem bootMI;
	private NithMenuItem directionMI;
	private NithSubMenu bootsMenu = new NithSubMenu();
	private NithMenuItem firstPlayerMI = new NithMenuItem("");
	private NithMenuItem secondPlayerMI = new NithMenuItem("");
	private NithMenuItem thirdPlayerMI = new NithMenuItem("");
	private NithMenuItem fourthPlayerMI = new NithMenuItem("");
	
	private OkeyGameLayer okeyGameLayer;
	private OkeyTable table;

	private OkeyTablePanel okeyTablePanel;
	private NithLabel instructionLabel;
	private String fromLeft;
	private String fromRight;
	private String toLeft;
	private String toRight;

	private OkeyGameOptions okeyGameOptions;
    
    public OkeyGameCenterPanel(NithGameFrame gameFrame, OkeyTable _table , BottomMenuPanel bottomMenuPanel, OkeyGameOptions _okeyGameOptions)
    {
    	super(gameFrame, _table , bottomMenuPanel);
    	bgColor = NithTheme.getTheme().getBackgroundColor();
    	table = _table;
    	okeyGameOptions = _okeyGameOptions;
    	direction = okeyGameOptions.getDirection();
    	setGameFrameTitle();
    	
    	board = new OkeyBoardPanel(this, (OkeyTableOptions)table.getTableOptions());
    	add(board);

    	for(int i = 0 ; i < 4 ; i++)
    	{
    		// Each position starts with a hidden badge holding an empty-login placeholder player,
    		// so later code can call setPlayer or clearPlayer without null checks.
    		visualPlayers[i] = new VisualPlayer(contextManager, new Player("", new OkeyGameStats()), 0, table.getTableID());
    		visualPlayers[i].setVisible(false);
    		board.add(visualPlayers[i]);

    		// Sit or stand buttons share their index with the badges, so buttons[i] and
    		// visualPlayers[i] always refer to the same screen position.
    		buttons[i] = new NithButton(ClientContextManager.getString("general.sit", 2));
    		board.add(buttons[i]);
    		buttons[i].addActionListener(aSymAction);
    	}

    	// Added at child indexes 0 and 1 so the AWT container paints them above the badges and
    	// buttons added earlier.
    	board.add(continueButton, 0);
    	board.add(leaveTableButton, 1);
    	
    	tabPanel = new NithTabPanel();
    	
    	chatPanel = new ChatPanel(ChatPanel.TABLE_CHAT_TYPE, null, table, null);
    	
    	String login = ClientContextManager.getString("general.login", 2);
        String point = ClientContextManager.getString("general.point", 2);
        String[] columnNames = { login, point };
        String[] sortByStr = { "LOGIN", "POINT" };
        int[] sepLineX = {0, -52};
    	watchersList = new NithListPanel(columnNames, sepLineX, sortByStr, false);
    	
    	optionsPanel = new OkeyOptionsPanel((OkeyTableOptions)table.getTableOptions());
    	
    	tabPanel.add(chatPanel, ClientContextManager.getString("general.chat", 2));
    	tabPanel.add(watchersList, ClientContextManager.getString("general.watchers", 2));
    	tabPanel.add(optionsPanel, ClientContextManager.getString("general.options", 2));
    	add(tabPanel);
    	ClientContextManager.setChatTextFieldDirectly(myGameFrame, chatPanel.getInputText());
    	
    	ratingPanel = new NithRatingPanel();
    	add(ratingPanel);

    	pointsPanel = new NithPointsPanel();
    	pointsPanel.setEsli(((OkeyTableOptions)table.getTableOptions()).isEsli());
    	add(pointsPanel);

    	// The message board is sized like the centre table and added at index 0 so that, once
    	// shown, it covers the table panel; startGame hides it again.
    	messageBoard = new NithMessageBoard();
    	messageBoard.setSize(tableWidth, tableHeight);
    	add(messageBoard, 0);
    	messageBoard.setVisible(false);
    	
    	okeyTablePanel = new OkeyTablePanel(this);
    	add(okeyTablePanel);
    	

    	instructionLabel = new NithLabel("", 0);
    	instructionLabel.setFont(NithTheme.getTheme().getSmallFont());
    	add(instructionLabel);
    	fromLeft = ClientContextManager.getString("game.instruction.from_left", 3);
    	fromRight = ClientContextManager.getString("game.instruction.from_right", 3);
    	toLeft = ClientContextManager.getString("game.instruction.to_left", 3);
    	toRight = ClientContextManager.getString("game.instruction.to_right", 3);


    	
    	gameMenu = new NithMenu(ClientContextManager.getString("nav.game.title", 3));
    	unrateMI = new NithMenuItem(ClientContextManager.getString("nav.game.vote_for_unrated", 3));
    	resignMI = new NithMenuItem(ClientContextManager.getString("nav.game.resign", 3));
    	bootMI = new NithMenuItem(ClientContextManager.getString("nav.game.vote_to_boot", 3));
    	directionMI = new NithMenuItem(ClientContextManager.getString("nav.game.change_dir", 3));
    	gameMenu.inBottomMenu();
    	gameMenu.add(unrateMI);
    	gameMenu.add(resignMI);
    	gameMenu.add(bootMI);
    	gameMenu.add(directionMI);
    	
    	bottomMenuPanel.addMenu(gameMenu);
    	
    	// A watcher cannot vote, resign or boot, so these items start disabled;
    	// gameMenu_ActionPerformed recomputes them each time the menu is opened.
    	if(watching)
    	{
			unrateMI.setEnabled(false);
			resignMI.setEnabled(false);
			bootMI.setEnabled(false);
    	}    	

    	bootsMenu.inBottomMenu();
    	bootsMenu.add(firstPlayerMI);
    	bootsMenu.add(secondPlayerMI);
    	bootsMenu.add(thirdPlayerMI);
    	bootsMenu.add(fourthPlayerMI);
    	// bootMI is linked to bootsMenu through setReference and is the one item of this menu
    	// given no action listener below; its submenu items send the boot events.
    	bootMI.setReference(bootsMenu);

    	// The private-table menu appears only when this table's ID matches the ID stored in the
    	// private table properties.
    	if(table.getTableID() == contextManager.getPrivateTableProperties().getTableID())
    		bottomMenuPanel.showPrivateTableMenu();
    	
    	// Every menu and button reports to the same aSymAction listener, and onActionPerformed
    	// then tells them apart by event source.
    	gameMenu.addActionListener(aSymAction);
    	unrateMI.addActionListener(aSymAction);
    	resignMI.addActionListener(aSymAction);
    	directionMI.addActionListener(aSymAction);
    	firstPlayerMI.addActionListener(aSymAction);
    	secondPlayerMI.addActionListener(aSymAction);
    	thirdPlayerMI.addActionListener(aSymAction);
    	fourthPlayerMI.addActionListener(aSymAction);
    	tableAdminMenu.addActionListener(aSymAction);
    	startGameMI.addActionListener(aSymAction);
    	invitePlayerMI.addActionListener(aSymAction);
    	gameOptionsMI.addActionListener(aSymAction);
    	bootWatcherMenu.addActionListener(aSymAction);
    }

    /**
     * Resets the displays for a new hand and switches state to GAME_PLAYING, which isPlayingGame,
     * the menus and the title all read.
     */
    public void startGame()
    {    		
    	messageBoard.setVisible(false);
    	messageBoard.removeAllPages();
		pointsPanel.clearAll();
    		
    	// Empty seats are shown as computer players, and occupied seats have their login written
    	// into the points panel by seat index.
    	for(int i = 0, relativeTurn; i < table.getMaximumNumberOfPlayers(); i++)
		{
			relativeTurn = getRelativeTurn(i);
			if(table.getPlayerAt(i) == null)
				makeVisualPlayerAutoPlayerAt(i, true);
			else
			{
				visualPlayers[relativeTurn].setPlayerAutoPlayer(false);
	    		pointsPanel.setPlayer(table.getPlayerAt(i).getLogin(), i);
			}
		}

		// Every player starts with the table's end-at value, and table.clearPoints resets the
		// stored points so that onClientSignaled subtracts from the same start.
		pointsPanel.addPoints(table.getTableOptions().getEndsAt(), table.getTableOptions().getEndsAt(), table.getTableOptions().getEndsAt(), table.getTableOptions().getEndsAt());

		table.clearPoints();
		
		state = GAME_PLAYING;
		gameCanBeCanceled = true;
		layTurn = 0;
    	updateButtonsAndVisualPlayers();  

    }

	/**
	 * Names the computer player after the seat index plus one, so an empty seat 2 appears as the
	 * computer string followed by 3; the points panel is updated only when the caller asks.
	 */
	public void makeVisualPlayerAutoPlayerAt(int playerTurn, boolean updatePointsPanel)
	{
		int relativeTurn = getRelativeTurn(playerTurn);
		Player p = new Player(new StringBuffer(String.valueOf(ClientContextManager.getString("general.computer", 2))).append(" ").append(Integer.toString(playerTurn + 1)).toString(), new OkeyGameStats());
		visualPlayers[relativeTurn].setPlayer(p);
		visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
		
		if(updatePointsPanel)
    		pointsPanel.setPlayer(new StringBuffer(String.valueOf(ClientContextManager.getString("general.computer", 2))).append(" ").append(Integer.toString(playerTurn + 1)).toString(), playerTurn);		
	}
	
	/**
	 * Splits the free tile count into full stacks of five and a loose remainder in the centre.
	 */
	public void setFreeTileNo(int no)
	{
		freeTileNo = no;
		// For 48 free tiles, decAmount is 8 and 8 tiles lie in the centre; for 40 it is 8 - 8/5 =
		// 7 with 5 in the centre; for 3 it would be -1, so it is clamped to 0 and all 3 are loose.
		int decAmount = 8 - (48 - freeTileNo) / 5;
		if(decAmount < 0)
			decAmount = 0;
			
		int amountOfTileAtCenter = freeTileNo - decAmount * 5; 
		
		okeyTablePanel.setDeckAmount(decAmount);
		board.numberOfTilesAtCenter = amountOfTileAtCenter;
		okeyTablePanel.repaint();
	}

	/**
	 * Byte 0 is the indicator tile value, byte 1 the number of tiles dealt, and bytes 2 onwards
	 * the tiles themselves; the count must not exceed 15, the size of tilesOnTakoz.
	 */
	public void onDealTiles(NithEvent e)
	{
		int signalValue = e.getByte(0);
		int amountOfTiles = e.getByte(1);
		OkeyTile[] tilesOnTakoz = new OkeyTile[15];
			
		for(int i = 0; i < amountOfTiles; i++)
			tilesOnTakoz[i] = new OkeyTile(board, e.getByte(i+2), true);

		setSignal(signalValue);
		// A new deal resets the deck to 48 free tiles and clears any dragged, selected or
		// discarded tiles from the previous hand before the rack is filled.
		setFreeTileNo(48);
		board.draggingTile = null;
		board.selectedTile = null;
		for(int i = 0; i < board.tableTilesCurrent.length; i++)
		{
			board.tableTilesCurrent[i] = null;
			board.tableTilesPrev[i] = null;
		}
		
		board.setTilesOnTakoz(tilesOnTakoz, amountOfTiles);
		board.repaint();
	}
	
	/**
	 * The same indicator value is given to the centre table panel as a drawn tile and to the
	 * board, so both agree on it.
	 */
	public void setSignal(int signalValue)
	{
		okeyTablePanel.setSignal(new OkeyTile(board, signalValue, true));
		okeyTablePanel.repaint();
		board.setSignalValue(signalValue);
	}
	
	/**
	 * Byte 0 is the seat whose turn starts and byte 1 a tile value or -1; only the seated local
	 * player gets an instruction.
	 */
	public void onLayTurn(NithEvent e)
	{
		int playerTurn = e.getByte(0);
		int tileOnTable = e.getByte(1);	
			
		setPlayerGameTurn(playerTurn);
		
		if(playerTurn == myTurnReal && !isWatching())
		{
			// With -1 nothing is offered in the centre, so the player is told to lay a tile;
			// otherwise the tile is placed in the centre and the player is told to take one.
			if(tileOnTable == -1)
			{
				board.setTileAtCenter(-1);
				board.setTileTakenFromRigthOrCenter(true);
				Object[] arguments = {toLeft};
				// The wording follows the seating direction: clockwise play takes from the right
				// and lays to the left, and the other direction swaps the two phrases.
				if(direction != CLOCKWISE)
					arguments[0] = toRight;						
				instructionLabel.setText(ClientContextManager.formatString("game.instruction.lay_tile", 3, arguments));				
			}
			else
			{
				board.setTileAtCenter(tileOnTable);
				board.setTileTakenFromRigthOrCenter(false);
				Object[] arguments = {fromRight};
				if(direction != CLOCKWISE)
					arguments[0] = fromLeft;						
				instructionLabel.setText(ClientContextManager.formatString("game.instruction.take_tile", 3, arguments));		
			}
		}
	}
	
	/**
	 * Records layTurn for the title and plays sound 3 only when the turn belongs to the seated
	 * local player; any other turn clears the instruction label.
	 */
	public void setPlayerGameTurn(int playerTurn)
	{
		setVisualPlayerTurn(getRelativeTurn(playerTurn));
			
		layTurn = playerTurn;
		if(playerTurn == myTurnReal && !isWatching())
		{
			contextManager.playSound(3);
			board.setMyTurn(true);	
		}
		else
		{
			instructionLabel.setText("");
			board.setMyTurn(false);	
		}
		setGameFrameTitle();			
	}
	
	public void clearPlayerGameTurn()
	{
		setVisualPlayerTurn(-1);
		board.setMyTurn(false);	
		setGameFrameTitle();			
	}
	
	/**
	 * Byte 0 is the seat that discarded and byte 1 the tile value; the previous top tile is kept
	 * in tableTilesPrev so it can be put back when the next player takes the top tile.
	 */
	public void onLayTile(NithEvent e)
	{
		int playerTurn = e.getByte(0);
		int layedTile = e.getByte(1);
		int relativeTurn = getRelativeTurn(playerTurn);
			
		setVisualPlayerTurn(relativeTurn);
		// The seated local player's own discards are skipped here; for a watcher, position 0 is
		// handled like any other position.
		if(relativeTurn == 0 && isWatching() || relativeTurn != 0)	
		{
			board.tableTilesPrev[relativeTurn] = board.tableTilesCurrent[relativeTurn];
			board.tableTilesCurrent[relativeTurn] = new OkeyTile(board, layedTile, true);
			board.repaint(tableTilesX[relativeTurn], tableTilesY[relativeTurn], 30, 45);
		}	
	}

	/**
	 * Highlights exactly one badge; -1, as clearPlayerGameTurn passes, matches none and so clears
	 * every highlight.
	 */
	public void setVisualPlayerTurn(int playerTurn)
	{
		for(int i = 0; i < table.getMaximumNumberOfPlayers(); i++)
    		visualPlayers[i].setMyTurn(i == playerTurn);
	}
	
	/**
	 * Byte 0 is the seat that drew and byte 1 where it drew from; any value other than 0 or 1 is
	 * only logged.
	 */
	public void onClientGotTile(NithEvent e)
	{
		int playerTurn = e.getByte(0);
		int takenWhere = e.getByte(1); 	// 0: central deck, 1: right layer
		int relativeTurn = getRelativeTurn(playerTurn);
			
		if(takenWhere == 0)
		{
			freeTileNo -= 1;
			setFreeTileNo(freeTileNo);
		}
		else
			if(takenWhere == 1)
			{
				if(relativeTurn == 0 && isWatching() || relativeTurn != 0)
				{
					// The pile a player takes from belongs to the position before it:
					// (relativeTurn + 3) % 4 maps position 0 to 3 and position 1 to 0. Removing
					// the top tile brings the previous discard back.
					int turnOfRight = (relativeTurn + 3) % 4;					
					board.tableTilesCurrent[turnOfRight] = board.tableTilesPrev[turnOfRight];				
					board.tableTilesPrev[turnOfRight] = null;
					board.repaint(tableTilesX[turnOfRight], tableTilesY[turnOfRight], 30, 45);						
				}	
			}
			else
				System.out.println("onClientGotTile: Unknown takenWhere = " + takenWhere);
		// After drawing, the local seated player must discard, so the lay-tile wording is shown
		// with the same direction rule as onLayTurn.
		if(relativeTurn == 0 && !isWatching())
		{
			Object[] arguments = {toLeft};
			if(direction != CLOCKWISE)
				arguments[0] = toRight;						
			instructionLabel.setText(ClientContextManager.formatString("game.instruction.lay_tile", 3, arguments));				
		}
	}

	/**
	 * Announces the signal in chat and lowers that seat's points by 1, or by 2 when the table
	 * plays with renk and the indicator tile is renk.
	 */
	public void onClientSignaled(NithEvent e)
	{
		int playerTurn = e.getByte(0);
		int relativeTurn = getRelativeTurn(playerTurn);
		okeyTablePanel.signal(playerTurn);
			
		Object[] arguments = {visualPlayers[relativeTurn].getPlayer().getLogin()};
		String signalString = ClientContextManager.formatString("game.player_signalled", 3, arguments);
		chatPanel.addSystemMessage(signalString);

		int decreaseAmount = 1;			
		if(((OkeyTableOptions)(table.getTableOptions())).isRenk() && okeyTablePanel.getSignal().isRenk())
			decreaseAmount = 2;

		int[] points = table.getPoints();
		// A player on exactly 2 points loses only 1 even under renk.
		if(decreaseAmount == 2 && points[playerTurn] == 2)
			decreaseAmount = 1;

		// Points are only lowered while they stay above zero: 3 with a cost of 2 gives 1, 2 with a
		// cost of 1 gives 1, and a player on 1 point is left unchanged.
		if(points[playerTurn] > decreaseAmount)
		{
			table.signalled(playerTurn, decreaseAmount);
			pointsPanel.addPoints(points[0], points[1], points[2], points[3]);
		}
		
		// Signalling is disabled on the board after any signal event, not only after the local
		// player's.
		board.setSignalAllowed(false);
	}
    
    public NithGameLayer getNithGameLayer()
	{
		return okeyGameLayer;
	}
    
    public void setNithGameLayer(NithGameLayer gameLayer)
    {
    	okeyGameLayer = (OkeyGameLayer)gameLayer;
    }

	/**
	 * Seat index and screen position differ: the table stores the player by seat index, while the
	 * badge is chosen through getRelativeTurn.
	 */
	public void insertPlayer(Player vPlayer, int playerIndex)
	{
		int relativeTurn = getRelativeTurn(playerIndex);
		table.addPlayer(vPlayer, playerIndex);
		visualPlayers[relativeTurn].setPlayer(vPlayer);
		visualPlayers[relativeTurn].setPlayerAutoPlayer(false);
		updateButtonsAndVisualPlayers();
						
		// The points panel is renamed only during a game or before the first one, not after a game
		// has ended.
		if(isPlayingGame() || state == GAME_NOT_STARTED_YET)
			pointsPanel.setPlayer(vPlayer.getLogin(), playerIndex);
	}
	
	/**
	 * During a game the emptied seat's badge is marked as a computer player, since play continues
	 * without that seat's player.
	 */
	public void removePlayer(int playerIndex, boolean updateVisuals)
	{
		int relativeTurn = getRelativeTurn(playerIndex);
		table.removePlayer(playerIndex);
		visualPlayers[relativeTurn].clearPlayer();
		if(isPlayingGame())
			visualPlayers[relativeTurn].setPlayerAutoPlayer(true);

		if(updateVisuals)
    		updateButtonsAndVisualPlayers();
    	
    	if(state == GAME_NOT_STARTED_YET)
			pointsPanel.setPlayer(null, playerIndex);
	}
	
	/**
	 * Rotates the badges so that old position firstVisualIndex becomes position 0; with 2, the new
	 * order is old 2, 3, 0, 1.
	 */
	public void rearrangeVisualPlayers(int firstVisualIndex)
	{
        VisualPlayer[] tempVisuals = 
        { visualPlayers[0], visualPlayers[1], visualPlayers[2], visualPlayers[3] };
		for(int i = 0; i < table.getMaximumNumberOfPlayers(); i++)
			visualPlayers[i] = tempVisuals[(firstVisualIndex + i) % 4];
		
		// Items at south and north of the layout at same location in every case
        visualPlayers[0].setBounds(playersXpoints[0], playersYpoints[0], visualPlayer1Width, visualPlayer1Height);
        visualPlayers[2].setBounds(playersXpoints[2], playersYpoints[2], visualPlayer1Width, visualPlayer1Height);        
        // South and north slots are fixed, but the two side slots swap with the direction, so
        // position 1 sits on the left when play runs clockwise and on the right otherwise.
        if(direction == CLOCKWISE)
        {
        	visualPlayers[1].setBounds(playersXpoints[1], playersYpoints[1], visualPlayer2Width, visualPlayer2Height);        
        	visualPlayers[3].setBounds(playersXpoints[3], playersYpoints[3], visualPlayer2Width, visualPlayer2Height);
        }
        else
        {
        	visualPlayers[1].setBounds(playersXpoints[3], playersYpoints[3], visualPlayer2Width, visualPlayer2Height);
        	visualPlayers[3].setBounds(playersXpoints[1], playersYpoints[1], visualPlayer2Width, visualPlayer2Height);
        }
        updateButtonsAndVisualPlayers();
        for(int i = 0; i < table.getMaximumNumberOfPlayers(); i++)
        	visualPlayers[i].repaint();
	}
	
	/**
	 * Chooses, per screen position, whether the button or the badge shows, based on watching,
	 * whether a game runs and which seats are taken.
	 */
	public void updateButtonsAndVisualPlayers()
	{
		int i;	
		if(!isWatching())
		{
			// For a seated player, position i matches seat (i + myTurnReal) % 4, so an empty
			// seat's badge is hidden between games and shown as a computer player during one.
			for(i = 0; i < table.getMaximumNumberOfPlayers(); i++)
			{
				// Position 0 is the local player, whose button reads stand up and shows only
				// between games.
				if(i != 0)
			    {
			    	if(isPlayingGame())
				        setButtonVisualPlayerVisibleAt(i, false, true);
				    else
				    	if(table.getPlayerAt((i + myTurnReal) % 4) != null)
					        setButtonVisualPlayerVisibleAt(i, false, true);
				    else
					        setButtonVisualPlayerVisibleAt(i, false, false);
			    }
			    else
				    if(!isPlayingGame())
				    {
				        setButtonLabelAt(i, ClientContextManager.getString("general.standup", 2));
				        setButtonVisualPlayerVisibleAt(i, true, true);
					}
			        else
				        setButtonVisualPlayerVisibleAt(i, false, true);
			}
		}
		else
		{
			// A watcher sees seats by index: taken seats show a badge, empty ones a sit button,
			// with a computer badge beside it only while a game runs.
			for(i = 0; i < table.getMaximumNumberOfPlayers(); i++)
		    if(table.getPlayerAt(i) != null)
			    setButtonVisualPlayerVisibleAt(i, false, true);
		    else
		    {
			    setButtonLabelAt(i, ClientContextManager.getString("general.sit", 2));
			    if(isPlayingGame())
				    setButtonVisualPlayerVisibleAt(i, true, true);
			    else
				    setButtonVisualPlayerVisibleAt(i, true, false);
			}
		}
	}

	private void setButtonVisualPlayerVisibleAt(int playerTurn,	boolean buttonVisible, boolean visualPlayerVisible)
	{
	    // setVisible is only called when the value really changes, so unchanged components get no
	    // redundant calls.
	    if(buttons[playerTurn].isVisible() != buttonVisible)
			buttons[playerTurn].setVisible(buttonVisible);
	    if(visualPlayers[playerTurn].isVisible() != visualPlayerVisible)
			visualPlayers[playerTurn].setVisible(visualPlayerVisible);
	}

	private void setButtonLabelAt(int playerTurn, String label)
	{
	    // The label is compared without case and replaced only when it differs.
	    if(!buttons[playerTurn].getLabel().equalsIgnoreCase(label))
			buttons[playerTurn].setLabel(label);
	}
	
	/**
	 * During a game the title names whose turn it is, using the computer name for an empty seat;
	 * otherwise it shows the table name for a named private table or the table ID.
	 */
	public void setGameFrameTitle()
	{
		String title = "";
		if(isPlayingGame())
		{
			if(board.isMyTurn() && !isWatching())
				title = ClientContextManager.getString("title.your_turn", 2);
			else
			{
				String s = "";
				Player p = table.getPlayerAt(layTurn);
				if(p == null)
					s = new StringBuffer(String.valueOf(ClientContextManager.getString("general.computer", 2))).append(" ").append(Integer.toString(layTurn + 1)).toString();
				else
					s = p.getLogin();				
				Object[] arguments = {s};
				title = ClientContextManager.formatString("title.is_playing", 2, arguments);
			}
		}
		else
		{
	    	if(table.getTableOptions().isPrivateTable())
			{
				String tableName = table.getTableOptions().getTableName();
				if(tableName != null)
				{
					Object[] arguments = {tableName};
		        	title = ClientContextManager.formatString("title.private_table1", 2, arguments);
				}
		    	else
				{
					Object[] arguments = {new Integer(table.getTableID())};
		    		title = ClientContextManager.formatString("title.private_table2", 2, arguments);
				}
			}
			else
			{
				Object[] arguments = {new Integer(table.getTableID())};
				title = ClientContextManager.formatString("title.table", 2, arguments);
			}
		}
		ClientContextManager.setFrameTitle(this, title);
			
		// The instruction label is cleared whenever no seated local turn is in progress, so stale
		// prompts do not outlive the turn.
		if(instructionLabel != null && instructionLabel.getText().trim().length() > 0 && (!isPlayingGame() || isWatching() || !board.isMyTurn()))
			instructionLabel.setText("");		
	}
	
    /**
     * Computes every component's bounds from the panel size, with the board growing by two thirds
     * of any spare width and the side column by one third.
     */
    public void doLayoutInternal()
    {
    	// Returns early while the table, any badge or the table panel is still null, so nothing is
    	// placed on a half-built panel.
    	if(table == null)
    		return;
    		
    	for(int i = 0; i < table.getMaximumNumberOfPlayers(); i++)
    		if(visualPlayers[i] == null)
    			return;

    	if(okeyTablePanel == null)
    		return;

    	Dimension d = getSize();
        // Width loses both side margins plus half a margin of gap, and is raised to 710 at least;
        // height loses top and bottom margins and is raised to 423 at least.
        int w = d.width - 2 * minXoffset - minXoffset / 2;
      	int h = d.height - 2 * minYoffset;
      	if(w < minLayoutWidth + minTabPanelWidth)
      	    w = minLayoutWidth + minTabPanelWidth;
      	if(h < minLayoutHeight + takozHeight)
      	    h = minLayoutHeight + takozHeight;
      	// For a panel 860 wide, w is 810, leaving 100 spare: the board becomes 500 + 66 = 566 and
      	// the side column 210 + 33 = 243.
      	int newBoardWidht = minLayoutWidth + 2 * (w - minLayoutWidth - minTabPanelWidth) / 3;
      	int newBoardHeight = h - takozHeight;        	
      	int newTabPanelWidth = minTabPanelWidth + (w - minLayoutWidth - minTabPanelWidth) / 3;
      	
      	
      	// Badges at south and north are centred on the board, and the side badges sit a quarter of
      	// the way into the space left beside the 216-wide table; with a 566 board the west badge
      	// starts 22 inside the board.
      	playersXpoints[0] = minXoffset + (newBoardWidht - visualPlayer1Width) / 2;
      	playersXpoints[1] = minXoffset + (newBoardWidht - 2 * visualPlayer2Width - tableWidth ) / 4;
      	playersXpoints[2] = playersXpoints[0];
      	playersXpoints[3] = minXoffset + visualPlayer2Width + tableWidth + 3 * (newBoardWidht - 2 * visualPlayer2Width - tableWidth )/4;
      	
      	playersYpoints[0] = minYoffset + visualPlayer1Height + tableHeight + 3 * (newBoardHeight - 2 * visualPlayer1Height - tableHeight) / 4;
      	playersYpoints[1] = minYoffset + (newBoardHeight - visualPlayer2Height) / 2;
      	playersYpoints[2] = minYoffset + (newBoardHeight - 2 * visualPlayer1Height - tableHeight) / 4;
      	playersYpoints[3] = playersYpoints[1];
      	
      	
      	// Badge coordinates are relative to the board panel, which is itself placed at the
      	// margins, so the margins are removed again here.
      	for(int i = 0; i < 4; i++)
      	{
      		playersXpoints[i] -= minXoffset;
      		playersYpoints[i] -= minYoffset;
      	}
      	
      	// Items at south and north of the layout at same location in every case

        visualPlayers[0].setBounds(playersXpoints[0], playersYpoints[0], visualPlayer1Width, visualPlayer1Height);
        // Each button sits 80 pixels left of a south or north badge, or 40 below a side badge, so
        // it occupies the same screen slot as that badge.
        buttons[0].setBounds(playersXpoints[0] - 80, playersYpoints[0] + 7, 75, 24);
        visualPlayers[2].setBounds(playersXpoints[2], playersYpoints[2], visualPlayer1Width, visualPlayer1Height);
        buttons[2].setBounds(playersXpoints[2] - 80, playersYpoints[2] + 7, 75, 24);
        if(direction == CLOCKWISE)
        {
        	visualPlayers[1].setBounds(playersXpoints[1], playersYpoints[1], visualPlayer2Width, visualPlayer2Height);        
            buttons[1].setBounds(playersXpoints[1] + 25, playersYpoints[1] + 40, 75, 24);
        	visualPlayers[3].setBounds(playersXpoints[3], playersYpoints[3], visualPlayer2Width, visualPlayer2Height);
            buttons[3].setBounds(playersXpoints[3] + 25, playersYpoints[3] + 40, 75, 24);
        }
        else
        {
        	visualPlayers[1].setBounds(playersXpoints[3], playersYpoints[3], visualPlayer2Width, visualPlayer2Height);
            buttons[1].setBounds(playersXpoints[3] + 25, playersYpoints[3] + 40, 75, 24);
        	visualPlayers[3].setBounds(playersXpoints[1], playersYpoints[1], visualPlayer2Width, visualPlayer2Height);
            buttons[3].setBounds(playersXpoints[1] + 25, playersYpoints[1] + 40, 75, 24);
        }

      	// The side column is aligned to the right edge of w; the points panel sits on top, the
      	// rating panel at the bottom and the tab panel fills the rest with 10 pixel gaps.
      	pointsPanel.setBounds(3 * minXoffset / 2 + w - newTabPanelWidth, minYoffset, newTabPanelWidth, pointPanelHeight);

      	tabPanel.setBounds(3 * minXoffset / 2 + w - newTabPanelWidth, minYoffset + pointPanelHeight + 10, newTabPanelWidth, h - pointPanelHeight - ratingPanelHeight - 20);
      	ratingPanel.setBounds(3 * minXoffset / 2 + w - newTabPanelWidth + (newTabPanelWidth - ratingPanelWidth) / 2, minYoffset + h - ratingPanelHeight, newTabPanelWidth, ratingPanelHeight);
      	
      	tableX = minXoffset + (newBoardWidht - tableWidth) / 2;
      	tableY = minYoffset + (newBoardHeight - tableHeight) / 2;
      	
      	// Left piles are centred in the space left of the table and right piles mirror them on the
      	// other side.
      	tableTilesX[0] = (tableX - 34) / 2;
      	tableTilesX[1] = tableTilesX[0];
      	tableTilesX[2] = tableWidth + tableX + (tableX - tableTilesX[0] - 2 * tableTileRectWidth);
      	tableTilesX[3] = tableTilesX[2];
      	// For counter-clockwise play, positions 0 and 1 take the right-hand x and positions 2 and
      	// 3 the left-hand x; each line relies on the value the previous line just set.
      	if(direction != CLOCKWISE)
      	{
        	tableTilesX[0] = tableTilesX[3];
        	tableTilesX[2] = tableTilesX[1];
        	tableTilesX[1] = tableTilesX[0];
        	tableTilesX[3] = tableTilesX[2];
      	}
      	
      	// South piles sit halfway between the side badges' buttons and the south badge, and north
      	// piles are placed the same distance below the north badge.
      	tableTilesY[0] = playersYpoints[1] + 60 + (playersYpoints[0] + 7 - playersYpoints[1] - 60) / 2;
      	tableTilesY[1] = playersYpoints[2] + 7 + (playersYpoints[0] + 7 - playersYpoints[1] - 60) / 2;
      	tableTilesY[2] = tableTilesY[1]; 
      	tableTilesY[3] = tableTilesY[0];
      	
      	// The continue button sits level with the south buttons unless that would overlap the
      	// south discard piles, in which case it drops just below them.
      	if(playersYpoints[0] + 7 >= tableTilesY[0] + tableTileRectHeight)
      	    continueButton.setBounds(playersXpoints[0] - 105, playersYpoints[0] + 7, 100, 24);
      	else
		    continueButton.setBounds(playersXpoints[0] - 105, tableTilesY[0] + tableTileRectHeight, 100, 24);
      	leaveTableButton.setBounds(0, 5, 100, 24);

      	
      	// The rack is centred under the board, starting at the bottom of the board area, and the
      	// instruction label sits just above it.
      	int takozX = (newBoardWidht - takozWidth) / 2;
      	int takozY = newBoardHeight;      	
      	
      	// Both points are in board coordinates, derived from the table's position minus the
      	// margins.
      	tilesAtCenterX = tableX - minXoffset + 93; 
      	tilesAtCenterY = tableY - minYoffset + 85;
      	
      	tilesAtSignalX = tableX + okeyTablePanel.freeTilesX[7] - minXoffset;
      	tilesAtSignalY = tableY + okeyTablePanel.freeTilesY[7] - minYoffset - 3;
      	
      	board.setButtomRectangleLocation(takozX, takozY); 
      	// The board is made taller than the board area by the rack height, so the rack lies inside
      	// the board panel.
      	board.setBounds(minXoffset, minYoffset, newBoardWidht, newBoardHeight + takozHeight);
      	instructionLabel.setBounds(takozX + minXoffset - 50, takozY + minYoffset - 13, takozWidth + 100, 12);      	
      	okeyTablePanel.setBounds(tableX, tableY, tableWidth, tableHeight);
      	messageBoard.setBounds(tableX, tableY, tableWidth, tableWidth);

    }

	/**
	 * Any state other than the four listed ones counts as a game in progress.
	 */
	public boolean isPlayingGame()
	{
		if(state == GAME_NOT_STARTED_YET || state == GAME_OVER || state ==  GAME_CANCELED || state == GAME_DRAW)		
			return(false);		
		return(true);
	}
	
	/**
	 * With no live game layer the frame closes at once; a watcher or a player between games sends
	 * event 3103; a player in a game must confirm through LeaveTableDialog.
	 */
	public void onCloseFrame()
	{
		if(okeyGameLayer == null || !okeyGameLayer.isAlive())
    		getNithGameFrame().closeFrameDirectly();
		else
			if(isWatching() || !isPlayingGame())
			{
		    	NithEvent ne = new NithEvent(3103);
				writeGameEvent(ne);					
			}
			else
			{
				// Leaving counts as rated only on a rated table when the game cannot be cancelled;
				// the player at seat index 0 is never treated as able to cancel.
				boolean reallyResignable = gameCanBeCanceled;
				if(table.getPlayerIndex(contextManager.getMyPlayer()) == 0) 
					reallyResignable = false;
				boolean rated = table.getTableOptions().isRated() && !reallyResignable;
				new LeaveTableDialog((Frame) ClientContextManager.getWindow(this), table.getTableID(), rated).show();
			}
	}
    
    public NithTabPanel getNithTabPanel()
    {
    	return tabPanel;
    }
    
    public ChatPanel getChatPanel()
    {
    	return chatPanel;
    }
    
    public NithListPanel getNithListPanel()
    {
    	return watchersList;
    }
    
    public OkeyOptionsPanel getOkeyOptionsPanel()
    {
    	return optionsPanel;
    }
    
    public NithPointsPanel getNithPointsPanel()
    {
    	return pointsPanel;
    }

    public NithRatingPanel getNithRatingPanel()
    {
    	return ratingPanel;
    }

    public OkeyBoardPanel getOkeyBoardPanel()
    {
    	return board;
    }

    /**
     * Routes each action to its handler by comparing the event source with the known components.
     */
    public void onActionPerformed(ActionEvent event)
    {
    	Object object = event.getSource();
		if (object == gameMenu)
			gameMenu_ActionPerformed(event);
		else if (object == unrateMI)
			unrateMI_ActionPerformed(event);
		else if (object == resignMI)
			resignMI_ActionPerformed(event);
		else if (object == directionMI)
			directionMI_ActionPerformed(event);
		else if (object == continueButton)
			continueButton_ActionPerformed(event);
		else if (object == leaveTableButton)
			leaveTableButton_ActionPerformed(event);
		else if (object == firstPlayerMI)
			firstPlayerMI_ActionPerformed(event);
		else if (object == secondPlayerMI)
			secondPlayerMI_ActionPerformed(event);
		else if (object == thirdPlayerMI)
			thirdPlayerMI_ActionPerformed(event);
		else if (object == fourthPlayerMI)
			fourthPlayerMI_ActionPerformed(event);
		else if (object == tableAdminMenu)
			tableAdminMenu_ActionPerformed(event);
		else if (object == startGameMI)
			startGameMI_ActionPerformed(event);
		else if (object == invitePlayerMI)
			invitePlayerMI_ActionPerformed(event);
		else if (object == gameOptionsMI)
			gameOptionsMI_ActionPerformed(event);
		else if (object == bootWatcherMenu)
			bootWatcherMenuVisible_ActionPerformed(event);
		else if (object == buttons[0])
			buttons_ActionPerformed(0);
		else if (object == buttons[1])
			buttons_ActionPerformed(1);
		// This starts a second chain, so it is tested for every event, including those already
		// handled above; its last branch acts only for items whose parent is bootWatcherMenu.
		if (object == buttons[2])
			buttons_ActionPerformed(2);
		else if (object == buttons[3])
			buttons_ActionPerformed(3);
		else if(object instanceof NithMenuItem)
		{
			NithMenuItem nmi = (NithMenuItem) object;
	    	if(nmi.getParent() == bootWatcherMenu)
	    		checkBootWatcherMI_ActionPerformed(event);			
		}
    }
    
    
	public void continueButton_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3105);
		writeGameEvent(ne);
	}
 
	public void leaveTableButton_ActionPerformed(ActionEvent event)
	{
		onCloseFrame();
	}
	
    /**
     * The button's label decides the event: 3122 when it reads sit, 3123 otherwise.
     */
    void buttons_ActionPerformed(int buttonIndex)
    {
    	NithEvent ne;
		if (buttons[buttonIndex].getLabel().equals(ClientContextManager.getString("general.sit", 2)))
	    	ne = new NithEvent(3122);
		else
	    	ne = new NithEvent(3123);
			
		// The index sent is the button's screen position as it stands, not a seat index.
		ne.setByte(0, buttonIndex);
		writeGameEvent(ne);
    }

	
	/**
	 * Recomputes menu state each time the menu opens: resign only during a game for a seated
	 * player, unrated voting only on a rated table.
	 */
	public void gameMenu_ActionPerformed(ActionEvent event)
	{
		if(isPlayingGame() && !isWatching())
		{
			resignMI.setEnabled(true);
			if (table.getTableOptions().isRated())
				unrateMI.setEnabled(true);
			else
				unrateMI.setEnabled(false);
		}
		else
		{
			resignMI.setEnabled(false);
			unrateMI.setEnabled(false);
		}
		bootMI.setEnabled(!isWatching());
		// Booting needs another player at the table besides the local seat.
		if(!table.isThereOtherPlayerInTable(myTurnReal))
			bootMI.setEnabled(false);
		
		// The boot submenu is rebuilt from scratch, listing every occupied seat except the local
		// one, in seat order.
		bootsMenu.removeAllItems();
	
		if(myTurnReal != 0 && table.getPlayerAt(0) != null)
		{
			firstPlayerMI.setText(table.getPlayerAt(0).getLogin());
			bootsMenu.add(firstPlayerMI);
		}
		if(myTurnReal != 1 && table.getPlayerAt(1) != null)
		{
			secondPlayerMI.setText(table.getPlayerAt(1).getLogin());
			bootsMenu.add(secondPlayerMI);
		}
		if(myTurnReal != 2 && table.getPlayerAt(2) != null)
		{
			thirdPlayerMI.setText(table.getPlayerAt(2).getLogin());
			bootsMenu.add(thirdPlayerMI);
		}
		if(myTurnReal != 3 && table.getPlayerAt(3) != null)
		{
			fourthPlayerMI.setText(table.getPlayerAt(3).getLogin());
			bootsMenu.add(fourthPlayerMI);	
		}
	}
	
	public void unrateMI_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3121);
		ne.setByte(0, myTurnReal);
		writeGameEvent(ne);
	}

	public void resignMI_ActionPerformed(ActionEvent event)
	{
	    if(isPlayingGame())
	    {
	        boolean reallyResignable = gameCanBeCanceled;
	        if(table.getPlayerIndex(contextManager.getMyPlayer()) == 0) 
	            reallyResignable = false;	       
	        boolean rated = table.getTableOptions().isRated() && !reallyResignable;	        	        
	        new ResignDialog((Frame) ClientContextManager.getWindow(this), table.getTableID(), rated).show();
	    }
	}

	public void directionMI_ActionPerformed(ActionEvent event)
	{
		changeDirection();
		okeyGameOptions.setDirection(direction);
		okeyGameOptions.writeGameOptions();
		
		if(isPlayingGame() && board.isMyTurn())
		{
			if(board.isTileTakenFromRigthOrCenter())
			{
				Object[] arguments = {toLeft};
				if(direction != CLOCKWISE)
					arguments[0] = toRight;						
				instructionLabel.setText(ClientContextManager.formatString("game.instruction.lay_tile", 3, arguments));
			}
			else
			{
				Object[] arguments = {fromRight};
				if(direction != CLOCKWISE)
					arguments[0] = fromLeft;						
				instructionLabel.setText(ClientContextManager.formatString("game.instruction.take_tile", 3, arguments));
			}
		}
	}
	
	/**
	 * Each boot item sends event 3020 with the seat index it stands for, 0 to 3.
	 */
	public void firstPlayerMI_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3020);
		ne.setByte(0, 0);
		writeGameEvent(ne);
	}
	
	public void secondPlayerMI_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3020);
		ne.setByte(0, 1);
		writeGameEvent(ne);
	}
	
	public void thirdPlayerMI_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3020);
		ne.setByte(0, 2);
		writeGameEvent(ne);
	}

	public void fourthPlayerMI_ActionPerformed(ActionEvent event)
	{
		NithEvent ne = new NithEvent(3020);
		ne.setByte(0, 3);
		writeGameEvent(ne);
	}

	/**
	 * Opening the admin menu enables watcher booting only when watchers exist and game start only
	 * outside a game.
	 */
	void tableAdminMenu_ActionPerformed(ActionEvent event)
    {
    	Vector watchersVector = table.getWatchers();
    	bootWatcherMI.setEnabled(watchersVector.size() > 0); 
    	startGameMI.setEnabled(!isPlayingGame());
    }

	/**
	 * Does nothing during a game; otherwise asks the server to start with event 3300.
	 */
	public void startGameMI_ActionPerformed(ActionEvent event)
    {
    	if(isPlayingGame())
    		return;
    	
		NithEvent ne = new NithEvent(3300);
		writeGameEvent(ne);	
    }
	
	public void invitePlayerMI_ActionPerformed(ActionEvent event)
	{
		InviteDialog id = new InviteDialog((Frame)ClientContextManager.getWindow(this), table.getTableID());
		Hashtable allPlayersHastable = contextManager.getAllPlayersAtLobby();
		// The Hashtable is locked while it is walked so that other threads' Hashtable calls cannot
		// change it mid-enumeration; players already at this table are left out.
		synchronized (allPlayersHastable)
		{
			for(Enumeration allPlayersEnum=allPlayersHastable.elements(); allPlayersEnum.hasMoreElements(); )
			{
				Player p = (Player)allPlayersEnum.nextElement();
				if(table.findPlayerByUserID(p.getUserID()) == null)
					id.addPlayer(p);
			}
		}
		id.show();
	}

	public void gameOptionsMI_ActionPerformed(ActionEvent event)
	{
		new OkeyNewTableDialog((Frame) ClientContextManager.getWindow(this), (OkeyTableOptions)table.getTableOptions(), isPlayingGame(), table.getTableID(), true).show();
	}
			
	/**
	 * Rebuilds the watcher list on each opening; admins and the local player appear but are
	 * disabled.
	 */
	public void bootWatcherMenuVisible_ActionPerformed(ActionEvent event)
	{
		bootWatcherMenu.removeAllItems();
		Vector watchersVector = table.getWatchers();
		synchronized (watchersVector)
		{	
			for(int i = 0; i < watchersVector.size(); i++)
			{
				Player p = (Player)watchersVector.elementAt(i);
				NithMenuItem mi = new NithMenuItem(p.getLogin());
				if(p.isAdmin() || p.getLogin().equals(contextManager.getMyPlayer().getLogin()))
			   		mi.setEnabled(false);
				mi.addActionListener(aSymAction);
			   	bootWatcherMenu.add(mi);
			}
		}
		// Positions the submenu to the right of its item and shifts it up by its own height, so it
		// opens upward from the bottom menu.
		bootWatcherMenu.setRelativeLocation(bootWatcherMI.width - 3, - bootWatcherMenu.getPreferredSize().height + bootWatcherMI.height + 1);
	}
	
	/**
	 * The action command carries the chosen login; event 3303 is only sent if that login is still
	 * among the watchers.
	 */
	void checkBootWatcherMI_ActionPerformed(ActionEvent event)
	{
		String watcherLogin = event.getActionCommand();
		Vector watchersVector = table.getWatchers();
		synchronized (watchersVector)
		{
			for(int i = 0; i < watchersVector.size(); i++)
			{
				// Logins are matched without case, and the loop stops at the first match, so at
				// most one boot event is sent.
				if(watcherLogin.equalsIgnoreCase(((Player)watchersVector.elementAt(i)).getLogin()))
				{
		    		NithEvent ne = new NithEvent(3303);
		    		ne.setString(0, watcherLogin);
		    		writeGameEvent(ne);
	   				break;
				}
			}
		}
	}



}
