package client;

import common.NithEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper: stands between the client (which connects to getPort()) and the stand-in game
 * server, passing everything on and keeping the events the client sends, e.g. the command texts
 * of 3400.
 */
public class Relay {

  private final ServerSocket listener;
  private final List<NithEvent> sent = new ArrayList<NithEvent>();

  public Relay(final int gamePort) throws Exception {
    listener = new ServerSocket(0);
    daemon(() -> {
      while (true) {
        Socket client = listener.accept();
        Socket server = new Socket("localhost", gamePort);
        daemon(() -> {
          try {
            copy(server.getInputStream(), client.getOutputStream());
          } finally {
            client.close();
          }
        });
        daemon(() -> {
          try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(server.getOutputStream());
            while (true) {
              NithEvent e = (NithEvent) new NithEvent().readEvent(in)[0];
              e.writeEvent(out);
              out.flush();
              synchronized (sent) {
                sent.add(e);
                sent.notifyAll();
              }
            }
          } finally {
            server.close();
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
    long end = System.currentTimeMillis() + 30000;
    synchronized (sent) {
      while (true) {
        for (NithEvent e : sent) {
          if (e.getEventType() == type && match.test(e)) {
            sent.remove(e);
            return e;
          }
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) throw new AssertionError("the client sent no event " + type);
        sent.wait(left);
      }
    }
  }

  /** The text of the next command (3400) the client sent that starts so. */
  public String command(String start) throws Exception {
    return waitFor(3400, e -> e.getString(0).startsWith(start)).getString(0);
  }

  private interface Job {
    void run() throws Exception;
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

  private static void copy(InputStream in, OutputStream out) throws Exception {
    byte[] b = new byte[8192];
    for (int n; (n = in.read(b)) > 0;) {
      out.write(b, 0, n);
      out.flush();
    }
  }
}
