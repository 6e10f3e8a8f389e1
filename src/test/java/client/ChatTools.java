/*
 * Helpers shared by the chat and player-list tests. They fake mouse clicks at given points on the
 * event thread, reach the chat panel's options bar and pickers, and find rows of the lobby's
 * player list by login through its private list.
 */
package client;

import client.gui.nith.ChatPanel;
import client.gui.nith.NithListItem;
import client.gui.nith.PlayerListItem;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** Test helper for the lobby's chat and player tools: clicks at a point, the chat's tools, the player list. */
class ChatTools {

  static ClientContextManager cm() {
    return ClientContextManager.getClientContextManager();
  }

  /** A press and release of the button (1 or 3) at the point, with the click count. */
  static void click(Component c, int x, int y, int button, int count) {
    // Any button other than 3 is sent with the first button's mask.
    int mask = button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
    Gui.onEventThread(() -> {
      long t = System.currentTimeMillis();
      // Entered, pressed and released share one timestamp and are dispatched straight to the
      // component, bypassing the system event queue.
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, t, 0, x, y, 0, false));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, x, y, count, false, button));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, mask, x, y, count, false, button));
    });
  }

  /** The chat's options bar: slot 0 text colour, 1 background, 2 bold, 3 italic, 4 underline, 5 smiley, 6 copy, 7 save, 8 clear. */
  static void tool(ChatPanel chat, int slot) {
    // Slots are 21 pixels wide and are clicked 10 pixels in, so slot 2 is hit at x 52.
    click(Gui.field(chat, "optionsPanel"), slot * 21 + 10, 10, 1, 1);
  }

  /** A cell of the picker the tool opened, at the point. */
  static void pick(ChatPanel chat, String picker, int x, int y) {
    Component p = Gui.field(chat, picker);
    Gui.waitFor(picker, () -> p.isShowing());
    click(p, x, y, 1, 1);
  }

  /** The player list's menu on the player, then the item. */
  static void menu(String login, String item) {
    Component row = item(login);
    // The right click opens the row's menu; the test then waits until the item shows before
    // clicking it.
    click(row, 20, 5, 3, 1);
    Component mi = Gui.field(row, item);
    Gui.waitFor(item, () -> mi.isShowing());
    Gui.click(mi);
  }

  /** The rows of the lobby's player list, in their order. */
  static Vector<?> rows() {
    return Gui.field(cm().getPlayerInLobbyList(), "myList");
  }

  static PlayerListItem item(String login) {
    // A login missing from the list gives index -1, and Vector.get then throws.
    return (PlayerListItem) rows().get(order().indexOf(login));
  }

  static List<String> order() {
    List<String> list = new ArrayList<String>();
    for (Object o : rows())
      list.add(((NithListItem) o).getLeftString());
    return list;
  }

  static void set(Object o, String name, Object value) {
    try {
      // Only fields declared by the object's own class are found, not inherited ones; any failure
      // is rethrown unchecked.
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      f.set(o, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
