/*
 * Applet root window that shows one of four screens (image loading, login, nickname selection,
 * lobby) in the center area, below a fixed top panel. whereIam records the current screen. Each
 * transition method removes the previous screen's panel, adds the next one, updates whereIam and
 * then calls myDoLayout(true) to size and revalidate it. init must run first: it copies applet
 * parameters into the ClientContextManager, restores a saved theme from a browser cookie and adds
 * the top panel and the image loading panel. Cookie, radio and window-closing calls go through a
 * JSObject bridge to page JavaScript, and each of them swallows its exceptions.
 */
package client;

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
import client.gui.nith.NithApplet;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithRootWindow;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;
import client.gui.nith.NithThemeLoader;

import common.NithEvent;
import common.gle.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import netscape.javascript.JSObject;

/**
 * Concrete subclasses supply the game name, theme, image loader and player detail dialog.
 */
public abstract class ClientAppletBase extends NithApplet implements NithRootWindow
{
  private ClientContextManager contextManager;
  private NithTopPanel topPanel;

  private ImageLoadingPanel imageLoadingPanel = null;
  private LoadingPanel      loadingPanel      = null;
  private LoginPanel        loginPanel        = null;
  private NickNamePanel     nickNamePanel     = null;
  private LobbyCenterPanel  lobbyPanel        = null;
  private NithTextField   selectedTextField;

  /**
   * Values read by init; which_theme keeps the raw cookie text so that onAuthenticationAccepted
   * can tell whether the theme changed since startup.
   */
  String which_login    = "";
  String which_password = "";
  String which_language = "";
  String which_theme    = "";
  String which_ip       = "";
  int    which_port;
  String which_unique_key = "";

  /**
   * Screen codes held in whereIam; the transition methods and myDoLayout branch on them.
   */
  private static int AT_LOADING_IMAGES = 0;
  private static int AT_LOGIN_PANEL = 1;
  private static int AT_NICK_NAME_PANEL = 2;
  private static int AT_LOBBY = 3;

  /**
   * True between onJoinLobbyStarts and onJoinLobbyEnds; while it is set, myDoLayout gives
   * loadingPanel the same bounds as the lobby so it covers it.
   */
  private boolean isLoadingPanelVisible = false;
  private int whereIam = AT_LOADING_IMAGES;

  private JSObject jsObject = null;

  public abstract String getMyGameName();

  public abstract void showDetailedInfoDialog(Frame f, Player p);

  public abstract DefaultImageLoader createImageLoader();

  public abstract NithTheme createTheme();

  public void init()
  {
    setLayout(null);

    Debug.debugMode = false;
    Thread.currentThread().setName("Client Applet");

    // The returned theme is not kept; later code reads the current theme through
    // NithTheme.getTheme().
    createTheme();

    // Any Throwable here leaves jsObject null, and the cookie methods then fall back to their
    // defaults.
    try {
      jsObject = JSObject.getWindow(this);
    }
    catch (Throwable ex) {
      jsObject = null;
    }

    // The manager must exist before the parameter values below are pushed into it.
    contextManager = new ClientContextManager(this, getMyGameName());
    contextManager.setMD5OfUpdater(getStringParameter("checksum", ""));
    contextManager.startNithThemeLoader();
    contextManager.initLoadingManagers();

    // "en" maps to ENGLISH and "de" to GERMAN, ignoring case; any other value, including the
    // missing-parameter default "tr", maps to TURKISH.
    which_language = getStringParameter("lang", "tr");
    int lang;
    if (which_language.equalsIgnoreCase("en"))
      lang = ClientContextManager.ENGLISH;
    else if (which_language.equalsIgnoreCase("de"))
      lang = ClientContextManager.GERMAN;
    else
      lang = ClientContextManager.TURKISH;

    which_login    = getStringParameter("login",    "");
    which_password = getStringParameter("password", "");

    // Auto login is switched on only when both login and password parameters are non-empty; this
    // code never switches it off.
    if(which_login.length() > 0 && which_password.length() > 0)
      ClientContextManager.autoLogin = true;

    which_unique_key = getStringParameter("auth", "");

    // Only a key of exactly 32 characters is passed on; any other length leaves the manager's key
    // untouched.
    if(which_unique_key.length() == 32)
      contextManager.setUniqueKey(which_unique_key);

    // The server defaults to the host the page was loaded from. The port defaults to the manager's
    // current port, and an unparsable port value falls back to it as well.
    which_ip = getStringParameter("serverip", getDocumentBase().getHost());
    which_port = getIntParameter("port", ClientContextManager.getPortNo());

    contextManager.setServerIP(which_ip);
    ClientContextManager.setPortNo(which_port);
    contextManager.setCurrentLocale(lang);
    contextManager.setMyRealLogin(which_login);
    contextManager.setMyPassword(which_password);

    NithThemeLoader themeLoader = contextManager.getThemeLoader();
    // The cookie holds "name|index", e.g. "blue|2" loads theme "blue" at index 2. Without a "|",
    // indexOf returns -1 and substring throws; a non-numeric index also throws. Either way the
    // catch skips theme loading.
    which_theme = readCookie("cookies_applet_theme_3-0-1", "");
    try {
      int delimIndex = which_theme.indexOf("|");
      String which_theme_name = which_theme.substring(0, delimIndex);
      int which_theme_index = Integer.parseInt(which_theme.substring(delimIndex + 1, which_theme.length()));
      themeLoader.loadTheme(which_theme_name, true, which_theme_index);
    }
    catch (Exception e) {}

    NithTheme theme = NithTheme.getTheme();
    setBackground(theme.getBackgroundColor());

    topPanel = new NithTopPanel();
    add(topPanel);

    imageLoadingPanel = new ImageLoadingPanel(this);
    add(imageLoadingPanel);

    // whereIam starts as AT_LOADING_IMAGES, so the panel just added is removed again only if a
    // screen transition has already changed whereIam.
    if (whereIam != AT_LOADING_IMAGES) {
      try {
        remove(imageLoadingPanel);
        imageLoadingPanel = null;
      }
      catch (Exception e) {}
    }
  }

