/*
 * Base type for every message on the wire. It holds an event type, an optional numeric destination
 * and a sender, and frames itself onto data streams while subclasses supply the body through
 * writeDataContents and readDataContents. Normal frames start with a lead byte that says whether a
 * destination follows. Two other lead bytes mark a length-prefixed GZIP payload that a subclass
 * turns into many events. The legacy frame instead wraps type and destination between fixed lead
 * and trailing bytes. Reading fills in the event it is called on, so each read needs a fresh
 * instance.
 */
package common.gle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GameEvent{    
    /**
     * Used only by the legacy frame, together with TRAILING_BYTE.
     */
    public final static byte LEAD_BYTE_DEFAULT = 3;
    public final static byte LEAD_BYTE_LOBBY = 4;               /* No destination*/
    public final static byte LEAD_BYTE_GAME = 5;                /* With destination*/
    public final static byte LEAD_BYTE_OKEY_PLAYERS_DATA = 6;   /*Compressed byte stream of players data*/
    public final static byte LEAD_BYTE_OKEY_TABLES_DATA = 7;    /*Compressed byte stream of tables data*/
    public final static byte TRAILING_BYTE = 2;
    
    public final static long HEARTBEAT_PERIOD =  90000L;      	//90 sec	
    /**
     * Three heartbeat periods: 3 x 90000 ms = 270000 ms.
     */
    public final static long CLIENT_TIMEOUT_PERIOD =    270000L;    //4.5 mins

 
	/**Connection is lost or reset.*/
	public static final int CONNECTION_DROPPED = 4000;
	
	/** Exit application event. */ 
	public static final int EXIT_APP = 4001;
	
	/**
	* Heart beat event.
	**/
	public static final int HEART_BEAT = 4003;
    
	
	/**Ping from the client to the server.*/
	public static final int C_PING_REQUEST = 4004;
	
	/**
	 * Ping response to C_PING_REQUEST.
	 */
	public static final int S_PING_RESPONSE = 4005;  
	
	/**
	 * Ping request from a client to be repeated by another client.
	 */
	public static final int C_PING_REQUEST_2_OTHER = 4006;
	
	
	/**
	 * Ping request from the server to the client.
	 */
	public static final int S_PING_REQUEST_4_YOU =  4007;
	
	
	
	/**
	 * Ping response to S_PING_REQUEST_4_YOU.
	 */
	public static final int C_PING_RESPONSE_4_ME =  4008;
	
	/**
	 * Server sends to the client the latency data of another client.
	 */
	public static final int S_PING_RESPONSE_2_OTHER = 4009; 
	
	
	
	
	
	/**
	 * Ping from a client to the lobby. 
	 */
	public static final int C_PING_LOBBY_REQUEST = 4010;
	
	/**
	 * Ping response to C_PING_LOBBY_REQUEST.
	 */
	public static final int S_PING_LOBBY_RESPONSE = 4011;
	
	
	
	
	/**
	 * Ping from a client to a game. 
	 */
	public static final int C_PING_GAME_REQUEST = 4015;
	
	/**
	 * Ping response to C_PING_GAME_REQUEST.
	 */
	public static final int S_PING_GAME_RESPONSE = 4016;
	
	
	
	
	
	  
	// GameEvent mclass for the server authentication response
	public static final int S_CONNECTION_ACCEPTED = 5000;
	public static final int S_AUTHENTICATION = 5001;
	
	/**
	 * These values, like the S_EXIT_APP bytes below, are bytes and not event types, so their small
	 * numbers do not clash with the 4000 to 6000 event range.
	 */
	public static final byte LOGIN_OK 				= 0;
	public static final byte LOGIN_BAD 				= 1;
	public static final byte PLAYER_BANNED_TEMP 	= 2;
	public static final byte PLAYER_BANNED_PERM 	= 3;
	public static final byte ADMIN_NOT_APPROVED 	= 4;
	
	// Used when the client reconnects and game is still running
	public static final int S_RECONNECT_ACCEPTED = 5002;    
	public static final int S_RECONNECT_NOT_ACCEPTED = 5003;
	
	// Exit application / game
	public static final int S_EXIT_APP_CONFIRM = 5004;
	// Bytes for the event above
	public static final byte S_EXIT_APP_ACCEPTED = 1;
	public static final byte S_EXIT_APP_FAILED = 0;
	
	// connection request to the server
	public static final int C_CONNECT_REQUEST = 6000;	
  
    
	// Debug
    public static int debugLevel = 0;  
    
    /** The type of GameEvent*/
    private int eventType;
    
    /**
     * Connection sets this to null for every event it reads from the network.
     */
    private NithPlayer originater;
    
    /**
     * Destination of the event. 0 for none.
     */
    private int destination;
    
    /** A constructor with the type and the destination of the GameEvent*/
    public GameEvent(int et, int des) { 
        // A destination of 0 selects the shorter lobby frame when writing.
        eventType = et;
        destination = des;
    }    
  
    /** A constructor with just the type of the GameEvent */    
    public GameEvent( int et ){ this(et, 0); }

    /** A default Constructor*/
    public GameEvent(){ this(0, 0); }
    
    /**
     * Write the contents of the GameEvent to the DataOutputStream
     * 
     * <p >
     * @param out the DataOutputStream
     * @throws IOException
     */
    protected abstract void writeDataContents( DataOutputStream out ) throws IOException;
    /**
     * Normal frames carry no length, so this must consume exactly the bytes writeDataContents
     * produced, or every later frame on the stream is misread.
     */
    protected abstract void readDataContents(  DataInputStream  in  ) throws IOException;
    /**
     * Receives the already uncompressed payload and the lead byte that says which kind of data it
     * holds, and may return any number of events.
     */
    protected abstract GameEvent[] readZipedDataContents(byte[] buffer, byte lead) throws IOException;

    /**
     * True for the updater's frame: lead byte 3, type, destination, contents, trailing byte 2.
     */
    protected boolean usesLegacyFrame() { return false; }
    //--------------------------------------------------------------------------
    // attributes accessors
    
    /**
     * Sets the GameEvent with no evenType and no content
     */

    public void clear() { this.eventType = 0; }
    
    /**    	
     * Sets the type of the GameEvent
     * 
     * <p >
     * @param et    the type of the GameEvent
     */
    public final void setEventType( int et ) { this.eventType = et; }       
    
    /** 
     * Sets the clear flag for the GameEvent and then 
     * sets the eventType
     * 
     * <p >
     * @param et 	the type of the GameEvent
     * @see clear
     */
    public final void setEvent( int et ){
        // clear can be overridden, so a subclass may also wipe its content here before the new
        // type is set.
        clear();
        this.eventType = et; 
    }
        
    /**
     * Gets the type of the GameEvent
     * 
     * <p >
     * @return the GameEvent type
     */
    public final int getEventType(){
        return this.eventType;
    }
    
    /**
     * Sets the originater (username sender) of the GameEvent
     * 
     * <p >
     * @param originater    the originater of the GameEvent
     */
    public final void setOriginater( NithPlayer originater ) {
        this.originater = originater;
    }
    
    
    /**
     * Get the originater (username sender) of the GameEvent
     * 
     * <p >
     * @return  the oringinater of the GameEvent
     */
    public final NithPlayer getOriginater() {
        return this.originater;
    }
    public final String getOriginaterLogin() {
        // Returns an empty string rather than null when there is no originater.
        return this.originater == null ? "" : this.originater.getLogin();
    }
    
    /** 
     * Gets the destination of the players being communicate with. Defaults to 0 for NONE.
     * @return The id of the destination recipiant, or 0 for none.
     */
    
    public int getDestination(){
    
        return destination;
    }
    
    /**
     * Sets the destination of the players being communicate with. Defaults to 0 for NONE.
     * @param des The id of the destination recipiant 
     */
    
    public void setDestination(int des){
        destination = des;
    }
    
    // end of attributes accessors
    //--------------------------------------------------------------------------
    
    /** 
     * Write the GameEvent to the DataOutputStream.     
     * <p >
     * @throws IOException if there is a subsesnt IOException
     * @param out the DataOutputStream
     * @see writeDataContents
     */
    public final void writeEvent( DataOutputStream out ) throws IOException{
        
        if (out == null) {
            System.out.println("null @ writing...");
            throw new IOException("GameEvent::writeEvent() null output stream");
        }
        // Legacy layout: lead byte 3, two-byte type, two-byte destination, body, trailing byte 2,
        // which is six bytes around the body.
        if(usesLegacyFrame()) {
            out.writeByte(LEAD_BYTE_DEFAULT);
            out.writeShort(eventType);
            out.writeShort(destination);
            writeDataContents(out);
            out.writeByte(TRAILING_BYTE);
            return;
        }
        // writeShort keeps only the low 16 bits. Type 4004 with destination 0 is written as 04 0F
        // A4, and with destination 7 as 05 0F A4 00 07.
        if(destination == 0) {
            out.writeByte(LEAD_BYTE_LOBBY);
            out.writeShort(eventType);
        } else {
            out.writeByte(LEAD_BYTE_GAME);
            out.writeShort(eventType);
            out.writeShort(destination);
        }
       
        // No trailer or length follows, so only readDataContents knows where the frame ends.
        writeDataContents(out);
    }
    
    
    /** 
     * Read the GameEvent from  DataInputStream.  
     * <p >
     * @param in    the DataInputStream
     * @throws IOException if there is a problem with the DataInputStream
     * 
     */
    public final GameEvent[] readEvent( DataInputStream  in  ) throws IOException {
        byte lead;
        // read the lead byte - 1 lead byte
        if (in == null) {
            throw new IOException("GameEvent::ReadEvent() null input stream");
        }        
        
        // At end of stream readByte throws EOFException, an IOException, which the Connection loop
        // handles as a read error.
        lead = in.readByte();

        if(usesLegacyFrame()) {
            if(lead != LEAD_BYTE_DEFAULT) {
                throw new IOException("GameEvent::ReadEvent() Invalid Lead or Version byte");
            }
            eventType = in.readShort();
            destination = in.readShort();
            readDataContents(in);
            // The trailing byte is the only check that the body was read to its exact end.
            if(in.readByte() != TRAILING_BYTE) {
                throw new IOException("GameEvent::readEvent() Invalid Trailing byte.");
            }
            return new GameEvent[] { this };
        }

        if ( lead != LEAD_BYTE_LOBBY && lead != LEAD_BYTE_GAME && lead != LEAD_BYTE_OKEY_PLAYERS_DATA && lead != LEAD_BYTE_OKEY_TABLES_DATA) {
            System.out.println("GameEvent::ReadEvent() Invalid Lead or Version byte");
            System.err.println("GameEvent::ReadEvent() Invalid Lead or Version byte");
            throw new IOException("GameEvent::ReadEvent() Invalid Lead or Version byte");
        }

        // compressed data objects are read from a zipped buffer
        if(lead == LEAD_BYTE_OKEY_PLAYERS_DATA || lead == LEAD_BYTE_OKEY_TABLES_DATA) {
            // Compressed frames return events built by the subclass, and this instance's type and
            // destination are left unchanged.
            return readZipedEvent(in, lead);
        }
        if ( lead == LEAD_BYTE_LOBBY ) {
            // readShort sign-extends, so a type written above 32767 comes back negative.
            eventType = in.readShort();
            destination = 0;
        } else
            if(lead == LEAD_BYTE_GAME) {
                eventType = in.readShort();
                destination = in.readShort();
            }
        
        readDataContents(in);
        
        
        return new GameEvent[] { this };
    }
    
    /** Reads the game event data from the input stream and returns */
    private final GameEvent[] readZipedEvent( DataInputStream  in, byte lead ) throws IOException {
        // read buffer length 2 bytes
        short length = in.readShort();
        // The compressed size is a signed two-byte count, so one frame carries at most 32767
        // compressed bytes; a negative count is rejected.
        if (length < 0) {
            throw new IOException("GameEvent::readZipedEvent() Invalid buffer length");
        }
        // A zero count gives an empty buffer, which GZIPInputStream rejects with an EOFException
        // while reading the header.
        byte[] input = new byte[ length ];
        // store the data into the input buffer
        for(int i=0;i<length;i++){
            input[i] = in.readByte();
        }
  
        
        long t1 = System.currentTimeMillis();
        byte[] uncompressed = uncompressByteArray(input);
        long t2 = System.currentTimeMillis();
        
        return readZipedDataContents(uncompressed, lead);
        
    }
    

    /**
     * Produces a GZIP payload that uncompressByteArray can read. To travel in a compressed frame,
     * the result must stay within 32767 bytes.
     */
    public static final byte[] compressByteArray(byte[] bytes,int index,int length) throws IOException{
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        
        gos.write(bytes,index,length);
        
        // finish writes the GZIP trailer, which must be in the buffer before toByteArray copies
        // it.
        gos.finish();
        gos.close();
        
        byte[] compressedByteArray =  baos.toByteArray() ;
        return compressedByteArray;
} 
  
    public static final byte[] uncompressByteArray(byte[] bytes) throws IOException{
            
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        GZIPInputStream gis = new GZIPInputStream(bais);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        byte[] buf = new byte[ 2048 ];
        // Reads in 2048-byte chunks until the GZIP stream reports its end with -1. A truncated or
        // corrupt payload throws an IOException.
        while ((len = gis.read(buf)) != -1) {
            baos.write(buf, 0, len);
        }
        
        byte[] uncompressedByteArray =  baos.toByteArray() ;
        return uncompressedByteArray;
    }

 
    
    
    public String toString() {
        String s = new StringBuffer()
            .append("GameEvent[ ")
            .append("Originater:").append(originater == null ? "" : originater.getLogin())
            .append(" ")
            .append("EventType:").append(eventType)
            .append(" ] ").toString();
        return s;
    }      
}
