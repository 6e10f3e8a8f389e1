/*
 * Concrete connection that passes itself and a new OkeyStartUpLayer to setLayers, and gives that
 * layer this connection with null.
 */
package client;

import client.games.board.okey.OkeyStartUpLayer;

public class NithClientConnection extends ClientConnection
{
  public void createUpperLayers()
  {
    OkeyStartUpLayer okeyStartUpThread = new OkeyStartUpLayer();  
    setLayers(this, okeyStartUpThread);
    okeyStartUpThread.setLayers(this, null);
  }
}
