/*
 * Holds the client's shared state behind a static instance that each constructor sets: the server
 * connection, the local player, maps of players in the lobby, contest and admin room, the lobby
 * tables, open chat panels, dialogs and game frames, user options and locale resource bundles. All
 * outgoing traffic goes through the static writeEvent, which needs start_login to have created the
 * connection first; start_login drops any live connection, builds a new one and passes it to a
 * connection starter. The add and remove methods keep each Hashtable and its matching GUI panel in
 * step, so panels must be registered through their setters before players arrive, and clearAll
 * swaps in empty maps between sessions. Static helpers resolve localized strings, walk AWT parent
 * chains, compare Turkish text and format time spans.
 */
package client;

import client.games.GameStats;
import client.games.Player;
import client.games.PrivateTableProperties;
import client.games.Table;
import client.gui.DetailedInfoDialog;
import client.gui.IrcChatPanel;
import client.gui.IrcPrivateChatPanel;
import client.gui.LobbyCenterPanel;
import client.gui.LoginPanel;
import client.gui.MessageDialog;
import client.gui.PrivateChatAuthorizationDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.ImageLoadingManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithGameFrame;
import client.gui.nith.NithIRCTabPanel;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithRootWindow;
import client.gui.nith.NithTablePanel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithThemeLoader;
import client.gui.nith.SoundManager;
import client.util.MD5Hash;
import client.util.NithResourceBundle;
import client.util.WindowClosingThread;

import common.Bitwise;
import common.NithEvent;
import common.gle.ConnectionLayer;
import common.gle.GameEvent;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.net.URL;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as a singleton only by convention: each constructor overwrites the static instance, so
 * getClientContextManager returns whichever object was built last, while clientConnection, path,
 * the bundles and the language are static and are shared by every instance.
 */
public class ClientContextManager {

	//debug
	public static boolean SUPER_DEBUG = false;
	public static boolean CONNECTION_DROP_DEBUG = false;
	public static boolean robotLogin = false;
	public static boolean autoLogin = false;
		
	//singleton instance
	private static ClientContextManager instance = null;
	
	//her bir oyun frameleri burada toplanacak
	private Hashtable nithGameFrames = new Hashtable();

	// ClientContextManager a global olarak erisilen tum degiskenler 
	// burada tanimlanacak.
	private Player myPlayer = null;
	
	/**
	 * Static so that the static writeEvent can reach it; it stays null until start_login runs, and
	 * it is replaced, never reused, on each new login.
	 */
	private static ClientConnection clientConnection = null;

	/**
	 * Default port, returned by getPortNo until setPortNo changes it; it is static and so holds
	 * for the whole process.
	 */
	private static int port_no = 2532;
	
	/**
	 * Set by initLoadingManagers; the constructors leave this field and the next three null until
	 * that method or startNithThemeLoader is called.
	 */
	private ImageLoadingManager imageLoadingMng; 
	private SoundManager soundManager;
	private BrowserControl browserControl;
	private NithThemeLoader themeLoader;	
			
	/**
	 * Set by the second constructor or by setServerIP; start_login passes it to
	 * initServerConnection as the server name.
	 */
	private String serverIP;
	
	/**
	 * The applet's document base, or null outside an applet; isInWeb reports the client as running
	 * on the web exactly when this is non-null, and loadImage resolves relative image names
	 * against it.
	 */
	private static URL path;
			  
	// keys of hashtables are used while removing.

	private boolean soundEnabled = true;
	/**
	 * These flags and the two below are written together by setOptions and are sent to the server
	 * by sendOptions.
	 */
	private boolean acceptInvite = true;
	private boolean acceptChat = true;
	private boolean acceptGeneralChat = true;
	private boolean acceptPrivateChat = true;
	/**
	 * When true, showPrivateChat asks the user before opening a chat from anyone not yet in
	 * authorizedPlayers.
	 */
	private boolean authorization4PrivateChat = false;

	private boolean autoPassNickNameSelection = false;
	private boolean showEnteredLeftMessageInLobby = false;
		
	/**
	 * The panel fields below are registered by the GUI through their setters; clearAll nulls the
	 * table, lobby chat and tab panels, and methods that touch them fail with NullPointerException
	 * until they are set again.
	 */
	private NithTablePanel tablePanel = null;
	private IrcChatPanel lobbyChatPanel = null;
	private IrcPrivateChatPanel swearwordPanel = null;
	private LobbyCenterPanel lobbyCenterPanel = null;
	private NithLabel pingLabel = null;
	private NithIRCTabPanel nithIRCTabPanel = null; 
	/**
	 * Each muted login is stored as both key and value, which lets isInMuteList test with
	 * contains, a search over the values.
	 */
	private Hashtable muteList = new Hashtable();
	private Vector friendsList = new Vector();
	/**
	 * Logins approved for private chat, stored as key and value; showPrivateChat looks them up by
	 * key.
	 */
	private Hashtable authorizedPlayers = new Hashtable();
	
	/**
	 * Players here and in the contest and admin-room maps are keyed by Integer user ID, while
	 * tablesInLobby below is keyed by the decimal string of the table ID, so lookups must use the
	 * matching key type.
	 */
	private Hashtable playersInLobby = new Hashtable();
	private Hashtable tablesInLobby = new Hashtable(); 

	
	private Hashtable playersInContest = new Hashtable();
	
	private Hashtable playersInAdminRoom = new Hashtable();
	
	private Hashtable detailedInfoDialogs = new Hashtable();

	/**
	 * Keyed by the decimal string of each panel's ID; addMessage2AllChatPanels walks this map to
	 * broadcast system messages.
	 */
	private Hashtable chatPanels = new Hashtable();
	
	//Locale Setting for the Client. GLOBAL
	static Locale currentLocale;
	/**
	 * Static, so one locale change affects every window; setCurrentLocale reloads all five
	 * bundles, and getString selects one through the BUNDLE_ constants below.
	 */
	static NithResourceBundle  linkBundle, generalBundle, gameBundle, tournamentBundle, boardBundle;

	public static final int BUNDLE_LINK 	= 1;
	public static final int BUNDLE_GENERAL 	= 2;
	public static final int BUNDLE_GAME 	= 3;
	public static final int BUNDLE_TOURNAMENT = 4;
	public static final int BUNDLE_MESSAGE_BOARD = 5;
	

	/**
	 * Language codes taken by setCurrentLocale; any other value falls back to Turkish there.
	 */
	static public int TURKISH 	= 1;
	static public int ENGLISH 	= 2;
	static public int  GERMAN   = 3; 
	/**
	 * Holds the code of the most recently applied locale; getLanguageStr turns it into a
	 * two-letter language code.
	 */
	static public int language = TURKISH;
	
	/**
	 * Lobby number stored by setLobby and read back by getLobby; nothing else in this class reads
	 * it.
	 */
	private int which_lobby = 0;
	
	LoginPanel loginPanel = null;
	
	//admin yetki seviyesi gosterir (0: admin degil)
	private int adminType = 0; 

	public boolean lobbyChatEnabled = false;
	public boolean bugReportingEnabled = false;

	private NithRootWindow rootestWindow = null;
	
	/**
	 * Chat colour indexes stay at -1 until setChatOptions is called, and sendOptions sends them as
	 * they are.
	 */
	private int chatFgColorIndex = -1;
	private int chatBgColorIndex = -1;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;
		
	/**
	 * Flag stored and returned as is; this class never acts on it.
	 */
	private boolean saveAuthentication = false;
	
	//used for password saving
	private String myRealLogin = "";
	private String myPassword = "";
	private String myMD5HashedPassword = "";
	private String myChallange = "";
	/**
	 * hasPrivateTable treats a table ID above zero in this object as meaning a private table
	 * exists.
	 */
	private PrivateTableProperties privateTableProperties = new PrivateTableProperties();
	

