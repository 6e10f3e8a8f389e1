package common.gle;

public class HeartBeat extends Thread {

	boolean runMainLoop = true;

	public static long lastHearBeatCheckElapsedTime = 0;

	public HeartBeat() {
		super();
		this.setName("Heart Beat");
		this.setPriority(Thread.MIN_PRIORITY);
		// The constructor starts the thread itself, so callers must not call start() again.
		this.start();
	}

	public void run() {

		long waitTime = GameEvent.HEARTBEAT_PERIOD;

		GameEvent ge = Game.createGameEvent(GameEvent.HEART_BEAT); // Heart Beat KeepAlive

		while (this.runMainLoop) {
			try {
				Thread.sleep(waitTime);

			} catch (InterruptedException e) {

			}

			long checkStart = System.currentTimeMillis();

			//Send a heart beat message to every connection that has been idle too long
			ConnectionLayer cl;

			// Ten spare slots cover threads started after activeCount(); enumerate() silently
			// drops any beyond the array length.
			Thread[] tarray = new Thread[Thread.activeCount() + 10];
			int ThreadCount = Thread.enumerate(tarray);

			try {

				//OK brute force way to find every ConnectionLayer thread in the JVM
				for (int i = 0; i < ThreadCount; i++) {
					try {
						//if not a ConnectionLayer then try the next one
						if (!(tarray[i] instanceof ConnectionLayer)) continue;

						cl = (ConnectionLayer) tarray[i];

						// Only connections idle for longer than one 90 s sleep interval get a
						// keepalive.
						if (cl.getTimeSinceLastWriteEvent() > waitTime && cl.isAlive() && !cl.isClosing()) {
							cl.writeEvent(ge);
						}

					} //try
					catch (Exception ex2) {
						ex2.printStackTrace();
					}
				} //for
			} //for try
			catch (Exception ex) {
				ex.printStackTrace();
			};

			lastHearBeatCheckElapsedTime = System.currentTimeMillis() - checkStart;

		}
	}

	public final void stopHeartBeat() {
		this.runMainLoop = false;
	}
}
