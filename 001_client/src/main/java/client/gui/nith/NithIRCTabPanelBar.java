/*
 * Shows one tab button per tab item id, in a checkbox group so that one at a time looks selected.
 * Buttons flagged as in the bar are packed left to right into pages of visibleWidth; only the page
 * at pageIndex is shown, and up/down arrows in a 12-pixel column at the right step through the
 * pages. Buttons of detached tabs stay in the list but are hidden. Selecting a button records its
 * id in a history that the owning panel reads to choose a replacement tab, and a click calls back
 * into the panel's selectIrcTabPanel.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

class NithIRCTabPanelBar extends NithContainer {
	
	private Color borderColor;
	private Color bgColor; 

	private NithIRCTitleButton
		upArrow = new NithIRCTitleButton(NithIRCTitleButton.ARROW_UP_TYPE),
		downArrow = new NithIRCTitleButton(NithIRCTitleButton.ARROW_DOWN_TYPE);
	
	private Vector buttons = new Vector();
	/**
	 * visibleWidth holds 150 until the first layout sets it to the width minus the 13-pixel arrow
	 * column.
	 */
	int pageIndex = 0, visibleWidth = 150;
	NithCheckboxGroup group;
	ItemHandler itemListener;
	NithIRCTabPanel ircTabPanel;
	
	NithIRCTabPanelBar(NithIRCTabPanel ircTabPanel) {
		super(false);
		this.ircTabPanel = ircTabPanel;
		
		NithTheme theme = NithTheme.getTheme();
		bgColor = theme.getIrcTabPanelButtonBgColor();
		borderColor = theme.getBorderColor();
		
		group = new NithCheckboxGroup();
		
		add(upArrow);
		add(downArrow);
		
		upArrow.addActionListener(aSymAction);		
		downArrow.addActionListener(aSymAction);
		
		itemListener = new ItemHandler();
	}

	public void paint(Graphics g) {
		Dimension d = getSize(); 
		
		g.setColor(bgColor);
		g.fillRect(1, 1, d.width -2 , d.height-1);
		
		g.setColor(borderColor);
			
		g.drawRect(0,0,d.width-1,d.height-1);
					
		// These lines separate the arrow column and split it into the up and down cells placed at
		// the arrow bounds.
		g.drawLine(d.width - 13,0,d.width - 13,d.height-1);
		g.drawLine(d.width - 13,12,d.width - 1,12);

		super.paint(g);
	}
	
	public void addButton(String label, int id, boolean visible) {		
		NithIRCButton buton = new NithIRCButton( label, group, id);
		buton.addItemListener(itemListener);
		buttons.addElement(buton);
		add(buton);
		buton.setVisible(visible);
		updateButtons();
	}

	public void removeButton(int id) {	
		
		NithIRCButton b;
		for(int i = 0; i < buttons.size(); i++) {
			b = (NithIRCButton) buttons.elementAt(i);
			if(b.getTabPanelItemID() == id) {
				remove(b);
				b.removeItemListener(itemListener);
				buttons.removeElementAt(i);				
				break;
			}
		}
		
		updateButtons();
	}
	
	public void removeAllButton() {
		NithIRCButton b;
		for(int i = 0; i < buttons.size(); i++) {
			b = (NithIRCButton) buttons.elementAt(i);
			remove(b);
			b.removeItemListener(itemListener);
		}
		buttons.removeAllElements();
		pageIndex = 0;
		upArrow.setEnabled(false);
		downArrow.setEnabled(false);
	}

	/**
	 * The buttons are laid out again only when the flag actually changes.
	 */
	public void changeButtonInfo(int id, boolean inIRC) {
		
		NithIRCButton b;
		for(int i = 0; i < buttons.size(); i++) {
			b =  (NithIRCButton) buttons.elementAt(i);
			if(b.getTabPanelItemID() == id) {
				if(b.isInIRCTabPanelBar() != inIRC) {
					b.setInIRCTabPanelBar( inIRC );
					updateButtons();
					return;
				}
			}
		}
	}

	/**
	 * Repeats the paging of updateButtons to find the page holding the id; e.g. with visibleWidth
	 * 150 and three 60-pixel buttons, x runs 1, 61, 121, and 121 + 60 > 150 puts the third button
	 * on page 1, so selecting it moves pageIndex to 1. All other buttons are unselected.
	 */
	public void selectButton(int id) {
		NithIRCButton b;
		int	
			currentX = 1,
			currentPage = 0,
			bw;
		boolean changeCurrentPage = false;
				
		for(int i = 0; i < buttons.size(); i++) {
			b = (NithIRCButton) buttons.elementAt(i);
			
			if(b.isInIRCTabPanelBar()) {				
				bw = b.getPreferredSize().width;
			
				if(bw+currentX > visibleWidth) {
					currentX = 1;
					currentPage++;
				}			
				
				if(bw + currentX <= visibleWidth) {
					currentX += bw;
				}
			}
	
			if(b.getTabPanelItemID() == id) {
				if( b.isInIRCTabPanelBar()) {
					add2History(id);
					
					b.setValue(true);
					
					if(currentPage != pageIndex) {
						pageIndex = currentPage;
						changeCurrentPage = true;
					}
				}
			} else {
				if(b.getValue()) {
					b.setValue(false);
				}
			}
		}
		
		if(changeCurrentPage)
			updateButtons();
	}
	
	/**
	 * Hides every button outside the current page and every detached one, and lays out the visible
	 * page from x = 1.
	 */
	public void updateButtons() {
		NithIRCButton b;
		int	
			currentX = 1,
			currentPage = 0,
			bw;
		
		for(int i = 0; i < buttons.size(); i++) {
			b = (NithIRCButton) buttons.elementAt(i);
			
			if(b.isInIRCTabPanelBar()) {
				bw = b.getPreferredSize().width;
				
				if(bw+currentX > visibleWidth) {
					currentX = 1;
					currentPage++;
				}
			
				if(currentPage == pageIndex) {
					b.setVisible(true);
					b.setBounds(currentX, 0, bw, 24);
				} else
					b.setVisible(false);
				
				if(bw + currentX <= visibleWidth) {
					currentX += bw;
				}
			}
			else if(b.isVisible())
				b.setVisible(false);
		}
		
		// After removals, pageIndex is clamped to the last page so an empty page is never shown;
		// this also bounds the unchecked increment from the down arrow.
		if(pageIndex > currentPage)
			pageIndex = currentPage;
		
		if(pageIndex > 0)
			upArrow.setEnabled(true);
		else
			upArrow.setEnabled(false);
		
		if(pageIndex < currentPage)
			downArrow.setEnabled(true);
		else
			downArrow.setEnabled(false);
	}
	
	private Vector history = new Vector();
	
	/**
	 * Moves the id to the end, so each id appears at most once and the last entry is the latest
	 * selection.
	 */
	public void add2History(int buttonID) {
		Integer IdInteger = new Integer(buttonID), currentInteger;
		
		for(int i = 0; i < history.size(); i++) {
			currentInteger = (Integer) history.elementAt(i);
			if(currentInteger.intValue() ==  buttonID) {
				history.removeElementAt(i);
			}
		}
		
		history.addElement(IdInteger);
	}
	
	public int getFromHistory() {
		int size = history.size();
		
		// With one or no entries the history is left as is and -1 is returned; ids are not checked
		// here, so the caller must confirm that the tab still exists.
		if(size > 1) {
			history.removeElementAt(size-1);  //remove last one
			Integer currentInteger = (Integer) history.elementAt(size-2); //send back the next one
			return currentInteger.intValue();
		}
		
		return -1;
	}
		
	public void doLayoutInternal() {
		Dimension d = getSize();
		
		upArrow.setBounds( d.width - 12, 1, 11, 11);
		downArrow.setBounds( d.width - 12, 13, 11, 11);
		
		// The buttons get the full width except the arrow column.
		visibleWidth = d.width - 13;
		
		updateButtons();
	}

	public void myActionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if(object == upArrow)
			upArrow_ActionPerformed();
		else if(object == downArrow)
			downArrow_ActionPerformed();
	}
	
	public void upArrow_ActionPerformed() {
		if(pageIndex != 0)
			pageIndex--;
		updateButtons();
	}
	
	public void downArrow_ActionPerformed() {
		pageIndex++;
		updateButtons();
	}
	
	class ItemHandler implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			Object object = event.getSource();
			if(object instanceof NithIRCButton)
				NithIRCButton_ItemStateChanged();
		}
	}
		
	public void NithIRCButton_ItemStateChanged() {
		NithIRCButton button = (NithIRCButton) group.getSelectedCheckbox();
		// Hidden buttons, which belong to detached tabs or other pages, do not trigger selection.
		if(button.isVisible()) {
			int id = button.getTabPanelItemID();
			ircTabPanel.selectIrcTabPanel(id);
		}
	}
}
