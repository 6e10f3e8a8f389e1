package client.gui.util;

import java.awt.Color;
import java.util.Locale;

/**
 * Turns the font and colour strings of theme files and board markup into AWT values. No method
 * throws: an unusable string gives the documented fallback instead.
 */
public class ParserElement {

    // Named colours: the java.awt.Color constants, then the other basic HTML colour names.
    private static final String[] COLOR_NAMES = {
        "black", "blue", "cyan", "darkgray", "dark_gray", "gray", "green", "lightgray",
        "light_gray", "magenta", "orange", "pink", "red", "white", "yellow",
        "aqua", "fuchsia", "lime", "maroon", "navy", "olive", "purple", "silver", "teal"};

    private static final Color[] COLORS = {
        Color.black, Color.blue, Color.cyan, Color.darkGray, Color.darkGray, Color.gray,
        Color.green, Color.lightGray, Color.lightGray, Color.magenta, Color.orange, Color.pink,
        Color.red, Color.white, Color.yellow,
        new Color(0x00FFFF), new Color(0xFF00FF), new Color(0x00FF00), new Color(0x800000),
        new Color(0x000080), new Color(0x808000), new Color(0x800080), new Color(0xC0C0C0),
        new Color(0x008080)};

    /**
     * Returns a family name for java.awt.Font. The Java logical names and the generic names
     * sans-serif, serif and monospace give the logical font; an empty name or a missing-key text
     * ("Error @ ...") gives "Dialog"; any other name is returned trimmed, and AWT itself falls
     * back to Dialog when that family is not installed.
     */
    public static String getFontName(String name) {
        if (name == null) {
            return "Dialog";
        }

        String s = name.trim();

        if ((s.length() == 0) || s.startsWith("Error @ ")) {
            return "Dialog";
        }

        // Locale.ENGLISH: under a Turkish default locale "I" would lower-case to a dotless i.
        String l = s.toLowerCase(Locale.ENGLISH);

        if (l.equals("dialog")) {
            return "Dialog";
        } else if (l.equals("dialoginput")) {
            return "DialogInput";
        } else if (l.equals("sansserif") || l.equals("sans-serif") || l.equals("sans")) {
            return "SansSerif";
        } else if (l.equals("serif")) {
            return "Serif";
        } else if (l.equals("monospaced") || l.equals("monospace")) {
            return "Monospaced";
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

        String l = name.trim().toLowerCase(Locale.ENGLISH);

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

            rgb = (rgb << 4) | d;
        }

        return new Color(rgb);
    }
}
