/*
 * Modal dialog that edits one nickname slot of a NickNamePanel. The constructor disables the
 * owning panel and fills the text field with the slot's current name. Pressing Enter in the field
 * or clicking button1 checks the spelling and collapses whitespace in the name. It then sends
 * event 3004 if the slot was empty, or 3005 if it already had a name, each with the slot index,
 * and closes. closeDialog re-enables the panel.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

/**
 * Dialog with a text field and two buttons (Change and Cancel) for entering a new nickname
 * or changing an existing one.
 */
public class NickNameDialog extends NithDialog {
	private NithTextField nickNameTextField;
	private NithLabel nickNameLabel;
	private NithLabel nickNameWarning;
	private NickNamePanel nickNamePanel;
	/**
	 * Position of the slot in the owning panel; sent as byte 0 of either event.
	 */
	private int nickNameIndex;
	/**
	 * The constructor overwrites this with oldLogin, which must not be null because
	 * button1_actionPerformed calls equalsIgnoreCase on it.
	 */
	private String oldNickName = "";
	
	
	public NickNameDialog(Frame parent, String oldLogin, NickNamePanel nickNamePanels, int index){
		super(parent, ClientContextManager.getString("nickname.edit_dialog.title", 2), true);
		setSizeWithoutInsets(250, 104);
		
		nickNamePanel = nickNamePanels;
		nickNamePanel.disableAll();
		nickNameIndex = index;
		oldNickName = oldLogin;
		nickNameLabel = new NithLabel(ClientContextManager.getString("general.nickname", 2)  + ":");
		dialogPanel.add(nickNameLabel);
		nickNameLabel.setBounds(20, 20, 75, 24);
		
		nickNameTextField = new NithTextField();
		dialogPanel.add(nickNameTextField, 0);
		nickNameTextField.setBounds(100, 20, 130, 24);
		nickNameTextField.setFont(theme.getDefaultFont());
		nickNameTextField.setText(oldLogin);
		// Registering the shared action listener on the field makes Enter arrive at
		// myActionPerformed as if button1 were clicked.
		nickNameTextField.addActionListener(lSymAction);
			
		
		button1.setLabel(ClientContextManager.getString("general.change", 2));
		button1.setBounds(0, 60, 75, 24);
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		button2.setBounds(0, 60, 75, 24);
		
		centerComponents(button1, button2);
	}
	
	/**
	 * Event dispatcher
	 */
	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == button1 || object == nickNameTextField){
			button1_actionPerformed(event);
		}else{
			super.myActionPerformed(event);
		}
	}
	/**
	 * Checks the entered nickName if it's correct
	 */
	public void button1_actionPerformed(ActionEvent event) {
		NithEvent ne;
		String nickName = nickNameTextField.getText().trim(); 
		// If the spelling check fails, the dialog stays open and no event is sent.
		if(!contextManager.checkNickNameSpelling(nickName, (Frame)getParent(), true))
			return;	
		// Rejoins the tokens with single spaces, so "Ann   Lee" becomes "Ann Lee"; runs of spaces
		// or tabs inside the name collapse to one space.
		StringTokenizer st = new StringTokenizer(nickName);
		String s = "";
		while (st.hasMoreTokens())
			if (s == "")
				s = st.nextToken();
			else
				s = s + " " + st.nextToken();
		
		nickName = s;
		if (oldNickName.equalsIgnoreCase("")) {
			ne = new NithEvent(3004);
			ne.setString(0, nickName);
			ne.setByte(0, nickNameIndex);
			ClientContextManager.writeEvent(ne);
		} else {
			ne = new NithEvent(3005);
			ne.setString(0, oldNickName);
			ne.setString(1, nickName);
			ne.setByte(0, nickNameIndex);
			ClientContextManager.writeEvent(ne);
		}
		nickNamePanel.disableAll();
		closeDialog();
	}
	/**
	 * Enable nickname panels and closes dialog
	 */
	public void closeDialog() {
		nickNamePanel.enableAll();
		super.closeDialog();
	}
}
