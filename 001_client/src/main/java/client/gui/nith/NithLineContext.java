/*
 * One drawable piece of a NithLine: a text run, a link, a smiley image or a row-break marker,
 * depending on which constructor built it. Text is measured in 12-point Arial built from the bold
 * and italic flags, plus 2 pixels of padding on each side. setBold and setItalic rebuild the font
 * and width at once, so width tracks the current style. drawContext paints the piece at the
 * current graphics origin.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

class NithLineContext extends Component
{

	static int STRING_CONTEXT = 0;
	static int IMAGE_CONTEXT = 1;
	static int LINK_CONTEXT = 2;
	static int NEW_LINE_CONTEXT = 3;
	protected int type = STRING_CONTEXT;
	private int imageIndex = 0;
	protected String text = "";
	protected String url = "";
	private boolean bold = false;
	private boolean italic = false;
	private boolean underline = false;
	private Color bg = Color.white;
	private Color fg = Color.black;
	private int width = 0;
	private int height = 16;
	private Font font = new Font("Arial",Font.PLAIN,12);
	private FontMetrics fm = getFontMetrics(font);
	private Image img = null;
	private int xOffset = 2;
	private NithChatArea chatArea = null;

	NithLineContext()
	{
		this.type = NEW_LINE_CONTEXT;
		width = 0;
	}

	NithLineContext(String t)
	{
		this.type = STRING_CONTEXT;
		this.text = t;
		// width is the text width plus 4 pixels of padding, 2 on each side.
		width = fm.stringWidth(text) + xOffset*2;
	}

	NithLineContext(String t, String u)
	{
		this.type = LINK_CONTEXT;
		this.text = t;
		this.url = u;
		width = fm.stringWidth(text) + xOffset*2;
		// Links are always bold, italic and underlined.
		setBold(true);
		setItalic(true);
		setUnderline(true);
	}

	NithLineContext(int i)
	{
		this.type = IMAGE_CONTEXT;
		imageIndex = i;
		img = NithTheme.getTheme().getSmileyImage(imageIndex);
		// Without a loaded image the size is 17 by 20; a loaded image gets its own size plus one
		// pixel each way.
		if (img == null)
		{
			width = 17;
			height = 20;
		}
		else
		{
			width = img.getWidth(this)+1;
			height = img.getHeight(this)+1;
		}
	}

	public void setChatArea(NithChatArea area)
	{
		chatArea = area;
	}

	public void drawContext(Graphics g)
	{
		// The background fill is skipped when bg is the Color.white constant.
		if (bg != Color.white)
		{
			g.setColor(bg);
			g.fillRect(0,0,width,height);
		}

		if ((type == STRING_CONTEXT) || (type == LINK_CONTEXT))
		{
			g.setColor(fg);
			if (underline)
			{
				// The underline is at y 14, two pixels below the text baseline at 12.
				g.drawLine(0,14,width,14);
			}

			g.setFont(font);
			g.drawString(text, xOffset, 12);
		}
		else
		{
			// A missing image is looked up again at draw time and the size updated; if it is still
			// missing, a 15-pixel blue square is drawn instead.
			if (img == null)
			{
				img = NithTheme.getTheme().getSmileyImage(imageIndex);
				if (img != null)
				{
					width = img.getWidth(this)+1;
					height = img.getHeight(this)+1;
				}
			}

			if (img != null)
			{
				g.drawImage(img, 1, 0, chatArea);
			}
			else
			{
				g.setColor(Color.blue);
				g.fillRect(1, 0, 15, 15);
			}
		}

	}

	int getWidthX()
	{
		return width;
	}


	public void setBgColor(Color b)
	{
		bg = b;
	}

	public void setFgColor(Color f)
	{
		fg = f;
	}

	public void setBold(boolean b)
	{
		bold = b;
		setMyFont();
	}

	public void setItalic(boolean i)
	{
		italic = i;
		setMyFont();
	}

	public void setUnderline(boolean u)
	{
		underline = u;
	}
	
	private void setMyFont()
	{
		int style = Font.PLAIN;
		if (bold)
		{
			style += Font.BOLD;
		}
		if (italic)
		{
			style += Font.ITALIC;
		}
		font = new Font("Arial", style, 12);
		fm = getFontMetrics(font);
		width = fm.stringWidth(text) + xOffset*2;
	}

	/**
	 * Adds the same padding as width, so results compare directly with getWidthX; charWidth adds
	 * no padding.
	 */
	public int stringWidth(String s)
	{
		return fm.stringWidth(s) + xOffset*2;
	}

	public int charWidth(char c)
	{
		return fm.charWidth(c);
	}

	public void setHeight(int h)
	{
		height = h;
	}

	public int getHeight()
	{
		return height;
	}

}
