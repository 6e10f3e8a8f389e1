/*
 * Main window of a game client, with the shared logic for every game and the game-specific parts
 * left to subclasses. The constructor loads stored settings from the registry and server/port from
 * the command-line arguments, puts them into a ClientContextManager, and builds the top panel and
 * an image-loading screen. The whereIam field steps the window through loading images, login,
 * nickname and lobby screens. Each show/on method removes the panel of the current screen, adds
 * the next one and calls myDoLayout, which places the active panel below a 70-pixel top panel.
 * onAuthenticationAccepted writes changed theme, language, credentials and unique key back to the
 * registry. getMyGameName and createTheme are called inside this constructor, so an override runs
 * before the subclass constructor body and must not depend on subclass fields.
 */
package clientx;

import client.ClientContextManager;
import client.games.Player;
import client.gui.AdPanel;
import client.gui.ImageLoadingPanel;
import client.gui.LoadingPanel;
import client.gui.LobbyCenterPanel;
import client.gui.LoginPanel;
import client.gui.MessageDialog;
import client.gui.NickNamePanel;
import client.gui.NithTopPanel;
import client.gui.VersionExpiredDialog;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithFrame;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithRootWindow;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;
import client.gui.nith.NithThemeLoader;

import clientx.util.Fetcher;
import clientx.util.LocalFilesChecker;
import clientx.util.registry.RegistryCtrl;
import clientx.util.security.RSACtrl;

import common.NithEvent;
import common.gle.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PrintStream;

public abstract class ClientFrameBase extends NithFrame implements NithRootWindow {
    
    /**
     * Shared client state: server address, locale, credentials, unique key and theme loader. It is
     * created in the constructor and used by every later screen change.
     */
    private ClientContextManager contextManager;
    
    private NithTopPanel topPanel;

    /**
     * The panel of the current screen is normally the only one of these that is not null, since
     * each transition nulls the panel it removes.
     */
    private ImageLoadingPanel imageLoadingPanel = null;
    private LoadingPanel loadingPanel = null;
    private LoginPanel loginPanel = null;
    private NickNamePanel nickNamePanel = null;
    private LobbyCenterPanel lobbyPanel = null;

    private NithTextField selectedTextField;

    /**
     * Values as read at startup. onAuthenticationAccepted compares the current values against them
     * so that only changed settings are written back to the registry.
     */
    String which_login = "";
    String which_password = "";
    String which_language = "";
    String which_theme = "";
    String which_ip = "";
    int which_port;
    String which_unique_key = "";
    
    protected String gameName;
    
    /**
     * Screen states held in whereIam. The show/on methods use them to decide which panel to
     * remove, and myDoLayout uses them to decide which panel to size.
     */
    private static int AT_LOADING_IMAGES = 0; 
    private static int AT_LOGIN_PANEL = 1;
    private static int AT_NICK_NAME_PANEL = 2;
    private static int AT_LOBBY = 3;
    
    /**
     * True from onJoinLobbyStarts until onJoinLobbyEnds. While it is set, myDoLayout also sizes
     * the loading panel over the lobby.
     */
    private boolean isLoadingPanelVisible = false;
    private int whereIam = AT_LOADING_IMAGES;
    
    private RegistryCtrl registryCtrl;
    private RSACtrl rsaCtrl;
    
    private Image iconImage = null;
    private boolean iconImageCanBeSet = false;
    
