/*
 * Loads key/value text resources from the classpath into one Properties table and answers lookups
 * from it. The constructor loads the base file and, when a locale is given, a second file for that
 * locale's language into the same table after it. Load errors are printed and never thrown, so a
 * bundle always comes back, possibly with no entries.
 */
package client.util;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class NithResourceBundle {
    private Properties properties = new EnhancedProperties();

    private NithResourceBundle(String baseName, Locale locale) {
	String baseFileName = baseName;
	try {
	    // For base "msgs" and a locale with language "tr", this loads msgs.txt and then
	    // msgs_tr.txt.
	    load2Properties(new StringBuffer(String.valueOf(baseFileName)).append(".txt").toString());
	    if (locale != null)
		load2Properties
		    (new StringBuffer(String.valueOf(baseFileName)).append
		     ("_").append(locale.getLanguage()).append(".txt").toString());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    private NithResourceBundle(String baseName) {
	String baseFileName = baseName;
	try {
	    load2Properties(new StringBuffer(String.valueOf(baseFileName)).append(".txt").toString());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static NithResourceBundle getBundle(String base, Locale locale) {
	return new NithResourceBundle(base,locale);
    }

    public static NithResourceBundle getBundle(String base) {
	return new NithResourceBundle(base);
    }

    private synchronized void load2Properties(String fileName) {
	try {
	    // A name without a leading slash is resolved relative to this class's package, and a
	    // missing file gives null. Properties.load then throws NullPointerException, which the
	    // handler below reports as a missing file.
	    InputStream input = getClass().getResourceAsStream(fileName);
	    properties.load(input);
	} catch (NullPointerException npe) {
	    System.out.println(new StringBuffer("cant find ").append(fileName).toString());
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public String getString(String key) {
	// Returns null when the key was never loaded.
	return (String) properties.get(key);
    }

}
