/*
 * Flat hover button with two looks: in the bottom menu it paints a small pixel-drawn icon picked
 * by its type with the label to the right, and elsewhere it paints a centered label with bevels.
 * The type also fixes the icon width, which feeds both the preferred width and the label's x
 * position. Three draw methods cover the normal, hover and pressed states, and the pressed one
 * shifts icon and text by one pixel. Each icon is drawn in local coordinates after translating the
 * Graphics origin, which is translated back afterwards so later drawing is not offset.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class NithHoverButton extends NithButtonBase
{
    int iconIndex = 0;
    /**
     * Type codes used in bottom-menu mode; each maps to an icon and an icon width.
     */
    public static int MESSAGE_TYPE = 1;
    public static int INVITE_ON_TYPE = 2;
    public static int INVITE_OFF_TYPE = 3;
    public static int SOUND_ON_TYPE = 4;
    public static int SOUND_OFF_TYPE = 5;
    public static int HELP_TYPE = 6;
    boolean inButtomMenu = false;
    int type = 0;
    int imgWidth = 16;

    public NithHoverButton(String l)
    {
        this(l, 0, false);
    }

    /**
     * In bottom-menu mode the index is taken as the icon type; otherwise it is stored as the
     * button index and no icon is drawn.
     */
    public NithHoverButton(String l, int index, boolean isInButtonMenu)
    {
        label = l;
        isHowerButton = true;
        inButtomMenu = isInButtonMenu;
        NithTheme theme = NithTheme.getTheme();
        if(isInButtonMenu)
        {
            setBackground(theme.getBottomMenuBackground());
            setForeground(theme.getBottomMenuForeground());
            type = index;
            if(type == MESSAGE_TYPE)
            {
                // Widths match each icon's drawn extent: two 9 px message icons offset by 9 give
                // 18, the invite icon spans 15, the sound icon 21, and the help icon 16.
                imgWidth = 18;
            } else
            if(type == INVITE_ON_TYPE || type == INVITE_OFF_TYPE)
            {
                imgWidth = 15;
            } else
            if(type == SOUND_ON_TYPE || type == SOUND_OFF_TYPE)
            {
                imgWidth = 21;
            } else
            {
                imgWidth = 16;
            }
        } else
        {
            setBackground(theme.getTabPanelBgColor());
            setForeground(theme.getTabPanelFgColor());
            buttonIndex = index;
        }
    }

    /**
     * Same width mapping as the constructor, plus a repaint so a changed icon shows at once.
     */
    public void setType(int t)
    {
        type = t;
        if(type == MESSAGE_TYPE)
        {
            imgWidth = 18;
        } else
        if(type == INVITE_ON_TYPE || type == INVITE_OFF_TYPE)
        {
            imgWidth = 15;
        } else
        if(type == SOUND_ON_TYPE || type == SOUND_OFF_TYPE)
        {
            imgWidth = 21;
        } else
        {
            imgWidth = 16;
        }
        repaint();
    }

    public int getType()
    {
        return type;
    }

    public Dimension getPreferredSize()
    {
        if(inButtomMenu)
        {
            // Icon width plus padding plus label, e.g. a sound type with a 40 px label asks for 21
            // + 8 + 40 = 69 by 20.
            return new Dimension(imgWidth + 8 + fm.stringWidth(label), 20);
        } else
        {
            return new Dimension(fm.stringWidth(label) + 8, 20);
        }
    }

    public void drawNormalButton(Graphics g)
    {
        Color bg = getBackground();
        Color fg = getForeground();
        Dimension d = getSize();
        g.setColor(bg);
        g.fillRect(0, 0, d.width, d.height);
        // The label is cut to fit the width less 4 px, and the text baseline is centered: height
        // 20, font height 14, leading 0 and ascent 11 give y = 3 + 0 + 11 = 14.
        String s = NithContainer.fitLabel(label, d.width - 4, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x;
        if(inButtomMenu)
        {
            drawIcon(g, false);
            // In menu mode the label starts 5 px after the icon instead of being centered.
            x = imgWidth + 5;
        } else
        {
            x = (d.width - fm.stringWidth(s)) / 2;
        }
        g.setColor(fg);
        g.drawString(s, x, y);
    }

    public void drawInsiteButton(Graphics g)
    {
        Color bg = getBackground();
        Color fg = getForeground();
        Dimension d = getSize();
        // Hover in menu mode uses the theme's selected background with no bevel; tab mode keeps
        // its color and adds a raised outer bevel.
        if(inButtomMenu)
        {
            g.setColor(NithTheme.getTheme().getBottomMenuSelectedBackground());
            g.fillRect(0, 0, d.width, d.height);
        } else
        {
            g.setColor(bg);
            g.fillRect(0, 0, d.width, d.height);
            drawOuterBevel(g, bg, d.width, d.height);
        }
        String s = NithContainer.fitLabel(label, d.width - 4, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x;
        if(inButtomMenu)
        {
            drawIcon(g, false);
            x = imgWidth + 5;
        } else
        {
            x = (d.width - fm.stringWidth(s)) / 2;
        }
        g.setColor(fg);
        g.drawString(s, x, y);
    }

    public void drawArmedButton(Graphics g)
    {
        Color bg = getBackground();
        Color fg = getForeground();
        Dimension d = getSize();
        // Pressed state: inner bevel in tab mode, and both icon and label move 1 px right and down
        // to look pushed in.
        if(inButtomMenu)
        {
            g.setColor(NithTheme.getTheme().getBottomMenuSelectedBackground());
            g.fillRect(0, 0, d.width, d.height);
        } else
        {
            g.setColor(bg);
            g.fillRect(0, 0, d.width, d.height);
            drawInnerBevel(g, bg, d.width, d.height);
        }
        String s = NithContainer.fitLabel(label, d.width - 4, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x;
        if(inButtomMenu)
        {
            drawIcon(g, true);
            x = imgWidth + 5;
        } else
        {
            x = (d.width - fm.stringWidth(s)) / 2;
        }
        g.setColor(fg);
        g.drawString(s, x + 1, y + 1);
    }

    public void drawIcon(Graphics g, boolean isPressed)
    {
        int x = 0;
        int y = 0;
        // The pressed offset is added before each type's own offset, so the whole icon shifts by
        // one pixel.
        if(isPressed)
        {
            x = 1;
            y = 1;
        }
        if(type == MESSAGE_TYPE)
        {
            x += 2;
            y += 3;
            g.translate(x, y);
            drawMessageIcon(g);
            g.translate(-x, -y);
            // A second copy of the same icon is drawn 9 px right and 6 px down, overlapping the
            // first.
            g.translate(x + 9, y + 6);
            drawMessageIcon(g);
            g.translate(-x - 9, -y - 6);
        } else
        if(type == INVITE_ON_TYPE || type == INVITE_OFF_TYPE)
        {
            x += 2;
            y += 3;
            g.translate(x, y);
            drawInviteIcon(g, type == INVITE_ON_TYPE);
            g.translate(-x, -y);
            // The off state overlays the red cross on top of the same icon, drawn after the icon
            // so it stays visible.
            if(type == INVITE_OFF_TYPE)
            {
                g.translate(x + 2, x + 2);
                drawCancelIcon(g);
                g.translate(-(x + 2), -(x + 2));
            }
        } else
        if(type == SOUND_ON_TYPE || type == SOUND_OFF_TYPE)
        {
            x += 2;
            y += 4;
            g.translate(x, y);
            drawSoundIcon(g, type == SOUND_ON_TYPE);
            g.translate(-x, -y);
            // The off state adds the red cross over the sound icon, 5 px further right than the
            // invite cross.
            if(type == SOUND_OFF_TYPE)
            {
                g.translate(x + 5, x + 2);
                drawCancelIcon(g);
                g.translate(-(x + 5), -(x + 2));
            }
        } else
        if(type == HELP_TYPE)
        {
            x += 2;
            y += 3;
            g.translate(x, y);
            drawHelpIcon(g);
            g.translate(-x, -y);
        }
    }

    /**
     * Fits in a 9x9 box: white fill, grey outline and two orange lines inside.
     */
    public void drawMessageIcon(Graphics g)
    {
        g.setColor(Color.white);
        g.fillRect(1, 1, 7, 5);
        g.fillRect(5, 6, 2, 2);
        g.setColor(new Color(81, 85, 81));
        g.drawLine(1, 0, 7, 0);
        g.drawLine(0, 1, 0, 5);
        g.drawLine(8, 1, 8, 5);
        g.drawLine(1, 6, 4, 6);
        g.drawLine(5, 7, 6, 8);
        g.drawLine(7, 6, 7, 7);
        g.setColor(new Color(255, 123, 16));
        g.drawLine(2, 2, 6, 2);
        g.drawLine(2, 4, 6, 4);
    }

    public void drawSoundIcon(Graphics g, boolean on)
    {
        // The on color tints only the outer marks at x 0..1 and 19..20; the rest of the shape is
        // always dark grey.
        if(on)
        {
            g.setColor(new Color(255, 123, 16));
        } else
        {
            g.setColor(new Color(68, 68, 68));
        }
        g.drawLine(0, 7, 0, 8);
        g.drawLine(1, 6, 1, 6);
        g.drawLine(1, 9, 1, 9);
        g.drawLine(19, 6, 19, 6);
        g.drawLine(19, 9, 19, 9);
        g.drawLine(20, 7, 20, 8);
        g.setColor(new Color(68, 68, 68));
        g.drawLine(3, 6, 3, 9);
        g.drawLine(4, 5, 4, 5);
        g.drawLine(4, 10, 4, 10);
        g.drawLine(5, 2, 5, 10);
        g.drawLine(6, 1, 6, 1);
        g.drawLine(6, 6, 6, 9);
        g.drawLine(7, 0, 13, 0);
        g.drawLine(14, 1, 14, 1);
        g.drawLine(14, 6, 14, 9);
        g.drawLine(15, 2, 15, 10);
        g.drawLine(16, 5, 16, 10);
        g.drawLine(17, 6, 17, 9);
        g.setColor(Color.white);
        g.drawLine(4, 6, 4, 9);
        g.drawLine(16, 6, 16, 9);
    }

    /**
     * Spans x 0..14 and y 0..13; the on flag only changes the color of the inner lines, orange
     * when on and black when off.
     */
    public void drawInviteIcon(Graphics g, boolean on)
    {
        g.setColor(Color.white);
        g.fillRect(2, 1, 9, 11);
        g.setColor(new Color(128, 128, 128));
        g.drawLine(1, 0, 10, 0);
        g.drawLine(0, 1, 0, 3);
        g.drawLine(1, 1, 1, 3);
        g.drawLine(2, 2, 2, 11);
        g.drawLine(11, 1, 11, 9);
        g.drawLine(3, 12, 3, 12);
        g.fillRect(4, 10, 10, 3);
        g.setColor(new Color(192, 192, 192));
        g.drawLine(1, 2, 1, 2);
        g.drawLine(5, 11, 12, 11);
        g.setColor(new Color(51, 51, 51));
        g.drawLine(1, 4, 1, 4);
        g.drawLine(12, 2, 12, 9);
        g.drawLine(3, 13, 13, 13);
        g.drawLine(13, 12, 14, 12);
        g.drawLine(14, 11, 14, 11);
        if(on)
        {
            g.setColor(new Color(255, 123, 16));
        } else
        {
            g.setColor(Color.black);
        }
        g.drawLine(4, 3, 5, 3);
        g.drawLine(7, 3, 9, 3);
        g.drawLine(4, 5, 9, 5);
        g.drawLine(4, 7, 4, 7);
        g.drawLine(6, 7, 9, 7);
    }

    /**
     * Spans x 0..15 and y 0..15, drawn in light grey shades with orange and darker orange strokes.
     */
    public void drawHelpIcon(Graphics g)
    {
        g.setColor(new Color(238, 238, 238));
        g.fillRect(1, 1, 13, 12);
        g.setColor(Color.black);
        g.drawLine(0, 1, 0, 11);
        g.drawLine(15, 1, 15, 11);
        g.drawLine(1, 0, 14, 0);
        g.drawLine(1, 12, 8, 12);
        g.drawLine(9, 13, 11, 15);
        g.drawLine(12, 15, 12, 12);
        g.drawLine(13, 12, 14, 12);
        g.setColor(new Color(221, 221, 221));
        g.drawLine(1, 11, 1, 11);
        g.drawLine(9, 12, 10, 13);
        g.drawLine(11, 11, 11, 11);
        g.drawLine(14, 1, 14, 1);
        g.setColor(new Color(204, 204, 204));
        g.drawLine(2, 11, 9, 11);
        g.drawLine(9, 10, 9, 10);
        g.drawLine(11, 12, 11, 14);
        g.drawLine(12, 11, 14, 11);
        g.drawLine(14, 2, 14, 10);
        g.drawLine(7, 4, 8, 4);
        g.drawLine(6, 5, 7, 5);
        g.drawLine(11, 4, 11, 6);
        g.drawLine(10, 6, 10, 7);
        g.drawLine(9, 7, 9, 8);
        g.drawLine(8, 8, 8, 8);
        g.setColor(new Color(255, 123, 16));
        g.drawLine(5, 3, 5, 4);
        g.drawLine(6, 2, 6, 3);
        g.drawLine(7, 2, 9, 2);
        g.drawLine(9, 3, 9, 5);
        g.drawLine(8, 5, 8, 6);
        g.drawLine(7, 6, 7, 6);
        g.drawLine(7, 9, 7, 9);
        g.setColor(new Color(223, 100, 1));
        g.drawLine(6, 4, 6, 4);
        g.drawLine(7, 3, 8, 3);
        g.drawLine(10, 3, 10, 5);
        g.drawLine(9, 6, 9, 6);
        g.drawLine(7, 7, 8, 7);
        g.drawLine(8, 9, 8, 10);
        g.drawLine(7, 10, 7, 10);
    }

    /**
     * Three parallel lines on each diagonal make a red X three pixels thick inside an 11x11 box.
     */
    public void drawCancelIcon(Graphics g)
    {
        g.setColor(new Color(192, 0, 0));
        g.drawLine(0, 1, 9, 10);
        g.drawLine(0, 0, 10, 10);
        g.drawLine(1, 0, 10, 9);
        g.drawLine(9, 0, 0, 9);
        g.drawLine(10, 0, 0, 10);
        g.drawLine(10, 1, 1, 10);
    }
}
