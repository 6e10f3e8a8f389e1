package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.util.Vector;

/**
 * A single menu entry drawn by hand. Its reference decides what happens on release: a NithSubMenu
 * reference opens that submenu, any other value fires the ActionListeners.
 */
public class NithMenuItem extends Component implements ImageObserver {

    /**
     * Direction values for setSubMenuDirection. UP places the submenu so its bottom ends one pixel
     * below this item, extending upward. DOWN places the submenu's top two pixels below this
     * item's top.
     */
    public static final int SUBMENU_UP   = 0;
    public static final int SUBMENU_DOWN = 1;

    private int subMenuDirection = SUBMENU_UP;

    protected String label;
    protected Image icon;
    protected Object reference;
    FontMetrics fm;

    /**
     * width and height mirror the current bounds so paint and showSubMenu can use them directly;
     * setBounds and setSize keep them in step.
     */
    public int height = 18;
    public int width = 0;
    boolean armed = false;
    boolean isInBottomMenu = false;

    Color mb;
    Color mf;
    Color msb;
    Color msf;
    Color mdf;

    Vector actionListeners = new Vector();

    boolean mouseOver = false;

    public NithMenuItem() {
        this("New item", null, null);
    }

    public NithMenuItem(String label) {
        this(label, null, null);
    }

    public NithMenuItem(String label, Image icon) {
        this(label, icon, null);
    }

    // when the reference is set to a NithSubMenu the item will be treated as
    // a MenuItem that has a submenu, with this NithSubMenu as submenu
    // else the reference can have 'any' object as value
    public NithMenuItem(String label, Image icon, Object reference) {
        this.label = label;

        if (icon != null) {
            this.icon = icon;
        }
        this.reference = reference;

        SymMouse aSymMouse = new SymMouse(this) ;
        addMouseListener(aSymMouse);

        NithTheme t = NithTheme.getTheme();
        setFont(t.getDefaultFont());
        fm = getFontMetrics(getFont());
        // Width is the text width plus 40 pixels, leaving room for the 17-pixel left inset and the
        // arrow at width-10. For example, a 60-pixel label gives a width of 100.
        width = fm.stringWidth(label) + 40;

        mb  = t.getMenuBackground();
        mf  = t.getMenuForeground();
        msb = t.getMenuSelectedBackground();
        msf = t.getMenuSelectedForeground();
        mdf = t.getMenuDisabledForeground();
    }

    public String getText() {
        return getLabel() ;
    }

    public void setText(String text) {
        setLabel(text);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label){
        // Acts only on a real change, counting null to text and text to null as changes. The width
        // changes with the label, so the parent menu recomputes its column width.
        if ((label == null && this.label != null) || (label != null && !label.equals(this.label))) {
            String old = this.label;
            this.label = label;
            width = fm.stringWidth(label == null ? "" : label) + 40;
            Object parent = this.getParent();
            if (parent != null && parent instanceof NithMenu) {
                NithMenu menu = (NithMenu) parent;
                menu.arrangeWidth();
            } else if (parent != null && parent instanceof NithSubMenu) {
                NithSubMenu menu = (NithSubMenu) parent;
                menu.arrangeWidth();
            }
        }
        return;
    }

    public Object getReference() {
        return reference;
    }

    public void setReference(Object reference) {
        // Uses the same change test as setLabel. No relayout is needed because the width does not
        // depend on the reference.
        if ((reference == null && this.reference != null) || (reference != null && !reference.equals(this.reference))) {
            Object old = this.reference;
            this.reference = reference;
        }
        return;
    }

