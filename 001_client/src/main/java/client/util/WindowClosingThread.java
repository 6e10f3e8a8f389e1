/*
 * Waits five seconds once, then exits the root window unless stopLooking was called first.
 * startLooking starts the thread, so it can be called only once per instance.
 */
package client.util;

import client.ClientContextManager;

public class WindowClosingThread extends Thread{
    private ClientContextManager contextManager;
    private boolean keepRuning = true;
    private int sleepTime = 5000;
    
    public WindowClosingThread(ClientContextManager contextManager) {
	this.contextManager = contextManager;
    }

    public void run() {
	try {
	    Thread.sleep(sleepTime);
	} catch (Exception e) {
	}
	if (keepRuning)
	    contextManager.getRootestWindow().exitRootWindow();
    }

    public void stopLooking() {
	keepRuning = false;
    }

    public void startLooking() {
	keepRuning = true;
	this.start();
    }
}