	/**
	 * Starts empty; createUniqueKey does not store its result here, so a caller must pass it to
	 * setUniqueKey.
	 */
	private String uniqueKey = "";

	/**
	 * Checked against the value sent by the server in onMD5OfUpdaterReceivedFromServer, which
	 * compares only when both are 32 characters long.
	 */
	private String MD5OfUpdater = "";
	
	private String bugString = "";
	
	private boolean updateNeeded = false;

	private String gameName;
	/**
	 * Replaced only when no thread exists or the last one is no longer alive, so at most one is
	 * started through startClosingThread at a time.
	 */
	private WindowClosingThread closingThread = null;
	
	/**
	 * Used for every case-insensitive login comparison and for compareStrings, so that Turkish
	 * dotted and dotless i fold the way Turkish does.
	 */
	public static Locale LOCALE_TURKISH = new Locale("tr", "TR");
	
	/**
	 * Admin permission flags; they are public and are only stored here, for other classes to read
	 * and set.
	 */
	public boolean adminPlayerInfoEnabled = false;
	public boolean adminPlayerListenEnabled = false;
	public boolean adminPlayerKickEnabled = false;
	public boolean adminPlayerKickForeverEnabled = false;
	public boolean adminPlayerMuteEnabled = false;
	public boolean adminPlayerUnmuteEnabled = false;
	public boolean adminPlayerChatSessionEnabled = false;

	public boolean adminChatAllEnabled = false;
	public boolean adminChatPlayerEnabled = false;
	public boolean adminChatTableEnabled = false;
	public boolean adminChatLobbyEnabled = false;

	public boolean adminHasRight2SeeInvisibleAdmins = false;
	
	/**
	 * Static slot that GUI code sets through setActiveWindow; this class only stores and returns
	 * it.
	 */
	private static Window activeWindow = null;
	
	public static boolean autoStartRadio = true;	
	
	/**
	 * Registers this object as the global instance before anything else, takes the applet's
	 * document base as path when the root window is an applet and null otherwise, loads the
	 * Turkish bundles and starts with an empty placeholder player until a login supplies the real
	 * one.
	 */
	public ClientContextManager(NithRootWindow rootestWindow, String gameName) {
		
		instance = this; 
		
		this.rootestWindow = rootestWindow;
		if (this.rootestWindow instanceof Applet){
			ClientContextManager.path = ((Applet)this.rootestWindow).getDocumentBase();	
		} else {
			ClientContextManager.path = null;	
		}
		this.gameName = gameName; 
		
		setCurrentLocale(TURKISH);
		
		myPlayer = new Player("", new GameStats());
	}
	
	/**
	 * Must run before playSound or any image loading, since it creates the sound manager and
	 * browser control; outside an applet both get a null applet context.
	 */
	public void initLoadingManagers(){
		imageLoadingMng = new ImageLoadingManager(path, rootestWindow.createImageLoader());
		ImageLoadingManager.startLoadingImages();
		
		if (rootestWindow instanceof Applet){
			soundManager = new SoundManager(((Applet)rootestWindow).getAppletContext(), path);
			browserControl = new BrowserControl(((Applet)rootestWindow).getAppletContext());
		} else {
			soundManager = new SoundManager(null, path);
			browserControl = new BrowserControl(null);
		}
	}
	
	public void startNithThemeLoader(){
		themeLoader = new NithThemeLoader();
	}
	
	/**
	 * Each setCurrentLocale call reloads all bundles, so only the last call, with lang, decides
	 * the final locale; a lang other than ENGLISH or GERMAN ends in Turkish. The path is taken
	 * from ctxPath rather than from the root window.
	 */
	public ClientContextManager(NithRootWindow rootestWindow, String ip, URL ctxPath, DefaultImageLoader gameImageLoader, AppletContext context, int lang) {
		
		instance = this; 
		
		this.rootestWindow = rootestWindow;	
		serverIP 	 = ip;

		setCurrentLocale(TURKISH);
		setCurrentLocale(ENGLISH);
		setCurrentLocale(GERMAN);
		setCurrentLocale(lang);		
		
		ClientContextManager.path = ctxPath; 

		myPlayer = new Player("", new GameStats());
	}
	
	/**
	 * Returns null until a constructor has run.
	 */
	public static ClientContextManager getClientContextManager(){
		return instance;
	}
	
	/**
	 * A live earlier connection is dropped first, so a retried login never leaves two connections
	 * writing; the new connection then goes to the address held in serverIP.
	 */
	public void start_login(Player np, NithEvent ne){

		if (clientConnection != null){
			if (clientConnection.isAlive()){
				clientConnection.dropConnection();
			}
		}

		initServerConnection(serverIP, np,ne);

		
	}
		
	/**
	 * True only when a connection object exists and reports itself both alive and connected.
	 */
	public boolean isClientConnected(){
		if (clientConnection != null){
			if (clientConnection.isAlive() && clientConnection.isConnected()){
				return true; 
			}
		}
		return false;
	}
	
	private void initServerConnection(String serverName , Player np,NithEvent ne){
		initGameLayers(serverName, np,ne);
	}
	
	/**
	 * The player is attached to the new connection before the starter begins, and myPlayer is
	 * replaced right after start() is called, before the login result is known.
	 */
	private void initGameLayers(String serverName, Player np ,NithEvent ne){
		
		clientConnection = new NithClientConnection();
		clientConnection.setNithPlayer(np);

		ClientConnectionStarter ccs = new ClientConnectionStarter(
				this, 
				clientConnection, 
				serverName,ne);
		ccs.start();
		
		myPlayer = np; 
	}
	
	public String getGameName(){
		return gameName;
	}
	
	/**
	 * Sets all eight preference flags at once and, unlike setSound and setInvite, does not notify
	 * the root window or game frames.
	 */
	public void setOptions(
			boolean ac, 
			boolean agc, 
			boolean apc, 
			boolean a4pc,
			boolean acceptInviteOn, 
			boolean soundOn,
			boolean autoPass,
			boolean showLeftJoin)
	{
		acceptChat = ac; 
		acceptGeneralChat = agc;
		acceptPrivateChat = apc;
		authorization4PrivateChat = a4pc;
		acceptInvite = acceptInviteOn;
		soundEnabled = soundOn;
		autoPassNickNameSelection = autoPass;
		showEnteredLeftMessageInLobby = showLeftJoin;
	}
	
	public void setAcceptChat(boolean ac){
		acceptChat = ac;
	}
	
	public boolean isAcceptChat(){
		return acceptChat;
	}

	public void setAcceptGeneralChat(boolean agc){
		acceptGeneralChat = agc;
	}
	
	public boolean isAcceptGeneralChat(){
		return acceptGeneralChat;
	}
	

	public void setAcceptPrivateChat(boolean apc){
		acceptPrivateChat = apc;
	}

	public boolean isAcceptPrivateChat(){
		return acceptPrivateChat; 
	}

	public void setAuthorization4PrivateChat(boolean a4pc){
		authorization4PrivateChat = a4pc;
	}
	
	public boolean isAuthorization4PrivateChat(){
		return authorization4PrivateChat; 
	}
		
	public boolean isAutoPassNickNameSelection() {
		return autoPassNickNameSelection;
	}

	public void setAutoPassNickNameSelection(boolean auto) {
		this.autoPassNickNameSelection = auto;
	}
	
	public boolean isShowEnteredLeftMessageInLobby() {
		return showEnteredLeftMessageInLobby;
	}

	public void setShowEnteredLeftMessageInLobby(boolean showMsgs) {
		this.showEnteredLeftMessageInLobby = showMsgs;
	}
	
	public boolean isSoundOn(){
		return soundEnabled;
	}
	
	/**
	 * Updates the flag and then pushes the new state to the root window and every registered game
	 * frame.
	 */
	public void setSound(boolean s){
		soundEnabled = s;
		onSoundStateChanged();
	}
	
	public boolean isInviteOn(){
		return acceptInvite;
	}
	
