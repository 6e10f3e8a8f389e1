/*
 * Runs one background thread, created and started when the class loads. While pinging is on, it
 * sends a fixed group of events through the client context manager every 1.5 seconds. Otherwise it
 * blocks on its own monitor. togglePingingStatus switches between these modes and stopThread ends
 * the loop, and both notify the waiting thread so it checks again at once.
 */
package client.util;

import client.ClientContextManager;

import common.NithEvent;

public class Pinger extends Thread{
    
    private boolean keepRunning = true;
    private static Pinger instance = new Pinger(); 
    private boolean pinging = false;
    private Pinger() {
	setName("Pinger Thread");
	start();
    }
    
    public static Pinger getInstance() {
	return instance;
    }

    public void run() {
	while(keepRunning) {
	    if (pinging == false) {
		synchronized(this) {
		    try {
			// The check is repeated under the lock so that a toggle made after the outer test but
			// before wait is not missed, which would leave the thread asleep.
			if (pinging == false)
			    wait();
		    } catch (Exception e) {
		}
		}
	    } else {
		NithEvent ne = new NithEvent(4004);
		ne.setInt(0,-1);
		ClientContextManager.getClientContextManager().writeEvent(ne);
		
		NithEvent ne1 = new NithEvent(4010);
		ClientContextManager.getClientContextManager().writeEvent(ne1);
	    
		int tableID = ClientContextManager.getClientContextManager().getMyPlayer().getTableID4GamePinger();
		// The third event is sent only when the player's table ID is positive.
		if (tableID > 0) {
		    NithEvent ne2 = new NithEvent(4015);
		    ne2.setDestination(tableID);
		    ClientContextManager.getClientContextManager().writeEvent(ne2);
		}
		
		try {
		    Thread.sleep(1500);
		} catch (Exception e) {
		}
	    }
	}
    }

    public synchronized void togglePingingStatus() {
	pinging = !pinging;
	notify();
    }

    public synchronized void stopThread() {
	keepRunning = false;
	// If pinging is on, the loop ends only after the current 1.5-second sleep.
	notify();
    }
}
