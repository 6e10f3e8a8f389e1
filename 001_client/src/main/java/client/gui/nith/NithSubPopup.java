/*
 * Popup panel that inserts itself at index 0 of its anchor component's top-level window, so it can
 * float over that window's content without a separate window. show finds the window and positions
 * the popup at the anchor's location plus the requested offsets, clamped to the window's right and
 * bottom insets, then makes it visible. While it is shown, it listens to the anchor and the window
 * and follows their moves and resizes. Losing focus or pressing Escape hides it, and, unless
 * isMenuClosed has been cleared, also hides the parent NithMenu.
 */
package client.gui.nith;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * Menu
 */
public class NithSubPopup extends Panel implements ComponentListener{
	
	protected Component component;

	protected Window componentWindow;

	protected int width = -1, height = -1;

	Window window;
	
	int xOffset = 0;
	int yOffset = 0;		

	/**
	 * Requested offset from the anchor, kept so that moves and resizes can recompute the position.
	 */
	int XX = 0;
	int YY = 0;
		
	/**
	 * Reset to true on every show; when false, losing focus hides only this popup and not the
	 * parent menu.
	 */
	boolean isMenuClosed = true;
	
	public NithSubPopup() {			
		// Starts hidden, so a setVisible(false) before any show is a no-op and never touches the
		// still-null window.
		super.setVisible(false);
		setLayout(null);		
	}	
	
	public void setVisible(boolean flag){
		
		boolean visible = isVisible();
		
		if (visible != flag) {
			if(flag){
				isMenuClosed = true;
				// Without an anchor that sits inside a window, the call does nothing and the popup
				// stays hidden.
				if(this.component != null && window != null) {
					
					component.addComponentListener(this);
					window.addComponentListener(this);
					
					window.add(this, 0);
					setBounds(xOffset, yOffset, getPreferredSize().width, getPreferredSize().height);
					super.setVisible(true);
					invalidate();
					validate();	
					
					if (component.getParent() != null) {
						if (component.getParent() instanceof NithMenu) {
							((NithMenu) component.getParent()).subMenuOpenned(true);
						}
					}
					requestFocus();
				}					
			}else {
				super.setVisible(false);
				window.remove(this);
				window.removeComponentListener(this);
				if (component != null) {
					component.removeComponentListener(this);
				}
				
			}
		}					
	}	
	
	private void setComponent(Component component) {
		this.component = component;
		window = getWindow(component);
	}
	
	public void show(Component c, int x, int y) {
		setComponent(c);
		XX = x;
		YY = y;
		Point p = getOffset();
		xOffset = p.x + x;
		yOffset = p.y + y;
		
		setVisible(true);
	}	
	
	/**
	 * Needs an anchor from an earlier show, because getOffset reads its location; the new position
	 * takes effect at the next setVisible(true).
	 */
	public void setRelativeLocation(int x, int y) {
		XX = x;
		YY = y;
		Point p = getOffset();
		xOffset = p.x + x;
		yOffset = p.y + y;
	}	
	
	private static Window getWindow(Component component) {
		if(component == null) {
			return null;
		}else if(component instanceof Window) {
			return (Window)component;
		}else {
			return getWindow(component.getParent());
		}
	}
	
	public void dispose() {
		setVisible(false);
		removeAll();
	}
	
	public Point getOffset() {
		Dimension ThisDim = getSize();	
		
		Point p = getOffset(component);
		
		return p;
	}
	
	// Location of the component relative to its window, moved back so the popup stays inside the window.
	public Point getOffset(Component component) {
		Point p = component.getLocation();
		Container c = component.getParent();		
		// The window's own location is never added, so the result is in window coordinates, where
		// the popup is placed.
		while(c != null){
			Point p2 = c.getLocation();
			if(c instanceof Window) {
				Dimension d = c.getSize();
				
				Insets insets = c.getInsets();
				Dimension mySize = getPreferredSize();
				// Only the right and bottom edges are clamped. For example, with a window 400
				// wide, a right inset of 4, a popup 80 wide, XX 0 and the anchor at x 350: 350+80
				// > 396, so p.x becomes 316.
				if ((p.x + XX + mySize.width) > 
					(d.width - insets.right)) 
			    {
			      p.x = d.width - insets.right - mySize.width - XX;
			    }
			    if ((p.y + YY + mySize.height) > (d.height - insets.bottom)) {
			      p.y = d.height - insets.bottom - mySize.height - YY;
			    }
			    
				break;
			}
			p.x += p2.x;
			p.y += p2.y;
			c = c.getParent();
		}
		
		
		return p;
	}
	
	protected void processFocusEvent(FocusEvent event) {
		switch (event.getID()) {
			case FocusEvent.FOCUS_LOST :
				setVisible(false);
				if(isMenuClosed) closeParentMenu();
				break;
			case FocusEvent.FOCUS_GAINED :
			default :
				break;
		}
		super.processFocusEvent(event);
	}
	
	protected void processKeyEvent(KeyEvent event) {

		if (isVisible()) {
			switch (event.getID()) {
				case KeyEvent.KEY_RELEASED :
					switch (event.getKeyCode()) {
						// Acts on key release, after any KEY_PRESSED handling in subclasses has
						// run.
						case KeyEvent.VK_CANCEL :
						case KeyEvent.VK_ESCAPE:
							setVisible(false);	
							
							if (component != null && component.getParent() instanceof NithMenu) {
								((NithMenu)component.getParent()).setVisible(false);
							}
							
							if (component != null && component.isFocusTraversable())
								component.requestFocus();								
							
							break;
						default :
							break;
					}
					break;
				default :
					break;
			}
		}		
		
		super.processKeyEvent(event);
	}
	
	public void menuShouldClosed(boolean b) {
		isMenuClosed = b;
	}
	
	public void closeParentMenu() {
		if (component.getParent() != null) {				
			if (component.getParent() instanceof NithMenu) {
				((NithMenu)component.getParent()).setVisible(false);
			}			
		}
	}
	
	/**
	 * Registered on both the anchor and the window, so a resize of either recomputes the clamped
	 * offset and moves the popup.
	 */
	public void componentResized(ComponentEvent event) {		
		if (component != null) {
			Point p = getOffset();
			int x = p.x + XX;
			int y = p.y + YY;
			
			setLocation(x, y);
			
		}
	}

	public void componentMoved(ComponentEvent event) {
		if (component != null) {
			Point p = getOffset();
			int x = p.x + XX;
			int y = p.y + YY;
			
			setLocation(x, y);
			
		}
	}

	/**
	 * Shown and hidden mirror the state of the anchor or the window.
	 */
	public void componentShown(ComponentEvent event) {
		setVisible(true);
	}

	public void componentHidden(ComponentEvent event) {
		setVisible(false);
	}

}
