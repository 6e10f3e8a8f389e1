/*
 * Base for custom-drawn AWT buttons that tracks mouse state and fires action events, while
 * subclasses supply the look by overriding the four draw methods that paint chooses between. The
 * SymMouse and SymMouseMotion adapters pass mouse events to the package-private handlers, and drop
 * them while the button is disabled. A press arms the button, and dragging off and back disarms
 * and rearms it. A release while armed sends one ActionEvent to each registered listener and
 * disarms. Hover state is tracked only when isHowerButton is true.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class NithButtonBase extends Component implements ImageObserver
{
    String label = "";
    int buttonIndex;
    /**
     * armed holds from a press until its release while the pointer stays on the button; insite is
     * the hover flag, changed only for hover buttons.
     */
    boolean armed = false;
    boolean insite = false;
    boolean isHowerButton = false;

    /**
     * Read on mouse entry; when true the hand cursor is set on the button.
     */
    private boolean handCursorEnabled = false;

    /**
     * Metrics of the current font, refreshed by setFont, so subclasses can measure the label.
     */
    public FontMetrics fm;

    /**
     * Guarded by this object's lock in the add, remove and dispatch methods.
     */
    Vector actionListeners = new Vector();

    public NithButtonBase()
    {
        // Goes through the overridden setFont, so fm is filled from construction on.
        setFont(new Font("Arial", Font.BOLD, 12));
        setBackground(Color.white);
        setForeground(Color.black);

        SymMouse aSymMouse = new SymMouse(this);
        addMouseListener(aSymMouse);

        SymMouseMotion aSymMouseMotion = new SymMouseMotion(this);
        addMouseMotionListener(aSymMouseMotion);
    }

    public void setLabel(String s)
    {
        label = s;
        repaint();
    }

    public String getLabel()
    {
        return label;
    }

    public int getButtonIndex()
    {
        return buttonIndex;
    }

    public void setEnabled(boolean b)
    {
        // The repaint lets paint switch to or from drawDisabledButton.
        super.setEnabled(b);
        repaint();
    }

    public void enableHandCursor()
    {
        handCursorEnabled = true;
    }

    public void disableHandCursor()
    {
        handCursorEnabled = false;
    }

    public boolean isHandCursorEnabled()
    {
        return handCursorEnabled;
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        fm = getFontMetrics(getFont());
    }

    public void update(Graphics g)
    {
        // Paints over the previous picture without the default background clear, so the draw
        // methods must cover the whole area.
        paint(g);
    }

    public void paint(Graphics g)
    {
        g.setFont(getFont());

        // Priority is disabled, then armed, then hover (hover buttons only), then normal.
        if (isEnabled())
        {
            if (isHowerButton)
            {
                if (armed)
                    drawArmedButton(g);
                else if (insite)
                    drawInsiteButton(g);
                else
                    drawNormalButton(g);
            }
            else
            {
                if (armed)
                    drawArmedButton(g);
                else
                    drawNormalButton(g);
            }
        }
        else
            drawDisabledButton(g);
    }

    /**
     * Drawing hooks, empty here; a state whose method is not overridden paints nothing.
     */
    public void drawNormalButton(Graphics g)
    {}

    public void drawInsiteButton(Graphics g)
    {}

    public void drawArmedButton(Graphics g)
    {}

    public void drawDisabledButton(Graphics g)
    {}

    /**
     * Sunken edge: the darkest and a darker line along the top and left, a light line along the
     * bottom and right; for width 10 the top line spans x 0 to 9 and the light right edge sits at
     * x 9.
     */
    public void drawInnerBevel(Graphics g, Color base, int width, int height)
    {
        g.setColor(base.darker().darker());
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, 0, 0, height - 1);

        g.setColor(base.darker());
        g.drawLine(1, 1, width - 2, 1);
        g.drawLine(1, 1, 1, height - 2);

        g.setColor(base.brighter().brighter());
        g.drawLine(1, height - 1, width - 1, height - 1);
        g.drawLine(width - 1, 1, width - 1, height - 1);
    }

    /**
     * Raised edge, the reverse of drawInnerBevel: light top and left, with the darkest outer line
     * and a darker inner line along the bottom and right.
     */
    public void drawOuterBevel(Graphics g, Color base, int width, int height)
    {
        g.setColor(base.brighter().brighter());
        g.drawLine(0, 0, width - 2, 0);
        g.drawLine(0, 0, 0, height - 2);

        g.setColor(base.darker().darker());
        g.drawLine(0, height - 1, width - 1, height - 1);
        g.drawLine(width - 1, 0, width - 1, height - 1);

        g.setColor(base.darker());
        g.drawLine(1, height - 2, width - 2, height - 2);
        g.drawLine(width - 2, 1, width - 2, height - 2);
    }

    /**
     * Forwards events to the owner only while it is enabled and only when the event came from the
     * owner itself.
     */
    static class SymMouse extends MouseAdapter
    {
        final NithButtonBase owner;

        SymMouse(NithButtonBase nithButtonBase)
        {
            owner = nithButtonBase;
        }

        public void mouseExited(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MouseExited(event);
        }

        public void mouseEntered(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MouseEntered(event);
        }

        public void mouseReleased(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MouseReleased(event);
        }

        public void mousePressed(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MousePressed(event);
        }
    }

    void NithButtonBase_MousePressed(MouseEvent event)
    {
        // Focus is requested only when the component accepts it; arming makes paint pick
        // drawArmedButton.
        if (isFocusTraversable())
            requestFocus();

        armed = true;
        repaint();
    }

    void NithButtonBase_MouseReleased(MouseEvent event)
    {
        // Action Event Produce
        if (armed)
        {
            processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Mouse Pressed", buttonIndex));
            armed = false;
            repaint();
        }
    }

    void NithButtonBase_MouseEntered(MouseEvent event)
    {
        if (handCursorEnabled)
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        if (isHowerButton)
        {
            insite = true;
            repaint();
        }
    }

    void NithButtonBase_MouseExited(MouseEvent event)
    {
        if (isHowerButton)
        {
            insite = false;
            repaint();
        }
    }

    static class SymMouseMotion extends MouseMotionAdapter
    {
        final NithButtonBase owner;

        SymMouseMotion(NithButtonBase nithButtonBase)
        {
            owner = nithButtonBase;
        }

        public void mouseDragged(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MouseDragged(event);
        }

        public void mouseMoved(MouseEvent event)
        {
            Object object = event.getSource();
            if (owner.isEnabled() && object == owner)
                owner.NithButtonBase_MouseMoved(event);
        }
    }

    void NithButtonBase_MouseDragged(MouseEvent event)
    {
        Rectangle r = getBounds();
        // During a drag the button is armed while the pointer is within 0 to width and 0 to
        // height, with the edges counted as inside, and disarmed outside; repaint happens only
        // when the state changes.
        if (event.getX() < 0 || event.getX() > r.width || event.getY() < 0 || event.getY() > r.height)
        {
            if (armed)
            {
                armed = false;
                repaint();
            }
        }
        else
        {
            if (!armed)
            {
                armed = true;
                repaint();
            }
        }
    }

    void NithButtonBase_MouseMoved(MouseEvent event)
    {
    }

    public synchronized void addActionListener(ActionListener aListener)
    {
        actionListeners.addElement(aListener);
    }

    public synchronized void removeActionListener(ActionListener aListener)
    {
        actionListeners.removeElement(aListener);
    }

    /**
     * Copies the listeners under the lock, then calls them outside it in registration order, so a
     * listener that adds or removes listeners does not change the current round.
     */
    protected void processActionEvent(ActionEvent e)
    {
        ActionListener listeners[] = null;
        synchronized (this)
        {
            listeners = new ActionListener[ actionListeners.size() ];
            actionListeners.copyInto(listeners);
        }
        for (int i = 0; i < listeners.length; i++)
            listeners[i].actionPerformed(e);
    }
}
