/*
 * Collects a complaint about a player, with the login pre-filled from the caller and free text
 * typed by the user. On Send it checks the login's spelling and the text length, then writes event
 * 3014 with the login in string slot 0 and the text in slot 1. The dialog closes only after a
 * successful send. An empty or too-long text shows a message dialog and leaves this one open for
 * editing.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import common.NithEvent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;

public class ComplainDialog extends NithDialog{

	protected TextField who;
	protected TextArea textBody;
	protected NithLabel complainedPlayerLogin;
	protected NithLabel complainBodyLabel;

	protected String complainBody = "";	// empty complain
	protected String complainWho;
	private Component myComponent;
	/////////////////////////////////////////////////////////
	// COMPLAIN DIALOG CONSTRUCTOR
	/////////////////////////////////////////////////////////

	public ComplainDialog(Frame parent, String playerLogin, Component component) {
		super(parent, ClientContextManager.getString("dialog.complain.title", 2), false);
                setSizeWithoutInsets(350, 294);

		// The component passed by the caller is kept in myComponent.
		myComponent = component;
                complainedPlayerLogin = new NithLabel(ClientContextManager.getString("general.whom", 2) + ":");
		dialogPanel.add(complainedPlayerLogin);
		complainedPlayerLogin.setBounds(20,20,75,24);
		who = new TextField();
		dialogPanel.add(who, 0);
		who.setBounds(100,20,150,24);
                who.setText(playerLogin);
		complainBodyLabel = new NithLabel(ClientContextManager.getString("dialog.complain.complaint", 2) + ":");
		dialogPanel.add(complainBodyLabel);
		complainBodyLabel.setBounds(20,55,200,20);
		// The area is built with vertical scrollbars only, so long lines wrap within the 310-pixel
		// width rather than scrolling sideways.
		textBody = new TextArea("",3,50,TextArea.SCROLLBARS_VERTICAL_ONLY);
		dialogPanel.add(textBody, 1);
		textBody.setBounds(20,80,310,150);
		button1.setLabel(ClientContextManager.getString("general.send", 2));
		button1.setBounds(0,250,100,24);
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		button2.setBounds(0,250,100,24);
                centerComponents(button1, button2);
	}


	public void button1_actionPerformed(ActionEvent event) {
            // Both inputs are trimmed, so a body of only spaces counts as empty and surrounding
            // spaces do not count toward the limit.
            String complained = who.getText().trim();
            String complaindWhat = textBody.getText().trim();
            // If checkNickNameSpelling returns false, nothing else happens here and the dialog
            // stays open.
            if(contextManager.checkNickNameSpelling(complained, (Frame)getParent(),false)){
                // The length check uses trimmed characters: 500 is accepted and 501 is rejected
                // with the "exceeds" message.
                if(!(complaindWhat.equals("")) && complaindWhat.length() <= 500){
                    NithEvent ne = new NithEvent(3014);
                    ne.setString(0, complained);
                    ne.setString(1, complaindWhat);
                    ClientContextManager.writeEvent(ne);
                    closeDialog();
                }
                else if(complaindWhat.equals("")){
                    (new MessageDialog((Frame)getParent(), ClientContextManager.getString("dialog.complain.error.empty_complain", 2))).show();
                }
                else if(complaindWhat.length() > 500){
                    (new MessageDialog((Frame)getParent(), ClientContextManager.getString("dialog.complain.error.complain_exceeds", 2))).show();
                }
            }
	}
}
