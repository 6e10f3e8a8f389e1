package client.gui.nith;

import client.ClientContextManager;
import client.gui.util.ParserElement;
import client.util.NithResourceBundle;

import java.awt.Color;
import java.awt.Font;

/**
 * This class is used to load themes.
 * 
 */
public class NithThemeLoader
{

    private NithResourceBundle themeBundle = null;

    /**
     * Rows are filled from keys themes.N.url and themes.N.name.tr, .us and .de, where N runs from
     * 1 to themes.amount.
     */
    private String[][] themeResources = null; // Array structure:
                                                 // [index][0]: theme URL as resourcebundle,
                                                 // [index][1]: tr name,
                                                 // [index][2]: us name,
                                                 // [index][3]: de name

    private int themeAmount = 0;

    /**
     * Creates a new instance of NithThemeLoader
     *
     */
    public NithThemeLoader()
    {

        try
        {
            // Any failure here, including from loadThemesInfo, is swallowed. The loader then
            // reports zero themes and a null resource array, so callers must handle both.
            themeBundle = NithResourceBundle.getBundle("/client/themes/themes");
            loadThemesInfo();
        } catch (Exception e)
        {
            // nothing we can do;
        }

    }

    /**
     * Returns theme resources. For each theme; [index][0]: theme URL as
     * resourcebundle, [index][1]: turkish name, [index][2]: english
     * name, [index][3]: deutch name.
     */
    public String[][] getThemeResources()
    {
        // Returns the internal array itself. Changes by a caller affect this loader. It is null
        // when loading failed before allocation.
        return themeResources;
    }

    /**
     * Returns amount of loaded themes.
     */
    public int getThemeAmount()
    {
        return themeAmount;
    }

    /**
     * Loads themes informations (resource urls, names, and then loads they're
     * resources).
     */
    public void loadThemesInfo() throws Exception
    {

        // A non-numeric count throws before either field is set, leaving themeAmount at 0 and
        // themeResources null. A negative count is stored in themeAmount before the array
        // allocation throws.
        themeAmount = Integer.parseInt(getString(themeBundle, "themes.amount"));
        themeResources = new String[themeAmount][4];

        for (int i = 1; i <= themeAmount; i++)
        {

            try
            {
                // Bundle keys count from 1 while the array counts from 0, so theme n sits at row
                // n-1. Since getString never throws, a missing key stores the sentinel text here,
                // not null.
                themeResources[i - 1][0] = getString(themeBundle, "themes." + Integer.toString(i) + ".url");
                themeResources[i - 1][1] = getString(themeBundle, "themes." + Integer.toString(i) + ".name.tr");
                themeResources[i - 1][2] = getString(themeBundle, "themes." + Integer.toString(i) + ".name.us");
                themeResources[i - 1][3] = getString(themeBundle, "themes." + Integer.toString(i) + ".name.de");
            } catch (Exception e)
            {
                // nothing we can do
            }
        }

        // Each theme is built once without being applied, and the result is discarded. A failure
        // in one theme is swallowed so the rest still load. The index passed is ignored because
        // setTheme is false.
        for (int i = 0; i < themeAmount; i++)
        {
            try
            {
                // A row whose URL key was missing passes the sentinel text as the bundle name.
                loadTheme(themeResources[i][0], false/* setTheme */, 0/* theme index */);
            } catch (Exception e)
            {
                // nothing we can do;
            }
        }
    }

