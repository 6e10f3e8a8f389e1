/*
 * Bottom layer of the game layer chain. One thread pulls incoming events from the inherited
 * eventQueue and outgoing events from its own write queue, writes the outgoing ones through its
 * Connection, and handles connection-drop and heartbeat events before passing the rest up. The
 * Connection thread feeds it through storeNetworkEvent and upper layers feed it through
 * writeEventConnection; both wake the same monitor. A socket must be given with setSocket before
 * run, and a drop sets the closing flag, stops the connection and calls connectionDropped on every
 * layer.
 */
package common.gle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public abstract class ConnectionLayer extends GameLayer {
    //
    // Connection layer events called from the connection and user interface
    //
    /** if you recevied this then you have recevied some data.*/
    public static final int CL_EVENT_READ        = 1;
    
    /** sending a event to the server is beginning.*/
    public static final int CL_EVENT_WRITE_START = 2;
    
    /** sending a event to the server is finished.*/
    public static final int CL_EVENT_WRITE_END   = 3;
    
    /** if you recived this then you have NETWORKING ERRORS !! */
    public static final int CL_NETWORK_ERROR     = 4;

    /** The network subsystem is attemping to connect to the server*/
    public static final int CL_CONNECTING = 6;
    
    /** The network subsystem has connected to the server*/
    public static final int CL_CONNECT_OK = 7;
    
    /** The network subsystem failed to connect to the server*/
    public static final int CL_CONNECT_FAIL = 8;
    
        /**The latency measured between the client and the server*/
    public static final int CL_LATENCY_DATA = 9;
        
    /** The latency list size*/
    public static final int LATENCY_LIST_SIZE = 5;
    
    /** The connection to the server*/
    protected Connection connection;    
          
    /** 
     * The global heart beat timer.
     */
    private static HeartBeat heartBeat = new HeartBeat();
    
    /**if true the connection layer is closing*/
    private boolean isClosing;
    
    
    /**
     * The last time a read event happened.
     */
    protected long lastReadEventTime;
    
    /**
     * The last time a write event happened.
     */
    protected long lastWriteEventTime;
    
    
    /**
     * The write event queue
     */
    private Queue writeEventQueue;
    
    
    //
    // Constructor
    //
    public ConnectionLayer() {    
        setName("Connection Layer");        
        
        connection = null;
        
        lastReadEventTime = 0L;
        lastWriteEventTime = 0L;
        
        // Outgoing events get their own queue so runReadWrite can give them priority over incoming
        // ones.
        writeEventQueue = new Queue();
        isClosing = false;
    }
    
    abstract public void createUpperLayers();
    
    /**
     * Called when there is a error/exception reading data from the socket
     * @return true if you want to ignore the error and retry the read.
     */
    abstract protected boolean onReadEventError();

    
    /**
     * called when there is a socket write error
     */
    abstract protected boolean onWriteEventError();
    
    
    //
    // Process the low level connection layer events (connection dropped, heart beat)
    //
    protected boolean processGameEvent(GameEvent e) {
        // Only these two types are consumed here. Anything else goes to the GameLayer default,
        // which returns false so the event is passed up.
        switch (e.getEventType()) {
            case GameEvent.CONNECTION_DROPPED:
                onConnectionDropped();
                return true;
                
            case GameEvent.HEART_BEAT:
                return true;
        }        
        return super.processGameEvent(e);
    }    
    
    /** 
     * Returns the time since the last time data was received from the server.
     * @return time since last communication (ie. passEventUp).
     */
    public final long getTimeSinceLastReadEvent() {
        // The first call with no recorded read starts the clock and returns 0, so a fresh layer
        // never looks idle.
        if (lastReadEventTime == 0L) {
            lastReadEventTime = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - lastReadEventTime);
    }
    
    /** 
     * Returns the time since the last time data was sent to the server.
     * @return time since the last communication sent to the server
     */
    public final long getTimeSinceLastWriteEvent() {
        if (lastWriteEventTime == 0L) {
            lastWriteEventTime = System.currentTimeMillis();
        }
        return (System.currentTimeMillis() - lastWriteEventTime) ;
    }
    
    
    /** 
     * The number of packets waiting to be written to the server .
     * @return The number of packets currently in the queue.
     */
    public int getPendingWriteCount() {
        return writeEventQueue.size();        
    }    
    
    
    /** 
     * The main thread of the connection layer.
     * Starts the Connetion and then runs readWrite
     */
    public void run() {
        // connection must already be set through setSocket, because it is started here without a
        // null check.
        connection.start();
        runReadWrite();
    }
    
    /**
     * Runs the read write process for the overrided connetion layer in the loop.
     */

    public void runReadWrite(){
        // One thread does both jobs. A null from retrieveEvent means a write is waiting, so one
        // queued write is sent per pass. Incoming events are only taken while the write queue is
        // empty.
        while (keepRunning) {
            GameEvent e = retrieveEvent();
            if (e == null) {
                e = getWriteEvent();
                if (e != null) {                 
                    writeEventConnectionDirect(e);                 
                }
                
            } else {
                if (!processGameEvent(e)) {
                    passEventUp(e);
                }
            }
        }
    }
    
    
    /*  
     * Retrives a game event to be processed. Returns null when there are
     * pending write events.
     */

    public synchronized GameEvent retrieveEvent(){
        
        // This runs under the layer's monitor, which storeEvent and writeEventConnection both
        // notify, so either kind of new work ends the wait.
        while (writeEventQueue.size() <= 0) {
            if (eventQueue.size() > 0) {
                GameEvent ge = (GameEvent) eventQueue.remove();
                int eventType = ge.getEventType();
                // Marking the layer as closing as soon as the drop is dequeued stops the
                // Connection loop from reporting further read errors.
                if (eventType == GameEvent.CONNECTION_DROPPED) {
                    exitAppSeen();
                }

                // Type-0 events are discarded here and the loop keeps waiting.
                if (ge.getEventType() != 0) {
                    return ge;
                }
            } else {
                try {
                    wait();
                } 
                catch (InterruptedException exception) {/* Ignore*/
                }
            }
        }
        return null;
    }
    
    /**
     * Get a event from the write queue 
     * <p />
     */
    protected synchronized GameEvent getWriteEvent(){
    
        GameEvent ge = null;        
        ge = (writeEventQueue.size() > 0) ? (GameEvent) writeEventQueue.remove(): null;
                    
        // Type 0 marks writes cancelled by removePendingWrites, so they are dropped and the next
        // queued event is tried.
        while(ge != null && ge.getEventType() == 0){     
            ge = (writeEventQueue.size() > 0) ? (GameEvent) writeEventQueue.remove(): null;
            
        }    
        return ge;
    }

    /**
     * starts all the GameLayers above this one in the chain
     * <p >
     * @see GameLayer starts this GameLayer in the chain of command
     */
    public final void startAllLayers(){
        startAllLayers( this );
    }
    
    /**
     * starts all the GameLayers above this one in the chain
     * 
     * <p >
     * @param gl the GameLayer
     * @see GameLayer
     */
    private final void startAllLayers(GameLayer gl){
            
        // Recursing first starts the top layer and works down, so every upper layer is running
        // before this one passes events up. The isAlive check skips threads already started, which
        // Thread.start would reject.
        GameLayer ngl = gl.getNextGameLayer();
        if ( ngl != null ){
            startAllLayers(ngl);
        }    
        
        if (!gl.isAlive()){
            gl.start();
        }

    } 

    /**
    * Drops the connection, basically stops the InputStream from taking in data.
    */
    public  void dropConnection(){        
        isClosing = true;
        // The drop is queued rather than handled here, so onConnectionDropped runs on the layer's
        // own thread after the events already queued.
        storeEvent( Game.createGameEvent(GameEvent.CONNECTION_DROPPED) );
    }
    
    /**
    * This is called if the game has been dropped due to a connection error
    */
    
    protected void onConnectionDropped(){
    
        isClosing = true;
        // The loop below also begins with this layer, so connectionDropped runs on it twice. The
        // second stopConnection meets a null connection, and it swallows that exception.
        connectionDropped(null);
        
        /** Propergate the conenction dropped event up all the game layers.*/
        
        GameLayer gl = this;
        // Every layer up the chain is told, with the top layer last.
        while (gl != null) {
            gl.connectionDropped(this);
            gl = gl.getNextGameLayer();
        }        
    }
    
    
    /**
    *The connection with a player has been dropped
    */
    
    protected void connectionDropped(ConnectionLayer cl){
        stopConnection();
        // Ends runReadWrite after its current pass.
        keepRunning = false;        
    }
    
    /**
     * Store a outgoing event to be written.
     * @param e the GameEvent to write to the server
     * @see passEventUp the way to push up a event from below 
     */
    public synchronized boolean writeEventConnection( GameEvent e ){
        // The write time is taken when the event is queued, not when it is sent. The method
        // returns true whether or not the later write succeeds.
        lastWriteEventTime = System.currentTimeMillis();

        writeEventQueue.append(e);
        notify();
        return true;
    }
    
    /**
     * Write a event to the connection.
     * 
     * @param e the event to write to the server/client.
     */
    protected boolean writeEventConnectionDirect( GameEvent e ){
    
        return writeEventConnectionNet(e);
    }
    
    /**
     *  Directly writes an event to the raw network connection.
     *  <p />
     *  A write failure is reported to onWriteEventError unless the layer is closing.
     */
    
    protected boolean writeEventConnectionNet(GameEvent e){    
    
        // With no connection, or a closed one, this returns false without calling
        // onWriteEventError.
        boolean retry = false;
        boolean ok = false;
        
        /** Make sure the connection exists.*/
        if ( connection != null && !connection.isClosed() ) {
            lastWriteEventTime = System.currentTimeMillis();
            e.setOriginater(null);
     
            try {                  
                connection.writeEvent(e);
                ok = true;
            } 
            catch (IOException ioe ) 
            {                    
               // A write that fails while the layer is closing counts as success, so shutdown does
               // not raise write errors.
               if ( !isClosing() ){        
                    onWriteEventError();
               } else {
                    ok = true;
                }
                                    
            } 
            return ok;
        }
        
        return false;
    }
    
    /** 
     * Given a networks event store the event in this GameLayer's event queue 
     * (eventQueue).  Update the last time data was read from the network.
     * 
     * @param ge the game event
     */
    public void storeNetworkEvent(GameEvent ge){
        // The read time is refreshed for every network event, even type-0 ones that are then not
        // queued.
        lastReadEventTime = System.currentTimeMillis();
        if (ge.getEventType() != 0) {
            storeEvent(ge);
        }
    }
         
    
    /** 
     * Removes pending write event(s) before sending to server.
     * @param eventType the type of event that will be removed.
     */
    public synchronized void removePendingWrites(int eventType) {
            int s = writeEventQueue.size();
            for(int i=0; i<writeEventQueue.size(); i++) {
                GameEvent ge = (GameEvent) writeEventQueue.elementAt(i);
                if (ge.getEventType() == eventType) {
                    // Matching events are marked with type 0 instead of being removed, which keeps
                    // the loop's indices valid; getWriteEvent later discards them.
                    ge.setEventType(0);
                }           
            }
    } 
    
    /**
    * Return whether the connection layer exists.
    * @return true if the connection is alive.
    */
    
    public boolean isConnected(){
        // The layer counts as connected while the Connection's read thread is running, not merely
        // while a socket exists.
        if (connection != null && connection.isAlive()) {
            return true;
        }
        return false;
    }
    
    /** 
     * Changes the socket for this connection.  
     * Stops the old socket if one exists.  
     * Starts a new one with the new socket.
     */
    public final void setSocket(Socket s, DataInputStream is, DataOutputStream os)  {
        // The old connection is closed first. The new thread is started here only if this layer is
        // already running; otherwise run starts it.
        stopConnection();
        connection = new Connection(s, is, os, this);
        if (isAlive()) {
            connection.start();
        }
    }
    
    
    public final void setSocket(Socket s) throws IOException {
        setSocket(s, new DataInputStream(s.getInputStream()),new DataOutputStream(s.getOutputStream())   );
    }
    /**
    * Stop the connection.
    * Closes the socket & set the connection to null.
    */
    public final void stopConnection(){        
        // Exceptions, including those from a null connection, are swallowed, so this may be called
        // when nothing is connected.
        try { connection.closeSocket(); } catch (Exception e) {/* Ignore */}
        
        connection = null;
        
    }
    /**
    * Call this method to set the isClosing flag to true.
    */
    
    public final void exitAppSeen(){
        isClosing = true;        
    }
    /**
    * Returns true if a CONNECTION_DROPPED messages has been seen.  
    * This is basically a flag used to represent that the communication link has been dropped.
    * @return	True if the connection is dropped
    **/
    
    public final boolean isClosing(){
        // Set by dropConnection, onConnectionDropped, exitAppSeen and when CONNECTION_DROPPED is
        // dequeued; after construction this class never clears it.
        return isClosing;
    }
}
