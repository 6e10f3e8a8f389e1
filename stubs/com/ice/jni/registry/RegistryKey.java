/*
 * Stand-in for the Windows registry library's key (see Registry): a key exists once it has been
 * created; values are stored under "<key path>\<name>" in the registry file.
 */
package com.ice.jni.registry;

import java.util.NoSuchElementException;
import java.util.Properties;

public class RegistryKey {

  private final String path;

  RegistryKey(String path) {
    this.path = path;
  }

  /** Opens an existing sub key; one never created throws. */
  public RegistryKey openSubKey(String name) {
    String sub = path + "\\" + name;
    if (Registry.load().getProperty(sub) == null) {
      throw new NoSuchElementException("no registry key " + sub);
    }
    return new RegistryKey(sub);
  }

  /**
   * The access mask is ignored in this stub, unlike the registry library, which opens the key with
   * the rights asked for.
   */
  public RegistryKey openSubKey(String name, int access) {
    return openSubKey(name);
  }

  public RegistryKey createSubKey(String name, String className, int access) {
    synchronized (Registry.class) {
      Properties p = Registry.load();
      p.setProperty(path + "\\" + name, "");
      Registry.save(p);
    }
    return new RegistryKey(path + "\\" + name);
  }

  public void setValue(RegStringValue value) {
    synchronized (Registry.class) {
      Properties p = Registry.load();
      p.setProperty(path + "\\" + value.getName(), "=" + value.getData());
      Registry.save(p);
    }
  }

  /** The named value; a missing one throws. */
  public RegStringValue getValue(String name) {
    String data = Registry.load().getProperty(path + "\\" + name);
    if (data == null || !data.startsWith("=")) {
      throw new NoSuchElementException("no registry value " + name);
    }
    return new RegStringValue(this, name, data.substring(1));
  }

  public void deleteValue(String name) {
    synchronized (Registry.class) {
      Properties p = Registry.load();
      if (p.remove(path + "\\" + name) == null) {
        throw new NoSuchElementException("no registry value " + name);
      }
      Registry.save(p);
    }
  }
}