    /**
     * Loads theme resources(fonts, colors, backgrounds etc.). If setTheme is
     * true, also sets loaded theme to application.
     * 
     * @param url
     *            URL of theme to load as a ResourceBundle.
     * @param setTheme
     *            If you want to set loaded theme to application, you must set
     *            this parameter true.
     * @param themeIndex
     *            Index of theme on themeResources array. If setTheme=false,
     *            you can use any number.
     */
    public void loadTheme(String url, boolean setTheme, int themeIndex) throws Exception
    {
        // Unlike getString, this call is not guarded. A bad URL throws out of loadTheme before any
        // theme is built or set.
        NithResourceBundle currentBundle = NithResourceBundle.getBundle(url);
        // The new theme starts from whatever createTheme supplies. Each colour and the logo URL
        // keep that value when their key is missing or does not parse. Creating it makes it current,
        // so the current theme is put back below unless this one is set.
        NithTheme previousTheme = NithTheme.getTheme();
        NithTheme theme = ClientContextManager.getClientContextManager().getRootestWindow().createTheme();

        theme.bg = loadColor(getString(currentBundle, "general.background"), theme.bg);
        theme.fg = loadColor(getString(currentBundle, "general.foreground"), theme.fg);
        theme.dialogfg = loadColor(getString(currentBundle, "general.dialog.foreground"), theme.dialogfg);

        // Fonts have no fallback to the current theme, unlike colours and the logo. A missing key
        // still builds a font from the sentinel name, plain style and size 12, replacing the
        // default font.
        theme.defaultFont = loadFont(getString(currentBundle, "font.default.name"),
                getString(currentBundle, "font.default.style"), getString(currentBundle, "font.default.size"));

        theme.smallFont = loadFont(getString(currentBundle, "font.small.name"),
                getString(currentBundle, "font.small.style"), getString(currentBundle, "font.small.size"));

        theme.largeFont = loadFont(getString(currentBundle, "font.large.name"),
                getString(currentBundle, "font.large.style"), getString(currentBundle, "font.large.size"));

        theme.titleFont = loadFont(getString(currentBundle, "font.title.name"),
                getString(currentBundle, "font.title.style"), getString(currentBundle, "font.title.size"));

        theme.xLargeFont = loadFont(getString(currentBundle, "font.xlarge.name"),
                getString(currentBundle, "font.xlarge.style"), getString(currentBundle, "font.xlarge.size"));

        theme.logoUrl = loadString(getString(currentBundle, "logo.url"), theme.logoUrl);
        theme.logoBgColor = loadColor(getString(currentBundle, "logo.background"), theme.logoBgColor);
        theme.lobbyTitleBgColor1 = loadColor(getString(currentBundle, "logo.title.background1"),
                theme.lobbyTitleBgColor1);
        theme.lobbyTitleBgColor2 = loadColor(getString(currentBundle, "logo.title.background2"),
                theme.lobbyTitleBgColor2);
        theme.lobbyTitleFgColor1 = loadColor(getString(currentBundle, "logo.title.foreground1"),
                theme.lobbyTitleFgColor1);
        theme.lobbyTitleFgColor2 = loadColor(getString(currentBundle, "logo.title.foreground2"),
                theme.lobbyTitleFgColor2);

        theme.borderColor = loadColor(getString(currentBundle, "general.bordercolor"), theme.borderColor);
        theme.statusColor = loadColor(getString(currentBundle, "general.statuscolor"), theme.statusColor);

        theme.messageBoardBgColor = loadColor(getString(currentBundle, "messageboard.background"),
                theme.messageBoardBgColor);
        theme.messageBoardBorderColor = loadColor(getString(currentBundle, "messageboard.bordercolor"),
                theme.messageBoardBorderColor);

        theme.boardBgColor = loadColor(getString(currentBundle, "board.background"), theme.boardBgColor);
        theme.boardBorderColor = loadColor(getString(currentBundle, "board.bordercolor"), theme.boardBorderColor);

        theme.ircTabPanelTitleBgColor = loadColor(getString(currentBundle, "irctabpanel.title.background"),
                theme.ircTabPanelTitleBgColor);
        theme.ircTabPanelTitleFgColor = loadColor(getString(currentBundle, "irctabpanel.title.foreground"),
                theme.ircTabPanelTitleFgColor);
        theme.ircTabPanelButtonBgColor = loadColor(getString(currentBundle, "irctabpanel.button.background"),
                theme.ircTabPanelButtonBgColor);
        theme.ircTabPanelButtonFgColor = loadColor(getString(currentBundle, "irctabpanel.button.foreground"),
                theme.ircTabPanelButtonFgColor);
        theme.ircTabPanelButtonSelBgColor = loadColor(
                getString(currentBundle, "irctabpanel.button.selected.background"), theme.ircTabPanelButtonSelBgColor);
        theme.ircTabPanelButtonSelFgColor = loadColor(
                getString(currentBundle, "irctabpanel.button.selected.foreground"), theme.ircTabPanelButtonSelFgColor);
        theme.ircTabPanelButtonHighlightColor = loadColor(
                getString(currentBundle, "irctabpanel.button.highlighted.foreground"),
                theme.ircTabPanelButtonHighlightColor);

        theme.chatPanelOptoinsBgColor = loadColor(getString(currentBundle, "chatpanel.options.background"),
                theme.chatPanelOptoinsBgColor);

        theme.tabPanelTitleBgColor = loadColor(getString(currentBundle, "tabpanel.title.background"),
                theme.tabPanelTitleBgColor);
        theme.tabPanelTitleFgColor = loadColor(getString(currentBundle, "tabpanel.title.foreground"),
                theme.tabPanelTitleFgColor);
        theme.tabPanelBgColor = loadColor(getString(currentBundle, "tabpanel.background"), theme.tabPanelBgColor);
        theme.tabPanelFgColor = loadColor(getString(currentBundle, "tabpanel.foreground"), theme.tabPanelFgColor);
        theme.tabPanelButtonBgColor = loadColor(getString(currentBundle, "tabpanel.button.background"),
                theme.tabPanelButtonBgColor);
        theme.tabPanelButtonFgColor = loadColor(getString(currentBundle, "tabpanel.button.foreground"),
                theme.tabPanelButtonFgColor);
        theme.tabPanelButtonSelectedBgColor = loadColor(
                getString(currentBundle, "tabpanel.button.selected.background"), theme.tabPanelButtonSelectedBgColor);
        theme.tabPanelButtonSelectedFgColor = loadColor(
                getString(currentBundle, "tabpanel.button.selected.foreground"), theme.tabPanelButtonSelectedFgColor);

        theme.pointsPanelTitleBgColor = loadColor(getString(currentBundle, "pointspanel.title.background"),
                theme.pointsPanelTitleBgColor);
        theme.pointsPanelTitleFgColor = loadColor(getString(currentBundle, "pointspanel.title.foreground"),
                theme.pointsPanelTitleFgColor);
        theme.pointsPanelBgColor1 = loadColor(getString(currentBundle, "pointspanel.background1"),
                theme.pointsPanelBgColor1);
        theme.pointsPanelBgColor2 = loadColor(getString(currentBundle, "pointspanel.background2"),
                theme.pointsPanelBgColor2);
        theme.pointsPanelFgColor = loadColor(getString(currentBundle, "pointspanel.foreground"),
                theme.pointsPanelFgColor);
        theme.pointsPanelDisFgColor = loadColor(getString(currentBundle, "pointspanel.disabled.foreground"),
                theme.pointsPanelDisFgColor);

        theme.menuBackgroundColor = loadColor(getString(currentBundle, "menu.background"), theme.menuBackgroundColor);
        theme.menuForegroundColor = loadColor(getString(currentBundle, "menu.foreground"), theme.menuForegroundColor);
        theme.menuSelectedBackgroundColor = loadColor(getString(currentBundle, "menu.selected.background"),
                theme.menuSelectedBackgroundColor);
        theme.menuSelectedForegroundColor = loadColor(getString(currentBundle, "menu.selected.foreground"),
                theme.menuSelectedForegroundColor);
        theme.menuBorderColor = loadColor(getString(currentBundle, "menu.bordercolor"), theme.menuBorderColor);

        theme.bottomMenubgColor = loadColor(getString(currentBundle, "bottommenu.background"), theme.bottomMenubgColor);
        theme.bottomMenufgColor = loadColor(getString(currentBundle, "bottommenu.foreground"), theme.bottomMenufgColor);
        theme.bottomMenuSelBgColor = loadColor(getString(currentBundle, "bottommenu.selected.background"),
                theme.bottomMenuSelBgColor);
        theme.bottomMenuSelFgColor = loadColor(getString(currentBundle, "bottommenu.selected.foreground"),
                theme.bottomMenuSelFgColor);
        theme.bottomMenuBorderColor = loadColor(getString(currentBundle, "bottommenu.bordercolor"),
                theme.bottomMenuBorderColor);

        theme.scrollbarBackgroundColor = loadColor(getString(currentBundle, "scrollbar.background"),
                theme.scrollbarBackgroundColor);
        theme.scrollbarForegroundColor = loadColor(getString(currentBundle, "scrollbar.foreground"),
                theme.scrollbarForegroundColor);
        theme.scrollbarArrowColor = loadColor(getString(currentBundle, "scrollbar.arrowcolor"),
                theme.scrollbarArrowColor);
        theme.scrollbarBorderColor = loadColor(getString(currentBundle, "scrollbar.bordercolor"),
                theme.scrollbarBorderColor);

        theme.buttonBgColor = loadColor(getString(currentBundle, "button.background"), theme.buttonBgColor);
        theme.buttonFgColor = loadColor(getString(currentBundle, "button.foreground"), theme.buttonFgColor);

        theme.buttonBorderColorLight = loadColor(getString(currentBundle, "button.border.light"),
                theme.buttonBorderColorLight);
        theme.buttonBorderColorDark = loadColor(getString(currentBundle, "button.border.dark"),
                theme.buttonBorderColorDark);

        theme.tableBgColor = loadColor(getString(currentBundle, "table.background"), theme.tableBgColor);
        theme.tableFgColor = loadColor(getString(currentBundle, "table.foreground"), theme.tableFgColor);
        theme.playingTableBgColor = loadColor(getString(currentBundle, "table.playing.background"),
                theme.playingTableBgColor);
        theme.playingTableFgColor = loadColor(getString(currentBundle, "table.playing.foreground"),
                theme.playingTableFgColor);
        theme.waitingTableBgColor = loadColor(getString(currentBundle, "table.waiting.background"),
                theme.waitingTableBgColor);
        theme.waitingTableFgColor = loadColor(getString(currentBundle, "table.waiting.foreground"),
                theme.waitingTableFgColor);

        theme.playerListBorderColor = loadColor(getString(currentBundle, "playerlist.bordercolor"),
                theme.playerListBorderColor);
        theme.playerListSelectedBackgroundColor = loadColor(
                getString(currentBundle, "playerlist.selected.background"), theme.playerListSelectedBackgroundColor);

        if (setTheme)
        {
            // URL and index are recorded on the theme before it is installed, so they are already
            // set when it becomes current.
            theme.setThemeUrl(url);
            theme.setThemeIndex(themeIndex);

            NithTheme.setTheme(theme);
        }
        else
        {
            NithTheme.setTheme(previousTheme);
        }
    }

