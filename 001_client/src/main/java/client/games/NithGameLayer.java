/*
 * Runs a per-table event loop on its own thread. Other threads hand events in through storeEvent,
 * and run takes them one at a time with retrieveEvent and passes each to processGameEvent, which
 * subclasses override. Outgoing events are stamped with the table ID and sent through
 * ClientContextManager. The queue is shared between threads and is touched in storeEvent and
 * retrieveEvent under this object's monitor. Stopping clears keepRunning and posts a type-0 event
 * so that a waiting retrieve wakes and returns.
 */
package client.games;

import client.ClientContextManager;
import client.ClientStartUpLayer;
import client.gui.nith.NithGameFrame;

import common.gle.Game;
import common.gle.GameEvent;
import common.gle.Queue;

public abstract class NithGameLayer extends Thread {

    private int tableID;
    boolean canBeResignable = true;
    protected Queue eventQueue;
    protected boolean keepRunning;
    public ClientStartUpLayer clientStartUpLayer;
    protected ClientContextManager contextManager;
    public NithGameFrame gameFrame;

    public NithGameLayer(int tableID, ClientStartUpLayer clientStartUpLayer) {
        setName("Nith Game Layer");
        eventQueue = new Queue();
        keepRunning = true;
        this.tableID = tableID;
        this.clientStartUpLayer = clientStartUpLayer;
        contextManager = ClientContextManager.getClientContextManager();
    }

    /**
     * Closes the table's window and removes the table from the start-up layer and the context
     * manager; it does not clear keepRunning, so this thread's loop is not stopped here.
     */
    public void closeGameFameDirectly() {
        gameFrame.getGameCenterPanel().fuckingExit();
        gameFrame.closeFrameDirectly();
        clientStartUpLayer.removeUpperGameLayer(tableID);
        contextManager.removeFromNithGameFrames(tableID);
    }

    public int getTableID() {
        return tableID;
    }

    public Queue getEventQueue() {
        return eventQueue;
    }

    public void setEventQueue(Queue q) {
        eventQueue = q;
    }

    public boolean processGameEvent(GameEvent e) {
        return false;
    }

    public void fuckingExit() {
        keepRunning = false;
        // event type 0 wakes the waiting thread so it can stop
        storeEvent(Game.createGameEvent(0));
    }

    public synchronized void storeEvent(GameEvent ge) {
        eventQueue.append(ge);
        notify();
    }

    public synchronized GameEvent retrieveEvent() {
        GameEvent ge = null;
        // The inner loop sleeps until storeEvent calls notify, and the outer loop repeats while
        // remove yields null; both loops end once keepRunning is false.
        while (ge == null & keepRunning) {
            while (eventQueue.size() == 0 & keepRunning) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
            ge = (GameEvent) eventQueue.remove();
        }
        // Type 0 is the wake-up event posted on stop, so it comes back as null and run then finds
        // keepRunning false.
        if (ge != null && ge.getEventType() == 0)
            ge = null;
        return ge;
    }

    /**
     * Any exception while stamping or sending becomes a false result instead of being thrown, so
     * callers learn of failure only by checking the return value.
     */
    public final boolean writeEvent(GameEvent e) {
        try {
            e.setDestination(tableID);
            ClientContextManager.writeEvent(e);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public final boolean writeEvent(int eventType) {
        GameEvent e = Game.createGameEvent(eventType);
        return writeEvent(e);
    }

    public void run() {
        while (keepRunning) {
            GameEvent e = retrieveEvent();
            // A null event comes from the stop path or an empty wake-up, so it is skipped rather
            // than processed.
            if (e != null) {
                processGameEvent(e);
            }
        }
    }
}
