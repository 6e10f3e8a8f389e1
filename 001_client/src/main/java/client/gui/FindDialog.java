/*
 * Asks for a player login and sends event 3017 with that name and the table ID given by the
 * caller. Pressing Enter in the text field does the same as the Find button, because both are
 * routed to one handler. The dialog closes only when the name passes the spelling check.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class FindDialog extends NithDialog{

	/////////////////////////////////////////////////////////
	// CLASS DECLARATIONS
	/////////////////////////////////////////////////////////

	private NithTextField whisperTo;
	private NithLabel whisperToLabel;
        /**
         * The table this search was opened from, sent with the request in int slot 0.
         */
        private int tableID;

	/////////////////////////////////////////////////////////
	// FIND DIALOG CONSTRUCTOR
	/////////////////////////////////////////////////////////

	public FindDialog(Frame parent, int tableID) {
		super(parent, ClientContextManager.getString("dialog.find_player.title", 2), false);
                setSizeWithoutInsets(250, 104);

            this.tableID = tableID;
            whisperToLabel = new NithLabel(ClientContextManager.getString("general.whom", 2)+":");
		dialogPanel.add(whisperToLabel);
		whisperToLabel.setBounds(20,20,75,20);
		whisperTo = new NithTextField();
		dialogPanel.add(whisperTo, 0);
		whisperTo.setBounds(100,20,120,20);
                whisperTo.setBackground(Color.white);
		// Registering the field with the action listener makes Enter reach myActionPerformed.
		whisperTo.addActionListener(lSymAction);
		button1.setLabel(ClientContextManager.getString("general.find", 2));
		button1.setBounds(0,60,75,24);
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		button2.setBounds(0,60,75,24);
                centerComponents(button1, button2);
	}

	/////////////////////////////////////////////////////////
	// FIND DIALOG EVENT HANDLING
	/////////////////////////////////////////////////////////

	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		// The button and the text field take the same path; any other source, such as the cancel
		// button, falls through to the base dialog.
		if(object == button1 || (object == whisperTo))
			button1_actionPerformed(event);
		else
			super.myActionPerformed(event);
	}

	public void button1_actionPerformed(ActionEvent event){

            String toWhom = whisperTo.getText().trim();

            // The spelling check gets the trimmed name, while the event below is built from the
            // field's text as typed.
            if(contextManager.checkNickNameSpelling(toWhom, (Frame)getParent(),false)){
                NithEvent ne = new NithEvent(3017);
                ne.setString(0, whisperTo.getText());
                ne.setInt(0, tableID);
                ClientContextManager.writeEvent(ne);

                closeDialog();
            }
	}
}
