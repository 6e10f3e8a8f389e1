/*
 * Game-table window that stacks a fixed top panel, an optional game center panel, a loading
 * overlay and a caller-supplied bottom menu, all placed by hand in doLayout because the layout
 * manager is null. The loading overlay is shown by showLoadingPanel and dropped by
 * removeLoadingPanel, and doLayout sizes it only while both the flag and the panel are set. Chat
 * focus goes to a tracked text field when it can take it, else to the frame. On closing, the frame
 * either hands off to the game panel or deregisters the table and closes itself.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;
import client.gui.BottomMenuPanel;
import client.gui.GameCenterPanel;
import client.gui.LoadingPanel;
import client.gui.LobbyCenterPanel;
import client.gui.NithTopPanel;

import common.NithEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.io.IOException;

public class NithGameFrame extends client.gui.nith.NithFrame
    implements client.gui.nith.NithRootWindow
{

    private NithTopPanel topPanel;
    private LoadingPanel loadingPanel;
    private client.gui.nith.NithTextField selectedTextField;
    private GameCenterPanel gamePanel;
    private boolean isLoadingPanelVisible;
    BottomMenuPanel bottomMenuPanel;

    public NithGameFrame(BottomMenuPanel bottomMenuPanel)
    {
        loadingPanel = null;
        gamePanel = null;
        // The flag starts true while no loading panel exists yet, so doLayout still skips the
        // overlay until showLoadingPanel creates one.
        isLoadingPanelVisible = true;
        setLayout(null);
        // Creating the native peer before sizing lets getInsets in doLayout report real border
        // sizes.
        addNotify();
        setSize(790, 585);
        NithTheme theme = NithTheme.getTheme();
        Image iconImg = theme.getImage(DefaultImageLoader.ICON_BASE);
        if(iconImg != null)
        {
            setIconImage(iconImg);
        }
        setBackground(theme.getBackgroundColor());
        topPanel = new NithTopPanel();
        add(topPanel);
        
        this.bottomMenuPanel = bottomMenuPanel;
        add(bottomMenuPanel);
    }

	public GameCenterPanel getGameCenterPanel() {
		return gamePanel;
	}
    
	public void setGameCenterPanel(GameCenterPanel panel) {
		this.gamePanel = panel;
		// Bounds are not set here; the next doLayout places the panel between the top band and the
		// bottom strip.
		add(gamePanel);
	}
    
    public void showLoadingPanel()
    {
        isLoadingPanelVisible = true;
        loadingPanel = new LoadingPanel();
        // Index 0 puts the overlay first in the child list, which AWT paints on top of the game
        // panel it covers.
        add(loadingPanel, 0);
    }

    public void removeLoadingPanel()
    {
        // Clearing the flag stops doLayout from sizing the overlay; the null check covers a call
        // made before any showLoadingPanel.
        isLoadingPanelVisible = false;
        if(loadingPanel != null)
        {
            remove(loadingPanel);
            loadingPanel.stopLoadingAnimation();
        }
        repaint();
    }

    public void doLayout()
    {
        // Layout requests can arrive before the constructor has created the top panel, for example
        // after addNotify or setSize.
        if(topPanel == null)
        {
            return;
        }
        Dimension d = getSize();
        Insets insets = getInsets();
        // The client area never shrinks below 770x550: a 700x500 frame with zero insets is laid
        // out as if it were 770x550.
        int minWidth = 770 + insets.left + insets.right;
        int minHeight = 550 + insets.top + insets.bottom;
        int w = d.width <= minWidth ? minWidth : d.width;
        int h = d.height <= minHeight ? minHeight : d.height;
        w = w - insets.left - insets.right;
        h = h - insets.top - insets.bottom;
        // With zero insets at 790x585: top band 0..70, game panel from 70 with height 485, overlay
        // from 70 with height 515.
        byte topPanelHeight = 70;
        topPanel.setBounds(insets.left, insets.top, w, topPanelHeight);
        if(gamePanel != null)
        {
            gamePanel.setBounds(insets.left, topPanelHeight + insets.top, w, (h - topPanelHeight) - 30);
        }
        if(isLoadingPanelVisible && loadingPanel != null)
        {
            loadingPanel.setBounds(insets.left, topPanelHeight + insets.top, w, h - topPanelHeight);
        }
        
        // The menu sits in the last 30 px strip at height 24, so at h=585 it spans y 555..579 and
        // the bottom 6 px stay bare.
        if(bottomMenuPanel != null)
            bottomMenuPanel.setBounds(insets.left, h - 30 + insets.top, w, 24);
    }

    public void setChatTextField(NithTextField text_field)
    {
        // Focus is requested only when the field actually changes; passing null forgets the field
        // without moving focus.
        if(selectedTextField != text_field)
        {
            selectedTextField = text_field;
            if(selectedTextField != null)
            {
                selectedTextField.requestFocus();
            }
        }
    }

    public void setRequestFocusOnTextField()
    {
        // Falls back to focusing the frame itself when the tracked field is absent, hidden, not on
        // screen or disabled.
        if(selectedTextField == null || !selectedTextField.isVisible() || !selectedTextField.isShowing() || !selectedTextField.isEnabled())
        {
            requestFocus();
        } else
        {
            selectedTextField.requestFocus();
        }
    }

    public Frame findParentFrame()
    {
        Container c = this;
        Frame f;
        // The walk starts at this frame and climbs parents, returning the first Frame found, or
        // null if none is a Frame.
        for(; c != null; c = c.getParent())
        {
            if(c instanceof Frame)
            {
                f = (Frame)c;
                return f;
            }
        }

        return null;
    }

    public void showLoginPanel()
    {
    }

    public void showDetailedInfoDialog(Frame f, Player p)
    {
    }

    public void showNickNamePanel(String nickNames[], int lastNicknameIndex)
    {
    }

    public void onInviteStateChanged(boolean invite) {
    	// Both toggles go straight to the bottom menu passed to the constructor.
    	bottomMenuPanel.onInviteStateChanged(invite);
    }

    public void onSoundStateChanged(boolean sound) {
    	bottomMenuPanel.onSoundStateChanged(sound);
    }
    
    public void onNickNameResponse(NithEvent ne)
    {
    }

    public LobbyCenterPanel onJoinLobbyStarts()
    {
        return null;
    }

    public NithTopPanel getNithTopPanel()
    {
        return null;
    }

    public void onThemeChanged()
    {
    }

    public void onClientVersionExpired()
    {
    }

    public void onAuthenticationAccepted()
    {
    }

    public DefaultImageLoader createImageLoader()
    {
        return null;
    }

    public NithTheme createTheme()
    {
        return null;
    }

    public void exitRootWindow()
    {
    }

    public Component createAdPanel()
    {
        return null;
    }

    public Image getImageFromWebOrCache(String imgUrl, String imgName) throws IOException
    {
        return null;
    }

    public void onJoinLobbyEnds()
    {
    }

    public String loadSwearwordList()
    {
        return "";
    }

    public void saveSwearwordList(String swearword)
    {
    }

    public void playRadio()
    {
    }

    public void stopRadio()
    {
    }
    
    public void onPlayerImageChanged(String playerLogin, int playerImageIndex)
    {
        // Requires a game panel set through setGameCenterPanel first.
        gamePanel.onPlayerImageChanged(playerLogin, playerImageIndex);
    }

    public void NithFrame_WindowClosing(WindowEvent event)
    {
        // While connected, the game panel handles the close; otherwise the frame removes its table
        // ID from the manager's list, tells the panel to exit and closes at once.
        if (ClientContextManager.getClientContextManager().isClientConnected()) {
        	gamePanel.onCloseFrame();
        }
        else {
            ClientContextManager.getClientContextManager().removeFromNithGameFrames(gamePanel.getTableID());
    		gamePanel.fuckingExit();
    		closeFrameDirectly();
    	}
    }

}
