/*
 * Turns marked-up text into a Vector of TextComp in two passes. parseString cuts the input into
 * plain text pieces and recognised tags. makeComps walks those tokens, tracking the current style,
 * colour and size, with stacks for the colour and size tags. The constructor fixes the defaults
 * that makeComps starts from and falls back to. Tokens build up over calls to parseString, and
 * makeComps keeps no state between runs, so it can be called again.
 */
package client.gui.util;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;
import java.util.Vector;

/**
 * Splits marked-up text into TextComps, runs of one font and colour. The markup:
 * <ul>
 * <li>&lt;b&gt; / &lt;/b&gt; switch bold on / off, &lt;i&gt; / &lt;/i&gt; italic;</li>
 * <li>&lt;color=NAME&gt; or &lt;color=#RRGGBB&gt; ... &lt;/color&gt; sets the colour (names as in
 * ParserElement), &lt;size=N&gt; ... &lt;/size&gt; the point size. Both nest; the closing tag
 * returns to the enclosing value, or to the default;</li>
 * <li>a newline character starts a new line;</li>
 * <li>tag names are case-insensitive; anything else in angle brackets is ordinary text.</li>
 * </ul>
 * Runs of blanks count as one blank. The line layout puts one blank between two runs, so a tag
 * also separates words.
 */
public class CompParser {

    private String fontName;
    private int defStyle = Font.PLAIN;
    private int defSize;
    private Color defFgColor;

    // Text pieces (String) and tags (Tag) in input order.
    private Vector tokens = new Vector();

    private static class Tag {
        String name;
        String value;