    /**
     * Returns the given resource string, or the default string if the resource
     * could not be read.
     * 
     * @param key
     *            Object you neeed(icon, image etc.) as String format which is
     *            contained on resource bundle.
     * @param defaultStr
     *            Default string if key string could not be read.
     * 
     */
    public String loadString(String key, String defaultStr)
    {
        // Only the sentinel prefix counts as failure. A real resource value that starts with
        // "Error @ " also falls back to the default, and an empty value is returned as is.
        if (key.startsWith("Error @ "))
        {
            return defaultStr;
        } else
        {
            return key;
        }
    }

    /**
     * Loads font from given font name, style and size.
     * 
     * @param name
     *            Font name(e.g Dialog)
     * @param style
     *            Font style (b/bold or i/italic)
     * @param size
     *            Font size(e.g 12), 12 if it is not a number
     * 
     */
    public Font loadFont(String name, String style, String size)
    {
        String fName = ParserElement.getFontName(name);
        int flgs = 0;
        // Style is one token, so bold and italic cannot both be set. "bi" or "bold italic" falls
        // through to plain.
        if ((style.equalsIgnoreCase("b") || style.equalsIgnoreCase("bold")))
        {
            flgs |= Font.BOLD;
        }

        if ((style.equalsIgnoreCase("i") || style.equalsIgnoreCase("italic")))
        {
            flgs |= Font.ITALIC;
        }

        if (flgs == 0)
            flgs = Font.PLAIN;

        int isize;
        try
        {
            isize = Integer.parseInt(size);
        } catch (Exception ex)
        {
            // Any non-numeric size, including the sentinel for a missing key, becomes 12. A zero
            // or negative number is passed to Font unchanged.
            isize = 12;
        }

        return new Font(fName, flgs, isize);
    }

