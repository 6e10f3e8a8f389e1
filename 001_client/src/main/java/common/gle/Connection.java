/*
 * Runs one daemon thread per socket that reads framed game events and hands them to its owning
 * ConnectionLayer; the layer writes through a synchronized method on the same object. Ping
 * requests are answered right on the reading thread. Ping requests and responses are stamped with
 * send and receive times, so latency can be computed from two string slots. A read error goes to
 * the layer's onReadEventError, whose answer decides whether reading continues, and when the loop
 * ends the socket and both streams are closed.
 */
package common.gle;

import client.ClientContextManager;

import common.NithEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** 
 * Holds the socket and it's streams of the client and server conenction
 */
class Connection extends Thread{
    /** The scoket for the connection*/
    public Socket socket;
    
    /** The data input stream*/
    DataInputStream inputStream;
    
    /** The data output stream*/
    DataOutputStream outputStream;
    
    /**The Connection Layer that owns this connection*/
   
    ConnectionLayer connectionLayer;
    
    /**Creates a connection
     * 
     * @param s the socket
     * @param is the DataInputStream
     * @param os the DataOutputStream
     * @param layer The Connectionlayer that owns this connection
     */
    
    public Connection(Socket s, DataInputStream is, DataOutputStream os, ConnectionLayer layer) {
        setName("Connection");
        socket = s;
        inputStream = is;
        outputStream = os;
        connectionLayer = layer;        
        // Daemon status lets the JVM exit while this thread is still blocked in a socket read.
        setDaemon(true);        
    }
    
    /**  Connection run.   **/    
    public void run() {        
        // The thread is renamed on start from the layer's player login, so the player must be set
        // by then or this line throws.
        setName(new StringBuffer().append("Connection:").append(connectionLayer.getNithPlayer().getLogin()).toString());
        
        boolean ok = true;
        /** Make sure the socket and connection are open.*/
        while (socket != null && ok  &&  !connectionLayer.isClosing() ) {            
            /**Reset Loop flag.*/
            ok = true;
            /** Wrap in another try/catch to catch errors*/                
            try {                    
                /** Get Event from Network Buffer*/
                GameEvent myGameEvent = Game.createGameEvent();
                if (myGameEvent != null) {
                        // Throwing here sends a closed socket through the same error path as a
                        // failed read.
                        if (socket == null || inputStream==null) {
                            throw new IOException(); 
                        }
                        
                        // A compressed frame can decode into several events, so the result is
                        // always handled as an array.
                        GameEvent[] events = myGameEvent.readEvent(inputStream);
                        
                        for (int i=0; i<events.length; i++) {
                            GameEvent e = events[i];
                            e.setOriginater(null);
                            
                            if (e.getEventType() == GameEvent.C_PING_REQUEST || e.getEventType() == GameEvent.S_PING_REQUEST_4_YOU)
                            {
                                // The request itself is echoed back with its type flipped. The
                                // sender's timestamp in string slot 0 travels back unchanged, and
                                // the reply goes out ahead of any queued writes.
                                e.setEventType(e.getEventType() == GameEvent.C_PING_REQUEST ? GameEvent.S_PING_RESPONSE : GameEvent.C_PING_RESPONSE_4_ME);
                                writeEvent(e);
                            }
                            else
                            {
                                // Replies get the local receive time in string slot 1. writeEvent
                                // put the send time in slot 0 of the matching request, so latency
                                // is the difference: slot 0 of 1000 and slot 1 of 1045 give 45 ms.
                                if (e.getEventType() == GameEvent.S_PING_RESPONSE || e.getEventType() == GameEvent.C_PING_RESPONSE_4_ME
                                        || e.getEventType() == GameEvent.S_PING_LOBBY_RESPONSE || e.getEventType() == GameEvent.S_PING_GAME_RESPONSE) {
                                    ((NithEvent)e).setString(1, Long.toString(System.currentTimeMillis()));
                                }

                                connectionLayer.storeNetworkEvent(e);
                            }
                        }
                } else {
                    ok = false;
                }
            }
            catch (IOException e) {                    
                if (ClientContextManager.CONNECTION_DROP_DEBUG) {
                    try {
                        e.printStackTrace(System.err);
                    } catch (Exception ex) {/*Ignore*/}                        
                }
                
                /** If the socket is still open tell connection layer*/
                if (socket != null  && !connectionLayer.isClosing()) {
                    // A false answer from the subclass closes the socket, which ends the loop on
                    // its next check.
                    ok = connectionLayer.onReadEventError() ;
                }
            }                   
            
            if (!ok ) {
                closeSocket();
            }
        }        
        closeSocket();
    }    
    /** 
     * Write a GameEvent to this Connection
     * 
     * @param e the GameEvent
     * @throws IOException if there is a problem writing to the socket
     */
    public synchronized void writeEvent(GameEvent e)throws IOException {
        // The reading thread (for ping replies) and the layer's thread both call this method, and
        // synchronization keeps their frames from interleaving on the stream. Outgoing ping
        // requests get their send time in string slot 0.
        if (e.getEventType() == GameEvent.C_PING_REQUEST || e.getEventType() == GameEvent.S_PING_REQUEST_4_YOU
                || e.getEventType() == GameEvent.C_PING_LOBBY_REQUEST || e.getEventType() == GameEvent.C_PING_GAME_REQUEST)
        {
            ((NithEvent)e).setString(0, Long.toString(System.currentTimeMillis()));
        }
        e.writeEvent(outputStream);
        outputStream.flush();
    }
    
    /** 
     * Returns true if this connection is closed or false if it is not.
     * 
     * @return true if this connection is closed
     */
    public final boolean isClosed() {
        if (socket == null) {
            return true;
        }
        return false;
    }
    
    /** Closes the socket and streams for this connection */
    public void closeSocket() {
        // Nulling the field first makes isClosed and the read loop see the connection as closed.
        // Each close swallows exceptions, so calling this twice, or after a failed constructor
        // argument, is harmless.
        Socket oldSocket = socket;
        socket = null;
        
        try { oldSocket.close(); } catch (Exception ex) {}
        
        try { inputStream.close(); } catch (Exception ex) {}
        
        try { outputStream.close(); } catch (Exception ex) {}
    }
    
    
    public String toString() {
        if (socket == null) {
            return "Connection:NULL socket";
        }
        return new StringBuffer().append("Connection:").append(socket.getPort()).append(":").append(socket.getLocalPort()).toString();
    }
    
    public void finalize() {
        closeSocket();
        try {super.finalize(); } catch (Throwable e) {}        
    }
}