    public ClientFrameBase(String[] args) {
        
        // save error file..
        PrintStream originalErrStream = System.err;
        // All three logs are read before setErrorFile redirects error output, so output left from
        // the previous run reaches the bug string. The updater and selection texts are appended
        // after a "<br>\n" separator only when they are non-empty.
        String okeyErrStr = readLogFile("log/okey_err.log", false);
        String updaterErrStr = readLogFile("log/updater_err.log", true);
        String selectionErrStr = readLogFile("log/selection_err.log", true);
        String errStr = okeyErrStr;
        if(updaterErrStr.length() > 0) errStr += "<br>\n"+updaterErrStr;
        if(selectionErrStr.length() > 0) errStr += "<br>\n"+selectionErrStr;
		// Error output from here on goes to the okey log that was just read.
		setErrorFile("log/okey_err.log", true);
        
        setLayout(null); // Layout Manager'i kaldiriyoruz
        
        Debug.debugMode = false;
        
        Thread.currentThread().setName("Client Frame");

        createTheme();
        registryCtrl = new RegistryCtrl();
        // Creates the registry root key on first run so that the later getStringValue and
        // addStringValue calls have a key to work under.
        if(!registryCtrl.isOyunpiyatRootKeyExist()) registryCtrl.createOyunpiyatRootKey();
        
        // game context
        contextManager = new ClientContextManager(this, getMyGameName());
        contextManager.setBugString(errStr);
        
        // MD5 Kontrolleri
        LocalFilesChecker localFilesChecker = new LocalFilesChecker();
        // Checks the local files of this game and stores their total MD5 in the context.
        localFilesChecker.checkFiles(getMyGameName());
        contextManager.setMD5OfUpdater(localFilesChecker.getTotalMD5());
        
        // theme loader start..
        contextManager.startNithThemeLoader();
        
        rsaCtrl = new RSACtrl();
        
        int lang;
        
        // "en" selects English and "de" selects German, ignoring case. Any other value, including
        // the default "tr", falls back to Turkish.
        which_language = getStringParameter("lan", "tr");
        if(which_language.equalsIgnoreCase("en")) lang = ClientContextManager.ENGLISH; 
        else if(which_language.equalsIgnoreCase("de")) lang = ClientContextManager.GERMAN; 
        else lang = ClientContextManager.TURKISH;
    
        String auth = getStringParameter("auth", "");
        try {
            // The stored "auth" value decrypts to "login|password" and is split at the first "|".
            // A value without "|" makes substring throw, and so does any decryption failure; both
            // cases land in the catch, which leaves login and password empty.
            auth = rsaCtrl.decrypt(auth);
            int delimIndex = auth.indexOf("|");
            which_login = auth.substring(0, delimIndex);
            which_password = auth.substring(delimIndex+1, auth.length());
        }
        catch(Exception e) {
            which_login = "";
            which_password = "";
        }
        
        which_unique_key = getStringParameter("authx", "");
        // A stored key is reused only when it is exactly 32 characters. Otherwise a fresh key is
        // generated; onAuthenticationAccepted saves it later because it differs from the stored
        // value.
        if(which_unique_key.length() == 32) contextManager.setUniqueKey(which_unique_key);
        else contextManager.setUniqueKey(contextManager.createUniqueKey());
    
        // Get Arguments
        which_ip = getParemeterFromArguments(args, "server=");
        // A missing argument, or one of three characters or fewer after trimming, falls back to
        // the fixed default host.
        if((which_ip == null) || (which_ip.trim().length() <= 3)) {
            which_ip = "www.gameserver.example";
        }
        
        try {
            // If there is no "port=" argument, parseInt receives null and throws
            // NumberFormatException, so the port stays the context's existing default.
            which_port = Integer.parseInt(getParemeterFromArguments(args, "port="));
        }
        catch(Exception exx) {
            which_port = ClientContextManager.getPortNo();
        }
        
        // Authentication Data
        contextManager.setServerIP(which_ip);
        ClientContextManager.setPortNo(which_port);
        contextManager.setCurrentLocale(lang);
        contextManager.setMyRealLogin(which_login);
        contextManager.setMyPassword(which_password);
        
        // load saved theme
        NithThemeLoader themeLoader = contextManager.getThemeLoader();
        // The theme is stored as "name|index". For example "dark|2" loads theme "dark" with index
        // 2. A missing or malformed value throws, the catch ignores it, and the theme from
        // createTheme stays active.
        which_theme = getStringParameter("theme", "");
        try {
            int delimIndex = which_theme.indexOf("|");
            String which_theme_name = which_theme.substring(0, delimIndex);
            int which_theme_index = Integer.parseInt(which_theme.substring(delimIndex+1, which_theme.length()));
            themeLoader.loadTheme(which_theme_name, true, which_theme_index);
        }
        catch(Exception e) {}
        
        NithTheme theme = NithTheme.getTheme();
        setBackground(theme.getBackgroundColor());
        
        // top panel
        topPanel = new NithTopPanel();
        // The top panel is added first and stays for the whole session. Only the area beneath it
        // changes between screens.
        add(topPanel);
        
        // ana paneller build
        imageLoadingPanel = new ImageLoadingPanel(this);
        add(imageLoadingPanel);

        if(whereIam != AT_LOADING_IMAGES) {
            try {
                remove(imageLoadingPanel);
                imageLoadingPanel = null;
            }
            catch(Exception e) {}        
        }

		// With "home" set to "1", System.err goes back to the stream captured at the top of the
		// constructor, undoing any redirection made since then.
		if(getStringParameter("home", "").equals("1")) {
        	setSystemOut("log/out.sys", false);
        	System.setErr(originalErrStream);
        }
		else {
        	setSystemOut("log/out.sys", true);
        }
                
        
        // set icon image
        if(iconImage != null) setIconImage(iconImage);
        
        iconImageCanBeSet = true;
        
        // Marks the radio as stopped at every start. playRadio and stopRadio toggle this value.
        registryCtrl.addStringValue("rctrl", "stop");
    }
    
