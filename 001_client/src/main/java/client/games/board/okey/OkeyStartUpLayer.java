/*
 * Handles server events for the Okey lobby. processMyGameEvent routes each numeric event type to a
 * handler and passes unknown types to the superclass. The handlers update the lobby state held in
 * contextManager: players, tables, the knowledge contest and the admin room. Creating your own
 * table, joining a table and watching a table all build a game window the same way: a
 * BottomMenuPanel, a NithGameFrame, a cloned OkeyTable, an OkeyGameCenterPanel and an
 * OkeyGameLayer. The layer is then inserted and the frame is registered under the table ID. Each
 * game window gets the okeyGameOptions stored by the most recent options event, which is null if
 * no options event has arrived yet.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.ClientStartUpLayer;
import client.games.Player;
import client.games.Table;
import client.gui.BottomMenuPanel;
import client.gui.nith.NithGameFrame;

import common.Bitwise;
import common.NithEvent;
import common.gle.Debug;

public class OkeyStartUpLayer extends ClientStartUpLayer{

	/**
	 * Set only by onGameOptions and passed to every OkeyGameCenterPanel built afterwards. Windows
	 * that are already open keep the options object they were built with.
	 */
	OkeyGameOptions okeyGameOptions;

	public OkeyStartUpLayer() {
		
		super();
		setName("Okey Startup Layer");
	}

	// handles the okey specific events, all others go to the super class
  public boolean processMyGameEvent(NithEvent e) {

    // Every event type is logged before dispatch, including types that end up with the superclass.
    Debug.message("okey startup event: "+e.getEventType());
    // Each matched case returns true right after its handler, so no case falls through into the
    // next.
    switch (e.getEventType()) {
			case 1031:
        onGameOptions(e);
        return true;

      case 1011:
        onPlayerData(e);
        return true;

      case 1013:
        onPlayerJoinLobby(e);
        return true;

      case 1014:
        onPlayerLeftLobby(e);
        return true;

      case 1017:
        onPlayerRatingsChanged(e);
        return true;
      case 1123:
        onPlayerHideShow4AdminRoom(e);
        return true;

      case 1032:
        onSavedTableData(e);
        return true;
      case 1102:
        onTableData(e);
        return true;
      case 1110:
        onTableCreated(e);
        return true;

      case 1112:
        onTableScoreChanged(e);
        return true;

      case 1802:
        onOpNewTableOptions(e);
        return true;

			case 974:
        onContestPlayerData(e);
        return true;
			case 976:
        onPlayerJoinContest(e);
        return true;
			case 977:
        onPlayerLeftContest(e);
        return true;
			case 978:
        onContestQuestionAsked(e);
        return true;
			case 979:
        onContestQuestionHint(e);
        return true;
			case 980:
        onContestQuestionAnsweredWrongly(e);
        return true;
			case 981:
        onContestQuestionAnsweredCorrectly(e);
        return true;
			case 982:
        onContestQuestionAnsweredUnknown(e);
        return true;
			case 983:
        onContestTop10(e);
        return true;
			case 961:
        onPlayerJoinAdminRoom(e);
        return true;
			case 962:
        onPlayerLeftRoom(e);
        return true;
			case 960:
        onRoomPlayerData(e);
        return true;
      default:
        // For types not listed, the superclass's return value is returned unchanged.
        return super.processMyGameEvent(e);
    }

  }

	private void onGameOptions(NithEvent e){
    // Replaces any earlier options object with the newly parsed one.
    okeyGameOptions = OkeyGameOptions.parseGameOptionsFromNithEvent(e);
  }

  public void onPlayerJoinLobby(NithEvent e){
		// Events for the own login are ignored completely, so you are neither announced nor added
		// to the lobby a second time through this path.
		if (!contextManager.isMyPlayerByLogin(e.getString(0))){
			Player p = OkeyDataReaderAndWriter.parsePlayerFromNithEvent(e);
			// The entry chat line needs both a non-hiding player and the lobby setting turned on.
			// The player is added to the lobby either way.
			if (!p.isHiding() && contextManager.isShowEnteredLeftMessageInLobby())
				contextManager.addLobbyChat(null, ClientContextManager.formatString("general.entered_lobby", 2, new Object[] { e.getString(0) }), (byte) -1, (byte) 10, true, false, false, false);
			contextManager.addPlayer2Lobby(p, true);
		}
  }

  public void onPlayerLeftLobby(NithEvent e)	{
    // The player is removed first, whoever it is. A null result means the user ID was not in the
    // lobby, and nothing more happens.
    Player p = contextManager.removePlayerFromLobbyByUserID(e.getInt(0));
    if ( p != null && ! contextManager.isMyPlayer(p.getUserID()))	{
      // leftType picks the message key: 1 means lobby change, 2 means dropped connection and 3
      // means expired connection. Any other value, such as 0, keeps the exit-game key.
      byte leftType = e.getByte(0);
      String key = "general.left_lobby_by_exit_game";
      if ( leftType == 1 )
        key = "general.left_lobby_by_change_lobby";
      else if ( leftType == 2 )
        key = "general.left_lobby_by_conn_dropped";
      else if ( leftType == 3 )
        key = "general.left_lobby_by_conn_expired";
      // Hiding players leave the lobby without a chat line.
      if ( p != null && ! p.isHiding() && contextManager.isShowEnteredLeftMessageInLobby() )
        contextManager.addLobbyChat(null, ClientContextManager.formatString(key, 2, new Object[] { p.getLogin() }), (byte) -1, (byte) 7, true, false, false, false);
    }
  }

  public void onPlayerData(NithEvent e){
    System.currentTimeMillis();
    // Unlike onPlayerJoinLobby, there is no own-login filter here. When the login is the own one,
    // the parsed player also becomes my player.
    Player p = OkeyDataReaderAndWriter.parsePlayerFromNithEvent(e);
    contextManager.addPlayer2Lobby(p, false);
    if (contextManager.isMyPlayerByLogin(p.getLogin()))
      contextManager.setMyPlayer(p);
    System.currentTimeMillis();
	}

  public void onPlayerRatingsChanged(NithEvent e){
    // A full player is parsed only to take its stats, which are copied onto the lobby's existing
    // player. If the user ID is unknown, the parsed player is discarded.
    Player pNew = OkeyDataReaderAndWriter.parsePlayerFromNithEvent(e);
    Player p = contextManager.getPlayerFromLobbyByUserID(e.getInt(0));
    if (p != null){
      p.setGameStats( pNew.getGameStats());
      contextManager.getLobbyChatPanel().getPlayerInLobbyList().repaint();
    }
  }

  public void onSavedTableData(NithEvent e){
    // The parsed table is used only for its options, which seed the dialog set as the lobby's
    // new-table dialog.
    OkeyTable okeyTable = OkeyDataReaderAndWriter.parseTableFromNithEvent(e,false);
    OkeyNewTableDialog okeyNewTableDialog = new OkeyNewTableDialog(contextManager.findRootParentFrame(),(OkeyTableOptions)okeyTable.getTableOptions(),false,0,false);
    lobbyCenterPanel.setNewTableDialog(okeyNewTableDialog);
  }

  public void onTableData(NithEvent e){
		// Only this handler parses with true and then uses okeyTable.getContainer() directly.
		// onTableCreated instead parses with false and builds the container itself.
		OkeyTable okeyTable = OkeyDataReaderAndWriter.parseTableFromNithEvent(e,true);
		contextManager.getTablePanel().addTable(okeyTable.getContainer(),false);
		contextManager.addTable2Lobby(okeyTable);
	}

  public void onTableCreated(NithEvent e){
  	OkeyTable okeyTable = OkeyDataReaderAndWriter.parseTableFromNithEvent(e,false);
		// the creator's user id sits at a different field for rating limited tables
		int userID = e.getInt(okeyTable.getTableOptions().isRatingLimited() ? 3 : 1);
		// For a rating-limited table the creator's ID is read from int field 3; otherwise it comes
		// from int field 1.
		Player p = contextManager.getPlayerFromLobbyByUserID(userID);
		// The container and the table are linked both ways before the container is added to the
		// table panel.
		OkeyTablePanelItem container = new OkeyTablePanelItem(contextManager.getTablePanel(),okeyTable);
		okeyTable.setContainer(container);
		container.setType(1);
		// The creator takes seat 0, which matches playerTurn 0 in the game window opened below.
		okeyTable.addPlayer(p,0);
		contextManager.getTablePanel().addTable(container,true);
		contextManager.addTable2Lobby(okeyTable);
		p.onJoinTable(okeyTable.getTableID());
		// A game window opens only when the creator is the own player. Other players just see the
		// new table in the lobby.
		if (contextManager.isMyPlayer(p.getUserID()))	{
			// open the game window for the table I created
			int playerTurn = 0;

      BottomMenuPanel bottomMenuPanel = new BottomMenuPanel(false,okeyTable.getTableID(),-1);
			NithGameFrame gameFrame = new NithGameFrame(bottomMenuPanel);
			// The game window works on a clone. The clone has the same ID, options and type but
			// fresh points and no seated players, which is why the creator is inserted separately
			// at the end.
			OkeyTable table = (OkeyTable)okeyTable.cloneTable();
			OkeyGameCenterPanel gameCenterPanel = new OkeyGameCenterPanel(gameFrame,table,bottomMenuPanel,okeyGameOptions);
			// The chat panel ID can only be linked after OkeyGameCenterPanel exists, because that
			// panel supplies it.
			bottomMenuPanel.setChatPanelID(gameCenterPanel.getChatPanel().getChatPanelID());
			gameCenterPanel.myTurnReal = playerTurn;
			OkeyGameLayer okeyGameLayer = new OkeyGameLayer(okeyTable.getTableID(),this, gameFrame,table,gameCenterPanel);
      gameCenterPanel.messageBoard.gameNotStarted(true, p.getLogin());
      gameCenterPanel.messageBoard.setVisible(true);

			// The layer is inserted, then the frame is shown, then the frame is registered under
			// the clone's table ID, which equals the lobby table's ID.
			insertUpperGameLayer(okeyGameLayer);
			gameFrame.show();
			contextManager.add2NithGameFrames(table.getTableID(),gameFrame);

			// The creator is put into the game panel last, at the same seat 0 as in the lobby
			// table.
			gameCenterPanel.insertPlayer(p, playerTurn);
		}
	}

  public void onSLIJoinTableStart(NithEvent e){
		// Int 0 carries the table ID and byte 0 carries the seat this client takes. The table must
		// already be in the lobby, because its clone is required.
		int tableID = e.getInt(0);
		int playerTurn = e.getByte(0);
		Table oTable = contextManager.getTableFromLobby(tableID);

    BottomMenuPanel bottomMenuPanel = new BottomMenuPanel(false,tableID,-1);
		NithGameFrame gameFrame = new NithGameFrame(bottomMenuPanel);
		OkeyTable table = (OkeyTable)oTable.cloneTable();
		OkeyGameCenterPanel gameCenterPanel = new OkeyGameCenterPanel(gameFrame,table,bottomMenuPanel,okeyGameOptions);
    bottomMenuPanel.setChatPanelID(gameCenterPanel.getChatPanel().getChatPanelID());
		gameCenterPanel.myTurnReal = playerTurn;
		OkeyGameLayer okeyGameLayer = new OkeyGameLayer(tableID,this,gameFrame,table,gameCenterPanel);

		insertUpperGameLayer(okeyGameLayer);
		gameFrame.show();
		// Unlike table creation, no player is inserted here. The frame shows its loading panel
		// after being displayed and then lays itself out again.
		gameFrame.showLoadingPanel();
		gameFrame.doLayout();

		contextManager.add2NithGameFrames(oTable.getTableID(),gameFrame);
	}

  /**
   * Works the same way as onSLIJoinTableStart, except that the seat is fixed at 0 and the panel is
   * put into watching mode.
   */
  public void onSLIWatchTableStart(NithEvent e){
		int tableID = e.getInt(0);
		Table oTable = contextManager.getTableFromLobby(tableID);

    BottomMenuPanel bottomMenuPanel = new BottomMenuPanel(false,tableID,-1);
		NithGameFrame gameFrame = new NithGameFrame(bottomMenuPanel);
		OkeyTable table = (OkeyTable)oTable.cloneTable();
		OkeyGameCenterPanel gameCenterPanel = new OkeyGameCenterPanel(gameFrame,table,bottomMenuPanel,okeyGameOptions);
    bottomMenuPanel.setChatPanelID(gameCenterPanel.getChatPanel().getChatPanelID());
		gameCenterPanel.myTurnReal = 0;
    gameCenterPanel.setWatching(true);
		OkeyGameLayer okeyGameLayer = new OkeyGameLayer(tableID,this,gameFrame,table,gameCenterPanel);

		insertUpperGameLayer(okeyGameLayer);
		gameFrame.show();
		gameFrame.showLoadingPanel();
		gameFrame.doLayout();

		contextManager.add2NithGameFrames(oTable.getTableID(),gameFrame);
	}

  public void onOpNewTableOptions(NithEvent e){
		// The event is parsed as a table only to get its options, which replace those of the
		// matching lobby table. An unknown table ID is ignored.
		OkeyTable okeyTable = OkeyDataReaderAndWriter.parseTableFromNithEvent(e,false);
		Table table = contextManager.getTableFromLobby(okeyTable.getTableID());
		if (table != null)
			table.setTableOptions(okeyTable.getTableOptions());
	}

  /**
   * Int 0 is the table ID and ints 1 to 4 are the points for seats 0 to 3. For example,
   * e.getInt(3) lands in points[2]. A new array is passed on each call.
   */
  public void onTableScoreChanged(NithEvent e) {
		int points[];
		Table table = contextManager.getTableFromLobby(e.getInt(0));
		if (table != null) {
			points = new int[4];
			points[0] = e.getInt(1);
			points[1] = e.getInt(2);
			points[2] = e.getInt(3);
			points[3] = e.getInt(4);
			table.setPoints(points);
		}
	}

	public void onOperatorInvitedYou(NithEvent e) {
		int tableID;
		Table table;
		byte lobbyID;
		String invitingOp;
		tableID = e.getInt(0);
		lobbyID = e.getByte(0);
		invitingOp = e.getString(0);
		// When invitations are on, the dialog is shown only if the table is in the lobby; if it is
		// not, nothing is sent back. When invitations are off, a 3106 event goes back carrying
		// byte 3, the lobby ID, the table ID and the operator's login.
		if (contextManager.isInviteOn()) {
			table = contextManager.getTableFromLobby(tableID);
			if (table != null)
				(new OkeyInvitedDialog(contextManager.findRootParentFrame(), invitingOp, table, lobbyID)).show();
		} else {
			// invitations are off, tell the inviting operator
			NithEvent ne = new NithEvent(3106);
			ne.setByte(0, (byte) 3);
			ne.setByte(1, lobbyID);
			ne.setInt(0, tableID);
			ne.setString(0, invitingOp);
			ClientContextManager.writeEvent(ne);
		}
	}

	/**
	 * Builds a minimal Player holding only the login, the user ID and the rate kept in fresh
	 * stats. The own user ID is skipped, so getMyPlayer must already be set.
	 */
	private void onPlayerJoinContest(NithEvent e){
    int userID = e.getInt(0);
    int rate = e.getInt(1);
    String login = e.getString(0);
		if (userID != contextManager.getMyPlayer().getUserID()){
			OkeyGameStats okeyGameStats = new OkeyGameStats();
      okeyGameStats.setCurrentGameRate(rate);
			Player p = new Player(login, okeyGameStats);
			p.setUserID(userID);
      contextManager.addPlayer2Contest(p,true);
		}
  }

	/**
	 * Same construction as onPlayerJoinContest, but with no own-player filter.
	 */
	private void onContestPlayerData(NithEvent e){
    int userID = e.getInt(0);
    int rate = e.getInt(1);
    String login = e.getString(0);

    OkeyGameStats okeyGameStats = new OkeyGameStats();
    okeyGameStats.setCurrentGameRate(rate);
    Player p = new Player(login, okeyGameStats);
    p.setUserID(userID);
    contextManager.addPlayer2Contest(p,true);
  }

	private void onPlayerLeftContest(NithEvent e){
		contextManager.removePlayerFromContestByUserID(e.getInt(0));
  }


	private void onContestQuestionAsked(NithEvent e){
		String question;
		String hint;
		int point;
		int timeLeft;

    question = e.getString(0);
    hint = e.getString(1);
    point = e.getInt(0);
    timeLeft = e.getInt(1);

    // The question fields pass unchanged to the contest panel.
    lobbyCenterPanel.getKnowledgeContestPanel().onContestQuestionAsked(question, hint, point, timeLeft);
  }

	private void onContestQuestionHint(NithEvent e){
		String hint;
		int hintNumber;
		int point;
		int timeLeft;

    hint = e.getString(0);
    // The hint number comes from byte 0, while point and time come from ints 0 and 1.
    hintNumber = e.getByte(0);
    point = e.getInt(0);
    timeLeft = e.getInt(1);

    lobbyCenterPanel.getKnowledgeContestPanel().onContestQuestionHint(hint, hintNumber,point,timeLeft);
  }

	private void onContestQuestionAnsweredWrongly(NithEvent e){
		Player p;
		String answer;

    p = contextManager.getPlayerFromContestByUserID(e.getInt(0));
    answer = e.getString(0);
    // Answers from users not in the contest are dropped. The first argument is true when the
    // answer is the own one.
    if (p != null)
      lobbyCenterPanel.getKnowledgeContestPanel().onContestQuestionAnsweredWrongly(contextManager.getMyPlayer().getUserID() == p.getUserID(),p.getLogin(),answer);
  }

	private void onContestQuestionAnsweredCorrectly(NithEvent e){
		Player p;
		String answer;
		int totalPoint;

    p = contextManager.getPlayerFromContestByUserID(e.getInt(0));
    answer = e.getString(0);
    if (p != null){
      // Int 2 is the player's new total and is stored as the current rate. Int 1 is passed to the
      // panel separately.
      totalPoint = e.getInt(2);
      p.getGameStats().setCurrentGameRate(totalPoint);
      lobbyCenterPanel.getKnowledgeContestPanel().onContestQuestionAnsweredCorrectly(contextManager.getMyPlayer().getUserID() == p.getUserID(),p.getLogin(),answer, e.getInt(1));
    }
  }

	private void onContestQuestionAnsweredUnknown(NithEvent e){
		lobbyCenterPanel.getKnowledgeContestPanel().onContestQuestionAnsweredUnknown(e.getString(0));
  }

	private void onContestTop10(NithEvent e){
    // The loop count is the number of ints, and string i is paired with int i, so the event needs
    // at least that many strings. These players get no user ID.
    int amount = e.getIntCount();
		String login;
		int rating;
		Player p;
		OkeyGameStats okeyGameStats;

    for (int i = 0; i < amount; i++) {
			login = e.getString(i);
			rating = e.getInt(i);
      okeyGameStats = new OkeyGameStats();
			okeyGameStats.setCurrentGameRate(rating);
			p = new Player(login, okeyGameStats);
			lobbyCenterPanel.getKnowledgeContestPanel().addPlayer2Top10(p);
		}
  }

	private void onPlayerJoinAdminRoom(NithEvent e){
    int userID = e.getInt(0);
    // Element 0 of the decoded array is the hiding flag and element 1 is the hiding-from-admin
    // flag.
    boolean[] bits = Bitwise.bits2Booleans(e.getByte(0));
		boolean hidding = bits[0];
		boolean hiddingFromAdmin = bits[1];
    String login = e.getString(0);
		if (userID != contextManager.getMyPlayer().getUserID()){
			OkeyGameStats okeyGameStats = new OkeyGameStats();
			Player p = new Player(login, okeyGameStats);
			p.setUserID(userID);
			// Every admin-room entry is marked as admin. The own user ID is skipped here, but
			// onRoomPlayerData below has no such filter.
			p.setAdmin(true);
			p.setHiding(hidding);
			p.setHidingFromAdmin(hiddingFromAdmin);
      contextManager.addPlayer2AdminRoom(p,true);
		}
  }

	private void onRoomPlayerData(NithEvent e){
    int userID = e.getInt(0);
		boolean[] bits = Bitwise.bits2Booleans(e.getByte(0));
		boolean hidding = bits[0];
		boolean hiddingFromAdmin = bits[1];
    String login = e.getString(0);

    OkeyGameStats okeyGameStats = new OkeyGameStats();
    Player p = new Player(login, okeyGameStats);
    p.setUserID(userID);
		p.setAdmin(true);
		p.setHiding( hidding );
		p.setHidingFromAdmin( hiddingFromAdmin );
    contextManager.addPlayer2AdminRoom(p,true);
  }

	private void onPlayerLeftRoom(NithEvent e){
		contextManager.removePlayerFromAdminRoomByUserID(e.getInt(0));
  }

	private void onPlayerHideShow4AdminRoom(NithEvent e){
		int userID = e.getInt(0);
		// Here the two flags arrive as bytes 0 and 1 read as booleans, not as bits of a single
		// byte as in the join handlers.
		boolean hidding = e.getByte(0, true);
		boolean hiddingFromAdmin = e.getByte(1, true);
		Player p = contextManager.getPlayerFromAdminRoomByUserID(userID);
		if (p != null){
			p.setHiding(hidding);
			p.setHidingFromAdmin(hiddingFromAdmin);
			lobbyCenterPanel.getAdminRoomPanel().repaint();
			// Either flag hides the player's list item; the item is unhidden only when both flags
			// are false.
			if ( hidding || hiddingFromAdmin )
				lobbyCenterPanel.getAdminRoomPanel().getAdminListPanel().hideListItem( p.getLogin());
			else
				lobbyCenterPanel.getAdminRoomPanel().getAdminListPanel().unhideListItem( p.getLogin());
		}
	}

}
