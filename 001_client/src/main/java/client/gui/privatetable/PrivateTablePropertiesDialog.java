/*
 * Edits the settings of one private table. The constructor copies the name, spectator limit,
 * hidden, chat, spectator chat and auto-open flags, plus the expiry text, from a
 * PrivateTableProperties object into fields. OK reads the fields back into a single "/ozelmasa"
 * command. Each checkbox adds one of a pair of opposing options, so every command states every
 * setting, not only the changed ones. The command goes out in string slot 0 of a NithEvent 3400
 * via ClientContextManager.writeEvent, and the dialog then closes; the properties object itself is
 * not modified here.
 */
package client.gui.privatetable;

import client.ClientContextManager;
import client.games.PrivateTableProperties;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;

import common.NithEvent;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Properties dialog for private tables.
 */
public class PrivateTablePropertiesDialog extends NithDialog {
	
	private NithLabel tableNameLabel; // "table name label"
	private NithTextField tableNameTextField; // table name text setting
	private NithLabel spectatorAmountLabel; // "spectator amount"
	private NithTextField spectatorAmountTextField; // text field for max. spectator amount
	private NithCheckbox hiddenCheckbox; // is table hidden
	
	private NithCheckbox chatAllowedCheckbox; // is chat allowed in this table
	private NithCheckbox spectatorChatAllowedCheckbox; // is spectator chat allowed in this table
	private NithCheckbox autoOpenCheckbox; // is auto-open active in this table
	
	private NithLabel expiryDateLabel; // field that shows warning about expire date of the table

    public PrivateTablePropertiesDialog(Frame parent, PrivateTableProperties privateTableProperties ) {
        // The title is a formatted resource string with the table ID as its single argument.
        super(parent, ClientContextManager.formatString("dialog.private_table.properties.title",2,new String []{Integer.toString( privateTableProperties.getTableID() )}), false);

        setSizeWithoutInsets(370, 260);
        
        // table name field
        tableNameLabel = new NithLabel(ClientContextManager.getString("dialog.private_table.properties.table_name",2) + ":");
        dialogPanel.add(tableNameLabel);
		tableNameLabel.setBounds(10, 10, 100, 24);
		
		tableNameTextField = new NithTextField();
        dialogPanel.add(tableNameTextField);
		tableNameTextField.setBounds(120, 10, 200, 24);
		tableNameTextField.setText( privateTableProperties.getName() );
        
        // max spectator amount field
        spectatorAmountLabel = new NithLabel(ClientContextManager.getString("dialog.private_table.properties.spectator_amount",2) + ":");
        dialogPanel.add(spectatorAmountLabel);
		spectatorAmountLabel.setBounds(10, 40, 100, 24);
		
		spectatorAmountTextField = new NithTextField();
        dialogPanel.add(spectatorAmountTextField);
		spectatorAmountTextField.setBounds(120, 40, 40, 24);
        
		// A negative limit leaves the field blank, and button1_actionPerformed turns a blank field
		// into -1, so a stored -1 is shown as blank and sent back as -1.
		if ( privateTableProperties.getMaxSpectatorAmount() >= 0 )
			spectatorAmountTextField.setText( Integer.toString( privateTableProperties.getMaxSpectatorAmount() ) );

		// is table hidden checkbox
		hiddenCheckbox = new NithCheckbox( ClientContextManager.getString("dialog.private_table.properties.is_hidden",2) );
		dialogPanel.add(hiddenCheckbox);
		hiddenCheckbox.setBounds(10, 75, hiddenCheckbox.getPreferredSize().width, hiddenCheckbox.getPreferredSize().height);
		hiddenCheckbox.setValue( privateTableProperties.isHidden() );
		
		// is chat allowed checkbox
		chatAllowedCheckbox = new NithCheckbox( ClientContextManager.getString("dialog.private_table.properties.chat_allowed",2) );
		dialogPanel.add(chatAllowedCheckbox);
		chatAllowedCheckbox.setBounds(10, 95, chatAllowedCheckbox.getPreferredSize().width, chatAllowedCheckbox.getPreferredSize().height);
		chatAllowedCheckbox.setValue( privateTableProperties.isChatAllowed() );
		
		// is spectator chat allowed checkbox
		spectatorChatAllowedCheckbox = new NithCheckbox( ClientContextManager.getString("dialog.private_table.properties.spectator_chat_allowed",2) );
		dialogPanel.add(spectatorChatAllowedCheckbox);
		spectatorChatAllowedCheckbox.setBounds(10, 115, spectatorChatAllowedCheckbox.getPreferredSize().width, spectatorChatAllowedCheckbox.getPreferredSize().height);
		spectatorChatAllowedCheckbox.setValue( privateTableProperties.isSpectatorChatAllowed() );
		
		// is auto-open checkbox
		autoOpenCheckbox = new NithCheckbox( ClientContextManager.getString("dialog.private_table.properties.auto_open",2) );
		dialogPanel.add(autoOpenCheckbox);
		autoOpenCheckbox.setBounds(10, 135, autoOpenCheckbox.getPreferredSize().width, autoOpenCheckbox.getPreferredSize().height);
		autoOpenCheckbox.setValue( privateTableProperties.isAutoOpen() );
		
		// show expire date
		expiryDateLabel = new NithLabel( privateTableProperties.getExpireAtStr() );
		expiryDateLabel.setForeground(Color.red);
        dialogPanel.add(expiryDateLabel);
        expiryDateLabel.setBounds(10, 160, 350, 48);
		
        button1.setLabel(ClientContextManager.getString("general.ok",2));
        button1.setBounds(0, 220, 75, 24);
        button2.setLabel(ClientContextManager.getString("general.cancel",2));
        button2.setBounds(0, 220, 75, 24);
        
        centerComponents( button1, button2 );

    }
    
