package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import client.gui.LoginPanel;
import client.gui.nith.NithTheme;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** The applet in a host of the test's own: a page at http://localhost/ with the applet's parameters. */
public class OkeyClientAppletTest {

  /** init and start as a browser does: images, sounds through the host, the login screen; no page for the cookies. */
  @Test
  public void theAppletStartsAndShowsTheLoginScreen() throws Exception {
    final Map<String, String> params = new HashMap<String, String>();
    // "" + int gives the string form that getParameter has to return.
    params.put("port", "" + StandIn.game().getPort());
    params.put("lang", "tr");
    // A CopyOnWriteArrayList, because the URLs are added on whatever thread the applet loads its
    // sounds from while the test thread reads them.
    final List<URL> clips = new CopyOnWriteArrayList<URL>();
    final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletContext.class}, (proxy, method, args) -> {
          if (!method.getName().equals("getAudioClip")) return null;
          clips.add((URL) args[0]);
          return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AudioClip.class}, (p, m, a) -> null);
        });
    final OkeyClientApplet applet = new OkeyClientApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return url("http://localhost/okey.jnlp"); }
      public URL getCodeBase() { return url("http://localhost/"); }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) {}
    });
    // The applet is in a showing frame before init, as it would be on a page.
    final Frame page = new Frame("Okey");
    Gui.onEventThread(() -> {
      page.add(applet);
      page.setSize(770, 550);
      page.setVisible(true);
    });
    applet.init();
    applet.start();

    Gui.waitFind(LoginPanel.class);
    ClientContextManager cm = ClientContextManager.getClientContextManager();
    // Both base URLs name localhost, and the client's server address must be that host.
    assertEquals("localhost", cm.getServerIP());
    assertEquals(StandIn.game().getPort(), ClientContextManager.getPortNo());
    assertNotNull(NithTheme.getTheme().getFlagImage(0));
    Gui.waitFor("the three sounds", () -> clips.size() == 3);
    // The third recorded sound must be the test classpath's /sounds/s3.au, which also fixes the
    // order the sounds are asked for.
    assertEquals(getClass().getResource("/sounds/s3.au"), clips.get(2));
    assertEquals("none", applet.readCookie("cookies_applet_theme_3-0-1", "none"));
    assertFalse(applet.setCookie("swearwords", "x"));
    applet.stop();
    applet.destroy();
    // The frame is disposed on the event thread, like every other change to it here.
    Gui.onEventThread(page::dispose);
  }

  private static URL url(String s) {
    try {
      return new URL(s);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
