/*
 * Draws one seat of a game table inside a TablePanelItem. While the seat is empty it shows a Join
 * button, and once setPlayerInfo supplies a Player it hides the button and draws that player's
 * character image and login. buttonIndex picks the arrangement: 0 and 2 put the image at the top
 * with Join centred below, 1 works from the left edge, and any other value from the right edge.
 * Both paint and doLayoutInternal follow this choice, and pressing Join reports buttonIndex back
 * to the owning TablePanelItem.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

public class NithTableButton extends NithContainer
{
	private NithButton joinButton;
	Player player;
	boolean playerJoined =  false;
	/**
	 * Seat position that selects the paint and layout arrangement and is passed back when Join is
	 * pressed.
	 */
	int buttonIndex = 0;
	TablePanelItem tablePanelItem;// the one that contains this component
	NithTheme theme;

	public NithTableButton(TablePanelItem tablePanelItem,int buttonIndex)
	{
		super(false);
		this.tablePanelItem = tablePanelItem;
		this.buttonIndex = buttonIndex;
		joinButton = new NithButton(ClientContextManager.getString("general.join" , 2));
		joinButton.setBackground(new Color(183,198,203));
		joinButton.setBorderColorLight(new Color(215,225,227));
		joinButton.setBorderColorDark(new Color(152,168,168));
		joinButton.setFocusable(false);
		add(joinButton);
		theme = NithTheme.getTheme();
		setFont(theme.getDefaultFont());
		joinButton.addActionListener(aSymAction);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setFont(getFont());
		
		if(player != null)
		{
			// Reading colour, image index and login under the player's lock keeps them from
			// interleaving with other code that locks the same Player.
			synchronized(player)
			{
				g.setColor(player.getColor());
				if(buttonIndex==0)
				{
					// The 32 pixel image is centred and the login fills the room to its right: for
					// width 100, x = 34 and the name gets 100 - 34 - 32 - 6 = 28 pixels.
					int x = (d.width - 32)/2;
					Image characterImage = theme.getCharacterImage(player.getImageIndex());
					if(characterImage != null )
						g.drawImage(characterImage,x,0,this);
					int sW = d.width-x-32-6;
					String s = NithContainer.fitLabel(player.getLogin(),sW,this,getFont());
					g.drawString(s,x+32+4,15);
				}
				else if(buttonIndex==2)
				{
					int x = (d.width - 32)/2;
					Image characterImage = theme.getCharacterImage(player.getImageIndex());
					if(characterImage != null )
						g.drawImage(characterImage,x,0,this);
					int sW = d.width-x-32-6;
					String s = NithContainer.fitLabel(player.getLogin(),sW,this,getFont());
					FontMetrics fm = getFontMetrics(getFont());
					// Here the name is right-aligned to end four pixels left of the image, at the
					// lower baseline 28.
					g.drawString(s,x-fm.stringWidth(s)-4,28);
				}
				else if(buttonIndex==1)
				{
					// The image is centred in a 40 pixel band, and the login is drawn just below
					// it.
					int y = (d.height - 40)/2;
					Image characterImage = theme.getCharacterImage(player.getImageIndex());
					if(characterImage != null )
						g.drawImage(characterImage,0,y,this);
					int sW = d.width-6;
					String s = NithContainer.fitLabel(player.getLogin(),sW,this,getFont());
					g.drawString(s,0,y+43);
				}
				else
				{
					int y = (d.height - 40)/2+8;
					Image characterImage = theme.getCharacterImage(player.getImageIndex());
					if(characterImage != null )
						g.drawImage(characterImage,d.width-32,y,this);
					int sW = d.width-4;
					String s = NithContainer.fitLabel(player.getLogin(),sW,this,getFont());
					FontMetrics fm = getFontMetrics(getFont());
					g.drawString(s,d.width-fm.stringWidth(s)-2,y-3);
				}
			}
		}
		super.paint(g);
	}

	public void setEnabled(boolean enabled)
	{
		// Only the Join button is enabled or disabled; the seat itself is left as it was.
		joinButton.setEnabled(enabled);
	}
	
	public void setPlayerInfo(Player newPlayer)
	{
		player = newPlayer;
		if(player == null)
		{
			// Visibility is only changed when it differs, which avoids needless setVisible calls.
			if(!joinButton.isVisible())
				joinButton.setVisible(true);
		}
		else
		{
			if(joinButton.isVisible())
				joinButton.setVisible(false);
		}
	}

	public void doLayoutInternal()
	{
		Dimension d = getSize();
		// Join keeps its preferred size; only its position depends on buttonIndex.
		Dimension prefered = joinButton.getPreferredSize();
		if (buttonIndex == 0 || buttonIndex==2)
			joinButton.setBounds((d.width-prefered.width)/2,d.height-prefered.height-4,prefered.width,prefered.height);
		else if (buttonIndex==1)
			joinButton.setBounds(4,(d.height-prefered.height)/2,prefered.width,prefered.height);
		else
			joinButton.setBounds(d.width-prefered.width-4,(d.height-prefered.height)/2,prefered.width,prefered.height);
	}

	public void myActionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		if (object == joinButton)
			tablePanelItem.button_pressed(buttonIndex);
	}
}
