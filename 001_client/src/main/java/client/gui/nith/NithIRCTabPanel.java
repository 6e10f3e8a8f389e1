/*
 * Manages the chat tab items, each holding one IRC panel and a unique id, in a Vector that doubles
 * as the lock, together with a button bar at the bottom. A tab is either docked, with a visible
 * button and shown when it is currentPanel, or detached into its own NithIRCFrame with its button
 * hidden. Docking, detaching or removing first updates the bar button, then swaps currentPanel
 * through addCurrentTab/removeCurrentTab, which also switch tab visibility. When the shown tab
 * goes away, the bar's selection history or else the first docked tab chooses the next one.
 * Private messages find or create a tab by label, and player changes are broadcast to every tab.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.games.Player;
import client.gui.IrcPanelBase;
import client.gui.IrcPrivateChatPanel;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Vector;

public class NithIRCTabPanel extends NithContainer {
	
	/**
	 * Kept in insertion order; the Vector is also the monitor for all tab-list updates.
	 */
	private Vector tabs = new Vector();
	/**
	 * The only docked tab added as a child; null when nothing is displayed.
	 */
	private NithIRCTabPanelItem currentPanel = null;
	private NithIRCTabPanelBar panelBar;
	/**
	 * Starts at 1 and grows by one per added tab, so ids are never reused and never collide with
	 * the -1 that the history returns for none.
	 */
	private int uniqueId = 1;
	
	public NithIRCTabPanel() {
		super(false);
		
		panelBar = new NithIRCTabPanelBar(this);
		add(panelBar);
	}
	
	public void showIrcPrivateChatTab(boolean activeFrame, String label, String text, boolean systemMessage, byte bg, byte fg, boolean b, boolean ita, boolean u, boolean smileyEnabled) {		
		// The sender defaults to the tab label.
		showIrcPrivateChatTab(activeFrame, label, label,text, systemMessage, bg, fg, b, ita, u, smileyEnabled);
	}
	
	public void showIrcPrivateChatTab(boolean activeFrame, String label, String sender,String text, boolean systemMessage, byte bg, byte fg, boolean b, boolean ita, boolean u, boolean smileyEnabled) {
				//scan for private cha tab panels
		synchronized(tabs) {
			NithIRCTabPanelItem tab;
				
			IrcPrivateChatPanel chatPanel;
				
			for(int i = 0; i < tabs.size(); i++) {
				tab = (NithIRCTabPanelItem) tabs.elementAt(i);
				// Labels match case-insensitively, and only private chat containers count. With
				// null text, an existing tab is just brought forward: it is selected if docked, or
				// its frame is raised if detached.
				if( tab.getLabel().equalsIgnoreCase(label) && tab.getContainer() instanceof  IrcPrivateChatPanel) {
					//tab found so just try to show
					if(text != null) {
						chatPanel = (IrcPrivateChatPanel) tab.getContainer();
						if(systemMessage)
							chatPanel.getChatPanel().addSystemMessage(text, false, bg, fg, b, ita, u);
						else
							addPrivateChat2Panel( chatPanel.getChatPanel(), sender, text,bg, fg, b, ita, u,smileyEnabled);
					}
					else if(!tab.isInSeparateWindow())
						selectIrcTabPanel(tab.getId());
					else
						tab.getNithIRCFrame().toFront();
						
					return;
				}
			}
		}
			
		//no private tab found so create new one
		IrcPrivateChatPanel chatPanel = new IrcPrivateChatPanel(ChatPanel.PRIVATE_CHAT_TYPE, label);
		// A new private tab is always opened detached in its own frame.
		NithIRCTabPanelItem tab = addTab(activeFrame, chatPanel, label, label, true, true); //true for closeable and true for attached to new frame
			
		if(text != null) {
			if(systemMessage)
				chatPanel.getChatPanel().addSystemMessage(text, false, bg, fg, b, ita, u);
			else
				addPrivateChat2Panel( chatPanel.getChatPanel(), sender, text,bg, fg, b, ita, u,smileyEnabled);
		}
		else if(!tab.isInSeparateWindow())
			selectIrcTabPanel(tab.getId());		
	}
	
	private void addPrivateChat2Panel(ChatPanel chatPanel, String sender,String text, byte bg, byte fg, boolean b, boolean ita, boolean u, boolean smileyEnabled) {
	
		// For the two sender names below, the text carries its own sender before a '|' separator;
		// every other sender is shown unchanged.
		if(! (sender.equals("#K\u00fcf\u00fcr Paneli") || sender.equals("#\u015eikayet Paneli"))) {
			chatPanel.addChat(sender, text, bg, fg, b, ita, u, smileyEnabled);
			return;
		}
		
		int orIndex = text.indexOf('|');
		// A separator at index 0, at the last index, or missing (-1) leaves the text unsplit; e.g.
		// "|hi" and "abc|" are shown as they are, while "abc|hi" shows "hi" from sender "abc".
		if(orIndex <= 0 || orIndex >= text.length()-1) {
			chatPanel.addChat(sender, text, bg, fg, b, ita, u, smileyEnabled);
			return;
		}
		
		String s = text.substring(0, orIndex);
		String t = text.substring(orIndex+1);
		chatPanel.addChat(s, t, bg, fg, b, ita, u, smileyEnabled);
	}
	
	public NithIRCTabPanelItem addTab(IrcPanelBase c, String label, String title) {
		// Defaults to an active, closeable, docked tab.
		return addTab(true, c, label, title, true, false);
	}
	
	public NithIRCTabPanelItem addTab(boolean activeFrame, IrcPanelBase c, String label, String title, boolean closeable) {
		return addTab(activeFrame, c, label, title, closeable, false);
	}
	
	/**
	 * The tab and its bar button share the current uniqueId. Docked buttons start visible and
	 * detached ones hidden. A new docked tab becomes current only when nothing is shown; otherwise
	 * it waits to be selected.
	 */
	public NithIRCTabPanelItem addTab(boolean activeFrame, IrcPanelBase c, String label, String title, boolean closeable, boolean isInNewWindow) {
		
		NithIRCTabPanelItem tab;
		
		synchronized(tabs) {
			//create an IRC tab pane and add it to IRCtabs vector
			tab = new NithIRCTabPanelItem(this, label, title, uniqueId);
			tab.setCloseable(closeable);
			tab.addContainer(c);
			tabs.addElement(tab);
			
			if(!isInNewWindow) {
				//regular tab add
				tab.setInSeparateWindow(false);
				panelBar.addButton(label, uniqueId,true);
				
				//show it on screen
				if(currentPanel == null) {
					currentPanel = tab;
					panelBar.selectButton(tab.getId());
					addCurrentTab();
				}
				
			} else {
				panelBar.addButton(label, uniqueId,false);
				//create an ircFrame and add removed panel to it.
				maximizeIrcTabPanel( tab, activeFrame );
			}
			
			// Incremented after both branches so the tab and its button always carry the same id.
			uniqueId++;
		}
		
		return tab;
	}
	
	public void removeTab(String label) {		
		
		synchronized(tabs) {
			
			NithIRCTabPanelItem tab = null;
			//remove tab from Vector tab and buttopnels
			//if the current tab is been removed deselect it and 
			//select firts tab in the IRCTabs
			for(int i =0; i < tabs.size(); i++) {
				tab = (NithIRCTabPanelItem) tabs.elementAt(i);
				// Only the first tab whose label matches ignoring case is removed; if it was on
				// screen, a replacement is chosen.
				if( tab.getLabel().equalsIgnoreCase(label)) {
					tabs.removeElementAt(i);
					panelBar.removeButton(tab.getId());
							
					if(currentPanel == tab) {
						removeCurrentTab();
						currentPanel = null;
						selectFirstIrcTabPanel();
					}
					
					doLayoutAtChange();
					repaint();
					return;
				}
			}		
		}
	}
	
	public void clearAllTab() {
		synchronized(tabs) {
			for(int i = 0; i < tabs.size(); i++) {
				// An exception from any tab's frame, such as a docked tab that has none, is
				// ignored so the remaining frames are still closed.
				try {
					NithIRCTabPanelItem tab = (NithIRCTabPanelItem) tabs.elementAt(i);
					NithIRCFrame frame = tab.getNithIRCFrame();
					frame.closeFrameDirectly();
				} catch(Exception e) {}
			}
		
			panelBar.removeAllButton();
			tabs.removeAllElements();
			if(currentPanel != null) {
				removeCurrentTab();
				currentPanel = null;
			}
			repaint();
		}
	}
	
	/**
	 * Reaches every tab, docked or detached.
	 */
	public void addPlayer2Tabs(Player p, boolean sortList) {
		synchronized(tabs) {
			NithIRCTabPanelItem tab;
			
			for(int i = 0; i < tabs.size(); i++) {
				tab = (NithIRCTabPanelItem) tabs.elementAt(i);
				tab.getContainer().addPlayer(p, sortList);
			}
		}
	}
	
	public void removePlayerFromTabs(String login) {
		synchronized(tabs) {
			NithIRCTabPanelItem tab;
			for(int i = 0; i < tabs.size(); i++) {
				tab = (NithIRCTabPanelItem) tabs.elementAt(i);
				tab.getContainer().removePlayer(login);
			}
		}
	}
	
	public void sortPlayerListsByDefaultValue() {
		synchronized(tabs) {
			NithIRCTabPanelItem tab;
			for(int i = 0; i < tabs.size(); i++) {
				tab = (NithIRCTabPanelItem) tabs.elementAt(i);
				tab.getContainer().sortListsByDefaultValue();
			}
		}
	}
	
	/**
	 * Reattaches a detached tab: its frame is closed, its button shown, and it replaces whatever
	 * tab was current.
	 */
	public void minimizeIrcTabPanel(NithIRCTabPanelItem tab) {		
		//current in new window mode so close the window and add as a tab
	
		tab.setInSeparateWindow(false);
		
		NithIRCFrame frame = tab.getNithIRCFrame();

		if(frame != null)
			frame.closeFrameDirectly();

		panelBar.changeButtonInfo(tab.getId(), true);
		
		if(currentPanel != null)
			removeCurrentTab();
			
		currentPanel = tab;		
		addCurrentTab();
		panelBar.selectButton(tab.getId());
		
		doLayoutAtChange();
		repaint();
	}
	
	public void maximizeIrcTabPanel(NithIRCTabPanelItem tab, boolean activeFrame) {
		//current in tab mode so remove it from tabs and add into a new window. 
		panelBar.changeButtonInfo(tab.getId(), false);
		
		// The flag is set before selectFirstIrcTabPanel runs so that this tab is skipped when a
		// replacement is picked.
		tab.setInSeparateWindow(true);
		
		if(currentPanel == tab) {
			removeCurrentTab();
			currentPanel = null;
			selectFirstIrcTabPanel();
		}
		
		NithIRCFrame frame =  new NithIRCFrame(tab);
		tab.setNithIRCFrame(frame);
					
		// When the frame should not take focus, it is shown and then the previously active window
		// is raised, or the new frame is sent to the back if there was none; any failure is
		// ignored.
		if(activeFrame)
			frame.show();
		else try {
			//show the new frame without taking focus from the active window
			Window oldActiveWindow = ClientContextManager.getActiveWindow();
			frame.show();
			if(oldActiveWindow != null)
				oldActiveWindow.toFront();
			else
				frame.toBack();
		} catch(Exception e) {}
	}
	
	public void selectFirstIrcTabPanel() {
		//this method called when a ircTabpanel
		//closed. It is search first tab panel that is not in
		//seperate window. 
		
		synchronized(tabs) {
			// Does nothing but re-layout when a tab is already current.
			if(currentPanel == null) {
				//try to select last popped window from history
				int selectedTabIndex = panelBar.getFromHistory();
				if(selectedTabIndex != -1) {
					for(int i = 0; i < tabs.size(); i++) { 
						NithIRCTabPanelItem tab = (NithIRCTabPanelItem) tabs.elementAt(i);
						if(tab.getId() ==  selectedTabIndex && !tab.isInSeparateWindow()) {
							currentPanel = tab;
							addCurrentTab();
							panelBar.selectButton(tab.getId());
							doLayoutAtChange();
							repaint();
							return;
						}
					}
				}
				
				for(int i = 0 ; i < tabs.size(); i++) {
					NithIRCTabPanelItem tab = (NithIRCTabPanelItem) tabs.elementAt(i);
					if(!tab.isInSeparateWindow()) {
						currentPanel =  tab;
						addCurrentTab();
						panelBar.selectButton(tab.getId());
						doLayoutAtChange();
						repaint();
						return;
					}
				}
			}
		}
		
		doLayoutAtChange();
		repaint();	
	}
	
	public void selectIrcTabPanel(int id) {		
		//this tab is called whwn a tab button is clicked
		//first it checks if the tab is in new window mode
		//then if not it removes current tab and adds the found tab
		
		NithIRCTabPanelItem tab;
		for(int i = 0 ; i < tabs.size(); i++) {
			tab = (NithIRCTabPanelItem) tabs.elementAt(i);
			// Clicks on an unknown id, on the tab already shown, or on a detached tab do nothing.
			if(tab.getId() == id && (currentPanel == null || tab.getId() != currentPanel.getId()) && !tab.isInSeparateWindow()) {
				if(currentPanel != null)
					removeCurrentTab();
				currentPanel = tab;	
				panelBar.selectButton(id);
				addCurrentTab();
				
				doLayoutAtChange();
				repaint();
				
				if(currentPanel != null)
					currentPanel.getContainer().onFocusGained();
				
				return;
			}
		}
	}
	
	/**
	 * Callers must set currentPanel before calling this.
	 */
	private void addCurrentTab() {
		add(currentPanel);
		currentPanel.onTabVisible(true);
	}
	
	private void removeCurrentTab() {  
		remove(currentPanel);
		currentPanel.onTabVisible(false);
	}
	
	public NithIRCTabPanelItem getIrcTabPanelAt(int index) {
		// An out-of-range index yields null instead of an exception.
		try{
			return (NithIRCTabPanelItem) tabs.elementAt(index);
		}catch(Exception ex){}

		return null;
	}
	
	public NithIRCTabPanelItem getSelectedIrcTabPanel() {
		return currentPanel;
	}

	public void doLayoutInternal() {
		
		Dimension d = getSize();
				
		if(currentPanel != null) {
			// The panel is 24 pixels shorter than the container while the 25-pixel bar starts 25
			// from the bottom, so they overlap by one row; e.g. height 300 gives a panel covering
			// y 0 to 275 and a bar starting at y 275.
			currentPanel.setBounds(0, 0, d.width, d.height - 24);
			currentPanel.invalidate();
			currentPanel.validate();
		}
		
		panelBar.setBounds( 0, d.height-25, d.width, 25);
		
	}
	
	/**
	 * Resizes only the current panel; the bar keeps its bounds.
	 */
	public void doLayoutAtChange() {
		Dimension d = getSize();
			
		if(currentPanel != null) {
			currentPanel.setBounds(0, 0, d.width, d.height - 24);
			currentPanel.validate();
		}
	}
}
