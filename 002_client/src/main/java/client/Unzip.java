/*
 * Extracts a zip archive into a folder named after it and records a FileProperties with a chained
 * hash for each entry. It can also rebuild an archive from such records. extract and its copy
 * helper append to fragmentedFileProperties, which is never cleared, so repeated calls on one
 * instance accumulate entries. zipFile reads the extracted content from extractPath, writes a
 * temporary zip and then copies it under basePath.
 */
package client;

import common.MD5Hash;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Unzip {
	private String basePath;
	private String extractPath;
	private String zipName;	
	private Vector fragmentedFileProperties=new Vector();
	
	
	public Unzip(String basePath,String extractPath,String zipName){
		this.basePath=basePath;
		this.extractPath=extractPath;
		this.zipName=zipName;
	}
	
	
	/**
	 * Unpacks basePath/zipName into basePath/extractPath/zipName. Returns false on any
	 * IOException, including an entry rejected by entryFile; entries already extracted and
	 * properties already recorded stay in place.
	 */
	public boolean extract(String fileCategory){
		try{

			ZipFile zipFile =new ZipFile(new File(basePath,zipName));
			Enumeration entries = zipFile.entries();

			File extractDir = createDirectoryStructure(new File(basePath), extractPath);
			
			extractDir = createDirectoryStructure(extractDir, zipName);

			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				if(entry.isDirectory()) {
					// Assume directories are stored parents first then children.
					entryFile(extractDir, entry.getName()).mkdir();
					
					String currentDirName=entry.getName().replace('\\','/');
					String md5=MD5Hash.hash(currentDirName);
					FileProperties pro=new FileProperties(currentDirName,md5,fileCategory,0,true);//indicate that this has no length concept				
					fragmentedFileProperties.addElement(pro);
					
					continue;//skip unzipping continue processing next file					
				}
				File entryFile = entryFile(extractDir, entry.getName());
				// getSize() is -1 when the archive does not record the size, and that value is
				// stored as the length.
				copyInputStream(zipFile.getInputStream(entry), new BufferedOutputStream(new FileOutputStream(entryFile)),entry.getName(),fileCategory,(int)entry.getSize());
			}

			zipFile.close();
		} catch (IOException ioe) {
			System.err.println("IOException exception:");
			ioe.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies in 1024-byte blocks and builds the hash as hash(previous + hash(block)), starting
	 * from an empty string, so an empty entry gets an empty hash. Both streams are closed only
	 * after a normal finish.
	 */
	private final void copyInputStream(InputStream in, OutputStream out,String fileName,String fileCategory,int fileSize) throws IOException{
		byte[] buffer = new byte[1024];
		int len;
		String md5="";
		
		while((len = fillBuffer(in, buffer)) > 0){
			md5=MD5Hash.hash(md5+MD5Hash.hash(buffer));
			out.write(buffer, 0, len);
		}
		
		FileProperties pro=new FileProperties(fileName,md5,fileCategory,fileSize,false);				
		fragmentedFileProperties.addElement(pro);

		in.close();
		out.close();
	}

	/**
	 * Reads until the buffer is full or the stream ends, so only the last block can be short. A
	 * 2500-byte entry yields 1024, 1024 and 452, then 0, which ends the copy loop.
	 */
	private static int fillBuffer(InputStream in, byte[] buffer) throws IOException{
		int total = 0;
		int n;
		while(total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) >= 0){
			total += n;
		}
		return total;
	}
	
	/**
	 * Compares canonical paths, so names whose .. segments resolve outside dir raise an
	 * IOException. The separator-terminated prefix keeps a sibling such as dir2 from matching dir.
	 */
	private final File entryFile(File dir, String entryName) throws IOException {
		File file = new File(dir, entryName);
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		if(!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the extract directory: " + entryName);
		}
		return file;
	}

	private final File createDirectoryStructure(File base, String dirName) throws IOException {
		File currentDir = base;	 	
		
		dirName = dirName.replace('/', File.separatorChar);
		currentDir = new File(currentDir, dirName);
		if(!currentDir.exists() || !currentDir.isDirectory()) {
			currentDir.mkdirs();
		}
	 	return currentDir;
	}


	/**
	 * @return Returns the fragmentedFileProperties.
	 */
	public Vector getFragmentedFileProperties() {
		return fragmentedFileProperties;
	}
	
	
	/* takes a file and zips it using the content of its fragmented files */
	
	public void zipFile(FileProperties pro,String tempDirPath) throws Exception{
		//create a zip file in the temporary directory
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(tempDirPath,"Oyunpiyat.tmp")));

		// Fragment sources are resolved against extractPath alone, not basePath. pro must have
		// fragmented files set or the loop throws.
		File zipDir=new File(extractPath,pro.getName());

		// The same fixed timestamp on every entry keeps the entry metadata independent of when the
		// archive is rebuilt.
		long time = Long.parseLong("1057880474196");
		
		for(int i=0;i<pro.getFragmentedFiles().size();i++){
			FileProperties innerPro=(FileProperties)pro.getFragmentedFiles().elementAt(i);
			if(!innerPro.isDir()){
				FileInputStream in=new FileInputStream(new File(zipDir,innerPro.getName().replace('/',File.separatorChar)));
				ZipEntry entry=new ZipEntry(innerPro.getName());
				entry.setTime(time);
				out.putNextEntry(entry);			
				// Streams stay open here because closing the output would close the whole
				// ZipOutputStream.
				copyInputStream(in, out,false);
				out.closeEntry();
				in.close();
			}else{
				// Written without data. Names taken from extract's directory entries end with '/',
				// which is what makes ZipEntry treat them as directories.
				ZipEntry entry=new ZipEntry(innerPro.getName());
				entry.setTime(time);
				out.putNextEntry(entry);			
				out.closeEntry();				
			}
		}

		out.close();
		
		//now copy the temporary zip to its final location
		File finalFile=new File(basePath,pro.getName().replace('/',File.separatorChar));
		
		int lastSperatorIndex=finalFile.getPath().lastIndexOf(File.separatorChar);
		
		// Parent folders are created only when the path has a separator after its first character.
		if(lastSperatorIndex>0){
			
			String dir=finalFile.getPath().substring(0,lastSperatorIndex);
			File f=new File(dir);
			if(!f.exists()){
				f.mkdirs();
			}	
		}		
		
		FileInputStream fin=new FileInputStream(new File(tempDirPath,"Oyunpiyat.tmp"));
		FileOutputStream fw=new FileOutputStream(finalFile);		
		
		copyInputStream(fin, fw,true);	
		
		fin.close();
		fw.close();
		
		new File(tempDirPath,"Oyunpiyat.tmp").delete();//remove temp file 
	}	


	private final void copyInputStream(InputStream in, OutputStream out,boolean closeStreams) throws IOException{
		byte[] buffer = new byte[1024];
		int len;

		while((len = in.read(buffer)) >= 0){
			out.write(buffer, 0, len);
		}

		if(closeStreams){
			in.close();
			out.close();	
		}		
	}
}
