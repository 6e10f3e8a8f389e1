/*
 * Background thread that connects to the server and then sends the caller's login event through
 * the new connection.
 */
package client;

import common.NithEvent;

import java.io.IOException;

public class ClientConnectionStarter extends Thread
{
  ClientConnection  clientConnection;
  String            serverName;
  NithEvent           nithEvent;
  ClientContextManager contextManager;

  public ClientConnectionStarter(ClientContextManager manager, ClientConnection connection, String name, NithEvent event)
  {
    setName("Starter");
    contextManager   = manager;
    clientConnection = connection;
    serverName       = name;
    nithEvent        = event;  
  }
  
  /**
   * The layers must exist before connecting, and must be started after openConnection before
   * writeEvent is used. Any IOException along the way, including an unknown host, becomes a login
   * panel message.
   */
  public void run()
  {
    try {
      clientConnection.createUpperLayers();
      clientConnection.setServerAddress(serverName, ClientContextManager.getPortNo());
      clientConnection.openConnection(false);
      clientConnection.startAllLayers();

      // The caller passes the password in string 0; it is moved to string 1 and the player's login
      // takes its place.
      String password = nithEvent.getString(0);

      nithEvent.setString(0, contextManager.getMyPlayer().getLogin());
      nithEvent.setString(1, password);

      // Diagnostics (OS, total and free memory, bug text) are attached, and byte 2 set, only when
      // the server enabled bug reporting and there is bug text to send.
      if(contextManager.bugReportingEnabled && contextManager.getBugString().length() > 0) {
        nithEvent.setByte(2, true);
        nithEvent.setString(4, System.getProperty("os.name") + " " + System.getProperty("os.version"));
        nithEvent.setString(5, Long.toString (Runtime.getRuntime().totalMemory()));
        nithEvent.setString(6, Long.toString (Runtime.getRuntime().freeMemory()));
        nithEvent.setString(7, contextManager.getBugString());
      }
      else {
        nithEvent.setByte(2, false);    
      }

      clientConnection.writeEvent(nithEvent);
    }
    catch (IOException e) {
      contextManager.setLoginPanelMessage(ClientContextManager.getString("authentication.status.cant_establish_connection", 2), true);
    }
  }
}