	/**
	 * Same pattern as setSound: store first, then notify the root window and each game frame.
	 */
	public void setInvite(boolean i){
		acceptInvite = i;
		onInviteStateChanged();
	}
	
	public void setChatOptions(int bg, int fg, boolean b, boolean i, boolean u){
		chatBgColorIndex = bg;
		chatFgColorIndex = fg; 
		bold = b; 
		italic = i; 
		underline = u; 
	}
	
	/**
	 * Packs the user's preferences into one event: byte 0 holds six general flags, byte 1 two more
	 * flags, byte 2 the bold, italic and underline flags, and bytes 3 and 4 the background and
	 * foreground colour indexes; the flags are packed by Bitwise.booleans2Bits in the order
	 * listed.
	 */
	public void sendOptions(){
		NithEvent ne = new NithEvent(3022);

		byte generalOps = 
			Bitwise.booleans2Bits(
				acceptChat, 
				acceptGeneralChat, 
				acceptPrivateChat, 
				authorization4PrivateChat, 
				acceptInvite, 
				soundEnabled);

		byte chatOps = 
			Bitwise.booleans2Bits(
				bold, 
				italic, 
				underline);
		
		// generalOps2 is built after byte 0 is set but still goes into byte 1; the order of
		// setByte calls does not change the layout.
		ne.setByte(0, generalOps);
		
		byte generalOps2 = 
			Bitwise.booleans2Bits(
				autoPassNickNameSelection, 
				showEnteredLeftMessageInLobby);
		
		ne.setByte(1, generalOps2);
		
		ne.setByte(2, chatOps);
		ne.setByte(3, chatBgColorIndex);
		ne.setByte(4, chatFgColorIndex);

		// Sent through the static connection, so calling this before start_login has created one
		// throws NullPointerException.
		writeEvent(ne);
	}
	
	public int getDefaultChatBgColor(){
		return chatBgColorIndex;	
	}

	public int getDefaultChatFgColor(){
		return chatFgColorIndex;	
	}
	
	public boolean isDefaultChatBold(){
		return bold;	
	}
	
	public boolean isDefaultChatItalic(){
		return italic;	
	}

	public boolean isDefaultChatUnderline(){
		return underline;	
	}
	
	public void setMyPlayer(Player p){
		myPlayer = p;	
	}
	
	public Player getMyPlayer(){
		return myPlayer;
	}
	
	/**
	 * Compares only numeric user IDs; the placeholder player from the constructor keeps whatever
	 * ID Player gives it until a login replaces it.
	 */
	public boolean isMyPlayer(int id){
		if (myPlayer.getUserID() == id){
			return true;
		}
		return false;
	}
	
	public boolean isMyPlayerByLogin(String l){
		return equals2Strings(myPlayer.getLogin(), l);
	}
	
	/**
	 * 2 string ikiside aynimi kontrol eder. turkce locale e gore ayarlanmistir.
	 *
	 * @param s1 - local login.
	 * @param s2 - remote login.
	 * @return boolean
	 */
	public boolean equals2Strings(String s1, String s2){
		// Both strings are lowercased with the Turkish locale, so "I" matches "ı" and "İ" matches
		// "i"; a null argument throws NullPointerException.
		return (s1.toLowerCase(LOCALE_TURKISH)).equals(s2.toLowerCase(LOCALE_TURKISH)); 
	}
	
	public void setLobby(int l){
		which_lobby = l;
	}
	
	public NithRootWindow getRootestWindow() {
		return rootestWindow;
	}

	public void setRootestWindow(NithRootWindow root){
		rootestWindow = root;
	}
	
	/**
	 * Delegates to the root window; the result is used as the owner frame of dialogs shown by this
	 * class.
	 */
	public Frame findRootParentFrame(){
		return rootestWindow.findParentFrame();
	}
	
	public NithRootWindow getGameWindow(){
		return rootestWindow;
	}
		
	public int getLobby(){
		return which_lobby;
	}
	
	
	/**
	 * The maps are replaced, not cleared. A table obtained earlier through getAllPlayersAtLobby
	 * or getAllTablesAtLobby keeps its old contents. adminType is reset only when the tabs are
	 * kept. The mute list, friends list and authorized players survive this call.
	 */
	public void clearAll(boolean clearTabs){
		
		// Closing tabs uses the old tab panel reference, so it has to happen before
		// nithIRCTabPanel is set to null below.
		if (clearTabs){
			//closes all tabs
			closeAllTabs();
		} else {
			adminType = 0;
		}
		tablePanel = null;
		lobbyChatPanel = null;
		nithIRCTabPanel = null;
		
		playersInLobby = new Hashtable();
		playersInContest = new Hashtable();
		playersInAdminRoom = new Hashtable();
		tablesInLobby = new Hashtable();
		detailedInfoDialogs =  new Hashtable();
		chatPanels =  new Hashtable();
		nithGameFrames = new Hashtable();
	}
	
	private void closeAllTabs(){
		if (nithIRCTabPanel != null){
			nithIRCTabPanel.clearAllTab();			
		}
	}
	
	public void setLoginPanel(LoginPanel lp){
		loginPanel = lp;  
	}
	
	public LoginPanel getLoginPanel(){
		return loginPanel; 
	}
		
	public void setTablePanel(NithTablePanel tablePanel) {
		this.tablePanel = tablePanel;
	}

	public NithTablePanel getTablePanel() {
		return tablePanel;
	}	
	
	public void setLobbyChatPanel(IrcChatPanel chatPanel) {
		lobbyChatPanel = chatPanel;
	}

	public IrcChatPanel getLobbyChatPanel() {
		return lobbyChatPanel;
	}
	
	public void setSwearwordPanel(IrcPrivateChatPanel swearwordPanel) {
		this.swearwordPanel = swearwordPanel;
	}

	public IrcPrivateChatPanel getSwearwordPanel() {
		return swearwordPanel;
	}
	
	public void setLobbyCenterPanel(LobbyCenterPanel lobbyCenterPanel) {
		this.lobbyCenterPanel = lobbyCenterPanel;
	}

	public LobbyCenterPanel getLobbyCenterPanel() {
		return lobbyCenterPanel;
	}
	
	public void setIRCTabPanel(NithIRCTabPanel tabPanel) {
		nithIRCTabPanel = tabPanel;
	}

	public NithIRCTabPanel getIRCTabPanel() {
		return nithIRCTabPanel;
	}
	
	public void setPingLabel(NithLabel pingLabel) {
		this.pingLabel = pingLabel;
	}

	public NithLabel getPingLabel() {
		return pingLabel;
	}
	
	public int getAdminType(){
		return adminType;
	}

	public void setAdminType(int admin){
		adminType = admin; 
	}
	
	/**
	 * Any positive admin type counts as admin; zero is the value clearAll restores when the tabs
	 * are kept.
	 */
	public boolean isAdmin(){
		if (adminType > 0){
			return true;
		}
		return false;	
	}
	
	/**
	 * Adding a player whose user ID is already present replaces the stored object and still asks
	 * the tab panel to add the player; requires setIRCTabPanel since the last clearAll.
	 */
	public void addPlayer2Lobby(Player p, boolean sortList){
		synchronized(playersInLobby){
			playersInLobby.put(new Integer(p.getUserID()), p);
			// The panel update runs while the map's lock is held, so map and tabs change as one
			// step for other callers that lock playersInLobby.
			nithIRCTabPanel.addPlayer2Tabs(p, sortList);
		}
	}
	
	/**
	 * Returns the live map, not a copy; callers that iterate it should synchronize on it as the
	 * methods here do.
	 */
	public Hashtable getAllPlayersAtLobby(){
		return playersInLobby;	
	}
	
