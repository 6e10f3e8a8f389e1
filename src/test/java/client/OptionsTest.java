/*
 * Changes every kind of option Ali can set in the lobby, logs off, resets the client's copies of
 * the options to what a fresh start would have, logs in again and checks that each value came
 * back. Because the local copies are overwritten before the second login, the values asserted at
 * the end can only have come from the saved options that login brings. The chat style is chosen
 * with the chat panel's tool buttons and colour picker and kept with the save dialog.
 */
package client;

import static client.ChatTools.*;
import static client.Panels.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.gui.ChatOptionsDialog;
import client.gui.GeneralOptionsDialog;
import client.gui.ListLobbyDialog;
import client.gui.LobbyCenterPanel;
import client.gui.LoginPanel;
import client.gui.NickNamePanel;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithHoverButton;
import client.gui.nith.SaveDialog;

import java.awt.Component;

import org.junit.Test;

public class OptionsTest {

  /** Chat, general, sound and invite options and the default chat style, in the new lobby's chat too, after a log off and a new login. */
  @Test
  public void optionsAreSavedAndGivenBackAtTheNextLogin() {
    int port = StandIn.game().getPort();
    ClientRunner.startClient(port);
    LobbyCenterPanel lobby = ClientRunner.enterLobby("ali", "ali123", 0);

    // Each click toggles one box in the chat options, and button1 keeps them.
    Gui.click(Gui.field(lobby.bottomMenuPanel, "messageButton"));
    ChatOptionsDialog chatOptions = Gui.waitFind(ChatOptionsDialog.class);
    Gui.click(Gui.field(chatOptions, "closeAllChatGeneral"));
    Gui.click(Gui.field(chatOptions, "needAuthorization4ChatPrivate"));
    Gui.click(chatOptions.button1);
    // The general options item sits in islemlerMenu, which has to be opened from the menu bar
    // before its item can be clicked.
    openMenu(lobby.bottomMenuPanel, "islemlerMenu");
    Gui.click(Gui.field(lobby.bottomMenuPanel, "generalOptionsItem"));
    GeneralOptionsDialog general = Gui.waitFind(GeneralOptionsDialog.class);
    Gui.click(Gui.field(general, "showJoinLeftMsgsCheckbox"));
    Gui.click(Gui.field(general, "nicknameSelectionChecbox"));
    Gui.click(general.button1);
    // Each button toggles its setting; the end expects both sound and invites off.
    Gui.click(Gui.field(lobby.bottomMenuPanel, "soundButton"));
    Gui.click(Gui.field(lobby.bottomMenuPanel, "inviteButton"));
    ChatPanel chat = cm().getLobbyChatPanel().getChatPanel();
    tool(chat, 0);
    // x = 7 * 14 + 6 = 104; the check at the end expects chat colour index 7, together with bold,
    // in the lobby's chat.
    pick(chat, "colorPicker", 7 * 14 + 6, 6);
    tool(chat, 2);
    tool(chat, 7);
    // The style change brings up a save dialog, and its button1 keeps the style.
    Gui.click(Gui.waitFind(SaveDialog.class).button1);

    // The exit button opens a menu, and its log-off item can only be clicked once it shows.
    Gui.click(lobby.exitAppButton);
    Component logoff = Gui.field(lobby, "logoffMI");
    Gui.waitFor("the menu", () -> logoff.isShowing());
    Gui.click(logoff);
    Gui.click(Gui.field(Gui.waitFind(LoginPanel.class), "remember"));
    // A new start of the program has the defaults.
    cm().setOptions(true, true, true, false, true, true, false, false);
    cm().setChatOptions(-1, -1, false, false, false);

    // Not to see the nickname screen again: the last nickname is taken, the lobby list comes.
    ClientRunner.login("ali", "ali123");
    // The lobby list comes straight after login, without the nickname screen, because of the
    // nickname option ticked above.
    Gui.click(Gui.field(Gui.waitFind(ListLobbyDialog.class), "button1"));
    lobby = Gui.waitFind(LobbyCenterPanel.class);
    ChatPanel lobbyChat = cm().getLobbyChatPanel().getChatPanel();
    Gui.waitFor("the saved style in the lobby's chat",
        () -> Gui.<Integer>field(lobbyChat, "chatFgColorIndex") == 7 && Gui.<Boolean>field(lobbyChat, "bold"));
    // null here shows the nickname screen was skipped.
    assertNull(Gui.find(NickNamePanel.class));
    assertTrue(cm().isAcceptChat() && cm().isAcceptPrivateChat());
    assertFalse(cm().isAcceptGeneralChat());
    assertTrue(cm().isAuthorization4PrivateChat());
    assertTrue(cm().isShowEnteredLeftMessageInLobby());
    assertTrue(cm().isAutoPassNickNameSelection());
    assertFalse(cm().isSoundOn());
    assertFalse(cm().isInviteOn());
    assertEquals(NithHoverButton.SOUND_OFF_TYPE, Gui.<NithHoverButton>field(lobby.bottomMenuPanel, "soundButton").getType());
    assertEquals(NithHoverButton.INVITE_OFF_TYPE, Gui.<NithHoverButton>field(lobby.bottomMenuPanel, "inviteButton").getType());
    assertEquals(7, cm().getDefaultChatFgColor());
  }
}
