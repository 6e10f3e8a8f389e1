/*
 * Stand-in for the Windows registry library's string value (see Registry).
 */
package com.ice.jni.registry;

public class RegStringValue {

  private final String name;
  private final String data;

  public RegStringValue(RegistryKey key, String name, String data) {
    this.name = name;
    this.data = data;
  }

  String getName() {
    return name;
  }

  public String getData() {
    return data;
  }
}
