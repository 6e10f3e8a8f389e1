/*
 * Holds per-table settings shared by all game types: the rating limit, invitation and watcher
 * rules, privacy, hiding, a name, and flags for auto players, joining while playing and
 * tournaments. canPlayerJoin checks a rating and the invite rule against these settings.
 * setAllOptions copies most of the settings onto another instance, and toString prints the core
 * ones.
 */
package client.games;

public abstract class TableOptions {
    /**
     * endsAt, rated and ratingLimited are public, and no setter exists for rated apart from
     * gameIsNotRated or for ratingLimited at all, so other code writes them directly.
     */
    public int endsAt;
    public boolean rated;
    public boolean ratingLimited;
    private int lowerRatingBound;
    private int upperRatingBound;
    protected boolean inviteNeeded = false;
    protected boolean watchersAllowed = false;
    private boolean privateTable = false;
    private boolean hiding = false;
    private String tableName  = "";
    protected boolean autoPlayerEnabled = true;
    protected boolean joinWhilePlayingEnabled = true;
    protected boolean tournamentTable = false;

    public TableOptions()
    {
    }

    public int getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(int endsAt) {
        this.endsAt = endsAt;
    }

    public boolean isRatingLimited() {
        return ratingLimited;
    }

    public int getLowerRatingBound() {
        return lowerRatingBound;
    }

    public void setLowerRatingBound(int lrb) {
        lowerRatingBound = lrb;
    }

    public int getUpperRatingBound() {
        return upperRatingBound;
    }

    public void setUpperRatingBound(int urb) {
        upperRatingBound = urb;
    }

    public boolean isRated() {
        return rated;
    }

    public void gameIsNotRated() {
        rated = false;
    }

    public boolean isInviteNeeded()
    {
        return inviteNeeded;
    }

    public void setInviteNeeded(boolean need)
    {
        inviteNeeded = need;
    }

    public boolean isWatchersAllowed()
    {
        return watchersAllowed;
    }

    public void setWatchersAllowed(boolean allow)
    {
        watchersAllowed = allow;
    }

    public boolean isPrivateTable()
    {
        return privateTable;
    }

    public void setPrivateTable(boolean pTable)
    {
        privateTable = pTable;
    }

    public boolean isHiding()
    {
        return hiding;
    }

    public void setHiding(boolean h)
    {
        hiding = h;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tn)
    {
        tableName = tn;
    }

    public boolean isAutoPlayerEnabled()
    {
        return autoPlayerEnabled;
    }

    public void setAutoPlayerEnabled(boolean a)
    {
        autoPlayerEnabled = a;
    }

    public boolean isJoinWhilePlayingEnabled()
    {
        return joinWhilePlayingEnabled;
    }

    public void setJoinWhilePlayingEnabled(boolean j)
    {
        joinWhilePlayingEnabled = j;
    }

    public boolean isTournamentTable()
    {
        return tournamentTable;
    }

    public void setTournamentTable(boolean t)
    {
        tournamentTable = t;
    }

    /**
     * The rating bounds apply only when the table is both rated and rating-limited, and they are
     * inclusive: with bounds 1200 to 1500, a point of 1500 passes and 1501 fails. A join from the
     * lobby is refused whenever an invite is needed, whatever the rating.
     */
    public boolean canPlayerJoin(String login, int point, boolean inLobby) {
        boolean canJoin = true;
        if(rated)
            if (ratingLimited)
                if (point < lowerRatingBound || point > upperRatingBound)
                    canJoin = false;
        if(inLobby)
            if(inviteNeeded == true)
                canJoin = false;
        return canJoin;
    }

    public abstract TableOptions cloneTableOptions();

    /**
     * Copies from this object into the argument, not the other way round. autoPlayerEnabled,
     * joinWhilePlayingEnabled and tournamentTable are not copied, so the target keeps its own
     * values for those three.
     */
    public void setAllOptions(TableOptions options) {
        options.endsAt = this.endsAt;
        options.rated = this.rated;

        options.ratingLimited = this.ratingLimited;
        options.lowerRatingBound = this.lowerRatingBound;
        options.upperRatingBound = this.upperRatingBound;

        options.inviteNeeded = this.inviteNeeded;
        options.watchersAllowed = this.watchersAllowed;

        options.privateTable = this.privateTable;
        options.hiding = this.hiding;
        options.tableName = this.tableName;
    }

    /**
     * Puts each core setting on its own tab-indented line; the bounds appear only when
     * ratingLimited is true, even if rated is false.
     */
    public String toString() {
        String s = "\t Ends At: " + Integer.toString(endsAt) + "\n";
        s += "\t Rated: " + rated + "\n";
        s += "\t Rating Limited: " + ratingLimited + "\n";
        if (ratingLimited) {
            s += "\t\t Lower Rating Bound: " + Integer.toString(lowerRatingBound) +
                "\n";
            s += "\t\t Upper Rating Bound: " + Integer.toString(upperRatingBound) +
                "\n";
        }
        s += "\t Invite Needed: " + inviteNeeded + "\n";
        s += "\t Watchers Allowed: " + watchersAllowed + "\n";
        return s;
    }
}
