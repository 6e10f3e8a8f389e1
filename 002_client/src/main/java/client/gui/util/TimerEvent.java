/*
 * The event handed to timerFired, carrying the firing Timer as its source and the interval it
 * slept.
 */
package client.gui.util;

import java.util.EventObject;

public class TimerEvent extends EventObject {
	protected long ms;

	TimerEvent(Timer timer, long ms) {
		super(timer);
		this.ms = ms;
	}

	public Timer getTimer() {
		return (Timer) source;
	}

	public long getMilliseconds() {
		return ms;
	}
}