    public abstract String getMyGameName();
    
    public abstract void showDetailedInfoDialog(Frame parentFrame, Player player);

    public abstract NithTheme createTheme();
    
    public abstract DefaultImageLoader createImageLoader();
    
    /**
     * Focus is requested only when a different field is chosen. Re-selecting the current field
     * does nothing, and null just clears the selection.
     */
    public void setChatTextField(NithTextField text_field) {
        if(selectedTextField != text_field) {
		
            selectedTextField = text_field;
            
            if(selectedTextField != null) selectedTextField.requestFocus();
        }
    }
    
    /**
     * In the lobby, focus goes to the container of the selected IRC tab, or to the frame if no tab
     * is selected. On other screens, focus goes to the chosen text field, but only when it is
     * visible, showing and enabled. This relies on lobbyPanel being non-null whenever whereIam is
     * AT_LOBBY, which onJoinLobbyStarts sets together.
     */
    public void setRequestFocusOnTextField() {

        if(whereIam == AT_LOBBY) {
            NithIRCTabPanelItem selectedIrcPanel = lobbyPanel.ircTabPanel.getSelectedIrcTabPanel();
            if(selectedIrcPanel != null) selectedIrcPanel.getContainer().onFocusGained();
            else requestFocus();
        }
        else {
            if((selectedTextField != null) && selectedTextField.isVisible() && selectedTextField.isShowing() && selectedTextField.isEnabled()) {
                selectedTextField.requestFocus();	
            }
            else {
                requestFocus();
            }                
        }
    }

    /**
     * Returns the nearest Frame starting at this component and walking up its parents. Returns
     * null if no Frame is found. Dialogs use it as their owner.
     */
    public Frame findParentFrame() {
        for(Container c = this; c != null; c = c.getParent()) {
            if( c instanceof Frame ) return (Frame)c;
        }
        return null;
    }
    
    public void showLoginPanel() {
        // Removes whatever the current screen shows. When leaving the lobby, the loading panel is
        // also removed and its animation is stopped if it was still up.
        if(whereIam == AT_LOADING_IMAGES) {
            try {
                remove(imageLoadingPanel);
                imageLoadingPanel = null;
            }
            catch(Exception e) {}
        }
        else if(whereIam == AT_NICK_NAME_PANEL) {
            remove(nickNamePanel);
            nickNamePanel = null;
        }
        else if(whereIam == AT_LOBBY) {
            remove(lobbyPanel);
            lobbyPanel = null;
            if(isLoadingPanelVisible && loadingPanel != null) {
                remove(loadingPanel);
                loadingPanel.stopLoadingAnimation();
                loadingPanel = null;
            }
        }
        
        // A new LoginPanel is built only when the window is not already on the login screen, so
        // calling this twice keeps the same panel. The context is told about the new panel.
        if(whereIam != AT_LOGIN_PANEL) {
            loginPanel = new LoginPanel(contextManager);
            add(loginPanel);
            whereIam = AT_LOGIN_PANEL;
            contextManager.setLoginPanel(loginPanel);
        }
        
        // Backstop that removes a leftover image-loading component even when the field no longer
        // refers to it.
        removeImageLoadingPanelByForce();
        
        myDoLayout(true);
        // Resets the inherited offScreen field before layout, as onThemeChanged does before it
        // repaints.
        offScreen = null;
        doLayout();
        setRequestFocusOnTextField();
    }
    