    public void button1_actionPerformed( ActionEvent event ) {
    	String inputStr = "/ozelmasa ";

    	// table name
    	String tableName = contextManager.stripQuationMark( tableNameTextField.getText() );
    	inputStr += " --isim " + "\"" + tableName +"\"";
        
        // compute max spectator amount
        int spectatorAmount = -1;
        String s = spectatorAmountTextField.getText().trim();
        if ( s.length() > 0 ) {
	        try { spectatorAmount = Integer.parseInt( s ); } catch(Exception e) {}
	        if ( spectatorAmount < -1 ) spectatorAmount = -1;
        }
        inputStr += " --max " + Integer.toString( spectatorAmount );
        
        // compute table hidden var
        if ( hiddenCheckbox.getValue() )
        	inputStr += " --gizle ";
        else
        	inputStr += " --gizleme ";
        
        // compute chat allowed
        if ( chatAllowedCheckbox.getValue() )
        	inputStr += " --masa_chat_acik ";
        else
        	inputStr += " --masa_chat_kapali ";
        
        // compute spectator chat allowed
        if ( spectatorChatAllowedCheckbox.getValue() )
        	inputStr += " --izleyici_chat_acik ";
        else
        	inputStr += " --izleyici_chat_kapali ";
        
        // compute autoopen 
        if ( autoOpenCheckbox.getValue() )
        	inputStr += " --otamatik_ac ";
        else
        	inputStr += " --otamatik_acma ";

		// The event carries the command in string slot 0 and the fixed values -1 and 0 in int
		// slots 0 and 1, the same layout the nickname and friend add/remove dialogs use.
		NithEvent ne = new NithEvent( 3400 );
		ne.setString( 0, inputStr );
		ne.setInt( 0, -1 );
		ne.setInt( 1, 0 );
		ClientContextManager.writeEvent(ne);
		
		// The dialog closes right after the write, so no reply is awaited and no result is shown.
		closeDialog();
    }


}
