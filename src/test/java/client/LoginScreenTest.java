/*
 * Tests the login screen alone, in the order of the test names, with the client started on port 1;
 * no test here logs in. Each check reads the private status label or button labels. These are
 * compared with text from the client's own resource bundles rather than literals. Link clicks are
 * checked through the lines they add to opened-urls.txt.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import client.gui.LoginPanel;
import client.gui.nith.ImageLoadingManager;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;
import client.util.NithResourceBundle;

import clientx.OkeyClientFrame;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreenTest {

  private static OkeyClientFrame frame;
  private static LoginPanel login;

  @BeforeClass
  public static void start() {
    frame = ClientRunner.startClient(1);
    // startClient has already waited for the laid-out login panel, so find returns it at once.
    login = Gui.find(LoginPanel.class);
  }

  private static String text(String bundle, String lang, String key) {
    String s = NithResourceBundle.getBundle("/client/i18n/" + bundle, new Locale(lang)).getString(key);
    // The bundle text has six Latin-1 letters swapped for Turkish ones (þ→ş, Þ→Ş, ð→ğ, Ð→Ğ, ý→ı,
    // Ý→İ) before it is compared with the screen.
    return s.replace('\u00fe', '\u015f').replace('\u00de', '\u015e').replace('\u00f0', '\u011f').replace('\u00d0', '\u011e')
        .replace('\u00fd', '\u0131').replace('\u00dd', '\u0130');
  }

  private static String status() {
    return ((NithLabel) Gui.field(login, "statusLabel")).getText();
  }

  @Test
  public void a_startShowsTheLoginScreenOnceImagesAreLoaded() {
    // startClient returns only once the login panel is laid out, and by then image loading must be
    // at 100 percent.
    assertEquals(100, ImageLoadingManager.getLoadingPercentage());
    assertTrue(login.isShowing());
  }

  @Test
  public void b_emptyFieldsShowTheirMessages() {
    NithTextField name = Gui.field(login, "loginField");
    NithTextField password = Gui.field(login, "passwordField");
    Gui.click(Gui.field(login, "enterButton"));
    assertEquals(text("MessageBundle", "tr", "authentication.status.login_password_empty"), status());
    Gui.type(name, "ali");
    Gui.click(Gui.field(login, "enterButton"));
    assertEquals(text("MessageBundle", "tr", "authentication.status.password_empty"), status());
    // The name is emptied and a password typed, and Enter in the password field is used instead of
    // the button.
    Gui.type(name, "");
    Gui.type(password, "secret");
    Gui.pressEnter(password);
    assertEquals(text("MessageBundle", "tr", "authentication.status.login_empty"), status());
  }

  @Test
  public void c_flagsSwitchTheLanguage() {
    String[] langs = {"en", "de", "tr"};
    String[] flags = {"english", "german", "turkish"};
    for (int i = 0; i < langs.length; i++) {
      // The order is English, German, then Turkish, ending on Turkish so the tr texts of later
      // tests still match.
      Gui.click(Gui.<NithCheckbox>field(login, flags[i]));
      // button() fails with an AssertionError if no showing button has the expected label. The
      // enter label is compared trimmed, the forgotten-password label as it is.
      assertEquals(text("MessageBundle", langs[i], "general.enter"), Gui.button(login, text("MessageBundle", langs[i], "general.enter")).getLabel().trim());
      assertEquals(text("MessageBundle", langs[i], "authentication.member.forget_password"),
          Gui.button(login, text("MessageBundle", langs[i], "authentication.member.forget_password")).getLabel());
    }
  }

  @Test
  public void d_choosingAThemeChangesTheColours() {
    Color before = frame.getBackground();
    NithCheckbox[] themes = Gui.field(login, "themeCheckbox");
    Gui.click(themes[1]);
    // The theme change is polled rather than checked as soon as the click returns.
    Gui.waitFor("the second theme", () -> NithTheme.getTheme().getThemeIndex() == 1);
    assertNotEquals(before, frame.getBackground());
    assertEquals(NithTheme.getTheme().getBackgroundColor(), frame.getBackground());
    Gui.click(themes[0]);
    // Theme 0 is restored so later tests, and the registry the theme is saved to, see the first
    // colours again.
    Gui.waitFor("the first theme", () -> before.equals(frame.getBackground()));
  }

  @Test
  public void e_linksOpenTheirAddresses() throws Exception {
    File opened = new File("opened-urls.txt");
    opened.delete();
    login = Gui.find(LoginPanel.class);
    Gui.click(Gui.field(login, "forgetPwdButton"));
    Gui.waitFor("the browser", () -> lines(opened).length == 1);
    assertEquals(text("LinkBundle", "tr", "forget_pass_link"), lines(opened)[0]);
    Gui.click(Gui.field(login, "registerButton"));
    Gui.waitFor("the browser", () -> lines(opened).length == 2);
    assertEquals(text("LinkBundle", "tr", "register_link"), lines(opened)[1]);
  }

  private static String[] lines(File f) {
    try {
      // An empty file gives no lines, so a wait for a count of 1 does not pass on a file that
      // exists but is still empty.
      return f.length() == 0 ? new String[0] : new String(Files.readAllBytes(f.toPath()), "UTF-8").trim().split("\n");
    } catch (Exception e) {
      return new String[0];
    }
  }
}