  /**
   * Focus is requested only when the field actually changes; passing null forgets the field
   * without moving focus.
   */
  public void setChatTextField(NithTextField text_field)
  {
    if (selectedTextField != text_field) {
      selectedTextField = text_field;
      if (selectedTextField != null) {
        selectedTextField.requestFocus();
      }
    }
  }

  /**
   * In the lobby, focus goes to the selected IRC tab's container. Elsewhere it goes to the
   * remembered text field, or to the applet itself when that field is null, hidden, not showing or
   * disabled.
   */
  public void setRequestFocusOnTextField()
  {
    if (whereIam == AT_LOBBY) {
      NithIRCTabPanelItem selectedIrcPanel = lobbyPanel.ircTabPanel.getSelectedIrcTabPanel();
      if (selectedIrcPanel != null) {
        selectedIrcPanel.getContainer().onFocusGained();
      }
      else {
        requestFocus();
      }
    }
    else {
      if ((selectedTextField == null) || (!selectedTextField.isVisible()) || (!selectedTextField.isShowing()) ||
          (!selectedTextField.isEnabled())) {
        requestFocus();
      }  
      else {
        selectedTextField.requestFocus();
      }
    }
  }

  /**
   * Walks up the parent chain and returns the first Frame, or null when there is none.
   */
  public Frame findParentFrame()
  {
    Container c = this;
    while (c != null) {
      if (c instanceof Frame) {
        return (Frame) c;
      }
      c = c.getParent();
    }
    return null;  
  }

  /**
   * From the lobby this also drops the loading panel if it is still visible. When the login screen
   * is already showing, no new panel is built, but layout and focus are still refreshed.
   */
  public void showLoginPanel()
  {
    if (whereIam == AT_LOADING_IMAGES) {
      try {
        remove(imageLoadingPanel);
        imageLoadingPanel = null;
      }
      catch (Exception e) {}
    }
    else if (whereIam == AT_NICK_NAME_PANEL) {
      remove(nickNamePanel);
      nickNamePanel = null;
    }
    else if (whereIam == AT_LOBBY) {
      remove(lobbyPanel);
      lobbyPanel = null;

      if (isLoadingPanelVisible && loadingPanel != null) {
        remove(loadingPanel);
        loadingPanel.stopLoadingAnimation();
        loadingPanel = null;
      }
    }

    if (whereIam != AT_LOGIN_PANEL) {
      loginPanel = new LoginPanel(contextManager);
      add(loginPanel);
      whereIam = AT_LOGIN_PANEL;
      contextManager.setLoginPanel(loginPanel);
    }

    // Also catches an ImageLoadingPanel still attached after the field was cleared; the scan runs
    // from the last child and removes only the first match.
    removeImageLoadingPanelByForce();

    // myDoLayout(true) revalidates the new center panel; the following doLayout call runs
    // myDoLayout(false), which also sets the top panel's bounds.
    myDoLayout(true);
    offScreen = null;
    doLayout();
    setRequestFocusOnTextField();
  }

