/*
 * Holds the per-game Okey options, which is only the direction. It reads the direction from byte 0
 * of an incoming event and sends it back in byte 0 of event type 3023.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.games.GameOptions;

import common.NithEvent;

public class OkeyGameOptions extends GameOptions {
	public OkeyGameOptions() {
	}
	public static OkeyGameOptions parseGameOptionsFromNithEvent(NithEvent ne) {
		OkeyGameOptions okeyGameOptions = new OkeyGameOptions();
		okeyGameOptions.setDirection(ne.getByte(0));
		return okeyGameOptions;
	}
	public void writeGameOptions() {
		NithEvent ne = new NithEvent(3023);
		ne.setByte(0, getDirection());
		ClientContextManager.writeEvent(ne);
	}
}
