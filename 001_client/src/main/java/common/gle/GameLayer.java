/*
 * Base thread for one link in a chain of layers. Each layer waits on its own event queue and
 * offers each event to processGameEvent; if that returns false, the event goes into the next
 * layer's queue. Outgoing events skip the chain and go straight to the ConnectionLayer's write
 * queue. Type-0 events only wake the thread and are never processed, which is how fuckingExit ends
 * it.
 */
package common.gle;

public abstract class GameLayer extends Thread {
    
    protected NithPlayer player;
    
    
    /**
     * Holds inbound events for this layer; ConnectionLayer also reads this queue in its own
     * retrieveEvent.
     */
    protected Queue eventQueue;
    
    
    /** The connection layer for this GameLayer. */
    private ConnectionLayer connectionLayer;

    /**The overriding GameLayer.*/
    private GameLayer nextGameLayer;

    
    /** Flag to keep the thread running.*/
    protected boolean keepRunning;
    
       
    // The constructor
    public GameLayer() {
        setName("Game Layer");
        eventQueue = new Queue();
        connectionLayer = null;
        nextGameLayer = null;
        keepRunning = true;
    }      
    
    /**
     * Gets the connection layer.
     * 
     * <p >
     * @return the connection layer.
     */
    public final ConnectionLayer getConnectionLayer() {
        return connectionLayer;
    }
    
    /**
     * Gets the Game Player for this GameLayer.
     * 
     * <p >
     * @return the Game Player.
     */
     public final NithPlayer getNithPlayer() {
        return player;
    }
    
    /**
     * Set the vanilla player for this GameLayer.
     * 
     * <p >
     * @param np the NIthPlayer for this GameLayer.
     */
    public final void setNithPlayer( NithPlayer np ) {
        this.player = np;
    }
    
    public Queue getEventQueue() {
        return this.eventQueue;
    }

    
    public void setEventQueue( Queue q ) {
        this.eventQueue = q;
    }

    
    /** Set the ConnectionLayer and the overriding GameLayer*/
    public final void setLayers(ConnectionLayer cl, GameLayer ngl) {
        // Until this runs, writeEvent throws NullPointerException because the connection layer is
        // null.
        connectionLayer = cl;
        nextGameLayer = ngl;
    }
    
    /**
     * Get the overriding GameLayer.
     * 
     * <p > 
     * @return the overriding GameLayer.
     */
    public final GameLayer getNextGameLayer() {
        return nextGameLayer;
    }
    
    /**
     * Sets the top layer.
     * 
     * <p > 
     * @param tl is the layer to push to the top.
     * @return the previous layer
     */
    public final GameLayer setTopLayer(GameLayer tl) {
        // Walks up to the layer whose next layer is the top one and swaps tl in. For A→B→C,
        // A.setTopLayer(T) links B→T and returns C. Calling it on a layer with nothing above it
        // throws NullPointerException.
        if (nextGameLayer != null && nextGameLayer.nextGameLayer == null) {
            GameLayer old = nextGameLayer;
            nextGameLayer = tl;
            return old;
        }
        return nextGameLayer.setTopLayer(tl);
    }
    
    
    /**
     * Called when the connection has been dropped.
     * <p > 
     * @param connectionLayer connectionLayer
     */
    
    abstract protected void connectionDropped( ConnectionLayer connectionLayer );
 
    
    protected boolean processGameEvent( GameEvent e ){
        // The default handles nothing, so every event is passed up unchanged.
        return false;
    }
    
    /**
     * Stops this layer's thread.
     */
    public void fuckingExit(){
        keepRunning = false;
        // The type-0 event only wakes a waiting retrieveEvent; it is turned into null and never
        // processed.
        storeEvent(Game.createGameEvent(0));
    }

    /**
     * Passes the event to the overriding GameLayer.
     * 
     * <p />
     * @see processGameEvent
     * @param e is the event to pass the the overriding GameLayer.
     */
    public final void passEventUp(GameEvent e) {
        // On the top layer, an event that is not handled is dropped.
        if (nextGameLayer != null) {
            nextGameLayer.storeEvent(e);
        }
    }
    
    /** 
     * Stores the GameEvent ge in the GameEvent queue
     * 
     * <p >
     * @param ge    the GameEvent to store
     */
    public synchronized void storeEvent( GameEvent ge ){
    
        eventQueue.append( ge );
        // Wakes the layer's thread if it is waiting in retrieveEvent on this same monitor.
        notify();
    }
    
    
    /** 
     * Retrieve a GameEvent from the GameEvent queue
     * 
     * <p >
     * @return the GameEvent.
     */
    
    public synchronized GameEvent retrieveEvent(){
        GameEvent ge = null;

        while (keepRunning && ge == null ) {
            for ( boolean myWhileTest = keepRunning && eventQueue.isEmpty();  myWhileTest ;
                  myWhileTest = keepRunning && eventQueue.isEmpty()               ) {
                try { wait(); } catch (InterruptedException exception) {/* Ignore */}
            }
            ge = (GameEvent) eventQueue.remove();
        }
        
        // Type 0 is returned as null so run skips it.
        if (ge.getEventType() == 0) {ge = null;}
        
        return ge;
    }
    
    
    /** 
     * Write an event to the next layer below.
     * 
     * @param e the GameEvent to write
     */    
    public final boolean writeEvent(GameEvent e) {
    
        // Every layer writes through the same connection layer write queue, whatever its place in
        // the chain.
        return connectionLayer.writeEventConnection(e);
    }    
 
    /** 
     * Create an Event and write an event to the next layer below.
     * 
     * @param eventType the type of the event to create and write.
     */
    public final boolean writeEvent(int eventType) {
        
        GameEvent e = Game.createGameEvent(eventType);
    
        return this.writeEvent(e);
    }
    
    
    /** The run method of all game layers.  This process received events in the queue.*/
    public void run() {
        while (keepRunning) {
            GameEvent e = retrieveEvent();
            
            if (e != null) {
                if ( !processGameEvent(e) ){
                    passEventUp( e );
                }
            }
        }
    }
}
