/*
 * Starts the game-selection window. main builds the frame, sizes it and shows it. The constructor
 * reads settings through a RegistryCtrl, picks a locale and resolves the server host from the
 * command-line arguments. It then hands the host to a GameSelectionPanel that fills the frame. The
 * locale and the resource bundle are static, so setCurrentLocale changes the text that every
 * caller of the static getString sees.
 */
package client;

import client.gui.GameSelectionPanel;
import client.gui.nith.NithFrame;
import client.gui.util.ImageUtil;
import client.util.NithResourceBundle;
import client.util.registry.RegistryCtrl;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.Locale;

public class GameSelectionFrame extends NithFrame
{
    /**
     * Codes accepted by setCurrentLocale; language records the one last applied and is shared by
     * all instances because it is static.
     */
    public static int TURKISH = 1;
    public static int ENGLISH = 2;
    public static int GERMAN = 3;
    public static int language = TURKISH;

    /**
     * Written by setCurrentLocale and read by getString; while selectionBundle is null, getString
     * returns error text for every key.
     */
    static Locale currentLocale;
    static NithResourceBundle selectionBundle;

    // UI - Core
    private GameSelectionPanel gameSelectionPanel;

    private String which_ip;

    private RegistryCtrl reg;

    public static void main(String[] args)
    {
        GameSelectionFrame gameSelectionFrame = new GameSelectionFrame(args);
        gameSelectionFrame.setSizeWithoutInsets(660, 600);
        gameSelectionFrame.setTitle("Oyunpiyat");
        gameSelectionFrame.setVisible(true);
    }

    // Constructor
    public GameSelectionFrame(String args[])
    {
        setErrorFile("log/selection_err.log");

        // With no layout manager, doLayout places the panel by hand.
        setLayout(null);

        Thread.currentThread().setName("Game Selection Frame");

        reg = new RegistryCtrl(); //reg başlatlarak yeni değer kayıtları yapılabilir
        // The root key is created before any get*Parameter call below reads values from reg, which
        // must already be assigned at that point.
        if (reg.isOyunpiyatRootKeyExist() == false)
            reg.createOyunpiyatRootKey();

        // Setup locale
        String which_language = getStringParameter("lan", "tr");
        // Only "en" and "de", in any case, change the language; any other value, including the
        // "tr" default used when the registry has no "lan" entry, gives Turkish.
        if (which_language.equalsIgnoreCase("en"))
            setCurrentLocale(ENGLISH);
        else if (which_language.equalsIgnoreCase("de"))
            setCurrentLocale(GERMAN);
        else
            setCurrentLocale(TURKISH);

        which_ip = getParemeterFromArguments(args, "server=");
        // Missing or very short values fall back to the default host; for example "server=abc"
        // yields "abc", whose trimmed length of 3 fails the check.
        if ((which_ip == null) || (which_ip.trim().length() <= 3))
            which_ip = "www.gameserver.example";

        gameSelectionPanel = new GameSelectionPanel(which_ip, this);
        add(gameSelectionPanel);

        ImageUtil imageUtil = new ImageUtil(this);
        Image iconImage = imageUtil.getMyImage("images_game/selection/icon.gif");
        // The icon is optional; when no image loads, the platform default stays.
        if (iconImage != null)
            setIconImage(iconImage);
    }

    // This method returns a parameter on the argument list - basic front end for command-line parameters
    public String getParemeterFromArguments(String args[], String parmId)
    {
        // Returns the text after parmId from the first argument that starts with it, e.g.
        // "server=host1" with "server=" gives "host1"; it returns null when nothing matches, and
        // the catch also turns a null array or null element into null.
        try
        {
            for(int i = 0; i < args.length; i++)
            {
                if (args[i].startsWith(parmId))
                    return args[i].substring(parmId.length(), args[i].length());
            }
            return null;
        }
        catch(Exception e)
        {
        }
        return null;
    }

    public void NithFrame_WindowClosing(WindowEvent event)
    {
        // Closing the window ends the whole program: the frame closes, then the JVM exits with
        // status 0.
        closeFrameDirectly();
        System.exit(0);
    }

    public String getStringParameter(String parm,String def)
    {
        String ret;
        // A missing registry value gives def.
        if((ret = reg.getStringValue(parm)) == null)
            ret = def;
        return ret;
    }

    public int getIntParameter(String parm,int def)
    {
        int ret = def;
        String str;
        if((str = reg.getStringValue(parm)) != null)
        {
            try
            {
                // Text that is not a plain integer, such as "12a", falls back to def instead of
                // throwing.
                ret = Integer.parseInt(str);
            }
            catch(Exception _e)
            {
                ret = def;
            }
        }
        return ret;
    }

    public boolean getBoolParameter(String parm, boolean def)
    {
        boolean ret = def;
        String str;
        if((str = reg.getStringValue(parm)) != null)
        {
            // Only "true" in any case gives true; any other stored text, such as "yes", gives
            // false rather than def.
            ret = new Boolean(str).booleanValue();
        }
        return ret;
    }

    public void setCurrentLocale(int lang)
    {
        // Unknown codes fall through to Turkish, so language always ends as one of the three
        // constants.
        if (lang == ENGLISH)
        {
            currentLocale = new Locale("en", "US");
            language = ENGLISH;
        }
        else if (lang == GERMAN)
        {
            currentLocale = new Locale("de", "DE");
            language = GERMAN;
        }
        else {
            currentLocale = new Locale("tr", "TR");
            language = TURKISH;
        }

        try
        {
            // A load failure is swallowed and leaves selectionBundle unchanged, so getString keeps
            // using the previous bundle or, at first, none.
            selectionBundle = NithResourceBundle.getBundle("/client/i18n/SelectionBundle", currentLocale);
        } catch (Exception e) {
        }
    }

    public static String getString(String keyString)
    {
        return getStringFromBundle(selectionBundle, keyString);
    }

    /**
     * A null bundle, a missing key or a null value all end in the catch, which logs the key and
     * returns "Error @ NithResourceBundle: " plus the key, so callers get a non-null string; that
     * error text skips the character mapping below.
     */
    private static String getStringFromBundle(NithResourceBundle bundle, String keyString)
    {
        String value = "";
        try
        {
            if ((value = bundle.getString(keyString)) == null)
            {
                throw new Exception("Resource not found in ResourceBundle");
            }
        } catch (Exception e)
        {
            System.out.println(" Error @ NithResourceBundle.getString. key:" + keyString);
            return ("Error @ NithResourceBundle: " + keyString);
        }

        // Map Latin-1 stand-ins to the proper Turkish characters
        value = value.replace((char) 254, (char) 351);
        value = value.replace((char) 222, (char) 350);
        value = value.replace((char) 240, (char) 287);
        value = value.replace((char) 208, (char) 286);
        value = value.replace((char) 253, (char) 305);
        value = value.replace((char) 221, (char) 304);

        return (value);
    }


    public void doLayout()
    {
        // Keeps the panel's area at least 570 by 350 whatever the frame size: with left and right
        // insets of 4, a 500-wide frame gives minWidth 578, so the panel gets 570 and reaches past
        // the frame edge.
        Insets insets = getInsets();
        Dimension size = getSize();

        int minWidth = 570 + insets.left + insets.right;
        int minHeight = 350 + insets.top + insets.bottom;

        int w = (size.width > minWidth) ? size.width : minWidth;
        int h = (size.height > minHeight) ? size.height : minHeight;

        w = w - insets.left - insets.right;
        h = h - insets.top - insets.bottom;

        gameSelectionPanel.setBounds(0 + insets.left, 0 + insets.top, w, h);
    }

}
