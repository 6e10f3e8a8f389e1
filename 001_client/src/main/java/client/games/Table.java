/*
 * Models one game table's seats, watchers and points, and keeps its optional lobby list item in
 * step. Seat changes and option changes refresh the item; watcher changes and type changes do not.
 * Seats run from 0 to maximumNumberOfPlayers - 1, and every seat accessor ignores an index outside
 * that range. Players match by identity or by a positive userID, so two Player objects for the
 * same user count as one. The watcher Vector is locked around every search and every change.
 */
package client.games;

import client.gui.nith.TablePanelItem;

import java.util.Vector;

/**
 * A table: its id and options, the players in its seats (null for an empty seat), its watchers,
 * the seat points and its type (1 waiting, 2 playing). A lobby table also has a container, the
 * TablePanelItem that shows it in the table list; copies made by cloneTable have none.
 */
public abstract class Table {

    private int tableID;
    private TableOptions tableOptions;
    protected int maximumNumberOfPlayers;
    protected int[] points;
    private Player[] players;
    /**
     * This is also the lock object: addWatcher, removeWatcher and findPlayerByUserID synchronize
     * on it, and callers of getWatchers must do the same.
     */
    private Vector watchers = new Vector();
    private int type = 1;
    private TablePanelItem container = null;

    /**
     * Calls no overridable method: subclasses set up their own state (points) after this returns.
     */
    public Table(int tableID, TableOptions options, int maximumNumberOfPlayers) {
        this.tableID = tableID;
        this.tableOptions = options;
        this.maximumNumberOfPlayers = maximumNumberOfPlayers;
        // One slot per seat in both arrays, so a seat's player and its points share the same
        // index.
        players = new Player[maximumNumberOfPlayers];
        points = new int[maximumNumberOfPlayers];
    }

    /**
     * A new table with the same id, options copy and type, fresh points, and no players, watchers
     * or container.
     */
    public abstract Table cloneTable();

    public int getTableID() {
        return tableID;
    }

    public TableOptions getTableOptions() {
        return tableOptions;
    }

    /**
     * The new values are taken into the options object the table keeps, which a table window's
     * board, options tab and points panel hold. A lobby table's item caches option texts and the
     * seat buttons' enabled state, so it is refreshed here.
     */
    public void setTableOptions(TableOptions options) {
        // The kept object is passed as the parameter, so its identity never changes for the board,
        // tab and panel that hold it.
        options.setAllOptions(tableOptions);
        // These three are set explicitly after the bulk copy, so they always end up equal to the
        // argument's values.
        tableOptions.setAutoPlayerEnabled(options.isAutoPlayerEnabled());
        tableOptions.setJoinWhilePlayingEnabled(options.isJoinWhilePlayingEnabled());
        tableOptions.setTournamentTable(options.isTournamentTable());
        if (container != null) {
            container.updateStrings();
            container.updateButtons();
            container.repaint();
        }
    }

    public int getMaximumNumberOfPlayers() {
        return maximumNumberOfPlayers;
    }

    /**
     * The player in the seat, or null when the seat is empty or does not exist.
     */
    public Player getPlayerAt(int seat) {
        if (seat < 0 || seat >= maximumNumberOfPlayers)
            return null;
        return players[seat];
    }

    public void addPlayer(Player p, int seat) {
        // An out-of-range seat is ignored and nothing is refreshed; for example, seat 4 on a
        // 4-seat table does nothing.
        if (seat < 0 || seat >= maximumNumberOfPlayers)
            return;
        // Any player already in the seat is overwritten without being told.
        players[seat] = p;
        seatsChanged();
    }

    public void removePlayer(int seat) {
        if (seat < 0 || seat >= maximumNumberOfPlayers)
            return;
        players[seat] = null;
        seatsChanged();
    }

    // The lobby item shows the seated players, so its seat buttons follow every seat change.
    private void seatsChanged() {
        if (container != null) {
            container.setButtonsInfo();
            container.repaint();
        }
    }

    /**
     * The seat of p, or -1. A player is matched by identity or by a known (positive) userID.
     */
    public int getPlayerIndex(Player p) {
        if (p == null)
            return -1;
        for (int i = 0; i < maximumNumberOfPlayers; i++) {
            // The first matching seat wins; if the same userID sits in seats 1 and 3, the result
            // is 1.
            if (isSamePlayer(players[i], p))
                return i;
        }
        return -1;
    }

    /**
     * True if a seat other than mySeat is taken.
     */
    public boolean isThereOtherPlayerInTable(int mySeat) {
        // Passing -1, as for a player with no seat, makes this true whenever any seat is taken.
        for (int i = 0; i < maximumNumberOfPlayers; i++) {
            if (i != mySeat && players[i] != null)
                return true;
        }
        return false;
    }

    /**
     * null and players already watching are ignored.
     */
    public void addWatcher(Player p) {
        if (p == null)
            return;
        synchronized (watchers) {
            // The duplicate check and the insert happen under one lock, so two threads cannot add
            // the same player twice.
            if (indexOfWatcher(p) < 0)
                watchers.addElement(p);
        }
    }

    public void removeWatcher(Player p) {
        if (p == null)
            return;
        synchronized (watchers) {
            // Removes only the first match; addWatcher never lets a duplicate in.
            int i = indexOfWatcher(p);
            if (i >= 0)
                watchers.removeElementAt(i);
        }
    }

    /**
     * Callers already hold the watchers lock, so it is not taken here.
     */
    private int indexOfWatcher(Player p) {
        for (int i = 0; i < watchers.size(); i++) {
            if (isSamePlayer((Player) watchers.elementAt(i), p))
                return i;
        }
        return -1;
    }

    /**
     * The live list of watchers (Player elements). Lock it while iterating.
     */
    public Vector getWatchers() {
        return watchers;
    }

    /**
     * Searches the seats, then the watchers. null if the user is at neither.
     */
    public Player findPlayerByUserID(int userID) {
        for (int i = 0; i < maximumNumberOfPlayers; i++) {
            // Unlike isSamePlayer, this compares the userID even when it is 0 or negative.
            if (players[i] != null && players[i].getUserID() == userID)
                return players[i];
        }
        synchronized (watchers) {
            for (int i = 0; i < watchers.size(); i++) {
                Player p = (Player) watchers.elementAt(i);
                if (p.getUserID() == userID)
                    return p;
            }
        }
        return null;
    }

    private static boolean isSamePlayer(Player a, Player b) {
        if (a == null || b == null)
            return false;
        // A userID of 0 or less counts as unknown, so two distinct objects with such ids never
        // match, even when the ids are equal.
        return a == b || (a.getUserID() > 0 && a.getUserID() == b.getUserID());
    }

    /**
     * The live array: changes made through it (or by subclasses) are seen by every holder.
     */
    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        // Replaces the array reference; anyone holding the old array from getPoints keeps the old
        // one.
        this.points = points;
    }

    /**
     * 1 waiting, 2 playing.
     */
    public int getType() {
        return type;
    }

    // A plain setter: TablePanelItem.setType calls it, then refreshes the item itself.
    public void setType(int type) {
        this.type = type;
    }

    public TablePanelItem getContainer() {
        return container;
    }

    public void setContainer(TablePanelItem container) {
        // Null detaches the table from the list, after which seat and option changes refresh
        // nothing.
        this.container = container;
    }
}
