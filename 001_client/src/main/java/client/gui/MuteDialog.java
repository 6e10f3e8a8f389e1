/*
 * Dialog for muting and unmuting players by nickname. The mute section takes a typed name, and the
 * unmute section lists names copied from the context manager's mute list once, at construction.
 * Muting sends an event with the name and adds it to the on-screen list. Unmuting sends another
 * event and removes the selected name. Later changes are kept in step only by these local list
 * edits.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithButton;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;
import client.gui.nith.TextBorderedPanel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class MuteDialog extends NithDialog {
	TextBorderedPanel muteTab;
	TextBorderedPanel unmuteTab;
	NithTextField muteTextField;
	NithLabel muteLabel;
	NithLabel unmuteLabel;
	List muteList;
	NithButton closeButton;
	
	public MuteDialog(Frame parent) {
		super(parent, ClientContextManager.getString("dialog.mute_unmute.title", 2), false);
		setSizeWithoutInsets(300,384);
		
		//mute tab
		muteTab = new TextBorderedPanel(ClientContextManager.getString("dialog.mute_unmute.mute_tab_title", 2));
		dialogPanel.add(muteTab);
		muteTab.setBounds(20, 20, 260, 90);
		
		muteLabel = new NithLabel(new StringBuffer(String.valueOf(ClientContextManager.getString("general.whom", 2))).append(":").toString());
		muteTab.add(muteLabel);
		muteLabel.setBounds(10, 30, 45, 20);
		
		muteTextField = new NithTextField();
		muteTab.add(muteTextField);
		muteTextField.setBounds(10, 50, 130, 20);
		// Pressing Enter in the text field is routed like a mute button click in
		// myActionPerformed.
		muteTextField.addActionListener(lSymAction);
		
		button1.setLabel(ClientContextManager.getString("nav.actions.mute", 2));
		muteTab.add(button1);
		button1.setBounds(150, 48, 100, 24);
		
		//unmute tab
		unmuteTab = new TextBorderedPanel(ClientContextManager.getString("dialog.mute_unmute.unmute_tab_title", 2));
		dialogPanel.add(unmuteTab);
		unmuteTab.setBounds(20, 130, 260, 200);
		
		unmuteLabel = new NithLabel(new StringBuffer(String.valueOf(ClientContextManager.getString("general.whom", 2))).append(":").toString());
		unmuteTab.add(unmuteLabel);
		unmuteLabel.setBounds(10, 30, 45, 20);
		
		muteList = new List();
		muteList.setFont(NithTheme.getTheme().getDefaultFont());
		unmuteTab.add(muteList);
		muteList.setBounds(10, 50, 240, 100);
		
		// Snapshot of the current mute list; entries changed elsewhere after this are not
		// reflected.
		Enumeration e = contextManager.getMuteList().elements();
		while(e.hasMoreElements()) {
			muteList.add((String)e.nextElement());
		}
		
		button2.setLabel(ClientContextManager.getString("nav.actions.unmute", 2));
		unmuteTab.add(button2);
		button2.setBounds(55, 160, 150, 24);
		
		closeButton = new NithButton(ClientContextManager.getString("general.close", 2));
		dialogPanel.add(closeButton);
		closeButton.setBounds(0, 340, 100, 24);
		centerComponent(closeButton);
		closeButton.addActionListener(lSymAction);
	}
	
	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == closeButton)
			closeButton_actionPerformed(event);
		else if (object == button1 || object == muteTextField)
			button1_actionPerformed(event);
		else	
			super.myActionPerformed(event);
	}
	
	public void closeButton_actionPerformed(ActionEvent event) {
		closeDialog();	
    }
	
	
	public void button1_actionPerformed(ActionEvent event) {
		// The trimmed name must pass the nickname spelling check before anything is sent, so a
		// rejected name leaves the list and field unchanged.
		String s = muteTextField.getText().trim();
		if(contextManager.checkNickNameSpelling(s, (Frame)getParent(), false)) {
			NithEvent ne = new NithEvent(3015);
			ne.setString(0, s);
			ClientContextManager.writeEvent(ne);
			muteList.add(s);
			muteTextField.setText("");
		}
    }
	
	
	public void button2_actionPerformed(ActionEvent event) {
		// Needs a selected, non-blank entry; java.awt.List.remove(String) then drops the first
		// item with that text.
		if(muteList.getSelectedItem() != null) {
			String s = (muteList.getSelectedItem()).trim();
			if(!s.equals("")) {
				NithEvent ne = new NithEvent(3016);
				ne.setString(0, s);
				ClientContextManager.writeEvent(ne);
				muteList.remove(muteList.getSelectedItem());
			}	
		}
    }
}
