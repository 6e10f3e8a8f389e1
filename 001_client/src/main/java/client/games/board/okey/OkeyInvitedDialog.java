/*
 * Builds the invitation dialog for an okey table: InvitedDialog gets the table ID and lobby ID,
 * and the table's okey options panel goes between the invitation text and the checkbox.
 */
package client.games.board.okey;

import client.games.Table;
import client.gui.InvitedDialog;

import java.awt.Frame;

/**
 * Invitation to an okey table: the inviting text, the table's options, then the decline-all
 * checkbox and the accept and reject buttons of InvitedDialog.
 */
public class OkeyInvitedDialog extends InvitedDialog {

	private OkeyOptionsPanel okeyOptionsPanel;

	public OkeyInvitedDialog(Frame parent, String invitingOp, Table table, byte lobbyID) {
		// The invitation text takes y 10 to 50 and the options panel 50 to 250, so the checkbox
		// goes at 260 and the buttons at 290, inside the 330 high dialog.
		super(parent, invitingOp, table.getTableID(), lobbyID, 260);

		// The cast expects the table to carry OkeyTableOptions; any other options type throws
		// ClassCastException here.
		okeyOptionsPanel = new OkeyOptionsPanel((OkeyTableOptions)table.getTableOptions());
		dialogPanel.add(okeyOptionsPanel);
		okeyOptionsPanel.setBounds(0, 50, 250, 200);
	}
}
