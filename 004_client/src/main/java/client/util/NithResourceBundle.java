/*
 * Reads key and value text files from the classpath into one Properties table and serves lookups
 * by key. The base file loads first, then an optional language file, so a language entry replaces
 * a base entry with the same key. A missing file only prints a message, and lookups for absent
 * keys return null.
 */
package client.util;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class NithResourceBundle{
    private Properties properties = new Properties();
    
    private NithResourceBundle(String baseName,Locale locale){
        String baseFileName = baseName;
        try{
            load2Properties(baseFileName+".txt");
            if (locale!=null){
                // Only the language code is used; for base "msg" and Turkish the files read are
                // msg.txt, then msg_tr.txt.
                load2Properties(baseFileName+"_"+locale.getLanguage()+".txt");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private NithResourceBundle(String baseName){
        String baseFileName = baseName;
        try{
            load2Properties(baseFileName+".txt");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static NithResourceBundle getBundle(String base,Locale locale){
        return new NithResourceBundle(base,locale);
    }
    public static NithResourceBundle getBundle(String base){
        return new NithResourceBundle(base);
    }
    private synchronized void load2Properties(String fileName){
              try {
                // A name without a leading slash resolves inside this class's package directory,
                // client/util.
                InputStream input = this.getClass().getResourceAsStream(fileName);
                properties.load(input);
              }catch(NullPointerException npe){
                  System.out.println("cant find "+fileName);
              }catch(Exception e) {
                  e.printStackTrace();
              }
            }
    
    /**
     * Returns null for keys that neither file defined.
     */
    public String getString(String key){
        return (String)properties.get(key);
    }
    
}