    /**
     * Scans the children from last to first and removes only the first ImageLoadingPanel it finds,
     * then stops.
     */
    public void removeImageLoadingPanelByForce() {
        Component[] comps = getComponents();
        for(int i = comps.length-1; i >= 0; i--) {
            if(comps[i] instanceof ImageLoadingPanel) {
                remove(comps[i]);
                return;
            }
        }
    }
    
    public void showNickNamePanel(String[] realNickNames, int lastNicknameIndex) {
        // Only the login screen is torn down here, so this expects to be called from the login
        // screen or while already on the nickname screen.
        if(whereIam == AT_LOGIN_PANEL) {
            remove(loginPanel);
            loginPanel = null;
        }
        
        if(whereIam != AT_NICK_NAME_PANEL) {
            nickNamePanel = new NickNamePanel();
            add(nickNamePanel);
            whereIam = AT_NICK_NAME_PANEL;

            // Each non-null entry fills the slot with the same index, and null entries leave their
            // slot empty. The stored last index is then selected.
            for(int i = 0; i < realNickNames.length; i++) {
                if(realNickNames[i] != null) {
                    nickNamePanel.setLoginAt(i, realNickNames[i]);
                }
            }
            
            nickNamePanel.selectNickNameAt(lastNicknameIndex);
        }
        
        myDoLayout(true);
        
        // After the new panel is placed, a Frame parent is invalidated and validated so that the
        // change is laid out at once.
        Container parent = getParent();
        if(parent instanceof Frame) {
            Frame f = (Frame)parent;
            f.invalidate();
            f.validate();
        }        
    }
    
    /**
     * Byte 0 equal to 1 means success, and byte 1 is the slot index; string 0 carries the nickname
     * text. Each handled type re-enables the panel after a success update or an error dialog. The
     * exception is 994: on success it leaves the panel disabled, and on failure it shows an error
     * and re-enables it.
     */
    public void onNickNameResponse(NithEvent ne) {
        boolean isSuccesfull = (ne.getByte(0) == 1);
        int index = ne.getByte(1);
        
        if(ne.getEventType() == 991) {
            if(isSuccesfull) nickNamePanel.setLoginAt(index, ne.getString(0)); 
            else {
                Object[] arguments = {ne.getString(0)};
                String errorStr = ClientContextManager.formatString("nickname.error.already_registered", 2, arguments);
                new MessageDialog(findParentFrame(), errorStr).show();                
            } 
            
            nickNamePanel.enableAll();
        }
        else if(ne.getEventType() == 992) {
            if(isSuccesfull) nickNamePanel.setLoginAt(index, ne.getString(0));
            else {
                Object[] arguments = {ne.getString(0)};
                String errorStr = "";
                // When byte 2 is set, the generic cannot-change-or-delete message replaces the
                // already-registered one.
                if(ne.getByte(2, true)) errorStr = ClientContextManager.getString("nickname.error.cant_change_or_delete_nickname", 2);
                else errorStr = ClientContextManager.formatString("nickname.error.already_registered", 2, arguments);
                
                new MessageDialog(findParentFrame(), errorStr).show();                
            }
            
            nickNamePanel.enableAll();
        }
        else if(ne.getEventType() == 993) {
            // On success the slot at the given index is cleared instead of filled.
            if(isSuccesfull) nickNamePanel.clearLoginAt(index); 
            else {
                Object[] arguments = {ne.getString(0)};
                String errorStr = "";
                if(ne.getByte(2, true)) errorStr = ClientContextManager.getString("nickname.error.cant_change_or_delete_nickname", 2);
                else errorStr = ClientContextManager.formatString("nickname.error.cant_delete_nickname", 2, arguments);
                
                new MessageDialog(findParentFrame(), errorStr).show();
            }

            nickNamePanel.enableAll();
        }
        else if(ne.getEventType() == 994) {
            if(!isSuccesfull) {
                Object[] arguments = {ne.getString(0)};
                String errorStr = ClientContextManager.formatString("nickname.error.cant_join_game_with_this_nickname", 2, arguments);
                new MessageDialog(findParentFrame(), errorStr).show();                
                nickNamePanel.enableAll();
            }
        }
        else nickNamePanel.enableAll();
    }
    
