/*
 * Base container with a label-shortening helper and a shared action listener: SymAction forwards
 * every action to myActionPerformed, an empty hook for subclasses, and update paints without
 * clearing first.
 */
package client.gui.nith;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NithContainer extends Container
{
    /**
     * Public so child components can register it and route their actions to myActionPerformed.
     */
    public SymAction aSymAction = new SymAction();

    public void fuckingExit()
    {}

    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Drops characters from the end until the text plus "..." fits in size pixels, then appends
     * "..."; text that already fits is returned unchanged. The loop stops at one character, so a
     * very small size can still give a result wider than size.
     */
    public static String fitLabel(String source, int size, Component comp, Font font)
    {
        FontMetrics fm = comp.getFontMetrics(font);
        String temp = source;
        int length = fm.stringWidth(temp);

        while (length > (size) && temp.length() > 1)
        {
            temp = temp.substring(0, temp.length() - 1);
            length = fm.stringWidth(temp + "...");
        }

        if (!temp.equals(source))
        {
            temp = temp + "...";
            length = fm.stringWidth(temp);
        }

        return temp;
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            myActionPerformed(event);
        }
    }

    public void myActionPerformed(ActionEvent event)
    {}
}
