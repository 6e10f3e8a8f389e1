/*
 * Shows one IrcPanelBase inside an IRC tab panel, under a 24-pixel title bar that has the title
 * text and, at its right end, a close button and a maximize/minimize toggle. Both buttons use the
 * same action listener, and myActionPerformed routes each event by its source. The close button
 * removes the tab from the owning NithIRCTabPanel by its label. The toggle asks that panel to
 * maximize or minimize this item. The inSeparateWindow flag and the toggle's icon are kept in step
 * by setInSeparateWindow, and the attached NithIRCFrame is closed as well when a separate-window
 * item is closed.
 */
package client.gui.nith;

import client.gui.IrcPanelBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

public class NithIRCTabPanelItem extends NithContainer
{
    private String title = "";
    private String label = "";
    private Color borderColor;
    private Color titleFgColor;
    private Color titleBgColor;
    private java.awt.FontMetrics fm;
    private int titleXOffset = 5;
    private int titleYOffset = 0;
    private IrcPanelBase ircPanel = null;
    private boolean closeable = true;
    private boolean inSeparateWindow = false;
    NithIRCTabPanel ircTabPanel;
    NithIRCTitleButton closeButton;
    NithIRCTitleButton miniAndMaxiButton;
    int myId;
    private NithIRCFrame myFrame = null;

    /**
     * The label is the key later passed to removeTab, the title is the text painted in the bar,
     * and id is what getId returns. Both buttons are added as children here but only get their
     * positions in doLayoutInternal.
     */
    NithIRCTabPanelItem(NithIRCTabPanel tab, String label, String title, int id)
    {
        super(false);
        ircTabPanel = tab;
        this.label = label;
        this.title = title;

        NithTheme theme = NithTheme.getTheme();
        borderColor = theme.getBorderColor();
        titleFgColor = theme.getIrcTabPanelTitleFgColor();
        titleBgColor = theme.getIrcTabPanelTitleBgColor();

        setFont(theme.getDefaultFont());

        closeButton = new NithIRCTitleButton(NithIRCTitleButton.CLOSE_TYPE);
        add(closeButton);

        miniAndMaxiButton = new NithIRCTitleButton(NithIRCTitleButton.MAXIMIZE_TYPE);
        add(miniAndMaxiButton);

        myId = id;

        closeButton.addActionListener(aSymAction);
        miniAndMaxiButton.addActionListener(aSymAction);
    }

    public void onTabVisible(boolean b)
    {
        ircPanel.onTabVisible(b);
    }

    public void setNithIRCFrame(NithIRCFrame frame)
    {
        myFrame = frame;
    }

    public NithIRCFrame getNithIRCFrame()
    {
        return myFrame;
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        // The metrics are cached so paint can use the baseline without measuring again; for
        // example, height 16, leading 1 and ascent 12 give (24 - 16) / 2 + 1 + 12 = 17.
        fm = getFontMetrics(getFont());
        // Vertically center the title text in the 24 pixel high title bar
        titleYOffset = (24 - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
    }

    /**
     * Overridden to call paint directly, skipping the background clear that update normally does
     * first.
     */
    public void update(java.awt.Graphics g)
    {
        paint(g);		// To avoid flicker.
    }

    public void paint(java.awt.Graphics g)
    {
        java.awt.Dimension d = getSize();

        // Draws the outer border, then a one-pixel-high rectangle that covers rows 23 and 24 as
        // the line under the title, then fills rows 1 to 22 inside the border with the title
        // colour.
        g.setColor(borderColor);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        g.drawRect(0, 23, d.width - 2, 1);
        g.setColor(titleBgColor);
        g.fillRect(1, 1, d.width - 2, 22);

        g.setColor(titleFgColor);
        g.setFont(getFont());
        g.drawString(title, titleXOffset, titleYOffset);

        // Children, meaning the two buttons and the hosted panel, are painted last so they sit on
        // top of the bar.
        super.paint(g);
    }

    public String getLabel()
    {
        return label;
    }

    public int getId()
    {
        return myId;
    }

    /**
     * Replaces the hosted panel: any previous one is removed as a child first, and passing null
     * leaves the item empty.
     */
    public void addContainer(IrcPanelBase c)
    {
        if (ircPanel != null)
        {
            remove(ircPanel);
        }
        ircPanel = c;
        if (ircPanel != null)
        {
            add(ircPanel);
        }
    }

    public IrcPanelBase getContainer()
    {
        return ircPanel;
    }

    public void setCloseable(boolean c)
    {
        closeable = c;
    }

    public boolean isCloseable()
    {
        return closeable;
    }

    public void setInSeparateWindow(boolean s)
    {
        inSeparateWindow = s;
        if (s)
        {
            miniAndMaxiButton.setType(NithIRCTitleButton.MINIMIZE_TYPE);
        } else
        {
            miniAndMaxiButton.setType(NithIRCTitleButton.MAXIMIZE_TYPE);
        }
    }

    public boolean isInSeparateWindow()
    {
        return inSeparateWindow;
    }

    public void setTitle(String t)
    {
        title = t;
        if (isVisible())
        {
            repaint();
        }
    }

    /**
     * The hosted panel is inset 6 pixels on each side and starts at y 30, below the bar; for a
     * 300x200 item it gets (6, 30, 288, 164), close sits at x 279 and the toggle at x 259, both
     * 18x18 at y 3.
     */
    public void doLayoutInternal()
    {
        java.awt.Dimension d = getSize();
        if (ircPanel != null)
        {
            ircPanel.setBounds(6, 30, d.width - 12, d.height - 36);
        }
        closeButton.setBounds(d.width - 21, 3, 18, 18);
        miniAndMaxiButton.setBounds(d.width - 41, 3, 18, 18);
    }

    /**
     * Matches the source by identity against the two buttons; events from other sources are
     * ignored.
     */
    public void myActionPerformed(ActionEvent event)
    {
        Object object = event.getSource();

        if (object == closeButton)
        {
            closeButton_ActionPerformed();
        } else if (object == miniAndMaxiButton)
        {
            miniAndMaxiButton_ActionPerformed();
        }
    }

// Close Button
    public void closeButton_ActionPerformed()
    {
        if (closeable)
        {
            ircTabPanel.removeTab(label);
            if (ircPanel != null)
            {
                ircPanel.onClosed();
            }
            if (isInSeparateWindow() && myFrame != null)
            {
                myFrame.closeFrameDirectly();
            }
        }
    }

// MiniMize and MaxiMize Button
    public void miniAndMaxiButton_ActionPerformed()
    {
        if (inSeparateWindow)
        {
            ircTabPanel.minimizeIrcTabPanel(this);
            miniAndMaxiButton.setType(NithIRCTitleButton.MAXIMIZE_TYPE);
        } else
        {
            ircTabPanel.maximizeIrcTabPanel(this, true);
            miniAndMaxiButton.setType(NithIRCTitleButton.MINIMIZE_TYPE);
        }
    }
}
