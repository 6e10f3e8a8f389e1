package client;

import client.gui.LoginPanel;

import clientx.OkeyClientFrame;

/** Test helper: starts the game client's frame as Client.main does, in this JVM. */
public class ClientRunner {

  public static OkeyClientFrame startClient(int port) {
    Client.main(new String[] {"start", "port=" + port});
    Gui.waitFind(LoginPanel.class);
    return (OkeyClientFrame) ClientContextManager.getClientContextManager().getRootestWindow();
  }
}
