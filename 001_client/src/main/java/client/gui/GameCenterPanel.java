/*
 * Abstract base for a game table's on-screen area. It holds the game state, the per-seat player
 * views and buttons, the chat and score widgets, and the operator menu. It also tracks whether the
 * local user is watching or seated and the table's rotation direction. Subclasses supply the game
 * layer, the action handling and the close behaviour. Events sent through writeGameEvent are
 * stamped with this table's ID. getRelativeTurn turns an absolute seat into one counted from the
 * local user's seat, and fuckingExit stops the running timers and animations.
 */
package client.gui;

import client.ClientContextManager;
import client.games.NithGameLayer;
import client.games.Table;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithButton;
import client.gui.nith.NithContainer;
import client.gui.nith.NithGameFrame;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithMessageBoard;
import client.gui.nith.NithPointsPanel;
import client.gui.nith.NithRatingPanel;
import client.gui.nith.NithSubMenu;
import client.gui.nith.NithTabPanel;
import client.gui.nith.VisualPlayer;

import common.NithEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

public abstract class GameCenterPanel extends NithContainer
                                          
{
	////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////

  public static int GAME_NOT_STARTED_YET = 0;
  public static int GAME_PLAYING = 1;
  public static int GAME_OVER = 2;
  public static int GAME_CANCELED = 3;
  public static int GAME_DRAW = 4;
  public static int GAME_PAUSED = 5;

	/**
	 * Holds one of the GAME_* values above and starts as not started.
	 */
	public int state = GAME_NOT_STARTED_YET;

	protected boolean watching = false;
	private boolean autoPlayerPlays4Me = false;
        /**
         * The local user's seat number in table order; getRelativeTurn and setTableAdminMenu
         * compare other seats against it.
         */
        public int myTurnReal = 0;				// real turn in seat order
  	public int layTurn = -1;
        protected Color bgColor;

	protected BottomMenuPanel bottomMenuPanel;
        /**
         * Seat of the table operator; -1 means no operator, and then the admin menu is never
         * shown.
         */
        public int operatorTurn = -1;
	protected NithGameFrame myGameFrame = null;
	public VisualPlayer[] visualPlayers;
	protected NithButton[] buttons;
      	protected NithButton continueButton;
      	protected NithButton leaveTableButton;
	protected ClientContextManager contextManager;

	/**
	 * Read in pairs by index: entry i gives position (playersXpoints[i], playersYpoints[i]), so
	 * entry 0 is (104,158).
	 */
	protected int[] playersXpoints = { 104,  20, 104, 184 };
	protected int[] playersYpoints = { 158,  84,  15,  84 };

	////////////////////////////////////////
	// DIRECTION CONSTANTS
	////////////////////////////////////////

	public static int COUNTER_CLOCKWISE = 2;
	public static int CLOCKWISE = 1;

        /** table layout can be in two states:
    		clock- or counter-clockwise rotation of players
        */

        protected int direction = COUNTER_CLOCKWISE;

	////////////////////////////////////////
	// COMPONENT DECLARATIONS
	////////////////////////////////////////

	protected NithTabPanel tabPanel;
	protected ChatPanel chatPanel;
	protected NithListPanel watchersList;
	protected NithPointsPanel pointsPanel;
	protected NithRatingPanel ratingPanel;
	public NithMessageBoard messageBoard;

	protected NithMenu tableAdminMenu;
        protected NithMenuItem startGameMI, invitePlayerMI, gameOptionsMI, bootWatcherMI;
	protected NithSubMenu bootWatcherMenu = new NithSubMenu();

	private Table gameTable;

	// used for ending a game
	public boolean gameCanBeCanceled = false;

	// this is a basic constructor of a GameCenterPanel

	public GameCenterPanel(NithGameFrame frame, Table t, BottomMenuPanel bottomMenu){
    		super(false);

    		myGameFrame = frame;
    		contextManager = ClientContextManager.getClientContextManager();
    		// The panel registers itself with its frame at the start of construction, before the
    		// table and other fields below are assigned.
    		frame.setGameCenterPanel(this);
                gameTable = t;
		bottomMenuPanel = bottomMenu;

                // Both arrays are sized to the table's maximum player count; their entries are not
                // filled in this constructor.
                visualPlayers = new VisualPlayer[gameTable.getMaximumNumberOfPlayers()];	// create array of players
                buttons = new NithButton[gameTable.getMaximumNumberOfPlayers()];

                continueButton = new NithButton(ClientContextManager.getString("general.return_back", 2));
    		continueButton.setVisible(false);

                leaveTableButton = new NithButton(ClientContextManager.getString("general.leave_table", 2));
    		leaveTableButton.setForeground(new Color(0xff,0xff,0x84));

		// create bottom menu for the Admin of current table
		// and register its listeners
    		tableAdminMenu = new NithMenu(ClientContextManager.getString("nav.operator.title", 3));
            	startGameMI = new NithMenuItem(ClientContextManager.getString("nav.operator.start_game", 3));
            	invitePlayerMI = new NithMenuItem(ClientContextManager.getString("nav.operator.invite_player", 3));
            	gameOptionsMI = new NithMenuItem(ClientContextManager.getString("table.game_options", 2));
            	bootWatcherMI = new NithMenuItem(ClientContextManager.getString("nav.operator.kick_watcher", 3));
    		tableAdminMenu.inBottomMenu();
                tableAdminMenu.add(startGameMI);
                tableAdminMenu.add(invitePlayerMI);
            	tableAdminMenu.add(gameOptionsMI);
                tableAdminMenu.add(bootWatcherMI);
                // The kick-watcher item is tied to the sub menu, which is marked for the bottom
                // menu like the operator menu.
                bootWatcherMI.setReference(bootWatcherMenu);
    		bootWatcherMenu.inBottomMenu();

    		continueButton.addActionListener(aSymAction);
    		leaveTableButton.addActionListener(aSymAction);

	}


