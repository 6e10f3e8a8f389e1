/*
 * Receives every event read from the server, records which event is in progress for the thread
 * checker, and then routes it. Ping answers are handled first whatever their destination. Events
 * addressed to a table go to that table's game layer queue, and are dropped if no layer is open.
 * The rest go through processMyGameEvent, which updates the ClientContextManager and the lobby
 * panels. Admin rights from the login are held here until a lobby is joined. Up to six table
 * layers live in an array locked on itself; losing the connection closes them and brings back the
 * login screen.
 */
package client;

import client.games.NithGameLayer;
import client.games.Player;
import client.games.PrivateTableProperties;
import client.games.Table;
import client.gui.DetailedInfoDialog;
import client.gui.ListLobbyDialog;
import client.gui.LobbyCenterPanel;
import client.gui.MessageDialog;
import client.gui.nith.ChatPanel;
import client.util.ThreadLayerChecker;

import common.Bitwise;
import common.Commands;
import common.NithEvent;
import common.gle.ConnectionLayer;
import common.gle.Game;
import common.gle.GameEvent;
import common.gle.GameLayer;

import java.awt.EventQueue;

/**
 * Top layer of the connection: it takes every event read from the server. An event with a
 * destination goes to the game layer of that table; the others are handled here, after the game's
 * own start-up layer (processMyGameEvent of the subclass) has taken its share. Fields of events as
 * read here: sN string, bN byte, iN int of the NithEvent.
 */
public abstract class ClientStartUpLayer extends GameLayer {

	protected ClientContextManager contextManager;
	/**
	 * Null until the first 1002 join, so the chat-room, swearword and private-table handlers check
	 * it before use.
	 */
	protected LobbyCenterPanel lobbyCenterPanel;

	/** Lobby names by lobby number; index 0 is not a lobby. */
	public static String[] allLobbyNames = new String[0];

	/** The event being handled, for ThreadLayerChecker; the time is 0 between events. */
	public long lastEventReadTime = 0;
	/**
	 * Unlike the time, these two keep their values after the event ends.
	 */
	public int lastEventID = 0;
	public int lastEventDestination = 0;

	/** One joined and five watched tables at most. */
	private NithGameLayer[] upperGameLayers = new NithGameLayer[6];

	private ThreadLayerChecker threadLayerChecker = null;

	/** Admin rights and gold membership from the login answer, applied when a lobby is joined. */
	private int adminType = 0;
	/**
	 * All false by default, so joining a lobby before an accepted login grants no rights.
	 */
	private boolean[] adminRights = new boolean[8];
	private boolean[] adminChatRights = new boolean[8];
	private boolean lobbyChatEnabled = false;

	/** The lobby's menu of the private table is there. */
	private boolean privateTableMenuShown = false;

	/** Shown on the login screen once the connection is gone; null means the connection was lost. */
	private String dropMessage = null;

	public ClientStartUpLayer() {
		super();
		contextManager = ClientContextManager.getClientContextManager();
	}

	/**
	 * Game subclasses supply these: the join start comes from 1160 and 1164, the watch start from
	 * 1162 and 1165.
	 */
	public abstract void onSLIJoinTableStart(NithEvent e);
	public abstract void onSLIWatchTableStart(NithEvent e);
	public abstract void onOperatorInvitedYou(NithEvent e);

	public NithGameLayer[] getUpperGameLayers() {
		return upperGameLayers;
	}

	/**
	 * Takes the first free slot; when all six are taken, the call returns without storing the
	 * layer.
	 */
	public void insertUpperGameLayer(NithGameLayer layer) {
		synchronized (upperGameLayers) {
			for (int i = 0; i < upperGameLayers.length; i++) {
				if (upperGameLayers[i] == null) {
					upperGameLayers[i] = layer;
					return;
				}
			}
		}
	}

	/**
	 * Stops the table's game layer; nothing else ends its thread.
	 */
	public void removeUpperGameLayer(int tableID) {
		synchronized (upperGameLayers) {
			for (int i = 0; i < upperGameLayers.length; i++) {
				// Every slot is checked rather than stopping at the first match, so all layers for
				// the same table are stopped.
				if (upperGameLayers[i] != null && upperGameLayers[i].getTableID() == tableID) {
					upperGameLayers[i].fuckingExit();
					upperGameLayers[i] = null;
				}
			}
		}
	}

