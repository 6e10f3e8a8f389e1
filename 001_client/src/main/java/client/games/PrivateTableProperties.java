/*
 * Holds the server's last report of the local player's private table as plain fields with getters
 * and setters. The only logic is that a null name becomes empty and that the time-left text is
 * built on demand from expireAt. Readers check the table id for 0 before relying on the other
 * fields.
 */
package client.games;

import client.ClientContextManager;

/**
 * Settings of the local player's private table, as last reported by the server. A table id of 0
 * means the player has no private table. The lobby layer fills it through the setters; the
 * properties dialog, the new table dialog and the table menus read it.
 */
public class PrivateTableProperties {

    /** Access types that may manage the table's friends. */
    public static final int ADMIN = 1;
    public static final int POWER = 2;

    /**
     * Stays 0 until a 998 or 999 event sets it; connectionDropped resets it to 0.
     */
    private int tableID = 0;
    private int accessType = 0;
    private boolean editable = false;
    private String name = "";
    // A negative value means no limit is set; the dialog then leaves the field empty.
    private int maxSpectatorAmount = -1;
    private boolean hidden = false;
    private boolean chatAllowed = false;
    private boolean spectatorChatAllowed = false;
    private boolean autoOpen = false;
    // When the table expires, in milliseconds since the epoch; 0 when unknown.
    private long expireAt = 0;

    public PrivateTableProperties() {
    }

    public int getTableID() {
        return tableID;
    }

    public void setTableID(int tableID) {
        this.tableID = tableID;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name becomes empty, so readers can use the name without a null check.
        this.name = (name == null) ? "" : name;
    }

    public int getMaxSpectatorAmount() {
        return maxSpectatorAmount;
    }

    public void setMaxSpectatorAmount(int maxSpectatorAmount) {
        // Stored as received; the -1 from the event keeps the meaning of no limit.
        this.maxSpectatorAmount = maxSpectatorAmount;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isChatAllowed() {
        return chatAllowed;
    }

    public void setChatAllowed(boolean chatAllowed) {
        this.chatAllowed = chatAllowed;
    }

    public boolean isSpectatorChatAllowed() {
        return spectatorChatAllowed;
    }

    public void setSpectatorChatAllowed(boolean spectatorChatAllowed) {
        this.spectatorChatAllowed = spectatorChatAllowed;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    /**
     * Stores the expiry; the text is then built at each getExpireAtStr call.
     */
    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    /**
     * The time left until the expiry in the localized
     * units of ClientContextManager, e.g. "2 day 5 hour 10 minute". The time left is worked out at
     * each call, so it is current whenever the properties dialog opens. Less than a minute, or an
     * expiry already past (clock skew), reads as 1 minute. Empty while none is known.
     */
    public String getExpireAtStr() {
        // Zero or a negative value means no expiry has been received, which is also the default.
        if (expireAt <= 0)
            return "";
        ClientContextManager contextManager = ClientContextManager.getClientContextManager();
        // The clock is read once, so both ends of the difference use the same instant.
        long now = System.currentTimeMillis();
        // Clamping the end to now turns a past expiry into a zero difference rather than a
        // negative one; for example, expireAt = now - 5000 gives calculateTimeDifference(now,
        // now).
        int[] timeLeft = contextManager.calculateTimeDifference(now, Math.max(now, expireAt));
        return contextManager.timeArray2String(timeLeft, false);
    }
}
