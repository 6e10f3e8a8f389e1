/*
 * Draws an 18x18 title-bar icon button whose integer type picks one of five glyphs made of lines
 * and rectangles: close, maximize, minimize, arrow up and arrow down. NithButtonBase calls the
 * draw*Button method for the current state. Each of those calls drawContext, which moves the
 * graphics origin to place the glyph, moves it one more pixel when the button is pressed, draws,
 * and then moves the origin back. Window-control types use the title background and get a bevel
 * when hovered or pressed; arrow types use the button background, are drawn flat, and are greyed
 * when disabled.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class NithIRCTitleButton extends NithButtonBase
{
    /**
     * These values are compared with type using ==; any other type value draws no glyph.
     */
    public static int CLOSE_TYPE = 1;
    public static int MAXIMIZE_TYPE = 2;
    public static int MINIMIZE_TYPE = 3;
    public static int ARROW_UP_TYPE = 4;
    public static int ARROW_DOWN_TYPE = 5;
    private int type;
    Color bg;

    public NithIRCTitleButton(int t)
    {
        type = t;
        NithTheme theme = NithTheme.getTheme();
        // Arrow buttons take the button background colour; all other types take the title
        // background and turn on isHowerButton.
        if (type == ARROW_UP_TYPE || type == ARROW_DOWN_TYPE)
        {
            bg = theme.getIrcTabPanelButtonBgColor();
        } else
        {
            bg = theme.getIrcTabPanelTitleBgColor();
            isHowerButton = true;
        }
    }

    /**
     * Clears the inherited insite flag before repainting, so the new glyph is drawn in its normal
     * state.
     */
    public void setType(int t)
    {
        type = t;
        insite = false;
        repaint();
    }

    public int getType()
    {
        return type;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(18, 18);
    }

    public void drawNormalButton(Graphics g)
    {
        drawContext(g, false);
    }

    public void drawInsiteButton(Graphics g)
    {
        if (type != ARROW_UP_TYPE && type != ARROW_DOWN_TYPE)
        {
            drawOuterBevel(g, bg, getSize().width, getSize().height);
        }
        drawContext(g, false);
    }

    public void drawArmedButton(Graphics g)
    {
        if (type != ARROW_UP_TYPE && type != ARROW_DOWN_TYPE)
        {
            drawInnerBevel(g, bg, getSize().width, getSize().height);
        }
        drawContext(g, true);
    }

    public void drawDisabledButton(Graphics g)
    {
        drawContext(g, false);
    }

    /**
     * Every branch undoes its own translation, so the caller gets back an unchanged origin. For
     * example, a pressed close glyph is drawn from (5, 5) instead of (4, 4).
     */
    public void drawContext(Graphics g, boolean isMousePressed)
    {
        if (type == CLOSE_TYPE)
        {
            g.translate(isMousePressed ? 5 : 4, isMousePressed ? 5 : 4);
            drawClose(g);
            g.translate(-1 * (isMousePressed ? 5 : 4), -1 * (isMousePressed ? 5 : 4));
        } else if (type == MAXIMIZE_TYPE)
        {
            g.translate(isMousePressed ? 4 : 3, isMousePressed ? 4 : 3);
            drawMaximize(g);
            g.translate(-1 * (isMousePressed ? 4 : 3), -1 * (isMousePressed ? 4 : 3));
        } else if (type == MINIMIZE_TYPE)
        {
            // The vertical offset is one less than the horizontal one because the minimize bar
            // sits at rows 9 to 10 of its box.
            g.translate(isMousePressed ? 4 : 3, isMousePressed ? 3 : 2);
            drawMinimize(g);
            g.translate(-1 * (isMousePressed ? 4 : 3), -1 * (isMousePressed ? 3 : 2));
        } else if (type == ARROW_UP_TYPE)
        {
            g.translate(isMousePressed ? 1 : 0, isMousePressed ? 1 : 0);
            drawArrowUp(g);
            g.translate(-1 * (isMousePressed ? 1 : 0), -1 * (isMousePressed ? 1 : 0));
        } else if (type == ARROW_DOWN_TYPE)
        {
            g.translate(isMousePressed ? 1 : 0, isMousePressed ? 1 : 0);
            drawArrowDown(g);
            g.translate(-1 * (isMousePressed ? 1 : 0), -1 * (isMousePressed ? 1 : 0));
        }
    }

    /**
     * Three parallel diagonals in each direction form a cross 3 pixels thick inside a 9x9 box.
     */
    public void drawClose(Graphics g)
    {
        g.setColor(NithTheme.getTheme().getIrcTabPanelMinMaxFgColor());
        g.drawLine(0, 0, 8, 8);
        g.drawLine(1, 0, 8, 7);
        g.drawLine(0, 1, 7, 8);
        g.drawLine(0, 7, 7, 0);
        g.drawLine(0, 8, 8, 0);
        g.drawLine(8, 1, 1, 8);
    }

    /**
     * Fills an 11x11 square, then paints its inside with the title background from (1, 3) at 9x7.
     * This leaves 1-pixel sides and bottom and a 3-pixel-thick top bar.
     */
    public void drawMaximize(Graphics g)
    {
        g.setColor(NithTheme.getTheme().getIrcTabPanelMinMaxFgColor());
        g.fillRect(0, 0, 11, 11);
        g.setColor(NithTheme.getTheme().getIrcTabPanelTitleBgColor());
        g.fillRect(1, 3, 9, 7);
    }

    /**
     * A 9x2 bar on the bottom rows of the same 11x11 area that the maximize glyph uses.
     */
    public void drawMinimize(Graphics g)
    {
        g.setColor(NithTheme.getTheme().getIrcTabPanelMinMaxFgColor());
        g.fillRect(1, 9, 9, 2);
    }

    /**
     * Three rows 1, 3 and 5 pixels wide centred on x 5. They are white when enabled and a darker
     * shade of the background when disabled.
     */
    public void drawArrowUp(Graphics g)
    {
        if (isEnabled())
        {
            g.setColor(Color.white);
        } else
        {
            g.setColor(bg.darker());
        }
        g.drawLine(5, 4, 5, 4);
        g.drawLine(4, 5, 6, 5);
        g.drawLine(3, 6, 7, 6);
    }

    public void drawArrowDown(Graphics g)
    {
        if (isEnabled())
        {
            g.setColor(Color.white);
        } else
        {
            g.setColor(bg.darker());
        }
        g.drawLine(3, 4, 7, 4);
        g.drawLine(4, 5, 6, 5);
        g.drawLine(5, 6, 5, 6);
    }
}
