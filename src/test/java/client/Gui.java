/*
 * Finds the client's components and works them from a test thread as a user would. Lookups walk
 * the showing windows and their component trees, and field reads private fields by reflection so
 * tests can name widgets. Every action runs on the AWT event thread through invokeAndWait and
 * returns only after the handlers have run; clickLater is the only exception. Waits poll a
 * condition every 100 ms for up to 30 s and fail with an AssertionError naming what was awaited.
 */
package client;

import client.gui.nith.NithButtonBase;
import client.gui.nith.NithTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: finds the client's components in its windows and works them as a user does. */
public class Gui {

  static {
    Launched.loadMouseEvents();
  }

  public static <T> List<T> findAll(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Pre-order, depth first: each child is checked before its own children; the root itself is
    // never added.
    collect(root, type, found);
    return found;
  }

  private static <T> void collect(Container c, Class<T> type, List<T> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      // Matches are searched too, so a component of the type nested inside another one is also
      // found.
      if (child instanceof Container) collect((Container) child, type, found);
    }
  }

  /** The first component of the type in any open window; null if none. */
  public static <T> T find(Class<T> type) {
    for (Window w : Window.getWindows()) {
      // Hidden and disposed windows are skipped, so a screen that has been closed is not returned.
      if (!w.isShowing()) continue;
      // The window itself may be of the type, as for a frame or dialog class.
      if (type.isInstance(w)) return type.cast(w);
      List<T> all = findAll(w, type);
      if (!all.isEmpty()) return all.get(0);
    }
    return null;
  }

  /** As find, waiting for it; a modal dialog is handed back once its show() waits in its loop. */
  public static <T> T waitFind(final Class<T> type) {
    waitFor(type.getSimpleName(), () -> find(type) != null);
    T found = find(type);
    // Hidden before show() enters its loop, a modal dialog shown from the connection's thread
    // would keep that thread in show() for good.
    if (found instanceof Dialog && ((Dialog) found).isModal()) waitFor("a modal dialog's loop", Gui::inModalLoop);
    return found;
  }

  private static boolean inModalLoop() {
    // Looks in every thread's stack for Dialog.show directly calling WaitDispatchSupport.enter,
    // which means some thread is blocked in a modal dialog's loop; frame i is the callee and frame
    // i + 1 its caller.
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
      for (int i = 0; i + 1 < stack.length; i++) {
        if (stack[i].getClassName().equals("java.awt.WaitDispatchSupport") && stack[i].getMethodName().equals("enter")
            && stack[i + 1].getClassName().equals("java.awt.Dialog") && stack[i + 1].getMethodName().equals("show")) return true;
      }
    }
    return false;
  }

  /** The showing button whose label, trimmed, is the text. */
  public static NithButtonBase button(Container root, String label) {
    for (NithButtonBase b : findAll(root, NithButtonBase.class)) {
      // Both labels are compared trimmed and null labels are skipped. The first showing match in
      // tree order wins.
      if (b.getLabel() != null && b.getLabel().trim().equals(label.trim()) && b.isShowing()) return b;
    }
    throw new AssertionError("no button " + label);
  }

  /** A mouse click in the middle of the component, through its own listeners. */
  public static void click(final Component c) {
    onEventThread(clicking(c));
  }

  private static Runnable clicking(final Component c) {
    return () -> {
      // The middle of the component; for example, a 40×20 button is clicked at (20, 10).
      int x = c.getWidth() / 2, y = c.getHeight() / 2;
      long t = System.currentTimeMillis();
      // Entered, pressed, released and clicked are sent in a real pointer's order, with one time
      // stamp and a click count of 1. Listeners on any of these four events run.
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, t, 0, x, y, 0, false));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
    };
  }

  public static void type(final NithTextField f, final String text) {
    // Only setText is called, with no key events, so key listeners on the field do not run.
    onEventThread(() -> f.setText(text));
  }

  public static void pressEnter(final NithTextField f) {
    // Sent to the wrapped AWT field, not the wrapper, as a single KEY_PRESSED with VK_ENTER.
    onEventThread(() -> f.getAwtTextField().dispatchEvent(new KeyEvent(f.getAwtTextField(), KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
  }

  public static void onEventThread(Runnable r) {
    try {
      // invokeAndWait throws an Error when called from the event thread itself, and that Error is
      // not caught here. Its checked exceptions, including a handler's exception wrapped in
      // InvocationTargetException, are rethrown as RuntimeException.
      EventQueue.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void waitFor(String what, BooleanSupplier condition) {
    // The deadline is 30 s from now. A condition already true returns at once without sleeping;
    // otherwise it is checked again after each 100 ms sleep.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /** A private field of the object, for reading what a user sees. */
  @SuppressWarnings("unchecked")
  public static <T> T field(Object o, String name) {
    // Walks from the runtime class up to Object, so fields declared in a superclass are found; a
    // subclass field hides a field of the same name higher up.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Unchecked cast: a wrong T shows up as a ClassCastException at the caller's assignment,
        // not here.
        return (T) f.get(o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    throw new AssertionError("no field " + name);
  }

  /** As click, without waiting for the handlers: for a button whose handler opens a modal dialog. */
  public static void clickLater(final Component c) {
    // Queued, and returns at once; callers must wait for the result themselves, for example with
    // waitFind.
    EventQueue.invokeLater(clicking(c));
  }
}
