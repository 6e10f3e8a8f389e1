/*
 * Modal dialog shown when the client version has expired. Whether the client runs from an
 * executable (isInExe) chooses both the message and button1's label. In exe mode both buttons
 * launch the external updater with the game name and server address, but only button1 then exits
 * the root window. Button2 instead flags that an update is needed and leaves the client running.
 */
package client.gui;

import client.ClientContextManager;
import client.gui.nith.NithDialog;
import client.gui.nith.NithLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Dialog telling the user that the client version has expired, offering to update now or later.
 */
public class VersionExpiredDialog extends NithDialog {
	private NithLabel warningMessage;
				
	public VersionExpiredDialog(Frame parent){
		super(parent, ClientContextManager.getString("client.version.expired.title", 2), true);
		setSizeWithoutInsets(400, 150);
		if (ClientContextManager.isInExe())
			warningMessage = new NithLabel(ClientContextManager.getString("client.version.expired.exe",
													2), 0);
		else
			warningMessage = new NithLabel(ClientContextManager.getString("client.version.expired.web",
													2), 0);
		
		dialogPanel.add(warningMessage);
		warningMessage.setBounds(20, 20, 360, 60);
		

		if (ClientContextManager.isInExe())
		{
			button1.setLabel(ClientContextManager.getString("client.version.expired.update_now",
								2));
			button1.setBounds(80, 100, 175, 24);
			button2.setLabel(ClientContextManager.getString("client.version.expired.update_later",
								2));
			button2.setBounds(175, 100, 175, 24);
		}
		else
		{
			button1.setLabel(ClientContextManager.getString("client.version.expired.close_ie",
								2));
			button1.setBounds(80, 100, 175, 24);
			button2.setLabel(ClientContextManager.getString("client.version.expired.update_later",
								2));
			button2.setBounds(175, 100, 175, 24);
		}
		centerComponents(button1, button2);
	}
	
	public void button1_actionPerformed(ActionEvent event)
	{
		if (ClientContextManager.isInExe())
		{
			try
			{
				// Launch failures are swallowed, so the root window still exits even if the
				// updater cannot be started.
				Runtime.getRuntime().exec("updater.exe game=" + contextManager.getGameName() +
										" server=" + contextManager.getServerIP());
			}catch (Exception e){}
			contextManager.getRootestWindow().exitRootWindow();
		}else
			contextManager.getRootestWindow().exitRootWindow();
			
		closeDialog();
	}
	
	public void button2_actionPerformed(ActionEvent event)
	{
		if (ClientContextManager.isInExe())
			try
			{
				Runtime.getRuntime().exec("updater.exe game=" + contextManager.getGameName() +
										" server=" + contextManager.getServerIP());
			}catch (Exception e){}
		// Set in both modes, including when the updater was not launched.
		contextManager.setUpdateNeeded(true);
		closeDialog();
	}
}
