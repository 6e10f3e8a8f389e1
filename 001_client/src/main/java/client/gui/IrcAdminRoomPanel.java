package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithTabPanel;
import client.gui.nith.PlayerListItem;

import java.awt.Dimension;

/**
 * <p>Description: IRC panel implementiation for Nith</p>
 */
public class IrcAdminRoomPanel extends IrcPanelBase {

    // chat panel
    private ChatPanel chatPanel;

    // tabbed panel for the players
    private NithTabPanel tabPanel;

    private NithListPanel playerInAdminList;

    // manager
    private ClientContextManager contexManager = ClientContextManager.getClientContextManager();

    public IrcAdminRoomPanel() {

        // irc panel layout is null layout
        super(false);

        // String type, String toWhom, String fromWhom, String channel
        // all users
        chatPanel = new ChatPanel(ChatPanel.ROOM_CHAT_TYPE, null, null, "Admin Odasi");

        tabPanel = new NithTabPanel();

        add(chatPanel);
        add(tabPanel);

        // add the players to list
        String loginColumn = ClientContextManager.getString("general.login", 2);

        // Column titles
        String[] columnNames = new String[]{loginColumn};

        // These objects are sorted by string value, be sure to provide
        // hashable object's string value is sorted in relation to those.
        String[] sortByStr = new String[]{"LOGIN"};

        // These are the positions of the seperator lines in the columns (x coordinate)
        int seperatorLineX[] = new int[1];

        // Creating players list panel
        playerInAdminList = new NithListPanel(columnNames, seperatorLineX, sortByStr, true);

        // The tab title is a fixed literal, not looked up through getString like the other labels.
        tabPanel.add(playerInAdminList, "ADM\u0130NLER");
    }


    public NithListPanel getAdminListPanel() {

        return playerInAdminList;
    }

    /**
     * return chatpanel, ChatPanel is used externally
     */
    public ChatPanel getChatPanel() {

        return chatPanel;
    }

    /**
     * This method is called when irc panel is closed
     */
    public void onClosed() {

        // stop thread
        chatPanel.stopTimerThread();

        // removes self from the chat panels
        contexManager.removeChatPanel(chatPanel.getChatPanelID());
    }

    // lobby players are not listed here
    public void addPlayer(Player p, boolean sortList) {

    }

    // lobby players are not listed here
    public void removePlayer(String login) {

    }

    // add a new player to the in room list
    public void addAdminPlayer(Player p, boolean sortList) {

        PlayerListItem playerItem = new PlayerListItem(playerInAdminList, p, 0);
        playerInAdminList.addList(playerItem, sortList);
    }

    // remove a player from the in room list
    public void removeAdminPlayer(String login) {

        playerInAdminList.removeList(login);
    }

    /**
     * This method is used for rearranging the list after making sorting object to true
     * when there are lots of players.
     */
    public void sortListsByDefaultValue() {

        playerInAdminList.sortListByDefaultValue();
    }

    public boolean isShowChatIcon() {

        return true;
    }

    public Dimension getPreferredFrameSize() {
        return new Dimension(550, 450);
    }

    public void onTabVisible(boolean b) {

        // The chat input is registered only while this tab is visible and is cleared when it is
        // hidden.
        if (b) ClientContextManager.setChatTextField(this, chatPanel.getInputText());

        else ClientContextManager.setChatTextField(this, null);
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

        // At 550x450 the chat spans x 10 to 292 and the list x 302 to 540, leaving 10 px margins.
        // The list is one pixel shorter than the chat.
        chatPanel.setBounds(10, 10, d.width - 30 - ratingW - 30, d.height - 20);

        tabPanel.setBounds(d.width - 10 - ratingW - 30, 10, ratingW + 30, d.height - 20 - 1);
    }
}
