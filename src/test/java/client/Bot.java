package client;

import client.util.MD5Hash;

import common.NithEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper: another player on the stand-in game server, speaking the wire directly, so that a job
 * between two players can be seen from the client under test.
 */
public class Bot {

  private final Socket socket;
  private final DataOutputStream out;
  /**
   * Filled by the reader thread and searched by waitFor; every access locks the list itself, which
   * is also the monitor both sides wait and notify on.
   */
  private final List<NithEvent> received = new ArrayList<NithEvent>();
  public int userID;

  /** Logs in, takes the nickname and joins the lobby (1-based), ready when its lobby data has come. */
  public Bot(int port, String login, String password, String nick, int lobby) throws Exception {
    socket = new Socket("localhost", port);
    out = new DataOutputStream(socket.getOutputStream());
    final DataInputStream in = new DataInputStream(socket.getInputStream());
    NithEvent hello = new NithEvent(6000);
    hello.setString(0, "0123456789abcdef0123456789abcdef");
    hello.setString(1, "bot");
    send(hello);
    // The handshake reply is read here, before the reader starts, so it never enters the list.
    new NithEvent().readEvent(in);
    Thread reader = new Thread(() -> {
      try {
        while (true) {
          NithEvent e = (NithEvent) new NithEvent().readEvent(in)[0];
          synchronized (received) {
            received.add(e);
            received.notifyAll();
          }
        }
      } catch (Exception e) {
        // closed
      }
    });
    // A daemon thread does not keep the JVM alive after the tests; it ends when a read fails, for
    // example after close.
    reader.setDaemon(true);
    reader.start();
    NithEvent loginRequest = new NithEvent(3003);
    loginRequest.setString(0, login);
    loginRequest.setString(1, passwordHash(password));
    send(loginRequest);
    waitFor(990, e -> true);
    NithEvent select = new NithEvent(3007);
    select.setString(0, nick);
    select.setByte(0, (byte) 0);
    send(select);
    waitFor(1001, e -> true);
    NithEvent join = new NithEvent(3008);
    join.setByte(0, (byte) lobby);
    send(join);
    // Only the 1011 event naming this bot's nickname is taken, and its int 0 becomes userID.
    userID = waitFor(1011, e -> nick.equals(e.getString(0))).getInt(0);
    waitFor(1104, e -> true);
  }

  /** The password as the login screen sends it (LoginPanel.login). */
  public static String passwordHash(String password) {
    String md5 = MD5Hash.hash(password);
    // Ten MD5 rounds in all, then one more over a fixed prefix joined with the result; the value
    // must match what the login screen sends.
    for (int i = 0; i < 9; i++) md5 = MD5Hash.hash(md5);
    return MD5Hash.hash("ThIs iS vErY sEcUrE. DoN't Be FuLl. StOp TrYiNg To HaCk. :) ;) :( :P :D :O" + md5);
  }

  /**
   * Synchronized so that two threads sending at once cannot interleave their bytes on the stream.
   */
  public synchronized void send(NithEvent e) throws Exception {
    e.writeEvent(out);
    out.flush();
  }

  /** The first received event of the type that matches, waiting for it; it is taken off the list. */
  public NithEvent waitFor(int type, Predicate<NithEvent> match) throws Exception {
    // One 30-second deadline covers the whole wait, however many unrelated events wake it.
    long end = System.currentTimeMillis() + 30000;
    synchronized (received) {
      while (true) {
        for (NithEvent e : received) {
          if (e.getEventType() == type && match.test(e)) {
            // Removing inside the loop is only fine because the method returns at once.
            received.remove(e);
            return e;
          }
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) throw new AssertionError("no event " + type);
        // wait releases the lock so the reader can add events; events that don't match stay in the
        // list for later calls.
        received.wait(left);
      }
    }
  }

  public void close() throws Exception {
    socket.close();
  }
}
