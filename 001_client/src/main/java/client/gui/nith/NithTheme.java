/*
 * Supplies every colour, font, the logo path and the shared images the client draws with, through
 * one current theme that getTheme returns. Plain fields hold per-theme values and are read through
 * getters. The three static arrays hold images by key or index and are shared by every instance,
 * so an image set through one theme is seen through all of them. getPlayerColor maps a rating onto
 * playerRatingColors using boundaryRatings. setTheme swaps the current theme, and code that kept
 * the old instance keeps its colours.
 */
package client.gui.nith;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * Colours, fonts, logo and images of the client. NithThemeLoader builds a new theme for every
 * theme it loads and writes the package-visible fields directly, keeping the values set here when a
 * key is missing, so every field below has a working default.
 * 
 * The image stores are static: the loaders keep the theme they saw at construction, and themes are
 * rebuilt on every loadTheme.
 */
public class NithTheme
{

    /**
     * Public and static, so setTheme and a direct assignment both replace it; getTheme fills it
     * only while it is still null.
     */
    public static NithTheme current = null;

    /**
     * themeUrl stays null and themeIndex stays 0 until their setters run; this class only stores
     * and returns them.
     */
    private String themeUrl = null;

    private int themeIndex = 0;

    // General
    Color bg = new Color(0xE6EEF7);
    Color fg = Color.black;
    Color dialogfg = Color.black;
    Color borderColor = new Color(0x6F8FB5);
    Color statusColor = new Color(0xCC0000);

    // Logo, top bar and lobby title
    String logoUrl = "images_game/logo_blue.gif";
    Color logoBgColor = new Color(0x1F4E8C);
    Color lobbyTitleBgColor1 = new Color(0x2E6DB4);
    Color lobbyTitleBgColor2 = new Color(0x5B93D1);
    Color lobbyTitleFgColor1 = Color.white;
    Color lobbyTitleFgColor2 = Color.white;

    // Message board and game board
    Color messageBoardBgColor = Color.white;
    Color messageBoardBorderColor = new Color(0x6F8FB5);
    Color boardBgColor = new Color(0xD4E3F3);
    Color boardBorderColor = new Color(0x6F8FB5);

    // IRC tab panel and chat options
    Color ircTabPanelTitleBgColor = new Color(0x2E6DB4);
    Color ircTabPanelTitleFgColor = Color.white;
    Color ircTabPanelButtonBgColor = new Color(0xF4F8FC);
    Color ircTabPanelButtonFgColor = Color.black;
    Color ircTabPanelButtonSelBgColor = new Color(0xBFD6EE);
    Color ircTabPanelButtonSelFgColor = Color.black;
    Color ircTabPanelButtonHighlightColor = new Color(0xCC0000);
    Color chatPanelOptoinsBgColor = new Color(0xD4E3F3);

    // Tab panel
    Color tabPanelTitleBgColor = new Color(0x2E6DB4);
    Color tabPanelTitleFgColor = Color.white;
    Color tabPanelBgColor = new Color(0xF4F8FC);
    Color tabPanelFgColor = Color.black;
    Color tabPanelButtonBgColor = new Color(0xD4E3F3);
    Color tabPanelButtonFgColor = Color.black;
    Color tabPanelButtonSelectedBgColor = new Color(0x2E6DB4);
    Color tabPanelButtonSelectedFgColor = Color.white;

    // Points panel
    Color pointsPanelTitleBgColor = new Color(0x2E6DB4);
    Color pointsPanelTitleFgColor = Color.white;
    Color pointsPanelBgColor1 = Color.white;
    Color pointsPanelBgColor2 = new Color(0xE6EEF7);
    Color pointsPanelFgColor = Color.black;
    Color pointsPanelDisFgColor = Color.gray;

    // Menus
    Color menuBackgroundColor = new Color(0xF4F8FC);
    Color menuForegroundColor = Color.black;
    Color menuSelectedBackgroundColor = new Color(0x2E6DB4);
    Color menuSelectedForegroundColor = Color.white;
    Color menuBorderColor = new Color(0x6F8FB5);
    Color bottomMenubgColor = new Color(0x1F4E8C);
    Color bottomMenufgColor = Color.white;
    Color bottomMenuSelBgColor = new Color(0x5B93D1);
    Color bottomMenuSelFgColor = Color.white;
    Color bottomMenuBorderColor = new Color(0x0F2E57);