	/**
	 * Linear scan with an exact, case-sensitive match, unlike isMyPlayerByLogin; returns the first
	 * match in the Hashtable's enumeration order, or null.
	 */
	public Player getPlayerFromLobbyByLogin(String login){
		synchronized(playersInLobby){
			Enumeration enumeration = playersInLobby.elements();
			while (enumeration.hasMoreElements()) {
				Player p = (Player)enumeration.nextElement();
				if (p.getLogin().equals(login)){
					return p;
				}
			}
			return null;
		}
	}
	
	//UserId ye gore lobidi hastable dan playeri dondurur.
	public Player getPlayerFromLobbyByUserID(int userID){
		// Returns null when no player with that ID is in the lobby.
		synchronized(playersInLobby){
			return (Player)playersInLobby.get(new Integer(userID));
		}
	}
		
	/**
	 * The tab panel is updated only when a player was actually removed, so removing an unknown ID
	 * is a no-op that returns null.
	 */
	public Player removePlayerFromLobbyByUserID(int userID){
		synchronized(playersInLobby){
			Player p = (Player)playersInLobby.remove(new Integer(userID));
			if (p != null){
				nithIRCTabPanel.removePlayerFromTabs(p.getLogin());
			}
			return p;	
		}
	}
	
	/**
	 * A table whose ID is already present is kept and the new object is ignored; callers that need
	 * to replace it must remove it first.
	 */
	public void addTable2Lobby(Table t){
		if (getTableFromLobby(t.getTableID()) == null){
			synchronized(tablesInLobby){
				tablesInLobby.put(Integer.toString(t.getTableID()), t);
			}
		}
	}
	
	/**
	 * Returns the live map; replacing it through clearAll does not affect references already
	 * handed out.
	 */
	public Hashtable getAllTablesAtLobby(){
		return tablesInLobby;	
	}
	
	public Table getTableFromLobby(int tableID){
		synchronized(tablesInLobby){
			return (Table)tablesInLobby.get(Integer.toString(tableID));
		}
	}

	/**
	 * Requires setLobbyCenterPanel to have been called, since the knowledge contest panel is
	 * reached through it.
	 */
	public void addPlayer2Contest(Player p, boolean sortList){
		synchronized(playersInContest){
			playersInContest.put(new Integer(p.getUserID()), p);
			lobbyCenterPanel.getKnowledgeContestPanel().addContestPlayer(p, sortList);
		}
	}
	
	/**
	 * Removes the player from the map and, only if one was present, from the contest panel by
	 * login.
	 */
	public Player removePlayerFromContestByUserID(int userID){
		synchronized(playersInContest){
			Player p = (Player)playersInContest.remove(new Integer(userID));
			if (p != null){
				lobbyCenterPanel.getKnowledgeContestPanel().removeContestPlayer(p.getLogin());
			}
			return p;
		}
	}
	
	/**
	 * Clears the map and the panel list together under the map's lock.
	 */
	public void clearAllPlayerFromContest(){
		synchronized(playersInContest){
			playersInContest.clear();
			lobbyCenterPanel.getKnowledgeContestPanel().clearAllContestPlayers();
		}
	}
	
	public Player getPlayerFromContestByUserID(int userID){
		synchronized(playersInContest){
			return (Player)playersInContest.get(new Integer(userID));
		}
	}

	/**
	 * Same pattern as the contest methods, but mirrored into the admin room panel.
	 */
	public void addPlayer2AdminRoom(Player p, boolean sortList){
		synchronized(playersInAdminRoom){
			playersInAdminRoom.put(new Integer(p.getUserID()), p);
			lobbyCenterPanel.getAdminRoomPanel().addAdminPlayer(p, sortList);
		}
	}
	
	public Player removePlayerFromAdminRoomByUserID(int userID){
		synchronized(playersInAdminRoom){
			Player p = (Player)playersInAdminRoom.remove(new Integer(userID));
			if (p != null){
				lobbyCenterPanel.getAdminRoomPanel().removeAdminPlayer(p.getLogin());
			}
			return p;
		}
	}
	
	public Player getPlayerFromAdminRoomByUserID(int userID){
		synchronized(playersInAdminRoom){
			return (Player)playersInAdminRoom.get(new Integer(userID));
		}
	}	

	/**
	 * Runs entirely under the tablesInLobby lock, including sending the event or showing the
	 * warning dialog.
	 */
	public void onPlayNowButtonPressed(){
		// a free seat at a playing table is preferred over one at a waiting table

		Vector joinablePlayingTables = new Vector(); 
		// Each entry is a two-element array holding a table ID and a free seat index.
		Vector joinableWaitingTables = new Vector();
			
		synchronized(tablesInLobby){
			Enumeration e = tablesInLobby.elements();
			while (e.hasMoreElements()) {
				Table t = (Table)e.nextElement();
				
				// Hidden tables are skipped, and so are tables whose options refuse this player's
				// login and current rate.
				if (!t.getTableOptions().isHiding()){
					if (t.getTableOptions().canPlayerJoin(
							myPlayer.getLogin(), 
							myPlayer.getGameStats().getCurrentGameRate(), 
							true))
					{
						// Only the first empty seat of each table is recorded, so every table
						// contributes at most one entry; a full table contributes none.
						for (int i = 0; i < t.getMaximumNumberOfPlayers(); i++){	
							if (t.getPlayerAt(i) == null){
								
								int idAndSeat[] = {t.getTableID(), i}; 
								
								// Tables of type 2 go to the first list, all other types to the
								// second.
								if (t.getType() == 2){
									joinablePlayingTables.addElement(idAndSeat);
									break;
								}
								joinableWaitingTables.addElement(idAndSeat);
								break;
							}
						}
					}
				}
			}

			// Stays null when neither list has an entry, which leads to the warning branch.
			Vector joinableTables = null; 
			
			if (!joinablePlayingTables.isEmpty()){
				joinableTables = joinablePlayingTables;
			} else if (!joinableWaitingTables.isEmpty()){
				joinableTables = joinableWaitingTables;
			}

			if (joinableTables != null && !joinableTables.isEmpty()){
				// Math.random is below 1, so the index lies in 0 to size-1; with 3 candidates, a
				// random value of 0.7 gives index 2.
				int randomIndex = (int)(Math.random() * joinableTables.size()); 
				int [] idAndSeat = (int [])joinableTables.elementAt(randomIndex);  

				// The chosen table ID goes in int slot 0 and the seat index in byte slot 0.
				NithEvent ne = new NithEvent(3102);
				ne.setInt(0, idAndSeat[0]); 
				ne.setByte(0, idAndSeat[1]); 
				writeEvent(ne);
			} else {
				// Reached when no visible table accepts this player or every accepting table is
				// full.
				String warningMessage = getString("lobby.button.play_now.unavailable", BUNDLE_GENERAL);
				MessageDialog messageDialog = new MessageDialog(findRootParentFrame(), warningMessage);
				messageDialog.show();
			}

		}
	}

	/**
	 * Removing an ID that is not present does nothing.
	 */
	public void removeTableFromLobby(int tableID){
		synchronized(tablesInLobby){
			tablesInLobby.remove(Integer.toString(tableID));
		}
	}
	
	/**
	 * Static gateway for all outgoing events; it reads the static connection directly, so it
	 * throws NullPointerException if called before start_login.
	 */
	public static boolean writeEvent(GameEvent e){
		return clientConnection.writeEvent(e);
	}
	
	public ConnectionLayer getConnectionLayer(){
		return clientConnection;
	}
	
	public static URL getPath(){
		return path;
	}

	/**
	 * Muting stores the login as key and value and repaints the selected tab so its existing lines
	 * are redrawn at once; requires the tab panel to be set.
	 */
	public void mutePlayer(String login){
		muteList.put(login, login);
		NithIRCTabPanelItem selectedTab = nithIRCTabPanel.getSelectedIrcTabPanel();	
		if (selectedTab != null){
			selectedTab.repaint();
		}
	}

