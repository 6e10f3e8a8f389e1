/*
 * Shows one player's avatar, login and joined and watched tables, and lets the user ping that
 * player. Each instance takes a sequential ID and registers itself with the context manager. A
 * ping event carries that ID so that the reply text can be delivered back through setPingText.
 * closeDialog unregisters the ID before closing, and a double click on the avatar toggles a
 * read-only login field over the label.
 */
package client.gui;

import client.ClientContextManager;
import client.games.Player;
import client.gui.nith.NithContainer;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;
import client.gui.nith.NithTextField;
import client.gui.nith.NithTheme;

import common.NithEvent;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class DetailedInfoDialog extends NithDialog{

	/////////////////////////////////////////////////////////
	// COMPONENT DECLARATIONS
	/////////////////////////////////////////////////////////
        public Player player;

	private NithContainer playerImage;
        private NithLabel loginLabel;
        private NithTextField loginTextField;
	private NithLabel pingLabel;
	private NithLabel playingTableLabel;
	private NithLabel watchingTableLabel;

	/**
	 * Shared by all instances: IDs start at 1 and go up by one for each dialog constructed, so
	 * each ID is given out once per run.
	 */
	private static int dialogCounter = 1;
	private int dialogID;

	/////////////////////////////////////////////////////////
	// DETAILED INFO DIALOG CONSTRUCTOR
	/////////////////////////////////////////////////////////

	public DetailedInfoDialog(Frame parent, Player p, int pingY) {
		super(parent, ClientContextManager.getString("dialog.detailed_info.title", 2) + "( " + p.getLogin() + " )" , false);
                setSizeWithoutInsets(250, 314);

                // The image is final so that the anonymous container below can capture it; a null
                // image leaves the avatar area blank.
                final Image img = NithTheme.getTheme().getCharacterImage(p.getImageIndex());

                playerImage = new NithContainer(false){
                     public void paint(Graphics g){
                        if(img != null)
                          g.drawImage(img, 0,0,null);
                     }
                };
                player = p;
		dialogPanel.add(playerImage);
		playerImage.setBounds(20,20,32,33);
		playerImage.addMouseListener(lSymMouse);
                loginLabel = new NithLabel(p.getLogin());
		dialogPanel.add(loginLabel);
		loginLabel.setBounds(60,20,170,33);
                loginTextField = new NithTextField();
                loginTextField.setFont(NithTheme.getTheme().getDefaultFont());
                loginTextField.setText(p.getLogin());
                loginTextField.setEditable(false);
                dialogPanel.add(loginTextField, 0);
		loginTextField.setBounds(60,27,170,20);
                // The read-only field sits over the label at the same x and width; onMouseReleased
                // toggles its visibility.
                loginTextField.setVisible(false);	// shown on double click on the player image
		button1.setLabel(ClientContextManager.getString("lobby.button.ping", 2));
		// pingY sets the vertical position of the ping row; the table labels and the close button
		// are placed 30, 50 and 80 pixels below it.
		button1.setBounds(20,pingY,80,24);
		pingLabel = new NithLabel("");
		dialogPanel.add(pingLabel);
		pingLabel.setBounds(110,pingY,140,24);
                // The admin flag is passed to the player's table lookup, so the list shown can
                // depend on whether the viewer is an admin.
                playingTableLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.joined_tables", 2) + ": " + p.getAllPlayingTablesID(contextManager.isAdmin()));
		dialogPanel.add(playingTableLabel);
		playingTableLabel.setBounds(20,pingY+30,150,20);
		watchingTableLabel = new NithLabel(ClientContextManager.getString("dialog.detailed_info.watching_tables", 2) + ": " + p.getAllWatchingTablesID(contextManager.isAdmin()));
		dialogPanel.add(watchingTableLabel);
		watchingTableLabel.setBounds(20,pingY+50,150,20);
		button2.setLabel(ClientContextManager.getString("general.close", 2));
		button2.setBounds(0,pingY+80,75,24);

		dialogID = dialogCounter;
		dialogCounter++;
		// Registration happens last, after dialogID is set, so lookups by ID find a fully built
		// dialog.
		contextManager.addDetailedInfoDialog(this);
	}

	/////////////////////////////////////////////////////////
	// DETAILED INFO DIALOG EVENT HANDLING
	/////////////////////////////////////////////////////////

	public void button1_actionPerformed(ActionEvent event) {
		// user clicked on "PING" button in Detailed Info dialog

		pingLabel.setText("");				// clear ping time from previous "PING" click
		// Event 4006 carries sender and receiver logins in string slots 2 and 3 and this dialog's
		// ID in int slot 0.
		NithEvent ne = new NithEvent(4006);
		ne.setString(2, contextManager.getMyPlayer().getLogin());  // set login of ping sender
		ne.setString(3, player.getLogin());					// set login of ping receiver
		ne.setInt(0, dialogID);								// set ID of this DetailedInfoDialog
		ClientContextManager.writeEvent(ne);
	}

        public void onMouseReleased(MouseEvent event) {
		 // Only a multi-click on the avatar counts; each double click flips the field between
		 // shown and hidden.
		 if (event.getSource() == playerImage  && event.getClickCount()>1) {
		    loginTextField.setVisible(!loginTextField.isVisible());
	         }
	}


	public int getDialogID() {
		return dialogID;
	}

	public void closeDialog() {
		// Unregistering before closing removes the dialog from the context manager under its ID.
		contextManager.removeDetailedInfoDialog(dialogID);
		super.closeDialog();
	}

	public void setPingText(String pingText) {
		pingLabel.setText(pingText);
	}
}