    public LobbyCenterPanel onJoinLobbyStarts() {
        
        // The previous screen is torn down whatever it was, including an earlier lobby with its
        // loading panel, so the lobby can be joined again.
        if(whereIam == AT_LOGIN_PANEL) {
            remove(loginPanel);
            loginPanel = null;
        }        
        else if(whereIam == AT_NICK_NAME_PANEL) {
            remove(nickNamePanel);
            nickNamePanel = null;
        }        
        else if(whereIam == AT_LOBBY) {
            remove(lobbyPanel);
            lobbyPanel = null;
            if(loadingPanel != null) {
                remove(loadingPanel);
                loadingPanel.stopLoadingAnimation();
                loadingPanel = null;
            }
        }
        
        // The loading panel is added before the lobby panel, so it has the lower child index,
        // which AWT draws on top. Both get the same bounds, so it covers the lobby until
        // onJoinLobbyEnds.
        loadingPanel = new LoadingPanel();
        add(loadingPanel);
        
        lobbyPanel = new LobbyCenterPanel();
        add(lobbyPanel);

        whereIam = AT_LOBBY;
        isLoadingPanelVisible = true;
        
        myDoLayout(true);
        
        setRequestFocusOnTextField();
        
        // The caller receives the new lobby panel to fill while the loading panel is showing.
        return lobbyPanel;
    }
    
    /**
     * Expects onJoinLobbyStarts to have run first, because lobbyPanel is repainted without a null
     * check.
     */
    public void onJoinLobbyEnds() {
        isLoadingPanelVisible = false;
        
        if(loadingPanel != null) {
            remove(loadingPanel);
            loadingPanel.stopLoadingAnimation();
            loadingPanel = null;
        }        
        
        myDoLayout(true);
        lobbyPanel.repaint();
    }
    
    /**
     *  registryCtrl
     */
    public String getStringParameter(String parm, String def) {
        String ret;
        // A missing registry value gives the default. An empty stored string is returned as it is.
        if((ret = registryCtrl.getStringValue(parm)) == null) ret = def;
        return ret;	
    }
    
    /**
     *  registryCtrl
     */
    public int getIntParameter(String parm, int def) {
        int ret = def;
        String str;
        // A missing value or one that parseInt rejects gives the default. For example, "12" gives
        // 12, and "12a" gives def.
        if((str = registryCtrl.getStringValue(parm)) != null) {
            try {
                ret = Integer.parseInt(str);
            }
            catch(Exception e) {
                ret = def;
            }
        }
        return ret;
    }
    
    /**
     *  registryCtrl
     */
    public boolean getBoolParameter(String parm, boolean def) {
        boolean ret = def;
        String str;
        if((str = registryCtrl.getStringValue(parm)) != null) {
            // A present value is true only for "true" in any case. Any other stored text gives
            // false, not the default.
            ret = new Boolean(str).booleanValue();
        }
        return ret;
    }
    
    /**
     * Uygulama baslarken verilen parametreleri yakala..
     */
    public String getParemeterFromArguments(String args[], String key) {
        try {
            for(int i = 0; i < args.length; i++) {
                // Returns the text after the key from the first argument that starts with it. For
                // example, key "port=" with "port=4000" returns "4000". If there is no match, or
                // args is null and the exception is caught, the method returns null.
                if(args[i].startsWith(key)) return args[i].substring(key.length(), args[i].length());
            }	
        }
        catch(Exception e) {}	
        return null;
    }
    