	public void unmutePlayer(String login){
		muteList.remove(login);
		NithIRCTabPanelItem selectedTab = nithIRCTabPanel.getSelectedIrcTabPanel();	
		if (selectedTab != null){
			selectedTab.repaint();
		}
	}
	
	/**
	 * Hashtable.contains searches values; it matches here because mutePlayer stores each login as
	 * its own value.
	 */
	public boolean isInMuteList(String login){
		return muteList.contains(login);	
	}

	public Hashtable getMuteList(){
		return muteList;	
	}
	
	public Vector getFriendsList(){
		return friendsList;
	}
	
	
	/**
	 * Any code other than ENGLISH or GERMAN selects Turkish. Each bundle is loaded in its own try
	 * block, so a bundle that fails to load keeps its previous value while the others still
	 * change.
	 */
	public void setCurrentLocale (int i){
		if (i == ENGLISH){
			currentLocale = new Locale("en", "US");
			language = ENGLISH;
		} else if (i == GERMAN){
			currentLocale = new Locale("de", "DE");
			language = GERMAN;
		} else {
			currentLocale = new Locale("tr", "TR");
			language = TURKISH;
		}
		
		try{			
			linkBundle  = NithResourceBundle.getBundle("/client/i18n/LinkBundle", currentLocale);
		}catch (Exception e) {
	    }

		try{			
			generalBundle  = NithResourceBundle.getBundle("/client/i18n/MessageBundle", currentLocale);
		}catch (Exception e) {
	    }

		try{			
			gameBundle  = NithResourceBundle.getBundle("/client/i18n/GameBundle", currentLocale);
		}catch (Exception e) {
	    }

		try{			
			tournamentBundle  = NithResourceBundle.getBundle("/client/i18n/TournamentBundle", currentLocale);
		}catch (Exception e) {
	    }

		try{			
			boardBundle  = NithResourceBundle.getBundle("/client/i18n/BoardBundle", currentLocale);
		}catch (Exception e) {
	    }
	}

	
	/**
	 * Fills the bundle pattern with MessageFormat; a formatting error is not thrown but returned
	 * as the exception's text.
	 */
	public static String formatString (String keyString, int bundleType, Object [] arguments){
		try{
			return MessageFormat.format(getString(keyString, bundleType), arguments);
		} catch (Exception ex) {
			return ex.toString();
		}
	}

	
	/**
	 * An unknown bundle type returns an error text that contains the key, so the method never
	 * returns null.
	 */
	public static String getString (String keyString, int bundleType){

		if (bundleType == BUNDLE_LINK){
			return ClientContextManager.getStringFromBundle(linkBundle, keyString);
		} else if (bundleType == BUNDLE_GENERAL){
			return ClientContextManager.getStringFromBundle(generalBundle, keyString);			
		} else if (bundleType == BUNDLE_GAME){
			return ClientContextManager.getStringFromBundle(gameBundle, keyString);			
		} else if (bundleType == BUNDLE_TOURNAMENT){
			return ClientContextManager.getStringFromBundle(tournamentBundle, keyString);			
		} else if (bundleType == BUNDLE_MESSAGE_BOARD){
			return ClientContextManager.getStringFromBundle(boardBundle, keyString);			
		} else {
			// Same error text as getStringFromBundle uses, so a caller cannot tell a bad bundle
			// type from a missing key.
			return new StringBuffer("Error @ NithResourceBundle: ").append(keyString).toString();
		}
	}

	/**
	 * A null bundle, a missing key or a null value all end in the catch block, which logs the key
	 * and returns an error text instead of null.
	 */
	private static String getStringFromBundle (NithResourceBundle bundle, String keyString){
		// Starts empty but is always overwritten or the method returns from the catch block first.
		String s = ""; 		
		try {
			s	= bundle.getString(keyString);
			if (s == null){
				throw new Exception("Resource not found in ResourceBundle");
			}

		} catch (Exception e) {
			System.out.println(new StringBuffer(" Error @ NithResourceBundle.getString. key:").append(keyString).toString());
			return new StringBuffer("Error @ NithResourceBundle: ").append(keyString).toString();
		}
	
		// map Latin-1 look-alikes to the Turkish characters
		s = s.replace('\u00fe', '\u015f');
		// The replacements run after the lookup succeeds, so error texts are returned unchanged.
		s = s.replace('\u00de', '\u015e');
		s = s.replace('\u00f0', '\u011f');
		s = s.replace('\u00d0', '\u011e');
		s = s.replace('\u00fd', '\u0131');
		s = s.replace('\u00dd', '\u0130');
		

		return s;
	}	

	public static int getLanguage(){
		return language;
	}
	
	
	/**
	 * Turkish is the fallback for any language value other than ENGLISH or GERMAN, matching
	 * setCurrentLocale.
	 */
	public static String getLanguageStr(){
		
		if (language == ENGLISH){
			return "en";			
		} else if (language == GERMAN){
			return "de";			
		} else {
			return "tr";
		}
	}


	public void closeClient(){
	}
	
	/**
	 * Does nothing while no login panel is registered; when enableAll is true it also enables the
	 * panel's controls.
	 */
	public void setLoginPanelMessage(String s, boolean enableAll){
		if (loginPanel != null){
			loginPanel.setMessage(s);
			if (enableAll){
				loginPanel.enableAll();
			}
		}
	}	
	
	/**
	 * Only acts when the component's nearest Window is a NithRootWindow; components in other
	 * windows or in none are ignored.
	 */
	public static void setChatTextField(Component component, NithTextField text_field){
		Window window = getWindow(component);
		if ( (window != null) && (window instanceof NithRootWindow) ){
			((NithRootWindow)window).setChatTextField(text_field);
		}
	}

	public static void setChatTextFieldDirectly(NithRootWindow window, NithTextField text_field){
			window.setChatTextField(text_field);
	}
	
	/**
	 * A NithRootWindow focuses its own text field, a Dialog is simply asked for focus, and any
	 * other window is left alone.
	 */
	public static void setRequestFocusOnTextField(Component component){
		Window window = getWindow(component);
		if ( (window != null) && (window instanceof NithRootWindow) ){
			((NithRootWindow)window).setRequestFocusOnTextField();
		} else if ( (window != null) && (window instanceof Dialog) ){
			window.requestFocus();
		}
	}
	
	/**
	 * Only sets the title when the enclosing window is a Frame.
	 */
	public static void setFrameTitle(Component component, String title){
		Window window = getWindow(component);
		if ( (window != null) && (window instanceof Frame) ){
			((Frame)window).setTitle(title);
		}
	}	

	
	/**
	 * A NithDialog is mapped to its parent, which must be a Frame; otherwise the window itself
	 * must be a Frame, or the cast throws ClassCastException. A component with no window yields a
	 * null frame.
	 */
	public void showDetailedInfoDialog(Component c, Player p){
	
		Frame f =  null; 
		Window w = getWindow(c);
		if (w instanceof NithDialog){
			f = (Frame)w.getParent(); 
		} else {
			f = (Frame)w; 
		}
		rootestWindow.showDetailedInfoDialog(f, p);
	}
	
	/**
	 * Walks up the parent chain one level per call; the component itself is returned if it is a
	 * Window, and null if the chain ends without one.
	 */
	public static Window getWindow(Component component){
		if(component == null) {
			return null;
		}
		if(component instanceof Window){
			return (Window)component;
		}
		return getWindow(component.getParent());
	}
	
	public static int getPortNo(){
		return port_no;
	}
	
	public static void setPortNo(int port){
		port_no = port;
	}

	/**
	 * True exactly when path is non-null, which the first constructor sets only for an applet root
	 * window.
	 */
	public static boolean isInWeb(){
		if (path == null){
			return false; 
		}
		return true; 
	}

	public static boolean isInExe(){
		return !isInWeb();
	}
	
