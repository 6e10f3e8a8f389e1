/*
 * Bundles a text run with the font and colour it is drawn in. Only the text can change after
 * construction, and only from inside the package.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Font;

/**
 * A run of text with its font and colour. text stays package-visible and mutable because
 * NithLine2 appends the blank that separates it from the next run on the same line.
 */
public class NithString {

    /**
     * Not final, so getText can return a value that differs from the one passed to the
     * constructor.
     */
    String text;
    private Font font;
    private Color foreground;

    public NithString(String text, Font font, Color foreground) {
        this.text = text;
        this.font = font;
        this.foreground = foreground;
    }

    public String getText() {
        return text;
    }

    public Font getFont() {
        return font;
    }

    public Color getForeground() {
        return foreground;
    }
}
