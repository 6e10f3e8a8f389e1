/*
 * Runs AdPanel against a local HTTP server whose ad page the tests rewrite. Through reflection it
 * checks which link the panel keeps from a page and which click addresses it accepts. The panel
 * and the server are shared by all tests of the class.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import client.gui.AdPanel;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** AdPanel's rules: which line of the ad page it takes, and which click addresses it opens. */
public class AdPanelTest {

  private static final String IMAGE = "http://www.gamesite.example/images/ad3.gif";
  private static HttpServer http;
  /**
   * Volatile because the server's handler thread reads the page that the test thread writes.
   */
  private static volatile String page = "";
  private static AdPanel panel;

  /** Port 80 answers the ad page with the test's page, and any .gif with an ad image. */
  @BeforeClass
  public static void start() throws Exception {
    final byte[] gif = Files.readAllBytes(StandIn.stubs("www/images/ad3.gif").toPath());
    // Binds port 80 on every interface with the default backlog; if the port is taken, the setup
    // fails and so does every test in the class.
    http = HttpServer.create(new InetSocketAddress(80), 0);
    http.createContext("/", exchange -> {
      // Any path ending in .gif gets the stub image; every other path gets the current page as
      // UTF-8.
      byte[] body = exchange.getRequestURI().getPath().endsWith(".gif") ? gif : page.getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    http.start();
    // Set before the panel is constructed; the thread placed in the static field is never started.
    setStatic("instance", new Thread()); // no fetch thread: the tests fetch
    panel = new AdPanel();
  }

  @AfterClass
  public static void stop() {
    http.stop(0);
  }

  private static void setStatic(String name, Object value) throws Exception {
    Field f = AdPanel.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  private static Object getStatic(String name) throws Exception {
    Field f = AdPanel.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(null);
  }

  @Test
  public void theAdIsTheFirstLineWithALinkAndThenAnImageAndStaysWhenAPageHasNone() throws Exception {
    // Only the fourth line holds both a link and an image. The lines before it have only one of
    // the two, and the line after it comes later, so click.example/1 is expected.
    page = "<html><body>\n<a href='http://click.example/no-image'>text</a>\n<img src='" + IMAGE + "'>\n"
        + "<a href='http://click.example/1' target='_blank'><img src='" + IMAGE + "' width='468'></a>\n"
        + "<a href='http://click.example/2'><img src='" + IMAGE + "'></a>\n</body></html>\n";
    panel.getNextImage();
    assertEquals("http://click.example/1", getStatic("bannerClickURL"));
    assertNotNull(getStatic("adImage"));
    page = "<html><body>no ad today</body></html>\n";
    // A page without an ad must leave the earlier click address in place.
    panel.getNextImage();
    assertEquals("http://click.example/1", getStatic("bannerClickURL"));
  }

  @Test
  public void onlyAbsoluteWebAddressesAreOpened() throws Exception {
    Method isWebUrl = AdPanel.class.getDeclaredMethod("isWebUrl", String.class);
    isWebUrl.setAccessible(true);
    assertTrue((Boolean) isWebUrl.invoke(null, "http://www.gamesite.example/index.html?bannerid=1&zoneid=8"));
    assertTrue((Boolean) isWebUrl.invoke(null, "HTTPS://ads.example/x"));
    // Rejected: a scheme without //, other schemes, a relative path and plain text. The HTTPS case
    // above shows that the scheme check ignores case.
    for (String url : new String[] {"http:foo", "javascript:alert(1)", "ftp://ads.example/f", "/index.html", "not a url"})
      assertFalse(url, (Boolean) isWebUrl.invoke(null, url));
  }
}
