package client;

import client.gui.IrcPrivateChatPanel;
import client.gui.MessageDialog;
import client.gui.nith.ChatPanel;
import client.gui.nith.NithChatArea;
import client.gui.nith.NithIRCTabPanelItem;
import client.gui.nith.NithLabel;
import client.gui.nith.NithMenuItem;
import client.gui.nith.NithTextField;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Test helper: the client's chat panels and tabs, menus and message windows, as a user works them. */
public class Panels {

  /** The lines of a chat area (the field chatArea of the panel), each "sender > text" or the text. */
  public static List<String> lines(Object panel) {
    List<String> lines = new ArrayList<String>();
    Vector<?> all = ((NithChatArea) Gui.field(panel, "chatArea")).lineVector;
    synchronized (all) {
      for (Object line : all)
        lines.add((Gui.field(line, "login") + " " + Gui.field(line, "message")).replaceAll("\\s+", " ").trim());
    }
    return lines;
  }

  /** Waits for a line of the panel's chat that contains the text. */
  public static void waitForLine(final Object panel, final String text) {
    Gui.waitFor("the line " + text, () -> lines(panel).stream().anyMatch(l -> l.contains(text)));
  }

  /** Types the text into the chat panel's input and presses Enter. */
  public static void say(final ChatPanel chat, final String text) {
    final NithTextField input = chat.getInputText();
    Gui.onEventThread(() -> {
      input.setText(text);
      input.onEnterPressed(false);
    });
  }

  /** The chat panel of the private chat tab (or window) with this label, once it is there. */
  public static ChatPanel tab(final String label) {
    Gui.waitFor("the tab " + label, () -> findTab(label) != null);
    return findTab(label);
  }

  private static ChatPanel findTab(String label) {
    Vector<?> tabs = Gui.field(ClientContextManager.getClientContextManager().getIRCTabPanel(), "tabs");
    synchronized (tabs) {
      for (Object t : tabs) {
        NithIRCTabPanelItem tab = (NithIRCTabPanelItem) t;
        if (tab.getLabel().equalsIgnoreCase(label) && tab.getContainer() instanceof IrcPrivateChatPanel)
          return ((IrcPrivateChatPanel) tab.getContainer()).getChatPanel();
      }
    }
    return null;
  }

  /** A menu item chosen with the mouse (an item with a submenu opens it). */
  public static void pick(final NithMenuItem item) {
    Gui.onEventThread(() -> {
      if (item.getWidth() == 0) item.setSize(item.getPreferredSize().width + 1, item.height);
    });
    Gui.click(item);
  }

  /** A right click in the middle of the component, through its own mouse listeners. */
  public static void rightClick(final Component c) {
    Gui.onEventThread(() -> {
      int x = c.getWidth() / 2, y = c.getHeight() / 2;
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, x, y, 1, false, MouseEvent.BUTTON3));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, x, y, 1, false, MouseEvent.BUTTON3));
    });
  }

  /** The text of the message window that comes up; it is closed with its button. */
  public static String message() {
    final MessageDialog dialog = Gui.waitFind(MessageDialog.class);
    String text = ((NithLabel) Gui.field(dialog, "message")).getText();
    Gui.click(dialog.button1);
    Gui.waitFor("the message closed", () -> !dialog.isShowing());
    return text;
  }
}
