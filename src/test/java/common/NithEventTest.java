/*
 * Checks that a NithEvent written to a byte stream with writeEvent and parsed back with readEvent
 * keeps its type, destination, ints, bytes and strings. It also checks that an event built without
 * a destination is written with 4 as its first byte and is read back with destination 0.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class NithEventTest {

  /**
   * Writes the event into memory, then parses those bytes with a fresh NithEvent. readEvent yields
   * an array, and its first element is taken as the decoded event.
   */
  private static NithEvent roundTrip(NithEvent e) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    e.writeEvent(new DataOutputStream(bytes));
    return (NithEvent) new NithEvent().readEvent(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())))[0];
  }

  /** The wire every job of the client rests on: what is written is read back the same. */
  @Test
  public void eventReadsBackAsWritten() throws Exception {
    NithEvent e = new NithEvent(1004, 12);
    // Values on both sides of the signed byte and short limits and beyond them, of both signs,
    // must each come back unchanged.
    int[] ints = {5, -1, 300, 70000, -70000, 0, 127, -128, 32767, 40000, -107};
    for (int i = 0; i < ints.length; i++) e.setInt(i, ints[i]);
    e.setByte(0, (byte) -1);
    e.setByte(1, (byte) 7);
    // Letters outside ASCII make sure that the string encoding does more than carry plain bytes.
    e.setString(0, "şğıİ ok");
    e.setString(2, "third");

    NithEvent r = roundTrip(e);
    assertEquals(1004, r.getEventType());
    assertEquals(12, r.getDestination());
    assertEquals(ints.length, r.getIntCount());
    for (int i = 0; i < ints.length; i++) assertEquals(ints[i], r.getInt(i));
    assertEquals(-1, r.getByte(0));
    assertEquals(7, r.getByte(1));
    assertEquals("şğıİ ok", r.getString(0));
    // String slot 1 was never set, so it must read back as null, and slot 2 must still keep its
    // own value.
    assertNull(r.getString(1));
    assertEquals("third", r.getString(2));
  }

  /** Events without a destination go out with the lobby's lead byte and come back with none. */
  @Test
  public void lobbyEventHasNoDestination() throws Exception {
    NithEvent e = new NithEvent(5000);
    e.setString(0, "abc");
    e.setByte(0, (byte) 1);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    e.writeEvent(new DataOutputStream(bytes));
    assertEquals(4, bytes.toByteArray()[0]);
    NithEvent r = roundTrip(e);
    assertEquals(0, r.getDestination());
    assertEquals("abc", r.getString(0));
  }
}
