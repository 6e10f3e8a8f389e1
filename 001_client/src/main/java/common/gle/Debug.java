/*
 * Writes messages and stack traces to standard error only while the static debugMode flag is set,
 * and the flag applies to every caller at once.
 */
package common.gle;

public class Debug {
    public static boolean debugMode = false;
    
    public static void message(String message) {
        if (debugMode) {
            System.err.println(message);
            System.err.flush();
        }
    }
    
    public static void stack(String s, Exception e) {
        if (debugMode) {
            message("\n<<Start>>");
            message(s);
            // printStackTrace also writes to standard error, between the start and end markers.
            e.printStackTrace();
            message("<<End>>\n");
            System.err.flush();
        }
    }
    
    public static void stack(Exception e) {
        stack("", e);
    }
    
}
