/*
 * Downloads a file over a raw HTTP/1.0 socket into the local ./cache directory, unless a file with
 * that name is already there. getImageFromCacheOrFecthIt splits a URL into a path and a last
 * segment, and builds a Fetcher only when the cached file is absent. fetchIt sends the request,
 * checks the status line and skips the headers with readLineFromInputStream. It then streams the
 * body into a temporary file and copies that file under the output name. readLineFromInputStream
 * keeps one look-ahead byte in savedByte between calls, so one instance serves one connection.
 */
package clientx.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Locale;

public class Fetcher {
	private String server;
	private int port;
	private String path;
	private String fileName;
	private String outputFileName;
	private final static String CRNL = "\r\n";

	public Fetcher(String server,int port,String path,String fileName,String outputFileName ) {
		this.server = server;
		this.port = port;
		this.path = path;
		this.fileName = fileName; 
		this.outputFileName = outputFileName;
	}
	/**
	 * Returns the cache path when the file already exists or was just fetched, and null when the
	 * fetch fails. The URL is split at its last '/': "x/images/a.php" gives the path "x/images/"
	 * and the file "a.php". With no '/', the index is -1, so the path is empty and the whole URL
	 * becomes the file name. A trailing '/' makes the file name empty.
	 */
	public static String getImageFromCacheOrFecthIt(String imgUrl,String imgName) {

		String imgCacheName =  new StringBuffer("./cache/").append(imgName).toString();
		
		int slashIndex = imgUrl.lastIndexOf('/');
		String imgPath = imgUrl.substring(0,slashIndex+1);
		String imgScript = imgUrl.substring(slashIndex+1,imgUrl.length());
		if(!(new File(imgCacheName)).exists()) {
			// The host and port are fixed, and the request line carries the path exactly as it was
			// split from the URL.
			Fetcher fetcher = new Fetcher("www.gamesite.example",80,imgPath,imgScript,imgName);
			if( !fetcher.fetchIt()){
				return null;
			}
		}
		
		return imgCacheName;
	}
	public boolean fetchIt()  {
		try {
            Socket socket = new Socket(InetAddress.getByName(server), port);
            try {
            InputStream input = socket.getInputStream();
            OutputStream output = socket.getOutputStream();

            sendRequest(output);
            String statusLine = readLineFromInputStream(input).trim();
            String[] statusParts = statusLine.split(" ");
            // "HTTP/1.0 200 OK" splits into three parts with "200" second, so it passes. A 404, or
            // a line with no space, returns false, and the outer finally still closes the socket.
            if (statusParts.length < 2 || !statusParts[1].startsWith("2")) {
                return false;
            }
            // The Content-Length it returns is not used. The body is read until the server closes
            // the stream, which an HTTP/1.0 server does after the response.
            readHeader(input);

                        String tmpFileName = null;
                        File file = null;
                        try {
                            tmpFileName =  new StringBuffer("./cache/tmp/__tmp").append(System.currentTimeMillis()).toString();
                            file = new File(tmpFileName);
                            
                            BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(file));
                            
                            int count = -1;
                            
                            int counter = 0;
                            byte[] buffer = new byte[1024];
                            while ((count = input.read(buffer)) != -1) {
                                    fileOut.write(buffer,0,count);
                                    counter += count;
                            }
                            fileOut.flush();
                            fileOut.close();
                            // Copying from the finished temporary file means
                            // ./cache/outputFileName appears only after the whole body has
                            // arrived, so a broken download leaves no partial file for the exists
                            // check to find.
                            FileInputStream tmpIn = new FileInputStream(file);
                            FileOutputStream outFile = new FileOutputStream(new StringBuffer("./cache/").append(outputFileName).toString());
                            copyInputStream(tmpIn,outFile,true);
                
                            return true;
                        }finally {
                            // Runs after both a successful copy and an exception, so the temporary
                            // file is removed on either outcome.
                            if(null != tmpFileName){
                                try {
                                new File(tmpFileName).delete();
                                }catch(Exception ex) { ex.printStackTrace(); }
                            }
                             
                        }
                    } finally {
                        socket.close();
                    }
                    }catch(Exception e){
                        e.printStackTrace();
                        return false;
                    }		
	}
	/**
	 * Sends only the request line and the blank line that ends the headers, encoded with the
	 * platform default charset. No Host header is sent.
	 */
	private void sendRequest(OutputStream output) throws IOException {
		output.write(
			new StringBuffer("GET ")
	                    .append(path)
	                    .append(fileName)
	                    .append(" HTTP/1.0")
	                    .append(CRNL)
	                    .append(CRNL)
	                    .toString().getBytes()	        
	     );
	}
	/**
	 * Reads lines until one trims to empty, and returns the last Content-Length value seen, or -1
	 * if there was none. A non-numeric value throws NumberFormatException, which fetchIt turns
	 * into false.
	 */
	private int readHeader(InputStream input)
	throws IOException {
		int length = -1;
		while (true) {
			String line = readLineFromInputStream(input).trim();
			if (line.equals("")) return length;
			if (line.toLowerCase(Locale.US).startsWith("content-length:"))
				length = Integer.parseInt(line.substring("content-length:".length()).trim());
		}
	}
	public static void main(String args[]) {
	    Fetcher.getImageFromCacheOrFecthIt("http://www.gamesite.example/images/","default.jpg");

	}
	/**
	 * Holds the byte read past a line end so the next call can begin its line with it; -1 means
	 * there is none.
	 */
	int savedByte = -1;        
	/**
	 * Reads bytes up to and including a '\n', then reads one byte ahead. If that byte is '\r', one
	 * more byte is consumed and "" is returned; readHeader treats this as the end of the headers.
	 * On that path savedByte stays -1, so the body read directly from input loses no byte. Any
	 * other look-ahead byte is kept in savedByte. A line longer than 1024 bytes throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String readLineFromInputStream(InputStream input) throws IOException  { 
		byte[] line = new byte[1024];
		int current = -1;
		int counter = 0;
		if (savedByte != -1) {
			line[counter++] = (byte)savedByte;
			savedByte = -1;
		}
		while ((current = input.read()) != -1) {
			if (current != '\n') {
				line[counter++] = (byte)current;
				continue;
			}
			int next = input.read();
			if (next == -1) {
				line[counter++] = (byte)current;
				break;
			}
			if (next == '\r') {
				input.read();
				return "";
			}
			line[counter++] = (byte)current;
			savedByte = next;
			break;
		}
		return new String(line,0,counter);
	}
    /**
     * Copies until read returns -1, and closes both streams only when closeStreams is true.
     */
    private final void copyInputStream(InputStream in,OutputStream out,boolean closeStreams) throws IOException{
        byte[] buffer = new byte[1024];
        int len;

        while((len = in.read(buffer)) >= 0)
          out.write(buffer, 0, len);
        if(closeStreams){
        in.close();
        out.close();
    }
    }
    static {
        try {
            // mkdirs also creates ./cache. A failure here is ignored and shows up later as a
            // failed file open inside fetchIt.
            File file = new File("./cache/tmp/"); 
            if(!file.exists()) {
                file.mkdirs();
            }
        }catch(Exception e) {
        }
    }

}
