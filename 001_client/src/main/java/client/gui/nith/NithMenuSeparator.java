/*
 * Draws a thin horizontal rule between menu items in the menu or bottom-menu background colour. It
 * ignores mouse release, so it fires no action and never closes the menu.
 */
package client.gui.nith;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class NithMenuSeparator extends NithMenuItem {

    /**
     * These are the separator's own sizes, read by paint and getPreferredSize. setBounds and
     * setSize keep them in step, and their super calls update the inherited fields too.
     */
    int height = 6;
    int width = 0;

    public NithMenuSeparator() {
        super();

        NithTheme t = NithTheme.getTheme();
        mb = t.getMenuBackground();
    }

    public String getLabel() {
        return "-";
    }

    public void paint(Graphics g) {
        g.setColor(mb);
        g.fillRect(0, 0, width, height);
        g.setColor(mb.darker());
        g.drawLine(2, 2, width-3, 2);
        g.setColor(mb.brighter());
        g.drawLine(2, 3, width-3, 3);
    }


    public void setBounds(int x, int y, int w, int h) {
        width = w;
        height = h;
        super.setBounds(x, y, w, h);
    }


    public void setSize(Dimension d) {
        width = (int)d.getWidth();
        super.setSize(d);
    }

    public Dimension getPreferredSize() {
        return (new Dimension(width, height));
    }

    public void inBottomMenu() {
        NithTheme t = NithTheme.getTheme();
        mb  = t.getBottomMenuBackground();
    }

    void NithMenuItem_MouseReleased(MouseEvent event) {
        // a separator performs no action
    }
}