    // Scrollbar and buttons
    Color scrollbarBackgroundColor = new Color(0xE6EEF7);
    Color scrollbarForegroundColor = new Color(0x9DB9D9);
    Color scrollbarArrowColor = new Color(0x1F4E8C);
    Color scrollbarBorderColor = new Color(0x6F8FB5);
    Color buttonBgColor = new Color(0xD4E3F3);
    Color buttonFgColor = Color.black;
    Color buttonBorderColorLight = Color.white;
    Color buttonBorderColorDark = new Color(0x6F8FB5);

    // Tables and player list
    Color tableBgColor = Color.white;
    Color tableFgColor = Color.black;
    Color playingTableBgColor = new Color(0xCC3333);
    Color playingTableFgColor = Color.white;
    Color waitingTableBgColor = new Color(0x339933);
    Color waitingTableFgColor = Color.white;
    Color playerListBorderColor = new Color(0x6F8FB5);
    Color playerListSelectedBackgroundColor = new Color(0xBFD6EE);

    // Fonts
    Font defaultFont = new Font("Arial", Font.PLAIN, 12);
    Font smallFont = new Font("Arial", Font.PLAIN, 10);
    Font largeFont = new Font("Arial", Font.BOLD, 14);
    Font titleFont = new Font("Arial", Font.BOLD, 12);
    Font xLargeFont = new Font("Arial", Font.BOLD, 18);

    /**
     * Colours with no theme key, the same in every theme. They must stay readable on the menu and
     * title backgrounds of all themes.
     */
    private Color controlDisabled = Color.gray;
    private Color menuDisabledForeground = Color.gray;
    private Color bottomMenuDisabledForeground = new Color(0xA0A0A0);
    private Color bottomMenuSeparatorBackground = new Color(0x404040);
    private Color bottomMenuSeparatorForeground = new Color(0xC0C0C0);
    private Color ircTabPanelMinMaxFgColor = Color.white;

    /**
     * Rating classes: rate 0, below each boundary in turn, then the last boundary and above.
     * NithRatingPanel paints colours 0 to 5 with these ranges. The extra last colour is the one
     * Player gives players whose current game rate is 0.
     */
    private int[] boundaryRatings = { 500, 1000, 1500, 2000 };
    /**
     * This array must stay two entries longer than boundaryRatings, or the last return in
     * getPlayerColor indexes past its end.
     */
    private Color[] playerRatingColors = { new Color(0x808080), new Color(0x996633), new Color(0x339933),
            new Color(0x3366CC), new Color(0x9933CC), new Color(0xCC3333), new Color(0x606060) };

    /**
     * Slot store, keys are the DefaultImageLoader constants. Characters and smileys overlap these
     * keys, so they have their own stores indexed from 0.
     */
    private static Image images[] = new Image[DefaultImageLoader.TAKOZ_IMG + 1];
    /**
     * Characters use indexes 0 to 128 and smileys 0 to 139. Like images, both stores exist once
     * per class, so filling a slot through any theme fills it for all themes.
     */
    private static Image characterImages[] = new Image[129];
    private static Image smileyImages[] = new Image[140];


    public NithTheme()
    {
    }

    /**
     * Without a theme built by the root window (the updater and the launcher) a default theme is
     * made on first use.
     */
    public static NithTheme getTheme()
    {
        // The default theme built here becomes current, so later calls return the same instance
        // until setTheme replaces it.
        if (current == null)
            current = new NithTheme();
        return current;
    }

    public static void setTheme(NithTheme theme)
    {
        // Null is accepted, and the next getTheme then builds a fresh default theme.
        current = theme;
    }

    public String getThemeUrl()
    {
        return themeUrl;
    }

    public void setThemeUrl(String url)
    {
        themeUrl = url;
    }

    public int getThemeIndex()
    {
        return themeIndex;
    }

    public void setThemeIndex(int index)
    {
        themeIndex = index;
    }

    // Images

