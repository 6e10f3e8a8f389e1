/*
 * Starts a command chosen by the os.name property: on Windows the Windows string runs through a
 * command interpreter, elsewhere the other string runs as given. It can block until the process
 * exits.
 */
package client.util;

import java.io.IOException;
import java.io.InputStream;

public class Exec {
  public static void run(String commandLinux, String commandWindows, boolean wait4) throws IOException, InterruptedException {
    
    String command; 
    
    String myos = System.getProperty("os.name").toLowerCase();
    if (myos.indexOf("windows") >= 0){
      // Names containing xp, 2000 or nt get cmd.exe; any other Windows name gets command.com.
      if(myos.indexOf("xp") >= 0 || myos.indexOf("2000") >= 0 || myos.indexOf("nt") >= 0)
        command = "cmd.exe /C " + commandWindows;
      else
        command = "command.com /C " + commandWindows;
    } else {
      command = commandLinux;
    }

    Process proc = Runtime.getRuntime().exec(command);
    // Both output streams are read on daemon threads so the child cannot stall on a full pipe
    // while waitFor blocks.
    if(wait4) {
      drain(proc.getInputStream());
      drain(proc.getErrorStream());
      proc.waitFor();
    }
  }

  private static void drain(final InputStream in) {
    Thread t = new Thread() {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          while (in.read(buf) != -1) { }
        } catch (IOException e) {
        } finally {
          try { in.close(); } catch (IOException e) { }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
