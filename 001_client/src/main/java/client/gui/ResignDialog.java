/*
 * Non-modal yes/no dialog confirming a resignation at one table. Unrated games show a second
 * message instead, and Yes sends event 3120 addressed to that table before closing.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ResignDialog extends NithDialog {
	private NithLabel warningMessage;
	/**
	 * Used as the event's destination in button1_actionPerformed.
	 */
	private int tableID;
			
	public ResignDialog(Frame parent, int tId, boolean isRated){
		super(parent, ClientContextManager.getString("dialog.resign.title", 2), false);
		setSizeWithoutInsets(340, 124);
		
		tableID = tId;
		
		warningMessage = new NithLabel(ClientContextManager.getString("dialog.resign.message1", 
						2), 0);
		
		if (!isRated) {
			warningMessage.setText(ClientContextManager.getString("dialog.resign.message2", 
						2));
			
		}
		
		dialogPanel.add(warningMessage);
		warningMessage.setBounds(20, 20, 300, 40);
		
		button1.setLabel(ClientContextManager.getString("general.yes", 
						2));
		button1.setBounds(80, 80, 75, 24);
		button2.setLabel(ClientContextManager.getString("general.no", 
						2));
		button2.setBounds(175, 80, 75, 24);
		
		centerComponents(button1, button2);
	}
	
	/**
	 * No button2 handler is defined here, so No falls to the base dialog's behaviour.
	 */
	public void button1_actionPerformed(ActionEvent event){
		NithEvent de;
		de = new NithEvent(3120);
		de.setDestination(tableID);
		ClientContextManager.writeEvent(de);
		closeDialog();
	}
}