  public void removeImageLoadingPanelByForce()
  {
    Component[] comps = getComponents();
    for (int i = comps.length - 1; i >= 0; i--) {
      if (comps[i] instanceof ImageLoadingPanel) {
        remove(comps[i]);
        System.out.println("removeImageLoadingPanelByForce");
        return;
      }
    }
  }

  /**
   * Leaves the login screen if needed. The nickname list is applied only when the panel is first
   * created: null entries leave their slots empty, and lastNicknameIndex is then selected. If the
   * panel is already showing, only layout is refreshed, and a parent Frame is revalidated
   * afterwards.
   */
  public void showNickNamePanel(String[] nickNames, int lastNicknameIndex)
  {
    if (whereIam == AT_LOGIN_PANEL) {
      remove(loginPanel);
      loginPanel = null;
    }

    if (whereIam != AT_NICK_NAME_PANEL) {
      nickNamePanel = new NickNamePanel();
      add(nickNamePanel);
      whereIam = AT_NICK_NAME_PANEL;

      for (int i = 0; i < nickNames.length; i++) {
        if (nickNames[i] != null) {
          nickNamePanel.setLoginAt(i, nickNames[i]);
        }
      }
      nickNamePanel.selectNickNameAt(lastNicknameIndex);
    }

    myDoLayout(true);
    Container parent = getParent();
    if (parent instanceof Frame) {
      Frame f = (Frame) parent;
      f.invalidate();
      f.validate();  
    }
  }

  /**
   * Reads byte 0 == 1 as success, byte 1 as the nickname slot and string 0 as the nickname. Each
   * branch re-enables the panel, except a successful 994 reply, which leaves the controls as they
   * are.
   */
  public void onNickNameResponse(NithEvent event)
  {
    boolean isSuccesfull = event.getByte(0) == 1;
    int     index        = event.getByte(1);

    // On success the nickname is written into its slot; on failure the "already registered"
    // message is shown with the nickname.
    if (event.getEventType() == 991) {
      if (isSuccesfull) {
        nickNamePanel.setLoginAt(index, event.getString(0));
      }
      else {
        Object[] arguments = new Object[] { event.getString(0) };
        String errorStr = ClientContextManager.formatString("nickname.error.already_registered", 2, arguments);
        new MessageDialog(findParentFrame(), errorStr).show();
      }
      nickNamePanel.enableAll();
    }
    else if(event.getEventType() == 992) {
      if (isSuccesfull) {
        nickNamePanel.setLoginAt(index, event.getString(0));
      }
      else {
        Object[] arguments = new Object[] { event.getString(0) };
        String errorStr = "";
        if (event.getByte(2, true)) {
          errorStr = ClientContextManager.getString("nickname.error.cant_change_or_delete_nickname", 2);
        }
        else {
          errorStr = ClientContextManager.formatString("nickname.error.already_registered", 2, arguments);
        }
        new MessageDialog(findParentFrame(), errorStr).show();
      }
      nickNamePanel.enableAll();
    }
    else if(event.getEventType() == 993) {
      if (isSuccesfull) {
        nickNamePanel.clearLoginAt(index);
      }
      else {
        Object[] arguments = new Object[] { event.getString(0) };
        String errorStr = "";
        if (event.getByte(2, true)) {
          errorStr = ClientContextManager.getString("nickname.error.cant_change_or_delete_nickname", 2);
        }
        else {
          errorStr = ClientContextManager.formatString("nickname.error.cant_delete_nickname", 2, arguments);
        }
        new MessageDialog(findParentFrame(), errorStr).show();
      }
      nickNamePanel.enableAll();
    }
    else if (event.getEventType() == 994) {
      if (!isSuccesfull) {
        Object[] arguments = new Object[] { event.getString(0) };
        String errorStr = ClientContextManager.formatString("nickname.error.cant_join_game_with_this_nickname", 2, arguments);
        new MessageDialog(findParentFrame(), errorStr).show();
        nickNamePanel.enableAll();
      }
    }
    else {
      nickNamePanel.enableAll();
    }
  }