    /**
     * Null images and out-of-range keys are ignored.
     */
    public void setImage(Image img, int key)
    {
        // Because the store is static, this replaces the slot for every theme instance, and a
        // filled slot can never be cleared back to null.
        if ((img != null) && (key >= 0) && (key < images.length))
            images[key] = img;
    }

    /**
     * Returns null for an empty or out-of-range key.
     */
    public Image getImage(int key)
    {
        // Valid keys run from 0 to TAKOZ_IMG. A slot that is not loaded yet also returns null, so
        // callers must handle null while loading runs.
        if ((key >= 0) && (key < images.length))
            return images[key];
        else
            return null;
    }

    public void setCharacterImage(Image img, int i)
    {
        // As in setImage, null images and indexes outside 0 to 128 are ignored.
        if ((img != null) && (i >= 0) && (i < characterImages.length))
            characterImages[i] = img;
    }

    /**
     * Index from 0. Auto players pass -1, which gives null like any out-of-range index.
     */
    public Image getCharacterImage(int i)
    {
        if ((i >= 0) && (i < characterImages.length))
            return characterImages[i];
        else
            return null;
    }

    public void setSmileyImage(Image img, int i)
    {
        // Null images and indexes outside 0 to 139 are ignored.
        if ((img != null) && (i >= 0) && (i < smileyImages.length))
            smileyImages[i] = img;
    }

    public Image getSmileyImage(int i)
    {
        // Returns null for an index outside 0 to 139 or for a smiley that is not stored yet.
        if ((i >= 0) && (i < smileyImages.length))
            return smileyImages[i];
        else
            return null;
    }

    /**
     * 0 tr, 1 en, 2 de.
     */
    public Image getFlagImage(int i)
    {
        // The key is FLAG_BASE plus the language number, so en reads FLAG_BASE + 1. The only
        // bounds check is getImage's check on that sum.
        return getImage(DefaultImageLoader.FLAG_BASE + i);
    }

    public Image getTableInfoImage()
    {
        // The table images sit in fixed slots of the shared store, under the same
        // DefaultImageLoader keys the loaders fill.
        return getImage(DefaultImageLoader.TABLE_INFO_IMG);
    }

    public Image getTableWatchImage()
    {
        return getImage(DefaultImageLoader.TABLE_WATCH_IMG);
    }

    public Image getTableWatchDisabledImage()
    {
        return getImage(DefaultImageLoader.TABLE_WATCH_DISABLED_IMG);
    }

    public Image getRadioImage()
    {
        // The radio and nazar images are single slots read the same way; until they are loaded the
        // result is null.
        return getImage(DefaultImageLoader.RADIO_IMG);
    }

    public Image getNazarImage()
    {
        return getImage(DefaultImageLoader.NAZAR_IMG);
    }

    /**
     * The first cell of table_dices.gif.
     */
    public Image getWaitingTableDiceImage()
    {
        return getImage(DefaultImageLoader.TABLE_DICE_BASE);
    }

    /**
     * The second cell of table_dices.gif.
     */
    public Image getPlayingTableDiceImage()
    {
        // The two dice cells sit in adjacent slots, so the waiting and playing images differ only
        // by the + 1.
        return getImage(DefaultImageLoader.TABLE_DICE_BASE + 1);
    }

    // Ratings

    public int[] getBoundaryRatings()
    {
        // Returns the theme's own array, not a copy, so a caller that changes it also changes the
        // classes getPlayerColor uses.
        return boundaryRatings;
    }

    public Color[] getPlayerRatingColors()
    {
        // This is also the theme's own array, not a copy.
        return playerRatingColors;
    }

    /**
     * Rate 0 or less gives colour 0, a rate below boundary i gives colour i + 1, and a rate from the
     * last boundary gives colour 5, as in NithRatingPanel.
     */
    public Color getPlayerColor(int rate)
    {
        // Zero and negative rates both fall into class 0.
        if (rate <= 0)
            return playerRatingColors[0];
        for (int i = 0; i < boundaryRatings.length; i++)
        {
            // Boundaries are tested from the lowest, so they must stay in ascending order.
            // Example: rate 1200 passes 500 and 1000, stops at 1500 with i = 2, and gets colour 3.
            if (rate < boundaryRatings[i])
                return playerRatingColors[i + 1];
        }
        // Reached at 2000 and above with the default boundaries: index 4 + 1 = 5, so a rate of
        // 2500 gets colour 5.
        return playerRatingColors[boundaryRatings.length + 1];
    }

