/*
 * Holds one entry of a file listing: name, MD5 string, category, length and whether it is a
 * directory, plus public fields for fragment data. compareTo orders entries by lowercased name,
 * which lets lists of them be sorted through the Sortable interface.
 */
package clientx.util;

import client.util.Sortable;

import java.util.Locale;
import java.util.Vector;

public class FileProperties implements Sortable {
    
	private String name;
	private String md5;
	private String category;
	
	private int length;
	
	private boolean dir;
	/**
	 * null means not fragmented. isFragmented reports true for any non-null Vector, even an empty
	 * one.
	 */
	private Vector fragmentedFiles = null;
	public int blockSize;
        public String[] fragmantationsBlockMD5 = null;
        
        public boolean loadedSuccesfully = false;
        public boolean needLoading = false;
	
	public FileProperties(String name,String md5,String category,int length,boolean dir) {
		this.name = name;
		this.md5 = md5;
		this.category = category;
		this.length = length;
		this.dir = dir;
	}
	
    /**
     * sortBy is ignored, and the other object is cast to FileProperties, so passing any other
     * Sortable throws ClassCastException.
     */
    public int compareTo(Sortable anotherSortable, String sortBy) {
        return name.toLowerCase(Locale.US).compareTo( ((FileProperties)anotherSortable).getName().toLowerCase(Locale.US));
    }

    public boolean isFragmented() {
        if(null != fragmentedFiles) {
            return true;
        }
        return false;
    }

    public void setFragmentedFiles(Vector fragmentedFiles) {
        this.fragmentedFiles = fragmentedFiles;
    }

    public Vector getFragmentedFiles() {
        return fragmentedFiles;
    }

	public String getName() {
		return name;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public String getCategory() {
		return category;
	}
	
	public int getLength() {
		return length;
	}
	
	/**
	 * Produces text such as "a.dat | file|0f | 0". A null name prints as "null".
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(name))
				.append(" | ")
				.append((dir ? "directory" : "file"))
				.append("|")
				.append(md5)
				.append(" | ")
				.append(Integer.toString(length))
				.toString();
	}

	/**
	 * @return Returns the dir.
	 */
	public boolean isDir() {
		return dir;
	}
	
}