    /**
     * Loads color from given string color name such as "#FFFFFF" or "white".
     * 
     * @param key
     *            Color name as at hex format or a color name as described on
     *            ParserElement class.
     * @param defaultColor
     *            Default color if key string is not a valid color.
     * 
     */
    public java.awt.Color loadColor(String key, java.awt.Color defaultColor)
    {
        // A colour name is tried before hex, so a string both parsers accept resolves as a name.
        // The default is returned only when both give null.
        java.awt.Color c = ParserElement.getAWTColor(key);
        if (c == null)
        {
            c = ParserElement.hex2RGB2(key);
        }
        if (c == null)
        {
            return defaultColor;
        }
        return c;
    }

    private String getString(NithResourceBundle bundle, String keyString)
    {
        String s = "";
        try
        {
            s = bundle.getString(keyString);

        } catch (Exception e)
        {
            // Never throws. A missing key or a failing bundle, including a null one, gives this
            // sentinel text instead. loadString recognises it by its "Error @ " prefix, so the two
            // strings must stay in step.
            return "Error @ NithResourceBundle: " + keyString;
        } 

        // These pairs swap Latin-1 letters for the Turkish letters at the same byte positions in
        // ISO-8859-9 (0xFE þ to ş, 0xF0 ð to ğ, 0xFD ý to ı, and the upper-case forms). Text saved
        // as ISO-8859-9 but read as Latin-1 then shows correctly. Every value gets this, including
        // German names and colour or font strings, so a real þ, ð or ý can never survive.
        s = s.replace('þ', 'ş');
        s = s.replace('Þ', 'Ş');

        s = s.replace('ð', 'ğ');
        s = s.replace('Ð', 'Ğ');

        s = s.replace('ý', 'ı');
        s = s.replace('Ý', 'İ');

        return s;
    }

}// End of class
