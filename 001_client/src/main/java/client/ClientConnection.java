/*
 * TCP connection to the game server, built on ConnectionLayer. A caller first sets the server
 * address; openConnection then opens the socket, runs a one-event handshake and, only if it
 * succeeds, hands the socket and streams to setSocket. Read and write errors both go to
 * onEventError, which drops the connection and returns true.
 */
package client;

import common.NithEvent;
import common.gle.ConnectionLayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public abstract class ClientConnection extends ConnectionLayer
{
  InetAddress serverAddress = null;
  int         serverPort;

  ClientConnection()
  {}

  public boolean onReadEventError()
  {
    return onEventError();
  }

  public boolean onWriteEventError()
  {
    return onEventError();
  }

  public final void setServerAddress(String hostName, int port) throws IOException
  {
    serverAddress = InetAddress.getByName(hostName);
    serverPort = port;
  }

  public final void setServerAddress(InetAddress address, int port)
  {
    serverAddress = address;
    serverPort = port;  
  }

  /**
   * Sends event 6000 carrying the unique key, an OS description and the in-exe flag, then requires
   * a 5000 reply before installing the socket. A reconnect request, or any other reply type,
   * throws IOException before setSocket is called.
   */
  public final void openConnection(boolean isReconnect) throws IOException
  {
    try {
      ClientContextManager contextManager = ClientContextManager.getClientContextManager();

      Socket socket = new Socket(serverAddress, serverPort);
      DataInputStream  inputStream  = new DataInputStream(socket.getInputStream());
      DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());

      if (isReconnect) {
        throw new IOException("Reconnect does not suported any more...");
      }
      else {
        NithEvent e = new NithEvent(6000);
        e.setOriginater(null);
        e.setString(0, contextManager.getUniqueKey());
        String osName    = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        // An os.version of "5.1" is reported with the OS name "Windows XP".
        if (osVersion.equals("5.1")) {
          osName = "Windows XP";  
        }
        e.setString(1, osName + " " + osVersion);
        e.setByte(0, ClientContextManager.isInExe());
        e.writeEvent(outputStream);

        e = (NithEvent) e.readEvent(inputStream)[0];
        // The reply supplies the updater checksum in string 0 and the bug-reporting flag in byte 0
        // (on when it equals 1); string 1 is read but not kept.
        if (e.getEventType() == 5000) {
          String gameCheckSum = e.getString(0);
          contextManager.onMD5OfUpdaterReceivedFromServer(gameCheckSum);
          contextManager.bugReportingEnabled = e.getByte(0) == 1;
          e.getString(1);
        }
        else {
          throw new IOException("Server refused connection");  
        }
      }

      setSocket(socket, inputStream, outputStream);
    }
    catch (IOException ioe) {
      throw ioe;
    }
    catch (NullPointerException npe) {
      System.err.println("serverAddress: " + serverAddress + "<br>");
      System.err.println("serverPort: " + serverPort + "<br>");
      npe.printStackTrace(System.err);
    } 
  }

  

  public boolean onEventError()
  {
    dropConnection();
    return true;
  }
}
