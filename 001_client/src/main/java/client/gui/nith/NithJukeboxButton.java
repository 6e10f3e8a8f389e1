/*
 * Draws a hover button that shows either a play triangle or a stop square in a fixed red. The
 * state field picks the glyph. The background is white in the normal state and pale yellow when
 * hovered or pressed, and pressing moves the glyph one pixel right and down, from (4, 3) to (5,
 * 4).
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class NithJukeboxButton extends NithButtonBase
{
    private Image normalImage = null;
    public static final int PLAY_BUTTON = 0;
    public static final int STOP_BUTTON = 1;
    private int state = PLAY_BUTTON;
    private Color normalBgColor = Color.white;
    private Color selectedBgColor = new Color(0xFFFFC4);
    private Color fgColor = new Color(0xD00000);

    public NithJukeboxButton()
    {
        super();
        isHowerButton = true;
    }

    /**
     * Stores the value without repainting, so the new glyph appears on the next paint; values
     * other than the two constants draw only the background.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }

    public void drawNormalButton(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(normalBgColor);
        g.fillRect(0, 0, d.width, d.height);

        g.setColor(fgColor);

        if (state == PLAY_BUTTON)
        {
            drawPlayButton(g, 4, 3);
        } else if (state == STOP_BUTTON)
        {
            drawStopButton(g, 4, 3);
        }
    }

    public void drawInsiteButton(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(selectedBgColor);
        g.fillRect(0, 0, d.width, d.height);

        g.setColor(fgColor);
        if (state == PLAY_BUTTON)
        {
            drawPlayButton(g, 4, 3);
        } else if (state == STOP_BUTTON)
        {
            drawStopButton(g, 4, 3);
        }
    }

    public void drawArmedButton(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(selectedBgColor);
        g.fillRect(0, 0, d.width, d.height);

        g.setColor(fgColor);
        if (state == PLAY_BUTTON)
        {
            drawPlayButton(g, 5, 4);
        } else if (state == STOP_BUTTON)
        {
            drawStopButton(g, 5, 4);
        }
    }

    /**
     * Seven columns with heights 8, 6, 6, 4, 4, 2 and 2 narrow to a point at x + 6, centred on y +
     * 3.5.
     */
    public void drawPlayButton(Graphics g, int x, int y)
    {
        g.drawLine(x + 0, y + 0, x + 0, y + 7);
        g.drawLine(x + 1, y + 1, x + 1, y + 6);
        g.drawLine(x + 2, y + 1, x + 2, y + 6);
        g.drawLine(x + 3, y + 2, x + 3, y + 5);
        g.drawLine(x + 4, y + 2, x + 4, y + 5);
        g.drawLine(x + 5, y + 3, x + 5, y + 4);
        g.drawLine(x + 6, y + 3, x + 6, y + 4);
    }

    /**
     * The 6x6 square covers rows y + 1 to y + 6, inside the 8 rows the triangle uses.
     */
    public void drawStopButton(Graphics g, int x, int y)
    {
        g.fillRect(x, y + 1, 6, 6);
    }
}
