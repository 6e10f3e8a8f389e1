/*
 * Base for clickable entries in a list, built on NithContainer and sortable through compareTo.
 * Mouse events reach it through the SymMouse and SymMouseMotion adapters, which forward only
 * events whose source is the item itself. A press of the left or right button arms the item, a
 * drag outside its bounds disarms it and a drag back inside re-arms it. A release while armed
 * fires mouseLeftClicked or mouseRightClicked and disarms, so releasing outside the item cancels
 * the click. Subclasses supply the strings, visibility checks and click handlers.
 */
package client.gui.nith;

import client.ClientContextManager;
import client.util.Sortable;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

public abstract class NithListItem
        extends NithContainer
        implements Sortable {

    Color borderColor;
    Color selectedColor;

    /**
     * Metrics of the current font, refreshed on every setFont.
     */
    public FontMetrics fm;

    public NithListItem(boolean aSynchronLayout) {
        super(aSynchronLayout);
    }

    public boolean selected = false;
    /**
     * True from a press until the matching release, or until a drag leaves the bounds; each change
     * requests a repaint.
     */
    public boolean armed = false;

    public void setSelected(boolean sel) {
        selected = sel;
    }

    public boolean isSelected() {
        return selected;
    }

    public abstract boolean isHiding();

    public abstract boolean isVisibleToAdmin();

    /**
     * Calls paint directly instead of the inherited update.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void setFont(Font f) {
        super.setFont(f);
        fm = getFontMetrics(getFont());
    }

    public abstract String getRightString();

    public abstract String getLeftString();

    public abstract void mouseLeftClicked(int x, int y);

    public abstract void mouseRightClicked(int x, int y);

    public abstract void mouseDoubleClicked(int x, int y);

    static class SymMouse extends java.awt.event.MouseAdapter {

        final NithListItem item;

        SymMouse(NithListItem item) {
            this.item = item;
        }

        public void mouseReleased(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == item) {
                item.NithListItem_MouseReleased(event);
            }
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == item) {
                item.NithListItem_MousePressed(event);
            }
        }
    }

    void NithListItem_MousePressed(java.awt.event.MouseEvent event) {

        ClientContextManager.setRequestFocusOnTextField(this);

        // The modifiers must equal the button mask exactly, so a press with Shift, Ctrl or another
        // button held does nothing.
        if (event.getModifiers() == java.awt.event.MouseEvent.BUTTON1_MASK) {
            if (!armed) {
                armed = true;
                repaint();
            }
            // A double click is reported on the second press, before its release.
            if (event.getClickCount() > 1) {
                mouseDoubleClicked(event.getX(), event.getY());
            }
        } else if (event.getModifiers() == java.awt.event.MouseEvent.BUTTON3_MASK) {
            if (!armed) {
                armed = true;
                repaint();
            }
        }
    }

    /**
     * The click fires only if the item is still armed, and the button mask must again be the only
     * modifier.
     */
    void NithListItem_MouseReleased(java.awt.event.MouseEvent event) {
        if (event.getModifiers() == java.awt.event.MouseEvent.BUTTON1_MASK) {
            if (armed) {
                mouseLeftClicked(event.getX(), event.getY());
                armed = false;
                repaint();
            }
        } else if (event.getModifiers() == java.awt.event.MouseEvent.BUTTON3_MASK) {
            if (armed) {
                mouseRightClicked(event.getX(), event.getY());
                armed = false;
                repaint();
            }
        }
    }

    static class SymMouseMotion extends java.awt.event.MouseMotionAdapter {

        final NithListItem item;

        SymMouseMotion(NithListItem item) {
            this.item = item;
        }

        public void mouseDragged(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == item) {
                item.NithListItem_MouseDragged(event);
            }
        }
    }

    void NithListItem_MouseDragged(java.awt.event.MouseEvent event) {
        if ((event.getModifiers() == java.awt.event.MouseEvent.BUTTON1_MASK) ||
                (event.getModifiers() == java.awt.event.MouseEvent.BUTTON3_MASK)) {
            Rectangle r = getBounds();
            // The bounds test includes the edges at width and height, in the item's own
            // coordinates.
            if ((event.getX() >= 0) && (event.getX() <= r.width) &&
                    (event.getY() >= 0) && (event.getY() <= r.height))
            {
                if (!armed) {
                    armed = true;
                    repaint();
                }
            } else {
                if (armed) {
                    armed = false;
                    repaint();
                }
            }
        }
    }

    /**
     * Forwards to otherActionPerformed, an empty hook that subclasses can override.
     */
    public void myActionPerformed(ActionEvent event) {
        otherActionPerformed(event);
    }

    public void otherActionPerformed(ActionEvent event) {
    }

    public abstract int compareTo(Sortable other, String key);
}
