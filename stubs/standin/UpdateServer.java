/*
 * Stand-in for the update server (port 2525) that client.UpdaterThread talks to: UpdaterEvent in
 * the updater's own frame, one thread per connection. Every answer is computed from the served
 * folder on disk at the time of the request (see ServedFiles):
 *   3001 [game]               -> 1001 [total MD5]
 *   3011 [game] (byte safe)   -> 1011 strings "name|category|md5", ints length, bytes flags
 *                                (bit 0 dir, bit 1 fragmented; no archive is fragmented in safe mode)
 *   3021 [file] or [entry, archive] -> 1021 byte ok, int size; then size raw bytes
 *   3031 [archive]            -> 1031 ints blockSize, nBlocks; strings block MD5s
 *   3041 [archive] ints start, size -> 1041 strings "name|md5", ints length, bytes dir (1/0)
 */
package standin;

import client.FileProperties;

import common.UpdaterEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * Binds the socket in start and runs the accept loop on a daemon thread; stop closes the socket,
 * which makes accept throw and so ends the loop. Each connection's thread reads one request at a
 * time, writes its reply through answer and flushes, until end of stream or a socket error closes
 * the socket. The static blockSize is shared by all connections and read afresh on every 1031
 * request, so changing it takes effect at once.
 */
public class UpdateServer {

  /** Archive entries per block in 1031/1041; raised when needed to stay within 127 blocks. */
  public static int blockSize = 3;

  private final ServerSocket serverSocket;
  private final File folder;

  private UpdateServer(ServerSocket serverSocket, File folder) {
    this.serverSocket = serverSocket;
    this.folder = folder;
  }

