/*
 * Builds a non-modal dialog with two bordered panels. The top panel sends an add command for a
 * typed nickname. The bottom panel lists current friends and sends a remove command for the
 * selected entry. The list is filled once from the context manager's shared friends vector. After
 * that it is updated locally right after each command is written, rather than reloaded. Both
 * commands travel the same way: a command string in string slot 0 of a NithEvent 3400, handed to
 * ClientContextManager.writeEvent.
 */
package client.gui.privatetable;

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
import java.util.Vector;

public class FriendsAddRemoveDialog extends NithDialog {
	
	TextBorderedPanel addFriendTab; // friend adding panel with text border
	TextBorderedPanel removeFriendTab; // friend removing panel with text border
	
	NithTextField addFriendTextField; // friend adding text field
	NithLabel addFriendLabel; // "Whom" label
	NithLabel removeFriendLabel; // "Whom" label
	
	List friendList; // list of friends that is currently available
	
	// bottom button
	NithButton closeButton; // button for closing the dialog
	
	// Constructor of the friend adding/removing dialog.
    public FriendsAddRemoveDialog(Frame parent) {
        super(parent, ClientContextManager.getString("dialog.private_table.add_remove_friend.title",2), false);
        
        setSizeWithoutInsets(300, 384);
        
        // initialize add tab
        addFriendTab = new TextBorderedPanel(ClientContextManager.getString("dialog.private_table.add_remove_friend.add_tab_title",2));
        dialogPanel.add(addFriendTab);
        addFriendTab.setBounds(20, 20, 260, 90);
        
        addFriendLabel = new NithLabel(ClientContextManager.getString("general.whom",2) + ":");
        addFriendTab.add(addFriendLabel);
		addFriendLabel.setBounds(10, 30, 45, 20);
		
		addFriendTextField = new NithTextField();
        addFriendTab.add(addFriendTextField);
        addFriendTextField.setBounds(10, 50, 130, 20);
        // Registering the shared listener lets Enter in the field reach myActionPerformed, which
        // treats it the same as pressing the add button.
        addFriendTextField.addActionListener(lSymAction);
        
        button1.setLabel(ClientContextManager.getString("general.add",2));
        addFriendTab.add(button1);
        button1.setBounds(150, 48, 100, 24);
        
        //initialize remove tab
        removeFriendTab = new TextBorderedPanel(ClientContextManager.getString("dialog.private_table.add_remove_friend.remove_tab_title",2));
        dialogPanel.add(removeFriendTab);
        removeFriendTab.setBounds(20, 130, 260, 200);
        
        removeFriendLabel = new NithLabel(ClientContextManager.getString("general.whom",2) + ":");
        removeFriendTab.add(removeFriendLabel);
		removeFriendLabel.setBounds(10, 30, 45, 20);
        
        friendList = new List();
        friendList.setFont( NithTheme.getTheme().getDefaultFont() );
        removeFriendTab.add(friendList);
        friendList.setBounds(10, 50, 240, 100);
        
        Vector friendListVector = contextManager.getFriendsList();
		
		// Gets friend list and adds all the friends into the list
		synchronized( friendListVector ) {
			for ( int i=0; i < friendListVector.size(); i++ ) {
				friendList.add((String)friendListVector.elementAt(i));
			}
		}

        button2.setLabel(ClientContextManager.getString("general.remove",2));
        removeFriendTab.add(button2);
        button2.setBounds(55, 160, 150, 24);
		
        closeButton = new NithButton(ClientContextManager.getString("general.close",2));
        dialogPanel.add(closeButton);
        closeButton.setBounds(0, 340, 100, 24);
        centerComponent( closeButton );
        // The close button is created here rather than inherited, so it needs the listener and its
        // own branch in myActionPerformed.
        closeButton.addActionListener(lSymAction);
     
    }

	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		
		// Close, add and Enter in the text field are handled here; every other source, including
		// button2, falls through to the superclass handler.
		if ( object == closeButton )
			closeButton_actionPerformed(event);	
		else if ( object == button1 || object == addFriendTextField )
			button1_actionPerformed(event);	
		else
			super.myActionPerformed(event);
	}


	public void closeButton_actionPerformed(ActionEvent event) {
		closeDialog();
	}


	public void button1_actionPerformed(ActionEvent event) {
		
		String nickname = addFriendTextField.getText().trim();
		
		// dont add more than 100 person into list.
		if ( friendList.getItemCount() > 100 ) {
			return;
		}
		
		// If the nickname fails the context manager's spelling check, nothing is sent and neither
		// the list nor the text field changes.
		if ( !contextManager.checkNickNameSpelling ( nickname, (Frame)getParent(), false ) ) {
			return;
		}
		
		String inputStr = "/arkadas --ekle \"" + nickname + "\"";

		NithEvent ne = new NithEvent( 3400 );
		ne.setString( 0, inputStr );
		ne.setInt( 0, -1 );
		ne.setInt( 1, 0 );
		
		ClientContextManager.writeEvent( ne );
		// The local list gains the name as soon as the command is written, without waiting for any
		// reply.
		friendList.add(nickname);
		
		addFriendTextField.setText("");
	}


	public void button2_actionPerformed(ActionEvent event) {
		// if no item is selected, do nothing
		if ( friendList.getSelectedItem() != null ) {
			
			String nickname = friendList.getSelectedItem().trim();
			
			// if selected item is empty, do nothing
			if ( !nickname.equals("") ) {
				
				String inputStr = "/arkadas --cikart \"" + nickname + "\"";

				NithEvent ne = new NithEvent( 3400 );
				ne.setString( 0, inputStr );
				ne.setInt( 0, -1 );
				ne.setInt( 1, 0 );
				
				ClientContextManager.writeEvent( ne );
				// Removal uses the untrimmed selected text, and java.awt.List removes the first
				// entry equal to it.
				friendList.remove(friendList.getSelectedItem());
			}
		}

	}
}