    /**
     *  Layout override
     */
    public void doLayout() {
        myDoLayout(false);
    }
    
    public void myDoLayout(boolean calledByMe) {

        // Layout can run while the constructor is still building the window; nothing is placed
        // until the top panel exists.
        if(topPanel == null) return;
        
        Insets insets = getInsets();
        Dimension d2 = getSize();
        
        // The content area is never smaller than 770x550. Example: a size of 800x600 with a
        // 30-pixel top inset and 5-pixel other insets gives a 780x585 minimum, so w=800 and h=600.
        // After the insets are subtracted, the center panel is 790x495, placed at (5,100).
        int minWidth = 770 + insets.left + insets.right;
        int minHeight = 550 + insets.top + insets.bottom;
        
        int w = (d2.width > minWidth) ? d2.width : minWidth; 
        int h = (d2.height > minHeight) ? d2.height : minHeight;
        
        w -= (insets.left + insets.right);
        h -= (insets.top + insets.bottom);

        int topPanelHeight = 70;
        
        // The top panel is resized only during AWT layout. Calls made from a screen change skip it
        // and only revalidate the center panel.
        if(!calledByMe) topPanel.setBounds(0+insets.left, 0+insets.top, w, topPanelHeight);
        
        if((whereIam == AT_LOADING_IMAGES) && (imageLoadingPanel != null)) {
            imageLoadingPanel.setBounds(0+insets.left, topPanelHeight+insets.top, w, h-topPanelHeight);
            if(calledByMe) {
                imageLoadingPanel.invalidate();
                imageLoadingPanel.validate();
            }
        }
        else if((whereIam == AT_LOGIN_PANEL) && (loginPanel != null)) {
            loginPanel.setBounds(0+insets.left, topPanelHeight+insets.top, w, h-topPanelHeight);
            if(calledByMe) {
                loginPanel.invalidate();
                loginPanel.validate();
            }
        }
        else if((whereIam == AT_NICK_NAME_PANEL) && (nickNamePanel != null)) {
            nickNamePanel.setBounds(0+insets.left, topPanelHeight+insets.top, w, h-topPanelHeight);
            if(calledByMe) {
                nickNamePanel.invalidate();
                nickNamePanel.validate();
            }
        }
        else if((whereIam == AT_LOBBY) && (lobbyPanel != null)) {
            lobbyPanel.setBounds(0+insets.left, topPanelHeight+insets.top, w, h-topPanelHeight);
            if(calledByMe) {
                lobbyPanel.invalidate();
                lobbyPanel.validate();
            }

            // The loading panel gets the same bounds as the lobby, so it fully covers the lobby
            // while visible, and it is repainted on screen changes.
            if(isLoadingPanelVisible && (loadingPanel != null)) {
                loadingPanel.setBounds(0+insets.left, topPanelHeight+insets.top, w, h-topPanelHeight);
                if(calledByMe) {
                    loadingPanel.invalidate();
                    loadingPanel.validate();
                    loadingPanel.repaint();
                }
            }
        }
    }

    public void onInviteStateChanged(boolean invite) {
        // Invite and sound changes reach the lobby's bottom menu only while the lobby is shown. On
        // other screens they are ignored.
        if((whereIam == AT_LOBBY) && (lobbyPanel != null)) lobbyPanel.bottomMenuPanel.onInviteStateChanged(invite); 
    }
    
    public void onSoundStateChanged(boolean sound) {
        if((whereIam == AT_LOBBY) && (lobbyPanel != null)) lobbyPanel.bottomMenuPanel.onSoundStateChanged(sound); 
    }
    
    public NithTopPanel getNithTopPanel() {
        return topPanel;	
    }
    
    public Component createAdPanel() {
        return new AdPanel();
    }
    
    public Image getImageFromWebOrCache(String imgUrl, String imgName) throws IOException {
        // Fetcher returns a local file path, or null if it has none. The image is then loaded from
        // that file through the toolkit, so a null path gives a null image.
        String s = Fetcher.getImageFromCacheOrFecthIt(imgUrl, imgName);
        if(s != null) return getToolkit().getImage(s);
        return null;
    }

