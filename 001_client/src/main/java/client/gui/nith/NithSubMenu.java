/*
 * Drop-down list of menu items shown as a popup panel over its anchor's window. Items are kept in
 * order in a Vector, added as absolutely positioned children stacked top to bottom at a shared
 * width, and cached as an array for the key and mouse handlers. The arrow keys move the armed item
 * and skip separators, and Enter fires the armed item's own action. A mouse press and release over
 * the same row fire an ActionEvent through this menu's listeners. Placement, showing and closing
 * on focus loss or Escape come from NithSubPopup; this class adds the items, the border and the
 * listener dispatch.
 */
package client.gui.nith;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Menu
 */
public class NithSubMenu extends NithSubPopup {

	protected static final Dimension MINSMALLICONSIZE = new Dimension(16, 16);

	/**
	 * Items in display order; the same objects are also children of the panel, and every layout
	 * pass walks this Vector rather than the component list.
	 */
	Vector items = new Vector();

	NithMenuItem selected;

	/**
	 * Array snapshot returned by getItems; flush sets it to null so the next getItems call copies
	 * the Vector again.
	 */
	transient NithMenuItem[] itemCache;

	/**
	 * Row height assumed by getItemAtPoint for hit testing; the layout code uses each item's
	 * preferred height instead.
	 */
	transient int itemHeight = 16;
	
	/**
	 * Next free y position; starts at 1 to leave room for the top border line and grows by each
	 * item's preferred height.
	 */
	int totalHeight = 1;
	
	/**
	 * Item under the pointer at the last mouse press, compared against the item under the pointer
	 * on release.
	 */
	transient NithMenuItem current;

	Vector actionListeners = new Vector();

	/**
	 * Shared width of every row, never below 78 and raised to the widest item added.
	 */
	int maxMunuItemWidth = 78;
	
	/**
	 * Once set by inBottomMenu, each item added afterwards is switched with item.inBottomMenu() as
	 * it is added.
	 */
	boolean isInBottomMenu = false;
	
	Color borderColor;
	
	public NithSubMenu() {
		// Enabling these masks makes AWT route mouse, key and focus events to the process methods
		// below even when no listeners are registered.
		enableEvents(
			AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK
				| AWTEvent.KEY_EVENT_MASK
				| AWTEvent.FOCUS_EVENT_MASK);
		borderColor = NithTheme.getTheme().getMenuBorderColor();
	}

	void flush() {
		itemCache = null;
	}

	/**
	 * A wider item forces every row to be laid out again at the new width, with y recomputed from
	 * 1 down. A narrower item is just placed at the current bottom. For example, if rows are 78
	 * wide and a 100-wide item arrives, all rows become 100 wide.
	 */
	public void add(NithMenuItem item) {
		if(isInBottomMenu) item.inBottomMenu();
		
		items.addElement(item);
		super.add(item);
		if (item.width > maxMunuItemWidth){
			maxMunuItemWidth = item.width;
			int yPos = 1;	
			for(int i = 0; i<items.size(); i++)
			{
				NithMenuItem menuItem = ((NithMenuItem)items.elementAt(i));
				menuItem.setBounds(1, yPos, maxMunuItemWidth, menuItem.getPreferredSize().height);
				yPos += menuItem.height;
			}
		}
		else item.setBounds(1, totalHeight, maxMunuItemWidth, item.getPreferredSize().height);
		
		totalHeight += item.getPreferredSize().height;
		flush();
	}
	/**
	 * Inserting in the middle shifts the rows below it, so the whole layout is rebuilt by
	 * arrangeWidth instead of placing one row.
	 */
	public void add(NithMenuItem newItem, int index) {
		if(isInBottomMenu) newItem.inBottomMenu();
		
		items.insertElementAt(newItem, index);		
		arrangeWidth();
	}

	public void add(NithMenuItem[] items) {

		for (int i = 0; i < items.length; i++) {
			add(items[i]);
		}

		flush();
	}

	/**
	 * arrangeWidth detaches every child and re-adds only those still in items, so the removed item
	 * also leaves the panel.
	 */
	public void remove(NithMenuItem it) {
		items.removeElement(it);
		arrangeWidth();
	}
	
	public void removeAllItems() {
		super.removeAll();
		items.removeAllElements();
		arrangeWidth();
	}
	
