/*
 * Lays out one chat-area entry, either a system message or a chat line with a sender prefix, into
 * wrapped visual rows and paints them. Each constructor has the owning chat area turn the message
 * into an initial list of text, link and smiley pieces, copies the style settings, then calls
 * calculateLines. calculateLines rebuilds finalContext from that list, splitting pieces that
 * overflow writtenLineWidth and inserting new-line marker pieces, then derives the row count and
 * the height of each row. drawLine walks finalContext with those heights, so it shows the layout
 * from the most recent calculateLines call.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class NithLine extends Component {

    public static final int SYSTEM_MESSAGE = 0;
    public static final int CHAT = 1;
    /**
     * Either SYSTEM_MESSAGE or CHAT; only CHAT adds the login prefix in calculateLines.
     */
    private int type;
    private int writtenLineWidth;
    private int numberOfLines = 0;
    private int totalLineHeight = 0;
    /**
     * Height of each wrapped row, sized by calculateLines to numberOfLines; the indexes match the
     * rows drawLine paints.
     */
    private int[] lineHeights;
    protected String login = "";
    protected String message = "";
    /**
     * Pieces as parsed from the message, before wrapping; kept so the layout can be redone at
     * another width.
     */
    private Vector initialContext = new Vector();
    /**
     * Wrapped pieces in paint order, with a new-line marker piece between rows.
     */
    protected Vector finalContext = new Vector();
    private NithChatArea chatArea;
    private Color bg;
    private Color fg;
    private boolean bold;
    private boolean italic;
    private boolean underline;

    public NithLine(NithChatArea parent,
    		int w,
    		String m,
    		Color bg,
    		Color fg,
    		boolean bold,
    		boolean italic,
            boolean underline,
            boolean smileyEnabled)
    {
        chatArea = parent;
        writtenLineWidth = w;
        type = SYSTEM_MESSAGE;
        message = m;

        initialContext = createInitialContext(message, smileyEnabled);

        this.bg = bg;
        this.fg = fg;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
        calculateLines();
    }

    /**
     * With smileys on, the chat area splits the text into text and image pieces; otherwise the
     * whole message is one text piece. Either way the list then goes through link parsing.
     */
    private Vector createInitialContext(String msg, boolean smileyEnabled)
    {
    	Vector result;
    	if (smileyEnabled)
    	{
    		result = chatArea.parseSmileys(msg);
    	}
    	else
    	{
    		result = new Vector();
    		result.addElement(new NithLineContext(msg));
    	}
    	result = chatArea.parseLink(result);
        return result;
    }

    public NithLine(NithChatArea parent,
    		int w,
    		String l,
    		String m,
    		Color bg,
    		Color fg,
    		boolean bold,
    		boolean italic,
            boolean underline,
            boolean smileyEnabled)
    {
        chatArea = parent;
        writtenLineWidth = w;
        type = CHAT;
        // The prefix is the login followed by " > ", so "bob" becomes "bob > ".
        login = new StringBuffer(String.valueOf(l)).append(" > ").toString();
        message = m;

        initialContext = createInitialContext(message, smileyEnabled);

        this.bg = bg;
        this.fg = fg;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
        calculateLines();
    }

    /**
     * Only stores the width; the existing rows keep their old wrapping until calculateLines is
     * called again.
     */
    public void setLineWidth(int w)
    {
        writtenLineWidth  = w;
    }

    public int getNumberOfLines()
    {
        return numberOfLines;
    }

    /**
     * i must be below getNumberOfLines, which is the length of lineHeights.
     */
    public int getLineHeightAt(int i)
    {
        return lineHeights[i];
    }

    public int getTotalLineHeight()
    {
        return totalLineHeight;
    }

    public void calculateLines()
    {
        // Cleared first because every call rebuilds the whole layout from initialContext.
        finalContext.removeAllElements();
        // x is the pixel position where the next piece would start on the current row.
        int x = 0;

        if (type == CHAT)
        {
            NithLineContext loginContext = new NithLineContext(login);

            // A login containing "[AO]" is drawn magenta, any other login blue; the prefix width
            // then becomes the starting x, so the message continues after it on the first row.
            if (login.indexOf("[AO]") >= 0)
            {
                loginContext.setFgColor(Color.magenta);
            }
            else
            {
            	loginContext.setFgColor(Color.blue);
            }

            loginContext.setBgColor(Color.white);
            loginContext.setBold(true);
            finalContext.addElement(loginContext);
            x = loginContext.getWidthX();
        }

        for (int h = 0; h < initialContext.size(); h++)
        {
            NithLineContext context = (NithLineContext) initialContext.elementAt(h);

            // Applies this line's colours, and for plain text its bold, italic and underline,
            // before any width is measured, since a style change rebuilds the font and so changes
            // the width.
            initializeLineContext(context);

            if ((context.type == NithLineContext.STRING_CONTEXT) ||
            	(context.type == NithLineContext.LINK_CONTEXT))
            {
                // Overflow case: the text is cut into words and packed onto the row until the next
                // one would cross writtenLineWidth. For example, with writtenLineWidth 100 and x
                // 90, any piece wider than 10 pixels ends up here.
                if ((x + context.getWidthX()) > writtenLineWidth)
                {
                	// The true flag returns the spaces as tokens too, so joining the tokens
                	// restores the original spacing.
                	StringTokenizer st = new StringTokenizer(context.text, " ", true);
                	String s1	= "";
                	String token = "";

                	while (st.hasMoreTokens())
                	{
                		token = st.nextToken();

                		String s_total = new StringBuffer(String.valueOf(s1)).append(token).toString();
                		// stringWidth includes the piece's horizontal padding, so the fit test
                		// counts the padding as well as the glyphs.
                		if ((x + context.stringWidth(s_total)) <= writtenLineWidth)
	                	{
	                		s1 = s_total;
	                		continue;
	                	}
	                	else if (context.stringWidth(token) <= writtenLineWidth)
	                	{
	                		// The token does not fit after the collected text but fits on an empty
	                		// row: the collected text is emitted, a marker starts a new row and
	                		// the token begins the next run.
	                		NithLineContext c;

	                		if (context.type == NithLineContext.STRING_CONTEXT)
	                		{
	                			c = new NithLineContext(s1);
	                		}
	                		else
	                		{
		                		c = new NithLineContext(s1, token);
	                		}

	                		initializeLineContext(c);
	                		finalContext.addElement(c);
	                		x += context.stringWidth(s1);
	                		s1 = token;
	                		x = 0;

	                		finalContext.addElement(new NithLineContext());
	                		s1 = token;
	                	}
	                	else
	                	{
	                		// A single token wider than a whole row is broken character by
	                		// character, starting a new row whenever the next character would
	                		// cross the limit.
	                		StringBuffer sb = new StringBuffer();
	                		sb.append(s1);

	                		for (int i = 0; i < token.length(); i++)
	                		{
	                			char c = token.charAt(i);

	                			if ((x + context.stringWidth(sb.toString()) + context.charWidth(c)) <= writtenLineWidth)
	                			{
	                				sb.append(c);
	                			}
	                			else
	                			{
	                				NithLineContext cont;

	                				if (context.type == NithLineContext.STRING_CONTEXT)
	                				{
	                					cont = new NithLineContext(sb.toString());
	                				}
	                				else
	                				{
	                					cont = new NithLineContext(sb.toString(), token);
	                				}
	                				initializeLineContext(cont);
	                				finalContext.addElement(cont);

	                				sb = new StringBuffer();
	                				sb.append(c);
	                				x = 0;
	                				finalContext.addElement(new NithLineContext());
	                			}
	                		}

	                		s1 = sb.toString();
	                	}
                	}

        			// Whatever remains when the tokens run out becomes the last piece on the
        			// current row, and x moves past it.
        			if (!s1.equals(""))
        			{
        				//add the last string to the current line
        				NithLineContext c;

        				if (context.type == NithLineContext.STRING_CONTEXT)
        				{
        					c = new NithLineContext(s1);
        				}
        				else
        				{
            				c = new NithLineContext(s1, token);
        				}
        				initializeLineContext(c);
        				finalContext.addElement(c);
        				x += context.stringWidth(s1);
        			}
    				continue;
                }

                // The piece fits as a whole, so it is reused unchanged.
                finalContext.addElement(context);
                x += context.getWidthX();
            }
            else if (context.type == NithLineContext.IMAGE_CONTEXT)
            {
            	// Images are never split: if one does not fit, a marker starts a new row and the
            	// image opens it, so x becomes the image width.
            	if ((x + context.getWidthX()) <= writtenLineWidth)
            	{
            		finalContext.addElement(context);
            		x += context.getWidthX();
            	}
            	else
            	{
            		finalContext.addElement(new NithLineContext());
            		finalContext.addElement(context);
            		x = context.getWidthX();
            	}
            }
        }

        // calculate the number of lines
        numberOfLines = 1;
        // Each marker closes a row, so the row count is one more than the number of markers.
        for (int i = 0; i < finalContext.size(); i++)
        {
            if (((NithLineContext) finalContext.elementAt(i)).type == NithLineContext.NEW_LINE_CONTEXT)
            {
                numberOfLines++;
            }
        }

        lineHeights = new int[numberOfLines];
        totalLineHeight = 0;

        int lastMaxHeight = 0;
        int currentLineIndex = 0;

        // A row's height is its tallest piece. A marker records the running maximum for the row it
        // closes and seeds the next row with its own height; a row holding text of height 16 and a
        // smiley image of height 21 gets 21.
        for (int i = 0; i < finalContext.size(); i++)
        {
            NithLineContext cont = (NithLineContext) finalContext.elementAt(i);
            if(i == 0)
                lastMaxHeight = cont.getHeight();
            if(cont.type == NithLineContext.NEW_LINE_CONTEXT)
            {
                lineHeights[currentLineIndex] = lastMaxHeight;
                totalLineHeight += lastMaxHeight;
                lastMaxHeight = cont.getHeight();
                currentLineIndex++;
            }
            else
            {
                if(cont.getHeight() > lastMaxHeight)
                    lastMaxHeight = cont.getHeight();

                // correggo l'ultima linea
                if(i == finalContext.size() - 1)
                {
                    // The last piece in the list closes the final row, which has no marker after
                    // it.
                    lineHeights[currentLineIndex] = lastMaxHeight;
                    totalLineHeight += lastMaxHeight;
                }
            }
        }
    }

    /**
     * Links, images and markers keep the styling they got from their own constructors; only their
     * colours are overwritten with this line's bg and fg.
     */
    public void initializeLineContext(NithLineContext context)
    {
        if ((context.type != NithLineContext.LINK_CONTEXT) &&
        	(context.type != NithLineContext.IMAGE_CONTEXT) &&
        	(context.type != NithLineContext.NEW_LINE_CONTEXT))
        {
        	context.setBold(bold);
        	context.setItalic(italic);
        	context.setUnderline(underline);
        }

        context.setBgColor(bg);
        context.setFgColor(fg);
    }


    /**
     * Replays finalContext row by row; each marker resets x to 0 and moves y down by the height of
     * the row it ends.
     */
    public void drawLine(Graphics g)
    {
        int kk = 0;
        int x = 0;
        int y = 0;

        int currentLineIndex = 0;
        for (int i = 0; i < finalContext.size(); i++)
        {
            NithLineContext cont = (NithLineContext) finalContext.elementAt(i);
            if(cont.type == NithLineContext.NEW_LINE_CONTEXT)
            {
                kk++;
                x = 0;
                y += lineHeights[currentLineIndex];
                currentLineIndex++;
            }
            else
            {
                // Pieces are bottom-aligned within their row: in a row 21 high, a text piece of
                // height 16 is drawn 5 pixels below the row top.
                int contextY = y + lineHeights[currentLineIndex] - cont.getHeight();
                // The translate is undone right after drawing, so every piece's offsets are taken
                // from the same origin.
                g.translate(x, contextY);
                cont.drawContext(g);
                g.translate(-x, -contextY);
                x += cont.getWidthX();
            }
        }
    }
}
