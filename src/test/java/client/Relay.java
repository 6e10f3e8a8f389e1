/*
 * Relays TCP between the client and the game server. One daemon thread accepts connections. For
 * each one, another thread copies the server's bytes to the client unchanged, and a third parses
 * the client's stream as NithEvents, forwards each one and records it. The recorded list is the
 * one shared state: waitFor blocks on its monitor until a match arrives and removes it, so each
 * expect consumes one command.
 */
package client;

import common.NithEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Test helper: passes everything between the client (port getPort()) and the stand-in server, and keeps what the client sends. */
public class Relay {

  /**
   * Port 0 gives a free port, reported by getPort.
   */
  private final ServerSocket listener = new ServerSocket(0);
  private final List<NithEvent> sent = new ArrayList<NithEvent>();

  private interface Job {
    void run() throws Exception;
  }

  public Relay(final int gamePort) throws Exception {
    daemon(() -> {
      while (true) {
        // Each accepted client gets its own fresh connection to the game server.
        Socket client = listener.accept(), server = new Socket("localhost", gamePort);
        daemon(() -> {
          // When the server side reaches end of stream, the client socket is closed so the client
          // sees the disconnect.
          try (Socket c = client) {
            InputStream in = server.getInputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0;) c.getOutputStream().write(b, 0, n);
          }
        });
        daemon(() -> {
          try (Socket s = server) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
              NithEvent e = (NithEvent) new NithEvent().readEvent(in)[0];
              // The event is recorded after it is flushed, so once waitFor returns it, the server
              // has already been sent it.
              e.writeEvent(out);
              out.flush();
              synchronized (sent) {
                sent.add(e);
                sent.notifyAll();
              }
            }
          }
        });
      }
    });
  }

  public int getPort() {
    return listener.getLocalPort();
  }

  /** The first event of the type the client sent that matches, waiting for it; it is taken off the list. */
  public NithEvent waitFor(int type, Predicate<NithEvent> match) throws Exception {
    // 30-second deadline. wait(1000) re-checks it at least once a second even when nothing
    // arrives.
    long end = System.currentTimeMillis() + 30000;
    synchronized (sent) {
      while (true) {
        for (NithEvent e : sent) {
          if (e.getEventType() == type && match.test(e)) {
            // The loop returns right after removing, so the iteration never continues over a
            // changed list.
            sent.remove(e);
            return e;
          }
        }
        if (System.currentTimeMillis() > end) throw new AssertionError("the client sent no event " + type);
        sent.wait(1000);
      }
    }
  }

  /** Checks the next command (3400) the client sent with the same first word. */
  public void expect(String command) throws Exception {
    // Only the first word selects the command, then the whole text is compared. Other commands are
    // skipped and stay on the list, while one with the same first word but other arguments fails
    // the test.
    String word = command.split(" ")[0];
    org.junit.Assert.assertEquals(command, waitFor(3400, e -> e.getString(0).split(" ")[0].equals(word)).getString(0));
  }

  private static void daemon(Job job) {
    Thread t = new Thread(() -> {
      try {
        job.run();
      } catch (Exception e) {
        // a side closed
      }
    });
    t.setDaemon(true);
    t.start();
  }
}
