/*
 * Builds the Okey new-table dialog by adding the starting-point choice and the partner, signal and
 * colour checkboxes to the shared table dialog. The current options pre-fill the controls. All
 * Okey controls and the rated box are disabled while a game is in progress or when the dialog is
 * not editable. Pressing the first button packs the choices into an event, sends it and closes the
 * dialog.
 */
package client.games.board.okey;

import client.ClientContextManager;
import client.gui.NewTableDialog;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTheme;

import common.Bitwise;
import common.NithEvent;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class OkeyNewTableDialog extends NewTableDialog {
	private Choice handNo;
	private NithCheckbox withPartner;
	private NithCheckbox signalAllowed;
	private NithCheckbox colorfull;
	public OkeyNewTableDialog(Frame parent, OkeyTableOptions okeyTableOptions, boolean playingGame, int tableID, boolean operatorOpened) {
		super(parent, okeyTableOptions, tableID, operatorOpened);
		label1 = new NithLabel(ClientContextManager.getString("game.starting_point",3) + ":");
		gameOptions.add(label1);
		label1.setBounds(25, 50, 100, 20);
		handNo = new Choice();
		handNo.setFont(NithTheme.getTheme().getDefaultFont());
		handNo.add("2");
		handNo.add("4");
		handNo.add("8");
		handNo.add("10");
		handNo.add("16");
		handNo.add("20");
		gameOptions.add(handNo);
		handNo.setBounds(150, 50, 50, 20);
		// The current end-at value is selected by its string form, which matches an entry only
		// when it is one of 2, 4, 8, 10, 16 or 20.
		handNo.select(Integer.toString(okeyTableOptions.endsAt));
		withPartner = new NithCheckbox(ClientContextManager.getString("game.with_partner",3));
		gameOptions.add(withPartner);
		withPartner.setBounds(20, 75, withPartner.getPreferredSize().width, withPartner.getPreferredSize().height);
		withPartner.setValue(okeyTableOptions.isEsli());
		signalAllowed = new NithCheckbox(ClientContextManager.getString("game.signal_allowed",3));
		gameOptions.add(signalAllowed);
		signalAllowed.setBounds(125, 75, signalAllowed.getPreferredSize().width, signalAllowed.getPreferredSize().height);
		signalAllowed.setValue(okeyTableOptions.isGostergeli());
		colorfull = new NithCheckbox(ClientContextManager.getString("game.color_allowed",3));
		gameOptions.add(colorfull);
		colorfull.setBounds(230, 75, colorfull.getPreferredSize().width, colorfull.getPreferredSize().height);
		colorfull.setValue(okeyTableOptions.isRenk());
		if(playingGame) {
			rated.setEnabled(false);
			label1.setEnabled(false);
			handNo.setEnabled(false);
			withPartner.setEnabled(false);
			signalAllowed.setEnabled(false);
			colorfull.setEnabled(false);
		}
		if(! editable) {
			rated.setEnabled(false);
			label1.setEnabled(false);
			handNo.setEnabled(false);
			withPartner.setEnabled(false);
			signalAllowed.setEnabled(false);
			colorfull.setEnabled(false);
		}
		centerComponents(button1, button2);
	}
	/**
	 * Builds event 3101 with the starting point in byte 0 and two packed flag bytes in bytes 1 and
	 * 2. Ints 1 and 2 carry the slider's rating bounds only when the rating range box is checked.
	 */
	public void button1_actionPerformed(ActionEvent event) {
		NithEvent ne = new NithEvent(3101);
		if(ratingRange.getState()) {
			ne.setInt(1, ratingSlider.getLowerBound());
			ne.setInt(2, ratingSlider.getUpperBound());
		}
		// The selected item is always one of the numeric entries above, so the parse cannot fail
		// here.
		ne.setByte(0, Integer.parseInt(handNo.getSelectedItem()));
		byte gameOptionsByte1 = Bitwise.booleans2Bits(rated.getState(), ratingRange.getState(), confirmEntrance.getState(), watchable.getState());
		ne.setByte(1, gameOptionsByte1);
		byte gameOptionsByte2 = Bitwise.booleans2Bits(signalAllowed.getState(), withPartner.getValue(), colorfull.getState());
		ne.setByte(2, gameOptionsByte2);
		// A dialog opened by an operator sends the same fields as event 3301, aimed at this
		// table's ID.
		if(operatorOpened) {
			ne.setEventType(3301);
			ne.setDestination(tableID);
		}
		ClientContextManager.writeEvent(ne);
		closeDialog();
	}
}
