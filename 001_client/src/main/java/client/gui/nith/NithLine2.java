/*
 * Packs styled text runs onto one row of at most maxLineWidth pixels, breaking at spaces and
 * stopping at a newline. addNithString stores as much of a run as fits and returns the leftover
 * text, or "" when the whole run was used. isFull reports that a split, an overflow or a newline
 * has ended the row. The row height and baseline grow to match the tallest font added, and
 * drawLine paints the stored runs left to right from a given origin.
 */
package client.gui.nith;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

public class NithLine2 extends Component
{

	Vector nithStrings = new Vector();
	int height = 0;
	int baseLineY = 0;
	int lineWidth = 0;
	int maxLineWidth = 0;
	FontMetrics fm;
	boolean full = false;
	/**
	 * Set after a run is stored without its separating blank; the next stored piece first appends
	 * one space to the previous run, so consecutive runs stay separated by a single blank.
	 */
	boolean blankMayAddedLater = false;

	public NithLine2(int maxWith)
	{
		this.maxLineWidth = maxWith;
	}

	public String addNithString(NithString ns)
	{

		// Height and baseline are raised even if none of this run ends up on the row; an empty
		// text does only this and returns "".
		fm = this.getFontMetrics(ns.getFont());
		if (fm.getHeight() > height)
		{
			height = fm.getHeight();
		}

		if (fm.getAscent() + fm.getLeading() > baseLineY)
		{
			baseLineY = fm.getAscent() + fm.getLeading();
		}

		String text = ns.getText();
		// Index of the last space seen so far; 0 is read as no space yet.
		int lastBlankIndex = 0;

		for (int i = 0; i < text.length(); i++)
		{
			Character character = new Character(text.charAt(i));
			if (i == text.length() - 1 && (!character.toString().equals(" ")) && (!character.toString().equals("\n")))
			{
				// Reached on the final character when it is neither a space nor a newline: the
				// whole run is tested against the remaining width.
				if (lineWidth + fm.stringWidth(text) <= maxLineWidth)
				{
					if (blankMayAddedLater && !nithStrings.isEmpty())
					{
						NithString ns2 = (NithString) nithStrings.lastElement();
						ns2.text = ns2.text + " ";
						this.getFontMetrics(ns2.getFont());
						lineWidth += fm.stringWidth(" ");
						blankMayAddedLater = false;
					}
					nithStrings.addElement(ns);
					lineWidth += fm.stringWidth(text);
					blankMayAddedLater = true;
					return "";
				}
				else
				{
					full = true;
					// With no space to break at, an empty row takes the whole run even if it
					// overflows, while a row that already has content hands the whole run back.
					if (lastBlankIndex == 0)
					{
						if (nithStrings.isEmpty())
						{
							nithStrings.addElement(ns);
							lineWidth += fm.stringWidth(ns.getText());
							return "";
						}
						else
						{
							return ns.getText();
						}
					}
					else
					{
						if (blankMayAddedLater && !nithStrings.isEmpty())
						{
							NithString ns2 = (NithString) nithStrings.lastElement();
							ns2.text = ns2.text + " ";
							this.getFontMetrics(ns2.getFont());
							lineWidth += fm.stringWidth(" ");
							blankMayAddedLater = false;
						}
						// Otherwise the run is cut at the last space; that space is dropped and
						// the text after it is returned.
						String s = text.substring(0, lastBlankIndex);
						nithStrings.addElement(new NithString(s, ns.getFont(), ns.getForeground()));
						lineWidth += fm.stringWidth(s);
						return text.substring(lastBlankIndex + 1, text.length());

					}
				}
			}

			if (character.toString().equals(" "))
			{

				String s = text.substring(0, i);
				// At each space the text before it is measured, and past the limit the run is
				// split as at the end of the run.
				if (lineWidth + fm.stringWidth(s) > maxLineWidth)
				{
					full = true;
					if (lastBlankIndex == 0)
					{
						if (nithStrings.isEmpty())
						{
							nithStrings.addElement(new NithString(s, ns.getFont(), ns.getForeground()));
							lineWidth += fm.stringWidth(s);
							return text.substring(i + 1, text.length());
						}
						else
						{
							return text;
						}
					}
					else
					{
						if (blankMayAddedLater && !nithStrings.isEmpty())
						{
							NithString ns2 = (NithString) nithStrings.lastElement();
							ns2.text = ns2.text + " ";
							this.getFontMetrics(ns2.getFont());
							lineWidth += fm.stringWidth(" ");
							blankMayAddedLater = false;
						}
						// Example: maxLineWidth 100, lineWidth 80, text "aa bb cc" with 20-pixel
						// words and a 5-pixel space: "aa" still fits at the first space, "aa bb"
						// does not at the second, so "aa" is stored and "bb cc" returned.
						String s2 = text.substring(0, lastBlankIndex);
						nithStrings.addElement(new NithString(s2, ns.getFont(), ns.getForeground()));
						lineWidth += fm.stringWidth(s2);
						return text.substring(lastBlankIndex + 1, text.length());
					}
				}
				// A run ending in a space is stored without that space, and the blank is deferred
				// through blankMayAddedLater.
				if (i == text.length() - 1)
				{
					if (blankMayAddedLater && !nithStrings.isEmpty())
					{
						NithString ns2 = (NithString) nithStrings.lastElement();
						ns2.text = ns2.text + " ";
						this.getFontMetrics(ns2.getFont());
						lineWidth += fm.stringWidth(" ");
						blankMayAddedLater = false;
					}
					nithStrings.addElement(new NithString(s, ns.getFont(), ns.getForeground()));
					lineWidth += fm.stringWidth(s);
					blankMayAddedLater = true;
					return "";
				}
				lastBlankIndex = i;
			}

			// A newline always ends the row; if the text before it fits, that text is stored and
			// the text after it returned, otherwise the split falls back to the last space.
			if (character.toString().equals("\n"))
			{
				full = true;

				String s = text.substring(0, i);
				if (lineWidth + fm.stringWidth(s) <= maxLineWidth)
				{
					if (blankMayAddedLater && !nithStrings.isEmpty())
					{
						NithString ns2 = (NithString) nithStrings.lastElement();
						ns2.text = ns2.text + " ";
						this.getFontMetrics(ns2.getFont());
						lineWidth += fm.stringWidth(" ");
						blankMayAddedLater = false;
					}
					nithStrings.addElement(new NithString(s, ns.getFont(), ns.getForeground()));
					lineWidth += fm.stringWidth(s);
					if (i == text.length() - 1)
					{
						return "";
					}
					else
					{
						return text.substring(i + 1, text.length());
					}
				}

				if (lastBlankIndex == 0)
				{
					if (nithStrings.isEmpty())
					{
						nithStrings.addElement(new NithString(s, ns.getFont(), ns.getForeground()));
						lineWidth += fm.stringWidth(s);
						return text.substring(i + 1, text.length());
					}
					else
					{
						return text;
					}
				}
				else
				{
					if (blankMayAddedLater && !nithStrings.isEmpty())
					{
						NithString ns2 = (NithString) nithStrings.lastElement();
						ns2.text = ns2.text + " ";
						this.getFontMetrics(ns2.getFont());
						lineWidth += fm.stringWidth(" ");
						blankMayAddedLater = false;
					}
					String s2 = text.substring(0, lastBlankIndex);
					nithStrings.addElement(new NithString(s2, ns.getFont(), ns.getForeground()));
					lineWidth += fm.stringWidth(s2);
					return text.substring(lastBlankIndex + 1, text.length());
				}

			}

		}
		return "";
	}

	public void drawLine(Graphics g, int x, int y)
	{
		for (int i = 0; i < nithStrings.size(); i++)
		{
			NithString ns = (NithString) nithStrings.elementAt(i);
			g.setFont(ns.getFont());
			g.setColor(ns.getForeground());

			// baseLineY is added so that every run sits on one shared baseline whatever its font.
			g.drawString(ns.getText(), x, y + baseLineY);
			fm = this.getFontMetrics(ns.getFont());
			x += fm.stringWidth(ns.getText());

		}
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Concatenates the runs' text between "|-" and "-|".
	 */
	public String toString()
	{
		String s = "|-";
		for (int i = 0; i < nithStrings.size(); i++)
		{
			NithString ns = (NithString) nithStrings.elementAt(i);
			s = s + ns.getText();
		}
		s = s + "-|";
		return s;
	}

	public boolean isFull()
	{
		return full;
	}

}
