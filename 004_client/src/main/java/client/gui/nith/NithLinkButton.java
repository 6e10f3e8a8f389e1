/*
 * Draws a text-only button that shows its label centred in a colour chosen by state. The
 * constructor sets a 12-point plain Arial font and turns hover on. The hover and armed colours
 * start null, so each state falls back to a simpler one down to the normal colour, which starts as
 * black. Every draw method sets the colour first, then calls drawLabel.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;


public class NithLinkButton extends NithButtonBase{
    
    private Color normalColor = Color.black;
    private Color hoverColor = null;
    private Color armedColor = null;
    
    
    
    public NithLinkButton(String label){
        super();
        setLabel(label);
        setFont(new Font("Arial",Font.PLAIN,12));
        isHowerButton = true;
    }
    
    
    public void setNormalColor(Color normalColor){
        this.normalColor = normalColor;
    }
    public void setHoverColor(Color hoverColor){
        this.hoverColor = hoverColor;
    }
    public void setArmedColor(Color armedColor){
        this.armedColor = armedColor;
    }
    
    private void drawLabel(Graphics g){
        Dimension d = getSize();
        // Passes the width minus 4, which leaves two pixels on each side for the fitted text.
        String s = NithContainer.fitLabel(label, d.width-4, this, getFont());
        int y = (d.height-fm.getHeight())/2 + fm.getLeading() + fm.getAscent();
        // If the fitted text is wider than the button, x goes negative and the text is clipped on
        // both sides.
        int x = (d.width-fm.stringWidth(s))/2;
        g.setFont(getFont());
        g.drawString(s, x, y);
    }
    
    public void drawNormalButton(Graphics g){
        g.setColor(normalColor);
        drawLabel(g);
    }
        
    public void drawInsiteButton(Graphics g){
        if (hoverColor !=null) g.setColor(hoverColor);
        else g.setColor(normalColor);
        drawLabel(g);
        
    }
    
    public void drawArmedButton(Graphics g){
        // Fallback order is armed, then hover, then normal; for example, setting only a hover
        // colour makes pressed links look hovered.
        if (armedColor !=null) g.setColor(armedColor);
        else if (hoverColor !=null) g.setColor(hoverColor);
        else g.setColor(normalColor);
        drawLabel(g);        
    }
    
    public void drawDisabledButton(Graphics g){
        // Ignores all three state colours and derives the colour from the background.
        g.setColor(getBackground().darker());
        drawLabel(g);
    }
}