  /**
   * Can be entered from any screen. Entering it while already in the lobby replaces both the lobby
   * and loading panels. loadingPanel is added before lobbyPanel, so it has the lower child index,
   * which AWT draws on top. The new lobby panel is returned for the caller to fill.
   */
  public LobbyCenterPanel onJoinLobbyStarts()
  {
    if (whereIam == AT_LOGIN_PANEL) {
      remove(loginPanel);
      loginPanel = null;
    }
    else if (whereIam == AT_NICK_NAME_PANEL) {
      remove(nickNamePanel);
      nickNamePanel = null;
    }
    else if (whereIam == AT_LOBBY) {
      remove(lobbyPanel);
      lobbyPanel = null;

      if (loadingPanel != null) {
        remove(loadingPanel);
        loadingPanel.stopLoadingAnimation();
        loadingPanel = null;
      }
    }  

    loadingPanel = new LoadingPanel();
    add(loadingPanel);

    lobbyPanel = new LobbyCenterPanel();
    add(lobbyPanel);
    whereIam = AT_LOBBY;

    isLoadingPanelVisible = true;

    myDoLayout(true);
    setRequestFocusOnTextField();

    return lobbyPanel;
  }

  /**
   * Expects lobbyPanel to have been created by onJoinLobbyStarts, because it repaints it after
   * removing the loading overlay.
   */
  public void onJoinLobbyEnds()
  {
    isLoadingPanelVisible = false;
    if (loadingPanel != null) {
      remove(loadingPanel);
      loadingPanel.stopLoadingAnimation();
      loadingPanel = null;
    }

    myDoLayout(true);
    lobbyPanel.repaint();
  }
  
  /**
   * A missing parameter yields def; a present but empty value is returned unchanged.
   */
  public String getStringParameter(String parm, String def)
  {
    String ret;

    if ((ret = getParameter(parm)) == null)
      ret = def;

    return ret;
  }

  /**
   * Both a missing value and an unparsable one, e.g. "abc", yield def.
   */
  public int getIntParameter(String parm, int def)
  {
    int ret = def;
    String str;

    if ((str = getParameter(parm)) != null) {
      try {
        ret = Integer.parseInt(str);
      }
      catch (Exception e) {
        ret = def;
      }
    }

    return ret;
  }

  /**
   * Boolean(String) is true only for "true", ignoring case; a present value such as "yes" gives
   * false, not def.
   */
  public boolean getBoolParameter(String parm, boolean def)
  {
    boolean ret = def;
    String str;

    if ((str = getParameter(parm)) != null) {
      ret = new Boolean(str).booleanValue();
    }

    return ret;
  }

  /**
   * Calls the page's getCookie function. A null jsObject, a failed call or a non-String result all
   * end in the catch and return def; a null result is returned as null.
   */
  public String readCookie(String key, String def)
  {
    try {
      synchronized(jsObject) {
        if (jsObject != null) {
          Object[] arguments = new Object[] { key };
          return (String) jsObject.call("getCookie", arguments);
        }
      }
    }
    catch (Exception e) {}
    return def;
  }

  /**
   * Returns true only when the page's setCookie call completed without an exception.
   */
  public boolean setCookie(String key, String value)
  {
    try {
      synchronized(jsObject) {
        if (jsObject != null) {
          Object[] arguments = new Object[] { key, value };
          jsObject.call("setCookie", arguments);
          return true;
        }
      }
    }
    catch (Exception e) {}
    return false;
  }

  /**
   * Same pattern as setCookie, using the page function delCookie.
   */
  public boolean deleteCookie(String key)
  {
    try {
      synchronized(jsObject) {
        if (jsObject != null) {
          Object[] arguments = new Object[] { key };
          jsObject.call("delCookie", arguments);
          return true;
        }
      }
    }
    catch (Exception e) {}
    return false;
  }

  public void doLayout()
  {
    myDoLayout(false);
  }

