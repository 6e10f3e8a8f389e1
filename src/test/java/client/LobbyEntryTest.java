package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import client.gui.LobbyCenterPanel;

import org.junit.Test;

public class LobbyEntryTest {

  /** Log in, choose a nickname and a lobby: the lobby shows its players, the client's own among them. */
  @Test
  public void loginReachesTheLobby() throws Exception {
    int port = StandIn.game().getPort();
    Bot ayse = new Bot(port, "ayse", "ayse123", "Ayse", 1);
    ClientRunner.startClient(port);
    LobbyCenterPanel lobby = ClientRunner.enterLobby("ali", "ali123", 0);
    ClientContextManager cm = ClientContextManager.getClientContextManager();
    assertEquals("Ali", cm.getMyPlayer().getLogin());
    assertNotNull(cm.getPlayerFromLobbyByLogin("Ayse"));
    assertEquals(cm.getMyPlayer(), cm.getPlayerFromLobbyByLogin("Ali"));
    assertEquals(lobby, cm.getLobbyCenterPanel());
    ayse.close();
  }
}
