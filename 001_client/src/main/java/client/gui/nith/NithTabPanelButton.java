/*
 * Draws a flat button in the tab strip of NithTabPanel, storing its label and tab index and using
 * theme colours, with the selected colour pair for the drawInsiteButton and drawArmedButton
 * states.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class NithTabPanelButton extends NithButtonBase
{
	
	private Color bg,fg,selectedBg,selectedFg;

	public NithTabPanelButton(String text,int index)
	{
		label = text;
		buttonIndex = index;
		isHowerButton = true;
		//set colors
		NithTheme theme = NithTheme.getTheme();
		bg = theme.getTabPanelButtonBgColor();
		fg = theme.getTabPanelButtonFgColor();
		selectedBg = theme.getTabPanelButtonSelectedBgColor();
		selectedFg = theme.getTabPanelButtonSelectedFgColor();
	}
	
	public Dimension getPreferredSize()
	{
		// The 22 pixel height matches the strip height NithTabPanel gives its buttons.
		return new Dimension(fm.stringWidth(label)+8,22);
	}
	
	public void drawNormalButton(Graphics g)
	{
		drawMe(g,bg,fg,false);
	}

	public void drawInsiteButton(Graphics g)
	{
		drawMe(g,selectedBg,selectedFg,false);
	}

	public void drawArmedButton(Graphics g)
	{
		drawMe(g,selectedBg,selectedFg,true);
	}
	
	private void drawMe(Graphics g,Color myBg,Color myFg,boolean pressedOnMe)
	{
		Dimension d = getSize();
		g.setColor(myBg);
		g.fillRect(0,0,d.width,d.height);
		String s = NithContainer.fitLabel(label,d.width-4,this,getFont());
		int y = (d.height-fm.getHeight())/2 + fm.getLeading() + fm.getAscent();
		int x = (d.width-fm.stringWidth(s))/2;
		g.setColor(myFg);
		// In the pressed state the text shifts one pixel right and down, so the button looks
		// pushed in.
		if(pressedOnMe)
			g.drawString(s,x+1,y+1);
		else
			g.drawString(s,x,y);
	}
}
