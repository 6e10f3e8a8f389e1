/*
 * Frames a game event for a binary stream: a lead byte, the event type and destination as two-byte
 * shorts, a subclass-defined payload, then a trailing byte. Subclasses supply only the payload
 * through writeDataContents and readDataContents, while writeEvent and readEvent fix the framing
 * around them. The int constants are event-type codes, and the byte constants are small status
 * values. The two marker bytes let the reader reject a frame whose ends do not match.
 */
package common.gle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class GameEvent {
    //Lead byte and trailing byte
    public static final byte LEAD_BYTE = 0x3;
    public static final byte TRAILING_BYTE = 0x2;

    /**
     * Both periods are in milliseconds, and the timeout equals three heartbeat periods.
     */
    public static final long HEARTBEAT_PERIOD = 40000;          // 40 seconds
    public static final long CLIENT_TIMEOUT_PERIOD = 120000;    // 2 minutes

    public static final int CONNECTION_DROPPED = 4000;
    public static final int EXIT_APP = 4001;
    
    public static final int HEART_BEAT = 4003;
    public static final int C_PING_REQUEST = 4004;
    public static final int S_PING_REQUEST = 4005;
    public static final int C_PING_RESPONSE = 4006;
    public static final int S_PING_RESPONSE = 4007;
    
    public static final int S_CONNECTION_ACCEPTED = 5000;
    public static final int S_AUTHENTICATION = 5001;
    public static final byte LOGIN_OK = 0;
    public static final byte LOGIN_BAD = 1;
    public static final byte PLAYER_BANNED_TEMP = 2;
    public static final byte PLAYER_BANNED_PERM = 3;
    public static final int S_RECONNECT_ACCEPTED = 5002;
    public static final int S_RECONNECT_NOT_ACCEPTED = 5003;
    public static final int S_EXIT_APP_CONFIRM = 5004;
    public static final byte S_EXIT_APP_ACCEPTED = 0x1;
    public static final byte S_EXIT_APP_FAILED = 0;
    
    public static final int C_CONNECT_REQUEST = 6000;

    public static int debugLevel = 0; 

    private int eventType;
    private String clientName;
    private int destination;
    
    public GameEvent(int et, int des) {
        eventType = et;
        destination = des;
    }

    public GameEvent(int et) {
        this(et, 0);
    }
    
    public GameEvent() {
        this(0, 0);
    }

    /**
     * Both payload methods must use the same field order and sizes, or readEvent's trailing-byte
     * check fails or later events are misread.
     */
    protected abstract void writeDataContents(DataOutputStream os) throws IOException;
    protected abstract void readDataContents(DataInputStream is) throws IOException;

    //Override if needed
    public void clear() {
        eventType = 0;
    }

    public final void setEventType(int et) {
        eventType = et;
    }

    /**
     * clear runs first because it resets eventType to 0, and overrides may reset more, so
     * reversing the order would lose the new type.
     */
    public final void setEvent(int et) {
        clear();
        eventType = et;
    }

    public final int getEventType() {
        return eventType;
    }

    public final void setClientName(String name) {
        clientName = name;
    }

    public final String getClientName() {
        return clientName;
    }

    public int getDestination() {
        return destination;
    }

    public void setDestination(int des) {
        destination = des;
    }
    
    public final void writeEvent(DataOutputStream outputStream) throws IOException {
        if(outputStream == null) {
            System.out.println("null @ writing...");
            throw new IOException("GameEvent::writeEvent() null output stream");
        }
        
        outputStream.writeByte(LEAD_BYTE);
        // writeShort keeps only the low 16 bits, so type and destination codes must fit in a
        // short; every code defined here lies between 4000 and 6000.
        outputStream.writeShort(eventType);    //2 bytes
        outputStream.writeShort(destination);  //2 bytes
       
        writeDataContents(outputStream);
        
        outputStream.writeByte(TRAILING_BYTE);
        
    }

    public final void readEvent(DataInputStream inputStream) throws IOException {
        if(inputStream == null)
            throw new IOException("GameEvent::ReadEvent() null input stream");

        // A bad lead byte is caught before any field changes, but a bad trailing byte is found
        // only after eventType, destination and the payload have been replaced.
        if(inputStream.readByte() != LEAD_BYTE) 
            throw new IOException("GameEvent::ReadEvent() Invalid Lead or Version byte");

        // readShort sign-extends, so a value written above 32767, such as 40000, reads back as
        // -25536.
        eventType = inputStream.readShort();
        destination = inputStream.readShort();
        
        readDataContents(inputStream);
        
        if(inputStream.readByte() != TRAILING_BYTE) 
            throw new IOException("GameEvent::readEvent() Invalid Trailing byte.");
    }

    /**
     * Destination and payload are not part of this text.
     */
    public String toString() {
        String s = new StringBuffer("GameEvent[ ClientName:").append(clientName)
                                   .append(" EventType:").append(eventType)
                                   .append(" ] ").toString();
        return s;
    }    
}
