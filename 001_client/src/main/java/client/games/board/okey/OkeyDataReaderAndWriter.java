/*
 * Converts NithEvent fields into client Player and OkeyTable objects, and writes table options
 * back into a NithEvent. An event keeps strings, bytes and ints in separate indexed slots, and
 * flags are packed one per bit into bytes. Table parsing reads ints in a running order that
 * depends on earlier flags: optional rating bounds, then four seat user IDs, then spectator IDs.
 * Seated players and spectators are looked up in the lobby by user ID, so they must already be
 * known there to be attached to the table.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.Player;
import client.games.Table;

import common.Bitwise;
import common.NithEvent;

public class OkeyDataReaderAndWriter {
  private static ClientContextManager contextManager = null;
  /**
   * Reads string 0 as the login and byte 0 as the image index. Ints 0 to 6 give the user ID,
   * rating, rated game count and the counts of 1st to 4th places, which go into a new
   * OkeyGameStats.
   */
  public static client.games.Player parsePlayerFromNithEvent(NithEvent e) {
    String playerLogin = e.getString(0);
    int playerImageIndex = e.getByte(0);
    // Eight flags are read by index 0 to 7 from the array made from byte 1, from admin through
    // manMember.
    boolean[] infos = Bitwise.bits2Booleans(e.getByte(1));
    boolean admin = infos[0];
    boolean hiding = infos[1];
    boolean hidingFromAdmin = infos[2];
    boolean hasPrivateTable = infos[3];
    boolean goldMember = infos[4];
    boolean girlMember = infos[5];
    boolean premiumMember = infos[6];
    boolean manMember = infos[7];
    int userID = e.getInt(0);
    int rate = e.getInt(1);
    int ratedGames = e.getInt(2);
    int numberOf1 = e.getInt(3);
    int numberOf2 = e.getInt(4);
    int numberOf3 = e.getInt(5);
    int numberOf4 = e.getInt(6);
    OkeyGameStats okeyGameStats = new OkeyGameStats();
    okeyGameStats.setCurrentGameRate(rate);
    okeyGameStats.setNumberOfRatedGames(ratedGames);
    okeyGameStats.setNumberOf1st(numberOf1);
    okeyGameStats.setNumberOf2nd(numberOf2);
    okeyGameStats.setNumberOf3rd(numberOf3);
    okeyGameStats.setNumberOf4th(numberOf4);
    client.games.Player p = new client.games.Player(playerLogin, okeyGameStats);
    p.setUserID(userID);
    p.setImageIndex(playerImageIndex);
    p.setAdmin(admin);
    p.setHiding(hiding);
    p.setHidingFromAdmin(hidingFromAdmin);
    p.setGirlMember(girlMember);
    p.setHasPrivateTable(hasPrivateTable);
    p.setPremiumMember(premiumMember);
    p.setGoldMember(goldMember);
    p.setManMember(manMember);
    return p;
  }
  public static OkeyTable parseTableFromNithEvent(NithEvent ne, boolean parsePlayers) {
    OkeyTable okeyTable;
    // The context manager is fetched on first use and kept in the static field for later calls.
    if(contextManager == null) {
      contextManager = ClientContextManager.getClientContextManager();
    }
    int tableID = ne.getInt(0);
    int lowerRatingBound = 0;
    int upperRatingBound = 0;
    byte endsAt = ne.getByte(0);
    boolean[] flags1 = Bitwise.bits2Booleans(ne.getByte(1));
    boolean waitingTable = flags1[0];
    boolean rated = flags1[1];
    boolean ratingLimitted = flags1[2];
    boolean inviteNeed = flags1[3];
    boolean watchAllowed = flags1[4];
    // Int 0 holds the table ID, so the running index starts at 1 and passes the two bounds only
    // when the rating-limit flag is set. With a limit, the seat IDs start at int 3; without one,
    // they start at int 1.
    int index = 1;
    if(ratingLimitted) {
      lowerRatingBound = ne.getInt(index++);
      upperRatingBound = ne.getInt(index++);
    }
    boolean[] flags2 = Bitwise.bits2Booleans(ne.getByte(2));
    boolean privateTable = flags2[0];
    boolean hidingTable = flags2[1];
    boolean autoPlayerEnabled = flags2[2];
    boolean joinWhilePlayingEnabled = flags2[3];
    boolean tournamentTable = flags2[4];
    boolean[] flags3 = Bitwise.bits2Booleans(ne.getByte(3));
    boolean gostergeli = flags3[0];
    boolean esli = flags3[1];
    boolean renkli = flags3[2];
    OkeyTableOptions to = new OkeyTableOptions(endsAt, rated, ratingLimitted, inviteNeed, watchAllowed, gostergeli, esli, renkli);
    if(ratingLimitted) {
      to.setLowerRatingBound(lowerRatingBound);
      to.setUpperRatingBound(upperRatingBound);
    }
    to.setInviteNeeded(inviteNeed);
    to.setWatchersAllowed(watchAllowed);
    to.setPrivateTable(privateTable);
    to.setHiding(hidingTable);
    to.setAutoPlayerEnabled(autoPlayerEnabled);
    to.setJoinWhilePlayingEnabled(joinWhilePlayingEnabled);
    to.setTournamentTable(tournamentTable);
    to.setTableName(ne.getString(0));
    okeyTable = new OkeyTable(tableID, to);
    // When parsePlayers is false, the table is returned with no panel item, seats or watchers, and
    // the remaining ints are not read.
    if(parsePlayers) {
      OkeyTablePanelItem item = new OkeyTablePanelItem(contextManager.getTablePanel(), okeyTable);
      okeyTable.setContainer(item);
      // Type 1 marks a waiting table and type 2 any other table.
      item.setType(waitingTable ? 1 : 2);

      // Exactly four seat slots are read. A user ID of 0 or less is an empty seat. An ID not found
      // in the lobby leaves that seat empty and logs nothing.
      for(int i=0; i<4; i++) {
        int userID = ne.getInt(index++);
        if(userID > 0) {
          Player p = contextManager.getPlayerFromLobbyByUserID(userID);
          if(p != null) {
            okeyTable.addPlayer(p, i);
					  p.onJoinTable(okeyTable.getTableID());
					  p.updateTableIDsStr(okeyTable);
          }
        }
      }
      // Byte 4 gives the spectator count, and the spectator IDs follow the four seat IDs in the
      // int slots.
      int spectatorsAmount = ne.getByte(4);
      for(int i=0; i<spectatorsAmount; i++) {
        int userID = ne.getInt(index++);
        Player spectator = contextManager.getPlayerFromLobbyByUserID(userID);
        okeyTable.addWatcher(spectator);
				if(spectator != null) {
					spectator.onWatchTable(okeyTable.getTableID());
					spectator.updateTableIDsStr(okeyTable);
				} else {
					System.err.println("error @ finding spectator: " + userID + ", " + spectator);
				}
      }
      return okeyTable;
    } else {
      return okeyTable;
    }
  }
  /**
   * Writes the end-at value to byte 0 and two packed option bytes to bytes 1 and 2. The rating
   * bounds go to ints 1 and 2 only when a rating limit is set. The table ID and name are not
   * written here.
   */
  public static void dumpTableData2NithEvent(Table table, NithEvent ne) {
    OkeyTableOptions to = (OkeyTableOptions)table.getTableOptions();
    if(to.isRatingLimited()) {
      ne.setInt(1, to.getLowerRatingBound());
      ne.setInt(2, to.getUpperRatingBound());
    }
    ne.setByte(0, (byte)to.getEndsAt());
    byte bits1 = Bitwise.booleans2Bits(to.isRated(), to.isRatingLimited(), to.isInviteNeeded(), to.isWatchersAllowed());
    ne.setByte(1, bits1);
    byte bits2 = Bitwise.booleans2Bits(to.isGostergeli(), to.isEsli(), to.isRenk());
    ne.setByte(2, bits2);
  }
}
