/*
 * Lets tests see and control the processes the code under test starts and the exits it makes.
 * refuseExit installs a security manager that allows everything else: it records the status of
 * System.exit and throws, and refuses any exec whose name ends in refusedProgram; allowExit
 * removes it. children lists this JVM's live children from /proc. child polls that list for a new
 * match, and stop kills a child and waits until it is gone.
 */
package client;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Test helper for the programs the code starts (through the launcher stand-ins, as children of the
 * test JVM, seen in Linux's /proc) and for its System.exit calls, which a security manager refuses
 * and records (JDK 17).
 */
public class Launched {

  /** The status of the last System.exit call, refused; null if none. */
  public static volatile Integer exitStatus;
  /** Programs whose names end so are refused, as if missing (".exe": all the launchers); null for none. */
  public static volatile String refusedProgram;

  public static void refuseExit() {
    System.setSecurityManager(new SecurityManager() {
      // Both permission checks are empty, so only exit and exec behave differently from having no
      // manager.
      public void checkPermission(Permission p) {}

      public void checkPermission(Permission p, Object context) {}

      public void checkExit(int status) {
        // Recorded before throwing, so a test can read the status after the exception has ended
        // the exiting call.
        exitStatus = status;
        throw new SecurityException("exit " + status);
      }

      public void checkExec(String program) {
        // The SecurityException makes the exec call fail, as it would for a missing program.
        if (refusedProgram != null && program.endsWith(refusedProgram)) throw new SecurityException("no " + program);
      }
    });
  }

  /**
   * Loads MouseEvent before a window shows: loaded by a test's first click while the toolkit
   * handles the pointer entering a new window, the two threads can deadlock (JDK 17, X11).
   */
  public static void loadMouseEvents() {
    try {
      // Class.forName also initialises the class, so all of its loading is done here.
      Class.forName("java.awt.event.MouseEvent");
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static void allowExit() {
    System.setSecurityManager(null);
  }

  /** The running children of this JVM: process id → command line. */
  public static Map<String, String> children() {
    Map<String, String> found = new HashMap<String, String>();
    try {
      // /proc/self resolves to this JVM's own pid directory, whose name is the pid.
      String self = new File("/proc/self").getCanonicalFile().getName();
      for (File p : new File("/proc").listFiles()) {
        try {
          String stat = read(new File(p, "stat"));
          // The command name in stat is in parentheses and may contain spaces, so fields are read
          // after the last ')'. fields[0] is the state and fields[1] the parent pid; for example,
          // "123 (java) S 77 ..." gives S and 77.
          String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
          // Zombies are left out, so a killed child stops counting even before it is reaped; the
          // NUL separators of cmdline become spaces.
          if (fields[1].equals(self) && !fields[0].equals("Z")) found.put(p.getName(), read(new File(p, "cmdline")).replace('\0', ' ').trim());
        } catch (Exception gone) {
          // not a process, or it ended
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return found;
  }

  /** Waits for a new child whose command line holds the text, e.g. "client.Client start server=localhost"; its id. */
  public static String child(final Set<String> before, final String commandLine) {
    final String[] pid = new String[1];
    Gui.waitFor("a program running " + commandLine, () -> {
      for (Map.Entry<String, String> c : children().entrySet())
        if (!before.contains(c.getKey()) && c.getValue().contains(commandLine)) pid[0] = c.getKey();
      // The array lets the lambda hand back its result; if several new children match, the last
      // one seen wins.
      return pid[0] != null;
    });
    return pid[0];
  }

  /** Ends a child and waits until it is gone. */
  public static void stop(final String pid) throws Exception {
    // kill with no signal option sends SIGTERM. waitFor only waits for kill itself; the polling
    // below waits for the child to go.
    Runtime.getRuntime().exec(new String[] {"kill", pid}).waitFor();
    Gui.waitFor("the end of " + pid, () -> !children().containsKey(pid));
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }
}
