/*
 * A GameEvent that carries three index-addressed value lists, of ints, bytes and strings, along
 * with the type code it is created with. Callers fill the lists with the set methods, which grow
 * the arrays as needed, and read them back with get methods that return a default past the count.
 * writeDataContents sends each list as a count byte followed by its items, ints first, then bytes,
 * then strings. readDataContents must read them back in exactly that order.
 */
package common;

import common.gle.GameEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UpdaterEvent extends GameEvent {
  public static final int STATUS_MESSAGE = 4002;
  public static final byte ACCEPTED = 1;
  public static final byte FAILED = 0;

  /**
   * Each S_ code is 2000 below its matching C_ code, for example 1001 and 3001.
   */
  public static final int S_GAME_MD5_RESPONSE = 1001;
  public static final int S_LIST_FILES = 1011;
  public static final int S_DOWNLOAD_FILE_RESPONSE = 1021;
  public static final int S_LIST_FRAGMENTS_WHOLE = 1031;
  public static final int S_LIST_FRAGMENTS_PARTIAL = 1041;

  public static final int C_GAME_MD5_REQUEST = 3001;
  public static final int C_LIST_FILES = 3011;
  public static final int C_DOWNLOAD_FILE = 3021;
  public static final int C_LIST_FRAGMENTS_WHOLE = 3031;
  public static final int C_LIST_FRAGMENTS_PARTIAL = 3041;


  /**
   * Each count is the number of used slots; the array may be longer because the setters leave
   * spare room.
   */
  private int[] intArray;
  private int intCount = 0;

  private byte[] byteArray;
  private int byteCount;

  private String[] stringArray;
  private int stringCount;

  /**
   * The arrays start null and are allocated by the first setter called on each list.
   */
  public UpdaterEvent(int eventType, int destination) {
      super(eventType, destination);
    intArray = null;
    byteCount = 0;

    byteArray = null;
    stringCount = 0;

    stringArray = null;
  }

  public UpdaterEvent(int eventType) {
    this(eventType, 0);
  }

  public UpdaterEvent() {
    this(0);
  }

  /**
   * This event uses the legacy frame, and reading a compressed frame always fails with an
   * IOException.
   */
  protected boolean usesLegacyFrame() {
    return true;
  }

  protected GameEvent[] readZipedDataContents(byte[] buffer, byte lead) throws IOException {
    throw new IOException("UpdaterEvent::readZipedDataContents() no compressed frames");
  }

  protected void writeDataContents(DataOutputStream outputStream)
      throws IOException {

    // Each count is written as a single byte, so a larger count is only reported here and writing
    // goes on.
    if (intCount > 255 || byteCount > 255 || stringCount > 255)
        System.out.println("Errror: Max value exceeded. intCount: "+intCount+
                           ", booleanCount: "+byteCount+
                           ", stringCount: " +stringCount);

    // Writing int elements
    // Compressing int with different sizes
    outputStream.writeByte(intCount);
    // Each int is written as a tag byte and then its value in the smallest size that holds it: 100
    // takes tag 0 plus one byte, 1000 takes tag 1 plus two bytes, and 70000 takes tag 2 plus four
    // bytes.
    for (int i = 0; i < intCount; i++) {
      if(intArray[i] >= Byte.MIN_VALUE && intArray[i] <= Byte.MAX_VALUE) {
        outputStream.writeByte(0); // For Byte
        outputStream.writeByte(intArray[i]); // It will write only the least significant byte
      } else if(intArray[i] >= Short.MIN_VALUE && intArray[i] <= Short.MAX_VALUE) {
        outputStream.writeByte(1); // For Short
        outputStream.writeShort(intArray[i]); // It will write only the 2 least significant bytes
      } else {
        outputStream.writeByte(2); // For Int
        outputStream.writeInt(intArray[i]);
      }
    }

    // Writing byte elements
    outputStream.writeByte(byteCount);
    for (int i = 0; i < byteCount; i++)
      outputStream.writeByte(byteArray[i]);

    // Writing string elements
    outputStream.writeByte(stringCount);
    // A boolean flag precedes each string so that null entries survive, since writeUTF cannot take
    // null.
    for (int i = 0; i < stringCount; i++) {
      if(stringArray[i] == null)
        outputStream.writeBoolean(false); // Mark null value
      else {
        outputStream.writeBoolean(true); // Not null value
        outputStream.writeUTF(stringArray[i]);
      }
    }
  }

  protected void readDataContents(DataInputStream inputStream)
      throws IOException {

    // Reading int elements
    intCount = inputStream.readByte();
    if(intCount > 0) {
      intArray = new int[intCount];
      for (int i = 0; i < intCount; i++) {
        byte intType = inputStream.readByte();
        // Any tag other than 0 or 1 is read as a full int.
        if(intType == 0) {
          intArray[i] = inputStream.readByte();
        } else if (intType == 1) {
          intArray[i] = inputStream.readShort();
        } else {
          intArray[i] = inputStream.readInt();
        }
      }
    } else if(intCount == 0) {
      // A zero count leaves the array null, which the getters accept because they check the count
      // first.
      intArray = null;
    } else {
      throw new IOException("Invalid intCount");
    }

    // Reading byte elements
    byteCount = inputStream.readByte();
    if(byteCount > 0) {
      byteArray = new byte[byteCount];
      for (int i = 0; i < byteCount; i++)
        byteArray[i] = inputStream.readByte();
    } else if(byteCount == 0) {
      byteArray = null;
    } else {
      throw new IOException("Invalid byteCount");
    }

    // Reading string elements
    stringCount = inputStream.readByte();
    if(stringCount > 0) {
      stringArray = new String[stringCount];
      for (int i = 0; i < stringCount; i++) {
        if(inputStream.readBoolean()) // Not null value
          stringArray[i] = inputStream.readUTF();
        else
          stringArray[i] = null; // Mark null value
      }
    } else if(stringCount == 0) {
      stringArray = null;
    } else {
      throw new IOException("Invalid stringCount");
    }
  }

  /**
   * Clears the inherited state as well as all three lists.
   */
  public void  clear() {
    super.clear();

    // Resetting int elements
    intCount = 0;
    intArray = null;

    // Resetting byte elements
    byteCount = 0;
    byteArray = null;

    // Resetting string elements
    stringCount = 0;
    stringArray = null;
  }

  public final int getIntCount() {
    return intCount;
  }
  public final int getByteCount() {
    return byteCount;
  }
  public final int getStringCount() {
    return stringCount;
  }

  /**
   * Grows the array to index + 5 and copies the used slots; skipped slots stay 0 and the count
   * becomes index + 1. For example, setInt(3, 7) on an empty event gives an array of 8 and a count
   * of 4. A negative index throws.
   */
  public final void setInt(int index, int value) {
    if(intArray == null || index >= intArray.length) {
      int newSize = index + 5;  // Allocate some spare room
      int[] newArray = new int[newSize];
      if (intArray != null) {
        try {
          System.arraycopy(intArray, 0, newArray, 0, intCount);
        }
        catch (ArrayIndexOutOfBoundsException uncommon) {}
        catch (ArrayStoreException rare) {}
      }

      intArray = newArray;
    }
    intArray[index] = value;
    if(index >= intCount)
      intCount = index+1;

  }

  public final void setByte(int index, byte value) {
    if(byteArray == null || index >= byteArray.length) {
      int newSize = index + 5;  // Allocate some spare room
      byte[] newArray = new byte[newSize];
      if (byteArray != null) {
        try {
          System.arraycopy(byteArray, 0, newArray, 0, byteCount);
        }
        catch (ArrayIndexOutOfBoundsException uncommon) {}
        catch (ArrayStoreException rare) {}
      }

      byteArray = newArray;
    }
    byteArray[index] = value;
    if(index >= byteCount)
      byteCount = index+1;

  }

  /**
   * Keeps only the low 8 bits of value; any exception is printed rather than thrown.
   */
  public final void setByte(int index, int value) {
    try {
      setByte(index, (byte) value);
    }
    catch (Exception ex) {
      System.out.println(ex);
    }

  }

  /**
   * Stores true as 1 and false as 0.
   */
  public final void setByte(int index, boolean value) {
    try {
        setByte(index, value ? 1 : 0);
    }
    catch (Exception ex) {
      System.out.println(ex);
    }

  }

  /**
   * Grows the same way as setInt; unset slots read back as null.
   */
  public final void setString(int index, String value) {
    if(stringArray == null || index >= stringArray.length) {
      int newSize = index + 5;  // Allocate some spare room
      String[] newArray = new String[newSize];
      if (stringArray != null) {
        try {
          System.arraycopy(stringArray, 0, newArray, 0, stringCount);
        }
        catch (ArrayIndexOutOfBoundsException uncommon) {}
        catch (ArrayStoreException rare) {}
      }
      // New allocated array elements have to be set to null
      for (int i = stringCount; i < newSize; i++)
        newArray[i] = null;

      stringArray = newArray;
    }
    stringArray[index] = value;
    if(index >= stringCount)
      stringCount = index+1;

  }



  /**
   * An index at or past the count returns 0; a negative index is not checked and throws.
   */
  public final int getInt(int index) {
    if(index >= intCount)
      return 0;
    else
      return intArray[index];
  }

  public final byte getByte(int index) {
    if(index >= byteCount)
      return 0;
    else
      return byteArray[index];
  }

  /**
   * Only a stored 1 reads as true; dummyBoolean only selects this overload.
   */
  public final boolean getByte(int index, boolean dummyBoolean) {
    if(index >= byteCount)
      return false;
    else if(byteArray[index] == 1)
      return true;
    else
      return false;
  }

  public final String getString(int index) {
    if(index >= stringCount)
      return null;
    else
      return stringArray[index];
  }

  /**
   * Lists the strings, then the ints, then the bytes, each with its index.
   */
  public String toString() {
    String s = super.toString();
    s += "\n  string count " + getStringCount();
    for (int i = 0; i < getStringCount(); i++)
      s += "\n    " + i + " -> " + getString(i);

    s += "\n  int count " + getIntCount();
    for (int i = 0; i < getIntCount(); i++)
      s += "\n    " + i + " -> " + getInt(i);

    s += "\n  byte count " + getByteCount();
    for (int i = 0; i < getByteCount(); i++)
      s += "\n    " + i + " -> " + getByte(i);

    return s;
  }
}
