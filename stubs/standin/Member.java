/*
 * Part of the stand-in game server (see GameServer): a person in a lobby, as the tables see a
 * connected client.
 */
package standin;

import common.NithEvent;

public abstract class Member {

  public int userID;
  /** The nickname the client chose: its name in the lobby. */
  public String nick;
  public int rating;
  public int ratedGames;
  /** How often first, second, third and fourth. */
  public int[] places = new int[4];
  public boolean admin;

  /** Sends the event to this client; thread safe. */
  public abstract void send(NithEvent e);

  /** This member's lobby record (1011, 1013, 1017: login, picture, flags, id, rating, games, places). */
  public abstract NithEvent playerData(int eventType);
}
