/*
 * Small panel drawing the theme's radio image, with a play/stop toggle button that starts or stops
 * radio playback on the root window. The button's state (0 stopped, 1 playing) is the only record
 * of playback kept here.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithContainer;
import client.gui.nith.NithJukeboxButton;
import client.gui.nith.NithTheme;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.ImageObserver;

class RadioPanel extends NithContainer implements ImageObserver
{
	private Image radioImage = null;
	private NithJukeboxButton playAndStopButton = new NithJukeboxButton();
	/**
	 * Static, so auto-start happens only for the first RadioPanel built in the running client;
	 * later instances leave the button in its initial state.
	 */
	private static boolean firstTime = true;

	public RadioPanel()
	{
		super(false);
		radioImage = NithTheme.getTheme().getRadioImage();

		add(playAndStopButton);
		playAndStopButton.setBounds(17, 8, 14, 14);
		playAndStopButton.addActionListener(aSymAction);

		if (firstTime)
		{
			if (ClientContextManager.autoStartRadio)
			{
				ClientContextManager.getClientContextManager().getRootestWindow().playRadio();
				playAndStopButton.setState(1);	
			}
			firstTime = false;
		}
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		if (radioImage != null)
			g.drawImage(radioImage, 0, 0, this);
	}

	public void myActionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		if (object == playAndStopButton) playAndStopButton_actionPerformed();
	}

	private void playAndStopButton_actionPerformed() {
		if (playAndStopButton.getState() == 0)
		{
			ClientContextManager.getClientContextManager().getRootestWindow().playRadio();
			playAndStopButton.setState(1);
		}
		else
		{
			ClientContextManager.getClientContextManager().getRootestWindow().stopRadio();
			playAndStopButton.setState(0);
		}
	}
}
