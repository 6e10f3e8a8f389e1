/*
 * Shows one of up to ten child containers at a time, with a header naming the selected one, left
 * and right arrows in the header to cycle, and a strip of buttons along the bottom for the other
 * tabs. add registers each container with a matching NithTabPanelButton. selectContainer shows the
 * chosen container and hides its own button, so the strip lists only unselected tabs.
 * doLayoutInternal and paint both derive sizes from the tab count and the selection, and every
 * change of tab runs through selectContainer followed by a fresh layout.
 */
package client.gui.nith;

import client.ClientContextManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class NithTabPanel extends NithContainer
{
	Color titleBg, titleFg, borderColor, bg;
	/**
	 * Metrics of the panel font, refreshed by setFont; paint measures the title with them.
	 */
	public FontMetrics fm;
	
	/**
	 * Number of tabs added so far, which is also the next free slot in containers and buttons;
	 * each array holds at most ten entries.
	 */
	int continerAmount = 0;
	Container[] containers = new Container[10];
	NithTabPanelButton[] buttons = new NithTabPanelButton[10];
	/**
	 * Index of the shown tab, or -1 until the first add selects slot 0.
	 */
	int currentSelection = -1;
	/**
	 * Hit areas and drawing origins of the 13 by 13 arrows; leftRect stays fixed while
	 * doLayoutInternal moves rightRect to 23 pixels from the right edge.
	 */
	Rectangle leftRect = new Rectangle( 10, 7 , 13 , 13 );
	Rectangle rightRect = new Rectangle( 0 , 0 , 13 , 13 );

	public NithTabPanel()
	{
		super(false);
		NithTheme theme = NithTheme.getTheme();
		setFont(theme.getTitleFont());
		titleBg = theme.getTabPanelTitleBgColor();
		titleFg = theme.getTabPanelTitleFgColor();
		bg = theme.getTabPanelBgColor();
		borderColor = theme.getBorderColor();

		SymMouse aSymMouse = new SymMouse(this);
		addMouseListener(aSymMouse); 
	}

	public void add(Container container, String name)
	{
		// Tabs beyond the tenth are dropped silently, since the arrays cannot grow.
		if(continerAmount >= 10)
			return;

		int index = continerAmount;

		containers[index] = container;
		buttons[index] = new NithTabPanelButton(name , index);

		super.add(containers[index]);
		super.add(buttons[index]);

		buttons[index].addActionListener(aSymAction);

		continerAmount++;

		// The first tab added becomes the selected one; every later tab starts hidden, and only
		// its button shows.
		if(currentSelection == -1)
			selectContainer(index);

		if(index != currentSelection)
		{
			containers[index].setVisible(false);
		}
	}

	public void selectContainer(int index)
	{
		// The index must be below ten, the array size; a negative index or an empty slot leaves
		// the selection unchanged.
		if(index < 0 || containers[index] == null)
			return;

		// Hide every container and show every button, then reverse both for the chosen tab, so its
		// button leaves the strip while its label moves to the header.
		for(int j=0 ; j<continerAmount ; j++)
		{
			if(containers[j] != null)
				containers[j].setVisible(false);
			if(buttons[j] != null)
				buttons[j].setVisible(true);
		}
		containers[index].setVisible(true);
		buttons[index].setVisible(false);

		currentSelection = index;
	}

	public void update(Graphics g)
	{
		// Paints straight over the old image instead of letting AWT's default update clear the
		// background first.
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();

		//drawing
		g.setColor(bg);
		g.fillRect(1,28,d.width-2,d.height-29);
		g.setColor(borderColor);
		g.drawRect(0,0,d.width-1,d.height-1);
		g.fillRect(1,26,d.width-2,2);


		// Dividers are only needed with three or more tabs, when at least two buttons share the
		// strip; the width split matches the one in doLayoutInternal.
		if(continerAmount>2)
		{
			int buttonW = ((d.width-2) - (continerAmount-2)) / (continerAmount-1) ;
			int fazlalik = ((d.width-2) - (continerAmount-2)) % (continerAmount-1) ;
			g.drawLine(1+buttonW+fazlalik,d.height-23,1+buttonW+fazlalik,d.height-2);

			int currentX = 1+buttonW+fazlalik+1;
			for(int i=4 ; i<=continerAmount ; i++)
			{
				g.drawLine(currentX,d.height-23,currentX,d.height-2);
				currentX += buttonW + 1;
			}
		}

		g.setColor(titleBg);
		g.fillRect(1,1,d.width-2,25);

		//arrows
		if(continerAmount > 1)
		{
			g.setColor(borderColor);
			g.drawLine(1,d.height-24,d.width-1,d.height-24);
			g.setColor(titleFg);
			int x = leftRect.getBounds().x;
			int y = leftRect.getBounds().y;
			g.translate(x,y);
			drawLeftArrow(g);
			g.translate(-x,-y);
			x = rightRect.getBounds().x;
			y = rightRect.getBounds().y;
			g.translate(x,y);
			drawRightArrow(g);
			g.translate(-x,-y);
		}

		//title
		if(continerAmount > 0 )
		{
			if(currentSelection != -1)
			{
				g.setColor(titleFg);
				// The label is cut to leave 30 pixels at each side for the arrows.
				String s = NithContainer.fitLabel(buttons[currentSelection].getLabel().toUpperCase(),d.width-60,this,getFont());
				g.setFont(getFont());
				int x,y;
				x = (d.width - fm.stringWidth(s))/2;
				// Centres the text vertically in the 27 pixel header: for a font 15 high with
				// ascent 12 and no leading, y is 6 + 12 = 18.
				y = (27 - fm.getHeight())/2 + fm.getLeading()+fm.getAscent();
				g.drawString(s,x,y);
			}
		}
		super.paint(g);
	}
	
	public void drawLeftArrow(Graphics g)
	{
		// Builds a left-pointing triangle from two-pixel columns that grow by two rows each step;
		// the caller translates the origin to the arrow's rectangle first.
		g.fillRect(0,6,1,1);
		g.fillRect(1,5,2,3);
		g.fillRect(3,4,2,5);
		g.fillRect(5,3,2,7);
		g.fillRect(7,2,2,9);
		g.fillRect(9,1,2,11);
		g.fillRect(11,0,2,13);
	}
	public void drawRightArrow(Graphics g)
	{
		g.fillRect(0,0,2,13);
		g.fillRect(2,1,2,11);
		g.fillRect(4,2,2,9);
		g.fillRect(6,3,2,7);
		g.fillRect(8,4,2,5);
		g.fillRect(10,5,2,3);
		g.fillRect(12,6,1,1);
	}
	
	public void setFont(Font font)
	{
		// Keeps fm in step with the font, so paint never measures with old metrics.
		super.setFont(font);
		fm = getFontMetrics(getFont());
	}
	public void doLayoutInternal()
	{
		// With no tabs there is nothing to place, and rightRect keeps its old position.
		if(continerAmount <= 0)
			return;

		Dimension d = getSize();
		rightRect.setBounds(d.width-13-10,7,13,13);

		if(continerAmount != 1)
		{
			// With two or more tabs the bottom 23 pixels are kept for the button strip, so
			// containers are 23 pixels shorter than in the single-tab case.
			for(int i=0 ; i<continerAmount ; i++)
			{
				if(containers[i] != null)
					containers[i].setBounds(4,31,d.width-8,d.height-35-23);
			}
			if(continerAmount == 2)
			{
				// With two tabs only one button is visible at a time, so both get the full strip
				// width and the unselected one fills it.
				buttons[0].setBounds(1,d.height-23,d.width-2,22);
				buttons[1].setBounds(1,d.height-23,d.width-2,22);
			}
			else
			{
				// The strip is split among continerAmount-1 buttons with one-pixel gaps, and
				// fazlalik, the remainder, is added to the first button placed. For width 302 and
				// four tabs, buttonW = 298 / 3 = 99 and fazlalik = 1, so buttons sit at x 1 (width
				// 100), 102 and 202.
				int buttonW = ((d.width-2) - (continerAmount-2)) / (continerAmount-1) ;
				int fazlalik = ((d.width-2) - (continerAmount-2)) % (continerAmount-1) ;
				int k = -1;
				int currentX = 1;
				boolean fazlalikVerildi = false;
				for(int j=0 ; j<continerAmount ; j++)
				{
					if(buttons[j] != null)
					{
						// The selected tab's button is hidden, so it takes no slot in the strip.
						if(j == currentSelection)
						{
						}
						else
						{
							k++;
							if(fazlalikVerildi)
							{
								buttons[j].setBounds(currentX,d.height-23,buttonW,22);
								currentX += buttonW + 1;
							}
							else
							{
								buttons[j].setBounds(currentX,d.height-23,buttonW+fazlalik,22);
								currentX += buttonW + 1 + fazlalik;
								fazlalikVerildi = true;
							}
						}
					}
				}
			}
		}
		else
		{
			if(containers[0] != null)
				containers[0].setBounds(4,31,d.width-8,d.height-35);
		}
	}

	public void myActionPerformed(ActionEvent event)
	{
		Object object = event.getSource();
		if (object instanceof NithTabPanelButton)
		{
			// The event's modifiers value is read as the tab index, so the button must report its
			// own index there.
			int newIndex = event.getModifiers();
			selectContainer(newIndex);
			// Layout runs again because button positions depend on which tab is selected.
			repaint();
			invalidate();
			validate();
		}
	}

	static class SymMouse extends java.awt.event.MouseAdapter
	{
		final NithTabPanel tabPanel;
		SymMouse(NithTabPanel panel)
		{
			tabPanel = panel;
		}
		public void mousePressed(MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tabPanel)
				tabPanel.NithTabPanel_MousePressed(event);
		}
	}

	void NithTabPanel_MousePressed(MouseEvent event)
	{
		ClientContextManager.setRequestFocusOnTextField(this);
		// With fewer than two tabs no arrows are drawn, so clicks are ignored.
		if(continerAmount < 2)
			return;
		if ( leftRect.contains(event.getX(),event.getY()) )
		{
			// Steps back with wrap-around; adding continerAmount keeps the value non-negative, so
			// with three tabs and selection 0 the result is (3 + 0 - 1) % 3 = 2.
			int newIndex = (continerAmount+currentSelection-1)%continerAmount;
			selectContainer(newIndex);
			invalidate();
			validate();
			repaint();
		}
		else if(rightRect.contains(event.getX(),event.getY()))
		{
			// Steps forward with wrap-around: with three tabs and selection 2, (3 + 2 + 1) % 3 =
			// 0.
			int newIndex = (continerAmount+currentSelection+1)%continerAmount;
			selectContainer(newIndex);
			invalidate();
			validate();
			repaint();
		}
	}
}
