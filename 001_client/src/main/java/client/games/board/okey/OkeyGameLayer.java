/*
 * Handles the server events for one okey table on the client side and applies each one to the
 * shared table model, the center panel's seats and state, the chat, the watcher list, the points
 * panel and the tile board. processGameEvent is the single entry point: it switches on the numeric
 * event type, casts to NithEvent and hands off to a handler here or on the center panel. Server
 * seat indexes (0 to 3) go to the table model as they are and are turned into on-screen positions
 * by getRelativeTurn before visualPlayers is indexed. Some handlers answer the server through
 * writeEvent. A NithEvent keeps separate index spaces for bytes, ints and strings, so byte 0 and
 * int 0 are different fields.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.ClientStartUpLayer;
import client.games.NithGameLayer;
import client.games.Player;
import client.gui.GameCenterPanel;
import client.gui.MessageDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithGameFrame;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithPointsPanel;
import client.gui.nith.NithRatingPanel;
import client.gui.nith.NithTabPanel;
import client.gui.nith.PlayerListItem;

import common.Bitwise;
import common.NithEvent;
import common.gle.Debug;
import common.gle.GameEvent;

import java.awt.Frame;

/**
 * Layer for one table; the handlers change the center panel's public fields (state, operatorTurn,
 * myTurnReal) directly, so those fields are state shared by this class and the panel.
 */
public class OkeyGameLayer extends NithGameLayer {

    //common part
    private OkeyTable table;
    /**
     * Owns visualPlayers, the message board, the game state and the operator and own-seat indexes
     * that the handlers below read and write.
     */
    private OkeyGameCenterPanel gameCenterPanel;
    /**
     * This field and the panel fields below it are fetched once from gameCenterPanel in the
     * constructor and never replaced, so they stay tied to that panel.
     */
    private NithTabPanel tabPanel;
    private ChatPanel chatPanel;
    private NithListPanel watchersList;
    private OkeyOptionsPanel optionsPanel;
    private NithPointsPanel pointsPanel;
    private NithRatingPanel ratingPanel;

    //okey specific
    private OkeyBoardPanel board;

    /**
     * Registers this layer with the center panel before caching its sub-panels; start() runs only
     * after every field is assigned, so whatever it starts finds them filled.
     */
    public OkeyGameLayer(int tableID, ClientStartUpLayer clientStartUpLayer,
                         NithGameFrame gameFrame, OkeyTable table, OkeyGameCenterPanel gameCenterPanel) {
        super(tableID, clientStartUpLayer);
        setName("Okey Game Layer");
        this.gameFrame = gameFrame;
        this.table = table;
        this.gameCenterPanel = gameCenterPanel;
        this.gameCenterPanel.setNithGameLayer(this);
        tabPanel = gameCenterPanel.getNithTabPanel();
        chatPanel = gameCenterPanel.getChatPanel();
        watchersList = gameCenterPanel.getNithListPanel();
        optionsPanel = gameCenterPanel.getOkeyOptionsPanel();
        pointsPanel = gameCenterPanel.getNithPointsPanel();
        ratingPanel = gameCenterPanel.getNithRatingPanel();
        board = gameCenterPanel.getOkeyBoardPanel();
        start();
    }