	/**
	 * Rebuilds the layout from scratch with the same rules as add(item): the width resets to the
	 * 78 minimum, each item is re-added as a child, the rows are stacked again and the array cache
	 * is dropped.
	 */
	public void arrangeWidth()
	{
		totalHeight = 1;
		maxMunuItemWidth = 78;
		super.removeAll();
		for(int k = 0; k<items.size(); k++)
		{
			NithMenuItem item = (NithMenuItem)items.elementAt(k);
			super.add(item);
			if (item.width > maxMunuItemWidth){
				maxMunuItemWidth = item.width;
				int yPos = 1;	
				for(int i = 0; i<items.size(); i++)
				{
					NithMenuItem menuItem = ((NithMenuItem)items.elementAt(i));
					menuItem.setBounds(1, yPos, maxMunuItemWidth, menuItem.getPreferredSize().height);
					yPos += menuItem.height;
				}
			}
			else item.setBounds(1, totalHeight, maxMunuItemWidth, item.getPreferredSize().height);
			
			totalHeight += item.getPreferredSize().height;
		}
		flush();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Returns the live Vector; edits made through it bypass the layout and are not seen by
	 * getItems until flush runs.
	 */
	public Vector getItemsVector() {
		return items;
	}

	public NithMenuItem[] getItems() {
		NithMenuItem[] i = null;

		if (itemCache != null) {
			return itemCache;
		}

		// The copy runs under the Vector's lock, so a concurrent change cannot alter the size
		// between creating the array and copyInto.
		synchronized (items) {
			i = new NithMenuItem[items.size()];
			items.copyInto(i);
		}

		itemCache = i;
		return i;
	}
	
	public NithMenuItem getSelected() {
		return selected;
	}
	
	/**
	 * Only a reference that is a NithMenu counts; references of any other type are ignored.
	 */
	public boolean hasSubMenus() {
		NithMenuItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			Object ref = items[i].getReference();
			if (ref != null) {
				if (ref instanceof NithMenu)
					return true;
			}
		}
		return false;
	}

	/**
	 * Adds one pixel on each side for the border. For example, two 16-pixel rows at width 78 give
	 * totalHeight 33 and a size of 80 by 34.
	 */
	public Dimension getPreferredSize() {
		
		if(items.size() < 1) return new Dimension(0,0);
		return new Dimension(maxMunuItemWidth + 2, totalHeight + 1);
	}

	/**
	 * Skips the default background clear and paints straight over the current contents.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		g.setColor(borderColor);
		g.drawRect(0, 0, getPreferredSize().width - 1, 
							getPreferredSize().height - 1);
		super.paint(g);
		super.paint(g);
	}	

	public synchronized void addActionListener(ActionListener listener) {
		if (listener != null) {
			actionListeners.addElement(listener);
		}
	}

	public synchronized void removeActionListener(ActionListener listener) {
		if (listener != null) {
			actionListeners.removeElement(listener);
		}
	}

	/**
	 * ActionEvents sent to this component never reach the superclass; they go only to the
	 * registered listeners.
	 */
	protected void processEvent(AWTEvent event) {
		if (event instanceof ActionEvent) {
			processActionEvent((ActionEvent) event);
			return;
		}

		super.processEvent(event);
	}

	/**
	 * Listeners are copied under the same lock that add/removeActionListener use and are called
	 * outside it, so a listener that adds or removes listeners does not change the current
	 * dispatch.
	 */
	protected void processActionEvent(ActionEvent event) {
		ActionListener[] al = null;

		synchronized (this) {
			al = new ActionListener[actionListeners.size()];
			actionListeners.copyInto(al);
		}
		for (int i = 0; i < al.length; i++) {
			al[i].actionPerformed(event);
		}
	}

	public boolean isFocusTraversable() {
		return isEnabled();
	}

	/**
	 * The switch has no effect. While the anchor is a menu item still under the pointer, focus
	 * events are dropped, so NithSubPopup does not hide the menu on FOCUS_LOST.
	 */
	protected void processFocusEvent(FocusEvent event) {
		switch (event.getID()) {
			case FocusEvent.FOCUS_LOST :
				if (!isEnabled())
					break;
				break;
			case FocusEvent.FOCUS_GAINED :			
			default :
				break;
		}
		
		if(component != null)
		{
			if(component instanceof NithMenuItem && ((NithMenuItem)component).mouseOver)
			{
				return;
			}
		}
		super.processFocusEvent(event);
	}
	
