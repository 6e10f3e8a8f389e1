/*
 * Starts the Okey game as a desktop window. The base frame asks this subclass for the game name,
 * theme, image loader and player-info dialog. main builds, sizes and shows the window before
 * starting the loading managers.
 */
package clientx;

import client.ClientContextManager;
import client.games.Player;
import client.games.board.okey.OkeyDetailedInfoDialog;
import client.games.board.okey.OkeyImageLoader;
import client.games.board.okey.OkeyTheme;
import client.gui.nith.DefaultImageLoader;
import client.gui.nith.NithTheme;

import java.awt.Frame;

/**
 * Okey desktop frame: supplies the game name, theme, image loader and player info dialog to the
 * base frame, as OkeyClientApplet does for the applet.
 */
public class OkeyClientFrame extends ClientFrameBase {

    public OkeyClientFrame(String[] args) {
        super(args);
    }

    /**
     * Images, sounds and the browser start once the window has a peer: the Okey image loader
     * draws its tiles on the root window.
     */
    public static void main(String[] args) {
        OkeyClientFrame frame = new OkeyClientFrame(args);
        frame.setTitle("Okey");
        frame.setSize(790, 585);
        frame.show();
        ClientContextManager.getClientContextManager().initLoadingManagers();
    }

    public String getMyGameName() {
        return "okey";
    }

    public void showDetailedInfoDialog(Frame f, Player p) {
        // Each call builds and shows a fresh dialog for the given owner frame and player.
        new OkeyDetailedInfoDialog(f, p).show();
    }

    public NithTheme createTheme() {
        // Each call returns a new theme object.
        return new OkeyTheme();
    }

    /**
     * The frame has no document base: images come from the class path.
     */
    public DefaultImageLoader createImageLoader() {
        return new OkeyImageLoader(null);
    }
}
