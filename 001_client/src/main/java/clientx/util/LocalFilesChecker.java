/*
 * Builds a list of FileProperties for the update.conf entries that exist on disk and belong either
 * to the requested game or to a common category, then sorts the list. Each update.conf line holds
 * a name, a kind and a category separated by '|'. checkFiles must run before getTotalMD5 or
 * getLocalFiles report anything. Every run appends to the same Vector, so a second call adds the
 * entries again.
 */
package clientx.util;

import client.util.MD5Hash;
import client.util.Sort;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class LocalFilesChecker {
	
	Vector localFiles = new Vector();
	
	/**
	 * A missing update.conf is swallowed by the outer catch, and the list stays as it was.
	 */
	public void checkFiles(String game)
	{
		DataInputStream inputStream = null;
		try {
			inputStream = new DataInputStream(new FileInputStream("update.conf"));
			
			boolean keepReading = true;
			while (keepReading)
			{	
				try{
					// readLine returns null at the end of the file. The length call then throws
					// NullPointerException, the outer catch sets keepReading to false, and the
					// loop ends.
					String line2 = inputStream.readLine();
					// a null line at the end of the file ends the loop
					line2.length();
				
					DataInputStream inFile=  null ;
					try
					{
						StringTokenizer st = new StringTokenizer(line2, "|");
		                String fileName = st.nextToken().trim();//Filename
		                // Any second field other than "dir" (in any case) means a plain file. A
		                // line with fewer than three fields throws NoSuchElementException, which
		                // the inner catch prints before reading the next line.
		                boolean isfileDir = st.nextToken().trim().equalsIgnoreCase("dir"); //isDir
		                String fileCategory = st.nextToken().trim(); //category
		                
		                // An entry is kept when its category is common, updater or selection, when
		                // it equals game, or when game is "all". For example, category "chess"
		                // with game "cards" is skipped.
		                if(!isFileInCommonCategory(fileCategory) && !fileCategory.equalsIgnoreCase(game) && !game.equalsIgnoreCase("all"))
		                	continue;

		                File file  = new File(fileName.replace('/',File.separatorChar));
		                if(!file.exists())
		                    continue;         

		                
		                // An entry whose kind on disk differs from its declared kind is skipped.
		                if(file.isDirectory() && isfileDir)
		                {
		                    String currentDirName = fileName.replace('\\','/');
		                    // A directory's hash is taken from its path with '/' separators, not
		                    // from its contents, and its length is recorded as 0.
		                    String md5 = MD5Hash.hash(currentDirName);
		                    FileProperties pro = new  FileProperties(currentDirName,md5,fileCategory,0,isfileDir);
		                    localFiles.addElement(pro);
		                }
		                else if(!file.isDirectory() && !isfileDir)
		                {
		                	inFile = new DataInputStream(new FileInputStream(file.getPath()));    
	                        
	                        byte[] buffer = new byte[1024];
	                        String md5 = "";
	                        while (inFile.read(buffer) >= 0)
	                        {
	                            // Chains the hashes, starting from "". Each 1024-byte read hashes
	                            // the buffer, appends that hash to the running value, and hashes
	                            // the result.
	                            md5 = MD5Hash.hash(new StringBuffer(String.valueOf(md5)).append(MD5Hash.hash(buffer)).toString());
	                        }
	                        // IMPORTANT !//
	                        try{
	                        	inFile.close();
	                        }catch (Exception eee){}
		                	// The name is stored as written in update.conf, and the length stays 0
		                	// for files too.
		                	FileProperties pro = new  FileProperties(fileName,md5,fileCategory, 0, isfileDir);
		                    localFiles.addElement(pro);
		                }
		            
					}catch(Exception e)
					{
						System.out.println("Exception @ run 20 "+e);
	    				System.err.println("Exception @ run 20 "+e);
					}
					// IMPORTANT !//
                    try{
                    	inFile.close();
                    }catch (Exception eee){}
				}catch(Exception e)
				{
					keepReading = false;
				}
			}
		}catch(Exception e)
		{
		}
		// IMPORTANT !//
        try{
        	inputStream.close();
		}catch (Exception ee){}
		
		// Sorting fixes the order in which getTotalMD5 concatenates, independent of the line order
		// in update.conf.
		Sort.bubbleSort(localFiles);
	}
	
        
    public static boolean isFileInCommonCategory(String fileCategory)
    {
    	if(!fileCategory.equalsIgnoreCase("common")&&!fileCategory.equalsIgnoreCase("updater")&&!fileCategory.equalsIgnoreCase("selection"))
    		return false;
    	else
    		return true;
    }
	
	/**
	 * Joins every entry's MD5 in list order and hashes the joined string once. An empty list gives
	 * "".
	 */
	public String getTotalMD5()
	{
		String totalMD5 = "";
		for (int i = 0; i < localFiles.size(); i++)
        {
            FileProperties pro = (FileProperties)localFiles.elementAt(i);
            totalMD5 = new StringBuffer(String.valueOf(totalMD5)).append(pro.getMd5()).toString();
        }
        if(totalMD5.length() > 0)
        {
        	totalMD5 = MD5Hash.hash(totalMD5);
        }
        
        return totalMD5;
	}
	
	public Vector getLocalFiles()
	{
		return localFiles;
	}
	
}
