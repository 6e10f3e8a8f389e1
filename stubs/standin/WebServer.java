/*
 * Stand-in for the web hosts the client names (ads.example, www.gamesite.example; port 80), on the
 * JDK's com.sun.net.httpserver. Every host name gets the same answers:
 *   .../game_clients_ads/applet_ad.php?...  the ad page AdPanel parses: one line
 *       <a href='CLICK'><img src='IMAGE'>, taking the ads of <www>/ads.txt in turn
 *   anything else                           a file under the www folder (then under the folders
 *                                           given to addFolder), by the request's path; the query
 *                                           is ignored; a folder gives its index.html, else its
 *                                           default.jpg (Fetcher's main asks for images/).
 *                                           Fetcher's "GET http://host/path HTTP/1.0" (absolute
 *                                           URL, no Host header) is answered the same way.
 * ads.txt: one ad a line, "<click URL> <image URL>"; blank lines and lines starting with # are
 * skipped. It is read on each ad request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers one handler for every path, running on a cached thread pool; stop halts both the
 * server and the pool. handle logs each request, answers with the ad page or a file, and always
 * closes the exchange. The folder list is copy-on-write, so addFolder may run while requests are
 * being served, and the ad counter is advanced under the server's lock so that concurrent ad
 * requests take successive ads. HEAD requests get headers only, and an empty body is sent with
 * length -1, meaning no body.
 */
public class WebServer implements HttpHandler {

  private final HttpServer server;
  private final ExecutorService executor;
  private final List<File> folders = new CopyOnWriteArrayList<File>();
  private int nextAd = 0;

  private WebServer(HttpServer server, ExecutorService executor, File wwwFolder) {
    this.server = server;
    this.executor = executor;
    folders.add(wwwFolder);
  }

  /** Listens on the port (0: any free port) and serves the www folder. */
  public static WebServer start(int port, File wwwFolder) {
    try {
      HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
      ExecutorService executor = Executors.newCachedThreadPool();
      WebServer server = new WebServer(http, executor, wwwFolder);
      http.createContext("/", server);
      http.setExecutor(executor);
      http.start();
      return server;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Serves the files of one more folder too (looked up after the www folder), e.g. the applet's JNLP and jar. */
  public void addFolder(File folder) {
    folders.add(folder);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      if (path == null)
        path = "/";
      System.out.println("WebServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
      if (path.endsWith("/game_clients_ads/applet_ad.php"))
        send(exchange, 200, "text/html", adPage().getBytes("UTF-8"));
      else
        sendFile(exchange, path);
    } finally {
      exchange.close();
    }
  }

  /** The next ad of ads.txt, as the line AdPanel looks for. */
  private String adPage() {
    Vector ads = new Vector();
    try (BufferedReader in = new BufferedReader(new FileReader(new File(folders.get(0), "ads.txt")))) {
      String line;
      while ((line = in.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(line);
        if (st.countTokens() >= 2 && !line.trim().startsWith("#"))
          ads.addElement(new String[] {st.nextToken(), st.nextToken()});
      }
    } catch (IOException e) {
      // no ads.txt: an empty page, and AdPanel keeps what it shows
    }
    StringBuilder page = new StringBuilder("<html><body>\n");
    if (ads.size() > 0) {
      String[] ad;
      synchronized (this) {
        ad = (String[]) ads.elementAt(nextAd++ % ads.size());
      }
      page.append("<a href='").append(ad[0]).append("' target='_blank'><img src='").append(ad[1])
          .append("' width='468' height='60' border='0'></a>\n");
    }
    return page.append("</body></html>\n").toString();
  }

  private void sendFile(HttpExchange exchange, String path) throws IOException {
    File file = null;
    if (!path.contains(".."))
      for (File folder : folders) {
        File f = new File(folder, path.replace('/', File.separatorChar));
        if (f.isDirectory())
          f = new File(f, new File(f, "index.html").isFile() ? "index.html" : "default.jpg");
        if (f.isFile()) {
          file = f;
          break;
        }
      }
    if (file == null) {
      send(exchange, 404, "text/plain", ("Not found: " + path + "\n").getBytes("UTF-8"));
      return;
    }
    exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
        .format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)));
    try (InputStream in = new FileInputStream(file)) {
      send(exchange, 200, contentType(file.getName()), ServedFiles.readAll(in));
    }
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
      exchange.sendResponseHeaders(status, -1);
      return;
    }
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private static String contentType(String name) {
    String n = name.toLowerCase();
    if (n.endsWith(".gif")) return "image/gif";
    if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
    if (n.endsWith(".png")) return "image/png";
    if (n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".php")) return "text/html";
    if (n.endsWith(".txt")) return "text/plain";
    if (n.endsWith(".jnlp")) return "application/x-java-jnlp-file";
    if (n.endsWith(".jar")) return "application/java-archive";
    return "application/octet-stream";
  }
}