        Tag(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * @param font  font name, through ParserElement.getFontName
     * @param size  point size; 12 if it is not a positive number
     * @param flags default style flags: "b"/"bold", "i"/"italic"
     * @param fg    default text colour, a name or "#RRGGBB"; black if unknown
     * @param bg    background colour; unused, the board paints its own theme background
     */
    public CompParser(String font, String size, String[] flags, String fg, String bg) {
        fontName = ParserElement.getFontName(font);

        try {
            // A null size throws NullPointerException inside the try and also ends up as 12.
            defSize = Integer.parseInt(size.trim());
        } catch (Exception e) {
            defSize = 12;
        }

        // Catches "0" and negative numbers, which parse but cannot serve as a font size.
        if (defSize <= 0) {
            defSize = 12;
        }

        if (flags != null) {
            for (int i = 0; i < flags.length; i++) {
                // Unknown flags are skipped. Flags only add to the style, so {"b", "i"} gives bold
                // italic.
                if ("b".equalsIgnoreCase(flags[i]) || "bold".equalsIgnoreCase(flags[i])) {
                    defStyle |= Font.BOLD;
                } else if ("i".equalsIgnoreCase(flags[i]) || "italic".equalsIgnoreCase(flags[i])) {
                    defStyle |= Font.ITALIC;
                }
            }
        }

        defFgColor = parseColor(fg);

        if (defFgColor == null) {
            defFgColor = Color.black;
        }
    }

    /**
     * Splits the text into text pieces and tags. Further calls append to what was parsed before.
     */
    public void parseString(String s) {
        if (s == null) {
            return;
        }

        // The \r\n pair is replaced first; otherwise its \r and \n would become two line breaks.
        s = s.replace("\r\n", "\n").replace('\r', '\n');

        StringBuffer text = new StringBuffer();
        int i = 0;

        while (i < s.length()) {
            char c = s.charAt(i);

            if (c == '<') {
                // The search starts at the '<' itself, so end > i holds whenever any '>' follows.
                // A '<' with no '>' after it stays plain text.
                int end = s.indexOf('>', i);

                if (end > i) {
                    Tag tag = makeTag(s.substring(i + 1, end));

                    // An unknown tag falls through: its '<' is appended as text and scanning
                    // resumes at the next character, so "<x>" stays in the text as written.
                    if (tag != null) {
                        // Text before the tag is flushed first, so tokens keep input order and a
                        // tag always splits the text on either side.
                        if (text.length() > 0) {
                            tokens.addElement(text.toString());
                            text = new StringBuffer();
                        }

                        tokens.addElement(tag);
                        i = end + 1;

                        continue;
                    }
                }
            }

            text.append(c);
            i++;
        }

        if (text.length() > 0) {
            tokens.addElement(text.toString());
        }
    }

    /**
     * Applies the tags and returns the text as a Vector of TextComp. Empty runs are left out; a
     * run's leading newlines move to the end of the run before it, so that every run starts with
     * text.
     */
    public Vector makeComps() {
        Vector comps = new Vector();
        // Each call starts again from the defaults, so a bold left open by one call does not carry
        // into the next.
        int style = defStyle;
        Vector colors = new Vector();
        Vector sizes = new Vector();
        Color color = defFgColor;
        int size = defSize;

        for (int i = 0; i < tokens.size(); i++) {
            Object o = tokens.elementAt(i);

            if (o instanceof Tag) {
                Tag tag = (Tag) o;

                if (tag.name.equals("b")) {
                    style |= Font.BOLD;
                } else if (tag.name.equals("/b")) {
                    style &= ~Font.BOLD;
                } else if (tag.name.equals("i")) {
                    style |= Font.ITALIC;
                } else if (tag.name.equals("/i")) {
                    style &= ~Font.ITALIC;
                } else if (tag.name.equals("color")) {
                    // The colour in force is pushed even when the value does not parse, so every
                    // colour tag still pairs with one closing tag.
                    colors.addElement(color);
                    Color c = parseColor(tag.value);
                    if (c != null) {
                        color = c;
                    }
                } else if (tag.name.equals("/color")) {
                    // An unmatched closing tag falls back to the default instead of failing.
                    if (colors.isEmpty()) {
                        color = defFgColor;
                    } else {
                        color = (Color) colors.lastElement();
                        colors.removeElementAt(colors.size() - 1);
                    }
                } else if (tag.name.equals("size")) {
                    // Works like the colour stack. Example: at size 12, <size=20> then <size=8>
                    // leave 12 and 20 on the stack with size 8; one </size> restores 20, a second
                    // restores 12.
                    sizes.addElement(Integer.valueOf(size));
                    try {
                        int n = Integer.parseInt(tag.value);
                        if (n > 0) {
                            size = n;
                        }
                    } catch (Exception e) {
                        // keep the current size
                    }
                } else if (tag.name.equals("/size")) {
                    if (sizes.isEmpty()) {
                        size = defSize;
                    } else {
                        size = ((Integer) sizes.lastElement()).intValue();
                        sizes.removeElementAt(sizes.size() - 1);
                    }
                }

                continue;
            }

            // Example: "  \n  hello   world  " cleans to "\nhello world". Its leading newline then
            // moves to the previous run, and this run becomes "hello world".
            String text = cleanText((String) o);

            int n = 0;

            while ((n < text.length()) && (text.charAt(n) == '\n')) {
                n++;
            }

            // When no earlier run exists to take them, leading newlines stay at the front of this
            // run.
            if ((n > 0) && !comps.isEmpty()) {
                TextComp last = (TextComp) comps.lastElement();
                last.text = last.text + text.substring(0, n);
                text = text.substring(n);
            }

            // A piece that was only blanks, or only newlines that moved away, adds no run.
            if (text.length() > 0) {
                comps.addElement(new TextComp(text, new Font(fontName, style, size), color));
            }
        }

        return comps;
    }

    /**
     * Returns the tag for the text between '<' and '>', or null if it is not one of the tags.
     */
    private static Tag makeTag(String s) {
        String t = s.trim();
        String name = t;
        String value = null;
        // Only the first '=' splits the tag, so "size=14" gives name size and value "14".
        int eq = t.indexOf('=');

        if (eq >= 0) {
            name = t.substring(0, eq).trim();
            value = t.substring(eq + 1).trim();
        }

        // Locale.ENGLISH: under a Turkish default locale "I" would lower-case to a dotless i.
        name = name.toLowerCase(Locale.ENGLISH);

        // The bare tags must have no '=' and color and size must have one, so "<b=1>" and
        // "<color>" are not tags.
        if (value == null) {
            if (name.equals("b") || name.equals("/b") || name.equals("i") || name.equals("/i")
                    || name.equals("/color") || name.equals("/size")) {
                return new Tag(name, null);
            }
        } else if (name.equals("color") || name.equals("size")) {
            return new Tag(name, value);
        }

        return null;
    }

    private static Color parseColor(String s) {
        // Names are tried before the hex form. A string neither accepts gives null, which the
        // constructor turns into black and makeComps ignores.
        Color c = ParserElement.getAWTColor(s);

        if (c == null) {
            c = ParserElement.hex2RGB2(s);
        }

        return c;
    }

    /**
     * Blanks and tabs collapse to one blank, blanks beside a newline are dropped, and so are
     * blanks at either end: NithLine2 adds the blank between runs itself, and a run that starts
     * with a blank breaks its line wrapping.
     */
    private static String cleanText(String s) {
        StringBuffer b = new StringBuffer();
        boolean blank = false;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // Only blanks and tabs count as blanks; any other character, a form feed for example,
            // is kept as text.
            if ((c == ' ') || (c == '\t')) {
                blank = true;
            } else {
                // Example: "a \n b" gives "a\nb". The blank before '\n' is dropped by the c !=
                // '\n' test, and the blank after it by the last-character test.
                if (blank && (c != '\n') && (b.length() > 0)
                        && (b.charAt(b.length() - 1) != '\n')) {
                    b.append(' ');
                }
                blank = false;
                b.append(c);
            }
        }

        return b.toString();
    }
}
