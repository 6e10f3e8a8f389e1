/*
 * Builds the bottom bar of a lobby or table window and reacts to every click on it. The
 * constructor creates four hover buttons (chat, sound, invite, help) and a menu bar whose menus
 * depend on whether the panel sits in a lobby, on the admin flags of the shared context manager,
 * and on whether a table ID was given. Every item and button registers the same aSymAction
 * listener, and myActionPerformed routes each event to a handler by comparing its source with the
 * fields. Handlers open dialogs, open configured links in a browser, flip sound or invite state,
 * or write NithEvents with chat commands. The kick submenu is rebuilt from the table's seats and
 * watchers each time it is opened.
 */
package client.gui;

import client.BrowserControl;
import client.ClientContextManager;
import client.games.Player;
import client.games.PrivateTableProperties;
import client.games.Table;
import client.gui.admin.AdminKickPanel;
import client.gui.admin.ChatLobbySelectorDialog;
import client.gui.admin.ChatTableSelectorDialog;
import client.gui.nith.NithContainer;
import client.gui.nith.NithHoverButton;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuBar;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithMenuSeparator;
import client.gui.nith.NithSubMenu;
import client.gui.nith.NithTheme;
import client.gui.privatetable.FriendFinderDialog;
import client.gui.privatetable.FriendsAddRemoveDialog;
import client.gui.privatetable.NicknamePropertiesDialog;
import client.gui.privatetable.PrivateTablePropertiesDialog;

