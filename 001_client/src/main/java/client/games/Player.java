/*
 * Represents a user in the client, with profile flags, game statistics and the tables the user has
 * joined or is watching. Joined and watched tables sit in fixed-size arrays, one join slot and
 * five watch slots, where 0 marks a free slot. Join, watch and leave calls fill or clear a slot
 * and then recompute currentTableID. The theme, the color reserved for automatic players and the
 * context manager are static, so the first constructor call fetches them and every later instance
 * shares them.
 */
package client.games;

import client.ClientContextManager;
import client.gui.nith.NithTheme;

import common.gle.NithPlayer;

import java.awt.Color;

public class Player extends NithPlayer {
    private String login = "";
    private int userID = -1;
    private GameStats gameStats;
    private boolean admin = false;
    private boolean hiding = false;
    private boolean hidingFromAdmin = false;
    private boolean girlMember = false;
    private boolean hasPrivateTable = false;
    private boolean premiumMember = false;
    private boolean goldMember = false;
    private boolean manMember = false;
    private int imageNo = 0;
    /**
     * The two arrays below are sized from these slot counts when the object is built.
     */
    private int allowedJoin = 1;
    private int allowedWatch = 5;
    private int[] joinedTables = new int[allowedJoin];
    private int[] watchedTables = new int[allowedWatch];
    private static ClientContextManager contextManager;
    private static NithTheme theme;
    private static Color autoPlayerColor;
    private int currentTableID = 0;

    public Player(String login, GameStats gameStats) {
        this.login = login;
        this.gameStats = gameStats;
        if (theme == null)
            theme = NithTheme.getTheme();
        // The last entry of the theme's rating colors becomes the color for a current game rate of
        // 0.
        if (autoPlayerColor == null) {
            Color[] colors = theme.getPlayerRatingColors();
            autoPlayerColor = colors[colors.length - 1];
        }
        if (contextManager == null)
            contextManager = ClientContextManager.getClientContextManager();
    }

    public void setLogin(String s) {
        login = s;
    }

    public String getLogin() {
        return login;
    }

    public void setUserID(int id)
    {
        userID = id;
    }

    public int getUserID()
    {
        return userID;
    }

    public void setGameStats(GameStats stats)
    {
        gameStats = stats;
    }

    public GameStats getGameStats()
    {
        return gameStats;
    }