  // USED TO REMOVE FLICKER PROBLEM

	public void update(Graphics g){
    		// Drawing straight through paint skips the default clear step; paint fills the whole
    		// background itself.
    		paint(g);
	}

	public void paint(Graphics g){

		Dimension d = getSize();

		// INIT BACKGROUND COLOR

		g.setColor(bgColor);
		// The background is filled before super.paint, so child components are drawn on top of it.
		g.fillRect(0,0,d.width,d.height);

		super.paint(g);		// draw all Components of GameCenterPanel

	}

  	public void changeDirection()
	{
    		if(direction == CLOCKWISE)
      			direction = COUNTER_CLOCKWISE;
    		else
      			direction = CLOCKWISE;

    		// Re-laying out after the flip lets subclasses move the seats to the new rotation
    		// before the repaint.
    		doLayout();		// draw all new position on the screen
    		repaint();
	}

        public abstract NithGameLayer getNithGameLayer();

        public abstract void setNithGameLayer(NithGameLayer myLayer);

	public abstract void onActionPerformed(ActionEvent event);

        public NithGameFrame getNithGameFrame()
	{
    		return myGameFrame;
	}


    	public int getDirection()
	{
    		return direction;
	}

	public void setDirection(int dir){
                direction = dir;
	}

        public abstract void onCloseFrame();

	public void setTableAdminMenu(){

        	// The menu is removed first so that repeated calls never add it twice, and it
        	// disappears when the user no longer qualifies. Example: seated in seat 2 with
        	// operatorTurn 2 shows it, while watching or operatorTurn -1 hides it.
        	bottomMenuPanel.removeMenu(tableAdminMenu);

                if((watching == false) && (myTurnReal == operatorTurn) && (operatorTurn!=-1))
        	     bottomMenuPanel.addMenu(tableAdminMenu);
	}

	public void writeGameEvent(NithEvent ne)
	{
		// Stamping the destination table here means callers set only the event's own content.
		ne.setDestination(gameTable.getTableID());  // set ID of destination table for this event
		ClientContextManager.writeEvent(ne);
	}

	public void myActionPerformed(ActionEvent event) {
		onActionPerformed(event);
	}

	public int getRelativeTurn(int currentTurn){
    		// Adding the maximum before the modulo keeps the result non-negative. With 4 seats,
    		// myTurnReal 3 and currentTurn 1, the result is (1-3+4)%4 = 2; the local user's own
    		// seat always maps to 0.
    		return (currentTurn - myTurnReal + gameTable.getMaximumNumberOfPlayers()) % gameTable.getMaximumNumberOfPlayers();
	}

	public boolean isWatching(){return watching;}

	public void setWatching(boolean w){

                watching = w;
        }

  	public boolean isAutoPlayerPlays4Me(){ return autoPlayerPlays4Me; }

  	public void setAutoPlayerPlays4Me(boolean p){

    	  	autoPlayerPlays4Me = p;

    		// The continue button is visible exactly while the auto player is playing for the
    		// user.
    		if(autoPlayerPlays4Me != continueButton.isVisible())
                   continueButton.setVisible(autoPlayerPlays4Me);
        }

	public void onPlayerImageChanged(String playerLogin, int playerImageIndex){

		for(int i=0; i< visualPlayers.length; i++){

			// Players are matched by login, and only the first matching view is repainted.
			if(visualPlayers[i].getPlayer().getLogin().equals(playerLogin)){

				// repaint all VisualPlayer image

				visualPlayers[i].repaint();
				return;
			}
		}
	}

  	public int getTableID(){
            return gameTable.getTableID();
        }

  	public void fuckingExit(){

    	  	// Each stop step has its own try, so one failure does not skip the others. An
    	  	// exception for one player does not skip the remaining players' timers.
                for (int i =0; i< visualPlayers.length; i++){
                   try{ visualPlayers[i].stopTimerThread(); }
                   catch(Exception e){}
                }

    		// The message board, chat and rating panels are not assigned in this class, so an
    		// exception from any of them, including a null field, is caught here and the remaining
    		// steps still run.
    		try{ messageBoard.stop(); }
    		catch(Exception e){}

    		try{ chatPanel.stopTimerThread(); }
    		catch(Exception e){}

    		try{ ratingPanel.stopAnimation(); }
    		catch(Exception e){}
        }
}
