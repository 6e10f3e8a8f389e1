/*
 * Runs the updater UI in this JVM against an UpdateServer on port 2525, installing into the
 * working folder and checking what it fetches, deletes and shows. BeforeClass copies the served
 * stub files to a temporary folder. Launched refuses exit calls, so an updater exit cannot end the
 * test JVM. After each test, all windows are disposed, the server is stopped, port 2525 is waited
 * free and every installed name is deleted, so each test starts with nothing installed. update()
 * starts the server, then start(); start() is launch() plus waiting for the end, as finished()
 * detects it.
 */
package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import client.gui.MessageDialog;
import client.gui.UpdaterPanel;
import client.gui.nith.NithLabel;

import common.UpdaterEvent;

import java.awt.Button;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServedFiles;
import standin.UpdateServer;

/** The updater against the stand-in update server on its fixed port 2525, in the test's working folder. */
public class UpdaterTest {

  /**
   * Names the tests may create in the working folder; cleanUp deletes each one recursively.
   */
  private static final String[] INSTALLED = {"update.conf", "common", "lib", "okey", "tavla", "updater", "tmp"};
  /** The served files, their archive packed in this JVM's time zone as the updater rebuilds it. */
  private static File served;
  /**
   * Each test's own server, stopped in cleanUp; null when a test starts none.
   */
  private UpdateServer server;

  @BeforeClass
  public static void serveAndRefuseExit() throws Exception {
    served = Files.createTempDirectory("served").toFile();
    copy(StandIn.stubs("served"), served);
    // The archive is unpacked to a temporary folder and packed again over the same path.
    ServedFiles.packArchive(unzip(new File(served, "lib/okeyres.jar")), new File(served, "lib/okeyres.jar"));
    Launched.refuseExit();
    Launched.loadMouseEvents();
  }

  @AfterClass
  public static void allowExit() {
    Launched.allowExit();
  }

  @After
  public void cleanUp() {
    // Disposes every window, dialogs included, so Gui.waitFind in the next test cannot find a
    // stale one.
    for (Window w : Window.getWindows()) w.dispose();
    if (server != null) server.stop();
    // A closed listening socket lets its port go once its accept thread has woken up.
    Gui.waitFor("port 2525 free", () -> {
      try (ServerSocket probe = new ServerSocket(2525)) {
        return true;
      } catch (IOException e) {
        return false;
      }
    });
    for (String name : INSTALLED) delete(new File(name));
  }

  @Test
  public void theUpdaterSpeaksItsOwnFrame() throws Exception {
    UpdaterEvent request = new UpdaterEvent(UpdaterEvent.C_GAME_MD5_REQUEST);
    request.setString(0, "okey");
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    request.writeEvent(new DataOutputStream(wire));
    // lead 3, type 3001, destination 0, no ints, no bytes, one string (not null, UTF "okey"), trailing 2
    assertArrayEquals(new byte[] {3, 0x0b, (byte) 0xb9, 0, 0, 0, 0, 1, 1, 0, 4, 'o', 'k', 'e', 'y', 2}, wire.toByteArray());
  }

  @Test
  public void anUpToDateGameIsLeftAsItIs() throws Exception {
    // A fresh install copies the served files, so nothing differs; update.conf must also stay byte
    // for byte the same.
    install();
    byte[] conf = Files.readAllBytes(new File("update.conf").toPath());
    UpdaterFrame frame = update();
    assertEquals(UpdaterFrame.getString("status.already_up2date"), state(frame));
    assertTrue(Gui.<Button>field(frame.updaterPanel, "openGameButton").isVisible());
    assertArrayEquals(conf, Files.readAllBytes(new File("update.conf").toPath()));
  }

  @Test
  public void changedAndMissingFilesAreFetchedObsoleteOnesDeletedExceptProtectedOnes() throws Exception {
    install();
    // One changed file, one missing file, and two files listed as installed through the appended
    // update.conf lines: an obsolete one and lib/updater.jar, which is not served.
    write(new File("okey/rules.txt"), "changed here");
    new File("common/motd.txt").delete();
    write(new File("okey/old.txt"), "no longer served");
    write(new File("lib/updater.jar"), "the updater's own jar");
    Files.write(new File("update.conf").toPath(), "okey/old.txt | file | okey\nlib/updater.jar | file | okey\n".getBytes(),
        StandardOpenOption.APPEND);
    UpdaterFrame frame = update();
    // The final check passed: it throws otherwise.
    assertEquals(UpdaterFrame.getString("status.updated_successfully"), state(frame));
    assertSameAsServed("okey/rules.txt");
    assertSameAsServed("common/motd.txt");
    assertFalse(new File("okey/old.txt").exists());
    // lib/updater.jar is kept though it is not served.
    assertTrue(new File("lib/updater.jar").exists());
    List<String> listed = new ArrayList<String>();
    // The first column of the rewritten update.conf must list exactly the served "okey" files, in
    // ServedFiles.list order.
    for (String line : Files.readAllLines(new File("update.conf").toPath())) listed.add(line.split("\\|")[0].trim());
    List<String> servedNames = new ArrayList<String>();
    for (Object pro : ServedFiles.list(served, "okey")) servedNames.add(((FileProperties) pro).getName());
    assertEquals(servedNames, listed);
  }