	/**
	 * The lock means a lookup never sees a slot halfway through an insert or a removal.
	 */
	private NithGameLayer getUpperGameLayer(int tableID) {
		synchronized (upperGameLayers) {
			for (int i = 0; i < upperGameLayers.length; i++) {
				if (upperGameLayers[i] != null && upperGameLayers[i].getTableID() == tableID)
					return upperGameLayers[i];
			}
		}
		return null;
	}

	/** Closes every open table window. */
	private void closeAllGameFrames() {
		NithGameLayer[] layers;
		synchronized (upperGameLayers) {
			// The windows are closed from a snapshot outside the lock, so the close calls never
			// run while upperGameLayers is held, and slots cleared meanwhile do not disturb the
			// loop.
			layers = upperGameLayers.clone();
		}
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null)
				layers[i].closeGameFameDirectly();
		}
	}

	protected boolean processGameEvent(GameEvent e) {
		// Recorded before dispatch, so ThreadLayerChecker can tell which event a handler is on and
		// since when.
		lastEventID = e.getEventType();
		lastEventDestination = e.getDestination();
		lastEventReadTime = System.currentTimeMillis();
		try {
			switch (e.getEventType()) {
				// Handled before the destination test, so a 4016 addressed to a table still
				// reaches onPingResponse, which puts the table id in its text.
				case 4005:
				case 4011:
				case 4016:
					onPingResponse((NithEvent) e);
					return true;
				case 4009:
					onPingResponse2Other((NithEvent) e);
					return true;
			}
			// The destination is a table id. An event for a table with no layer here is still
			// reported as handled, so it is discarded.
			if (e.getDestination() != 0) {
				NithGameLayer layer = getUpperGameLayer(e.getDestination());
				if (layer != null)
					layer.storeEvent(e);
				return true;
			}
			// The lobby handler's boolean becomes this layer's result.
			return processMyGameEvent((NithEvent) e);
		} finally {
			// Reset in finally, so an exception in a handler does not leave the checker believing
			// an event is still running.
			lastEventReadTime = 0;
		}
	}

	/**
	 * The events of the lobby that the game's start-up layer leaves here. Returns false for an
	 * event nobody handles.
	 */
	public boolean processMyGameEvent(NithEvent e) {
		// Every listed type returns true, even those with no action, so only unlisted types report
		// false.
		switch (e.getEventType()) {
			case 5001:
				onAuthentication(e);
				return true;
			case 5004:
				onExitAppConfirm(e);
				return true;
			case 990:
				onListNicknames(e);
				return true;
			case 991:
			case 992:
			case 993:
			case 994:
				onNickNameResponse(e);
				return true;
			case 1001:
				onListLobby(e);
				return true;
			case 1002:
				onJoinLobbyResponse(e);
				return true;
			// Acknowledged without any action.
			case 1000:
			case 1010:
			case 1101:
				return true;
			case 1012:
				contextManager.getIRCTabPanel().sortPlayerListsByDefaultValue();
				return true;
			// 1104 ends the join that 1002 began: the table list is sorted and the root window
			// finishes its join.
			case 1104:
				contextManager.getTablePanel().sortListByDefaultValue();
				contextManager.getRootestWindow().onJoinLobbyEnds();
				return true;
			case 1030:
				onGeneralOptions(e);
				return true;
			// 1020 carries a whole mute list, one name per string; 1021 and 1022 carry a single
			// name.
			case 1020:
				for (int i = 0; i < e.getStringCount(); i++)
					contextManager.mutePlayer(e.getString(i));
				return true;
			case 1021:
				contextManager.mutePlayer(e.getString(0));
				return true;
			case 1022:
				contextManager.unmutePlayer(e.getString(0));
				return true;
			case 1003:
			case 2002:
				onChatLobby(e);
				return true;
			case 1005:
			case 2004:
				onChatRoom(e);
				return true;
			case 1006:
				onChatPrivate(e);
				return true;
			case 1041:
				contextManager.showPrivateChatResponse(e.getByte(0), e.getString(0));
				return true;
			case 1009:
			case 970:
				onSwearword(e);
				return true;
			case 2026:
				contextManager.showPrivateChatDirect("#\u015eikayet Paneli", "#\u015eikayet Paneli", e.getString(0), false, (byte) -1, (byte) -1, false, false, false, false);
				return true;
			case 2003:
				contextManager.showPrivateChatDirect(e.getString(0), e.getString(1), e.getString(2), false, e.getByte(0), e.getByte(1), false, false, false, false);
				return true;
			case 1015:
			case 1040:
			case 1199:
			case 1950:
			case 1016:
			case 1007:
			case 1008:
			case 2025:
				showServerMessage(e);
				return true;
			// Remembered so that, if the server then closes the connection, connectionDropped
			// shows this text on the login screen.
			case 1953:
				dropMessage = e.getString(0);
				showServerMessage(e);
				return true;
			// The text is built locally from a resource key, with my own login as its argument,
			// rather than taken from the server.
			case 1852:
				new MessageDialog(contextManager.findRootParentFrame(), ClientContextManager.formatString(
						"table.private_table.kick_player", 2, new Object[] {contextManager.getMyPlayer().getLogin()})).show();
				return true;
			case 1023:
				onPlayerImageChanged(e);
				return true;
			case 1111:
				onTableDisposed(e);
				return true;
			case 1113:
			case 1114:
				onTableStartStopPlaying(e);
				return true;
			case 1120:
				onTableHideOrShow(e);
				return true;
			case 1121:
				onPlayerHideOrShow(e);
				return true;
			case 1122:
				onTableNameChanged(e);
				return true;
			case 1150:
			case 1151:
			case 1152:
			case 1153:
			case 1154:
			case 1155:
				onLobbyTableSeatChanged(e);
				return true;
			case 1160:
			case 1164:
				onSLIJoinTableStart(e);
				return true;
			case 1162:
			case 1165:
				onSLIWatchTableStart(e);
				return true;
			case 1109:
			case 1161:
			case 1163:
			case 1166:
				onJoinOrWatchFailed(e);
				return true;
			case 1803:
				onOperatorInvitedYou(e);
				return true;
			case 998:
			case 999:
				onPrivateTable(e);
				return true;
			case 1900:
				onCommandResponse(e);
				return true;
		}
		return false;
	}

	/**
	 * 5001: b0 result (GameEvent.LOGIN_*), s0 the reason shown when refused; when accepted b1 the
	 * admin type, b2 the admin's player rights (info, listen, kick, kick forever, mute, unmute,
	 * chat session, see invisible admins), b3 the admin's chat rights (all, player, table, lobby),
	 * b4 1 for a gold member (lobby chat).
	 */
	private void onAuthentication(NithEvent e) {
		// Only LOGIN_OK stores the rights. Any other result keeps the reason and drops the
		// connection, and connectionDropped then shows that reason.
		if (e.getByte(0) == GameEvent.LOGIN_OK) {
			adminType = e.getByte(1);
			adminRights = Bitwise.bits2Booleans(e.getByte(2));
			adminChatRights = Bitwise.bits2Booleans(e.getByte(3));
			lobbyChatEnabled = e.getByte(4, true);
			contextManager.getRootestWindow().onAuthenticationAccepted();
		} else {
			dropMessage = e.getString(0);
			getConnectionLayer().dropConnection();
		}
	}

	/**
	 * 5004: b0 1 when accepted, b1 1 when the program closes, 0 for a log off.
	 */
	private void onExitAppConfirm(NithEvent e) {
		// A refused exit stops the closing thread, and the session stays open.
		if (e.getByte(0) != GameEvent.S_EXIT_APP_ACCEPTED) {
			contextManager.stopClosingThread();
		} else {
			// Made non-null so connectionDropped uses it instead of the can't-connect text.
			dropMessage = "";
			if (e.getByte(1, true))
				contextManager.getRootestWindow().exitRootWindow();
			else
				getConnectionLayer().dropConnection();
		}
	}

	/**
	 * The connection is gone: the table windows close and the login screen comes back with the
	 * reason, on the event thread, so that its focus requests do not cross those of another thread.
	 */
	protected void connectionDropped(ConnectionLayer cl) {
		// Only the first call goes through, because keepRunning turns false here; a second drop
		// notification does nothing.
		if (!keepRunning)
			return;
		keepRunning = false;
		storeEvent(Game.createGameEvent(0));
		closeAllGameFrames();
		contextManager.clearAll(true);
		// A table id of 0 makes the properties read as having no private table.
		contextManager.getPrivateTableProperties().setTableID(0);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				contextManager.getRootestWindow().showLoginPanel();
				// Read inside the runnable, so whatever value the field holds when this runs on
				// the event thread is the one shown.
				String message = dropMessage;
				if (message == null)
					message = ClientContextManager.getString("authentication.status.cant_establish_connection", 2);
				contextManager.setLoginPanelMessage(message, true);
			}
		});
	}

	/** 990: s0 to s4 the nicknames of the five slots (absent for an empty one), b0 the last used. */
	private void onListNicknames(NithEvent e) {
		String[] nicknames = new String[5];
		for (int i = 0; i < nicknames.length; i++)
			nicknames[i] = e.getString(i);
		contextManager.getRootestWindow().showNickNamePanel(nicknames, e.getByte(0));
	}

	/** 991 to 994: b0 1 success, b1 the slot, s0 the nickname; a chosen nickname is my lobby name. */
	private void onNickNameResponse(NithEvent e) {
		// Only a successful 994 renames my player; 991 to 993 go straight to the window.
		if (e.getEventType() == 994 && e.getByte(0) == 1)
			contextManager.getMyPlayer().setLogin(e.getString(0));
		contextManager.getRootestWindow().onNickNameResponse(e);
	}

	/** 1001: s1..sN the lobby names, b1..bN 1 for a lobby that can be chosen, b0 1 if closeable. */
	private void onListLobby(NithEvent e) {
		// Index 0 is skipped, so names[0] stays null and selectable[0] stays false. For example, 4
		// strings give lobbies 1 to 3.
		int amount = e.getStringCount();
		String[] names = new String[amount];
		boolean[] selectable = new boolean[amount];
		for (int i = 1; i < amount; i++) {
			names[i] = e.getString(i);
			selectable[i] = e.getByte(i, true);
		}
		// Stored before the dialog opens, so the following 1002 can look up the chosen lobby's
		// name.
		allLobbyNames = names;
		new ListLobbyDialog(contextManager.findRootParentFrame(), names, selectable, e.getByte(0, true)).show();
	}

	/**
	 * 1002: b0 the lobby joined. The lobby's panels are built here; its data follows and ends with
	 * 1104.
	 */
	private void onJoinLobbyResponse(NithEvent e) {
		int lobby = e.getByte(0);
		// The previous lobby's table windows close before the manager switches lobby and is
		// cleared.
		closeAllGameFrames();
		contextManager.setLobby(lobby);
		contextManager.clearAll(true);
		contextManager.setAdminType(adminType);
		// The rights from the last accepted login are copied into the manager at every join, after
		// clearAll has run.
		contextManager.adminPlayerInfoEnabled = adminRights[0];
		contextManager.adminPlayerListenEnabled = adminRights[1];
		contextManager.adminPlayerKickEnabled = adminRights[2];
		contextManager.adminPlayerKickForeverEnabled = adminRights[3];
		contextManager.adminPlayerMuteEnabled = adminRights[4];
		contextManager.adminPlayerUnmuteEnabled = adminRights[5];
		contextManager.adminPlayerChatSessionEnabled = adminRights[6];
		contextManager.adminHasRight2SeeInvisibleAdmins = adminRights[7];
		contextManager.adminChatAllEnabled = adminChatRights[0];
		contextManager.adminChatPlayerEnabled = adminChatRights[1];
		contextManager.adminChatTableEnabled = adminChatRights[2];
		contextManager.adminChatLobbyEnabled = adminChatRights[3];
		contextManager.lobbyChatEnabled = lobbyChatEnabled;

		lobbyCenterPanel = contextManager.getRootestWindow().onJoinLobbyStarts();
		privateTableMenuShown = false;
		// Guards against a lobby number outside the last 1001 list, for example 0, or a join made
		// without any list received.
		if (lobby > 0 && lobby < allLobbyNames.length)
			lobbyCenterPanel.lobbyLabel.setLobbyName(allLobbyNames[lobby]);
		lobbyCenterPanel.lobbyLabel.setGameName(contextManager.getGameName());

		// Created and started once, on the first join; later joins reuse the running checker.
		if (threadLayerChecker == null) {
			threadLayerChecker = new ThreadLayerChecker(contextManager, this);
			threadLayerChecker.startChecking();
		}
	}

	/**
	 * 1030, as 3022 sends them: b0 the six general flags, b1 the two lobby flags, b2 bold, italic
	 * and underline, b3 and b4 the chat colours.
	 */
	private void onGeneralOptions(NithEvent e) {
		// Each byte is unpacked into flags indexed from 0; only the first six, the first two and
		// the first three are used.
		boolean[] general = Bitwise.bits2Booleans(e.getByte(0));
		boolean[] lobby = Bitwise.bits2Booleans(e.getByte(1));
		boolean[] chat = Bitwise.bits2Booleans(e.getByte(2));
		contextManager.setOptions(general[0], general[1], general[2], general[3], general[4], general[5], lobby[0], lobby[1]);
		// Stored in the manager for panels built later, and also applied directly to the lobby
		// chat panel that already exists.
		contextManager.setChatOptions(e.getByte(3), e.getByte(4), chat[0], chat[1], chat[2]);
		ChatPanel lobbyChat = contextManager.getLobbyChatPanel().getChatPanel();
		lobbyChat.setChatBgColor(e.getByte(3));
		lobbyChat.setChatFgColor(e.getByte(4));
		lobbyChat.setChatFontStyle(chat[0], chat[1], chat[2]);
		// The invite and sound listeners are notified only after the new options are stored.
		contextManager.onInviteStateChanged();
		contextManager.onSoundStateChanged();
	}

	/**
	 * 1003 and 1005: s0 the sender (or i0 its user id), s1 the text, b0 and b1 the colours, b2 bold,
	 * italic, underline and smileys, b3 1 from an admin, b4 1 when sent to everyone, the sender
	 * too.
	 */
	private boolean isChatShown(NithEvent e, String from) {
		// My own message is dropped unless b4 marks it as sent to everyone, the sender included.
		if (!e.getByte(4, true) && contextManager.isMyPlayerByLogin(from))
			return false;
		// An admin's message passes muting and the chat-all setting; anyone else needs an unmuted
		// sender and chat-all allowed.
		return e.getByte(3, true) || (!contextManager.isInMuteList(from) && contextManager.isChatAllAllowed());
	}

	private String getSender(NithEvent e) {
		// A positive i0 names the sender by user id. If that player is not in the lobby list, the
		// login text s0 is used instead.
		if (e.getInt(0) > 0) {
			Player p = contextManager.getPlayerFromLobbyByUserID(e.getInt(0));
			if (p != null)
				return p.getLogin();
		}
		return e.getString(0);
	}

	private void onChatLobby(NithEvent e) {
		String from = getSender(e);
		if (isChatShown(e, from)) {
			boolean[] style = Bitwise.bits2Booleans(e.getByte(2));
			contextManager.addLobbyChat(from, e.getString(1), e.getByte(0), e.getByte(1), style[0], style[1], style[2], style[3]);
		}
	}

	private void onChatRoom(NithEvent e) {
		String from = getSender(e);
		// Room chat is dropped when there is no lobby panel or no admin room.
		if (lobbyCenterPanel != null && lobbyCenterPanel.getAdminRoomPanel() != null && isChatShown(e, from)) {
			boolean[] style = Bitwise.bits2Booleans(e.getByte(2));
			lobbyCenterPanel.getAdminRoomPanel().getChatPanel().addChat(from, e.getString(1), e.getByte(0), e.getByte(1), style[0], style[1], style[2], style[3]);
		}
	}

	/**
	 * 1006: s0 the sender, s1 the text, b0 to b3 as 3013 sends them. A muted sender is not shown,
	 * unless an admin.
	 */
	private void onChatPrivate(NithEvent e) {
		String from = e.getString(0);
		if (!e.getByte(3, true) && contextManager.isInMuteList(from))
			return;
		boolean[] style = Bitwise.bits2Booleans(e.getByte(2));
		contextManager.showPrivateChat(from, e.getString(1), e.getByte(0), e.getByte(1), style[0], style[1], style[2], style[3]);
	}

	/** 1009 and 970, to admins: s0 "login|line" of a player who swore. */
	private void onSwearword(NithEvent e) {
		// Before any lobby join there is no panel, so the report is dropped.
		if (lobbyCenterPanel == null)
			return;
		lobbyCenterPanel.addSwearwordPanel();
		contextManager.showPrivateChatDirect("#K\u00fcf\u00fcr Paneli", "#K\u00fcf\u00fcr Paneli", e.getString(0), false, (byte) -1, (byte) -1, false, false, false, false);
	}

	/** Answers whose text the server writes: s0 is shown in a message window. */
	private void showServerMessage(NithEvent e) {
		new MessageDialog(contextManager.findRootParentFrame(), e.getString(0)).show();
	}

	/** 1023: i0 the player, b0 the new picture. */
	private void onPlayerImageChanged(NithEvent e) {
		Player p = contextManager.getPlayerFromLobbyByUserID(e.getInt(0));
		// A player missing from the lobby list is ignored; otherwise the new picture goes to the
		// lobby list and to every open table window.
		if (p == null)
			return;
		p.setImageIndex(e.getByte(0));
		contextManager.getPlayerInLobbyList().repaint();
		synchronized (upperGameLayers) {
			for (int i = 0; i < upperGameLayers.length; i++) {
				if (upperGameLayers[i] != null)
					upperGameLayers[i].gameFrame.onPlayerImageChanged(p.getLogin(), e.getByte(0));
			}
		}
	}

	/** 1111: i0 the table that is gone from the lobby. */
	private void onTableDisposed(NithEvent e) {
		Table t = contextManager.getTableFromLobby(e.getInt(0));
		if (t == null)
			return;
		// Each seated player is told it left before the table is removed; the watchers are not
		// told.
		for (int i = 0; i < t.getMaximumNumberOfPlayers(); i++) {
			if (t.getPlayerAt(i) != null)
				t.getPlayerAt(i).onLeaveTable(t.getTableID());
		}
		contextManager.removeTableFromLobby(t.getTableID());
		// A table without a list item is removed from the lobby data only.
		if (t.getContainer() != null)
			contextManager.getTablePanel().removeTable(t.getContainer());
		contextManager.getPlayerInLobbyList().repaint();
	}

	/** 1113 and 1114: i0 the table whose game started or stopped. */
	private void onTableStartStopPlaying(NithEvent e) {
		// The type is set through the list item, which per Table.setType's note also updates the
		// table. A table without an item is left as it is.
		Table t = contextManager.getTableFromLobby(e.getInt(0));
		if (t != null && t.getContainer() != null)
			t.getContainer().setType(e.getEventType() == 1113 ? NithEvent.PLAYING_TABLE : NithEvent.WAITING_TABLE);
	}

	/** 1120: i0 the table, b0 1 when hidden. */
	private void onTableHideOrShow(NithEvent e) {
		Table t = contextManager.getTableFromLobby(e.getInt(0));
		if (t != null) {
			t.getTableOptions().setHiding(e.getByte(0, true));
			contextManager.getTablePanel().layoutTables(false);
		}
	}

	/** 1121: i0 the player, b0 hiding, b1 hiding from admins. */
	private void onPlayerHideOrShow(NithEvent e) {
		Player p = contextManager.getPlayerFromLobbyByUserID(e.getInt(0));
		if (p == null)
			return;
		p.setHiding(e.getByte(0, true));
		p.setHidingFromAdmin(e.getByte(1, true));
		// Either hiding flag hides the list entry; only when both are clear is the entry shown
		// again.
		if (p.isHiding() || p.isHidingFromAdmin())
			contextManager.getPlayerInLobbyList().hideListItem(p.getLogin());
		else
			contextManager.getPlayerInLobbyList().unhideListItem(p.getLogin());
	}

	/** 1122 for the lobby: i0 the table, s0 its new name. */
	private void onTableNameChanged(NithEvent e) {
		Table t = contextManager.getTableFromLobby(e.getInt(0));
		if (t != null) {
			t.getTableOptions().setTableName(e.getString(0));
			if (t.getContainer() != null)
				t.getContainer().repaint();
		}
	}

	/**
	 * 1150 to 1155, the lobby's copy of a table: i0 the table, i1 the player, b0 the seat. Joined,
	 * left, stood up (to the watchers), watching, sat down (from the watchers), stopped watching.
	 */
	private void onLobbyTableSeatChanged(NithEvent e) {
		Table t = contextManager.getTableFromLobby(e.getInt(0));
		Player p = contextManager.getPlayerFromLobbyByUserID(e.getInt(1));
		// Both the table and the player must be known locally; otherwise the event is ignored and
		// nothing is repainted.
		if (t == null || p == null)
			return;
		int seat = e.getByte(0);
		switch (e.getEventType()) {
			case 1150:
				t.addPlayer(p, seat);
				p.onJoinTable(t.getTableID());
				break;
			case 1151:
				t.removePlayer(seat);
				p.onLeaveTable(t.getTableID());
				break;
			case 1152:
				t.removePlayer(seat);
				t.addWatcher(p);
				p.onLeaveTable(t.getTableID());
				p.onWatchTable(t.getTableID());
				break;
			case 1153:
				t.addWatcher(p);
				p.onWatchTable(t.getTableID());
				break;
			case 1154:
				t.removeWatcher(p);
				t.addPlayer(p, seat);
				p.onLeaveTable(t.getTableID());
				p.onJoinTable(t.getTableID());
				break;
			case 1155:
				t.removeWatcher(p);
				p.onLeaveTable(t.getTableID());
				break;
		}
		contextManager.getPlayerInLobbyList().repaint();
	}

	/**
	 * 1109, 1161, 1163, 1166: b0 the reason (NithEvent.J_W_NA_*), i0 the table.
	 */
	private void onJoinOrWatchFailed(NithEvent e) {
		// Position i holds the text for reason code i, and several codes share the same key.
		String[] reasons = {"error.w_or_j_table_fail_reason.table_error", "error.w_or_j_table_fail_reason.table_not_found",
				"error.w_or_j_table_fail_reason.null_player", "error.w_or_j_table_fail_reason.empty_table",
				"error.w_or_j_table_fail_reason.you_are_kicked", "error.w_or_j_table_fail_reason.already_in_game",
				"error.j_table_fail_reason.seat_taken", "error.j_table_fail_reason.game_started",
				"error.w_or_j_table_fail_reason.exceed_max_table", "error.j_table_fail_reason.same_ip",
				"error.w_or_j_table_fail_reason.already_in_game", "error.w_or_j_table_fail_reason.exceed_max_table",
				"error.w_or_j_table_fail_reason.exceed_max_table"};
		// The table number fills the placeholder in the general failure text.
		Object[] arguments = {new Integer(e.getInt(0))};
		String message = ClientContextManager.formatString("error.sit_table_failed", 2, arguments);
		int reason = e.getByte(0);
		// A reason outside 0 to 12 shows only the general failure text with the table number.
		if (reason >= 0 && reason < reasons.length)
			message += " " + ClientContextManager.getString(reasons[reason], 2);
		new MessageDialog(contextManager.findRootParentFrame(), message).show();
	}

	/**
	 * 998 and 999, my private table: i0 its table id (0 for none), b0 the access type, b1 editable,
	 * hidden, chat allowed, spectator chat allowed, auto open, i1 the spectator limit (-1 none),
	 * s0 its name, s1 its expiry as milliseconds; 999 also warns with s2. The lobby's menu then
	 * offers the table.
	 */
	private void onPrivateTable(NithEvent e) {
		PrivateTableProperties properties = contextManager.getPrivateTableProperties();
		// Bits 0 to 4 of b1 give the five flags, in the order of the setters below.
		boolean[] flags = Bitwise.bits2Booleans(e.getByte(1));
		properties.setTableID(e.getInt(0));
		properties.setAccessType(e.getByte(0));
		properties.setEditable(flags[0]);
		properties.setHidden(flags[1]);
		properties.setChatAllowed(flags[2]);
		properties.setSpectatorChatAllowed(flags[3]);
		properties.setAutoOpen(flags[4]);
		properties.setMaxSpectatorAmount(e.getInt(1));
		properties.setName(e.getString(0));
		// s1 is optional; without it the previous expiry stays.
		if (e.getString(1) != null)
			properties.setExpireAt(Long.parseLong(e.getString(1)));
		// The menu is added once per lobby join, the first time a private table is known, because
		// onJoinLobbyResponse resets privateTableMenuShown.
		if (contextManager.hasPrivateTable() && !privateTableMenuShown && lobbyCenterPanel != null) {
			lobbyCenterPanel.bottomMenuPanel.showPrivateTableMenu();
			privateTableMenuShown = true;
		}
		if (e.getEventType() == 999 && e.getString(2) != null)
			new MessageDialog(contextManager.findRootParentFrame(), e.getString(2)).show();
	}

	/**
	 * 1900, the answer to a command (3400): i0 the chat panel the command came from (-1 or an
	 * unknown one for the lobby's), i1 the answer's code (Commands); s0 the text. The friends list
	 * (S_P_T_FRIENDS) comes as s1..sN.
	 */
	private void onCommandResponse(NithEvent e) {
		int code = e.getInt(1);
		// The friends list is rebuilt from strings 1 onward before s0 is checked, so it is updated
		// even when s0 is null.
		if (code == Commands.S_P_T_FRIENDS) {
			contextManager.getFriendsList().removeAllElements();
			for (int i = 1; i < e.getStringCount(); i++)
				contextManager.getFriendsList().addElement(e.getString(i));
		}
		if (e.getString(0) == null)
			return;
		ChatPanel chatPanel = contextManager.getChatPanel(e.getInt(0));
		// A panel id with no panel falls back to the lobby chat; when neither exists the text is
		// dropped.
		if (chatPanel == null && contextManager.getLobbyChatPanel() != null)
			chatPanel = contextManager.getLobbyChatPanel().getChatPanel();
		if (chatPanel != null)
			chatPanel.addSystemMessage(e.getString(0));
	}

	/**
	 * 4005, 4011, 4016: s0 the time it was sent, s1 the time its answer came. The lobby's ping
	 * button shows it; the admin's pinger (i0 -1 on 4005) writes each in the lobby chat.
	 */
	private void onPingResponse(NithEvent e) {
		// The round trip is the difference of two millisecond texts; for example, s0 1000 and s1
		// 1042 give 42 ms.
		long ms = Long.parseLong(e.getString(1)) - Long.parseLong(e.getString(0));
		// A plain 4005 goes to the ping label. An admin's 4005 (i0 -1), 4011 and 4016 go to the
		// lobby chat.
		if (e.getEventType() == 4005 && e.getInt(0) != -1) {
			if (contextManager.getPingLabel() != null)
				contextManager.getPingLabel().setText(ms + " ms");
		} else if (contextManager.getLobbyChatPanel() != null) {
			// The label names the source: server for 4005, the 4011 label for the lobby, and the
			// table id for 4016.
			String what = e.getEventType() == 4005 ? "server" : (e.getEventType() == 4011 ? "lobi" : "masa " + e.getDestination());
			contextManager.getLobbyChatPanel().getChatPanel().addSystemMessage("ping " + what + ": " + ms + " ms");
		}
	}

	/** 4009: i0 the player-info window that asked, i1 the other player's ping in ms. */
	private void onPingResponse2Other(NithEvent e) {
		DetailedInfoDialog dialog = contextManager.getDetailedInfoDialog(e.getInt(0));
		// The info window may have closed meanwhile, and then the answer is dropped.
		if (dialog != null)
			dialog.setPingText(e.getInt(1) + " ms");
	}
}
