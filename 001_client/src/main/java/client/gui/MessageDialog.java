package client.gui;

import client.ClientContextManager;
import client.UpdaterFrame;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import java.awt.Dimension;
import java.awt.Frame;

public class MessageDialog extends NithDialog {
	private NithLabel message;

	/**
	 *	Constructor, takes message to display
	 */
	public MessageDialog(Frame parent, String mess) {
		this(parent, getString("general.warning"), mess);
	}

	/**
	 *	Constructor, takes message to display
	 */
	public MessageDialog(Frame parent, String title, String mess) {
		super(parent,title);
		setSizeWithoutInsets(250, 150);

		// initialize message
		message = new NithLabel(mess);
		dialogPanel.add(message);
		message.setBounds(10,10,210,40);
		message.setAlign(0);

		// initialize OK button
		button1.setLabel(getString("general.ok"));
		// Temporary position; doLayout replaces it.
		button1.setBounds(88, 70, 75, 24);
	}
	
	/**
	 * The updater runs without the game client's texts: its own are used there.
	 */
	private static String getString(String key) {
		if (ClientContextManager.getClientContextManager() == null)
			return UpdaterFrame.getString(key);
		return ClientContextManager.getString(key, 2);
	}

	public void doLayout() {
		super.doLayout();
		
		Dimension panelSize = dialogPanel.getSize();
		Dimension buttonSize = button1.getSize();
		
		// Keeps the button 15 px above the panel bottom, centred horizontally. The message fills
		// the area from (15,15) down to 15 px above the button.
		int buttonY = panelSize.height-buttonSize.height-15;
		
		button1.setBounds(0, buttonY, buttonSize.width, buttonSize.height);
		centerComponent(button1);	
		
		// The message is still null if layout runs before the constructor assigns it.
		if (message != null)
			message.setBounds(15,15, panelSize.width-30, buttonY-30);
	}
}