	/**
	 * Plays nothing while sound is off; when on, soundManager must already exist from
	 * initLoadingManagers.
	 */
	public void playSound(int i){
		if (soundEnabled){
			soundManager.playSound(i);
		}
	}
	
	
	/**
	 * On the web the name is resolved relative to path, otherwise it is taken as a local file
	 * name; a malformed URL or any other failure is printed and gives null.
	 */
	public Image loadImage(Component comp, String imageUrl){
		Image img = null;
		try {
			if (ClientContextManager.isInWeb()){
				img = comp.getToolkit().getImage(new URL(getPath(), imageUrl));
			} else {
				img = comp.getToolkit().getImage(imageUrl);
			}
		} catch (Exception mue){	
			img = null;
			System.out.println(mue);
		}
		return img;
	}
		
	/**
	 * Both the global chat switch and the general chat switch must be on.
	 */
	public boolean isChatAllAllowed(){
		if (acceptChat && acceptGeneralChat){
			return true; 
		}
		return false;
	}
	
	/**
	 * A null sender marks a system message, which is shown without a sender name; requires the
	 * lobby chat panel to be set.
	 */
	public void addLobbyChat(String from, String message, byte bg, byte fg, boolean b, boolean i, boolean u, boolean smileyEnabled){
		if (from != null){
			lobbyChatPanel.getChatPanel().addChat(from, message, bg, fg, b, i, u, smileyEnabled);
		} else {
			lobbyChatPanel.getChatPanel().addSystemMessage(message, false, bg, fg, b, i, u);
		}
	}
		
	//lobby , private chat, table chat. 
	public void addMessage2AllChatPanels(String message){
		// Sends the message to every registered chat panel as a system line, holding the map lock
		// so panels added or removed at the same time cannot disturb the walk.
		synchronized(chatPanels){
			Enumeration e = chatPanels.elements();
			while (e.hasMoreElements()) {
				ChatPanel cp = (ChatPanel)e.nextElement();
				cp.addSystemMessage(message);
			}
		}	
	}
		
	/**
	 * Opens a chat with this player in an active tab with no message, colours -1 and no styling;
	 * it skips the authorization check used by showPrivateChat.
	 */
	public void startPrivateChat(String to){
		showPrivateChatDirect(true, to, null, (byte) -1, (byte) -1, false, false, false, false);
	}

	public void startPrivateChat(String to, String message, boolean smileyEnabled){
		showPrivateChatDirect(true, to, message, (byte) -1, (byte) -1, false, false, false, smileyEnabled);
	}

	/**
	 * Entry point for incoming chats: when authorization is on and the sender is not yet approved,
	 * a dialog is shown instead of the tab; otherwise the chat opens in an inactive tab.
	 */
	public void showPrivateChat(String to, String message, byte bg, byte fg, boolean b, boolean i, boolean u, boolean smileyEnabled){
		if (authorization4PrivateChat && authorizedPlayers.get(to) == null){
			new PrivateChatAuthorizationDialog(rootestWindow.findParentFrame(), to, message, bg, fg, b, i, u, smileyEnabled).show();
		} else {
			showPrivateChatDirect(false, to, message, bg, fg, b, i, u, smileyEnabled);
		}
	}
	
	/**
	 * Plays sound 1 before opening or updating the tab, so every private chat shown through here
	 * is announced; the message is never flagged as a system message.
	 */
	public void showPrivateChatDirect(
		boolean  activeFrame, 
		String to, 
		String message, 
		byte bg, 
		byte fg, 
		boolean b, 
		boolean i, 
		boolean u, 
		boolean smileyEnabled)
	{

		playSound(1);

		nithIRCTabPanel.showIrcPrivateChatTab(activeFrame, to, message, false, bg, fg, b, i, u, smileyEnabled);
	}
	
	/**
	 * Like the overload above but lets the caller mark the text as a system message; the tab
	 * always opens inactive.
	 */
	public void showPrivateChatDirect(String to, String message, boolean systemMsg, byte bg, byte fg, boolean b, boolean i, boolean u, boolean smileyEnabled){
		playSound(1);

		nithIRCTabPanel.showIrcPrivateChatTab(false, to, message, systemMsg, bg, fg, b, i, u, smileyEnabled);
	}
	
	/**
	 * Takes a separate tab title and sender, so a tab can be titled differently from who wrote the
	 * line.
	 */
	public void showPrivateChatDirect(String title, String sender, String message, boolean systemMsg, byte bg, byte fg, boolean b, boolean i, boolean u, boolean smileyEnabled){
		playSound(1);

		nithIRCTabPanel.showIrcPrivateChatTab(false, title, sender, message, systemMsg, bg, fg, b, i, u, smileyEnabled);
	}

	public static void setActiveWindow(Window w){
		activeWindow = w; 
	}
	
	public static Window getActiveWindow(){
		return activeWindow;
	}

	/**
	 * Codes 1 to 5 select a localized reason; any other code leaves the reason empty, so only the
	 * "reason:" label is shown.
	 */
	public void showPrivateChatResponse(int r, String to){
		playSound(1);
		String reason = ""; 
		if (r == 1){
			reason = ClientContextManager.getString("chat.private.denied_r1", BUNDLE_GENERAL);			
		} else if (r == 2){
			reason = ClientContextManager.getString("chat.private.denied_r2", BUNDLE_GENERAL);			
		} else if (r == 3){
			reason = ClientContextManager.getString("chat.private.denied_r3", BUNDLE_GENERAL);			
		} else if (r == 4){
			reason = ClientContextManager.getString("chat.private.denied_r4", BUNDLE_GENERAL);			
		} else if (r == 5){
			reason = ClientContextManager.getString("chat.private.denied_r5", BUNDLE_GENERAL);			
		}
		// Shown as a bold system message in an inactive tab with default colours.
		nithIRCTabPanel.showIrcPrivateChatTab(false, to, ClientContextManager.getString("general.reason", BUNDLE_GENERAL) + ": " + reason, true, (byte) -1, (byte) -1, true, false, false, false);
	}
	
	/**
	 * Approvals last for the rest of the process; clearAll does not remove them.
	 */
	public void add2AuthorizationPlayers(String login){
		authorizedPlayers.put(login, login);
	}

	public void clearAllPrivateChat(){
		nithIRCTabPanel.clearAllTab();	
	}
	
	/**
	 * Dialogs are keyed by the decimal string of their ID; adding a second dialog with the same ID
	 * replaces the first.
	 */
	public void addDetailedInfoDialog(DetailedInfoDialog detailedInfoDialog){
		String key = Integer.toString(detailedInfoDialog.getDialogID());
		detailedInfoDialogs.put(key, detailedInfoDialog);
	}
	
	public DetailedInfoDialog getDetailedInfoDialog(int dialogID){
		return (DetailedInfoDialog)detailedInfoDialogs.get(Integer.toString(dialogID));
	}

	public void removeDetailedInfoDialog(int dialogID){
		detailedInfoDialogs.remove(Integer.toString(dialogID));
	}

	/**
	 * Same keying as the dialog map; a panel is included in addMessage2AllChatPanels broadcasts
	 * only while it is registered here.
	 */
	public void addChatPanel(ChatPanel chatPanel){
		String key = Integer.toString(chatPanel.getChatPanelID());
		chatPanels.put(key, chatPanel);
	}

	public ChatPanel getChatPanel(int chatPanelID){
		return (ChatPanel)chatPanels.get(Integer.toString(chatPanelID));
	}

	public void removeChatPanel(int chatPanelID){
		chatPanels.remove(Integer.toString(chatPanelID));
	}

	/**
	 * Requires the lobby chat panel to be set.
	 */
	public NithListPanel getPlayerInLobbyList(){
		return lobbyChatPanel.getPlayerInLobbyList();
	}
	
