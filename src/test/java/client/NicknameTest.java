package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import client.gui.ListLobbyDialog;
import client.gui.LoginPanel;
import client.gui.NickNameDialog;
import client.gui.NickNamePanel;
import client.gui.nith.NithButton;
import client.gui.nith.NithLabel;
import client.gui.nith.NithNickNameButton;
import client.gui.nith.NithTextField;

import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Login against the stand-in game server, then the nickname screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NicknameTest {

  private static int port;
  /**
   * What ClientRunner.saveRegistry returned before the client ran; stop() hands it to
   * restoreRegistry after the last test.
   */
  private static byte[] registry;

  @BeforeClass
  public static void start() throws Exception {
    // Saved before startClient, so what stop() restores is the state from before the client ran.
    registry = ClientRunner.saveRegistry();
    port = StandIn.game().getPort();
    ClientRunner.startClient(port);
  }

  @AfterClass
  public static void stop() throws Exception {
    ClientRunner.restoreRegistry(registry);
  }

  private static String status() {
    return ((NithLabel) Gui.field(Gui.find(LoginPanel.class), "statusLabel")).getText();
  }

  private static void waitForStatus(final String text) {
    Gui.waitFor("the login screen to say " + text, () -> text.equals(status()));
  }

  private static NithNickNameButton[] slots() {
    return Gui.field(Gui.find(NickNamePanel.class), "nicknames");
  }

  private static String[] labels() {
    // One label per slot, in slot order; an empty slot gives an empty string, as c_ expects in
    // positions 2 to 4.
    NithNickNameButton[] slots = slots();
    String[] labels = new String[slots.length];
    for (int i = 0; i < slots.length; i++)
      labels[i] = slots[i].getLabel();
    return labels;
  }

  /** Opens the edit dialog of the slot and sends the name with its change button. */
  private static NickNameDialog edit(int slot, String name) {
    NickNamePanel panel = Gui.find(NickNamePanel.class);
    // Clicking the slot first selects it, so the edit button then acts on this slot.
    Gui.click(slots()[slot]);
    Gui.clickLater(Gui.<NithButton>field(panel, "editButton"));
    NickNameDialog dialog = Gui.waitFind(NickNameDialog.class);
    Gui.type(Gui.field(dialog, "nickNameTextField"), name);
    Gui.clickLater(dialog.button1);
    // The dialog is returned still open, because a refused name leaves it showing (d_ checks this
    // and closes it with button2); an accepted name is checked through waitForLabel instead.
    return dialog;
  }

  private static void waitForLabel(final int slot, final String label) {
    // The label alone is not enough: the slot must also be enabled again before the test goes on.
    Gui.waitFor("slot " + slot + " to show " + label, () -> label.equals(labels()[slot]) && slots()[slot].isEnabled());
  }

  @Test
  public void a_noServerShowsCannotConnect() throws Exception {
    // Port 0 lets the system pick a free port; closing the socket straight away leaves a port
    // number with nothing listening, so the client's connect attempt is refused.
    ServerSocket s = new ServerSocket(0);
    int closed = s.getLocalPort();
    s.close();
    ClientContextManager.setPortNo(closed);
    try {
      ClientRunner.login("ali", "ali123");
      waitForStatus(ClientContextManager.getString("authentication.status.cant_establish_connection", 2));
    } finally {
      // Restored even when the wait fails, or every later test would try the closed port.
      ClientContextManager.setPortNo(port);
    }
  }

  /** After the refusal the login screen is idle (its fields no longer pass the focus to each other). */
  @Test
  public void b_wrongPasswordShowsTheServersAnswerThenTheRightOneLogsIn() throws Exception {
    LoginPanel panel = Gui.find(LoginPanel.class);
    final TextField password = Gui.<NithTextField>field(panel, "passwordField").getAwtTextField();
    // A click into the password field, as a user's, gives the window and the field the focus.
    Point at = password.getLocationOnScreen();
    Robot mouse = new Robot();
    mouse.mouseMove(at.x + 5, at.y + 5);
    mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // The focus is awaited before the login, so the refusal below starts from a focused password
    // field.
    Gui.waitFor("the password field's focus", () -> password.isFocusOwner());
    ClientRunner.login("ali", "ali321");
    waitForStatus("Kullanıcı adı ya da şifre yanlış.");
    assertTrue(Gui.<NithButton>field(panel, "enterButton").isEnabled());
    // Counts focusGained on both fields; focus passing back and forth between them would show as a
    // growing count.
    final AtomicInteger focusGains = new AtomicInteger();
    FocusListener counter = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        focusGains.incrementAndGet();
      }
    };
    Gui.<NithTextField>field(panel, "loginField").getAwtTextField().addFocusListener(counter);
    password.addFocusListener(counter);
    Thread.sleep(1000);
    // Only gains in the second second count: any from the first second after the refusal are
    // thrown away here.
    focusGains.set(0);
    Thread.sleep(1000);
    assertEquals("focus gains of the login screen's fields in the second second after the refusal", 0, focusGains.get());
    // Same user with the right password; the nickname screen appearing shows the login worked, and
    // c_ starts from it.
    ClientRunner.login("ali", "ali123");
    Gui.waitFind(NickNamePanel.class);
  }

  @Test
  public void c_loginListsTheUsersNicknames() {
    // Slot 4's width above zero means the panel has been laid out; label 1 not empty means the
    // names from the server have arrived.
    Gui.waitFor("the nickname screen's layout and names", () -> slots()[4].getWidth() > 0 && !labels()[1].isEmpty());
    assertArrayEquals(new String[] {"Ali", "AliKaya", "", "", ""}, labels());
  }

  @Test
  public void d_badNamesAreRefusedByTheClient() {
    // Each case is a name and the exact message expected: "ab" has 2 characters against a minimum
    // of 3, the 21 letters a to u pass the maximum of 20, and "Ali_1" holds the underscore the
    // message names.
    String[][] cases = {
        {"ab", ClientContextManager.formatString("nickname.error.not_less_than", 2, new Object[] {3})},
        {"Abcdefghijklmnopqrstu", ClientContextManager.formatString("nickname.error.not_more_than", 2, new Object[] {20})},
        {"Ali_1", ClientContextManager.formatString("nickname.error.illegal_character", 2, new Object[] {"_"})}};
    for (String[] c : cases) {
      NickNameDialog dialog = edit(2, c[0]);
      // The name is the assertion's message, so a failure says which case broke.
      assertEquals(c[0], c[1], Panels.message());
      assertTrue(dialog.isShowing());
      // button2 closes the dialog without sending, so the next case starts from the panel again.
      Gui.click(dialog.button2);
    }
    // Refused names never reach the slots.
    assertArrayEquals(new String[] {"Ali", "AliKaya", "", "", ""}, labels());
  }

  @Test
  public void e_theServersRefusalsAreShown() {
    // The server's text for a name already taken; it is expected both for the empty slot 2 and for
    // slot 1, which already has a name.
    String taken = ClientContextManager.formatString("nickname.error.already_registered", 2, new Object[] {"Aysegul"});
    edit(2, "Aysegul");
    assertEquals(taken, Panels.message());
    edit(1, "Aysegul");
    assertEquals(taken, Panels.message());
    // Slot 1 keeps AliKaya once it is enabled again.
    waitForLabel(1, "AliKaya");
    assertArrayEquals(new String[] {"Ali", "AliKaya", "", "", ""}, labels());
  }

  @Test
  public void f_addChangeDeleteAndSelectANickname() {
    edit(2, "Alinin");
    waitForLabel(2, "Alinin");
    edit(2, "Alican");
    waitForLabel(2, "Alican");
    NickNamePanel panel = Gui.find(NickNamePanel.class);
    // clearButton acts on slot 2, the slot edit() last clicked, so that slot is emptied.
    Gui.click(Gui.<NithButton>field(panel, "clearButton"));
    waitForLabel(2, "");
    // Selects slot 1 before entering; the login the client then holds is that slot's name.
    Gui.click(slots()[1]);
    Gui.click(Gui.<NithButton>field(panel, "enterButton"));
    Gui.waitFind(ListLobbyDialog.class);
    assertEquals("AliKaya", ClientContextManager.getClientContextManager().getMyPlayer().getLogin());
  }
}