	protected void processKeyEvent(KeyEvent event) {

		if (isVisible()) {

			switch (event.getID()) {

				case KeyEvent.KEY_PRESSED :
					switch (event.getKeyCode()) {

						case KeyEvent.VK_UP :

							{
								NithMenuItem[] items = getItems();
								int totalItemAmount = items.length;
								if(totalItemAmount > 0)
								{
									boolean selectedItemfound = false;
									// Searches from the end for the armed item, then steps
									// backwards with wrap-around past separators. With 3 items and
									// item 0 armed, j = -1 % 3 = -1, which wraps to 2. If every
									// other item is a separator, j comes back to i and nothing
									// changes.
									for(int i = totalItemAmount - 1; i >= 0 && !selectedItemfound; i--)
									{
										if(items[i].isArmed())
										{
											selectedItemfound = true;
											boolean nextSelectableItemFound = false;
											int j = (i - 1) % totalItemAmount;
											if(j < 0) j = totalItemAmount - 1;
											while(j != i && !nextSelectableItemFound)
											{
												if(items[j] instanceof NithMenuSeparator)
												{
													j = (j - 1) % totalItemAmount;
													if(j < 0) j = totalItemAmount - 1;
												}
												else
												{
													nextSelectableItemFound = true;
													selectMenuItem(j);
												}
											}
										}
									}
									// With nothing armed, Up arms the last item that is not a
									// separator.
									if(!selectedItemfound)
									{
										boolean selectableItemFound = false;
										for(int i = totalItemAmount - 1; i >= 0 && !selectableItemFound; i--)
										{
											if(!(items[i] instanceof NithMenuSeparator))
											{
												selectableItemFound = true;
												selectMenuItem(i);
											}
										}					
									}
								}
							}
							break;

						case KeyEvent.VK_DOWN :

							{
								NithMenuItem[] items = getItems();
								int totalItemAmount = items.length;
								if(totalItemAmount > 0)
								{
									boolean selectedItemfound = false;
									// Mirrors the Up case but steps forward: with 3 items and item
									// 2 armed, j = 3 % 3 = 0.
									for(int i = 0; i < totalItemAmount && !selectedItemfound; i++)
									{
										if(items[i].isArmed())
										{
											selectedItemfound = true;
											boolean nextSelectableItemFound = false;
											int j = (i + 1) % totalItemAmount;
											while(j != i && !nextSelectableItemFound)
											{
												if(items[j] instanceof NithMenuSeparator)
												{
													j = (j + 1) % totalItemAmount;													
												}
												else
												{
													nextSelectableItemFound = true;
													selectMenuItem(j);
												}
											}
										}
									}
									// With nothing armed, Down arms the first item that is not a
									// separator.
									if(!selectedItemfound)
									{
										boolean selectableItemFound = false;
										for(int i = 0; i < totalItemAmount && !selectableItemFound; i++)
										{
											if(!(items[i] instanceof NithMenuSeparator))
											{
												selectableItemFound = true;
												selectMenuItem(i);
											}
										}					
									}
								}
							}
							break;

						case KeyEvent.VK_LEFT :
							// Hides this menu and tells the parent menu that its submenu is shut.
							// It also clears isMenuClosed, so the FOCUS_LOST handling in
							// NithSubPopup leaves the parent open while focus moves back to it.
							if(component != null && component.getParent() instanceof NithMenu)
							{
								setVisible(false);
								((NithMenu)component.getParent()).subMenuOpenned(false);
								menuShouldClosed(false);
								component.getParent().requestFocus();
							}
							break;

						case KeyEvent.VK_RIGHT :
							if(component != null && component.getParent() instanceof NithMenu)
							{
								((NithMenu)component.getParent()).changeSelectButton(true);
							}
							break;
							
						case KeyEvent.VK_ENTER :
							{
								NithMenuItem[] items = getItems();
								int totalItemAmount = items.length;

								// Fire the armed item's action and close the menus.
								if(totalItemAmount > 0){

									boolean selectedItemfound = false;
								
									for(int i = 0; i < totalItemAmount && !selectedItemfound; i++)
									{
										if(items[i] != null && items[i].isArmed())
										{
											selectedItemfound = true;
											// A disabled armed item ends the search but fires
											// nothing and leaves the menu open.
											if(items[i].isEnabled())
											{
												// The event goes to the item's own handler with the
												// item as source, unlike the mouse path, which fires
												// through this menu's listeners.
												items[i].processActionEvent(
													new ActionEvent(
														items[i],
														ActionEvent.ACTION_PERFORMED,
														items[i].getLabel()));
												setVisible(false);
												closeParentMenu();
											}
										}
									}
								}
							}
							break;

						default :
							break;
					}
					break;

				default :
					break;
			}
		}

		// Always passed on, so the Escape handling in NithSubPopup, which acts on key release,
		// still runs.
		super.processKeyEvent(event);
		
	}