    /**
     * Skips the default background clear to avoid flicker; paint fills the whole area itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        g.setFont(new Font("Arial", Font.BOLD, 12));

        // Centres the baseline vertically. For example, height 18, font height 14, leading 0 and
        // ascent 11 give a baseline at 2 + 0 + 11 = 13.
        int y = (height - fm.getHeight())/2 + fm.getLeading() + fm.getAscent();
        // Armed items use the selected background, others the normal one. Enabled items use the
        // normal or selected foreground; disabled items always use the disabled foreground.
        // Submenu items get the arrow in every case.
        if (isEnabled()) { // when the item is enabled
            // when it is armed draw the menuitem, including the armed menu
            if (isArmed()) { // when draw a armed menu component
                g.setColor(msb);
                g.fillRect(0, 0, width, height);
                g.setColor(msf);
                g.drawString(label, 17, y);
                if (reference != null && reference instanceof NithSubMenu) {
                    drawTriangle(g, width-10, 7);
                }
            }
            else if (!isArmed()) { // when draw a not armed menu component
                g.setColor(mb);
                g.fillRect(0, 0, width, height);
                g.setColor(mf);
                g.drawString(label, 17, y);
                if (reference != null && reference instanceof NithSubMenu) {
                    drawTriangle(g, width-10, 7);
                }
            }
        }
        else { // when the item is not enabled
            // when it is armed draw the menuitem, including the armed menu
            if (isArmed()) { // draw menuitem
                g.setColor(msb);
                g.fillRect(0, 0, width, height);
                g.setColor(mdf);
                g.drawString(label, 17, y);
                if (reference != null && reference instanceof NithSubMenu) {
                    drawTriangle(g, width-10, 7);
                }
            }
            else if (!isArmed()) { // draw menuitem
                g.setColor(mb);
                g.fillRect(0, 0, width, height);
                g.setColor(mdf);
                g.drawString(label, 17, y);
                if (reference != null && reference instanceof NithSubMenu) {
                    drawTriangle(g, width-10, 7);
                }
            }
        }
    }

    /**
     * Draws a filled arrow pointing right, 4 pixels wide and 7 tall, with its flat side at x.
     */
    public void drawTriangle(Graphics g, int x, int y) {
        g.drawLine(x, y, x, y+6);
        g.drawLine(x+1, y+1, x+1, y+5);
        g.drawLine(x+2, y+2, x+2, y+4);
        g.drawLine(x+3, y+3, x+3, y+3);
    }

    public void setBounds(int x, int y, int w, int h) {
        width = w;
        height = h;
        super.setBounds(x, y, w, h);
    }

    /**
     * Only the width is tracked here; height keeps its previous value.
     */
    public void setSize(Dimension d) {
        width = (int) d.getWidth();
        super.setSize(d);
    }

    /**
     * Preferred width follows the label rather than the last assigned width, so the parent can
     * widen or shrink the column.
     */
    public Dimension getPreferredSize() {
        return (new Dimension(fm.stringWidth(label) + 40, height));
    }

    public boolean isArmed() {
        return armed;
    }
    public void setArmed(boolean a) {
        armed = a;
    }

    /**
     * Forwards mouse events to the item and ignores events whose source is another component.
     */
    static class SymMouse extends MouseAdapter {
        final NithMenuItem menuItem;
        SymMouse(NithMenuItem item) {
            this.menuItem = item;
        }

        public void mousePressed(MouseEvent event) {
            Object object = event.getSource();
            if (object == menuItem) {
                menuItem.NithMenuItem_MousePressed(event);
            }
        }

        public void mouseReleased(MouseEvent event) {
            Object object = event.getSource();
            if (object == menuItem) {
                menuItem.NithMenuItem_MouseReleased(event);
            }
        }

        public void mouseExited(MouseEvent event) {
            Object object = event.getSource();
            if (object == menuItem) {
                menuItem.NithMenuItem_MouseExited(event);
            }
        }

        public void mouseEntered(MouseEvent event) {
            Object object = event.getSource();
            if (object == menuItem) {
                menuItem.NithMenuItem_MouseEntered(event);
            }
        }
    }

    /**
     * Disarms the parent's previous selection before arming this item. An item that is already
     * armed clears nothing, so re-entering it keeps its open submenu.
     */
    void NithMenuItem_MouseEntered(MouseEvent event) {
        mouseOver = true;
        // when this menuitem is entered, but not armed then deactivate the
        // previous selected item in its parent component
        if (armed == false) {
            if (getParent() != null && getParent() instanceof NithMenu) {
                NithMenu menu = (NithMenu) getParent();
                menu.clearSelectedItem();
            }
            if (getParent() != null && getParent() instanceof NithSubMenu) {
                // deactive an earlier armed item
                NithSubMenu subMenu = (NithSubMenu)getParent();
                subMenu.clearSelectedItem();
            }
        }
        // this menuitem can then be armed
        armed = true;
        // if this menuitem is enabled, and is a submenu then also show
        // this submenu
        if (isEnabled() && reference != null && reference instanceof NithSubMenu ) {
            showSubMenu();
        }

        // when the parent menu is not focussed then focus it
        if (reference == null && getParent() != null && getParent() instanceof NithMenu) {
            if (((NithMenu)getParent()).isfocussed == false) {
                ((NithMenu)getParent()).closeSubMenu();
                ((NithMenu)getParent()).requestFocus();
            }
        }
        // NOTE repaint() only schedules the redraw
        repaint();
    }

