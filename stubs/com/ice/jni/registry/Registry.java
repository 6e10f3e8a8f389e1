/*
 * Stand-in for the Windows registry library (ice_registry.jar and its JNI DLL), which no package
 * registry serves. Only the members that RegistryCtrl calls are here. Keys and values are kept in
 * the file "registry.properties" in the working folder, so they outlive the program and are shared
 * by the client, the updater and the launcher.
 */
package com.ice.jni.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Registry {

  public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");

  private static final File FILE = new File("registry.properties");

  /** Every key and value, read fresh from the file so that other programs' writes are seen. */
  static synchronized Properties load() {
    Properties p = new Properties();
    if (FILE.exists()) {
      try (InputStream in = new FileInputStream(FILE)) {
        p.load(in);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return p;
  }

  static synchronized void save(Properties p) {
    try (OutputStream out = new FileOutputStream(FILE)) {
      p.store(out, "registry stand-in");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