	/**
	 * Accepts 3 to 20 characters inclusive. Each failure shows its own warning, modal or not as
	 * asked, and returns false; for example "ab" shows the "not less than" message with 3, and the
	 * first disallowed character stops the scan.
	 */
	public boolean checkNickNameSpelling(String nickName, Frame frame, boolean modal){
		if (nickName.length() < 3 | nickName.length () > 20){
			if (nickName.length() < 3){
				Object [] arguments = {new Integer(3)};
				String warningMessage = formatString("nickname.error.not_less_than", BUNDLE_GENERAL, arguments);
				MessageDialog messageDialog = new MessageDialog(frame, warningMessage); 
				messageDialog.setModal(modal);  
				messageDialog.show();
			} else {
				Object [] arguments = {new Integer(20)};
				String warningMessage = formatString("nickname.error.not_more_than", BUNDLE_GENERAL, arguments);
				MessageDialog messageDialog = new MessageDialog(frame, warningMessage); 
				messageDialog.setModal(modal);  
				messageDialog.show();
			}	
			return false;
		}
		// Characters are checked in order and only the first disallowed one is reported.
		for (int i = 0; i < nickName.length(); i++){
			if (!isAllowedChar(nickName.charAt(i))){
				Object [] arguments = {String.valueOf(nickName.charAt(i))};
				String warningMessage = formatString("nickname.error.illegal_character", BUNDLE_GENERAL, arguments);
				MessageDialog messageDialog = new MessageDialog(frame, warningMessage); 
				messageDialog.setModal(modal);  
				messageDialog.show();
				return false; 
			}
		}
		return true; 
	}	
	
	/**
	 * 'x' and 'X' are refused before the ASCII letter range is tested, so they fail even though
	 * they are letters; space, ASCII digits and letters and the listed Turkish and German letters
	 * pass, everything else fails.
	 */
	private boolean isAllowedChar(char c){
		if (c == 'x' || c == 'X'){
			return false;
		}
		if (c == ' '){
			return true; 
		}
		if ( (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')){
			return true;
		}		
		if (c == 'ş' || c == 'Ş'){
			return true;
		}
		if (c == 'ç' || c == 'Ç'){
			return true;
		}
		if (c == 'ö' || c == 'Ö'){
			return true;
		}
		if (c == 'ı' || c == 'İ'){
			return true;
		}
		if (c == 'ğ' || c == 'Ğ'){
			return true;
		}
		if (c == 'ü' || c == 'Ü'){
			return true;
		}
		if (c == 'Ä' || c == 'ä'){
			return true;
		}
		if (c == 'ß'){
			return true;
		}
		return false;
	}

	/**
	 * Frames are keyed by Integer table ID; a second frame for the same table replaces the first.
	 */
	public void add2NithGameFrames(int tableID, NithGameFrame gameFrame){
		Integer key = new Integer(tableID);
		nithGameFrames.put(key, gameFrame);	
	}
	
	public void removeFromNithGameFrames(int tableID){
		Integer key = new Integer(tableID);
		nithGameFrames.remove(key);
	}
	
	public NithGameFrame getNithGameFrames(int tableID){
		Integer key = new Integer(tableID);
		return (NithGameFrame)nithGameFrames.get(key);
	}
	
	/**
	 * The root window is told first, then every open game frame, so all windows show the same
	 * invite state.
	 */
	public void onInviteStateChanged(){
		rootestWindow.onInviteStateChanged(acceptInvite);
		
		// Iterates without synchronizing on the map, unlike the player maps.
		Enumeration e = nithGameFrames.elements();
		while (e.hasMoreElements()) {
			NithGameFrame gameFrame = (NithGameFrame)e.nextElement();
			gameFrame.onInviteStateChanged(acceptInvite);
		}		
	}
	
	/**
	 * Mirrors onInviteStateChanged for the sound flag.
	 */
	public void onSoundStateChanged(){
		rootestWindow.onSoundStateChanged(soundEnabled);
		
		Enumeration e = nithGameFrames.elements();
		
		while (e.hasMoreElements()) {
			NithGameFrame gameFrame = (NithGameFrame)e.nextElement();
			gameFrame.onSoundStateChanged(soundEnabled);
		}		
	}
	
	public boolean isSaveAuthentication() {
		return saveAuthentication;
	}

	public void setSaveAuthentication(boolean save) {
		this.saveAuthentication = save;
	}

	public String getMyPassword() {
		return myPassword;
	}
	
	public void setMyPassword(String pass){
		myPassword = pass;
	}

	public String getMyRealLogin() {
		return myRealLogin;
	}
	
	public void setMyRealLogin(String real){
		myRealLogin = real;
	}
	
	public String getMyMD5HashedPassword() {
		return myMD5HashedPassword;
	}

	public void setMyMD5HashedPassword(String md5Pass){
		myMD5HashedPassword = md5Pass;
	}
	
	public String getMyChallange() {
		return myChallange;
	}
	
	public void setMyChallange(String chal){
		myChallange = chal;
	}
	
	/**
	 * Private table IDs above zero count; zero or a negative ID means none.
	 */
	public boolean hasPrivateTable(){
		if (privateTableProperties.getTableID() > 0){
			return true;
		}
		return false;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String ip) {
		this.serverIP = ip;
	}
	
	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	/**
	 * Builds a string of the current time in milliseconds followed by 32 characters drawn from the
	 * 62 letters and digits, then returns its MD5 hash lowercased; the result is not stored.
	 */
	public String createUniqueKey(){
		String stringSpace = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		String randomKey = Long.toString(System.currentTimeMillis());
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 32; i++){
			int randomCharIndex = random.nextInt(stringSpace.length()); 
			char singleChar = stringSpace.charAt(randomCharIndex);
			randomKey +=  singleChar;
		}
		return (MD5Hash.hash(randomKey)).toLowerCase();		
	}

	public String getMD5OfUpdater() {
		return MD5OfUpdater;
	}

	public void setMD5OfUpdater(String MD5OfUpdater) {
		this.MD5OfUpdater = MD5OfUpdater;
	}
	
	/**
	 * Acts only when both the stored and the received values are exactly 32 characters and differ
	 * ignoring case; then the root window is told the client version has expired. Any other
	 * combination, including a null stored value, does nothing.
	 */
	public void onMD5OfUpdaterReceivedFromServer(String receivedMD5OfUpdater){
		if (receivedMD5OfUpdater != null && receivedMD5OfUpdater.length() == 32){
			if (MD5OfUpdater != null){
				if (MD5OfUpdater.length() == 32){
					boolean sameUpdater = MD5OfUpdater.equalsIgnoreCase(receivedMD5OfUpdater);
					if (!sameUpdater){
						rootestWindow.onClientVersionExpired();
					}
				}				
			}
		}
	}

	public boolean isUpdateNeeded(){
		return updateNeeded;
	}

	public void setUpdateNeeded(boolean updateNeeded){
		this.updateNeeded = updateNeeded;
	}
	
	public String getBugString() {
		return bugString;
	}

	public void setBugString(String bugString) {
		this.bugString = bugString;
	}
	
	public NithThemeLoader getThemeLoader() {
		return themeLoader;
	}

	public PrivateTableProperties getPrivateTableProperties(){
		return privateTableProperties; 
	}

	/**
	 * Starts a new watcher only if none exists or the last one is no longer alive, so repeated
	 * calls do not stack threads.
	 */
	public void startClosingThread(){
		if (closingThread == null || (closingThread != null && !closingThread.isAlive())){
			closingThread = new WindowClosingThread(this);
			closingThread.startLooking();
		}
	}
		
	/**
	 * Stops the watcher only if it is still alive, and drops the reference in every case so the
	 * next start creates a fresh one.
	 */
	public void stopClosingThread(){
		if (closingThread != null){
			if (closingThread.isAlive()){
				closingThread.stopLooking();
			}
		} 
		closingThread = null;
	}

