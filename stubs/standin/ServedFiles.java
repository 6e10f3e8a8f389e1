/*
 * Stand-in for the file store behind the update server and the game server's version check: the
 * files of one served folder, listed by its update.conf, hashed exactly as the client's
 * LocalFilesChecker and Unzip hash them.
 *
 * update.conf uses the client's own line format, "name | dir|file | category", and may add a 4th
 * column "fragmented" to a zip/jar entry: the update server then offers that archive by blocks
 * (3031/3041) instead of whole. The client's LocalFilesChecker reads three tokens and ignores the
 * rest, so it can read this file too.
 */
package standin;

import client.FileProperties;
import client.Unzip;
import client.util.Sort;

import common.MD5Hash;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ServedFiles {

  /**
   * The MD5 of the served files of this game, the same value as the client's
   * LocalFilesChecker.getTotalMD5() once the client holds the same files: "" when there are none.
   */
  public static String totalMD5(File folder, String game) {
    Vector files = list(folder, game);
    String md5 = "";
    for (int i = 0; i < files.size(); i++)
      md5 += ((FileProperties) files.elementAt(i)).getMd5();
    return md5.length() > 0 ? MD5Hash.hash(md5) : md5;
  }

  /**
   * The entries of update.conf for this game (its category, common, updater, selection; all for
   * "all") that exist in the folder as the listed kind, with md5 and length, sorted by lower-case
   * name as LocalFilesChecker sorts them. A "fragmented" entry comes with an empty fragment list,
   * so isFragmented() tells it.
   */
  public static Vector list(File folder, String game) {
    Vector files = new Vector();
    try (BufferedReader in = new BufferedReader(new FileReader(new File(folder, "update.conf")))) {
      String line;
      while ((line = in.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(line, "|");
        if (st.countTokens() < 3)
          continue;
        String name = st.nextToken().trim();
        boolean dir = st.nextToken().trim().equalsIgnoreCase("dir");
        String category = st.nextToken().trim();
        boolean fragmented = st.hasMoreTokens() && st.nextToken().trim().equalsIgnoreCase("fragmented");
        if (!category.equalsIgnoreCase(game) && !game.equalsIgnoreCase("all")
            && !client.LocalFilesChecker.isFileInCommonCategory(category))
          continue;
        File f = file(folder, name);
        FileProperties pro;
        if (dir && f.isDirectory()) {
          name = name.replace('\\', '/');
          pro = new FileProperties(name, MD5Hash.hash(name), category, 0, true);
        } else if (!dir && f.isFile()) {
          pro = new FileProperties(name, fileMD5(f), category, (int) f.length(), false);
          if (fragmented)
            pro.setFragmentedFiles(new Vector());
        } else {
          continue;
        }
        files.addElement(pro);
      }
    } catch (IOException e) {
      // no update.conf: nothing is served
    }
    Sort.bubbleSort(files);
    return files;
  }

  /** The listed entry of this name for this game, or null. */
  public static FileProperties find(File folder, String game, String name) {
    Vector files = list(folder, game);
    for (int i = 0; i < files.size(); i++) {
      FileProperties pro = (FileProperties) files.elementAt(i);
      if (pro.getName().equals(name))
        return pro;
    }
    return null;
  }

  /** The served file of an update.conf name. */
  public static File file(File folder, String name) {
    return new File(folder, name.replace('/', File.separatorChar).replace('\\', File.separatorChar));
  }

  /**
   * LocalFilesChecker's file digest: md5 = hash(md5 + hash(buffer)) for each read into a 1 KB
   * buffer, the whole buffer each time (a stale tail included); "" for an empty file.
   */
  public static String fileMD5(File f) {
    try (InputStream in = new FileInputStream(f)) {
      byte[] b = new byte[1024];
      String md5 = "";
      while (in.read(b) >= 0)
        md5 = MD5Hash.hash(md5 + MD5Hash.hash(b));
      return md5;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * The entries of an archive as the client sees them: the client's own Unzip extracts a copy in
   * a temporary folder and records each entry (name, md5, length, dir); sorted by lower-case name
   * as UpdaterThread sorts them before comparing blocks.
   */
  public static Vector fragments(File archive) {
    File tmp = null;
    try {
      tmp = Files.createTempDirectory("served").toFile();
      Files.copy(archive.toPath(), new File(tmp, "archive").toPath(), StandardCopyOption.REPLACE_EXISTING);
      Unzip unzip = new Unzip(tmp.getPath(), "x", "archive");
      if (!unzip.extract(""))
        throw new IOException("not a zip: " + archive);
      Vector v = unzip.getFragmentedFileProperties();
      Sort.bubbleSort(v);
      return v;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } finally {
      delete(tmp);
    }
  }

  /** UpdaterThread's block digest: hash(blockMD5 + md5) over entries offset..offset+size-1. */
  public static String blockMD5(Vector fragments, int offset, int size) {
    String md5 = "";
    for (int i = offset; i < offset + size && i < fragments.size(); i++)
      md5 = MD5Hash.hash(md5 + ((FileProperties) fragments.elementAt(i)).getMd5());
    return md5;
  }

  /** The bytes of one archive entry, or null if it has no such file entry. */
  public static byte[] entryBytes(File archive, String entryName) {
    try (ZipFile zip = new ZipFile(archive)) {
      ZipEntry e = zip.getEntry(entryName);
      if (e == null || e.isDirectory())
        return null;
      try (InputStream in = zip.getInputStream(e)) {
        return readAll(in);
      }
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Packs a folder into an archive byte for byte as the updater rebuilds a fragmented archive
   * (the client's Unzip.zipFile: entries sorted by lower-case name, fixed entry time), so a served
   * archive and the client's rebuilt copy have the same MD5. Use it to make or change a served
   * fragmented archive: packArchive(folderWithTheEntries, new File(served, "lib/x.jar")).
   */
  public static void packArchive(File contents, File archive) {
    File tmp = null;
    try {
      tmp = Files.createTempDirectory("pack").toFile();
      Vector entries = new Vector();
      collect(contents, "", entries);
      Sort.bubbleSort(entries);
      contents = contents.getAbsoluteFile();
      FileProperties pro = new FileProperties(contents.getName(), "", "", 0, false);
      pro.setFragmentedFiles(entries);
      // zipFile reads the entries from <extractPath>/<name> and writes <basePath>/<name>.
      new Unzip(tmp.getPath(), contents.getParent(), "").zipFile(pro, tmp.getPath());
      archive.getAbsoluteFile().getParentFile().mkdirs();
      Files.copy(new File(tmp, contents.getName()).toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      throw new IllegalStateException("packArchive " + archive + ": " + e, e);
    } finally {
      delete(tmp);
    }
  }

  private static void collect(File dir, String prefix, Vector entries) {
    File[] files = dir.listFiles();
    if (files == null)
      return;
    for (int i = 0; i < files.length; i++) {
      String name = prefix + files[i].getName();
      if (files[i].isDirectory()) {
        entries.addElement(new FileProperties(name + "/", "", "", 0, true));
        collect(files[i], name + "/", entries);
      } else {
        entries.addElement(new FileProperties(name, "", "", (int) files[i].length(), false));
      }
    }
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[8192];
    int n;
    while ((n = in.read(b)) >= 0)
      out.write(b, 0, n);
    return out.toByteArray();
  }

  private static void delete(File f) {
    if (f == null)
      return;
    File[] children = f.listFiles();
    if (children != null)
      for (int i = 0; i < children.length; i++)
        delete(children[i]);
    f.delete();
  }
}
