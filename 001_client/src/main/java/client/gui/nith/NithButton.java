/*
 * Themed button that draws its own flat bevel, centred label and dotted focus outline. The normal,
 * armed and disabled variants each draw the bevel with drawMyButtonBase and then the label fitted
 * to the width. The armed state comes from armed in the base class. Focus and key listeners keep
 * the focus and armed flags up to date and repaint on each change. A Space or Enter press followed
 * by a release fires an action event.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class NithButton extends NithButtonBase {

    /**
     * Taken from the theme in the constructor. The setters below let a caller override them.
     */
    Color borderColorLight;
    Color borderColorDark;
    protected transient boolean focus = false;


    public NithButton(String label){
        this.label = label;
        NithTheme theme= NithTheme.getTheme();

        borderColorLight = theme.getButtonBorderColorLight();
        borderColorDark = theme.getButtonBorderColorDark();

        setBackground(theme.getButtonBgColor());
        setForeground(theme.getButtonFgColor());

        SymFocus aSymFocus = new SymFocus(this);
        addFocusListener(aSymFocus);

        SymKey aSymKey = new SymKey(this);
        addKeyListener(aSymKey);
    }

    public void setBorderColorLight(Color borderColorLight) {
        this.borderColorLight = borderColorLight;
    }

    public void setBorderColorDark(Color borderColorDark) {
        this.borderColorDark = borderColorDark;
    }

    /**
     * The label width plus 30 pixels of padding, at least 40 wide, and always 24 high. For
     * example, a label 6 pixels wide gives 36, which is raised to 40.
     */
    public Dimension getPreferredSize() {
        int w = fm.stringWidth(label) + 30;
        if (w < 40) w = 40;
        return new Dimension(w, 24);
    }
    

    public void drawNormalButton(Graphics g) {
        Color bg = getBackground(), fg = getForeground();
        Dimension d = getSize();

        drawMyButtonBase(g, d.width, d.height, false);

        // The label is trimmed to 16 pixels less than the width. y is the baseline that centres
        // the text: at height 24 with a font height of 14, leading 0 and ascent 11, y = 5 + 0 + 11
        // = 16.
        String s = NithContainer.fitLabel(label, d.width - 16, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x = (d.width - fm.stringWidth(s)) / 2;
        g.setColor(fg);
        g.drawString(s, x, y);

        if (focus)
          drawFocusBorder(g);
    }

    public void drawArmedButton(Graphics g) {

        Color bg = getBackground(), fg = getForeground();
        Dimension d = getSize();

        drawMyButtonBase(g, d.width, d.height, true);

        String s = NithContainer.fitLabel(label, d.width - 16, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x = (d.width - fm.stringWidth(s)) / 2;
        g.setColor(fg);
        // Draws the label one pixel down and right, so the pressed button looks sunken.
        g.drawString(s, x + 1, y + 1);

        if (focus)
            drawFocusBorder(g);
    }

    public void drawDisabledButton(Graphics g) {
        Color bg = getBackground();
        Color fg = getForeground();
        Dimension d = getSize();

        drawMyButtonBase(g, d.width, d.height, false);

        String s = NithContainer.fitLabel(label, d.width - 16, this, getFont());
        int y = (d.height - fm.getHeight()) / 2 + fm.getLeading() + fm.getAscent();
        int x = (d.width - fm.stringWidth(s)) / 2;
        // Disabled text is drawn in a darker shade of the background instead of the foreground
        // colour.
        g.setColor(bg.darker());
        g.drawString(s, x, y);

    }

    /**
     * Draws the top and left edges light and the bottom and right edges dark. The armed state
     * swaps the two colours to show a sunken bevel. The fill covers only the interior from (1,1),
     * so the border stays visible.
     */
    public void drawMyButtonBase(Graphics g, int w, int h, boolean isArmed) {
        if(isArmed)
            g.setColor(borderColorDark);
        else
            g.setColor(borderColorLight);

        g.drawLine(0, 0, w - 2, 0);
        g.drawLine(0, 0, 0, h - 2);

        if(isArmed)
            g.setColor(borderColorLight);
        else
            g.setColor(borderColorDark);

        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 1);

        g.setColor(getBackground());
        g.fillRect(1, 1, w - 2, h - 2);
    }

    /**
     * Draws a dotted rectangle inset 3 pixels, using every second pixel along each edge. The
     * translate at the end restores the origin for whoever uses g next.
     */
    public void drawFocusBorder(Graphics g) {
        int x = 3, y = 3;
        int w = getSize().width - 2 * x, h = getSize().height - 2 * y;

        g.setColor(new Color(66, 66, 66));
        g.translate(x, y);

        for (int i = 0; i < w; i += 2) {
            g.drawLine(i, 0, i, 0);
            g.drawLine(i, h - 1, i, h - 1);
        }

        for (int i = 0; i < h; i += 2) {
            g.drawLine(0, i, 0, i);
            g.drawLine(w - 1, i, w - 1, i);
        }
        g.translate(-x, -y);
    }

    /**
     * The button can receive keyboard focus only when it is both focusable and enabled.
     */
    public boolean isFocusTraversable() {
        if (focusable && isEnabled())
            return true;
        else
            return false;
    }

    private boolean focusable = true;

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    static class SymFocus extends java.awt.event.FocusAdapter {
        NithButton owner;

        SymFocus(NithButton o) {
            owner = o;
        }

        public void focusLost(java.awt.event.FocusEvent e) {
            Object object = e.getSource();
            if (object == owner)
                owner.NithButton_FocusLost(e);
        }

        public void focusGained(java.awt.event.FocusEvent e) {
            Object object = e.getSource();
            if (object == owner)
                owner.NithButton_FocusGained(e);
        }
    }

    void NithButton_FocusGained(java.awt.event.FocusEvent e) {
        focus = true;
        repaint();
    }

    void NithButton_FocusLost(java.awt.event.FocusEvent e) {
        focus = false;
        repaint();
    }

    static class SymKey extends java.awt.event.KeyAdapter {
        NithButton owner;

        SymKey(NithButton o) {
            owner = o;
        }

        public void keyReleased(java.awt.event.KeyEvent e) {
            Object object = e.getSource();
            if (object == owner)
                owner.NithButton_KeyReleased(e);
        }

        public void keyPressed(java.awt.event.KeyEvent e) {
            Object object = e.getSource();
            if (object == owner)
                owner.NithButton_KeyPressed(e);
        }
    }

    void NithButton_KeyPressed(java.awt.event.KeyEvent e) {
        // Arms the button only once per press, so auto-repeated key presses while it is held don't
        // repaint again.
        if (isEnabled() && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) && !armed) {
            if (!armed) {
                armed = true;
                super.repaint();
            }
        }
    }

    void NithButton_KeyReleased(java.awt.event.KeyEvent e) {
        // An action fires only on the release of a press that armed the button. A release after
        // focus moved here with the key already down does nothing.
        if (isEnabled() && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) && armed) {
            if (armed) {
                // buttonIndex goes into the event's modifiers field, so listeners read it back
                // with getModifiers().
                processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Enter or Spacebar Pressed", buttonIndex));
                armed = false;
                super.repaint();
            }
        }
    }



}
