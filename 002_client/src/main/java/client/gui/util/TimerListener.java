/*
 * Callback for Timer: timerFired runs on the timer's own thread, and getListenerName labels that
 * thread.
 */
package client.gui.util;

import java.util.EventListener;

public interface TimerListener extends EventListener {

  public void timerFired(TimerEvent event);
  public String getListenerName();

}
