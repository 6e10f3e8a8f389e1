/*
 * Plain holder of one styled text run; its fields are public and mutable, so any holder can
 * restyle the run.
 */
package client.gui.util;

import java.awt.Color;
import java.awt.Font;

/**
 * One run of text in a single font and colour, as made by CompParser.
 */
public class TextComp {

    public String text;
    public Font font;
    public Color fgColor;

    public TextComp(String text, Font font, Color fgColor) {
        this.text = text;
        this.font = font;
        this.fgColor = fgColor;
    }
}
