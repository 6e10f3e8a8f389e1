/*
 * Holds one entry's name, hash, category, length and file-or-directory flag, plus optional
 * fragment data. Instances are ordered by name when sorted and printed as one line for logging.
 */
package client;

import client.util.Sortable;

import java.util.Locale;
import java.util.Vector;

public class FileProperties implements Sortable{

	private String name;
	private String md5;
	private String category;
	private int length;
	private boolean dir;
	private Vector fragmentedFiles=null;

	public int blockSize;

	public String[] fragmantationsBlockMD5=null;
	
	public boolean loadedSuccesfully=false;
	public boolean needLoading=false;

	public FileProperties(String name,String md5,String category,int length,boolean dir){
		this.name=name;
		this.md5=md5;
		this.category=category;
		this.length=length;
		this.dir=dir;
	}

	/**
	 * Compares names case-insensitively under Locale.US and ignores sortBy, so the order is the
	 * same for any key. The other object must be a FileProperties or the cast throws.
	 */
	public int compareTo(Sortable anotherSortable,String sortBy){
		return name.toLowerCase(Locale.US).compareTo(((FileProperties)anotherSortable).getName().toLowerCase(Locale.US));		
	}	

	/**
	 * True once any Vector has been set, even an empty one.
	 */
	public boolean isFragmented(){
		if(fragmentedFiles!=null)
			return true;
		return false;
	}



	public void setFragmentedFiles(Vector fragmentedFiles) {
		this.fragmentedFiles = fragmentedFiles;
	}

	public Vector getFragmentedFiles() {
		return fragmentedFiles;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return Returns the md5.
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return category;
	}
	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		return length;
	}

	
	public  String toString(){
		return name+" | "+(dir?"directory":"file")+"|"+md5+" | "+Integer.toString(length);
	}
	public boolean isDir() {
		return dir;
	}
}