    // Logo and fonts

    public String getLogoUrl()
    {
        // The default has no scheme and no leading slash, so it is a relative path; a loaded theme
        // can set another one.
        return logoUrl;
    }

    public Font getDefaultFont()
    {
        // java.awt.Font is immutable, so handing out the shared font objects needs no copy.
        return defaultFont;
    }

    public Font getSmallFont()
    {
        return smallFont;
    }

    public Font getLargeFont()
    {
        return largeFont;
    }

    public Font getTitleFont()
    {
        return titleFont;
    }

    // General colours

    public Color getBackgroundColor()
    {
        // Most getters return the field with the matching name; where a getter name differs from
        // its field, a comment says which field it returns.
        return bg;
    }

    public Color getForegroundColor()
    {
        return fg;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public Color getStatusColor()
    {
        return statusColor;
    }

    public Color getControlDisabled()
    {
        return controlDisabled;
    }

    public Color getLogoBgColor()
    {
        return logoBgColor;
    }

    public Color getLobbyTitleBgColor1()
    {
        return lobbyTitleBgColor1;
    }

    public Color getLobbyTitleBgColor2()
    {
        return lobbyTitleBgColor2;
    }

    public Color getLobbyTitleFgColor1()
    {
        return lobbyTitleFgColor1;
    }

    public Color getLobbyTitleFgColor2()
    {
        return lobbyTitleFgColor2;
    }

    public Color getMessageBoardBgColor()
    {
        return messageBoardBgColor;
    }

    public Color getMessageBoardBorderColor()
    {
        return messageBoardBorderColor;
    }

    public Color getBoardBgColor()
    {
        // The game board and the message board each have their own background and border, so a
        // theme can set each board's frame separately.
        return boardBgColor;
    }

    public Color getBoardBorderColor()
    {
        return boardBorderColor;
    }

    // IRC tab panel

    public Color getIrcTabPanelTitleBgColor()
    {
        return ircTabPanelTitleBgColor;
    }

    public Color getIrcTabPanelTitleFgColor()
    {
        return ircTabPanelTitleFgColor;
    }

    public Color getIrcTabPanelButtonBgColor()
    {
        return ircTabPanelButtonBgColor;
    }

    public Color getIrcTabPanelButtonFgColor()
    {
        return ircTabPanelButtonFgColor;
    }

    public Color getIrcTabPanelButtonSelBgColor()
    {
        return ircTabPanelButtonSelBgColor;
    }

    public Color getIrcTabPanelButtonSelFgColor()
    {
        return ircTabPanelButtonSelFgColor;
    }

    public Color getIrcTabPanelButtonHighlightColor()
    {
        return ircTabPanelButtonHighlightColor;
    }

    public Color getIrcTabPanelMinMaxFgColor()
    {
        // Comes from the fixed private colours, not from a theme key, unlike the IRC tab panel
        // getters around it.
        return ircTabPanelMinMaxFgColor;
    }

    public Color getChatPanelOptoinsBgColor()
    {
        return chatPanelOptoinsBgColor;
    }

    // Tab panel

    public Color getTabPanelTitleBgColor()
    {
        // These tab panel colours are separate from the IRC tab panel ones, so the two kinds of
        // tab panel can be themed apart.
        return tabPanelTitleBgColor;
    }

    public Color getTabPanelTitleFgColor()
    {
        return tabPanelTitleFgColor;
    }

    public Color getTabPanelBgColor()
    {
        return tabPanelBgColor;
    }

    public Color getTabPanelFgColor()
    {
        return tabPanelFgColor;
    }

    public Color getTabPanelButtonBgColor()
    {
        return tabPanelButtonBgColor;
    }

    public Color getTabPanelButtonFgColor()
    {
        return tabPanelButtonFgColor;
    }

    public Color getTabPanelButtonSelectedBgColor()
    {
        return tabPanelButtonSelectedBgColor;
    }

    public Color getTabPanelButtonSelectedFgColor()
    {
        return tabPanelButtonSelectedFgColor;
    }

    // Points panel

    public Color getPointsPanelTitleBgColor()
    {
        return pointsPanelTitleBgColor;
    }

    public Color getPointsPanelTitleFgColor()
    {
        return pointsPanelTitleFgColor;
    }

    public Color getPointsPanelBgColor1()
    {
        // There are two background colours, 1 and 2, and disabled entries use the separate
        // getPointsPanelDisFgColor foreground.
        return pointsPanelBgColor1;
    }

    public Color getPointsPanelBgColor2()
    {
        return pointsPanelBgColor2;
    }

    public Color getPointsPanelFgColor()
    {
        return pointsPanelFgColor;
    }

    public Color getPointsPanelDisFgColor()
    {
        return pointsPanelDisFgColor;
    }

    // Menus

    public Color getMenuBackground()
    {
        // The menu getters drop the Color suffix of their fields: getMenuBackground returns
        // menuBackgroundColor.
        return menuBackgroundColor;
    }

    public Color getMenuForeground()
    {
        return menuForegroundColor;
    }

    public Color getMenuSelectedBackground()
    {
        return menuSelectedBackgroundColor;
    }

    public Color getMenuSelectedForeground()
    {
        return menuSelectedForegroundColor;
    }

    public Color getMenuDisabledForeground()
    {
        // Fixed for all themes, like the disabled and separator colours of the bottom menu below.
        return menuDisabledForeground;
    }

    public Color getMenuBorderColor()
    {
        return menuBorderColor;
    }

    public Color getBottomMenuBackground()
    {
        // Returns bottomMenubgColor; the bottom menu getters spell out Background and Foreground
        // where the field names abbreviate them.
        return bottomMenubgColor;
    }

    public Color getBottomMenuForeground()
    {
        return bottomMenufgColor;
    }

    public Color getBottomMenuSelectedBackground()
    {
        return bottomMenuSelBgColor;
    }

    public Color getBottomMenuSelectedForeground()
    {
        return bottomMenuSelFgColor;
    }

    public Color getBottomMenuDisabledForeground()
    {
        return bottomMenuDisabledForeground;
    }

    public Color getBottomMenuSeparatorBackground()
    {
        return bottomMenuSeparatorBackground;
    }

    public Color getBottomMenuSeparatorForeground()
    {
        return bottomMenuSeparatorForeground;
    }

    public Color getBottomMenuBorderColor()
    {
        return bottomMenuBorderColor;
    }

    // Scrollbar and buttons

    public Color getScrollbarBackground()
    {
        // Like the menu getters, the scrollbar getters return the ...Color fields under names
        // without Color.
        return scrollbarBackgroundColor;
    }

    public Color getScrollbarForeground()
    {
        return scrollbarForegroundColor;
    }

    public Color getScrollbarArrowColor()
    {
        return scrollbarArrowColor;
    }

    public Color getScrollbarBorderColor()
    {
        return scrollbarBorderColor;
    }

    public Color getButtonBgColor()
    {
        return buttonBgColor;
    }

    public Color getButtonFgColor()
    {
        return buttonFgColor;
    }

    public Color getButtonBorderColorLight()
    {
        return buttonBorderColorLight;
    }

    public Color getButtonBorderColorDark()
    {
        return buttonBorderColorDark;
    }

    // Tables and player list

    public Color getTableBackground()
    {
        return tableBgColor;
    }

    public Color getPlayingTableBgColor()
    {
        // The playing and waiting backgrounds are separate fields, so a theme can colour the two
        // table states independently.
        return playingTableBgColor;
    }

    public Color getWaitingTableBgColor()
    {
        return waitingTableBgColor;
    }

    public Color getPlayerListBorderColor()
    {
        // The player list border and selection colours are plain reads of theme fields, set by the
        // loader or left at their defaults.
        return playerListBorderColor;
    }

    public Color getPlayerListSelectedBackgroundColor()
    {
        return playerListSelectedBackgroundColor;
    }

}// End of class
