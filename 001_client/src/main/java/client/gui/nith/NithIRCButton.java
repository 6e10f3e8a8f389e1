/*
 * Tab-style checkbox for an IRC tab bar that paints its own selected, pressed and highlighted
 * looks. Colors are read once from the current theme when the button is built. The label width is
 * cached and refreshed on label and font changes, and the preferred width is derived from it. The
 * highlight flag is cleared during painting as soon as the tab shows as selected.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class NithIRCButton extends NithCheckbox
{

    private Color borderColor;
    private Color bgColor;
    private Color fgColor;
    private Color selBgColor;
    private Color selFgColor;
    private Color highlightColor;
    boolean highlight;
    /**
     * Cached label width in pixels, used by getPreferredSize so it is not measured on every
     * layout.
     */
    int sW;
    int tabPanelItemID;
    private boolean inIRCTabPanelBar;

    NithIRCButton(String label, NithCheckboxGroup group, int id)
    {
        super(label, LEFT, false, group, false);
        highlight = false;
        inIRCTabPanelBar = true;
        sW = fm.stringWidth(label);
        tabPanelItemID = id;
        NithTheme theme = NithTheme.getTheme();
        borderColor = theme.getBorderColor();
        bgColor = theme.getIrcTabPanelButtonBgColor();
        fgColor = theme.getIrcTabPanelButtonFgColor();
        selBgColor = theme.getIrcTabPanelButtonSelBgColor();
        selFgColor = theme.getIrcTabPanelButtonSelFgColor();
        highlightColor = theme.getIrcTabPanelButtonHighlightColor();
    }

    public int getTabPanelItemID()
    {
        return tabPanelItemID;
    }

    public boolean isInIRCTabPanelBar()
    {
        return inIRCTabPanelBar;
    }

    public void setInIRCTabPanelBar(boolean in)
    {
        inIRCTabPanelBar = in;
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setFont(getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        // Selected or pressed tabs fill with the selection color and draw the label 1 px right and
        // down; only a real selection clears the highlight.
        if(value || down)
        {
            g.setColor(selBgColor);
            g.fillRect(0, -1, d.width, d.height + 1);
            g.setColor(selFgColor);
            g.drawString(label, 8, y + 1);
            if(value)
            {
                highlight = false;
            }
        } else
        {
            if(highlight)
            {
                g.setColor(highlightColor);
            } else
            {
                g.setColor(fgColor);
            }
            // Unselected tabs draw no background fill, only the label in the highlight or normal
            // color.
            g.drawString(label, 7, y);
        }
        // A right-edge line separates neighboring tabs in every state.
        g.setColor(borderColor);
        g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
    }

    public Dimension getPreferredSize()
    {
        // Label width plus 15 px padding at a fixed 23 px height, e.g. a 50 px label gives 65 by
        // 23.
        return new Dimension(sW + 15, 23);
    }

    public void setLabel(String label)
    {
        sW = fm.stringWidth(label);
        super.setLabel(label);
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        // Metrics are refreshed before measuring so the cached width uses the new font.
        fm = getFontMetrics(getFont());
        sW = fm.stringWidth(label);
    }

    public void drawInnerBevel(Graphics g, Color c, int w, int h)
    {
        // Dark top and left edges with light bottom and right edges give a sunken look.
        g.setColor(c.darker().darker());
        g.drawLine(0, 0, w - 1, 0);
        g.drawLine(0, 0, 0, h - 1);
        g.setColor(c.brighter().brighter());
        g.drawLine(1, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 1, w - 1, h - 1);
    }

    public void setHighlight(boolean h)
    {
        highlight = h;
    }

    public boolean isHighlight()
    {
        return highlight;
    }

    /**
     * Keeps the tab out of keyboard focus traversal.
     */
    public boolean isFocusTraversable()
    {
        return false;
    }
}
