/*
 * Shows a small modeless dialog where the user types a nickname. Confirming with OK, or by an
 * action from the text field, checks the name; if the check passes, it starts a private chat with
 * that name and closes the dialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class WhisperDialog extends NithDialog {

	protected NithTextField whisperTo;
	protected NithLabel whisperToLabel;

	public WhisperDialog(Frame parent) {
		super(parent, ClientContextManager.getString("dialog.private_message.title", 2), false);
		setSizeWithoutInsets(250, 104);

		whisperToLabel = new NithLabel(ClientContextManager.getString("general.to_whom", 2) + ":");
		dialogPanel.add(whisperToLabel);
		whisperToLabel.setBounds(20, 20, 75, 20);
		whisperTo = new NithTextField();
		dialogPanel.add(whisperTo, 0);
		whisperTo.setBounds(100, 20, 130, 20);
		whisperTo.setBackground(Color.white);
		// Registering the shared action listener lets an action from the text field reach
		// myActionPerformed, which treats it like OK.
		whisperTo.addActionListener(lSymAction);

		button1.setLabel(ClientContextManager.getString("general.ok", 2));
		button1.setBounds(0, 60, 75, 24);
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		button2.setBounds(0, 60, 75, 24);

		centerComponents(button1, button2);
	}

	public void myActionPerformed(ActionEvent e) {
		Object object = e.getSource();
		// Both sources run the same check, and any other source goes to the base class.
		if (object == button1 || object == whisperTo) {
			button1_actionPerformed(e);
		} else {
			super.myActionPerformed(e);
		}
	}

	public void button1_actionPerformed(ActionEvent event) {
		String toWhom = whisperTo.getText().trim();
		// The name is trimmed first. When the spelling check returns false, the dialog stays open
		// with the typed text kept for correction.
		if (contextManager.checkNickNameSpelling(toWhom, (Frame) getParent(), false)) {
			contextManager.startPrivateChat(toWhom);
			closeDialog();
		}
	}
}
