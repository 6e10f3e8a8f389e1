package client.gui.privatetable;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTheme;

import common.NithEvent;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Dialog for finding a friend from the friends list.
 */
public class FriendFinderDialog extends NithDialog {
	
	// left side components
	private NithLabel findWhomLabel; // "Whom" label
	private Choice findWhomChoice; // choice of friends to find

	private int tableID;
	
	/**
	 * Non-modal dialog that sends a find command for one friend, tagged with the table ID given
	 * here.
	 */
	public FriendFinderDialog(Frame parent, int tableID) {
		super(parent, ClientContextManager.getString("dialog.private_table.add_remove_friend.title",2), false);
		
		setSizeWithoutInsets(250, 104);
		
		this.tableID = tableID;
		
		findWhomLabel = new NithLabel(ClientContextManager.getString("general.whom",2) + ":");
		dialogPanel.add(findWhomLabel);
		findWhomLabel.setBounds(20, 20, 40, 20);
		
		findWhomChoice = new Choice();
		findWhomChoice.setFont(NithTheme.getTheme().getDefaultFont());
		dialogPanel.add(findWhomChoice);
		findWhomChoice.setBounds(60, 20, 150, 20);

		Vector friendListVector = contextManager.getFriendsList();
		
		// Gets friend list and adds all the friends into choicebox
		synchronized( friendListVector ) {
			// Holding the Vector's lock keeps size() and elementAt(i) consistent while another
			// thread may change the friends list.
			for ( int i=0; i < friendListVector.size(); i++ ) {
				findWhomChoice.add((String)friendListVector.elementAt(i));
			}
			
			// if friendlist is empty add empty string so that it'd be selected.
			if ( friendListVector.isEmpty() ) {
				findWhomChoice.add("");
			}
		}
		
		button1.setLabel(ClientContextManager.getString("general.find",2));
		button1.setBounds(0, 60, 75, 24);
		button2.setLabel(ClientContextManager.getString("general.cancel",2));
		button2.setBounds(0, 60, 75, 24);
		
		centerComponents( button1, button2 );

    }
    
    public void button1_actionPerformed(ActionEvent event) {
		// if an item is selected.
		if ( findWhomChoice.getSelectedItem() != null ) {
			
			// The blank placeholder added for an empty list trims to "", so nothing is sent and
			// the dialog stays open.
			String nickname = findWhomChoice.getSelectedItem().trim();
			
			if ( !nickname.equals("") ) {
				
				String inputStr = "/arkadas --bul \"" + nickname + "\"";

				NithEvent ne = new NithEvent( 3400 );
				ne.setString( 0, inputStr );
				ne.setInt( 0, -1 );
				// This dialog passes its tableID in int slot 1, where the other dialogs in this
				// package pass 0.
				ne.setInt( 1, tableID );
				ClientContextManager.writeEvent(ne);

				// The dialog closes only after a command is sent; a blank selection leaves it
				// open.
				closeDialog();
			}
		}
    }


}