import common.NithEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class BottomMenuPanel extends NithContainer  {

	/**
	 * Shared client state, read for sound, invite and admin flags, the current player and private
	 * table properties, and written by the sound and invite toggles.
	 */
	ClientContextManager contextManager=ClientContextManager.getClientContextManager();

	NithMenuBar nithMenuBar1=new NithMenuBar();
	NithMenu lobbiesMenu=new NithMenu(ClientContextManager.getString("nav.lobby.title",2));
	NithMenuSeparator seperator=new NithMenuSeparator();
	NithMenuItem changeLobbyItem=new NithMenuItem(ClientContextManager.getString("nav.lobby.change_lobby",2));

	NithMenu islemlerMenu=new NithMenu(ClientContextManager.getString("nav.actions.title",2));
	NithMenuItem privateItem=new NithMenuItem(ClientContextManager.getString("nav.actions.private_chat",2));
	NithMenuItem muteItem=new NithMenuItem(ClientContextManager.getString("nav.actions.mute_unmute",2));
	NithMenuItem complainItem=new NithMenuItem(ClientContextManager.getString("nav.actions.complain",2));
	NithMenuItem findItem=new NithMenuItem(ClientContextManager.getString("nav.actions.find_player",2));
	NithMenuItem generalOptionsItem=new NithMenuItem(ClientContextManager.getString("nav.actions.general_options",2));
	NithMenuItem bugItem=new NithMenuItem(ClientContextManager.getString("nav.actions.report_bug",2));

	NithMenu ozelMenu=new NithMenu(ClientContextManager.getString("nav.ozel.title",2));
	NithMenuItem top100Item=new NithMenuItem(ClientContextManager.getString("nav.ozel.report_top100",2));
	NithMenuItem sorguItem=new NithMenuItem(ClientContextManager.getString("nav.ozel.report_sorgu",2));
	NithMenuItem bilgilerimItem=new NithMenuItem(ClientContextManager.getString("nav.ozel.report_bilgilerim",2));
	
	NithMenu adminMenu=new NithMenu("Admin");
	NithMenuItem adminKickItem=new NithMenuItem("Oyuncu Yasakla");
	NithMenuItem adminMsgAllItem=new NithMenuItem("Herkese Mesaj Gönder");
	NithMenuItem adminMsgLobbyItem=new NithMenuItem("Lobiye Mesaj Gönder");
	NithMenuItem adminMsgTableItem=new NithMenuItem("Masaya Mesaj Gönder");
	NithMenuItem adminOpenWebItem=new NithMenuItem("Admin Sayfasını Aç");

	/**
	 * Built in the constructor but not put on the bar there; it only appears once
	 * showPrivateTableMenu is called.
	 */
	NithMenu privateTableMenu=new NithMenu(ClientContextManager.getString("nav.private_table.my_table",2));
		NithMenuItem privateTableKickPlayerMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.kick",2));
			/**
			 * Filled with one item per player by
			 * privateTableKickPlayerSubMenuVisible_ActionPerformed; those items are not fields, so
			 * myActionPerformed matches them by their parent.
			 */
			NithSubMenu privateTableKickPlayerSubMenu=new NithSubMenu();
		NithMenuItem privateTableOpenMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.open",2));
		NithMenuItem privateTablePropertiesMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.properties",2));
		NithMenuItem privateTableNicknamePropertiesMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.nickname_properties",2));
		NithMenuItem privateTableFriendsMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.friends",2));		
			NithSubMenu privateTableFriendsSubMenu=new NithSubMenu();
		        NithMenuItem privateTableFindFriendMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.find_friend",2));
		        NithMenuItem privateTableAddRemoveFriendMI=new NithMenuItem(ClientContextManager.getString("nav.private_table.add_remove_friend",2));		

	NithHoverButton messageButton;
	NithHoverButton soundButton;
	NithHoverButton inviteButton;
	NithHoverButton helpButton;

	/**
	 * Zero means the panel has no table: the constructor then offers the open-table item instead
	 * of kick, and table stays null.
	 */
	private int tableID;
	/**
	 * Looked up once in the constructor; when it is null the kick submenu stays empty.
	 */
	private Table table=null;
	/**
	 * Chat panel that kick commands are sent to; setChatPanelID can retarget it after
	 * construction.
	 */
	private int chatPanelID;

	/**
	 * isInLobby decides whether the lobby menu and admin menu go on the bar; tableID and
	 * chatPanelID are stored for the table-related handlers.
	 */
	public BottomMenuPanel(boolean isInLobby, int tableID, int chatPanelID) {
		super(false);
		
		this.tableID=tableID;
		this.chatPanelID=chatPanelID;
		NithTheme.getTheme();
		
		messageButton=new NithHoverButton(ClientContextManager.getString("nav.chat",2),NithHoverButton.MESSAGE_TYPE,true);
		add(messageButton);
		
		// The sound and invite buttons start with the type that matches the current context state,
		// because later toggles decide what to do by reading the button type.
		if(contextManager.isSoundOn())
		{	
			soundButton=new NithHoverButton(ClientContextManager.getString("nav.sound",2),NithHoverButton.SOUND_ON_TYPE,true);
		}
		else
		{
			soundButton=new NithHoverButton(ClientContextManager.getString("nav.sound",2),NithHoverButton.SOUND_OFF_TYPE,true);
		}
		add(soundButton);
		
		if(contextManager.isInviteOn())
		{	
			inviteButton=new NithHoverButton(ClientContextManager.getString("nav.invite",2),NithHoverButton.INVITE_ON_TYPE,true);
		}
		else
		{
			inviteButton=new NithHoverButton(ClientContextManager.getString("nav.invite",2),NithHoverButton.INVITE_OFF_TYPE,true);
		}
		add(inviteButton);
		
		helpButton=new NithHoverButton(ClientContextManager.getString("nav.help",2),NithHoverButton.HELP_TYPE,true);
		add(helpButton);

        // Added after the four buttons, so the buttons come first in the container's child order.
        add(nithMenuBar1);
        
        lobbiesMenu.inBottomMenu();
        islemlerMenu.inBottomMenu();
        ozelMenu.inBottomMenu();
        adminMenu.inBottomMenu();
        
        lobbiesMenu.add(changeLobbyItem);
        if(isInLobby) nithMenuBar1.add(lobbiesMenu);
        
        islemlerMenu.add(privateItem);
        islemlerMenu.add(muteItem);
        islemlerMenu.add(complainItem);
        islemlerMenu.add(findItem);
        islemlerMenu.add(generalOptionsItem);
        islemlerMenu.add(bugItem);
        
        nithMenuBar1.add(islemlerMenu);

        ozelMenu.add(top100Item);
        ozelMenu.add(sorguItem);
        ozelMenu.add(bilgilerimItem);

        nithMenuBar1.add(ozelMenu);
        
	// Each admin item needs isAdmin plus its own feature flag, except the web-page item, which
	// needs only isAdmin; the admin menu is therefore non-empty only for admins.
	if(contextManager.isAdmin() && contextManager.adminPlayerKickEnabled) 
		adminMenu.add(adminKickItem);
	if(contextManager.isAdmin() && contextManager.adminChatAllEnabled) 
	adminMenu.add(adminMsgAllItem);
	if(contextManager.isAdmin() && contextManager.adminChatLobbyEnabled)
	 adminMenu.add(adminMsgLobbyItem);
	if(contextManager.isAdmin() && contextManager.adminChatTableEnabled)
	 adminMenu.add(adminMsgTableItem);
	if(contextManager.isAdmin()) 
		adminMenu.add(adminOpenWebItem);

        // The admin menu is shown only in a lobby and only when at least one item passed the
        // checks above.
        if(!adminMenu.getItemsVector().isEmpty() && isInLobby) nithMenuBar1.add(adminMenu);

        privateTableMenu.inBottomMenu();
        privateTableFriendsSubMenu.inBottomMenu();
        
        // With no table there is nobody to kick, so the menu offers opening a table; with a table,
        // the kick item replaces it.
        if(tableID==0) privateTableMenu.add(privateTableOpenMI);
        else 
        {
		table=contextManager.getTableFromLobby(tableID);
		privateTableMenu.add(privateTableKickPlayerMI);
        }
	privateTableMenu.add(privateTablePropertiesMI);
	privateTableMenu.add(privateTableNicknamePropertiesMI);
	privateTableMenu.add(privateTableFriendsMI);
	// setReference links an item to the submenu it opens; the friends submenu holds the find and
	// add/remove items.
	privateTableFriendsMI.setReference(privateTableFriendsSubMenu);
	        privateTableFriendsSubMenu.add(privateTableFindFriendMI);
	        privateTableFriendsSubMenu.add(privateTableAddRemoveFriendMI);
	privateTableKickPlayerMI.setReference(privateTableKickPlayerSubMenu);
	        privateTableKickPlayerSubMenu.inBottomMenu();

        changeLobbyItem.addActionListener(aSymAction);
        privateItem.addActionListener(aSymAction);
        muteItem.addActionListener(aSymAction);
        complainItem.addActionListener(aSymAction);
        findItem.addActionListener(aSymAction);
        generalOptionsItem.addActionListener(aSymAction);
        bugItem.addActionListener(aSymAction);
        top100Item.addActionListener(aSymAction);
        sorguItem.addActionListener(aSymAction);
        bilgilerimItem.addActionListener(aSymAction);

	messageButton.addActionListener(aSymAction);
	inviteButton.addActionListener(aSymAction);
	soundButton.addActionListener(aSymAction);
	helpButton.addActionListener(aSymAction);

        adminKickItem.addActionListener(aSymAction);
        adminMsgAllItem.addActionListener(aSymAction);
        adminMsgLobbyItem.addActionListener(aSymAction);
        adminMsgTableItem.addActionListener(aSymAction);
        adminOpenWebItem.addActionListener(aSymAction);

        // The menu itself is registered so that opening it refreshes which items are enabled.
        privateTableMenu.addActionListener(aSymAction);
        privateTableOpenMI.addActionListener(aSymAction);
        privateTablePropertiesMI.addActionListener(aSymAction);
        privateTableNicknamePropertiesMI.addActionListener(aSymAction);
        privateTableFindFriendMI.addActionListener(aSymAction);
        privateTableAddRemoveFriendMI.addActionListener(aSymAction);
        // The kick submenu is registered so that showing it triggers a rebuild of its player list.
        privateTableKickPlayerSubMenu.addActionListener(aSymAction);
	}
	/**
	 * Extra menus added here go after the ones built in the constructor; removeMenu takes them off
	 * again.
	 */
	public void addMenu(NithMenu nm) {
	    nithMenuBar1.add(nm);
	}

	public void removeMenu(NithMenu nm) {
	    nithMenuBar1.remove(nm);
	}

	public void showPrivateTableMenu() {
	    nithMenuBar1.add(privateTableMenu);
	}

	/**
	 * Syncs the icon with a sound state changed elsewhere; the type changes only when it disagrees
	 * with the new state, and, unlike the click handler, no options are sent.
	 */
	public void onSoundStateChanged(boolean sound) {
	    if(sound && soundButton.getType()==NithHoverButton.SOUND_OFF_TYPE) soundButton.setType(NithHoverButton.SOUND_ON_TYPE);
	    else if(!sound && soundButton.getType()==NithHoverButton.SOUND_ON_TYPE) soundButton.setType(NithHoverButton.SOUND_OFF_TYPE);
	}

	public void onInviteStateChanged(boolean invite) {
		if(invite && inviteButton.getType()==NithHoverButton.INVITE_OFF_TYPE) inviteButton.setType(NithHoverButton.INVITE_ON_TYPE);
	    	else if(!invite && inviteButton.getType()==NithHoverButton.INVITE_ON_TYPE) inviteButton.setType(NithHoverButton.INVITE_OFF_TYPE);
	}

	public void setChatPanelID(int chatPanelID) {
		this.chatPanelID=chatPanelID;
	}

	/**
	 * Lays out the four buttons right to left, starting 15 pixels from the right edge with 2-pixel
	 * gaps, all at y=2. For a 500-wide panel with preferred widths help 40, sound 30, invite 30
	 * and chat 50, they land at x=445, 413, 381 and 329. The menu bar then takes the full panel
	 * area.
	 */
	public void doLayoutInternal() {
	    	Dimension d=getSize();
	    	int tempX=d.width-15;
	    	Dimension dTempt;
	    	
	    	dTempt=helpButton.getPreferredSize();
	    	tempX-=dTempt.width;
	    	helpButton.setBounds(tempX,2,dTempt.width,dTempt.height);

	    	dTempt=soundButton.getPreferredSize();
	    	tempX=tempX-dTempt.width-2;
	    	soundButton.setBounds(tempX,2,dTempt.width,dTempt.height);

	    	dTempt=inviteButton.getPreferredSize();
	    	tempX=tempX-dTempt.width-2;
	    	inviteButton.setBounds(tempX,2,dTempt.width,dTempt.height);

	    	dTempt=messageButton.getPreferredSize();
	    	tempX=tempX-dTempt.width-2;
        	messageButton.setBounds(tempX,2,dTempt.width,dTempt.height);

		nithMenuBar1.setBounds(0,0,d.width,d.height);
	}
  	/**
  	 * Uses identity checks against the fields in a fixed order; only items matching none of them
  	 * fall through to the parent check that catches the dynamic kick items.
  	 */
  	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
    	    	if (object == changeLobbyItem)
			changeLobbyItem_ActionPerformed(event);
    	    	else if (object == privateItem)
			privateItem_ActionPerformed(event);
    	    	else if (object == muteItem)
			muteItem_ActionPerformed(event);
    	    	else if (object == complainItem)
			complainItem_ActionPerformed(event);
    	    	else if (object == findItem)
			findItem_ActionPerformed(event);
    	    	else if (object == generalOptionsItem)
			generalOptionsItem_ActionPerformed(event);
    	    	else if (object == bugItem)
			bugItem_ActionPerformed(event);
    	    	else if (object == top100Item)
			top100Item_ActionPerformed(event);
    	    	else if (object == sorguItem)
			sorguItem_ActionPerformed(event);
    	    	else if (object == bilgilerimItem)
			bilgilerimItem_ActionPerformed(event);
		else if (object==messageButton)
			messageButton_ActionPerformed(event);
		else if (object==inviteButton)
			inviteButton_ActionPerformed(event);
		else if (object==soundButton)
			soundButton_ActionPerformed(event);
		else if (object==helpButton)
			helpButton_ActionPerformed(event);

    	    	else if (object == adminKickItem)
			adminKickItem_ActionPerformed(event);
    	    	else if (object == adminMsgAllItem)
			adminMsgAllItem_ActionPerformed(event);
    	    	else if (object == adminMsgLobbyItem)
			adminMsgLobbyItem_ActionPerformed(event);
    	    	else if (object == adminMsgTableItem)
			adminMsgTableItem_ActionPerformed(event);
    	    	else if (object == adminOpenWebItem)
			adminOpenWebItem_ActionPerformed(event);
		else if (object==privateTableMenu)
			privateTableMenu_ActionPerformed(event);
		else if (object==privateTableOpenMI)
			privateTableOpenMI_ActionPerformed(event);
		else if (object==privateTablePropertiesMI)
			privateTablePropertiesMI_ActionPerformed(event);
		else if (object==privateTableNicknamePropertiesMI)
			privateTableNicknamePropertiesMI_ActionPerformed(event);
		else if (object==privateTableAddRemoveFriendMI)
			privateTableAddRemoveFriendMI_ActionPerformed(event);
		else if (object==privateTableFindFriendMI)
			privateTableFindFriendMI_ActionPerformed(event);
		else if (object==privateTableKickPlayerSubMenu)
			privateTableKickPlayerSubMenuVisible_ActionPerformed(event);
		else if (object instanceof NithMenuItem)
		{	
			NithMenuItem nmi=(NithMenuItem)object;
			if(nmi.getParent()==privateTableKickPlayerSubMenu) privateTableKickMI_ActionPerformed(event);
		 }
	  }

	void changeLobbyItem_ActionPerformed(ActionEvent event) {
		// Byte 0 carries the language value minus one.
		NithEvent ne=new NithEvent(3009);
		ne.setByte(0,ClientContextManager.getLanguage()-1);
		ClientContextManager.writeEvent(ne);
	    }
	    
	void privateItem_ActionPerformed(ActionEvent event) {
	    	new WhisperDialog((Frame)ClientContextManager.getWindow(this)).show();
		}
	    
	void muteItem_ActionPerformed(ActionEvent event) {
	    	new MuteDialog((Frame)ClientContextManager.getWindow(this)).show();
		}
	    
	void complainItem_ActionPerformed(ActionEvent event) {
	    	new ComplainDialog((Frame)ClientContextManager.getWindow(this),"",this).show();
		}
	    
	void findItem_ActionPerformed(ActionEvent event) {
	    	new FindDialog((Frame)ClientContextManager.getWindow(this),tableID).show();
		}
	    
	void generalOptionsItem_ActionPerformed(ActionEvent event) {
	    	new GeneralOptionsDialog((Frame)ClientContextManager.getWindow(this)).show();
		}
	    
	void bugItem_ActionPerformed(ActionEvent event) {
	    	// The link comes from the client strings, and remote_action is appended with "&", so
	    	// the configured link is expected to already hold a query string; the same pattern is
	    	// used for top100, sorgu and bilgilerim.
	    	String bugURL=ClientContextManager.getString("bug_link",1);
		bugURL+="&remote_action=bug";
		BrowserControl.displayURL(bugURL,"_blank");
		}
	    
	void top100Item_ActionPerformed(ActionEvent event) {
		String top100URL=ClientContextManager.getString("top100_link",1);
		top100URL+="&remote_action=top100";
		BrowserControl.displayURL(top100URL,"_blank");
	 }
	    
	void sorguItem_ActionPerformed(ActionEvent event) {
		String sorguURL=ClientContextManager.getString("sorgu_link",1);
		sorguURL+="&remote_action=sorgu";
		BrowserControl.displayURL(sorguURL,"_blank");
	 }
	    
	void bilgilerimItem_ActionPerformed(ActionEvent event) {
		String bilgilerimURL=ClientContextManager.getString("bilgilerim_link",1);
		bilgilerimURL+="&remote_action=bilgilerim";
		BrowserControl.displayURL(bilgilerimURL,"_blank");
	 }
	    
	void messageButton_ActionPerformed(ActionEvent event) {
		new ChatOptionsDialog((Frame)ClientContextManager.getWindow(this)).show();
	}	    

	/**
	 * Toggles by reading the button's current type, stores the new state in the context manager,
	 * then sends the options in either case.
	 */
	void inviteButton_ActionPerformed(ActionEvent event) {
		if(inviteButton.getType()==NithHoverButton.INVITE_ON_TYPE) {
			inviteButton.setType(NithHoverButton.INVITE_OFF_TYPE);
			contextManager.setInvite(false);
		}
		else {
			inviteButton.setType(NithHoverButton.INVITE_ON_TYPE);
			contextManager.setInvite(true);	
		}
    		contextManager.sendOptions();
	}	    

	/**
	 * Same toggle pattern as the invite button: the type is the source of truth, and sendOptions
	 * runs after either branch.
	 */
	void soundButton_ActionPerformed(ActionEvent event) {
		if(soundButton.getType()==NithHoverButton.SOUND_ON_TYPE) {
			soundButton.setType(NithHoverButton.SOUND_OFF_TYPE);
			contextManager.setSound(false);
		}
		else {
			soundButton.setType(NithHoverButton.SOUND_ON_TYPE);
			contextManager.setSound(true);	
		}
    		contextManager.sendOptions();
	}	    

	void helpButton_ActionPerformed(ActionEvent event) {
		BrowserControl.displayURL(ClientContextManager.getString("help_link",1),"_blank");
	 }
	    
	void adminKickItem_ActionPerformed(ActionEvent event) {
	    	new AdminKickPanel((Frame)ClientContextManager.getWindow(this),"").show();
		}
	    
	void adminMsgAllItem_ActionPerformed(ActionEvent event) {
	    	contextManager.startPrivateChat("/herkes");
		}
	    
	void adminMsgLobbyItem_ActionPerformed(ActionEvent event) {
	    	new ChatLobbySelectorDialog((Frame)ClientContextManager.getWindow(this)).show();
		}
	    
	void adminMsgTableItem_ActionPerformed(ActionEvent event) {
		new ChatTableSelectorDialog((Frame)ClientContextManager.getWindow(this)).show();
	}	    

	void adminOpenWebItem_ActionPerformed(ActionEvent event) {
		// Unlike the other links, remote_action is appended with "?", so this link is expected to
		// have no query string yet.
		String adminWebURL=ClientContextManager.getString("admin_link",1);
		adminWebURL+="?remote_action=admin";
		BrowserControl.displayURL(adminWebURL,"_blank");
	}	    
	
	/**
	 * Runs when the private table menu is opened: properties are enabled only when the properties
	 * are editable, friends only for ADMIN or POWER access.
	 */
	void privateTableMenu_ActionPerformed(ActionEvent event) {

		privateTablePropertiesMI.setEnabled(contextManager.getPrivateTableProperties().isEditable());
		privateTableFriendsMI.setEnabled(contextManager.getPrivateTableProperties().getAccessType() ==PrivateTableProperties.ADMIN ||
						 contextManager.getPrivateTableProperties().getAccessType() ==PrivateTableProperties.POWER);
	}	    

	void privateTableOpenMI_ActionPerformed(ActionEvent event) {
		
		// Sent with the lobby chat panel's ID rather than this panel's chatPanelID, and int slot 1
		// set to 0, the same layout the kick command uses.
		String command="/masamiac ";
		NithEvent ne=new NithEvent(3400);
		ne.setString(0,command);
		ne.setInt(0,contextManager.getLobbyChatPanel().getChatPanel().getChatPanelID());
		ne.setInt(1,0);
		ClientContextManager.writeEvent(ne);
	}
	
	void privateTablePropertiesMI_ActionPerformed(ActionEvent event) {
		
		new PrivateTablePropertiesDialog((Frame)ClientContextManager.getWindow(this),contextManager.getPrivateTableProperties()).show();		
	 }
	    
	void privateTableNicknamePropertiesMI_ActionPerformed(ActionEvent event) {
		new NicknamePropertiesDialog((Frame)ClientContextManager.getWindow(this)).show();
	}	    
	
	void privateTableAddRemoveFriendMI_ActionPerformed(ActionEvent event) {
		new FriendsAddRemoveDialog((Frame)ClientContextManager.getWindow(this)).show();
	}	    

	void privateTableFindFriendMI_ActionPerformed(ActionEvent event) {
	    	new FriendFinderDialog((Frame)ClientContextManager.getWindow(this),tableID).show();
		}
	    
	/**
	 * Rebuilds the submenu from scratch on each opening, so players who left or joined since the
	 * last opening are reflected. Seated players come first, then watchers, with a separator
	 * between the two groups only when both are present. Admins and the current player are listed
	 * but disabled.
	 */
	public void privateTableKickPlayerSubMenuVisible_ActionPerformed(ActionEvent event) {

		privateTableKickPlayerSubMenu.removeAllItems();
		// Clearing happens before this check, so a panel without a table shows an empty submenu
		// rather than stale names.
		if(table==null) return;

		boolean playerAdded=false;
		// Seats run from 0 up to the table's maximum; empty seats return null and are skipped.
		for(int i=0;i<table.getMaximumNumberOfPlayers();i++)
		{	
	    		Player p=table.getPlayerAt(i);
			if(p!=null)
			{	

				NithMenuItem mi=new NithMenuItem(p.getLogin());
				if(p.isAdmin() || p.getLogin().equals(contextManager.getMyPlayer().getLogin())) mi.setEnabled(false);

				mi.addActionListener(aSymAction);

				privateTableKickPlayerSubMenu.add(mi);
				playerAdded=true;
			}
		}
		
		Vector watchersVector=table.getWatchers();
		// The watcher vector is read under its own lock so that size and elementAt stay consistent
		// while the list is walked.
		synchronized(watchersVector)
		{
			for(int i=0;i<watchersVector.size();i++)
			{	
				Player p=(Player)watchersVector.elementAt(i);
				
				// separate seated players from watchers
				if(i==0 && playerAdded)
				{	
					 NithMenuItem mi=new NithMenuSeparator();
					mi.addActionListener(aSymAction);
					privateTableKickPlayerSubMenu.add(mi);
				}
	
				NithMenuItem mi=new NithMenuItem(p.getLogin());

 				if(p.isAdmin() || p.getLogin().equals(contextManager.getMyPlayer().getLogin())) mi.setEnabled(false);

				mi.addActionListener(aSymAction);

				privateTableKickPlayerSubMenu.add(mi);
			}
		}
	  
		// Positions the submenu so it opens upward next to the kick item: x is the item width
		// minus 3, and y is minus the submenu height plus the item height plus 1. For an item 20
		// high and a submenu 100 high, y is -79, so the submenu ends just below the item's bottom
		// edge.
		privateTableKickPlayerSubMenu.setRelativeLocation(privateTableKickPlayerMI.width-3,
		-privateTableKickPlayerSubMenu.getPreferredSize().height+privateTableKickPlayerMI.height+1);
	}   
	
	/**
	 * Builds the command from the clicked item's action command, quoting the login so a name with
	 * spaces stays one argument: login abc gives /kick "abc". It is sent to the panel stored in
	 * chatPanelID.
	 */
	void privateTableKickMI_ActionPerformed(ActionEvent event) {
		
		String playerLogin=event.getActionCommand();

		String command="/kick \"";
		command+=playerLogin;
		command+="\"";
		
		NithEvent ne=new NithEvent(3400);
		ne.setString(0,command);
		ne.setInt(0,chatPanelID);
		ne.setInt(1,0);
		ClientContextManager.writeEvent(ne);
	}
}