    /**
     * Returns true once a case has run its handler and false for an unknown type; if a handler or
     * a cast throws, the exception is printed and the method also returns false even though the
     * type matched.
     */
    public boolean processGameEvent(GameEvent e) {
        Debug.message("okey game event: " + getTableID() + " -> " + e.getEventType());
        try {
            switch (e.getEventType()) {
                case 1103:
                    onTableAndPlayersData((NithEvent) e);
                    return true;
                case 1004:
                    onChatTable((NithEvent) e);
                    return true;
                case 1122:
                    onTableNameChanged((NithEvent) e);
                    return true;
                case 1044:
                    onTableChatResponse((NithEvent) e);
                    return true;
                case 1170:
                    onSTPlayerJoinTableStart((NithEvent) e);
                    return true;
                case 1171:
                    onSTPlayerJoinTableEnd((NithEvent) e);
                    return true;
                case 1172:
                    onSTPlayerResumeTableStart((NithEvent) e);
                    return true;
                case 1173:
                    onSTPlayerResumeTableEnd((NithEvent) e);
                    return true;
                case 1174:
                    onSTPlayerWatchTableStart((NithEvent) e);
                    return true;
                case 1175:
                    onSTPlayerWatchTableEnd((NithEvent) e);
                    return true;
                case 1176:
                    onSTSpectatorResumeTableStart((NithEvent) e);
                    return true;
                case 1177:
                    onSTSpectatorResumeTableEnd((NithEvent) e);
                    return true;
                case 1178:
                    onSTSpectatorSitTable((NithEvent) e);
                    return true;
                case 1179:
                    onSTPlayerLeftTable((NithEvent) e);
                    return true;
                case 1180:
                    onSTSpectatorLeftTable((NithEvent) e);
                    return true;
                case 1181:
                    onSTPlayerStandupTable((NithEvent) e);
                    return true;
                case 1182:
                    onSTPlayerConnectionDropped((NithEvent) e);
                    return true;
                case 1183:
                    onSTSpectatorConnectionDropped((NithEvent) e);
                    return true;
                case 1190:
                    onSTILeaveTableResponse((NithEvent) e);
                    return true;
                case 1191:
                    onSTISitTableResponse((NithEvent) e);
                    return true;
                case 1192:
                    onSTIJoinTableEnd((NithEvent) e);
                    return true;
                case 1193:
                    onSTIWatchTableEnd((NithEvent) e);
                    return true;
                case 1194:
                    onSTIResumeTableEnd((NithEvent) e);
                    return true;
                case 1195:
                    onSTISpectatorResumeTableEnd((NithEvent) e);
                    return true;

                case 1200:
                    onSameIp((NithEvent) e);
                    return true;
                case 1201:
                    onGameStarted((NithEvent) e);
                    return true;
                case 1202:
                    onGamePaused((NithEvent) e);
                    return true;
                case 1203:
                    onGameResume((NithEvent) e);
                    return true;
                case 1204:
                    onGameNotStartedYet((NithEvent) e);
                    return true;
                case 1205:
                    onGameCanceled((NithEvent) e);
                    return true;
                case 1206:
                    onGameOver((NithEvent) e);
                    return true;
                case 1207:
                    onGameCanBeCancelled((NithEvent) e);
                    return true;

                case 1220:
                    onAutoPlayerTimeout((NithEvent) e);
                    return true;
                case 1221:
                    onPlayerIdleTimeout((NithEvent) e);
                    return true;
                case 1222:
                    onPlayerReturnedTable((NithEvent) e);
                    return true;

                case 1230:
                    onPlayerScores((NithEvent) e);
                    return true;
                case 1231:
                    onPlayerPostScores((NithEvent) e);
                    return true;
                case 1232:
                    onSpectatorsData((NithEvent) e);
                    return true;
                case 1250:
                    onPlayerResignGame((NithEvent) e);
                    return true;
                case 1251:
                    onPlayerVotedToUnrateGame((NithEvent) e);
                    return true;
                case 1252:
                    onGameUnratedByVoto2Unrate((NithEvent) e);
                    return true;
                case 1253:
                    onPlayerVote2Boot((NithEvent) e);
                    return true;
                case 1254:
                    onPlayerKickedByVote2Boot((NithEvent) e);
                    return true;

                // okey game specific
                case 1651:
                    // Tile-flow events are handled by the center panel itself; only the cases
                    // below that need this layer's table or points panel are handled here.
                    gameCenterPanel.onDealTiles((NithEvent) e);
                    return true;
                case 1652:
                    gameCenterPanel.onLayTurn((NithEvent) e);
                    return true;
                case 1653:
                    gameCenterPanel.onLayTile((NithEvent) e);
                    return true;
                case 1654:
                    gameCenterPanel.onClientGotTile((NithEvent) e);
                    return true;
                case 1655:
                    // No payload is read for this type; it only allows the board to signal.
                    board.setSignalAllowed(true);
                    return true;
                case 1656:
                    gameCenterPanel.onClientSignaled((NithEvent) e);
                    return true;
                case 1657:
                    onSendSignal2Spectator((NithEvent) e);
                    return true;
                case 1658:
                    onPlayerMadeOkey((NithEvent) e);
                    return true;
                case 1659:
                    onGameDraw((NithEvent) e);
                    return true;
                case 1660:
                    onYourHand((NithEvent) e);
                    return true;
                case 1661:
                    onTilesOnTable((NithEvent) e);
                    return true;

                case 1800:
                    onOperatorChanged((NithEvent) e);
                    return true;
                case 1801:
                    // Same action as the started and resumed events, which also call startGame.
                    gameCenterPanel.startGame();
                    return true;
                case 1802:
                    onOpNewTableOptions((NithEvent) e);
                    return true;
                case 1804:
                    onOperatorInviteResponse((NithEvent) e);
                    return true;
                case 1805:
                    onOperatorKickedSpectator((NithEvent) e);
                    return true;
                case 1850:
                    onPrivateTOwnerKickedPlayer((NithEvent) e);
                    return true;
                case 1851:
                    onPrivateTOwnerKickedSpectator((NithEvent) e);
                    return true;
                case 1951:
                    onAdminKickedPlayerTable((NithEvent) e);
                    return true;
                case 1952:
                    onAdminKickedSpectatorTable((NithEvent) e);
                    return true;

                // Unknown types fall out of the switch to the log line and the false result.
                default:
                    break;
            }

        } catch (Exception ex) {
            // The exception is printed and not rethrown, so processing of later events goes on.
            ex.printStackTrace(System.err);
        }

        // Reached for unmatched types and after a caught exception alike.
        System.out.println("processGameEvent: " + e.getEventType());
        return false;
    }