    /**
     * Submenu items stay armed on exit, so their highlight remains while the pointer moves into
     * the submenu.
     */
    void NithMenuItem_MouseExited(MouseEvent event) {
        mouseOver = false;
        // when this menuitem is not a submenu, then disarm it, else leave
        // it like it is
        if (reference == null) {
            armed = false;
        }
        // NOTE repaint() only schedules the redraw
        repaint();
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListeners.removeElement(l);
    }

    /**
     * Listeners are copied under the lock and called outside it. A listener may therefore add or
     * remove listeners during delivery; the change applies from the next event.
     */
    protected void processActionEvent(ActionEvent e) {
        ActionListener[] l = null;
        synchronized(this) {
            l = new ActionListener[actionListeners.size()];
            actionListeners.copyInto(l);
        }
        for(int i=0; i<l.length; i++) {
            l[i].actionPerformed(e);
        }
    }

    void NithMenuItem_MouseReleased(MouseEvent event) {
        // When this menuitem is not enabled, then don't do a thing
        if (!isEnabled()) {
            return;
        }

        // getBounds is in parent coordinates. Moving it to the origin makes it comparable with the
        // local event point, so a release after dragging off the item does nothing.
        Rectangle r = getBounds();
        r.y = 0;
        r.x = 0;
        if (!r.contains(event.getPoint())) {
            return;
        }

        // when this menuitem is armed
        if (armed == true) {
            // check its reference
            if (reference != null && reference instanceof NithSubMenu) { // if the reference refer to a NithSubMenu object
                NithSubMenu subMenu = (NithSubMenu) reference; 
                // if that submenu is not visible, open it
                if (subMenu.isVisible() == false) {
            	    showSubMenu(); 
                }
            }
            else { // a plain NithMenuItem
                // notify the ActionListeners
                processActionEvent(new ActionEvent(this, ActionEvent.ACTION_FIRST, getLabel()));
                // close the parent menu of this MenuItem
                getParent().setVisible(false);
                // For an item inside a submenu, the menus above it are closed too.
                if (getParent() != null && getParent() instanceof NithSubMenu) {
                	((NithSubMenu)getParent()).closeParentMenu(); 
                }
            }
        }
        else {
            // when not armed, the mouse-enter event may not have been received,
            // so first deactivate the previously selected item in the parent
            if (getParent() != null && getParent() instanceof NithMenu) {
                NithMenu menu = (NithMenu) getParent();
                menu.clearSelectedItem();
            }
            if (getParent() != null && getParent() instanceof NithSubMenu) {
                // deactive an earlier armed item
                NithSubMenu subMenu = (NithSubMenu)getParent();
                subMenu.clearSelectedItem();
            }
            // this menuitem can then be armed
            armed = true;
            // NOTE repaint() only schedules the redraw
            repaint();
        }
    }

    /**
     * Switches to the bottom-menu colour set. paint reads these fields, so the next repaint uses
     * the new colours.
     */
    public void inBottomMenu() {
        isInBottomMenu = true;
        NithTheme t = NithTheme.getTheme();
        mb  = t.getBottomMenuBackground();
        mf  = t.getBottomMenuForeground();
        msb = t.getBottomMenuSelectedBackground();
        msf = t.getBottomMenuSelectedForeground();
        mdf = t.getBottomMenuDisabledForeground();
    }

    /**
     * A press on a submenu item moves focus to that submenu.
     */
    void NithMenuItem_MousePressed(MouseEvent event) {
        if ((reference != null) && (reference instanceof NithSubMenu))
        {
            ((NithSubMenu)reference).requestFocus();
        }
    }

    public void setSubMenuDirection(int dir) {
        subMenuDirection = dir;
    }

    /**
     * Positions are relative to this item; x = width - 3 overlaps the item's right edge by 3
     * pixels. With UP, a submenu 100 tall and an item 18 tall give subY = -100 + 18 + 1 = -81.
     */
    private void showSubMenu() {
        int subX = width - 3;
        int subY = -((NithSubMenu)reference).getPreferredSize().height + height + 1;
        if (subMenuDirection == SUBMENU_DOWN) {
            subX = width - 3;
            subY = 2;
        }
        ((NithSubMenu)reference).show(this, subX, subY);
    }
}
