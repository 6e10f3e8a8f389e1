/*
 * Builds the lobby screen and wires it into the shared ClientContextManager. The constructor
 * creates the top buttons, the exit and logoff menu items, and the tab panel with the lobby chat
 * and table list as its first two tabs. It also registers the tab panel, table panel, lobby chat
 * panel and ping label with the context manager so other code can reach them. Button and menu
 * clicks all go through myActionPerformed, which sends each to its own handler. Those handlers
 * open the new-table dialog, send a ping or exit event to the server, open a browser page, or show
 * the exit popup. doLayoutInternal places everything at fixed offsets, anchoring the exit button
 * and lobby label to the right edge and the bottom menu to the bottom.
 */
package client.gui;

import client.BrowserControl;
import client.ClientContextManager;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithButton;
import client.gui.nith.NithContainer;
import client.gui.nith.NithIRCTabPanel;
import client.gui.nith.NithLabel;
import client.gui.nith.NithLobbyLabelPanel;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithRatingPanel;

import common.NithEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class LobbyCenterPanel extends NithContainer {

	public ClientContextManager contextManager;
	public NithButton createTableButton;
	public NithButton playNowButton;
	public NithButton messageBoxButton;
	public NithButton radyoBoxButton;
	public NithButton pingButton;
	public NithLabel pingLabel;
	public NithButton exitAppButton;
	
	private RadioPanel radioPanel;
	
	public NithLobbyLabelPanel lobbyLabel;
	public NithIRCTabPanel ircTabPanel;
	public BottomMenuPanel bottomMenuPanel;
	public NithRatingPanel ratingPanel;
	public IrcChatPanel lobbyChatPanel;
	public IrcPrivateChatPanel swearwordPanel;
	public IrcKnowledgeContestPanel knowledgeContestPanel;
	public IrcAdminRoomPanel adminRoomPanel;
	
	public int leftOffset = 10;
	public int topOffset = 10;
	
	private NewTableDialog newTableDialog;
	private NithMenuItem exitMI;
	private NithMenuItem logoffMI;
	
    public LobbyCenterPanel() {
    	super(false);
    	
    	contextManager = ClientContextManager.getClientContextManager();
    	// Registers this panel with the context manager before any child panels are built.
    	contextManager.setLobbyCenterPanel(this);
    	
    	createTableButton = new NithButton(ClientContextManager.getString("lobby.button.new_table", 2));
    	add(createTableButton);
    	
    	playNowButton = new NithButton(ClientContextManager.getString("lobby.button.play_now", 2));
    	add(playNowButton);
    	
    	messageBoxButton = new NithButton(ClientContextManager.getString("lobby.button.message_box", 2));
    	add(messageBoxButton);
    	
    	radyoBoxButton = new NithButton(ClientContextManager.getString("lobby.button.radyo_box", 2));
    	add(radyoBoxButton);
    	
    	pingButton = new NithButton(ClientContextManager.getString("lobby.button.ping", 2));
    	pingLabel = new NithLabel("");
    	
    	exitAppButton = new NithButton(ClientContextManager.getString("lobby.button.exit", 2));
    	exitAppButton.setForeground(new Color(255, 255, 132));
    	add(exitAppButton);
    	
        radioPanel = new RadioPanel();
        add(radioPanel);
        add(pingButton);
        add(pingLabel);
        
    	//create menuitems
    	exitMI = new NithMenuItem(ClientContextManager.getString("lobby.exit_game", 2));
    	Object[] arguments = {contextManager.getMyPlayer().getLogin()};
    	// The logoff item shows the player's login, so the constructor needs getMyPlayer() to
    	// return a player already.
    	logoffMI = new NithMenuItem(ClientContextManager.formatString("lobby.logoff", 2, arguments));
    	
    	//create LobbyLabel
    	lobbyLabel = new NithLobbyLabelPanel("", "");
    	add(lobbyLabel);
    	ircTabPanel = new NithIRCTabPanel();
    	add(ircTabPanel);
    	contextManager.setIRCTabPanel(ircTabPanel);
    	
    	IrcTablePanel tablePanel = new IrcTablePanel(false);

		lobbyChatPanel = new IrcChatPanel(ChatPanel.LOBBY_CHAT_TYPE, null);
		
    	contextManager.setTablePanel(tablePanel.getNithTablePanel());
		contextManager.setLobbyChatPanel(lobbyChatPanel);
		contextManager.setPingLabel(pingLabel);
		
		String lobby = ClientContextManager.getString("lobby.lobby", 2);
		String table = ClientContextManager.getString("table.tables", 2);
		String table_title = ClientContextManager.getString("lobby.tables.title", 3);
		// Lobby chat goes in first and the table list second, each titled with a leading '#'; only
		// the tables tab gets an extra title string.
		ircTabPanel.addTab(true, lobbyChatPanel, new StringBuffer("#").append(lobby).toString(), "", false);
		ircTabPanel.addTab(true, tablePanel, new StringBuffer("#").append(table).toString(), table_title, false);
		
		// Makes the lobby chat input the text field of the root window.
		ClientContextManager.setChatTextFieldDirectly(contextManager.getRootestWindow(), 
				(lobbyChatPanel.getChatPanel()).getInputText());
		
	   	// The bottom menu is tied to the lobby chat panel through its chat panel ID.
	   	bottomMenuPanel = new BottomMenuPanel(true, 0, lobbyChatPanel.getChatPanel().getChatPanelID());
	   	add(bottomMenuPanel);
	   	
	   	//addListeners
		createTableButton.addActionListener(aSymAction);
	   	playNowButton.addActionListener(aSymAction);
	   	messageBoxButton.addActionListener(aSymAction);
	   	radyoBoxButton.addActionListener(aSymAction);
	   	pingButton.addActionListener(aSymAction);
	   	exitAppButton.addActionListener(aSymAction);
	   	exitMI.addActionListener(aSymAction);
	   	logoffMI.addActionListener(aSymAction);
	   	
	   	// These run last because both add tabs to ircTabPanel, which must already exist.
	   	addAdminRoomPanel();
	   	addKnowledgeContestPanel();
	}
    
    /**
     * adds swearword panel.
     */
    public void addSwearwordPanel() {
    	// The null check makes repeated calls add the tab only once.
    	if(swearwordPanel == null)
    	{
    		swearwordPanel = new IrcPrivateChatPanel(ChatPanel.PRIVATE_CHAT_TYPE, "Küfür Paneli");
    		
    		contextManager.setSwearwordPanel(swearwordPanel);
    			
    		ircTabPanel.addTab(false, swearwordPanel, "#Küfür Paneli"
				, "", true);
    	}
    }
    
    /**
     * adds knowledge contest panel.
     */
    public void addKnowledgeContestPanel() {
    	if (knowledgeContestPanel == null) {
    		knowledgeContestPanel = new IrcKnowledgeContestPanel();
    		ircTabPanel.addTab(true, knowledgeContestPanel, "#Bilgi Yarışması", "Bilgi Yarışması", false);
    	}
    }
    
    /**
     * adds admin room panel.
     */
    public void addAdminRoomPanel() {
    	// Only admins get this tab, and the null check keeps a second call from adding a
    	// duplicate.
    	if (contextManager.isAdmin()) {
    		if (adminRoomPanel == null) {
    			adminRoomPanel = new IrcAdminRoomPanel();
    			ircTabPanel.addTab(true, adminRoomPanel, "#Admin Odası", "Admin Odası", false);
    		}
    	}
    }

    public IrcKnowledgeContestPanel getKnowledgeContestPanel() {
    	return knowledgeContestPanel;
    }
    
    public IrcAdminRoomPanel getAdminRoomPanel() {
    	return adminRoomPanel;
    }
    
    public void setNewTableDialog(NewTableDialog newTableDialog) {
    	this.newTableDialog = newTableDialog;
    }
    
    public void doLayoutInternal() {
    	Dimension d = getSize();
    	
    	createTableButton.setBounds(10, 10, 90, 24);
    	playNowButton.setBounds(110, 10, 100, 24);
    	messageBoxButton.setBounds(220, 10, 100, 24);
    	radyoBoxButton.setBounds(330, 10, 100, 24);
    	pingButton.setBounds(487, 10, 50, 24);
    	pingLabel.setBounds(490, 30, 140, 24);
    	radioPanel.setBounds(450, 9, 33, 24);
    	
    	Dimension labelD = lobbyLabel.getPreferredSize();
    	// Right-aligned pair: with width 800 and a label 150 wide, the label starts at 640 and the
    	// 90-wide exit button at 640-10-90=540.
    	exitAppButton.setBounds(d.width-labelD.width-10-90-10, 10, 90, 24);
    	lobbyLabel.setBounds(d.width-labelD.width-10, 10, labelD.width, labelD.height);

    	// The tab panel spans y=50 to d.height-40, leaving a 10-pixel gap above the 24-pixel
    	// bottom menu at d.height-30; with height 600 that is 50..560 and 570..594.
    	ircTabPanel.setBounds(10, 50, d.width-20, d.height-50-30-10);
    	bottomMenuPanel.setBounds(0, d.height-30, d.width, 24);
    }
    
    /**
     * Dispatches on event source; the exit menu item asks for a full close and the logoff item for
     * a logoff only.
     */
    public void myActionPerformed(ActionEvent event) {
       Object object = event.getSource();
       if (object == createTableButton)
          createTableButton_actionPerformed(event);
       else if (object == playNowButton)
          playNowButton_actionPerformed(event);
       else if (object == messageBoxButton)
          messageBoxButton_actionPerformed(event);
       else if (object == radyoBoxButton)
          radyoBoxButton_actionPerformed(event);
       else if (object == pingButton)
          pingButton_actionPerformed(event);
       else if (object == exitAppButton)
          exitAppButton_actionPerformed(event);
       else if (object == exitMI)
          exitApplication(true);
	   else if (object == logoffMI)
		  exitApplication(false);
    }

	public void createTableButton_actionPerformed(ActionEvent event) {
		// setNewTableDialog must have been called before this button is pressed.
		newTableDialog.setVisible(true);
    }
	
	public void playNowButton_actionPerformed(ActionEvent event) {
		contextManager.onPlayNowButtonPressed();
    }
	
	public void pingButton_actionPerformed(ActionEvent event) {
		// Clears the previous result before sending the ping event; the label was handed to the
		// context manager in the constructor.
		pingLabel.setText("");
		NithEvent ne = new NithEvent(4004);
		ClientContextManager.writeEvent(ne);
    }
	
	public void messageBoxButton_actionPerformed(ActionEvent event) {
		String messageBoxURL = ClientContextManager.getString("message_box_link", 1);
		messageBoxURL = new StringBuffer(String.valueOf(messageBoxURL)).append("?remote_action=message").toString();
		BrowserControl.displayURL(messageBoxURL, "_blank");
    }
	
	public void radyoBoxButton_actionPerformed(ActionEvent event) {
		String radyoBoxURL = ClientContextManager.getString("radyo_box_link", 1);
		radyoBoxURL = new StringBuffer(String.valueOf(radyoBoxURL)).append("?remote_action=radyo").toString();
		BrowserControl.displayURL(radyoBoxURL, "_blank");
    }
	
	public void exitAppButton_actionPerformed(ActionEvent event) {
		// A fresh popup holding both items is built on each click and opened one pixel inside the
		// button's lower-left corner.
		NithMenu playerMenu =  new NithMenu("");
		playerMenu.add(exitMI);
		playerMenu.add(logoffMI);
		playerMenu.show(this, exitAppButton.getLocation().x+1, 
				exitAppButton.getLocation().y + exitAppButton.getSize().height-1);
    }
	
	private void exitApplication(boolean closeRootWindow) {
		//ask to server
		if(contextManager.isClientConnected()) {
	    	// When connected, the closing thread is started only for a full exit; then the event
	    	// carries the flag so the server can tell exit from logoff.
	    	if(closeRootWindow)
	    		contextManager.startClosingThread();
			NithEvent ne = new NithEvent(4001);
			ne.setByte(0, closeRootWindow);
			ClientContextManager.writeEvent(ne);
		}
		else {
			// Without a connection no event can be sent, so the root window closes directly
			// whether exit or logoff was chosen.
			contextManager.getRootestWindow().exitRootWindow();
		}
	}
}