	/**
	 * Returns {years, months, days, hours, minutes, seconds} by subtracting the start's fields
	 * from the end calendar in the default time zone, letting Calendar.add borrow across fields.
	 * Example: start 10:20:30 and end 12:25:40 on the same 5 January give seconds 40-30+1=11,
	 * minutes 25-20+1=6, hours 12-10+1=3, day 5-5+1=1 and month 0; after the three -1 steps the
	 * result is {0,0,0,2,5,10}.
	 */
	public int [] calculateTimeDifference(long time1, long time2){
				
		GregorianCalendar startCalendar = new GregorianCalendar(); 				
		startCalendar.setTime(new Date(time1));
		GregorianCalendar endCalendar = new GregorianCalendar(); 
		endCalendar.setTime(new Date(time2));

		// These +1 offsets are taken back by the -1 steps below for seconds, minutes and hours;
		// the day offset is taken back by the -1 when the day is read.
		endCalendar.add(Calendar.SECOND, -startCalendar.get(Calendar.SECOND) + 1);
		endCalendar.add(Calendar.MINUTE, -startCalendar.get(Calendar.MINUTE) + 1);
		endCalendar.add(Calendar.HOUR_OF_DAY, -startCalendar.get(Calendar.HOUR_OF_DAY) + 1);
		endCalendar.add(Calendar.DAY_OF_MONTH, -startCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		// No +1 is needed here because MONTH starts at 0. After this step, endCalendar's month is the
		// month difference.
		endCalendar.add(Calendar.MONTH, -startCalendar.get(Calendar.MONTH));
		
		// Undoes the +1 added to seconds, minutes and hours; since these are Calendar.add calls,
		// an underflow borrows from the next larger field.
		endCalendar.add(Calendar.SECOND, -1);
		endCalendar.add(Calendar.MINUTE, -1);
		endCalendar.add(Calendar.HOUR_OF_DAY, -1);
		int seconds = endCalendar.get(Calendar.SECOND);
		int minutes = endCalendar.get(Calendar.MINUTE);
		int hours	= endCalendar.get(Calendar.HOUR_OF_DAY);
		// The day of month counts from 1, so 1 means zero whole days.
		int days	= endCalendar.get(Calendar.DAY_OF_MONTH) - 1;
		int months	= endCalendar.get(Calendar.MONTH);
		// Years come from comparing the year fields, with any borrow from the month step already
		// applied to the end calendar.
		int years	= endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);

		int [] timeDifference = {years, months, days, hours, minutes, seconds};
		
		return timeDifference;
	}

	/**
	 * Expects the six-element array from calculateTimeDifference. Years to hours appear only when
	 * positive; without seconds a zero minute count is raised to 1, and this change is written
	 * back into the caller's array. For example {0,0,0,2,0,10} without seconds gives "2 hour 1
	 * minute" in the current bundle's words.
	 */
	public String timeArray2String(int [] timeDifference, boolean includeSecond){
		String timeString = "";
		if (timeDifference[0] > 0){
			timeString = timeString + Integer.toString(timeDifference[0]) + " " + getString("general.year", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		if (timeDifference[1] > 0){
			timeString = timeString + Integer.toString(timeDifference[1]) + " " + getString("general.month", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		if (timeDifference[2] > 0){
			timeString = timeString + Integer.toString(timeDifference[2]) + " " + getString("general.day", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		if (timeDifference[3] > 0){
			timeString = timeString + Integer.toString(timeDifference[3]) + " " + getString("general.hour", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		// Keeps a span shorter than a minute from producing an empty string when seconds are not
		// shown.
		if (!includeSecond){
			if (timeDifference[4] == 0){
				timeDifference[4] = 1; 
			}
		}
		if (timeDifference[4] > 0){
			timeString = timeString + Integer.toString(timeDifference[4]) + " " + getString("general.minute", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		// Seconds are shown whenever requested and not negative, so a zero count still prints.
		if (includeSecond && timeDifference[5] >= 0){
			timeString = timeString + Integer.toString(timeDifference[5]) + " " + getString("general.second", ClientContextManager.BUNDLE_GENERAL) + " ";
		}
		// Each part ends in a space, so trimming removes the last one; an all-zero span with
		// seconds gives "0 second".
		return timeString.trim();
	}
	
	/**
	 * Returns the local offset from UTC in milliseconds, including daylight saving time when it is
	 * in effect now.
	 */
	public int getTimezoneOffset(){
		GregorianCalendar currentCalender = new GregorianCalendar();
        int timezoneOffset = currentCalender.get(Calendar.ZONE_OFFSET) + currentCalender.get(Calendar.DST_OFFSET);
        return timezoneOffset;	
	}
	
	/**
	 * Trims the text and puts a backslash before each double quote, so say "hi" becomes say
	 * \"hi\"; empty or all-blank input returns a single space rather than an empty string, and
	 * null throws NullPointerException.
	 */
	public String stripQuationMark(String original){
		String outputStr = "";
		original = original.trim();		
		// Passing true returns each quote as its own token, which is how quotes are found and
		// escaped.
		StringTokenizer st = new StringTokenizer(original, "\"", true);
		if (original.length() > 0){		
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.equals("\"")){
					outputStr = outputStr + "\\\"";
				} else { 
					outputStr =  outputStr + token;
				}
			}
		}
		// Also reached when the trimmed input was empty, since the token loop is skipped.
		if (outputStr.equals("")){
			outputStr = " ";
		}
		return outputStr;
	}

	/**
	 * Compares after Turkish lowercasing; at the first differing character the result is the
	 * difference of the two character values, with the six Turkish lowercase letters given a value
	 * between Latin letters. When one string is a prefix of the other the shorter sorts first, for
	 * example "ab" against "abc" gives -1.
	 */
	public static int compareStrings(String firstString, String secondString){

		// Lowercasing first means only the lowercase Turkish letters need special values below.
		firstString = firstString.toLowerCase(ClientContextManager.LOCALE_TURKISH);
		secondString = secondString.toLowerCase(ClientContextManager.LOCALE_TURKISH);

		int len1 = firstString.length();
		int len2 = secondString.length();
		// Only the shared length is scanned; the length difference decides if no character
		// differs.
		int n = Math.min(len1, len2);
		
		int i = 0;
		while (i < n) {
			char c1 = firstString.charAt(i);
			char c2 = secondString.charAt(i);
			
			if (c1 != c2) {
				
				// Turkish letters sort right after their Latin base letter
				double f1 = (double)c1;
				double f2 = (double)c2;
				
				// ç, ö, ü, ş and ğ sit half a step above c, o, u, s and g; ı sits half a step
				// above h.
				if (c1 == 'ç' || c1 == 'ö' || c1 == 'ü' || c1 == 'ş' || c1 == 'ı' || c1 == 'ğ'){
					if (c1 == 'ç'){
						f1 = 99.5;
					} else if (c1 == 'ö'){
						f1 = 111.5;
					} else if (c1 == 'ü'){
						f1 = 117.5;
					} else if (c1 == 'ş'){
						f1 = 115.5;
					} else if (c1 == 'ı'){
						f1 = 104.5;
					} else if (c1 == 'ğ'){
						f1 = 103.5;
					}	
				} 				

				if (c2 == 'ç' || c2 == 'ö' || c2 == 'ü' || c2 == 'ş' || c2 == 'ı' || c2 == 'ğ'){
					if (c2 == 'ç'){
						f2 = 99.5;
					} else if (c2 == 'ö'){
						f2 = 111.5;
					} else if (c2 == 'ü'){
						f2 = 117.5;
					} else if (c2 == 'ş'){
						f2 = 115.5;
					} else if (c2 == 'ı'){
						f2 = 104.5;
					} else if (c2 == 'ğ'){
						f2 = 103.5;
					}	
				}
				// Ceil turns the half steps into whole numbers: "ç" against "c" gives 99.5-99=0.5
				// and returns 1, while "ç" against "e" gives 99.5-101=-1.5 and returns -1.
				return (int)Math.ceil(f1-f2);
			}
			i++;
		}
		// Equal strings give 0, as both lengths match.
		return len1 - len2;
	}

}
