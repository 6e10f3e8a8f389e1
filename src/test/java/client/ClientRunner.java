/*
 * Drives the game client in this JVM the way a user would. startClient runs Client.main with a
 * port and waits until the login screen is laid out and registered with ClientContextManager.
 * login and enterLobby then fill that screen and click through the nickname screen and the lobby
 * list, each step waiting through Gui for the next screen to appear. saveRegistry and
 * restoreRegistry go around a test class so that the registry.properties a login writes does not
 * carry over to the next class's client.
 */
package client;

import client.gui.ListLobbyDialog;
import client.gui.LobbyCenterPanel;
import client.gui.LoginPanel;
import client.gui.NickNamePanel;
import client.gui.nith.NithNickNameButton;

import clientx.OkeyClientFrame;

/** Test helper: starts the game client's frame as Client.main does, in this JVM, and works its screens. */
public class ClientRunner {

  static {
    // Runs in the static initializer so that MouseEvent is loaded before any client window shows,
    // whichever helper a test touches first.
    Launched.loadMouseEvents();
  }

  public static OkeyClientFrame startClient(int port) {
    Client.main(new String[] {"start", "port=" + port});
    loginScreen();
    // The cast holds only while the client's root window is an OkeyClientFrame; any other window
    // type throws ClassCastException here.
    return (OkeyClientFrame) ClientContextManager.getClientContextManager().getRootestWindow();
  }

  /** The login screen once it is laid out and is the one the client writes its messages to. */
  static LoginPanel loginScreen() {
    Gui.waitFor("the login screen", () -> {
      LoginPanel p = Gui.find(LoginPanel.class);
      // A LoginPanel that is not the manager's own, or that is still zero wide, is not accepted.
      // Callers only get the panel the client writes its status to, and only once layout has given
      // it a size.
      return p != null && p == ClientContextManager.getClientContextManager().getLoginPanel() && p.getWidth() > 0;
    });
    return Gui.find(LoginPanel.class);
  }

  /** Types the login and password on the login screen and presses its button. */
  public static void login(String login, String password) {
    LoginPanel panel = loginScreen();
    Gui.type(Gui.field(panel, "loginField"), login);
    Gui.type(Gui.field(panel, "passwordField"), password);
    Gui.click(Gui.field(panel, "enterButton"));
  }

  /** From the login screen to the lobby: the nickname in the slot, then the first lobby. */
  public static LobbyCenterPanel enterLobby(String login, String password, int nicknameSlot) {
    login(login, password);
    NickNamePanel nicknames = Gui.waitFind(NickNamePanel.class);
    // Reads the private array of slot buttons by reflection; a nicknameSlot past its length throws
    // ArrayIndexOutOfBoundsException inside the wait below.
    NithNickNameButton[] slots = Gui.field(nicknames, "nicknames");
    // The panel is laid out after its slots are filled and the last nickname is selected.
    Gui.waitFor("the nicknames", () -> nicknames.getWidth() > 0 && !slots[nicknameSlot].getLabel().trim().isEmpty());
    Gui.click(slots[nicknameSlot]);
    Gui.click(Gui.field(nicknames, "enterButton"));
    ListLobbyDialog lobbies = Gui.waitFind(ListLobbyDialog.class);
    Gui.click(Gui.field(lobbies, "button1"));
    final LobbyCenterPanel lobby = Gui.waitFind(LobbyCenterPanel.class);
    // The loading panel is there before the lobby's panel and goes on 1104, at the data's end.
    Gui.waitFor("the lobby's data", () -> Gui.field(ClientContextManager.getClientContextManager().getRootestWindow(),
        "loadingPanel") == null);
    // Returned only after the loading panel field is null, so callers can read the lobby's players
    // and tables at once.
    return lobby;
  }

  /**
   * The registry file of the working folder, or null if there is none: a login saves the theme and
   * may save the credentials there, which the next test class's client would read at its start.
   */
  public static byte[] saveRegistry() throws java.io.IOException {
    java.io.File f = new java.io.File("registry.properties");
    // A missing file is kept as null, so restoreRegistry deletes a file the login created instead
    // of writing an empty one.
    return f.exists() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
  }

  /** Puts back the registry file as saveRegistry found it. */
  public static void restoreRegistry(byte[] saved) throws java.io.IOException {
    java.io.File f = new java.io.File("registry.properties");
    // Null means no file existed when saveRegistry ran; delete's result is ignored, so a file that
    // is already missing is not an error.
    if (saved == null)
      f.delete();
    else
      java.nio.file.Files.write(f.toPath(), saved);
  }
}
