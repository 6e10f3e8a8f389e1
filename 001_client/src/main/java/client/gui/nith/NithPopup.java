/*
 * Shows a pop-up panel by inserting it into the top-level window that holds the component it is
 * attached to, at an offset relative to that component. show records the component and the
 * requested offset (XX, YY), turns it into window coordinates through getOffset, and calls
 * setVisible(true), which adds the panel to the window and registers it as a ComponentListener on
 * both the component and the window. When either one moves or resizes, the position is recomputed.
 * The popup is removed again when either one is hidden, when it loses focus while no submenu is
 * open, or when Escape or Cancel is released.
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
 * a popup menu implemented as an AWT panel added to the parent window.
 */

public class NithPopup extends Panel implements ComponentListener {

	protected Component component; // The component that this popup is attached
	// to.
	protected Window window; // The parental window of component
	protected int width = -1; // Width of the popup, -1 when not determined
	// yet.

	protected int height = -1; // Preferred height of the popup, -1 when not
	// determined yet.
	
    int xOffset=0,yOffset=0,XX=0,YY=0;
    
    /**
     * Set by a child submenu through subMenuOpenned, so that losing focus to that submenu does not
     * close this popup.
     */
    boolean isSubMenuOpenned=false;
    boolean isfocussed = true;

	public NithPopup() {
		super.setVisible(false);
		setLayout(null);
	}

	@Override
	public void setVisible(boolean flag) {
		boolean visible = isVisible();
		// Only a real change of state does anything, so repeated calls never add the panel or the
		// listeners twice.
		if (visible != flag) {
			if (flag) {
				isSubMenuOpenned=false;
				// Nothing is shown until show has set component and window.
				if (component != null && window != null) {
						// Listen to both the component and the parent window so
						// the popup follows their moves and resizes.
						component.addComponentListener(this);
						window.addComponentListener(this);
						window.add(this, 0);
				
					setBounds(xOffset,yOffset,getPreferredSize().width,getPreferredSize().height);
					super.setVisible(true);
					invalidate();
					validate();
					// Tells an enclosing NithMenu that a submenu is now open, so that menu stays
					// visible when this popup takes the focus.
					if ((component.getParent()!=null) && (component.getParent() instanceof NithMenu))
						((NithMenu)component.getParent()).subMenuOpenned(true);
					requestFocus();	
				}
			} else {
				super.setVisible(false);
				window.remove(this);
				window.removeComponentListener(this);
				component.removeComponentListener(this);
			}
		}
	}

	private void setComponent(Component component) {
		this.component = component;
		window = getWindow(component);
	}

	public void show(Component c,int x, int y) {
		setComponent(c);
		XX=x;
		YY=y;
		Point p=getOffset();
		xOffset=p.x+x;
		yOffset=p.y+y;
		setVisible(true);
	}
	
	public void setRelativeLocation(int x,int y) {
		XX=x;
		YY=y;
		Point p=getOffset();
		xOffset=p.x+x;
		yOffset=p.y+y;
	}

	/**
	 * Walks up the parents until it reaches a Window, and returns null if the component is not
	 * inside one.
	 */
	private static Window getWindow(Component component) {
		if (component == null)
			return null;
		if (component instanceof Window) {
			return (Window) component;
		}

		return getWindow(component.getParent());
	}

	public void dispose() {
		setVisible(false);
		if ((component!=null) && (component instanceof NithMenuButton)) {
			((NithMenuButton)component).setSelected(false);
			component.repaint();
		}
		removeAll();
	}

	public Point getOffset() {
		getSize();
		Point p = getOffset(component);
		return p;
	}

	/**
	 * Adds up the locations of the component and of each parent below the window, which gives the
	 * component's position in window coordinates.
	 */
	public Point getOffset(Component component) {
		Point p = component.getLocation();
		Container c = component.getParent();
		while (c != null) {
			Point p2 = c.getLocation();

			if (!(c instanceof Window)) {

				p.x += p2.x;
				p.y += p2.y;
				c = c.getParent();
			} else {
				// If the popup would extend past the right or bottom edge of
				// the window, it is shifted back inside.

				Dimension d = c.getSize();
				Insets insets = c.getInsets();
				Dimension mySize = getPreferredSize();
				// Clamp example: window 400 wide with a right inset of 5, component at x 300, XX
				// 20 and a popup 120 wide: 300 + 20 + 120 > 395, so p.x becomes 400 - 5 - 120 - 20
				// = 255 and the popup spans 275 to 395.
				if (p.x + XX + mySize.width > d.width - insets.right)
					p.x = d.width - insets.right - mySize.width - XX;

				if (p.y + YY + mySize.height > d.height - insets.bottom)
					p.y = d.height - insets.bottom - mySize.height - YY;
				break;
			}
		}
		return p;
	}

	protected void processFocusEvent(FocusEvent event) {
		switch (event.getID()) {
		case FocusEvent.FOCUS_LOST:
			isfocussed = false;
			if (!isSubMenuOpenned)
				setVisible(false);
			break;
		}
		super.processFocusEvent(event);
	}

	protected void processKeyEvent(KeyEvent event) {
		if (isVisible()) {
			switch (event.getID()) {
			case KeyEvent.KEY_RELEASED:
				switch (event.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_CANCEL:
					// Closes on key release, then hands focus back to the attached component if
					// that component can take it.
					setVisible(false);
					if (component != null && component.isFocusTraversable()) {
						component.requestFocus();
					}
					break;
				}
				break;
			}
		}
		super.processKeyEvent(event);
	}

	public void subMenuOpenned(boolean b) {
		isSubMenuOpenned=b;
	}

	public void requestFocus() {
		isfocussed = true;
		super.requestFocus();
	}

	// ComponentListener methods.
	public void componentResized(ComponentEvent event) {
		if (component != null) {
			Point p=getOffset();
			int x=p.x+XX;
			int y=p.y+YY;
			setBounds(x,y,getPreferredSize().width,getPreferredSize().height);
		}
	}
	
	public void componentMoved(ComponentEvent event) {
		if (component != null) {
			Point p=getOffset();
			int x=p.x+XX;
			int y=p.y+YY;
			setBounds(x,y,getPreferredSize().width,getPreferredSize().height);
		}
	}

	public void componentShown(ComponentEvent event) {
	}

	public void componentHidden(ComponentEvent event) {
		setVisible(false);
	}
}
