/*
 * Drives the client's own Okey classes directly to pin down the game rules. check builds a board
 * with a fixed indicator and rack, then calls the private finished-hand check by reflection. The
 * tests read its result as 0 for runs and sets, 2 for seven pairs and -1 for a hand that is not
 * finished. A second test applies points on a partners' table and shows when showing the indicator
 * is refused.
 */
package client.games.board.okey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** The rules the game rests on, through the client's own classes: the finished-hand check and the points. */
public class OkeyHandTest {

  /** The indicator is red 4, so the okey ("OK") is red 5 and the false okey ("F") stands for red 5. */
  private static int check(String hand) throws Exception {
    // The first option, 20, is the table's points.
    OkeyBoardPanel board = new OkeyBoardPanel(null, new OkeyTableOptions(20, false, false, false, true, true, false, false));
    board.setSignalValue(4);
    // K13 is always appended, so a 14-tile hand gives 15 tiles and K13 is the one the check
    // finishes with; a 13-tile hand leaves tiles[14] null.
    String[] names = (hand + " K13").split(" ");
    OkeyTile[] tiles = new OkeyTile[15];
    for (int i = 0; i < names.length; i++) {
      String n = names[i];
      // Colours take blocks of 13 in the order R, Y, B, K, so Y4 is 1*13+4 = 17 and K13 is 3*13+13
      // = 52; "OK" is red 5 (value 5), and the false okey is 53.
      int value = n.equals("OK") ? 5 : n.equals("F") ? 53 : "RYBK".indexOf(n.charAt(0)) * 13 + Integer.parseInt(n.substring(1));
      tiles[i] = new OkeyTile(board, value, true);
    }
    OkeyTile finishing = tiles[14];
    // The count passed here is the number of filled slots, 15 for a full hand.
    board.setTilesOnTakoz(tiles, names.length);
    // isHandOkey is private, so it is reached by reflection; the checked tile is passed apart from
    // the rack.
    Method m = OkeyBoardPanel.class.getDeclaredMethod("isHandOkey", OkeyTile.class);
    m.setAccessible(true);
    return (Integer) m.invoke(board, finishing);
  }

  /** Runs of one colour in a row (13 may go on to 1), sets of one number in different colours. */
  @Test
  public void runsAndSets() throws Exception {
    assertEquals(0, check("Y1 Y2 Y3 Y4 Y5 B5 K5 B9 B10 B11 B12 Y11 Y12 Y13"));
    // K11 K12 K13 K1 shows a run going on from 13 to 1.
    assertEquals(0, check("K11 K12 K13 K1 B2 B3 B4 B5 Y7 B7 K7 Y9 Y10 Y11"));
    // Y3 is missing, so Y1 Y2 and Y4-Y6 are not runs.
    assertEquals(-1, check("Y1 Y2 Y4 Y5 Y6 B5 K5 B9 B10 B11 B12 Y11 Y12 Y13"));
    // B5 Y5 K5 becomes B5 Y5 with a second Y5 in the run, so no valid set remains.
    assertEquals(-1, check("Y1 Y2 Y3 Y4 Y5 B5 Y5 B9 B10 B11 B12 Y11 Y12 Y13"));
    // With only 13 tiles plus K13, the hand is one tile short.
    assertEquals(-1, check("Y1 Y2 Y3 Y4 Y5 B5 K5 B9 B10 B11 B12 Y11 Y12"));
  }

  /** An okey stands for any tile, a false okey for the okey's own value; an okey left over does no harm. */
  @Test
  public void okeysAsJokers() throws Exception {
    // Here OK fills Y3 and F stands for red 5 in R4 F R6.
    assertEquals(0, check("Y1 Y2 OK Y4 R7 Y7 B7 B9 B10 B11 B12 R4 F R6"));
    assertEquals(0, check("Y8 B8 K8 OK Y1 Y2 Y3 B10 B11 B12 K1 K2 K3 K4"));
    assertEquals(0, check("B13 OK OK Y1 Y2 Y3 Y4 K6 K7 K8 R9 R10 R11 R12"));
    // One okey cannot fill two gaps: here red 12 after 1-13 and yellow 7 after 5-6.
    assertEquals(-1, check("R1 R13 R11 OK Y5 Y6 B1 B2 B3 K7 K8 K9 K10 K11"));
  }

  /** Seven pairs, an okey pairing with a single. */
  @Test
  public void sevenPairs() throws Exception {
    assertEquals(2, check("R1 R1 Y4 Y4 B7 B7 K9 K9 R10 R10 Y12 Y12 B2 OK"));
    // B3 breaks the seventh pair, and no okey is there to pair with it.
    assertEquals(-1, check("R1 R1 Y4 Y4 B7 B7 K9 K9 R10 R10 Y12 Y12 B2 B3"));
  }

  /** A finish takes its points off the seat, and off the partner opposite at a partners' table; showing the indicator never takes the last points. */
  @Test
  public void points() {
    // The first option, 8, gives each seat 8 points; the seventh, set here, makes this a partners'
    // table as the results show.
    OkeyTable table = new OkeyTable(1, new OkeyTableOptions(8, false, false, false, true, true, true, false));
    // Seat 1 finishes for 4 points: 4 is taken off seat 1 and off seat 3 opposite, giving 8 4 8 4.
    table.calculatePoints(1, 4);
    assertArrayEquals(new int[] {8, 4, 8, 4}, table.getPoints());
    assertEquals(true, table.signalled(0, 2));
    // Seat 1 has only 4 points left, and showing the indicator for 4 would take them all, so it is
    // refused and the points stay.
    assertEquals(false, table.signalled(1, 4));
    assertArrayEquals(new int[] {6, 4, 6, 4}, table.getPoints());
  }
}
