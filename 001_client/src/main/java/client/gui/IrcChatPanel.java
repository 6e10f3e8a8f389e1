package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithRatingPanel;
import client.gui.nith.NithTabPanel;
import client.gui.nith.PlayerListItem;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Description: IRC panel implementiation for Nith</p>
 */
public class IrcChatPanel extends IrcPanelBase {

	// chat panel
	private ChatPanel chatPanel;

	// tabbed panel for the players
	private NithTabPanel tabPanel;

	// rating panel
	private NithRatingPanel ratingPanel;

	private NithListPanel playerInLobbyList;

	// manager
	private ClientContextManager contexManager = ClientContextManager.getClientContextManager();

	public IrcChatPanel(int t, String toWhom) {

		// irc panel layout is null layout
		super(false);

		// String type, String toWhom, String fromWhom, String channel
		chatPanel = new ChatPanel(t, toWhom, null, null);

		tabPanel = new NithTabPanel();

		ratingPanel = new NithRatingPanel();

		add(chatPanel);
		add(tabPanel);
		add(ratingPanel);

		// add the players to list
		String loginColumn = ClientContextManager.getString("general.login", 2);
		String pointColumn = ClientContextManager.getString("general.point", 2);
		String tableColumn = ClientContextManager.getString("general.table", 2);
		String titlePlayers = ClientContextManager.getString("general.players", 2);

		// Column titles
		String colTitles[] = new String[] { loginColumn, pointColumn, tableColumn };

		// These objects are sorted by string value, be sure to provide
		// hashable object's string value is sorted in relation to those.
		String sortByWhatObjects[] = new String[] { "LOGIN", "POINT", "TABLE" };

		// These are the positions of the seperator lines in the columns (x coordinate)
		int x[] = new int[] { 0, -100, -48 };

		// Creating players list panel
		playerInLobbyList = new NithListPanel(colTitles, x, sortByWhatObjects, true);

		tabPanel.add(playerInLobbyList, titlePlayers);

		// add any players exists in the lobby
		Hashtable players = contexManager.getAllPlayersAtLobby();

		// Hashtable methods lock the table itself, so holding its lock keeps other threads from
		// changing it during the enumeration.
		synchronized (players) {

			Enumeration e = players.elements();

			while (e.hasMoreElements()) {

				// each player in the lobby
				Player p = (Player) e.nextElement();

				PlayerListItem playerItem = new PlayerListItem(playerInLobbyList, p, 0);
				playerInLobbyList.addList(playerItem, false);
				// The whole list is re-sorted after each insertion. With no players in the lobby,
				// no sort is run.
				playerInLobbyList.sortListByDefaultValue();
			}
		}
	}

	/**
	 * return chatpanel, ChatPanel is used externally
	 */
	public ChatPanel getChatPanel() {

		return chatPanel;
	}

	// add a new player to the lobby list
	public void addPlayer(Player p, boolean sortList) {

		PlayerListItem playerItem = new PlayerListItem(playerInLobbyList, p, 0);
		playerInLobbyList.addList(playerItem, sortList);
	}

	// remove a player from the lobby list
	public void removePlayer(String login) {

		playerInLobbyList.removeList(login);
	}

	/**
	 * This method is used for rearranging the list after making sorting object to true
	 * when there are lots of players.
	 */
	public void sortListsByDefaultValue() {

		playerInLobbyList.sortListByDefaultValue();
	}

	public NithListPanel getPlayerInLobbyList() {

		return playerInLobbyList;
	}

	public boolean isShowChatIcon() {
		return true;
	}

	public void onTabVisible(boolean b) {

		// The chat input is registered only while this tab is visible and is cleared when it is
		// hidden.
		if (b)
			ClientContextManager.setChatTextField(this, chatPanel.getInputText());

		else
			ClientContextManager.setChatTextField(this, null);
	}

	public void onFocusGained() {
		// to enable show time on focus
		chatPanel.getInputText().requestFocus();
	}

	// layout inexpensive components (try not to change other content panes)
	public void doLayoutInternal() {

		Dimension d = getSize();

		int ratingW = 208;
		int ratingH = 29;

		// At 550x450 the chat is 282x430 at x 10. The tab is 238x391 at x 302, ending at y 401.
		// The rating panel is 208x29 at x 317, y 411, centred under the tab with 15 px each side
		// and 10 px above.
		chatPanel.setBounds(10, 10, d.width - 30 - ratingW - 30, d.height - 20);
		tabPanel.setBounds(d.width - 10 - ratingW - 30, 10, ratingW + 30, d.height - 30 - ratingH);
		ratingPanel.setBounds(d.width - 10 - ratingW - 15, d.height - 10 - ratingH, ratingW, ratingH);
	}

	/**
	 * This method is called when irc panel is closed
	 */
	public void onClosed() {

		// stop animation
		ratingPanel.stopAnimation();

		// stop thread
		chatPanel.stopTimerThread();

		// removes self from the chat panels
		contexManager.removeChatPanel(chatPanel.getChatPanelID());
	}

	public Dimension getPreferredFrameSize() {
		return new Dimension(550, 450);
	}
}
