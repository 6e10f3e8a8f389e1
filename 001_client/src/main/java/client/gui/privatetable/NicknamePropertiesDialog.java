/*
 * Shows a non-modal dialog with one checkbox, preset from the current player's hiding flag. On OK
 * it sends either the "/gizle " or the "/gizleme " command as a NithEvent 3400 through
 * ClientContextManager.writeEvent, then closes.
 */
package client.gui.privatetable;

import client.ClientContextManager;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Properties dialog for the player's nickname.
 */
public class NicknamePropertiesDialog extends NithDialog {
	
	private NithCheckbox hideNicknameCheckbox; // is nickname hidden

    public NicknamePropertiesDialog(Frame parent) {
        super(parent, ClientContextManager.getString("dialog.private_table.nickname_properties.title",2), false);
        
        setSizeWithoutInsets(250, 104);
        
        // is nickname hidden checkbox
        hideNicknameCheckbox = new NithCheckbox( ClientContextManager.getString("dialog.private_table.nickname_properties.hide",2) );
        dialogPanel.add( hideNicknameCheckbox );
        hideNicknameCheckbox.setBounds( 20, 20, hideNicknameCheckbox.getPreferredSize().width, hideNicknameCheckbox.getPreferredSize().height );
        // Because the box starts from the player's present state, pressing OK without touching it
        // resends that same state.
        hideNicknameCheckbox.setValue( contextManager.getMyPlayer().isHiding() );
        
        button1.setLabel(ClientContextManager.getString("general.ok",2));
        button1.setBounds(0, 60, 75, 24);
        button2.setLabel(ClientContextManager.getString("general.cancel",2));
        button2.setBounds(0, 60, 75, 24);
        
        centerComponents( button1, button2 );

    }
    
    public void button1_actionPerformed( ActionEvent event ) {
    	String inputStr = "";

        // The command is sent on every OK, whether or not the checkbox was changed; no cancel
        // handler is defined in this class.
        if ( hideNicknameCheckbox.getValue() )
        	inputStr += "/gizle ";
        else
        	inputStr += "/gizleme ";


		NithEvent ne = new NithEvent( 3400 );
		ne.setString( 0, inputStr );
		ne.setInt( 0, -1 );
		ne.setInt( 1, 0 );
		ClientContextManager.writeEvent(ne);
		
		closeDialog();
    }


}
