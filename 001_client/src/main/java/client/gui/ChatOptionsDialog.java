/*
 * Edits four chat preferences with checkboxes whose starting values come from the context manager.
 * The three "close" boxes hold the inverse of the accept flags, while the authorization box holds
 * its flag as is. Every checkbox change re-runs arrangeAllCheckBoxes so that a dependent box is
 * usable only while its parent setting allows it. Nothing is stored until OK, which writes all
 * four flags back, sends the options and closes the dialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithCheckbox;
import client.gui.nith.NithDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

public class ChatOptionsDialog extends NithDialog{
        NithCheckbox closeAllChat;
	NithCheckbox closeAllChatGeneral;
	NithCheckbox closeAllChatPrivate;
	/**
	 * Unlike the other three boxes, checked here means the flag is on: it is read and written
	 * without inversion.
	 */
	NithCheckbox needAuthorization4ChatPrivate;
        ////////////////////////////////
	// DIALOG CONSTRUCTOR
	////////////////////////////////

        public ChatOptionsDialog(Frame parent) {
		// The false argument makes the dialog non-modal, so the parent frame stays usable while it
		// is open.
		super(parent, ClientContextManager.getString("dialog.chat_options.title", 2), false);
                setSizeWithoutInsets(350, 164);

                closeAllChat = new NithCheckbox(ClientContextManager.getString("dialog.chat_options.close_all_msgs", 2));
		dialogPanel.add(closeAllChat);
		// The x offsets step from 20 to 40 to 60, indenting each box under the setting it depends
		// on.
		closeAllChat.setBounds(20,20,closeAllChat.getPreferredSize().width,closeAllChat.getPreferredSize().height);
		// A checked "close" box means chat is not accepted, so the stored accept flag is inverted
		// for display.
		closeAllChat.setValue(!contextManager.isAcceptChat());
                closeAllChatGeneral = new NithCheckbox(ClientContextManager.getString("dialog.chat_options.close_general_msgs", 2));
		dialogPanel.add(closeAllChatGeneral);
		closeAllChatGeneral.setBounds(40,40,closeAllChatGeneral.getPreferredSize().width,closeAllChatGeneral.getPreferredSize().height);
		closeAllChatGeneral.setValue(!contextManager.isAcceptGeneralChat());
                closeAllChatPrivate = new NithCheckbox(ClientContextManager.getString("dialog.chat_options.close_private_msgs", 2));
		dialogPanel.add(closeAllChatPrivate);
		closeAllChatPrivate.setBounds(40,60,closeAllChatPrivate.getPreferredSize().width,closeAllChatPrivate.getPreferredSize().height);
		closeAllChatPrivate.setValue(!contextManager.isAcceptPrivateChat());
                needAuthorization4ChatPrivate = new NithCheckbox(ClientContextManager.getString("dialog.chat_options.authorization_required", 2));
		dialogPanel.add(needAuthorization4ChatPrivate);
		needAuthorization4ChatPrivate.setBounds(60,80,needAuthorization4ChatPrivate.getPreferredSize().width,needAuthorization4ChatPrivate.getPreferredSize().height);
		needAuthorization4ChatPrivate.setValue(contextManager.isAuthorization4PrivateChat());
                // This runs only after all four boxes exist and hold their loaded values, so the
                // first enabled/disabled state matches the saved settings; calling it earlier
                // would dereference unassigned fields.
                arrangeAllCheckBoxes();

		button1.setLabel(ClientContextManager.getString("general.ok", 2));
		button1.setBounds(0,120,75,24);
		button2.setLabel(ClientContextManager.getString("general.cancel", 2));
		// Both buttons get the same bounds; centerComponents then moves them horizontally, so only
		// the y of 120 and the size matter here.
		button2.setBounds(0,120,75,24);
                centerComponents(button1, button2);

		// All four boxes share one item listener, and onItemStateChanged tells them apart by event
		// source.
		closeAllChat.addItemListener(lSymItem);
		closeAllChatGeneral.addItemListener(lSymItem);
		closeAllChatPrivate.addItemListener(lSymItem);
		needAuthorization4ChatPrivate.addItemListener(lSymItem);
	}

	public void onItemStateChanged(ItemEvent event) {
		Object object = event.getSource();
		if(object == closeAllChat)
			closeAllChat_ItemStateChanged(event);
		else if(object == closeAllChatGeneral)
			closeAllChatGeneral_ItemStateChanged(event);
		else if(object == closeAllChatPrivate)
			closeAllChatPrivate_ItemStateChanged(event);
		else if(object == needAuthorization4ChatPrivate)
			needAuthorization4ChatPrivate_ItemStateChanged(event);
	}

	public void closeAllChat_ItemStateChanged(ItemEvent event) {
		arrangeAllCheckBoxes();
	}

	public void closeAllChatGeneral_ItemStateChanged(ItemEvent event) {
		arrangeAllCheckBoxes();
	}

	public void closeAllChatPrivate_ItemStateChanged(ItemEvent event) {
		arrangeAllCheckBoxes();
	}

	public void needAuthorization4ChatPrivate_ItemStateChanged(ItemEvent event) {
		arrangeAllCheckBoxes();
	}

	public void button1_actionPerformed(ActionEvent event) {
                // The inversion from the constructor is undone here, so an unchecked "close" box
                // stores accept = true.
                contextManager.setAcceptChat(!closeAllChat.getValue());
		contextManager.setAcceptGeneralChat(!closeAllChatGeneral.getValue());
     		contextManager.setAcceptPrivateChat(!closeAllChatPrivate.getValue());
      		contextManager.setAuthorization4PrivateChat(needAuthorization4ChatPrivate.getValue());
		// The options are sent only after all four setters have run, so the sent options include
		// every change made in the dialog.
		contextManager.sendOptions();
		closeDialog();
	}

        /**
         * Changes only the enabled state, never a checked value, so a disabled box keeps its check
         * and is still saved on OK. For example, if all chat is closed, the other three boxes are
         * disabled. If all chat is open but private chat is closed, only the authorization box is
         * disabled.
         */
        public void arrangeAllCheckBoxes(){
         //if all chat is closed disable the other checkboxes
         if( closeAllChat.getValue() == true ){
    	   closeAllChatGeneral.setEnabled(false);
           closeAllChatGeneral.repaint();
      	   closeAllChatPrivate.setEnabled(false);
           closeAllChatPrivate.repaint();
           needAuthorization4ChatPrivate.setEnabled(false);
           needAuthorization4ChatPrivate.repaint();
         }
         else{
     	   closeAllChatGeneral.setEnabled(true);
           closeAllChatGeneral.repaint();
           closeAllChatPrivate.setEnabled(true);
           closeAllChatPrivate.repaint();
           //authorization only matters while private messages are open
           if(closeAllChatPrivate.getValue() ==false){
                   needAuthorization4ChatPrivate.setEnabled(true);
                   needAuthorization4ChatPrivate.repaint();
          }
          else{
                   needAuthorization4ChatPrivate.setEnabled(false);
                   needAuthorization4ChatPrivate.repaint();
          }
         }
        }
}