    public void setAdmin(boolean a) {
        admin = a;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setHiding(boolean h) {
        hiding = h;
    }

    public boolean isHiding() {
        return hiding;
    }

    public void setHidingFromAdmin(boolean h) {
        hidingFromAdmin = h;
    }

    public boolean isHidingFromAdmin() {
        return hidingFromAdmin;
    }

    public boolean isGirlMember() {
        return girlMember;
    }

    public void setGirlMember(boolean g) {
        girlMember = g;
    }

    public boolean isPremiumMember() {
        return premiumMember;
    }

    public void setPremiumMember(boolean g) {
        premiumMember = g;
    }

    public boolean hasPrivateTable() {
        return hasPrivateTable;
    }

    public void setHasPrivateTable(boolean hpt) {
        hasPrivateTable = hpt;
    }

    public boolean isGoldMember() {
        return goldMember;
    }

    public void setGoldMember(boolean g) {
        goldMember = g;
    }

    public boolean isManMember() {
        return manMember;
    }

    public void setManMember(boolean g) {
        manMember = g;
    }

    public void setImageIndex(int i) {
        imageNo = i;
    }

    public int getImageIndex() {
        return imageNo;
    }

    /**
     * Admins get the theme color for 0, a current rate of 0 gets the reserved auto-player color,
     * and any other rate is passed to the theme as is.
     */
    public Color getColor() {
        if (admin)
            return theme.getPlayerColor(0);
        else if (gameStats.getCurrentGameRate() == 0)
            return autoPlayerColor;
        else
            return theme.getPlayerColor(gameStats.getCurrentGameRate());
    }

    /**
     * Takes the first free slot. If every join slot is full the call does nothing, so with one
     * slot a second join before a leave is ignored. Example: joinedTables {0} becomes {12} on
     * joining table 12.
     */
    public void onJoinTable(int tableID) {
        for (int i = 0; i < allowedJoin; i++)
            if (joinedTables[i] == 0) {
                joinedTables[i] = tableID;
                updateTableIDsStr(null);
                return;
            }
    }

    public void onWatchTable(int tableID) {
        for (int i = 0; i < allowedWatch; i++)
            if (watchedTables[i] == 0) {
                watchedTables[i] = tableID;
                updateTableIDsStr(null);
                return;
            }
    }

    /**
     * Clears only the first matching slot, checking joined tables before watched ones; an ID found
     * in neither array changes nothing.
     */
    public void onLeaveTable(int tableID) {
        for (int i = 0; i < allowedJoin; i++)
            if (joinedTables[i] == tableID) {
                joinedTables[i] = 0;
                updateTableIDsStr(null);
                return;
            }
        for (int i = 0; i < allowedWatch; i++)
            if (watchedTables[i] == tableID) {
                watchedTables[i] = 0;
                updateTableIDsStr(null);
                return;
            }
    }

    /**
     * Picks the first joined table, or else the first watched table, that the local viewer may
     * see; currentTableID stays 0 if none qualify. Example: joined {0} and watched {7, 9, 0, 0,
     * 0}, with 7 private and 9 public, give 9 for a non-admin viewer.
     */
    public void updateTableIDsStr(Table table) {
        currentTableID = 0;
        for (int i = 0; i < allowedJoin; i++) {
            if (joinedTables[i] > 0 && isTableCanBeShown(table, joinedTables[i])) {
                currentTableID = joinedTables[i];
                return;
            }
        }
        for (int i = 0; i < allowedWatch; i++) {
            if (watchedTables[i] > 0 && isTableCanBeShown(table, watchedTables[i])) {
                currentTableID = watchedTables[i];
                return;
            }
        }
    }

    /**
     * Admins see every table. Otherwise a table is hidden only when it is found and marked
     * private, and an ID missing from the lobby counts as visible. A non-null table argument is
     * checked in place of the lobby entry for tableID.
     */
    public boolean isTableCanBeShown(Table table, int tableID) {
        if (contextManager.getMyPlayer().isAdmin())
            return true;
        if (table == null)
            table = contextManager.getTableFromLobby(tableID);
        if (table != null)
        {
            if (table.getTableID() == 999)
                System.out.println("999 " + login + " " + table.getTableOptions().isPrivateTable());
            return !table.getTableOptions().isPrivateTable();
        }
        return true;
    }

    public boolean isPlayingAtAnyTable() {
        for (int i = 0; i < allowedJoin; i++)
            if (joinedTables[i] != 0)
                return true;
        return false;
    }

    public boolean isWatchingAnyTable() {
        for (int i = 0; i < allowedWatch; i++)
            if (watchedTables[i] != 0)
                return true;
        return false;
    }

    /**
     * With the flag set, every joined ID is listed; otherwise only IDs found in the lobby and not
     * marked hiding, so IDs unknown to the lobby are dropped here, unlike in isTableCanBeShown.
     * IDs are separated by spaces and the trailing space is trimmed, so joined {12} gives "12" and
     * no match gives an empty string.
     */
    public String getAllPlayingTablesID(boolean showHiddinTables) {
        String s = "";
        for(int i=0;i<allowedJoin;i++){
            if(joinedTables[i]!=0){
                if (showHiddinTables)
                    s += Integer.toString(joinedTables[i]) + " ";
                else
                {
                    Table table = contextManager.getTableFromLobby(joinedTables[i]);
                    if (table != null && !table.getTableOptions().isHiding())
                        s += Integer.toString(joinedTables[i]) + " ";
                }
            }
        }
        return s.trim();
    }

    public int[] getPlayingTablesIdArray() {
        // A new array is filled, so callers can change the result without touching the player's
        // slots; free slots appear as 0.
        int[] temp = new int[allowedJoin];
        for (int i = 0; i < allowedJoin; i++) {
            temp[i] = joinedTables[i];
        }
        return temp;
    }

    /**
     * Uses the same filter and format as getAllPlayingTablesID on the watch slots; watched {4, 0,
     * 8, 0, 0} gives "4 8" when both are shown.
     */
    public String getAllWatchingTablesID(boolean showHiddinTables) {
        String s = "";
        for(int i=0;i<allowedWatch;i++){
            if(watchedTables[i]!=0)
            {
                if (showHiddinTables)
                    s += Integer.toString(watchedTables[i]) + " ";
                else
                {
                    Table table = contextManager.getTableFromLobby(watchedTables[i]);
                    if (table != null && !table.getTableOptions().isHiding())
                        s += Integer.toString(watchedTables[i]) + " ";
                }
            }
        }
        return s.trim();
    }

    public int getCurrentTableID()
    {
        return currentTableID;
    }

    /**
     * Unlike currentTableID, this ignores visibility: it returns the first positive joined ID, or
     * else the first positive watched ID, or else 0.
     */
    public int getTableID4GamePinger()
    {
        for (int i=0; i<joinedTables.length; i++)
            if (joinedTables[i] > 0)
                return joinedTables[i];
        for (int i=0; i<watchedTables.length; i++)
            if (watchedTables[i] > 0)
                return watchedTables[i];
        return 0;
    }
}
