/*
 * Extends the lobby picker with a table-number field and opens a private chat addressed to a table
 * within the chosen lobby.
 */
package client.gui.admin;

import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ChatTableSelectorDialog extends ChatLobbySelectorDialog {

	protected NithLabel tableLabel;
	protected NithTextField tableTextField;

	public ChatTableSelectorDialog(Frame parent) {
		super(parent);

		setTitle("Masa Seçimi");

		// The dialog grows by 30 pixels for the new row, and the buttons move from y 60 to 90
		// while keeping their current x.
		setSizeWithoutInsets(250, 134);

		tableLabel = new NithLabel("Masa:");
		dialogPanel.add(tableLabel);
		tableLabel.setBounds(20, 50, 75, 20);

		tableTextField = new NithTextField();
		dialogPanel.add(tableTextField, 0);
		tableTextField.setBounds(100, 50, 130, 20);
		tableTextField.setBackground(Color.white);

		button1.setLocation(button1.getLocation().x, 90);
		button2.setLocation(button2.getLocation().x, 90);
	}

	public void button1_actionPerformed(ActionEvent event) {
		try {
			int lobbyIndex = lobbyCoice.getSelectedIndex() + 1;
			// The text is parsed as is; an empty or non-numeric entry throws into the empty catch
			// and the dialog stays open. Example: the first lobby and "12" give "/masa=12:lobi=1".
			int tableNo = Integer.parseInt(tableTextField.getText());
			contextManager.startPrivateChat("/masa=" + tableNo + ":lobi=" + lobbyIndex);
			closeDialog();
		} catch (Exception exception) {
		}
	}
}
