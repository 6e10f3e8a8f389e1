/*
 * Provides a lightweight popup menu that stacks its items vertically inside a one-pixel border and
 * handles keyboard navigation over them. Items are kept in an ordered vector. Every add, insert or
 * removal updates the item bounds, the shared width and the running height, and clears an array
 * cache that getItems rebuilds on demand. The armed item is the keyboard selection: the arrow keys
 * move it, and Enter fires it or opens its submenu. When the menu was opened from a
 * NithMenuButton, left and right move to a neighbouring menu bar button. Showing the menu notifies
 * action listeners and disarms every item, and hiding it deselects the owning button.
 */
package client.gui.nith;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class NithMenu extends NithPopup {

	/**
	 * Ordered list of menu items. Its order fixes both the top-to-bottom layout and the index used
	 * by selectMenuItem.
	 */
	Vector items = new Vector();
	NithMenuItem selected;
	/**
	 * Array copy of items built lazily by getItems. flush discards it whenever the list changes,
	 * so the next call copies the list again.
	 */
	transient NithMenuItem[] itemCache;
	transient int itemHeight = 16;
	/**
	 * Running height of the stacked items. It starts at 1 to leave room for the top border line.
	 */
	int totalHeight = 1;
	transient NithMenuItem current;
	Vector actionListeners = new Vector();
	/**
	 * Common width given to every item: the widest item seen so far, but never less than 78
	 * pixels.
	 */
	int maxMunuItemWidth= 78;
	String label;
	boolean isInBottomMenu = false;

	Color bc;

	public NithMenu(String l) {
		label = l;

		enableEvents(60L);
		
		bc = NithTheme.getTheme().getMenuBorderColor();
	}
	
	void flush() {
		itemCache=null;
	}
	
	public void add(NithMenuItem item) {

		// Only items added after inBottomMenu are switched to the bottom-menu style here; items
		// added earlier are not updated.
		if (isInBottomMenu)
			item.inBottomMenu();

		items.addElement(item);
		super.add(item);

		// A wider item forces the whole column to the new width, so all items are placed again
		// from y = 1 using their heights. Otherwise only the new item is placed below the current
		// stack. Example: with items 16 pixels high, a third item lands at y = 1 + 16 + 16 = 33.
		if (item.width > maxMunuItemWidth) {
			maxMunuItemWidth = item.width;
			int boy = 1;
			for (int i = 0; i < items.size(); i++) {
				NithMenuItem mmi = (NithMenuItem) items.elementAt(i);
				mmi.setBounds(1, boy, maxMunuItemWidth, mmi
						.getPreferredSize().height);
				boy += mmi.height;
			}
		} else {
			item.setBounds(1, totalHeight, maxMunuItemWidth, item
					.getPreferredSize().height);
		}
		totalHeight += item.getPreferredSize().height;
		
		flush();
	}

	public void add(NithMenuItem newItem, int index) {
		if (isInBottomMenu)
			newItem.inBottomMenu();
		// An insert shifts every later item, so the whole layout is rebuilt rather than placing
		// the new item alone.
		items.insertElementAt(newItem, index);
		arrangeWidth();		
	}

	public void add(NithMenuItem[] items) {
		for (int i = 0; i < items.length; i++) {
			add(items[i]);
		}
		flush();
	}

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
	 * Rebuilds the layout from scratch. It resets height and width to their start values, detaches
	 * all child components, then re-adds each item in list order. As add does, it widens the
	 * column and places the items again whenever a wider one appears.
	 */
	public void arrangeWidth() {
		totalHeight = 1;
		maxMunuItemWidth = 78;
		super.removeAll();
		for (int k = 0; k < items.size(); k++) {

			NithMenuItem item = (NithMenuItem) items.elementAt(k);
			super.add(item);

			if (item.width > maxMunuItemWidth) {
				maxMunuItemWidth = item.width;
				int boy = 1;
				for (int i = 0; i < items.size(); i++) {
					NithMenuItem mmi = (NithMenuItem) items
							.elementAt(i);
					mmi.setBounds(1, boy, maxMunuItemWidth, mmi
							.getPreferredSize().height);
					boy += mmi.height;
				}
			} else {
				item.setBounds(1, totalHeight, maxMunuItemWidth, item
						.getPreferredSize().height);
			}
			totalHeight += item.getPreferredSize().height;
		}
		
		flush();
	}

	public Vector getItemsVector() {
		return items;
	}

	/**
	 * Returns the cached array when there is one. Otherwise it copies the vector while holding the
	 * vector's lock, so its size cannot change between allocating the array and copying into it.
	 */
	public NithMenuItem[] getItems() {
		if (itemCache!=null) {	
			return itemCache;
		}
		
		NithMenuItem[] i = null;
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

	public boolean hasSubMenus() {
		NithMenuItem[] items = getItems();
		for (int i=0;i<items.length;i++) {
			Object ref = items[i].getReference();
			if (ref!=null) {
				if (ref instanceof NithMenu)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty menu takes no space. Otherwise the width adds one pixel for each side border and
	 * the height adds one for the bottom border. Example: three 16-pixel items at width 78 give
	 * totalHeight 49 and a size of 80 by 50.
	 */
	public Dimension getPreferredSize() {
		if (items.size() < 1) {
			return new Dimension(0, 0);
		} else {
			return new Dimension(maxMunuItemWidth + 2, totalHeight + 1);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {

		g.setColor(bc);
		// The border is drawn at the preferred size, so it encloses the area the items were laid
		// out in.
		g.drawRect(0, 0, getPreferredSize().width - 1, getPreferredSize().height - 1);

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
	 * Action events go only to this menu's own listeners and are not passed on to the superclass.
	 */
	protected void processEvent(AWTEvent event) {
		if (event instanceof ActionEvent) {
			processActionEvent((ActionEvent) event);
			return;
		}

		super.processEvent(event);
	}

	protected void processActionEvent(ActionEvent event) {
		ActionListener al[] = null;
		// Copies the listener list under the same lock that add and remove use. A listener that
		// adds or removes listeners during dispatch therefore does not change this loop.
		synchronized (this) {
			al = new ActionListener[actionListeners.size()];
			actionListeners.copyInto(al);
		}

		for (int i = 0; i < al.length; i++)
			al[i].actionPerformed(event);

	}

	public boolean isFocusTraversable() {
		return isEnabled();
	}
	
	protected void processFocusEvent(FocusEvent event) {
		switch (event.getID()) {
		case FocusEvent.FOCUS_GAINED:
			
			break;
		case FocusEvent.FOCUS_LOST:
			if (!isEnabled())
				break;
			isfocussed = false;

			if (isSubMenuOpenned) {
			}
			
			break;
		default:
		}

		super.processFocusEvent(event);
	}

	protected void processKeyEvent(KeyEvent event) {

		// Keys are acted on only while the menu is shown. Every key event is still passed to the
		// superclass afterwards.
		if (isVisible()) {
			switch (event.getID()) {
			case KeyEvent.KEY_PRESSED:
				switch (event.getKeyCode()) {
				// Enter acts only on the first armed item. A disabled item does nothing. An item
				// that refers to a NithSubMenu opens that submenu and arms its first item. Any
				// other item fires its own action event with its label and then hides this menu.
				case KeyEvent.VK_ENTER:
				{

					NithMenuItem[] items = getItems();
					int totalItemAmount = items.length;
					if (totalItemAmount > 0) {
						boolean selectedItemfound = false;
						for (int i = 0; i < totalItemAmount && !selectedItemfound; i++) {
							if (items[i] != null && items[i].isArmed()) {
								
								selectedItemfound = true;
								if (items[i].isEnabled()) {
									// The submenu is placed 3 pixels left of the item's right
									// edge, with its bottom one pixel below the item's bottom.
									// Example: an item height of 16 and a submenu height of 50
									// give y = -50 + 16 + 1 = -33.
									if (items[i].getReference() != null && items[i].getReference() instanceof NithSubMenu) {
										if (items[i].isEnabled()) {
											((NithSubMenu) items[i].getReference()).show(items[i], items[i].width - 3, -((NithSubMenu) items[i].getReference()).getPreferredSize().height + items[i].height + 1);
											((NithSubMenu) items[i].getReference()).selectFirstItem();
										}
									} else {
										items[i].processActionEvent(new ActionEvent(items[i],ActionEvent.ACTION_PERFORMED, items[i].getLabel()));
										setVisible(false);
									}
								}
							} 
						}

					}

				}

					break;
				// Up moves the armed mark to the nearest non-separator above, wrapping from the
				// top to the bottom. If nothing is armed, it arms the lowest non-separator.
				case KeyEvent.VK_UP:
				{

					NithMenuItem[] items = getItems();

					int totalItemAmount = items.length;
					if (totalItemAmount >0) {
						int i = totalItemAmount - 1;
						boolean selectedItemfound = false;
						for (;i>=0 && !selectedItemfound;i--) {
							if (items[i].isArmed()) {

								selectedItemfound = true;
								// Java's remainder keeps the sign, so index 0 gives -1, which the
								// check below turns into the last index. Example: with 4 items and
								// item 0 armed, j becomes 3.
								int j = (i - 1) % totalItemAmount;
								if (j<0) {
									j = totalItemAmount - 1;
								}
				
								// walk upwards, wrapping around, skipping separators
								boolean nextSelectableItemFound = false;
								// The walk stops when it comes back to the armed item, so a menu
								// whose other items are all separators keeps its current
								// selection.
								while (j!=i&&!nextSelectableItemFound) {		
									if (items[j] instanceof NithMenuSeparator) {
										j = (j - 1) % totalItemAmount;										
										if (j<0) {
											j = totalItemAmount - 1;
										}	
									} else {
										nextSelectableItemFound = true;
										selectMenuItem(j);
									}
								}
								
							} 
						}				
						
						if (!selectedItemfound) {
							boolean selectableItemFound = false;
							for (i=totalItemAmount-1;i>=0&&!selectableItemFound;i--) {
								if (!(items[i] instanceof NithMenuSeparator)) {
									selectableItemFound = true;
									selectMenuItem(i);
								}
							}
						}
					}
				}
					
	
					break;
				// Down mirrors Up: it arms the next non-separator below, wrapping to the top. If
				// nothing is armed, it arms the first non-separator.
				case KeyEvent.VK_DOWN:
				{
					NithMenuItem[] items = getItems();

					int totalItemAmount = items.length;
					if (totalItemAmount >0) {
						int i = 0;
						boolean selectedItemfound = false;
						for (;i<totalItemAmount&&!selectedItemfound;i++) {
							if (items[i].isArmed()) {

								selectedItemfound = true;
								// Example: with 4 items and the last one armed, (3 + 1) % 4 = 0
								// wraps to the first item.
								int j = (i + 1) % totalItemAmount;
				
								// walk downwards, wrapping around, skipping separators
								boolean nextSelectableItemFound = false;
								while (j!=i&&!nextSelectableItemFound) {
									if (items[j] instanceof NithMenuSeparator) {
										j = (j + 1) % totalItemAmount;

									} else {
										nextSelectableItemFound = true;
										selectMenuItem(j);
									}
								}

							} 
						}
						
						if (!selectedItemfound) {
							boolean selectableItemFound = false;
							for (i=0;i<totalItemAmount&&!selectableItemFound;i++) {
								if (!(items[i] instanceof NithMenuSeparator)) {
									selectableItemFound = true;
									selectMenuItem(i);
								}
							}
						}
					}
				}


					break;
				// Left moves to the previous menu bar button; the button's parent is cast to
				// NithMenuBar.
				case KeyEvent.VK_LEFT:
				{
					if (component!=null) {
						if (component instanceof NithMenuButton) {
							((NithMenuBar)(component.getParent())).selectNextButton(false);
						}
					}
				}


					break;
				// Right opens the armed item's enabled submenu at the same position Enter uses. If
				// no submenu opens, it moves on to the next menu bar button.
				case KeyEvent.VK_RIGHT:
				{
					NithMenuItem[] items = getItems();

					int totalItemAmount = items.length;
					boolean shouldSubMenuBeOpened = false;
					if (totalItemAmount >0) {
						boolean selectedItemfound = false;
						for (int i=0;i<totalItemAmount && !selectedItemfound;i++) {
							if (items[i].isArmed()) {


								selectedItemfound = true;
								if (items[i].getReference() != null && items[i].getReference() instanceof NithSubMenu) {
									if (items[i].isEnabled()) {
										shouldSubMenuBeOpened = true;
										((NithSubMenu) items[i].getReference()).show(items[i], items[i].width - 3, -((NithSubMenu) items[i].getReference()).getPreferredSize().height + items[i].height + 1);
										((NithSubMenu) items[i].getReference()).selectFirstItem();
									}

								} 
							} 
						}

					} 

					// no sub menu to open: move on to the next menu bar button
					if (!shouldSubMenuBeOpened && component!=null) {
						if (component instanceof NithMenuButton) {
							((NithMenuBar)(component.getParent())).selectNextButton(true);
						}
					}
					

				}


					break;
				default:
				}
				break;
			case KeyEvent.KEY_RELEASED:
				break;
			default:
			}
		}
		super.processKeyEvent(event);
	}

	public void setVisible(boolean flag) {
		boolean visible = isVisible();
		// Acts only on a real change, so repeated calls with the same flag fire no event and leave
		// the items alone.
		if (visible != flag) {
			if (flag) {

				if (component!=null) {
					if (component instanceof NithMenuButton) {
						// Opening from a menu bar button notifies listeners with the button text
						// as the command, before the menu becomes visible.
						processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					      ((NithMenuButton)component).text));
					}
				}
				
				NithMenuItem[] items = getItems();
				for (int i=0;i<items.length;i++) {
					// Every item starts disarmed each time the menu opens, so no earlier keyboard
					// selection carries over.
					items[i].armed = false;
				}

			} else {
				if (component!=null) {
					if (component instanceof NithMenuButton) {
						((NithMenuButton)component).setSelected(false);
						((NithMenuButton)component).setSelected(false);
						component.repaint();
					}
				}
			}
			super.setVisible(flag);
		}
	}
	
	/**
	 * Disarms each armed item, hides the submenu it refers to and repaints it. Unarmed items are
	 * left alone.
	 */
	public void clearSelectedItem() {
		NithMenuItem[] items = getItems();
		for (int i=0;i<items.length;i++) {
			if (items[i].armed) {
				items[i].armed = false;	
				Object ref = items[i].getReference();
				if (ref!=null) {
					if (ref instanceof NithSubMenu) {
						((NithSubPopup)ref).setVisible(false);
					}
				}
				
				items[i].repaint();
			}
		}
	}
	
	/**
	 * Indexes the item vector rather than the cached array; both hold the same order. An index
	 * outside the list makes elementAt throw.
	 */
	public void selectMenuItem(int index) {
		clearSelectedItem();
		if (items.elementAt(index)!=null) {
			((NithMenuItem)items.elementAt(index)).setArmed(true);
			((NithMenuItem)items.elementAt(index)).repaint();
		}
	}
	
	/**
	 * Hides every submenu referenced by an item, whether it is open or not. It also clears the
	 * inherited open-submenu state once for each submenu found.
	 */
	public void closeSubMenu() {
		NithMenuItem[] items = getItems();			
		for (int i=0;i<items.length;i++) {
			NithMenuItem item = items[i];
			Object ref = item.getReference();
			if (ref!=null) {
				if (ref instanceof NithSubMenu) {
					subMenuOpenned(false);
					((NithSubMenu) item.getReference())
							.menuShouldClosed(false);
					((NithSubMenu) item.getReference()).setVisible(false);
				}
			}
		}
	}
	
	public String getLabel() {
		return label;
	}

	/**
	 * Passes the direction to the owning menu bar, with true meaning the next button to the right.
	 * Does nothing unless the menu was opened from a NithMenuButton.
	 */
	public void changeSelectButton(boolean d) {
		if (component!=null) {
			if (component instanceof NithMenuButton) {
				((NithMenuBar)(component.getParent())).selectNextButton(d);
			}
		}
	}
	
	/**
	 * Marks the menu as part of the bottom bar and switches the border colour; add passes the flag
	 * on to items added after this call.
	 */
	public void inBottomMenu() {
		isInBottomMenu = true;
		bc = NithTheme.getTheme().getBottomMenuBorderColor();
	}
}
