/*
 * Declares the calls through which the rest of the client drives the window that holds it: chat
 * field focus, the login, nickname and lobby-join steps, invite and sound toggles, theme and
 * image-loader creation, ads, web images, the swear-word list and the radio. Each kind of window
 * supplies its own implementation, so callers work the same way in a frame, an applet or a
 * detached window.
 */
package client.gui.nith;

import client.games.Player;
import client.gui.LobbyCenterPanel;
import client.gui.NithTopPanel;

import common.NithEvent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.IOException;

/**
 * A top-level window of the client: the frame, the applet, a table window or a detached tab. The
 * context manager and the lobby layer reach the window that holds the client through it.
 */
public interface NithRootWindow {

	public void setChatTextField(NithTextField text_field);
	public void setRequestFocusOnTextField();
	public Frame findParentFrame();

	public void showLoginPanel();
	public void showNickNamePanel(String nicknames[], int last);
	public void onNickNameResponse(NithEvent ne);
	public LobbyCenterPanel onJoinLobbyStarts();
	public void onJoinLobbyEnds();

	public void onInviteStateChanged(boolean invite);
	public void onSoundStateChanged(boolean sound);
	public void showDetailedInfoDialog(Frame f, Player p);

	public NithTopPanel getNithTopPanel();
	public void onThemeChanged();
	public NithTheme createTheme();
	public DefaultImageLoader createImageLoader();

	public void onClientVersionExpired();
	public void onAuthenticationAccepted();
	public void exitRootWindow();

	public Component createAdPanel();
	/**
	 * Declared to throw IOException, so every caller must handle a failed fetch.
	 */
	public Image getImageFromWebOrCache(String imgUrl, String imgName) throws IOException;

	public String loadSwearwordList();
	public void saveSwearwordList(String swearword);
	public void playRadio();
	public void stopRadio();
}
