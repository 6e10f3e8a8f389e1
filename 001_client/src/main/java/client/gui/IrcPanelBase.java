/*
 * Declares the calls made on every panel a chat tab can hold: keeping its player lists by login,
 * tab visibility and focus notices, closing, and the preferred size for a frame of its own when
 * the panel is detached.
 */
package client.gui;

import client.games.Player;
import client.gui.nith.NithContainer;

import java.awt.Dimension;

/**
 * A panel shown in a tab of the chat tab panel (lobby chat, private chat, admin room, contest,
 * table list), or detached into its own window.
 */
public abstract class IrcPanelBase extends NithContainer {

	public IrcPanelBase(boolean aSynchronLayout) {
		super(aSynchronLayout);
	}

	public abstract void addPlayer(Player p, boolean sortList);
	public abstract void removePlayer(String login);
	public abstract void sortListsByDefaultValue();
	public abstract boolean isShowChatIcon();
	public abstract void onTabVisible(boolean b);
	public abstract void onFocusGained();
	public abstract void onClosed();
	public abstract Dimension getPreferredFrameSize();
}
