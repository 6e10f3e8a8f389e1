/*
 * Lays out menu bar buttons from left to right, one for each NithMenu, and tracks which button's
 * menu is open. Each button sits 2 pixels from the top at a running x offset that grows by its
 * preferred width. selectNextButton moves the open menu to a neighbouring button with wrap-around,
 * and NithMenu uses it for the left and right keys.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class NithMenuBar  extends Container implements ImageObserver {

	public Vector items = new Vector();
	/**
	 * Running x offset for the next button. It starts at 55 and is reset to 60 when remove
	 * rebuilds the row.
	 */
	int xPostion = 55;

	Color bg;

	public NithMenuBar() {
		NithTheme theme = NithTheme.getTheme();
		bg = theme.getBottomMenuBackground();
	}

	public void add(NithMenu menu) {
		NithMenuButton mmb = new NithMenuButton(this, menu);
		items.addElement(mmb);
		super.add(mmb);
		mmb.setBounds(xPostion, 2, mmb.width, mmb.height);
		xPostion += mmb.getPreferredSize().width;

	}

	/**
	 * Drops buttons whose menu label matches the given one, ignoring case, then re-adds the
	 * remaining buttons and places them again from the left.
	 */
	public void remove(NithMenu menu) {

		for (int i = 0; i < items.size(); i++) {

			NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
			if (mmb.menu.getLabel().equalsIgnoreCase(menu.getLabel()))
				items.removeElement(mmb);

		}

		super.removeAll();
		xPostion = 60;
		for (int i = 0; i < items.size(); i++) {

			NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
			super.add(mmb);
			mmb.setBounds(xPostion, 2, mmb.width, mmb.height);
			xPostion += mmb.getPreferredSize().width;

		}
		repaint();
	
	}
	
	public void clearSelected() {
		for (int i = 0; i < items.size(); i++) {

			NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
			if (mmb.isSelected()) {
				mmb.menu.setVisible(false);
				mmb.setSelected(false);
				mmb.mouseOver = false;
				mmb.repaint();
			}
		}
	}

	public boolean isButtonSelected() {
		for (int i = 0; i < items.size(); i++) {

			NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
			if (mmb.isSelected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Acts only when some button is selected. It closes that button's menu, selects the neighbour,
	 * opens its menu and arms its bottom item. Example: with three buttons, moving left from index
	 * 0 gives (0 - 1) % 3 = -1, which is corrected to 2.
	 */
	public void selectNextButton(boolean right) {
		int totalItemAmount = items.size();
		if (totalItemAmount >0) {
			if (right) {
				boolean selectedItemfound = false;
				for (int i=0;i<totalItemAmount && !selectedItemfound;i++) {
					NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
					if (mmb.isSelected()) {
						selectedItemfound = true;
						mmb.setSelected(false);
						mmb.menu.setVisible(false);
						mmb.repaint();
						mmb = (NithMenuButton)items.elementAt((i + 1) % totalItemAmount);
						mmb.setSelected(true);
						mmb.repaint();
						mmb.showMenu();
						mmb.selectFirstElement();
						

					}

				}
			} else {
				boolean selectedItemfound = false;
				for (int i=0;i<totalItemAmount && !selectedItemfound;i++) {
					NithMenuButton mmb = (NithMenuButton)items.elementAt(i);
					if (mmb.isSelected()) {
						selectedItemfound = true;
						mmb.setSelected(false);
						mmb.menu.setVisible(false);
						mmb.repaint();
						
						int nextIndex = (i - 1) % totalItemAmount;									
						if (nextIndex<0) {
							nextIndex = totalItemAmount - 1;
						}	
						mmb = (NithMenuButton)items.elementAt(nextIndex);
						mmb.setSelected(true);
						mmb.repaint();
						mmb.showMenu();
						mmb.selectFirstElement();
					}

				}
			}

		}


	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		int w = getSize().width;
		int h = getSize().height;

		g.setColor(bg);
		g.fillRect(0, 0, w, h);

		g.setColor(Color.white);
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, h - 1, w - 1, h - 1);
		// Draws white lines along the top and bottom edges, plus two vertical dividers at x = 20
		// and x = 40, to the left of where the buttons start.
		g.drawLine(20, 0, 20, h - 1);
		g.drawLine(40, 0, 40, h - 1);

		super.paint(g);

	}

}