    //game specific
    private void onOperatorChanged(NithEvent e) {
        // Byte 0 is the new operator's seat, with -1 for none; the old operator's marker is
        // cleared first because its relative position is computed from the value of operatorTurn
        // before it is overwritten.
        int newOpIndex = e.getByte(0);
        if (gameCenterPanel.operatorTurn != -1) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(gameCenterPanel.operatorTurn);
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerTableAdmin(false);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
        }
        gameCenterPanel.operatorTurn = newOpIndex;
        if (gameCenterPanel.operatorTurn != -1) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(gameCenterPanel.operatorTurn);
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerTableAdmin(true);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
        }
        // Refreshes the admin menu after the marker moves, whether or not an operator remains.
        gameCenterPanel.setTableAdminMenu();
    }

    /**
     * Parses a full table from the event but copies only its options into the existing table, so
     * players and watchers held by this layer stay as they are.
     */
    public void onOpNewTableOptions(NithEvent e) {
        OkeyTable tableRead = OkeyDataReaderAndWriter.parseTableFromNithEvent(e, false);
        table.setTableOptions(tableRead.getTableOptions());
        // The points panel's esli mode follows the new options; the options panel is only
        // repainted, as it shows the same table object.
        pointsPanel.setEsli(((OkeyTableOptions) table.getTableOptions()).isEsli());
        optionsPanel.repaint();
        String title = ClientContextManager.getString("operator.changed_table_options", 3);
        OkeyTableOptionsInfoDialog dialog = new OkeyTableOptionsInfoDialog(gameFrame, title, table, false);
        // The dialog shows the updated table with the title taken from the operator-changed
        // message.
        dialog.show();
    }

    private void onSendSignal2Spectator(NithEvent e) {
        // Byte 0 is the signal value shown to spectators.
        int signalValue = e.getByte(0);
        gameCenterPanel.setSignal(signalValue);
    }

    private void onGameCanBeCancelled(NithEvent e) {
        // True only when byte 0 is exactly 1; any other value turns the flag off.
        gameCenterPanel.gameCanBeCanceled = e.getByte(0) == 1;
    }

    /**
     * Payload: byte 0 finishing seat, byte 1 finish type, byte 2 finishing tile, byte 3 second-row
     * index, bytes 4 to 17 the fourteen tiles of the finished hand, and ints 0 to 13 their x
     * positions.
     */
    private void onPlayerMadeOkey(NithEvent e) {
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
        int finishType = e.getByte(1);
        OkeyTile finishTile = new OkeyTile(board, e.getByte(2), true);
        int secondRowIndex = e.getByte(3);
        // The finished hand is always read as fourteen tiles, whatever the board currently holds.
        OkeyTile[] tilesOnFinishedTakoz = new OkeyTile[14];
        int[] finishedTilesXCoordinates = new int[14];
        for (int i = 0; i < 14; i++) {
            int tileValue = e.getByte(i + 4);
            tilesOnFinishedTakoz[i] = new OkeyTile(board, tileValue, true);
            // Bytes and ints are indexed separately, so tile i comes from byte i + 4 and its x
            // position from int i; for i = 0 that is byte 4 and int 0.
            finishedTilesXCoordinates[i] = e.getInt(i);
        }

        // The hand is over: nobody is to move until the next deal.
        gameCenterPanel.clearPlayerGameTurn();
        // Points are computed from the seat and finish type before being read, so the row added to
        // the panel holds the new values, in server seat order 0 to 3.
        table.calculatePoints(playerTurn, finishType);
        int[] points = table.getPoints();
        pointsPanel.addPoints(points[0], points[1], points[2], points[3]);

        // The dialog is titled with the finisher's login, looked up through the relative seat, and
        // passes the board's okeyValue so the hand can be drawn against it.
        OkeyBoardDialog takozDialog = new OkeyBoardDialog((Frame) ClientContextManager.getWindow(gameCenterPanel),
                gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getLogin(), board, finishTile,
                tilesOnFinishedTakoz, finishedTilesXCoordinates, secondRowIndex, board.okeyValue);
        takozDialog.show();
    }

    /**
     * Byte 0 gives the number of winners and bytes 1 to n their seats; an empty seat is named with
     * the localized computer label and seat + 1, so seat 2 appears as that label followed by 3.
     */
    private void onGameOver(NithEvent e) {
        //winner data
        int numberOfWinners = e.getByte(0);
        String winners[] = new String[numberOfWinners];
        for (int i = 0; i < numberOfWinners; i++) {
            int playerTurn = e.getByte(i + 1);
            Player p = table.getPlayerAt(playerTurn);
            if (p == null)
                winners[i] = ClientContextManager.getString("general.computer", 2) + " " + Integer.toString(playerTurn + 1);
            else
                winners[i] = p.getLogin();
        }

        gameCenterPanel.messageBoard.gameOver(winners);
        gameCenterPanel.messageBoard.setVisible(true);

        //rating
        if (table.getTableOptions().isRated()) {
            // Ints 0 to 3 hold old ratings and ints 4 to 7 new ratings by seat; the header is
            // written only if at least one new rating is above zero.
            if (e.getInt(4) > 0 || e.getInt(5) > 0 || e.getInt(6) > 0 || e.getInt(7) > 0) {
                chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ":");
            }

            for (int i = 0; i < 4; i++) {
                // Only seats with a new rating above zero get a line; for seat 1 with int 1 = 1500
                // and int 5 = 1512 the line reads "login: 1500 -> 1512".
                if (e.getInt(i + 4) > 0) {
                    int relativeTurn = gameCenterPanel.getRelativeTurn(i);
                    chatPanel.addSystemMessage(gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getLogin() + ": " +
                            e.getInt(i) + " -> " + e.getInt(i + 4));
                }
            }
        }

        // The state is changed before the buttons and seats are refreshed, and the board is
        // emptied only after the result has been put on the message board.
        gameCenterPanel.state = GameCenterPanel.GAME_OVER;
        gameCenterPanel.updateButtonsAndVisualPlayers();
        gameCenterPanel.repaint();

        board.clearAll();
        board.repaint();
        // The frame title is refreshed last, after the state change.
        gameCenterPanel.setGameFrameTitle();
    }

    /**
     * Only shows the draw dialog; game state and board are left to other events.
     */
    private void onGameDraw(NithEvent e) {
        new MessageDialog((Frame) ClientContextManager.getWindow(gameCenterPanel),
                ClientContextManager.getString("game.draw", 3)).show();
    }

    private void onChatTable(NithEvent e) {
        // String 0 is the sender name, replaced by the lobby login when int 0 holds a user id
        // above zero.
        String from = e.getString(0);
        int fromUserID = e.getInt(0);
        if (fromUserID > 0)
            from = contextManager.getPlayerFromLobbyByUserID(fromUserID).getLogin();
        // Byte 4 read as a flag; when it is false and the sender is the local player, the message
        // is dropped and not shown a second time.
        boolean chat2All = e.getByte(4, true);
        if (!chat2All && contextManager.isMyPlayerByLogin(from))
            return;
        String message = e.getString(1);
        // Bytes 0 and 1 are background and foreground colours, and byte 2 is split into flags of
        // which the first four style the text.
        byte bg = e.getByte(0);
        byte fg = e.getByte(1);
        boolean chatProp[] = Bitwise.bits2Booleans(e.getByte(2));
        // An admin sender bypasses both the mute list and the chat-all setting; anyone else needs
        // both checks to pass.
        boolean adminSender = e.getByte(3, true);

        if (adminSender || (!contextManager.isInMuteList(from) && contextManager.isChatAllAllowed())) {
            chatPanel.addChat(from, message, bg, fg, chatProp[0], chatProp[1], chatProp[2],
                    chatProp[3]);
        }
    }

    /**
     * Code 1 and code 2 choose the two closed-chat messages; any other code leaves the text empty
     * and it is still added to the chat.
     */
    public void onTableChatResponse(NithEvent e) {
        String errorStr = "";
        if (e.getByte(0) == 1)
            errorStr = ClientContextManager.getString("chat.table.closed", 2);
        else if (e.getByte(0) == 2)
            errorStr = ClientContextManager.getString("chat.table.closed.4.spectator", 2);
        chatPanel.addSystemMessage(errorStr);
    }

    private void onPlayerVote2Boot(NithEvent e) {
        // Strings 0 and 1 fill the two placeholders of the vote message in order.
        Object arguments[] = {e.getString(0), e.getString(1)};
        String voteMsg = ClientContextManager.formatString("game.boot.vote_2_boot_message", 3, arguments);
        chatPanel.addSystemMessage(voteMsg);
    }

    private void onPlayerKickedByVote2Boot(NithEvent e) {
        // The booted player is looked up before removePlayer runs so its login and user id are at
        // hand for the messages that follow.
        int bootedPlayerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(bootedPlayerTurn);
        Player bootedPlayer = table.getPlayerAt(bootedPlayerTurn);

        //rating
        if (e.getInt(1) > 0) {
            // Int 1 is the old rating and int 2 the new one; the line appears only when the old
            // rating is above zero.
            int oldScore = e.getInt(1);
            int newScore = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    bootedPlayer.getLogin() + ": " + oldScore + " -> " + newScore);
        }

        gameCenterPanel.removePlayer(bootedPlayerTurn, true);

        // The booted local player gets a dialog; for anyone else, a running game keeps the seat
        // filled by a computer player.
        if (contextManager.isMyPlayer(bootedPlayer.getUserID())) {
            new MessageDialog(contextManager.findRootParentFrame(), ClientContextManager.getString("game.boot.you_are_booted",
                    3)).show();
        } else {
            if (gameCenterPanel.isPlayingGame()) {
                Player autoPlayer = new Player(ClientContextManager.getString("general.computer", 2)
                        + " " + Integer.toString(bootedPlayerTurn + 1), new OkeyGameStats());

                autoPlayer.setImageIndex(0);

                gameCenterPanel.visualPlayers[relativeTurn].setPlayer(autoPlayer);

                gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            }
        }
    }

    private void onPlayerVotedToUnrateGame(NithEvent e) {
        // Byte 0 is the seat of the voter, looked up in the table model.
        Object arguments[] = {table.getPlayerAt(e.getByte(0)).getLogin()};
        String voteMsg = ClientContextManager.formatString("game.unrate.vote_2_unrate_message", 3, arguments);
        chatPanel.addSystemMessage(voteMsg);
    }

    private void onGameUnratedByVoto2Unrate(NithEvent e) {
        // The message is posted, then the table options are marked as not rated.
        chatPanel.addSystemMessage(ClientContextManager.getString("game.unrate.game_unrated", 3));
        table.getTableOptions().gameIsNotRated();
    }

    private void onSTPlayerJoinTableStart(NithEvent e) {
        // Int 0 is the joiner's user id and byte 0 the seat; the lobby player is seated and the
        // arrival animation runs until the matching end event.
        int userID = e.getInt(0);
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
        Player p = contextManager.getPlayerFromLobbyByUserID(userID);
        gameCenterPanel.insertPlayer(p, playerTurn);
        gameCenterPanel.visualPlayers[relativeTurn].startReturnAnimation();
    }

    private void onSTPlayerJoinTableEnd(NithEvent e) {
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
        // Stops the animation begun by the start event and announces the join to everyone except
        // the joiner.
        gameCenterPanel.visualPlayers[relativeTurn].stopReturnAnimation();
        int userID = gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getUserID();
        String playerLogin = gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getLogin();
        if (!contextManager.isMyPlayer(userID)) {
            Object arguments[] = {playerLogin};
            String joinMsg = ClientContextManager.formatString("table.joined_game", 2, arguments);
            chatPanel.addSystemMessage(joinMsg);
        }
    }

    private void onSTIJoinTableEnd(NithEvent e) {
        // After the local join finishes, the loading panel is removed and an event of type 3124
        // with no payload is sent back.
        gameFrame.removeLoadingPanel();

        NithEvent ne = new NithEvent(3124);
        writeEvent(ne);
    }

    private void onSTPlayerResumeTableStart(NithEvent e) {
        // Unlike a join, a resuming player is taken from the table model rather than the lobby.
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);

        // don't show animation for myPlayer's resuming
        if (gameCenterPanel.isWatching() || relativeTurn != 0) {
            Player p = table.getPlayerAt(playerTurn);
            gameCenterPanel.insertPlayer(p, playerTurn);
            gameCenterPanel.visualPlayers[relativeTurn].startReturnAnimation();
        }
    }

    private void onSTPlayerResumeTableEnd(NithEvent e) {
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
        // Stops the animation even when the start event skipped it for the local player, then
        // announces the return to everyone else.
        gameCenterPanel.visualPlayers[relativeTurn].stopReturnAnimation();
        int userID = gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getUserID();
        String playerLogin = gameCenterPanel.visualPlayers[relativeTurn].getPlayer().getLogin();
        if (!contextManager.isMyPlayer(userID)) {
            Object arguments[] = {playerLogin};
            String returnMsg = ClientContextManager.formatString("table.returned_game", 2, arguments);
            chatPanel.addSystemMessage(returnMsg);
        }
    }

    private void onSTIResumeTableEnd(NithEvent e) {
        // The reply of type 3126 echoes byte 0 of the incoming event back to the server.
        gameFrame.removeLoadingPanel();

        NithEvent ne = new NithEvent(3126);
        ne.setByte(0, e.getByte(0));

        writeEvent(ne);
    }

    private void onSTPlayerWatchTableStart(NithEvent e) {
        // The watcher comes from the lobby by int 0 and is added to both the table model and the
        // watcher list before the announcement.
        int userID = e.getInt(0);
        Player watcher = contextManager.getPlayerFromLobbyByUserID(userID);
        table.addWatcher(watcher);
        PlayerListItem watcherListItem = new PlayerListItem(watchersList, watcher, table.getTableID());
        watchersList.addList(watcherListItem, true);
        if (!contextManager.isMyPlayer(watcher.getUserID())) {
            Object arguments[] = {watcher.getLogin()};
            String joinMsg = ClientContextManager.formatString("table.watch_game", 2, arguments);
            chatPanel.addSystemMessage(joinMsg);
        }
    }

    /**
     * Nothing to do here, but the event still counts as handled.
     */
    private void onSTPlayerWatchTableEnd(NithEvent e) {
    }

    private void onSTIWatchTableEnd(NithEvent e) {
        // Reply of type 3125 with no payload once the local watch has finished loading.
        gameFrame.removeLoadingPanel();

        NithEvent ne = new NithEvent(3125);
        writeEvent(ne);
    }

    private void onSTSpectatorResumeTableStart(NithEvent e) {
        // Only the announcement is made here; the watcher list and table model are not changed by
        // this event.
        int userID = e.getInt(0);
        Player watcher = contextManager.getPlayerFromLobbyByUserID(userID);
        if (!contextManager.isMyPlayer(userID)) {
            Object arguments[] = {watcher.getLogin()};
            String joinMsg = ClientContextManager.formatString("table.returned_game", 2, arguments);
            chatPanel.addSystemMessage(joinMsg);
        }
    }

    /**
     * Nothing to do here, but the event still counts as handled.
     */
    private void onSTSpectatorResumeTableEnd(NithEvent e) {
    }

    private void onSTISpectatorResumeTableEnd(NithEvent e) {
        // Reply of type 3127 with no payload once the local spectator resume has finished loading.
        gameFrame.removeLoadingPanel();

        NithEvent ne = new NithEvent(3127);
        writeEvent(ne);
    }

    private void onSTPlayerStandupTable(NithEvent e) {
        // The seated player moves to the watcher model and list and the seat is emptied.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        table.addWatcher(p);
        PlayerListItem watcherListItem = new PlayerListItem(watchersList, p, table.getTableID());
        watchersList.addList(watcherListItem, true);

        gameCenterPanel.removePlayer(playerTurn, true);

        if (contextManager.isMyPlayer(p.getUserID())) {
            // The rotation is computed before myTurnReal is reset to 0; for myTurnReal 1 it is 3,
            // and it is skipped only when the result is 0.
            int arrangeIndex = 4 - gameCenterPanel.myTurnReal;

            gameCenterPanel.setWatching(true);
            gameCenterPanel.setAutoPlayerPlays4Me(false);
            gameCenterPanel.myTurnReal = 0;

            if (arrangeIndex != 0)
                gameCenterPanel.rearrangeVisualPlayers(arrangeIndex);
        }
    }

    /**
     * Only byte 0 equal to 0 means failure; byte 1 picks the reason, and a code outside 0 to 9
     * leaves the reason empty.
     */
    private void onSTISitTableResponse(NithEvent e) {
        if (e.getByte(0) == 0) {
            Object arguments[] = {new Integer(table.getTableID())};
            String failMessage = ClientContextManager.formatString("error.sit_table_failed", 2, arguments);
            failMessage += " ";
            String failReason = "";
            byte errorCode = e.getByte(1);
            if (errorCode == 0)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.table_error", 2);
            else if (errorCode == 1)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.table_not_found", 2);
            else if (errorCode == 2)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.null_player", 2);
            else if (errorCode == 3)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.empty_table", 2);
            else if (errorCode == 4)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.you_are_kicked", 2);
            else if (errorCode == 5)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.already_in_game", 2);
            else if (errorCode == 8)
                failReason = ClientContextManager.getString("error.w_or_j_table_fail_reason.exceed_max_table", 2);
            else if (errorCode == 6)
                failReason = ClientContextManager.getString("error.j_table_fail_reason.seat_taken", 2);
            else if (errorCode == 7)
                failReason = ClientContextManager.getString("error.j_table_fail_reason.game_started", 2);
            else if (errorCode == 9)
                failReason = ClientContextManager.getString("error.j_table_fail_reason.same_ip", 2);

            // The table id is put into the base message and the reason is added after a space.
            new MessageDialog(gameFrame, failMessage + failReason).show();
        }
    }

    private void onSTSpectatorSitTable(NithEvent e) {
        // Int 0 is the user id and byte 0 the seat; the player is found among the table's people,
        // taken off the watcher model and list, then seated.
        int userID = e.getInt(0);
        int playerTurn = e.getByte(0);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);

        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());

        gameCenterPanel.insertPlayer(p, playerTurn);

        if (contextManager.isMyPlayer(p.getUserID())) {

            gameCenterPanel.setWatching(false);
            gameCenterPanel.setAutoPlayerPlays4Me(false);
            // For the local player the view is rotated by the new seat, so seat 2 rotates by 2; a
            // later stand-up rotates by 4 minus that seat, so the two shifts add up to 4.
            gameCenterPanel.myTurnReal = playerTurn;
            int arrangeIndex = gameCenterPanel.myTurnReal;
            gameCenterPanel.rearrangeVisualPlayers(arrangeIndex);
        }
    }

    private void onSTSpectatorLeftTable(NithEvent e) {
        // The spectator is found by user id and removed from the model and list before the
        // announcement uses the login.
        int userID = e.getInt(0);
        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());
        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.left_table", 2, arguments);
        chatPanel.addSystemMessage(leftMsg);
    }

    private void onSTPlayerLeftTable(NithEvent e) {
        // The player is read before removePlayer so the login is still there for the messages.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        gameCenterPanel.removePlayer(playerTurn, true);
        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.left_table", 2, arguments);
        chatPanel.addSystemMessage(leftMsg);

        //rating
        if (e.getInt(1) > 0) {
            // Int 1 is the old rating and int 2 the new one; when the old one is above zero the
            // change is announced and the new rating is stored in the player's stats.
            int oldPoint = e.getInt(1);
            int newPoint = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    p.getLogin() + ": " + oldPoint + " -> " + newPoint);
            p.getGameStats().setCurrentGameRate(newPoint);
        }
    }

    private void onSTPlayerConnectionDropped(NithEvent e) {
        // During a game the seat is kept and marked as a computer player; otherwise it is emptied.
        // The message is built up first and posted once.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.connection_drop", 2, arguments);

        if (gameCenterPanel.isPlayingGame()) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
            leftMsg += " " + ClientContextManager.formatString("table.autoplayer_continue", 2, arguments);
            // The rated-table warning is added only while a game is in progress.
            if (table.getTableOptions().isRated())
                leftMsg += " " + ClientContextManager.formatString("table.5minutes_warning", 2, arguments);
        } else {
            gameCenterPanel.removePlayer(playerTurn, true);
        }

        chatPanel.addSystemMessage(leftMsg);
    }

    private void onSTSpectatorConnectionDropped(NithEvent e) {
        // A dropped spectator is removed from the model and list before the message is posted.
        int userID = e.getInt(0);
        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.connection_drop", 2, arguments);

        chatPanel.addSystemMessage(leftMsg);
    }

    private void onOperatorKickedSpectator(NithEvent e) {
        // Int 0 is the kicked spectator's user id, also written to the debug log.
        int userID = e.getInt(0);
        Debug.message("operator kick player : " + userID);

        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.operator.kick_spectator", 2, arguments);

        chatPanel.addSystemMessage(leftMsg);
    }

    private void onPrivateTOwnerKickedPlayer(NithEvent e) {
        // Same seat handling as a dropped connection, but the kick message is posted before any
        // rating line and the new rating is stored in the player's stats.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.private_table.kick_player", 2, arguments);

        if (gameCenterPanel.isPlayingGame()) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
            leftMsg += " " + ClientContextManager.formatString("table.autoplayer_continue", 2, arguments);
        } else {
            gameCenterPanel.removePlayer(playerTurn, true);
        }

        chatPanel.addSystemMessage(leftMsg);

        //rating
        if (e.getInt(1) > 0) {
            int oldPoint = e.getInt(1);
            int newPoint = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    p.getLogin() + ": " + oldPoint + " -> " + newPoint);
            p.getGameStats().setCurrentGameRate(newPoint);
        }
    }

    private void onPrivateTOwnerKickedSpectator(NithEvent e) {
        // The spectator is removed from the model and list, then the kick message is posted.
        int userID = e.getInt(0);
        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.private_table.kick_spectator", 2, arguments);

        chatPanel.addSystemMessage(leftMsg);
    }

    private void onAdminKickedPlayerTable(NithEvent e) {
        // Admin kick of a seated player, with the same keep-or-empty seat rule and rating step as
        // the owner kick.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.admin.table.kick_player", 2, arguments);

        if (gameCenterPanel.isPlayingGame()) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
            leftMsg += " " + ClientContextManager.formatString("table.autoplayer_continue", 2, arguments);
        } else {
            gameCenterPanel.removePlayer(playerTurn, true);
        }

        chatPanel.addSystemMessage(leftMsg);

        //rating
        if (e.getInt(1) > 0) {
            int oldPoint = e.getInt(1);
            int newPoint = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    p.getLogin() + ": " + oldPoint + " -> " + newPoint);
            p.getGameStats().setCurrentGameRate(newPoint);
        }
    }

    private void onAdminKickedSpectatorTable(NithEvent e) {
        // The spectator is removed from the model and list, then the admin-kick message is posted.
        int userID = e.getInt(0);
        Player p = table.findPlayerByUserID(userID);
        table.removeWatcher(p);
        watchersList.removeList(p.getLogin());

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.admin.table.kick_spectator", 2, arguments);

        chatPanel.addSystemMessage(leftMsg);
    }

    private void onPlayerResignGame(NithEvent e) {
        // A resigning player becomes a watcher, the seat is emptied and then marked as a computer
        // player by server seat.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        table.addWatcher(p);
        PlayerListItem watcherListItem = new PlayerListItem(watchersList, p, table.getTableID());
        watchersList.addList(watcherListItem, true);

        gameCenterPanel.removePlayer(playerTurn, true);

        gameCenterPanel.makeVisualPlayerAutoPlayerAt(playerTurn, true);

        if (contextManager.isMyPlayer(p.getUserID())) {
            // For the local player this rotates back like a stand-up and also clears the board,
            // since the hand is no longer theirs.
            int arrangeIndex = 4 - gameCenterPanel.myTurnReal;

            gameCenterPanel.setWatching(true);
            gameCenterPanel.setAutoPlayerPlays4Me(false);
            gameCenterPanel.myTurnReal = 0;

            if (arrangeIndex != 0)
                gameCenterPanel.rearrangeVisualPlayers(arrangeIndex);
            board.clearAll();
            board.repaint();
        }

        Object arguments[] = {p.getLogin()};
        String leftMsg = ClientContextManager.formatString("table.player_resigned", 2, arguments);
        chatPanel.addSystemMessage(leftMsg);

        //rating
        if (e.getInt(1) > 0) {
            int oldPoint = e.getInt(1);
            int newPoint = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    p.getLogin() + ": " + oldPoint + " -> " + newPoint);
            p.getGameStats().setCurrentGameRate(newPoint);
        }

    }

    //game common
    private void onTableAndPlayersData(NithEvent e) {
        // Byte i gives the type of seat i and int i its user id; the player goes to the table
        // model by server seat and to visualPlayers by relative seat.
        for (int i = 0; i < 4; i++) {
            int playerType = e.getByte(i);
            int relativeTurn = gameCenterPanel.getRelativeTurn(i);
            // 1: normal player, 2: player driven by the program
            if (playerType == 1 || playerType == 2) {
                int userID = e.getInt(i);
                Player p = contextManager.getPlayerFromLobbyByUserID(userID);
                gameCenterPanel.visualPlayers[relativeTurn].setPlayer(p);
                table.addPlayer(p, i);

                if (playerType == 2)
                    gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
                else
                    gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(false);
            } else {
                // Any other type marks the seat as a computer player without assigning a Player.
                gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            }
        }
    }

    private void onSpectatorsData(NithEvent e) {
        // Byte 0 gives the count and ints 0 to count - 1 the spectator user ids; each one is added
        // to the model and the list.
        int amountOfSpectators = e.getByte(0);

        for (int i = 0; i < amountOfSpectators; i++) {
            int userID = e.getInt(i);
            Player watcher = contextManager.getPlayerFromLobbyByUserID(userID);
            table.addWatcher(watcher);
            PlayerListItem watcherListItem = new PlayerListItem(watchersList, watcher, table.getTableID());
            watchersList.addList(watcherListItem, true);
        }
    }

    private void onPlayerScores(NithEvent e) {
        // Byte 0 gives the round count; scores follow row by row from byte 1, so round i, seat j
        // is byte 1 + 4i + j (round 1, seat 2 is byte 7).
        int roundCount = e.getByte(0);
        if (roundCount > 0) {
            int scores[][] = new int[roundCount][4];
            int counter = 1;
            for (int i = 0; i < roundCount; i++) {
                for (int j = 0; j < 4; j++) {
                    scores[i][j] = e.getByte(counter);
                    counter++;
                }
                pointsPanel.addPoints(scores[i][0], scores[i][1], scores[i][2], scores[i][3]);
            }
            // Only the last round's row becomes the table's points; a count of zero changes
            // nothing.
            int lastScores[] = {scores[roundCount - 1][0],
                    scores[roundCount - 1][1],
                    scores[roundCount - 1][2],
                    scores[roundCount - 1][3]};
            table.setPoints(lastScores);
        }
    }

    private void onPlayerPostScores(NithEvent e) {
        // Same layout as onPlayerScores, with strings 0 to 3 first naming the points-panel
        // columns; the names are set only when the round count is above zero.
        int roundCount = e.getByte(0);
        if (roundCount > 0) {
            for (int i = 0; i < 4; i++) {
                pointsPanel.setPlayer(e.getString(i), i);
            }

            int scores[][] = new int[roundCount][4];
            int counter = 1;
            for (int i = 0; i < roundCount; i++) {
                for (int j = 0; j < 4; j++) {
                    scores[i][j] = e.getByte(counter);
                    counter++;
                }
                pointsPanel.addPoints(scores[i][0], scores[i][1], scores[i][2], scores[i][3]);
            }
            int lastScores[] = {scores[roundCount - 1][0],
                    scores[roundCount - 1][1],
                    scores[roundCount - 1][2],
                    scores[roundCount - 1][3]};
            table.setPoints(lastScores);
        }
    }

    //okey specific
    private void onYourHand(NithEvent e) {
        // Fifteen slots are made; byte 0 gives how many tiles follow in bytes 1 onward, and slots
        // past that count stay null.
        OkeyTile tilesOnTakoz[] = new OkeyTile[15];

        int amountOfTiles = e.getByte(0);

        for (int i = 1; i <= amountOfTiles; i++) {
            int tileValue = e.getByte(i);

            OkeyTile tile = new OkeyTile(board, tileValue, true);
            tilesOnTakoz[i - 1] = tile;
        }

        // The count goes with the array so the board knows how many slots are filled.
        board.setTilesOnTakoz(tilesOnTakoz, amountOfTiles);
    }

    private void onTilesOnTable(NithEvent e) {

        // Byte 0 is the gosterge tile shown as the signal, byte 1 the count of free tiles and byte
        // 2 the seat whose turn it is.
        int gostergeTileValue = e.getByte(0);
        int freeTileAmount = e.getByte(1);
        int gameTurn = e.getByte(2);

        gameCenterPanel.setSignal(gostergeTileValue);
        gameCenterPanel.setPlayerGameTurn(gameTurn);
        gameCenterPanel.setFreeTileNo(freeTileAmount);

        for (int i = 0; i < 4; i++) {
            // Bytes 3 to 6 give each seat's current table tile; both slots of every seat are
            // cleared first, and a value of 0 leaves the current slot empty.
            int currentTileValue = e.getByte(i + 3);
            board.tableTilesCurrent[gameCenterPanel.getRelativeTurn(i)] = null;
            board.tableTilesPrev[gameCenterPanel.getRelativeTurn(i)] = null;
            if (currentTileValue > 0)
                board.tableTilesCurrent[gameCenterPanel.getRelativeTurn(i)] =
                        new OkeyTile(board, currentTileValue, true);
        }
        // Byte 7 goes into the previous slot of gameTurn + 3, which is the seat one step before
        // gameTurn modulo 4; the value is passed unreduced, so turn 2 gives 5.
        int lastTileValue = e.getByte(7);
        if (lastTileValue > 0)
            board.tableTilesPrev[gameCenterPanel.getRelativeTurn(gameTurn + 3)] =
                    new OkeyTile(board, lastTileValue, true);
        board.repaint();
    }

    private void onSTILeaveTableResponse(NithEvent e) {
        // The frame is closed only when byte 0 is 1; any other value is ignored.
        if (e.getByte(0) == 1)
            closeGameFameDirectly();
    }

    /**
     * The message board names the operator only when there is one, and the points panel is given
     * the login of each occupied seat.
     */
    private void onGameNotStartedYet(NithEvent e) {
        gameCenterPanel.state = GameCenterPanel.GAME_NOT_STARTED_YET;
        gameCenterPanel.updateButtonsAndVisualPlayers();

        if (gameCenterPanel.operatorTurn != -1) {
            int relativeTurn = gameCenterPanel.getRelativeTurn(gameCenterPanel.operatorTurn);
            Player operator = gameCenterPanel.visualPlayers[relativeTurn].getPlayer();
            gameCenterPanel.messageBoard.gameNotStarted(contextManager.isMyPlayer(operator.getUserID()), operator.getLogin());
        }

        gameCenterPanel.messageBoard.setVisible(true);
        for (int i = 0; i < 4; i++) {
            Player p = table.getPlayerAt(i);
            if (p != null)
                pointsPanel.setPlayer(p.getLogin(), i);
        }
    }

    /**
     * Uses the same startGame path as resume and the 1801 event.
     */
    private void onGameStarted(NithEvent e) {
        gameCenterPanel.startGame();
    }

    private void onGamePaused(NithEvent e) {
        // String 0 names who paused the game on the message board.
        gameCenterPanel.state = GameCenterPanel.GAME_PAUSED;
        gameCenterPanel.updateButtonsAndVisualPlayers();
        gameCenterPanel.messageBoard.gamePaused(true, e.getString(0));
        gameCenterPanel.messageBoard.setVisible(true);
    }

    private void onGameCanceled(NithEvent e) {
        // The state is set to canceled, the buttons are refreshed and the frame title is updated.
        gameCenterPanel.state = GameCenterPanel.GAME_CANCELED;
        gameCenterPanel.updateButtonsAndVisualPlayers();
        gameCenterPanel.messageBoard.gameCanceled();
        gameCenterPanel.messageBoard.setVisible(true);
        gameCenterPanel.setGameFrameTitle();
    }

    private void onGameResume(NithEvent e) {
        gameCenterPanel.startGame();
    }

    /**
     * Byte 0 is the idle seat; the seat is marked as a computer player only when the table options
     * allow one.
     */
    private void onPlayerIdleTimeout(NithEvent e) {
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);

        if (table.getTableOptions().isAutoPlayerEnabled()) {
            gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(true);
            gameCenterPanel.visualPlayers[relativeTurn].repaint();
        }

        // Tournament tables use the tournament bundle and prefix; a non-tournament table without a
        // computer player uses "game.autoplayer_disabled", which gives keys such as
        // "game.autoplayer_disabled.idle_timeout_warning1".
        String prefix = "game";
        int bundleName = ClientContextManager.BUNDLE_GAME; //index of the properties file holding the messages
        if (table.getTableOptions().isTournamentTable()) {
            prefix = "tournament";
            bundleName = ClientContextManager.BUNDLE_TOURNAMENT;
        } else if (!table.getTableOptions().isAutoPlayerEnabled()) {
            prefix = "game.autoplayer_disabled";
        }

        Object arguments[] = {p.getLogin()};

        String warning1 = ClientContextManager.formatString(prefix + ".idle_timeout_warning1", bundleName, arguments);
        // Rated tables get the extra warning text added to the chat line.
        if (table.getTableOptions().isRated())
            warning1 += ClientContextManager.getString(prefix + ".5_minites_warning1", bundleName);

        chatPanel.addSystemMessage(warning1);

        // The local idle player is handed to the computer player, the board is cleared except the
        // table stacks, and a second warning is shown in a dialog.
        if (contextManager.isMyPlayer(p.getUserID())) {
            gameCenterPanel.setAutoPlayerPlays4Me(true);
            board.clearAllButTableStacks();
            board.repaint();

            String warning2 = ClientContextManager.getString(prefix + ".idle_timeout_warning2", bundleName);
            if (table.getTableOptions().isRated())
                warning2 += ClientContextManager.getString(prefix + ".5_minites_warning2", bundleName);

            new MessageDialog(gameFrame, warning2).show();
        }
    }

    private void onPlayerReturnedTable(NithEvent e) {
        // The computer-player marker is cleared for the seat, and local automatic play is stopped
        // if it is the local player who came back.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        int relativeTurn = gameCenterPanel.getRelativeTurn(playerTurn);
        gameCenterPanel.visualPlayers[relativeTurn].setPlayerAutoPlayer(false);
        gameCenterPanel.visualPlayers[relativeTurn].repaint();

        if (contextManager.isMyPlayer(p.getUserID()))
            gameCenterPanel.setAutoPlayerPlays4Me(false);
    }

    private void onAutoPlayerTimeout(NithEvent e) {
        // The player is read before removePlayer so a rating change can still be reported and
        // stored.
        int playerTurn = e.getByte(0);
        Player p = table.getPlayerAt(playerTurn);
        gameCenterPanel.removePlayer(playerTurn, true);

        //rating
        if (e.getInt(1) > 0) {
            int oldPoint = e.getInt(1);
            int newPoint = e.getInt(2);
            chatPanel.addSystemMessage(ClientContextManager.getString("general.new_rates", 2) + ": " +
                    p.getLogin() + ": " + oldPoint + " -> " + newPoint);
            p.getGameStats().setCurrentGameRate(newPoint);
        }
    }

    /**
     * Ints 0 and 1 each list seats as decimal digits, where a '1' in the k-th digit from the right
     * marks seat k; 1010 marks seats 1 and 3.
     */
    private void onSameIp(NithEvent e) {
        String s1 = "";
        String s2 = "";

        if (e.getInt(0) != 0) {
            String s = Integer.toString(e.getInt(0));
            // Walking i downward makes the seat length - 1 - i; for "1010" the seats checked are
            // 0, 1, 2 and 3 and only 1 and 3 match. Empty seats are skipped.
            for (int i = s.length() - 1; i >= 0; i--)
                if (s.charAt(i) == '1') {
                    Player p = table.getPlayerAt(s.length() - 1 - i);
                    if (p != null)
                        s1 += " " + p.getLogin();
                }

        }
        if (e.getInt(1) != 0) {
            String s = Integer.toString(e.getInt(1));
            for (int i = s.length() - 1; i >= 0; i--)
                if (s.charAt(i) == '1') {
                    Player p = table.getPlayerAt(s.length() - 1 - i);
                    if (p != null)
                        s2 += " " + p.getLogin();
                }

        }
        String cheaters = "";
        // The second group is joined with " & " only when int 1 is non-zero; every login keeps a
        // leading space.
        if (e.getInt(1) == 0)
            cheaters = s1;
        else
            cheaters = s1 + " & " + s2;

        Object arguments[] = {cheaters};
        String cheatWarning = ClientContextManager.formatString("error.start_game.same_ip", 2, arguments);
        chatPanel.addSystemMessage(cheatWarning);
    }

    private void onOperatorInviteResponse(NithEvent e) {
        // Accepted only when byte 0 is 1; string 0 is the invited login used in either message.
        boolean isAccepted = e.getByte(0) == 1;
        String playerLogin = e.getString(0);
        String inviteResponseMsg = "";
        Object arguments[] = {playerLogin};
        if (isAccepted)
            inviteResponseMsg = ClientContextManager.formatString("invite.response.accepted", 2, arguments);
        else
            inviteResponseMsg = ClientContextManager.formatString("invite.response.rejected", 2, arguments);
        chatPanel.addSystemMessage(inviteResponseMsg);
    }

    private void onTableNameChanged(NithEvent e) {
        // The new name from string 0 is stored in the options before the title is rebuilt from it.
        table.getTableOptions().setTableName(e.getString(0));
        gameCenterPanel.setGameFrameTitle();
    }

}
