/*
 * Hosts one detached chat tab item in its own top-level window, choosing the window icon by
 * whether the tab's container asks for a chat icon and sizing the window from the container's
 * preferred frame size. The constructor marks the tab as being in a separate window, adds it and
 * makes it visible, and for chat panels registers the input field with the context manager. Layout
 * keeps a 10-pixel margin inside the insets and never sizes the tab below the initial frame size.
 * Closing the window is routed to the tab's close action, and most other root-window callbacks are
 * empty or return null.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;
import client.gui.IrcChatPanel;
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

public class NithIRCFrame extends NithFrame implements NithRootWindow {
	
	NithIRCTabPanelItem tabPanel;
	
	public NithIRCFrame(NithIRCTabPanelItem tab) {
		super();
		
		NithTheme theme = NithTheme.getTheme();
		Image iconImg = null;
		
		if(tab.getContainer().isShowChatIcon())
			iconImg = theme.getImage( DefaultImageLoader.ICON_BASE + 1);
		else
			iconImg = theme.getImage( DefaultImageLoader.ICON_BASE);
		
		
		if(iconImg != null) {
			this.setIconImage( iconImg );
		}
		
		this.setBackground( theme.getBackgroundColor() );
		
		// The preferred frame size is both the starting size and the floor that doLayout never
		// goes below.
		minW = tab.getContainer().getPreferredFrameSize().width;
		minH = tab.getContainer().getPreferredFrameSize().height;
		setSize(minW, minH);
		
		tabPanel = tab;		
		tabPanel.setInSeparateWindow(true);
		setTitle( tabPanel.getLabel() );
		add(tabPanel);
		// The tab is shown directly in this frame instead of being selected through a tab bar, so
		// its visibility is switched on here.
		tab.onTabVisible(true);
		
		// Only chat panels expose an input field to register; other containers are left alone.
		if(tabPanel.getContainer() instanceof IrcChatPanel)
			ClientContextManager.setChatTextFieldDirectly( NithIRCFrame.this, ((IrcChatPanel)tabPanel.getContainer()).getChatPanel().getInputText());
	}
	
	private int minW, minH;
	
	public void doLayout() {
		Dimension d = getSize();		
		Insets insets = getInsets();
		// A window smaller than the floor is laid out as if it had the floor size, so the tab is
		// clipped rather than shrunk; e.g. width 300 with minW 400 uses 400, and insets of 4 on
		// each side give a tab width of 400 - 20 - 8 = 372.
		int w = (d.width >= minW) ? d.width : minW;
		int h = (d.height >= minH) ? d.height : minH;
		
		tabPanel.setBounds(
			10 + insets.left, 
			10 + insets.top,
			w - 20 - insets.left - insets.right,
			h - 20 - insets.top - insets.bottom);			
	}
	
	public void showLoginPanel() {}
	
	/**
	 * The passed field is not used; focus handling is left to the tab's container.
	 */
	public void setChatTextField(NithTextField text_field) {
		 tabPanel.getContainer().onFocusGained();
	}
	
	public void setRequestFocusOnTextField() {
		tabPanel.getContainer().onFocusGained();
	}
	
	public void showNickNamePanel(String nicknames[], int last) {}
	public void onNickNameResponse(NithEvent ne) {}
	public LobbyCenterPanel onJoinLobbyStarts() { return null; }
	public void onJoinLobbyEnds() {}
	public void onInviteStateChanged(boolean invite) {}
	public void onSoundStateChanged(boolean sound) {}
	
	public void showDetailedInfoDialog(Frame f, Player p) {}
	
	/**
	 * Returns the first container that is a Frame, starting with this window and walking up the
	 * parents, or null if none is found.
	 */
	public Frame findParentFrame() {
		Container c = this;
		while(c != null) {
			if(c instanceof Frame)
				return (Frame) c;
			c = c.getParent();
		}
		return null;
	}
	
	public NithTopPanel getNithTopPanel() { return null; }
	
	public void onThemeChanged() {}
	
	public NithTheme createTheme() { return null; }
	
	public DefaultImageLoader createImageLoader() { return null; }
	
	public void onClientVersionExpired() {}
	
	public void onAuthenticationAccepted() {}
	
	public void exitRootWindow() {}
	
	public Component createAdPanel() { return null; }
	
	public Image getImageFromWebOrCache(String imgUrl, String imgName) throws IOException { return null; }
	
	public String loadSwearwordList() { return ""; }
	
	public void saveSwearwordList(String swearword) {}
	
	public void playRadio() {}
	
	public void stopRadio() {}
	
	/**
	 * Closing the window runs the same path as the tab's close button.
	 */
	public void NithFrame_WindowClosing(WindowEvent event) {
		tabPanel.closeButton_ActionPerformed();
	}
}