    public void onThemeChanged() {
        NithTheme theme = NithTheme.getTheme();
        
        setBackground(theme.getBackgroundColor());

        // Resets the inherited offScreen field before repainting, so the next paint uses the new
        // background color.
        offScreen = null;
        repaint();
    }
    
    public void onClientVersionExpired() {
        new VersionExpiredDialog(contextManager.findRootParentFrame()).show();	
    }
    
    
    
    public void onAuthenticationAccepted() {
        // save theme
        NithTheme theme = NithTheme.getTheme();
        // Saves the theme as "url|index", the same format the constructor parses. Only values of
        // at least three characters that differ from the startup value are written, ignoring case.
        String current_theme = theme.getThemeUrl()+"|"+theme.getThemeIndex();
        if((current_theme.length() >= 3) && (!current_theme.equalsIgnoreCase(which_theme))) registryCtrl.addStringValue("theme", current_theme);
        
        if(!ClientContextManager.getLanguageStr().equalsIgnoreCase(which_language)) {
            registryCtrl.addStringValue("lan", ClientContextManager.getLanguageStr());
        }
            
        // With saving on, "login|password" is encrypted and stored when the login differs,
        // ignoring case, or the password differs exactly from what was loaded. An encryption
        // failure leaves the old stored value. With saving off, a previously loaded credential is
        // blanked.
        if(contextManager.isSaveAuthentication()) {
            if((!contextManager.getMyRealLogin().equalsIgnoreCase(which_login)) || (!contextManager.getMyPassword().equals(which_password))) {
                String auth = contextManager.getMyRealLogin()+"|"+contextManager.getMyPassword();
                try {
                    String authEncrypted = rsaCtrl.encrypt(auth);
                    registryCtrl.addStringValue("auth", authEncrypted);
                }
                catch(Exception e) {}
            }
        }
        else {
            if((which_login.length() > 0) || (which_password.length() > 0)) registryCtrl.addStringValue("auth", "");
        }
        
        // The unique key is stored only when it differs from the startup value and has the 32
        // characters the constructor accepts on the next start.
        if(!contextManager.getUniqueKey().equalsIgnoreCase(which_unique_key) && (contextManager.getUniqueKey().length() == 32)) registryCtrl.addStringValue("authx", contextManager.getUniqueKey());
    }


    
    /**
     *  registryCtrl
     */
    public String loadSwearwordList() {
        // A missing list comes back as an empty string, never null.
        String swearwords = registryCtrl.getStringValue("swearwords");
        return (swearwords != null) ? swearwords : "";
    }

    /**
     *  registryCtrl
     */
    public void saveSwearwordList(String swearwords) {
        registryCtrl.addStringValue("swearwords", swearwords);
    }

    /**
     *  registryCtrl
     */
    public void playRadio() {
        registryCtrl.addStringValue("rctrl", "play");
        // Marks the radio as playing and launches the bundled executable. A launch failure is
        // ignored, and the registry flag stays "play".
        try { Runtime.getRuntime().exec("radyolar/lobi8/gunbatimi.exe"); } catch (Exception e) {}
    }
    
    /**
     *  registryCtrl
     */
    public void stopRadio() {
        registryCtrl.addStringValue("rctrl", "stop");
    }
    
    public void NithFrame_WindowClosing(WindowEvent event) {
        // While connected, the window does not close here. A closing thread is started and event
        // 4001 is sent with byte 0 set. Without a connection, the window exits at once.
        if(contextManager.isClientConnected()) {
            contextManager.startClosingThread();
            NithEvent ne = new NithEvent(4001);
            ne.setByte(0, true);
            ClientContextManager.writeEvent(ne);
        }
        else {
            exitRootWindow();
        }
    }
    
    public void exitRootWindow() {
        // Closes the frame, marks the radio as stopped so it is not left running, and ends the JVM
        // with status 0.
        closeFrameDirectly();
        registryCtrl.addStringValue("rctrl", "stop");
        System.exit(0);
    }
}
