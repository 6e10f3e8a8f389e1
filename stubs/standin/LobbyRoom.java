/*
 * Part of the stand-in game server (see GameServer): what the tables of a lobby need from it.
 */
package standin;

import common.NithEvent;

public interface LobbyRoom {

  /** Sends the event to every client in this lobby. */
  void sendToLobby(NithEvent e);

  /** The member of this lobby with this id or nickname; null if none. */
  Member findMember(int userID);

  Member findMember(String nick);
}