  /**
   * Example: an applet sized 800x500 gives w=800 and h=550 after the minimums, so the current
   * center panel is placed at y=70 with height 480.
   */
  public void myDoLayout(boolean calledByMe)
  {
    Dimension d2 = getSize();

    int w = d2.width > 770 ? d2.width : 770;
    int h = d2.height > 550 ? d2.height : 550;

    // Nothing is laid out until init has created the top panel.
    if (topPanel == null) {
      return;
    }

    // topPanelHeight is the top panel's height and the vertical offset of every center panel.
    final int topPanelHeight = 70;
    // calledByMe is true for state changes. Those leave the top panel's bounds alone and revalidate
    // the center panel. The AWT doLayout path passes false and only sets bounds.
    if (!calledByMe) {
      topPanel.setBounds(0, 0, w, topPanelHeight);
    }

    // Only the panel that matches whereIam, and only if it is non-null, is positioned.
    if (whereIam == AT_LOADING_IMAGES && imageLoadingPanel != null) {
      imageLoadingPanel.setBounds(0, topPanelHeight, w, h - topPanelHeight);
      if (calledByMe) {
        imageLoadingPanel.invalidate();
        imageLoadingPanel.validate();
      }
    }
    else if (whereIam == AT_LOGIN_PANEL && loginPanel != null) {
      loginPanel.setBounds(0, topPanelHeight, w, h - topPanelHeight);
      if (calledByMe) {
        loginPanel.invalidate();
        loginPanel.validate();
      }
    }
    else if(whereIam == AT_NICK_NAME_PANEL && nickNamePanel != null) {
      nickNamePanel.setBounds(0, topPanelHeight, w, h - topPanelHeight);
      if (calledByMe) {
        nickNamePanel.invalidate();
        nickNamePanel.validate();
      }
    }
    else if (whereIam == AT_LOBBY && lobbyPanel != null) {
      lobbyPanel.setBounds(0, topPanelHeight, w, h - topPanelHeight);
      if (calledByMe) {
        lobbyPanel.invalidate();
        lobbyPanel.validate();
      }

      // The loading panel gets the same bounds as the lobby, so it covers it while the lobby is
      // joined.
      if (isLoadingPanelVisible && loadingPanel != null) {
        loadingPanel.setBounds(0, topPanelHeight, w, h - topPanelHeight);
        if (calledByMe) {
          loadingPanel.invalidate();
          loadingPanel.validate();
          loadingPanel.repaint();
        }
      }
    }
  }

  /**
   * Invite and sound changes reach the bottom menu only while the lobby screen is active.
   */
  public void onInviteStateChanged(boolean invite)
  {
    if (whereIam == AT_LOBBY && lobbyPanel != null) {
      lobbyPanel.bottomMenuPanel.onInviteStateChanged(invite);
    }
  }

  public void onSoundStateChanged(boolean sound)
  {
    if (whereIam == AT_LOBBY && lobbyPanel != null) {
      lobbyPanel.bottomMenuPanel.onSoundStateChanged(sound);
    }
  }

  public NithTopPanel getNithTopPanel()
  {
    return topPanel;
  }

  public Component createAdPanel()
  {
    return new AdPanel();
  }

  /**
   * A malformed imgUrl throws MalformedURLException, an IOException; Toolkit.getImage returns
   * without waiting for the image to load.
   */
  public Image getImageFromWebOrCache(String imgUrl, String imgName) throws IOException
  {
    return getToolkit().getImage(new URL(imgUrl));
  }

  /**
   * Reapplies the current theme's background color and repaints the whole applet.
   */
  public void onThemeChanged()
  {
    NithTheme theme = NithTheme.getTheme();
    setBackground(theme.getBackgroundColor());
    offScreen = null;
    repaint();
  }

  public void onClientVersionExpired()
  {
    new VersionExpiredDialog(contextManager.findRootParentFrame()).show();
  }

  /**
   * Saves "themeUrl|index" as the theme cookie read by init, but only when it differs, ignoring
   * case, from the value read at startup and is at least 3 characters long.
   */
  public void onAuthenticationAccepted()
  {
    NithTheme theme = NithTheme.getTheme();
    String current_theme = theme.getThemeUrl() + "|" + theme.getThemeIndex();
    if (current_theme.length() >= 3 && !current_theme.equalsIgnoreCase(which_theme))
      setCookie("cookies_applet_theme_3-0-1", current_theme);
  }

  /**
   * The swearword list is kept in the browser cookie named "swearwords", read and written through
   * the JSObject bridge.
   */
  public String loadSwearwordList()
  {
    return readCookie("swearwords", "");
  }

  public void saveSwearwordList(String swearwords)
  {
    setCookie("swearwords", swearwords);
  }

  /**
   * Calls the page's playRadio function; a null jsObject or a failed call is ignored.
   */
  public void playRadio()
  {
    try {
      jsObject.call("playRadio", null);
    }
    catch (Exception e) {}
  }

  public void stopRadio()
  {
    try {
      jsObject.call("stopRadio", null);
    }
    catch (Exception e) {}
  }

  /**
   * Sends event 3200 through the context manager when the applet is destroyed; any failure is
   * ignored.
   */
  public void destroy()
  {
    try {
      ClientContextManager.writeEvent(new NithEvent(3200));
    }
    catch (Exception e) {}
  }

  /**
   * Asks the page to close its window through the closeWindow function; failures are ignored.
   */
  public void exitRootWindow()
  {
    try {
      jsObject.call("closeWindow", null);
    }
    catch (Exception e) {}
  }
}