  @Test
  public void anArchiveChangedInOneEntryTravelsByBlocks() throws Exception {
    install();
    // Only tiles.txt differs, so the total updated size equals that entry's uncompressed size, not
    // the archive's.
    changeOneArchiveEntry();
    UpdaterFrame frame = update();
    assertEquals(UpdaterFrame.getString("status.updated_successfully"), state(frame));
    assertSameAsServed("lib/okeyres.jar");
    try (ZipFile archive = new ZipFile(new File(served, "lib/okeyres.jar"))) {
      assertEquals(archive.getEntry("tiles.txt").getSize(), Gui.<UpdaterThread>field(frame, "updaterThread").getTotalUpdatedFileSize());
    }
  }

  /** A deflated archive entry hashes as the same file on disk does, so the updater sees it unchanged. */
  @Test
  public void anArchiveEntryHashesAsTheSameFileOnDisk() throws Exception {
    StringBuilder text = new StringBuilder();
    // Seed 1 makes the text the same on every run. Words are added until it reaches at least
    // 200000 characters, and such repetitive text deflates well below its raw size.
    Random random = new Random(1);
    while (text.length() < 200000) text.append(new String[] {"okey ", "masa ", "tas ", "puan "}[random.nextInt(4)]);
    write(new File("okey/big.txt"), text.toString());
    // This overwrites update.conf rather than appending to it.
    Files.write(new File("update.conf").toPath(), "okey/big.txt | file | okey\n".getBytes());
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File("okey/big.jar")))) {
      zip.putNextEntry(new ZipEntry("big.txt"));
      zip.write(text.toString().getBytes());
    }
    Unzip unzip = new Unzip(".", "tmp", "okey/big.jar");
    assertTrue(unzip.extract("okey"));
    LocalFilesChecker checker = new LocalFilesChecker();
    checker.checkFiles("okey");
    // The MD5 of the file on disk must equal the MD5 recorded for the archive entry; each list
    // holds one file.
    assertEquals(((FileProperties) checker.getLocalFiles().get(0)).getMd5(),
        ((FileProperties) unzip.getFragmentedFileProperties().get(0)).getMd5());
  }

  @Test
  public void noServerShowsTheCannotConnectMessage() {
    // No server is started, and cleanUp left port 2525 free, so the connection fails.
    UpdaterFrame frame = start();
    String message = UpdaterFrame.getString("error.cant_establish_connection");
    assertEquals(message, state(frame));
    MessageDialog dialog = Gui.waitFind(MessageDialog.class);
    assertEquals(message, Gui.<NithLabel>field(dialog, "message").getText());
    assertEquals(UpdaterFrame.getString("general.warning"), dialog.getTitle());
    assertEquals(UpdaterFrame.getString("general.ok"), dialog.button1.getLabel());
    // Unlike a failed update in the next test, a failed connection offers no safe mode.
    assertFalse(Gui.<Button>field(frame.updaterPanel, "safeModeButton").isVisible());
  }

  @Test
  public void aFailedUpdateOffersSafeModeWhichRestartsWithSafeTrue() throws Exception {
    install();
    changeOneArchiveEntry();
    TimeZone zone = TimeZone.getDefault();
    // In another time zone the archive rebuilt from its entries (their time fixed by Unzip) differs from the served one.
    TimeZone.setDefault(TimeZone.getTimeZone(zone.getOffset(1057880474196L) == 5 * 3600000 ? "GMT+07:00" : "GMT+05:00"));
    try {
      UpdaterFrame frame = update();
      assertEquals(UpdaterFrame.getString("error.error_while_updating"), state(frame));
      // The error dialog is dismissed before safe mode is pressed. A new frame in safe mode must
      // then appear and finish the update.
      Gui.click(Gui.waitFind(MessageDialog.class).button1);
      press(Gui.<Button>field(frame.updaterPanel, "safeModeButton"));
      UpdaterFrame safe = Gui.waitFind(UpdaterFrame.class);
      assertNotSame(frame, safe);
      assertTrue(safe.isInSafeMode());
      assertEquals(UpdaterFrame.getString("title.safe_mode"), safe.getTitle());
      assertEquals(UpdaterFrame.getString("status.updated_successfully"), state(finished(safe)));
      assertSameAsServed("lib/okeyres.jar");
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void progressTimeLeftAndRatesMove() throws Exception {
    File bigger = Files.createTempDirectory("served").toFile();
    copy(served, bigger);
    // 400000 random bytes do not compress, and the appended update.conf line makes them a served
    // file.
    byte[] data = new byte[400000];
    new Random(1).nextBytes(data);
    Files.write(new File(bigger, "okey/big.bin").toPath(), data);
    Files.write(new File(bigger, "update.conf").toPath(), "okey/big.bin | file | okey\n".getBytes(), StandardOpenOption.APPEND);
    install();
    // The server takes a free port; the proxy holds 2525, which the updater's arguments do not
    // override.
    server = UpdateServer.start(0, bigger);
    CountDownLatch go = new CountDownLatch(1);
    AtomicLong paced = new AtomicLong();
    try (ServerSocket proxy = new ServerSocket(2525)) {
      Thread t = new Thread(() -> pace(proxy, server.getPort(), go, paced));
      t.setDaemon(true);
      t.start();
      UpdaterFrame frame = launch();
      UpdaterPanel panel = frame.updaterPanel;
      UpdaterThread thread = Gui.field(frame, "updaterThread");
      // Waits until the pacing has been measured, then until the rate text is formed.
      Gui.waitFor("the paced part", () -> paced.get() > 0);
      String perSecond = "/" + UpdaterFrame.getString("time.second.abbr");
      Gui.waitFor("the time left and the rates", () -> Gui.<String>field(panel, "transferRateFinal").endsWith(perSecond));
      // Mid-transfer the updater has some of big.bin but not all of it; the progress bar's count
      // may lag behind that.
      int done = thread.getCurrentUpdatedFileSize();
      assertTrue(done > 0 && done < data.length);
      int shown = Gui.field(panel.getProgressBar(), "currentUpdatedFileSize");
      assertTrue(shown > 0 && shown <= done);
      String copyRate = Gui.field(panel, "copyRateFinal");
      // The copy rate text includes the file's size formatted by getBorKBorMBorGB, and is not
      // negative.
      assertTrue(copyRate, copyRate.contains(panel.getBorKBorMBorGB(data.length)) && !copyRate.startsWith("-"));
      // The rate is the paced one, in bytes per second (within a factor of 3).
      double rate = thread.getTransferRate();
      assertTrue(rate + " B/s, paced " + paced, rate > paced.get() / 3 && rate < paced.get() * 3);
      // Releases the paced connection so the update can finish with the bar at the full 400000.
      go.countDown();
      assertEquals(UpdaterFrame.getString("status.updated_successfully"), state(finished(frame)));
      assertEquals(data.length, (int) Gui.<Integer>field(panel.getProgressBar(), "currentUpdatedFileSize"));
    }
  }

  @Test
  public void startGameStartsTheClient() throws Exception {
    install();
    UpdaterFrame frame = update();
    // The set of children before the press identifies the one started by it. exitStatus is reset
    // so the 0 seen afterwards comes from this press.
    Set<String> before = Launched.children().keySet();
    Launched.exitStatus = null;
    press(Gui.<Button>field(frame.updaterPanel, "openGameButton"));
    assertEquals(Integer.valueOf(0), Launched.exitStatus);
    Launched.stop(Launched.child(before, "client.Client start"));
  }

  @Test
  public void theLogoOpensTheHomeLink() throws Exception {
    install();
    UpdaterFrame frame = update();
    File opened = new File("opened-urls.txt");
    // Deleted first, so the file holds only the logo's address.
    opened.delete();
    Gui.click(Gui.<Component>field(frame.updaterPanel, "logoImageButton"));
    Gui.waitFor("the browser", () -> opened.length() > 0);
    assertEquals(UpdaterFrame.getString("home_link"), new String(Files.readAllBytes(opened.toPath())).trim());
  }

  private UpdaterFrame update() {
    // The updater's arguments name only the host, so the server must be on port 2525.
    server = UpdateServer.start(2525, served);
    return start();
  }

  /** As its users start it, then until the update ends. */
  private static UpdaterFrame start() {
    return finished(launch());
  }

  private static UpdaterFrame launch() {
    UpdaterFrame.main(new String[] {"game=okey", "server=localhost"});
    return Gui.waitFind(UpdaterFrame.class);
  }

  private static UpdaterFrame finished(UpdaterFrame frame) {
    // The progress bar is hidden last, whatever the end.
    Gui.waitFor("the update's end", () -> !frame.updaterPanel.getProgressBar().isVisible());
    return frame;
  }

  private static String state(UpdaterFrame frame) {
    return Gui.<NithLabel>field(frame.updaterPanel, "stateMessage").getText();
  }

  /** A press of an AWT button through its own event handling; an exit it calls is refused. */
  private static void press(Button b) {
    Gui.onEventThread(() -> {
      try {
        // Dispatched on the event thread so the button runs its own handling; an exit it calls is
        // refused with a SecurityException, which is dropped so the test goes on.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
      } catch (SecurityException refusedExit) {
      }
    });
  }

  /**
   * Passes one connection on to the update server; its answers go in 2000-byte chunks every 10 ms
   * up to 200000 bytes (the rate reached, in bytes per second, goes to paced), then wait for go.
   */
  private static void pace(ServerSocket proxy, int port, CountDownLatch go, AtomicLong paced) {
    try (Socket updater = proxy.accept(); Socket server = new Socket("localhost", port)) {
      // The updater's requests go up on a separate thread; this thread paces the answers.
      Thread up = new Thread(() -> pipe(updater, server));
      up.setDaemon(true);
      up.start();
      InputStream in = server.getInputStream();
      OutputStream out = updater.getOutputStream();
      byte[] b = new byte[2000];
      long sent = 0, start = System.nanoTime();
      // Each read is at most 2000 bytes and is followed by a 10 ms sleep, so the rate stays under
      // about 2000 / 0.01 s = 200000 B/s.
      for (int n; (n = in.read(b)) > 0; Thread.sleep(10)) {
        out.write(b, 0, n);
        sent += n;
        // Once 200000 bytes are through, the rate so far is computed once, as bytes * 1e9 /
        // elapsed ns, and the thread blocks on go. The zero check keeps it from measuring twice.
        if (sent >= 200000 && paced.get() == 0) {
          paced.set(sent * 1000000000L / (System.nanoTime() - start));
          go.await();
        }
      }
    } catch (Exception e) {
      // the updater closed the connection
    }
  }

  private static void pipe(Socket from, Socket to) {
    try {
      InputStream in = from.getInputStream();
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0;) to.getOutputStream().write(b, 0, n);
    } catch (Exception e) {
      // closed
    }
  }

  private static void install() throws Exception {
    copy(served, new File("."));
  }

  /** The installed archive, packed again with one entry changed. */
  private static void changeOneArchiveEntry() throws Exception {
    File contents = unzip(new File(served, "lib/okeyres.jar"));
    write(new File(contents, "tiles.txt"), "the tiles of an older version");
    // Repacked over the installed archive, so it differs from the served one in that one entry.
    ServedFiles.packArchive(contents, new File("lib/okeyres.jar"));
  }

  private static void assertSameAsServed(String name) throws Exception {
    assertArrayEquals(name, Files.readAllBytes(new File(served, name).toPath()), Files.readAllBytes(new File(name).toPath()));
  }

  private static File unzip(File archive) throws Exception {
    // A subfolder of a new temporary folder.
    File folder = new File(Files.createTempDirectory("entries").toFile(), "entries");
    try (ZipFile zip = new ZipFile(archive)) {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
        ZipEntry entry = e.nextElement();
        File f = new File(folder, entry.getName());
        // Parent folders are made for each entry, since an entry can come before its folder's own
        // entry.
        f.getParentFile().mkdirs();
        if (entry.isDirectory()) f.mkdirs();
        else Files.copy(zip.getInputStream(entry), f.toPath());
      }
    }
    return folder;
  }

  private static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
  }

  private static void copy(File from, File to) throws Exception {
    for (File f : from.listFiles()) {
      File target = new File(to, f.getName());
      if (f.isDirectory()) {
        target.mkdirs();
        copy(f, target);
      } else {
        // Existing files are replaced and folders merged, so install() can copy over a working
        // folder that already holds files.
        Files.copy(f.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  private static void delete(File f) {
    File[] children = f.listFiles();
    // listFiles is null for a file or a missing path. Children are deleted first because a folder
    // must be empty to delete.
    if (children != null) for (File c : children) delete(c);
    f.delete();
  }
}
