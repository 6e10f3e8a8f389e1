/*
 * Okey version of the applet: it supplies the game name "okey", the Okey theme, the player detail
 * dialog and an image loader based on the page's document base.
 */
package client;

import client.games.Player;
import client.games.board.okey.OkeyDetailedInfoDialog;
import client.games.board.okey.OkeyImageLoader;
import client.games.board.okey.OkeyTheme;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithTheme;

import java.awt.Frame;

public class OkeyClientApplet extends ClientAppletBase
{
  public void showDetailedInfoDialog(Frame f, Player p)
  {
    new OkeyDetailedInfoDialog(f, p).show();
  }

  public DefaultImageLoader createImageLoader()
  {
    return new OkeyImageLoader(getDocumentBase());
  }

  public NithTheme createTheme()
  {
    return new OkeyTheme();
  }

  public String getMyGameName()
  {
    return "okey";
  }

}