  /** Listens on the port (0: any free port) and serves the folder. */
  public static UpdateServer start(int port, File servedFolder) {
    try {
      ServerSocket ss = new ServerSocket(port);
      final UpdateServer server = new UpdateServer(ss, servedFolder);
      StandIns.daemon("UpdateServer " + ss.getLocalPort(), new Runnable() {
        public void run() {
          server.acceptLoop();
        }
      });
      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  public void stop() {
    try {
      serverSocket.close();
    } catch (IOException e) {
    }
  }

  private void acceptLoop() {
    while (!serverSocket.isClosed()) {
      try {
        final Socket s = serverSocket.accept();
        StandIns.daemon("UpdateServer connection " + s.getRemoteSocketAddress(), new Runnable() {
          public void run() {
            serve(s);
          }
        });
      } catch (IOException e) {
        // closed by stop()
      }
    }
  }

  private void serve(Socket s) {
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
      while (true) {
        UpdaterEvent request = new UpdaterEvent();
        request.readEvent(in);
        answer(request, out);
        out.flush();
      }
    } catch (EOFException e) {
      // the updater closed the connection
    } catch (SocketException e) {
      // connection reset
    } catch (Exception e) {
      System.out.println("UpdateServer: " + e);
    } finally {
      try {
        s.close();
      } catch (IOException e) {
      }
    }
  }

  private void answer(UpdaterEvent request, DataOutputStream out) throws IOException {
    int type = request.getEventType();
    String name = request.getString(0);
    System.out.println("UpdateServer: " + type + " " + name
        + (request.getStringCount() > 1 ? " " + request.getString(1) : "")
        + (request.getIntCount() > 0 ? " " + request.getInt(0) + " " + request.getInt(1) : ""));
    UpdaterEvent reply;
    switch (type) {
      case UpdaterEvent.C_GAME_MD5_REQUEST:
        reply = new UpdaterEvent(UpdaterEvent.S_GAME_MD5_RESPONSE);
        reply.setString(0, ServedFiles.totalMD5(folder, name == null ? "" : name));
        reply.writeEvent(out);
        return;
      case UpdaterEvent.C_LIST_FILES:
        listFiles(name == null ? "" : name, request.getByte(0, true)).writeEvent(out);
        return;
      case UpdaterEvent.C_DOWNLOAD_FILE:
        download(name, request.getString(1), out);
        return;
      case UpdaterEvent.C_LIST_FRAGMENTS_WHOLE:
        blocks(name).writeEvent(out);
        return;
      case UpdaterEvent.C_LIST_FRAGMENTS_PARTIAL:
        blockEntries(name, request.getInt(0), request.getInt(1)).writeEvent(out);
        return;
      default:
        System.out.println("UpdateServer: unknown event " + type);
    }
  }

  private UpdaterEvent listFiles(String game, boolean safeMode) {
    Vector files = ServedFiles.list(folder, game);
    UpdaterEvent reply = new UpdaterEvent(UpdaterEvent.S_LIST_FILES);
    for (int i = 0; i < files.size(); i++) {
      FileProperties pro = (FileProperties) files.elementAt(i);
      reply.setString(i, pro.getName() + "|" + pro.getCategory() + "|" + md5Token(pro));
      reply.setInt(i, pro.getLength());
      reply.setByte(i, (pro.isDir() ? 1 : 0) | (pro.isFragmented() && !safeMode ? 2 : 0));
    }
    return reply;
  }

  /**
   * An empty file's md5 is "" (LocalFilesChecker, Unzip); the updater's StringTokenizer would
   * find no third token for "a|b|", so a blank stands for it (the updater trims it back to "").
   */
  private static String md5Token(FileProperties pro) {
    return pro.getMd5().length() > 0 ? pro.getMd5() : " ";
  }

  /** A listed file, or an entry of a listed fragmented archive. */
  private void download(String name, String archiveName, DataOutputStream out) throws IOException {
    byte[] data = null;
    if (name != null && archiveName == null) {
      FileProperties pro = ServedFiles.find(folder, "all", name);
      if (pro != null && !pro.isDir()) {
        try (InputStream in = new FileInputStream(ServedFiles.file(folder, name))) {
          data = ServedFiles.readAll(in);
        }
      }
    } else if (name != null) {
      FileProperties archive = ServedFiles.find(folder, "all", archiveName);
      if (archive != null && archive.isFragmented())
        data = ServedFiles.entryBytes(ServedFiles.file(folder, archiveName), name);
    }
    UpdaterEvent reply = new UpdaterEvent(UpdaterEvent.S_DOWNLOAD_FILE_RESPONSE);
    reply.setByte(0, data != null ? UpdaterEvent.ACCEPTED : UpdaterEvent.FAILED);
    reply.setInt(0, data != null ? data.length : 0);
    reply.writeEvent(out);
    if (data != null)
      out.write(data);
  }

  /** The entries of a listed fragmented archive, or an empty list. */
  private Vector fragments(String archiveName) {
    FileProperties archive = archiveName == null ? null : ServedFiles.find(folder, "all", archiveName);
    if (archive == null || !archive.isFragmented())
      return new Vector();
    return ServedFiles.fragments(ServedFiles.file(folder, archiveName));
  }

  private static int blockSize(Vector fragments) {
    return Math.max(blockSize, (fragments.size() + 126) / 127);
  }

  private UpdaterEvent blocks(String archiveName) {
    Vector fragments = fragments(archiveName);
    int size = blockSize(fragments);
    int blocks = (fragments.size() + size - 1) / size;
    UpdaterEvent reply = new UpdaterEvent(UpdaterEvent.S_LIST_FRAGMENTS_WHOLE);
    reply.setInt(0, size);
    reply.setInt(1, blocks);
    for (int i = 0; i < blocks; i++)
      reply.setString(i, ServedFiles.blockMD5(fragments, i * size, size));
    return reply;
  }

  private UpdaterEvent blockEntries(String archiveName, int start, int size) {
    Vector fragments = fragments(archiveName);
    UpdaterEvent reply = new UpdaterEvent(UpdaterEvent.S_LIST_FRAGMENTS_PARTIAL);
    for (int i = 0; start >= 0 && i < size && start + i < fragments.size(); i++) {
      FileProperties pro = (FileProperties) fragments.elementAt(start + i);
      reply.setString(i, pro.getName() + "|" + md5Token(pro));
      reply.setInt(i, pro.getLength());
      reply.setByte(i, pro.isDir());
    }
    return reply;
  }
}
