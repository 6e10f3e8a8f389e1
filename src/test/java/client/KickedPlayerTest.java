package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.gui.LoginPanel;
import client.gui.nith.NithLabel;

import org.junit.Test;

import standin.GameServer;

public class KickedPlayerTest {

  /** An admin kicks and bans Ali: Ali's client says why and shows the login screen, where the ban holds. */
  @Test
  public void kickedPlayerIsToldWhyAndCannotComeBack() throws Exception {
    GameServer server = StandIn.game();
    ClientRunner.startClient(server.getPort());
    ClientRunner.enterLobby("ali", "ali123", 0);
    Bot admin = new Bot(server.getPort(), "admin", "admin123", "Yonetici", 1);
    admin.send(Panels.event(3400, 0, "/a.kick --rumuz ali --login  --dakika 05 --neden \"Küfür\""));
    String told = Panels.message();
    assertTrue(told, told.startsWith("Bir yönetici sizi oyundan attı. Sebep: Küfür. Yasak bitişi: "));
    LoginPanel login = Gui.waitFind(LoginPanel.class);
    Gui.waitFor("the reason on the login screen", () -> told.equals(((NithLabel) Gui.field(login, "statusLabel")).getText()));
    ClientRunner.login("ali", "ali123");
    Gui.waitFor("the ban", () -> ((NithLabel) Gui.field(login, "statusLabel")).getText().contains("yasaklandınız. Sebep: Küfür"));
    assertEquals(login, Gui.find(LoginPanel.class));
  }
}
