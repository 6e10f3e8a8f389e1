/*
 * Draws a string as a lightweight component in one of nine compass alignments, breaking lines at
 * newlines and word-wrapping to the current width. getPreferredSize measures the text split only
 * at newlines, while paint passes the full bounds to drawLabel. drawLabel word-wraps through
 * getRows and then places each row horizontally and vertically by the alignment. Font and
 * foreground come from NithTheme when the label is built, a disabled label is painted in the
 * theme's disabled colour, and setEnabled repaints so that change shows.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

public class NithLabel extends Component
{
    /**
     * setAlign accepts only these nine values; the constructors store align without checking it.
     */
    public static final int CENTER = 0;
    public static final int NORTH = 1;
    public static final int EAST = 2;
    public static final int SOUTH = 3;
    public static final int WEST = 4;
    public static final int NORTHEAST = 5;
    public static final int SOUTHEAST = 6;
    public static final int SOUTHWEST = 7;
    public static final int NORTHWEST = 8;
    protected String label;
    protected int align;

    public NithLabel()
    {
        this("New label", WEST);
    }

    public NithLabel(String label)
    {
        this(label, WEST);
    }

    public NithLabel(String label, int align)
    {
        this.label = label;
        this.align = align;
        setFont(NithTheme.getTheme().getDefaultFont());
        setForeground(NithTheme.getTheme().getForegroundColor());
    }

    public String getText()
    {
        return getLabel();
    }

    public void setText(String label)
    {
        setLabel(label);
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Invalidates and repaints only on a real change: null to null, or setting an equal string,
     * does nothing. Invalidating is needed because the preferred size depends on the text.
     */
    public void setLabel(String label)
    {
        if ((this.label != null && label == null)
                || (label != null && (!label.equals(this.label))))
        {
            String old = this.label;
            this.label = label;
            invalidate();
            repaint();
        }
    }

    public int getAlign()
    {
        return align;
    }

    /**
     * Any value outside the nine constants throws and leaves the current alignment as it was.
     */
    public void setAlign(int align)
    {
        if ((align != CENTER)
                && (align != NORTH)
                && (align != EAST)
                && (align != SOUTH)
                && (align != WEST)
                && (align != NORTHEAST)
                && (align != SOUTHEAST)
                && (align != SOUTHWEST)
                && (align != NORTHWEST))
        {
            throw new IllegalArgumentException(
                    "illegal alignment value: " + align);
        }
        this.align = align;
        invalidate();
        repaint();
    }

    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /**
     * Height is the line height times one plus the number of newlines, and width is the widest
     * segment measured without wrapping. For example, "ab\n\ncd" gives 3 rows and a width of
     * max(ab, cd); a null label gives width 0 and one line of height. Wrapping in paint can
     * produce more rows than this height allows for.
     */
    @Override
    public Dimension getPreferredSize()
    {
        FontMetrics fm = getFontMetrics(getFont());
        Dimension ps = new Dimension(0, fm.getHeight());
        int rows = 1;

        if (label != null)
        {
            StringTokenizer st = new StringTokenizer(label, "\n", true);

            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if ("\n".equals(token))
                {
                    rows++;
                } else
                {
                    ps.width = Math.max(ps.width, fm.stringWidth(token));
                }
            }
        }
        ps.height *= rows;

        return ps;
    }

    /**
     * Paints without clearing first, so the area behind the text is not filled by this component.
     */
    @Override
    public void update(Graphics g)
    {
        paint(g);
    }

    @Override
    public void paint(Graphics g)
    {
        if (label != null)
        {
            Font font = getFont();
            FontMetrics fm = getFontMetrics(font);
            Rectangle bounds = getBounds();
            // The rectangle starts at the origin because painting happens in the component's own
            // coordinates.
            Rectangle inside = new Rectangle(
                    0, 0, bounds.width, bounds.height);
            NithTheme theme = NithTheme.getTheme();
            Color f = isEnabled() ?
            getForeground() : theme.getControlDisabled();

            g.setFont(font);

            drawLabel(g, inside, fm, label, align, f);
        }
    }

    protected static void drawLabel(
            Graphics g, Rectangle r, FontMetrics fm,
            String label, int align, Color f)
    {

        String row[] = getRows(fm, label, r.width);
        int rh = fm.getHeight();
        int ascent = fm.getAscent();

        g.setColor(f);

        for (int i = 0; i < row.length; i++)
        {
            Rectangle rr =
                    new Rectangle(0, 0, fm.stringWidth(row[i]), rh);

            // Picks the row's x from the alignment's horizontal part. An alignment value outside
            // the nine constants leaves both x and y at 0.
            if (align == CENTER || align == NORTH
                    || align == SOUTH)
            {
                rr.x = (r.width - rr.width) / 2;
            } else if (align == EAST || align == NORTHEAST
                    || align == SOUTHEAST)
            {
                rr.x = r.width - rr.width;
            } else if (align == WEST || align == SOUTHWEST
                    || align == NORTHWEST)
            {
                rr.x = 0;
            }

            // Centred alignments offset the whole block; for example, a height of 50, a line
            // height of 15 and 2 rows give an offset of 10, so rows start at y 10 and 25. The
            // ascent is added at drawString to turn each top into a baseline.
            if (align == CENTER || align == EAST
                    || align == WEST)
            {
                rr.y = i * rh + (r.height - row.length * rh) / 2;
            } else if (align == NORTH || align == NORTHEAST
                    || align == NORTHWEST)
            {
                rr.y = i * rh;
            } else if (align == SOUTH || align == SOUTHEAST
                    || align == SOUTHWEST)
            {
                rr.y = i * rh + (r.height - row.length * rh);
            }

            g.drawString(row[i], r.x + rr.x, r.y + ascent + rr.y);
        }
    }

    /**
     * Spaces and newlines are kept as tokens; spaces are dropped, so runs of spaces become one,
     * and each newline ends the current row even when it is empty. The width test measures the row
     * plus the next word without the joining space. A single word wider than width - 2 stays
     * unbroken on its own row.
     */
    protected static String[] getRows(FontMetrics fm, String label, int width)
    {
        String row = new String();
        Vector rows = new Vector();
        StringTokenizer st = new StringTokenizer(label, " \n", true);

        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (!(" ".equals(token)))
            {
                if ("\n".equals(token))
                {
                    rows.addElement(row);
                    row = new String();
                } else
                {
                    String test = row + token;
                    int rw = fm.stringWidth(test);

                    // Wrap to a new row when the word no longer fits
                    if (rw > (width - 2) && row.length() > 0)
                    {
                        rows.addElement(row);
                        row = new String();
                    }

                    row += (row.length() > 0 ? " " : "") + token;
                }
            }
        }

        // Only a non-empty last row is added, so "a\n\nb" yields "a", "" and "b" but "a\n" yields
        // just "a". An empty label yields no rows and draws nothing.
        if (row.length() > 0) rows.addElement(row);

        String[] r = new String[rows.size()];
        rows.copyInto(r);

        return r;
    }

    /**
     * Repaints because paint chooses the text colour from the enabled state.
     */
    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        repaint();
    }
}
