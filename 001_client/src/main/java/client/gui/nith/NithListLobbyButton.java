/*
 * A grouped checkbox drawn as a lobby list entry, with colours and font taken from the current
 * theme. When selected it paints a dithered background, a border and the label; when unselected it
 * paints only the label. Focus traversal skips it.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class NithListLobbyButton
    extends NithCheckbox
{
	private Color borderColor;
	private Color bgColor;
	private Color fgColor;
	private Color selBgColor;
	private Color selFgColor;
	
	public NithListLobbyButton(String lbl, NithCheckboxGroup gr)
	{
		super(lbl, LEFT, false, gr, false);
		
		NithTheme theme = NithTheme.getTheme();
		
		borderColor = theme.getPlayerListBorderColor();
		bgColor = theme.getIrcTabPanelButtonBgColor();
		fgColor = theme.getForegroundColor();
		selBgColor = theme.getPlayerListSelectedBackgroundColor();
		selFgColor = theme.getForegroundColor();
		
		setFont(theme.getDefaultFont());
	}
	
	public void paint(Graphics g)
	{
	    Dimension d = getSize();
	    
		g.setFont(getFont());
		// Baseline that centres the text vertically: height 20, font height 14, leading 0 and
		// ascent 11 give 3 + 0 + 11 = 14.
		int y = (d.height - fm.getHeight()) / 2  + fm.getLeading() + fm.getAscent();
		if (value)
		{
			//bkg
			g.setColor(selBgColor);
		    // Sets every other pixel in a checkerboard, shifting by one pixel on odd rows.
		    for (int yy = 0; yy < d.height; yy++)
		    {
		        for (int x = 0; x < d.width; x+=2)
		        {
		            if (yy % 2 == 0)
		            {
	                    g.drawLine(x, yy, x, yy);
		            }
		            else
		            {
	                    g.drawLine(x + 1, yy, x + 1, yy);
		            }
		        }
		    }

			//frame
			g.setColor(borderColor);
			g.drawRect(0, 0, d.width - 1, d.height - 1);
		
			//text
			g.setColor(selFgColor);
			g.drawString(this.label,10,y);
			return;
		}

		g.setColor(fgColor);
		g.drawString(label,10,y);
	}

	/**
	 * Keeps fm in step with the font, since paint measures the baseline with it.
	 */
	public void setFont(Font f)
	{
		super.setFont(f);
		fm = getFontMetrics(getFont());
	}

	public boolean isFocusTraversable()
	{
		return false;
	}

}
