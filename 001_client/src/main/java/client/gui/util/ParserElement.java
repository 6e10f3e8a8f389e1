/*
 * Converts theme and markup strings into AWT values: a font family name, a named colour or a
 * #RRGGBB colour. Each method trims its input first and answers null (or "Dialog" for fonts) on
 * anything it cannot use, so callers supply their own default rather than catching exceptions.
 */
package client.gui.util;

import java.awt.Color;
import java.util.Locale;

/**
 * Turns the font and colour strings of theme files and board markup into AWT values. No method
 * throws: an unusable string gives the documented fallback instead.
 */
public class ParserElement {

    // Named colours: the java.awt.Color constants.
    private static final String[] COLOR_NAMES = {
        "black", "blue", "cyan", "darkgray", "dark_gray", "gray", "green", "lightgray",
        "light_gray", "magenta", "orange", "pink", "red", "white", "yellow"};

    /**
     * Parallel to COLOR_NAMES: the name at index i maps to the colour at index i, so both arrays
     * must keep the same length and order; for example "light_gray" at index 8 gives
     * Color.lightGray, as does "lightgray" at index 7.
     */
    private static final Color[] COLORS = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.darkGray, Color.gray,
        Color.green, Color.lightGray, Color.lightGray, Color.magenta, Color.orange, Color.pink,
        Color.red, Color.white, Color.yellow};

    /**
     * Returns a family name for java.awt.Font. An empty name or a missing-key text ("Error @ ...")
     * gives "Dialog"; any other name is returned trimmed, and AWT itself falls back to Dialog when
     * that family is not installed.
     */
    public static String getFontName(String name) {
        // A null name gets the same fallback as an empty one.
        if (name == null) {
            return "Dialog";
        }

        String s = name.trim();

        if ((s.length() == 0) || s.startsWith("Error @ ")) {
            return "Dialog";
        }

        return s;
    }

    /**
     * Returns the colour with this name, ignoring case and surrounding blanks, or null if the
     * name is unknown.
     */
    public static Color getAWTColor(String name) {
        if (name == null) {
            return null;
        }

        // Locale.ENGLISH: under a Turkish default locale "I" would lower-case to a dotless i.
        String l = name.trim().toLowerCase(Locale.ENGLISH);

        // A linear search over fifteen names; for "  Red " the lower-cased text "red" matches
        // index 12.
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equals(l)) {
                return COLORS[i];
            }
        }

        return null;
    }

    /**
     * Parses "#RRGGBB" (surrounding blanks allowed). Returns null unless the text is exactly a
     * '#' and six hex digits.
     */
    public static Color hex2RGB2(String hex) {
        if (hex == null) {
            return null;
        }

        String s = hex.trim();

        if ((s.length() != 7) || (s.charAt(0) != '#')) {
            return null;
        }

        int rgb = 0;

        // Checked digit by digit, since Integer.parseInt would also accept a sign.
        for (int i = 1; i < 7; i++) {
            int d = Character.digit(s.charAt(i), 16);

            if (d < 0) {
                return null;
            }

            // Each digit fills the next four bits: for "#00FF10" the value grows 0, 0, 0xF, 0xFF,
            // 0xFF1, 0xFF10, giving red 0x00, green 0xFF and blue 0x10.
            rgb = (rgb << 4) | d;
        }

        // Color(int) reads the low 24 bits as red, green and blue, with full opacity.
        return new Color(rgb);
    }
}
