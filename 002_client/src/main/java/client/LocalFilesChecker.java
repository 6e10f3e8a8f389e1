package client;

import client.util.Sort;

import common.MD5Hash;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class LocalFilesChecker {

	Vector localFiles;

	public LocalFilesChecker(){
		localFiles=new Vector();
	}

	/**
	 * Reads the entries listed in update.conf and collects, for the ones that
	 * belong to the given game (or to a common category), the files and
	 * directories that exist on the client computer together with their hash codes.
	 * @param game
	 */
	public void checkFiles(String game){
		DataInputStream fin=null;
		try{
			// Each line reads "name | dir-or-file | category". Extra tokens are ignored, and a
			// line with fewer than three tokens throws, is logged and skipped.
			fin = new DataInputStream(new FileInputStream( "update.conf"));
			byte b[];
			boolean keepReading=true;
			while(keepReading){//lets collect information on the files
				try{//this is here to be able to catch end of lines

					String line=fin.readLine();

					line.length();//throws at the end of the file, which ends the loop

					DataInputStream inFile=null;
					try{
						StringTokenizer st= new StringTokenizer(line,"|");
						String fileName=st.nextToken().trim();	
						boolean isfileDir=st.nextToken().trim().equalsIgnoreCase("dir");
						String fileCategory=st.nextToken().trim();


						if(isFileInCommonCategory(fileCategory) || //dont bother to catch not necessary files 
								fileCategory.equalsIgnoreCase(game)|| 
								game.equalsIgnoreCase("all")){
							// An entry is recorded only if the path exists and its kind on disk
							// matches the kind in update.conf.
							File file=new File(fileName.replace('/',File.separatorChar));
							if(file.exists()){
								if(file.isDirectory() && isfileDir){
									//that is currently there is a directory on the client computer

									//directories are hashed by their name
									String currentDirName=fileName.replace('\\','/');
									// Forward slashes are used so the hash matches the one Unzip
									// computes for the same directory entry.
									String md5=MD5Hash.hash(currentDirName);


									FileProperties pro=new FileProperties(currentDirName,md5,fileCategory,0,isfileDir);
									localFiles.addElement(pro);

								}else if(!file.isDirectory() && !isfileDir){
									//that is if there is a file on the client

									inFile=new DataInputStream(new FileInputStream( file.getPath()));
									b=new byte[1024];
									String md5="";
									// Chained digest over 1024-byte reads, built the same way as
									// Unzip.copyInputStream so local and extracted hashes compare.
									// A zero-length file keeps md5 as "".
									while(inFile.read(b)>=0){//now calculate the md5
										md5=MD5Hash.hash(md5+MD5Hash.hash(b));															
									}
									try{
										inFile.close();
									}catch(Exception ex){}

									FileProperties pro=new FileProperties(fileName,md5,fileCategory,0,isfileDir);
									localFiles.addElement(pro);												
								}												
							}
						}
					}catch(Exception ex){
						System.out.println("Exception @ run 20 "+ex);
						System.err.println("Exception @ run 20 "+ex);
					}

					// inFile stays null unless a regular file was opened, so this close can throw
					// and the exception is swallowed.
					try{
						inFile.close();
					}catch(Exception ex){															
					}
				}catch (Exception ex){//when we reach the end of the file it throws an exception
					keepReading=false;
				}
			}

		}catch(Exception ex){}
		try{
			fin.close();
		}catch(Exception ex){}

		//sort not to mess up hash
		Sort.bubbleSort(localFiles);
	}

	/**
	 * Entries in these categories are collected for every game.
	 */
	public static boolean isFileInCommonCategory(String fileCategory){
		if(fileCategory.equalsIgnoreCase("common") ||
				fileCategory.equalsIgnoreCase("updater")||
				fileCategory.equalsIgnoreCase("selection"))
			return true;
		return false;		
	}

	/**
	 * Concatenates the per-file hashes in list order and hashes once, so it relies on the sort in
	 * checkFiles. With no files it returns "" instead of a hash.
	 */
	public String getTotalMD5(){
		String md5="";
		for(int i=0;i<localFiles.size();i++){
			FileProperties pro=(FileProperties)localFiles.elementAt(i);
			md5+=pro.getMd5();
		}
		if(md5.length()>0){
			md5=MD5Hash.hash(md5);	
		}
		return md5;
	}

	
	
	
	/**
	 * @return Returns the localFiles.
	 */
	public Vector getLocalFiles() {
		return localFiles;
	}
}
