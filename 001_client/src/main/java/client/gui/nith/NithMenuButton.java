/*
 * Draws one clickable menu bar label with an upward triangle and opens its NithMenu above itself.
 * selected marks an open menu and mouseOver marks hover, and together they choose the background
 * in paint. Mouse events arrive through SymMouse. Entering a button while another one is open
 * switches the open menu to this one.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class NithMenuButton  extends Component {

	public NithMenu menu;

	public String text;
	
	NithMenuBar myMenuBar;
	
	FontMetrics fm;

	int maxMunuItemWidth = 0;
	int height = 20;
	/**
	 * The text width plus 20 pixels of padding, fixed at construction using the theme font.
	 */
	int width = 0;

	NithTheme theme = NithTheme.getTheme();

	Color mb = theme.getBottomMenuBackground();
	Color mf = theme.getBottomMenuForeground();
	Color msb = theme.getBottomMenuSelectedBackground();
	Color msf = theme.getBottomMenuSelectedForeground();	
	Color mdf = theme.getBottomMenuDisabledForeground();
	Color sb = theme.getBottomMenuSeparatorBackground();
	Color sf = theme.getBottomMenuSeparatorForeground();	
	Color bc = theme.getBottomMenuBorderColor();
	Font font = theme.getDefaultFont();
	
	boolean selected = false;
	boolean mouseOver= false;

	public NithMenuButton(NithMenuBar mmb, NithMenu m) {
		myMenuBar = mmb;
		menu = m;
		text = m.getLabel();

		setFont(font);
		fm = getFontMetrics(getFont());
		width = fm.stringWidth(text) + 20;

		SymMouse aSymMouse = new SymMouse(this);
		this.addMouseListener(aSymMouse);


	}
	
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		
		g.setFont(font);

		// Selected and hovered buttons share the highlight background, but the selected state
		// draws the triangle and text one pixel lower.
		if ( isSelected() ) {

			g.setColor(msb);
			g.fillRect(0, 0, width, height);
			
			g.setColor(mf);
			drawTriangleUp(g,7,10);
			g.drawString(text, 15, 15);
			
		} else if (!isSelected() && !mouseOver) {

			g.setColor(mb);
			g.fillRect(0, 0, width, height);
			
			g.setColor(mf);
			drawTriangleUp(g,7,9);
			g.drawString(text, 15, 14);
			
		} else if (!isSelected() && mouseOver) {
			g.setColor(msb);
			g.fillRect(0, 0, width, height);
			
			g.setColor(mf);
			drawTriangleUp(g,7,9);
			g.drawString(text, 15, 14);
		}

	}
	
	/**
	 * Draws a three-row triangle with rows of 1, 3 and 5 pixels, its apex at (x, y).
	 */
	public void drawTriangleUp(Graphics g, int x, int y) {
		g.drawLine(x,y,x,y);
		g.drawLine(x-1,y+1,x+1,y+1);
		g.drawLine(x-2,y+2,x+2,y+2);
	}
	
	/**
	 * Draws the inverted shape: rows of 5, 3 and 1 pixels starting at (x, y).
	 */
	public void drawTriangleDown(Graphics g, int x, int y) {
		g.drawLine(x,y,x+4,y);
		g.drawLine(x+1,y+1,x+3,y+1);
		g.drawLine(x+2,y+2,x+2,y+2);		
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}
	
	public boolean isSelected() { return selected; }
	public void setSelected(boolean s) { selected = s; }


	static class SymMouse extends MouseAdapter {
		final NithMenuButton button;

		SymMouse(NithMenuButton button) {
			this.button = button;
		}

		/**
		 * Forwards an event only when its source is the button this listener was created for.
		 */
		public void mousePressed(MouseEvent event) {
			Object object = event.getSource();
			if ( object == button )
				button.NithMenuButton_MousePressed(event);
		}
		
		public void mouseReleased(MouseEvent event) {
			Object object = event.getSource();
			if ( object == button )
				button.NithMenuButton_MouseReleased(event);
		}

		public void mouseExited(MouseEvent event) {
			Object object = event.getSource();
			if ( object == button )
				button.NithMenuButton_MouseExited(event);
		}

		public void mouseEntered(MouseEvent event) {
			Object object = event.getSource();
			if ( object == button )
				button.NithMenuButton_MouseEntered(event);
		}
	}

	/**
	 * Does nothing when this button is already open. If another button is open, clearSelected
	 * closes that menu first and this menu opens straight away, without a click.
	 */
	void NithMenuButton_MouseEntered(MouseEvent event) {
		if (selected)
			return;

		// another menu is already open: switch over to this one
		if (myMenuBar.isButtonSelected()) {
			myMenuBar.clearSelected();
			selected = true;
			repaint();
			showMenu();
			
		} else {
			mouseOver = true;
			repaint();
		}
		
	}

	void NithMenuButton_MouseExited(MouseEvent event) {
		if (!selected) {
			mouseOver = false;
			repaint();
		}
	}

	void NithMenuButton_MouseReleased(MouseEvent event) {

	}
	/**
	 * Toggles the menu. The first press opens it. A second press closes any submenus and the menu,
	 * and leaves the hover highlight on.
	 */
	void NithMenuButton_MousePressed(MouseEvent event) {

		if ( !selected ) {
			selected = true;
			mouseOver = false;
			repaint();
			showMenu();

		} else {
			selected = false;
			mouseOver = true;
			repaint();
			menu.closeSubMenu();
			menu.setVisible(false);
		}			
	}
	
	public void showMenu() {
		// the menu opens upwards, above the button
		menu.show(this, 0, -menu.getPreferredSize().height);
	}
	
	/**
	 * Must run after showMenu, because NithMenu disarms all items when it becomes visible.
	 */
	public void selectFirstElement() {
		NithMenuItem[] items = menu.getItems();

		// the menu opens upwards, so the bottom item is armed first
		if (items.length>0) {
			items[items.length-1].setArmed(true);
			items[items.length-1].repaint();
		}
			
	}
}
