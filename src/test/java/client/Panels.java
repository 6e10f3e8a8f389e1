/*
 * Helpers that reach into the client's AWT components through Gui.field and act on them the way
 * the tests need: they build events, read chat lines, find private chat tabs and list items, open
 * menus, send right clicks and read and close message windows. The vectors the client shares with
 * its own threads are read under their lock, and changes to components go through
 * Gui.onEventThread.
 */
package client;

import client.gui.IrcPrivateChatPanel;
import client.gui.MessageDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithChatArea;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithLabel;
import client.gui.nith.NithListItem;
import client.gui.nith.NithListPanel;
import client.gui.nith.NithMenu;
import client.gui.nith.NithMenuBar;
import client.gui.nith.NithMenuButton;

import common.NithEvent;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Test helper: the client's chats, tabs, lists, menus and message windows, worked as a user does. */
public class Panels {

  /** An event with these strings. */
  public static NithEvent event(int type, int destination, String... strings) {
    NithEvent e = new NithEvent(type, destination);
    // Strings go to indexes 0, 1, 2 in the order given: event(3013, 0, "Ali", "iyiyim") sets
    // string 0 to "Ali" and string 1 to "iyiyim".
    for (int i = 0; i < strings.length; i++) e.setString(i, strings[i]);
    return e;
  }

  /** The lines of the chat area (field chatArea) of the panel, each "sender > text" or the text. */
  public static List<String> lines(Object panel) {
    List<String> lines = new ArrayList<String>();
    Vector<?> all = ((NithChatArea) Gui.field(panel, "chatArea")).lineVector;
    // lineVector stays locked while it is copied, so a line the client adds meanwhile cannot break
    // the loop.
    synchronized (all) {
      // Login and message are joined by a space, every run of whitespace becomes one space and the
      // ends are trimmed, so a line with an empty login gives just the text.
      for (Object line : all)
        lines.add((Gui.field(line, "login") + " " + Gui.field(line, "message")).replaceAll("\\s+", " ").trim());
    }
    return lines;
  }

  public static void waitForLine(Object panel, String text) {
    // Any line that contains the text is enough; it need not be the whole line.
    Gui.waitFor("the line " + text, () -> lines(panel).stream().anyMatch(l -> l.contains(text)));
  }

  /** Types the text into the chat's input and presses Enter. */
  public static void say(ChatPanel chat, String text) {
    // Setting the text and pressing Enter run in one event-thread task, so the client never sees
    // only half of it.
    Gui.onEventThread(() -> {
      chat.getInputText().setText(text);
      chat.getInputText().onEnterPressed(false);
    });
  }

  /** The chat of the private chat tab (or window) with this label, once it is there. */
  public static ChatPanel tab(String label) {
    Gui.waitFor("the tab " + label, () -> findTab(label) != null);
    // Looked up again after the wait; the result is null only if the tab went away in between.
    return findTab(label);
  }

  private static ChatPanel findTab(String label) {
    NithIRCTabPanelItem t = tabItem(label);
    // Only a tab holding an IrcPrivateChatPanel counts, so another kind of tab with the same label
    // gives null and tab() keeps waiting.
    return t != null && t.getContainer() instanceof IrcPrivateChatPanel ? ((IrcPrivateChatPanel) t.getContainer()).getChatPanel() : null;
  }

  /** The tab (or window) with this label, or null. */
  public static NithIRCTabPanelItem tabItem(String label) {
    Vector<?> tabs = Gui.field(ClientContextManager.getClientContextManager().getIRCTabPanel(), "tabs");
    // Labels are compared without regard to case, and the first matching tab wins.
    synchronized (tabs) {
      for (Object t : tabs)
        if (((NithIRCTabPanelItem) t).getLabel().equalsIgnoreCase(label)) return (NithIRCTabPanelItem) t;
    }
    return null;
  }

  /** The items of the list whose login is this. */
  public static List<NithListItem> items(NithListPanel list, String login) {
    List<NithListItem> found = new ArrayList<NithListItem>();
    // Compared exactly with each item's left string; no match gives an empty list, several matches
    // give all of them.
    for (Object item : (Vector<?>) Gui.field(list, "myList"))
      if (((NithListItem) item).getLeftString().equals(login)) found.add((NithListItem) item);
    return found;
  }

  /** Opens the menu (a field of the bottom menu panel) with its button on the bar; false if the bar has none. */
  public static boolean openMenu(Object bottomMenuPanel, String menuField) {
    NithMenu menu = Gui.field(bottomMenuPanel, menuField);
    for (Object button : ((NithMenuBar) Gui.field(bottomMenuPanel, "nithMenuBar1")).items) {
      // The menu is matched by reference, not by name.
      if (((NithMenuButton) button).menu == menu) {
        Gui.click((Component) button);
        return true;
      }
    }
    return false;
  }

  public static void rightClick(Component c) {
    Gui.onEventThread(() -> {
      // Press and release are dispatched straight to the component at 5, 5 with button 3 and one
      // click, without moving the real mouse.
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
    });
  }

  /** The text of the message window that comes up, then closed with its button. */
  public static String message() {
    MessageDialog dialog = Gui.waitFind(MessageDialog.class);
    String text = ((NithLabel) Gui.field(dialog, "message")).getText();
    Gui.click(dialog.button1);
    // Waiting for the dialog to close means a caller that asks for the next message straight away
    // does not get this one again.
    Gui.waitFor("the message closed", () -> !dialog.isShowing());
    return text;
  }
}
