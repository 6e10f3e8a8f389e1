/*
 * Holds the integer codes used as command identifiers, grouped by numeric range: user commands
 * from 1, admin commands in the 2xx range and table commands in the 3xx range, plus two result
 * codes.
 */
package common;

// Command numbers
public class Commands {
    
    /**
     * Result codes use five repeated digits, well above every command number here, so they never
     * collide with any command code in this class.
     */
    public static final int S_COMMAND_SUCCESSFULL = 11111;
    public static final int S_COMMAND_FAILED = 22222;
    
    // User list commands
    public static final int S_U_NICKNAME_SELECTION = 1;
    
    
    
    // 2xx - Admin command list
    public static final int S_A_SHOW_CHAT = 201;
    public static final int S_A_MUTE_UNMUTE_PLAYER = 202;
    public static final int S_A_MUTE_UNMUTE_TABLE = 203;
    public static final int S_A_MUTE_UNMUTE_LOBBY = 204;
    public static final int S_A_MUTE_UNMUTE_ROOM = 205;
    public static final int S_A_PLAYER_INFO = 206;

    public static final int S_A_UPDATE_NEEDED = 207;
    
    public static final int S_A_CLIENT_VERSION = 208;
    public static final int S_A_ALL_VERSIONS = 209;
    public static final int S_A_EXE_APPLET_AMOUNT = 210;
    
    public static final int S_A_MONITOR_FAILED = 211;
    
    public static final int S_A_CLIENT_OS = 212;
    public static final int S_A_LIST_ALL_OS = 213;
    
    public static final int S_A_HIDE_FROM_ADMINS = 214;
    
    /**
     * Lobby codes restart at 220, so no constant here uses 215 to 219.
     */
    public static final int S_A_LOBBY_ENABLE_DISABLE_GAME = 220;
    public static final int S_A_LOBBY_ENABLE_DISABLE_PUBLIC_ACCESS = 221;
    
    
    
    
    
    // 3xx - Table and private tables
    public static final int S_P_T_PRIVATE_TABLE = 301;
    public static final int S_P_T_SHOW_EXPIRE_AT = 302;
    public static final int S_P_T_FRIENDS = 303;
}
