/*
 * Non-modal prompt asking whether to accept a private chat from sender. The constructor keeps the
 * first message and its formatting so that accepting can show it unchanged. Accept records the
 * sender as authorized and opens the chat. Reject and mute each send an event, 3024 and 3015
 * respectively, carrying only the sender name. Every button closes the dialog.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithButton;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import common.NithEvent;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class PrivateChatAuthorizationDialog extends NithDialog
{
    private NithLabel body;
    private NithButton muteButton;
    private String sender;
    private String message;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int bgColorIndex;
    private int fgColorIndex;
    private boolean smileyEnabled;

    public PrivateChatAuthorizationDialog(Frame parent, String sender, String message, int bgColorIndex, int fgColorIndex, boolean bold, boolean italic, boolean underline, boolean smileyEnabled)
    {
        super(parent, ClientContextManager.getString("dialog.private_chat_auth.title", 2), false);
        setSizeWithoutInsets(300, 144);
				closeable = false; // the dialog has to be answered with one of its buttons
				
        this.sender = sender;
        this.message = message;
        this.bgColorIndex = bgColorIndex;
        this.fgColorIndex = fgColorIndex;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
      	this.smileyEnabled = smileyEnabled;
        
        Object[] arguments = new Object[] {sender};

        body = new NithLabel(ClientContextManager.formatString("dialog.private_chat_auth.do_you_accept", 2, arguments),
                                     0);
        dialogPanel.add(body);
        body.setBounds(20, 20, 260, 60);

        button1.setLabel(ClientContextManager.getString("general.accept", 2));
        button1.setBounds(0, 100, 75, 24);
        button2.setLabel(ClientContextManager.getString("general.reject", 2));
        button2.setBounds(0, 100, 75, 24);

        muteButton = new NithButton(ClientContextManager.getString("nav.actions.mute", 2));
        dialogPanel.add(muteButton, 0);
        muteButton.setBounds(0, 100, 75, 24);

        centerComponents(button1, button2, muteButton);

        // Registers muteButton with the shared listener so its clicks reach myActionPerformed.
        muteButton.addActionListener(lSymAction);
    }

  /**
   * Overrides the base dispatch without calling super, so only these three buttons trigger
   * anything.
   */
  public void myActionPerformed(ActionEvent event) {
      Object object = event.getSource();
     	if (object == button1) button1_actionPerformed(event);
     	else if (object == button2) button2_actionPerformed(event);
     	else if (object == muteButton) muteButton_actionPerformed(event);
   	}
		
    public void button1_actionPerformed(ActionEvent event)
    {
				
        // The sender is authorized before the chat is shown, and the stored message is passed on
        // with its colours and style flags.
        contextManager.add2AuthorizationPlayers(sender);
        // The colour indices are narrowed to byte, which keeps only the low 8 bits; for example,
        // 200 would become -56.
        contextManager.showPrivateChatDirect(true, sender, message, (byte)bgColorIndex,
                                  (byte)fgColorIndex, bold, italic, underline, smileyEnabled);
        
				closeDialog();
    }

    public void button2_actionPerformed(ActionEvent event)
    {
        NithEvent ne;
			
        // Only the sender name is sent; the stored message is discarded.
        ne = new NithEvent(3024);
        ne.setString(0, sender);
        ClientContextManager.writeEvent(ne);
			
        closeDialog();
    }

    public void muteButton_actionPerformed(ActionEvent event)
    {
        NithEvent ne;
			
        // As with reject, the stored message is never shown.
        ne = new NithEvent(3015);
        ne.setString(0, sender);
        ClientContextManager.writeEvent(ne);
			
        closeDialog();
    }
}
