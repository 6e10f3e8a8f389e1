/*
 * Reads and writes string values under one fixed key in HKEY_CURRENT_USER through the
 * com.ice.jni.registry library. Each method opens the key afresh and turns any exception into
 * false or null, so callers see only success or failure.
 */
package clientx.util.registry;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

public class RegistryCtrl {
	private static final String ROOT_KEY = "Software\\Oyunpiyat";
	
	/**
	 * openSubKey throws when the key is absent, and that exception is reported as false.
	 */
	public boolean isOyunpiyatRootKeyExist(){
		try {
			Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	public boolean createOyunpiyatRootKey() {
	    try {
			// Passes the same access argument 4 that the other methods use when they open the key.
			Registry.HKEY_CURRENT_USER.createSubKey(ROOT_KEY, "",4);
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean addStringValue(String name,String value){
		try {
			RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
			RegStringValue regValue = new RegStringValue(rootKey,name,value);
			rootKey.setValue(regValue);
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public String getStringValue(String name) {
		try { 
			RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
			// A value that is missing, or is not a string, ends in an exception, so the method
			// returns null.
			RegStringValue regValue = (RegStringValue)rootKey.getValue(name);
			return regValue.getData();
		}catch(Exception e) {
			return null;
		}
	}
	
	public boolean deleteStringValue(String name) {
		try {
			RegistryKey rootKey = Registry.HKEY_CURRENT_USER.openSubKey(ROOT_KEY,4);
			rootKey.deleteValue(name);
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
