/*
 * A daemon thread that sleeps for the interval and then calls timerFired on its listener with a
 * TimerEvent, once or repeatedly depending on the continuous flag. It must be launched through
 * this class's start(), which sets keepRunning before the thread begins. stopTimer clears that
 * flag, so an event pending in the current sleep is dropped and the loop ends.
 */
package client.gui.util;

public final class Timer extends Thread {
  private long time;
  private long interval = 0;
  private TimerListener listener;
  private boolean keepRunning = false;
  private boolean continueRunning = true;

  public Timer(TimerListener listener) {
    this(listener, 0, false, true, Thread.MIN_PRIORITY);
  }

  public Timer(TimerListener listener, long interval) {
    this(listener, interval, true, true, Thread.MIN_PRIORITY);
  }

  public Timer(TimerListener listener, long interval, boolean start) {
    this(listener, interval, start, true, Thread.MIN_PRIORITY);
  }

  public Timer(TimerListener listener, long interval, boolean start, boolean continuous) {
    this(listener, interval, start, continuous, Thread.MIN_PRIORITY);
  }
  
  public Timer(TimerListener listener, long interval, boolean start, boolean continuous, int priority) {
    this.listener = listener;
    this.interval = interval;
    this.continueRunning = continuous;
    // The listener's name is read here, so a null listener fails at construction.
    setName("Timer for "+ listener.getListenerName() + " inteval: " + interval + " cont: " + continuous);
    setDaemon(true);
    setPriority(priority);
    if(start)
      start();
  }

  public long getInterval() {
    return interval;
  }

  /**
   * A new interval takes effect at the next sleep.
   */
  public void setInterval(long interval) {
    this.interval = interval;
  }

  public void run() {
    while(keepRunning) {
      synchronized (this) {
        try {
          sleep(interval);
        }
        catch (InterruptedException e) {
          // An interrupt ends the timer without firing.
          keepRunning = false;
          System.out.println(e);
        }
        
        if(keepRunning)
          listener.timerFired(new TimerEvent(this, interval));      
      }
        
      // A non-continuous timer leaves the loop after its first firing.
      if(!continueRunning)
        keepRunning = false;
    }
  }

  public void start() {
    keepRunning = true;
    time = System.currentTimeMillis();
    super.start();
  }
  
  public void stopTimer() {
    keepRunning = false;
  }
  
  public boolean isRunning() {
    return keepRunning;
  }

  public boolean isContinuous() {
    return continueRunning;
  }

}
