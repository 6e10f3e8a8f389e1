/*
 * Part of the stand-in game server (see GameServer): one Okey game at a table, without the
 * network: the shuffle and the deal, the turns, the indicator, the points and the check of a
 * finished hand. Tables holds the table's lock around every call and tells the clients.
 *
 * Tiles are numbered as the client numbers them: (suit - 1) * 13 + face, 1..52 (suits red, yellow,
 * blue, black), and 53 for the two false okeys. The okey is the tile after the indicator in its suit
 * (13 wraps to 1); the two real okeys are jokers and the false okeys stand for the okey's value.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class OkeyGame {

  static final int FALSE_OKEY = 53;

  /** Finish types, as 3904 b1 names them: plain, the okey as the last tile, seven pairs, both. */
  static final int NORMAL = 0, WITH_OKEY = 1, PAIRS = 2, PAIRS_WITH_OKEY = 3;
  /** Points a finish takes off the finisher (and its partner), by finish type. */
  private static final int[] FINISH_POINTS = {2, 4, 4, 8};

  final int endsAt;
  final boolean partners, colour, indicatorAllowed;
  /** False once the players voted to unrate the game. */
  boolean rated;

  /** Points left per seat; the first seat at zero or below wins. */
  final int[] points = new int[4];
  /** The points after every change, oldest first: the columns of the client's points panel after its first (endsAt). */
  final List<int[]> history = new ArrayList<int[]>();
  /** Hands played to their end (finished or drawn). */
  int handsPlayed = 0;

  // The hand being played.
  int indicator, okey;
  int starter = -1;
  int turn;
  /** The seat to move holds 15 tiles (it drew, or it starts the hand) and must discard or finish. */
  boolean drawn;
  boolean handOver = true;
  final List<List<Integer>> racks = new ArrayList<List<Integer>>();
  /** Each seat's discards, the top one last. A seat draws from the pile of the seat before it. */
  final List<List<Integer>> discards = new ArrayList<List<Integer>>();
  /** The tiles left in the centre, the top one last. */
  final List<Integer> centre = new ArrayList<Integer>();
  private final boolean[] hadTurn = new boolean[4];
  private final boolean[] showedIndicator = new boolean[4];

  private final Random random;
  /** Test hook (GameServer.setDeal): the tiles every hand is dealt from instead of a shuffle, or null. */
  static volatile int[] givenTiles;

  OkeyGame(int endsAt, boolean rated, boolean partners, boolean colour, boolean indicatorAllowed, Random random) {
    this.endsAt = endsAt;
    this.rated = rated;
    this.partners = partners;
    this.colour = colour;
    this.indicatorAllowed = indicatorAllowed;
    this.random = random;
    Arrays.fill(points, endsAt);
    for (int s = 0; s < 4; s++) {
      racks.add(new ArrayList<Integer>());
      discards.add(new ArrayList<Integer>());
    }
  }

  static int okeyOf(int indicator) {
    return indicator % 13 == 0 ? indicator - 12 : indicator + 1;
  }

  private static int suit(int tile) {
    return (tile - 1) / 13 + 1;
  }

  private static int face(int tile) {
    return (tile - 1) % 13 + 1;
  }

  /** A red or black tile: with the colour option such an indicator doubles the points. */
  private static boolean redOrBlack(int tile) {
    return suit(tile) == 1 || suit(tile) == 4;
  }

  /** The first hand can still be cancelled: leaving then costs no rating. */
  boolean cancellable() {
    return handsPlayed == 0;
  }

  /**
   * Shuffles the 106 tiles, turns up an indicator (never a false okey) and deals 15 tiles to the
   * starting seat and 14 to the others; the 48 left make the centre. The start moves one seat on
   * with every hand.
   */
  void deal() {
    List<Integer> pile = new ArrayList<Integer>(106);
    for (int copy = 0; copy < 2; copy++) {
      for (int tile = 1; tile <= 52; tile++)
        pile.add(tile);
      pile.add(FALSE_OKEY);
    }
    Collections.shuffle(pile, random);
    int[] given = givenTiles;
    if (given != null) {
      pile.clear();
      pile.add(given[0]);
      for (int i = given.length - 1; i > 0; i--)
        pile.add(given[i]);
    }
    int i = 0;
    while (pile.get(i) == FALSE_OKEY)
      i++;
    indicator = pile.remove(i);
    okey = okeyOf(indicator);
    starter = given != null ? 0 : starter < 0 ? random.nextInt(4) : (starter + 1) % 4;
    for (int s = 0; s < 4; s++) {
      racks.get(s).clear();
      discards.get(s).clear();
      int n = s == starter ? 15 : 14;
      for (int k = 0; k < n; k++)
        racks.get(s).add(pile.remove(pile.size() - 1));
    }
    centre.clear();
    centre.addAll(pile);
    turn = starter;
    drawn = true;
    handOver = false;
    Arrays.fill(hadTurn, false);
    Arrays.fill(showedIndicator, false);
  }

  int centreTop() {
    return centre.isEmpty() ? -1 : centre.get(centre.size() - 1);
  }

  /** The top discard of the seat (depth 0), the tile under it (depth 1), or 0 for none. */
  int discardPile(int seat, int depth) {
    List<Integer> pile = discards.get(seat);
    int i = pile.size() - 1 - depth;
    return i >= 0 ? pile.get(i) : 0;
  }

  /** On its first turn, before drawing (or before its first discard for the starter), a seat holding the indicator's twin may show it. */
  boolean canShowIndicator(int seat) {
    return indicatorAllowed && !handOver && turn == seat && !hadTurn[seat] && !showedIndicator[seat]
        && (seat == starter || !drawn) && racks.get(seat).contains(indicator);
  }

  /**
   * Shows the indicator for the seat; returns the points it cost, as the client counts them (1,
   * 2 with the colour option and a red or black indicator, never down to 0), or 0 for none.
   */
  int showIndicator(int seat) {
    showedIndicator[seat] = true;
    int cost = colour && redOrBlack(indicator) ? 2 : 1;
    if (cost == 2 && points[seat] == 2)
      cost = 1;
    if (points[seat] <= cost)
      return 0;
    takePoints(seat, cost);
    return cost;
  }

  private void takePoints(int seat, int amount) {
    points[seat] -= amount;
    if (partners)
      points[(seat + 2) % 4] -= amount;
    history.add(points.clone());
  }

  /** The seat to move takes the centre's top tile or the previous seat's discard; the tile, or -1 if it may not. */
  int draw(int seat, boolean fromPrevious) {
    if (handOver || turn != seat || drawn)
      return -1;
    List<Integer> from = fromPrevious ? discards.get((seat + 3) % 4) : centre;
    if (from.isEmpty())
      return -1;
    int tile = from.remove(from.size() - 1);
    racks.get(seat).add(tile);
    drawn = true;
    return tile;
  }

  /** The seat to move discards the tile and the turn passes on; false if it may not. */
  boolean discard(int seat, int tile) {
    if (handOver || turn != seat || !drawn || !racks.get(seat).remove(Integer.valueOf(tile)))
      return false;
    discards.get(seat).add(tile);
    hadTurn[seat] = true;
    turn = (seat + 1) % 4;
    drawn = false;
    return true;
  }

  /**
   * The seat to move finishes with the last tile, the other 14 being rest: they must be exactly
   * its 15 tiles and make a finished hand. Returns the points taken off the seat (and its
   * partner), or -1 if refused.
   */
  int finish(int seat, int last, List<Integer> rest) {
    if (handOver || turn != seat || !drawn)
      return -1;
    List<Integer> rack = new ArrayList<Integer>(racks.get(seat));
    if (!rack.remove(Integer.valueOf(last)))
      return -1;
    for (int tile : rest)
      if (!rack.remove(Integer.valueOf(tile)))
        return -1;
    if (!rack.isEmpty())
      return -1;
    int type = finishType(rest, last, okey);
    if (type < 0)
      return -1;
    int amount = FINISH_POINTS[type] * (colour && redOrBlack(indicator) ? 2 : 1);
    takePoints(seat, amount);
    endHand();
    return amount;
  }

  /** The hand ends: finished, or drawn because the centre ran out. */
  void endHand() {
    handOver = true;
    handsPlayed++;
  }

  /** The seats whose points ran out. */
  List<Integer> winners() {
    List<Integer> winners = new ArrayList<Integer>();
    for (int s = 0; s < 4; s++)
      if (points[s] <= 0)
        winners.add(s);
    return winners;
  }

  // The check of a finished hand.

  /** The finish type of 14 tiles left after the last tile, or -1 if they are not a finished hand. */
  static int finishType(List<Integer> tiles, int last, int okey) {
    if (tiles.size() != 14)
      return -1;
    int withOkey = last == okey ? 1 : 0;
    if (pairs(tiles, okey) != null)
      return PAIRS + withOkey;
    if (groups(tiles, okey) != null)
      return NORMAL + withOkey;
    return -1;
  }

  /** The tiles as seven pairs of equal tiles (a real okey pairs with anything), or null. */
  static List<List<Integer>> pairs(List<Integer> tiles, int okey) {
    int[] count = new int[53];
    int jokers = countTiles(tiles, okey, count);
    List<List<Integer>> pairs = new ArrayList<List<Integer>>();
    for (int value = 1; value <= 52; value++) {
      int tile = value == okey ? FALSE_OKEY : value;
      if (count[value] == 2) {
        pairs.add(Arrays.asList(tile, tile));
      } else if (count[value] == 1) {
        if (jokers == 0)
          return null;
        jokers--;
        pairs.add(Arrays.asList(tile, okey));
      }
    }
    for (; jokers >= 2; jokers -= 2)
      pairs.add(Arrays.asList(okey, okey));
    return jokers == 0 ? pairs : null;
  }

  /**
   * The tiles as groups, or null: runs of 3 or more of one suit in a row (1 may follow 13, but
   * nothing follows that 1) and sets of 3 or 4 of one face in different suits. The real okeys
   * fill any place; a false okey is the okey's value.
   */
  static List<List<Integer>> groups(List<Integer> tiles, int okey) {
    int[] count = new int[53];
    int jokers = countTiles(tiles, okey, count);
    List<List<Integer>> groups = new ArrayList<List<Integer>>();
    return placeGroups(count, jokers, okey, groups) ? groups : null;
  }

  /** Counts the tiles by value, a false okey as the okey's value; returns the number of real okeys. */
  private static int countTiles(List<Integer> tiles, int okey, int[] count) {
    int jokers = 0;
    for (int tile : tiles) {
      if (tile == okey)
        jokers++;
      else
        count[tile == FALSE_OKEY ? okey : tile]++;
    }
    return jokers;
  }

  /**
   * Places the lowest tile left in every group it can be part of, then the rest, backtracking.
   * Every okey must be placed too (two cannot make a group alone).
   */
  private static boolean placeGroups(int[] count, int jokers, int okey, List<List<Integer>> groups) {
    int v = 1;
    while (v <= 52 && count[v] == 0)
      v++;
    if (v > 52)
      return jokers == 0;
    int base = (suit(v) - 1) * 13;
    int face = face(v);

    // Runs through v, on places 1..14 where 14 is the 1 after 13. Lower tiles of v's suit are all
    // placed, so places below v are okeys (at most two), unless v is a 1 used after 13.
    int[] vPlaces = face == 1 ? new int[] {1, 14} : new int[] {face};
    for (int at : vPlaces) {
      int lowestStart = at == 14 ? 2 : Math.max(1, at - 2);
      for (int start = lowestStart; start <= at; start++) {
        for (int end = Math.max(start + 2, at); end <= Math.min(14, start + 12); end++) {
          if (at == 14 && end != 14)
            continue;
          int[] need = new int[end - start + 1];
          for (int p = start; p <= end; p++)
            need[p - start] = base + (p == 14 ? 1 : p);
          if (fill(need, at - start, 0, count, jokers, okey, new ArrayList<Integer>(), groups))
            return true;
        }
      }
    }

    // Sets: v's face in two or three of the other suits.
    for (int others = 1; others < 8; others++) {
      if (Integer.bitCount(others) < 2)
        continue;
      int[] need = new int[1 + Integer.bitCount(others)];
      need[0] = v;
      int n = 1;
      int bit = 0;
      for (int s = 1; s <= 4; s++) {
        if (s == suit(v))
          continue;
        if ((others & (1 << bit)) != 0)
          need[n++] = (s - 1) * 13 + face;
        bit++;
      }
      if (fill(need, 0, 0, count, jokers, okey, new ArrayList<Integer>(), groups))
        return true;
    }
    return false;
  }

  /** Fills the group's places from place i on, each with its tile or an okey (v's own place with v), then places the rest. */
  private static boolean fill(int[] need, int vAt, int i, int[] count, int jokers, int okey,
      List<Integer> group, List<List<Integer>> groups) {
    if (i == need.length) {
      groups.add(new ArrayList<Integer>(group));
      if (placeGroups(count, jokers, okey, groups))
        return true;
      groups.remove(groups.size() - 1);
      return false;
    }
    int value = need[i];
    if (count[value] > 0) {
      count[value]--;
      group.add(value == okey ? FALSE_OKEY : value);
      boolean done = fill(need, vAt, i + 1, count, jokers, okey, group, groups);
      group.remove(group.size() - 1);
      count[value]++;
      if (done)
        return true;
    }
    if (i != vAt && jokers > 0) {
      group.add(okey);
      boolean done = fill(need, vAt, i + 1, count, jokers - 1, okey, group, groups);
      group.remove(group.size() - 1);
      if (done)
        return true;
    }
    return false;
  }
}
