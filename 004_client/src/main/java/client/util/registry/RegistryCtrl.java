/*
 * Stores and reads string values under one fixed subkey of HKEY_CURRENT_USER through the
 * com.ice.jni.registry library. Every method catches all exceptions and reports failure as false
 * or null instead of throwing. The subkey must exist before values are added, read or deleted, and
 * createOyunpiyatRootKey is the way to make it. A caller can check for it first with
 * isOyunpiyatRootKeyExist.
 */
package client.util.registry;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

public class RegistryCtrl{
    private static final String ROOT_KEY = "Software\\Oyunpiyat";
    
    
    /**
     * Existence is tested by trying to open the key, so any failure to open, not only absence,
     * reads as false.
     */
    public boolean isOyunpiyatRootKeyExist(){
        try{
            Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY);
            return true;
        }catch(Exception e){
            // no key
            return false;
        }
    }
    
    public boolean createOyunpiyatRootKey(){
        try{
            // The empty string is passed as the key's class.
            Registry.HKEY_CURRENT_USER.createSubKey(ROOT_KEY,"",4);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    
    
    /**
     * Fails and returns false when the root key is missing. A value name already present is
     * replaced.
     */
    public boolean addStringValue(String key, String value){
        try{
            RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
            RegStringValue stringValue = new RegStringValue(rootKey,key,value);
            rootKey.setValue(stringValue);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    
    
    /**
     * Returns null when the root key or value is missing, or when the value is not a string value
     * and the cast fails.
     */
    public String getStringValue(String key){
        try{
            RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
            RegStringValue stringValue = (RegStringValue)rootKey.getValue(key);
            String mystring = stringValue.getData();
            return mystring;
        }catch(Exception e){
            return null;
        }
    }
    
    
    /**
     * Deleting a value that does not exist throws inside the try and returns false.
     */
    public boolean deleteStringValue(String key){
        try{
            RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
            rootKey.deleteValue(key);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    
}