	protected void processMouseEvent(MouseEvent event) {

		switch (event.getID()) {

			case MouseEvent.MOUSE_ENTERED :
				if (!isEnabled()) {
					break;
				}

				// selected is set only when the pointer enters; pointer motion inside the menu
				// does not update it here.
				selected = getItemAtPoint(event.getPoint());
				break;

			case MouseEvent.MOUSE_EXITED :
				if (!isEnabled()) {
					break;
				}

				selected = null;
				break;

			case MouseEvent.MOUSE_PRESSED :
				if (!isEnabled()) {
					break;
				}

				current = getItemAtPoint(event.getPoint());
				
				
				break;

			case MouseEvent.MOUSE_RELEASED :
				if (!isEnabled()) {
					break;
				}

				NithMenuItem item = getItemAtPoint(event.getPoint());

				// Fire only when released over the item that was pressed.
				if (item != null && item == current) {
					// The source is this menu rather than the item, and the item's label is the
					// command string, so listeners tell choices apart by label.
					processActionEvent(
						new ActionEvent(
							this,
							ActionEvent.ACTION_PERFORMED,
							item.getLabel()));
				}
				
				
				break;
			default :
				break;
		}

		super.processMouseEvent(event);		
	}

	/**
	 * Hit test by fixed geometry rather than the items' bounds: rows start at y 2, separators take
	 * 4 pixels and other items take itemHeight. With A, a separator and B, A covers 2–17, the
	 * separator 18–21 and B 22–37, so y 20 returns null.
	 */
	private NithMenuItem getItemAtPoint(Point point) {
		NithMenuItem[] items = getItems();
		int y = 2;
		for (int i = 0; i < items.length; i++) {
			if(items[i] instanceof NithMenuSeparator) y += 4;
			else {
				if (point.y >= y && point.y < y + itemHeight) {
					return items[i];
				}
				y += itemHeight;
			}
		}
		return null;
	}
	
	/**
	 * Acts only on a real change of state. Showing from a menu-item anchor first fires an
	 * ActionEvent carrying that item's label to this menu's listeners, before the panel appears.
	 * Items are disarmed in both directions without being repainted.
	 */
	public void setVisible(boolean flag){
		
		boolean visible = isVisible();
		
		if (visible != flag) {
			
			if (flag && component != null) {
				// Fire the event to menu object.
				if (component instanceof NithMenuItem) {
					processActionEvent(
						new ActionEvent(
							this,
							ActionEvent.ACTION_PERFORMED,
							((NithMenuItem) component).getLabel()));
				}
				
			}
			
			NithMenuItem[] items = getItems();
			for (int i = 0; i < items.length; i++) {
				items[i].armed = false;
			}					
			

			super.setVisible(flag);
		}			
	}
	
	/**
	 * Disarming an item also hides the NithSubMenu it references, so moving the selection closes
	 * any nested menu that is open.
	 */
	public void clearSelectedItem() {
		NithMenuItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].armed) {
				items[i].armed = false;
				Object ref = items[i].getReference();
				if (ref != null) {
					if (ref instanceof NithSubMenu)
						((NithSubMenu)ref).setVisible(false);
				}
				items[i].repaint();
			}
		}		
	}
	
	/**
	 * index refers to the items Vector, which getItems copies in the same order, so the key
	 * handlers can pass array positions; an out-of-range index throws from elementAt.
	 */
	public void selectMenuItem(int index) {
		clearSelectedItem();
		
		if(items.elementAt(index) != null)
		{
			((NithMenuItem)items.elementAt(index)).setArmed(true);

			((NithMenuItem)items.elementAt(index)).repaint();		
		}
	}
	
	/**
	 * Arms the item at the highest index, the same end Up picks when nothing is armed, but
	 * separators are not skipped here.
	 */
	public void selectFirstItem()
	{
		if(items.size()>0)
			selectMenuItem(items.size() - 1);
	}
	
	/**
	 * Affects only the border color and items added after the call; items already present keep
	 * their look.
	 */
	public void inBottomMenu()
	{
		isInBottomMenu = true;
		borderColor = NithTheme.getTheme().getBottomMenuBorderColor();
	}
	
}
